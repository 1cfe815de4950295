/*
 * Posts a titled text with one to nine pictures, either as a topic (TYPE_TRIBE) or as a
 * sport-group post (TYPE_SPORT_GROUP), chosen by the launching intent. The picture grid is backed
 * by the list data, whose last entry is a sentinel for the "add" cell whenever fewer than nine
 * pictures are held; results from the picker, the photo viewer and the picker broadcast all
 * replace that list and put the sentinel back. Confirming starts CompressImagesThread, which
 * writes shrunk or copied files into compressList and signals FileHandler; the handler then starts
 * the upload through VEChatManager, and upload progress comes back as broadcasts. On success
 * deleteFile removes the copies and signals FileHandler again, which closes the screen with
 * RESULT_OK.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.util.CompressImages;
import com.zenbeza.social.main.chat.util.FileSizeUtil;
import com.zenbeza.social.main.explore.activity.MultiImageSelectorActivity;
import com.zenbeza.social.main.plaza.Activity.LookPhotoDetailsActivity;
import com.zenbeza.social.main.plaza.PlazaFragment;
import com.zenbeza.social.main.plaza.Util.MessageUtils;
import com.zenbeza.social.main.plaza.View.NoScrollGridView;
import com.zenbeza.social.main.plaza.adapter.ReleaseGridviewAdapter;
import com.zenbeza.social.main.rankList.RankListFragment;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.BaseResponseObject;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*****
 * 类：ReleaseTribeActivity
 */
