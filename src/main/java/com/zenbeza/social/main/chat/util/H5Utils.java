/*
 * Helpers called with strings from web content: they parse JSON, compare URLs, pull ids out of
 * query-like strings, and turn the results into actions such as sending a chat text, showing a
 * toast, or opening the map or photo screen. Text that may arrive Base64-encoded is decoded first,
 * falling back to the raw text when decoding throws. Every JSON-parsing helper prints and swallows
 * its errors, so callers get null, an empty string or no action rather than an exception.
 */
package com.zenbeza.social.main.chat.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenbeza.social.main.chat.ChatFragment;
import com.zenbeza.social.main.chat.activity.MapCheckActivity;
import com.zenbeza.social.main.chat.entity.PictureBean;
import com.zenbeza.social.main.explore.entity.MapDataBean;
import com.zenbeza.social.main.plaza.Activity.ThumPhotoDetailActivity;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.ToastUtil;

import it.sauronsoftware.base64.Base64;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5Utils {
	/**
	 * Returns each element of a JSON array string as text; a malformed array gives null instead of
	 * an empty list, so callers must check for null.
	 */
	public static ArrayList<String> getMemberUids(String uids) {

		ArrayList<String> arrayList = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(uids);
			for (int i = 0; i < array.length(); i++) {
				arrayList.add(array.getString(i));
			}
		} catch (JSONException e) {
			arrayList = null;
			e.printStackTrace();
		}
		return arrayList;

	}

	public static boolean isAlinkeUrl(String currentUrl, String fristUrl) {
		String url1 = currentUrl;
		if (url1.contains(":80")) {
			url1 = url1.replaceAll(":80", "");
		}
		String url2 = fristUrl;
		if (url2.contains(":80")) {
			url2 = url2.replaceAll(":80", "");
		}
		if (url1.equals(url2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlike isAlinkeUrl, an empty or null current URL gives false, and a match needs only one
	 * normalized string to contain the other, e.g. "a.com/x" and "a.com/x?y=1".
	 */
	public static boolean isContainsUrl(String currentUrl, String fristUrl) {
		if (TextUtils.isEmpty(currentUrl)) {
			return false;
		}
		String url1 = currentUrl;
		if (url1.contains(":80")) {
			url1 = url1.replaceAll(":80", "");
		}
		String url2 = fristUrl;
		if (url2.contains(":80")) {
			url2 = url2.replaceAll(":80", "");
		}
		if (url1.contains(url2) || url2.contains(url1)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads "horde_id" from a JSON object string; a missing key or bad JSON both leave the initial
	 * value.
	 */
	public static String getTribeId(String tribeObj) {
		String tribeId = "";
		try {
			JSONObject object = new JSONObject(tribeObj);
			if (object.has("horde_id")) {
				tribeId = object.getString("horde_id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tribeId;
	}

	public static String getSportGroupId(String groupid) {// 参数可能以 groupID= 或 uid 开头
		String gid = "";
		try {
			if (groupid.contains("groupID=")) {
				// Example: "groupID=42&x=1" splits to "42&x=1", and the cut at "&" gives "42".
				if (groupid.startsWith("groupID=")) {
					String temp = groupid.split("groupID=")[1];
					if (temp.contains("&")) {
						temp = temp.split("&")[0];
					}
					gid = temp;
				} else if (groupid.startsWith("uid")) {
					// For strings starting with "uid", the text after the first "groupID=" is kept
					// with no cut at "&".
					gid = groupid.split("groupID=")[1];
				}
			}
		} catch (Exception e) {

		}

		// Stays as initialized when neither prefix matches or an exception was swallowed, e.g. a
		// null argument or nothing after "groupID=" (split drops trailing empties, so index 1 is
		// out of range).
		return gid;
	}

	/**
	 * Returns image, uid and user in that order; any missing key makes the whole result null, not
	 * a partial array.
	 */
	public static String[] getIconUidNick(String json) {
		// image uid user
		String[] images = null;
		try {
			JSONObject object = new JSONObject(json);
			images = new String[3];
			images[0] = object.getString("image");
			images[1] = object.getString("uid");
			images[2] = object.getString("user");
		} catch (JSONException e) {
			images = null;
			e.printStackTrace();
		}
		return images;
	}

	// {"uid":"","message":""}
	public static void sendMessage(String json) {
		// A missing "uid" or "message" key throws before sending, so nothing is sent and
		// isRefreshUI is not set.
		try {
			JSONObject object = new JSONObject(json);
			String toUid = object.getString("uid");
			String msg = object.getString("message");
			try {
				// The catch also covers the send call, so a failure while sending the decoded text
				// retries with the undecoded text.
				VEChatManager.getInstance().sendMessageText(toUid, 0, Base64.decode(msg), true);
			} catch (Exception e) {
				e.printStackTrace();
				VEChatManager.getInstance().sendMessageText(toUid, 0, msg, true);
			}
			ChatFragment.isRefreshUI = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param msg 可能为 Base64 编码
	 */
	public static void showToask(String msg) {
		// Only a RuntimeException from decoding or showing triggers the fallback to the raw text.
		try {
			ToastUtil.showTextToast(null, Base64.decode(msg));
		}catch (RuntimeException e) {
			e.printStackTrace();
			ToastUtil.showTextToast(null, msg);
		}
	}

	/**
	 * {"la":"","addr":"","lo":""}，addr 可能为 Base64 编码
	 */
	public static void checkMap(String location, Context mContext) {
		// Nothing opens unless both "la" and "lo" exist; a missing "addr" throws in the inner try,
		// the catch calls getString again, and that JSONException reaches the outer catch, so
		// nothing opens.
		try {
			JSONObject object = new JSONObject(location);
			if (object.has("la") && object.has("lo")) {
				Intent Intent = new Intent(mContext, MapCheckActivity.class);
				String localtion = "";
				try {
					localtion = Base64.decode(PetUtils.FilterNullString(object.getString("addr"), ""));
				} catch (Exception e) {
					localtion = PetUtils.FilterNullString(object.getString("addr"), "");
				}
				MapDataBean model = new MapDataBean("", localtion, object.getString("la"), object.getString("lo"));
				Intent.putExtra("bean", model);
				mContext.startActivity(Intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * [{"url":"","ourl":""}]，可能为 Base64 编码
	 */
	public static void toPhotoDetails(Context mContext, String array) {
		// The whole array string may be Base64; if decoding throws, the raw text is parsed
		// instead.
		try {
			String location_array = "";
			try {
				location_array = Base64.decode(array);
			} catch (Exception e) {
				location_array = array;
			}
			// A JSON error at any element stops the loop, and no screen opens.
			JSONArray a = new JSONArray(location_array);
			List<PictureBean> imgs = new ArrayList<>();
			for (int i = 0; i < a.length(); i++) {
				JSONObject object = a.getJSONObject(i);
				PictureBean m = new PictureBean();
				// Absent "url" or "ourl" keys default to empty strings, so each picture has both
				// fields set.
				m.setUrl(object.has("url") ? PetUtils.FilterNullString(object.getString("url"), "") : "");
				m.setOurl(object.has("ourl") ? PetUtils.FilterNullString(object.getString("ourl"), "") : "");
				imgs.add(m);
			}
			Intent intentPhotosDetail = new Intent(mContext, ThumPhotoDetailActivity.class);
			// The cast holds because imgs is created as an ArrayList, which is Serializable.
			intentPhotosDetail.putExtra("list", (Serializable) imgs);
			intentPhotosDetail.putExtra("position", 1);
			mContext.startActivity(intentPhotosDetail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
