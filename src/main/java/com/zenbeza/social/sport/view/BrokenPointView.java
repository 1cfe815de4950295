/*
 * Draws one day cell of a heart-rate line chart, a seventh of the screen wide: a line from the
 * middle of the previous cell through this cell's point to the middle of the next, a dot at the
 * point, the day number, and a month/1 label on the first of a month. setInterestData turns the
 * previous, current and next BrokenPoint rates into y positions against maxHeartRate and redraws.
 * The lines reach past the view's edges to its neighbours' centers, so adjacent cells join into
 * one polyline. createFirstPoint and createLastPoint supply neighbours at half of maxHeartRate for
 * the ends of the series.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.zenbeza.social.R;

public class BrokenPointView  extends View{

	public static final String TAG = "BrokenPointView";
	
	public int width;//View的宽度

	public int height;//View的高度
	
	/**
	 * 线的水平位置 三个点位置
	 */
	public int curPointX;
	public int prePointX;
	public int nexPointX;
	
	/**
	 * 线的垂直位置三个点位置
	 */
	public int curPointY = -1;
	public int prePointY;
	public int nexPointY;
	
	public float circleRadius;
	
	
	public String dateTime;// 2015-06-04 | 2015-06
	
	private int maxHeartRate;
	
	private boolean isSelected;

	/**
	 * 值为0，则只画线不画点；小于0则既不画线也不画点
	 */
	private int curHeartRate;;
	
	private Paint paint = null;
	
	private Paint textPaint = null;
	
	private Context mContext= null;
	
	public BrokenPointView(Context context) {
		this(context,null);
	}
	
	public BrokenPointView(Context context, AttributeSet attrs) {
		this(context,attrs, 0);
	}

	public BrokenPointView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		paint = new Paint();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth()/7;//宽度为屏幕宽的1/7
		height = (int)context.getResources().getDimension(R.dimen.lasttest_point_view_height);
		paint.setColor(context.getResources().getColor(R.color.heart_line_color));
		paint.setStrokeWidth(5);
		paint.setTextSize(context.getResources().getDimension(R.dimen.lasttest_year_month_textsize));
		
		textPaint = new Paint();
		textPaint.setColor(context.getResources().getColor(R.color.black));
		textPaint.setTextSize(context.getResources().getDimension(R.dimen.lasttest_year_month_textsize));
		
		circleRadius = context.getResources().getDimension(R.dimen.lasttest_circle_point_radius); 
		
		// Until setInterestData is called, these defaults draw a flat line across the middle.
		prePointX = -width/2;
	    curPointX = width/2;
	    nexPointX = width + width/2;
	    prePointY = height/2;
	    curPointY = height/2;
	    nexPointY = height/2;
	    dateTime = "2015-07";
	    
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(curPointY != -1 ){
			int textleght = dateTime.length();
			// The last two characters are the day, and parseInt drops a leading zero, so a
			// dateTime ending in "04" gives "4"; a value not ending in two digits makes this
			// throw.
			String date = dateTime.substring(textleght-2,textleght);
			date = String.valueOf(Integer.parseInt(date));//把0去掉
			
			Rect rect = new Rect();
			// Only the first character is measured, so the centering offset uses a one-character
			// width even for two-digit days.
			paint.getTextBounds(date, 0, 1, rect);
			int strwid = rect.width();
			int strhei = rect.height();
			
			//如果心跳大于-1，则画线
			if(curHeartRate > -1){
				canvas.drawLine(prePointX, prePointY, curPointX, curPointY, paint);
				canvas.drawLine(curPointX, curPointY, nexPointX, nexPointY, paint);
				
				if(curHeartRate > 0){
					canvas.drawCircle(curPointX, curPointY, circleRadius, paint);
				}
				textPaint.setColor(mContext.getResources().getColor(R.color.black));
			}else{
				//心跳小于0的时候 不画点也不画线，日期置灰
				textPaint.setColor(mContext.getResources().getColor(R.color.gray));
			}
			
			// The day baseline sits 3.1 text heights above the bottom, which leaves room for the
			// month label drawn 1.4 heights up.
			canvas.drawText(date, curPointX-strwid/2, height - strhei*3.1f, textPaint);
			// On the first day of a month, a "month/1" label is drawn under the day number, e.g.
			// "20150701" gives "7/1". This needs four trailing digits; other forms get no label.
			if(date.equals("1") && dateTime.substring(textleght-4, textleght-2).indexOf('-') < 0){
				Rect rect1 = new Rect();
				String month = dateTime.substring(textleght-4, textleght-2);
				month = String.valueOf(Integer.parseInt(month));//把0去掉
				String monthday = month +"/1";//e.g.  1/1
				paint.getTextBounds(monthday, 0, 1, rect1);
				strwid = rect1.width();
				strhei = rect1.height();
				canvas.drawText(monthday, curPointX -strwid*3f/2, height - strhei*1.4f, textPaint);
			}
		}
		
		
	}
	
	/**
	 * 坐标数据获取
	 * @param maxHeartRate 最大心率值
	 * @param preBrokenPoint 前一日数据
	 * @param curBrokenPoint 要显示的日期数据
	 * @param nexBrokenPoint 后一日数据
	 * @param isSelected 是否选中
	 */
	public void setInterestData(int maxHeartRate, BrokenPoint preBrokenPoint,
			BrokenPoint curBrokenPoint, BrokenPoint nexBrokenPoint, boolean isSelected) {
		
		this.maxHeartRate = maxHeartRate;
		
		curHeartRate = curBrokenPoint.heartRate;
		// A rate maps into the band between 70% and 40% of the height: with height 200 and max
		// 150, rate 150 gives 140 - 150*60/150 = 80, rate 75 gives 110, and rate 0 lies on the 140
		// baseline. maxHeartRate must be nonzero.
		int yAnixDistance = height*3/10; //y轴上的距离
		
		int primaryY = height*7/10;  //y轴的原点
		
		int anixDistance = height*3/10;
		
		prePointX = -width/2;
        curPointX = width/2;
        nexPointX = width + width/2;
        
        prePointY = primaryY-preBrokenPoint.heartRate*yAnixDistance/maxHeartRate;
        curPointY = primaryY-curBrokenPoint.heartRate*yAnixDistance/maxHeartRate;
        nexPointY = primaryY-nexBrokenPoint.heartRate*yAnixDistance/maxHeartRate;
        dateTime = curBrokenPoint.dateTime;
        
        this.isSelected = isSelected;
        if(isSelected){
        	// A selected point's dot is 1.5 times the resource radius.
        	circleRadius = mContext.getResources().getDimension(R.dimen.lasttest_circle_point_radius)*1.5f;
        }else{
        	circleRadius = mContext.getResources().getDimension(R.dimen.lasttest_circle_point_radius);
        }
        invalidate();
	}
	
	public BrokenPoint createFirstPoint() {
		BrokenPoint pb = new BrokenPoint();
		pb.x = -width/2;
		// maxHeartRate is set only by setInterestData, so before that call this rate is zero.
		pb.heartRate = maxHeartRate/2;
		return pb;
	}
	
	public BrokenPoint createLastPoint() {
		BrokenPoint pb = new BrokenPoint();
		pb.x = width/2+width;
		pb.heartRate = maxHeartRate/2;
		return pb;
	}
	
}
