/*
 * Draws a column of index letters, each in an equal-height slot, and maps the finger's height to a
 * slot. Each time the finger enters a different slot, the letter goes to the listener and to the
 * optional dialog TextView. Lifting or cancelling the touch hides the dialog and clears the
 * highlight. choose is the highlighted slot, or -1, and both drawing and touch handling use it.
 */
package com.zenbeza.social.main.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index at the right edge of the friend list: "↑" (the groups and devices at the top),
 * A-Z and "#". Touching a letter shows it in the dialog TextView and reports it.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Letters shown, top to bottom. */
	protected String[] getLetters() {
		return LETTERS;
	}

	/**
	 * The context argument is ignored.
	 */
	public void setTextView(TextView textDialog, Context context) {
		setTextView(textDialog);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String[] letters = getLetters();
		int height = getHeight();
		int width = getWidth();
		float singleHeight = (float) height / letters.length;
		// Text fills 80% of a slot but never exceeds 12 sp; on a 560 px bar with 28 letters a slot
		// is 20 px, so the text is at most 16 px.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
			float xPos = width / 2f - paint.measureText(letters[i]) / 2f;
			// The baseline sits at the bottom of slot i.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		String[] letters = getLetters();
		// Slot from touch height: y = 290 on a 560 px bar gives 290 / 560 * 28 = 14.5, cast to 14,
		// the letter N. Touches above or below the bar give an index outside 0..27, which the
		// check below ignores.
		int c = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			// Reporting only when the slot changes keeps the listener from being called on every
			// move inside one slot.
			if (c != choose && c >= 0 && c < letters.length) {
				if (listener != null) {
					listener.onTouchingLetterChanged(letters[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letters[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Every event is consumed, so the bar receives the rest of the gesture.
		return true;
	}
}
