/*
 * Plots a series of readings between a grey top and bottom rule, with the earliest and latest
 * dates of the series as labels at the bottom corners. setRealData supplies the readings and their
 * dates and redraws; onDraw then turns column 0 of each reading into evenly spaced points through
 * getWeightPoints. The heart-rate type joins the points with straight lines and draws ring
 * markers, while the weight type joins them with cubic Bézier curves and solid dots. setMaxHeight,
 * setLineColor and setType take effect only on the next draw, since only setRealData invalidates.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.util.TimeUtil;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;

public class LineChartView extends View {

    private String TAG = LineChartView.class.getSimpleName();

    //画笔
    private Paint paint;// 边线
    private Paint mPaint;
    private Paint mPaintLeftText;
    private Paint mPaintRightText;
    private Paint mPaintWhite;
    private Paint mPaintPath;
    /**
     * Rebuilt on every weight-type draw, one curve per gap between neighbouring points.
     */
    private Path[] mPathSet;

    //画笔厚度
    private int paintWidth = 2;

    //y轴上的刻度
    private int maxHeight = 100;
    private int allDay = 0;

    //文字大小
    private int textSize = 30;

    //左右上下的间隔值,像素
    private int padding = 40;

    //  颜色值
    private int lineColor = Color.RED;

    /**
     * Each row is one reading whose column 0 is the plotted value; years holds one date number per
     * row and is read for as many rows as realData has.
     */
    private float realData[][];
    private int[] years;

    //当前视图的宽和高
    private int width,height;

    public static final int TYPE_HEARTH_RATE = 0;
    public static final int TYPE_WEIGTH = 1;
    private Context mContext;

    private int type = TYPE_HEARTH_RATE;

    public LineChartView(Context context) {
        // Both shorter constructors chain to the three-argument one, so the paints are configured
        // in one place.
        this(context,null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        //画笔，在onDraw里面使用
        paint = new Paint();
        mPaint = new Paint();
        mPaintLeftText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintRightText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWhite = new Paint();
        mPaintPath = new Paint();

        mPaintPath.setStyle(Paint.Style.STROKE);
        mPaintPath.setStrokeWidth(2);
        mPaintPath.setAntiAlias(true);
        mPaintPath.setColor(Color.parseColor("#057caa"));

        paint.setStrokeWidth(paintWidth);
        mPaint.setStrokeWidth(paintWidth);
        mPaintLeftText.setStrokeWidth(paintWidth);
        mPaintRightText.setStrokeWidth(paintWidth);
        mPaintWhite.setStrokeWidth(paintWidth);
        mPaintLeftText.setTextSize(textSize);
        mPaintRightText.setTextSize(textSize);
        mPaint.setAntiAlias(true);

        // Right alignment lets the end date be drawn at x = width and still end at the right edge,
        // while the start date uses the default left alignment at x = 0.
        mPaintRightText.setTextAlign(Paint.Align.RIGHT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Colors are reapplied on each draw, so a color from setLineColor shows on the next frame.
        setPaintColor();
        //图形宽度
        width = getWidth();
        //图形高度
        height = getHeight();

        Lug.i(TAG, "--------width------height---------------------->" + width + "   " + height);

        // 顶部边线
        canvas.drawLine(padding, paintWidth, width - padding, paintWidth, paint);
        // 底部边线
        canvas.drawLine(padding, height - textSize - 25, width - padding, height - textSize - 25, paint);


        // A single reading is treated like no data: today's date appears at both corners and no
        // points are drawn.
        if(realData!=null && realData.length>1) {

            //绘制 开始 和 结束 日期
            String [] times = getStartEndData(realData);
            if(times!=null && times.length>1){
                canvas.drawText(getStantData(times[0]), 0, height - 10, mPaintLeftText);
                canvas.drawText(getStantData(times[1]), width, height - 10, mPaintRightText);
            }

            // Both arrays come from the same method, so both types share even horizontal spacing;
            // each call may also raise maxHeight.
            float realPoints[][] = getWeightPoints(realData);
            float weightPoits[][] = getWeightPoints(realData);

            if(type==TYPE_HEARTH_RATE) {
                // Each point is joined to the previous one, so n points make n - 1 straight
                // segments.
                for (int i = 1; i < realPoints.length; i++) {
                    canvas.drawLine(realPoints[i - 1][0], realPoints[i - 1][1], realPoints[i][0], realPoints[i][1], mPaint);
                }
            }else if(type==TYPE_WEIGTH){
                drawScrollLine(canvas, weightPoits);
            }
            //绘制标识
            if(type==TYPE_HEARTH_RATE) {
                for (int i = 0; i < realPoints.length; i++) {
                    // 绘制大圆圈
                    canvas.drawCircle(realPoints[i][0], realPoints[i][1], 8f, mPaint);
                }
                for (int i = 0; i < realPoints.length; i++) {
                    // 绘制圆心
                    canvas.drawCircle(realPoints[i][0], realPoints[i][1], 7f, mPaint);
                }
            }else{
                // 绘制大圆圈
                for (int i = 0; i < weightPoits.length; i++) {
                    canvas.drawCircle(weightPoits[i][0], weightPoits[i][1], 8f, mPaint);
                }
            }
            if(type==TYPE_WEIGTH) {
                for (int i = 0; i < weightPoits.length; i++) {
                    // 绘制圆心
                    canvas.drawCircle(weightPoits[i][0], weightPoits[i][1], 7f, mPaint);
                }
            }
            if(type==TYPE_HEARTH_RATE) {
                // The white 5 px dot drawn after the 8 px line-colored one leaves a ring; drawing
                // it first would hide the white center.
                for (int i = 0; i < realPoints.length; i++) {
                    // 绘制中间圆圈
                    canvas.drawCircle(realPoints[i][0], realPoints[i][1], 5f, mPaintWhite);
                }
            }
        }else{
            canvas.drawText(getStantData(TimeUtil.getDate("yyyyMMdd")), 0, height - 10, mPaintLeftText);
            canvas.drawText(getStantData(TimeUtil.getDate("yyyyMMdd")), width, height - 10, mPaintRightText);
        }
    }

    /**
     * 绘制平滑的曲线
     */
    private void drawScrollLine(Canvas canvas, float[][] realPoints) {
        // 定义两点,并确定坐标
        Point startp = new Point();
        Point endp = new Point();

        // 遍历原始数据
        mPathSet = new Path[realPoints.length - 1];
        for (int i = 0; i < realPoints.length - 1; i++) {
            startp.set((int) realPoints[i][0], (int) realPoints[i][1]);
            endp.set((int) realPoints[i + 1][0], (int) realPoints[i + 1][1]);
            // Both control points sit at the horizontal midpoint, one at each end's height, so
            // each curve leaves and arrives level, e.g. (40,200) to (290,100) uses controls
            // (165,200) and (165,100). Point truncates the coordinates to whole pixels.
            int wt = (startp.x + endp.x) / 2;
            Point p3 = new Point();
            Point p4 = new Point();
            p3.y = startp.y;
            p3.x = wt;
            p4.y = endp.y;
            p4.x = wt;

            Path path = new Path();
            path.moveTo(startp.x, startp.y);// 设置Path的起点
            path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y); // 设置贝塞尔曲线的控制点坐标和终点坐标
            mPathSet[i] = path;
        }
        // 画线
        for (int i = 0; i < realPoints.length - 1; i++) {
            canvas.drawPath(mPathSet[i], mPaintPath);
        }
    }

    private void setPaintColor(){
        paint.setColor(Color.parseColor("#Cfcfcf"));
        mPaint.setColor(lineColor);
        mPaintWhite.setColor(Color.WHITE);
        mPaintLeftText.setColor(Color.parseColor("#777777"));
        mPaintRightText.setColor(Color.parseColor("#777777"));
    }

    private String [] getStartEndData(float [][] data){
        String [] result = new String[2];
        int minData = 0;
        int maxData = 0;
        // The first entry seeds both bounds; a later value not at or below the minimum is then
        // checked against the maximum, giving the earliest and latest dates as strings.
        for(int i=0;i<data.length;i++){
            if(i==0)
            {
                minData = years[i];
                maxData = years[i];
            }else if(years[i]<=minData)
            {
                minData = years[i];
            }else if(years[i]>=maxData){
                maxData = years[i];
            }
        }

        allDay = (maxData - minData );

        result[0] = String.valueOf(minData);
        result[1] = String.valueOf(maxData);

        Lug.i(TAG, "------minData------------>" + minData + "  ----maxData--->" + maxData + "   --allDay--->" + allDay);

        return result;
    }

    /**
     * 20140708--转换成 07-08
     */
    private String getStantData(String data){

        // Only 8-character strings are converted; anything else is returned unchanged.
        if(data.length()==8){
            // For language codes below 3 the month and day pass through Integer.valueOf, which
            // drops leading zeros, so 20140708 fills the resource pattern with 7 and 8; a
            // non-numeric part throws NumberFormatException.
            if(DeviceUtils.getLanguageInt(mContext)<3){
                String mon = data.substring(4, 6);
                String day = data.substring(6);
                data = String.format(mContext.getResources().getString(R.string.heart_rate_time), String.valueOf(Integer.valueOf(mon)),  String.valueOf(Integer.valueOf(day)));
            }else {
                data = data.substring(4, 6) + "-" + data.substring(6);
            }
        }
        return data;
    }

    private float[][] getRealPoints(float [][] data, String [] times){
        float[][] realPoints = new float[data.length][2];

        for (int i = 0; i < data.length; i++) {
            int total = (allDay   + 1) * 24  * 60;
            Lug.i(TAG,"----------i---------->" + i+ "       --------times[0]------->" + times[0] + "   -----String.valueOf((int)data[i][2])-------->" + String.valueOf(years[i]));
            int daysFromStart =  TimeUtil.daysBetween(times[0] , String.valueOf(years[i]));

            Lug.i(TAG, "----------i---------->" + i + "       --------total------->" + total + "   -----beapa-------->" + daysFromStart);

            realPoints[i][0] = ((width - padding * 2) * (data[i][1] + daysFromStart * 1440) / (total)) + padding;
            realPoints[i][1] = (height - textSize - 25) * (1 - (data[i][0] / maxHeight));
        }
        return realPoints;
    }

    private float[][] getWeightPoints(float[][] data) {
        float max = data[0][0];
        float min = data[0][0];

        for (int m = 0; m < data.length; m++) {
            if (max < data[m][0]) {
                max = data[m][0];
            }
        }


        // Once the data reaches maxHeight it is raised to the peak plus 10, truncated, and stays
        // raised for later draws and data: a peak of 105.3 against 100 gives 115.
        if (max >= maxHeight) {
            maxHeight = (int) max + 10;
        }
        float[][] realPoints = new float[data.length][2];

        for (int i = 0; i < data.length; i++) {
            // The plot width is split into data.length - 1 gaps, so the first point sits on the left
            // padding and the last on the right. Width 1080, padding 40 and 5 points give 250 px steps
            // at 40, 290 … 1040.
            realPoints[i][0] = ((width - padding * 2) / (float) (data.length - 1)) * i + padding;
            // The bottom rule at height - textSize - 25 is the zero line and y 0 stands for
            // maxHeight, e.g. height 400 gives 345, and a value of 60 with maxHeight 100 lands at
            // 345 * 0.4 = 138.
            realPoints[i][1] = (height - textSize - 25) * (1 - (data[i][0] / maxHeight));
        }
        return realPoints;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取宽-测量规则的模式和大小
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;
        // 确定自定义View的宽度(需要根据测量规则，以及我们的业务，进行处理)
        // 3 判断模式
        switch (widthMode) {

            // wrap_content and exact sizes both take the full offered size, while an unconstrained
            // spec gives 0, so the view has no size of its own.
            case MeasureSpec.AT_MOST:
                // wrap_content
                width = widthSize;

                break;
            case MeasureSpec.UNSPECIFIED: // 不对View的大小进行限制, 很少用的.
                width = 0;
                break;
            case MeasureSpec.EXACTLY:
                // fill_parent / xxdp
                width = widthSize;
                break;
        }
        // 4 返回高度
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                height = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                height = 0;
                break;
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
        }
        // 存储最终测量的宽、高： 会影响getMeasureWidth和getWidth
        setMeasuredDimension(width, height);
    }

    /**
     * 给视图添加数据
     * @param realData   数据
     * @param years    日期
     */
    public void setRealData(float [][] realData,int [] years){
        this.realData = realData;
        this.years = years;
        // The only setter that redraws.
        invalidate();
    }

    /**
     * 设置Y轴刻度上限
     * @param maxHeight  y轴刻度上限
     */
    public void setMaxHeight(int maxHeight){
        this.maxHeight = maxHeight;
    }

    /**
     * 设置折线颜色
     * @param lineColor  颜色值
     */
    public void setLineColor(int lineColor){
        this.lineColor = lineColor;
    }

    public void setType(int type){
        this.type = type;
    }
}
