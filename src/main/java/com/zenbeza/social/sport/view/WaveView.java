/*
 * Animates a liquid fill level inside a circle. A background thread advances the wave phase and
 * lowers the surface offset toward targetHeight by half a pixel per tick, then posts message 1 so
 * the Handler invalidates and onDraw rebuilds the sine path. updateProgress sets the target as a
 * fraction of baseBlank, which onLayout derives from the view height. When progress reaches 100
 * while a listener is set, the thread posts message 2 for onFinished and stops; attaching to a
 * window restarts a stopped loop.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.zenbeza.social.R;

public class WaveView extends View {
	
	
	public static final int     DEFAULT_TEXT_SIZE                  = 40;
	public static final int     DEFAULT_TEXT_COLOR                 = 0xff000000;
	public static final int     DEFAULT_WAVE_COLOR                 = 0xff235a86;
	public static final float   DEFAULT_PALSTANCE                  = 0.5F;
	public static final int     DEFAULT_AMPLITUDE                  = 20;
	public static final int     DEFAULT_REFRESH_TIME               = 5;
	
	
	private Paint               wavePaint;
	private Paint               textPaint;
	private int                 height;
	private int                 width;
	private int                 phase              = 0;
	/**
	 * Y coordinate of the wave's centre line, where a smaller value means a higher level; the -50
	 * start applies only until the first layout.
	 */
	private float               offset             = -50;
	private float               palstance          = DEFAULT_PALSTANCE;
	private int                 amplitude         = DEFAULT_AMPLITUDE;
	private int                 waveColor;
	private int                 textColor;
	private int                 textSize;
	private int                 progress           = 0;
	private Path                path;
	private float               targetHeight;
	/**
	 * isRun and worker are shared with the animation thread, and a thread keeps looping only while
	 * it is still the current worker, so replacing worker ends the old thread.
	 */
	private volatile boolean    isRun              = true;
	private volatile MyThread   worker;
	private int                 ms;
	private float               textHeight;
	private float               baseBlank;
	private OnFinishedListener  listener;
	
	/**
	 * Created without a Looper, so it handles messages on the thread that constructed the view and
	 * calls invalidate there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				invalidate();
			} else if (msg.what == 2 && listener != null) {
				listener.onFinished();
			}
		};
	};
	
	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs,defStyle);
	}
	
	public WaveView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public WaveView(Context context) {
		this(context, null);
	}
	
	private void init(AttributeSet attrs,int defStyle) {
		
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.WaveView, defStyle, 0);
		waveColor = a.getColor(0, DEFAULT_WAVE_COLOR);
		textColor = a.getColor(1, DEFAULT_TEXT_COLOR);
		textSize  = a.getDimensionPixelSize(2, DEFAULT_TEXT_SIZE);
		amplitude = a.getInteger(3, DEFAULT_AMPLITUDE);
		palstance = a.getFloat(4, DEFAULT_PALSTANCE);
		ms = a.getInteger(5, DEFAULT_REFRESH_TIME);
		a.recycle();
		
		// WaveView paint
		wavePaint = new Paint();
		wavePaint.setAntiAlias(true);
		wavePaint.setColor(waveColor);
		
		// Text paint
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		
		path = new Path();
		
		// The loop starts before layout and stops when progress reaches 100 while a listener
		// is set, or when the view is detached.
		worker = new MyThread();
		worker.start();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Path clipPath = new Path();
        // Everything is clipped to a circle of radius width / 2 at the centre, so a view taller
        // than it is wide leaves bands above and below the circle empty.
        clipPath.addCircle(width / 2, height / 2, width / 2, Path.Direction.CW);
        canvas.clipPath(clipPath);
        wavePaint.setStyle(Paint.Style.FILL);
		setPath();
		canvas.drawPath(path, wavePaint);
	}
	
	private void setPath() {
		path.reset();
		for (int i = 0; i < width; i++) {
			int x = i;
			// The angle is in degrees: with palstance 0.5 one wave spans 720 px, and phase shifts
			// it by one degree per tick; amplitude is in pixels around offset.
			int y = (int) (amplitude * Math.sin((i * palstance + phase) * Math.PI / 180) + offset);
			if (i == 0) {
				path.moveTo(x, y);
			}
			// Each pixel adds a curve to the next pixel at the same y, so the outline follows the
			// sampled values; the lines below close the shape through the bottom corners so it can
			// be filled.
			path.quadTo(x, y, x+1, y);
		}
		path.lineTo(width, height);
		path.lineTo(0, height);
		path.close();
	}
	
	
	class MyThread extends Thread {
		
		@Override
		public void run() {
			while (isRun && worker == this) {
				phase++;
				synchronized (WaveView.this) {
				// Offset and progress are updated under the view's lock, the same lock
				// initLayoutParams holds while it resets them.
				if (offset > targetHeight) {
					offset -= 0.5;
					// Progress is the share of baseBlank already filled: baseBlank 360 and offset
					// 180 give 50. Steps of 0.5 are exact in float, so after updateProgress(1) the
					// offset stops at exactly 0 and progress reaches 100.
					progress = (int) ((baseBlank - offset) / baseBlank * 100);
					if (textHeight > height / 2) {
						textHeight -= 0.5;
					}
					
				}
				}
				// Without a listener the loop keeps animating after progress reaches 100.
				if (progress >= 100 && listener != null) {
					mHandler.sendEmptyMessage(2);
					isRun = false;
				}
				if (phase == 360) {
					phase = 0;
				}
				mHandler.sendEmptyMessage(1);
				try {
					// ms is read on every pass, so setRefreshTime takes effect from the next tick.
					Thread.sleep(ms);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public interface OnFinishedListener {
		
		void onFinished();
	}
	/**
	 * 更新进度
	 * @param progress
	 */
	public void updateProgress(float progress) {
		// Values outside 0..1 are ignored; 0.25 with baseBlank 360 gives a target of 270.
		// baseBlank is 0 before layout, and a layout that changes the size overwrites
		// targetHeight.
		if (progress >= 0 && progress <= 1) {
			targetHeight = baseBlank * (1 - progress);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		 // A layout that changes the size resets the level to empty, so the fill starts over.
		 if (getWidth() != width || getHeight() != height) {
			 initLayoutParams();
		 }
	}
	
	
	private synchronized void initLayoutParams() {
		height = getHeight();
		width = getWidth();
		
		// The surface starts 90% of the way down and can rise no higher than y = 0, so a height of
		// 400 gives a baseBlank of 360.
		baseBlank = (float) (height * 0.9);
		targetHeight = baseBlank;
		offset = baseBlank;
		textHeight = baseBlank;
	}
	
	/**
	 * These setters return this so calls can be chained; paint changes appear on the next frame.
	 */
	public WaveView setTextColor(int color) {
		textColor = color;
		textPaint.setColor(textColor);
		return this;
	}

	public WaveView setTextSize(int size) {
		textSize = size;
		textPaint.setTextSize(textSize);
		return this;
	}
	
	public WaveView setWaveColor(int color) {
		waveColor = color;
		wavePaint.setColor(waveColor);
		return this;
	}
	
	public WaveView setAmplitude(int amplitude) {
		this.amplitude = amplitude;
		return this;
	}
	
	public WaveView setPalstance(float palstance) {
		this.palstance = palstance;
		return this;
	}	
	
	public WaveView setRefreshTime(int ms) {
		this.ms = ms;
		return this;
	}

	public void setOnFinishedListener(OnFinishedListener l) {
		listener = l;
	}
	
	
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // A stopped loop is restarted unless it stopped because it finished while a listener was
        // set.
        if (!isRun && !(progress >= 100 && listener != null)) {
            isRun = true;
            worker = new MyThread();
            worker.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        isRun = false;
        // Pending redraw messages are dropped, while a queued finish message (what 2) is left in
        // place.
        mHandler.removeMessages(1);
        super.onDetachedFromWindow();
    }

}
