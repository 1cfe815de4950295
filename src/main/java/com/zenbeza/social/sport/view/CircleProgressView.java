/*
 * Draws a circular progress indicator: a base ring, then an arc or a pie wedge from twelve o'clock
 * clockwise in proportion to mValue/mMaxValue, and, when enabled, an icon, a title, the numeric
 * value and a unit in the middle. init reads every setting from the CircleProgressView styleable
 * by index, and onDraw recomputes the geometry from the padded content box on each pass. setValue
 * clamps to zero and posts a redraw, and its two-argument form can animate from 0 through the
 * "value" property, while the other setters only store their value.
 */
package com.zenbeza.social.sport.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zenbeza.social.R;

/**
 * 自定义圆形进度类
 *
 */
public class CircleProgressView extends View {
    /**
     * 默认 进度条画笔颜色
     */
	public static final int DEFAULT_ROUND_COLOR = 0xFFFFFFFF;
	/**
	 * 默认 进度内点颜色
	 */
    public static final int DEFAULT_ROUND_PROGRESS_COLOR = Color.parseColor("#267ED3");
    /**
     * 默认 字体颜色
     */
    public static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
    /**
     * 默认 字体大小
     */
    public static final int DEFAULT_TEXT_SIZE = 72;

    /**
     * 默认画笔宽度
     */
    public static final int DEFAULT_ROUND_SIZE = 5;
    /**
     * 默认最大值
     */
    public static final int DEFAULT_MAXVALUE = 100;
    /**
     * 默认数值文字大小
     */
    public static final int DEFAULT_VALUE_SIZE = 72 * 2;
    /**
     * Values for mStyle: STROKE draws progress as an arc along the ring, FILL as a filled wedge to
     * the center.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;
    
    
    
    /**
     * 当前值
     * 	参数
     */
    private int mValue;
    /**
     * 画笔宽度
     */
    private int mRoundSize;
    /**
     * 中间文字大小
     */
    private int mTextSize;
    
    /**
     * 数值文字大小
     */
    private int mValueSize;
    /**
     * 弧度画笔颜色（底部的圆环）
     */
    private int mRoundColor;
    /**
     * 弧度画笔颜色（可移动圆点）
     */
    private int mRoundProgressColor;
    /**
     * 字体颜色
     */
    private int mTextColor;
    /**
     * 定义的画笔
     */
    private Paint mPaint;
    /**
     * 当前最大值(进度条最大值)
     */
    private int mMaxValue;
    private int mStyle;
    private String mTitleText;
    private Drawable mTitleIcon;
    private String mUnit;
    /**
     * The icon, title, value and unit are drawn only when this is true.
     */
    private boolean mDisplayText;

