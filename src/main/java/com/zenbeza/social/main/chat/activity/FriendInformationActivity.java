/*
 * Shows another user's profile and the actions the current user can take on them. onCreate reads
 * the target uid, the chat flag, a head image URL and a remark from the intent, builds the views
 * in init, then calls seachFriend. That server reply sets isFriend and isBlackList, and these two
 * flags decide the button text, which rows are visible, and which items the overflow menu lists
 * and how its positions map to actions. Add-friend, black list and remark changes are sent as GET
 * requests that share one pattern: a fresh random token goes into both the query string and the
 * header map, the request is queued on SingleRequestManager, and error_code 0 means success.
 * Remark edits return through onActivityResult, and onNewIntent reloads the page for a new uid.
 */
package com.zenbeza.social.main.chat.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.ChatFragment;
import com.zenbeza.social.main.chat.entity.AddFriendBean;
import com.zenbeza.social.main.chat.entity.ChatMsgEntity;
import com.zenbeza.social.main.chat.entity.PictureBean;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.widget.MenuListPopupWindow;
import com.zenbeza.social.main.chat.widget.RoundImageView;
import com.zenbeza.social.main.plaza.Activity.PhotoDetailActivity;
import com.zenbeza.social.main.plaza.Activity.PlazaHistroyActivity;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.BaseResponseObject;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友信息
 * 
 */
