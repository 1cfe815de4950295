/*
 * Surface view that plays one video file on a loop through its own MediaPlayer. setPath resets the
 * player, binds it to the surface holder, then loads and starts the file. It also installs a
 * completion listener that reloads the same path and starts it again. Detaching releases the
 * player and nulls it; reattaching creates a new player and replays the remembered path.
 */
package com.zenbeza.social.main.plaza.View;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenbeza.social.util.Lug;

import java.io.IOException;

/**
 * The one- and two-argument constructors run init(); setPath creates the player if it is
 * missing.
 */
public class LoopPlayBackSurfaceView extends SurfaceView {

	private String TAG=LoopPlayBackSurfaceView.class.getSimpleName();
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	/**
	 * Kept so the loop and reattachment can reload the latest file; an empty value means no path
	 * has been set.
	 */
	private String path="";

	public LoopPlayBackSurfaceView(Context context) {
		super(context, null);
		init();
	}

	public LoopPlayBackSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		Lug.i(TAG, "-----------init--------------");
		init();
	}

	public LoopPlayBackSurfaceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}

	private void init() {

		surfaceHolder = getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

	}

	/**
	 * 设置视频路径并循环播放
	 * 
	 * @param path
	 */
	public void setPath(String path) {
		// 使用MediaPlayer加载指定的视频文件

		this.path = path;
		if (mediaPlayer == null) {
			init();
		}
		// Reset returns the player to idle, so a new data source can be set even while another
		// file is playing.
		mediaPlayer.reset();
		mediaPlayer.setDisplay(surfaceHolder);
		// A failure to load or start is logged, and the view stays blank.
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			Lug.i(TAG, "setPath failed: " + e);
			e.printStackTrace();
		}
		// The listener is replaced on each call and reads the path field when playback completes,
		// so it replays whatever path was set last.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(LoopPlayBackSurfaceView.this.path);
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		});

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The player is rebuilt only after a detach has released it. A non-empty stored path is
		// then loaded and started again.
		if (mediaPlayer == null) {
			init();
			if (path != null && path.length() > 0) {
				setPath(path);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mediaPlayer != null) {
			// Setting the field to null after release is what tells onAttachedToWindow and setPath
			// to create a new player.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDetachedFromWindow();
	}
	

	

}
