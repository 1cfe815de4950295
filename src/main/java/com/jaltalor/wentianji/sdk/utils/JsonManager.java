package com.jaltalor.wentianji.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class JsonManager {
	private static JsonManager mJsonManager = null;
	private static final boolean DEBUG = false;
	private static final String TAG = "FastJsonTools";
	
	private JsonManager(){
	}
	
	/**
	 * 提供单例实例
	 * @return 单例实例
	 */
	public  static JsonManager getInstance(){
		if( mJsonManager == null){
			synchronized (JsonManager.class) {
				
				if(mJsonManager == null){
					mJsonManager = new JsonManager();
				}
			}
		}
		return mJsonManager;
	}
	
	/**
	 * 将对象转化成json字符串
	 * @param object 对象
	 * @return 返回json字符串
	 */
	public String serialize(Object object) {
		// If serialization fails, this returns an empty string, not null.
		String jsonString  = "";
		try{
			 jsonString = JSON.toJSONString(object);
		 }catch(Exception io){
		}
		 
		return jsonString;
	}
	
	/**
	 * 将json字符串转化成对象
	 * @param jsonString 字符串
	 * @param clazz  类
	 * @return 转化后的类型
	 */
	public <T> T deserialize(String jsonString,Class<T> clazz){
		 // Parse failures are swallowed, so callers must expect null for bad or empty input.
		 T t = null;
		 try{
			 t = JSON.parseObject(jsonString, clazz);
		 }catch(Exception io){
		 }
		 return t;
	}

	/**
	 * 将json字符串转化为JSONArray对象
	 * @param json json字符串
	 * @return JSONArray 对象
	 */
	public JSONArray deserializeArray(String json){
		// Returns null when parsing fails.
		JSONArray array = null;
		try{
			array = JSON.parseArray(json);
		 }catch(Exception io){
		 }
		return array;
	}
	
	/**
	 * 将json字符串转化成对象列表
	 * @param json json 字符串
	 * @param clazz 类型
	 * @return 对象列表
	 */
	public <T> List<T> deserializeList(String json, Class<T> clazz){
		// Returns null when parsing fails.
		List<T> arrayList = null;
		try{
			arrayList = JSON.parseArray(json,clazz);
		 }catch(Exception io){
		 }
		return arrayList;
	}
	
	/**
	 * Map 多层数据转化
	 *
	 * @param jsonString 未转化的字符串
	 * @return 转化后的map
	 */
	public <T> T deserializeAny(final String jsonString){
		// Null or empty input returns null. Unlike the methods above, a parse exception is not
		// caught here and reaches the caller.
		if(jsonString != null && !jsonString.equals("")){
			// != null 只验证引用是否相等
			return JSON.parseObject(jsonString,
					new TypeReference<T>() {});
		}else{
			return null;
		}
	}
	
	/**
	 * 将json字符串转化成JSONObject 类型
	 * @param jsonString 字符串
	 * @return  返回JSONObject类型
	 */
	public JSONObject deserializeJSONObject(String jsonString){
		// Null or empty input returns null. Parse exceptions reach the caller.
		if(jsonString != null && !jsonString.equals("")){
		return 	JSON.parseObject(jsonString);
		}else{
			return null;
		}
	}
}
