/*
 * Runs the chat back end as an Android service: it starts the native SNS layer, polls it every 200
 * ms for incoming messages, rebroadcasts each message inside the app and may raise a system
 * notification for it. A receiver registered in onCreate handles two broadcasts. The server-info
 * callback stores ServerInfo and then logs in with the stored User. The login callback stores the
 * returned user id or clears the stored user. Notifications go through NotificationManage, which
 * applies the user's settings and a 1.5 second throttle, then through createNotification, which
 * reuses one builder and the id in NOTIFICATION_ID, so a new notification replaces the shown one.
 */
package com.zenbeza.social.snsapi;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.ChatActivity;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.util.SystemUtils;
import com.zenbeza.social.main.chat.util.TimeUtil;
import com.zenbeza.social.main.setting.SettingActivity;
import com.zenbeza.social.net.pojo.LoginResponse;
import com.zenbeza.social.net.pojo.ServerInfo;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.SerializeUtils;

import it.sauronsoftware.base64.Base64;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VEChatService extends Service {
	private Context context;
	public final static String LBS_START = "com.zenbeza.social.service.START_LBS";
	private final String TAG = VEChatService.class.getSimpleName();
	private LocalBinder mBinder = new LocalBinder();
	/**
	 * Action of the in-app broadcast sent for every received message, with the raw JSON in the
	 * extra "message".
	 */
	public static String SNSAPI_ACTION_RECEMSGCALLBACK = "com.zenbeza.social.snsapi.SNSAPI_ACTION_RECEMSGCALLBACK";
	public static String FIRST_COME_APP_ACION = "first.come.app.action";
	/**
	 * Broadcast when server info arrives with error_code 0 but no User has been saved.
	 */
	public static String NO_LOGIN_ACTION = "no.login.action";
	public static String LOGIN_SUCCESS = "login.success.action";
	/**
	 * Broadcast after the native layer reports a last-login uid, before the full login is started.
	 */
	public static String QUICK_LOGIN_SUCCESS_ACTION = "quick.login.success.action";
	/**
	 * Broadcast when a login response has a non-zero error_code, after the saved User is cleared.
	 */
	public static String LOGIN_FAILE = "login.faile.action";
	private systemBroadecast systemBroadecast;
	public static final String SHARE_FIRST = "isfirst";
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Kept so the timer thread and the PendingIntent code can reach the service context.
		context = this;
		// 获取到通知管理器
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// One builder for the service's lifetime; createNotification sets each of its fields again
		// on every call, so values from a previous notification don't leak into the next one.
		mBuilder = new NotificationCompat.Builder(context);
		btm = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon);
		Lug.i(TAG, "---------------onCreate------------");
		Lug.i(TAG, "ylsdebug...."+serviceRunning+" object"+this+" thread id="+Thread.currentThread().getId());
		// The receiver is registered before initSnsApiService runs, so it is already listening
		// when native init starts.
		createReceiver();
		if (!serviceRunning) {
			serviceRunning = true;
			initSnsApiService();
			mTimer = new Timer();
			mTask = new TimerTask() {

				@Override
				public void run() {
					// recv package
					String recvMsg = SnsApi.getInstance().recvMsg();

					if (recvMsg.length() > 0) {
						// Every non-empty message is rebroadcast first, including action_type 99
						// messages that never produce a notification.
						recvMsgCallback(0, recvMsg);
						if(!isWatchMessage(recvMsg)){
							// True means the current time is inside the do-not-disturb window, and
							// no notification is raised.
							boolean isflag=TimeUtil.isInToogleTimeSecond(VEChatService.this);
							Lug.i(TAG, "-------在不在勿扰模式里面----------->"+isflag);
							if(!isflag){
								if (SystemUtils.isUIProcessBackground(context)) {
									NotificationManage(recvMsg);
								} else {
									String currentClass=SystemUtils.currentActivityClass(context);
									Lug.i(TAG, "currentClass------------------->"+currentClass);
									// In the foreground, a notification is raised only when the
									// top activity's class name ends with neither MainTabActivity
									// nor ChatActivity.
									if (!currentClass.endsWith(MainTabActivity.class.getSimpleName())&&!currentClass.endsWith(ChatActivity.class.getSimpleName())) {
										NotificationManage(recvMsg);
										}
									}
								}
							}
						}
				}
			};
			// First poll after 1 s, then every 200 ms on the Timer's own thread, so the task body,
			// NotificationManage and createNotification all run off the main thread.
			mTimer.schedule(mTask, 1000, 200);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Lug.i(TAG, "---------------onStartCommand------------");
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	/**
	 * 是否是用来下发指令的消息
	 * @param recvMsg
	 */
private boolean isWatchMessage(String recvMsg) {
	// Result is true only when action_type reads as "99"; org.json's getString also turns a
	// numeric 99 into "99". A JSONException, such as a missing action_type, is printed and the
	// result stays false.
	boolean isWatchMessage=false;
	
	try {
		JSONTokener tokener = new JSONTokener(recvMsg);
		JSONObject jsonMsg = (JSONObject) tokener.nextValue();
		if (jsonMsg != null) {
			String actionType = jsonMsg.getString("action_type");

			if (!actionType.equals("99")) {
				isWatchMessage=false;
			}else{
				isWatchMessage=true;
			}
		}
	}catch (JSONException e) {
		e.printStackTrace();
	}
	
	return isWatchMessage;
}

private void createReceiver() {
		systemBroadecast = new systemBroadecast();
		IntentFilter intentFilter = new IntentFilter();
		// Both actions are handled in systemBroadecast.onReceive.
		intentFilter.addAction("initSnsApiCallBack");
		intentFilter.addAction("login_action");
		registerReceiver(systemBroadecast, intentFilter);
	}

	private void initSnsApiService() {
		// The network mode pref defaults to 0 and goes to native init together with the root,
		// media and log paths.
		int netMode = PreferenceUtils.getPrefInt(this, "httpTypeKey", 0);
		String rootpath = Const.getRootPath(this);
		String mediapath = Const.getMediaPath(this);
		String logpath = Const.getLogParh();
		Lug.i(TAG, "----rootpath------->" + rootpath) ;
		Lug.i(TAG, "----mediapath------->" + mediapath) ;
		JniManager.getInstance().initSnsApiService(netMode, rootpath, mediapath, logpath);
	}

	/**
	 * 登陆方法
	 * 
	 * @param user
	 */
	private void httpLogin(User user) {
		String phone = PetUtils.FilterNullString(user.getPhone(), "");
		String email=PetUtils.FilterNullString(user.getEmail(), "");
		// The login name is chosen from email and phone by FilterNullString.
		String name = PetUtils.FilterNullString(email, phone);
		String psw = PetUtils.FilterNullString(user.getPsw(), "");
		Lug.i(TAG, TAG+"----------------进入登陆模式-----------");
		Map<String, String> locaMap = ZenbezaSocialApplication.getInstance().getLocationMap();
		if (locaMap != null) {
			// User type 0 logs in with mode 0 and any positive type with mode 1; a negative type
			// makes no login call.
			if (user.getType() == 0) {
				JniManager.getInstance().LoginToServer(
						JniManager.filterNullString(locaMap.get("getLongitude"),""), 
						JniManager.filterNullString(locaMap.get("getLatitude"), ""),
						name, psw, 0, "", "");
			} else if (user.getType() > 0) {
				JniManager.getInstance().LoginToServer(
						JniManager.filterNullString(locaMap.get("getLongitude"),""), 
						JniManager.filterNullString(locaMap.get("getLatitude"), ""),
						name, psw, 1, "", "");
			}
		} else {
			// With no location map, empty strings are sent as longitude and latitude.
			if (user.getType() == 0) {
				JniManager.getInstance().LoginToServer("",
						"", name, psw, 0, "", "");
			} else if (user.getType() > 0) {
				JniManager.getInstance().LoginToServer("",
						"", name, psw, 1, "", "");
			}
		}
	}

	/**
	 * 接受消息的回调函数
	 * 
	 * @param pUser
	 *            用户数据自定义用途
	 * @param pJsonResult
	 *            返回的文本Json
	 * @return
	 */
	public static int recvMsgCallback(int pUser, String pJsonResult) {
		
		Lug.i("VEChatService", "this is ok......recvMsgCallback........"+pJsonResult);
		// Every time it is called, it sends an app-wide broadcast and returns 0. The broadcast is
		// limited to this app's package, and it is static, so the timer task can call it without
		// the instance.
		Intent intent=new Intent(SNSAPI_ACTION_RECEMSGCALLBACK);
		intent.putExtra("message", pJsonResult);
		intent.setPackage(ZenbezaSocialApplication.getInstance().getPackageName());
		ZenbezaSocialApplication.getInstance().sendBroadcast(intent);
		return 0;
	}

	/**
	 * 发送消息的回调函数
	 * 
	 * @param pUser
	 *            用户数据自定义用途
	 * @param nResult
	 *            消息的发送结果
	 * @param pJsonResult
	 *            返回的文本Json
	 * @return
	 */
	public static int sendMsgCallback(int pUser, int nResult, String pJsonResult) {
		
		// Only logs; the result code and JSON are not used.
		Lug.i("VEChatService", "this is ok......sendMsgCallback");
		return 0;
	}

	/**
	 * 发送微博的回调函数
	 * 
	 * @param pUser
	 *            用户数据自定义用途
	 * @param nResult
	 *            操作的结果
	 * @param pJsonResult
	 *            返回的文本Json
	 * @return
	 */
	public static int sendWbCallback(int pUser, int nResult, String pJsonResult) {
		
		return 0;
	}

	private class systemBroadecast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String retDataString = intent.getStringExtra("broadcast_extra_data");
			// A missing int extra reads as 0, which sends a login callback to the msg==0 branch.
			int msg=intent.getExtras().getInt("broadcast_extra_data_int");
			if (action.equals("initSnsApiCallBack")) {
				Lug.i(TAG, TAG + "-----获取url回调------->" + retDataString);
				if (retDataString != null && !retDataString.equals("")) {
					Gson gson = new Gson();
					ServerInfo info = gson.fromJson(retDataString, ServerInfo.class);
					// ServerInfo is saved before error_code is checked, so a failed response is
					// stored too.
					SerializeUtils.serialization(ServerInfo.FILENAME, info);
					if (info.error_code == 0) {
						User user = (User) SerializeUtils.deserialization(User.FILENAME);
						if (user == null) {
							Lug.i(TAG, TAG + "----------------发送NO_LOGIN_ACTION-----------");
							sendBroadcast(new Intent().setAction(NO_LOGIN_ACTION));
						} else {
							// A non-empty last-login uid from the native layer under the root path
							// picks the quick-login path.
							String quickLogin = SnsApi.getLastLoginUid(Const.getRootPath(VEChatService.this));
							Lug.i(TAG, "快速登陆结果--------->"+quickLogin);
							if (quickLogin != null && !quickLogin.equals("")) {
								Lug.i(TAG, "quickLogin------------------->" + quickLogin);
								// The application's user gets the quick uid and is saved, and
								// QUICK_LOGIN_SUCCESS_ACTION is sent. httpLogin still runs
								// afterwards with that user.
								User user_new=ZenbezaSocialApplication.getInstance().getUser_2();
								user_new.setUser_id(quickLogin);
								SerializeUtils.serialization(User.FILENAME, user_new);
								sendBroadcast(new Intent().setAction(QUICK_LOGIN_SUCCESS_ACTION));
								Lug.i(TAG, "-----快速登陆成功之后，服务继续自动登陆---------------");
								httpLogin(user_new);
							} else {
								httpLogin(user);
							}
						}
					}
				}
			} else if (action.equals("login_action")) {
				Lug.i(TAG, TAG + "-----获取登录回调------->" + retDataString+"       -----------msg---->"+msg);
					// For msg 0 with non-empty JSON, error_code 0 saves the returned user_id on
					// the application's user and calls HwApiUtil.getUser. Any other error_code
					// clears the saved user. For msg -1, LOGIN_SUCCESS_ACTION is sent without
					// parsing. Other values are ignored.
					if(msg==0){
					if (retDataString != null && !retDataString.equals("")) {
						Gson gson = new Gson();
						LoginResponse loginResponse = gson.fromJson(retDataString, LoginResponse.class);
						if (loginResponse.error_code == 0) {
							User user=ZenbezaSocialApplication.getInstance().getUser_2();
							user.setUser_id(loginResponse.user_id);
							SerializeUtils.serialization(User.FILENAME, user);
							com.zenbeza.social.sport.util.HwApiUtil.getUser();
							Lug.i(TAG, TAG+"----------------发送LOGIN_SUCCESS-----------");
						} else {
							SerializeUtils.serialization(User.FILENAME, null);
							Lug.i(TAG, TAG+"----------------发送LOGIN_FAILE-----------");
							sendBroadcast(new Intent().setAction(LOGIN_FAILE));
						}
					}
				}else if(msg==-1){
					Lug.i(TAG, TAG+"----------------发送LOGIN_SUCCESS         msg==-1 -----------");
					sendBroadcast(new Intent().setAction(LOGIN_SUCCESS));
				}
			}
		}
	}

	public boolean serviceRunning;
	private Timer mTimer;
	private TimerTask mTask;

	@Override
	public boolean onUnbind(Intent intent) {
		Lug.i(TAG, "---------------onUnbind------------");
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Lug.i(TAG, "---------------onDestroy------------");
		Lug.i(TAG, "ylsdebug....onDestroy=="+this);
		
		// The flag is cleared, the receiver is unregistered and the timer is cancelled, so no poll
		// runs after destruction.
		serviceRunning = false;
		unregisterReceiver(systemBroadecast);
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

/**
 * Time in ms of the last message that passed the notification throttle.
 */
private long currentTime=0;
private NotificationManager mNotificationManager;
private NotificationCompat.Builder mBuilder;
private Bitmap btm;
private Handler handler=new Handler();
/**
 * The same id is used for every notify call, so each new notification replaces the one shown.
 */
public static int NOTIFICATION_ID=0;
/**
 * 处理消息通知策略
 * @param jsonString 
 */
private void NotificationManage(String jsonString) {
	final String uid=ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
	// Settings are read per user id and default to "1" (enabled).
	String value_new =SnsApi.getSysConfig(uid, SettingActivity.SETTING_ADOPT_NEW_MSG_SHARE_KEY, "1");//是否为接收新消息
	if (value_new.equals("1")) {
		// Throttle example: messages at 0 ms and 1000 ms give one notification, since 1000 is not
		// over 1500, while a message at 1600 ms passes and resets currentTime. The time is updated
		// before parsing, so a message that then fails to parse still uses up the window.
		if(System.currentTimeMillis()-currentTime>1500){
			currentTime=System.currentTimeMillis();
		}else{
			return;
		}
	}else {
		return;
	}
	
	try {
		Lug.i(TAG, "ylsdebug.... json="+jsonString);
		JSONObject recvMsgss = new JSONObject(jsonString);
		int action_type = recvMsgss.getInt("action_type");
		String title="";
		String contentText="";
		// action_type 0 is a single chat, 4 a group chat and 1 a friend request. Any other type
		// reaches createNotification with an empty title and text.
		if (action_type==0||action_type == 4) {
			if(action_type==0){
				title="新消息";
			}else if(action_type==4){
				title="新群消息";
			}
		// The "msg" field holds a JSON string that is parsed again, and its msg_type string
		// becomes an int.
		JSONTokener jsonTokener=new JSONTokener(recvMsgss.getString("msg"));
		JSONObject dataJson=(JSONObject) jsonTokener.nextValue();
		String type=dataJson.getString("msg_type");
		int msg_type=Integer.valueOf(type);
		String value =SnsApi.getSysConfig(uid, SettingActivity.SETTING_SHOW_MSG_NOTIFITION_SHARE_KEY, "1");//是否显示消息详情
		value =SnsApi.getSysConfig(uid, SettingActivity.SETTING_SHOW_MSG_NOTIFITION_SHARE_KEY, "1");//是否显示消息详情
		// With details on, text messages (type 0) are Base64-decoded, types 5 to 8 show the
		// name-card label, and types not listed, such as 4 or 9 to 15, leave the text empty.
		if (value.equals("1")) {
		if (msg_type == 0) {
			contentText=Base64.decode(dataJson.getString("text"));
		} else if (msg_type == 1) {
			contentText="["+getResources().getString(R.string.picture)+"]";
		} else if (msg_type == 2) {
			contentText="["+getResources().getString(R.string.voice_)+"]";
		} else if (msg_type == 3) {
			contentText="["+getResources().getString(R.string.video)+"]";
		} else if (msg_type > 4 && msg_type < 9) {
			contentText="["+getResources().getString(R.string.name_card)+"]";
		} else if (msg_type == 16) {//地理位置消息
			contentText="["+getResources().getString(R.string.location_nick)+"]";
		}else if(msg_type==18){//原代码转发
			contentText="["+getResources().getString(R.string.full_source_code)+"]";
		}else if(msg_type==17){//系统消息
			contentText="["+getResources().getString(R.string.sys_msg)+"]";
		}
	}else{
		// With details off, a generic prompt replaces the message content.
		contentText="点击查看消息详情";
	}
		Lug.i(TAG, "------------content------->" + contentText);
	} else if (action_type == 1) {
		title ="好友请求";
		contentText = "你有一个好友请求";
	}
		createNotification(title,contentText,jsonString);
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

@SuppressWarnings("deprecation")
private void createNotification(String title, String contentText,String json) {
	final String uid=ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
	mBuilder.setSmallIcon(R.drawable.about_logo).setContentTitle(title).setContentText(contentText);
    mBuilder.setTicker(getResources().getString(R.string.you_have_new));
    mBuilder.setNumber(1);
    mBuilder.setLargeIcon(btm);
    mBuilder.setAutoCancel(true);
    // The sound setting toggles the default sound; "0" clears all defaults.
    String value_voice =SnsApi.getSysConfig(uid, SettingActivity.SETTING_VOICE_SHARE_KEY, "1");
    if(value_voice.equals("1")){
    	mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
    }else{
    	mBuilder.setDefaults(0);
    }
    
    String value_vibration =SnsApi.getSysConfig(uid, SettingActivity.SETTING_VIBRATION_SHARE_KEY, "1");
    if(value_vibration.equals("1")){
    	// Android's pattern starts with a delay: wait 500 ms, vibrate 500 ms, then pause 500 ms.
    	mBuilder.setVibrate(new long[] {500,500, 500});
    }else{
    	mBuilder.setVibrate(null);
    }
    // Request code 0 with FLAG_UPDATE_CURRENT means each notification updates the extras of the
    // same PendingIntent.
    PendingIntent resultPendingIntent = PendingIntent.getActivity(context,0,getNotiIntent(json),PendingIntent.FLAG_UPDATE_CURRENT);
    mBuilder.setContentIntent(resultPendingIntent);

    // Builds an anonymous Notification object from the builder, and
    // passes it to the NotificationManager
    mNotificationManager.notify(NOTIFICATION_ID,mBuilder.build());
}

	private Intent getNotiIntent(String json) {
		Intent intent = new Intent();
		// An implicit action limited to the app's package; every notification opens page 0 with
		// is.noti set.
		intent.setAction("com.zenbeza.social.main.login.NotiSplashActivity").setPackage("com.zenbeza.social");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("page_number", 0);
		intent.putExtra("is.noti", true);
		try {
			JSONObject	recvMsgss = new JSONObject(json);
			int action = recvMsgss.getInt("action_type");
			// Single chats carry the sender uid with noti.is.sigle true. Group chats also carry
			// gid, with noti.is.sigle false. Other action types, or a JSONException, leave only
			// the base extras.
			if(action==0){
				String	uids = PetUtils.FilterNullString(recvMsgss.getString("from"),"");
				intent.putExtra("noti.uid", uids);
				intent.putExtra("noti.is.sigle", true);
			}else if(action==4){
				String	uid = PetUtils.FilterNullString(recvMsgss.getString("from"),"");
				String gid = PetUtils.FilterNullString(recvMsgss.getString("gid"),"");
				intent.putExtra("noti.uid", uid);
				intent.putExtra("noti.gid", gid);
				intent.putExtra("noti.is.sigle", false);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return intent;
	}

}
