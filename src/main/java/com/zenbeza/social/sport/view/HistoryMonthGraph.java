/*
 * Draws one column of a monthly step curve: the label for its own index at the bottom and a line
 * from the left edge, through a dot at the center, to the right edge. Each edge height is the
 * average of this index's value and its neighbour's, read from the shared YearMap, so the column
 * for the next index starts exactly where this one ends. setData must supply the map before the
 * first draw.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zenbeza.social.R;
import com.zenbeza.social.sport.bean.SimpleSportData;

public class HistoryMonthGraph extends View {
    private int mLineColor;
    private int mShaderStartColor;
    private int mShaderEndColor;
    private int mIndex;
    private int mIndexColor;
    private int mIndexSize;
    private Paint mPaint;
    private Shader mShader;
    private int mScreenWidth;
    private int mItemWidth;
    private Path mLinePath;
    private SimpleSportData.YearMap yearData;

    /**
     * Integer math gives 620 / 60 + 1 = 11 columns per screen width.
     */
    private int mShowNumber = 31 * 20 / 60 + 1;

    public static final int DEFAULT_NUMBER = 11;

    public HistoryMonthGraph(Context context) {
        super(context);
        init(null, 0);
    }

    public HistoryMonthGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HistoryMonthGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HistoryGraph, defStyle, 0);
        mLineColor = a.getColor(R.styleable.HistoryGraph_lineColor, Color.GREEN);
        mShaderStartColor = a.getColor(R.styleable.HistoryGraph_shapeColor, Color.BLACK);
        mShaderEndColor = a.getColor(R.styleable.HistoryGraph_shape2Color, Color.WHITE);
        mIndexColor = a.getColor(R.styleable.HistoryGraph_indexColor, Color.BLACK);
        mIndexSize = a.getDimensionPixelSize(R.styleable.HistoryGraph_indexSize, 32);
        a.recycle();

        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // Column width is fixed once from the screen width, e.g. 1080 / 11 = 98 px, and onMeasure
        // reports it regardless of the width spec.
        mItemWidth = mScreenWidth/mShowNumber;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);

        mLinePath = new Path();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mItemWidth, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A negative index leaves the column blank; the default 0 still draws.
        if(mIndex>=0) {

            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            int paddingRight = getPaddingRight();
            int paddingBottom = getPaddingBottom();
            int contentWidth = getWidth() - paddingLeft - paddingRight;
            int contentHeight = getHeight() - paddingTop - paddingBottom;
            mPaint.setTextSize(mIndexSize);
            mPaint.setColor(mIndexColor);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);

            String indexText = "";
            float indexWidth = 0;
            float x = 0;
            indexText = mIndex + "";
            indexWidth = mPaint.measureText(indexText);
            x = contentWidth / 2;
            canvas.drawText(indexText, x, contentHeight, mPaint);
            // Uses the view's own selected state to ring the label with a circle whose radius
            // equals the label size.
            if (isSelected()) {
                mPaint.setColor(mLineColor);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(3);
                canvas.drawCircle(contentWidth / 2, contentHeight, mIndexSize, mPaint);
            }


            int step = 0;
            int beforeStep = 0;
            int afterStep = 0;
            // Missing map entries, including neighbours past either end, count as 0 steps.
            Integer sStep = yearData.map.get(mIndex);
            if(sStep!=null){
                step = sStep;
            }
            sStep = yearData.map.get(mIndex - 1);
            if(sStep!=null){
                beforeStep = sStep;
            }
            sStep = yearData.map.get(mIndex + 1);
            if(sStep!=null){
                afterStep = sStep;
            }

            mLinePath.reset();
            x = 0;
            float y = 0;
            // Heights scale against yearData.maxStep over the space two label sizes above the
            // bottom, e.g. height 400, label 32 and maxStep 8000: previous 4000 and current 6000
            // give a left edge at 336 - 5000 / 8000 * 336 = 126 and a center at 84.
            y = contentHeight - mIndexSize * 2 - (float) (beforeStep + step) / 2 / yearData.maxStep * (contentHeight - mIndexSize * 2);
            mLinePath.moveTo(x, y);
            x = contentWidth / 2;
            y = contentHeight - mIndexSize * 2 - (float) (step) / yearData.maxStep * (contentHeight - mIndexSize * 2);
            mLinePath.lineTo(x, y);
            mPaint.setColor(mLineColor);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(3);
            canvas.drawCircle(x, y, 5, mPaint);
            x = contentWidth;
            y = contentHeight - mIndexSize * 2 - (float) (afterStep + step) / 2 / yearData.maxStep * (contentHeight - mIndexSize * 2);
            mLinePath.lineTo(x, y);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(5);
            canvas.drawPath(mLinePath, mPaint);
        }

    }

    public void setData(SimpleSportData.YearMap yearMap, int index){
        // Neither value triggers a redraw; invalidate must be requested separately if the column
        // is already on screen.
        mIndex = index;
        yearData = yearMap;
    }
}
