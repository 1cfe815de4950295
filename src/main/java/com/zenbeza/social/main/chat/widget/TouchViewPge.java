/*
 * ViewPager that also reports vertical swipes longer than 60 pixels to an optional listener, while
 * still passing every event on to normal paging.
 */
package com.zenbeza.social.main.chat.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenbeza.social.util.Lug;

public class TouchViewPge extends ViewPager{
	
	private String TAG = TouchViewPge.class.getSimpleName();
	private float downY;// 记录按下时Y坐标值
	private float moveY;// 记录移动时Y坐标值
	onTouchUpOrDownListener touchUpOrDownListener = null;
	public TouchViewPge(Context context) {
		super(context);
	}

	public TouchViewPge(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Lug.i(TAG, "ACTION_MOVE-------------");
			// moveY starts equal to downY, so a tap without movement reports neither direction.
			downY = event.getY();
			moveY = downY;
			break;
		case MotionEvent.ACTION_MOVE:
			Lug.i(TAG, "ACTION_MOVE-------------");
			moveY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			Lug.i(TAG, "ACTION_MOVE-------------");
			// Y grows downward. A press at 300 released after moving to 220 gives 80 and calls
			// onUpClick. Moving to 380 gives -80 and calls onDownClick.
			if (downY - moveY > 60) {
				if(touchUpOrDownListener!=null){
					touchUpOrDownListener.onUpClick();
				}
			}else if(downY - moveY< -60){
				if(touchUpOrDownListener!=null){
					touchUpOrDownListener.onDownClick();
				}
			}
			break ;
		}
		// The ViewPager's own handling always runs, so a swipe can still page as well as notify.
		return super.onTouchEvent(event);
	}
	
	public void setOnTouchUpOrDownListener(onTouchUpOrDownListener mTouchUpOrDown) {
		  this.touchUpOrDownListener = mTouchUpOrDown;
	}
	
	public interface onTouchUpOrDownListener{
		public void onUpClick();
		public void onDownClick();
	}
}
