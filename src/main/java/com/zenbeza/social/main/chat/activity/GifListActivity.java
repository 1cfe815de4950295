/*
 * Manages the user's custom GIF faces, which SerializeUtils stores under
 * ChatActivity.GIF_FILENAME. gifData is the stored list of file paths. list is the grid's working
 * copy, with the "add.gif.face" entry kept last; tapping that entry opens
 * MultiImageSelectorActivity. Picked images come back through PhotoBroadecastReceiver on
 * SING_PHOTO_ACTION, and accepted ones are appended, serialized and flagged to ChatActivity
 * through isRefreshGif. Edit mode hides the add entry and tracks selections in isCheckMap and
 * deleList; delete removes the selected entries from both lists and writes gifData back.
 */
package com.zenbeza.social.main.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.chat.util.FileSizeUtil;
import com.zenbeza.social.main.explore.activity.MultiImageSelectorActivity;
import com.zenbeza.social.main.plaza.View.SquareImageView1;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GIF图列表
 */
public class GifListActivity extends BaseActivity {
	private TitleView titleView;
	private GridView gridView;
	private List<String> gifData;// 所有gif表情名字集合，从文件中拿的
	/**
	 * MyAdapter holds this same list object, because every setList and setIsShow call passes it;
	 * changes here show up after notifyDataSetChanged.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Paths picked for deletion in edit mode, in tap order; it matches the true entries of
	 * isCheckMap.
	 */
	private List<String> deleList = new ArrayList<String>();
	private MyAdapter myAdapter;
	private Button btn_delete;
	private RelativeLayout rela;
	private TextView tv_num, tv_right;
	/**
	 * The picked image comes back through PhotoBroadecastReceiver rather than an activity result.
	 */
	private int REQUEST_CODE_GIF = 444;
	private PhotoBroadecastReceiver photoreceiver;
	/**
	 * This action is both registered in createReceiver and handed to the selector as
	 * sign_brocast_action, so the two must match.
	 */
	private String SING_PHOTO_ACTION = "gif.photo.action";
	private Map<String, Boolean> isCheckMap = new HashMap<String, Boolean>();// 哪些是选中状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gif_list);
		initView();
		createReceiver();
		
		gifData = (List<String>) SerializeUtils
				.deserialization(ChatActivity.GIF_FILENAME);
		// Edit is enabled only when the stored list has more than one entry, so a single stored
		// entry leaves it disabled.
		if (gifData.size() > 1) {
			tv_right.setEnabled(true);
		}
		list.addAll(gifData);
		// List.remove drops only the first "add.gif.face"; re-adding it moves a stored copy to the
		// end, or appends it if it was absent.
		list.remove("add.gif.face");
		list.add("add.gif.face");
		myAdapter = new MyAdapter(this, list);
		gridView.setAdapter(myAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with createReceiver in onCreate; the receiver is registered once and unregistered
		// once.
		unregisterReceiver(photoreceiver);
	}

	private void createReceiver() {
		photoreceiver = new PhotoBroadecastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SING_PHOTO_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// On API 33 and later the receiver is not exported, so only broadcasts from this app
			// reach it.
			registerReceiver(photoreceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(photoreceiver, filter);
		}
	}

	/**
	 * 从本地选择图片
	 * 
	 */
	public void selectPicFromLocal() {
		// Opens the selector for exactly one picture, without the camera, in select mode 0.
		Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
		boolean showCamera = false;
		intent.putExtra("show_camera",
				showCamera);
		int maxNum = 1;
		intent.putExtra("max_select_count", maxNum);
		int selectedMode = 0;
		intent.putExtra("select_count_mode",
				selectedMode);
		intent.putExtra("sign_brocast_action",
				SING_PHOTO_ACTION);
		startActivityForResult(intent, REQUEST_CODE_GIF);
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.my_gif_list_title);
		gridView = (GridView) findViewById(R.id.my_gif_list_gridview);
		rela = (RelativeLayout) findViewById(R.id.my_gif_list_rela);
		tv_num = (TextView) findViewById(R.id.my_gif_list_tv_num);
		btn_delete = (Button) findViewById(R.id.my_gif_list_btn);
		tv_right = titleView.getRightTextView();
		// Both controls start disabled: edit until onCreate finds entries, delete until something
		// is checked.
		btn_delete.setEnabled(false);
		tv_right.setEnabled(false);

