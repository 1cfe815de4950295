/*
 * Static helpers for the plaza feed that share no state. They build the praise line from a list of
 * praising users and pass it, with per-name data, to StringUtils.dealPraiseTxt for linked display.
 * They also shorten long nicknames, save a message as a favourite through VEChatManager, and join
 * image paths with semicolons.
 */
package com.zenbeza.social.main.plaza.Util;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.util.StringUtils;
import com.zenbeza.social.main.chat.util.TimeUtil;
import com.zenbeza.social.net.pojo.SquarePraiseResponse;
import com.zenbeza.social.snsapi.VEChatManager;

import it.sauronsoftware.base64.Base64;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageUtils {
	
	/**
	 * 将点赞文本信息增加点击跳转链接，并显示在textview上
	 * 
	 * @param textview
	 * @param response
	 * @param context
	 */
	public static void getPraiseString(TextView textview,
			List<SquarePraiseResponse> response, Context context) {

		try {
			// A null or empty list shows the no_praise text instead.
			if (response != null && response.size() != 0) {

				
				StringBuffer buffer = new StringBuffer();


				List<String[]> nickIcons = new ArrayList<String[]>();
				// At most the first ten users are named. For example, with twelve users the text
				// is ten comma-separated names followed by think_praises; with three users it is
				// "A,B,C" followed by think_praise.
				if (response.size() > 10) {
					for (int i = 0; i < 10; i++) {

						// The display name comes from PetUtils.FilterNullString applied to the
						// nick, with the uid and then the no_nick resource passed as fallbacks.
						String nick = PetUtils.FilterNullString(response.get(i)
								.getNick(), PetUtils.FilterNullString(response.get(i)
										.getUid(),context.getResources().getString(R.string.no_nick)));

						if (i != 9) {
							buffer.append(getNickSubString(nick));
							buffer.append(",");
					
						} else {
							buffer.append(getNickSubString(nick));
							buffer.append(context.getResources().getString(
									R.string.think_praises));
				
						}
						
						// Each entry holds the shortened nick, icon and uid in that order, so
						// dealPraiseTxt gets one entry per name, in the order the names appear in
						// the text.
						nickIcons.add(new String[] {
								getNickSubString(nick),
								response.get(i).getIcon(),
								response.get(i).getUid() });
					

					}

				} else {

					for (int i = 0; i < response.size(); i++) {

						String nick = PetUtils.FilterNullString(response.get(i)
								.getNick(), PetUtils.FilterNullString(response.get(i)
										.getUid(),context.getResources().getString(R.string.no_nick)));

						if (i != response.size() - 1) {
							buffer.append(getNickSubString(nick));
							buffer.append(",");
				
						} else {
							buffer.append(getNickSubString(nick));
							buffer.append(context.getResources().getString(
									R.string.think_praise));

						}
						
						nickIcons.add(new String[] {
								getNickSubString(nick),
								response.get(i).getIcon(),
								response.get(i).getUid() });


					}
				}

				StringUtils.dealPraiseTxt(textview, buffer.toString(), context, nickIcons);

			
					

			} else {
				textview.setText(context.getResources().getString(
						R.string.no_praise));
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			textview.setText(context.getResources()
					.getString(R.string.no_praise));
		}
	}


	/**
	 * 截取过长的nick，超过10个字符时只保留前6个并加上省略号
	 * 
	 * @param nick
	 * @return
	 */
	public static String getNickSubString(String nick) {

		// Names longer than ten characters keep their first six characters plus "...", so a
		// 12-character name becomes 9 characters. Names of ten or fewer characters are returned
		// unchanged. A null nick throws here.
		if (nick.length() > 10) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(nick.substring(0, 6));
			buffer.append("...");
			nick = buffer.toString();
		}

		return nick;
	}
	
	/***
	 * 收藏说说
	 */
	public static void collectMsg(String from,String msg,String icon,String nick, String uid,int msgType )
	{
		Date date=new Date();
		// The ct timestamp uses the device's default time zone.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
		Gson gson=new Gson();
		
		Map<String, String> msgContent =new HashMap<String, String>();
		// The payload is a JSON map with action_type fixed to "0", and it is Base64-encoded before
		// being passed to addFavorite.
		msgContent.put("action_type","0");
		msgContent.put("ct", sdf.format(date));
		msgContent.put("from", from);
		msgContent.put("msg", msg);
		msgContent.put("icon", icon);
		msgContent.put("nick", nick);
		
		
		// uid must be a decimal integer; otherwise Integer.parseInt throws NumberFormatException,
		// which is not caught here.
		VEChatManager.getInstance().addFavorite(Integer.parseInt(uid),
				msgType, Base64.encode(gson.toJson(msgContent)),
				TimeUtil.getDate("yyyy-MM-dd HH:mm:ss"));
	}
	

	/***
	 * 组装图片地址
	 * @param imageBeforeUpdate
	 * @param ADD_IMGAGE
	 * @return
	 */
	public static String getImageListUrl(List<String> imageBeforeUpdate,
			String ADD_IMGAGE) {
		StringBuffer buffer = new StringBuffer();
		String urlstr;
		// A null or empty list gives an empty string.
		if (imageBeforeUpdate != null && imageBeforeUpdate.size() > 0) {
			// When the last entry equals ADD_IMGAGE it is left out. For example, [a, b,
			// ADD_IMGAGE] and [a, b] both give "a;b", and [ADD_IMGAGE] alone gives "".
			if (imageBeforeUpdate.get(imageBeforeUpdate.size() - 1).equals(
					ADD_IMGAGE)) {
				for (int i = 0; i < imageBeforeUpdate.size() - 1; i++) {
					// No separator follows the last kept entry, so the result never ends with ';'.
					if (i == imageBeforeUpdate.size() - 2) {
						buffer.append(imageBeforeUpdate.get(i));
					} else {
						buffer.append(imageBeforeUpdate.get(i));
						buffer.append(";");
					}

				}
				urlstr = buffer.toString();
			} else {
				for (int i = 0; i < imageBeforeUpdate.size(); i++) {
					if (i == imageBeforeUpdate.size() - 1) {
						buffer.append(imageBeforeUpdate.get(i));
					} else {
						buffer.append(imageBeforeUpdate.get(i));
						buffer.append(";");
					}

				}
				urlstr = buffer.toString();
			}

		} else {
			urlstr = "";
		}
		return urlstr;
	}
}
