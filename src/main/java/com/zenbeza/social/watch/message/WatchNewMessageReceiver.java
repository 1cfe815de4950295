/*
 * Receives the app-wide broadcast that carries a raw JSON message string, parses it into one of
 * several typed message objects, and rebroadcasts each recognised type under its own action string
 * with the object in a Serializable extra. onReceive accepts only the one expected action with a
 * non-null "message" extra, then hands the string to processMessage, which does the parsing and
 * the dispatch. The rebroadcast is limited to this app's package, so listeners elsewhere in the
 * app subscribe to the per-type actions rather than to the raw message.
 */
package com.zenbeza.social.watch.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenbeza.social.util.Lug;
import com.zenbeza.social.watch.json.DeviceStatusJson;
import com.zenbeza.social.watch.json.FallOffJson;
import com.zenbeza.social.watch.json.FenceWarnJson;
import com.zenbeza.social.watch.json.LocationJson;
import com.zenbeza.social.watch.json.ReturnAdminJson;
import com.zenbeza.social.watch.json.StepJson;
import com.zenbeza.social.watch.json.UnBindJson;

/***************************
 * App全局接收接收数据广播接收器
 *
 ***************************/

public class WatchNewMessageReceiver extends BroadcastReceiver {
    /**
     * Only intents carrying exactly this action are processed; any other action that reaches this
     * receiver is ignored.
     */
    private static final String ACTION_WATCH_MESSAGE = "com.zenbeza.social.snsapi.SNSAPI_ACTION_RECEMSGCALLBACK";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String jsonString = intent.getStringExtra("message"); //接收到的jsonString
        // The null check comes first so an intent sent with no action is skipped instead of
        // failing in equals.
        if (action != null && action.equals(ACTION_WATCH_MESSAGE)) {
            Lug.d("WatchNewMessageReceiver", "收到新消息=" + jsonString);
            // A missing "message" extra is still logged above but is never parsed.
            if(jsonString !=null)
                processMessage(context, jsonString);
        }
    }
    /**
     * Created on first use and then reused for every later message handled by this same receiver
     * instance.
     */
    ParseJson parseJson;
    public void processMessage(Context mContext,String textMsg){
        Lug.d("WatchNewMessageReceiver","textMsg="+textMsg);
        if(parseJson == null)
            parseJson = new ParseJson();
        // A null result, for text ParseJson cannot turn into an object, ends processing with no
        // broadcast.
        Object obj = parseJson.parseString(textMsg);
        if(obj != null){
            Intent intent = new Intent();
            boolean result = false;
            Bundle b = new Bundle();
            // Each branch stores the object under a key equal to its class name and picks the
            // action that listeners filter on; types are tested in this order and the first match
            // wins.
            if(obj instanceof DeviceStatusJson){
                DeviceStatusJson json = (DeviceStatusJson)obj;
                b.putSerializable("DeviceStatusJson",json);
                intent.putExtras(b);
                intent.setAction("action.watch.device.status");
                result =true;
            }else if(obj instanceof FenceWarnJson){
                FenceWarnJson json = (FenceWarnJson)obj;
                b.putSerializable("FenceWarnJson",json);
                intent.putExtras(b);
                intent.setAction("action.watch.device.fencewarn");
                result =true;
            }else if (obj instanceof LocationJson){
                LocationJson json = (LocationJson)obj;
                b.putSerializable("LocationJson",json);
                intent.putExtras(b);
                intent.setAction("action.watch.device.single.ind");
                result =true;
            }else if(obj instanceof ReturnAdminJson){
                ReturnAdminJson json = (ReturnAdminJson)obj;
                b.putSerializable("ReturnAdminJson",json);
                intent.putExtras(b);
                intent.setAction("action.watch.device.change.admin");
                result =true;
            }else if(obj instanceof UnBindJson){
                UnBindJson json = (UnBindJson)obj;
                b.putSerializable("UnBindJson",json);
                intent.putExtras(b);
                intent.setAction("action.watch.device.unbind");
                result =true;
            }else if(obj instanceof StepJson){
                StepJson stepJson = (StepJson)obj;
                b.putSerializable("StepJson",stepJson);
                intent.putExtras(b);
                intent.setAction("action.watch.device.steps");
                result =true;
            }else if(obj instanceof FallOffJson){
                FallOffJson json = (FallOffJson)obj;
                b.putSerializable("FallOffJson",json);
                intent.putExtras(b);
                intent.setAction("action.watch.device.fall.off");
                result =true;
            }
            // result stays false for a parsed object of any type not listed above, so such
            // messages are dropped without a broadcast.
            if(result){
                // Setting the package makes the broadcast reach only receivers inside this app.
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
            }
        }

    }
}
