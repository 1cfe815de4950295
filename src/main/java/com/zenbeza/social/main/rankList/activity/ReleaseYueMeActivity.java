/*
 * Lets the user compose and publish a post made of an activity type, address, time, gender
 * requirement, payment split, teacher choice, a description and one to nine photos. The photo grid
 * is backed by `data`, a list of local paths that ends with the add-button sentinel whenever fewer
 * than nine photos are held; results from the picker and from the photo viewer replace that list.
 * On confirm, a worker thread copies or compresses the photos into `compressList` and then
 * messages FileHandler, which builds the JSON and the path string and passes both to
 * VEChatManager. The server reply comes back as a broadcast, and on success another thread deletes
 * the copies before the handler finishes the activity.
 */
package com.zenbeza.social.main.rankList.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.util.CompressImages;
import com.zenbeza.social.main.chat.util.FileSizeUtil;
import com.zenbeza.social.main.explore.activity.MultiImageSelectorActivity;
import com.zenbeza.social.main.plaza.Activity.LookPhotoDetailsActivity;
import com.zenbeza.social.main.plaza.View.NoScrollGridView;
import com.zenbeza.social.main.plaza.adapter.ReleaseGridviewAdapter;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;
import com.zenbeza.social.views.dialog.YearMonthDayHourMinuteDialog;
import com.zenbeza.social.views.dialog.YueMeActivitydialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布约么
 * 
 */
