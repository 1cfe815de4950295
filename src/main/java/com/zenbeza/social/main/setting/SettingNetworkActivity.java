/*
 * Runs a network diagnosis and shows its progress and per-service results. If the device is
 * online, initData starts a spinner and asks VEChatManager to test the network; progress and
 * results come back as broadcasts with action "test_network_action" carrying a JSON string. The
 * receiver updates a percent label while ps is between 0 and 100, and once ps passes 100 it stops
 * the spinner and hands the same JSON to processJson, which builds one text line per service into
 * list and attaches a new adapter. The adapter colours the failure word of each failed line red
 * using getRedPosition.
 */
package com.zenbeza.social.main.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.views.TitleView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingNetworkActivity extends BaseActivity{
	private TitleView titleView;
	private ImageView img;
	private TextView textView;
	private ListView listView;
	
	private TestNetWorkBroadecastReceiver testNetWorkBroadecastReceiver ;
	private String TAG = SettingNetworkActivity.class.getSimpleName();
	/**
	 * Null until the final result arrives; the adapter treats null as empty.
	 */
	private ArrayList<String> list ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis_network);
		// Registered before initData starts the test, so the receiver is in place when replies are
		// broadcast.
		createReceiver();
		initView();
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver lives exactly as long as the
		// activity.
		unregisterReceiver(testNetWorkBroadecastReceiver);
	}
	private void createReceiver(){
		testNetWorkBroadecastReceiver = new TestNetWorkBroadecastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("test_network_action");
		registerReceiver(testNetWorkBroadecastReceiver, filter);
	}
	private void initView() {
		titleView = (TitleView) findViewById(R.id.network_title);
		img = (ImageView) findViewById(R.id.network_image);
		textView = (TextView) findViewById(R.id.network_tv_loading);
		listView = (ListView) findViewById(R.id.network_listview);
		
		titleView.setBackBtnText(getResources().getString(R.string.diagnosis_network));
		titleView.setRightBtnBackgroudDrawable(null);
		titleView.setLeftBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		boolean isNetworkConnected = DeviceUtils.isNetworkConnected(mContext);
		Lug.i(TAG, "isNetworkConnected----------------------------->"+isNetworkConnected);
		 if(isNetworkConnected){
			 Animation loadingAnimation =
		                AnimationUtils.loadAnimation(mContext, R.anim.loading_animation);
		     img.startAnimation(loadingAnimation);
		     VEChatManager.getInstance().testNetWork();
		 }else {
			 // Offline: no test is started, so the spinner never runs and no results list appears.
			 textView.setText(getResources().getString(R.string.no_network));
		 }
		 
	}
	
	private void processJson(String json){
		try {
			JSONObject object = new JSONObject(json);
			JSONObject tag = null;
			// A fresh list on each call replaces any earlier results.
			list = new ArrayList<String>();
			String[] strs = {"impush","web","upload","f32push","f32web"};
			for(int i=0;i<strs.length;i++){
				// Services missing from the JSON, or lacking either status or error_text, add no
				// line.
				if(object.has(strs[i])){
					tag= object.getJSONObject(strs[i]);
					if(tag.has("status") && tag.has("error_text")){
						// Status "0" means success; any other value is reported as a failure
						// together with its error_text.
						if(tag.getString("status").equals("0")){
							list.add(strs[i] +":  "+  getResources().getString(R.string.connect_success));
						}else{
							list.add(strs[i] + ":  "+  getResources().getString(R.string.connect_faile) +"  "+ getResources().getString(R.string.faile_reason)+":  "+
									tag.getString("error_text"));
						}
						
					}
				}
			}
			
				// If a JSONException is thrown earlier, this is skipped and the list view keeps
				// whatever adapter it had.
				listView.setAdapter(new MyAdapter());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * For a line that starts with a key, the span covers the failure text that follows the key.
	 * Other lines get 0 to 0.
	 */
	private int[] getRedPosition(String string){
		int[] redPos;
		String[] strs = {"impush","web","upload","f32push","f32web"};
		String faile = getResources().getString(R.string.connect_faile);
		for(int i = 0;i<strs.length;i++){
			if(string.startsWith(strs[i])){
				// The search starts after the key so the key text itself cannot match. Example:
				// for "upload:  " followed by the failure word, the key has 6 characters and the
				// word starts at 9, giving a span from 9 to 9 plus the word's length.
				int start = string.indexOf(faile, strs[i].length());
				if(start >= 0){
					redPos = new int[]{start, start + faile.length()};
					return redPos;
				}
			}
		}
		redPos = new int[]{0,0};
		return redPos;
	}
	
	private class TestNetWorkBroadecastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Lug.i(TAG, "收到的action-------------------->" +action);
			String json = intent.getStringExtra("broadcast_extra_data");
			Lug.i(TAG, "接收到的json---->"+json);	
			if(action.equals("test_network_action")){
				try {
					JSONObject object = new JSONObject(json);
					// Any reply without error_code 0 is ignored, as is one with a negative ps.
					if(object.has("error_code")  && object.getInt("error_code") == 0){
						int ps = object.getInt("ps");
						if (ps >= 0) {
							// From 0 to 100 the test is still running: the label shows the
							// filtered status text and the percent, so ps 42 gives
							// "<status>...42%".
							if (ps >= 0 && ps < 101) {
								if (object.has("status")) {
									String loading = PetUtils.FilterNullString(
											object.getString("status"), getResources()
													.getString(R.string.diagnosis_network));
									textView.setText(loading + "..." + ps + "%");
								}
							} else {
								textView.setText(getResources().getString(
										R.string.diagnosis_network_success));
								img.clearAnimation();
								processJson(json);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}	
	}
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Zero rows until processJson has built the list.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new view is inflated only when none is passed in, and its
			// holder is kept in the view's tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_network, null);
				holder.tv_content = (TextView) convertView.findViewById(R.id.item_network_tv);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Success lines are shown plain. Every other line gets the red span over its failure
			// text.
			if(list.get(position).contains(getResources().getString(R.string.connect_success))){
				holder.tv_content.setText(list.get(position));
			}else{
				SpannableString sp = new SpannableString(list.get(position));
				int[] ints = getRedPosition(list.get(position));
				sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
						ints[0], ints[1],Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.tv_content.setText(sp);
				holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance()) ;
			}
			return convertView;
		}
		class ViewHolder{
			TextView tv_content;
		}
	}
}
