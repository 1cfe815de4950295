/*
 * Shows the selected device's electronic fences in a swipe-to-delete list and keeps a shared fence
 * count that gates adding new ones. Each onResume fetches all fences with a Volley GsonRequest,
 * keeps those whose eqid matches the selected device in list, stores the total in
 * application.count and posts LISTREFRESH so the handler refreshes the adapter. A left swipe calls
 * deleteFence, which asks the server to remove the fence and, on success, drops it from list and
 * decrements application.count. While application.count is 5 or more, the add button drawable is
 * cleared and the add click does nothing.
 */
package com.zenbeza.social.watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.watch.amap.WatchAmapSettingFenceActivity;
import com.zenbeza.social.watch.json.ErrorJson;
import com.zenbeza.social.watch.json.FencesJson;
import com.zenbeza.social.watch.json.FencesJsonModel;
import com.zenbeza.social.watch.utils.HttpDataUtil;
import com.zenbeza.social.watch.views.SlideCutListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FencesListActivity extends BaseActivity implements View.OnClickListener,SlideCutListView.RemoveListener{

	private String Tag = FencesListActivity.class.getSimpleName();
	private Intent intent = null;
	/**
	 * Backing data for FencesAdapter, holding only the selected device's fences; getFencesList
	 * refills it and deleteFence removes from it.
	 */
	private List<FencesJsonModel> list = new ArrayList<FencesJsonModel>();
	private TitleView titleView;
	private FencesAdapter adapter;
	private SlideCutListView listView;

	/**
	 * Message code the handler answers with adapter.notifyDataSetChanged().
	 */
	private static final int LISTREFRESH = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_fences_list_activity);
		initView();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.watch_fences_list_title);
		titleView.setBackBtnText(getResources().getString(
				R.string.watch_frence));
		titleView.setRightBtnBackgroudDrawable(getResources().getDrawable(
				R.drawable.nav_btn_add_selector));
		titleView.setLeftBtnListener(this);
		titleView.setRightBtnListener(this);

		listView = (SlideCutListView) findViewById(R.id.listView);
		listView.setRemoveListener(this);
		adapter = new FencesAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getFencesList reads selectDeviceBean.eqid, so with no device selected no request is made
		// and the list keeps its previous contents.
		if (application.selectDeviceBean != null) {
			getFencesList();
		}
	}

	/**
	 * 获取电子围栏列表
	 */
	private void getFencesList() {
		// An empty parameter string stops the request before it is built or queued.
		String parmasString = HttpDataUtil.getHttpHeaderEqid(application.selectDeviceBean.eqid);
		if (!parmasString.equals("")) {
			String Url = "http://api.fence-service.example/f32sns/tracker_getfences?" + parmasString;
			Lug.d(Tag, "GetFences Url===" + Url);
			GsonRequest<FencesJson> gsonRequest = new GsonRequest<FencesJson>(
					Method.GET, Url, FencesJson.class, null,
					new Response.Listener<FencesJson>() {
						@Override
						public void onResponse(FencesJson fencesJson) {
							// An error value of 0 means success; any other value leaves list and
							// the count unchanged.
							if (fencesJson.getError() == 0) {
								Lug.d(Tag, "获取电子围栏列表成功");
								if (fencesJson.getFences() != null) {
									// The count is the total returned before the eqid filter: if 6
									// fences come back and 2 belong to this device, list holds 2
									// but count is 6 and the add button is hidden.
									application.count = fencesJson.getFences()
											.size();
									if (application.count >= 5) {
										titleView.setRightBtnBackgroudDrawable(null);
									} else {
										titleView
												.setRightBtnBackgroudDrawable(getResources()
														.getDrawable(
																R.drawable.nav_btn_add_selector));
									}
									// Cleared before refilling so each onResume replaces the rows
									// rather than appending duplicates.
									list.clear();
									for (int i = 0; i < application.count; i++) {
										FencesJsonModel fences = fencesJson.getFences().get(
														i);
										// 获取当前设备的电子围栏列表填入list
										if (fences.getEqId().equals(
												application.selectDeviceBean.eqid)) {
											list.add(fences);
										}
									}
									handler.sendEmptyMessage(LISTREFRESH);
								}
							} else {
								Lug.d(Tag, "获取电子围栏列表失败");
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_false));
						}
					});
			// 10-second timeout, zero retries and a backoff multiplier of 1.0, so a timeout goes
			// straight to the error listener with a toast.
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
							0,
							1.0F));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(
					gsonRequest);
		}
	}

	/**
	 * 删除电子围栏
	 * @param position
	 */
	private void deleteFence(final int position) {
		// The model object is captured so the success callback removes this exact fence even if
		// list has changed positions before the response arrives.
		final FencesJsonModel fence = list.get(position);
		String parmasString = HttpDataUtil.getHttpHeaderEqid(list.get(position).getEqId());
		if (!parmasString.equals("")) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("id", list.get(position).getId());
			String fenceIdStr = HttpContent.getHttpGetRequestParams(paramsMap);
			String Url = "http://api.fence-service.example/f32sns/tracker_removefence?" + parmasString + "&" + fenceIdStr;
			Lug.d(Tag, "delete Fences Url===" + Url);
			GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(
					Method.GET, Url, ErrorJson.class, null,
					new Response.Listener<ErrorJson>() {
						
						@Override
						public void onResponse(ErrorJson errorJson) {
							if (errorJson.getError() == 0) {
								ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_delete_frence_sucess));
								list.remove(fence);
								adapter.notifyDataSetChanged();
								// Keeps the shared count in step with the server: going from 5 to
								// 4 brings the add button back.
								application.count = application.count - 1;
								if (application.count < 5) {
									titleView
											.setRightBtnBackgroudDrawable(getResources()
													.getDrawable(
															R.drawable.nav_btn_add_selector));
								}
							} else {
								ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_false));
								Lug.d(Tag, "删除电子围栏列表失败");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_false));
						}
					});
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
							0,
							1.0F));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(
					gsonRequest);
		}
	}

	public class FencesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so an id does not follow a fence after a deletion.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// A new row view is inflated only when none is recycled; its child views are cached in
			// a ViewHolder stored as the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.watch_item_fence, null);
				viewHolder.iv_device_head = (ImageView) convertView.findViewById(R.id.watch_iv_header_image);
				viewHolder.tv_device_name = (TextView) convertView.findViewById(R.id.watch_device_name);
				viewHolder.tv_fence_area = (TextView) convertView.findViewById(R.id.watch_tv_area);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.iv_device_head.setImageResource(R.drawable.watch_default_header_male);
			viewHolder.tv_device_name.setText(list.get(position).getTitle());
			// The fence's dist value is formatted into the watch_str_area string resource.
			viewHolder.tv_fence_area.setText(String.format(getResources().getString(R.string.watch_str_area), list.get(position).getDist()));
			// The click listener is set on every bind because a recycled view would otherwise open
			// the fence at its old position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WatchAmapSettingFenceActivity.class);
					Bundle bundle = new Bundle();
					// The fence is passed to the editor as a Serializable extra under the key
					// "FencesJsonModel".
					bundle.putSerializable("FencesJsonModel", (Serializable) list.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			ImageView iv_device_head;
			TextView tv_device_name;
			TextView tv_device_location;
			TextView tv_fence_area;
		}
	}

	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * builds the activity, which is where the adapter is refreshed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LISTREFRESH:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The right title button is the add button; new fences are only allowed while fewer than 5
		// are counted.
		case R.id.right_tv:
			//判断电子围栏的数量
			if (application.count < 5) {
				intent = new Intent(FencesListActivity.this,
						WatchAmapSettingFenceActivity.class);
				startActivity(intent);
				// The list is closed after opening the editor, so coming back creates a fresh list
				// that fetches again in onResume.
				finish();
			}
			break;
		case R.id.back_tv:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
		switch (direction) {
		case LEFT:
			deleteFence(position);
			break;
		default:
			break;
		}
		// Runs for every swipe direction so the swiped row is redrawn from list whether or not a
		// delete was sent.
		adapter.notifyDataSetChanged();
		
	}

}
