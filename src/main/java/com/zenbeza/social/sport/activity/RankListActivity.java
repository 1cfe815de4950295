package com.zenbeza.social.sport.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.facebook.media.FaceBookShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TwitterShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.plaza.Activity.ReleaseMessageActivity;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.bean.ExecRankBean;
import com.zenbeza.social.sport.bean.HealthInfo;
import com.zenbeza.social.sport.bean.SportData;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.Constant;
import com.zenbeza.social.sport.util.DbUtil;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.sport.util.ShareUtil;
import com.zenbeza.social.sport.util.StepDataConverterUtil;
import com.zenbeza.social.sport.util.Util;
import com.zenbeza.social.sport.view.CustomShareBoard;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;

import java.io.File;
import java.util.List;

public class RankListActivity extends BaseActivity {

	private String TAG = RankListActivity.class.getSimpleName();
	private TextView mTitleText;
	private ImageView mIvMenu;
	/**
	 * Built in initView from Constant.RANK_URL and HwApiUtil.suid, then reused when the error view
	 * is tapped to retry.
	 */
	private String loadUrl = "";
	private WebView mWebView;
	private LinearLayout lin_error;
	private ProgressBar progressBar;
	private CustomShareBoard mCustomShareBoard;
	/**
	 * Set by onReceivedError and cleared by the next onPageFinished, so a failed load keeps the
	 * error view up and skips getData, while the following load behaves normally again.
	 */
	private boolean isError = false;
	private ViewGroup contentView;
	private BlueToothUtil mBlueToothUtil;

	private DeviceBean defaultDevice;
	/**
	 * Latest day summary parsed in getData; stays null until then, in which case the receiver and
	 * share listener substitute an empty HealthInfo.
	 */
	private HealthInfo mHealthInfo;
	private Gson gson = new Gson();

	/**
	 * Date of the last getData request as a string, copied into ExecRankBean so the page receives
	 * the date the data was requested for.
	 */
	private String mDate;
	private DbUtil mDbUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		contentView = (ViewGroup) inflater
				.inflate(R.layout.sport_ranklist, null);

		// The inflated root is kept in contentView because the share board is anchored to it and
		// the screenshot is taken from it.
		setContentView(contentView);
		initView();
		mBlueToothUtil = BlueToothUtil.getInstance(getApplication());
		mDbUtil = DbUtil.getInstance(getApplication());
		// Read once at creation, so a default device chosen later is not seen until the activity
		// is created again.
		defaultDevice = mBlueToothUtil.getDefaultDevice();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		loadUrl = String.format(Constant.RANK_URL, HwApiUtil.suid);
		lin_error = (LinearLayout) this.findViewById(R.id.yacker_lin_error);
		mTitleText = (TextView) findViewById(R.id.title_text);
		progressBar = (ProgressBar) this.findViewById(R.id.my_progress);
		mWebView = (WebView) this.findViewById(R.id.yacker_webview);
		// Left empty until onReceivedTitle supplies the page's own title.
		mTitleText.setText("");
		mTitleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mIvMenu = (ImageView) this.findViewById(R.id.sport_right_btn);
		mIvMenu.setImageResource(R.drawable.fenxiang_icon);
		mIvMenu.setVisibility(View.VISIBLE);
		mIvMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMSocialService umSocialService = ShareUtil.getInstance(
						RankListActivity.this).getUmSocialService();

