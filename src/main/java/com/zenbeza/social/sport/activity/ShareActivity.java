/*
 * Shows today's health summary for the default device (steps, distance, calories, active time,
 * sedentary and active counts, score and rank) and shares a screenshot of it. onStart registers
 * the ranking receiver and then loads data. setTextViews fills the views and fires a ranking
 * request, whose reply comes back as an "action_get_ranking" broadcast that handleRanking shows.
 * onStop unregisters the receiver, so the receiver's lifetime follows start and stop. share merges
 * a capture of the content view with a logo layout and either opens ReleaseMessageActivity with a
 * generated text or posts the image through the Umeng share service.
 */
package com.zenbeza.social.sport.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.plaza.Activity.ReleaseMessageActivity;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.bean.HealthInfo;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.sport.util.ShareUtil;
import com.zenbeza.social.sport.util.StepDataConverterUtil;
import com.zenbeza.social.sport.util.Util;
import com.zenbeza.social.sport.view.RingView;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.DateTimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvTitle, mTvHour, mTvSendantary, mTvName,mTvActive,
	mTvDistanceUnit;
	private HealthInfo mHealthInfo;
	private TextView mTvSteps;
	private TextView mTvDistance;
	private TextView mTvCalories;
	private RingView mRingView;
	private TextView mTvScore;
	private TextView mTvRank;
	private ImageView mIvXiaoc, mIvWeixin, mIvCircle, mIvQQ, mIvKongjian, mIvWeibo, mIvFacebook, mIvTwitter;
	private SimpleDraweeView img_head;
	private View contentView;

	/**
	 * Handles only the ranking action and passes the broadcast's string extra to handleRanking as
	 * JSON.
	 */
	BroadcastReceiver connectDeviceInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			intent.getIntExtra("broadcast_extra_data_result", -1);
			String res = intent.getStringExtra("broadcast_extra_data");

			if (action.equals("action_get_ranking")) {
				handleRanking(res);
			}
		}

	};
	private BlueToothUtil mBlueToothUtil;
	private DeviceBean defaultDevice;
	private Gson gson;

	/**
	 * Only the views are built here, because data loading lives in onStart and repeats each time
	 * the screen becomes visible again.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initView();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered before initData, because initData sends the ranking request
		// and the reply broadcast must find a registered receiver.
		initReciver();
		initData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("ShareActivity", "ShareActivity onStop");
		// This pairs with the registration in onStart, so each start and stop cycle registers and
		// unregisters exactly once.
		unregisterReceiver(connectDeviceInfoReceiver);
	}

	private void initReciver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_get_ranking");
		registerReceiver(connectDeviceInfoReceiver, intentFilter);
	}

	private void initView() {

		mTvTitle = (TextView) findViewById(R.id.title_text);
		mTvTitle.setOnClickListener(this);
		mTvTitle.setText(R.string.str_yueme_back_txt);

		mTvSteps = (TextView) findViewById(R.id.tv_steps);
		mTvDistance = (TextView) findViewById(R.id.tv_kilometre);
		mTvCalories = (TextView) findViewById(R.id.tv_calories);
		mTvHour = (TextView) findViewById(R.id.tv_hour);
		mTvSendantary = (TextView) findViewById(R.id.tv_sendantary);
		mTvActive = (TextView) findViewById(R.id.tv_active);
		mTvDistanceUnit = (TextView) findViewById(R.id.tv_distance_unit);
		mTvScore = (TextView) findViewById(R.id.tv_score);
		mRingView = (RingView) findViewById(R.id.sport_ring);
		mTvRank = (TextView) findViewById(R.id.tv_sport_ranking);
		mIvXiaoc = (ImageView) findViewById(R.id.iv_share_xiaoc);
		mIvWeixin = (ImageView) findViewById(R.id.iv_share_weixin);
		mIvCircle = (ImageView) findViewById(R.id.iv_share_pengyouquan);
		mIvQQ = (ImageView) findViewById(R.id.iv_share_qq);
		mIvKongjian = (ImageView) findViewById(R.id.iv_share_kongjian);
		mIvWeibo = (ImageView) findViewById(R.id.iv_share_weibo);
		mIvFacebook = (ImageView) findViewById(R.id.iv_share_facebook);
		mIvTwitter = (ImageView) findViewById(R.id.iv_share_twitter);
		mIvXiaoc.setOnClickListener(this);
		mIvWeixin.setOnClickListener(this);
		mIvCircle.setOnClickListener(this);
		mIvQQ.setOnClickListener(this);
		mIvKongjian.setOnClickListener(this);
		mIvWeibo.setOnClickListener(this);
		mIvFacebook.setOnClickListener(this);
		mIvTwitter.setOnClickListener(this);
		// The nickname and avatar come from the logged-in user held by the application object.
		UserResponse userResponse = ZenbezaSocialApplication.getInstance().getUser_2().getUserResponse();
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvName.setText(userResponse.getNick());
		img_head = (SimpleDraweeView) findViewById(R.id.user_img);
		img_head.getHierarchy().setRoundingParams(BitmapUtil.getRoundImageParam());
		img_head.setImageURI(userResponse.getIcon());
		// The content view is the region that share captures as a screenshot.
		contentView = findViewById(R.id.contentView);
	}

	private void initData() {
		mBlueToothUtil = BlueToothUtil.getInstance(getApplication());
		defaultDevice = mBlueToothUtil.getDefaultDevice();
		gson = new Gson();
		if (defaultDevice != null) {
			// Colons are stripped from the device address, so "12:34:56:78:9A:BC" is sent as
			// "123456789ABC", along with today's date as an int.
			String healthData = HwApiUtil.getHealthJson(defaultDevice.getAddress().replace(":", ""), DateTimeUtil.getNowTimeInt(), -1);

			// With no default device, mHealthInfo keeps its earlier value, the views are left
			// unchanged, and no ranking request is sent.
			mHealthInfo = gson.fromJson(healthData, HealthInfo.class);
			setTextViews(mHealthInfo);
		}
	}

	private void setTextViews(HealthInfo healthInfo) {
		if (healthInfo != null) {
			mTvSteps.setText("" + healthInfo.getSteps());
			// The device's isEnglishSystem flag chooses miles or kilometres, and either way the
			// distance is shown with two decimals.
			if(defaultDevice.isEnglishSystem()){
				mTvDistanceUnit.setText(R.string.sport_distance_mile);
				mTvDistance.setText(String.format("%.2f", StepDataConverterUtil.getDistance(healthInfo.getSteps(),StepDataConverterUtil.MILE)));
			}else{
				mTvDistanceUnit.setText(R.string.kilometre);
				mTvDistance.setText(String.format("%.2f", StepDataConverterUtil.getDistance(healthInfo.getSteps())));
			}
			
			mTvCalories.setText("" + StepDataConverterUtil.getCalByStep(healthInfo.getSteps()));
			mTvHour.setText("" + healthInfo.getActiveTime());
			mTvSendantary.setText("" + healthInfo.getSedentaryCount());
			mTvActive.setText("" + healthInfo.getActiveCount());
			// If getGlobalSteps is zero or negative, the ring's maximum falls back to 7000, so
			// 3500 steps fills half the ring.
			mRingView.setMax(healthInfo.getGlobalSteps() <= 0 ? 7000 : healthInfo.getGlobalSteps());
			mRingView.setProgress(healthInfo.getSteps());
			mTvScore.setText("" + healthInfo.getHealthScore());
			// The rank is not returned here; it arrives later through the "action_get_ranking"
			// broadcast.
			HwApiUtil.getRanking(healthInfo.getHealthScore(), DateTimeUtil.getNowTimeInt());
		}
	}

	/**
	 * The method reads the "value" field from the JSON reply. A score of zero or less shows the
	 * no-ranking text whatever the rank, malformed JSON is only logged, and nothing happens while
	 * mHealthInfo is null.
	 */
	private void handleRanking(String res) {
		if (mHealthInfo != null) {
			try {
				JSONObject object = new JSONObject(res);
				int rank = object.getInt("value");
				if (mHealthInfo.getHealthScore() <= 0) {
					mTvRank.setText(getString(R.string.no_ranking));
				} else {
					mTvRank.setText(getString(R.string.sport_ranking, rank));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_text:
			finish();
			break;
		case R.id.iv_share_xiaoc:// 分享到晓橙
			share(null);
			break;
		case R.id.iv_share_weixin:// 分享到微信好友
			share(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.iv_share_pengyouquan:// 分享到微信朋友圈
			share(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.iv_share_qq:// 分享到QQ
			share(SHARE_MEDIA.QQ);
			break;
		case R.id.iv_share_kongjian:// 分享到qq空间
			share(SHARE_MEDIA.QZONE);
			break;
		case R.id.iv_share_weibo:// 分享到微博
			share(SHARE_MEDIA.SINA);
			break;
		case R.id.iv_share_facebook:// 分享到Facebook
			share(SHARE_MEDIA.FACEBOOK);
			break;
		case R.id.iv_share_twitter:// 分享到Twitter
			share(SHARE_MEDIA.TWITTER);
			break;
		}
	}

	private void share(SHARE_MEDIA platform) {
		// util mergeBitmap returns a String, which is then used as the image path for both share
		// routes.
		Bitmap screenShoot = Util.bitmapScreenShoot(contentView);
		View shareLogoView = LayoutInflater.from(this).inflate(R.layout.share_logo, null);
		Bitmap shareLogoBitmap = Util.getScreenViewBitmap(shareLogoView);
		String mergeBitmap = Util.mergeBitmap(screenShoot, shareLogoBitmap);
		// A null platform means an in-app post through ReleaseMessageActivity instead of an
		// external service.
		if (platform == null) {
			if (mHealthInfo == null) {
				// An empty HealthInfo lets the share text be built even when no data was loaded.
				mHealthInfo = new HealthInfo();
			}
			String date = getString(R.string.today);
			int score = mHealthInfo.getHealthScore();
			String shareEditTextString;
			// score picks the text band: below 3000, below 5000,
			// below 10000, or above that. For example, 4200 uses the 5000 text.
			if (score < 3000) {
				shareEditTextString = String.format(getString(R.string.share_content_3000), date, mHealthInfo.getSteps(), score);
			}else if (score < 5000) {
				shareEditTextString = String.format(getString(R.string.share_content_5000), date, mHealthInfo.getSteps(), score);
			}else if(score<10000){
				shareEditTextString = String.format(getString(R.string.share_content_10000), date, mHealthInfo.getSteps(), score);
			}else {
				shareEditTextString = String.format(getString(R.string.share_content_20000), date, mHealthInfo.getSteps(), score);
			}
			// ReleaseMessageActivity receives the share flag, the merged image path and the
			// prefilled text as extras.
			Intent intent = new Intent(ShareActivity.this, ReleaseMessageActivity.class);
			intent.putExtra("isShare", true);
			intent.putExtra("shareImagePath", mergeBitmap);
			intent.putExtra("shareEditTextString",shareEditTextString);
			startActivity(intent);
		} else {
			ShareUtil shareUtil = ShareUtil.getInstance(this);
			// The image must be set on the shared service before postShare, which then sends it to
			// the chosen platform.
			shareUtil.getUmSocialService().setShareMedia(new UMImage(ShareActivity.this, mergeBitmap));
			shareUtil.getUmSocialService().postShare(ShareActivity.this, platform, snsPostListen);
		}
	}

	/**
	 * Both callbacks are empty, so share start and completion results are not acted on.
	 */
	SocializeListeners.SnsPostListener snsPostListen = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

		}

	};

}
