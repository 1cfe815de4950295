/*
 * Lists the numeric result codes the server returns and turns the ones that have a message into a
 * toast. showErrorRemind looks the code up in a switch and shows the matching string resource
 * through ToastUtil. Codes without a case, such as NO_ERROR, TOKEN_SESSION_ERROR and
 * CODE_NO_DATA_ERROR, show nothing.
 */
package com.zenbeza.social.net;

import android.content.Context;

import com.zenbeza.social.R;
import com.zenbeza.social.util.ToastUtil;

/**
 * 网络通讯错误处理常量
 * 
 */
public class NetErrorCode {

	/**
	 * Generic failure code, shown with error_string8.
	 */
	public static final int ONE_ERROR = 1;
	/**
	 * Success; showErrorRemind stays silent for it.
	 */
	public static final int NO_ERROR = 0;
	/**
	 * token超时的错误
	 */
	public static final int TOKEN_SESSION_ERROR = 1001;
	/**
	 * 登陆的用户错误
	 */
	public static final int ACCOUNT_EXIT_ERROR = 1002;
	/**
	 * 字段错误
	 */
	public static final int PARAMS_ERROR = 1003;
	/**
	 * 密码错误
	 */
	public static final int PWD_WRONG_ERROR = 1004;
	/**
	 * 登陆账户不存在
	 */
	public static final int ACCOUNT_NOT_EXIT_ERROR = 1005;
	/**
	 * 原密码错误
	 */
	public static final int OLD_PWD_WRONG_EOORO = 1006;

	/**
	 * 未登陆
	 */
	public static final int NOT_LOGIN_ERROR = 1008;

	/**
	 * 没找到相关邀请码内容
	 */
	public static final int CODE_NO_EXIST_ERROR = 1012;

	/*
	 * 验证码错误
	 */
	public static final int VERIFICATION_CODE_ERREOR = 1011;

	/*
	 * 没有邀请码
	 */
	public static final int CODE_NO_DATA_ERROR = 1010;

	/*
	 * 关注动态内容为空
	 */
	public static final int DYANIC_NO_ERROR = 1020;

	/**
	 * 已经是好友
	 */
	public static final int IS_FRIEND = 1021;
	
	/**
	 * 非法字符
	 */
	public static final int ILLEGAL_CHARACTER = 2000;
	
	/**
	 * The Context supplies both the resources for the text and the toast's host; it must not be
	 * null, since getResources is called on it for every matched code.
	 */
	public static void showErrorRemind(Context mContext, int errorcode) {

		switch (errorcode) {

		case ONE_ERROR:
			ToastUtil.showTextToast(mContext,mContext.getResources().getString(R.string.error_string8));
			break;
		case ACCOUNT_EXIT_ERROR:
			ToastUtil.showTextToast(mContext,mContext.getResources().getString(R.string.error_string1));
			break;

		case PARAMS_ERROR:
			ToastUtil.showTextToast(mContext,mContext.getResources().getString(R.string.error_string2));
			break;

		case PWD_WRONG_ERROR:
			ToastUtil.showTextToast(mContext,mContext.getResources().getString(R.string.error_string3));
			break;

		case ACCOUNT_NOT_EXIT_ERROR:
			ToastUtil.showTextToast(mContext,mContext.getResources().getString(R.string.error_string4));
			break;

		case OLD_PWD_WRONG_EOORO:
			ToastUtil.showTextToast(mContext,mContext.getResources().getString(R.string.error_string5));
			break;
		case NOT_LOGIN_ERROR:
			ToastUtil.showTextToast(mContext,mContext.getResources().getString(R.string.error_string6));
			break;

		case VERIFICATION_CODE_ERREOR:
			// 验证码验证失败
			ToastUtil.showTextToast(mContext,mContext.getResources().getString(R.string.error_string7));
			break;
		// Shares error_string7 with VERIFICATION_CODE_ERREOR, so both codes show the same text.
		case CODE_NO_EXIST_ERROR:
			// 邀请码不存在
			ToastUtil.showTextToast(mContext,mContext.getResources().getString(R.string.error_string7));
			break;
		case DYANIC_NO_ERROR:

			ToastUtil.showTextToast(mContext,mContext.getResources().getString(R.string.error_string9));

			break;

		case IS_FRIEND:

			ToastUtil.showTextToast(mContext,mContext.getResources().getString(R.string.error_string10));

			break;
		case ILLEGAL_CHARACTER:
			ToastUtil.showTextToast(mContext, mContext.getResources().getString(R.string.error_string11));
			break;
		// Any other value, including 0, 1001, 1010 and unlisted codes, returns without a toast.
		default:
			break;
		}
	}

}
