/*
 * Lets the user pick a daily step goal on a wheel and saves it. Each onResume asks for the stored
 * goal through HwApiUtil.getExecGoal. The reply arrives as an "action_get_goal" broadcast, and
 * MyReceiver parses it to move the wheel. The confirm button saves the chosen goal with its
 * calorie value through HwApiUtil.setExecGoal, sends it to the device through
 * BlueToothUtil.syncParms, then closes. The receiver is registered once in onCreate and
 * unregistered in onDestroy.
 */
package com.zenbeza.social.sport.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.chat.util.Utils;
import com.zenbeza.social.main.chat.util.WheelTextView;
import com.zenbeza.social.main.chat.widget.TosAdapterView;
import com.zenbeza.social.main.chat.widget.TosGallery;
import com.zenbeza.social.main.chat.widget.WheelView;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.sport.util.StepDataConverterUtil;
import com.zenbeza.social.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSetGoalActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvTitle;
	private ImageView mIvMenu;
	private WheelView mWVStepGoal;
	/**
	 * With a step of 1000 these bounds give 38 wheel entries, where index = (goal - START) / 1000.
	 */
	public static final int START = 3000;
	public static final int END = 40000;
	private int mValue;
	private Dialog mLoadingDialog;
	private List<Integer> mDatas;
	private WheelAdapter mWheelAdapter;
	private MyReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_goal);
		// initData must run before initView, because the adapter is built from mDatas.
		initData();
		initView();
		initReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the wheel is realigned with the stored goal each time the
		// screen returns.
		HwApiUtil.getExecGoal(DateTimeUtil.getNowTimeInt());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	private void initData() {
		mDatas = new ArrayList<Integer>();
		// The bound is inclusive so END can be picked: index 0 is 3000 and index 37 is 40000.
		for (int i = START; i <= END; i += 1000) {
			mDatas.add(i);
		}
	}

	private void initView() {
		mWVStepGoal = (WheelView) findViewById(R.id.wv_device_goal);
		mIvMenu = (ImageView) findViewById(R.id.sport_right_btn);
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mTvTitle.setOnClickListener(this);
		mIvMenu.setOnClickListener(this);
		mTvTitle.setText(getString(R.string.sport_setting));
		mIvMenu.setVisibility(View.VISIBLE);
		mIvMenu.setImageResource(R.drawable.pet_pop_data_ok_selector);
		mWheelAdapter = new WheelAdapter(this, mDatas);
		mWVStepGoal.setAdapter(mWheelAdapter);
		mWVStepGoal.setOnItemSelectedListener(mListener);
		// Cycle scrolling lets the wheel wrap from 40000 back to 3000.
		mWVStepGoal.setScrollCycle(true);
		mWVStepGoal.setUnselectedAlpha(0.5f);
	}

	/**
	 * Enlarges and colours the selected item, and resets its immediate neighbours to size 20 and
	 * gray. The view's tag is parsed as an integer and used as a child position inside parent.
	 */
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
			((WheelTextView) view).setTextSize(35);
			((WheelTextView) view).setTextColor(getResources().getColor(R.color.pet_pop_text_selector));
			int index = Integer.parseInt(view.getTag().toString());
			int count = parent.getChildCount();

			// These bounds checks keep neighbour lookups inside the visible children, so an item
			// at either edge resets only one side.
			if (index < count - 1) {
				((WheelTextView) parent.getChildAt(index + 1)).setTextSize(20);
				((WheelTextView) parent.getChildAt(index + 1)).setTextColor(getResources().getColor(
						R.color.contact_gray_font));
			}

			if (index > 0) {
				((WheelTextView) parent.getChildAt(index - 1)).setTextSize(20);
				((WheelTextView) parent.getChildAt(index - 1)).setTextColor(getResources().getColor(
						R.color.contact_gray_font));
			}
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text:
			finish();
			break;
		case R.id.sport_right_btn:
			// The selected position indexes mDatas directly, because the adapter shows mDatas in
			// the same order.
			mValue = mDatas.get(mWVStepGoal.getSelectedItemPosition());
			// The calorie goal is derived from the step goal so both are saved together.
			int calorie = StepDataConverterUtil.getCalByStep(mValue);
			HwApiUtil.setExecGoal(DateTimeUtil.getNowTimeInt(), mValue, calorie);
			BlueToothUtil.getInstance(getApplication()).syncParms(mValue);
			finish();
			break;
		default:
			break;
		}
	}

	private class WheelAdapter extends BaseAdapter {
		/**
		 * 50 dp is converted to pixels in the constructor, and every row uses that height.
		 */
		int mHeight = 50;
		List<Integer> data;
		Context context;

		public WheelAdapter(Context context, List<Integer> data) {
			mHeight = Utils.dipToPx(context, mHeight);
			this.data = data;
			this.context = context;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			WheelTextView textView = null;

			// Only new rows get the unselected size, colour and gravity, while recycled rows keep
			// their last styling and get only new text.
			if (convertView == null) {
				convertView = new WheelTextView(context);
				convertView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				textView = (WheelTextView) convertView;
				textView.setTextSize(20);
				textView.setTextColor(context.getResources().getColor(R.color.contact_gray_font));
				textView.setGravity(Gravity.CENTER);
			}

			int value = data.get(position);

			// For a recycled row, textView is still null at this point, so it is taken from
			// convertView.
			if (textView == null) {
				textView = (WheelTextView) convertView;
			}

			textView.setText("" + value);
			return convertView;
		}
	}

	private void initReceiver() {
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_set_goal");
		filter.addAction("action_get_goal");
		registerReceiver(mReceiver, filter);
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int mark = intent.getIntExtra("broadcast_extra_data_result", -1);
			String data = intent.getStringExtra("broadcast_extra_data");
			// Only the get-goal reply moves the wheel, and "action_set_goal" broadcasts are
			// received without effect here.
			if (action.equals("action_get_goal")) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					int stepGoal = jsonObject.getInt("goalStep");
					int healttGoal = jsonObject.getInt("goalHot");
					// A stored goal of zero or less falls back to 7000, which is index 4.
					if (stepGoal <= 0) {
						stepGoal = 7000;
					}
					// Integer division snaps a goal down to its step, so 7500 selects index 4
					// (7000). A goal outside the wheel selects its nearest end.
					mWVStepGoal.setSelection((Math.min(Math.max(stepGoal, START), END) - START) / 1000, true);
					((WheelTextView) mWVStepGoal.getSelectedView()).setTextSize(35);
					((WheelTextView) mWVStepGoal.getSelectedView()).setTextColor(getResources().getColor(
							R.color.pet_pop_text_selector));
				} catch (JSONException e) {
					// Unparseable data leaves the wheel on its current selection.
					e.printStackTrace();
				}
			}
		}
	}
}
