/*
 * Finds the first web link and the first 11-digit number in chat text and records each as a string
 * array of start offset, end offset and matched text. The dealTxt, dealSysTxt and dealPraiseTxt
 * methods turn those arrays, or the nick offsets built by processPraiseStringUrl, into
 * CustomURLSpan click spans plus a colour span, then set the text and a CustomLinkMovementMethod
 * on the view. dealChatSysTxt swaps the link for a fixed resource string without styling. The file
 * also builds the chat background image address and holds age and height conversions.
 */
package com.zenbeza.social.main.chat.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.plaza.View.CollapsibleTextView;
import com.zenbeza.social.util.CustomLinkMovementMethod;
import com.zenbeza.social.util.CustomURLSpan;
import com.zenbeza.social.util.Lug;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	// ==========================================================================
	// Private Fields
	// ==========================================================================
	private static String TAG = StringUtils.class.getSimpleName();

	// ==========================================================================
	// Static Methods
	// ==========================================================================

	public static String[] processChatStringUrl(String testString) {
		int firsthttp = testString.indexOf("http://");
		int firsthttps = testString.indexOf("https://");
		if (firsthttp == -1 || (firsthttps != -1 && firsthttps < firsthttp)) {
			firsthttp = firsthttps;
		}
		String[] ss = null;
		if (firsthttp != -1) {
			// The end offset is the found start plus the length of the text that getUrlString
			// matches, so both offsets are reported as decimal strings along with the link itself.
			String htttpString = getUrlString(testString);
			if (!htttpString.equals("")) {
				int endpositon = firsthttp + htttpString.length();
				ss = new String[] { "" + firsthttp, "" + endpositon,
						htttpString };
			}
		}
		return ss;
	}

	/**
	 * Lays the nicks end to end with a gap of one character between them, matching a string that
	 * joins them with a single separator. For example, "Ann" and "Bo" give [0, 3, "Ann"] and [4,
	 * 6, "Bo"]. A null or empty list returns null rather than an empty list.
	 */
	public static List<String[]> processPraiseStringUrl(List<String[]> nicks) {
		List<String[]> list = null;
		if (nicks == null || nicks.size() < 1) {
		} else {
			list = new ArrayList<String[]>();
			for (int i = 0; i < nicks.size(); i++) {
				if (i == 0) {
					String[] strings = new String[] { "0",
							"" + (nicks.get(i)[0].length() + 0),
							nicks.get(i)[0] };
					list.add(strings);
				} else {
					String[] stringd = new String[3];
					// Each start is the previous end plus one, read back from the entry just
					// added, so the order of the input list fixes every offset.
					stringd[0] = "" + (Integer.parseInt(list.get(i - 1)[1]) + 1);
					stringd[1] = ""
							+ (Integer.parseInt(stringd[0])
									+ nicks.get(i)[0].length());
					stringd[2] = nicks.get(i)[0];
					list.add(stringd);
				}

			}
		}
		return list;

	}

	/**
	 * True for characters in the listed CJK ideograph blocks and also for CJK punctuation, general
	 * punctuation and half- or full-width forms.
	 */
	private static boolean isChinese(char c) {

		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
			return true;
		}

		return false;
	}

	/**
	 * Uses matches(), so the whole string must be one link; surrounding words make it false.
	 */
	public static boolean IsUrl(String string) {
		String regex = "http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?";
		return match(regex, string);
	}

	/**
	 * Compiles the pattern again on every call.
	 */
	private static boolean match(String regex, String string) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(string);
		return matcher.matches();
	}

	private static String getUrlString(String content) {
		String s = "";
		try {
			// The text is re-encoded through GBK bytes with the platform default charset before
			// matching; a missing GBK charset returns the empty string.
			content = new String(content.getBytes("gbk"));
		} catch (UnsupportedEncodingException e) {
			return s;
		}
		// Unlike IsUrl, this pattern also allows "#" and "+" in the path, and find() takes only
		// the first link anywhere in the text.
		String regex = "http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=#+]*)?";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Matcher m = p.matcher(content);

		s = "";
		if (m.find()) {
			s = m.group();

		}
		return s;

	}

	/**
	 * 匹配电话号码
	 * 
	 * @param content
	 * @return
	 */
	public static String[] processChatStringPhone(String content) {
		// Any run of 11 digits counts; in a longer run the first 11 digits are taken.
		String regex = "\\d{11}";
		Lug.i(TAG, "content---->" + content);
		Pattern p = Pattern.compile(regex,
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Matcher m = p.matcher(content);
		String[] ss = null;
		if (m.find()) {
			String result = m.group();
			Lug.i(TAG, "phone result-->" + result);
			// indexOf locates the first occurrence of the matched digits, which is where find()
			// matched, so the offsets mark that span.
			int start = content.indexOf(result);
			ss = new String[] { "" + start, (result.length() + start) + "",
					result };
		}
		return ss;

	}

	/**
	 * 处理字符串,含有链接或者电话号码的字符串增加事件
	 * 
	 * @param tv
	 *            显示TextView
	 * @param string
	 *            数据
	 * @param context
	 *            context
	 * @param nickIcon
	 *            封装的nick和icon的数组，下标0-nick,下班1-icon
	 */
	public static void dealTxt(TextView tv, String string, Context context,
			String[] nickIcon) {
		// Only the first link and the first phone number get spans; when a link is found, nickIcon
		// must hold at least three entries, because indexes 0 to 2 are passed to the link span.
		if (string != null) {
			SpannableString sp = new SpannableString(string);
			String[] url = processChatStringUrl(string);
			if (url != null) {
				// SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the end of the range join the
				// span.
				sp.setSpan(
						new CustomURLSpan("url", context, new String[] { url[2],
								nickIcon[0], nickIcon[1], nickIcon[2] }), Integer
								.parseInt(url[0]), Integer.parseInt(url[1]),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				sp.setSpan(
						new ForegroundColorSpan(context.getResources()
								.getColor(
										R.color.appointment_item_result_title_text_color)),
						Integer.parseInt(url[0]), Integer.parseInt(url[1]),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			String[] phone = processChatStringPhone(string);
			if (phone != null) {
				sp.setSpan(
						new CustomURLSpan("phone", context, phone[2]),
						Integer.parseInt(phone[0]), Integer.parseInt(phone[1]),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				sp.setSpan(
						new ForegroundColorSpan(context.getResources()
								.getColor(
										R.color.appointment_item_result_title_text_color)),
						Integer.parseInt(phone[0]), Integer.parseInt(phone[1]),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			tv.setText(sp);
			tv.setMovementMethod(new CustomLinkMovementMethod());
		}
	}

	/**
	 * 处理字符串,含有链接或者电话号码的字符串增加事件
	 * 
	 * @param tv
	 *            显示TextView
	 * @param string
	 *            数据
	 * @param context
	 *            context
	 * @param nickIcon
	 *            封装的nick和icon的数组，下标0-nick,下班1-icon
	 */
	public static void dealTxt(CollapsibleTextView tv, String string,
			Context context, String[] nickIcon) {
		// Same spans as the TextView version; the text goes to the inner description view, and
		// changeState is called after the text is set.
		if (string != null) {
			SpannableString sp = new SpannableString(string);
			String[] url = processChatStringUrl(string);
			if (url != null) {
				sp.setSpan(
						new CustomURLSpan("url", context, new String[] { url[2],
								nickIcon[0], nickIcon[1], nickIcon[2] }), Integer
								.parseInt(url[0]), Integer.parseInt(url[1]),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				sp.setSpan(
						new ForegroundColorSpan(context.getResources()
								.getColor(
										R.color.appointment_item_result_title_text_color)),
						Integer.parseInt(url[0]), Integer.parseInt(url[1]),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			String[] phone = processChatStringPhone(string);
			if (phone != null) {
				sp.setSpan(
						new CustomURLSpan("phone", context, phone[2]),
						Integer.parseInt(phone[0]), Integer.parseInt(phone[1]),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				sp.setSpan(
						new ForegroundColorSpan(context.getResources()
								.getColor(
										R.color.appointment_item_result_title_text_color)),
						Integer.parseInt(phone[0]), Integer.parseInt(phone[1]),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			tv.getDesc().setText(sp, TextView.BufferType.NORMAL);
			tv.changeState();
			tv.getDesc().setMovementMethod(new CustomLinkMovementMethod());
		}
	}

	/**
	 * 处理赞的名称
	 * 
	 * @param tv
	 *            显示TextView
	 * @param string
	 *            数据
	 * @param context
	 *            context
	 * @param List
	 *            <String[]> nickIcon 内容数组,下标0-nick,下班1-icon
	 */
	public static void dealPraiseTxt(TextView tv, String string,
			Context context, List<String[]> nickIcon) {
		// With no nicks the view is left as it was, not even the plain text is set.
		if (nickIcon == null || nickIcon.size() < 1) {
		} else {
			SpannableString sp = new SpannableString(string);
			List<String[]> listStirng = processPraiseStringUrl(nickIcon);
			// Entry i of the offset list pairs with entry i of nickIcon, whose indexes 2 and 1 go
			// to the click span.
			for (int i = 0; i < listStirng.size(); i++) {
				String[] url = listStirng.get(i);
				if (url != null) {
					sp.setSpan(
							new CustomURLSpan("nick", context, new String[] {
									nickIcon.get(i)[2], nickIcon.get(i)[1] }),
							Integer.parseInt(url[0]),
							Integer.parseInt(url[1]),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					sp.setSpan(
							new ForegroundColorSpan(context.getResources()
									.getColor(
											R.color.appointment_item_result_title_text_color)),
							Integer.parseInt(url[0]),
							Integer.parseInt(url[1]),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
			tv.setText(sp);
			tv.setMovementMethod(new CustomLinkMovementMethod());
		}
	}

	/**
	 * 处理聊天系统消息
	 * 
	 * @param string
	 *            数据
	 * @param context
	 *            context
	 */

	public static String dealChatSysTxt(String string, Context context) {
		if (string == null) {
			string = "";
		} else {
			String[] url = processChatStringUrl(string);
			if (url != null) {
				string = string.substring(0,
						Integer.valueOf(url[0]).intValue())
						+ context.getResources().getString(
								R.string.chat_sys_msg)
						+ string.substring(Integer.valueOf(url[1]).intValue(),
								string.length());
			}
		}
		return string;
	}

	/**
	 * 处理系统消息
	 * 
	 * @param tv
	 *            显示TextView
	 * @param string
	 *            数据
	 * @param context
	 *            context
	 */
	public static void dealSysTxt(TextView tv, String string, Context context,
			String[] nickIcon) {
		if (string != null) {
			String[] url = processChatStringUrl(string);
			String repString = context.getResources().getString(
					R.string.chat_sys_msg);
			String s;
			if (url != null) {
				// replace swaps every occurrence of the link text, not only the first.
				s = string.replace(
						string.substring(Integer.valueOf(url[0]).intValue(),
								Integer.valueOf(url[1]).intValue()), repString);
			} else {
				s = string;
			}
			SpannableString sp = new SpannableString(s);
			if (url != null) {
				// The span starts where the link began and covers the length of the replacement
				// text, because the link text is gone from s.
				sp.setSpan(
						new CustomURLSpan("url", context, new String[] { url[2],
								nickIcon[0], nickIcon[1], nickIcon[2] }), Integer
								.parseInt(url[0]), Integer.parseInt(url[0])
								+ repString.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				sp.setSpan(
						new ForegroundColorSpan(context.getResources()
								.getColor(
										R.color.appointment_item_result_title_text_color)),
						Integer.parseInt(url[0]), Integer.parseInt(url[0])
								+ repString.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			// Searched in the rewritten text, so the phone offsets fit the shown string.
			String[] phone = processChatStringPhone(s);
			if (phone != null) {
				sp.setSpan(
						new CustomURLSpan("phone", context, phone[2]),
						Integer.parseInt(phone[0]), Integer.parseInt(phone[1]),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				sp.setSpan(
						new ForegroundColorSpan(context.getResources()
								.getColor(
										R.color.appointment_item_result_title_text_color)),
						Integer.parseInt(phone[0]), Integer.parseInt(phone[1]),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			tv.setText(sp);
			tv.setMovementMethod(new CustomLinkMovementMethod());
		}
	}

	/**
	 * 高亮搜索内容
	 * 
	 * @param tv
	 *            控件
	 * @param string
	 *            完整的原始字符串文字
	 * @param keyWord
	 *            搜索关键字
	 */
	public static void dealSearchTxt(Context context, TextView tv,
			String string, String keyWord) {
		if (string != null) {
			SpannableString sp = new SpannableString(string);
			// Case-sensitive, and only the first occurrence is coloured.
			if (string.contains(keyWord)) {
				int start = string.indexOf(keyWord);
				int end = start + keyWord.length();
				sp.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(
								R.color.tab_textcolor_h)), start, end,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			tv.setText(sp);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * 获取聊天背景图片地址
	 * 
	 * @param node_name
	 *            node_name
	 * @param uid
	 *            uid
	 * @return
	 */
	public static String getChatPhotoBackGroud(String node_name, String uid) {
		// node_name and uid are appended as given, with no encoding.
		String imageUrl = ZenbezaSocialApplication.getInstance()
				.getWebApiBaseUrl()
				+ "sns/bk_image?action=get&node_name="
				+ node_name
				+ "&uid="
				+ uid;
		Lug.i(TAG, "imageUrl---------------->" + imageUrl);

		return imageUrl;
	}

	/**
	 * @功能:根据用户生日计算年龄
	 */
	public static int getAgeByBirthday(Date birthday) {
		Calendar cal = Calendar.getInstance();

		if (cal.before(birthday)) {
			throw new IllegalArgumentException(
					"The birthDay is before Now.It's unbelievable!");
		}

		// Month is 1-based. Age is the difference in years, minus one if this year's birthday is
		// still ahead; for example, now March 10 and a birthday on March 15 thirty years earlier
		// gives 30 - 1 = 29.
		int yearNow = cal.get(Calendar.YEAR); // 当前年份
		int monthNow = cal.get(Calendar.MONTH) + 1; // 当前月份
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); // 当前日期
		cal.setTime(birthday);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
		int age = yearNow - yearBirth; // 计算整岁数
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth)
					age--;// 当前日期在生日之前，年龄减一
			} else {
				age--;// 当前月份在生日之前，年龄减一
			}
		}
		return age;
	}

	// 英寸转换成厘米
	public static int ftInToCm(int[] ftIn) {
		int ft = ftIn[0];
		int in = ftIn[1];
		// Total inches times 2.54, truncated: [5, 10] gives 70 × 2.54 = 177.8, so 177.
		int result = (int) ((ft * 12 + in) * 2.54);
		return result;
	}

	// 厘米转换为英寸
	public static int[] cmToFtIn(int cm) {
		int[] ftIn = new int[2];

		// For 178 cm, d = 70.08 inches; 70.08 / 12 = 5.84, so feet = 5 and inches = 0.84 × 12 =
		// 10.08, truncated to 10.
		double d = cm / 2.54;
		ftIn[0] = (int) (d / 12);
		ftIn[1] = (int) ((d / 12 - ftIn[0]) * 12);
		return ftIn;
	}


}
