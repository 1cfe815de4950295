/*
 * Implements a tap-to-toggle voice button. The first release starts recording to the setSavePath
 * path, and the next release stops it and reports through OnFinishedRecordListener. flag holds the
 * idle or recording state between taps. The same one-second timer ticks also update an optional
 * elapsed-time TextView and enforce the 60-second cap. There is no cancel path: a recording is
 * discarded only when it is shorter than MIN_INTERVAL_TIME.
 */
package com.zenbeza.social.main.chat.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.util.ExtAudioRecorder;
import com.zenbeza.social.main.chat.util.TimeUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class RecordClickButton extends Button {
	private String TAG = RecordClickButton.class.getSimpleName();
	private final static int MIN_INTERVAL_TIME = 2000;// 2s
	private OnFinishedRecordListener finishedListener;
	private long startTime;
	private Dialog recordIndicator;
	private TextView tv_time;
	private float downY;// 记录按下时Y坐标值
	private float moveY;// 记录移动时Y坐标值
	/**
	 * Tick counter base. Ticks start here, so elapsed seconds are the message code minus 100, and
	 * code 160 triggers the cap.
	 */
	private int ps = 100;
	private Timer mTimer;
	private TimerTask mTask;
	private ImageView view;
	private Handler volumeHandler;
	private Context mContext;
	private static int[] res = new int[] { R.drawable.mic_2, R.drawable.mic_3, R.drawable.mic_4, R.drawable.mic_5 };
	private boolean isAmr = false;
	private String mFileName = null;
	private int clock = 0;
	/**
	 * NORMAL means idle and RECORD means recording. It is switched on each ACTION_UP, and the cap
	 * resets it.
	 */
	private int flag;
	private final int NORMAL = 0;
	private final int RECORD = 1;
	ExtAudioRecorder extAudioRecorder;

	public boolean isAmr() {
		return isAmr;
	}

	public void setIsAmr(boolean isAmr) {
		this.isAmr = isAmr;
	}

	public void setSavePath(String path) {
		mFileName = path;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {

			ExtAudioRecorder.stopRecord();
		}
	};

	public RecordClickButton(Context context) {
		super(context);
		init();
	}

	public RecordClickButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public RecordClickButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();

	}

	public TextView getTv_time() {
		return tv_time;
	}

	public void setTv_time(TextView tv_time) {
		this.tv_time = tv_time;
	}

	private void init() {
		volumeHandler = new ShowVolumeHandler();
		// Shows the idle background from construction so it matches flag = NORMAL.
		setBackgroundResource(R.drawable.h5_voice_star);
		flag = NORMAL;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mFileName == null)
			return false;
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Lug.i(TAG, "ACTION_DOWN-------------");
			// ACTION_DOWN is consumed only so that the matching ACTION_UP is delivered; all work
			// happens on release.
			break;
		case MotionEvent.ACTION_UP:
			Lug.i(TAG, "ACTION_UP-------------");
			switch (flag) {
			case NORMAL:
				if (hasSdcard()) {
					setBackgroundResource(R.drawable.h5_voice_stop);
					// flag turns to RECORD only inside initDialogAndStartRecord, so without
					// mounted storage the button stays idle.
					initDialogAndStartRecord();
				} else
					ToastUtil.showTextToast(getContext(), getResources().getString(R.string.no_memory_card));
				break;
			case RECORD:
				setBackgroundResource(R.drawable.h5_voice_star);
				flag = NORMAL;
				if (hasSdcard())
					finishRecord();
				break;
			}
			break;
		}
		return true;
	}

	private void initDialogAndStartRecord() {
		// Set before the recorder starts so that the next release takes the stop branch.
		flag = RECORD;
		startTask();
		startTime = System.currentTimeMillis();
		recordIndicator = new Dialog(getContext(), R.style.chat_toast_dialog_style);
		view = new ImageView(getContext());
		view.setImageResource(R.drawable.mic_2);
		recordIndicator.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		recordIndicator.setOnDismissListener(onDismiss);
		recordIndicator.getWindow().getAttributes().gravity = Gravity.CENTER;
		ExtAudioRecorder.getInstanse(isAmr);
		ExtAudioRecorder.recordChat(mFileName);
	}

	private void startTask() {
		mTimer = new Timer();
		mTask = new TimerTask() {
			private int code = ps;

			@Override
			public void run() {
				volumeHandler.sendEmptyMessage(code++);
			}
		};
		mTimer.schedule(mTask, 0, 1000);
	}

	class ShowVolumeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Shows elapsed time from the tick code. The first tick, 100, shows 0 seconds, and
			// code 130 shows 30 seconds.
			if (tv_time != null)
				tv_time.setText(TimeUtil.formatTime(msg.what - 100));
			// At the cap, the display and state are reset to idle before finishing, so the next
			// tap starts a new recording.
			if (msg.what > 159) {
				if (tv_time != null)
					tv_time.setText("00:00");
				setBackgroundResource(R.drawable.h5_voice_star);
				flag = NORMAL;
				if (hasSdcard())
					finishRecord();
				ToastUtil.showTextToast(getContext(), getResources().getString(R.string.voice_max_length));
			}
		}
	}

	/**
	 * Length example: 4200 ms gives 4 - 1 = 3 reported. Exceptions are swallowed, so a failure
	 * skips the callback.
	 */
	private void finishRecord() {
		if (mTimer != null) {
			ps = 100;
			mTimer.cancel();
		}
		try {
			ExtAudioRecorder.stopRecord();
			recordIndicator.dismiss();
			long intervalTime = System.currentTimeMillis() - startTime;
			if (intervalTime < MIN_INTERVAL_TIME) {
				ToastUtil.showTextToast(getContext(), getResources().getString(R.string.time_short));
				Lug.i(TAG, "----------------------------------时间太短");
				File file = new File(mFileName);
				file.delete();
				return;
			}
			if (finishedListener != null)
				finishedListener.onFinishedRecord(mFileName, (int) (intervalTime / 1000) - 1);
		} catch (Exception e) {

		}

	}

	/**
	 * True only when external storage is MEDIA_MOUNTED.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public interface OnFinishedRecordListener {
		public void onFinishedRecord(String audioPath, int len);
	}
}