				// A fresh board is built on each tap, each with its own ShareListener and
				// therefore its own screenshot path.
				mCustomShareBoard = new CustomShareBoard(RankListActivity.this);
				mCustomShareBoard.setXiaoCListener(new ShareListener(
						umSocialService));
				mCustomShareBoard.showAtLocation(contentView, Gravity.BOTTOM, 0,
						0);
			}
		});

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
		webSettings.setAllowFileAccess(true); // 允许访问文件
		webSettings.setBuiltInZoomControls(false); // 设置显示缩放按钮
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);

		// Several settings below repeat earlier ones; the last call wins, so the WebView ends with
		// zoom supported, NARROW_COLUMNS layout and a wide viewport.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setHorizontalScrollbarOverlay(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.requestFocus();

		mWebView.loadUrl(loadUrl);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTitleText.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Lug.i(TAG, "newProgress-------------->" + newProgress);
				// Below 100 the bar tracks progress; at 100 it is reset and hidden, and
				// onPageStarted makes it visible again for the next load.
				if (newProgress < 100) {
					progressBar.setProgress(newProgress);
				} else {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
				Lug.i(TAG, "start---url-------------->" + url);

				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!isError) {
					lin_error.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
					// Each successful page load requests data for today's date from DateTimeUtil,
					// so the page gets data without asking first.
					int date = DateTimeUtil.getNowTimeInt();
					getData(date);
				} else {
					isError = false;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				isError = true;
				lin_error.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Lug.e("zheng", url);
				// Links with this prefix are answered in-app: returning true stops the WebView
				// from navigating to them, and all other URLs get the default handling.
				if (url.startsWith("oc://execDataRequest")) {
					// 链接末尾8位为请求的日期
					String date = url.substring(url.length() - 8);
					// The last eight characters must be digits; a URL shorter than eight
					// characters throws StringIndexOutOfBoundsException and a non-digit tail
					// throws NumberFormatException.
					int time = Integer.parseInt(date);
					getData(time);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		});

		// Retry hides the error view and reloads the same URL; the WebView itself becomes visible
		// again only in onPageFinished.
		lin_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lin_error.setVisibility(View.GONE);

				mWebView.loadUrl(loadUrl);

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		// Registration here and unregistration in onPause pair up, so data broadcasts are handled
		// only while the activity is in the foreground.
		initReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		unregisterReceiver(dataReceiver);
	}

	private void getData(int date) {
		// Stored even without a device, so a later broadcast still reports the date that was asked
		// for.
		mDate = date + "";
		if (defaultDevice != null) {
			// Colons are stripped before the API call, e.g. "A1:B2" becomes "A1B2".
			String address = defaultDevice.getAddress().replace(":", "");
			String json = HwApiUtil.getHealthJson(address, date,
					-1);
			// Gson returns null for a null json string, which leaves mHealthInfo null until a
			// receiver or share callback fills it with an empty object.
			mHealthInfo = gson.fromJson(json,
					HealthInfo.class);

			HwApiUtil.getHandMovementData(address, date);
		}

	}

	/**
	 * 默认设备为空或未连接时返回true
	 */
	public boolean showPhoneStep() {
		return defaultDevice == null || !mBlueToothUtil.isConnected();
	}

	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_get_sport");
		mContext.registerReceiver(dataReceiver, intentFilter);
	}

	BroadcastReceiver dataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			intent.getIntExtra("broadcast_extra_data_result", -1);
			String data = intent.getStringExtra("broadcast_extra_data");
			if ("action_get_sport".equals(action)) {
				Lug.e("zheng", "data: " + data);
				// With no summary yet, the ranking is sent with the default values of a new
				// HealthInfo.
				if (mHealthInfo == null) {
					mHealthInfo = new HealthInfo();
				}

				ExecRankBean execRankBean = new ExecRankBean();
				execRankBean.setSit(mHealthInfo.getSedentaryCount()); // 久坐次数
				execRankBean.setActive(mHealthInfo.getActiveCount()); // 活跃次数
				execRankBean.setCalorie(mHealthInfo.getBurnCalories()); // 卡路里
				execRankBean.setDuration(mHealthInfo.getActiveTime()); // 运动时间
				// Distance is derived from the step count and truncated by the int cast, e.g.
				// 1234.9 becomes 1234.
				execRankBean.setDistance((int) StepDataConverterUtil
						.getDistance(mHealthInfo.getSteps())); // 运动里程
				execRankBean.setDate(mDate); // 日期

				// The extra is parsed as a JSON array; a null or empty result adds no details,
				// otherwise each entry adds one Detail with its step count and time, in list
				// order.
				List<SportData.SportDataBean> list = new Gson().fromJson(data,
						new TypeToken<List<SportData.SportDataBean>>() {
						}.getType());
				if (list != null && list.size() > 0) {
					for (SportData.SportDataBean bean : list) {
						ExecRankBean.Detail detail = new ExecRankBean.Detail();
						detail.setSportStep(bean.getSportStep());
						detail.setSportTime(bean.getSportTime());
						execRankBean.getDetails().add(detail);
					}
				}
				String json = gson.toJson(execRankBean);
				Lug.e("zheng", json);

				// The bean's JSON is inserted between single quotes as the argument of the page's
				// setExecData function and runs in whatever page is currently loaded.
				mWebView.loadUrl("javascript:setExecData('" + json + "')");
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The WebView is detached from its parent and cleared before destroy, and super.onDestroy
		// runs last.
		ViewGroup parent = (ViewGroup) mWebView.getParent();
		if (parent != null) {

			parent.removeView(mWebView);
		}
		mWebView.removeAllViews();
		mWebView.destroy();
		mWebView = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// Back first walks the WebView's history and closes the activity only when there is no
		// earlier page.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}

	}

	/**
	 * Receives CustomShareBoard callbacks; filePath is shared between them, set by onStart,
	 * deleted by onComplete and required by onClick.
	 */
	class ShareListener implements CustomShareBoard.XiaoCListener {
		UMSocialService mController;
		String filePath;

		public ShareListener(UMSocialService controller) {
			this.mController = controller;
		}

		@Override
		public void onStart(int position) {
			// A new screenshot of contentView is taken on every onStart and set as the default
			// media before the position-specific content below replaces it.
			filePath = Util.screenShoot(contentView);
			mController.setShareMedia(new UMImage(RankListActivity.this,
					filePath));
			if (mHealthInfo == null) {
				mHealthInfo = new HealthInfo();
			}
			// The text combines the "today" label, the step count and a food comparison that
			// Util.cal2food derives from burned calories.
			String dateStr = getString(R.string.today);
			String shareStr = String.format(
					getString(R.string.share_content), dateStr,
					mHealthInfo.getSteps(),
					Util.cal2food(mContext, mHealthInfo.getBurnCalories()));
			String jumpUrl = String.format(Constant.SHARE_URL, HwApiUtil.suid);
			// Positions 1 to 7 each select one share-content type of the social library; any other
			// position leaves only the plain screenshot image set.
			switch (position) {
			case 1:
				WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
				if (mHealthInfo != null) {
					weiXinShareContent.setShareContent(shareStr);

				}
				weiXinShareContent.setTargetUrl(jumpUrl);
				weiXinShareContent.setTitle(getResources().getString(
						R.string.xiaoc_android));
				weiXinShareContent.setShareMedia(new UMImage(
						RankListActivity.this, filePath));
				mController.setShareMedia(weiXinShareContent);
				break;
			case 2:
				CircleShareContent circleShareContent = new CircleShareContent();
				if (mHealthInfo != null) {
					circleShareContent.setShareContent(shareStr);

				}

				circleShareContent.setTargetUrl(jumpUrl);
				circleShareContent.setTitle(getResources().getString(
						R.string.xiaoc_android));
				circleShareContent.setShareMedia(new UMImage(
						RankListActivity.this, filePath));
				mController.setShareMedia(circleShareContent);

				break;
			case 3:
				QQShareContent qqShareContent = new QQShareContent();
				if (mHealthInfo != null) {
					qqShareContent.setShareContent(shareStr);

				}
				qqShareContent.setTargetUrl(jumpUrl);
				qqShareContent.setTitle(getResources().getString(
						R.string.xiaoc_android));
				qqShareContent.setShareMedia(new UMImage(RankListActivity.this,
						filePath));
				mController.setShareMedia(qqShareContent);

				break;
			case 4:
				QZoneShareContent qzone = new QZoneShareContent();
				if (mHealthInfo != null) {
					qzone.setShareContent(shareStr);

				}
				qzone.setTargetUrl(jumpUrl);
				qzone.setTitle(getResources()
						.getString(R.string.xiaoc_android));
				qzone.setShareMedia(new UMImage(RankListActivity.this, filePath));
				mController.setShareMedia(qzone);

				break;
			case 5:
				SinaShareContent sinaShareContent = new SinaShareContent();
				if (mHealthInfo != null) {
					sinaShareContent.setShareContent(shareStr);

				}
				sinaShareContent.setTargetUrl(jumpUrl);
				sinaShareContent.setTitle(getResources().getString(
						R.string.xiaoc_android));
				sinaShareContent.setShareMedia(new UMImage(RankListActivity.this,
						filePath));
				mController.setShareMedia(sinaShareContent);

				break;
			case 6:
				FaceBookShareContent faceBookShareContent = new FaceBookShareContent();
				if (mHealthInfo != null) {
					faceBookShareContent.setShareContent(shareStr);

				}
				faceBookShareContent.setTargetUrl(jumpUrl);
				faceBookShareContent.setTitle(getResources().getString(
						R.string.xiaoc_android));
				// This type and the Twitter one take the screenshot through setShareImage rather
				// than setShareMedia.
				faceBookShareContent.setShareImage(new UMImage(
						RankListActivity.this, filePath));
				mController.setShareMedia(faceBookShareContent);
				break;

			case 7:
				TwitterShareContent twitterShareContent = new TwitterShareContent();
				if (mHealthInfo != null) {
					twitterShareContent.setShareContent(shareStr);

				}
				twitterShareContent.setTargetUrl(jumpUrl);
				twitterShareContent.setTitle(getResources().getString(
						R.string.xiaoc_android));
				twitterShareContent.setShareImage(new UMImage(
						RankListActivity.this, filePath));
				mController.setShareMedia(twitterShareContent);
				break;
			}
		}

		@Override
		public void onComplete() {
			if (filePath != null) {
				File file = new File(filePath);
				file.delete();
			}

		}

		@Override
		public void onClick() {
			// A screenshot must exist from an earlier onStart; otherwise only a toast is shown.
			if (filePath == null) {
				ToastUtil.showTextToast(mContext, getResources().getString(R.string.image_no_prepare));
			} else {
				mController.setShareMedia(new UMImage(RankListActivity.this,
						filePath));
				// Without a summary, only the screenshot media is set and no post screen opens.
				if (mHealthInfo != null) {
					String dateStr = getString(R.string.today);
					int score = mHealthInfo.getHealthScore();

					String shareStr;
					// Thresholds are checked in ascending order, e.g. a score of 4200 uses
					// share_content_5000 and exactly 10000 falls through to share_content_20000.
					if (score < 3000) {
						shareStr = String.format(
								getString(R.string.share_content_3000), dateStr,
								mHealthInfo.getSteps(), score);
					} else if (score < 5000) {
						shareStr = String.format(
								getString(R.string.share_content_5000), dateStr,
								mHealthInfo.getSteps(), score);
					} else if (score < 10000) {
						shareStr = String.format(
								getString(R.string.share_content_10000),
								dateStr, mHealthInfo.getSteps(), score);
					} else {
						shareStr = String.format(
								getString(R.string.share_content_20000),
								dateStr, mHealthInfo.getSteps(), score);
					}
					
					// The post screen gets the share flag, the screenshot path and the prefilled
					// text as extras.
					Intent intent = new Intent(mContext,
							ReleaseMessageActivity.class);
					intent.putExtra("isShare", true);
					intent.putExtra("shareImagePath", filePath);
					intent.putExtra("shareEditTextString", shareStr);

					mContext.startActivity(intent);
				}
			}
		}
	}
}
