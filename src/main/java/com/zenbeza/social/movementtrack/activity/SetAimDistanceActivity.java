/*
 * Lets the user pick a distance goal in whole kilometres from 1 to 50 on a cyclic wheel of metre
 * values. Each time the screen resumes it asks HwApiUtil for the current goal, and an
 * "action_get_distance" broadcast carrying JSON with goalDistance moves the wheel to that entry.
 * The confirm button turns the selected metre value into kilometres, passes it to
 * HwApiUtil.setTrailExecGoal and closes the screen, while tapping the title closes it without
 * saving. The receiver is registered in onCreate and unregistered in onDestroy, so it lives as
 * long as the activity.
 */
package com.zenbeza.social.movementtrack.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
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
import com.zenbeza.social.net.CatchExceptionUtil;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title:SetAimDistanceActivity
 * @Description:运动目标设置
 */
public class SetAimDistanceActivity extends BaseActivity implements
		View.OnClickListener {

	private final String TAG = this.getClass().getSimpleName();

	private TextView tvTitle;

	private ImageView sport_right_btn;

	private Dialog mLoadingDialog;

	/**
	 * Last goal sent, in kilometres; written only by the confirm click.
	 */
	private int mValue;

	/**
	 * Wheel entries in metres, ascending in steps of 1000, so entry i holds (i + 1) * 1000.
	 */
	private List<Integer> mDatas;

	private WheelView mWVDistance;
	private WheelAdapter mWheelAdapter;

	/**
	 * Inclusive bounds in metres for the wheel entries.
	 */
	public static final int START = 1000;
	public static final int END = 50000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_set_aim_distance);
		// initData has to run before initView, because the wheel adapter is built over mDatas.
		initData();
		initView();
		// The receiver is set up after the wheel exists, because a received goal moves mWVDistance
		// and styles its selected view.
		initReceiver();
	}

	private MyReceiver mReceiver;

	private void initReceiver() {
		mReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_set_distance");
		intentFilter.addAction("action_get_distance");
		this.registerReceiver(mReceiver, intentFilter);
	}

	private void initData() {
		mDatas = new ArrayList<Integer>();
		// Fills 50 values: 1000, 2000, up to 50000.
		for (int i = START; i <= END; i += 1000) {
			mDatas.add(i);
		}
	}

	private void initView() {
		mWVDistance = (WheelView) findViewById(R.id.wv_distance);
		tvTitle = (TextView) findViewById(R.id.title_text);
		sport_right_btn = (ImageView) findViewById(R.id.sport_right_btn);
		sport_right_btn.setVisibility(View.VISIBLE);
		tvTitle.setOnClickListener(this);
		sport_right_btn.setOnClickListener(this);
		sport_right_btn.setImageResource(R.drawable.pet_pop_data_ok_selector);

		mWheelAdapter = new WheelAdapter(this, mDatas);
		mWVDistance.setAdapter(mWheelAdapter);
		mWVDistance.setOnItemSelectedListener(mListener);
		mWVDistance.setScrollCycle(true);// 开启循环滚动
		mWVDistance.setUnselectedAlpha(0.5f);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Nothing is returned here; the goal reaches this screen through MyReceiver's
		// "action_get_distance" handling.
		HwApiUtil.getTrailExecGoal(DateTimeUtil.getNowTimeInt());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initReceiver, using the same receiver instance.
		this.unregisterReceiver(mReceiver);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.title_text:
				finish();
				break;
			case R.id.sport_right_btn:
				// Reads the wheel's current entry in metres and converts it to kilometres by
				// integer division, e.g. 12000 becomes 12.
				mValue = mDatas.get(mWVDistance.getSelectedItemPosition());
				mValue = mValue / 1000;
				Lug.i(TAG, mValue);
				HwApiUtil.setTrailExecGoal(DateTimeUtil.getNowTimeInt(),
						mValue);
				finish();

				break;
			}
		} catch (Exception e) {
			// Failures are logged and reported through CatchExceptionUtil instead of crashing; if
			// one happens before finish, the screen stays open.
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("onClick", TAG, e, null);
		}
	}

	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

		// Enlarges the newly selected row to 35 in the selection colour and returns its direct
		// neighbours to the 20-size grey the adapter gives new rows, so only one row looks
		// selected.
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			((WheelTextView) view).setTextSize(35f);
			((WheelTextView) view).setTextColor(getResources().getColor(
					R.color.pet_pop_text_selector));
			// The tag is read as the view's index among the wheel's current children, which is the
			// index getChildAt needs below.
			int selectedPosition = Integer.parseInt(view.getTag().toString());

			int visibleNum = parent.getChildCount();

			// These bounds checks keep neighbour indexes between 0 and childCount - 1, so the
			// first and last visible rows restyle only one neighbour.
			if (selectedPosition < visibleNum - 1) {
				((WheelTextView) parent.getChildAt(selectedPosition + 1))
						.setTextSize(20f);
				((WheelTextView) parent.getChildAt(selectedPosition + 1))
						.setTextColor(getResources().getColor(
								R.color.contact_gray_font));
			}
			if (selectedPosition > 0) {
				((WheelTextView) parent.getChildAt(selectedPosition - 1))
						.setTextSize(20f);
				((WheelTextView) parent.getChildAt(selectedPosition - 1))
						.setTextColor(getResources().getColor(
								R.color.contact_gray_font));
			}
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				intent.getIntExtra("broadcast_extra_data_result", -1);
				String responseContent = intent
						.getStringExtra("broadcast_extra_data");

				// Only the get-goal reply changes the wheel; any other action passes through with
				// no effect.
				if (action.equals("action_get_distance")) {
					try {
						JSONObject data = new JSONObject(responseContent);
						int goalDistance = data.getInt("goalDistance");
						// A zero or negative goal falls back to 5 km.
						if (goalDistance <= 0) {
							goalDistance = 5;
						}
						// A goal in km maps to wheel index km - 1, e.g. 5 selects index 4, the
						// 5000 entry; the selected view then gets the same styling onItemSelected
						// applies.
						mWVDistance.setSelection(goalDistance - 1, true);
						((WheelTextView) mWVDistance.getSelectedView())
								.setTextSize(35f);
						((WheelTextView) mWVDistance.getSelectedView())
								.setTextColor(getResources().getColor(
										R.color.pet_pop_text_selector));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				CatchExceptionUtil.uploadCatchException("MyReceiver", TAG, e,
						null);
			}
		}
	}

	private class WheelAdapter extends BaseAdapter {

		/**
		 * Row height of 50 dp, converted once to pixels in the constructor.
		 */
		int mHeight = 50;
		List<Integer> data;
		Context context;

		public WheelAdapter(Context context, List<Integer> datas) {
			mHeight = Utils.dipToPx(context, mHeight);
			data = datas;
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
			WheelTextView tv = null;
			// Only new rows get the unselected size, colour and centring; recycled rows keep the
			// look they last had and only their text is rewritten below.
			if (convertView == null) {
				convertView = new WheelTextView(context);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				tv = ((WheelTextView)convertView);
				tv.setTextSize(20);
				tv.setTextColor(context.getResources().getColor(
						R.color.contact_gray_font));
				tv.setGravity(Gravity.CENTER);
			}
			int datavalue = data.get(position);
			if (tv == null) {
				tv = (WheelTextView) convertView;
			}
			// Shows the metre value itself, e.g. "5000".
			tv.setText("" + datavalue);
			return convertView;
		}
	}
}