public class FriendInformationActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the viewed user's id. onCreate and onNewIntent read it, and it becomes
	 * friend_uid, black_uid, add_user_id and the id for report, card and chat.
	 */
	public static final String UID_INTENT_KEY = "main.interact.activity.FriendInformationActivity.uid";

    /**
     * Intent extra key for the head image URL. When it is missing or blank, seachFriend uses the
     * icon from the server reply instead.
     */
    public static final String IMAGE_URL = "main.interact.activity.FriendInformationActivity.img.url";

	/**
	 * Intent extra key for the chat flag. When true, init hides the action button and shows the
	 * remark row, and seachFriend also shows the chat background row for friends.
	 */
	public static final String BOOLEAN_CHAT_KEY = "main.interact.activity.FriendInformationActivity.boolean";

	/**
	 * Intent extra key for the starting remark text. A null value is stored as an empty alias.
	 */
	public static final String NICK_KEY = "main.interact.activity.FriendInformationActivity.nick.key";

	public static final String NO_MESSAGE_SHARE_KEY = "main.interact.activity.FriendInformationActivity.noMessage";

	public static final String STICK_TOP_SHARE_KEY = "main.interact.activity.FriendInformationActivity.stickTop";
	
	/**
	 * Request code for the remark editor, checked in onActivityResult.
	 */
	public static final int REMARK_RESULT = 111;
	
	
	private String TAG = FriendInformationActivity.class.getSimpleName();

	// 标题
	private TitleView titleView;

    /**
     * Head image. A click opens the full-size viewer, but only when imgUrl is not blank.
     */
    private RoundImageView img_head;

	/**
	 * Background image. It loads from the photos URI in the server reply, or from a fixed resource
	 * URI when the reply has none.
	 */
	private SimpleDraweeView img_bg;

	/**
	 * Sex icon, set from the sex field of the server reply.
	 */
	private ImageView img_sex;

	/**
	 * Add icon, visible only for friends. A click opens CheckFriendActivity with this uid
	 * preselected.
	 */
	private ImageView img_add;

	// 备注
	private TextView tv_remark;

	// 签名
	private TextView tv_sign;

	// 帐号
	private TextView tv_account;

	// 多远
	private TextView tv_sofar;

	/**
	 * Text views for phone, description and tag, filled by proPhoneTagDec. Tapping the phone text
	 * dials the number shown.
	 */
	private TextView tv_phone, tv_dec, tv_tag;

	// 发送消息 或者 添加朋友
	private Button btn;

	// 多远 相框
	private RelativeLayout rela_sofar;

	// 备注 相框
	private RelativeLayout rela_changeRemark;

	/**
	 * Chat background row. seachFriend shows it only when the user is a friend and the page was
	 * opened from a chat.
	 */
	private RelativeLayout rela_settingChatBg;

	/**
	 * The plaza row opens the user's post history in PlazaHistroyActivity.
	 */
	private RelativeLayout rela_plaza, rela_accout;
	
	/**
	 * Rows holding the remark phone, tag and description. Each one is hidden while its value is
	 * empty.
	 */
	private RelativeLayout rela_phone, rela_tag, rela_dec;

	// 朋友uid
	private String uid;

	//昵称
	private String nick;

	/**
	 * Head image URL. seachFriend replaces it with the server icon when it is blank, and the
	 * viewer, the card and the plaza page all reuse it.
	 */
	private String imgUrl;

	// 是否是从聊天页面跳转进来
	private boolean isChat = true;

	// 是不是朋友
	private boolean isFriend = false;

	// 别名
	private String alais = "";
	
	/**
	 * Background photo URI from the server reply. It is also passed on to the plaza page.
	 */
	private String photos="";
	
	/**
	 * Remark fields, written only through proPhoneTagDec, so the remark editor is always handed
	 * the latest values.
	 */
	private String phone,tag,dec;

	/**
	 * Overflow menu. Its items are rebuilt each time it is opened.
	 */
	private MenuListPopupWindow listPopupWindow;

	/**
	 * Black list state. It is set from the server's black field and flipped after a successful add
	 * or remove request, and it decides both the menu label and which request blackList() makes.
	 */
	private boolean isBlackList = false;

	/**
	 * getExtras() is dereferenced directly, so the launching intent must carry extras. The extras
	 * are read before init because init uses uid and isChat. seachFriend runs last because its
	 * callback writes into the views that init looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_information);
		// 朋友uid
		uid = getIntent().getStringExtra(UID_INTENT_KEY);
		isChat = getIntent().getExtras().getBoolean(BOOLEAN_CHAT_KEY);
		imgUrl = getIntent().getExtras().getString(IMAGE_URL);
		// A null remark extra becomes "", so alais is never null from this point on.
		alais = PetUtils.FilterNullString(getIntent().getExtras()
				.getString(NICK_KEY),"");
		init();
		 seachFriend();
	}

	/**
	 * Looks up every view, wires the title bar and the popup menu, and chooses the first
	 * visibility of the button and remark row, all before the server has replied.
	 */
	private void init() {
		listPopupWindow = new MenuListPopupWindow(this);
		img_bg = (SimpleDraweeView) findViewById(R.id.friend_info_img_bg);
		tv_remark = (TextView) findViewById(R.id.friend_info_tv_remark);
		tv_sign = (TextView) findViewById(R.id.friend_info_tv_sign);
		tv_account = (TextView) findViewById(R.id.friend_info_tv_account);
		tv_sofar = (TextView) findViewById(R.id.friend_info_tv_sofar);
		btn = (Button) findViewById(R.id.friend_info_btn);
		rela_sofar = (RelativeLayout) findViewById(R.id.friend_info_rela_sofar);
		rela_changeRemark = (RelativeLayout) findViewById(R.id.friend_info_rela_changeRemark);
		img_add = (ImageView) findViewById(R.id.friend_info_img_add);
		rela_plaza = (RelativeLayout) findViewById(R.id.friend_info_rela_plaza);
		rela_accout = (RelativeLayout) findViewById(R.id.friend_info_rela_account);
		rela_settingChatBg = (RelativeLayout)findViewById(R.id.friend_info_rela_chatbg);
		rela_phone = (RelativeLayout) findViewById(R.id.friend_info_rela_phone);
		rela_tag = (RelativeLayout) findViewById(R.id.friend_info_rela_tag);
		rela_dec = (RelativeLayout) findViewById(R.id.friend_info_rela_dec);
		tv_phone = (TextView)findViewById(R.id.friend_info_tv_phone);
		tv_dec = (TextView)findViewById(R.id.friend_info_tv_dec);
		tv_tag = (TextView)findViewById(R.id.friend_info_tv_tag);
		img_sex = (ImageView) findViewById(R.id.friend_info_img_sex);
		img_head = (RoundImageView) findViewById(R.id.friend_info_img_head);
		titleView = (TitleView) findViewById(R.id.friend_info_title);
		// The account row shows the raw uid.
		tv_account.setText(uid);
		titleView.setBackBtnText(getResources().getString(R.string.personal_data));
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// 把菜单按钮放到右边那边
		titleView.setRightBtnBackgroudDrawable(getResources().getDrawable(R.drawable.nav_btn_more_sel_selector));
		// The menu contents come from the current isFriend and isBlackList each time the button is
		// tapped, so they match the latest server reply or black list toggle.
		titleView.setRightBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listPopupWindow.showAsDropDown(titleView.getRightTextView());
				String[] contens;
				int[] incons;
				// The order of these four items must match the positions 0 to 3 in the item click
				// switch below. A non-friend gets a single report item.
				if (isFriend) {
					contens = new String[] {
							getResources().getString(R.string.send_card),
							getResources().getString(R.string.delete_friend),
							isBlackList ? getResources().getString(R.string.delete_black_list) : getResources()
									.getString(R.string.add_black_list),
							getResources().getString(R.string.pop_report) };
					incons = new int[] { R.drawable.friend_information_remark,
							R.drawable.friend_information_delete,
							isBlackList ? R.drawable.friend_information_remove_black
									: R.drawable.friend_information_add_black,
							R.drawable.friend_information_report };
				} else {
					contens = new String[] { getResources().getString(R.string.pop_report) };
					incons = new int[] { R.drawable.friend_information_report };
				}
				listPopupWindow.setStringsImgs(contens, incons);
			}
		});
		// Only a null URL is skipped here. A blank string is still passed to the loader, and
		// seachFriend later swaps it for the server icon.
		if (imgUrl != null)
			ImageLoader.getInstance().displayImage(imgUrl, img_head,
					BitmapUtil.getHeadPortraitOPtion());

		// 从聊天页面跳转过来没有加好友 按钮
		btn.setEnabled(false);
		// There are three cases. From a chat, the button is hidden and the remark row shown. On
		// the user's own profile (uid equals the logged-in id), both are hidden. For any other
		// user, the button is shown and the remark row hidden.
		if (isChat) {
			btn.setVisibility(View.GONE);
			rela_changeRemark.setVisibility(View.VISIBLE);
		} else {
			// 如果从个人设置那里跳转过来 则没有加好友按钮
			if (uid.equals(ZenbezaSocialApplication.getInstance().getUser_2().getUser_id())) {
				btn.setVisibility(View.GONE);
				rela_changeRemark.setVisibility(View.GONE);
			}
			// 其他用户
			else {
				btn.setVisibility(View.VISIBLE);
				rela_changeRemark.setVisibility(View.GONE);
			}
		}
		// This is the starting remark text, and it is overwritten once seachFriend succeeds.
		tv_remark.setText(PetUtils.FilterNullString(alais, getResources().getString(R.string.no_nick)));

		// The popup is dismissed before dispatch. When the user is not a friend the menu has one
		// item, so every position leads to report.
		listPopupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listPopupWindow.dismiss();
				if (isFriend) {
					switch (position) {
					case 0:// 发名片
						sendCard();
						break;
					case 1:// 删除好友
						deleteFriend();
						break;
					case 2:// 黑名单
						blackList();
						break;
					case 3:// 举报
						report();
						break;
					default:
						break;
					}
				} 
				else {// 不是好友 只有举报功能
					report();
				}
			}
		});
		// The activity's onClick handles these views, switching on the view id.
		btn.setOnClickListener(FriendInformationActivity.this);
		img_add.setOnClickListener(FriendInformationActivity.this);
		rela_changeRemark.setOnClickListener(FriendInformationActivity.this);
		rela_plaza.setOnClickListener(FriendInformationActivity.this);
		rela_settingChatBg.setOnClickListener(this);
		img_head.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
	}

	/**
	 * Reuses the views from the first init(). The fields, account text, head image and phone, tag
	 * and description rows are reset, and the rest is refilled by a new seachFriend() call.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 朋友uid
		uid = intent.getStringExtra(UID_INTENT_KEY);
		isChat = intent.getExtras().getBoolean(BOOLEAN_CHAT_KEY);
		imgUrl = intent.getExtras().getString(IMAGE_URL);
		alais = PetUtils.FilterNullString(intent.getExtras()
				.getString(NICK_KEY),"");
		tv_account.setText(uid);
		if (imgUrl != null)
			ImageLoader.getInstance().displayImage(imgUrl, img_head,
					BitmapUtil.getHeadPortraitOPtion());
		// Passing nulls hides all three remark rows and clears the stored values. This keeps the
		// previous user's data off the page, because the non-friend branch of seachFriend never
		// calls proPhoneTagDec.
		proPhoneTagDec(null, null, null);
		 seachFriend();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_info_img_head:
			 // With no usable URL there is nothing to show, so the viewer is not opened.
			 if(imgUrl==null || imgUrl.trim().equals(""))
				return;
			// The viewer gets a one-element list with the same URL as both url and ourl. The
			// nick_headImg array holds the nick (or uid when the nick is not yet known), the URL,
			// and the uid.
			List<PictureBean> imgs=new ArrayList<PictureBean>();
			PictureBean bean=new PictureBean();
			bean.setUrl(imgUrl);
			bean.setOurl(imgUrl);
			imgs.add(bean);
			Intent intent = new Intent(mContext, PhotoDetailActivity.class);
			intent.putExtra("list", (Serializable)imgs);
			intent.putExtra("position", 1);
			intent.putExtra("nick_headImg", new String[]{PetUtils.FilterNullString(nick,uid),PetUtils.FilterNullString(imgUrl, ""),uid});
			startActivity(intent);
			break;
		case R.id.friend_info_img_add:// 添加朋友 跳转
			// Opens the member picker with this uid preselected in the list and the add flag set
			// to false.
			Intent intent_add = new Intent(this, CheckFriendActivity.class);
			Bundle bundle_add = new Bundle();
			ArrayList<String> list = new ArrayList<String>();
			list.add(uid);
			bundle_add.putStringArrayList("check_is_group_member_key", list);
			bundle_add.putBoolean("check_boolean_is_add_key", false);
			intent_add.putExtra("create_group_bundle_key", bundle_add);
			startActivity(intent_add);
			break;
		case R.id.friend_info_btn:
			// For a friend, opens a single chat. The title is the alias, unless the alias is "" or
			// the no_alais placeholder; in that case the server nick is used. For example, alais
			// "" with nick "Ann" gives "Ann".
			if (isFriend) {// 如果是好友 点击跳转打开会话框
				Intent intent_chat = new Intent(this, ChatActivity.class);
				Bundle bundle = new Bundle();
				// 点击的人的ID
				bundle.putString("id", uid);
				// 是否是单聊
				bundle.putBoolean("isSingle", true);
				if (alais.equals("") || alais.equals(getResources().getString(R.string.no_alais)))
					bundle.putString("nick", nick);
				else
					bundle.putString("nick", alais);
				intent_chat.putExtra("bundle", bundle);
				startActivity(intent_chat);
			} else {// 发送好友请求
				// Not a friend, so the button sends a friend request instead.
				sendAddFriend();
			}
			break;
		case R.id.friend_info_rela_changeRemark:// 修改备注
			// The editor gets the current alias, tag, phone, description and uid. Its result comes
			// back in onActivityResult under REMARK_RESULT.
			Intent ChangeRemarkIntent=new Intent(mContext, ChangeFriendAliasActivity.class);
			ChangeRemarkIntent.putExtra("reMark", PetUtils.FilterNullString(alais,""));
			ChangeRemarkIntent.putExtra("isFragment", false);
			ChangeRemarkIntent.putExtra("tag", tag);
			ChangeRemarkIntent.putExtra("phone", phone);
			ChangeRemarkIntent.putExtra("describe", dec);
			ChangeRemarkIntent.putExtra("uid",uid);
			startActivityForResult(ChangeRemarkIntent, REMARK_RESULT);
			break;
		case R.id.friend_info_tv_phone://拨打电话
			// Dials whatever text the phone view currently shows, trimmed.
			DeviceUtils.callUp(mContext, tv_phone.getText().toString().trim());
			break;
		case R.id.friend_info_rela_plaza:// 点击朋友圈
			// The plaza page gets the uid, nick, icon, friend state and background photo. nick and
			// photos stay null or empty until seachFriend succeeds.
			Intent intent_plaza=new Intent(mContext, PlazaHistroyActivity.class);
			intent_plaza.putExtra("plaza_uid", uid);
			intent_plaza.putExtra("plaza_nick", nick);
			intent_plaza.putExtra("plaza_icon", imgUrl);
			intent_plaza.putExtra("plaza_isfriend", isFriend);
			intent_plaza.putExtra("plaza_photos", photos);
			startActivity(intent_plaza);
			break;
		case R.id.friend_info_rela_chatbg://设置聊天背景
			// The chat background screen is keyed by the uid, passed as its node name.
			Intent intent_chatbg=new Intent(mContext, BackGroudActivity.class);
			intent_chatbg.putExtra(BackGroudActivity.NODE_NAME, uid);
			intent_chatbg.putExtra(BackGroudActivity.TITLE_STRING, getResources().getString(R.string.chat_bg));
			startActivity(intent_chatbg);
			break;
		default:
			break;
		}
	}

	// 发送名片
	private void sendCard() {
		// Builds a card-type chat message that carries the uid, icon and nick, and hands it to
		// TranspondActivity for forwarding. The nick is null if seachFriend has not succeeded yet.
		Intent intent_forward = new Intent(mContext, TranspondActivity.class);
		ChatMsgEntity entity = new ChatMsgEntity();
		//名片的ID
		entity.setCard_id(uid);
		// 名片的头像
		entity.setCard_icon(imgUrl);
		// 名片的昵称
		entity.setCard_nick(nick);

		entity.setMyMesType(ChatActivity.MESSAGE_TYPE_CARD);
		intent_forward.putExtra("bean", entity);
		intent_forward.putExtra("transpond_type_key", TranspondActivity.isTransoond);
		mContext.startActivity(intent_forward);
	}

	/**
	 * Asks for confirmation first. On OK, it calls VEChatManager.deleteFriend with the own id and
	 * this uid, shows the success toast, raises ChatFragment.isRefreshUI, opens MainTabActivity
	 * and finishes this page.
	 */
	private void deleteFriend() {
		final CommentRemindDialog dialog = new CommentRemindDialog(this);
		dialog.setTitle_text(getResources().getString(R.string.delete_friend));
		dialog.setRemind_text(getResources().getString(R.string.remind_delete_friend));
		dialog.setYesColor(Color.RED);
		dialog.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				VEChatManager.getInstance().deleteFriend(
						ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), uid);
				ToastUtil.showTextToast(FriendInformationActivity.this,getResources().getString(R.string.delect_sussess));
				ChatFragment.isRefreshUI = true;
				startActivity(new Intent(mContext, MainTabActivity.class));
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Opens ReportActivity in single-chat mode, with this uid as the object being reported.
	 */
	private void report() {
		Intent intent = new Intent(mContext, ReportActivity.class);
		intent.putExtra(ReportActivity.INTENT_REPORT_MODE, ReportActivity.MODE_SINGE_CHAT);
		intent.putExtra(ReportActivity.INTENT_REPORT_OBJECT_ID, uid);
		startActivity(intent);
	}

	/**
	 * Adding to the black list needs a confirmation dialog first, while removing sends the request
	 * straight away. isBlackList, set by the last server reply or toggle, decides which path runs.
	 */
	private void blackList() {
		if (!isBlackList) {
			final CommentRemindDialog dialog = new CommentRemindDialog(this);
			dialog.setTitle_text(getResources().getString(R.string.add_black_list));
			dialog.setRemind_text(getResources().getString(R.string.remind_add_black));
			dialog.setYesColor(Color.RED);
			dialog.setOkListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					addBlackList();
				}
			});
			dialog.show();
		} else {
			deleteBlackList();
		}

	}
	
	/**
	 * The fields are stored even when empty, so the remark editor always gets the latest values. A
	 * row is made visible for a non-empty value and hidden for an empty one.
	 */
	private void proPhoneTagDec(String Phone,String Tag,String Dec){
		// These are stored before the checks, so that null clears the old values as well.
		this.phone = Phone;
		this.tag = Tag;
		this.dec = Dec;
		if (!TextUtils.isEmpty(phone)) {
			rela_phone.setVisibility(View.VISIBLE);
			tv_phone.setText(phone);
		} else {
			rela_phone.setVisibility(View.GONE);
			// Only the phone text is cleared. The hidden tag and description views keep their old
			// text.
			tv_phone.setText("");
		}
		if (!TextUtils.isEmpty(tag)) {
			rela_tag.setVisibility(View.VISIBLE);
			tv_tag.setText(tag);
		} else {
			rela_tag.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(dec)) {
			rela_dec.setVisibility(View.VISIBLE);
			tv_dec.setText(dec);
		} else {
			rela_dec.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Applies the editor's result only when resultCode is RESULT_OK; a cancel leaves the page as
	 * it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case REMARK_RESULT:
			if(resultCode==RESULT_OK){
				// On RESULT_OK, the returned intent is expected to hold extras with these four
				// keys.
				String newRemark=intent.getExtras().getString("reMark");
				String newTag=intent.getExtras().getString("tag");
				String newDesc=intent.getExtras().getString("describe");
				String newPhone=intent.getExtras().getString("phone");
				alais = PetUtils.FilterNullString(newRemark, "");
				// Shows the remark followed by the nick in brackets. For example, remark "Bob"
				// with nick "bobby" shows "Bob(bobby)".
				tv_remark.setText(newRemark+"("+nick+")");
				proPhoneTagDec(newPhone,newTag,newDesc);
			}
			break;

		default:
			break;
		}
		// super runs for every request code, including ones this switch does not handle.
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * Sends a friend request to sns/friend_add with the own id, the target uid and a URL-encoded
	 * greeting message. The button is disabled while the request is in flight so repeated taps do
	 * not send duplicates. Both the response and the error callback enable it again.
	 */
	public void sendAddFriend() {
		btn.setEnabled(false);
		// The same token goes into the query parameters and into the header map built by
		// creatHttpHeadMap.
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("user_id", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		paramsMap.put("add_user_id", PetUtils.FilterNullString(uid, "20000"));
		paramsMap.put("token", token);
		paramsMap.put("msg", URLEncoder.encode(getResources().getString(R.string.nice_to_meet_you)));
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/friend_add" + "?"
				+ parmasString;
		Lug.i(TAG, "添加好友url---->" + url);
		GsonRequest<BaseResponseObject> request = new GsonRequest<BaseResponseObject>(url,
				BaseResponseObject.class, HttpContent.creatHttpHeadMap(token),
				new Response.Listener<BaseResponseObject>() {
					@Override
					public void onResponse(final BaseResponseObject response) {
						btn.setEnabled(true);
						// On error code 0, it calls the shared error reminder with 0 and then
						// shows the success toast.
						if (response.error_code == 0) {
							NetErrorCode.showErrorRemind(
                                    FriendInformationActivity.this, 0);
							ToastUtil.showTextToast(FriendInformationActivity.this, getResources()
									.getString(R.string.send_friend_request_success));
							
						} else {
							NetErrorCode.showErrorRemind(FriendInformationActivity.this,
									response.error_code);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						btn.setEnabled(true);
						ToastUtil.showTextToast(mContext, getResources().getString(R.string.network_error));
					}
				});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}

	/**
	 * Sends the own id and the target uid to sns/addblack. Only a success sets isBlackList, so the
	 * next menu shows the remove label. A failure leaves the flag as it was.
	 */
	public void addBlackList() {
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		paramsMap.put("black_uid", PetUtils.FilterNullString(uid, "20000"));
		paramsMap.put("token", token);
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/addblack" + "?"
				+ parmasString;
		Lug.i(TAG, "添加黑名单url---->" + url);
		GsonRequest<BaseResponseObject> request = new GsonRequest<BaseResponseObject>(url,
				BaseResponseObject.class, HttpContent.creatHttpHeadMap(token),
				new Response.Listener<BaseResponseObject>() {
					@Override
					public void onResponse(final BaseResponseObject response) {
						if (response.error_code == 0) {
							NetErrorCode.showErrorRemind(
                                    FriendInformationActivity.this, 0);
							ToastUtil.showTextToast(mContext, getResources().getString(R.string.add_black_success));
							isBlackList = true;
						} else {
							NetErrorCode.showErrorRemind(FriendInformationActivity.this,
									response.error_code);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showTextToast(mContext, getResources().getString(R.string.network_error));
					}
				});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}

	/**
	 * Same request shape as addBlackList, but sent to sns/delblack. A success clears isBlackList.
	 */
	public void deleteBlackList() {
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		paramsMap.put("black_uid", PetUtils.FilterNullString(uid, "20000"));
		paramsMap.put("token", token);
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/delblack" + "?"
				+ parmasString;
		Lug.i(TAG, "添加黑名单url---->" + url);
		GsonRequest<BaseResponseObject> request = new GsonRequest<BaseResponseObject>(url,
				BaseResponseObject.class, HttpContent.creatHttpHeadMap(token),
				new Response.Listener<BaseResponseObject>() {
					@Override
					public void onResponse(final BaseResponseObject response) {
						if (response.error_code == 0) {
							NetErrorCode.showErrorRemind(
                                    FriendInformationActivity.this, 0);
							ToastUtil.showTextToast(mContext, getResources().getString(R.string.delete_black_success));
							isBlackList = false;
						} else {
							NetErrorCode.showErrorRemind(FriendInformationActivity.this,
									response.error_code);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showTextToast(mContext, getResources().getString(R.string.network_error));
					}
				});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}

	/**
	 * 搜索好友
	 */
	public void seachFriend() {
		// Fetches the profile from sns/friendinfo_get for the own id and friend_uid. A successful
		// reply fills the head image, flags, sign, nick, sex, background, location, remark and
		// friend-only rows. On any failure the button stays disabled and the fields keep their
		// earlier contents.
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		paramsMap.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		paramsMap.put("friend_uid", uid);
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/friendinfo_get" + "?"
				+ parmasString;
		Lug.i(TAG, "查找好友url---->" + url);
		GsonRequest<AddFriendBean> request = new GsonRequest<AddFriendBean>(url, AddFriendBean.class,
				HttpContent.creatHttpHeadMap(token), new Response.Listener<AddFriendBean>() {
					@Override
					public void onResponse(final AddFriendBean response) {
						if (response.error_code == 0) {
							AddFriendBean bean = response;
							// A head image that came through the intent is kept. The server icon
							// is used only when none was given.
							if(imgUrl==null || imgUrl.trim().equals("")){
								imgUrl = bean.getIcon();
								ImageLoader.getInstance().displayImage(imgUrl,
										img_head, BitmapUtil.getHeadPortraitOPtion());
							}
							// Only black == 1 counts as blacklisted, and any other value clears
							// the flag.
							isBlackList = bean.getBlack() == 1 ? true : false;
							btn.setEnabled(true);
							// Only the exact string "false" means not a friend, and any other
							// string counts as a friend.
							isFriend = bean.getFriend().equals("false") ? false : true;
							//只获取一次头像,第一次进去页面获取好了 就没必要再获取
							if(imgUrl==null)
							ImageLoader.getInstance().displayImage(bean.getIcon(),
									img_head, BitmapUtil.getHeadPortraitOPtion());
							tv_sign.setText(PetUtils.FilterNullString(bean.getSign(),""));
							// If the server sends no nick, the uid is used, so later chat titles
							// and cards still have a label.
							nick=PetUtils.FilterNullString(bean.getNick(),uid);
							String sex=bean.getSex();
							// If sex is null or the text "null", the icon is left unchanged.
							// Otherwise it is parsed as an int: 1 gives the man icon, 0 gives the
							// woman icon, and any other value (for example 2) also gives the man
							// icon.
							if(sex==null || sex.equals("null")){
								
							}else{
								int intSex=Integer.parseInt(sex);
								if(intSex==1){
									img_sex.setBackgroundResource(
											R.drawable.pet_information_icon_man);
								}else if(intSex==0){
									img_sex.setBackgroundResource(
											R.drawable.pet_information_icon_woman);
								}else{
									img_sex.setBackgroundResource(
											R.drawable.pet_information_icon_man);
								}
							}
							// When the reply has photos, that string is both stored for the plaza
							// page and loaded as the background URI.
							if(response.getPhotos()!=null){
								photos=response.getPhotos();
								img_bg.setImageURI(photos);
							}
							else
								img_bg.setImageURI("res://com.zenbeza.socail/2130838749");

							tv_sofar.setText(
									PetUtils.FilterNullString(bean.getLocation(),""));
							// With a blank alias, the remark row shows just the nick and alais is
							// cleared. Otherwise it shows the alias with the nick in brackets, so
							// alias "Mom" with nick "Ann" shows "Mom(Ann)".
							if (bean.getAlias() ==null||bean.getAlias().trim().equals("")){
								tv_remark.setText(PetUtils.FilterNullString(
										bean.getNick(), ""));
								alais="";
							}
							else{
								alais=bean.getAlias();
								tv_remark.setText(
										bean.getAlias()+ "(" + 
										PetUtils.FilterNullString(bean.getNick(), "") + ")");
							}

							
							// For a friend, the button sends a message and the remark row and add
							// icon are shown. The chat background row appears only when the page
							// came from a chat, and the phone, tag and description come from the
							// reply's bz_ fields.
							if (isFriend) {
								btn.setText(getResources().getString(R.string.send_message));
								rela_changeRemark.setVisibility(View.VISIBLE);
								if(isChat){
									rela_settingChatBg.setVisibility(View.VISIBLE);
								}
								else{
									rela_settingChatBg.setVisibility(View.GONE);
								}
								img_add.setVisibility(View.VISIBLE);
								proPhoneTagDec(bean.getBz_phone(),bean.getBz_bq(),bean.getBz_desc());
							} 
							else {
								// The non-friend branch hides the rows but does not touch the
								// phone, tag and description rows.
								rela_changeRemark.setVisibility(View.GONE);
								rela_settingChatBg.setVisibility(View.GONE);
								btn.setText(getResources().getString(R.string.add_friend));
								img_add.setVisibility(View.GONE);
							}
						} else {
							// The server reported an error. The button stays disabled because
							// btn.setEnabled(true) only runs on success.
							NetErrorCode.showErrorRemind(mContext, response.error_code);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On a network failure only a toast is shown. The button stays disabled
						// and the fields keep their earlier contents.
						ToastUtil.showTextToast(mContext, getResources().getString(R.string.network_error));
					}
				});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}

	/**
	 * Sends a new alias for this friend to sns/friend_commit.php while a loading dialog is shown.
	 * On success, it raises ChatFragment.isRefreshUI, sets ChatActivity.ChatName and alais to the
	 * new remark, asks VEChatManager to refresh the friend data for the own id, and shows a toast.
	 */
	private void HttpChangeFriendRemark(final String remark) {
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		paramsMap.put("fid", uid);
		paramsMap.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		paramsMap.put("alias", URLEncoder.encode(remark));
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/friend_commit.php"
				+ "?" + parmasString;

		// The dialog is created before the request is queued, so both callbacks can dismiss it
		// whichever way the request ends.
		final Dialog dialog = LoadingDialogUtil.createLoadingDialog(FriendInformationActivity.this,getResources().getString(R.string.change_friend_remark), false);
		Lug.i(TAG, "修改好友备注url---->" + url);
		GsonRequest<BaseResponseObject> request = new GsonRequest<BaseResponseObject>(url,
				BaseResponseObject.class, HttpContent.creatHttpHeadMap(token),
				new Response.Listener<BaseResponseObject>() {
					@Override
					public void onResponse(final BaseResponseObject response) {
						dialog.dismiss();
						if (response.error_code == 0) {
							ChatFragment.isRefreshUI = true;
							ChatActivity.ChatName = remark;
							alais = remark;
							// 通知好友数据相关变化
							VEChatManager.getInstance().notifyGetFriendData(
									ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
							ToastUtil.showTextToast(FriendInformationActivity.this,getResources().getString(R.string.change_success));
						} else {
							NetErrorCode.showErrorRemind(FriendInformationActivity.this,
									response.error_code);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showTextToast(FriendInformationActivity.this, getResources().getString(R.string.network_error));
						dialog.dismiss();
					}
				});
		// Queued on the same SingleRequestManager as the other requests.
		SingleRequestManager.getInstance(this).addToRequestQueue(request);
	}

}
