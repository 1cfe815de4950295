/*
 * Shows one day's water intake, where the day comes from the "waterdate" extra or is today when
 * that extra is absent. queryWaterData fetches the user's water history. formatWaterDataToJson
 * keeps the entries whose ctime contains that day and posts UPDATE_TODAY_DATA. mHandler then sums
 * the kept values into finish and finishValue and refreshes the styled total, the goal tip and the
 * list. onResume repeats the query so that records added in AddWaterActivity appear on return.
 */
package com.zenbeza.social.water;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.water.Json.DataJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WaterRecordActivity extends BaseActivity implements View.OnClickListener {
	private String Tag = WaterRecordActivity.class.getSimpleName();

	private TitleView titleView;
	private WaterRecordListAdapter adapter;
	private TextView tv_target_record;// 目标饮水量
	private TextView tv_today_record;// 当日饮水量
	private TextView tv_no_record;// 当日无记录显示文字
	private TextView tv_drink_msg;// 饮水信息
	private ImageView iv_record_bg;
	private ImageView iv_finish_target;
	private ListView listView;
	/**
	 * Rows for the shown day. The list is cleared and refilled in place, never reassigned, and it
	 * is handed to the adapter in initView.
	 */
	private ArrayList<DataJson> list = new ArrayList<DataJson>();;
	private List<String> waterList = new ArrayList<String>();

	private DataJson dataJson;

	private String uid;
	private String startDate;
	private String endDate;
	/**
	 * The daily goal is kept twice: target is the displayed text and targetValue is the number
	 * that setTargetTip compares against, so change both together.
	 */
	private String target = "1893";
	private String finish = "0";
	private int targetValue = 1893;
	private int finishValue;

	/**
	 * Null means the screen shows currentDate; otherwise the filter and the title use this string.
	 */
	private String date;// 日期
	private String currentDate;// 当前日期
	private static final int UPDATE_TODAY_DATA = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_recode);
		date = getIntent().getStringExtra("waterdate");
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.recode_title);
		titleView.setBackBtnText(getString(R.string.water_today));
		titleView.setRightBtnBackgroudDrawable(getResources().getDrawable(
				R.drawable.add_water));
		tv_target_record = (TextView) findViewById(R.id.tv_target_record);
		tv_today_record = (TextView) findViewById(R.id.tv_today_record);
		tv_no_record = (TextView) findViewById(R.id.tv_no_record);
		tv_drink_msg = (TextView) findViewById(R.id.tv_drink_msg);
		iv_record_bg = (ImageView) findViewById(R.id.iv_record_bg);
		iv_finish_target = (ImageView) findViewById(R.id.iv_finish_target);
		listView = (ListView) findViewById(R.id.lv_history_record);
		titleView.setLeftBtnListener(this);
		titleView.setRightBtnListener(this);

		uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();

		startDate = StringUtil.formatCurrDate("yyyyMMdd");
		endDate = StringUtil.formatCurrDate("yyyyMMdd");

		currentDate = StringUtil
				.formatCurrDay();
		// Dashes are stripped and a start-of-day or end-of-day time is appended, so a dashed date
		// becomes digits-only start and end bounds.
		if (date != null) {
			startDate = date + "000000";
			endDate = date + "235959";
			startDate = startDate.replaceAll("-", "");
			endDate = endDate.replaceAll("-", "");
			// The title shows the "today" label only when the passed date equals today's string;
			// any other day shows the date itself.
			if (currentDate.equals(date)) {
				titleView.setBackBtnText(getString(R.string.water_today));
			} else {
				titleView.setBackBtnText(date);
			}
		}

		tv_target_record.setText(target);
		setTarget();
		try {
			// finish is still "0" here, so finishValue starts at 0 until the handler sums the
			// records.
			finishValue = Integer.valueOf(finish);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// The query only posts its result, and the handler runs after initView returns, so the
		// adapter already exists when notifyDataSetChanged is called.
		queryWaterData();

		setTargetTip();

		if (list != null && list.size() != 0) {
			tv_no_record.setVisibility(View.GONE);
		} else {
			tv_no_record.setVisibility(View.VISIBLE);
		}

		adapter = new WaterRecordListAdapter(mContext, list);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			// The new record shows after the user returns here, through onResume.
			startActivity(new Intent(mContext, AddWaterActivity.class));
			break;
		case R.id.back_tv:
			finish();
			break;
		}
	}

	// 查询饮水数据
	private void queryWaterData() {
		if (uid != null) {
			waterList = VEChatManager.getInstance().queryHistory(2, uid);
			if (waterList != null) {
				formatWaterDataToJson();
			}
		}
	}

	private void formatWaterDataToJson() {
		if (waterList != null) {
			try {
				list.clear();
				// List.toString joins the entries as "[a, b, ...]", so this parses only if each
				// entry is JSON object text. On a JSONException, list stays cleared and no update
				// is sent.
				JSONArray array = new JSONArray(waterList.toString());
				for (int i = 0; i < array.length(); i++) {
					DataJson dataJson = new DataJson();
					dataJson.setCtime(array.getJSONObject(i).getString("ctime"));
					dataJson.setValue(array.getJSONObject(i).getString("value"));
					dataJson.setHistID(array.getJSONObject(i).getString(
							"history_id"));
					// This is a substring match: a ctime is kept whenever it contains the day
					// string anywhere.
					if (dataJson.getCtime().contains(date != null ? date : currentDate)) {
						list.add(dataJson);
					}
				}
				// The message is sent even when no row matched, so the handler sets the total to 0
				// and shows the no-record text.
				mHandler.sendEmptyMessage(UPDATE_TODAY_DATA);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void setTargetTip() {
		// There are three states: at or above the goal shows the finished icon and message,
		// between 0 and the goal shows the partial message, and 0 or below shows the nothing-drunk
		// message.
		if (finishValue >= targetValue) {
			iv_finish_target.setVisibility(View.VISIBLE);
			tv_drink_msg.setText(getString(R.string.water_has_drink_target));
			tv_drink_msg.setTextColor(getResources().getColor(
					R.color.water_drink_color));
		} else if (finishValue < targetValue && finishValue > 0) {
			iv_finish_target.setVisibility(View.GONE);
			tv_drink_msg.setText(getString(R.string.water_has_drink));
			tv_drink_msg.setTextColor(getResources().getColor(
					R.color.default_text));
		} else {
			iv_finish_target.setVisibility(View.GONE);
			tv_drink_msg.setText(getString(R.string.water_no_drink));
			tv_drink_msg.setTextColor(getResources().getColor(
					R.color.default_text));
		}
	}

	private void setTarget() {
		// The span offsets are fixed positions in the localized format string. For language codes
		// below 3, the goal starts at index 2 and the total at 9 plus the goal length, so "1893"
		// and "750" style [2,6) and [13,16). Other languages use 7 and 28. Changing the format
		// string means changing these offsets.
		if (DeviceUtils.getLanguageInt(mContext) < 3) {
			String water_count = String.format(
					getResources().getString(R.string.today_water_cout_format),
					target, finish);
			SpannableString sp = new SpannableString(water_count);
			sp.setSpan(new TextAppearanceSpan(mContext, R.style.text_style), 2,
					2 + target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new TextAppearanceSpan(mContext, R.style.text_style), 9
					+ target.length(),
					9 + target.length() + finish.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_today_record.setText(sp);
		} else {
			String water_count = String.format(
					getResources().getString(R.string.today_water_cout_format),
					target, finish);
			SpannableString sp = new SpannableString(water_count);
			sp.setSpan(new TextAppearanceSpan(mContext, R.style.text_style), 7,
					7 + target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new TextAppearanceSpan(mContext, R.style.text_style), 28
					+ target.length(),
					28 + target.length() + finish.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_today_record.setText(sp);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_TODAY_DATA:
				if (list != null && list.size() != 0) {
					tv_no_record.setVisibility(View.GONE);
				} else {
					tv_no_record.setVisibility(View.VISIBLE);
				}
				int value = 0;
				// Unparseable values are skipped, so "250", "500" and "abc" sum to 750.
				for (int i = 0; i < list.size(); i++) {
					try {
						value += Integer.valueOf(list.get(i).getValue());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				finish = value + "";
				finishValue = value;
				setTarget();
				setTargetTip();
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the first display queries twice; on return from
		// AddWaterActivity it picks up new records.
		queryWaterData();
		setTarget();
		setTargetTip();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
