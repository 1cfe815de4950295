/*
 * Draws a vertical wheel of adapter items, highlights the one in the middle row, and turns drags
 * and flings into a pixel offset. Touches go through onTouchEvent to a GestureDetector: onScroll
 * moves offset directly, onFling starts the Scroller, and computeScroll copies the scroller's
 * position into offset on each frame. When a gesture or a fling ends, snap animates to the nearest
 * whole row, and settle then fixes selectedItem, aligns offset exactly and posts the index to the
 * listener. offset, selectedItem and snapping are shared by all of these steps, and every
 * pixel-to-index conversion divides by itemHeight, which comes from the text size.
 */
package com.zenbeza.social.views.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.zenbeza.social.views.pickerview.adapter.WheelAdapter;
import com.zenbeza.social.views.pickerview.listener.OnItemSelectedListener;

/**
 * Vertical wheel: the item in the middle row is the current one. Dragging or flinging scrolls
 * it; when the wheel comes to rest on an item, OnItemSelectedListener gets that item's index.
 * setCurrentItem moves the wheel without calling the listener.
 */
public class WheelView extends View {

    /**
     * Rows that the measured height holds. onDraw paints from three rows above the middle to four
     * below it, so rows that are only partly visible at the edges are filled in while scrolling.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Used when setTextSize is never called; the constructor converts it to pixels with the
     * display's scaled density.
     */
    private static final int DEFAULT_TEXT_SIZE_SP = 18;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private String label;
    /**
     * When true, offset has no bounds and every index wraps modulo the item count, so the first
     * item follows the last.
     */
    private boolean cyclic = true;

    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();
    /**
     * Twice the text size in pixels, set only in setTextSizePx.
     */
    private float itemHeight;