		titleView.setBackBtnText(getResources().getString(
				R.string.my_add_gif_face));

		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleView.setRightBtnText(getResources().getString(R.string.edit));

		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Leaving edit mode puts the add entry back and clears all selection state.
				// Entering edit mode removes the add entry and shows the entry count, e.g. 3 faces
				// give gong 3 ge.
				if (myAdapter.getIsShow()) {
					rela.setVisibility(View.GONE);
					tv_right.setText(getResources().getString(R.string.edit));

					list.add("add.gif.face");
					myAdapter.setIsShow(false, list);
					deleList.clear();
					isCheckMap.clear();
				} else {
					list.remove("add.gif.face");
					tv_num.setText(getResources().getString(R.string.gong)
							+ list.size()
							+ getResources().getString(R.string.ge));
					// Every shown entry gets an explicit false, because getView unboxes
					// isCheckMap.get in edit mode, and a missing key would throw there.
					for (int i = 0; i < list.size(); i++) {
						isCheckMap.put(list.get(i), false);
					}
					rela.setVisibility(View.VISIBLE);

					btn_delete.setEnabled(false);
					btn_delete.setBackgroundColor(getResources().getColor(
							R.color.light_red));
					btn_delete.setText(getResources()
							.getString(R.string.delete));
					tv_right.setText(getResources().getString(
							R.string.str_cancel));
					myAdapter.setIsShow(true, list);
				}
			}
		});

		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only paths still in gifData are removed, one first match per path. For example,
				// list [a,b,c] with deleList [a,c] becomes [b], and then [b, add.gif.face].
				for (int i = 0; i < deleList.size(); i++) {
					if (gifData.contains(deleList.get(i))) {
						gifData.remove(deleList.get(i));
						list.remove(deleList.get(i));
					}
				}
				rela.setVisibility(View.GONE);
				tv_right.setText(getResources().getString(R.string.edit));
				list.add("add.gif.face");
				myAdapter.setIsShow(false, list);
				deleList.clear();
				isCheckMap.clear();

				// gifData is written back only after both lists are changed; isRefreshGif tells
				// ChatActivity to reload its faces.
				SerializeUtils.serialization(
						ChatActivity.GIF_FILENAME,
						gifData);
				ChatActivity.isRefreshGif = true;
				ToastUtil.showTextToast(mContext,
						getResources().getString(R.string.delect_sussess));
			}
		});
	}

	/**
	 * Returns true as soon as any entry is checked; an empty map gives false.
	 */
	private boolean isCunzaiTrue() {
		boolean flag = false;
		for (Map.Entry<String, Boolean> entry : isCheckMap.entrySet()) {
			if (entry.getValue()) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	class MyAdapter extends BaseAdapter {
		public class ViewHolder {
			private SquareImageView1 faceIV;
			private ImageView img_check;
		}

		private LayoutInflater inflater;
		private boolean isShow = false;
		private List<String> faceList;

		public MyAdapter(Context context, List<String> list) {
			this.inflater = LayoutInflater.from(context);
			this.faceList = list;
		}

		public void setList(List<String> faceList) {
			this.faceList = faceList;
			notifyDataSetChanged();
		}

		public void setIsShow(boolean isShow, List<String> list) {
			this.isShow = isShow;
			this.faceList = list;
			notifyDataSetChanged();
		}

		public boolean getIsShow() {
			return isShow;
		}

		@Override
		public int getCount() {
			return faceList.size();
		}

		@Override
		public Object getItem(int position) {
			return faceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_chat_gridview_list__gif, null, false);
				viewHolder.faceIV = (SquareImageView1) convertView
						.findViewById(R.id.item_chat_gridview_list_gif_img);
				viewHolder.img_check = (ImageView) convertView
						.findViewById(R.id.item_chat_gridview_list_checkmark);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// In edit mode every shown path must have an isCheckMap entry, which the edit toggle
			// seeds.
			if (isShow) {
				viewHolder.img_check.setVisibility(View.VISIBLE);
				viewHolder.img_check
						.setImageResource(isCheckMap.get(faceList.get(position)) ? R.drawable.icon_select
								: R.drawable.icon_no_select);
			} else {
				viewHolder.img_check.setVisibility(View.GONE);
			}

			// The add entry shows the afn drawable centred inside the cell; real entries are local
			// file paths loaded through the file scheme.
			if (faceList.get(position).equals("add.gif.face")) {
				ImageLoader
						.getInstance()
						.displayImage(
								ImageDownloader.Scheme.DRAWABLE.wrap(String
										.valueOf(R.drawable.afn)),
								viewHolder.faceIV, BitmapUtil.getOPtion());
				viewHolder.faceIV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else {
				ImageLoader.getInstance().displayImage(
						ImageDownloader.Scheme.FILE.wrap(faceList.get(position)),
						viewHolder.faceIV, BitmapUtil.getOPtion());
				viewHolder.faceIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the outer list rather than faceList; they are the same object here.
					if (list.get(position).equals("add.gif.face")) {
						selectPicFromLocal();
					} else {
						if (isShow) {
							// Tapping flips the entry's checked flag and adds it to or removes it
							// from deleList, keeping the two in step.
							boolean check = isCheckMap.get(list.get(position));
							if (check) {
								deleList.remove(list.get(position));
								isCheckMap.put(list.get(position), false);
							} else {
								deleList.add(list.get(position));
								isCheckMap.put(list.get(position), true);
							}
							MyAdapter.this.notifyDataSetChanged();
							if (isCunzaiTrue()) {
								btn_delete.setEnabled(true);
								btn_delete
										.setBackgroundResource(R.drawable.delete_gif_btn_selector);
								// The label carries the selection count, e.g. two checked entries
								// give delete(2).
								btn_delete.setText(getResources().getString(
										R.string.delete)
										+ "(" + deleList.size() + ")");
							} else {
								btn_delete.setEnabled(false);
								btn_delete.setBackgroundColor(getResources()
										.getColor(R.color.light_red));
								btn_delete.setText(getResources().getString(
										R.string.delete));
							}

						}
					}
				}
			});
			return convertView;
		}
	}

	private class PhotoBroadecastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(SING_PHOTO_ACTION)) {
				List<String> resultList = intent
						.getStringArrayListExtra("Relaase_resultList");
				// Only the first result is used, since the selector allows one pick. Below API 33,
				// a path that StorageUtil.isPrivatePath reports as private is dropped without
				// feedback.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && StorageUtil.isPrivatePath(context, resultList.get(0))) {
					return;
				}
				String imgSize = FileSizeUtil.getFileOrFilesSize(
						resultList.get(0), FileSizeUtil.SIZETYPE_KB);
				// The size is measured in KB and parsed as a double, so a 1200 KB file is refused
				// with a toast while a 900 KB file is accepted.
				if (Double.valueOf(imgSize) > 1000)// 原图不大于1M
				{
					ToastUtil
							.showTextToast(mContext, getResources().getString(
									R.string.photo_too_big));
				} else {
					// The new path goes just before the add entry, which stays last.
					list.remove("add.gif.face");
					list.add(resultList.get(0));
					list.add("add.gif.face");
					myAdapter.setList(list);
					gifData.add(resultList.get(0));
					SerializeUtils.serialization(
							ChatActivity.GIF_FILENAME, gifData);
					ChatActivity.isRefreshGif = true;
					ToastUtil.showTextToast(mContext, getResources()
							.getString(R.string.add_success));
				}
			}
		}

	}
}