    public CircleProgressView(Context context) {
        super(context);
        init(null, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Attributes are read by position in the styleable array, so the indices below must match
        // the order of the attributes declared for CircleProgressView.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressView, defStyle, 0);

        mRoundColor = a.getColor(0, DEFAULT_ROUND_COLOR);
        mRoundSize = a.getInt(2, DEFAULT_ROUND_SIZE);
        mRoundProgressColor = a.getColor(1, DEFAULT_ROUND_PROGRESS_COLOR);
        mUnit = a.getString(7);
        mTitleText = a.getString(6);
        mTitleIcon = a.getDrawable(5);
        mTextColor = a.getColor(3, DEFAULT_TEXT_COLOR);
        // Dimensions come back in pixels; the defaults 72 and 144 are returned as-is, as pixel
        // counts.
        mTextSize = a.getDimensionPixelSize(4, DEFAULT_TEXT_SIZE);
        mValueSize = a.getDimensionPixelSize(9, DEFAULT_VALUE_SIZE);

        mValue = a.getInt(8, 0);
        // Unlike setMaxValue, this value is not clamped, so a max set in XML must be positive for
        // onDraw's division.
        mMaxValue = a.getInt(10,  DEFAULT_MAXVALUE);
        mStyle = a.getInt(12, STROKE);
        mDisplayText =a.getBoolean(11, false);
        a.recycle();

        // One TextPaint draws both shapes and text, so onDraw switches its style, width and size
        // between the two.
        mPaint = new TextPaint();
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the default measurement, so the size comes from the layout parameters and spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        /**
         *  矩形的长宽
         */
        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        /**
         * 矩形中心点
         */
        int centerWidth = paddingLeft + contentWidth / 2;
        // The padding is added to the center here because this onDraw does not translate the
        // canvas.
        int centerHeight = paddingTop + contentHeight / 2;
        /**
         * 圆的半径
         */
        int radius;
        if(contentWidth <= contentHeight){
            // The radius is the half-side less the full stroke width: content 300×200 with
            // mRoundSize 5 gives 100 - 5 = 95, which keeps the stroke, reaching half its width
            // each way, inside the box.
            radius = contentWidth / 2 - mRoundSize;
        }else{
            radius = contentHeight / 2  - mRoundSize;
        }
        /**
         *  画圆环
         */
        mPaint.setColor(mRoundColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundSize);
		/**
         * 根据中心点和半径，画圆
         */
        canvas.drawCircle(centerWidth, centerHeight, radius, mPaint);
        /**
         * 画可移动的颜色点
         */
        mPaint.setColor(mRoundProgressColor);
        mPaint.setStrokeWidth(mRoundSize);
        /**
         * 圆环RectF
         */
        final RectF oval = new RectF(centerWidth - radius, centerHeight - radius, centerWidth + radius, centerHeight + radius);
        if (mStyle == STROKE) {
            mPaint.setStyle(Paint.Style.STROKE);
            // The sweep is integer math: value 30 of max 100 gives 30*360/100 = 108 degrees.
            canvas.drawArc(oval, -90, mValue * 360 / mMaxValue, false, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // With useCenter true the arc closes through the center, so FILL paints a pie wedge.
            canvas.drawArc(oval, -90, mValue * 360 / mMaxValue, true, mPaint);
        }
        /**
         * 中间文字显示
         */

        if(mDisplayText){
            //显示
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            mPaint.setStrokeWidth(0);
            if(mTitleIcon!=null){
               // The icon must be a BitmapDrawable; it is drawn with its bottom-right corner at
               // the center.
               Bitmap  bm = ((BitmapDrawable) mTitleIcon).getBitmap();
                canvas.drawBitmap(bm, centerWidth - bm.getWidth(),
                        centerHeight - bm.getHeight(), mPaint);
            }
            if(mTitleText!=null){
                // The title starts 10 px left of the center, with its baseline half a text size
                // above it.
                canvas.drawText(mTitleText,
                        centerWidth - 10,
                        centerHeight-mTextSize/2,mPaint);
            }

            mPaint.setTextSize(mValueSize);
            String text = mValue + "";
            //测量出字符串的长度
            float textWidth = mPaint.measureText(text);
            //计算文字的位置（x,y）
            canvas.drawText(text, centerWidth - textWidth / 2 - 20,
                    mValueSize+centerHeight, mPaint);
            //单位
            mPaint.setTextSize(mTextSize);
            if(mUnit!=null){
                // The unit starts 10 px after where the shifted value ends, at centerWidth +
                // textWidth/2 - 20, leaving a 10 px gap.
                canvas.drawText(mUnit, centerWidth + textWidth / 2 -10,
                        mValueSize+centerHeight, mPaint);
            }
        }
    }

    public int getRoundColor() {
        return mRoundColor;
    }

    /**
     * Setters other than setValue do not redraw; call invalidate after changing them.
     */
    public void setRoundColor(int mRoundColor) {
        this.mRoundColor = mRoundColor;
    }

    public int getRoundSize() {
        return mRoundSize;
    }

    public void setRoundSize(int mRoundSize) {
        this.mRoundSize = mRoundSize;
    }

    public int getRoundProgressColor() {
        return mRoundProgressColor;
    }

    public void setRoundProgressColor(int mRoundProgressColor) {
        this.mRoundProgressColor = mRoundProgressColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void setTextSize(int mTextSize) {
        this.mTextSize = mTextSize;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(int mMaxValue) {
        // A non-positive max becomes 1, so a max set here never makes onDraw divide by zero.
        this.mMaxValue = mMaxValue <=0?1:mMaxValue;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int mValue) {
        // Negative values clamp to 0. postInvalidate can be called from any thread, and the
        // animator in the two-argument form calls this setter on each frame.
        this.mValue = mValue<0?0:mValue;
        postInvalidate();

    }
    /**
     * 设置从0到值过程中的动画。
     * @param value 目标值
     * @param animation 是否使用动画
     */
    public void setValue(int value, boolean animation){
        if(animation){
            // ObjectAnimator finds setValue(int) through the "value" property name, so that
            // setter's name must stay as it is; the animation always starts at 0 and runs three
            // seconds.
            ObjectAnimator animator = ObjectAnimator.ofInt(CircleProgressView.this, "value", 0, value);
            animator.setDuration(3000);
            animator.start();
        }else{
            this.setValue(value);
        }
    }

    public int getValueSize() {
        return mValueSize;
    }

    public void setValueSize(int mValueSize) {
        this.mValueSize = mValueSize;
    }

    public Drawable getTitleIcon() {
        return mTitleIcon;
    }

    public void setTitleIcon(Drawable mTitleIcon) {
        this.mTitleIcon = mTitleIcon;
    }

    public String getTitleText() {
        return mTitleText;
    }

    public void setTitleText(String mTitleText) {
        this.mTitleText = mTitleText;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String mUnit) {
        this.mUnit = mUnit;
    }

    public boolean isDisplayText() {
        return mDisplayText;
    }

    public void setDisplayText(boolean mDisplayText) {
        this.mDisplayText = mDisplayText;
    }

    public int getStyle() {
        return mStyle;
    }

    public void setStyle(int mStyle) {
        this.mStyle = mStyle;
    }
}
