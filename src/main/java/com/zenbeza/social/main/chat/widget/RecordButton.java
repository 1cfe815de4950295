/*
 * Implements a hold-to-talk voice button. Pressing starts recording to the path given by
 * setSavePath through the static ExtAudioRecorder calls. Releasing either passes that path and a
 * length in seconds to the OnFinishedRecordListener, or deletes the file. onTouchEvent drives the
 * flow: isRecord guards against overlapping gestures, and downY/moveY choose between send and
 * cancel. A one-second Timer posts tick codes to ShowVolumeHandler, which ends the recording
 * itself at the cap. finishRecord and cancelRecord both stop the timer and the recorder and reset
 * ps and isRecord.
 */
package com.zenbeza.social.main.chat.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.util.ExtAudioRecorder;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class RecordButton extends Button {
	private String TAG = RecordButton.class.getSimpleName();
	private MediaRecorder recorder;
	/**
	 * Recordings shorter than this many milliseconds are deleted in finishRecord instead of being
	 * reported.
	 */
	private final static int MIN_INTERVAL_TIME = 2000;// 2s
	private OnFinishedRecordListener finishedListener;
	private long startTime;
	private Dialog recordIndicator;

	private float downY;// 记录按下时Y坐标值
	private float moveY;// 记录移动时Y坐标值
	/**
	 * Start of the timer tick counter. Each timer task counts up from it and sends the count as
	 * the message code once per second. It starts at 100, so the
	 * handler's "> 159" test fires on code 160, the 61st tick, about 60 s after start.
	 * finishRecord and cancelRecord reset it to 100.
	 */
	private int ps = 100;
	private Timer mTimer;
	private TimerTask mTask;
	private ImageView view;
	private ObtainDecibelThread thread;
	private Handler volumeHandler;
	private Context mContext;
	private static int[] res = new int[] { R.drawable.mic_2, R.drawable.mic_3,
			R.drawable.mic_4, R.drawable.mic_5 };
	private boolean isRecord = false;
	/**
	 * Handed to ExtAudioRecorder.getInstanse at the start of each recording.
	 */
	private boolean isAmr = false;
	/**
	 * While null, every touch is refused. The same path is reused for each recording and is
	 * deleted on cancel or on a too-short take.
	 */
	private String mFileName = null;
	private int clock = 0;
	ExtAudioRecorder extAudioRecorder;
	private RelativeLayout relativeLayout;
	private AnimationDrawable anim;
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
	
	/**
	 * 设置按住按钮时显示的录音提示布局，不需要时可不设置
	 * 
	 * @param relativeLayout
	 */
	public void setRelativeLayout(RelativeLayout relativeLayout) {
		this.relativeLayout = relativeLayout;
	}

	/**
	 * Stops the shared recorder whenever the indicator dialog is dismissed.
	 */
	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {

			ExtAudioRecorder.stopRecord();
		}
	};

	public RecordButton(Context context) {
		super(context);
		init();
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();

	}

	/**
	 * Created in the constructor, so the handler binds to the Looper of the thread building the
	 * view. That lets the Timer thread hand ticks back to that thread.
	 */
	private void init() {
		volumeHandler = new ShowVolumeHandler();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on ACTION_DOWN means the view does not receive the rest of that gesture.
		if (mFileName == null)
			return false;
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Lug.i(TAG, "ACTION_DOWN-------------");
			if (isRecord)// 正在录音中则忽略新的按下
				break;
			isRecord = true;
			
			// moveY starts equal to downY, so a press without movement gives a difference of 0 and
			// ends as a normal send.
			downY = event.getY();
			moveY = downY;
			Lug.i(TAG, "按下录音-------------");
			setText(getContext().getString(R.string.loosen_send));
			setBackgroundResource(R.drawable.chat_voice_loosen_the_send);
			// The overlay is optional. Its animation is kept in anim so that release, cancel or
			// the timeout can stop it.
			if(relativeLayout!=null){
				relativeLayout.setVisibility(View.VISIBLE);
				ImageView img = (ImageView) relativeLayout.findViewById(R.id.iv_record);
				 anim = (AnimationDrawable) img.getBackground();
				anim.start();
				TextView tv = (TextView)relativeLayout.findViewById(R.id.tv_voice_tips);
				tv.setText(getResources().getString(R.string.voice_up_tips));
				tv.setTextColor(Color.WHITE);
			}
			if (hasSdcard())
				initDialogAndStartRecord();
			else
				ToastUtil.showTextToast(getContext(), getResources().getString(R.string.no_memory_card));
			break;
		case MotionEvent.ACTION_MOVE:
			Lug.i(TAG, "ACTION_MOVE-------------");
			if (isRecord) {
				moveY = event.getY();
				if(relativeLayout!=null){
					relativeLayout.setVisibility(View.VISIBLE);
					TextView tv = (TextView)relativeLayout.findViewById(R.id.tv_voice_tips);
					tv.setText(getResources().getString(R.string.voice_up_tips));
					// Y grows downward, so a press at 300 moved to 220 gives 80 > 60: the finger
					// is above the cancel line. The button text only switches when the overlay is
					// set, because both updates sit inside this null check.
					if (downY - moveY > 60) {
						setText(getContext().getString(R.string.loosen_fingers));
						tv.setTextColor(Color.RED);
					
					} else {
						setText(getContext().getString(R.string.loosen_send));
						tv.setTextColor(Color.WHITE);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			Lug.i(TAG, "ACTION_UP-------------");
			if (isRecord) {
				Lug.i(TAG, "松开录音-------------");
				setText(getContext().getString(R.string.hold_sending));
				setBackgroundResource(R.drawable.chat_voice_hold_down_the_talk);
				if(relativeLayout!=null){
					relativeLayout.setVisibility(View.GONE);
					if(anim!=null&&anim.isRunning()){
						anim.stop();
					}
				}
				if (downY - moveY > 60) {// 手指上滑超过60后松开则取消发送
					Lug.i(TAG, "取消录音-------------");
					if (hasSdcard())
						cancelRecord();
				} else {
					Lug.i(TAG, "正常录音-------------");
					if (hasSdcard())
						finishRecord();
				}
				isRecord = false;
			}
			break;
		// The parent took over the gesture, so a recording in progress is discarded rather than
		// sent.
		case MotionEvent.ACTION_CANCEL:
			Lug.i(TAG, "ACTION_CANCEL-------------");
			setText(getContext().getString(R.string.hold_sending));
			setBackgroundResource(R.drawable.chat_voice_hold_down_the_talk);
			if(relativeLayout!=null){
				relativeLayout.setVisibility(View.GONE);
				if(anim!=null&&anim.isRunning()){
					anim.stop();
				}
			}
			if (isRecord && hasSdcard())
				cancelRecord();
			isRecord = false;
			break;
		}
		// Every event is consumed without calling super, so Button's own click and pressed-state
		// handling never run.
		return true;
	}

	/**
	 * startTime is taken here and later feeds both the minimum-length check and the reported
	 * length. The dialog is rebuilt per recording and must exist before finishRecord or
	 * cancelRecord dismisses it.
	 */
	private void initDialogAndStartRecord() {
		
		startTask();
		startTime = System.currentTimeMillis();
		recordIndicator = new Dialog(getContext(), R.style.chat_toast_dialog_style);
		view = new ImageView(getContext());
		view.setImageResource(R.drawable.mic_2);
		recordIndicator.setContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,  
		                WindowManager.LayoutParams.WRAP_CONTENT));
		recordIndicator.setOnDismissListener(onDismiss);
		recordIndicator.getWindow().getAttributes().gravity = Gravity.CENTER;
		ExtAudioRecorder.getInstanse(isAmr);
		ExtAudioRecorder.recordChat(mFileName);
	}

	/**
	 * A new Timer is made for each recording. The task copies ps when it is created. With delay 0
	 * it sends 100 at once, then 101, 102 and so on each second.
	 */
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
			// The auto-finish sets isRecord to false, so the finger's later ACTION_UP is ignored
			// instead of finishing twice.
			if (msg.what > 159) {
				setText(getContext().getString(R.string.hold_sending));
				setBackgroundResource(R.drawable.chat_voice_hold_down_the_talk);
				if(relativeLayout!=null){
					relativeLayout.setVisibility(View.GONE);
					if(anim!=null&&anim.isRunning()){
						anim.stop();
					}
				}
				if (hasSdcard())
					finishRecord();
				ToastUtil.showTextToast(getContext(), getResources().getString(R.string.voice_max_length));
			}

		}
	}


	/**
	 * Stops and reports a recording. For example, 3500 ms elapsed gives 3500/1000 = 3, minus 1, so
	 * 2 is passed as the length. Under 2000 ms the file is deleted and a toast is shown instead.
	 * Any exception is swallowed, so a failure in stopRecord or dismiss skips the callback.
	 */
	private void finishRecord() {
		isRecord = false;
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
				finishedListener.onFinishedRecord(mFileName, (int) (intervalTime / 1000)-1);
		} catch (Exception e) {

		}

	}

	/**
	 * Unlike finishRecord, this always deletes the file and is not wrapped in a try.
	 */
	private void cancelRecord() {
		isRecord = false;
		if (mTimer != null) {
			ps = 100;
			mTimer.cancel();
		}
		ExtAudioRecorder.stopRecord();
		recordIndicator.dismiss();
		File file = new File(mFileName);
		file.delete();
		Lug.i(TAG, "----------------------------------取消录音");
	}

	/**
	 * True only for MEDIA_MOUNTED, so storage mounted read-only counts as absent.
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

	/**
	 * Polls a MediaRecorder every 200 ms and maps its peak amplitude to levels 0 to 3 sent to
	 * volumeHandler. running is volatile so that exit() from another thread is seen by the loop.
	 */
	private class ObtainDecibelThread extends Thread {

		private volatile boolean running = true;

		public void exit() {
			running = false;
		}

		@Override
		public void run() {
			while (running) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Also stops when exit() was called during the sleep, or when no MediaRecorder is
				// set.
				if (recorder == null || !running) {
					break;
				}
				int x = recorder.getMaxAmplitude();
				// A zero amplitude is skipped because log(0) is negative infinity. Otherwise f =
				// 10·log10(x). For example, x = 1000 gives 30, which is level 1, and x = 20000
				// gives 43, which is level 3.
				if (x != 0) {
					int f = (int) (10 * Math.log(x) / Math.log(10));
					if (f < 26)
						volumeHandler.sendEmptyMessage(0);
					else if (f < 32)
						volumeHandler.sendEmptyMessage(1);
					else if (f < 38)
						volumeHandler.sendEmptyMessage(2);
					else
						volumeHandler.sendEmptyMessage(3);
				}
			}
		}
	}
}
