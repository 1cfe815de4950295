package com.zenbeza.social.main.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsAllFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.facebook.media.FaceBookShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TwitterShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragmentActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.util.CompressImages;
import com.zenbeza.social.main.chat.util.FileSizeUtil;
import com.zenbeza.social.main.chat.util.H5Utils;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.widget.H5MenuPopupWindow;
import com.zenbeza.social.main.chat.widget.MenuListPopupWindow;
import com.zenbeza.social.main.chat.widget.RecordButton;
import com.zenbeza.social.main.explore.activity.MultiImageSelectorActivity;
import com.zenbeza.social.main.explore.entity.MapDataBean;
import com.zenbeza.social.main.plaza.Activity.ReleaseMessageActivity;
import com.zenbeza.social.main.plaza.Util.MessageUtils;
import com.zenbeza.social.main.rankList.activity.ReleaseTribeActivity;
import com.zenbeza.social.main.rankList.bean.MenuBean;
import com.zenbeza.social.main.rankList.bean.SearchItemBean;
import com.zenbeza.social.main.rankList.bean.SearchRightBean;
import com.zenbeza.social.main.rankList.bean.SportTitleBean;
import com.zenbeza.social.main.rankList.bean.TitleMenuBean;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.sport.util.ShareUtil;
import com.zenbeza.social.sport.util.Util;
import com.zenbeza.social.sport.view.CustomShareBoard;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.ClearEditText;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;
import com.zenbeza.social.views.dialog.ModifyDeviceNameDialog;
import com.zenbeza.social.views.dialog.YearMonthDayHourMinuteDialog;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the emoji fragment callbacks so the emoji grid types into ed_emoji. It also
 * implements View.OnClickListener, so a single onClick switch handles the title bar and the bottom
 * input bar buttons.
 */
public class ActivityDetailsActivity extends BaseFragmentActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener,EmojiconsAllFragment.OnCollGifItemClickedListener,View.OnClickListener{

	/**
	 * Log tag passed to Lug throughout the activity.
	 */
	private String TAG = ActivityDetailsActivity.class.getSimpleName();
	/**
	 * Intent extra with the first URL to load. That URL becomes loadUrl: the start page that
	 * shouldOverrideUrlLoading never intercepts and that the back chain compares currentUrl
	 * against.
	 */
	public static String ACTIVITY_DETAILS_URL_KEY = "activity.details.ur.key";
	/**
	 * Intent extra with the initial text of the centre title.
	 */
	public static String ACTIVITY_DETAILS_LEFT_KEY = "activity.details.left.key";
	/**
	 * Result extra that CheckFriendActivity must return; its string is passed to the page's
	 * addFriends function.
	 */
	public static String ACTIVITY_ADD_GROUP_LIST_KEY = "activity.add.group.list.key";

	private ClearEditText editText; //搜索下拉
	private TextView tv_back;  //左侧返回
	private TextView tv_title;  //中间title
	private ImageView img_jian;  //中间下拉标识
	private SimpleDraweeView img_search;  //右侧搜索标识  存文字  或者 图片
	private TextView tv_right;   //右侧title 文字展示

	/**
	 * Request codes given to startActivityForResult; each one selects a branch in
	 * onActivityResult.
	 */
	private final int RESULT_ADD_GROUP = 100 ;
	private final int REQUEST_LBS = 114;
	private final int REQUEST_IMAGE_MORE = 115;
	/**
	 * Broadcast action the multi-image picker is told to send; PhotoBroadecastReceiver treats it
	 * as a multi-selection and compresses the whole batch.
	 */
	private final String SING_PHOTO_ACTION = "com.zenbeza.social.main.chat.activity.ActivityDetailsActivity.action";
	/**
	 * Loading dialog shared by all upload paths. It is created on first use and shown again on
	 * later uses; the receiver dismisses it when progress reports success or failure.
	 */
	private Dialog dialog;
	private WebView webView;
	private String loadUrl = "";  //webview展示的地址
	private String titleLeftS = "";  //标题
	//展示错误信息
	private LinearLayout lin_error;

	private ProgressBar progressBar;
	/**
	 * Set by onReceivedError so the next onPageFinished skips injecting UID and language and
	 * clears the flag instead. One error suppresses exactly one injection.
	 */
	private boolean isError = false;
	/**
	 * Action the single-image picker sends its selection under; it is handled in the first branch
	 * of PhotoBroadecastReceiver.
	 */
	private final String H5_PHOTO_ACTION = "h5.photo.action.web";  //发送图片广播的标识

	private final int REQUEST_PHOTO = 120;
	/**
	 * Keeps createReceiver from registering the receiver more than once and tells onDestroy
	 * whether there is anything to unregister.
	 */
	private boolean isBroadecast = false;  //广播是否注册
	/**
	 * Message codes fileHandler switches on; the compression threads post them when they finish.
	 */
	private final int COMPRESSION_SUCCESS = 40;  //单个压缩完成
	private final int LIST_COMPRESSION_SUCCESS = 41;  //多个压缩完成
	private PhotoBroadecastReceiver photoBroadecastReceiver;  //广播接受
	/**
	 * Path of the last compressed image or recorded audio. Worker threads and the recorder write
	 * it and fileHandler reads it; after a successful upload the file is deleted and the field
	 * cleared.
	 */
	private String compressFiles = "";  //单个压缩成功的文件路径
	/**
	 * Output paths of one multi-image batch. A new list replaces it before each
	 * CompressMoreImagesThread starts, and that thread fills it.
	 */
	private ArrayList<String> compressList = new ArrayList<String>() ; //多个压缩成功的文件路径
	private LinearLayout lin_reply;//最底部的回复布局
	private RelativeLayout rela_tran;
	/**
	 * Request code for ReleaseTribeActivity; a RESULT_OK reply reloads the page so a new post
	 * shows.
	 */
	private final int SEND_TRIBE = 101 ; //提交完状态，返回的code

	/**
	 * Set when the page reaches "bl/re-success.html" or asks for setNumberValue. The next back
	 * press then closes the activity instead of navigating.
	 */
	private boolean isfinish = false;  //是否需要关闭当前页面
	private boolean isMain = false;  //是否是三个主页面进来的标识
	/**
	 * Set by shouldOverrideUrlLoading when the page moves to a group or compete list; the back
	 * chain returns here while isMain is true.
	 */
	private String goBackUrl = ""; //三个主页面进来的地址
	/**
	 * Updated on every onPageFinished; the back chain compares it with loadUrl and goBackUrl.
	 */
	private String currentUrl = "";  //当前url地址

	private RecordButton btn_record;  //录音按钮
	private TextView btn_send;  //发送按钮
	private ImageView img_left;   //底部左侧小图标
	private ImageView img_photo;   //H5图册  照相
	private LinearLayout lin_photo;   //容纳图册  照相布局
	private RelativeLayout rela_edit;
	private FrameLayout framg_emoji;
	private RelativeLayout rela_record;   //容纳录音的布局
	private EmojiconEditText ed_emoji;
	private ImageView img_emoji; //表情按钮
	private RelativeLayout lin_emoji;   //容纳表情内容布局
	/**
	 * True while ed_emoji holds non-blank text. btn_send then sends the text; otherwise it opens
	 * the "+" panel.
	 */
	private boolean isEmojiMessage = false;
	/**
	 * isVoice and isImage decide which JavaScript call receives the next successful upload URL;
	 * each is cleared when used.
	 */
	private boolean isVoice = false;  //是否是声音
	private boolean isImage = false; //是否是图片
	/**
	 * While true, the page title reported by the WebView is copied into tv_title. processOcString
	 * clears it for title types that bring their own text or a search box.
	 */
	private boolean isNoneTitle = true;//title是否显示为title文字
	private String titleString = "";


	private Gson gson = new Gson();
	/**
	 * Last title bar config parsed from setPageTopContent; onClick and both popup listeners read
	 * it. restoreTitle does not clear it, so its back URL keeps applying until the page sends a
	 * new config.
	 */
	private SportTitleBean bean;  //H5推送到客户端的标题封装的对象

