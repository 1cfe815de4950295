/*
 * Draws integer values keyed by index as a wide chart with one slot per index from mIndexStart to
 * mIndexEnd, a label under each slot and a polyline through the values. onLayout derives the slot
 * width itemWidth, which onDraw, pixel2Position and getSelectedPixel all share, so they need a
 * completed layout to give meaningful positions. Releasing a touch over a slot calls select, which
 * highlights that label, captions its value, notifies the listener and redraws.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import com.zenbeza.social.R;

public class HistoryGraph extends View {
    private int mLineColor;
    private int mShaderStartColor;
    private int mShaderEndColor;
    private int mIndexColor;
    private int mIndexInterval;
    private int mIndexStart;
    private int mIndexEnd;
    private int mIndexSize;
    private Paint mPaint;
    private Paint mTextPaint;

    private Path mLinePath;

    /**
     * Values keyed by index; an index with no entry reads as 0 and is plotted on the zero line.
     */
    private SparseIntArray mData = new SparseIntArray();

    /**
     * Vertical scale; it starts at 1 and setData only ever raises it, so it is never zero and
     * keeps the largest maximum seen so far.
     */
    private int mMaxValue = 1;

    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    int contentWidth;
    int contentHeight;
    int itemWidth;

    private int selectedNumber;

    public static final int DEFAULT_NUMBER = 12;
    public static final int DEFAULT_MAX_NUMBER = 24;

    private int mPageNumber;
    private int mMaxNumber;

    private int screenWidth;
    private int screenHeight;

    // 运动
    public static final int SPORT = 0;
    // 睡眠
    public static final int SLEEP = 1;

    private int mStyle;

    public HistoryGraph(Context context) {
        super(context);
        init(null, 0);
    }

    public HistoryGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HistoryGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HistoryGraph, defStyle, 0);
        mLineColor = a.getColor(R.styleable.HistoryGraph_lineColor, Color.GREEN);
        mShaderStartColor = a.getColor(R.styleable.HistoryGraph_shapeColor, Color.BLACK);
        mShaderEndColor = a.getColor(R.styleable.HistoryGraph_shape2Color, Color.WHITE);
        mIndexColor = a.getColor(R.styleable.HistoryGraph_indexColor, Color.WHITE);
        mIndexStart = a.getInt(R.styleable.HistoryGraph_indexStart, 1);
        mIndexInterval = a.getInt(R.styleable.HistoryGraph_indexInterval, 1);
        mIndexEnd = a.getInt(R.styleable.HistoryGraph_indexEnd, 7);

        mIndexSize = a.getDimensionPixelSize(R.styleable.HistoryGraph_indexSize, 32);

        mPageNumber = a.getInt(R.styleable.HistoryGraph_pageNumber, DEFAULT_NUMBER);
        mMaxNumber = a.getInt(R.styleable.HistoryGraph_maxNumber, DEFAULT_MAX_NUMBER);

        mStyle = a.getInt(R.styleable.HistoryGraph_style, SPORT);
        a.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mLineColor);
        mPaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mIndexColor);
        mTextPaint.setTextSize(mIndexSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mLinePath = new Path();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // A clickable view makes View.onTouchEvent consume ACTION_DOWN, which is what lets the
        // later ACTION_UP reach onTouchEvent and trigger a selection.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The width spec is ignored: screen width is divided by mPageNumber first, in integer
        // math, then multiplied, e.g. 1080 / 12 = 90 and 90 * 24 = 2160 px. The height is whatever
        // size the parent offers.
        setMeasuredDimension(screenWidth / mPageNumber * mMaxNumber, measureHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
        contentWidth = getWidth() - paddingLeft - paddingRight;
        contentHeight = getHeight() - paddingTop - paddingBottom;

        // Integer division, so any remainder of contentWidth stays unused at the right; 2160 px
        // with no padding gives 24 slots of 90 px.
        itemWidth = contentWidth / mMaxNumber;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = mIndexStart; i <= mIndexEnd; i += mIndexInterval) {
            String index = "";
            float indexWidth = 0;
            float x = 0;
            index = i + "";
            indexWidth = mPaint.measureText(index);
            // The slot comes from i - mIndexStart, not from the step count, so with mIndexInterval
            // 2 the labels fall into every other slot.
            x = paddingLeft + (i - mIndexStart) * itemWidth + itemWidth / 2f;
            // The selected slot gets a filled band in the line color behind its label, reaching
            // from 10 px above the content bottom up by twice the label size, and its label is
            // drawn white; the text color is set again on every pass, so only that one label stays
            // white.
            if (i == selectedNumber) {
                mPaint.setStrokeWidth(3);
                mPaint.setStyle(Paint.Style.FILL);
                float left = paddingLeft + (i - mIndexStart) * itemWidth;
                float right = paddingLeft + (i - mIndexStart + 1) * itemWidth;
                float top = contentHeight - 2 * mIndexSize - 10;
                float bottom = contentHeight - 10;
                canvas.drawRect(left, top, right, bottom, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
                mTextPaint.setColor(Color.WHITE);
            } else {
                mTextPaint.setColor(mIndexColor);
            }
            // For the DAY type labels read as hours and only even ones are drawn, but the
            // highlight band still appears for an odd selected hour.
            if (mGraphType == DAY) {
                // 按小时显示，只标注偶数小时
                index = i + ":00";
                if (i % 2 == 0) {
                    canvas.drawText(index, x, contentHeight - mIndexSize, mTextPaint);
                }
            } else {
                canvas.drawText(index, x, contentHeight - mIndexSize, mTextPaint);
            }
        }
        if(mData!=null){
            mTextPaint.setColor(mIndexColor);
            mLinePath.reset();
            // The path starts at the first slot's center on the zero line, three label sizes above
            // the content bottom.
            mLinePath.moveTo(paddingLeft + itemWidth / 2, contentHeight - mIndexSize * 3);
            float y = 0;
            float x = 0;
            for (int i = mIndexStart; i <= mIndexEnd; i += mIndexInterval) {
                // Values are scaled against mMaxValue to at most 80% of the space above the zero
                // line, e.g. contentHeight 600 and label size 32 put the zero line at 504, and
                // value 5000 with maximum 10000 lands at 504 - 0.5 * 504 * 0.8 = 302.4.
                y = contentHeight - mIndexSize * 3 - (float) (mData.get(i)) / mMaxValue * (contentHeight - mIndexSize * 3) * 0.8f;
                x = paddingLeft + (i - mIndexStart) * itemWidth + itemWidth / 2;
                if (i == selectedNumber) {
                    if (mStyle == SPORT) {
                        // Only the selected point gets a caption, half a label size above it; the
                        // SPORT style formats the raw integer, any other style the value divided
                        // by 60 as a float.
                        canvas.drawText(String.format(getResources().getString(R.string.sport_step), mData.get(i)), x, y - mIndexSize / 2, mTextPaint);
                    } else {
                        canvas.drawText(String.format(getResources().getString(R.string.sleep_time), (float) (mData.get(i)) / 60), x, y - mIndexSize / 2, mTextPaint);
                    }
                }
                mLinePath.lineTo(x, y);
                mPaint.setStyle(Paint.Style.FILL);
                // mPaint is switched to FILL for the dots and back to STROKE with width 5 after
                // the loop, so the path is drawn as a line.
                canvas.drawCircle(x, y, 5, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(5);
            canvas.drawPath(mLinePath, mPaint);
        }

    }

    public void setData(SparseIntArray data) {
        mData = data;
        int maxValue = 0;
        for (int i = 0; i < data.size(); i++) {
            maxValue = data.valueAt(i) > maxValue ? data.valueAt(i) : maxValue;
        }
        // Because the maximum is only raised, loading data peaking at 3000 after data peaking at
        // 8000 keeps the scale at 8000. data must be non-null, since its size is read first.
        mMaxValue = maxValue > mMaxValue ? maxValue : mMaxValue;
        invalidate();
    }

    public int getSelectedNumber() {
        return selectedNumber;
    }

    public void setSelectedNumber(int selectedNumber) {
        // Unlike select, this neither clamps, notifies the listener nor redraws.
        this.selectedNumber = selectedNumber;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x = event.getX();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Only the release position counts; the slot under the finger is offset by
                // mIndexStart, e.g. x 275 with 90 px slots and start 1 gives 3 + 1 = 4.
                int positon = pixel2Position(x)+mIndexStart;
                select(positon);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
        }
        // Because the view is clickable, the superclass returns true, so the rest of the gesture
        // keeps arriving here.
        return super.onTouchEvent(event);
    }

    public void select(int position){
        selectedNumber = position;
        // Only the upper bound is clamped; a value below mIndexStart passed in directly is kept
        // and matches no slot in onDraw.
        if(selectedNumber > mIndexEnd){
            selectedNumber = mIndexEnd;
        }
        if(mListenner!=null){
            mListenner.onSelectData(selectedNumber);
        }
        invalidate();
    }

    public int pixel2Position(float x){
        // The cast truncates toward zero, so a touch up to one slot width left of the content
        // still maps to slot 0.
        int postion = (int)((x - paddingLeft)/itemWidth);
        return postion;
    }

    public static final int YEAR = 1;
    public static final int MONTH = 2;
    public static final int DAY = 3;

    /**
     * Defaults to 0, which is none of YEAR, MONTH or DAY, so labels stay plain numbers until DAY
     * is set; setting it does not redraw.
     */
    private int mGraphType;
    public int getmGraphType() {
        return mGraphType;
    }

    public void setmGraphType(int mGraphType) {
        this.mGraphType = mGraphType;
    }

    public int getSelectedPixel(){
        // Offset of the selected slot's left edge relative to half a screen: 0 + (10 - 1) * 90 -
        // 1080 / 2 = 270. It is negative for early slots.
        return paddingLeft + (selectedNumber - mIndexStart) * itemWidth - screenWidth / 2;
    }

    private OnSelectedListenner mListenner;

    public void setOnSelectedListenner(OnSelectedListenner listenner){
        mListenner = listenner;
    }

    public interface OnSelectedListenner{
        public void onSelectData(int ax);
    }

    public void setMaxIndex(int max){
        // Moves both the last drawn index and the clamp bound used by select, without redrawing.
        mIndexEnd = max;
    }
}
