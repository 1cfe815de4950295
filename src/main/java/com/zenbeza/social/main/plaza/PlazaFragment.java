/*
 * Shows a paged feed of user posts in a pull-to-refresh list, with a header for the current user,
 * a new-posts banner and a reply bar with an emoji panel. GetSquare builds a GET request from the
 * current page and filter fields and hands the response to one of four branches by refresh type;
 * those branches replace or append the adapter list and store the latest first page in a
 * serialized cache file, which onCreateView shows on the next launch before any request. MyAdapter
 * binds each post's text, media grid, likes and comments and wires the row buttons. Likes, new
 * comments and comment deletes change the local list only after the server answers, passing the
 * new list through the public static pending fields that RefreshUI applies to the row at
 * static_position. onResume consumes the public static flags once each, resetting every flag
 * before acting on it. findView creates the adapter and most views, so onCreateView must run
 * before any method that touches them.
 */
package com.zenbeza.social.main.plaza;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsAllFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragment;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.ActivityDetailsActivity;
import com.zenbeza.social.main.chat.activity.BackGroudActivity;
import com.zenbeza.social.main.chat.activity.ChatActivity;
import com.zenbeza.social.main.chat.activity.FriendInformationActivity;
import com.zenbeza.social.main.chat.activity.RecordVideoActivity;
import com.zenbeza.social.main.chat.activity.VideoViewActivity;
import com.zenbeza.social.main.chat.entity.PictureBean;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.util.StringUtils;
import com.zenbeza.social.main.chat.util.TimeUtil;
import com.zenbeza.social.main.chat.widget.RoundImageView;
import com.zenbeza.social.main.plaza.Activity.H5DetailsActivity;
import com.zenbeza.social.main.plaza.Activity.MessageDetailsActivity;
import com.zenbeza.social.main.plaza.Activity.NewsListActivity;
import com.zenbeza.social.main.plaza.Activity.PlazaHistroyActivity;
import com.zenbeza.social.main.plaza.Activity.ReleaseMessageActivity;
import com.zenbeza.social.main.plaza.Activity.ThumPhotoDetailActivity;
import com.zenbeza.social.main.plaza.Model.PraiseResponse;
import com.zenbeza.social.main.plaza.Model.SquareCheckMsgResponse;
import com.zenbeza.social.main.plaza.Util.MessageUtils;
import com.zenbeza.social.main.plaza.View.CollapsibleTextView;
import com.zenbeza.social.main.plaza.View.MyListView;
import com.zenbeza.social.main.plaza.View.PlazaImageOneImage;
import com.zenbeza.social.main.plaza.View.SquareImageView;
import com.zenbeza.social.main.plaza.View.XListView;
import com.zenbeza.social.main.plaza.adapter.PlazaListViewAdapter;
import com.zenbeza.social.net.CatchExceptionUtil;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.LoginResponse;
import com.zenbeza.social.net.pojo.SquareListReSponse;
import com.zenbeza.social.net.pojo.SquarePraiseResponse;
import com.zenbeza.social.net.pojo.SquareResponse;
import com.zenbeza.social.net.pojo.SquareWBMsgReSponse;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.WhorlView;
import com.zenbeza.social.views.dialog.ChatLongListMsgDialog;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.yalantis.phoenix.PullToRefreshView;

import it.sauronsoftware.base64.Base64;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment acts as its own list listener for loading the next page, as the target of emoji
 * clicks and backspace from the child emoji fragment, and as the single click listener for the
 * header and reply-bar widgets, whose cases onClick picks by view id.
 */
public class PlazaFragment extends BaseFragment implements XListView.IXListViewListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, View.OnClickListener, EmojiconsAllFragment.OnCollGifItemClickedListener {
    private final String TAG = PlazaFragment.class.getSimpleName();
    private XListView listView;
    private ImageView img_emoji, img_send;
    private DisplayImageOptions headPortrait;
    private WhorlView whorlView;
    private MyAdapter adapter;
    private DisplayImageOptions options;
    private RoundImageView img_news;
    private SimpleDraweeView img_head;
    private WindowManager.LayoutParams mWindowNanagerParams;
    /**
     * Read only by getView, which shows the failure marker on the first row alone when this is
     * true.
     */
    private boolean isSendFail = false;
    private SimpleDraweeView img_head_bg;
    /**
     * Hosting activity, set in onCreateView before findView runs; findView inflates the list
     * header with it, so that order must be kept.
     */
    private Context mContext;
    /**
     * Shared image loader used for the avatar in the new-posts banner; post images go through
     * Fresco views instead.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private RelativeLayout rela_news;
    private RelativeLayout lin_emoji;
    private PullToRefreshView mPullToRefreshView;

    private Button btn_send;
    //静态变量，用来刷新列表
    public static List<SquareWBMsgReSponse> counmment;
    /**
     * Like list waiting to be applied to the row at static_position; SendHttpPraise sets it and
     * RefreshUI applies it and sets it back to null.
     */
    public static List<SquarePraiseResponse> pendingPraise;
    /**
     * Index of the item that counmment and pendingPraise belong to. Callers set it just before storing a
     * pending list and calling RefreshUI.
     */
    public static int static_position = 0;
    /**
     * Current user from the application object, read again in onCreateView and setHeadImgTxt;
     * every request reads its user id, so it must be set before the first GetSquare.
     */
    private User user;
    //当前评论对应的说说id、父评论id和列表位置
    private String currentWbId;
    /**
     * Empty string when the comment icon of a post was tapped, or the tapped comment's reply_id
     * when replying to a comment; it is sent as parentID and stored on the local copy of the new
     * comment.
     */
    private String currentParentID;
    private int currentPosition;

    /**
     * When true, onResume clears it, resets page to 0 and reloads the first page, unless the
     * advanced filter is on.
     */
    public static boolean isRelease = false;
    /**
     * When true, onResume clears it and calls RefreshUI once to apply any pending comment or like
     * list.
     */
    public static boolean isRefreshUI = false;
    /**
     * When true, onResume clears it, hides the banner and takes the feed's new-post count out of
     * the total held by the main tab activity.
     */
    public static boolean isRefreshNew = false;
    /**
     * Set true when the emoji panel replaces the keyboard, and false whenever the text box takes
     * focus again or the reply bar is hidden.
     */
    public static boolean isTouch = false;
    private MainTabActivity mainTab;
    /**
     * page is the zero-based page index sent to the server; a response holding fewer than pagesize
     * entries marks the end, so 7 entries against 10 turns loading more off.
     */
    private int page = 0, pagesize = 10;
    /**
     * Set true only when a first load succeeds while no cache file existed yet; the first call to
     * onLoadMore then asks the parent fragment to update its top text.
     */
    private boolean isVisibility = false;

    private TextView tv_nick;

    private TextView tv_news;
    private LinearLayout lin_edit;
    private EmojiconEditText ed_emoji;
    /**
     * Root view inflated once and kept, so a later onCreateView returns the same tree with its
     * list and scroll state instead of inflating again.
     */
    private View mContentView;

    // ★GetSquare 的刷新类型
    private final String FIRST_REFRESH = "1";
    private final String PULL_REFRESH = "2";
    private final String NEXT_REFRESH = "3";
    private final String FILTER_REFRESH = "4";
    // ★说说顶部消息个数
    private int newsNum = 0;

    // ★过滤条件：所有人、好友、同语言、性别、高级筛选
    private int query_all = 1;
    private int query_friend = 0;// 0 -屏蔽 1-过滤
    private int query_lang = 0;// 语言编号，0 为不过滤语言
    /**
     * While true no feed request is ever made: setSearchType, onCreateView, pull refresh,
     * onLoadMore and onResume all test it before calling GetSquare.
     */
    private boolean query_screen = false;
    private int query_sex = 0;// 性别，1 为男性，2 为女性，0 为都不过滤

