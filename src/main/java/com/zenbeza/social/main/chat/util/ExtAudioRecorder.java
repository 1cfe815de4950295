package com.zenbeza.social.main.chat.util;

import android.media.MediaRecorder;

import com.zenbeza.social.util.Lug;

/**
 * The one voice recorder of the chat record buttons: AMR for device groups (the band plays AMR),
 * AAC otherwise. getInstanse picks the format, recordChat starts writing to a file, stopRecord ends it.
 */
public class ExtAudioRecorder {
	private static final String TAG = "ExtAudioRecorder";
	private static MediaRecorder recorder;
	private static boolean amr;

	/**
	 * Stops a recording still running and chooses the format of the next one.
	 */
	public static synchronized void getInstanse(boolean isAmr) {
		stopRecord();
		amr = isAmr;
	}

	/**
	 * Starts recording the microphone into filePath.
	 */
	public static synchronized void recordChat(String filePath) {
		stopRecord();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			if (amr) {
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			} else {
				recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			}
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Lug.e(TAG, "record failed: " + e);
			release();
		}
	}

	/**
	 * Ends the recording (no-op when none runs).
	 */
	public static synchronized void stopRecord() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (Exception e) {
			// stop() throws when nothing was recorded; the file is then empty
			Lug.e(TAG, "stop failed: " + e);
		}
		release();
	}

	private static void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}
}