	/**
	 * Created once in initTitle; the item position maps back into bean's right-side menu.
	 */
	private MenuListPopupWindow listPopupWindow; //右侧搜索显示的列表
	private H5MenuPopupWindow h5MenuPopupWindow;//中间title的下拉列表

	private CustomShareBoard mCustomShareBoard;  //分享对话框

	/**
	 * Paths returned by the multi-image picker through onActivityResult.
	 */
	private ArrayList<String> imgDatas = new ArrayList<String>();  //选择返回的图片数据

	//压缩完成后发送文件
	@SuppressLint("HandlerLeak")
	private Handler fileHandler = new Handler(){
		// A Handler created without a Looper binds to the thread that constructs it, here the
		// activity's main thread. The worker threads post here so that sending and dialog work
		// happens on the UI thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case COMPRESSION_SUCCESS:
					// Starts the upload of the single compressed file; progress then arrives as
					// broadcasts that PhotoBroadecastReceiver handles.
					VEChatManager.getInstance().sendUserIcon("", compressFiles);
					Lug.i(TAG, "------------文件是否存在---------->" + new File(compressFiles).exists());
					// The dialog object is built only once; later uploads reuse it by calling
					// show.
					if (dialog == null) {
						dialog = LoadingDialogUtil.createLoadingDialog(mContext,
								getResources().getString(R.string.loading), false);
						dialog.setCanceledOnTouchOutside(false);
					} else {
						dialog.show();
					}
					break;
				case LIST_COMPRESSION_SUCCESS:
					// If every copy in the batch failed, the list is empty and nothing is sent.
					if(compressList != null && compressList.size() > 0){
						// MessageUtils.getImageListUrl joins the batch paths into one value; it is
						// sent with the JSON literal and the current user's id.
						String paths = MessageUtils.getImageListUrl(compressList, "null");
						String json = "{\"bl_id\": \"123\",\"title\": \"title\",\"text\": \"text\"}";
						VEChatManager.getInstance().sendMutiFiles(0,
								ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), json, paths);
						if (dialog == null) {
							dialog = LoadingDialogUtil.createLoadingDialog(mContext,
									getResources().getString(R.string.loading), false);
							dialog.setCanceledOnTouchOutside(false);
						} else {
							dialog.show();
						}
					}
					break;
				default:
					break;
			}
		}
	};


	/**
	 * Reads the start URL and title from the intent before initView, because initView loads
	 * loadUrl and sets the title straight away. The emoji fragment goes in last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lug.i(TAG, "-----OnCreate--------------");
		setContentView(R.layout.activity_activity_details);
		Intent intent = getIntent();
		if(intent!=null){
			loadUrl = intent.getStringExtra(ACTIVITY_DETAILS_URL_KEY);
			titleLeftS = intent.getStringExtra(ACTIVITY_DETAILS_LEFT_KEY);
			Lug.i(TAG, "-------oncreate--------titleLeftS------------>" + titleLeftS + "   ---->" + loadUrl);
		}
		initView();
		setEmojiconFragment(false);
	}

	/**
	 * Puts a new EmojiconsAllFragment into the emojicons container. commitAllowingStateLoss lets
	 * the commit go through even after state has been saved.
	 */
	private void setEmojiconFragment(boolean useSystemDefault) {
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.emojicons,
						EmojiconsAllFragment.newInstance(useSystemDefault))
				.commitAllowingStateLoss();
	}

	/**
	 * Forwards resume and pause to the WebView so page work pauses and resumes with the activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}


	/**
	 * Dispatches clicks from the title bar and the input bar. Title bar actions depend on the bean
	 * parsed by processOcString and do nothing until the page has sent a config.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_tv:   //中间导航
				if(bean!= null && bean.getTitle()!=null){
					// A "menu" title opens a dropdown under the title group, with one entry per
					// menu item; a "button" title loads the title's URL.
					if("menu".equals(bean.getTitle().getType())){  //下拉的标题
						h5MenuPopupWindow.showAsDropDown(findViewById(R.id.title_sport_group_rela));
						getTitleMenuStrings(bean.getTitle().getMenu());
						h5MenuPopupWindow.setStringsImgs(getTitleMenuStrings(bean.getTitle().getMenu()));
					}else if("button".equals(bean.getTitle().getType())){
						webView.loadUrl(bean.getTitle().getUrl());
					}
				}
				break;
			case R.id.right_tv:  //右侧
				// The right side's onclick either opens the list popup under tv_right or loads its
				// URL.
				if(bean!=null && bean.getRight() != null && bean.getRight().getOnclick()!=null){
					SearchItemBean data   =  bean.getRight().getOnclick();
					if(data.getType().equals("menu")){
						listPopupWindow.showAsDropDown(tv_right);
						listPopupWindow.setStringsImgs(getMenuStrings(data.getMenu()));
					}else if(data.getType().equals("url")){
						webView.loadUrl(data.getUrl());
					}
				}
				break;
			case R.id.back_tv:  //左侧返回

				// Resets the title bar before deciding where back goes; bean itself is kept.
				restoreTitle();

				// A back URL in the page's config overrides the default chain. The literal
				// "close_run" closes the activity; any other value is loaded in the WebView.
				if(bean != null && bean.getBack()!=null && !TextUtils.isEmpty(bean.getBack().getUrl())){  //客户端封装的
					String url = bean.getBack().getUrl();
					Lug.i(TAG, "------back.url--------->" + url);
					if(url.equals("close_run")){  //绝对退出当前View
						finish();
					}else{
						webView.loadUrl(bean.getBack().getUrl());
					}

				}else{
					Lug.i(TAG, "-----------------currentUrl------------->" + currentUrl);
					Lug.i(TAG, "------------------loadUrl-------------------------->" + loadUrl);

					goneInputView(); //去掉底部具体内容

					// Default chain, repeated in onKeyDown. If isfinish is set, close. While
					// isMain, return to goBackUrl. If the current page matches the start page (as
					// H5Utils judges it), close. If it matches goBackUrl, reload the start page.
					// Otherwise step back in history, or close when there is no history.
					if(isfinish){  //需要退出当前view
						finish();
					}else{
						//是否三个主页面过来的
						if(isMain && !TextUtils.isEmpty(goBackUrl)){   //goBackUrl结束
							webView.loadUrl(goBackUrl);
						}else{
							if(H5Utils.isAlinkeUrl(currentUrl,loadUrl)||H5Utils.isContainsUrl(currentUrl,loadUrl)){
								finish();
							}else{
								if(H5Utils.isAlinkeUrl(currentUrl,goBackUrl)){
									webView.loadUrl(loadUrl);
								}else{
									if(webView.canGoBack()){
										webView.goBack();
									}else{
										finish();
									}
								}
							}
						}
					}

				}
				break;
			case R.id.img_search:
				if(bean!=null){
					// With a "search" title, the search box text is Base64-encoded and passed to
					// the page's setParam. Base64 output has no quote characters, so it cannot
					// break out of the single-quoted JavaScript literal.
					if(bean.getTitle()!= null && bean.getTitle().getType().equals("search")){
						String content = Base64.encode(editText.getText().toString());
						Lug.i(TAG, content + "");
						webView.loadUrl("javascript:setParam('"+content + "')");
					}else if(bean.getRight() != null && bean.getRight().getOnclick() != null){
						SearchItemBean data   =  bean.getRight().getOnclick();
						if(data.getType().equals("menu")){
							listPopupWindow.showAsDropDown(tv_right);
							listPopupWindow.setStringsImgs(getMenuStrings(data.getMenu()));
						}else if(data.getType().equals("url")){
							webView.loadUrl(data.getUrl());
						}
					}

				}
				break;
			// Switches between voice recording and text input and closes the emoji panel either
			// way. The left icon shows the active mode, and going back to text reopens the
			// keyboard.
			case R.id.iv_record_button :
				lin_emoji.setVisibility(View.GONE);
				if(rela_record.getVisibility() == View.GONE){
					DeviceUtils.InputMethodColse(this);
					rela_record.setVisibility(View.VISIBLE);
					rela_edit.setVisibility(View.GONE);
					img_left.setImageResource(R.drawable.chat_ip_voice_pre);
				}else{
					rela_record.setVisibility(View.GONE);
					rela_edit.setVisibility(View.VISIBLE);
					img_left.setImageResource(R.drawable.chat_ip_voice);
					editFouctInput();
				}
				break;
			// Toggles the emoji panel. Opening it closes the keyboard and shows the emoji grid in
			// place of the photo row.
			case R.id.iv_emoji :
				if(lin_emoji.getVisibility() == View.GONE){
					DeviceUtils.InputMethodColse(this);
					lin_emoji.setVisibility(View.VISIBLE);
					lin_photo.setVisibility(View.GONE);
					framg_emoji.setVisibility(View.VISIBLE);
				}else{
					lin_emoji.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_send:
				// With text typed, sends the Base64-encoded text through the page's sendMsg and
				// hides the input. With no text, the same button acts as "+".
				if(isEmojiMessage){  //发送表情信息
					String  reply = ed_emoji.getText().toString();
					webView.loadUrl("javascript:sendMsg('" + Base64.encode(reply)+ "')");
					goneInputView();
				}else{     //+号事件
					// The "+" press first switches back to text mode if voice mode was active.
					lin_emoji.setVisibility(View.GONE);
					if(rela_edit.getVisibility()==View.GONE){
						rela_record.setVisibility(View.GONE);
						img_left.setImageResource(R.drawable.chat_ip_voice);
						rela_edit.setVisibility(View.VISIBLE);
					}

					if(lin_emoji.getVisibility() == View.VISIBLE){
						if(lin_photo.getVisibility() == View.GONE){
							lin_photo.setVisibility(View.VISIBLE);
							framg_emoji.setVisibility(View.GONE);
						}else{
							lin_photo.setVisibility(View.GONE);
							framg_emoji.setVisibility(View.VISIBLE);
							editFouctInput();
						}

					}else{
						// Closes the keyboard, then opens the bottom panel with the photo row
						// showing in place of the emoji grid.
						DeviceUtils.InputMethodColse(this);
						lin_emoji.setVisibility(View.VISIBLE);
						lin_photo.setVisibility(View.VISIBLE);
						framg_emoji.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.img_photo:   //h5图册
				// The receiver is registered before the picker opens so the picker's broadcast is
				// not missed. isImage routes the uploaded URL to sendMsg as an image.
				createReceiver();
				selectPicFromLocal();
				isImage = true;
				break;

		}
	}



	/*****************************顶部title菜单按钮数据********************************************/
	private String[]  getMenuStrings(List<MenuBean> menu){
		String[]  strings = new String[menu.size()] ;
		for(int i = 0 ; i < menu.size() ; i++){
			strings[i] =   PetUtils.FilterNullString(menu.get(i).getText(), "");
		}
		return strings;
	}

	/*****************************中间标题菜单按钮数据********************************************/
	private String[]  getTitleMenuStrings(List<TitleMenuBean> menu){
		String[]  strings = new String[menu.size()] ;
		for(int i = 0 ; i < menu.size() ; i++){
			strings[i] =   PetUtils.FilterNullString(menu.get(i).getText(), "");
		}
		return strings;
	}

	/********************************底部下回复部未显示数据************************************/

	private void initEmojiView(){
		img_left = (ImageView) findViewById(R.id.iv_record_button);
		rela_edit = (RelativeLayout) findViewById(R.id.rela_edit);
		rela_record = (RelativeLayout) findViewById(R.id.voice_relaltiveLayout);
		btn_record = (RecordButton) findViewById(R.id.chat_voice);
		framg_emoji = (FrameLayout) findViewById(R.id.emojicons);
		img_photo = (ImageView) findViewById(R.id.img_photo);
		lin_photo = (LinearLayout) findViewById(R.id.line_h5_photo);
		// Gives the record button the layout_record view to work with while recording.
		btn_record.setRelativeLayout((RelativeLayout) findViewById(R.id.layout_record));
		findViewById(R.id.iv_emoji_Layout).setVisibility(View.GONE);
		img_left.setOnClickListener(this);
		img_photo.setOnClickListener(this);
		createVoice();
	}

	/*****************************标题按钮数据********************************************/
	private void initTitle() {
		tv_back = (TextView) findViewById(R.id.back_tv);
		editText = (ClearEditText) findViewById(R.id.edit_search);
		tv_title = (TextView) findViewById(R.id.title_tv);
		img_jian = (ImageView) findViewById(R.id.img_jian);
		img_search = (SimpleDraweeView) findViewById(R.id.img_search);
		tv_right = (TextView) findViewById(R.id.right_tv);
		tv_back.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		img_search.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		if(listPopupWindow==null){
			listPopupWindow = new MenuListPopupWindow(this);
		}
		listPopupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listPopupWindow.dismiss();
				if(bean != null && bean.getRight() != null && bean.getRight().getOnclick() != null){
					// position indexes the same menu list that getMenuStrings read, so each label
					// lines up with its URL.
					webView.loadUrl(bean.getRight().getOnclick().getMenu().get(position).getOnclick().getUrl());
				}
			}
		});

		if(h5MenuPopupWindow == null){
			h5MenuPopupWindow = new H5MenuPopupWindow(this);
		}

		h5MenuPopupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				h5MenuPopupWindow.dismiss();
				if(bean != null && bean.getTitle()!= null && bean.getTitle().getMenu() != null){
					// Uses the title menu entry at the clicked position, matching the order from
					// getTitleMenuStrings.
					webView.loadUrl(bean.getTitle().getMenu().get(position).getUrl());
				}
			}
		});



	}

	/*****************************主页面数据********************************************/

	private void initView() {

		// Binds views with the reply bar hidden, configures the WebView and loads the start URL,
		// then attaches the clients that carry out the bridge.
		initTitle();
		tv_title.setText(titleLeftS);
		lin_error = (LinearLayout) findViewById(R.id.circle_details_error);
		lin_reply = (LinearLayout) findViewById(R.id.rl_bottom);
		lin_emoji = (RelativeLayout) findViewById(R.id.fragment_lin_emoji);
		ed_emoji = (EmojiconEditText) findViewById(R.id.et_sendmessage);
		btn_send = (TextView) findViewById(R.id.btn_send);
		img_emoji = (ImageView) findViewById(R.id.iv_emoji);
		rela_tran = (RelativeLayout) findViewById(R.id.reply_transpond_rela);

		lin_reply.setVisibility(View.GONE);
		initEmojiView();

		webView = (WebView) findViewById(R.id.circle_details_webview);
		progressBar = (ProgressBar) findViewById(R.id.circle_details_progress);
		// Where a setting is set twice, the later call is the one that applies: layout
		// NARROW_COLUMNS and zoom support on, with zoom controls hidden. LOAD_NO_CACHE makes every
		// load skip the cache.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings .setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);
		// JavaScript has to be on because every call from native code to the page is a
		// "javascript:" URL.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(true);//支持缩放
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.requestFocus();
		webView.loadUrl(loadUrl);

		// Tapping the error view hides it and reloads the page that failed.
		lin_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lin_error.setVisibility(View.GONE);
				webView.reload();
			}
		});

		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
				// Progress below 100 shows and advances the bar; at 100 the bar is reset and
				// hidden.
				if(newProgress < 100){
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}else{
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
				}
				titleString =PetUtils.FilterNullString(webView.getTitle(), "").contains("")?"":PetUtils.FilterNullString(webView.getTitle(), "");
				Lug.i(TAG, "-------------titleString-------------------" + titleString + "  ---isNoneTitle--->"+ isNoneTitle);
				// tv_title follows the page's title only while isNoneTitle is true.
				if(isNoneTitle){
					tv_title.setText(titleString);
				}

			}
		});

		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shows the bar when a new page starts, in case the previous load hid it.
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Lug.i(TAG, "shouldOverrideUrlLoading--url--->" + url);
				boolean result = false;

				// The query of setPageTopContent is the Base64 JSON title config; with no query,
				// the title bar is reset.
				if(url.contains("oc://setPageTopContent?")){
					String[] strings = url.split("\\?");
					if(strings != null && strings.length > 1){
						processOcString(url.split("\\?")[1]);
					}else{
						restoreTitle();
					}
					result = true;
					return  result ;

				}

				//不对当前现实的地址进行拦截
				if(url.equals(loadUrl)){
					return result ;
				}

				// Chat links need both the marker and "&", because startChatActivity reads uid and
				// nick from the first two "&"-separated parts.
				if(url.contains("turnToTalk")&&url.contains("&")){
					startChatActivity(url);
					return  true;
				}else if(url.startsWith("oc://sendHordeTopicPage")){  //发布帖子，执行群组
					// The text after "sendHordeTopicPage" goes to H5Utils.getTribeId. Posting into
					// an existing group uses type 123, while createRgTopic below uses type 124;
					// both report back under SEND_TRIBE.
					String[] strings = url.split("sendHordeTopicPage");
					if(strings != null && strings.length > 1){
						Lug.i(TAG, "sendHordeTopicPage-->" + strings[1]);
						String bl_id = H5Utils.getTribeId(strings[1]);
						Lug.i(TAG, bl_id + "");
						Intent intent = new Intent(mContext, ReleaseTribeActivity.class);
						intent.putExtra("bl_id", bl_id);
						intent.putExtra("type",123);
						startActivityForResult(intent,SEND_TRIBE);
					}
					return true;
				}else if(url.startsWith("oc://createRgTopic?")){   //发布帖子，自己创建
					String[] strings = url.split("\\?");
					if(strings != null && strings.length > 1){
						Lug.i(TAG, "createRgTopic-->" + strings[1]);
						String sportGroupId = H5Utils.getSportGroupId(strings[1]);
						Lug.i(TAG, sportGroupId + "");
						Intent intent = new Intent(mContext, ReleaseTribeActivity.class);
						intent.putExtra("bl_id", sportGroupId);
						intent.putExtra("type",124);
						startActivityForResult(intent,SEND_TRIBE);
					}
					return true;
				}else if(url.contains("oc://uploadimg?")){  //单个选取发送出去
					String[] strings = url.split("\\?");
					if(strings != null && strings.length > 1){
						upLoadImageString = url.split("\\?")[1];
					}else{
						upLoadImageString = "";
					}
					createReceiver();
					selectPicFromLocal();
					return true;
				}else if(url.equals("oc://showReply")){
					if(lin_reply.getVisibility() == View.GONE){
						lin_reply.setVisibility(View.VISIBLE);
						editFouctInput();
						return true;
					}
				}else if(url.equals("oc://public_back")){
					finish();
					return true;
				}else if(url.contains("bl/re-success.html")){  //操作完帖子成功后，关闭当前view
					isfinish = true;
				}

				// Opens a date-time picker set to now. The query is passed back unchanged as the
				// second argument of setDateString.
				if(url.startsWith("oc://competeSetDate?")){
					String[] strings = url.split("\\?");
					Date date = new Date();
					if(strings != null && strings.length > 1){
						showTimeDialog(date,strings[1]);
						return true;
					}
				}

				// Opens the number-entry dialog and sets isfinish so the next back closes the
				// activity.
				if(url.equals("oc://setNumberValue")){  //兼容打卡
					showLoggingDialog();
					isfinish = true;
					return true;
				}

				//加入好友数据返回的界面需要在进行兼容
				if(url.contains("exec_group_list.php?") || url.contains("compete_list.php?")){
					//当前由三个地址显示进来的，返回操作就用该地址
					goBackUrl = url;
					Lug.i(TAG, "----------goBackUrl----置为--------" + goBackUrl);
				}
				if(url.contains("")){
					Lug.i(TAG, "");
					goBackUrl = loadUrl;
				}


				// Shows the share board over the page but returns false, so the WebView also loads
				// the share URL. The board and its listener are created only once.
				if(url.contains("health_share.php")){
					UMSocialService umSocialService = ShareUtil.getInstance(ActivityDetailsActivity.this).getUmSocialService();
					if (mCustomShareBoard == null) {
						mCustomShareBoard = new CustomShareBoard(ActivityDetailsActivity.this);
						mCustomShareBoard.setXiaoCListener(new ShareListener(umSocialService));
					}
					mCustomShareBoard.showAtLocation(webView, Gravity.BOTTOM, 0, 0);

					return false;
				}

				// Member uids from the query go to CheckFriendActivity as the current members; the
				// chosen friends come back under RESULT_ADD_GROUP.
				if(url.contains("oc://exec_group_add_friends")){
					String[] strings = url.split("\\?");
					if(strings != null && strings.length > 1){
						Intent intent = new Intent(mContext, CheckFriendActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("check_is_group_member_key", H5Utils.getMemberUids(strings[1]));
						bundle.putBoolean("check_boolean_is_add_key", true);
						bundle.putBoolean("check_boolean_is_h5_add_key",true);
						bundle.putString("check_uid_key","");
						intent.putExtra("create_group_bundle_key", bundle);
						startActivityForResult(intent, RESULT_ADD_GROUP);
					}
					return true;
				}

				if(url.contains("oc://exec_group_show_user")){
					String[] strings = url.split("\\?");
					if(strings != null && strings.length > 1){
						// H5Utils.getIconUidNick has to return exactly three parts, used as icon
						// URL, uid and nick. Any other result opens nothing, but the URL is still
						// consumed.
						String[] uidNick = H5Utils.getIconUidNick(strings[1]);
						if(uidNick != null && uidNick.length == 3){
							// 显示好友
							Intent intent = new Intent(mContext, FriendInformationActivity.class);
							intent.putExtra("main.interact.activity.FriendInformationActivity.uid", uidNick[1]);
							intent.putExtra("main.interact.activity.FriendInformationActivity.boolean", false);
							intent.putExtra("main.interact.activity.FriendInformationActivity.img.url", uidNick[0]);
							intent.putExtra("main.interact.activity.FriendInformationActivity.nick.key", uidNick[2]);
							startActivity(intent);
						}
					}
					return true;
				}


				// sendMessage, seemappos, alert and seeImage each pass their query to an H5Utils
				// helper. The URL is consumed even when there is no query.
				if(url.startsWith("oc://sendMessage")){
					String[] strings = url.split("\\?");
					if(strings != null && strings.length > 1){
						H5Utils.sendMessage(strings[1]);
					}
					return true;
				}

				// The map picker's result comes back under REQUEST_LBS and is passed to the page's
				// saveMapPos.
				if(url.startsWith("oc://getmappos")){
					Intent intent = new Intent(mContext,MapLocationActivity.class);
					startActivityForResult(intent, REQUEST_LBS);
					return true;

				}

				if(url.startsWith("oc://seemappos?")){
					String[] strings = url.split("\\?");
					if(strings != null && strings.length > 1){
						H5Utils.checkMap(strings[1],mContext);
					}
					return true;
				}

				if(url.startsWith("oc://alert?")){
					String[] strings = url.split("\\?");
					if(strings != null && strings.length > 1){
						H5Utils.showToask(strings[1]);
					}
					return true;
				}

				if(url.startsWith("oc://seeImage?")){
					String[] strings = url.split("\\?");
					if(strings != null && strings.length > 1){
						H5Utils.toPhotoDetails(mContext,strings[1]);
					}
					return true;
				}


				// The multi-image picker reports through both the SING_PHOTO_ACTION broadcast and
				// REQUEST_IMAGE_MORE.
				if(url.startsWith("oc://uploadMutiImage")){  //多个图片发送
					createReceiver();
					selectPicFromLocalMore();
					return true;
				}

				// Any URL not matched above loads normally in the WebView.
				return result ;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				currentUrl = url;
				Lug.i(TAG, "finish---url---------------------->" + url);
				if(isMain && !TextUtils.isEmpty(goBackUrl)){
					// While isMain, history is cleared on every finished page, so going back
					// cannot step into earlier pages. isMain ends once either URL contains the
					// other after ":80" is removed from both, so a host written with and without
					// ":80" still matches.
					webView.clearHistory();
					if(url.replaceAll(":80", "").contains(goBackUrl.replaceAll(":80", ""))
							|| goBackUrl.replaceAll(":80", "").contains(url.replaceAll(":80", ""))){
						Lug.i(TAG, "-------------------isMain-------置位false----");
						isMain = false;
					}

				}

				// On the four interest pages, the page receives the web API base URL and the user
				// id through blSetBasicParam.
				if(url.contains("interest-inform.html") ||
						url.contains("interest-bl.html") ||
						url.contains("interest-fans.html") ||
						url.contains("interest-focus.html")) {
					webView.loadUrl(String.format("javascript:blSetBasicParam('%s', '%s')",
							ZenbezaSocialApplication.getInstance().getWebApiBaseUrl(),
							ZenbezaSocialApplication.getInstance()
									.getUser_2().getUser_id()));
				}

				titleString = PetUtils.FilterNullString(webView.getTitle(), "").contains("")?"":PetUtils.FilterNullString(webView.getTitle(), "");
				Lug.i(TAG, "-------------titleString-------------------" + titleString + "  ---isNoneTitle--->"+ isNoneTitle);
				if(isNoneTitle){
					tv_title.setText(titleString);
				}

				// After a clean load, the error view is hidden and the page gets the user id
				// through setUID and the device language through setLang. After a failed load,
				// only the flag is reset.
				if(!isError){
					lin_error.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					webView.loadUrl("javascript:setUID('" + ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() + "')");
					webView.loadUrl("javascript:setLang('" + DeviceUtils.getLanuageString(mContext) + "')");
				}else{
					isError = false ;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				isError = true ;
				lin_error.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}

		});

		//触屏事件
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch-down on the page while the reply bar is open asks the page to hideReply
				// and closes the bar. It returns false so the WebView still receives the touch.
				if(event.getAction() == MotionEvent.ACTION_DOWN && lin_reply.getVisibility() == View.VISIBLE){
					webView.loadUrl("javascript:hideReply()");
					goneInputView();
				}
				return false;
			}
		});


		ed_emoji.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text that is only whitespace counts as empty, so btn_send stays in "+" mode.
				if(ed_emoji.getText().toString().trim().length()>0){
					isEmojiMessage = true;
					btn_send.setText(getString(R.string.chat_send));
					btn_send.setBackgroundResource(R.drawable.chat_send_btn_bg_selector);
				}else{
					isEmojiMessage = false;
					btn_send.setText("");
					btn_send.setBackgroundResource(R.drawable.chat_send_bg_selector);
				}

			}
		});

		btn_send.setOnClickListener(this);
		img_emoji.setOnClickListener(this);

		// Tapping the text box closes the emoji panel, so the panel and the keyboard are not open
		// together.
		ed_emoji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lin_emoji.getVisibility()==View.VISIBLE) {
					lin_emoji.setVisibility(View.GONE);
				}
			}
		});


	}

	/**
	 * 显示日期时间选择对话框
	 */
	public void showTimeDialog(final Date date, final String startOrEnd){

		// Splits the date into fields for the dialog. Calendar.MONTH is zero-based and is passed
		// on unchanged. On OK, the page's setDateString receives the chosen time in "yyyy-MM-dd
		// HH:mm" format plus the escaped startOrEnd value.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH);
		int d = c.get(Calendar.DAY_OF_MONTH);
		int h = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		final YearMonthDayHourMinuteDialog ymdhm = new YearMonthDayHourMinuteDialog(mContext);
		ymdhm.setTime(y, m, d, h, min);

		ymdhm.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ymdhm.dismiss();
				webView.loadUrl(String.format("javascript:setDateString('%s', '%s')",
						DateTimeUtil.convertStrByDate(ymdhm.getTime(), "yyyy-MM-dd HH:mm"),
						escapeJsString(startOrEnd)));
			}
		});
		ymdhm.show();
	}

	/**
	 * 显示打卡数值输入dialog
	 */
	private void showLoggingDialog() {
		// This local dialog hides the shared loading dialog field, which stays untouched. The
		// entered text is escaped before it goes to setNumberValue; the hint and numeric input
		// type are set after show().
		final ModifyDeviceNameDialog dialog = new ModifyDeviceNameDialog(mContext);
		dialog.setTitle_text(getResources().getString(R.string.logging));
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				webView.loadUrl(String.format("javascript:setNumberValue('%s')", escapeJsString(dialog.getEditTextString())));
			}
		});
		dialog.show();
		dialog.setEd_hint("");
		dialog.setEditNumType();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each case acts only on RESULT_OK, so cancelled pickers and screens change nothing;
		// REQUEST_PHOTO logs before checking.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode){
			case RESULT_ADD_GROUP:
				if(resultCode == Activity.RESULT_OK){
					String string = data.getStringExtra(ACTIVITY_ADD_GROUP_LIST_KEY);
					Lug.i(TAG, "----获得的uid---------string----------》" + string);
					// Escaped so that quotes in the uid string cannot end the JavaScript literal.
					webView.loadUrl(String.format("javascript:addFriends('%s')",escapeJsString(string)));
				}
				break;
			case SEND_TRIBE:
				if(resultCode == Activity.RESULT_OK){
					webView.reload();
				}
				break;
			case REQUEST_LBS:
				if(resultCode == Activity.RESULT_OK){
					Bundle b = data.getExtras();
					MapDataBean mapBean = (MapDataBean) b.getSerializable("bean");
					if(mapBean != null){
						String address = mapBean.getLbs_address();
						String content = "";
						// Uses the address unless it is empty or the text "null", otherwise the
						// title. Backslashes and single quotes are escaped by hand; la and lo go
						// in as they are.
						if(!TextUtils.isEmpty(address) && !address.trim().equals("null")){
							content = address;
						}else{
							content =  mapBean.getLbs_title();
						}
						//转义后放进js字符串参数
						if(content != null){
							content = content.replace("\\", "\\\\").replace("'", "\\'");
						}
						webView.loadUrl(String.format("javascript:saveMapPos('%s', '%s', '%s')",
								mapBean.getLa(),
								mapBean.getLo(),
								content));
					}
				}
				break;
			case REQUEST_PHOTO:
				Lug.i("PreviewPhotoActivity", "发送页面------------回调");
				if(resultCode == Activity.RESULT_OK){  //单个图片选择
					ArrayList<String> list  = data.getStringArrayListExtra("select_result");
					if(list != null && list.size() >0){
						Lug.i(TAG, "list.get(0)---->" + list.get(0));
						// Only the first path is used. It is compressed into the record directory
						// under a name from BitmapUtil.getPhotoFileName.
						new CompressImagesThread(list.get(0),Const.getRecodeParh()+File.separator+BitmapUtil.getPhotoFileName()).start();
					}
				}
				break;
			case REQUEST_IMAGE_MORE:  //多张图片选择
				if (resultCode == Activity.RESULT_OK) {
					// The list is replaced before the thread starts, so the batch holds only this
					// selection.
					imgDatas = data.getStringArrayListExtra("select_result");
					compressList = new ArrayList<String>();
					//开启线程压缩图片
					new CompressMoreImagesThread(imgDatas).start();
				}
				break;

		}
	}

	//转义后放进js字符串参数
	private String escapeJsString(String value){
		// Escapes a value for a single-quoted JavaScript string. Backslashes go first so the ones
		// added for quotes are not doubled: a'b\c becomes a\'b\\c, and line breaks become \n and
		// \r. A null input returns null, which String.format writes out as "null".
		if(value == null){
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	private void editFouctInput(){
		// Makes ed_emoji focusable, focuses it and toggles the soft keyboard; because it is a
		// toggle, a keyboard that is already open would close.
		ed_emoji.setFocusable(true);
		ed_emoji.setFocusableInTouchMode(true);
		ed_emoji.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏输入布局
	 */
	private void goneInputView(){
		// When the reply bar is open, hides it and the forwarding layout, removes focus and closes
		// the keyboard. The emoji panel is hidden in any case.
		if (lin_reply.getVisibility() == View.VISIBLE) {
			lin_reply.setVisibility(View.GONE);
			rela_tran.setVisibility(View.GONE);

			ed_emoji.setFocusable(false);
			DeviceUtils.InputMethodColse(this);

		}
		if(lin_emoji.getVisibility() == View.VISIBLE){
			lin_emoji.setVisibility(View.GONE);
		}
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Emoji callbacks act directly on ed_emoji through EmojiconsFragment's static helpers.
		EmojiconsFragment.backspace(ed_emoji);

	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(ed_emoji, emojicon);
	}

	@Override
	public void onCollGifItemClickedListener(View v,String loadUrl, int position) {


	}

	private String getPhotoFileName() {
		// Appends ".jpg" to the current time formatted by SimpleDateFormat;
		// CompressMoreImagesThread puts the loop index in front of the result.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("");
		return dateFormat.format(date) + ".jpg";
	}

	//H5上传图片时附带的参数
	private String upLoadImageString = "";

	//注册广播
	private void createReceiver() {
		// Registers one receiver for five actions: two picker results, two kinds of single-upload
		// progress and multi-send progress. Later calls do nothing.
		if (!isBroadecast) {
			isBroadecast = true;
			photoBroadecastReceiver = new PhotoBroadecastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(H5_PHOTO_ACTION);
			filter.addAction("send_user_icon_action");
			filter.addAction("upload_image_action");
			filter.addAction(SING_PHOTO_ACTION);
			filter.addAction("sport_send_message");
			registerReceiver(photoBroadecastReceiver, filter);
		}
	}
	//取消广播
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if registered, since unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		if (isBroadecast) {
			unregisterReceiver(photoBroadecastReceiver);
		}


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs the same chain as back_tv, minus the page-supplied back URL. It returns false for
		// every key and does not call super.
		if(keyCode == KeyEvent.KEYCODE_BACK){  //点击返回键
			restoreTitle();
			goneInputView();
			if(isfinish){
				finish();
			}else{
				///是否三个主页面过来的
				if(isMain && !TextUtils.isEmpty(goBackUrl)){   //goBackUrl结束
					webView.loadUrl(goBackUrl);
				}else{
					if(H5Utils.isAlinkeUrl(currentUrl,loadUrl)||H5Utils.isContainsUrl(currentUrl,loadUrl)){
						finish();
					}else{
						if(H5Utils.isAlinkeUrl(currentUrl,goBackUrl)){
							webView.loadUrl(loadUrl);
						}else{
							if(webView.canGoBack()){
								webView.goBack();
							}else{
								finish();
							}
						}
					}
				}
			}

		}
		return false;
	}

	/**
	 * 选择图片
	 */
	public void selectPicFromLocal() {
		// Single selection with the camera offered. The picker broadcasts under H5_PHOTO_ACTION
		// and also returns through REQUEST_PHOTO.
		Intent intent;

		boolean showCamera = true;
		int maxNum = 1;
		int selectedMode = 0;
		intent = new Intent(ActivityDetailsActivity.this,MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", showCamera);
		intent.putExtra("max_select_count", maxNum);
		intent.putExtra("select_count_mode", selectedMode);

		intent.putExtra("sign_brocast_action", H5_PHOTO_ACTION);

		startActivityForResult(intent, REQUEST_PHOTO);
	}

	/**
	 * 多选图片
	 */
	public void selectPicFromLocalMore(){
		// Allows up to 9 images in mode 1; results broadcast under SING_PHOTO_ACTION and return
		// through REQUEST_IMAGE_MORE.
		Intent intent = null;
		boolean showCamera = true;
		int maxNum = 9;
		int mode = 1;
		intent = new Intent(mContext, MultiImageSelectorActivity.class);
		// 是否显示拍摄图片
		intent.putExtra("show_camera", showCamera);
		// 最大可选择图片数量
		intent.putExtra("max_select_count", maxNum);
		// 选择模式
		intent.putExtra("select_count_mode", mode);

		intent.putExtra("sign_brocast_action", SING_PHOTO_ACTION);

		startActivityForResult(intent, REQUEST_IMAGE_MORE);
	}

	/**
	 * 跳转到单聊界面
	 */
	private void startChatActivity(String url){
		// Takes uid and nick from the text after the first "=" in each of the first two "&" parts:
		// "...turnToTalk?uid=7&nick=abc" gives "7" and "abc". The nick is URL-decoded after
		// StringUtil.processUrlCode, the raw text is used if that throws, and no_nick is the
		// fallback.
		String[] ss = url.split("&");
		String uid = ss[0].split("=")[1];
		String nick;
		try {
			nick = PetUtils.FilterNullString(URLDecoder.decode(StringUtil.processUrlCode(ss[1].split("=")[1])),
					getResources().getString(R.string.no_nick));
		} catch (Exception e) {
			nick = PetUtils.FilterNullString(ss[1].split("=")[1], getResources().getString(R.string.no_nick));
		}
		Lug.i(TAG, "uid--->" + uid + "   nick-------->" + nick);
		Intent intent = new Intent(mContext, ChatActivity.class);
		Bundle bundle1 = new Bundle();
		bundle1.putString("", uid);
		bundle1.putBoolean("isSingle", true);
		bundle1.putString("nick", nick);
		intent.putExtra("bundle", bundle1);
		startActivity(intent);
	}

	/**
	 * 广播监听
	 */
	private class PhotoBroadecastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Lug.i(TAG, "action---------->" + action);
			if(action.equals(H5_PHOTO_ACTION)){  //单个图片选择
				List<String> resultList = intent.getStringArrayListExtra("Relaase_resultList");
				// Paths that StorageUtil.isPrivatePath flags are skipped.
				if(resultList != null && resultList.size() > 0 && !StorageUtil.isPrivatePath(context, resultList.get(0))){
					Lug.i(TAG, "resultList.get(0)---->" + resultList.get(0));
					new CompressImagesThread(resultList.get(0),Const.getRecodeParh()+File.separator+BitmapUtil.getPhotoFileName()).start();
				}
			} else if (action.equals("send_user_icon_action") ||
					action.equals("upload_image_action") ) {
				// The JSON field "ps" carries progress: above 100 means done, 0 to 100 is shown as
				// a percentage in the loading dialog, and -1 means failed.
				String json = intent.getStringExtra("broadcast_extra_data");
				Lug.i(TAG, "-------上传头像回调---->" + json);
				try {
					JSONObject object = new JSONObject(json);
					if (object.has("ps")) {
						int p = object.getInt("ps");
						if (p > 100) {
							dialog.dismiss();
							ToastUtil.showTextToast(mContext, getResources()
									.getString(R.string.up_head_image_success));

							if (object.has("url")) {
								Lug.i(TAG, "httpUrl-------------》" + object.getString("url"));
								// With isVoice set, "ourl" becomes the third argument of sendMsg.
								// With isImage set, "url" becomes the second argument. Otherwise
								// getImgUrl receives "url" and upLoadImageString. The reply bar
								// then closes.
								if(isVoice){  //声音发送
									isVoice = false ;
									webView.loadUrl(String.format("javascript:sendMsg('%s', '%s','%s')",
											Base64.encode(""),
											"",
										   object.getString("ourl")));
									Lug.i(TAG,"----------发送语音文件------------>"+object.getString("ourl"));
								}else if(isImage){  //图片文件
									isImage = false;
									webView.loadUrl(String.format("javascript:sendMsg('%s', '%s','%s')",
											Base64.encode(""),
											object.getString("url"),
											""));
									Lug.i(TAG,"----------发送图片文件------------>"+object.getString("url"));
								}else {      //发帖，评论
									webView.loadUrl(String.format("javascript:getImgUrl('%s', '%s')",
											escapeJsString(object.getString("url")),escapeJsString(upLoadImageString)));
									Lug.i(TAG,"----------发送其他文件------------>"+object.getString("url"));
								}
								webView.loadUrl("javascript:hideReply()");
								goneInputView();
							}


							//当前是发送网页图册选择的图片
							if((compressFiles != null) && !compressFiles.equals("")){
								//删除源文件不为空的发送的文件
								File file = new File(compressFiles);
								if(file.exists()){
									file.delete();
									compressFiles = "" ;
								}
							}

						} else if (p >= 0) {
							LoadingDialogUtil
									.setString(getResources().getString(R.string.up_head_loading) + p + "%");
						} else if (p == -1) {
							dialog.dismiss();
							ToastUtil.showTextToast(mContext,
									getResources().getString(R.string.up_head_image_faile));
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(action.equals(SING_PHOTO_ACTION)){   //多个图片选择
				ArrayList<String> selectList = intent.getStringArrayListExtra("Relaase_resultList");
				// Walks backwards so removing index i doesn't shift items not yet checked: a size
				// of 3 visits 2, 1, 0. A null list starts at -1 and skips the loop.
				for(int i = selectList == null ? -1 : selectList.size() - 1; i >= 0; i--){
					if(StorageUtil.isPrivatePath(context, selectList.get(i))) selectList.remove(i);
				}
				if(selectList!=null && selectList.size() > 0){
					compressList = new ArrayList<String>();
					//开启线程压缩图片
					new CompressMoreImagesThread(selectList).start();
				}
			}
			else if(action.equals("sport_send_message"))
			{
				String json = intent.getStringExtra("broadcast_extra_data");
				Lug.i(TAG, "----SPORT_SEND_MESSAGE_ACTION--------->" + json);
				try {
					JSONObject object = new JSONObject(json);
					if (object.has("ps")) {
						int p = object.getInt("ps");
						// Only 101 counts as success and passes "ourl" to upload_image_callback.
						// Any other value above 100, or any negative value, shows send_fail; 0 to
						// 100 is ignored.
						if (p > 100 || p < 0 )  //confirm value send complete.
						{
							if (p > 100 && p == 101)
							{
								dialog.dismiss();
								Lug.i(TAG, "--------object.getString(\"ourl\")---->" + object.getString("ourl"));
								webView.loadUrl("javascript:upload_image_callback('" + object.getString("ourl") + "')");
							}else
							{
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

	private void createVoice() {
		// Creates the record directory and, during setup, sets the save path to that directory
		// plus a millisecond timestamp.
		String path = Const.getRecodeParh();
		File file = new File(path);
		file.mkdirs();
		Lug.i(TAG, btn_record.isAmr() + "");
		path = path + File.separator + System.currentTimeMillis() + "";
		btn_record.setSavePath(path);
		try {
			btn_record.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

				@Override
				public void onFinishedRecord(String audioPath, int time) {
					if (audioPath != null) {
						Lug.i(TAG, "" + audioPath
							+ "" + time);

						double size = Double
								.valueOf(FileSizeUtil
										.getFileOrFilesSize(
												audioPath,
												FileSizeUtil.SIZETYPE_KB));
						// A recording counts only if its size in KB is above 0. isVoice and
						// compressFiles are set before the upload so the result goes to sendMsg as
						// audio and the file is deleted afterwards.
						if (size > 0) {
								isVoice = true;
							compressFiles = audioPath;
							createReceiver();

							// 发送音频
							VEChatManager.getInstance().uploadImage(ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(),
									compressFiles);


							Lug.i(TAG,
									"------------文件是否存在---------->"
											+ new File(compressFiles).exists());
							if (dialog == null) {
								dialog = LoadingDialogUtil
										.createLoadingDialog(mContext,
												getResources().getString(R.string.loading),
												false);
								dialog.setCanceledOnTouchOutside(false);
							} else {
								dialog.show();
							}
						} else {
							ToastUtil.showTextToast(
									mContext,
										getResources().getString(R.string.recording_failure)
							);
						}
					} else {
						ToastUtil.showTextToast(
								mContext,
								getResources().getString(R.string.recording_failure)
							);
					}

				}

			});
		} catch (Exception e) {
			// An exception while attaching the listener is reported with the no_memory_card toast.
			ToastUtil.showTextToast(mContext,getResources().getString(R.string.no_memory_card));
		}

	}


	/**
	 * 开启线程压缩选中的图片列表
	 *
	 */
	class CompressMoreImagesThread extends Thread{

		/**
		 * Files above 100 KB are compressed; smaller ones are copied as they are, and only
		 * successful copies are added. LIST_COMPRESSION_SUCCESS is posted after the loop, so the
		 * handler sees the whole batch.
		 */
		private ArrayList<String> oldFilePath ;

		public CompressMoreImagesThread(ArrayList<String> oldFilePath){
			this.oldFilePath = oldFilePath ;
		}

		@Override
		public void run() {
			super.run();
			for(int i = 0 ; i < oldFilePath.size() ; i ++){
				String oldSize = FileSizeUtil
						.getFileOrFilesSize(oldFilePath.get(i), FileSizeUtil.SIZETYPE_KB);
				String newFilePath = Const.getRecodeParh()+File.separator + i +getPhotoFileName();
				if(Double.valueOf(oldSize)>100){
					CompressImages.CompressBitmap(oldFilePath.get(i),newFilePath, 100);
					compressList.add(newFilePath);
				}else{  //比默认值小直接使用源文件
					boolean falg =	CompressImages.copyfile(new File(oldFilePath.get(i)), new File(newFilePath),false);
					if(falg){
						compressList.add(newFilePath);
					}
				}
			}
			fileHandler.sendEmptyMessage(LIST_COMPRESSION_SUCCESS);
		}
	}



	/**
	 * 开启线程压缩选中的图片
	 *
	 */
	class CompressImagesThread extends Thread{

		/**
		 * Sets compressFiles before posting COMPRESSION_SUCCESS, so the handler sends the new
		 * path.
		 */
		private String oldFilePath ;
		private String newFilePath ;

		public CompressImagesThread(String oldFilePath,String newFilePath){
			this.oldFilePath = oldFilePath;
			this.newFilePath = newFilePath;
		}
		@Override
		public void run() {
			super.run();
			Lug.i(TAG,"oldFilePath-------->"+oldFilePath+"      newFilePath------------>"+newFilePath);
			CompressImages.CompressBitmap(oldFilePath,newFilePath, 100);
			compressFiles = newFilePath;
			//发消息通知主界面发送
			fileHandler.sendEmptyMessage(COMPRESSION_SUCCESS);
		}
	}

	/**
	 *
	 * 退出界面时，恢复title栏
	 */
	private void restoreTitle(){
		// Hides search, right text, arrow and search box, shows the title, and goes back to
		// following the page title.
		img_search.setVisibility(View.GONE);
		tv_right.setVisibility(View.GONE);
		img_jian.setVisibility(View.GONE);
		editText.setVisibility(View.GONE);
		tv_title.setVisibility(View.VISIBLE);
		Lug.i(TAG,"---------------restoreTitle-------------------");
		isNoneTitle = true;
		tv_title.setText(titleString);
	}


	/**
	 * 处理OCString
	 */
	private void processOcString(String string){
		// Decodes the Base64 query and parses it into bean. A missing config resets the bar. If
		// decoding or parsing throws, bean keeps its previous value. A later RuntimeException,
		// such as a missing type, leaves the new bean while the bar is reset.
		try {
			String json = Base64.decode(string);
			Lug.i(TAG,"--------------json------------->"+json);
			bean = gson.fromJson(json, SportTitleBean.class);
			if(bean != null){
				Lug.i(TAG,"-----------bean--no--null--------------------");
				if(bean.getRight()!= null){
					SearchRightBean searchRightBean = bean.getRight();
					if(searchRightBean.getType().equals("search")){
						tv_right.setVisibility(View.VISIBLE);
						img_search.setVisibility(View.GONE);
						tv_right.setText(getResources().getString(R.string.watch_search));
					}else if(searchRightBean.getType().equals("text")){
						tv_right.setVisibility(View.VISIBLE);
						img_search.setVisibility(View.GONE);
						tv_right.setText(PetUtils.FilterNullString(searchRightBean.getText(), ""));
					}else if (searchRightBean.getType().equals("custom")){
						// A "custom" icon loads directly if it starts with "http". Otherwise its
						// name goes through BitmapUtil.getSportGroupIcon, where 0 means no match
						// and both right-side views are hidden.
						String icon = searchRightBean.getIcon_string();
						if(!TextUtils.isEmpty(icon)){
							if(icon.startsWith("http")){
								Lug.i(TAG,"");
								tv_right.setVisibility(View.GONE);
								img_search.setVisibility(View.VISIBLE);
								img_search.setImageURI(icon);
							}else if(BitmapUtil.getSportGroupIcon(icon) != 0){
								Lug.i(TAG,"");
								tv_right.setVisibility(View.GONE);
								img_search.setVisibility(View.VISIBLE);
								img_search.setImageURI("res://com.zenbeza.socail/" + BitmapUtil.getSportGroupIcon(icon));
							}else{
								Lug.i(TAG,"");
								tv_right.setVisibility(View.GONE);
								img_search.setVisibility(View.GONE);
							}

						}else{
							Lug.i(TAG,"");
							tv_right.setVisibility(View.GONE);
							img_search.setVisibility(View.GONE);
						}

					}
				}else{
					tv_right.setVisibility(View.GONE);
					img_search.setVisibility(View.GONE);
				}

				if(bean.getTitle() != null){
					// "button" and "menu" titles show the dropdown arrow with their own text;
					// "none" follows the page title; "search" swaps the title for the search box
					// and icon. Any other type shows its text without the arrow.
					if(bean.getTitle().getType().equals("button")){
						editText.setVisibility(View.GONE);
						img_jian.setVisibility(View.VISIBLE);
						tv_title.setText(PetUtils.FilterNullString(bean.getTitle().getText(), titleString));
						isNoneTitle = false;
					}else if(bean.getTitle().getType().equals("none")){
						editText.setVisibility(View.GONE);
						img_jian.setVisibility(View.GONE);
						isNoneTitle = true;
						tv_title.setText(titleString);
					}else if(bean.getTitle().getType().equals("search")){
						editText.setVisibility(View.VISIBLE);
						tv_title.setVisibility(View.GONE);
						img_jian.setVisibility(View.GONE);
						img_search.setVisibility(View.VISIBLE);
						tv_right.setVisibility(View.GONE);
						img_search.setImageURI("res://com.zenbeza.social/2130839287");
						isNoneTitle = false;
					}
					else if(bean.getTitle().getType().equals("menu")){
						editText.setVisibility(View.GONE);
						img_jian.setVisibility(View.VISIBLE);
						tv_title.setVisibility(View.VISIBLE);
						tv_title.setText(PetUtils.FilterNullString(bean.getTitle().getText(), titleString));
						isNoneTitle = false;
					}
					else{
						editText.setVisibility(View.GONE);
						img_jian.setVisibility(View.GONE);
						tv_title.setText(PetUtils.FilterNullString(bean.getTitle().getText(), titleString));
						isNoneTitle = false;
					}

				}else{
					img_jian.setVisibility(View.GONE);
					editText.setVisibility(View.GONE);
					tv_title.setVisibility(View.VISIBLE);
					isNoneTitle = true;
					tv_title.setText(titleString);
				}

			}else{
				Lug.i(TAG,"-----------bean--null--------------------");
				restoreTitle();
			}

		}catch (RuntimeException e){
			restoreTitle();

		}
	}


	/**
	 * 为H5点击分享按钮监听
	 */
	class ShareListener implements CustomShareBoard.XiaoCListener{

		/**
		 * Share board callbacks; filePath stays null until onStart has taken a screenshot.
		 */
		UMSocialService mController;
		String filePath ;

		public ShareListener(UMSocialService umSocialService) {
			this.mController = umSocialService;
		}

		@Override
		public void onStart(int shareType) {

			// A screenshot of the WebView is the image for every share type. Types 1 to 7 wrap it
			// in platform content titled xiaoc_android; any other type keeps the plain image.
			filePath = Util.screenShoot(webView);
			mController.setShareMedia(new UMImage(mContext, filePath));

			switch (shareType) {
				case 1 :
					//微信
					WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
					weiXinShareContent.setTitle(getResources().getString(R.string.xiaoc_android));
					weiXinShareContent.setShareMedia(new UMImage(mContext, filePath));
					mController.setShareMedia(weiXinShareContent);
					break;
				case 2 :
					//微信朋友圈
					CircleShareContent circleShareContent = new CircleShareContent();
					circleShareContent.setTitle(getResources().getString(R.string.xiaoc_android));
					circleShareContent.setShareMedia(new UMImage(mContext, filePath));
					mController.setShareMedia(circleShareContent);
					break;
				case 3 :
					//qq
					QQShareContent qqShareContent = new QQShareContent();
					qqShareContent.setTitle(getResources().getString(R.string.xiaoc_android));
					qqShareContent.setShareMedia(new UMImage(mContext , filePath));
					mController.setShareMedia(qqShareContent);
					break ;
				case 4 :
					//qzone
					QZoneShareContent qzone = new QZoneShareContent();
					//设置分享标题
					qzone.setTitle(getResources().getString(R.string.xiaoc_android));
					qzone.setShareMedia(new UMImage(mContext , filePath));
					mController.setShareMedia(qzone);
					break ;
				case 5 :
					//SinaShareContent
					SinaShareContent sinaShareContent = new SinaShareContent();
					sinaShareContent.setTitle(getResources().getString(R.string.xiaoc_android));
					sinaShareContent.setShareMedia(new UMImage(mContext , filePath));
					mController.setShareMedia(sinaShareContent);
					break ;
				case 6 :
					//faceBookShareContent
					FaceBookShareContent faceBookShareContent = new FaceBookShareContent();
					faceBookShareContent.setTitle(getResources().getString(R.string.xiaoc_android));
					faceBookShareContent.setShareImage(new UMImage(mContext , filePath));
					mController.setShareMedia(faceBookShareContent);
					break ;
				case 7 :
					//twitterShareContent
					TwitterShareContent twitterShareContent = new TwitterShareContent();
					twitterShareContent.setTitle(getResources().getString(R.string.xiaoc_android));
					twitterShareContent.setShareImage(new UMImage(mContext , filePath));
					mController.setShareMedia(twitterShareContent);
					break ;
			}
		}

		@Override
		public void onComplete() {
			// Deletes the screenshot once sharing completes.
			if(filePath != null)
			new File(filePath).delete();
		}

		@Override
		public void onClick() {

			// Sharing inside the app opens ReleaseMessageActivity with the screenshot path; before
			// any screenshot exists, a toast is shown instead.
			if(filePath == null){
				ToastUtil.showTextToast(mContext, getResources().getString(R.string.image_no_prepare));
			}else{
				//分享到app里面
				mController.setShareMedia(new UMImage(mContext,filePath));
				getString(R.string.today);
				Intent intent = new Intent(mContext, ReleaseMessageActivity.class);
				intent.putExtra("isShare", true);
				intent.putExtra("shareImagePath", filePath);
				intent.putExtra("shareEditTextString", "");
				mContext.startActivity(intent);
			}

		}
	}

}
