/*
 * Holds the addresses the app's HTTP requests are sent to, one public static final String per
 * server action. They cover device binding and details, contacts and hotkeys, fences and tracking,
 * alarms, step counts, silent mode, battery, power schedules, fall-off and call limits. The
 * constants carry no behaviour; callers read them directly and attach their own parameters. Most
 * share one host and the f32sns path, while the step, GPS track and stay-point history addresses
 * are PHP scripts on a second host.
 */
package com.zenbeza.social.watch.http;

/**
 * Shutdown, SetFallOff, SetLimitCall, QueryLimitCall and GpsHttp already end in "?", so a query
 * string is appended to them as is, and another "?" would become part of the query. The others end
 * without a separator, so callers must add one or send parameters in the body. SetFallOff is the
 * only main-host address outside the f32sns path. Spellings such as query_cofig are part of the
 * requested path, so changing the text changes the address.
 */
public class ServerUrl {

	//上传文件到服务器
	public static final String UpLoadFile = "http://watchapi.example/f32sns/upload";

	//绑定设备
	public static final String BindDevice = "http://watchapi.example/f32sns/tracker_bind";

	//查询已绑定设备具体信息
	public static final String QueryDeviceInfo = "http://watchapi.example/f32sns/query_eqment";

	//查询已绑定设备信息列表
	public static final String BindDeviceList = "http://watchapi.example/f32sns/tracker_my";

	//解绑设备
	public static final String UnbindDevice = "http://watchapi.example/f32sns/tracker_unbind";

	//添加联系人
	public static final String AddContact = "http://watchapi.example/f32sns/addfamilyphonenum";

	//设置联系人
	public static final String SettingContact = "http://watchapi.example/f32sns/setting_familyphonenum";

	//删除联系人
	public static final String DeleteContact = "http://watchapi.example/f32sns/removefamilyphonenum";

	//查询联系人列表
	public static final String ContactList = "http://watchapi.example/f32sns/getfamilyphonenum";

	//修改设备信息接口
	public static final String ModifyDevice = "http://watchapi.example/f32sns/modify_eqment";

	//设置监护人手机号码
	public static final String ModifyAdimin = "http://watchapi.example/f32sns/modify_admin";

	//查询设备的SOS号码和监控号码
	public static final String QueryAdimin = "http://watchapi.example/f32sns/query_imei";

	//指纹点赞
	public static final String AddPrise = "http://watchapi.example/f32sns/good";
	
	//获取围栏信息
	public static final String GetFences = "http://watchapi.example/f32sns/tracker_getfences";
	
	//添加电子围栏
	public static final String AddFence = "http://watchapi.example/f32sns/tracker_addfence";
	
	//删除电子围栏
	public static final String RemoveFence = "http://watchapi.example/f32sns/tracker_removefence";
	
	//手表遥控设置--闹钟设置
	public static final String SettingClock = "http://watchapi.example/f32sns/clock";
	
	//查询闹钟数据
	public static final String QueryClock = "http://watchapi.example/f32sns/query_clock";
	
	//绑定手机和手表
	public static final String BindContact = "http://watchapi.example/f32sns/bind_linkman";

	//查询热键设置
	public static final String QueryHotkey = "http://watchapi.example/f32sns/query_setting_familyphonenum";
	
	//查询日常统计
	public static final String CountSteps ="http://watchapi.example/f32sns/single_data";
	
	//查询历史步数数据
	public static final String HistorySteps ="http://archive.example/sport.php";
	
	//查询静默模式接口
	public static final String ScilentMode ="http://watchapi.example/f32sns/silent_mode";
	
	//设置手表低电量提醒
	public static final String LowBattery ="http://watchapi.example/f32sns/low_battery";
	
	//上传用户头像到服务器
	public static final String SetAvatar ="http://watchapi.example/f32sns/user_updateuseravatar";
	
	//设置关机指令
	public static final String Shutdown ="http://watchapi.example/f32sns/shutdown?";
	
	//设置防摔提醒状态
	public static final String SetFallOff ="http://watchapi.example/watch/PulledOff.php?";
	
	//手表定时开关机设置
	public static final String  BootShutdown ="http://watchapi.example/f32sns/boot_shutdown";

	//手表定时开关机设置状态查询
	public static final String  QueryBootShutdown ="http://watchapi.example/f32sns/query_boot_shutdown";
	
	//手表防摔提醒状态查询
	public static final String  QueryFallOff ="http://watchapi.example/f32sns/query_falloff";

	//设置手表限制拨号接口
	public static final String  SetLimitCall ="http://watchapi.example/f32sns/set_limit_type?";
	
	//查询手表限制拨号接口
	public static final String  QueryLimitCall ="http://watchapi.example/f32sns/query_limit_type?";
	
	//查询手表限制拨号时间接口
	public static final String  LimitCall ="http://watchapi.example/f32sns/limit_call";
	
	//查询手表的ist等配置
	public static final String QueryConfig="http://watchapi.example/f32sns/query_cofig";
	
	//获取轨迹数据
	public static final String QueryHistoryTrack="http://archive.example/gps.php";
	
	//获取围栏统计
	public static final String QueryHistoryStay="http://archive.example/staypoint.php";
	
	
	
	//跟踪围栏信息接口
		public static final String TrackerMonitor = "http://watchapi.example/f32sns/tracker_monitor";
		
		//单次定位接口
		public static final String TrackerSingle = "http://watchapi.example/f32sns/tracker_single";
		
		//连续定位接口
		public static final String TrackerTrack = "http://watchapi.example/f32sns/tracker_track";
		
		//驻留分析接口
		public static final String TrackerStay = "http://watchapi.example/f32sns/tracker_stay";	
		
		//获取实时gps接口
		public static final String GpsHttp = "http://watchapi.example/f32sns/single_gps?";
		
		//后台查询历史天气
		public static final String QueryWeather = "http://watchapi.example/f32sns/query_weather.php";
		
		
		
}
