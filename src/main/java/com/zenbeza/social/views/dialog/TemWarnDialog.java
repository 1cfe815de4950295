/*
 * Shows the same title-and-buttons layout as TemBloodDialog and, when first shown, plays the
 * sound_1 alert and starts a looping vibration. Each runs only if its setting allows it:
 * checkbox_voice for sound and checkbox_vibration for vibration, both true by default. onCreate
 * reads those settings, looks up the vibrator and posts startThread's work to the handler, so the
 * alert starts right after the dialog is built. startPlayNoticeMedia and stopPlay share one
 * MediaPlayer field, and each new sound first releases the old player. The default button action
 * and cancel both stop sound and vibration and drop any pending post.
 */
package com.zenbeza.social.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.PreferenceUtils;

public class TemWarnDialog extends Dialog implements
		View.OnClickListener {

	private Button btn_yes;
	private Button btn_no;
	private TextView  title_tv;
	private String title_text;
	private int style = 0;
	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;

	private String yes;
	private String no;

	private int yesColor;
	private int noColor;
	private View view;
	private Context mContext;
	
	/**
	 * Both flags are overwritten from stored preferences in onCreate; these initial true values
	 * matter only before that.
	 */
	private Boolean IsVibration = true;
	private Boolean IsVoice = true;
	MediaPlayer mediaPlayer; //播放音乐
	Vibrator vibrator;
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the dialog,
	 * so posted work runs on that thread.
	 */
	private Handler handler = new Handler();

	public TemWarnDialog(Context context) {
		this(context, 0);
		mContext = context;
	}

	public TemWarnDialog(Context context, int style) {
		super(context, R.style.CustomDialog);
		mContext = context;
		this.style = style;
		yes = context.getResources().getString(R.string.confirm);
		no = context.getResources().getString(R.string.cancel);
		
		yesColor = context.getResources().getColor(R.color.tab_textcolor_h);
		noColor = context.getResources().getColor(R.color.tab_textcolor_h);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tem_blood);
		vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
		this.setCanceledOnTouchOutside(false);
		IsVibration = PreferenceUtils.getPrefBoolean(mContext, "checkbox_vibration", true);
		IsVoice = PreferenceUtils.getPrefBoolean(mContext, "checkbox_voice", true);

		this.setCancelable(true);

		title_tv = (TextView) findViewById(R.id.dialog_tem_title);
		btn_yes = (Button) findViewById(R.id.dialog_tem_btn_yes);
		btn_no = (Button) findViewById(R.id.dialog_tem_btn_no);
		view = findViewById(R.id.dialog_tem_view);
		
		// Called before the views are filled in, but the posted runnable runs only after onCreate
		// returns.
		startThread();
		if (title_tv != null) {
			title_tv.setText(title_text);
		}

		if(btn_yes != null)
		{
			btn_yes.setText(yes);
			btn_yes.setTextColor(yesColor);
		}
		if(btn_no != null)
		{
			btn_no.setText(no);
			btn_no.setTextColor(noColor);
		}
		
		if(style == 1)
		{
			// With style 1, only the confirm button remains.
			btn_no.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}
		
		// A caller's listener replaces onClick, so it must stop the alert itself, for example by
		// calling stopPlay, or the sound and vibration keep going.
		btn_yes.setOnClickListener(okListener != null ? okListener : this);
		btn_no.setOnClickListener(cancelListener != null ? cancelListener : this);
	}
	
	public TextView getTitle_tv() {
		return title_tv;
	}

	/**
	 * 确定按钮的监听器
	 * @param okListener
	 */
	public void setOkListener(android.view.View.OnClickListener okListener) {
		this.okListener = okListener;
	}
	
	/**
	 * 取消按钮的监听器
	 */
	public void setCancelListener(android.view.View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}
	
	

	public void setNoColor(int noColor) {
		this.noColor = noColor;
	}

	public void setYesColor(int yesColor) {
		this.yesColor = yesColor;
	}
	
	public void setNo(String no)
	{
		this.no = no;
	}
	
	public void setYes(String yes)
	{
		this.yes = yes;
	}
	
	public void setTitle_text(String title_text) {
		this.title_text = title_text;
	}
	
	public Button getBtn_no() {
		return btn_no;
	}
	
	
	public void startThread() {
		// Clearing first keeps a second call from queueing a second alert.
		handler.removeCallbacksAndMessages(null);
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Sound goes first because startPlayNoticeMedia calls stopPlay, which cancels the
				// vibrator; if vibration started first, it would be stopped at once.
				if (IsVoice) {
					startPlayNoticeMedia("music1"); // 播放提示音
				}
				if (IsVibration) {
					sendVibrator(true);
				}
			}
		});
	}
	
	public void cancelVibrator() {

		vibrator.cancel();

	}

	public void sendVibrator(boolean isRepeat) {

		// Values are in milliseconds and start with a pause: 300 off, 1500 on, 400 off, 1500 on,
		// which makes a 3700 ms cycle.
		long[] pattern = { 300, 1500, 400, 1500 }; // 停止 开启 停止 开启

		if (isRepeat) {
			vibrator.vibrate(pattern, 0); // 从下标0开始循环震动
		} else {
			vibrator.vibrate(pattern, -1); // 只震动一次
		}

	}

	/**
	 * "music1" and "music2" pick bundled raw sounds; any other string is parsed as a Uri and
	 * prepared synchronously on the calling thread. Failures are only printed, and the dialog
	 * stays silent.
	 */
	public void startPlayNoticeMedia(String url) {
		// Releases any earlier player so that only one plays at a time; this also stops the
		// vibration.
		stopPlay();

		try {

			if (url.equals("music1")) { 
				Lug.d("tem_warn", "-----play-- R.raw.sound_1");
				mediaPlayer = MediaPlayer.create(mContext, R.raw.sound_1);
				mediaPlayer.setLooping(false);
				mediaPlayer.start();
			} else if (url.equals("music2")) { 
				mediaPlayer = MediaPlayer.create(mContext, R.raw.sound_2);
				mediaPlayer.setLooping(false);
				mediaPlayer.start();
			} else {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();
				mediaPlayer.setDataSource(mContext, Uri.parse(url));
				mediaPlayer.setLooping(false);
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopPlay() {
		// 释放音乐
		if (mediaPlayer != null) {
			// Only a playing player is stopped; both branches then reset, release and clear the
			// field, so the next sound builds a new player.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			} else {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}

		// 释放vibrator
		cancelVibrator();
	}
	
	
	@Override
	public void onClick(View view) {
		// Dismisses first, then stops vibration and sound, and drops a post that has not run yet
		// so the alert cannot start after the dialog has closed.
		this.dismiss();
		cancelVibrator();
		stopPlay();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Cancelling, for example with the back key, also stops the sound and the vibration.
	 */
	@Override
	public void cancel() {
		super.cancel();
		// The vibrator is set in onCreate, so a cancel before the dialog was ever built skips
		// stopPlay, whose cancelVibrator would otherwise find a null field.
		if (vibrator != null) {
			stopPlay();
		}
		handler.removeCallbacksAndMessages(null);
	}
}
