/*
 * Shows the user's exercise history as an expandable list of records, each group holding child
 * entries. Pages of records are requested through HwApiUtil, and the replies arrive as broadcasts
 * to a receiver registered in onCreate and unregistered in onDestroy. A list reply either replaces
 * the adapter's data or appends to it, depending on isMore. Tapping a child with a usable duration
 * requests its track points and remembers the tapped group and child. When the track reply
 * arrives, those remembered items and the points are combined into a Route, which is handed to
 * MovementTrackActivity.
 */
package com.zenbeza.social.movementtrack.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.movementtrack.adapter.Details;
import com.zenbeza.social.movementtrack.adapter.ExpandListViewAdapter;
import com.zenbeza.social.movementtrack.adapter.HistoryRecord;
import com.zenbeza.social.movementtrack.bean.Position;
import com.zenbeza.social.movementtrack.bean.Route;
import com.zenbeza.social.net.CatchExceptionUtil;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.sport.util.StepDataConverterUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.util.List;

public class MovementHistoryActivity extends BaseActivity {

	private String TAG = getClass().toString();
	private ExpandableListView mExpandableListView;
	private TitleView titleView;
	private List<Position> positions;//具体轨迹
	private Details details;
	private Route route;
	private Gson gson = new Gson();
	private ExpandListViewAdapter adapter;
	/**
	 * Starts at 1 and is only ever incremented by the footer click, so each click asks for the
	 * next page of pagesize records.
	 */
	private int page = 1;//页数
	private int pagesize = 10;//每页显示数量
	/**
	 * Set to true on the first footer click and never reset, so from then on every list reply is
	 * appended instead of replacing the data.
	 */
	private boolean isMore = false;
	private TextView friendFootText;
	private Dialog mLoadingDialog;
	/**
	 * Together with details, holds the last tapped group and child, which are read later when the
	 * track reply arrives.
	 */
	private HistoryRecord historyRecord;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lug.i(TAG,"-----------------------onCreate--------------------------");
		setContentView(R.layout.activity_movement_history);
		// The receiver is registered before the first request is sent so the reply broadcast has a
		// listener. A registered receiver runs on the main thread, so no reply is handled before
		// onCreate returns, and by then the adapter and footer exist.
		initReciver();
		route = new Route();
		initData();
		initView();
		initFooterView();
	}

	/**
	 * 初始化循环加载view
	 */
	private void initFooterView() {
		try {
			View footView = LayoutInflater.from(mContext).inflate(
					R.layout.friend_list_footview, null);
			friendFootText = (TextView) footView
					.findViewById(R.id.friend_footview_tv);
			friendFootText.setText(getResources().getString(R.string.click_more));
			// The footer is added as non-selectable, so the list does not treat it as an item.
			mExpandableListView.addFooterView(footView, null, false);
			friendFootText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The footer stays hidden while the request is running, and the list reply
					// shows it again only if a full page comes back.
					friendFootText.setVisibility(View.GONE);
					page++;
					isMore = true;
					HwApiUtil.getTrailExecList(page,pagesize);
				}
			});
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("initFooterView",
					TAG, e, null);
		}
	}
	/**
	 * Sends the track request for the tapped child's movement ID, then stores that child and its
	 * group for use when the track reply arrives.
	 */
	private void init(int groupPosition,int childPosition) {
		//请求具体轨迹
		try {
			HwApiUtil.getTrailExecInfo(
					adapter.getChild(groupPosition, childPosition).getMovementID()
					);
			historyRecord = (HistoryRecord) adapter.getGroup(groupPosition);
			details = adapter.getChild(groupPosition, childPosition);
		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("init",
					TAG, e, null);
		}
		
	}
	private void initView() {

		try {
			titleView = (TitleView) findViewById(R.id.titleview);
			titleView.setRightBtnBackgroudDrawable(null);
			titleView.setLeftBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			titleView.setBackBtnText(getString(R.string.movement_history_title));
			mExpandableListView = (ExpandableListView)findViewById(R.id.movement_history_record);
			// Starts with no data, and the first list broadcast fills it through setList.
			adapter = new ExpandListViewAdapter(mContext, null);
			mExpandableListView.setAdapter(adapter);
			mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					String s = adapter.getChild(groupPosition,childPosition).getDuration();
					// Duration is later parsed as an integer to compute speed, so empty values and
					// the literal strings "null" or "NULL" are rejected here with a toast.
					if(!TextUtils.isEmpty(s) && !s.equals("null") && !s.equals("NULL")){
						init(groupPosition,childPosition);
						// Created lazily on the first valid tap and reused for every later one.
						if(mLoadingDialog == null){
							mLoadingDialog = LoadingDialogUtil.createLoadingDialog(
									MovementHistoryActivity.this, getString(R.string.loading),
									false);
						}
						mLoadingDialog.show();
					}else{
						ToastUtil.showTextToast(null, getResources().getString(R.string.run_null));
					}
					// Returning true marks the child click as consumed.
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("initView",
					TAG, e, null);
		}
	
	}
	
	private void initData() {
		try {
			HwApiUtil.getTrailExecList(page,pagesize);
		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("initData", TAG, e,
					null);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Lug.i(TAG,"-----------------------onDestroy--------------------------");
		// Balances the registration made in onCreate through initReciver.
		unregisterReceiver(connectReceiver);
	}
	/**
	 * 注册广播
	 */
	private void initReciver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_get_trail_info");
		intentFilter.addAction("action_get_trail_list");
		intentFilter.addAction("action_sync_trail_data");
		// On API 33 and above, the receiver is registered as not exported, so broadcasts from
		// other apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(connectReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(connectReceiver, intentFilter);
		}
	}

	BroadcastReceiver connectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The result code is read but its value is not used.
			intent.getIntExtra(
					"broadcast_extra_data_result", -1);
			String data = intent.getStringExtra("broadcast_extra_data");
			try {
				if (action.equals("action_get_trail_list")) {
					if(!StringUtil.isEmpty(data)){
						Lug.i(TAG,"---------data------------------->"+ data);
						List<HistoryRecord> Records = gson.fromJson(data,
								new TypeToken<List<HistoryRecord>>() {
								}.getType());
						if (Records.size() > 0) {
							
							if (isMore) {
								adapter.addList(Records);
							}else{
								adapter.setList(Records);
							}
							// With pagesize 10, a reply of 10 records shows the footer because
							// more may exist, while a reply of 7 hides it as the last page.
							friendFootText.setVisibility(	Records.size()==pagesize?
									View.VISIBLE:View.GONE);	
						}else{
							Lug.i(TAG,"------------------------\u5f00\u59cb\u4e0b\u8f7d-------------------------");
							friendFootText.setVisibility(View.GONE);
						}
					}else{
						Lug.i(TAG,"---------data---null----------------");
						friendFootText.setVisibility(View.GONE);
					}
				} else if (action.equals("action_get_trail_info")) {
					positions = gson.fromJson(data,
							new TypeToken<List<Position>>() {
							}.getType());
					// When no points are parsed, the loading dialog is closed and no track screen
					// is opened.
					if (positions == null) {
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
						return;
					}
					Lug.i(TAG, "positions=" + positions.toString());
					// Fields come from the remembered historyRecord and details, so this branch
					// depends on a child tap having set them.
					route.setId(ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
					route.setDate(historyRecord.getStartDate());
					route.setStartTime(details.getStartTime());
					route.setDuration(details.getDuration());//时间
					route.setDistance(details.getDistance());
					// Average speed is distance divided by duration; for example, distance "1200"
					// and duration "600" give 2.0. Because the division is done in float, a
					// duration of 0 yields Infinity rather than an exception, while unparsable
					// text throws NumberFormatException.
					route.setAverageSpeed(Float.valueOf(details.getDistance())/Integer.valueOf(details.getDuration()));
					// Calories are derived from distance alone.
					route.setCalorie(StepDataConverterUtil.getKcal
							(Float.valueOf(details.getDistance())));
					route.setGoalDistance(historyRecord.getGoalDistance());
					route.setDetails(positions);
					Lug.i(TAG, "route=" + route.toString());
					mLoadingDialog.dismiss();
					Intent  newintent = new Intent(MovementHistoryActivity.this,MovementTrackActivity.class);
					Bundle mBundle = new Bundle();
					// The finished route travels to the next screen as a Parcelable under the key
					// "par_key".
					mBundle.putParcelable("par_key",route); 
					newintent.putExtras(mBundle);
					Lug.i(TAG, "--------------\u8df3\u8f6c---------------------");
					startActivity(newintent);
				} else if (action.equals("action_sync_trail_data")) {
					// The sync action is only logged.
					Lug.i(TAG,"---------\u4e0b\u8f7d\u5386\u53f2\u56de\u6389------------------->"+ data);
				} 
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				CatchExceptionUtil.uploadCatchException("connectReceiver",TAG, e, "JsonSyntaxException");
			} catch (NumberFormatException e) {
				e.printStackTrace();
				CatchExceptionUtil.uploadCatchException("connectReceiver",TAG, e, "NumberFormatException");
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
			} 
		}
	};
}
