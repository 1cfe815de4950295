/*
 * Video view that replays its video from the start whenever it completes, by registering itself as
 * its own completion listener. Only the two-argument constructor, the one Android uses when
 * inflating from layout XML, calls init to register the listener. Views built with the other
 * constructors do not loop.
 */
package com.zenbeza.social.main.plaza.View;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.zenbeza.social.util.Lug;

public class LoopPlayBackVideoView extends VideoView implements MediaPlayer.OnCompletionListener{
	
	private String TAG=LoopPlayBackVideoView.class.getSimpleName();

	public LoopPlayBackVideoView(Context context) {
		super(context, null);
	}

	public LoopPlayBackVideoView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		Lug.i(TAG, "-----------init--------------");
		init();
	}

	public LoopPlayBackVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	private void init(){
		setOnCompletionListener(this);
		
	}
	

	/**
	 * 实现MediaPlayer.OnCompletionListener接口，播放完成后重新开始播放
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Lug.i(TAG, "---------------------onCompletion----------------------");
		// Calling start on a player that has completed plays it again from the beginning.
		mp.start();
	}
}
