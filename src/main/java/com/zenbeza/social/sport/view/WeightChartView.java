/*
 * Draws a small trend chart of the five yValue entries on a fixed 40..60 scale. Each value becomes
 * a dot, and consecutive dots are joined by cubic curves. The curves are built on the first draw
 * with at least one value and cached in mPathSet, while the dots are recomputed on every draw.
 * xWeeks only contributes its length, which sets the column count.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.quavolix.chartview.PointValue;

import java.util.ArrayList;

public class WeightChartView extends View {
	
    private Paint mPaintPath;
    private Paint mPaintCircle;
    
    
	/**
	 * Values must lie within minValue..maxValue to stay inside the view; the span of 20 is the
	 * divisor in the mapping to pixels.
	 */
	private float[] yValue = {50,60,55,54,56};  
    private String[] xWeeks;
    private ArrayList<PointValue> list =new ArrayList<PointValue>();
    private float maxValue=60;
    private float minValue=40;
	private Path[] mPathSet;
	public WeightChartView(Context context) {
		super(context); 
		init();
	}
 
	public WeightChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
 
	public WeightChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		 
		init();
	}
	
    private void init() {
    	String[] strs = {"一","二","三","四","五"};
    	xWeeks = strs;
        mPaintPath = new Paint();//定义画笔
        mPaintPath.setStyle(Paint.Style.STROKE);
        mPaintPath.setStrokeWidth(1.5f);   
        mPaintPath.setAntiAlias(true);
        mPaintPath.setColor(Color.parseColor("#057caa"));
        mPaintCircle = new Paint();//定义画笔
        mPaintCircle.setStyle(Paint.Style.FILL);
        mPaintCircle.setStrokeWidth(2f);
        mPaintCircle.setAntiAlias(true);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	int width=getWidth();
    	int height=getHeight()-dp2px(10);
    	int xAxisLength=width-dp2px(20);
    	// There is one more column than labels, so five labels give six steps: a 1080 px view at
    	// density 3 has 1020 px of axis and a 170 px step.
    	int columCount=xWeeks.length+1;
    	int step=xAxisLength/columCount;
    	
    	
    	
    	if (yValue !=null&& yValue.length>0) {
    		// Paths are built only while mPathSet is null, so later draws reuse the geometry
    		// computed on that first pass.
    		if (mPathSet==null) {
			
				int size=yValue.length;
				mPathSet=new Path[size];
				for (int i = 0; i < size-1; i++) {
					Path mPathTrends=new Path();
					PointValue p3=new PointValue();
					PointValue p4=new PointValue();
					// Both control points share the x midway between the two points, and each
					// keeps its own end's y, so each segment leaves and enters horizontally: for i
					// = 0 at density 3 this x is (30 + 30 + 170) / 2 = 115.
					int wt=(dp2px(10)+step*i+dp2px(10)+step*(i+1))/2;
					
					p3.y=yValue[i];
					p3.x=wt;
					p4.y=yValue[i+1];
					p4.x=wt;
					
					// A value maps to height times its distance below maxValue as a fraction of minValue..maxValue,
					// e.g. 55 in 40..60 gives 0.25 * height; since y grows downward, larger values sit higher.
					mPathTrends.moveTo(dp2px(10)+step*(i), height*((maxValue-yValue[i])/(maxValue-minValue)));
					mPathTrends.cubicTo(p3.x, height*((maxValue-yValue[i])/(maxValue-minValue)), p4.x, height*((maxValue-yValue[i+1])/(maxValue-minValue)), 
							dp2px(10)+step*(i+1), height*((maxValue-yValue[i+1])/(maxValue-minValue)));
					mPathSet[i] = mPathTrends;
				}
			}
    		
    		
    		// n values give n - 1 non-null paths, and only those are drawn.
    		for (int j = 0; j < mPathSet.length - 1; j++) {
    			canvas.drawPath(mPathSet[j], mPaintPath);
			}
    		
    		
    		for (int i = 0; i < yValue.length; i++) {
    		    // Dots are 2 px circles at each column start, drawn in the paint's default black
    		    // because no colour is set.
    		    canvas.drawCircle(dp2px(10)+step*i, height*((maxValue-yValue[i])/(maxValue-minValue)), 2, mPaintCircle);
    			
    		}
    		
    		
    		
		}
    	
    	
    	
    }
    
    private int dp2px(int value){
    	float density=getContext().getResources().getDisplayMetrics().density;
    	// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 28
    	// px.
    	return (int)(value*density+0.5f);
    	
    }
 
}