    /**
     * Maps a filter position from 0 to 5 onto the query fields and stores them with setPreference.
     * Positions 0 to 4 reset page to 0, show the spinner in place of the list and request the
     * filtered first page; for example position 3 leaves only query_sex at 1. Position 5 turns on
     * the advanced filter, empties the list and turns loading more off without any request. Any
     * other position changes no field, but the position is still stored and the request depends on
     * query_screen as it was left before.
     */
    public void setSearchType(int position) {
        switch (position) {
            case 0://同地区语言
                page = 0;
                query_all = 0;
                query_friend = 0;
                query_sex = 0;
                // The language filter takes the device's language number, so this case shows posts
                // that share the phone's language.
                query_lang = DeviceUtils.getLanguageInt(ZenbezaSocialApplication.getInstance().getmContext());
                query_screen = false;
                whorlView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                whorlView.start();
                break;
            case 1: //所有人
                page = 0;
                query_all = 1;
                query_friend = 0;
                query_lang = 0;
                query_screen = false;
                query_sex = 0;
                whorlView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                whorlView.start();
                break;
            case 2: //好友
                page = 0;
                query_all = 0;
                query_friend = 1;
                query_lang = 0;
                query_sex = 0;
                query_screen = false;
                whorlView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                whorlView.start();
                break;
            case 3: //男
                page = 0;
                query_all = 0;
                query_friend = 0;
                query_lang = 0;
                query_sex = 1;
                query_screen = false;
                whorlView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                whorlView.start();
                break;
            case 4: //女
                page = 0;
                query_all = 0;
                query_friend = 0;
                query_lang = 0;
                query_sex = 2;
                query_screen = false;
                whorlView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                whorlView.start();
                break;
            // page is not reset here, since no request follows while query_screen is true.
            case 5://高级筛选
                query_all = 1;
                query_friend = 0;
                query_lang = 0;
                query_sex = 0;
                query_screen = true;
                listView.setIsmPullLoading(false);
                listView.setVisitFootView();
                // A null list makes getCount return 0, so the feed shows empty until another
                // filter is chosen.
                adapter.setList(null);
                break;
            default:
                break;
        }
        setPreference(position);
        // Only positions that leave the advanced filter off reload; the request carries page 0 and
        // is handled as a filter refresh.
        if (!query_screen) {
            GetSquare(FILTER_REFRESH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Lug.v(TAG, "onCreateView");
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_plaza, container, false);
            mContext = getActivity();
            user = ZenbezaSocialApplication.getInstance().getUser_2();
            mainTab = (MainTabActivity) getActivity();
            getPreference();
            findView(mContentView);
            options = BitmapUtil.getPlazaImageOPtion();
            headPortrait = BitmapUtil.getHeadPortraitOPtion();
            mWindowNanagerParams = getActivity().getWindow().getAttributes();
            // The cache file holds the last first page saved by a successful load; null means
            // nothing was saved yet, so the screen starts with the spinner.
            List<SquareListReSponse> data = (List<SquareListReSponse>) SerializeUtils.deserialization(SquareListReSponse.FILENAME);
            if (data == null) {
                listView.setVisibility(View.GONE);
                whorlView.setVisibility(View.VISIBLE);
                whorlView.start();
                if (!query_screen) {
                    GetSquare(FIRST_REFRESH);
                }
            } else {
                mPullToRefreshView.setVisibility(View.VISIBLE);
                whorlView.setVisibility(View.GONE);
                if (!query_screen) {
                    adapter.setList(data);
                } else {
                    listView.setVisitFootView();
                    listView.setIsmPullLoading(false);
                }
                // A short cached page, for example 4 entries against a page size of 10, means
                // there is nothing further to load, so the footer is shown in place of paging.
                if (data.size() < pagesize) {
                    listView.setIsmPullLoading(false);
                    listView.setVisitFootView();
                }

                // Once cached posts are on screen, the marker for tab 3 is set to 0 if it is in
                // the SHOW_READ_PAIN state.
                if (mainTab.getChatUnReadNumView(3) == MainTabActivity.SHOW_READ_PAIN) {
                    mainTab.setChatUnReadNumView(3, 0);
                }
            }
        } else {
            // Reused view: a refresh that was running when the fragment was torn down would
            // otherwise stay stuck in its refreshing position.
            mPullToRefreshView.setRefreshing(false);
            mPullToRefreshView.resetToStartPosotion();
        }
        user = ZenbezaSocialApplication.getInstance().getUser_2();
        // An Android view can have only one parent, so the kept root is detached from the
        // container it was last added to before the new container adds it.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        Lug.i(TAG, "-----------注销-----------------------");
    }

