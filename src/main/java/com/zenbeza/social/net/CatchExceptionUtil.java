/*
 * Sends a caught exception to a reporting endpoint. uploadCatchException gathers the app version,
 * user id, device model, OS release, the given method and class names, the full stack trace and a
 * comment into POST parameters. It then queues a GsonRequest on the shared Volley queue; the reply
 * is only logged, and failures are printed and logged.
 */
package com.zenbeza.social.net;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.pojo.BaseResponseObject;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.util.DateTimeUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class CatchExceptionUtil {

	/**
	 *
	 * @param functionName
	 * @param calssName
	 * @param exception
	 * @param comment 备注
	 */
	public static void uploadCatchException(String functionName, String calssName,
			Exception exception, String comment) {

		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put(HttpContent.VERSION, getVersion());// 应用版本

		// getUser_2 must return a user object, since its id is read without a null check; a
		// missing id is sent as "0".
		User user = ZenbezaSocialApplication.getInstance().getUser_2();

		paramsMap.put(HttpContent.UID, user.getUser_id() != null ? user.getUser_id() : "0");// user_id


		// PRODUCT and MODEL are joined with no separator.
		paramsMap.put("phoneType", Build.PRODUCT + Build.MODEL);// 手机型号

		paramsMap.put("osVersion", Build.VERSION.RELEASE);// 手机系统版本

		paramsMap.put("functionName", functionName);//产生异常的方法

		paramsMap.put("className", calssName);//产生异常的类
		paramsMap.put("exceptionText", getErrorInfo(exception));// 异常内容
		paramsMap.put("source", "0");// 平台
		// Without a comment, the server gets a text holding the current timestamp.
		paramsMap.put("comment", comment == null?"product error time is "+ DateTimeUtil.createTimeStamp(): comment);// 备注

		StringBuilder builder = new StringBuilder();
		String url= builder.append("http://webapi.social.example/").append("h5api/upload_exception.php?").toString();

		Log.v("uploadCatchException", url);
		// The session-key header is the salted MD5 of a fresh random token, built by HttpContent
		// for this request only.
		GsonRequest<BaseResponseObject> httpRequest = new GsonRequest<BaseResponseObject>(Request.Method.POST,
				url, BaseResponseObject.class,
				HttpContent.creatHttpHeadMap(HttpContent.createRandomToken()),
				new Response.Listener<BaseResponseObject>() {

					@Override
					public void onResponse(BaseResponseObject response) {
						Log.v("uploadCatchException", response.toString());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Log.v("uploadCatchException", "onErrorResponse " + error.toString());
					}
				});

		httpRequest.setPostParams(paramsMap);
		SingleRequestManager.getInstance(
				ZenbezaSocialApplication.getInstance()).addToRequestQueue(httpRequest);

	}

	/**
	 * 获取版本信息
	 * @return
	 */
	public static String getVersion() {
		
		// Stays "0" when the package lookup throws.
		String versionName = "0";// 版本名
		try {
			PackageManager manager = ZenbezaSocialApplication.getInstance().getPackageManager();
			PackageInfo info = manager.getPackageInfo(ZenbezaSocialApplication.getInstance().getPackageName(), 0);
			versionName = info.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * 把异常详情转换为string
	 * 
	 * @param e
	 * @return
	 */
	private static String getErrorInfo(Exception e) {
		// printStackTrace writes the exception, its stack frames and any chained causes into the
		// StringWriter, so the returned text holds the whole trace.
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		Throwable cause = e;
		cause.printStackTrace(pw);
		pw.close();
		String error = writer.toString();
		if(error==null){
			error=e.toString();
		}
		return error;
	}
	
}