public class ReleaseYueMeActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = ReleaseYueMeActivity.class.getSimpleName();
	private TitleView titleView;
	private NoScrollGridView gridView;
	private EditText editText; // 输入内容EditText
	private TextView tv_address; // 地址信息
	private TextView tv_activity; // 活动类型
	private TextView tv_time; // 活动时间
	private Date currentTime; // 当前时间
	private TextView tv_nan, tv_nv, tv_buxian; // 对线设置
	private TextView tv_aa, tv_myPlay, tv_youPlay; // 付费设置
	private TextView tv_needCoache, tv_noNeedCoache; // 是否需要老师设置
	private TextView tv_max; // 最大输入字数
	private String activityString[]; // 活动类型字符串
	private ReleaseGridviewAdapter adapter;
	private ArrayList<String> data; // 存放可视化图片本地路径数据
	private ArrayList<String> compressList; // 发送压缩后的路径的文字的信息
	private Map<String, String> locationMap;
	private TextView[] duixians; // 对线性别
	private TextView[] plays; // 约么付费
	private TextView[] coaches; // 是否需要找老师
	private Dialog dialog;
	private sendPhotoBroadecastReceiver photoReceiver;
	private final int DELETE_FILE_SUCCESS = 200;
	private final int LIST_COMPRESSION_SUCCESS = 7;
	/**
	 * Sentinel entry: the add-button drawable id as a string, kept as the grid's last item so the
	 * adapter draws an add cell. Every check compares it with equals to tell it apart from real
	 * photo paths.
	 */
	private String ADD_IMGAGE = String.valueOf(R.drawable.group_info_add_btn_selector);
	/**
	 * Action unique to this screen, handed to the picker so the receiver can recognise the
	 * picker's result broadcast.
	 */
	private String SING_PHOTO_ACTION = "rankList.activity.ReleaseYueMeActivity.action";
	private int REQUEST_IMAGE = 112;
	private final int LOOK_PHOTO_DETAILS = 20;

	private int dateType = 2; // 活动类型: 0为用户自定义(列表最后一项), 其他为列表下标+1
	private int paidType = 2; // 付费类型: 0我付, 1你付, 2平均分摊
	private int genderRequire = 2; // 对线设置性别要求: 0不限,1.只找男线,2.只找女线
	private int shuttleType = 1; // 是否需要找老师:0不需要 1 需要老师

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_yue_me);
		// Seeds both the time label and the time dialog, and is replaced whenever the user
		// confirms a new time.
		currentTime = new Date();
		// Registered here and unregistered in onDestroy, so picker and server broadcasts reach
		// this screen only while it exists.
		createReceiver();
		// Must be loaded before any activity-type dialog or createJson call, because both index
		// into it.
		activityString = getResources().getStringArray(R.array.str_yueme_activitys);
		initView();
		// 设置初始化值
		initData();
		// The address defaults to province plus city from the application's location map; when the
		// map is null the label keeps its layout text.
		locationMap = ZenbezaSocialApplication.getInstance().getLocationMap();
		if (locationMap != null) {
			tv_address.setText(locationMap.get("getProvince") + locationMap.get("getCity"));
		}
	}

	private void initData() {
		compressList = new ArrayList<String>();
		data = new ArrayList<String>();
		// The grid starts with only the sentinel, so the adapter shows just the add button.
		data.add(ADD_IMGAGE);
		adapter = new ReleaseGridviewAdapter(data, ReleaseYueMeActivity.this, R.drawable.group_info_add_btn_selector,
				BitmapUtil.getReleaseMsgOPtion(R.drawable.group_info_add_btn_selector));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = data.get(position);
				// Tapping the sentinel opens the picker; any other cell opens the full-size viewer
				// at that position.
				if (path.equals(ADD_IMGAGE)) {
					selectPicFromLocal();
				} else {
					// 查看大图
					data.remove(ADD_IMGAGE);
					Intent intent = new Intent(mContext, LookPhotoDetailsActivity.class);
					intent.putExtra("currentItem", position);
					intent.putStringArrayListExtra("imgList", data);
					startActivityForResult(intent, LOOK_PHOTO_DETAILS);
				}
			}
		});
	}

	private String createJson() {
		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		// 自定义类型对应列表最后一项
		map.put("title", (dateType == 0 ? "" : getResources().getString(R.string.str_yueme_yiqi))
				+ activityString[dateType == 0 ? activityString.length - 1 : dateType - 1]);
		map.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		// The numeric settings are sent as strings, built by concatenating them with an empty
		// string.
		map.put("dateType", "" + dateType); // 活动类型

		map.put("placeInfo", tv_address.getText().toString());
		map.put("paidType", "" + paidType); // 付费类型

		map.put("genderRequire", "" + genderRequire); // 对线设置性别要求: 0不限,1.只找男线,2.只找女线

		map.put("shuttleType", "" + shuttleType); // 是否需要找老师:0不需要 1 需要老师
		map.put("description", editText.getText().toString());
		// Sends the displayed text, formatted with str_history_track_time_format, rather than a
		// timestamp.
		map.put("actionTime", tv_time.getText().toString());

		String messageJson = gson.toJson(map); // 转为JSON字符串

		return messageJson;
	}

	/**
	 * Created while the activity is being constructed, so it uses that thread's Looper; messages
	 * posted from the worker threads are handled on that thread.
	 */
	private Handler FileHandler = new Handler() { // 处理压缩与删除缓存文件结果的Handler
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 删除缓存文件成功之后关Activity
			case DELETE_FILE_SUCCESS:
				// deleteFile sends this only after removing the copies, so the screen closes after
				// the cleanup has run.
				finish();
				break;
			// list压缩成功之后关联网络请求发布接口
			case LIST_COMPRESSION_SUCCESS:
				// compressList holds the new file paths produced by CompressImagesThread; they are
				// joined with ';'.
				String paths = getImageListUrl(compressList);
				String json = createJson();
				Lug.i(TAG, "发送约么-->" + paths + "    发布的文字--->" + json);
				// Nothing is returned here; the reply arrives as the get_yue_me_server_url_action
				// broadcast handled by the receiver.
				VEChatManager.getInstance().sendYueMeToServer(
						ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), json, paths);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 本地获取图片
	 */
	public void selectPicFromLocal() {

		// The picker is opened with the camera shown, a limit of nine photos and select mode 1.
		boolean showCamera = true;
		int maxNum = 9;
		int selectedMode = 1;
		Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
		// 是否显示拍摄图片
		intent.putExtra("show_camera", showCamera);
		// 最大可选择图片数量
		intent.putExtra("max_select_count", maxNum);
		// 选择模式
		intent.putExtra("select_count_mode", selectedMode);
		// 作为当前类发送过去的广播的唯一值
		intent.putExtra("sign_brocast_action", SING_PHOTO_ACTION);
		// Drops the last entry, expected to be the sentinel, so default_list preselects only real
		// paths. A cancelled pick puts the sentinel back in onActivityResult.
		data.remove(data.size() - 1);
		if (data != null && data.size() > 0) {
			intent.putExtra("default_list", data);
		}
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	/**
	 * 接收选图结果与发布结果的广播
	 * 
	 */
	private class sendPhotoBroadecastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(SING_PHOTO_ACTION)) { // 发送图片
				// The picker's broadcast carries the list under "Relaase_resultList". The grid is
				// rebuilt from it, and the sentinel is appended only when fewer than nine photos
				// are held, so nine photos hide the add cell.
				ArrayList<String> list = intent.getStringArrayListExtra("Relaase_resultList");
				if (data != null) {
					data.clear();
				}
				if (list != null) {
					data.addAll(list);
				}
				if (data == null || data.size() < 9) {
					data.add(ADD_IMGAGE);
				}
				adapter.setList(data);
			} else if (action.equals("get_yue_me_server_url_action")) { // 获取发送请求返回的结果
				String string = intent.getStringExtra("broadcast_extra_data");
				intent.getStringExtra("broadcast_extra_data_int");

				Lug.i(TAG, TAG + "-----string------->" + string);
				try {
					JSONObject object = new JSONObject(string);
					if (object.has("ps")) { // 返回的数据中含有ps的属性
						// ps > 100 成功; ps < 0 失败
						int ps = object.getInt("ps");
						// A ps above 100 means success and a ps below 0 means failure; a value
						// from 0 to 100 falls through, and the loading dialog stays open.
						if (ps > 100 || ps < 0) {
							if (ps > 100) { // 说明发表成功了
								// `dialog` is the loading dialog created by the confirm button
								// before compression started.
								dialog.dismiss();
								ToastUtil.showTextToast(mContext,
										getResources().getString(R.string.send_success_yueme));
								// 删除掉本地的图片缓存
								new deleteFile().start();
							} else { // 发表失败
								dialog.dismiss();
								ToastUtil.showTextToast(mContext, getResources().getString(R.string.send_fail));
							}

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	private void createReceiver() {
		photoReceiver = new sendPhotoBroadecastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SING_PHOTO_ACTION);
		filter.addAction("get_yue_me_server_url_action");
		registerReceiver(photoReceiver, filter);
	}

	/**
	 * 封装要发送给服务器的图片地址的片段
	 * 
	 * @param data
	 * @return
	 */
	private String getImageListUrl(List<String> data) {
		// Joins paths with ';' and skips a trailing sentinel. For example, ["a", "b", sentinel]
		// and ["a", "b"] both give "a;b", while a null list, an empty list or a list holding only
		// the sentinel gives "".
		StringBuffer sb = new StringBuffer();
		String s;
		if (data != null && data.size() > 0) {
			if (data.get(data.size() - 1).equals(ADD_IMGAGE)) {
				for (int i = 0; i < data.size() - 1; i++) {
					if (i == data.size() - 2) {
						sb.append(data.get(i));
					} else {
						sb.append(data.get(i));
						sb.append(";");
					}
				}
				s = sb.toString();
			} else {
				for (int i = 0; i < data.size(); i++) {
					if (i == data.size() - 1) {
						sb.append(data.get(i));
					} else {
						sb.append(data.get(i));
						sb.append(";");
					}
				}
				s = sb.toString();
			}

		} else {
			s = "";
		}

		return s;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(photoReceiver);
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.release_yueme_title);
		tv_address = (TextView) findViewById(R.id.release_yueme_tv_address);
		tv_activity = (TextView) findViewById(R.id.release_yueme_tv_activity);
		tv_time = (TextView) findViewById(R.id.release_yueme_tv_time);
		tv_nan = (TextView) findViewById(R.id.release_yueme_tv_nan);
		tv_nv = (TextView) findViewById(R.id.release_yueme_tv_nv);
		tv_buxian = (TextView) findViewById(R.id.release_yueme_tv_buxian);
		tv_aa = (TextView) findViewById(R.id.release_yueme_tv_aa);
		tv_myPlay = (TextView) findViewById(R.id.release_yueme_tv_myPlay);
		tv_youPlay = (TextView) findViewById(R.id.release_yueme_tv_youPlay);
		tv_max = (TextView) findViewById(R.id.release_yueme_tv_max);
		tv_needCoache = (TextView) findViewById(R.id.release_yueme_tv_needCoach);
		tv_noNeedCoache = (TextView) findViewById(R.id.release_yueme_tv_noNeedCoach);
		duixians = new TextView[] { tv_buxian, tv_nan, tv_nv };
		plays = new TextView[] { tv_myPlay, tv_youPlay, tv_aa };
		coaches = new TextView[] { tv_noNeedCoache, tv_needCoache };
		editText = (EditText) findViewById(R.id.release_yueme_ed);
		gridView = (NoScrollGridView) findViewById(R.id.release_yueme_gridview);

		titleView.setBackBtnText(getResources().getString(R.string.str_yueme_release));
		titleView.setRightBtnText(getResources().getString(R.string.confirm));
		titleView.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String activity = tv_activity.getText().toString();
				// Publishing needs a non-empty activity type and at least one real photo. A size
				// above 1 means something besides the sentinel is present.
				if (activity != null && !activity.equals("")) {
					ArrayList<String> photos = new ArrayList<String>();
					if (data.size() > 1) {
						photos.addAll(data);
						// The sentinel is removed from the copy so compression sees only real
						// files, while `data` keeps it for the grid.
						if (photos.get(photos.size() - 1).equals(ADD_IMGAGE)) {
							photos.remove(photos.size() - 1);
						}
						// 压缩图片
						new CompressImagesThread(photos).start();
						// Kept in the field so the receiver can dismiss it when the server
						// replies.
						dialog = LoadingDialogUtil.createLoadingDialog(mContext,
								getResources().getString(R.string.send_loading), true);
					} else {
						ToastUtil.showTextToast(mContext, getResources().getString(R.string.at_least_on_picture));
					}
				} else {
					ToastUtil.showTextToast(mContext, getResources().getString(R.string.fill_activity_type));
				}
			}
		});

		// 初始化监听事件.
		findViewById(R.id.release_yueme_rela_activity).setOnClickListener(this); // 活动类型选择控件监听
		findViewById(R.id.release_yueme_rela_address).setOnClickListener(this); // 地址选择控件点击事件
		findViewById(R.id.release_yueme_rela_time).setOnClickListener(this);

		tv_nan.setOnClickListener(this);
		tv_nv.setOnClickListener(this);
		tv_buxian.setOnClickListener(this);

		tv_aa.setOnClickListener(this);
		tv_myPlay.setOnClickListener(this);
		tv_youPlay.setOnClickListener(this);

		tv_needCoache.setOnClickListener(this);
		tv_noNeedCoache.setOnClickListener(this);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against 200, for example "37/200".
				tv_max.setText(s.toString().length() + "/200");
			}
		});

		tv_time.setText(DateTimeUtil.convertStrByDate(currentTime,
				getResources().getString(R.string.str_history_track_time_format)));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键: 有未发布内容时提示确认
			String et = editText.getText().toString().trim();
			// Leaving with typed text or chosen photos asks for confirmation first; otherwise the
			// screen closes at once.
			if ((et != null && !et.equals("")) || data.size() > 1) {
				showCommenrDialog();
			} else {
				finish();
			}
		}
		return false;
	}

	private void showCommenrDialog() {
		final CommentRemindDialog dialog = new CommentRemindDialog(mContext);
		dialog.setTitle_text("");
		dialog.setRemind_text(getResources().getString(R.string.comfind_exit_edit));
		dialog.setYesColor(Color.RED);
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
		dialog.getTitle_tv().setVisibility(View.GONE);
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// Each option passes setTextColor its array and the index that doubles as the stored code.
		switch (v.getId()) {
		case R.id.release_yueme_rela_activity: // 活动类型
			showActivityDialog();
			break;
		case R.id.release_yueme_rela_address: // 位置信息
			Intent intent = new Intent(mContext, YueMeAddressActivity.class);
			// Request code 100 is matched in onActivityResult, which reads the "address" extra
			// into the label.
			startActivityForResult(intent, 100);
			break;
		case R.id.release_yueme_rela_time: // 时间
			showTimeDialog(currentTime);
			break;
		case R.id.release_yueme_tv_buxian: // 对线,不限
			setTextColor(duixians, 0);
			break;
		case R.id.release_yueme_tv_nv: // 对线,女
			setTextColor(duixians, 2);
			break;
		case R.id.release_yueme_tv_nan: // 对线,男
			setTextColor(duixians, 1);
			break;
		case R.id.release_yueme_tv_myPlay: // 付费,我付
			setTextColor(plays, 0);
			break;
		case R.id.release_yueme_tv_aa: // 付费,平均分摊
			setTextColor(plays, 2);
			break;
		case R.id.release_yueme_tv_youPlay: // 付费,你付
			setTextColor(plays, 1);
			break;
		case R.id.release_yueme_tv_noNeedCoach: // 不需要找老师
			setTextColor(coaches, 0);
			break;
		case R.id.release_yueme_tv_needCoach: // 需要找老师
			setTextColor(coaches, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示活动类型对话框
	 */
	private void showActivityDialog() {
		final YueMeActivitydialog dialog = new YueMeActivitydialog(mContext);
		dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				tv_activity.setText(activityString[position]);
				// The last list entry means a custom type and maps to 0; every other position maps
				// to position + 1, for example position 0 gives 1.
				if (position == activityString.length - 1) {
					dateType = 0;
				} else {
					dateType = position + 1;
				}
			}
		});
		dialog.show();
	}

	/**
	 * 设置文字颜色显示
	 * 
	 * @param tvs
	 * @param position
	 */
	private void setTextColor(TextView[] tvs, int position) {
		for (int i = 0; i < tvs.length; i++) {
			if (i == position) {
				tvs[i].setTextColor(getResources().getColor(R.color.title_view_bgcolor));
			} else {
				tvs[i].setTextColor(getResources().getColor(R.color.chat_Item_timer_text));
			}
		}
		// Reference comparison against the three field arrays chooses which setting to store; any
		// other array would only be recoloured.
		if (tvs == duixians) {
			genderRequire = position;
		} else if (tvs == plays) {
			paidType = position;
		} else if (tvs == coaches) {
			shuttleType = position;
		}
	}

	/**
	 * 时间对话框
	 * 
	 * @param date
	 */
	private void showTimeDialog(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int y = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, and it is passed to the dialog unchanged.
		int m = c.get(Calendar.MONTH);
		int d = c.get(Calendar.DAY_OF_MONTH);
		int h = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		final YearMonthDayHourMinuteDialog ymdhm = new YearMonthDayHourMinuteDialog(mContext);
		ymdhm.setTime(y, m, d, h, min);
		ymdhm.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmed time replaces currentTime, so reopening the dialog starts from the
				// last choice.
				currentTime = ymdhm.getTime();
				tv_time.setText(DateTimeUtil.convertStrByDate(currentTime,
						mContext.getResources().getString(R.string.str_history_track_time_format)));
				ymdhm.dismiss();
			}
		});
		ymdhm.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUEST_IMAGE) {
			if (resultCode == RESULT_OK) { // 发送过来的是选中的图片的集合
				if (data != null) {
					data.clear();
				}
				// The picker's list replaces `data` entirely, and the adapter is then pointed at
				// this new list.
				data = intent.getStringArrayListExtra("select_result");
				for (int i = 0; i < data.size(); i++) {
					Lug.i(TAG, "iiiiiiiiiiiiiii--1->" + data.get(i));
				}
				if (data.size() < 9) {
					data.add(ADD_IMGAGE);
				}
				adapter.setList(data);
			} else if (resultCode == RESULT_CANCELED) { // 取消点击选中图片
				// On cancel, this restores the sentinel removed in selectPicFromLocal. An empty
				// list becomes [sentinel], and a list of fewer than nine that doesn't already end
				// with the sentinel gets one appended.
				if (data != null) {
					if (data.size() == 0) {
						data.add(ADD_IMGAGE);
					} else if (data.size() < 9 && !(data.get(data.size() - 1).equals(ADD_IMGAGE))) {
						data.add(ADD_IMGAGE);
					}
				} else {
					data.add(ADD_IMGAGE);
				}
			}
		} else if (requestCode == LOOK_PHOTO_DETAILS) { // 大图页的返回
			// The viewer returns its possibly shortened list under "imgList", and the sentinel is
			// re-added when fewer than nine photos remain.
			if (resultCode == RESULT_OK && resultCode == RESULT_OK) {
				if (data != null) {
					data.clear();
				}
				data = intent.getStringArrayListExtra("imgList");
				if (data.size() < 9) {
					data.add(ADD_IMGAGE);
				}
				adapter.setList(data);
			}
		} else if (requestCode == 100 && resultCode == RESULT_OK) {
			tv_address.setText(intent.getExtras().getString("address"));
		}
	}

	/**
	 * 返回拍照/图片的名称
	 * 
	 * @return
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quotes make IMG literal, giving "IMG_" followed by date and time to the second plus
		// ".jpg". Because the resolution is one second, CompressImagesThread prefixes the index to
		// keep names distinct within one batch.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	class deleteFile extends Thread {
		@Override
		public void run() {
			super.run();
			// Only existing, writable regular files are deleted, and the list is cleared
			// afterward. The completion message is sent even when there was nothing to delete.
			if (compressList != null && compressList.size() > 0) {
				for (int i = 0; i < compressList.size(); i++) {
					File file = new File(compressList.get(i));
					if (file.exists() && file.isFile()) {
						if (file.canWrite()) {
							file.delete();
						}
					}
				}
				compressList.clear();
			}
			FileHandler.sendEmptyMessage(DELETE_FILE_SUCCESS);
		}

	}

	/**
	 * 压缩图片
	 * 
	 * 
	 */
	class CompressImagesThread extends Thread {

		private ArrayList<String> oldFilePath;

		public CompressImagesThread(ArrayList<String> oldFilePath) {
			this.oldFilePath = oldFilePath;
		}

		@Override
		public void run() {
			super.run();
			// Removes copies left by an earlier attempt, so compressList ends up holding only this
			// batch.
			for (int i = 0; i < compressList.size(); i++) {
				new File(compressList.get(i)).delete();
			}
			compressList.clear();
			if (oldFilePath == null) {
				FileHandler.sendEmptyMessage(LIST_COMPRESSION_SUCCESS);
			} else {
				for (int i = 0; i < oldFilePath.size(); i++) {
					// The size comes from FileSizeUtil with unit flag 2. Files measuring above 100
					// are compressed with parameter 100, and the rest are copied unchanged.
					String oldSize = FileSizeUtil.getFileOrFilesSize(oldFilePath.get(i), 2);
					// The index is prefixed to the timestamped name inside Const.getRecodeParh(),
					// so photo 3 becomes "3IMG_….jpg".
					String newFilePath = Const.getRecodeParh() + File.separator + i + getPhotoFileName();
					if (Double.valueOf(oldSize) > 100) {
						CompressImages.CompressBitmap(oldFilePath.get(i), newFilePath, 100);
						compressList.add(newFilePath);
					} else {
						boolean falg = CompressImages.copyfile(new File(oldFilePath.get(i)), new File(newFilePath),
								false);
						// A failed copy is left out, so compressList can be shorter than
						// oldFilePath, whereas a compressed path is added without any check.
						if (falg) {
							compressList.add(newFilePath);
						}
					}
				}
				// The success message is sent after the loop whatever happened to each individual
				// file.
				FileHandler.sendEmptyMessage(LIST_COMPRESSION_SUCCESS);
			}
		}

	}

}
