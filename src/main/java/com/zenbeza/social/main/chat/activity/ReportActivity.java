/*
 * Lets the user pick a report category before moving on to ReportSubmitActivity. onCreate reads
 * the reported object id and source mode, builds the list UI, then queryReportSort fetches the
 * categories over Volley and fills the shared data list that ReportListAdapter renders. Tapping a
 * row stores checkPosition, reveals the title bar's next text and redraws, so only that row shows
 * its check image. The title's right button forwards the mode, the object id and the chosen
 * category's type id.
 */
package com.zenbeza.social.main.chat.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.entity.ReportListBean;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity {

	public static String INTENT_REPORT_OBJECT_ID = "intent.report.object.id";
	public static String INTENT_REPORT_MODE = "intent.report.mode"; // 传一个从那个activity过来的模式
	public static String INTENT_REPORT_TYPE = "intent.report.type"; // 传一个举报类型

	/**
	 * Source mode values sent through INTENT_REPORT_MODE; ReportSubmitActivity passes the number
	 * to the server as reportMode.
	 */
	public static int MODE_SINGE_CHAT = 0; // 单聊
	public static int MODE_GROUP_CHAT = 1; // 群聊
	public static int MODE_PLAZA = 2; // 广场
	public static int MODE_ACTIVITY = 3;

	private String reportObjectID;
	private int reportMode;

	private String TAG = ReportActivity.class.getSimpleName();

	private TitleView titleView;
	private ListView listView;
	private TextView tv;

	private TextView tv_right;
	private ReportListAdapter adapter;
	private List<ReportListBean> data;
	/**
	 * -1 means no row chosen yet; tv_right stays hidden until a row is tapped.
	 */
	private int checkPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		data = new ArrayList<ReportListBean>();
		Intent intent = getIntent();
		if (intent != null) {
			// getInt returns 0 when the mode extra is absent, which equals MODE_SINGE_CHAT.
			reportObjectID = intent.getExtras().getString(
					INTENT_REPORT_OBJECT_ID);
			reportMode = intent.getExtras().getInt(INTENT_REPORT_MODE);
		}
		initView();
		// Runs after initView because the response callback calls notifyDataSetChanged on the
		// adapter created there.
		queryReportSort();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.report_titleview);
		tv = (TextView) findViewById(R.id.report_tv);
		listView = (ListView) findViewById(R.id.report_listview);
		tv_right = titleView.getRightTextView();
		tv_right.setText(getResources().getString(R.string.next));
		tv_right.setVisibility(View.GONE);
		titleView.setBackBtnText(getResources().getString(R.string.report));
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ReportSubmitActivity.class);
				intent.putExtra(INTENT_REPORT_MODE, reportMode);
				intent.putExtra(INTENT_REPORT_OBJECT_ID, reportObjectID);
				// The type id comes from the row last tapped, as recorded by the item click
				// listener below.
				intent.putExtra(INTENT_REPORT_TYPE, data.get(checkPosition)
						.getREPORT_TYPE_ID());
				startActivity(intent);

			}
		});

		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(mContext,
						ReportingGuidelinesActivity.class));
			}
		});

		adapter = new ReportListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tv_right.setVisibility(View.VISIBLE);
				checkPosition = position;
				adapter.notifyDataSetChanged();
			}
		});

	}

	/* 获取举报类型 */

	public void queryReportSort() {

		final Dialog dialog = LoadingDialogUtil.createLoadingDialog(this,
				getResources().getString(R.string.loading), true);
		HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("action", "getReportTypes");
		paramsMap.put("lang", "" + DeviceUtils.getLanguageInt(mContext));
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()
				+ "sns/report?" + parmasString;
		Lug.i(TAG, "获取举报类型的人url------------>" + url);

		// A new queue is created for this one request and stopped in both the success and error
		// callbacks, after the loading dialog is dismissed.
		final RequestQueue mQueue = Volley
				.newRequestQueue(getApplicationContext());
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Lug.i(TAG, response);
						dialog.dismiss();
						mQueue.stop();
						try {
							// The response must be a JSON array of objects, each with
							// REPORT_TYPE_ID and REPORT_TYPE_NAME. A missing key throws and ends
							// the loop: rows already added stay in data, but notifyDataSetChanged
							// is skipped.
							JSONArray json = new JSONArray(response);
							for (int i = 0; i < json.length(); i++) {
								JSONObject jsonObject = json.getJSONObject(i);
								ReportListBean bean = new ReportListBean();
								bean.setREPORT_TYPE_ID(jsonObject
										.getString("REPORT_TYPE_ID"));
								bean.setREPORT_TYPE_NAME(jsonObject
										.getString("REPORT_TYPE_NAME"));
								// Rows are appended to data, not replacing it, so the list holds
								// one copy only because this query runs once, from onCreate.
								data.add(bean);
							}
							Lug.i(TAG, "data.size------------->" + data.size());
							adapter.notifyDataSetChanged();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Lug.i("TAG", error.toString());
						dialog.dismiss();
						mQueue.stop();
					}
				});
		mQueue.add(stringRequest);

	}

	class ReportListAdapter extends BaseAdapter {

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

			LayoutInflater mInflater = LayoutInflater.from(mContext);
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_report_listview,
						null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView
						.findViewById(R.id.item_report_tv);
				holder.img = (ImageView) convertView
						.findViewById(R.id.item_report_img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows keep their old image state, so both branches set visibility; only the
			// row equal to checkPosition shows the mark.
			if (position == checkPosition) {
				holder.img.setVisibility(View.VISIBLE);
			} else {
				holder.img.setVisibility(View.GONE);
			}
			holder.tv.setText(data.get(position).getREPORT_TYPE_NAME());

			return convertView;
		}

		/**
		 * Cached in the row view's tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView tv;
			ImageView img;
		}

	}
}
