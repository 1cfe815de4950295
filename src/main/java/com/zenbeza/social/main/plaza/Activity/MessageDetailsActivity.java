/*
 * Shows one post and its comment thread, and lets the current user praise it, comment, reply, copy
 * text, delete their own comments and report the post. onCreate reads the post from the launching
 * Intent. init then binds views and listeners, and initView fills them from the post. The praise
 * and comment lists taken from the post are shared state: the network callbacks change them, and
 * ListViewAdapter renders the comment list. After a successful praise, comment or delete, those
 * lists and the item position are written into the static fields of PlazaFragment or
 * FriendCircleFragment, chosen by the source flag, with isRefreshUI set to true. Text fields from
 * the server are Base64-decoded, and the raw string is used whenever decoding throws.
 */
package com.zenbeza.social.main.plaza.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsAllFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragmentActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.ActivityDetailsActivity;
import com.zenbeza.social.main.chat.activity.FriendInformationActivity;
import com.zenbeza.social.main.chat.activity.PersonalInformationActivity;
import com.zenbeza.social.main.chat.activity.ReportActivity;
import com.zenbeza.social.main.chat.activity.VideoViewActivity;
import com.zenbeza.social.main.chat.entity.PictureBean;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.util.StringUtils;
import com.zenbeza.social.main.chat.util.TimeUtil;
import com.zenbeza.social.main.chat.widget.MenuListPopupWindow;
import com.zenbeza.social.main.plaza.FriendCircleFragment;
import com.zenbeza.social.main.plaza.Model.PraiseResponse;
import com.zenbeza.social.main.plaza.PlazaFragment;
import com.zenbeza.social.main.plaza.Util.MessageUtils;
import com.zenbeza.social.main.plaza.View.MyListView;
import com.zenbeza.social.main.plaza.View.NoScrollGridView;
import com.zenbeza.social.main.plaza.View.ObservableScrollView;
import com.zenbeza.social.main.plaza.View.PlazaImageOneImage;
import com.zenbeza.social.main.plaza.View.ScrollViewListener;
import com.zenbeza.social.main.plaza.adapter.GridAdapter;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.LoginResponse;
import com.zenbeza.social.net.pojo.SquareFilesResponse;
import com.zenbeza.social.net.pojo.SquareListReSponse;
import com.zenbeza.social.net.pojo.SquarePraiseResponse;
import com.zenbeza.social.net.pojo.SquareWBMsgReSponse;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.ChatLongListMsgDialog;

import it.sauronsoftware.base64.Base64;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息详情页
 */
public class MessageDetailsActivity extends BaseFragmentActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener, OnClickListener, ScrollViewListener,EmojiconsAllFragment.OnCollGifItemClickedListener {
	/**
	 * Log tag for the request URLs printed through Lug.
	 */
	private String TAG = MessageDetailsActivity.class.getSimpleName();
	public static final String MESSAGE_DETAILS_BEAN_KEY = "MessageDetailsActivity.bean";//传一个bean
	/**
	 * The position read under this key is copied into the source fragment's static_position after
	 * each change, so that fragment knows which of its rows the updated lists belong to.
	 */
	public static final String MESSAGE_DETAILS_POSITION_KEY = "MessageDetailsActivity.position";//传一个当前Item位置
	public static final String MESSAGE_DETAILS_IS_PLAZA = "MessageDetailsActivity.is.plaza";//来源:0默认,1广场,2好友圈
	private TitleView titleView;
	private SimpleDraweeView img_head;
	private ImageView img_praise;
	private ImageView img_video_play;
	private ImageView img_comment ,img_emoticon;
	private RelativeLayout rela_h5,lin_emoji;
	private SimpleDraweeView img_h5;
	private TextView tv_h5,tv_bl;
	private Button btn_send;
	private TextView tv_location;
	private LinearLayout lin_title,lin_reply;
	private PlazaImageOneImage img_one;
	private NoScrollGridView gridView;
	private EmojiconTextView tv_content;
	private TextView tv_praise, tv_nick, tv_time, tv_praise_num, tv_comment_num,tv_title;
	private EmojiconEditText ed;
	private Context mContext;
	/**
	 * The post being shown, deserialized from the Intent; most methods read it without a null
	 * check, so the launcher must always supply it.
	 */
	private SquareListReSponse bean;
	private List<SquareFilesResponse> files;
	private User user;
	/**
	 * Starts as the post's own comment list and may be null; SendHttpComment creates it on the
	 * first successful comment, and both SendHttpComment and the delete callback change it in
	 * place before telling the adapter.
	 */
	private List<SquareWBMsgReSponse> wb_msg;
	private ObservableScrollView scrollView;
	private MyListView listView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private MenuListPopupWindow listPopupWindow;
	private int position;
	/**
	 * Holds the most recent praise entry built in SendHttpPraise; it is only added to the list
	 * when the server reports the post as praised.
	 */
	private SquarePraiseResponse sp;
	/**
	 * Starts as the same list object as bean.getPraise() and may be null until a successful praise
	 * or comment creates it; it is published to the source fragment as pendingPraise.
	 */
	private List<SquarePraiseResponse> praise;
	/**
	 * Window attributes captured in onCreate; the key listener on ed compares their softInputMode
	 * when Back is pressed.
	 */
	private LayoutParams mWindowNanagerParams;
	private ListViewAdapter adapter;

