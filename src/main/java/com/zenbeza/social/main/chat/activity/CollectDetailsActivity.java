/*
 * Shows one saved favourite in full and, for voice favourites, downloads and plays the recording.
 * onCreate takes the CollectBean from the intent, and init fills the header and shows the text,
 * image or voice area according to the message type. For voice, init registers a broadcast
 * receiver and starts a download; the receiver enables the play button and stores the local file
 * path once progress passes 100. PlayVoice plays that path and starts a background thread that
 * posts message 0 to mHandler every 500 ms to redraw the elapsed time and progress bar. onDestroy
 * stops the thread, unregisters the receiver for voice favourites and releases the player.
 */
package com.zenbeza.social.main.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.entity.CollectBean;
import com.zenbeza.social.main.chat.entity.PictureBean;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.util.TimeUtil;
import com.zenbeza.social.main.chat.widget.RoundImageView;
import com.zenbeza.social.main.plaza.Activity.PhotoDetailActivity;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.views.TitleView;

import it.sauronsoftware.base64.Base64;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 收藏详情界面
 */
public class CollectDetailsActivity extends BaseActivity {
	/**
	 * Registered only for voice favourites; onDestroy unregisters it under the same type check.
	 */
	private HttpDownBroadecastReceiver httpreceiver;
	private CollectBean bean;// 收藏内容
	private TitleView titleView;
	private RoundImageView img_head;
	private TextView tv_nick, tv_content, tv_time, tv_voice_time;
	private ImageView img_content, img_play;
	private ProgressBar progressBar;

	private RelativeLayout rela;