    /** Scroll position in pixels: item i is in the middle when offset == i * itemHeight. */
    private float offset;
    /**
     * Changes only in setCurrentItem and settle, not while scrolling, so getCurrentItem returns
     * the last item the wheel rested on even during a drag.
     */
    private int selectedItem;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * True while the scroller runs the short snap animation rather than a fling; computeScroll
     * uses it to decide whether the end of a scroll settles or snaps first.
     */
    private boolean snapping;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintCenter.setColor(0xff2a2a2a);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setColor(0xffa8a8a8);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintDivider.setColor(0xffd5d5d5);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching a moving wheel stops the fling or snap, so the wheel holds where it is
                // under the finger.
                scroller.forceFinished(true);
                snapping = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so dragging up gives a positive
                // value, raises offset and brings higher indices to the middle.
                offset = clamp(offset + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Cyclic wheels get bounds at half the int range, far beyond any real fling, so
                // the scroller does not stop at them.
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : (int) maxOffset();
                // Velocity is negated because offset grows when the finger moves up, which has a
                // negative velocityY. Scroller works in whole pixels, so offset is truncated.
                scroller.fling(0, (int) offset, 0, (int) -velocityY, 0, 0, min, max);
                // A fling's end goes through snap in computeScroll, not straight to settle.
                snapping = false;
                invalidate();
                return true;
            }
        });
        setTextSizePx(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics()));
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        // Reapplies the old index so it is clamped to the new adapter, e.g. selectedItem 30 with a
        // 28-item adapter becomes 27, and realigns offset.
        setCurrentItem(selectedItem);
        // The measured width depends on the items' text.
        requestLayout();
    }

    /**
     * Out-of-range values are brought into the adapter's range.
     */
    public void setCurrentItem(int currentItem) {
        // With no adapter the count is 0, so the index goes to -1 and then to 0.
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = count - 1;
        }
        if (currentItem < 0) {
            currentItem = 0;
        }
        scroller.forceFinished(true);
        selectedItem = currentItem;
        // Moves without animation and without calling the listener.
        offset = currentItem * itemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        return selectedItem;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /**
     * @param size text size in dp-scaled pixels, as the pickers pass it (e.g. 24)
     */
    public void setTextSize(int size) {
        // Zero or negative sizes are ignored.
        if (size > 0) {
            // E.g. size 24 on a density of 2 gives 48 px text and 96 px rows.
            setTextSizePx(getResources().getDisplayMetrics().density * size);
        }
    }

    /**
     * Text drawn after the middle item, e.g. "." after the whole part of a weight.
     */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private void setTextSizePx(float px) {
        paintCenter.setTextSize(px);
        paintOuter.setTextSize(px);
        itemHeight = px * 2;
        // Keeps the same item in the middle after the row height changes.
        offset = selectedItem * itemHeight;
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float maxOffset() {
        // Offset of the last item; 0 for zero or one items.
        return Math.max(0, getItemsCount() - 1) * itemHeight;
    }

    private float clamp(float value) {
        if (cyclic) {
            return value;
        }
        return Math.max(0, Math.min(maxOffset(), value));
    }

    /**
     * Rounds to the nearest row: with itemHeight 96, position 150 gives 1.5625 and index 2. Cyclic
     * wheels wrap, e.g. index -1 with 12 items gives ((-1 % 12) + 12) % 12 = 11.
     */
    private int indexAt(float position) {
        int index = Math.round(position / itemHeight);
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel ignores touches so they reach the views behind it.
        if (getItemsCount() == 0) {
            return false;
        }
        // Keeps a scrolling parent from taking over the vertical drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector has already handled the UP, so a fling started by it leaves the scroller
        // running and no snap happens here; computeScroll snaps when the fling ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            snap();
        }
        // UP is reported as handled even when the detector did not consume it.
        return handled || action == MotionEvent.ACTION_UP;
    }

    private void snap() {
        // Nearest row: offset 150 with itemHeight 96 gives round(1.5625) = 2 and a target of 192,
        // then clamped for non-cyclic wheels.
        float target = Math.round(offset / itemHeight) * itemHeight;
        target = clamp(target);
        // Compared in whole pixels, as the scroller moves; a gap under one pixel settles directly.
        if ((int) target == (int) offset) {
            settle();
        } else {
            snapping = true;
            // A 200 ms animation; snapping makes computeScroll settle when it ends.
            scroller.startScroll(0, (int) offset, 0, (int) target - (int) offset, 200);
            invalidate();
        }
    }

    private void settle() {
        snapping = false;
        final int index = indexAt(offset);
        selectedItem = index;
        // For cyclic wheels this brings offset back inside one turn, e.g. offset -96 with 12 items
        // gives index 11 and offset 1056.
        offset = index * itemHeight;
        invalidate();
        if (onItemSelectedListener != null) {
            // Posted so the listener runs on a later pass of the message loop, not inside touch or
            // scroll handling; index is the final copy taken above.
            post(new Runnable() {
                @Override
                public void run() {
                    onItemSelectedListener.onItemSelected(index);
                }
            });
        }
    }

    @Override
    public void computeScroll() {
        // The call that reaches the end still returns true with the final position and isFinished
        // now true, so the end is handled once.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                // A finished snap settles; a finished fling first snaps to the nearest row.
                if (snapping) {
                    settle();
                } else {
                    snap();
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width fits at least four zeros plus the label, or the widest of the first 100 items
        // if wider.
        float textWidth = paintCenter.measureText("0000") + (label == null ? 0 : paintCenter.measureText(label));
        int count = getItemsCount();
        for (int i = 0; i < count && i < 100; i++) {
            Object item = adapter.getItem(i);
            textWidth = Math.max(textWidth, paintCenter.measureText(String.valueOf(item)));
        }
        int width = resolveSize((int) textWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Height is VISIBLE_ITEMS rows plus padding.
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Two divider lines mark the top and bottom of the middle row.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintDivider);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintDivider);
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        // ascent is negative and descent positive, so this shift puts the text's vertical middle
        // on y.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        // E.g. offset 250 and itemHeight 96 give floor(2.6) = 2, so rows -1 to 6 are drawn.
        int first = (int) Math.floor(offset / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        int last = first + VISIBLE_ITEMS + 2;
        for (int k = first; k <= last; k++) {
            int index = k;
            if (cyclic) {
                index = ((k % count) + count) % count;
            } else if (k < 0 || k >= count) {
                continue;
            }
            // Row k is centred when offset equals k * itemHeight.
            float y = centerY + k * itemHeight - offset;
            String text = String.valueOf(adapter.getItem(index));
            // Only the row within half a row of the centre gets the dark paint and the label.
            if (Math.abs(y - centerY) < itemHeight / 2) {
                if (label != null) {
                    text = text + label;
                }
                canvas.drawText(text, centerX, y + baselineShift, paintCenter);
            } else {
                canvas.drawText(text, centerX, y + baselineShift, paintOuter);
            }
        }
    }
}
