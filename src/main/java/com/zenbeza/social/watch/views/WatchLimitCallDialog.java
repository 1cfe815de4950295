/*
 * Day-of-week picker dialog whose layout, view lookups and click wiring happen in onCreate through
 * initView. One onClick handles every button. The seven day views toggle a single day through
 * setPeriod, while the every-day, workday and weekend views replace the whole selection and mark
 * themselves as the chosen preset. OK and cancel both just dismiss. setPeriod keeps list free of
 * duplicates and sorted ascending after each change. initView reads the two titles once, so
 * setFirsttitle and setSecondtitle take effect only when called before the first show.
 */
package com.zenbeza.social.watch.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.social.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Day-picker dialog. Selected days are kept in list as 1 for Monday through 7 for Sunday. The list
 * is a field that only the every-day, workday and weekend choices clear, so selections persist
 * across repeated shows of the same instance.
 */
public class WatchLimitCallDialog extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;
	private String firsttitle;
	private String secondtitle;
	
	private RelativeLayout rl_watch_boot,rl_watch_shutdown;
	private TextView watch_tv_boot,watch_tv_boot_time,watch_tv_shutdown,watch_tv_shutdown_time;
	private TextView tv_monday,tv_tuesday,tv_wednesday,tv_thursday,tv_friday,tv_saturday,tv_sunday;
	private TextView wathc_tv_everyday,watch_tv_workday,watch_tv_weekend;
	private TextView tv_cancle,tv_ok;
	List<Integer> list = new LinkedList<Integer>();
	
	public WatchLimitCallDialog(Context context) {
		super(context, R.style.comment_dialog_style);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.watch_limit_call_dialog);
		
		initView();
	}

	private void initView() {
		rl_watch_boot = (RelativeLayout) findViewById(R.id.rl_watch_boot);
		rl_watch_shutdown = (RelativeLayout) findViewById(R.id.rl_watch_shutdown);
		
		watch_tv_boot = (TextView) findViewById(R.id.watch_tv_boot);
		watch_tv_boot_time = (TextView) findViewById(R.id.watch_tv_boot_time);
		watch_tv_shutdown = (TextView) findViewById(R.id.watch_tv_shutdown);
		watch_tv_shutdown_time = (TextView) findViewById(R.id.watch_tv_shutdown_time);
		
		tv_monday = (TextView) findViewById(R.id.tv_monday);
		tv_tuesday = (TextView) findViewById(R.id.tv_tuesday);
		tv_wednesday = (TextView) findViewById(R.id.tv_wednesday);
		tv_thursday = (TextView) findViewById(R.id.tv_thursday);
		tv_friday = (TextView) findViewById(R.id.tv_friday);
		tv_saturday = (TextView) findViewById(R.id.tv_saturday);
		tv_sunday = (TextView) findViewById(R.id.tv_sunday);
		
		wathc_tv_everyday = (TextView) findViewById(R.id.wathc_tv_everyday);
		watch_tv_workday = (TextView) findViewById(R.id.watch_tv_workday);
		watch_tv_weekend = (TextView) findViewById(R.id.watch_tv_weekend);
		
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		
		tv_monday.setOnClickListener(this);
		tv_tuesday.setOnClickListener(this);
		tv_wednesday.setOnClickListener(this);
		tv_thursday.setOnClickListener(this);
		tv_friday.setOnClickListener(this);
		tv_saturday.setOnClickListener(this);
		tv_sunday.setOnClickListener(this);
		
		wathc_tv_everyday.setOnClickListener(this);
		watch_tv_workday.setOnClickListener(this);
		watch_tv_weekend.setOnClickListener(this);
		
		tv_cancle.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		
		// A null title leaves the layout's own text; a title set after onCreate has run is stored
		// but not shown.
		if (firsttitle!=null) {
			watch_tv_boot.setText(firsttitle);
		}
		
		if (secondtitle!=null) {
			watch_tv_shutdown.setText(secondtitle);
		}
		
	}
	
	public String getFirsttitle() {
		return firsttitle;
	}

	public void setFirsttitle(String firsttitle) {
		this.firsttitle = firsttitle;
	}

	public String getSecondtitle() {
		return secondtitle;
	}

	public void setSecondtitle(String secondtitle) {
		this.secondtitle = secondtitle;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_cancle:
			this.dismiss();
			break;
			
		// OK neither reads nor resets list, so the chosen days remain on this instance after
		// dismissal.
		case R.id.tv_ok:
			this.dismiss();
			break;

		// The list is cleared first, so each setPeriod call below selects its day and all of 1 to 7
		// end up selected.
		case R.id.wathc_tv_everyday:
			wathc_tv_everyday.setBackgroundResource(R.drawable.watch_item_select_bg);
			watch_tv_workday.setBackgroundResource(R.drawable.watch_item_default_bg);
			watch_tv_weekend.setBackgroundResource(R.drawable.watch_item_default_bg);
			list.clear();
			setPeriod(tv_monday, 1);
			setPeriod(tv_tuesday, 2);
			setPeriod(tv_wednesday, 3);
			setPeriod(tv_thursday, 4);
			setPeriod(tv_friday, 5);
			setPeriod(tv_saturday, 6);
			setPeriod(tv_sunday, 7);
			break;
			
		// Saturday and Sunday get their default background here because setPeriod is not called
		// for them; without this, a weekend day picked earlier would still look selected after
		// clear removed it from list.
		case R.id.watch_tv_workday:
			watch_tv_workday.setBackgroundResource(R.drawable.watch_item_select_bg);
			watch_tv_weekend.setBackgroundResource(R.drawable.watch_item_default_bg);
			wathc_tv_everyday.setBackgroundResource(R.drawable.watch_item_default_bg);
			tv_saturday.setBackgroundResource(R.drawable.watch_week_default);
			tv_sunday.setBackgroundResource(R.drawable.watch_week_default);
			list.clear();
			setPeriod(tv_monday, 1);
			setPeriod(tv_tuesday, 2);
			setPeriod(tv_wednesday, 3);
			setPeriod(tv_thursday, 4);
			setPeriod(tv_friday, 5);
			break;
			
		case R.id.watch_tv_weekend:
			watch_tv_weekend.setBackgroundResource(R.drawable.watch_item_select_bg);
			wathc_tv_everyday.setBackgroundResource(R.drawable.watch_item_default_bg);
			watch_tv_workday.setBackgroundResource(R.drawable.watch_item_default_bg);
			// The same reset for Monday to Friday, which the weekend choice leaves out of list.
			tv_monday.setBackgroundResource(R.drawable.watch_week_default);
			tv_tuesday.setBackgroundResource(R.drawable.watch_week_default);
			tv_wednesday.setBackgroundResource(R.drawable.watch_week_default);
			tv_thursday.setBackgroundResource(R.drawable.watch_week_default);
			tv_friday.setBackgroundResource(R.drawable.watch_week_default);
			list.clear();
			setPeriod(tv_saturday, 6);
			setPeriod(tv_sunday, 7);
			break;
			
		// A single day toggles only its own entry and leaves the preset backgrounds as they are.
		// For example, after workday gives [1, 2, 3, 4, 5], tapping Monday leaves [2, 3, 4, 5]
		// while workday stays highlighted.
		case R.id.tv_monday:
			setPeriod(tv_monday, 1);
			break;
		case R.id.tv_tuesday:
			setPeriod(tv_tuesday, 2);
			break;
		case R.id.tv_wednesday:
			setPeriod(tv_wednesday, 3);
			break;
		case R.id.tv_thursday:
			setPeriod(tv_thursday, 4);
			break;
		case R.id.tv_friday:
			setPeriod(tv_friday, 5);
			break;
		case R.id.tv_saturday:
			setPeriod(tv_saturday, 6);
			break;
		case R.id.tv_sunday:
			setPeriod(tv_sunday, 7);
			break;
		default:
			break;
		}
	}
	
	// Toggles the given day in the selection list and updates its background.
	public void setPeriod(TextView v, int val) {
		// result becomes true only when val is already in list; null entries are passed over.
		boolean result = false;
		if (list.size() > 0) {
			for(Integer i:list){
				if (i!=null) {
					// i is unboxed here, so this compares values, not Integer references.
					if (i==val) {
						result = true;
						break;
					}
				}
			}
		}
		
		if (result) {
			// Integer.valueOf selects List.remove(Object), which removes the entry equal to val. A
			// plain int would call remove(int) and drop the element at that index instead; for
			// example, val 7 on a five-item list would throw.
			list.remove(Integer.valueOf(val));
			v.setBackgroundResource(R.drawable.watch_week_default);
		} else {
			list.add(Integer.valueOf(val));
			v.setBackgroundResource(R.drawable.watch_week_select);
		}
		// add appends at the end, so sorting restores ascending order. For example, [1, 2, 3, 4,
		// 5, 7] plus 6 gives [1, 2, 3, 4, 5, 7, 6], which sorts to [1, 2, 3, 4, 5, 6, 7].
		Collections.sort(list,new Comparator<Integer>(){
			@Override
			public int compare(Integer arg0, Integer arg1) {
				return arg0.compareTo(arg1);
			}
		});
	}
}
