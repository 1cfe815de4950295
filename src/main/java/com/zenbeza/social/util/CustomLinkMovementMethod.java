package com.zenbeza.social.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Clicks the span under the finger; a touch outside every span is left to the text view's parent
 * (the list row), so rows with links stay clickable.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			ClickableSpan[] links = x <= layout.getLineRight(line) ? buffer.getSpans(off, off, ClickableSpan.class)
					: new ClickableSpan[0];
			if (links.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					links[0].onClick(widget);
				} else {
					Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
				}
				return true;
			}
			Selection.removeSelection(buffer);
		}
		return false;
	}
}
