/*
 * Pulls device data from the web API through Volley and saves it locally, and reports serial
 * numbers back. It is a singleton that shares one DbUtil and one BlueToothUtil across all calls.
 * getNameAndDevice fires two independent requests: one syncs device names and logos into DbUtil
 * using a modify-time checkpoint kept in preferences, and the other turns the account's bound
 * bracelets into DeviceBeans with default settings. Each bracelet is added only if BlueToothUtil
 * does not already hold its MAC, and the device list is then reloaded. updateSerialNumber is
 * fire-and-forget, and its response is ignored.
 */
package com.zenbeza.social.sport.util;

import android.app.Application;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.sport.bean.BoundResult;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.bean.DeviceNameAndLogo;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HttpUtil {
		
	public static HttpUtil mInstance;
	private DbUtil mDbUtil;
	private BlueToothUtil mBlueToothUtil;
	public static final String TAG="HttpUtil";
	private HttpUtil(Application application){
		mBlueToothUtil=BlueToothUtil.getInstance(application);
		mDbUtil=DbUtil.getInstance(application.getApplicationContext());
	}
	/**
	 * Lazily created: only the first call's application builds the helpers, and later arguments
	 * are ignored.
	 */
	public static HttpUtil getInstance(Application application){
		if(mInstance==null){
			mInstance=new HttpUtil(application);
		}
		return mInstance;
	}
	
	public void getNameAndDevice(final Context mContext){
		getDeviceNameAndLogo(mContext);
		getDeviceList(mContext);
	}
	
	public void getDeviceNameAndLogo(final Context mContext) {
		// The checkpoint is stored as whole seconds, as produced in the response handler below;
		// "0" is used until one has been saved.
		final String lastModifyTime=PreferenceUtils.getPrefString(mContext, "last_get_logo_time", "0");
		
		String getNameLogoUrl = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()
			+"ht/webapi/version_query.php?modifyTime="+lastModifyTime;
		
		Lug.i("zheng", getNameLogoUrl);

		StringRequest request=new StringRequest(getNameLogoUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					Gson gson=new Gson();
					List<DeviceNameAndLogo> deviceNameAndLogoList=gson.fromJson(response, new TypeToken<List<DeviceNameAndLogo>>(){}.getType());
					
					if(deviceNameAndLogoList!=null&&deviceNameAndLogoList.size()>0){
						
						// Only the first element's modifyTime becomes the new checkpoint.
						String lastModifyTime=deviceNameAndLogoList.get(0).getModifyTime();
						// The string is parsed in the device's default time zone, and the
						// milliseconds are cut to seconds by integer division, so 1500000999 ms is
						// saved as "1500000".
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 小写的mm表示的是分钟  
						Date d = df.parse(lastModifyTime); // String-->Date  
						long time=d.getTime();  
						time=time/1000;
						PreferenceUtils.setPrefString(mContext, "last_get_logo_time", ""+time);
						mDbUtil.syncDeviceNameAndLogo(deviceNameAndLogoList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
				
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
		
		request.setShouldCache(false);
		request.setTag(TAG);
		// Each request gets a 10 second timeout and one retry, with a backoff multiplier of 1.0 so
		// the timeout stays the same.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
		
		
	}
	
	
	public void getDeviceList(final Context mContext) {
		// The account id in HwApiUtil.suid is filled into the bound-devices URL template.
		String url=String.format(Constant.URL_GET_BOUNDS,HwApiUtil.suid);
		
		Lug.i("zheng", url);
		
		GsonRequest<BoundResult> request=new GsonRequest<BoundResult>(url,BoundResult.class,null,new Response.Listener<BoundResult>() {

			@Override
			public void onResponse(BoundResult boundResult) {
				Gson gson=new Gson();
				Lug.e("zheng", gson.toJson(boundResult));
				List<BoundResult.Bracelet> braceletList = boundResult.getBracelet();
				if (braceletList != null && braceletList.size() > 0) {
					for (BoundResult.Bracelet bracelet : braceletList) {
						
						//判断手环列表中是否已经存在这个手环，
						if(!mBlueToothUtil.containDevice(bracelet.getMac())){
							
							//将手环的MAC地址格式化
							String macString = bracelet.getMac();
							// A 12-character MAC such as "AABBCCDDEEFF" becomes "AABB" style pairs
							// joined by colons, giving "AA:BB:CC:DD:EE:FF"; any other length or
							// null is kept as is.
							if (macString!= null && macString.length() == 12) {
								String second = macString.substring(0, 2);
								String third = macString.substring(2, 4);
								String forth = macString.substring(4, 6);

								String fifth = macString.substring(6, 8);
								String sixth = macString.substring(8, 10);
								String seventh = macString.substring(10, 12);
								StringBuilder sb = new StringBuilder();
								sb.append(second).append(":").append(third)
										.append(":").append(forth).append(":")
										.append(fifth).append(":").append(sixth)
										.append(":").append(seventh);
								macString = sb.toString();
							}
							
							//防止手环名字为空，那么就把手环类型设置为名字
							BoundResult.Ext ext = bracelet.getExt();
							// The type is the starting name, and a present ext replaces it with
							// its own device name.
							String deivcename=bracelet.getType();
							int romVersion=0;
							if(ext!=null){
								deivcename=ext.getDeviceName();
								romVersion=ext.getRomVersion();
							}
							DeviceBean deviceBean = new DeviceBean(macString,
									deivcename, DeviceBean.BAND,
									true);
							
							
							deviceBean.setDeviceType(bracelet.getType()) ;
							deviceBean.setRomVersion(romVersion);
							deviceBean.setLastTime(System.currentTimeMillis());
							//保存固件的睡眠时间，久坐时间，久坐时间间隔
							deviceBean.setSedentaryStartTime(9*60);
							deviceBean.setSedentaryEndTime(21*60);
							
							deviceBean.setSedentaryInterval(30);
							deviceBean.setSleepStartTime(21*60);
							deviceBean.setSleepEndTime(9*60);
							
							deviceBean.setIsRemindCall(true);
							deviceBean.setIsRemindSMS(true);
							deviceBean.setAlarmTime(-1);
							deviceBean.setHordeID(bracelet.getBl_id());
							deviceBean.setUid(HwApiUtil.suid);
							mDbUtil.addDevice(deviceBean);
							
						}
					}
					// The device list is reloaded once after the loop, and only when the server
					// returned at least one bracelet.
					mBlueToothUtil.getAllDevice();
					
				}
				
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});

		request.setShouldCache(false);
		request.setTag(TAG);
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
		
	}
	
	public void updateSerialNumber(final Context context,final DeviceBean device){
		// The colons are removed from the stored address, so "AA:BB:CC:DD:EE:FF" is sent as
		// "AABBCCDDEEFF", together with the account id and serial number.
		String url=String.format(Constant.UPDATE_SERAILNUMBER_URL,HwApiUtil.suid,device.getAddress().replace(":", ""),device.getSerialNumber());
		
		Lug.i("zheng", url);
		StringRequest request=new StringRequest(url,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
			}

			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
		
		request.setShouldCache(false);
		request.setTag(TAG);
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
		SingleRequestManager.getInstance(context).addToRequestQueue(request);
		
	}
}
