/*
 * Shows a heart-rate line chart built from sample data. initView binds the title bar and text
 * views, then builds 100 horizontal tick labels and 20 random points. It passes both to config,
 * which packs every display setting into one ChartViewConfig and hands it to chartView.init. The
 * lists stay in fields because the selection listener later reads listPoint to show the tapped
 * value. The activity is its own click listener and only reacts to back_tv, by closing.
 */
package com.zenbeza.social.watch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavolix.chartview.ChartView;
import com.quavolix.chartview.ChartViewConfig;
import com.quavolix.chartview.KeduValue;
import com.quavolix.chartview.OnChartViewChangeListener;
import com.quavolix.chartview.PointValue;
import com.quavolix.chartview.ScrollDirection;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HeartActivity extends BaseActivity implements View.OnClickListener{
	private ChartView chartView;
	private List<KeduValue> listHorizontal;
	private List<PointValue> listPoint;
	private int mScreenWidth;
	private int currentPosition=0;
	private int maxValue=110;
	private TitleView titleView;
	private TextView tv_last_heart,tv_recent_heart;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_heart_activity);
		initView();
	}
	private void initView() {
		titleView=(TitleView) findViewById(R.id.heart_title);
		titleView.setBackBtnText(getString(R.string.heart_rate));
		titleView.setRightBtnBackgroudDrawable(null);
		titleView.setLeftBtnListener(this);
		
		chartView=(ChartView) findViewById(R.id.heart_chartview);
		tv_last_heart=(TextView) findViewById(R.id.tv_last_heart);
		tv_recent_heart=(TextView) findViewById(R.id.tv_recent_heart);
		// Screen width in pixels sets the column width and the vertical label margin in config, so
		// the chart's columns scale with the device.
		mScreenWidth=getResources().getDisplayMetrics().widthPixels;
		listHorizontal=getHorizontalKedu();
		listPoint=getPoint();
		// Both lists must exist before config because they go into the config object. 10 is the
		// vertical step and maxValue 110 the top label, so from the fixed start of 50 the axis
		// reads 50, 60, … 110.
		config(mScreenWidth,listHorizontal,listPoint,currentPosition,10,maxValue);
		
		chartView.setOnChartViewChangeListener(new OnChartViewChangeListener() {

			@Override
			public void onItemSelected(int position, Object ject) {
				// position is used directly as an index into listPoint, the same list handed to
				// the chart, so it has to stay below its 20 entries. The toast shows that point's
				// vertical value string.
				ToastUtil.showTextToast(mContext, "value="+listPoint.get(position).verical_value);
			}

			@Override
			public void onIndicatorClick(int position) {
				
			}

			@Override
			public void onChartViewScrolled(int offset) {
				
			}

			@Override
			public void onChartViewScrollDirection(
					ScrollDirection scrollDirection) {
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// Only the view with id back_tv does anything; any other id falls through the switch and
		// is ignored.
		switch(v.getId()){
		case R.id.back_tv:
			finish();
			break;
		}
		
	}
	
	/**
	 * 获得横轴刻度线上信息
	 */
	private List<KeduValue>  getHorizontalKedu(){
		// Builds 100 ticks, every one labelled 9:30, with value strings "0" to "99" that line up
		// by index with the points' horizontal_value.
		List<KeduValue> list=new ArrayList<KeduValue>();
	    //横轴处理
		for(int i=0;i<100;i++){
			KeduValue pointValue=new KeduValue();
			pointValue.display_value="9:30";
			pointValue.value=i+"";
			list.add(pointValue);
		}
		return list;
	}
	/**
	 * 生成点的信息
	 */
	private List<PointValue> getPoint(){
		List<PointValue> list=new ArrayList<PointValue>();
		// Builds 20 points with x values "0" to "19". nextInt(20) yields 0 to 19, so each rate
		// lies in 60 to 79, inside the 50 to 110 axis range.
		for(int i=0;i<20;i++){
			PointValue pointValue=new PointValue();
			pointValue.horizontal_value=i+"";
			Random random = new Random();
			int temp=60+random.nextInt(20);
			pointValue.verical_value=temp+"";
			// The label drawn at a point is the same number as its value.
			pointValue.title=pointValue.verical_value;
			list.add(pointValue);
		}
		return list;
	}
	/**
	 * 给刻度尺绘制做相关配置的函数
	 * @param mScreenWidth 屏幕的宽度
	 * @param listHorizontal 横轴信息
	 * @param listPoint 点的集合
	 * @param currentPosition 当前选中点的序号
	 * @param vericalValue 竖轴刻度的增量
	 * @param maxValue 竖轴刻线最大值
	 */
	private void config(int mScreenWidth,List<KeduValue> listHorizontal,List<PointValue> listPoint,int currentPosition,float vericalValue,int maxValue){
		ChartViewConfig config=new ChartViewConfig();
		// Uses 7 columns, each one seventh of the screen wide. On a 1080-pixel screen, 1080/7
		// gives 154 pixels by integer division, and the left margin is 1080/8 = 135.
		config.setCloumn(7)
		    .setRow(7)
		    .setItem_height(80)
		    .setItem_width(mScreenWidth/7)
		    .setGrid_line_color(R.color.grid_line)
		    .setGrid_line_kedu_color(R.color.grid_line)
		    .setIsShowGridLine(true)
		    .setIsShowGridHorizontalLine(true)
		    .setIsShowGridVericalLine(true)
		    .setIsGridLinePathEffect(true)
		    .setVerical_kedu_leftmargin(mScreenWidth/8)
		    .setVerical_unit_text("心率/次").setVerical_unit_start(50).setVerical_unit_end(maxValue)  //50为起始刻度值
		    .setVerical_unit_incremetal(vericalValue)
		    .setVerical_lable_value_type(0)
		    .setVerical_need_to_fragment(false)
		    .setVerical_unit_color(R.color.gray)
		    .setVerical_unit_lable_color(R.color.gray)
		    .setVerical_unit_lable_sub_color(R.color.gray)
		    .setVerical_kedu_line_show(false)
		    .setVerical_line_show(false)
		    .setUnit_show(true)    //显示单位
		    .setHorizontal_line_show(true)
		    .setLableLine(true)
		    .setListHorizontalKeduAndValueType(listHorizontal, 0, "1")  //0为文本；
		    .setHorizontal_kedu_line_show(false)
		    .setDrawCenterLine(false)
		    .setListPoint(listPoint)
		    .setIsSmoothPoint(false)
		    .setPath_line_color(R.color.heart_line)
		    .setPoint_circle_color_interval(R.color.white)
		    .setPoint_circle_color_outside(R.color.heart_line)
		    .setIsPointCircleIntervalStoke(true)
		    .setHorizontal_unit_text(getString(R.string.heart_unit))
		    .setItemSelection(currentPosition)
		    .setSeclect_unit_lable_sub_color(R.color.material_green)
		    .setIsShowGridViewGradient(false)
		    ;
		// init receives the finished config, so every setter in the chain above runs before the
		// chart is set up.
		chartView.init(config);
	}
}