	private String TAG = CollectDetailsActivity.class.getSimpleName();
	public static String COLLECT_DATA_DETAILS_KEY = "collect.data.details.key";
	/**
	 * Created only for voice favourites.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * True between a successful start and a stop or completion; the handler and the play button
	 * read it to choose between playing and stopping.
	 */
	private boolean isPlay = false;
	int milliseconds = 100;
	private double currPotion = 0;
	/**
	 * Local file of the downloaded voice clip, set by the receiver; the play button stays disabled
	 * until then.
	 */
	private String path = "";
	/**
	 * Volatile because the polling thread reads it while the UI thread clears it in onDestroy.
	 */
	private volatile boolean isRun = false;
	private int allTime = 0;// 音频的总长度，单位是毫秒

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 刷新播放进度
			case 0:
				if (isPlay) {
					// Position is in milliseconds, matching the progress bar max that PlayVoice
					// sets to the clip length; dividing by 1000 gives seconds for the label, so
					// 12500 ms shows "00:12".
					int position = mediaPlayer.getCurrentPosition();

					Lug.i(TAG, "position-------->" + position + "         time---->" + allTime);
					tv_voice_time.setText(getVoiceTime(position / 1000));
					
					progressBar.setProgress(position);
					img_play.setImageResource(R.drawable.voice_pause);
				} else {

					double time = Double.valueOf(bean.getEntity()
							.getDuration());
					// When not playing, the label and bar reset to zero and the play icon comes
					// back.
					tv_voice_time.setText("00:00");
					progressBar.setProgress(0);
					img_play.setImageResource(R.drawable.voice_play);
				}
				break;
			default:
				break;

			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_details);

		if (getIntent() != null) {
			// The bean arrives under COLLECT_DATA_DETAILS_KEY, as CollectActivity puts it.
			bean = (CollectBean) getIntent().getExtras().getSerializable(
					COLLECT_DATA_DETAILS_KEY);
		}

		init();

	}
	/**
	 * Reads a JSON string from broadcast_extra_data. When its ps value exceeds 100, the play
	 * button is enabled and filename becomes the playback path; a ps of 100 or less disables the
	 * button. Broadcasts without ps change nothing, and bad JSON is only logged.
	 */
	private class HttpDownBroadecastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String string = intent.getStringExtra("broadcast_extra_data");

			Lug.i(TAG, string);
			try {
				JSONObject object = new JSONObject(string);
				if(object.has("ps")){

					if(object.getInt("ps")>100){

						img_play.setEnabled(true);
						path = PetUtils.FilterNullString(object.getString("filename"), "");

					}else{
						img_play.setEnabled(false);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Listens for the download broadcast action; the registration must be paired with the
	 * unregister in onDestroy.
	 */
	private void createReceiver() {
		httpreceiver = new HttpDownBroadecastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cache_url_receive_action_text");
		registerReceiver(httpreceiver, filter);
	}
	/**
	 * Formats whole seconds as minutes and seconds with a leading 0 before the minutes: 75 gives
	 * "01:15", 65 gives "01:05", 45 gives "00:45", 7 gives "00:07", and a negative value gives
	 * "00:00".
	 */
	private String getVoiceTime(int time) {
		return time>=70?"0"+time/60+":"+(time%60<10?"0":"")+time%60:(time<70&&time>=60?"0"+time/60+":0"+time%60:(time<60&&time>=10?"00:"+time:(time<10&&time>=0?"00:0"+time:"00:00")));
	}
	private void init() {
		titleView = (TitleView) findViewById(R.id.collect_detais_title);
		titleView.setBackBtnText(getResources().getString(
				R.string.collect_details));
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
		img_head = (RoundImageView) findViewById(R.id.collect_detais_img);
		tv_nick = (TextView) findViewById(R.id.collect_detais_nick);
		tv_content = (TextView) findViewById(R.id.collect_detais_tv_txtContent);
		img_content = (ImageView) findViewById(R.id.collect_detais_tv_imgContent);
		tv_time = (TextView) findViewById(R.id.collect_detais_tv_time);
		img_play = (ImageView) findViewById(R.id.collect_detais_img_voice);
		tv_voice_time = (TextView) findViewById(R.id.collect_detais_tv_voice_time);
		progressBar = (ProgressBar) findViewById(R.id.collect_detais_progressBar);
		rela = (RelativeLayout) findViewById(R.id.collect_detais_relaContent);
		// Play stays disabled until the receiver reports the finished download.
		img_play.setEnabled(false);
		tv_time.setText(getResources().getString(R.string.collect_yu)
				+ TimeUtil.chatTimeString(bean.getCreateTime(), mContext));

		ImageLoader.getInstance().displayImage(bean.getEntity().getIcon(),
				img_head, BitmapUtil.getHeadPortraitOPtion());

		// A message I sent shows my own nick, as CollectAdapter does in the list.
		UserResponse me = ZenbezaSocialApplication.getInstance().getUser_2().getUserResponse();
		tv_nick.setText(bean.getEntity().isComMeg() || me == null ? bean.getEntity().getNick()
				: PetUtils.FilterNullString(me.getNick(), getResources().getString(R.string.no_nick)));

		if (bean.getEntity().getMyMesType() == ChatActivity.MESSAGE_TYPE_EXPRESSION) {// 文字
			tv_content.setVisibility(View.VISIBLE);
			img_content.setVisibility(View.GONE);
			rela.setVisibility(View.GONE);

			// Text favourites are shown Base64-decoded; if decoding throws, the stored text is
			// shown as it is.
			try {
				tv_content.setText(Base64.decode(bean.getEntity().getText()));
			} catch (Exception e) {
				tv_content.setText(bean.getEntity().getText());
			}

		} else if (bean.getEntity().getMyMesType() == ChatActivity.MESSAGE_TYPE_IMG) {// 图片
			tv_content.setVisibility(View.GONE);
			img_content.setVisibility(View.VISIBLE);
			rela.setVisibility(View.GONE);

			ImageLoader.getInstance().displayImage(bean.getEntity().getUri(),
					img_content, BitmapUtil.getPlazaImageOPtion());

		} else if (bean.getEntity().getMyMesType() == ChatActivity.MESSAGE_TYPE_VOICE) {// 语音
			tv_content.setVisibility(View.GONE);
			img_content.setVisibility(View.GONE);
			rela.setVisibility(View.VISIBLE);
			// The stored duration is parsed as a double and truncated to whole seconds for the
			// initial label, so "8.6" shows "00:08".
			double time = Double.valueOf(bean.getEntity().getDuration());
			tv_voice_time.setText(getVoiceTime((int) time));
			mediaPlayer = new MediaPlayer();
			createReceiver();
			Lug.i(TAG, "缓存语音url----------->"+bean.getEntity().getUri());
			VEChatManager.getInstance().UrlHttpDownLoad(
					bean.getEntity().getUri());
			// On completion the player is stopped and isPlay is cleared, so the next handler tick
			// resets the label and bar, and the next tap prepares the clip again.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					Lug.i("voiceplay", "--------------播放暂停------------------");
					mediaPlayer.stop();
					isPlay = false;
				}
			});
		}

		// Opens the photo viewer with a one-item list built from the entity, with text as url and
		// uri as ourl, at position 1.
		img_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				List<PictureBean> imgs = new ArrayList<PictureBean>();
				PictureBean picbean = new PictureBean();
				picbean.setUrl(bean.getEntity().getText());
				picbean.setOurl(bean.getEntity().getUri());
				imgs.add(picbean);

				Intent intent = new Intent(mContext, PhotoDetailActivity.class);
				intent.putExtra("list", (Serializable) imgs);
				intent.putExtra("position", 1);
				startActivity(intent);

			}
		});

		img_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isPlay) {
					PlayVoice();
				} else {
					mediaPlayer.stop();
					isPlay = false;
				}
			}
		});

	}

	/**
	 * Starts the polling thread at most once, guarded by isRun, and then toggles playback. When
	 * idle, it resets the player, loads path, prepares synchronously, starts, and sets the
	 * progress bar max to the clip length in milliseconds; when playing, it stops.
	 */
	public void PlayVoice() {
		if (!isRun) { // 如果Handler线程没有运行，那么就启动它，这个判断是为了防止重复启动。
			isRun = true;
			new Thread(new Runnable() {
				public void run() {
					while (isRun) {
						Lug.i(TAG, "执行了线程");
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}

						// Views are updated only through mHandler, because they belong to the main
						// thread.
						mHandler.sendEmptyMessage(0); // 给主线程发Message
					}
				}
			}).start();
		}

		if (!isPlay) {
			Lug.i("voiceplay", "-------没有在播放---------------");
			try {
				// reset returns the player to its idle state, so setDataSource is allowed again
				// after an earlier stop or completion.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				mediaPlayer.start();
				allTime = mediaPlayer.getDuration();// 音频的总长度，单位是毫秒
				progressBar.setMax(allTime);
				isPlay = true;

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			Lug.i("voiceplay", "-------在播放---------------");
			if (mediaPlayer != null) {
				isPlay = false;
				mediaPlayer.stop();
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Clearing isRun ends the polling loop after its current sleep, and removing pending
		// message 0 keeps the handler from touching views after destruction.
		isRun = false;
		mHandler.removeMessages(0);
		// The receiver and player exist only for voice favourites, so this cleanup is limited to
		// that type.
		if(bean.getEntity().getMyMesType()==ChatActivity.MESSAGE_TYPE_VOICE){
			
			unregisterReceiver(httpreceiver);
			
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release(); 
				mediaPlayer = null;
				isPlay = false;
			}   
			
		}
		
		      super.onDestroy();
	
	}
}
