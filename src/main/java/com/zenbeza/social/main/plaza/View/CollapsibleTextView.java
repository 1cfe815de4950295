package com.zenbeza.social.main.plaza.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.zenbeza.social.R;

/**
 * Post text that folds to MAX_LINES lines with a "full text" / "collapse" toggle under it. The
 * caller sets the text on getDesc() and then calls changeState(); the toggle is hidden when the
 * text fits. setFlag(true) means unfolded.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	private static final int MAX_LINES = 6;

	private final TextView desc;
	private final TextView descOp;
	private boolean flag = false;

	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		desc = new EmojiconTextView(context);
		descOp = new TextView(context);
		descOp.setTextColor(Color.parseColor("#3A5A7C"));
		descOp.setVisibility(View.GONE);
		descOp.setOnClickListener(this);
		addView(desc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(descOp, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public TextView getDesc() {
		return desc;
	}

	public TextView getDescOp() {
		return descOp;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/** Measures the new text once it is laid out and folds it or hides the toggle. */
	public void changeState() {
		desc.setMaxLines(Integer.MAX_VALUE);
		descOp.setVisibility(View.GONE);
		post(new Runnable() {
			@Override
			public void run() {
				applyState();
			}
		});
	}

	private void applyState() {
		if (desc.getLineCount() <= MAX_LINES) {
			descOp.setVisibility(View.GONE);
			desc.setMaxLines(Integer.MAX_VALUE);
			return;
		}
		descOp.setVisibility(View.VISIBLE);
		if (flag) {
			desc.setMaxLines(Integer.MAX_VALUE);
			descOp.setText(R.string.desc_shrinkup);
		} else {
			desc.setMaxLines(MAX_LINES);
			descOp.setText(R.string.desc_spread);
		}
	}

	@Override
	public void onClick(View v) {
		flag = !flag;
		desc.setMaxLines(Integer.MAX_VALUE);
		post(new Runnable() {
			@Override
			public void run() {
				applyState();
			}
		});
	}
}
