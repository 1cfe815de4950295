/*
 * Starts VEChatService when the broadcast's action is the start-service string, and takes no
 * action for VEChatService's message-callback action.
 */
package com.zenbeza.social.snsapi;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class StartChatServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("com.zenbeza.social.snsapi.start.service.action")) {
			ComponentName cn = new ComponentName(context, VEChatService.class);
			Intent tintent = new Intent(context, VEChatService.class);
			tintent.setComponent(cn);
			// onReceive runs on the main thread; startService only queues the start, so the
			// receiver returns at once.
			context.startService(tintent);
		} else if (intent.getAction().equals(VEChatService.SNSAPI_ACTION_RECEMSGCALLBACK)) {
			// message callbacks need no handling here
		} else {
			ComponentName cn = new ComponentName(context, VEChatService.class);
			Intent serviceIntent = new Intent("nono");
			serviceIntent.setComponent(cn);
		}

	}

}
