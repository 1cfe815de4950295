/*
 * Shows a share board over an activity and, when the user picks a target, fills a matching
 * share-content object on one shared social-service controller. The image can first be uploaded to
 * get a share page URL. getInstance builds one ShareUtil on first use, and initShareSDK configures
 * its controller with the activity given on that call. share pairs a new CustomShareBoard with a
 * ShareListener; the board calls onStart with the chosen position, and when an upload is needed
 * uploadImage sends the file and then calls performShare on that board from its Volley callbacks.
 * onComplete deletes the shared file and drops the listener's references.
 */
package com.zenbeza.social.sport.util;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.facebook.controller.UMFacebookHandler;
import com.umeng.socialize.facebook.media.FaceBookShareContent;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SimpleShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TwitterShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.zenbeza.social.R;
import com.zenbeza.social.main.plaza.Activity.ReleaseMessageActivity;
import com.zenbeza.social.net.MultipartRequest;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.sport.view.CustomShareBoard;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtil {
	
	/**
	 * Created on the first getInstance call and then kept for the process, so every later caller
	 * shares one controller.
	 */
	private static ShareUtil shareUtil = null;
	private UMSocialService umSocialService;
	/**
	 * Tag put on every upload request, so the queue can find or cancel them together by this
	 * value.
	 */
	private static final Object TAG = "share";

	private ShareUtil(Activity activity) {
		this.umSocialService = initShareSDK(activity);
	}

	/**
	 * Only the first caller's activity is used; once the instance exists the argument is ignored.
	 */
	public static ShareUtil getInstance(Activity activity) {
		if (null == shareUtil) {
			shareUtil = new ShareUtil(activity);
		}
		return shareUtil;
	}

	/**
	 * Builds the controller under a fixed descriptor, removes TENCENT from its platforms, and
	 * registers the Weixin, QQ, QZone, Sina, Facebook and Twitter handlers before returning it.
	 */
	private UMSocialService initShareSDK(Activity activity) {
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		// 微信
		UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();
		// A second Weixin handler with the same credentials; setToCircle makes this one the circle
		// target, while the first stays the chat target.
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// QQ
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		// 新浪
		mController.getConfig().setSsoHandler(new SinaSsoHandler(activity));
		// Facebook
		UMFacebookHandler mFacebookHandler = new UMFacebookHandler(activity);
		mFacebookHandler.addToSocialSDK();
		mController.getConfig().supportAppPlatform(activity, SHARE_MEDIA.TWITTER, "这里你构造mController填写的字符串参数", true);

		// Turns off the SDK's own toasts, so any feedback to the user has to come from this app's
		// code.
		mController.getConfig().closeToast();
		return mController;
	}

	public UMSocialService getUmSocialService() {
		return umSocialService;
	}

	/**
	 * setAutoNext receives the negation of needUpload; when an upload is needed, the share is
	 * resumed later by uploadImage calling performShare on this board. The board is shown at the
	 * bottom of the activity's decor view and returned to the caller.
	 */
	public CustomShareBoard share(Activity activity, String shareFile, String shareText, boolean needUpload) {
		CustomShareBoard mCustomShareBoard = new CustomShareBoard(activity);
		mCustomShareBoard.setXiaoCListener(new ShareListener(umSocialService, activity, shareFile, shareText, mCustomShareBoard,needUpload));
		mCustomShareBoard.setAutoNext(!needUpload);
		mCustomShareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		return mCustomShareBoard;
	}

	public CustomShareBoard share(Activity activity, String shareFile, String shareText) {
		return share(activity, shareFile, shareText,false);
	}

	/**
	 * A null text means onStart sets no share content text, only the title and image.
	 */
	public CustomShareBoard shareImage(Activity activity, String shareFile) {
		return share(activity, shareFile, null,false);
	}

	/**
	 * A null file means onStart attaches no image, and onClick only shows a toast.
	 */
	public CustomShareBoard shareText(Activity activity, String shareText) {
		return share(activity, null, shareText,false);
	}

	/**
	 * Holds one share's inputs and turns the board's callbacks into a platform-specific content
	 * object set on the controller.
	 */
	public static class ShareListener implements CustomShareBoard.XiaoCListener {

		UMSocialService controller;
		String shareStr;
		String filePath;
		Activity activity;
		CustomShareBoard customShareBoard;
		boolean needUpload;

		public ShareListener(UMSocialService controller, Activity activity, String shareFile, String shareText,
				CustomShareBoard customShareBoard, boolean needUpload) {
			this.controller = controller;
			this.shareStr = shareText;
			this.filePath = shareFile;
			this.activity = activity;
			this.customShareBoard = customShareBoard;
			this.needUpload = needUpload;
		}

		@Override
		public void onStart(int position) {
			// Stays null for position 0 and for any position outside 1 to 7, where nothing is set
			// on the controller.
			SimpleShareContent content = null;

			// Positions 1 to 7 map to Weixin chat, Weixin circle, QQ, QZone, Sina, Facebook and
			// Twitter; each case sets the text only when non-null, always sets the app-name title,
			// attaches the file only when a path exists, and hands the object to the controller.
			switch (position) {
			case 1: {
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				if (null != shareStr) {
					weixinContent.setShareContent(shareStr);
				}
				weixinContent.setTitle(activity.getString(R.string.xiaoc_android));

				if (null != filePath) {
					weixinContent.setShareMedia(new UMImage(this.activity, filePath));
				}

				controller.setShareMedia(weixinContent);

				content = weixinContent;
				break;
			}

			case 2: {
				CircleShareContent circleMedia = new CircleShareContent();
				if (null != shareStr) {
					circleMedia.setShareContent(shareStr);
				}
				circleMedia.setTitle(activity.getString(R.string.xiaoc_android));
				if (null != filePath) {
					circleMedia.setShareMedia(new UMImage(this.activity, filePath));
				}
				controller.setShareMedia(circleMedia);
				content = circleMedia;
				break;
			}
			case 3: {
				QQShareContent qqShareContent = new QQShareContent();
				if (null != shareStr) {
					qqShareContent.setShareContent(shareStr);
				}
				qqShareContent.setTitle(activity.getString(R.string.xiaoc_android));
				if (null != filePath) {
					qqShareContent.setShareMedia(new UMImage(this.activity, filePath));
				}
				controller.setShareMedia(qqShareContent);
				content = qqShareContent;
				break;
			}

			case 4: {
				QZoneShareContent qzone = new QZoneShareContent();
				if (null != shareStr) {
					qzone.setShareContent(shareStr);
				}

				qzone.setTitle(activity.getString(R.string.xiaoc_android));

				if (null != filePath) {
					qzone.setShareMedia(new UMImage(this.activity, filePath));
				}
				controller.setShareMedia(qzone);
				content = qzone;
				break;
			}
			case 5: {
				SinaShareContent sinaShareContent = new SinaShareContent();
				if (null != shareStr) {
					sinaShareContent.setShareContent(shareStr);
				}
				sinaShareContent.setTitle(activity.getString(R.string.xiaoc_android));
				if (null != filePath) {
					sinaShareContent.setShareMedia(new UMImage(this.activity, filePath));

				}
				controller.setShareMedia(sinaShareContent);
				content = sinaShareContent;
				break;
			}
			case 6: {
				FaceBookShareContent faceBookShareContent = new FaceBookShareContent();
				if (null != shareStr) {
					faceBookShareContent.setShareContent(shareStr);
				}

				faceBookShareContent.setTitle(activity.getString(R.string.xiaoc_android));

				// Facebook and Twitter contents take the image through setShareImage rather than
				// setShareMedia.
				if (null != filePath) {
					faceBookShareContent.setShareImage(new UMImage(this.activity, filePath));

				}
				controller.setShareMedia(faceBookShareContent);
				content = faceBookShareContent;
				break;
			}
			case 7: {
				TwitterShareContent twitterShareContent = new TwitterShareContent();
				if (null != shareStr) {
					twitterShareContent.setShareContent(shareStr);
				}

				twitterShareContent.setTitle(activity.getString(R.string.xiaoc_android));

				if (null != filePath) {
					twitterShareContent.setShareImage(new UMImage(this.activity, filePath));

				}

				controller.setShareMedia(twitterShareContent);
				content = twitterShareContent;
				break;
			}

			default:
				break;

			}
			// Position 0 never uploads, even with needUpload set; for other positions the file at
			// filePath and the URL-encoded text are sent, and the board's share continues from
			// uploadImage's callbacks.
			if (position != 0 && needUpload) {
				uploadImage(position,content, new File(filePath), URLEncoder.encode(shareStr), activity, customShareBoard);
			}
		}

		@Override
		public void onComplete() {
			// The file is deleted after the share, so the path passed to share is treated as a
			// file this share owns.
			if (null != filePath) {
				new File(filePath).delete();
			}
			this.activity = null;
			this.controller = null;
		}

		@Override
		public void onClick() {
			if (null == filePath) {
				ToastUtil.showTextToast(this.activity, activity.getString(R.string.image_no_prepare));
			} else {
				Intent mIntent = new Intent(this.activity, ReleaseMessageActivity.class);
				mIntent.putExtra("isShare", true);
				mIntent.putExtra("shareImagePath", filePath);
				mIntent.putExtra("shareEditTextString", shareStr);
				this.activity.startActivity(mIntent);
			}
		}

	}

	/**
	 * Uploads the file. When the reply parses, the target URL is built from shareID and the share
	 * resumes. An empty reply leaves the board waiting. Unparsable JSON or a network error is
	 * logged and the share still proceeds with no target URL. A parsed reply without shareID
	 * still shares, but with no target URL.
	 */
	public static void uploadImage(final int position,final Object shareContent,File file, String msg, final Activity activity,
			final CustomShareBoard customShareBoard) {
		// Fills Constant.UPLOAD_IMAGE_URL with the current suid and the message, which the caller
		// has already URL-encoded.
		String url = String.format(Constant.UPLOAD_IMAGE_URL, HwApiUtil.suid, msg);
		Lug.e("zheng", url);
		// Arguments go in this order: error listener, success listener, the form field name
		// "file", the file, and an empty map of extra parameters.
		MultipartRequest request = new MultipartRequest(url, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (null != error) {
					Lug.e("zheng", error.getMessage());
				}
				customShareBoard.performShare(position);
			}
		}, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				try {
					Lug.e("zheng", "onResponse:"+response);
					if (null == response || response.isEmpty()) {
						return;
					}
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("shareID")){
						int id = jsonObject.getInt("shareID");
						// Example: shareID 42 gives String.format(SHARE_PAGE_URL, 42), so that
						// format needs one integer placeholder.
						String targeUrl = String.format(Constant.SHARE_PAGE_URL, id);
						// Position 6 is the Facebook case in onStart, so its content is cast to
						// FaceBookShareContent; every other position's content is cast to
						// BaseShareContent.
						if(position == 6){
							((FaceBookShareContent) shareContent).setTargetUrl(targeUrl);
						}else{
							((BaseShareContent) shareContent).setTargetUrl(targeUrl);
						}
					}
					customShareBoard.performShare(position);
				} catch (JSONException e) {
					e.printStackTrace();
					customShareBoard.performShare(position);
				}

				// Reached after both the parsed path and the JSONException path, but not after the
				// early return on an empty reply.
				Lug.e("zheng", response);
			}
		}, "file", file, new HashMap<String, String>());
		// Caching is off so each upload goes to the server; the retry policy sets a 10000 ms
		// timeout with Volley's default retry count and backoff multiplier.
		request.setShouldCache(false);
		request.setTag(TAG);
		request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The request joins the app-wide queue and this method returns at once; performShare runs
		// later from whichever callback Volley delivers.
		SingleRequestManager.getInstance(activity).addToRequestQueue(request);
	}
}
