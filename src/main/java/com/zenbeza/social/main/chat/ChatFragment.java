package com.zenbeza.social.main.chat;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zenbeza.social.R;
import com.zenbeza.social.Zxing.CaptureActivity;
import com.zenbeza.social.base.BaseFragment;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.AddFriendActivity;
import com.zenbeza.social.main.chat.activity.ChangeFriendAliasActivity;
import com.zenbeza.social.main.chat.activity.EmsCnplActivity;
import com.zenbeza.social.main.chat.activity.GroupListActivity;
import com.zenbeza.social.main.chat.activity.MyNewsListActivity;
import com.zenbeza.social.main.chat.activity.NewsListActivity;
import com.zenbeza.social.main.chat.activity.SearchActivity;
import com.zenbeza.social.main.chat.activity.ValidationActivity;
import com.zenbeza.social.main.chat.adapter.ChatAdapter;
import com.zenbeza.social.main.chat.adapter.SortGroupMemberAdapter;
import com.zenbeza.social.main.chat.entity.FriendListBean;
import com.zenbeza.social.main.chat.util.CharacterParser;
import com.zenbeza.social.main.chat.util.ChatUtils;
import com.zenbeza.social.main.chat.util.CompressImages;
import com.zenbeza.social.main.chat.util.FileSizeUtil;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.util.PinyinComparator;
import com.zenbeza.social.main.chat.widget.ClearEditText;
import com.zenbeza.social.main.chat.widget.MenuListPopupWindow;
import com.zenbeza.social.main.chat.widget.SideBar;
import com.zenbeza.social.main.chat.widget.SideBar.OnTouchingLetterChangedListener;
import com.zenbeza.social.main.chat.widget.XListView;
import com.zenbeza.social.main.chat.widget.XListView.IXListViewListener;
import com.zenbeza.social.main.login.LoginActivity;
import com.zenbeza.social.main.setting.SettingNetworkActivity;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.ContactsResponse;
import com.zenbeza.social.net.pojo.FriendResponse;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.snsapi.VEChatService;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.ConnectivityReceiver;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TabMessageTitleView;
import com.zenbeza.social.views.dialog.ChatLongListMsgDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ChatFragment extends BaseFragment {

	private String TAG = ChatFragment.class.getSimpleName();
	/** 消息未读数状态栏监听 */
	private MainTabActivity mainTab;
	/** 本地存储格式信息 */
	private List<Map<String, Object>> chatData;
	/** 好友列表适配器 */
	private SortGroupMemberAdapter adapter;
	/** 消息界面适配器 */
	private ChatAdapter chatAdapter;

	private List<ContactsResponse> contactsList = new ArrayList<ContactsResponse>();
	private String userId;
	/** app属性 */
	private ZenbezaSocialApplication application;
	/** 汉字字符转化 */
	private CharacterParser characterParser;

	private Context context;
	private View mContentView;
	/** 手机网络状态监听 */
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;
	/** 自定义通知栏管理器 */
	private NotificationManager mNotificationManager;

	private TextView mTvPullState;

	/** 默认网络未连接页面 */
	private RelativeLayout rela_no_net, rela_friend;

	/** 搜索对话内容 */
	private ClearEditText clearEditText;
	private XListView chatlist;
	private ListView friendsList;
	private MenuListPopupWindow listPopupWindow;
	private LinearLayout lin_main, list_layout;
	private TimerTask mTask;

	private Timer mTimer;

	private SideBar sideBar;
	private TextView dialog;
	private TextView friendFootText;

	/** 标题栏 */
	private TabMessageTitleView fragmentTitleView;
	/** 头像控件 */
	private SimpleDraweeView img_head;

	/** 记录开始查找的位置 */
	private int isTopPosition = 0;
	/** 当前网络状态 */
	private int httpState = 0;

	/** 标记是否需要在onResume时刷新界面 */
	public static boolean isRefreshUI = false;
	/** 更新聊天界面监听时间记录，保持1.5s内最多刷新一次数据 */
	private long currentTime = 0;
	/** 是否有数据和新消息产生，如果有数据告诉聊天界面刷新 */
	private boolean isNews = false;


	private ImageView img_no_net;
	/**
	 * 编辑草稿
	 */
	public static Map<String,String>draftMap=new HashMap<String,String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.fragment_interact,
					container, false);
			userId = ZenbezaSocialApplication.getInstance().getUser_2()
					.getUser_id();
			mConnectivityManager = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			mainTab = (MainTabActivity) getActivity();
			application = (ZenbezaSocialApplication) getActivity()
					.getApplication();
			// 自定义通知管理中心
			mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			characterParser = CharacterParser.getInstance();
			pinyinComparator = new PinyinComparator();
			httpState = getHttpState();
			/** 获取好友列表-缓存 */
			String Friend = VEChatManager.getInstance().friendListFromCache(
					userId, "");
			Lug.i(TAG, "--好友列表-" + Friend);
			/** 获取消息列表-缓存 */
			List<String> res = VEChatManager.getInstance()
					.getTalkRecord(userId);
			chatData = new ArrayList<Map<String, Object>>();
			if (res != null) {
				for (int n = 0; n < res.size(); n++) {
					Lug.i(TAG, "--消息列表--" + res.get(n));
					josnKener(res.get(n));
				}
			}
			/** 加入群组入口和原有的好友，保存到SourceDateList */
			SourceDateList = new ArrayList<FriendListBean>();
			SourceDateList = getFriendsList(Friend);
			/** 从缓存里面得到消息和好友列表信息去初始化-界面 */
			initView(mContentView);
			/** 注册监听事件 */
			initClick();
			createReceiver();
			queryNewsTitle();
		}
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	public void onResume() {
		super.onResume();
		Lug.i(TAG, "----------onResume----------");
		MobclickAgent.onPageStart(TAG);
		if (isRefreshUI) {
			isRefreshUI = false;
			refreshUI();
		}
		isRefreshNewsTitle = true;
	}
	
	/**
	 * 刷新头像
	 */
	private void refreashImageIcon(){
		User user =	ZenbezaSocialApplication.getInstance()
				.getUser_2();
		if (user != null) {
			if (user.getUserResponse() != null) {
				Lug.i(TAG,"-------------image--icon--->"+user.getUserResponse().getIcon());
				img_head.setImageURI(user.getUserResponse().getIcon());
			}
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		isRefreshNewsTitle = false;
		refreshHttpNews = System.currentTimeMillis();
	}

	/**
	 * 注册广播类
	 */
	private void createReceiver() {
		/** 监听未读消息和好友列表更新广播 */
		IntentFilter filter = new IntentFilter();
		filter.addAction(VEChatService.SNSAPI_ACTION_RECEMSGCALLBACK);
		filter.addAction("top.unread.message.actoion");
		filter.addAction("notifition.action");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(VEChatService.LOGIN_FAILE);
		filter.addAction("image.icon");
		context.registerReceiver(NewMessageReceiver, filter);
	}

	/** 未读消息广播自定义 */
	private BroadcastReceiver NewMessageReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Lug.i(TAG, "收到了广播");
			String jsonString = intent.getStringExtra("message");
			if (action. equals(VEChatService.SNSAPI_ACTION_RECEMSGCALLBACK)) {
				Lug.i(TAG, "-----消息界面收到的广播消息---------"
						+ jsonString);
				isNews = true;
				if ((System.currentTimeMillis() - currentTime) > 1500) {
					currentTime = System.currentTimeMillis();
					refreshChat();
				}
				 // 给群组中心推送消息
				 Intent intent1=new Intent("new.message.receive.action.new.message");
				 intent1.putExtra("message", jsonString);
				context.sendBroadcast(intent1);
				 
			} else if (action.equals("top.unread.message.actoion")) {
				Lug.i(TAG, "收到智能置顶的广播");
				capacityTop();
				// 点击通知栏跳转
			} else if (action.equals("notifition.action")) {
				mNotificationManager.cancel(0);
				// 网络连接监听
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				httpState = getHttpState();
			} else if (action.equals(VEChatService.LOGIN_FAILE)) {
				Lug.i(TAG, "---------登录失败-------------");
				loginFaile();
			}else if (action.equals("image.icon")) {
				String icon=intent.getStringExtra("imageIcon");
				Lug.i(TAG,"----------------------icon------------->"+icon);
				if(!TextUtils.isEmpty(icon)){
					img_head.setImageURI(icon);
				}
			}
		}

	};

	/**
	 * 未读消息
	 */
	private int getAllUnreadNum() {
		int num = 0;
		for (int i = 0; i < chatData.size(); i++) {
			try {
				String numString = PetUtils.FilterNullString(
						(String) chatData.get(i).get("unread"), "0");
				if (Integer.valueOf(numString) < 0) {
					num += 0;
				} else {
					num += Integer.valueOf(numString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return num;
	}

	/**
	 * 网络状态判断
	 */
	private int getHttpState() {
		int state = 0;
		netInfo = mConnectivityManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable()) {
			/**网络连接方式不进行详尽判断：此处对WIFI和有线进行了判断，其他状态皆为网络连接异常 */
			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				// 判断WiFi方式是否可用
				Lug.i(TAG, "---------------进入WIFI状态--------------");
				state = 1;
			} else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
				// 判断有线方式是否可用
				Lug.i(TAG, "---------------进入TYPE_ETHERNET状态--------------");
				state = 1;
			} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// 判断GPRS方式是否可用
				Lug.i(TAG, "---------------进入TYPE_MOBILE状态--------------");
				state = 0;
			}
		} else {
			state = 0;
		}
		return state;
	}

	/**
	 * 初始化界面控件
	 */
	private void initView(View root) {
		chatlist = (XListView) root.findViewById(R.id.list_chats);
		// 好友列表
		friendsList = (ListView) root.findViewById(R.id.list_friends);
		// 搜索框
		clearEditText = (ClearEditText) root.findViewById(R.id.filter_edit);
		sideBar = (SideBar) root.findViewById(R.id.sidebar);
		dialog = (TextView) root.findViewById(R.id.dialog);

		lin_main = (LinearLayout) root.findViewById(R.id.main_interact);
		clearEditText = (ClearEditText) root.findViewById(R.id.filter_edit);

		sideBar.setTextView(dialog, getActivity());
		// 网络异常提醒界面
		rela_no_net = (RelativeLayout) root
				.findViewById(R.id.rela_icon_def_no_net);
		rela_friend = (RelativeLayout) root.findViewById(R.id.rela_friend);

		img_no_net = (ImageView) root.findViewById(R.id.img_icon_def_no_net);

		mTvPullState = (TextView) mContentView.findViewById(R.id.state_tv);

		listPopupWindow = new MenuListPopupWindow(getActivity());
		initFootText();
		adapter = new SortGroupMemberAdapter(getActivity(),
				SourceDateList);
		friendsList.setAdapter(adapter);

		// chatAdapter初始化
		chatAdapter = new ChatAdapter(context, chatData);
		chatlist.setAdapter(chatAdapter);
		for (int i = 0; i < chatData.size(); i++) {
			Lug.i(TAG, "chatAdapter初始化-----listsession-->" + chatData.get(i));
		}
		/** 状态栏未读消息 */
		mainTab.setChatUnReadNumView(0, getAllUnreadNum());
		// 判断是否连接网络,进入界面
		if (VEChatManager.getInstance().isOnline(httpState) == 0) {
			Lug.i(TAG, "网络未连接");
			
		} else if (VEChatManager.getInstance().isOnline(httpState) == 1) {
			Lug.i(TAG, "网络连接正常");
			// 进去界面，网络正常去刷新一下好友数据
			GetFriend();
		}
		startTask();
		setTitleView(root);
		refreashImageIcon();
	}

	/**
	 * 点击事件添加
	 */
	private void initClick() {

		chatlist.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// 延迟1秒刷新
				timeHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// 拉取新数据
						VEChatManager.getInstance().notifyGetFriendData(
								userId);
						VEChatManager.getInstance().notifyGetGroupData(
								userId);
						refreshChat();
						// 网络异常
						if (VEChatManager.getInstance().isOnline(httpState) == 0) {
							// 提醒用户检查网络 or 停止刷新
							chatlist.setRefreshFailRemind();
						}
						// 网络正常
						else {
							chatlist.setRefreshSuccessRemind();
						}
						// 1秒后 停止刷新动画，还原界面
						timeHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								chatlist.stopRefresh();
							}
						}, 1000);
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
			}
		});
		listPopupWindow
				.setItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						listPopupWindow.dismiss();
						if (position == 0) {
							// 点击进入添加好友界面
							Intent intent = new Intent(getActivity(),
									AddFriendActivity.class);
							getActivity().startActivity(intent);
						} else if (position == 1) {

							// 点击进入扫一扫界面
							Intent intent = new Intent(getActivity(),
									CaptureActivity.class);
							intent.putExtra("msg", "");
							getActivity().startActivityForResult(intent, 100);
						}
					}
				});
		// 右边边缘点击实现快速定位
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = 0;
				if (adapter != null) {
					position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						friendsList.setSelection(position+1);
					}
				}
			}
		});

		img_no_net.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().startActivity(
						new Intent(getActivity(),
								SettingNetworkActivity.class));
			}
		});
		chatlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int po,
					long id) {
				int position=po-1;
				/** 消息聊天界面列表的点击事件，跳转页面 */
				// action_type 0-点对点聊天，1好友验证，3新闻推送，4群组
				String uid="";
				if(position<chatData.size()&&position>=0){
					String action_type = (String) (chatData.get(position)
							.get("action_type"));
					if (action_type.equals("1")) {
						/** 好友验证 */
						Intent intent0 = new Intent(context,
								ValidationActivity.class);
						if (contactsList != null) {
							contactsList.clear();
						}
						ContactsResponse response = new ContactsResponse();
						response.setCreate_time((String) chatData
								.get(position).get("ct"));
						response.setMsg((String) chatData
								.get(position).get("text"));
						response.setUser_id((String) chatData
								.get(position).get("uid"));
						response.setNick((String) chatData
								.get(position).get("nick"));
						response.setIcon((String) chatData
								.get(position).get("icon"));
						response.setTalk_id((String) chatData
								.get(position).get("talk_id"));
						contactsList.add(response);
						intent0.putExtra("bean",
								(Serializable) contactsList);
						context.startActivity(intent0);
					} else if (action_type.equals("0")) {
						uid=(String) chatData
								.get(position).get("uid");
						ChatUtils
								.startSingeChat(
										(String) chatData
												.get(position).get("uid"),
										(String) chatData
												.get(position).get("nick"),
										PetUtils.FilterNullString(
												(String) chatData
														.get(position)
														.get("icon"), ""),
										context);

					} else if (action_type.equals("4")) {
						uid=(String) (chatData
								.get(position).get("uid"));
						ChatUtils.startGroupChat(
								(String) (chatData
										.get(position).get("uid")),
								(String) (chatData
										.get(position).get("nick")), context);
					} else if (action_type.equals("3")) {
						// 消息推送界面跳转
						if (VEChatManager.getInstance().getServerConfig(
								"news_type", "0").equals("0")) {
							Intent intent = new Intent(context,
									MyNewsListActivity.class);
							intent.putExtra(
									NewsListActivity.NEWS_DETAILS_NICK_KEY,
									PetUtils.FilterNullString((String) chatData
											.get(position).get("nick"),
											""));
							intent.putExtra(
									NewsListActivity.NEWS_DETAILS_URL_KEY,
									PetUtils.FilterNullString((String) chatData
											.get(position).get("text"),
											""));
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context,
									NewsListActivity.class);
							intent.putExtra(
									NewsListActivity.NEWS_DETAILS_NICK_KEY,
									PetUtils.FilterNullString((String) chatData
											.get(position).get("nick"),
											""));
							intent.putExtra(
									NewsListActivity.NEWS_DETAILS_URL_KEY,
									PetUtils.FilterNullString((String) chatData
											.get(position).get("text"),
											""));
							context.startActivity(intent);
						}

					}
					/** 点击未读消息清零操作 */
					VEChatManager.getInstance().setUnreadMsgRead(userId,
							uid);
				}
			}
		});

		chatlist.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int po, long id) {
				Lug.i(TAG, "删除position-------->"+po+"       chatData.size------------>"+chatData.size());
				int position=po-1;
				
				if(!chatData.get(position).get("action_type").equals("3")){
					ChatLongListMsgDialog dialog=new ChatLongListMsgDialog(context);
					dialog.setItemClickListener(new OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int posi, long id) {
							if(posi==0){
								/** 置顶 */
								VEChatManager.getInstance().topTalkRecord(userId,PetUtils.FilterNullString((String) chatData.get(position).get("talk_id"), ""));
							}else if(posi==1){
								/** 删除 */
								VEChatManager.getInstance().deleteTalkRecord(userId,PetUtils.FilterNullString((String) chatData.get(position).get("talk_id"), ""));
							}
							dialog.dismiss();
							refreshChat();
						}
					});
					dialog.show();
					dialog.setTexts(new String[]{getResources().getString(R.string.placed_top),
							getResources().getString(R.string.str_delete)});
				}
				return true;
			}
		});

		friendsList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<FriendListBean> data = adapter
						.getFriendList();
				position=position-1;
				if (!adapter.getFriendList().get(position).getSortLetters().equals("↑")){
					String uid=data.get(position).getUid();
					ChatUtils.startSingeChat(uid, 
							PetUtils.FilterNullString(data.get(position).getAlias(), data.get(position)
									.getName()), PetUtils.FilterNullString(data.get(position)
									.getIcon(), ""),
									context, true);
						
				}else if(data.get(position).getName().equals(getResources().getString(R.string.group))){
					context.startActivity(new Intent(getActivity(), GroupListActivity.class));
				}else if(data.get(position).getName().equals(getResources().getString(R.string.equipment_supplier))){
					context.startActivity(new Intent(getActivity(), EmsCnplActivity.class));
				}
			}
		});
		 friendsList.setOnItemLongClickListener(new OnItemLongClickListener() {
		
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int posi, long id) {
			int position=posi-1;
			final FriendListBean bean =adapter.getFriendList().get(position);
			
			if(!bean.getSortLetters().equals("↑")){
				final ChatLongListMsgDialog dialog = new ChatLongListMsgDialog(getActivity());
				dialog.setItemClickListener(new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if(position==0){
							dialog.dismiss();
							Intent intent=new Intent(context,ChangeFriendAliasActivity.class);
							intent.putExtra("reMark", PetUtils.FilterNullString(bean.getAlias(), ""));
							intent.putExtra("isFragment", true);
							intent.putExtra("uid", bean.getUid());
							context.startActivity(intent);
						}
					}
				});
				dialog.show();
				dialog.setTexts(new String[]{getResources().getString(R.string.set_note)});
			}
			return true;
		}
	 });
		// 搜索对话框
		clearEditText.addTextChangedListener(new EdittextAddChange());
		lin_main.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				event.getAction();
				return true;
			}
		});
	}
	
	  /**
	 * 搜索框添加监听，用于对好友的搜索更新信息
	 * 
	 */
	class EdittextAddChange implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (SourceDateList != null) {
				filterData(s.toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
	private void initFootText(){
		View headView=LayoutInflater.from(context).inflate(R.layout.friend_list_footview, null);
		friendsList.addHeaderView(headView, null, false);//在头部添加预留空间
		
		View footView=LayoutInflater.from(context).inflate(R.layout.friend_list_footview, null);
		friendFootText=(TextView) footView.findViewById(R.id.friend_footview_tv);
		friendsList.addFooterView(footView, null, false);//在底部添加联系人数目
	}

	private void setTitleView(View view) {
		fragmentTitleView = (TabMessageTitleView) view
				.findViewById(R.id.fragment_title_view);
		fragmentTitleView.setStyle(0);
		img_head = (SimpleDraweeView) fragmentTitleView
				.findViewById(R.id.riv_head_view);
		img_head.getHierarchy().setRoundingParams(BitmapUtil.getRoundImageParam());
		list_layout = (LinearLayout) fragmentTitleView
				.findViewById(R.id.list_layout);
		list_layout.setVisibility(View.GONE);
		fragmentTitleView.setMessageOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rela_friend.setVisibility(View.GONE);
				chatlist.setVisibility(View.VISIBLE);
				fragmentTitleView.setAddress_book_bg(false);
				/** 刷新消息界面 */
				refreshChat();
			}
		});
		fragmentTitleView.setContactOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开好友列表界面，进行初始化
				rela_friend.setVisibility(View.VISIBLE);
				chatlist.setVisibility(View.GONE);
				fragmentTitleView.setAddress_book_bg(true);
				/** 获取并加载好友列表信息 */
				GetFriend();
			}
		});
		fragmentTitleView.setAddBtnOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listPopupWindow.showAsDropDown(fragmentTitleView.getAddBtn());
				listPopupWindow.setStringsImgs(new String[] {
						ChatFragment.this.getResources().getString(
								R.string.add_friends),
						ChatFragment.this.getResources().getString(
								R.string.saoyisao) }, new int[] {
						R.drawable.home_addfriend_icon,
						R.drawable.home_scanning_icon });
			}
		});
		fragmentTitleView.setSearchBtnOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, SearchActivity.class));
			}
		});
		fragmentTitleView.setAddress_book_bg(false);
	}

	/**
	 * 启动定时器，实现3s刷新一次网络状态
	 */
	private void startTask() {
		mTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				int onLine = VEChatManager.getInstance().isOnline(
						httpState);
				timeHandler.sendEmptyMessage(onLine);
			}
		};
		mTimer.schedule(mTask, 3 * 1000, 3 * 1000);

	}

	private void refreshUI() {
		refreshChat();
		GetFriend();
	}

	
	/** 刷新消息列表 */
	private void refreshChat() {
		/** 每次刷新过后，isNews设为false;有数据更新时候会设置为true */
		isNews = false;
		Lug.i(TAG, "----------------开始获取会话列表-------------");
		List<String> res = VEChatManager.getInstance().getTalkRecord(userId);
		Lug.i(TAG, "----------------获取列表结束-------------");
		if (chatData != null) {
			chatData.clear();
		}
		contactsList.clear();
		if (res != null) {
			for (int n = 0; n < res.size(); n++) {
				Lug.i(TAG, "刷新界面------回话列表----"+n+"----------->" + res.get(n));
				josnKener(res.get(n));
			}
			for (int i = 0; i < chatData.size(); i++) {
			}
		}
		chatAdapter.setList(chatData);
		int all=getAllUnreadNum();
		Lug.i(TAG, "-----------------设置未读消息------------->"+all);
		mainTab.setChatUnReadNumView(0, all);
	}

	/** 获取好友列表信息，更新好友数据信息 */
	private List<FriendListBean> getFriendsList(String Friend) {
		Gson gson = new Gson();
		FriendResponse friendResponse = gson.fromJson(Friend,
				FriendResponse.class);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		if(friendResponse!=null){
			if (friendResponse.friend != null) {
				for (int n = 0; n < friendResponse.friend.size(); n++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", friendResponse.friend.get(n).getUid());
					map.put("icon", friendResponse.friend.get(n).getIcon());
					// 没有昵称的好友以uid作为昵称
					if (TextUtils
							.isEmpty(friendResponse.friend.get(n).getNick()))
						map.put("nick", friendResponse.friend.get(n).getUid());
					else
						map.put("nick", friendResponse.friend.get(n).getNick());
					map.put(
							"alias",
							PetUtils.FilterNullString(friendResponse.friend
									.get(n).getAlias(), ""));
					listItems.add(map);
				}
				
			}
		}
		List<FriendListBean> result=filledData(listItems);
		Collections.sort(result, pinyinComparator);
		List<FriendListBean>result1=new ArrayList<FriendListBean>();
		result1.addAll(GroupEquipmentSupplier());
		result1.addAll(result);
		return result1;
	}
	
	
	private void loginFaile(){
		ToastUtil.showTextToast(null, getResources().getString(R.string.log_in_failure));
		Intent intent1 = new Intent(getActivity(),
				LoginActivity.class);
		intent1.putExtra("usLoginFaile", true);
		BlueToothUtil.getInstance(getActivity().getApplication())
				.disConnect();
		getActivity().finish();
		getActivity().startActivity(intent1);
	}
	/**
	 * 智能置顶消息
	 */
	private void capacityTop() {
		ArrayList<Integer> unReads = new ArrayList<Integer>();
		for (int i = 0; i < chatData.size(); i++) {
			try {
				String numString = PetUtils.FilterNullString(
						(String) chatData.get(i).get("unread"), "0");
				if (Integer.valueOf(numString) > 0) {
					unReads.add(i);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (unReads.size() > 0) {
			if (!fragmentTitleView.getMessageBoolean()) {
				rela_friend.setVisibility(View.GONE);
				chatlist.setVisibility(View.VISIBLE);
				fragmentTitleView.setAddress_book_bg(false);
			}
			if (isTopPosition < (unReads.size() - 1)) {
				chatlist.smoothScrollToPosition(unReads.get(isTopPosition));
				isTopPosition++;
			} else {
				isTopPosition = 0;
				chatlist.smoothScrollToPosition(unReads.get(isTopPosition));
			}
			Lug.i(TAG, "isTopPosition------->" + isTopPosition);
		} else {
			isTopPosition = 0;
		}
	}

	public void onDestroy() {
		super.onDestroy();
		if (context != null)
			context.unregisterReceiver(NewMessageReceiver);
		Lug.i(TAG, "ChatFragment-------------onDestroy");
		// 清除创建的通知栏
		if (mNotificationManager != null)
			mNotificationManager.cancelAll();
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	class copeThread extends Thread {

		@Override
		public void run() {
			super.run();

			String path = Const.getRootPath(context) + "/"
					+ userId + "/msg.db";
			String copyPath = Const.getRecodeParh()
					+ "copemsg.db";
			Lug.i(TAG, "----------path-------->" + path
					+ "       -------------copyPath-------->" + copyPath);
			File file = new File(path);
			if (file.exists()) {
				Lug.i(TAG,
						"-----------文件存在--------------"
								+ FileSizeUtil.getFileOrFilesSize(path, FileSizeUtil.SIZETYPE_KB));
				CompressImages.copyfile(file, new File(copyPath), false);
				Lug.i(TAG, "-----------复制成功------------");
			} else {
				Lug.i(TAG, "-----------文件bu存在--------------");
			}
		}
	}

	/** 获取好友列表数据 */
	public void GetFriend() {
		if (SourceDateList != null) {
			SourceDateList.clear();
		}
		clearEditText.setText("");
		
		String friend = VEChatManager.getInstance().friendListFromCache(
				userId, "");
		SourceDateList = getFriendsList(friend);
		adapter.updateListView(SourceDateList);
		friendFootText.setText((SourceDateList.size()-1)+getResources().getString(R.string.linkman));
		
	}

	private void getHttpFriend() {
		ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(
				context);
		if (connectivityReceiver.hasConnection()) {
			// 在网络可用时候,获取好友列表
			String token = HttpContent.createRandomToken();
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("token", token);
			paramsMap.put("user_id", userId);
			String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
			String url = ZenbezaSocialApplication.getInstance()
					.getWebApiBaseUrl()
					+ "sns/friend_get?" + parmasString;
			Lug.i(TAG, "查找好友列表--------url->" + url);

			GsonRequest<FriendResponse> request = new GsonRequest<FriendResponse>(
					url, FriendResponse.class,
					HttpContent.creatHttpHeadMap(token),
					new Response.Listener<FriendResponse>() {
						@Override
						public void onResponse(FriendResponse response) {
							if (response.error_code == 0) {
								Gson gson = new Gson();
								gson.toJson(response);
								NetErrorCode.showErrorRemind(context,
										response.error_code);
								if (response.friend != null) {
									if (response.friend.size() > 0) {
										chatData = new ArrayList<Map<String, Object>>();
									}
									for (int i = 0; i < response.friend.size(); i++) {
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("icon", response.friend.get(i)
												.getIcon());
										if (response.friend.get(i).getNick() != null) {
											map.put("nick", response.friend
													.get(i).getNick());
										} else {
											map.put(
													"nick",
													getResources().getString(
															R.string.no_nick));
										}
										map.put(
												"alias",
												PetUtils.FilterNullString(
														response.friend.get(i)
																.getAlias(), ""));
										chatData.add(map);
									}
									if (SourceDateList != null) {
										SourceDateList.clear();
									}
									List<FriendListBean> result = filledData(chatData);
									Collections.sort(result, pinyinComparator);
									SourceDateList.addAll(GroupEquipmentSupplier());
									SourceDateList.addAll(result);
									adapter.updateListView(SourceDateList);
								}
							} else {
								NetErrorCode.showErrorRemind(context,
										response.error_code);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							ToastUtil.showTextToast(context, getResources().getString(
									R.string.network_error));
						}
					});
			SingleRequestManager.getInstance(context).addToRequestQueue(request);
		}
	}

	public Map<String, Object> josnKener(String JSON) {
		try {

			JSONTokener jsonParser = new JSONTokener(JSON);

			JSONObject person = (JSONObject) jsonParser.nextValue();

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ct", person.getString("ct"));
			map.put("uid", person.getString("uid"));
			map.put("action_type", person.getString("action_type"));
			if (person.has("nick")) {
				map.put("nick", person.getString("nick"));
			}
			if (person.has("icon")) {
				map.put("icon", person.getString("icon"));
			}
			if (person.has("unread")) {
				map.put("unread", person.getString("unread"));
			}
			if (person.has("talk_id")) {
				map.put("talk_id", person.getString("talk_id"));
			}

			JSONTokener jsonParser1 = new JSONTokener(
					person.getString("text"));
			JSONObject person1 = (JSONObject) jsonParser1.nextValue();
			if (person1.has("text")) {
				map.put("text", person1.getString("text"));
			}
			map.put("msg_type", person1.getString("msg_type"));

			int msg_type = Integer.valueOf(person1.getString("msg_type"));
			//过滤掉0 到 20 以外的类型
			if (msg_type >= 0 && msg_type <= 20) {
				chatData.add(map);
			} else {
				map = null;
			}
			return map;
		} catch (JSONException ex) {
			Lug.i("uid", ex);
			return null;
		}
	}

	private List<FriendListBean> filledData(List<Map<String, Object>> listMap) {
		List<FriendListBean> mSortList = new ArrayList<FriendListBean>();

		for (int i = 0; i < listMap.size(); i++) {
			FriendListBean sortModel = new FriendListBean();
			sortModel.setName((String) listMap.get(i).get("nick"));
			sortModel.setIcon((String) listMap.get(i).get("icon"));
			sortModel.setUid((String) listMap.get(i).get("uid"));
			sortModel.setAlias((String) listMap.get(i).get("alias"));
			// 汉字转换成拼音
			String alias = PetUtils.FilterNullString(
					(String) listMap.get(i).get("alias"),
					(String) listMap.get(i).get("nick"));
			String sortString = characterParser.getSelling(alias).substring(0,
					1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}
	private List<FriendListBean> GroupEquipmentSupplier(){
		List<FriendListBean>grouplist=new ArrayList<FriendListBean>();
		// 群组入口
		FriendListBean bean1=new FriendListBean();
		bean1.setIcon(String.valueOf(R.drawable.group_icon));
		bean1.setName(getResources().getString(R.string.group));
		bean1.setUid("qunzu");
		bean1.setSortLetters("↑");
		grouplist.add(bean1);
		return grouplist;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {

		List<FriendListBean> filterDateList = new ArrayList<FriendListBean>();
		Lug.i(TAG, "传进来的值-----filterStr----->" + filterStr);
		int size = 0;// 返回结果条数
		if (TextUtils.isEmpty(filterStr)) {

			filterDateList.clear();
			filterDateList = SourceDateList;

			size = filterDateList.size() - 2;
		} else {
			filterDateList.clear();
			for (FriendListBean sortModel : SourceDateList) {
				String name = sortModel.getName();
				if(!(name.equals(getResources().getString(R.string.group))||
						name.equals(getResources().getString(R.string.equipment_supplier)))){
					if (name.indexOf(filterStr.toString()) != -1
							|| characterParser.getSelling(name).startsWith(
									filterStr.toString()))
						{
						filterDateList.add(sortModel);
						}
				}
				
			}
			size = filterDateList.size();
		}

		// 根据a-z进行排序
		if (!TextUtils.isEmpty(filterStr)) {
			Collections.sort(filterDateList, pinyinComparator);
		}
		adapter.updateListView(filterDateList);
		friendFootText.setText(size + getResources().getString(R.string.linkman));	
		if (filterDateList.size() == 0) {
		}
	}

	/** 通过Handler来获取网络状态 */
	@SuppressLint("HandlerLeak")
	private Handler timeHandler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				rela_no_net.setVisibility(View.GONE);
			} else if (msg.what == 0) {
				rela_no_net.setVisibility(View.VISIBLE);
			}
			if(ZenbezaSocialApplication.getInstance().isloginFaile()){
				loginFaile();
			}else{
				//轮询查看是否有新的消息
				if(isNews){
					refreshChat();
				}
				if(isRefreshNewsTitle){
					if((System.currentTimeMillis() - refreshHttpNews)>5*60*1000){
						refreshHttpNews = System.currentTimeMillis();
						queryNewsTitle();
					}
					if(chatAdapter != null && newsTitle != null && newsTitle.size()>0){
						newNum += 1;
						newNum = newNum%newsTitle.size();
						chatAdapter.setNewsTitle(newsTitle.get(newNum));
					}
				}
			}
		}
	};
	private int newNum = 0;
	private boolean isRefreshNewsTitle = true;
	private List<String> newsTitle = new ArrayList<String>();
	private long refreshHttpNews = System.currentTimeMillis();
	public PinyinComparator pinyinComparator;
	public void queryNewsTitle() {
		String url = ZenbezaSocialApplication.getInstance()
				.getWebApiBaseUrl() + "sns/get_top_news";
		Lug.i(TAG,"获取新闻推荐三条url------------>"+url);
		final RequestQueue mQueue = Volley
				.newRequestQueue(getActivity().getApplicationContext());
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Lug.i(TAG,response);
						mQueue.stop();
						try {
							JSONArray array = new JSONArray(response);
							newsTitle = new ArrayList<String>();
							for(int i=0;i<array.length();i++){
								JSONObject object = array.getJSONObject(i);
								newsTitle.add(object.getString("title"));
							}
							if(chatAdapter != null && newsTitle != null && newsTitle.size()>0){
								chatAdapter.setNewsTitle(newsTitle.get(newNum));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mQueue.stop();
					}
				});
		mQueue.add(stringRequest);
	}

	/**
	 * 显示设置用户头像
	 */
	private void setTextImageCache() {
		User user = ZenbezaSocialApplication.getInstance()
				.getUser_2();
		TextView tv_name = (TextView) getActivity().findViewById(
				R.id.username);
		ImageView img = (ImageView) getActivity().findViewById(R.id.user_img);
		TextView tv_phone = (TextView) getActivity().findViewById(
				R.id.email_or_phone);
		if (user != null) {
			UserResponse userResponse = user.getUserResponse();
			if (userResponse != null) {
				tv_name.setText(PetUtils.FilterNullString(user
						.getUserResponse().getNick(), getResources()
						.getString(R.string.no_nick)));
				if (user.getPhone() != null && user.getPhone().length() > 0) {
					tv_phone.setText(user.getPhone());
				} else {
					tv_phone.setText(PetUtils.FilterNullString(user.getEmail(),
							user.getUser_id()));
				}
				ImageLoader.getInstance().displayImage(
						user.getUserResponse().getIcon(), img,
						BitmapUtil.getOPtion());
			}
		}
	}

	private List<FriendListBean> SourceDateList;

}
