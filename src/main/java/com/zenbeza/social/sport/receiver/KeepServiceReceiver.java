/*
 * Starts VEChatService from a context whenever any broadcast reaches this receiver, ignoring the
 * intent's action and extras.
 */
package com.zenbeza.social.sport.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenbeza.social.snsapi.VEChatService;

public class KeepServiceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent bleService = new Intent(context, VEChatService.class);
		context.startService(bleService);
	}
}
