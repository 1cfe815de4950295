/*
 * Shows a back-camera preview on the SurfaceView and records from the same camera with a
 * MediaRecorder. surfaceCreated opens the camera; if that fails, camera stays null and the record
 * button only shows a toast. startRecord unlocks the camera for the recorder and posts a
 * one-second tick that counts up the label. stopRecord, the back key and surface destruction each
 * release the recorder, and releasing relocks the camera for the preview.
 */
package com.zenbeza.social.main.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.chat.util.FileSizeUtil;
import com.zenbeza.social.main.plaza.Activity.ReleaseMessageActivity;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records a short video with the back camera: the button starts recording and stops it, at the
 * latest after MAX_SECONDS. From a chat (INTENT_EX_IS_CHAT_KEY true) the result carries
 * "filePath" (the video), "imgpath" (its first frame as JPEG) and "fileSize" (KB), or "filePath"
 * "back" when left without a video; from the plaza it opens ReleaseMessageActivity with the video.
 */
public class RecordVideoActivity extends BaseActivity implements SurfaceHolder.Callback {

	private final String TAG = RecordVideoActivity.class.getSimpleName();
	public static final String INTENT_EX_IS_CHAT_KEY = "record.video.is.chat.key";
	/**
	 * The same limit drives the tick and setMaxDuration, where it becomes 10 000 ms.
	 */
	private static final int MAX_SECONDS = 10;

	private boolean isChat;
	private SurfaceView surfaceView;
	private TextView tv_record;
	private TextView tv_time;
	private Camera camera;
	private MediaRecorder recorder;
	private boolean isRecording = false;
	private String videoPath;
	private int seconds;
	/**
	 * The Handler is created with the activity on the main thread, so tick runs there and may
	 * update tv_time.
	 */
	private Handler handler = new Handler();

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			// At 10 seconds tick calls stopRecord instead of reposting itself, so 10" is the last
			// value shown.
			seconds++;
			tv_time.setText(seconds + "\"");
			if (seconds >= MAX_SECONDS) {
				stopRecord();
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_video);
		isChat = getIntent().getBooleanExtra(INTENT_EX_IS_CHAT_KEY, false);
		surfaceView = (SurfaceView) findViewById(R.id.record_video_surface);
		tv_record = (TextView) findViewById(R.id.record_video_btn);
		tv_time = (TextView) findViewById(R.id.record_video_tv_time);
		surfaceView.getHolder().addCallback(this);
		tv_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRecording) {
					stopRecord();
				} else {
					startRecord();
				}
			}
		});
		findViewById(R.id.record_video_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// Matches setOrientationHint(90) in startRecord, so the preview and the saved file are
			// turned the same way.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Lug.w(TAG, "camera: " + e);
			// A null camera is the failure marker that startRecord checks.
			camera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The recorder goes first because releaseRecorder relocks the camera, and releaseCamera
		// then stops the preview and releases it.
		releaseRecorder();
		releaseCamera();
	}

	private void startRecord() {
		if (camera == null) {
			ToastUtil.showTextToast(mContext, getResources().getString(R.string.video_no_play));
			return;
		}
		File dir = new File(Const.getRecodeParh());
		dir.mkdirs();
		// The file name is the current time in milliseconds, for example 123.mp4 in the recording
		// folder.
		videoPath = dir.getPath() + File.separator + System.currentTimeMillis() + ".mp4";
		try {
			// The camera must be unlocked before setCamera so the recorder can use it. The setters
			// that follow are in the order MediaRecorder requires: sources, then profile, then
			// output file, with prepare before start.
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
			recorder.setOrientationHint(90);
			recorder.setMaxDuration(MAX_SECONDS * 1000);
			recorder.setOutputFile(videoPath);
			recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Lug.w(TAG, "record: " + e);
			// Resetting the half-configured recorder also relocks the camera, so the preview stays
			// usable; isRecording stays false.
			releaseRecorder();
			ToastUtil.showTextToast(mContext, getResources().getString(R.string.video_no_play));
			return;
		}
		isRecording = true;
		seconds = 0;
		tv_time.setText("0\"");
		// The first tick fires one second after the start.
		handler.postDelayed(tick, 1000);
	}

	private void stopRecord() {
		// The pending tick is removed first so it cannot call stopRecord again. The isRecording
		// check then ignores a second call, for example from the button right after the tick at 10
		// seconds.
		handler.removeCallbacks(tick);
		if (!isRecording) {
			return;
		}
		isRecording = false;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() right after start() leaves no usable file
			new File(videoPath).delete();
		}
		releaseRecorder();
		// When stop failed the file has been deleted, so finishWithVideo finds nothing and leaves
		// as a cancel.
		finishWithVideo(videoPath);
	}

	/**
	 * Hands the recorded file on: its first frame next to it as JPEG and its size in KB.
	 */
	private void finishWithVideo(String path) {
		File file = new File(path);
		// A missing or zero-length file is treated like cancelling.
		if (!file.exists() || file.length() == 0) {
			back();
			return;
		}
		if (isChat) {
			// The image sits next to the video with its extension replaced: 123.mp4 gives 123.jpg.
			String imgPath = path.substring(0, path.lastIndexOf('.')) + ".jpg";
			Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
			if (frame != null) {
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(imgPath);
					frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
				} catch (IOException e) {
					Lug.w(TAG, "frame: " + e);
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
				}
			}
			Intent data = new Intent();
			data.putExtra("filePath", path);
			data.putExtra("imgpath", imgPath);
			data.putExtra("fileSize", FileSizeUtil.getFileOrFilesSize(path, FileSizeUtil.SIZETYPE_KB));
			setResult(RESULT_OK, data);
		} else {
			Intent intent = new Intent(mContext, ReleaseMessageActivity.class);
			intent.putExtra("isVideo", true);
			intent.putExtra("videopath", path);
			// isFriendCircle is passed on unchanged from the intent that started this screen.
			intent.putExtra("isFriendCircle", getIntent().getBooleanExtra("isFriendCircle", false));
			startActivity(intent);
		}
		finish();
	}

	private void back() {
		if (isChat) {
			// A chat caller gets RESULT_OK even here, so it must check for filePath "back" to tell
			// a cancel from a video.
			setResult(RESULT_OK, new Intent().putExtra("filePath", "back"));
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back during recording drops the recorder without calling stop() and deletes the
			// partial file. Returning true keeps the system from handling the key as well.
			if (isRecording) {
				handler.removeCallbacks(tick);
				isRecording = false;
				releaseRecorder();
				new File(videoPath).delete();
			}
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void releaseRecorder() {
		if (recorder != null) {
			// lock() is reached only when a recorder existed, which is after startRecord unlocked
			// the camera.
			recorder.reset();
			recorder.release();
			recorder = null;
			if (camera != null) {
				camera.lock();
			}
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Removes a pending tick so it cannot run after the activity is gone.
		handler.removeCallbacks(tick);
		super.onDestroy();
	}
}