public class ReleaseTribeActivity extends BaseActivity {
	//检测日志跟踪
	private String TAG = ReleaseTribeActivity.class.getSimpleName();
	//控件
	private TitleView titleView;
	private EditText ed_content,ed_title;
	private NoScrollGridView gridView;
	//变量
	private Dialog dialog;
	/**
	 * Group or board id from the intent; it goes into the topic JSON and into the sport-group
	 * request as groupID.
	 */
	private String bl_id;
	/**
	 * Picture paths shown in the grid, optionally followed by ADD_IMGAGE; with nine pictures the
	 * sentinel is left out, so the size is never above nine.
	 */
	private ArrayList<String> data;
	//删除文件成功
	private final int DELETE_FILE_SUCCESS = 200;
	//列表压缩成功
	private final int LIST_COMPRESSION_SUCCESS = 7;
	//添加图片
	private String ADD_IMGAGE = String.valueOf(R.drawable.group_info_add_btn_selector);
	//发表微博详情发送广播
	private String SEND_BL_ACTION = "send.bl.action";
	//选择本地图片
	private String SING_PHOTO_ACTION = "rankList.activity.ReleaseTribeActivity.action";
	/**
	 * Request code for MultiImageSelectorActivity; its result is handled in onActivityResult.
	 */
	private int REQUEST_IMAGE = 112;
	//查看选择的图片详情
	private final int LOOK_PHOTO_DETAILS = 20;
	private ReleaseGridviewAdapter adapter;
	/**
	 * Paths of the compressed or copied files made for upload; written by CompressImagesThread,
	 * read by FileHandler, emptied by deleteFile.
	 */
	private ArrayList<String> compressList;
	//话题
	public static final int TYPE_TRIBE = 123;
	//运动团
	public static final int TYPE_SPORT_GROUP = 124;
	/**
	 * Either TYPE_TRIBE or TYPE_SPORT_GROUP; any other value means FileHandler sends nothing after
	 * compression.
	 */
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_tribe);
		if (getIntent()!=null) {
			// The receiver is registered before the views and list exist, but broadcasts are only
			// delivered on the main thread after onCreate returns, so data and adapter are set by
			// then.
			this.bl_id = getIntent().getStringExtra("bl_id");
			//发布话题的类型
			this.type = getIntent().getExtras().getInt("type");
			Lug.i(TAG,"-----------------------bl_id-------------------->"+bl_id);
		}
		createReceiver();
		initView();
		initData();
	}
	/******
	 * 方法：初始化数据
	 */
	private void initData() {
		compressList = new ArrayList<String>();
		data = new ArrayList<String>();
		// The list starts with only the sentinel, so the grid first shows a single add cell.
		data.add(ADD_IMGAGE);
		adapter = new ReleaseGridviewAdapter(data, this, R.drawable.group_info_add_btn_selector, BitmapUtil.getReleaseMsgOPtion(R.drawable.group_info_add_btn_selector));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The sentinel is the drawable id as a string, so an equals check on the path
				// tells the add cell from a picture.
				String path = data.get(position);
				if (path.equals(ADD_IMGAGE)) {
					selectPicFromLocal();
				}else {
					//移除掉添加图片的选项
					data.remove(ADD_IMGAGE);
					//点击item用来查看大图
					Intent intent = new Intent(mContext, LookPhotoDetailsActivity.class);
					// The sentinel was just removed and it is always last, so position still
					// points at the same picture in imgList.
					intent.putExtra("currentItem", position);
					intent.putStringArrayListExtra("imgList", data);
					startActivityForResult(intent, LOOK_PHOTO_DETAILS);
				}
			}
		});
	}
	/****
	 * 方法：创建发送的json字符串
	 */
	private String createJson(String bl_id,String title,String text) {
		// bl_id is sent as is, while title and text are Base64-encoded before Gson turns the map
		// into a JSON object string.
		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();
		map.put("bl_id", bl_id);
		map.put("title", Base64.encode(title));
		map.put("text", Base64.encode(text));
		String messageJson = gson.toJson(map);
		Lug.i(TAG,"发送话题的json---------->"+messageJson);
		return messageJson;
	}
	/*******
	 * 方法：从本地选择图片
	 */
	public void selectPicFromLocal() {
		// Upper limit passed to the picker, matching the nine-picture cap kept by the result
		// handlers.
		int MAX_IMAGE = 9;
		// 是否显示调用相机拍照
		boolean showCarema = true;
		// 选择模式
		int MAX_SELECT_COUNT = 1;
		Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
		// 是否显示相机
		intent.putExtra(
				"show_camera",
				showCarema);
		// 选择图片的最大数量
		intent.putExtra("max_select_count",
				MAX_IMAGE);
		// 选择模式
		intent.putExtra(
				"select_count_mode",
				MAX_SELECT_COUNT);
		//广播传递的action
		intent.putExtra("sign_brocast_action", SING_PHOTO_ACTION);
		// This is only reached from the add cell, so the last entry is the sentinel; dropping it
		// leaves only real paths for default_list. onActivityResult puts it back on cancel.
		data.remove(data.size()-1);
		if ((data != null) && (data.size() > 0)) {
			intent.putExtra(
					"default_list",data);
		}
		startActivityForResult(intent, REQUEST_IMAGE);
	}
	/******
	 * 方法：注册广播接收器
	 */
	private sendPhotoBroadecastReceiver photoReceiver;
	private void createReceiver() {
		photoReceiver = new sendPhotoBroadecastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		//制作瀑布图片展示广播
		intentFilter.addAction(SING_PHOTO_ACTION);
		//话题发送广播
		intentFilter.addAction(SEND_BL_ACTION);
		//运动团发送广播
		intentFilter.addAction("sport_send_message");
		// Three actions share one receiver: the picker's own broadcast, topic upload progress and
		// sport-group upload progress.
		registerReceiver(photoReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取消注册广播
		unregisterReceiver(photoReceiver);
	}
	/*****
	 * 方法：初始化控件
	 */
	private void initView() {
		// Must run before initData, which sets the adapter on gridView.
		titleView = (TitleView) findViewById(R.id.tribe_title);
		ed_content = (EditText) findViewById(R.id.create_tribe_ed_content);
		ed_title = (EditText) findViewById(R.id.create_tribe_ed_title);
		gridView = (NoScrollGridView) findViewById(R.id.release_yueme_gridview);
		
		titleView.setBackBtnText(getResources().getString(R.string.tribe_topic));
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
				String title = ed_title.getText().toString();
				String content = ed_content.getText().toString();
				// The title is checked before the content, so with both empty only the title
				// message is shown.
				if (TextUtils.isEmpty(title)) {
					ToastUtil.showTextToast(mContext, getResources().getString(R.string.tribe_title_no_null));
				}else if (TextUtils.isEmpty(content)) {
					ToastUtil.showTextToast(mContext, getResources().getString(R.string.tribe_content_no_null));
				}else {
					// A copy is compressed so the grid's list is not changed; data.size() > 1
					// means at least one picture, whether or not the sentinel is present (nine
					// pictures give size nine with no sentinel).
					ArrayList<String> photos = new ArrayList<String>();
					//判断是否有添加图片
					if (data.size()>1) {
						//数据源
						photos.addAll(data);
						//因为集合最后一张中格式是加号，所以这里移除掉
						if (photos.get(photos.size()-1).equals(ADD_IMGAGE)) {
							photos.remove(photos.size()-1);
						}
						//点击右键的时候将会将图片压缩一下
						new CompressImagesThread(photos).start();
						//显示加载转盘
						dialog = LoadingDialogUtil.createLoadingDialog(mContext, getResources().getString(R.string.send_loading), true);
					}else {
						ToastUtil.showTextToast(mContext, getResources().getString(R.string.at_least_on_picture));
					}
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The content is trimmed, but the title is not looked at; size <= 1 means only the
		// sentinel or an empty list.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String et = ed_content.getText().toString().trim();
			//如果编辑框中内容为空，并且没有添加图片则返回退出 
			if ((et==null||et.equals(""))&&data.size()<=1) {
				finish();
			}else {
				//显示提示信息
				showCommenrDialog();
			}
		}
		// Returning false for every key, without calling the superclass, leaves closing the screen
		// to the finish() calls above.
		return false;
	}
	/******
	 * 方法：显示退出编辑提示框
	 */
	private void showCommenrDialog() {
		// This local dialog shadows the loading-dialog field; the OK listener dismisses this one.
		CommentRemindDialog dialog = new CommentRemindDialog(mContext);
		dialog.setTitle_text("");
		dialog.setRemind_text(getResources().getString(R.string.comfind_exit_edit));
		//设置确定按钮字体颜色
		dialog.setYesColor(Color.RED);
		dialog.setOkListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
		// Hidden after show(), so the title view is already inflated when it is reached.
		dialog.getTitle_tv().setVisibility(View.GONE);
		dialog.setCanceledOnTouchOutside(true);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 获取返回的图片列表
		if (requestCode == REQUEST_IMAGE) {
			if (resultCode == RESULT_OK) {
				if(data!=null){
					data.clear();
				}
				// The picker's list replaces data outright; the sentinel goes back only if fewer
				// than nine paths came back.
				data = intent.getStringArrayListExtra("select_result");
				for(int i = 0 ; i<data.size() ;i++) {
					Lug.i(TAG,"iiiiiiiiiiiiiii--1->"+data.get(i));
				}
				if (data.size()<9) {
					data.add(ADD_IMGAGE);
				}
				adapter.setList(data);
			}else if(resultCode == RESULT_CANCELED){
				// Restores the sentinel that selectPicFromLocal removed before launching, unless
				// nine pictures are already held or it is already last.
				if(data!=null){
					if(data.size()==0){
						data.add(ADD_IMGAGE);
					}else
						if(data.size()<9&&!data.get(data.size()-1).equals(ADD_IMGAGE)){
						data.add(ADD_IMGAGE);
					}
				}else{
					data.add(ADD_IMGAGE);
				}
			}
		}else if (requestCode == LOOK_PHOTO_DETAILS) {
			//查看大图返回后刷新图片列表
			if (resultCode == RESULT_OK) {
				if (resultCode==RESULT_OK) {
					if(data!=null){
						data.clear();
					}
					// The viewer may have removed pictures, so its list becomes the new source and
					// the sentinel is re-added under nine.
					data = intent.getStringArrayListExtra("imgList");
					if (data.size()<9) {
						data.add(ADD_IMGAGE);
					}
					adapter.setList(data);
				}
			}
		}
	}
	//文件删除句柄
	private Handler FileHandler = new Handler(){
		// Built with no Looper argument while the activity is being constructed, so messages from
		// the worker threads are handled on the main thread, where views and finish() may be
		// touched.
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//删除文件完毕
			case DELETE_FILE_SUCCESS:
				setResult(RESULT_OK);
				finish();
				break;
			//列表中文件压缩完毕
			case LIST_COMPRESSION_SUCCESS:
				//将list集合转成String字符串
				String paths = MessageUtils.getImageListUrl(compressList,ADD_IMGAGE);
				//创建json格式
				String json = createJson(bl_id, ed_title.getText().toString(), ed_content.getText().toString());
				//制作俱乐部话题
				if (type==TYPE_TRIBE) {
					Lug.i(TAG,"发送话题-->"+paths+"    发布的话题--->"+json);
					// The topic upload reports progress under SEND_BL_ACTION, which this screen's
					// receiver listens for.
					VEChatManager.getInstance().sendWeiBoToServer(ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), json, paths, SEND_BL_ACTION);
				}else if (type==TYPE_SPORT_GROUP) {
					Lug.i(TAG,"-----type == TYPE_SPORT_GROUP---paths----->"+paths);
					// Sport-group upload progress arrives as "sport_send_message"; the topic is
					// created only after those files are uploaded.
					VEChatManager.getInstance().sendMutiFiles(0, ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), json, paths);
				}
				break;
			}
		}
	};
	/*******
	 * 方法：获得拍照文件名字
	 */
	private String getPhotoFileName() {
		// The pattern gives names like IMG_yyyyMMdd_HHmmss.jpg with one-second resolution, so two
		// calls in the same second return the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	/**
	 * Runs on the main thread; each branch reads a JSON string from broadcast_extra_data with a
	 * "ps" field.
	 */
	private class sendPhotoBroadecastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			//瀑布图片静态图广播
			if (action.equals(SING_PHOTO_ACTION)) {
				// The sentinel is re-added below nine; when data is null the add call would throw,
				// since the null check only covers clear().
				ArrayList<String> list = intent.getStringArrayListExtra("Relaase_resultList");
				if (data!=null) {
					data.clear();
				}
				if (list!=null) {
					data.addAll(list);
				}
				if (data==null||data.size()<9) {
					data.add(ADD_IMGAGE);
				}
				adapter.setList(data);
			}else
				//发送微博的广播
				if (action.equals(SEND_BL_ACTION)) {
					String string = intent.getStringExtra("broadcast_extra_data");
					Lug.i(TAG, TAG+"-----string------->"+string);
					try {
						JSONObject object = new JSONObject(string);
						if (object.has("ps")) {
							int ps = object.getInt("ps");
							// A ps from 0 to 100 is progress and is ignored; above 100 means done
							// and below 0 means failure. For example, ps 101 shows success and
							// starts deleteFile.
							if (ps<=100&&ps>=0) {//发送进度		
							}else
							if(ps>100){//发送成功
								dialog.dismiss();
								ToastUtil.showTextToast(mContext, getResources().getString(R.string.release_success));
								//在广场刷新数据
								PlazaFragment.isRelease = true;
								//排行榜话题列表刷新
								RankListFragment.isRefresh = true;
								new deleteFile().start();
							}else{//发布失败
								dialog.dismiss();
								ToastUtil.showTextToast(mContext, getResources().getString(R.string.send_fail));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else
					//运动团话题发送广播
					if (action.equals("sport_send_message")) {
						String string = intent.getStringExtra("broadcast_extra_data");
						Lug.i(TAG,"----SPORT_SEND_MESSAGE_ACTION--------->"+string);
						try {
							JSONObject object = new JSONObject(string);
							if (object.has("ps")) {
								//获取上传的进度
								int ps = object.getInt("ps");
								//发送进度
								if (ps<=100&&ps>=0) {		
								}else
									//文件上传完毕
									if (ps==101) {
										httpReleaseSportGroup(object.getString("ourl"));
									}else{//发布失败
										dialog.dismiss();
										ToastUtil.showTextToast(mContext, getResources().getString(R.string.send_fail));
									}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		}
	}
	/*****
	 * 方法：发送话题
	 */
	private void httpReleaseSportGroup(String icon) {
		Lug.i(TAG,"----------icon------------>"+icon);
		//1.生成令牌
		String token = HttpContent.createRandomToken();
		//2.创建map规则集合
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		//3.生成链接url内容
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "rg_api/rg_api.php?" + parmasString;
		Lug.i(TAG,"发送运动团post网页链接url--->"+url);
		
		// The dialog is dismissed on every outcome; only error_code 0 starts deleteFile, which
		// then closes the screen with RESULT_OK.
		GsonRequest<BaseResponseObject> request = new GsonRequest<BaseResponseObject>(Request.Method.POST, url, BaseResponseObject.class, HttpContent.creatHttpHeadMap(token), new Response.Listener<BaseResponseObject>() {
			@Override
			public void onResponse(BaseResponseObject response) {
				dialog.dismiss();
				if (response.error_code == 0) {
					ToastUtil.showTextToast(mContext, getResources().getString(R.string.release_success));
					new deleteFile().start();
				} else {
					NetErrorCode.showErrorRemind(mContext, response.error_code);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dialog.dismiss();
				ToastUtil.showTextToast(mContext, getResources().getString(R.string.network_error));
			}
		});
		
		Map<String, String> paramsMap1 = new HashMap<String, String>();
		// Unlike createJson, title and content are posted unencoded here; only the icon url is
		// Base64-encoded.
		paramsMap1.put("action", "addTopic");
		//发帖人id
		paramsMap1.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		//标题
		paramsMap1.put("title", ed_title.getText().toString());
		//群id
		paramsMap1.put("groupID", bl_id);
		//编码icon的url
		paramsMap1.put("icon", Base64.encode(icon));
		//内容
		paramsMap1.put("content", ed_content.getText().toString());
		
		request.setPostParams(paramsMap1);
		// The request is queued asynchronously; the listeners above run once the server answers or
		// the network fails.
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}
	/****
	 * 线程：删除缓存文件
	 */
	class deleteFile extends Thread{

		@Override
		public void run() {
			super.run();
			// Only existing, writable regular files are deleted; the list is then emptied so a
			// second run deletes nothing.
			if (compressList!=null&&compressList.size()>0) {
				for(int i = 0 ; i < compressList.size(); i ++){
					File f = new File(compressList.get(i));
					if (f.exists()&&f.isFile()&&f.canWrite()) {
						f.delete();
					}
				}
				compressList.clear();
			}
			// Sent even when nothing was deleted, so the screen still closes after a successful
			// post.
			FileHandler.sendEmptyMessage(DELETE_FILE_SUCCESS);
		}
	}
	/******
	 * 线程：点击发送之后用来将照片压缩
	 */
	class CompressImagesThread extends Thread{
		//压缩的文件列表
		private ArrayList<String> oldFilePath;
		
		public CompressImagesThread(ArrayList<String> oldFilePath) {
			this.oldFilePath = oldFilePath;
		}
		
		@Override
		public void run() {
			super.run();
			// A null list still signals completion, so FileHandler goes on to send with whatever
			// compressList already holds.
			if (oldFilePath==null) {
				FileHandler.sendEmptyMessage(LIST_COMPRESSION_SUCCESS);
			}else{
				ArrayList<String> newList = new ArrayList<String>();
				for(int i = 0 ; i < oldFilePath.size() ; i ++){
					//获得图片的大小（KB）
					String oldSize = FileSizeUtil.getFileOrFilesSize(oldFilePath.get(i), 2);
					// 用序号加时间生成文件名，防止重复
					String newFilePath = Const.getRecodeParh()+File.separator+i+getPhotoFileName();
					//如果超过100KB就压缩
					if(Double.valueOf(oldSize)>100){
						//压缩
						CompressImages.CompressBitmap(
								oldFilePath.get(i),
								newFilePath, 100);
						newList.add(newFilePath);
					}else{
						//如果不超过100KB，就直接复制
						boolean falg = CompressImages.copyfile(new File(
								oldFilePath.get(i)), new File(
								newFilePath), false);
						if (falg) {
							newList.add(newFilePath);
						}
					}
				}
				// Assigned only after the loop ends, so FileHandler never sees a half-built list.
				compressList = newList;
				FileHandler.sendEmptyMessage(LIST_COMPRESSION_SUCCESS);
			}
		}
	}
}