	private int isPlaza = 0; //是否是广场过来的Item,0:默认,1:广场过来的,2:好友圈过来的
	/**
	 * reply_id of the comment being answered, or empty for a top-level comment; it is sent as
	 * parentID and stays set after sending, until the comment icon clears it or another comment is
	 * tapped.
	 */
	private String curentParentID = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras must be read before init, because init uses bean for the input hint and for
		// the praise check; init must run before the scroll listener and initView, which use the
		// views it finds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_square);
		mContext = this;
		user = ZenbezaSocialApplication.getInstance().getUser_2();
		bean = (SquareListReSponse) this.getIntent().getExtras()
				.getSerializable(MESSAGE_DETAILS_BEAN_KEY);
		position = this.getIntent().getExtras().getInt(
				MESSAGE_DETAILS_POSITION_KEY);
		// getIntExtra defaults to 0, so a missing source flag means no fragment's static fields
		// are ever updated.
		isPlaza = this.getIntent().getIntExtra(MESSAGE_DETAILS_IS_PLAZA, 0);
		files = bean.getFiles();
		praise = bean.getPraise();
		wb_msg = bean.getWb_msg();
		listPopupWindow = new MenuListPopupWindow(this);
		mWindowNanagerParams = getWindow().getAttributes();
		init();
		scrollView.setScrollViewListener(this);
		initView();
		// Places the emoji grid into R.id.emojicons; the panel itself is shown and hidden through
		// lin_emoji, not by adding or removing this fragment.
		setEmojiconFragment(false);
	}	
	//设置输入表情框
	private void setEmojiconFragment(boolean b) {
		// replace swaps any fragment already in the container for a new one, so calling this again
		// does not stack panels.
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.emojicons,
				EmojiconsAllFragment.newInstance(b)).commit();
	}
	/**
	 * Fills the header, body, media and comment list from bean; it depends on every view found in
	 * init.
	 */
	private void initView() {
		tv_nick.setText(PetUtils.FilterNullString(bean.getNick(),getResources().getString(R.string.no_nick)));
		tv_time.setText(TimeUtil.getPlazaTime(PetUtils.FilterNullString(bean.getCt(), ""),mContext));
		// The counts are simply list sizes, with a null list shown as "0"; the callbacks rewrite
		// these labels after each change.
		tv_praise_num.setText(praise == null ?"0" :String.valueOf(praise.size()));
		tv_comment_num.setText(wb_msg ==null ? "0" :String.valueOf(wb_msg.size()));

		
		// The title row and the board-name label share one visibility rule: both show only when
		// the title is non-empty, and the board name is set only in that case.
		if(bean.getTitle() == null || bean.getTitle().equals("")){
			tv_bl.setVisibility(View.GONE);
			lin_title.setVisibility(View.GONE);
		}else{
			tv_bl.setVisibility(View.VISIBLE);
			lin_title.setVisibility(View.VISIBLE);
			tv_bl.setText(bean.getBl_name());
			// The same decode-or-fallback pattern is used for the location, link title and body
			// text below: if Base64 decoding throws, the stored text is shown unchanged.
			try {
				tv_title.setText(Base64.decode(bean.getTitle()));
			} catch (Exception e1) {
				tv_title.setText(bean.getTitle());
			}
		}
		
		if(bean.getLocation() == null || bean.getLocation().equals("")){
			tv_location.setVisibility(View.GONE);
		}else{
			tv_location.setVisibility(View.VISIBLE);
			try {
				tv_location.setText(Base64.decode(bean.getLocation()));
			} catch (Exception e) {
				tv_location.setText(bean.getLocation());
			}
		}
		
		// The link card shows only when h5 is exactly "1"; null or any other value hides it.
		if(bean.getH5() == null || !bean.getH5().equals("1")){
			rela_h5.setVisibility(View.GONE);
		}else{
			rela_h5.setVisibility(View.VISIBLE);
			img_h5.setImageURI(bean.getH5icon());
			try {
				tv_h5.setText( Base64.decode(PetUtils.FilterNullString(bean.getH5title(), "")));
			} catch (Exception e) {
				tv_h5.setText(PetUtils.FilterNullString(bean.getH5title(), ""));
			}
		}
		
		if(bean.getText() == null || bean.getText().equals("")){
			tv_content.setVisibility(View.GONE);
		}else{
			tv_content.setVisibility(View.VISIBLE);
			// The decoded body is passed to dealTxt together with the author's nick, icon and uid
			// as a three-element array.
			String allString = "";
			try {
				allString = Base64.decode(bean.getText());
			} catch (Exception e) {
				allString = bean.getText();
			}
			StringUtils.dealTxt(tv_content, allString, mContext,new String[]{bean.getNick(),bean.getIcon(),bean.getUid()});
		}
		img_head.getHierarchy().setRoundingParams(BitmapUtil.getRoundImageParam());
		img_head.setImageURI(bean.getIcon());
		MessageUtils.getPraiseString(tv_praise,praise, mContext);
		// More than one file uses the grid, exactly one uses the single image with a play overlay
		// for video URLs, and null hides both; an empty list matches neither branch, so both views
		// keep their layout visibility.
		if (files != null) {
			if (files.size() > 1) {
				gridView.setVisibility(View.VISIBLE);
				img_one.setVisibility(View.GONE);
				img_video_play.setVisibility(View.GONE);
				// With four files, a placeholder whose URL is GridAdapter.NullImageUrl is inserted
				// at index 2 of a copy, so the grid shows files 0 and 1, then the blank cell, then
				// files 2 and 3; files itself keeps four entries for the click handler.
				if (files.size() == 4) {
					SquareFilesResponse file = new SquareFilesResponse();
					file.setUrl(GridAdapter.NullImageUrl);
					List<SquareFilesResponse> newsFile = new ArrayList<SquareFilesResponse>();
					newsFile.addAll(files);
					newsFile.add(2, file);
					GridAdapter adapter = new GridAdapter(this, newsFile,BitmapUtil.getPlazaImageOPtion());
					gridView.setAdapter(adapter);
				} else {
					gridView.setAdapter(new GridAdapter(this, files,BitmapUtil.getPlazaImageOPtion()));
				}
			} else if (files.size() == 1) {
				gridView.setVisibility(View.GONE);
				img_one.setVisibility(View.VISIBLE);
				img_video_play.setVisibility(DeviceUtils.isVideoHttpUrl(files.get(0).getOurl()) ? View.VISIBLE : View.GONE);
					
				img_one.progressImage(files.get(0).getW(), files.get(0).getH());
				img_one.setImageURI(files.get(0).getUrl());
			}
		} else {
			gridView.setVisibility(View.GONE);
			img_one.setVisibility(View.GONE);
		}
		
		adapter = new ListViewAdapter();
		listView.setAdapter(adapter);

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				// The grid position is mapped onto files, which has no placeholder. With four
				// files, cell 2 is the blank cell and is ignored. Cells after it are shifted by
				// one, so they are passed unchanged, while earlier cells get +1. The value is
				// 1-based, as the single-image path passes 1. Example: cell 3 shows files[2] and
				// passes 3; cell 1 shows files[1] and passes 2.
				if (files.size() == 4 && position == 2) {
					return;
				} else {
					// The viewer list is built from files, not from the padded grid list, so the
					// placeholder never reaches the image viewer.
					List<PictureBean> imgs = new ArrayList<PictureBean>();
					for (int i = 0; i < files.size(); i++) {
						PictureBean picture = new PictureBean();
						picture.setUrl(files.get(i).getUrl());
						picture.setOurl(files.get(i).getOurl());
						imgs.add(picture);
					}
					Intent intent = new Intent(mContext,ThumPhotoDetailActivity.class);
					if (files.size() == 4 && position > 2){
						intent.putExtra("position", position);
					}else{
						intent.putExtra("position", position + 1);
					}
					intent.putExtra("list", (Serializable) imgs);
					 // The viewer gets the author's nick (falling back to the uid), icon (falling
					 // back to empty) and uid.
					 intent.putExtra("nick_headImg", new String[]{PetUtils.FilterNullString(bean.getNick(),bean.getUid()),PetUtils.FilterNullString(bean.getIcon(),""),bean.getUid()});  
					mContext.startActivity(intent);
				}
			}
		});
		//打开H5详情
		rela_h5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The whole post object is passed under the URL key, rather than a URL string.
				startActivity(new Intent(mContext,H5DetailsActivity.class).putExtra(H5DetailsActivity.H5_DETAILS_URL_KEY, bean));
			}
		});
		
		tv_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
		// Returning true consumes the long press, so the empty click listener above does not also
		// fire; the dialog's only entry copies the decoded post text.
		tv_content.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				final ChatLongListMsgDialog dialog = new ChatLongListMsgDialog(mContext);
				dialog.setItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0,View arg1, int po, long arg3) {
						dialog.dismiss();
						switch (po) {
						case 0:
							DeviceUtils.copeTxt(decodeOrRaw(PetUtils.FilterNullString(bean.getText(),"")), mContext);
							break;
						default:
							break;
						}
					}
				});
			
				dialog.show();
				// The dialog's entries are set after show(); index 0 of this one-item array is the
				// copy action handled above.
				dialog.setTexts(new String[] {mContext.getResources().getString(R.string.cope) });
				return true;
			}
		});
		
	}

	//是否还没点过赞
	private boolean isPraise() {
		// Scans the post's praise list by uid and returns false at the first entry matching the
		// current user, so true means not yet praised; it is used only to pick the initial like
		// icon.
		if (bean.getPraise() != null) {
			for (int i = 0; i < bean.getPraise().size(); i++) {
				if (bean.getPraise().get(i).getUid()
						.equals(user.getUser_id())) { //点过
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Finds every view and wires all listeners, most of them to this activity's onClick; it reads
	 * bean and user, so both must already be set.
	 */
	private void init() {
		titleView = (TitleView) findViewById(R.id.msg_details_titleview);
		img_head = (SimpleDraweeView) findViewById(R.id.msg_details_img_head);
		img_praise = (ImageView) this.findViewById(R.id.msg_details_img_praise);
		img_comment = (ImageView) this.findViewById(R.id.msg_details_img_comment);
		img_emoticon = (ImageView) this.findViewById(R.id.reply_fragment_img_emoticon);
		img_one = (PlazaImageOneImage) this.findViewById(R.id.msg_details_img_one);
		img_video_play = (ImageView)this.findViewById(R.id.msg_details_img_vedio_bg);
		lin_reply = (LinearLayout)this.findViewById(R.id.reply_fragment_rela);
		lin_reply.setVisibility(View.VISIBLE);
		
		tv_bl = (TextView) this.findViewById(R.id.msg_details_tv_bl);
		lin_title = (LinearLayout) this.findViewById(R.id.msg_details_lin_title);
		tv_title = (TextView) this.findViewById(R.id.msg_details_tv_title);
		scrollView = (ObservableScrollView) this.findViewById(R.id.msg_details_scrollview);
		rela_h5 = (RelativeLayout) findViewById(R.id.msg_details_rela_h5);
		img_h5 = (SimpleDraweeView) findViewById(R.id.msg_details_img_h5);
		tv_h5 = (TextView) findViewById(R.id.msg_details_tv_h5);
		tv_location = (TextView) findViewById(R.id.msg_details_tv_location);
		tv_nick = (TextView) this.findViewById(R.id.msg_details_tv_nick);
		tv_content = (EmojiconTextView) this.findViewById(R.id.msg_details_tv_content);
		tv_praise = (TextView) this.findViewById(R.id.msg_details_tv_praise);
		tv_praise_num = (TextView) this.findViewById(R.id.msg_details_tv_praise_num);
		tv_comment_num = (TextView) this.findViewById(R.id.msg_details_tv_comment_num);
		tv_time = (TextView) this.findViewById(R.id.msg_details_tv_time);

		lin_emoji = (RelativeLayout) this.findViewById(R.id.fragment_lin_emoji);
		btn_send = (Button) this.findViewById(R.id.reply_fragment_btn_send);
		gridView = (NoScrollGridView) this.findViewById(R.id.msg_details_gridview);
		listView = (MyListView) this.findViewById(R.id.msg_details_listview);
		ed = (EmojiconEditText) this.findViewById(R.id.reply_fragment_ed);
		ed.setHint(getResources().getString(R.string.reply)+bean.getNick());
		listView.setFocusable(false);
		if (isPraise()) {
			img_praise.setImageResource(R.drawable.btn_like_selector);
		} else {
			img_praise.setImageResource(R.drawable.btn_like_hl);
		}
		// Send starts disabled and only the TextWatcher below re-enables it; its alpha is changed
		// only by the watcher, so the starting dimness comes from the layout.
		btn_send.setEnabled(false);
		btn_send.setOnClickListener(this);
		img_praise.setOnClickListener(this);
		img_one.setOnClickListener(this);
		img_head.setOnClickListener(this);
		img_emoticon.setOnClickListener(this);
		img_comment.setOnClickListener(this);
		ed.setOnClickListener(this);
		tv_bl.setOnClickListener(this);
		// The popup is only ever filled with one entry, report, so any item click opens the report
		// screen for this post's id in plaza mode.
		listPopupWindow .setItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				listPopupWindow.dismiss();
				Intent intent = new Intent(mContext,ReportActivity.class);
				intent.putExtra(ReportActivity.INTENT_REPORT_MODE, ReportActivity.MODE_PLAZA);
				intent.putExtra(ReportActivity.INTENT_REPORT_OBJECT_ID, bean.getId());
				startActivity(intent);
			}
		});
		
		titleView.setRightBtnBackgroudDrawable(getResources().getDrawable(R.drawable.nav_btn_more_sel_selector));
		titleView.setBackBtnText(getResources().getString(R.string.friend_dynamic));
		titleView.setLeftBtnListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleView.setRightBtnListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listPopupWindow.showAsDropDown(titleView.getRightTextView());
				// The menu entries are set after the popup is shown, with one text matched to one
				// icon by index.
				listPopupWindow.setStringsImgs(new String[] { getResources().getString(R.string.report) },
						new int[] { R.drawable.friend_information_report });
			}

		});

		// 有内容时才可发送
		ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming means whitespace-only input keeps Send disabled; for example "  " trims
				// to length 0, giving alpha 0.3.
				if (ed.getText().toString().trim().length() > 0) {
					btn_send.setEnabled(true);
					btn_send.setAlpha(1.0f);
				} else {
					btn_send.setEnabled(false);
					btn_send.setAlpha(0.3f);
				}
			}
		});

		// 获得焦点时隐藏表情框,失去焦点时收起输入法
		ed.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus closes the emoji panel so it and the keyboard are not both open;
				// losing focus hides the keyboard.
				if (hasFocus) {
					lin_emoji.setVisibility(View.GONE);
				}else {
					InputMethodColse();
				}
			}
		});
		ed.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed here, hiding the emoji panel, when the saved window soft input
				// mode is STATE_VISIBLE or the panel is showing; otherwise false lets the
				// activity's onKeyDown handle the key.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mWindowNanagerParams.softInputMode == LayoutParams.SOFT_INPUT_STATE_VISIBLE || lin_emoji.getVisibility() == View.VISIBLE) {
						lin_emoji.setVisibility(View.GONE);
						return true;
					}
				}
				return false;
			}
		});

		// A comment with a null uid ignores the tap. The user's own comment opens a copy/delete
		// dialog. Anyone else's comment switches the input into reply mode for that comment.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				if (wb_msg.get(position).getUid() != null) {
					if (wb_msg.get(position).getUid().equals(user.getUser_id())) { //评论人,可以删除
						final ChatLongListMsgDialog dialog = new ChatLongListMsgDialog(	mContext);
						dialog.setItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,View arg1, int arg2,long arg3) {
								dialog.dismiss();
								switch (arg2) {
								case 0:
									// The same space-to-'+' repair as in getView. The text copied
									// is the decoded message, as shown on screen.
									DeviceUtils.copeTxt(decodeOrRaw(wb_msg.get(position).getLy_msg().replaceAll(" ", "+")), mContext);
									break;
								case 1:
									// Deletion is keyed by the post id and the tapped comment's
									// reply_id.
									SendHttpdeleteComment(bean.getId(),wb_msg.get(position).getReply_id());
									break;
								default:
									break;
								}
							}
						});
						dialog.show();
						dialog.setTexts(new String[] {
								mContext.getResources().getString(R.string.cope),
								mContext.getResources().getString(R.string.delete) });
					}else{
						// Stores the tapped comment's reply_id so the next send becomes a reply to
						// it, and names its author in the hint.
						curentParentID = wb_msg.get(position).getReply_id();
						ed.setHint(getResources().getString(R.string.reply)+PetUtils.FilterNullString(wb_msg.get(position).getNick(), ""));
						editFouctInput();
						listView.setSelection(position);
					}
				}
			}
		});
	}

	
	/**
	 * Makes ed focusable before asking for focus; the focus listener in init then hides the emoji
	 * panel.
	 */
	private void editFouctInput() {
		ed.setFocusable(true);
		ed.setFocusableInTouchMode(true);
		ed.requestFocus();
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE. showSoftInput opens the
		// keyboard for ed, and leaves it open if it already is.
		InputMethodManager inputManager = (InputMethodManager) getSystemService("input_method");
	    inputManager.showSoftInput(ed, 0);
	}
	/**
	 * Returns the Base64-decoded text, or the input unchanged when decoding throws.
	 */
	private String decodeOrRaw(String s) {
		try {
			return Base64.decode(s);
		} catch (Exception e) {
			return s;
		}
	}
	/**
	 * Send stays disabled until a callback runs, which blocks a second tap while the request is in
	 * flight. The random token goes both in the URL query and in the header map. The body carries
	 * uid, wb_id, the Base64 message and parentID. On success a local entry is appended, so the
	 * thread updates without reloading.
	 */
	public void SendHttpComment(String wbId, final String Msg,final String parent_id) {
		btn_send.setEnabled(false);
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_message?" + parmasString;
		
		Lug.i(TAG, "评论url--->" + url);
		GsonRequest<LoginResponse> request = new GsonRequest<LoginResponse>(Method.POST,
				url, LoginResponse.class, HttpContent.creatHttpHeadMap(token),new Listener<LoginResponse>() {
					@Override
					public void onResponse(LoginResponse response) {
						btn_send.setEnabled(true);
						if (response.error_code == 0) {
							UserResponse userResponse = user.getUserResponse();
							SquareWBMsgReSponse squareWBMsgReSponse = new SquareWBMsgReSponse();
							Date date = new Date();
							// The new entry's time is the local clock formatted as "yyyy-MM-dd
							// HH:mm:ss", which getView passes to TimeUtil like server times.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							squareWBMsgReSponse.setCt(sdf.format(date));
							squareWBMsgReSponse.setIcon(userResponse.getIcon());
							// The local copy is re-read from ed, trimmed and Base64-encoded, so
							// getView decodes it the same way as server comments; the request body
							// used the untrimmed Msg.
							squareWBMsgReSponse.setLy_msg(Base64.encode(ed.getText().toString().trim()));
							squareWBMsgReSponse.setNick(userResponse.getNick());
							squareWBMsgReSponse.setUid(user.getUser_id());
							// The server's reply_id is stored so this new comment can later be
							// deleted or replied to without reloading.
							squareWBMsgReSponse.setReply_id(response.getReply_id());
							squareWBMsgReSponse.setParent_id(parent_id);
							
							if (wb_msg == null)
								wb_msg = new ArrayList<SquareWBMsgReSponse>();
							// praise is also created when null so the source fragment receives a
							// non-null pendingPraise.
							if (praise == null)
								praise = new ArrayList<SquarePraiseResponse>();
							wb_msg.add(squareWBMsgReSponse);
							
							// Hands the updated lists to the screen the post came from;
							// isRefreshUI marks them as pending for that screen.
							if (isPlaza == 1) {
								PlazaFragment.static_position = position;
								PlazaFragment.counmment = wb_msg;
								PlazaFragment.pendingPraise = praise;
								PlazaFragment.isRefreshUI = true;
							}else if(isPlaza == 2){
								//这里是好友圈
								FriendCircleFragment.static_position = position;
								FriendCircleFragment.counmment = wb_msg;
								FriendCircleFragment.pendingPraise = praise;
								FriendCircleFragment.isRefreshUI = true;
							}

							adapter.notifyDataSetChanged();
							// Scrolls to the bottom, where the appended comment appears.
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
							tv_comment_num.setText(""+wb_msg.size());
							ed.setText("");
							InputMethodColse();
						} else {
							NetErrorCode.showErrorRemind(mContext, response.error_code);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Re-enables Send on network failure so the user can retry with the text
						// still in place.
						btn_send.setEnabled(true);
						ToastUtil.showTextToast(mContext,getResources().getString(R.string.network_error));
					}
				});
		Map<String, String> content = new HashMap<String, String>();
		content.put("uid", user.getUser_id());
		content.put("wb_id", wbId);
		content.put("msg", Base64.encode(Msg));
		// parentID is an empty string for a top-level comment.
		content.put("parentID", parent_id);
		request.setPostParams(content);
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}

	/**
	 * The same endpoint toggles the praise; the response's praise field, "true" or "false", tells
	 * which way it went. The caller disables the like icon first, and both callbacks re-enable it,
	 * so taps cannot overlap. All parameters travel in the URL query.
	 */
	public void SendHttpPraise(String wbId) {
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		paramsMap.put("uid", user.getUser_id() + "");
		paramsMap.put("wb_id", wbId);

		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_praise?" + parmasString;
		Lug.i(TAG, "点赞url--->" + url);
		GsonRequest<PraiseResponse> request = new GsonRequest<PraiseResponse>(url, PraiseResponse.class, HttpContent.creatHttpHeadMap(token), 
				new Listener<PraiseResponse>() {
					@Override
					public void onResponse(PraiseResponse response) {
						img_praise.setEnabled(true);
						if (response.error_code == 0) {
							UserResponse userResponse = user.getUserResponse();
							Date date = new Date();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							sp = new SquarePraiseResponse();
							sp.setIcon(userResponse.getIcon());
							sp.setNick(userResponse.getNick());
							sp.setCt(sdf.format(date));
							sp.setUid(user.getUser_id());
							// "true" adds the user's entry and lights the icon. "false" restores
							// the icon and removes the user's first entry. Any other value changes
							// no list but is still published below.
							if (response.getPraise().equals("true")) {
								img_praise.setImageResource(R.drawable.btn_like_hl);
								if(praise == null)
									praise = new ArrayList<SquarePraiseResponse>();
								praise.add(sp);
								tv_praise_num.setText(""+ praise.size());
								MessageUtils.getPraiseString(tv_praise, praise,mContext);
							} else if (response.getPraise().equals("false")) {
								img_praise.setImageResource(R.drawable.btn_like_selector);
								ToastUtil.showTextToast(MessageDetailsActivity.this,getResources().getString(R.string.un_point_great_success));
								// -1 means no entry carries the user's uid, in which case the list
								// and labels are left unchanged.
								int delePosi = -1;
								if(praise != null){
									for (int i = 0; i < praise.size(); i++) {
										if(praise.get(i).getUid().equals(user.getUser_id())){
											delePosi = i;
											break;
										}
									}
								}
								if(delePosi != -1){
									praise.remove(delePosi);
									tv_praise_num.setText("" + praise.size());
									MessageUtils.getPraiseString(tv_praise, praise,mContext);
								}

							}
							// Published after either direction, so the source screen sees
							// unpraises as well as praises.
							if (isPlaza == 1) {
								PlazaFragment.static_position = position;
								PlazaFragment.counmment = wb_msg;
								PlazaFragment.pendingPraise = praise;
								PlazaFragment.isRefreshUI = true;
							}else if(isPlaza == 2){
								//这里是好友圈
								FriendCircleFragment.static_position = position;
								FriendCircleFragment.counmment = wb_msg;
								FriendCircleFragment.pendingPraise = praise;
								FriendCircleFragment.isRefreshUI = true;
							}
						} else {
							NetErrorCode.showErrorRemind(mContext, response.error_code);
						}
					}
				},
				new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						img_praise.setEnabled(true);
						ToastUtil.showTextToast(mContext,getResources().getString(R.string.network_error));
					}
				});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);

	}
	/**
	 * 隐藏输入法
	 */
	private void InputMethodColse() {
		// peekDecorView returns null if the window has no decor view yet; in that case there is no
		// token to hide the keyboard with, and nothing is done.
		View view = this.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);  
		}
	}

	/**
	 * Dispatches by view id for every view registered with this activity in init.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.msg_details_img_head:
			// Tapping one's own avatar opens one's own profile; another author's profile opens
			// only when the post has a non-empty uid.
			if(user.getUser_id().equals(bean.getUid())){
				Intent intent3 = new Intent(mContext, PersonalInformationActivity.class);
				startActivity(intent3);
			}else {
				if(bean.getUid() != null && !bean.getUid().equals("")){
					Intent intent = new Intent(mContext, FriendInformationActivity.class);
					intent.putExtra("main.interact.activity.FriendInformationActivity.uid", bean.getUid());
					intent.putExtra("main.interact.activity.FriendInformationActivity.boolean", false);
					intent.putExtra("main.interact.activity.FriendInformationActivity.img.url", bean.getIcon());
					intent.putExtra("main.interact.activity.FriendInformationActivity.nick.key", bean.getNick());
					mContext.startActivity(intent);
				}
			}
			break;
		case R.id.msg_details_tv_bl:
			 // The board page URL carries the board id and the current user id as query
			 // parameters, and is opened in the in-app page activity.
			 String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "h5api/horde_info.php?hordeID="+bean.getBl_id()+"&uid="+user.getUser_id();
			 Intent intent = new Intent(mContext,ActivityDetailsActivity.class);
			 intent.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY,url);
			 intent.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_LEFT_KEY,getResources().getString(R.string.str_topic));
			 startActivity(intent);
			break;
		case R.id.msg_details_img_one:
			// img_one is only shown for a single file, so files.get(0) is the only media. A video
			// URL opens the player; otherwise the image viewer opens at position 1.
			if(DeviceUtils.isVideoHttpUrl(files.get(0).getOurl())){
				Intent startVideo = new Intent(mContext,VideoViewActivity.class);
				startVideo.putExtra("com.zenbeza.social.main.interact.activity.VideoViewActivity.ourl",files.get(0).getOurl()); 
				startVideo.putExtra("com.zenbeza.social.main.interact.activity.VideoViewActivity.url",files.get(0).getUrl()); 
				startActivity(startVideo);
			}else{
				List<PictureBean> imgs = new ArrayList<PictureBean>();
				for (int i = 0; i < files.size(); i++) {
					PictureBean picture = new PictureBean();
					picture.setUrl(files.get(i).getUrl());
					picture.setOurl(files.get(i).getOurl());
					imgs.add(picture);
				}			
				Intent intent2 = new Intent(mContext,ThumPhotoDetailActivity.class);
				intent2.putExtra("position", 1);
				intent2.putExtra("list", (Serializable) imgs);
				intent2.putExtra("nick_headImg",new String[]{PetUtils.FilterNullString(bean.getNick(),bean.getUid()),PetUtils.FilterNullString(bean.getIcon(),""),bean.getUid()});
				startActivity(intent2);
			}
			break;
		case R.id.msg_details_img_comment:
			// Clearing the parent id makes the next comment top-level, undoing any reply mode set
			// by tapping a comment.
			curentParentID = "";
			editFouctInput();
			break;
		case R.id.msg_details_img_praise:
			// Disabled until SendHttpPraise's callback re-enables it, so one tap sends one toggle.
			img_praise.setEnabled(false);
			SendHttpPraise(bean.getId());
			break;
		case R.id.reply_fragment_ed:
			if(lin_emoji.getVisibility() == View.VISIBLE)
				lin_emoji.setVisibility(View.GONE);
			break;
		case R.id.reply_fragment_img_emoticon:
			// Toggles the emoji panel and hides the keyboard in both cases, so the panel and the
			// keyboard are not shown together.
			if(lin_emoji.getVisibility() == View.GONE){
				lin_emoji.setVisibility(View.VISIBLE);
			}else{
				lin_emoji.setVisibility(View.GONE);
			}
			InputMethodColse();
			break;
		case R.id.reply_fragment_btn_send:
			// Only reachable with non-blank text, since the TextWatcher disables Send otherwise;
			// curentParentID decides whether this is a reply.
			SendHttpComment(bean.getId(), ed.getText().toString(),curentParentID);
			break;
		}
	}
	
	/**
	 * Back hides the emoji panel if it is showing, otherwise it closes the screen; the method
	 * returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(lin_emoji.getVisibility() == View.VISIBLE){
				lin_emoji.setVisibility(View.GONE);
			}else{
				finish();
			}
		}
		return false;
	}
	
	/**
	 * Renders wb_msg, reading the field on every call, so a list created after the adapter was set
	 * is picked up by notifyDataSetChanged.
	 */
	private class ListViewAdapter extends BaseAdapter {
		/**
		 * A null comment list shows zero rows instead of failing.
		 */
		@Override
		public int getCount() {
			return wb_msg == null ? 0 : wb_msg.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through ViewHolder, and rebuilds every field and the avatar
		 * listener on each bind so no data leaks from a previous row.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final SquareWBMsgReSponse item = wb_msg.get(position);
			ViewHolder holder;
			LayoutInflater mInflater = LayoutInflater.from(MessageDetailsActivity.this);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_msg_details_listview, null);
				holder = new ViewHolder();
				holder.img_head = (SimpleDraweeView) convertView.findViewById(R.id.item_msg_details_listview_img);
				holder.img_line = (ImageView) convertView.findViewById(R.id.item_msg_details_listview_img_line);
				holder.tv_nick = (TextView) convertView.findViewById(R.id.item_msg_details_listview_tv_nick);
				holder.tv_time = (TextView) convertView.findViewById(R.id.item_msg_details_listview_tv_time);
				holder.tv_content = (EmojiconTextView) convertView.findViewById(R.id.item_msg_details_listview_tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_time.setText(TimeUtil.getPlazaTime(PetUtils.FilterNullString(item.getCt(),""),MessageDetailsActivity.this.mContext));
			String nick = "";
			if(item.getNick() != null && !item.getNick().equals(""))
				nick = item.getNick().trim();
			else
				nick = MessageDetailsActivity.this.getResources().getString(R.string.no_nick);
			String allString = "";
			// Reply rows read "nick + reply word + parent nick", with the two names colored.
			// Example: nick "Ann" (3 chars), reply word of length r, parent "Bo": the spans cover
			// [0,3) and [3+r, 3+r+2).
			if(item.getParent_id() != null && !item.getParent_id().equals("")){
				String parentNick = getParentNick(item.getParent_id());
				String reply = MessageDetailsActivity.this.getResources().getString(R.string.reply);
				allString = nick+reply+parentNick;
				SpannableString sp = new SpannableString(allString);
				sp.setSpan(new ForegroundColorSpan(MessageDetailsActivity.this.getResources().getColor(R.color.appointment_item_result_title_text_color)), 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new ForegroundColorSpan(MessageDetailsActivity.this.getResources().getColor(R.color.appointment_item_result_title_text_color)), nick.length()+reply.length(), nick.length()+parentNick.length()+reply.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_nick.setText(sp);
			}else{
				allString = nick;
				SpannableString sp = new SpannableString(allString);
				sp.setSpan(new ForegroundColorSpan(MessageDetailsActivity.this.getResources().getColor(R.color.appointment_item_result_title_text_color)), 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_nick.setText(sp);
			}
			
			try {
				// Spaces are turned back into '+' before decoding, and a null message becomes ""
				// before the replace, so the replace never runs on null.
				allString = Base64.decode(PetUtils.FilterNullString(PetUtils.FilterNullString(item.getLy_msg(),"").replaceAll(" ", "+"),""));
			} catch (Exception e1) {
				Lug.i(TAG,"--------------Base64转化失败--->");
				allString =PetUtils.FilterNullString(PetUtils.FilterNullString(item.getLy_msg(),"").replaceAll(" ", "+"),"");
			}
			StringUtils.dealTxt(holder.tv_content, allString, MessageDetailsActivity.this.mContext,new String[]{item.getNick(),item.getIcon(),item.getUid()});
			holder.img_head.getHierarchy().setRoundingParams(BitmapUtil.getRoundImageParam());
			holder.img_head.setImageURI(wb_msg.get(position).getIcon());
			// The divider is hidden only under the last row.
			if(wb_msg != null && position == wb_msg.size()-1){
				holder.img_line.setVisibility(View.GONE);
			}else if(wb_msg != null){
				holder.img_line.setVisibility(View.VISIBLE);
			}
			// The listener captures this row's position, so it reads the comment at that index
			// when tapped.
			holder.img_head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (user.getUser_id().equals(wb_msg.get(position).getUid())) {
						Intent intent = new Intent(mContext, PersonalInformationActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, FriendInformationActivity.class);
						intent.putExtra("main.interact.activity.FriendInformationActivity.uid", wb_msg.get(position).getUid());
						intent.putExtra("main.interact.activity.FriendInformationActivity.boolean", false);
						intent.putExtra("main.interact.activity.FriendInformationActivity.img.url", wb_msg.get(position).getIcon());
						mContext.startActivity(intent);
					}
				}
			});
			return convertView;
		}

		/**
		 * Linear scan for the first comment whose non-empty reply_id equals parent_id. If none
		 * matches, for example because the parent was deleted, the no-nick text is returned.
		 */
		private String getParentNick(String parent_id) {
			for (int i = 0; i < wb_msg.size(); i++) {
				String replyId = wb_msg.get(i).getReply_id(); 
				if(replyId != null && !replyId.equals("") && replyId.equals(parent_id) ){
					return PetUtils.FilterNullString(wb_msg.get(i).getNick(), MessageDetailsActivity.this.getResources().getString(R.string.no_nick));
				}
			}
			return getResources().getString(R.string.no_nick);
		}

		/**
		 * Caches the row's child views in the row's tag so findViewById runs only when a row is
		 * first inflated.
		 */
		class ViewHolder {
			SimpleDraweeView img_head;
			ImageView img_line;
			TextView tv_nick;
			TextView tv_time;
			EmojiconTextView tv_content;
		}

	} 

	
	/**
	 * Forwards the emoji panel's backspace to ed.
	 */
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(ed);
	}

	/**
	 * Inserts the chosen emoji into ed.
	 */
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(ed, emojicon);
	}

	// 滑动监听
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {

	}
	@Override
	public void onCollGifItemClickedListener(View v, String loadUrl, int position) {
	}
	
	/**
	 * 删除消息
	 */
	public void SendHttpdeleteComment(String wbId,final String reply_id) {
		// An empty or null reply_id is rejected locally with a failure toast and no request is
		// sent. Otherwise all parameters go in the URL query, and on success the first local
		// comment with that reply_id is removed.
		if(reply_id == null || reply_id.equals("")){
			ToastUtil.showTextToast(mContext, getResources().getString(R.string.wb_msg_delect_faile));
			return;
		}
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		paramsMap.put("uid", user.getUser_id());
		paramsMap.put("wb_id", wbId);
		paramsMap.put("reply_id", reply_id);
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()+ "sns/wb_message_delete?" + parmasString;
		Lug.i(TAG, "删除评论url--->" + url);
		GsonRequest<LoginResponse> request = new GsonRequest<LoginResponse>(url, LoginResponse.class, HttpContent.creatHttpHeadMap(token), new Listener<LoginResponse>() {
			@Override
			public void onResponse(LoginResponse response) {
				if (response.error_code == 0) {
					ToastUtil.showTextToast(mContext, getResources().getString(R.string.delect_sussess));
					if (wb_msg != null) {
						for (int i = 0; i < wb_msg.size(); i++) {
							if (wb_msg.get(i).getReply_id().equals(reply_id)) {
								wb_msg.remove(i);
								// Publishing and refreshing happen only when a matching comment is
								// actually removed; break stops after the first match, so
								// duplicates are not scanned.
								if (isPlaza == 1) {
									PlazaFragment.static_position = position;
									PlazaFragment.counmment = wb_msg;
									PlazaFragment.pendingPraise = praise;
									PlazaFragment.isRefreshUI = true;
								}else if(isPlaza == 2){
									//这里是好友圈
									FriendCircleFragment.static_position = position;
									FriendCircleFragment.counmment = wb_msg;
									FriendCircleFragment.pendingPraise = praise;
									FriendCircleFragment.isRefreshUI = true;
								}

								adapter.notifyDataSetChanged();
								tv_comment_num.setText(""+wb_msg.size());
								break;
							}
						}
					}
				} else {
					NetErrorCode.showErrorRemind(mContext, response.error_code);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.showTextToast(mContext,getResources().getString(R.string.network_error));
			}
		});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}
}
