/*
 * Plays the video named by one extra in a VideoView with a MediaController, and shows the Fresco
 * preview named by the other extra until playback is prepared. The prepared listener hides the
 * spinner and preview and starts playing. An error hides only the spinner and shows a toast, so
 * the screen stays open. onPause pauses playback and onDestroy stops it.
 */
package com.zenbeza.social.main.chat.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.chat.util.ImageLoaderUtils;
import com.zenbeza.social.util.ToastUtil;

/**
 * Plays a video full screen: extra ".ourl" is the video (URL or local path), ".url" its preview
 * image, shown until the video starts. A tap on the preview or the end of the video closes it.
 */
public class VideoViewActivity extends BaseActivity {

	private VideoView videoView;
	private SimpleDraweeView img_preview;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);
		videoView = (VideoView) findViewById(R.id.video_view_video);
		img_preview = (SimpleDraweeView) findViewById(R.id.video_view_img_preview);
		progressBar = (ProgressBar) findViewById(R.id.video_view_progress);

		String ourl = getIntent().getStringExtra("com.zenbeza.social.main.interact.activity.VideoViewActivity.ourl");
		String url = getIntent().getStringExtra("com.zenbeza.social.main.interact.activity.VideoViewActivity.url");
		// An empty or missing preview URL leaves the image view without an image, but a tap on it
		// still closes the screen.
		if (url != null && !url.equals("")) {
			img_preview.setImageURI(ImageLoaderUtils.getFrescoLocalUrl(url));
		}
		img_preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Without a video the method returns before any player listener is set; only the preview
		// tap remains.
		if (ourl == null || ourl.equals("")) {
			ToastUtil.showTextToast(mContext, getResources().getString(R.string.video_no_play));
			progressBar.setVisibility(View.GONE);
			return;
		}
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(ourl.startsWith("http") ? Uri.parse(ourl) : Uri.fromFile(new java.io.File(ourl)));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressBar.setVisibility(View.GONE);
				img_preview.setVisibility(View.GONE);
				videoView.start();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				progressBar.setVisibility(View.GONE);
				ToastUtil.showTextToast(mContext, getResources().getString(R.string.video_no_play));
				// Returning true marks the error as handled, so VideoView shows no dialog of its
				// own and does not call the completion listener, and the screen stays open.
				return true;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		// Runs even when no video was set, since videoView is always found in onCreate.
		videoView.stopPlayback();
		super.onDestroy();
	}
}