    /**
     * Looks up the list, spinner, header and reply-bar views, adds the header, wires every
     * listener, loads the background image, places the emoji fragment and finally creates the
     * adapter. It runs once per inflated root.
     */
    public void findView(View view) {
        whorlView = (WhorlView) view.findViewById(R.id.whorl3);
        listView = (XListView) view.findViewById(R.id.list_view);
        img_send = (ImageView) view.findViewById(R.id.img_send);
        View headView = LayoutInflater.from(mContext).inflate(R.layout.plaza_list_view_head_layout, null);
        // The header is added as not selectable, so a tap on it is not handled as a list item
        // click; its own widgets use the fragment's click listener.
        listView.addHeaderView(headView, null, false);
        listView.setXListViewListener(this);
        tv_news = (TextView) headView.findViewById(R.id.plaza_headview_tv);
        rela_news = (RelativeLayout) headView.findViewById(R.id.plaza_headview_lin);
        img_news = (RoundImageView) headView.findViewById(R.id.plaza_headview_img);
        img_head = (SimpleDraweeView) headView.findViewById(R.id.appiontment_img_head);
        tv_nick = (TextView) headView.findViewById(R.id.appiontment_tv_nick);
        img_head_bg = (SimpleDraweeView) headView.findViewById(R.id.plaza_head_bg);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        lin_edit = (LinearLayout) view.findViewById(R.id.reply_fragment_rela);
        lin_emoji = (RelativeLayout) view.findViewById(R.id.fragment_lin_emoji);
        ed_emoji = (EmojiconEditText) view.findViewById(R.id.reply_fragment_ed);

        img_emoji = (ImageView) view.findViewById(R.id.reply_fragment_img_emoticon);
        btn_send = (Button) view.findViewById(R.id.reply_fragment_btn_send);

        btn_send.setOnClickListener(this);
        img_head.setOnClickListener(this);
        img_emoji.setOnClickListener(this);
        ed_emoji.setOnClickListener(this);
        rela_news.setOnClickListener(this);
        img_head_bg.setOnClickListener(this);
        img_send.setOnClickListener(this);
        // Needs user to be set already, because the stored background path is looked up by the
        // user's id; any exception is caught and reported inside.
        setBackGroudImage(false);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always starts again from the first page, so the request carries page 0
                // and the new list replaces the old one.
                page = 0;
                if (!query_screen) {
                    GetSquare(PULL_REFRESH);
                } else {
                    // With the advanced filter on there is nothing to load, so the refresh
                    // animation is stopped at once.
                    mPullToRefreshView.setRefreshing(false);
                }
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes the reply bar and emoji panel; returning false lets
                // the list still scroll and handle the tap.
                goneInputView();
                return false;
            }
        });
        ed_emoji.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            // The send button is enabled only when the trimmed text is not empty, so input of only
            // spaces stays dimmed at alpha 0.3 and cannot be sent.
            @Override
            public void afterTextChanged(Editable arg0) {
                if (ed_emoji.getText().toString().trim().length() > 0) {
                    btn_send.setEnabled(true);
                    btn_send.setAlpha(1.0f);
                } else {
                    btn_send.setEnabled(false);
                    btn_send.setAlpha(0.3f);
                }
            }
        });
        ed_emoji.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus on the text box hides the emoji panel so only the keyboard shows; losing
                // focus closes the keyboard.
                if (hasFocus) {
                    lin_emoji.setVisibility(View.GONE);
                } else {
                    DeviceUtils.InputMethodColse(getActivity());
                }
            }
        });
        // Places the emoji grid in the emoji container without system default emoji; a failing
        // transaction is caught and reported.
        setEmojiconFragment(false);
        // The adapter only exists from here on, so any call that touches adapter before findView
        // has run would fail.
        adapter = new MyAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    // ★保存筛选条件
    private void setPreference(int postion) {
        // Each key matches one that getPreference reads back, plus plaza_position, which holds the
        // chosen filter position itself.
        PreferenceUtils.setPrefInt(mContext, "plaza_position", postion);
        PreferenceUtils.setPrefInt(mContext, "query_all", query_all);
        PreferenceUtils.setPrefInt(mContext, "query_friend", query_friend);
        PreferenceUtils.setPrefInt(mContext, "query_lang", query_lang);
        PreferenceUtils.setPrefBoolean(mContext, "query_screen", query_screen);
        PreferenceUtils.setPrefInt(mContext, "query_sex", query_sex);
    }

    /**
     * Restores the filter from preferences with defaults that depend on the device language
     * number. At 3 or above the defaults are query_all 0 and a language filter on that number, so
     * with number 4 and nothing stored the feed asks for language 4; below 3 the defaults are all
     * users and no language filter. Stored values always override the defaults.
     */
    private void getPreference() {
        if (DeviceUtils.getLanguageInt(mContext) >= 3) {
            query_all = PreferenceUtils.getPrefInt(mContext, "query_all", 0);
            query_lang = PreferenceUtils.getPrefInt(mContext, "query_lang", DeviceUtils.getLanguageInt(mContext));
        } else {
            query_all = PreferenceUtils.getPrefInt(mContext, "query_all", 1);
            query_lang = PreferenceUtils.getPrefInt(mContext, "query_lang", 0);
        }
        query_friend = PreferenceUtils.getPrefInt(mContext, "query_friend", 0);
        query_screen = PreferenceUtils.getPrefBoolean(mContext, "query_screen", false);
        query_sex = PreferenceUtils.getPrefInt(mContext, "query_sex", 0);
    }

    /**
     * Shows the stored background image for the user's id under the photos node as a local file
     * URI, and does nothing when the stored path is null or blank. With isClear the decoded image
     * is first evicted from Fresco's cache, because a changed image at the same path would
     * otherwise still show the cached bitmap.
     */
    private void setBackGroudImage(boolean isClear) {
        try {
            String backImagePath = VEChatManager.getInstance().getBkImage(user.getUser_id(), "photos");
            Lug.i(TAG, "----------------背景------------->" + backImagePath);
            if (backImagePath != null && !backImagePath.trim().equals("")) {
                if (isClear) {// 清除缓存
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    imagePipeline.evictFromCache(Uri.parse("file:///" + backImagePath));
                }
                img_head_bg.setImageURI("file:///" + backImagePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CatchExceptionUtil.uploadCatchException("setBackGroudImage", TAG, e, null);
        }
    }

    /**
     * Reads the user from the application again on each call, so a changed nick or avatar appears
     * the next time the feed resumes or reloads. Without a user or profile both values stay empty
     * and the nick falls back to the no_nick string.
     */
    private void setHeadImgTxt() {
        try {
            String icon = "";
            String nick = "";
            user = ZenbezaSocialApplication.getInstance().getUser_2();
            if (user != null && user.getUserResponse() != null) {
                icon = user.getUserResponse().getIcon();
                nick = user.getUserResponse().getNick();
                Lug.i(TAG, "nick------->" + nick + "   icon----->" + icon);
            }
            img_head.getHierarchy().setRoundingParams(BitmapUtil.getRoundImageParam());
            img_head.setImageURI(icon);
            tv_nick.setText(PetUtils.FilterNullString(nick, mContext.getResources().getString(R.string.no_nick)));
        } catch (NotFoundException e) {
            e.printStackTrace();
            CatchExceptionUtil.uploadCatchException("setHeadImgTxt", TAG, e, null);
        }
    }

    // ★设置新说说条数
    public void setNewTexts(int size, String icon) {
        // A size of 0 or below hides the banner. The count text and newsNum change only while the
        // fragment is attached, while the avatar is loaded either way.
        try {
            if (size > 0) {
                rela_news.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    newsNum = size;
                    tv_news.setText(size + mContext.getResources().getString(R.string.num_news));
                }
                imageLoader.displayImage(icon, img_news, BitmapUtil.getHeadPortraitOPtion());
            } else {
                rela_news.setVisibility(View.GONE);
            }
        } catch (NotFoundException e) {
            e.printStackTrace();
            CatchExceptionUtil.uploadCatchException("setNewTexts", TAG, e, null);
        }
    }

    /**
     * Shows the banner when the main tab's message reports a feed count above 0; it never hides
     * the banner itself. A null or non-numeric count raises NumberFormatException, which is caught
     * and reported.
     */
    public void showNewsBanner() {
        try {
            SquareCheckMsgResponse message = null;
            message = mainTab.message;
            if (message != null && Integer.valueOf(message.getGc_total()) > 0) {
                int count1 = Integer.valueOf(message.getGc_total());
                setNewTexts(count1, message.getGc_icon());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            CatchExceptionUtil.uploadCatchException("getVEChatService", TAG, e, null);
        }
    }

    private void setEmojiconFragment(boolean useSystemDefault) {
        try {
            // commitAllowingStateLoss lets the transaction go through even after the host has
            // saved its state, where a plain commit would throw.
            getChildFragmentManager().beginTransaction().replace(R.id.emojicons, EmojiconsAllFragment.newInstance(useSystemDefault)).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            CatchExceptionUtil.uploadCatchException("setEmojiconFragment", TAG, e, null);
        }
    }

    @Override
    public void onLoadMore() {
        try {
            page++;
            if (page == 1 && isVisibility) {
                ((PlazaContainerFragment) getParentFragment()).setTopText();
            }
            if (!query_screen) {
                GetSquare(NEXT_REFRESH);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CatchExceptionUtil.uploadCatchException("onLoadMore", TAG, e, null);
        }
    }

    public void toTop() {
        listView.smoothScrollToPosition(0);
    }

    /**
     * Applies the pending counmment and pendingPraise lists to the item at static_position, then clears
     * each one so it is applied only once. The adapter is rebound only when at least one of them
     * was set. An index that is out of range is caught and reported.
     */
    public void RefreshUI() {
        try {
            // A null list, as after the advanced filter was chosen, throws here and is reported by
            // the catch below, leaving both pending lists in place.
            List<SquareListReSponse> list = adapter.getList();
            boolean falg = false;
            if (counmment != null) {
                list.get(static_position).setWb_msg(counmment);
                counmment = null;
                falg = true;
            }
            if (pendingPraise != null) {
                list.get(static_position).setPraise(pendingPraise);
                pendingPraise = null;
                falg = true;
            }
            if (falg) {
                // Setting the same list again still calls notifyDataSetChanged, which rebinds the
                // visible rows with the new counts and comments.
                adapter.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CatchExceptionUtil.uploadCatchException("RefreshUI", TAG, e, null);
        }
    }

    @Override
    public void onResume() {
        Lug.v(TAG, "onResume");
        super.onResume();
        int count = 0;
        try {
            setHeadImgTxt();
            if (isRefreshUI) {
                isRefreshUI = false;
                RefreshUI();
            }
            if (isRelease) {
                isRelease = false;
                page = 0;
                if (!query_screen) {
                    // The post just released should appear at the top, so the first page is loaded
                    // again and replaces the list.
                    GetSquare(FIRST_REFRESH);
                }
            }
            // 说说列表顶部信息更新
            if (isRefreshNew) {
                isRefreshNew = false;
                newsNum = 0;
                rela_news.setVisibility(View.GONE);
                // For example a total of 12 with a feed count of 5 leaves a total of 7 and a feed
                // count of 0, which the main tab then shows.
                count = Integer.valueOf(mainTab.message.getTotal()) - Integer.valueOf(mainTab.message.getGc_total());
                mainTab.message.setTotal("" + count);
                mainTab.message.setGc_total("0");
                mainTab.mainTabSetPlazaView();
            }
            // The background image may have been replaced under the same file path, so the Fresco
            // cache for it is cleared before it is loaded again.
            if (ChatActivity.isChangeBg) {
                Lug.i(TAG, "---------------setBackGroudImage-----------------------");
                ChatActivity.isChangeBg = false;
                setBackGroudImage(true);
            }
            // Runs after the isRefreshNew step, which set the feed count to 0, so a banner just
            // cleared is not shown again.
            showNewsBanner();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            CatchExceptionUtil.uploadCatchException("onResume", TAG, e, null);
        }
    }

    /**
     * Builds the feed query from page, pagesize and the filter fields, then queues a GET whose
     * reply is handled by the branch named by flag. A server error code shows its message and
     * stops both loading indicators; a network error also hides the spinner, shows the footer and
     * moves page back for a next-page load. An exception while building the request is caught and
     * reported.
     */
    public void GetSquare(final String flag) {
        try {
            // A fresh token for each request, sent both as a query parameter and through the
            // header map.
            String token = HttpContent.createRandomToken();
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("token", token);
            paramsMap.put("hw_type", "0");
            paramsMap.put("page", String.valueOf(page));
            paramsMap.put("pagesize", String.valueOf(pagesize));
            paramsMap.put("h5", "1");
            paramsMap.put("query_all", "" + query_all);
            paramsMap.put("query_friend", "" + query_friend);
            paramsMap.put("query_lang", "" + query_lang);
            paramsMap.put("query_sex", "" + query_sex);
            paramsMap.put("myUID", user.getUser_id());
            String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
            String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_query_filter?" + parmasString;
            Lug.i(TAG, "广场---url---->" + url);
            GsonRequest request;
            request = new GsonRequest<SquareResponse>(url, SquareResponse.class, HttpContent.creatHttpHeadMap(token), new Response.Listener<SquareResponse>() {
                @Override
                public void onResponse(SquareResponse response) {
                    if (response.error_code == 0) {
                        NetErrorCode.showErrorRemind(mContext, 0);
                        if (flag.equals(FIRST_REFRESH)) {
                            setHeadImgTxt();
                            whorlView.stop();
                            whorlView.setVisibility(View.GONE);
                            if (response.list == null || response.list.size() < 0) {
                            } else {
                                listView.setIsmPullLoading(true);
                                listView.setVisibility(View.VISIBLE);
                                adapter.setList(response.list);
                                toTop();
                                // The cache is read before the new list is written below, so null
                                // here means this is the first load that ever succeeded on this
                                // device.
                                List<SquareListReSponse> data = (List<SquareListReSponse>) SerializeUtils.deserialization(SquareListReSponse.FILENAME);
                                if (data == null) {
                                    isVisibility = true;
                                }
                                // A full page of 10 leaves loading more on; 9 or fewer shows the
                                // footer and turns it off.
                                if (response.list.size() < pagesize) {
                                    listView.setIsmPullLoading(false);
                                    listView.setVisitFootView();
                                }
                                // Only the newest first page is cached; later pages added by
                                // loading more are never written.
                                SerializeUtils.serialization(SquareListReSponse.FILENAME, response.list);
                            }
                            mPullToRefreshView.setRefreshing(false);
                        } else if (flag.equals(PULL_REFRESH)) {
                            Lug.i(TAG, "--------PULL_REFRESH----------------" + (response.list == null ? 0 : response.list.size()));
                            listView.setIsmPullLoading(true);
                            setHeadImgTxt();
                            // An empty pull keeps the list and cache on screen as they were, but
                            // still turns loading more off because fewer than pagesize entries
                            // came back.
                            if (response.list != null && response.list.size() > 0) {
                                adapter.setList(response.list);
                                SerializeUtils.serialization(SquareListReSponse.FILENAME, response.list);
                            }
                            if (response.list == null || response.list.size() < pagesize) {
                                listView.setIsmPullLoading(false);
                                listView.setVisitFootView();
                            }
                            mPullToRefreshView.setRefreshing(false);
                        } else if (flag.equals(NEXT_REFRESH)) {
                            // New entries are appended to the adapter's current list; the loading
                            // footer is stopped only when data arrived.
                            if (response.list != null && response.list.size() > 0) {
                                adapter.addData(response.list);
                                listView.stopLoadMore();
                            }
                            // An empty next page shows the no-data toast, turns loading more off
                            // and moves page back, so page 2 that became 3 in onLoadMore returns
                            // to 2.
                            if (response.list == null || response.list.size() == 0) {
                                ToastUtil.showTextToast(getActivity(), mContext.getResources().getString(R.string.no_data));
                                listView.setIsmPullLoading(false);
                                listView.setVisitFootView();
                                page--;
                            }
                        } else if (flag.equals(FILTER_REFRESH)) {
                            // Same as the first load except that the header and the
                            // pull-to-refresh state are left unchanged and isVisibility is not
                            // touched.
                            whorlView.stop();
                            whorlView.setVisibility(View.GONE);
                            if (response.list == null || response.list.size() < 0) {
                            } else {
                                listView.setIsmPullLoading(true);
                                listView.setVisibility(View.VISIBLE);
                                adapter.setList(response.list);
                                toTop();
                                if (response.list.size() < pagesize) {
                                    listView.setIsmPullLoading(false);
                                    listView.setVisitFootView();
                                }
                                SerializeUtils.serialization(SquareListReSponse.FILENAME, response.list);
                            }
                        }
                    } else {
                        NetErrorCode.showErrorRemind(mContext, response.error_code);
                        mPullToRefreshView.setRefreshing(false);
                        listView.stopLoadMore();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Runs for timeouts and parse failures as well as lost connections; for the
                    // first and filter loads the spinner is hidden and the footer shown, so the
                    // screen is not left waiting.
                    Lug.i(TAG, "--------------cuowu----------->" + volleyError.toString());
                    ToastUtil.showTextToast(mContext, getResources().getString(R.string.network_error));
                    whorlView.stop();
                    whorlView.setVisibility(View.GONE);
                    listView.setVisitFootView();
                    mPullToRefreshView.setRefreshing(false);
                    listView.stopLoadMore();
                    if (flag.equals(NEXT_REFRESH)) {
                        page--;
                    }
                }
            });
            SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            CatchExceptionUtil.uploadCatchException("GetSquare", TAG, e, null);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Forwards the backspace from the emoji panel to the reply text box.
        EmojiconsFragment.backspace(ed_emoji);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the chosen emoji into the reply text box at the cursor.
        EmojiconsFragment.input(ed_emoji, emojicon);
    }

    /**
     * Click handler for a post's media. A single file whose original URL is a video URL opens the
     * video player with the original and thumbnail URLs; any other tap opens the photo viewer with
     * every file of the post.
     */
    class ImageOnClick implements OnClickListener {
        private SquareListReSponse model;
        private int position;
        private boolean isOneImage;

        public ImageOnClick(SquareListReSponse model, int position, boolean isOneImage) {
            this.model = model;
            this.position = position;
            this.isOneImage = isOneImage;
        }

        @Override
        public void onClick(View v) {
            // Only the single-media view is built with isOneImage true, and that view is shown
            // only when the post has exactly one file.
            if (isOneImage && DeviceUtils.isVideoHttpUrl(model.getFiles().get(0).getOurl())) {
                Intent intent = new Intent(mContext, VideoViewActivity.class);
                intent.putExtra("com.zenbeza.social.main.interact.activity.VideoViewActivity.ourl", model.getFiles().get(0).getOurl());
                intent.putExtra("com.zenbeza.social.main.interact.activity.VideoViewActivity.url", model.getFiles().get(0).getUrl());
                mContext.startActivity(intent);
            } else {
                ArrayList<PictureBean> imgs = new ArrayList<PictureBean>();
                for (int i = 0; i < model.getFiles().size(); i++) {
                    PictureBean bean = new PictureBean();
                    bean.setUrl(model.getFiles().get(i).getUrl());
                    bean.setOurl(model.getFiles().get(i).getOurl());
                    imgs.add(bean);
                }
                Intent intent = new Intent(mContext, ThumPhotoDetailActivity.class);
                intent.putExtra("list", imgs);
                // The viewer receives the index plus one, so a tap on the third image, index 2,
                // sends 3.
                intent.putExtra("position", position + 1);
                // The array carries the nick, falling back to the uid, then the icon or an empty
                // string, then the uid.
                intent.putExtra("nick_headImg", new String[]{PetUtils.FilterNullString(model.getNick(), model.getUid()), PetUtils.FilterNullString(model.getIcon(), ""), model.getUid()});
                mContext.startActivity(intent);
            }

        }
    }

    /**
     * Holds a reference to the feed list, not a copy, so RefreshUI and the request handlers change
     * the same objects that the rows are bound to. Every change goes through notifyDataSetChanged
     * to rebind the visible rows.
     */
    public class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<SquareListReSponse> list;

        public MyAdapter(Context context) {
            mContext = context;
        }

        public void setList(List<SquareListReSponse> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * With no list yet, as after the advanced filter emptied it, new entries are dropped
         * rather than starting a list.
         */
        private void addData(List<SquareListReSponse> list) {
            if (this.list != null) {
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * Called only after the server confirms the delete, with the position the row had when it
         * was bound.
         */
        public void deleteItem(int position) {
            list.remove(position);
            notifyDataSetChanged();
        }

        public List<SquareListReSponse> getList() {
            return list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int posititon, View contentView, ViewGroup parentView) {
            final SquareListReSponse model = list.get(posititon);
            ViewHolder holder = null;
            if (contentView == null) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.item_appointment_result_view, null);
                holder = new ViewHolder();
                holder.vSendFail = contentView.findViewById(R.id.v_send_fail);
                holder.ivHead = (SimpleDraweeView) contentView.findViewById(R.id.iv_head);
                holder.tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
                holder.tvSend = (TextView) contentView.findViewById(R.id.tv_send);
                holder.tvContent = (CollapsibleTextView) contentView.findViewById(R.id.tv_content_lin);
                holder.tvTime = (TextView) contentView.findViewById(R.id.tv_time);
                holder.ivSomePraise = (ImageView) contentView.findViewById(R.id.iv_some_praise);
                holder.ivComment = (ImageView) contentView.findViewById(R.id.iv_comments);
                holder.tvSomePraise = (TextView) contentView.findViewById(R.id.tv_some_praise);
                holder.tvComment = (TextView) contentView.findViewById(R.id.tv_comments);
                holder.img_one = (PlazaImageOneImage) contentView.findViewById(R.id.item_appointment_img_one);
                holder.myListView = (MyListView) contentView.findViewById(R.id.item_appointment_listview_comment);
                // The comment adapter is created once per row view with the first post's comments;
                // on reuse setList below points it at the current post's comments.
                holder.mListViewadapter = new PlazaListViewAdapter(mContext, model.getWb_msg());
                holder.myListView.setAdapter(holder.mListViewadapter);
                holder.img_video = (ImageView) contentView.findViewById(R.id.item_appointment_img_videoPlay);
                holder.rela_likes = (RelativeLayout) contentView.findViewById(R.id.item_appointment_rela_likes);
                holder.tv_likes = (TextView) contentView.findViewById(R.id.item_appointment_tv_likes);
                holder.tv_bl = (TextView) contentView.findViewById(R.id.item_appointment_tv_bl);
                holder.lin_title = (LinearLayout) contentView.findViewById(R.id.item_appointment_lin_title);
                holder.tv_title = (TextView) contentView.findViewById(R.id.item_appointment_tv_title);
                holder.lin1 = (LinearLayout) contentView.findViewById(R.id.item_appointment_lin1);
                holder.lin2 = (LinearLayout) contentView.findViewById(R.id.item_appointment_lin2);
                holder.lin3 = (LinearLayout) contentView.findViewById(R.id.item_appointment_lin3);
                holder.img1 = (SquareImageView) contentView.findViewById(R.id.item_appointment_img1);
                holder.img2 = (SquareImageView) contentView.findViewById(R.id.item_appointment_img2);
                holder.img3 = (SquareImageView) contentView.findViewById(R.id.item_appointment_img3);
                holder.img4 = (SquareImageView) contentView.findViewById(R.id.item_appointment_img4);
                holder.img5 = (SquareImageView) contentView.findViewById(R.id.item_appointment_img5);
                holder.img6 = (SquareImageView) contentView.findViewById(R.id.item_appointment_img6);
                holder.img7 = (SquareImageView) contentView.findViewById(R.id.item_appointment_img7);
                holder.img8 = (SquareImageView) contentView.findViewById(R.id.item_appointment_img8);
                holder.img9 = (SquareImageView) contentView.findViewById(R.id.item_appointment_img9);

                // Slots are filled by index: 1 to 3 files use lin1, 4 to 6 add lin2, and 7 or more
                // add lin3.
                holder.imgList = new ArrayList<SquareImageView>();
                holder.imgList.add(holder.img1);
                holder.imgList.add(holder.img2);
                holder.imgList.add(holder.img3);
                holder.imgList.add(holder.img4);
                holder.imgList.add(holder.img5);
                holder.imgList.add(holder.img6);
                holder.imgList.add(holder.img7);
                holder.imgList.add(holder.img8);
                holder.imgList.add(holder.img9);
                holder.rela_h5 = (RelativeLayout) contentView.findViewById(R.id.item_appointment_rela_h5);
                holder.img_h5 = (ImageView) contentView.findViewById(R.id.item_appointment_img_h5);
                holder.tv_h5 = (TextView) contentView.findViewById(R.id.item_appointment_tv_h5);
                holder.tv_delete = (TextView) contentView.findViewById(R.id.item_appointment_tv_delete);
                holder.tv_location = (TextView) contentView.findViewById(R.id.item_appointment_tv_location);

                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
                holder.mListViewadapter.setList(model.getWb_msg());
            }
            holder.myListView.setFocusable(true);
            // A non-empty title shows the topic name and title; tapping the topic opens its page,
            // built from the topic id and the user's id.
            if (model.getTitle() != null && !model.getTitle().equals("")) {
                holder.tv_bl.setVisibility(View.VISIBLE);
                holder.lin_title.setVisibility(View.VISIBLE);
                holder.tv_bl.setText(model.getBl_name());
                String titleString = null;
                try {
                    titleString = Base64.decode(model.getTitle());
                } catch (Exception e) {
                    titleString = model.getTitle();
                }
                holder.tv_title.setText(titleString);

                holder.tv_bl.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "h5api/horde_info.php?hordeID=" + model.getBl_id() + "&uid=" + user.getUser_id();
                        Intent intent = new Intent(getActivity(), ActivityDetailsActivity.class);
                        intent.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY, url);
                        intent.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_LEFT_KEY, getResources().getString(R.string.str_topic));
                        getActivity().startActivity(intent);
                    }
                });
            } else {
                holder.tv_bl.setVisibility(View.GONE);
                holder.lin_title.setVisibility(View.GONE);
            }
            // Only the first row can show the send failure marker, and only while isSendFail is
            // true.
            if (posititon == 0) {
                if (isSendFail) {
                    holder.vSendFail.setVisibility(View.VISIBLE);
                } else {
                    holder.vSendFail.setVisibility(View.GONE);
                }
            } else {
                holder.vSendFail.setVisibility(View.GONE);
            }
            // The link card is shown only when h5 equals "1"; tapping it opens the details screen
            // with the whole post model.
            if (model.getH5() != null && model.getH5().equals("1")) {
                holder.rela_h5.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(model.getH5icon(), holder.img_h5, BitmapUtil.getH5OPtion());
                try {
                    holder.tv_h5.setText(Base64.decode(PetUtils.FilterNullString(model.getH5title(), "")));
                } catch (Exception e) {
                    holder.tv_h5.setText(PetUtils.FilterNullString(model.getH5title(), ""));
                }
                holder.rela_h5.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, H5DetailsActivity.class).putExtra(H5DetailsActivity.H5_DETAILS_URL_KEY, model));
                    }
                });
            } else {
                holder.rela_h5.setVisibility(View.GONE);
            }
            // The tvSend label is shown only while the model's state flag is false.
            if (!model.isState()) {
                holder.tvSend.setVisibility(View.VISIBLE);
            } else {
                holder.tvSend.setVisibility(View.GONE);
            }
            if ((model.getLocation() != null) && (!model.getLocation().equals(""))) {
                holder.tv_location.setVisibility(View.VISIBLE);
                try {
                    holder.tv_location.setText(Base64.decode(model.getLocation()));
                } catch (Exception e) {
                    holder.tv_location.setText(model.getLocation());
                }
            } else {
                holder.tv_location.setVisibility(View.GONE);
            }
            // Only the author's own posts show delete; isMyself is false when either id is null.
            if (isMyself(model.getUid())) {
                holder.tv_delete.setVisibility(View.VISIBLE);
                holder.tv_delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog(posititon);
                    }
                });
            } else {
                holder.tv_delete.setVisibility(View.GONE);
            }
            if (model.getPraise() != null && model.getPraise().size() != 0) {
                holder.rela_likes.setVisibility(View.VISIBLE);
                MessageUtils.getPraiseString(holder.tv_likes, model.getPraise(), mContext);
            } else {
                holder.rela_likes.setVisibility(View.GONE);
            }
            // Shows the nick, else the uid, else the no_nick string.
            holder.tvTitle.setText(PetUtils.FilterNullString(model.getNick(), PetUtils.FilterNullString(model.getUid(), mContext.getResources().getString(R.string.no_nick))));
            if (model.getText() == null || model.getText().equals("")) {
                holder.tvContent.setVisibility(View.GONE);
            } else {
                String allString = null;
                try {
                    allString = Base64.decode(model.getText());
                } catch (Exception e) {
                    allString = model.getText();
                }
                // Text that decodes to nothing but spaces is hidden the same as missing text.
                if (allString.trim().equals("")) {
                    holder.tvContent.setVisibility(View.GONE);
                } else {
                    holder.tvContent.setVisibility(View.VISIBLE);
                    StringUtils.dealTxt(holder.tvContent, allString, mContext, new String[]{model.getNick(), model.getIcon(), model.getUid()});
                }
            }

            // ★未处于可收起状态时重置展开标记
            if (!holder.tvContent.getDescOp().getText().equals(getResources().getString(R.string.desc_shrinkup))
                    || holder.tvContent.getDescOp().getVisibility() == View.GONE) {
                // Row views are recycled, so an expanded flag left by another post would carry
                // over unless it is reset here.
                holder.tvContent.setFlag(false);
            }
            holder.tvTime.setText(TimeUtil.getPlazaTime(PetUtils.FilterNullString(model.getCt(), ""), mContext));
            holder.ivHead.getHierarchy().setRoundingParams(BitmapUtil.getRoundImageParam());
            holder.ivHead.setImageURI(model.getIcon());
            if (model.getPraise() != null) {
                holder.tvSomePraise.setText("" + model.getPraise().size());
            } else {
                holder.tvSomePraise.setText("0");
            }
            if (model.getWb_msg() != null) {
                holder.tvComment.setText("" + model.getWb_msg().size());
            } else {
                holder.tvComment.setText("0");
            }
            // isPraise is true when the user has not liked the post yet, and that case gets the
            // selector icon; a post already liked gets the highlighted icon.
            if (isPraise(posititon)) {
                holder.ivSomePraise.setImageResource(R.drawable.btn_like_selector);
            } else {
                holder.ivSomePraise.setImageResource(R.drawable.btn_like_hl);
            }
            if (model.getFiles() != null && model.getFiles().size() > 0) {
                int size = model.getFiles().size();
                // One file uses the single large view with its own width and height, or the video
                // marker when the original URL is a video URL; two or three fill the first slots
                // and leave the rest of the first row invisible, so two files show slots 0 and 1
                // with slot 2 empty.
                if (size < 4) {
                    if (size == 1) {
                        holder.lin1.setVisibility(View.GONE);
                        holder.lin2.setVisibility(View.GONE);
                        holder.lin3.setVisibility(View.GONE);
                        holder.img_one.setVisibility(View.VISIBLE);
                        if (DeviceUtils.isVideoHttpUrl(model.getFiles().get(0).getOurl())) {
                            holder.img_video.setVisibility(View.VISIBLE);
                            holder.img_one.progressVideo();
                        } else {
                            holder.img_video.setVisibility(View.GONE);
                            holder.img_one.progressImage(model.getFiles().get(0).getW(), model.getFiles().get(0).getH());
                        }
                        holder.img_one.setImageURI(model.getFiles().get(0).getUrl());
                    } else {
                        holder.lin1.setVisibility(View.VISIBLE);
                        holder.lin2.setVisibility(View.GONE);
                        holder.lin3.setVisibility(View.GONE);
                        holder.img_one.setVisibility(View.GONE);
                        holder.img_video.setVisibility(View.GONE);
                        for (int i = 0; i < size; i++) {
                            holder.imgList.get(i).setImageURI(model.getFiles().get(i).getUrl());
                            holder.imgList.get(i).setAspectRatio(1);
                            holder.imgList.get(i).setVisibility(View.VISIBLE);
                            holder.imgList.get(i).setOnClickListener(new ImageOnClick(model, i, false));
                        }
                        for (int i = size; i < 4; i++) {
                            holder.imgList.get(i).setVisibility(View.INVISIBLE);
                        }
                    }

                } else if (size < 7) {
                    holder.lin1.setVisibility(View.VISIBLE);
                    holder.lin2.setVisibility(View.VISIBLE);
                    holder.lin3.setVisibility(View.GONE);
                    holder.img_one.setVisibility(View.GONE);
                    holder.img_video.setVisibility(View.GONE);
                    // Four files form two pairs: files 0 and 1 go to slots 0 and 1, files 2 and 3
                    // go to slots 3 and 4, and slots 2 and 5 stay invisible. The click passes the
                    // file index, so a tap on slot 4 opens file 3.
                    if (size == 4) {
                        for (int i = 0; i < 2; i++) {
                            holder.imgList.get(i).setAspectRatio(1);
                            holder.imgList.get(i).setImageURI(model.getFiles().get(i).getUrl());
                            holder.imgList.get(i).setVisibility(View.VISIBLE);
                            holder.imgList.get(i).setOnClickListener(new ImageOnClick(model, i, false));
                        }
                        for (int i = 3; i < 5; i++) {
                            holder.imgList.get(i).setAspectRatio(1);
                            holder.imgList.get(i).setImageURI(model.getFiles().get(i - 1).getUrl());
                            holder.imgList.get(i).setVisibility(View.VISIBLE);
                            holder.imgList.get(i).setOnClickListener(new ImageOnClick(model, i - 1, false));
                        }
                        holder.imgList.get(2).setVisibility(View.INVISIBLE);
                        holder.imgList.get(5).setVisibility(View.INVISIBLE);
                    } else {
                        // Five or six files fill slots from 0; leftover slots up to index 6 become
                        // invisible so the gap keeps its square size.
                        for (int i = 0; i < size; i++) {
                            holder.imgList.get(i).setAspectRatio(1);
                            holder.imgList.get(i).setImageURI(model.getFiles().get(i).getUrl());
                            holder.imgList.get(i).setVisibility(View.VISIBLE);
                            holder.imgList.get(i).setOnClickListener(new ImageOnClick(model, i, false));
                        }
                        for (int i = size; i < 7; i++) {
                            holder.imgList.get(i).setAspectRatio(1);
                            holder.imgList.get(i).setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    // Seven or more files show all three rows; the slots after the last file up to
                    // slot 8 are made invisible.
                    holder.img_one.setVisibility(View.GONE);
                    holder.img_video.setVisibility(View.GONE);
                    holder.lin1.setVisibility(View.VISIBLE);
                    holder.lin2.setVisibility(View.VISIBLE);
                    holder.lin3.setVisibility(View.VISIBLE);
                    for (int i = 0; i < size; i++) {
                        holder.imgList.get(i).setAspectRatio(1);
                        holder.imgList.get(i).setImageURI(model.getFiles().get(i).getUrl());
                        holder.imgList.get(i).setVisibility(View.VISIBLE);
                        holder.imgList.get(i).setOnClickListener(new ImageOnClick(model, i, false));
                    }
                    for (int i = size; i < 9; i++) {
                        holder.imgList.get(i).setAspectRatio(1);
                        holder.imgList.get(i).setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                holder.lin1.setVisibility(View.GONE);
                holder.lin2.setVisibility(View.GONE);
                holder.lin3.setVisibility(View.GONE);
                holder.img_one.setVisibility(View.GONE);
                holder.img_video.setVisibility(View.GONE);
            }
            // A tap on the row or on the text body opens the post details with the model and its
            // list position.
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentMsgDetails(model, posititon);
                }
            });
            holder.tvContent.getDesc().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentMsgDetails(model, posititon);
                }
            });
            // ★评论
            holder.ivComment.setOnClickListener(new OnClickListener() { // 评论点击事件
                @Override
                public void onClick(View v) {
                    // Replying to the post itself: the hint names the author, the parent id is
                    // empty, and the post id and position are kept for the send button.
                    ed_emoji.setHint(mContext.getResources().getString(R.string.reply) + PetUtils.FilterNullString(model.getNick(), mContext.getResources()
                            .getString(R.string.no_nick)));
                    currentParentID = "";
                    currentWbId = model.getId();
                    currentPosition = posititon;
                    // A hidden bar is shown and focused; a visible bar whose text box was made
                    // unfocusable by the emoji panel gets focus back.
                    if (lin_edit.getVisibility() == View.GONE) {
                        lin_edit.setVisibility(View.VISIBLE);
                        editFouctInput();
                    } else {
                        if (!ed_emoji.isFocusable()) {
                            editFouctInput();
                        }
                    }
                }
            });
            // The like icon of this row is captured so the request can disable it until the server
            // answers, which blocks a second tap in flight.
            final ImageView praise = holder.ivSomePraise;
            holder.ivSomePraise.setOnClickListener(new OnClickListener() { // 点赞点击事件
                @Override
                public void onClick(View v) {
                    SendHttpPraise(model.getId(), posititon, praise);
                }
            });
            // ★头像
            holder.ivHead.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user's own avatar opens their own history; another author opens the
                    // profile screen, and a missing uid does nothing.
                    if (user.getUser_id().equals(model.getUid())) {
                        Intent intent = new Intent(mContext, PlazaHistroyActivity.class);
                        intent.putExtra("plaza_uid", model.getUid());
                        intent.putExtra("plaza_nick", PetUtils.FilterNullString(model.getNick(), ""));
                        intent.putExtra("plaza_icon", model.getIcon());
                        intent.putExtra("plaza_isfriend", true);
                        mContext.startActivity(intent);
                    } else {
                        if (model.getUid() == null || model.getUid().equals("")) {

                        } else {
                            Intent intent = new Intent(mContext, FriendInformationActivity.class);
                            intent.putExtra("main.interact.activity.FriendInformationActivity.uid", model.getUid());
                            intent.putExtra("main.interact.activity.FriendInformationActivity.boolean", false);
                            intent.putExtra("main.interact.activity.FriendInformationActivity.img.url", model.getIcon());
                            intent.putExtra("main.interact.activity.FriendInformationActivity.nick.key", model.getNick());
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            // ★单个图片点击
            holder.img_one.setOnClickListener(new ImageOnClick(model, 0, true));

            // ★评论点击事件
            holder.mListViewadapter.setOnWillingClickListener(new PlazaListViewAdapter.onWillingItemClickListener() {
                @Override
                public void onWillingItemClick(View v, final int pos) {
                    Lug.i(TAG, "pos------------->" + pos);
                    // A comment without a uid is ignored. Another user's comment starts a reply
                    // with that comment's reply_id as parent; the user's own comment closes the
                    // reply bar and offers copy and delete.
                    if (model.getWb_msg().get(pos).getUid() == null) {

                    } else {
                        if (!model.getWb_msg().get(pos).getUid().equals(user.getUser_id())) {
                            ed_emoji.setHint(mContext.getResources().getString(R.string.reply) + model.getWb_msg().get(pos).getNick());
                            currentParentID = model.getWb_msg().get(pos).getReply_id();
                            currentWbId = model.getId();
                            currentPosition = posititon;
                            if (lin_edit.getVisibility() == View.GONE) {
                                lin_edit.setVisibility(View.VISIBLE);
                                editFouctInput();
                            } else {
                                if (!ed_emoji.isFocusable()) {
                                    editFouctInput();
                                }
                            }
                        } else {
                            if (lin_edit.getVisibility() == View.VISIBLE) {
                                goneInputView();
                            }
                            final ChatLongListMsgDialog dialog = new ChatLongListMsgDialog(mContext);
                            dialog.setItemClickListener(new OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                    dialog.dismiss();
                                    if (position == 0) {
                                        // Spaces in the stored comment text are turned into plus
                                        // signs before it is copied.
                                        DeviceUtils.copeTxt(model.getWb_msg().get(pos).getLy_msg().replaceAll(" ", "+"), mContext);
                                    } else if (position == 1) {
                                        Lug.i(TAG, "按下删除pos------------->" + pos);
                                        // Deleting sends the post id, the comment's reply_id and
                                        // the row position so the matching local comment can be
                                        // removed.
                                        SendHttpdeleteComment(model.getId(), model.getWb_msg().get(pos).getReply_id(), posititon);
                                    }
                                }
                            });
                            dialog.show();
                            dialog.setTexts(new String[]{mContext.getResources().getString(R.string.cope), mContext.getResources().getString(R.string.delete)});
                        }
                    }
                }
            });
            holder.tvContent.getDesc().setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The long-press dialog offers copy only, and copies the text field as stored
                    // on the model.
                    final ChatLongListMsgDialog dialog = new ChatLongListMsgDialog(mContext);
                    dialog.setItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int po, long arg3) {
                            dialog.dismiss();
                            if (po == 0) {
                                DeviceUtils.copeTxt(PetUtils.FilterNullString(model.getText(), ""), mContext);
                            }
                        }
                    });
                    dialog.show();
                    dialog.setTexts(new String[]{mContext.getResources().getString(R.string.cope)});
                    return true;
                }
            });
            return contentView;
        }
        /**
         * Caches the row's views once so recycled rows skip the view lookups; imgList gives the
         * nine grid slots by index.
         */
        class ViewHolder {
            View vSendFail;
            SimpleDraweeView ivHead;
            TextView tvTitle;
            TextView tvSomePraise;
            ImageView ivSomePraise;
            TextView tvComment;
            ImageView ivComment;
            TextView tvTime;
            CollapsibleTextView tvContent;
            TextView tvSend;
            PlazaListViewAdapter mListViewadapter;
            MyListView myListView;
            TextView tv_likes, tv_title, tv_h5, tv_delete, tv_location;
            TextView tv_bl;
            LinearLayout lin_title;
            RelativeLayout rela_likes;
            RelativeLayout rela_h5;
            LinearLayout lin1, lin2, lin3;
            PlazaImageOneImage img_one;
            SquareImageView img1, img2, img3, img4, img5, img6, img7, img8, img9;

            ImageView img_video, img_h5;
            List<SquareImageView> imgList;

        }

        /****
         * ★判断是否未点赞，已点赞时返回 false
         ****/
        private boolean isPraise(int position) {
            // Scans the post's like list for the current user's uid; a null list counts as not
            // liked, so the first match returns false and otherwise the result is true.
            List<SquarePraiseResponse> list1;
            list1 = list.get(position).getPraise();
            if (list1 == null) {
                return true;
            }
            for (int i = 0; i < list1.size(); i++) {
                if (list1.get(i).getUid().equals(user.getUser_id())) {
                    return false;
                }
            }
            return true;
        }

        /****
         * ★判断是否自己的发说说
         ****/
        private boolean isMyself(String uid) {

            if ((user.getUser_id()) == null || uid == null) {
                return false;
            }
            if (user.getUser_id().equals(uid)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.reply_fragment_img_emoticon:
                    // Opening the panel makes the text box unfocusable and closes the keyboard so
                    // the two do not share the space; closing it gives focus and the keyboard
                    // back.
                    if (lin_emoji.getVisibility() == View.GONE) {
                        lin_emoji.setVisibility(View.VISIBLE);
                        ed_emoji.setFocusable(false);
                        DeviceUtils.InputMethodColse(getActivity());
                        isTouch = true;
                    } else {
                        lin_emoji.setVisibility(View.GONE);
                        editFouctInput();
                    }
                    break;
                case R.id.reply_fragment_ed:
                    if (lin_emoji.getVisibility() == View.VISIBLE) {
                        lin_emoji.setVisibility(View.GONE);
                        editFouctInput();
                    }
                    break;
                case R.id.reply_fragment_btn_send:
                    // Sends to the target last chosen from a row; with no target chosen
                    // currentWbId is null and SendHttpComment sends nothing.
                    SendHttpComment(currentWbId, ed_emoji.getText().toString(), currentParentID, currentPosition, btn_send);
                    break;
                case R.id.appiontment_img_head:
                    Intent intent1 = new Intent(mContext, PlazaHistroyActivity.class);
                    intent1.putExtra("plaza_uid", PetUtils.FilterNullString(user.getUser_id(), ""));
                    UserResponse u = user.getUserResponse();
                    if (u == null) {
                        intent1.putExtra("plaza_nick", "");
                        intent1.putExtra("plaza_icon", "");
                    } else {
                        intent1.putExtra("plaza_nick", PetUtils.FilterNullString(u.getNick(), ""));
                        intent1.putExtra("plaza_icon", PetUtils.FilterNullString(u.getIcon(), ""));
                    }
                    intent1.putExtra("plaza_isfriend", true);
                    mContext.startActivity(intent1);
                    break;
                case R.id.plaza_head_bg:
                    // The single dialog item opens the background picker for the photos node, the
                    // same node setBackGroudImage reads.
                    final ChatLongListMsgDialog dialog = new ChatLongListMsgDialog(mContext);
                    dialog.setItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            dialog.dismiss();
                            Intent intent = new Intent(mContext, BackGroudActivity.class);
                            intent.putExtra(BackGroudActivity.NODE_NAME, "photos");
                            intent.putExtra(BackGroudActivity.TITLE_STRING, getResources().getString(R.string.change_photo));
                            mContext.startActivity(intent);
                        }
                    });
                    dialog.show();
                    dialog.setTexts(new String[]{mContext.getResources().getString(R.string.change_photo)});
                    break;
                case R.id.plaza_headview_lin:
                    // The banner count goes along to the news list screen.
                    Intent intent2 = new Intent(mContext, NewsListActivity.class);
                    intent2.putExtra("priv_type", "0");
                    intent2.putExtra("newNum", newsNum);
                    mContext.startActivity(intent2);
                    break;
                case R.id.img_send:
                    final ChatLongListMsgDialog dialog1 = new ChatLongListMsgDialog(mContext);
                    dialog1.setItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            dialog1.dismiss();
                            // Item 0 starts a photo post and item 1 records a video, both marked
                            // as not for the friend circle.
                            if (arg2 == 0) {
                                Intent intent = new Intent(mContext, ReleaseMessageActivity.class);
                                intent.putExtra("isVideo", false);
                                intent.putExtra("videopath", "");
                                intent.putExtra("isFriendCircle", false);
                                mContext.startActivity(intent);
                            } else if (arg2 == 1) {
                                Intent intent = new Intent(mContext, RecordVideoActivity.class);
                                intent.putExtra(RecordVideoActivity.INTENT_EX_IS_CHAT_KEY, false);
                                intent.putExtra("isFriendCircle", false);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    dialog1.show();
                    String[] texts = new String[]{mContext.getResources().getString(R.string.str_select_photos),
                            mContext.getResources().getString(R.string.str_select_vedio)};
                    dialog1.setTexts(texts);
                    break;
                default:
                    break;
            }
        } catch (NotFoundException e) {
            e.printStackTrace();
            CatchExceptionUtil.uploadCatchException("onClick", TAG, e, null);
        }
    }

    // ★说说列表底部EditText消失
    private void goneInputView() {
        // Hides the reply bar and makes the text box unfocusable, so a later tap on the comment
        // icon sees that state and calls editFouctInput to restore focus.
        try {
            isTouch = false;
            if (lin_edit.getVisibility() == View.VISIBLE) {
                lin_edit.setVisibility(View.GONE);
                ed_emoji.setFocusable(false);
                DeviceUtils.InputMethodColse(getActivity());
            }
            if (lin_emoji.getVisibility() == View.VISIBLE) {
                lin_emoji.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CatchExceptionUtil.uploadCatchException("goneInputView", TAG, e, null);
        }
    }

    @Override
    public void onCollGifItemClickedListener(View v, String loadUrl, int position) {

    }

    // ★删除说说
    private void showDeleteDialog(final int posititon) {
        // Asks for confirmation with a red confirm button; only the confirm deletes, using the
        // position captured when the row was bound.
        final CommentRemindDialog dialog = new CommentRemindDialog(mContext);
        dialog.setTitle_text(getResources().getString(R.string.dele_plaza));
        dialog.setRemind_text(getResources().getString(R.string.remind_dele_plaza));
        dialog.setYesColor(Color.RED);
        dialog.setOkListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleWbHttp(posititon);
            }
        });
        dialog.show();

    }

    // ★说说详情
    private void intentMsgDetails(SquareListReSponse model, int position) {
        // ★说说详情
        Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
        // The post model, its list position and a plaza marker of 1 go to the details screen.
        intent.putExtra("MessageDetailsActivity.bean", model);
        intent.putExtra("MessageDetailsActivity.position", position);
        intent.putExtra("MessageDetailsActivity.is.plaza", 1);
        mContext.startActivity(intent);
    }

    // 获取焦点能输入
    private void editFouctInput() {
        // The text box must be made focusable again before requestFocus, since focus cannot go to
        // a view that is not focusable; the keyboard is then toggled on.
        isTouch = false;
        ed_emoji.setFocusable(true);
        ed_emoji.setFocusableInTouchMode(true);
        ed_emoji.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 点赞
    private void SendHttpPraise(String wbId, final int position, final ImageView img_praise) {
        if (wbId == null) {

        } else {
            img_praise.setEnabled(false);
            String token = HttpContent.createRandomToken();
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("token", token);
            paramsMap.put("uid", user.getUser_id());
            paramsMap.put("wb_id", wbId);
            String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
            String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_praise?" + parmasString;
            Lug.i(TAG, "点赞url--->" + url);
            GsonRequest request;
            request = new GsonRequest<PraiseResponse>(url, PraiseResponse.class, HttpContent.creatHttpHeadMap(token), new Response.Listener<PraiseResponse>() {
                @Override
                public void onResponse(PraiseResponse response) {
                    img_praise.setEnabled(true);
                    if (response.error_code == 0) {
                        SquarePraiseResponse sp = new SquarePraiseResponse();
                        Date date = new Date();
                        // The local like entry carries the current time in the same pattern as the
                        // other timestamps, with the user's own icon, nick and id.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        sp.setIcon(user.getUserResponse().getIcon());
                        sp.setNick(user.getUserResponse().getNick());
                        sp.setCt(sdf.format(date));
                        sp.setUid(user.getUser_id());
                        // The row index is stored before RefreshUI so the pending like list is
                        // applied to this post.
                        static_position = position;
                        List<SquareListReSponse> list = adapter.getList();
                        List<SquarePraiseResponse> praises = list.get(position).getPraise();
                        // "true" means the like was added: a local entry made from the current
                        // user is appended. "false" means it was removed: the first entry with the
                        // user's uid is dropped. Both go through pendingPraise and RefreshUI.
                        if (response.getPraise().trim().equals("true")) {
                            if (praises == null) {
                                praises = new ArrayList<SquarePraiseResponse>();
                            }
                            praises.add(sp);
                            pendingPraise = praises;
                            RefreshUI();
                        } else if (response.getPraise().trim().equals("false")) {
                            int delePosi = -1;
                            if (praises != null) {
                                for (int i = 0; i < praises.size(); i++) {
                                    if (praises.get(i).getUid().equals(user.getUser_id())) {
                                        delePosi = i;
                                        break;
                                    }
                                }
                            }
                            if (delePosi != -1) {
                                praises.remove(delePosi);
                                pendingPraise = praises;
                                RefreshUI();
                            }
                        }
                    } else {
                        NetErrorCode.showErrorRemind(mContext, response.error_code);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    img_praise.setEnabled(true);
                    ToastUtil.showTextToast(mContext, getResources().getString(R.string.network_error));
                }
            });
            SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
        }
    }

    // 评论
    public void SendHttpComment(final String wbId, final String Msg, final String parent_id, final int position, final Button btn_send) {
        if (wbId == null) {

        } else {
            String token = HttpContent.createRandomToken();
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("token", token);
            String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
            String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_message?" + parmasString;
            Lug.i(TAG, "评论url--->" + url);
            GsonRequest request1;
            btn_send.setEnabled(false);
            request1 = new GsonRequest<LoginResponse>(Method.POST, url, LoginResponse.class, HttpContent.creatHttpHeadMap(token), new Response.Listener<LoginResponse>() {
                @Override
                public void onResponse(LoginResponse response) {
                    if (response.error_code == 0) {
                        goneInputView();
                        btn_send.setEnabled(true);
                        ed_emoji.setText("");
                        UserResponse userResponse = user.getUserResponse();
                        SquareWBMsgReSponse squareWBMsgReSponse = new SquareWBMsgReSponse();
                        Date date = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        squareWBMsgReSponse.setCt(sdf.format(date));
                        squareWBMsgReSponse.setIcon(userResponse.getIcon());
                        // The local copy is stored encoded the same way as the text sent to the
                        // server.
                        squareWBMsgReSponse.setLy_msg(Base64.encode(Msg));
                        squareWBMsgReSponse.setNick(userResponse.getNick());
                        squareWBMsgReSponse.setUid(user.getUser_id());
                        // The id from the server is kept so this comment can later be matched and
                        // deleted by SendHttpdeleteComment.
                        squareWBMsgReSponse.setReply_id(response.getReply_id());
                        squareWBMsgReSponse.setParent_id(parent_id);
                        static_position = position;
                        List<SquareWBMsgReSponse> sq = adapter.getList().get(position).getWb_msg();
                        if (sq == null) {
                            sq = new ArrayList<SquareWBMsgReSponse>();
                        }
                        sq.add(squareWBMsgReSponse);
                        counmment = sq;
                        RefreshUI();
                    } else {
                        btn_send.setEnabled(true);
                        NetErrorCode.showErrorRemind(mContext, response.error_code);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    btn_send.setEnabled(true);
                    ToastUtil.showTextToast(mContext, getResources().getString(R.string.network_error));
                }
            });
            Map<String, String> content = new HashMap<String, String>();
            content.put("uid", user.getUser_id());
            content.put("wb_id", wbId);
            content.put("msg", Base64.encode(Msg));
            content.put("parentID", parent_id);
            request1.setPostParams(content);
            SingleRequestManager.getInstance(mContext).addToRequestQueue(request1);
        }
    }

    /*************************************
     * ★删除评论
     *********************************/
    public void SendHttpdeleteComment(String wbId, final String reply_id, final int position) {
        // Without a reply id the comment cannot be named to the server, so a failure toast is
        // shown and no request is made.
        if (reply_id == null || reply_id.equals("")) {
            ToastUtil.showTextToast(mContext, mContext.getResources().getString(R.string.wb_msg_delect_faile));
            return;
        }
        String token = HttpContent.createRandomToken();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", token);
        paramsMap.put("uid", user.getUser_id());
        paramsMap.put("wb_id", wbId);
        paramsMap.put("reply_id", reply_id);
        String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_message_delete?" + parmasString;
        Lug.i(TAG, "删除评论url--->" + url);
        GsonRequest request;
        request = new GsonRequest<LoginResponse>(url, LoginResponse.class, HttpContent.creatHttpHeadMap(token), new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                // Removes only the first local comment whose reply id matches, then applies the
                // list and returns; when none matches the list is left as it was.
                if (response.error_code == 0) {
                    static_position = position;
                    List<SquareWBMsgReSponse> sq = adapter.getList().get(position).getWb_msg();
                    Lug.i(TAG, "原始评论size------>" + sq.size());
                    if (sq == null) {
                    } else {
                        for (int i = 0; i < sq.size(); i++) {
                            if (sq.get(i).getReply_id().equals(reply_id)) {
                                Lug.i(TAG, "i------>" + i);
                                sq.remove(i);
                                counmment = sq;
                                RefreshUI();
                                return;
                            }
                        }
                    }
                } else {
                    NetErrorCode.showErrorRemind(mContext, response.error_code);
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

    /*************************************
     * ★删除说说
     ********************************/
    public void deleWbHttp(final int posi) {
        // The post id is read from the current list at the bound position when the request is
        // built, and the same position is removed once the server confirms.
        String token = HttpContent.createRandomToken();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", token);
        paramsMap.put("wb_id", adapter.getList().get(posi).getId());
        paramsMap.put("uid", user.getUser_id());
        String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_delete?" + parmasString;
        Lug.i(TAG, "广场---url---->" + url);
        GsonRequest request;
        request = new GsonRequest<SquareResponse>(url, SquareResponse.class, HttpContent.creatHttpHeadMap(token), new Response.Listener<SquareResponse>() {
            @Override
            public void onResponse(SquareResponse response) {
                if (response.error_code == 0) {
                    ToastUtil.showTextToast(mContext, getResources().getString(R.string.delect_sussess));
                    adapter.deleteItem(posi);
                } else {
                    NetErrorCode.showErrorRemind(mContext, response.error_code);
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

}
