/*
 * Shows the friend-circle feed: a paged list of posts from the sns/wb_query endpoint, with a
 * header for the signed-in user, a new-messages banner and a bottom bar for writing comments with
 * emoji. GetSquare loads pages in one of three modes (first load, pull-to-refresh, load-more) and
 * hands the rows to the inner MyAdapter, which binds each post's text, images or video, likes and
 * nested comment list. The like, comment, delete-comment and delete-post requests each change the
 * adapter's list in place on success; likes and comments pass through the static pending lists and
 * static_position, which RefreshUI applies and then clears. The static flags isRelease,
 * isRefreshUI and isRefreshNew are read and reset in onResume, so setting one before the fragment
 * resumes triggers exactly one reload, row refresh or message-count reset.
 */
package com.zenbeza.social.main.plaza;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragment;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.VideoViewActivity;
import com.zenbeza.social.main.chat.entity.PictureBean;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.util.StringUtils;
import com.zenbeza.social.main.chat.util.TimeUtil;
import com.zenbeza.social.main.chat.widget.RoundImageView;
import com.zenbeza.social.main.plaza.Activity.H5DetailsActivity;
import com.zenbeza.social.main.plaza.Activity.MessageDetailsActivity;
import com.zenbeza.social.main.plaza.Activity.NewsListActivity;
import com.zenbeza.social.main.plaza.Activity.PhotoDetailActivity;
import com.zenbeza.social.main.plaza.Activity.PlazaHistroyActivity;
import com.zenbeza.social.main.plaza.Model.PraiseResponse;
import com.zenbeza.social.main.plaza.Model.SquareCheckMsgResponse;
import com.zenbeza.social.main.plaza.View.MyListView;
import com.zenbeza.social.main.plaza.View.PlazaImageOneImage;
import com.zenbeza.social.main.plaza.View.SquareImageView;
import com.zenbeza.social.main.plaza.View.XListView;
import com.zenbeza.social.main.plaza.adapter.PlazaListViewAdapter;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.LoginResponse;
import com.zenbeza.social.net.pojo.SquareFilesResponse;
import com.zenbeza.social.net.pojo.SquareListReSponse;
import com.zenbeza.social.net.pojo.SquarePraiseResponse;
import com.zenbeza.social.net.pojo.SquareResponse;
import com.zenbeza.social.net.pojo.SquareWBMsgReSponse;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.snsapi.DynamicObserver;
import com.zenbeza.social.snsapi.VEChatService;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.WhorlView;
import com.zenbeza.social.views.dialog.ChatLongListMsgDialog;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.yalantis.phoenix.PullToRefreshView;

import it.sauronsoftware.base64.Base64;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that receives the feed list's load-more callback, the emoji grid and backspace
 * callbacks, clicks on the header and send button, and new-message counts through DynamicObserver;
 * one instance keeps its inflated view across repeated onCreateView calls.
 */
public class FriendCircleFragment extends BaseFragment implements XListView.IXListViewListener, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener, View.OnClickListener, DynamicObserver {
    private final String TAG = FriendCircleFragment.class.getSimpleName();
    private XListView listView;
    private MyAdapter adapter;
    private boolean isSendFail = false;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context mContext;
    private DisplayImageOptions options;
    /**
     * Zero-based page index sent as "page". Pull-to-refresh and a release reload reset it to 0,
     * onLoadMore increments it before requesting, and a failed or empty load-more decrements it so
     * the same page is asked for again next time.
     */
    private int page = 0;
    /**
     * Sent as "pagesize"; the literal 10 in GetSquare's size checks matches this value, so a
     * response shorter than it is treated as the last page.
     */
    private int pagesize = 10;
    private View mContentView;
    private User user;
    private PullToRefreshView mPullToRefreshView;
    private ImageView img_emoji;
    private Button btn_send;
    private EmojiconEditText ed_emoji;
    /**
     * Row index that RefreshUI writes pending comments and likes into. Each request handler sets
     * it just before calling RefreshUI; being public static, it can also be set from outside this
     * instance before isRefreshUI is raised.
     */
    public static int static_position = 0;
    private LinearLayout lin_main, lin_edit;
    private View lin_emoji;
    private WhorlView whorlView;
    private ImageView img_head;
    private RoundImageView img_news;
    private TextView tv_nick, tv_news;
    /**
     * When non-null, RefreshUI replaces the comment list of the row at static_position with this
     * list and then sets the field back to null.
     */
    public static List<SquareWBMsgReSponse> counmment;// 用于回馈显示用的评论
    /**
     * When non-null, RefreshUI replaces the like list of the row at static_position with this list
     * and then sets the field back to null.
     */
    public static List<SquarePraiseResponse> pendingPraise;// 用于回馈显示用的点赞
    private DisplayImageOptions headPortrait;
    /**
     * Read and cleared in onResume; when true, the feed restarts from page 0 with a first-load
     * request.
     */
    public static boolean isRelease = false;
    private RelativeLayout rela_news;
    /**
     * Read and cleared in onResume; when true, RefreshUI applies whichever pending comment or like
     * list is set.
     */
    public static boolean isRefreshUI = false;
    private WindowManager.LayoutParams mWindowNanagerParams;
    /**
     * Read and cleared in onResume; when true, the banner is hidden and the friend-circle unread
     * count is removed from the tab activity's total.
     */
    public static boolean isRefreshNew = false;
    /**
     * Mode strings passed to GetSquare. Its response handler compares the captured flag with
     * equals to pick how the result is merged into the list and which loading indicators change.
     */
    private final String FIRST_REFRESH = "1";
    private final String PULL_REFRESH = "2";
    private final String NEXT_REFRESH = "3";
    /**
     * Target of the next comment. It is set when the comment icon or another user's comment is
     * tapped and read by the send button, so a send always goes to the last row selected;
     * currentParentID is empty for a top-level comment and holds the replied-to comment's reply_id
     * for a reply.
     */
    private String currentWbId;
    private String currentParentID;
    private int currentPosition;

    private VEChatService veChatService;
    private MainTabActivity mainTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Lug.v(TAG, "onCreateView");
        // The inflated view is cached in mContentView. Only the first call inflates it, wires
        // listeners and starts the first load with the spinner running; later calls just cancel
        // any pull-to-refresh state left from before.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_plaza, container, false);
            mContext = getActivity();
            // onResume reads mainTab.message, so this fragment must be hosted by MainTabActivity;
            // the cast throws ClassCastException otherwise.
            mainTab = (MainTabActivity) getActivity();
            findView(mContentView);
            // user is read by nearly every request builder and by isMyself and isPraise, and it
            // must be non-null before GetSquare runs a few lines below.
            user = ZenbezaSocialApplication.getInstance().getUser_2();
            options = BitmapUtil.getPlazaImageOPtion();
            headPortrait = BitmapUtil.getHeadPortraitOPtion();
            mWindowNanagerParams = getActivity().getWindow().getAttributes();
            getVEChatService();
            listView.setVisibility(View.VISIBLE);
            listView.setVisitFootView();
            whorlView.setVisibility(View.VISIBLE);
            whorlView.start();
            GetSquare(FIRST_REFRESH);
        } else {
            mPullToRefreshView.setRefreshing(false);
            mPullToRefreshView.resetToStartPosotion();
        }
        // A View can have only one parent, so the cached view is detached from the container it
        // was last attached to before being returned; handing it back still attached would make
        // the framework's addView throw IllegalStateException.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    private void getVEChatService() {
    }
    /**
     * Gates the parent fragment's setTopText call in onLoadMore.
     */
    private boolean isVisibility = false;

    /**
     * Must run after mContext is set, because the header layout is inflated with it. It also
     * creates the adapter and attaches it last, after the header view has been added to the list.
     */
    public void findView(View view) {
        whorlView = (WhorlView) view.findViewById(R.id.whorl3);
        listView = (XListView) view.findViewById(R.id.list_view);
        View headView = LayoutInflater.from(mContext).inflate(R.layout.plaza_list_view_head_layout, null);
        // Added with isSelectable false, so the header row does not act as a clickable list item;
        // its own child views get click listeners below.
        listView.addHeaderView(headView, null, false);
        img_head = (ImageView) headView.findViewById(R.id.appiontment_img_head);
        tv_nick = (TextView) headView.findViewById(R.id.appiontment_tv_nick);
        tv_news = (TextView) headView.findViewById(R.id.plaza_headview_tv);
        rela_news = (RelativeLayout) headView.findViewById(R.id.plaza_headview_lin);
        img_news = (RoundImageView) headView.findViewById(R.id.plaza_headview_img);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        lin_main = (LinearLayout) view.findViewById(R.id.plaza_main);
        lin_emoji = view.findViewById(R.id.fragment_lin_emoji);
        lin_edit = (LinearLayout) view.findViewById(R.id.reply_fragment_rela);
        ed_emoji = (EmojiconEditText) view.findViewById(R.id.reply_fragment_ed);
        img_emoji = (ImageView) view.findViewById(R.id.reply_fragment_img_emoticon);
        btn_send = (Button) view.findViewById(R.id.reply_fragment_btn_send);
        btn_send.setOnClickListener(this);
        img_emoji.setOnClickListener(this);
        ed_emoji.setOnClickListener(this);
        listView.setXListViewListener(this);
        img_head.setOnClickListener(this);
        rela_news.setOnClickListener(this);
        // Pull-to-refresh restarts paging at page 0 and uses PULL_REFRESH, which replaces the list
        // only when the response is non-empty.
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                GetSquare(PULL_REFRESH);
            }
        });
        // Returning true consumes every touch that reaches lin_main itself, so it does not pass
        // on; the switch cases take no action.
        lin_main.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                }
                return true;
            }
        });
        // Any touch on the list hides the comment bar and emoji panel; returning false lets the
        // list still scroll and handle clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                goneInputView();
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

            // Send is enabled and fully opaque only while the box holds at least one character;
            // after any edit that leaves it empty, send is disabled at 0.3 alpha.
            @Override
            public void afterTextChanged(Editable s) {
                if (ed_emoji.getText().toString().length() > 0) {
                    btn_send.setEnabled(true);
                    btn_send.setAlpha(1.0f);
                } else {
                    btn_send.setEnabled(false);
                    btn_send.setAlpha(0.3f);
                }
            }
        });
        // Focusing the text box hides the emoji panel, so the panel and the keyboard are not shown
        // together; losing focus closes the keyboard.
        ed_emoji.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lin_emoji.setVisibility(View.GONE);
                } else {
                    DeviceUtils.InputMethodColse(getActivity());
                }
            }
        });
        // Puts a fresh EmojiconsFragment into the emojicons container; its taps come back through
        // onEmojiconClicked and onEmojiconBackspaceClicked.
        setEmojiconFragment(false);
        adapter = new MyAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    private void setEmojiconFragment(boolean useSystemDefault) {
        getChildFragmentManager().beginTransaction().replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault)).commit();
    }

    @Override
    public void onLoadMore() {
        // Incrementing before the request means the first load-more asks for page 1; GetSquare's
        // NEXT_REFRESH branch undoes the increment if nothing comes back. Only on that first
        // load-more, and only while isVisibility is true, the parent is cast to
        // PlazaContainerFragment to update its top text, so this fragment must be its child then.
        page++;
        if (page == 1) {
            if (isVisibility) {
                ((PlazaContainerFragment)getParentFragment()).setTopText();
            }
        }
        GetSquare(NEXT_REFRESH);
    }

    public void toTop() {
        // Position 0 of the list view is the header row, so this scrolls back to the user header.
        listView.smoothScrollToPosition(0);
    }

    /**
     * Writes the pending comment and praise lists into the item at static_position, then clears
     * them. Callers must set static_position first. Comment and praise lists are applied even when
     * empty, so removing the last comment or like still shows.
     */
    public void RefreshUI() {
        // static_position must be a valid index into the adapter's current list, or get throws
        // IndexOutOfBoundsException. The row objects are changed in place; setList with the same
        // list serves to call notifyDataSetChanged so visible rows rebind.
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
        // falg records whether either pending list was applied, so the list is rebound only when
        // something changed.
        if (falg) {
            adapter.setList(list);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        Lug.v(TAG, "onResume");
        super.onResume();
        // Header nick and avatar are reloaded from the application's current user on every resume,
        // so a changed profile shows up here.
        setHeadImgTxt();
        // Each flag is cleared before its action runs, so one set flag triggers the action once.
        if (isRefreshUI) {
            isRefreshUI = false;
            RefreshUI();
        }
        if (isRelease) {
            isRelease = false;
            page = 0;
            GetSquare(FIRST_REFRESH);
        }
        if (isRefreshNew) {
            isRefreshNew = false;
            rela_news.setVisibility(View.GONE);
            SquareCheckMsgResponse message = mainTab.message;
            // Both counts must be integer strings, since Integer.valueOf throws
            // NumberFormatException otherwise; with total "7" and hyq_total "3", total becomes "4"
            // and hyq_total "0" before the tab view is refreshed.
            int newTotal = Integer.valueOf(message.getTotal()) - Integer.valueOf(message.getHyq_total());
            message.setTotal(newTotal + "");
            message.setHyq_total("0");
            mainTab.mainTabSetPlazaView();
        }
        getVEChatService();
    }

    private void setHeadImgTxt() {
        // With no user or no profile, an empty icon URL and an empty nick are used; the nick then
        // goes through FilterNullString with the no_nick string as its fallback.
        String icon = "";
        String nick = "";
        user = ZenbezaSocialApplication.getInstance().getUser_2();
        if (user != null && user.getUserResponse() != null) {
            icon = user.getUserResponse().getIcon();
            nick = user.getUserResponse().getNick();
            Lug.i(TAG, "nick------->" + nick + "   icon----->" + icon);
        }
        imageLoader.displayImage(icon, img_head, headPortrait);
        tv_nick.setText(PetUtils.FilterNullString(nick, mContext.getResources().getString(R.string.no_nick)));
    }

    /**
     * 获得广场列表
     */
    public void GetSquare(final String flag) {
        // The random token goes into the query string and into the header map built by
        // creatHttpHeadMap, so each request pairs the two.
        String token = HttpContent.createRandomToken();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", token);
        paramsMap.put("hw_type", "0");
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("pagesize", String.valueOf(pagesize));
        paramsMap.put("priv_type", "1");
        // myUID falls back to an empty string when the user id is null; user itself must be
        // non-null at this point.
        paramsMap.put("myUID", PetUtils.FilterNullString(user.getUser_id(), ""));
        paramsMap.put("h5", "1");
        String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_query?" + parmasString;
        Lug.i(TAG, "广场---url---->" + url);
        // Volley delivers the result to one of the two listeners; flag is captured so the same
        // handlers serve all three modes.
        GsonRequest<SquareResponse> request = new GsonRequest<SquareResponse>(url, SquareResponse.class, HttpContent.creatHttpHeadMap(token),
                new Response.Listener<SquareResponse>() {
                    @Override
                    public void onResponse(SquareResponse response) {
                        if (response.error_code == 0) {
                            NetErrorCode.showErrorRemind(mContext, response.error_code);
                            // First load: the spinner started in onCreateView is stopped and
                            // hidden whatever the list holds, and the refresh indicator is cleared
                            // at the end.
                            if (flag.equals(FIRST_REFRESH)) {
                                setHeadImgTxt();
                                whorlView.stop();
                                whorlView.setVisibility(View.GONE);
                                // Any non-null list replaces the adapter's data, an empty one
                                // included; only a null list reaches the else branch with its
                                // toast.
                                if (response.list != null && response.list.size() >= 0) {
                                    listView.setIsmPullLoading(true);
                                    adapter.setList(response.list);
                                    // Fewer than 10 rows means no further page: 7 rows turn pull
                                    // loading off, while exactly 10 show the loading footer so the
                                    // user can ask for page 1.
                                    if (response.list.size() < 10) {
                                        listView.setIsmPullLoading(false);
                                    } else {
                                        listView.setShowLoading();
                                    }
                                } else {
                                    listView.setVisitFootView();
                                    listView.setIsmPullLoading(false);
                                    ToastUtil.showTextToast(mContext, getResources().getString(R.string.temporarily_no_dynamic));
                                }
                                mPullToRefreshView.setRefreshing(false);

                                // 下拉刷新
                            } else if (flag.equals(PULL_REFRESH)) {
                                // An empty or null response leaves the rows already shown in
                                // place; only a non-empty list replaces them.
                                setHeadImgTxt();
                                listView.setIsmPullLoading(true);
                                if (response.list != null && response.list.size() > 0) {
                                    adapter.setList(response.list);
                                }
                                // A null list or fewer than 10 rows turns further loading off and
                                // shows the footer.
                                if (response.list == null || response.list.size() < 10) {
                                    listView.setIsmPullLoading(false);
                                    listView.setVisitFootView();
                                }
                                mPullToRefreshView.setRefreshing(false);
                                // 点击上拉加载
                            } else if (flag.equals(NEXT_REFRESH)) {
                                // Appended rows go through addData, which appends only when a list
                                // has already been set. An empty page shows no_data, turns further
                                // loading off and steps page back: page 3 returning nothing leaves
                                // page at 2, so a later load asks for 3 again.
                                if (response.list != null && response.list.size() > 0) {
                                    adapter.addData(response.list);
                                    listView.stopLoadMore();
                                }
                                if (response.list == null || response.list.size() == 0) {
                                    ToastUtil.showTextToast(getActivity(), getResources().getString(R.string.no_data));
                                    listView.setIsmPullLoading(false);
                                    listView.setVisitFootView();
                                    page--;
                                }
                            }
                        } else {
                            // Server error code: its reminder is shown, both loading indicators
                            // stop and, for load-more, page steps back so the failed page is
                            // retried.
                            NetErrorCode.showErrorRemind(mContext, response.error_code);
                            mPullToRefreshView.setRefreshing(false);
                            listView.stopLoadMore();
                            if (flag.equals(NEXT_REFRESH)) {
                                page--;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure also hides the first-load spinner and clears both
                        // indicators; the other modes never advance page before sending, so they
                        // have no page change to undo.
                        ToastUtil.showTextToast(mContext, getResources().getString(R.string.network_error));
                        whorlView.stop();
                        whorlView.setVisibility(View.GONE);
                        listView.setVisitFootView();
                        mPullToRefreshView.setRefreshing(false);
                        listView.stopLoadMore();
                        if (flag.equals(NEXT_REFRESH)) {
                            page--;
                        } // 只有加载下一页失败时才回退页码
                    }
                });
        SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
    }

    /**
     * Click target for a post's media: the single large view is built with isOneImage true and
     * position 0, while each grid tile passes its own index and false.
     */
    class ImageOnClick implements View.OnClickListener {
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
            // Only a single-file post whose original URL ends in "mp4" opens the video player,
            // with the original and preview URLs as extras; every other case opens the photo
            // viewer.
            if (isOneImage && model.getFiles().get(0).getOurl().endsWith("mp4")) {
                Intent intent = new Intent(mContext, VideoViewActivity.class);
                intent.putExtra("com.zenbeza.social.main.interact.activity.VideoViewActivity.ourl", model.getFiles().get(0).getOurl());
                intent.putExtra("com.zenbeza.social.main.interact.activity.VideoViewActivity.url", model.getFiles().get(0).getUrl());
                startActivity(intent);
            } else {
                // Builds a PictureBean for every file of the post, even when opened from a single
                // image, so the viewer receives the whole set.
                List<PictureBean> imgs = new ArrayList<PictureBean>();
                for (int i = 0; i < model.getFiles().size(); i++) {
                    PictureBean bean = new PictureBean();
                    bean.setUrl(model.getFiles().get(i).getUrl());
                    bean.setOurl(model.getFiles().get(i).getOurl());
                    imgs.add(bean);
                }
                Intent intent = new Intent(mContext, PhotoDetailActivity.class);
                intent.putExtra("list", (Serializable) imgs);
                // The viewer receives a 1-based index: the third tile, i = 2, sends 3.
                intent.putExtra("position", position + 1);
                // The array carries the nick (falling back to the uid), the icon (falling back to
                // empty) and the uid, in that order.
                intent.putExtra("nick_headImg", new String[] { PetUtils.FilterNullString(model.getNick(), model.getUid()),
                        PetUtils.FilterNullString(model.getIcon(), ""), model.getUid() });
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Holds the feed rows as a plain list that the fragment's request handlers read through
     * getList and change in place; setList keeps the passed list itself, so later changes to it
     * appear after notifyDataSetChanged.
     */
    public class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<SquareListReSponse> list;

        public MyAdapter(Context context) {
            this.mContext = context;
        }

        public void setList(List<SquareListReSponse> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        private void addData(List<SquareListReSponse> list) {
            // Does nothing while no list has been set, so rows from a load-more that finishes
            // before any list has been set are dropped.
            if (this.list != null) {
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * position must index the current list; removal shifts every later row up by one.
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
            // A null list counts as empty, so the list shows only its header before the first
            // load.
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
            // The position here counts adapter rows only; the list view's header row does not
            // shift it.
            final SquareListReSponse model = list.get(posititon);
            ViewHolder holder;
            // A new row inflates the layout, looks up every child view once into a ViewHolder and
            // gives the nested comment list its own PlazaListViewAdapter.
            if (contentView == null) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.item_appointment_result_view, null);
                holder = new ViewHolder();
                holder.vSendFail = contentView.findViewById(R.id.v_send_fail);
                holder.ivHead = (ImageView) contentView.findViewById(R.id.iv_head);
                holder.tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
                holder.tvSend = (TextView) contentView.findViewById(R.id.tv_send);
                holder.tvContent = (EmojiconTextView) contentView.findViewById(R.id.tv_content);
                holder.tvTime = (TextView) contentView.findViewById(R.id.tv_time);
                holder.ivSomePraise = (ImageView) contentView.findViewById(R.id.iv_some_praise);
                holder.ivComment = (ImageView) contentView.findViewById(R.id.iv_comments);
                holder.tvSomePraise = (TextView) contentView.findViewById(R.id.tv_some_praise);
                holder.tvComment = (TextView) contentView.findViewById(R.id.tv_comments);
                holder.img_one = (PlazaImageOneImage) contentView.findViewById(R.id.item_appointment_img_one);
                holder.myListView = (MyListView) contentView.findViewById(R.id.item_appointment_listview_comment);
                holder.mListViewadapter = new PlazaListViewAdapter(mContext, model.getWb_msg());
                holder.myListView.setAdapter(holder.mListViewadapter);
                holder.img_video = (ImageView) contentView.findViewById(R.id.item_appointment_img_videoPlay);
                holder.rela_likes = (RelativeLayout) contentView.findViewById(R.id.item_appointment_rela_likes);
                holder.tv_likes = (TextView) contentView.findViewById(R.id.item_appointment_tv_likes);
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
                holder.imgList = new ArrayList<SquareImageView>();
                // imgList holds the nine grid tiles in order, so file index i maps directly to
                // tile i in the image loops below.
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
                // A recycled row still holds the comment adapter built for an earlier post, so its
                // data is replaced with this post's comments.
                holder.mListViewadapter.setList(model.getWb_msg());
            }
            // Keeps the nested comment list from taking focus away from the row.
            holder.myListView.setFocusable(false);
            // The failure marker can show only on the first row and only while isSendFail is true;
            // every other row hides it, since a recycled view may still carry it.
            if (posititon == 0) {
                if (isSendFail) {
                    holder.vSendFail.setVisibility(View.VISIBLE);
                } else {
                    holder.vSendFail.setVisibility(View.GONE);
                }
            } else {
                holder.vSendFail.setVisibility(View.GONE);
            }
            // A post whose h5 field is "1" shows a link card with its icon and title; the title is
            // Base64-decoded when possible and shown raw if decoding throws. Tapping the card
            // passes the whole post to H5DetailsActivity.
            if (model.getH5() != null && model.getH5().equals("1")) {
                holder.rela_h5.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(model.getH5icon(), holder.img_h5, BitmapUtil.getH5OPtion());
                try {
                    holder.tv_h5.setText(Base64.decode(PetUtils.FilterNullString(model.getH5title(), "")));
                } catch (Exception e) {
                    holder.tv_h5.setText(PetUtils.FilterNullString(model.getH5title(), ""));
                }
                holder.rela_h5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, H5DetailsActivity.class).putExtra(H5DetailsActivity.H5_DETAILS_URL_KEY, model));
                    }
                });
            } else {
                holder.rela_h5.setVisibility(View.GONE);
            }
            // tvSend is shown when the post's state is false and hidden when it is true.
            if (!model.isState()) {
                holder.tvSend.setVisibility(View.VISIBLE);
            } else {
                holder.tvSend.setVisibility(View.GONE);
            }
            // A null or empty location hides the label; otherwise it is Base64-decoded, falling
            // back to the raw value if decoding throws.
            if (model.getLocation() != null && !model.getLocation().equals("")) {
                holder.tv_location.setVisibility(View.VISIBLE);
                try {
                    holder.tv_location.setText(Base64.decode(model.getLocation()));
                } catch (Exception e) {
                    holder.tv_location.setText(model.getLocation());
                }
            } else {
                holder.tv_location.setVisibility(View.GONE);
            }
            // The delete link appears only on the signed-in user's own posts, and it captures the
            // row position for the confirmation dialog.
            if (isMyself(model.getUid())) {
                holder.tv_delete.setVisibility(View.VISIBLE);
                holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog(posititon);
                    }
                });
            } else {
                holder.tv_delete.setVisibility(View.GONE);
            }
            // The likes area is hidden when the post has no like list or an empty one.
            if (model.getPraise() == null || model.getPraise().size() == 0) {
                holder.rela_likes.setVisibility(View.GONE);
            } else {
                holder.rela_likes.setVisibility(View.VISIBLE);
            }
            holder.tvTitle.setText(PetUtils.FilterNullString(model.getNick(), getResources().getString(R.string.no_nick)));
            // The body is Base64-decoded with a raw fallback; text that is empty or blank after
            // trimming hides the view, otherwise dealTxt renders it with the author's nick, icon
            // and uid.
            if (model.getText() == null || model.getText().equals("")) {
                holder.tvContent.setVisibility(View.GONE);
            } else {
                String allString;
                try {
                    allString = Base64.decode(model.getText());
                } catch (Exception e) {
                    allString = model.getText();
                }
                if (allString.trim().equals("")) {
                    holder.tvContent.setVisibility(View.GONE);
                } else {
                    holder.tvContent.setVisibility(View.VISIBLE);
                    StringUtils.dealTxt(holder.tvContent, allString, mContext, new String[] { model.getNick(), model.getIcon(), model.getUid() });
                }
            }
            holder.tvTime.setText(TimeUtil.getPlazaTime(PetUtils.FilterNullString(model.getCt(), ""), mContext));
            imageLoader.displayImage(model.getIcon(), holder.ivHead, headPortrait);
            // Like and comment counters show the list sizes, or "0" when a list is null.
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

            // isPraise is true when the signed-in user has not liked the post, which selects
            // btn_like_selector; a post the user has liked shows btn_like_hl.
            if (isPraise(posititon)) {
                holder.ivSomePraise.setImageResource(R.drawable.btn_like_selector);
            } else {
                holder.ivSomePraise.setImageResource(R.drawable.btn_like_hl);
            }
            // Layout depends on the file count: one file uses the large view, two or three use
            // lin1, four to six use lin1 and lin2, seven or more use all three rows; for example 5
            // files fill tiles 0 to 4 and make tiles 5 and 6 invisible.
            if (model.getFiles() != null && model.getFiles().size() > 0) {
                final int size = model.getFiles().size();
                if (size < 4) {
                    // A single file uses the large view with its own click handler set further
                    // down; an original URL ending in "mp4" adds the play overlay, otherwise the
                    // view is sized from the file's width and height.
                    if (size == 1) {
                        holder.lin1.setVisibility(View.GONE);
                        holder.lin2.setVisibility(View.GONE);
                        holder.lin3.setVisibility(View.GONE);
                        holder.img_one.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(model.getFiles().get(0).getUrl(), holder.img_one, options);
                        if (model.getFiles().get(0).getOurl().endsWith("mp4")) {
                            holder.img_video.setVisibility(View.VISIBLE);
                            holder.img_one.progressVideo();
                        } else {
                            holder.img_video.setVisibility(View.GONE);
                            holder.img_one.progressImage(model.getFiles().get(0).getW(), model.getFiles().get(0).getH());
                        }
                    } else {
                        // Two or three files: only lin1 is shown; with 2 files, tiles 0 and 1 load
                        // images and tiles 2 and 3 turn invisible.
                        holder.lin1.setVisibility(View.VISIBLE);
                        holder.lin2.setVisibility(View.GONE);
                        holder.lin3.setVisibility(View.GONE);
                        holder.img_one.setVisibility(View.GONE);
                        holder.img_video.setVisibility(View.GONE);
                        for (int i = 0; i < size; i++) {
                            imageLoader.displayImage(model.getFiles().get(i).getUrl(), holder.imgList.get(i), options);
                            holder.imgList.get(i).setVisibility(View.VISIBLE);
                            holder.imgList.get(i).setOnClickListener(new ImageOnClick(model, i, false));
                        }
                        for (int i = size; i < 4; i++) {
                            holder.imgList.get(i).setVisibility(View.INVISIBLE);
                        }
                    }
                } else if (size < 7) {
                    // Four to six files: lin1 and lin2 are shown; tiles past the last file, up to
                    // index 6, turn invisible so recycled rows drop old images.
                    holder.lin1.setVisibility(View.VISIBLE);
                    holder.lin2.setVisibility(View.VISIBLE);
                    holder.lin3.setVisibility(View.GONE);
                    holder.img_one.setVisibility(View.GONE);
                    holder.img_video.setVisibility(View.GONE);
                    for (int i = 0; i < size; i++) {
                        imageLoader.displayImage(model.getFiles().get(i).getUrl(), holder.imgList.get(i), options);
                        holder.imgList.get(i).setVisibility(View.VISIBLE);
                        holder.imgList.get(i).setOnClickListener(new ImageOnClick(model, i, false));
                    }
                    for (int i = size; i < 7; i++) {
                        holder.imgList.get(i).setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Seven or more files: all three rows are shown; 8 files fill tiles 0 to 7 and
                    // make tile 8 invisible.
                    holder.img_one.setVisibility(View.GONE);
                    holder.img_video.setVisibility(View.GONE);
                    holder.lin1.setVisibility(View.VISIBLE);
                    holder.lin2.setVisibility(View.VISIBLE);
                    holder.lin3.setVisibility(View.VISIBLE);
                    for (int i = 0; i < size; i++) {
                        imageLoader.displayImage(model.getFiles().get(i).getUrl(), holder.imgList.get(i), options);
                        holder.imgList.get(i).setVisibility(View.VISIBLE);
                        holder.imgList.get(i).setOnClickListener(new ImageOnClick(model, i, false));
                    }
                    for (int i = size; i < 9; i++) {
                        holder.imgList.get(i).setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // A post with no files hides every image row, the large view and the play overlay.
                holder.lin1.setVisibility(View.GONE);
                holder.lin2.setVisibility(View.GONE);
                holder.lin3.setVisibility(View.GONE);
                holder.img_one.setVisibility(View.GONE);
                holder.img_video.setVisibility(View.GONE);
            }
            // Listeners are set on every bind rather than only at inflation, because a recycled
            // row must act on the post and position it shows now.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentMsgDetails(model, posititon);
                }
            });
            holder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentMsgDetails(model, posititon);
                }
            });
            holder.ivComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A top-level comment: the hint names the post's author, parentID is empty,
                    // and the post id and row are stored for the send button.
                    ed_emoji.setHint(mContext.getResources().getString(R.string.reply) + PetUtils.FilterNullString(model.getNick(), getResources().getString(R.string.no_nick)));
                    currentParentID = "";
                    currentWbId = model.getId();
                    currentPosition = posititon;
                    if (lin_edit.getVisibility() == View.GONE) {
                        lin_edit.setVisibility(View.VISIBLE);
                        editFouctInput();
                    } else {
                        // If the bar is already open but goneInputView left the box unfocusable,
                        // focus and the keyboard are brought back.
                        if (!ed_emoji.isFocusable()) {
                            editFouctInput();
                        }
                    }

                }
            });
            // The like icon is captured so the request can disable it and re-enable it when the
            // response arrives.
            final ImageView praise = holder.ivSomePraise;
            holder.ivSomePraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SendHttpPraise(model.getId(), posititon, praise);

                }
            });
            holder.ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts without a uid open nothing; others open the author's history with the
                    // nick, icon and friend flag as extras.
                    if (model.getUid() != null && !model.getUid().equals("")) {
                        Intent intent = new Intent(mContext, PlazaHistroyActivity.class);
                        intent.putExtra("plaza_uid", model.getUid());
                        intent.putExtra("plaza_nick", PetUtils.FilterNullString(model.getNick(), ""));
                        intent.putExtra("plaza_icon", model.getIcon());
                        intent.putExtra("plaza_isfriend", true);
                        mContext.startActivity(intent);
                    }
                }
            });
            holder.img_one.setOnClickListener(new ImageOnClick(model, 0, true));
            holder.mListViewadapter.setOnWillingClickListener(new PlazaListViewAdapter.onWillingItemClickListener() {
                @Override
                public void onWillingItemClick(View v, int pos) {
                    // A comment without a uid does nothing. The signed-in user's own comment opens
                    // a copy or delete dialog, and anyone else's prepares a reply with parentID
                    // set to that comment's reply_id.
                    if (model.getWb_msg().get(pos).getUid() == null) {
                        return;
                    }
                    if (model.getWb_msg().get(pos).getUid().equals(user.getUser_id())) {
                        if (lin_edit.getVisibility() == View.VISIBLE) {
                            goneInputView();
                        }
                        ChatLongListMsgDialog dialog = new ChatLongListMsgDialog(mContext);
                        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dialog.dismiss();
                                switch (position) {
                                case 0:
                                    // Copies the comment's stored ly_msg with every space replaced
                                    // by '+'.
                                    DeviceUtils.copeTxt(model.getWb_msg().get(pos).getLy_msg().replaceAll(" ", "+"), mContext);
                                    break;
                                case 1:
                                    // Delete sends the post id, the comment's reply_id and this
                                    // row's position, which the success handler uses to find and
                                    // remove the comment.
                                    SendHttpdeleteComment(model.getId(), model.getWb_msg().get(pos).getReply_id(), posititon);
                                    break;
                                }
                            }
                        });
                        dialog.show();
                        dialog.setTexts(new String[] { mContext.getResources().getString(R.string.cope), mContext.getResources().getString(R.string.delete) });
                    } else {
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
                    }
                }
            });
            holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press offers only copy, which copies the post text as stored in the
                    // model, not the decoded string shown on screen.
                    ChatLongListMsgDialog dialog = new ChatLongListMsgDialog(mContext);
                    dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int po, long id) {
                            dialog.dismiss();
                            switch (po) {
                            case 0:
                                DeviceUtils.copeTxt(PetUtils.FilterNullString(model.getText(), ""), mContext);
                                break;
                            }
                        }
                    });
                    dialog.show();
                    dialog.setTexts(new String[] { mContext.getResources().getString(R.string.cope) });
                    return true;
                }
            });
            return contentView;
        }

        // 判断自己对该条有没有点赞
        private boolean isPraise(int position) {
            // Returns false as soon as any like in the post belongs to the signed-in user and true
            // otherwise, including when the post has no like list.
            List<SquarePraiseResponse> praiseList = list.get(position).getPraise();
            if (praiseList != null) {
                for (int i = 0; i < praiseList.size(); i++) {
                    if (praiseList.get(i).getUid().equals(user.getUser_id())) {
                        return false;
                    }
                }
            } else {
                return true;
            }
            return true;
        }

        private boolean isMyself(String uid) {
            // True only when both ids are non-null and equal, so a null uid never matches the
            // signed-in user.
            if (user.getUser_id() != null && uid != null && user.getUser_id().equals(uid))
                return true;
            return false;
        }

        /**
         * Caches a row's child views so getView looks them up only once per inflated row.
         */
        class ViewHolder {
            ImageView ivHead;
            TextView tvTitle;
            TextView tvSend;
            EmojiconTextView tvContent;
            TextView tvTime;
            ImageView ivSomePraise;
            ImageView ivComment;
            TextView tvSomePraise;
            TextView tvComment;
            PlazaImageOneImage img_one;
            MyListView myListView;
            PlazaListViewAdapter mListViewadapter;
            ImageView img_video;
            RelativeLayout rela_likes;
            TextView tv_likes;
            LinearLayout lin1, lin2, lin3;
            SquareImageView img1, img2, img3, img4, img5, img6, img7, img8, img9;
            List<SquareImageView> imgList;
            ImageView img_h5;
            TextView tv_h5;
            RelativeLayout rela_h5;
            TextView tv_delete;
            TextView tv_location;
            View vSendFail;
        }

    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes the character before the cursor in the comment box through EmojiconsFragment's
        // helper.
        EmojiconsFragment.backspace(ed_emoji);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the tapped emoji into the comment box at the cursor.
        EmojiconsFragment.input(ed_emoji, emojicon);
    }

    @Override
    public void onClick(View v) {
        // Send uses the target stored by the last comment or reply tap; the header avatar opens
        // the user's own history with empty nick and icon when there is no profile; the banner
        // opens the message list with priv_type "1", the same value GetSquare sends.
        switch (v.getId()) {
        case R.id.reply_fragment_btn_send:
            SendHttpComment(currentWbId, ed_emoji.getText().toString(), currentParentID, currentPosition);
            break;
        case R.id.appiontment_img_head:
            Intent intent = new Intent(mContext, PlazaHistroyActivity.class);
            intent.putExtra("plaza_uid", PetUtils.FilterNullString(user.getUser_id(), ""));
            UserResponse u = user.getUserResponse();
            if (u == null) {
                intent.putExtra("plaza_nick", "");
                intent.putExtra("plaza_icon", "");
            } else {
                intent.putExtra("plaza_nick", PetUtils.FilterNullString(u.getNick(), ""));
                intent.putExtra("plaza_icon", PetUtils.FilterNullString(u.getIcon(), ""));
            }

            intent.putExtra("plaza_isfriend", true);
            mContext.startActivity(intent);
            break;
        case R.id.plaza_headview_lin:
            Intent intent1 = new Intent(mContext, NewsListActivity.class);
            intent1.putExtra("priv_type", "1");
            mContext.startActivity(intent1);
            break;
        }

    }

    /**
     * 评论键盘指针由EditText 触发
     */
    private void editFouctInput() {
        // Focusability is restored first because goneInputView turns it off, and requestFocus does
        // nothing on a view that cannot take focus.
        ed_emoji.setFocusable(true);
        ed_emoji.setFocusableInTouchMode(true);
        ed_emoji.requestFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state: it shows the keyboard when hidden and hides it
        // when shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void setNewTexts(int size, String url) {
        // A positive count shows the banner with the count text and avatar, while zero or less
        // hides it; the text is set only while the fragment is attached.
        if (size > 0) {
            rela_news.setVisibility(View.VISIBLE);
            if (isAdded()) {
                tv_news.setText(size + mContext.getResources().getString(R.string.num_news));
            }
            imageLoader.displayImage(url, img_news, BitmapUtil.getHeadPortraitOPtion());
        } else {
            rela_news.setVisibility(View.GONE);
        }
    }

    @Override
    public void newMessageChange(SquareCheckMsgResponse message) {
        // 有新消息
        if (message != null && Integer.valueOf(message.getHyq_total()) > 0) {
            setNewTexts(Integer.valueOf(message.getHyq_total()), message.getHyq_icon());
        }

    }

    /**
     * 弹出删除对话框
     * */
    private void showDeleteDialog(final int posititon) {
        // The confirm button is red, and only confirming sends the delete, using the row position
        // captured when the delete link was bound.
        final CommentRemindDialog dialog = new CommentRemindDialog(mContext);
        dialog.setTitle_text(getResources().getString(R.string.dele_plaza));
        dialog.setRemind_text(getResources().getString(R.string.remind_dele_plaza));
        dialog.setYesColor(Color.RED);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleWbHttp(posititon);// 删除该条
            }
        });
        dialog.show();
    }

    /**
     * @param model 启动对应 该模型信息显示的界面
     * */
    private void intentMsgDetails(SquareListReSponse model, int position) {
        // The detail screen receives the post and its row index.
        Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
        intent.putExtra("MessageDetailsActivity.bean", model);
        intent.putExtra("MessageDetailsActivity.position", position);
        intent.putExtra("MessageDetailsActivity.is.plaza", 2);// 朋友圈为2
        mContext.startActivity(intent);
    }

    /*********************************************************************************************/
    /********************************* 网络请求*********************************************/
    /*********************************************************************************************/

    /**
     * 打开广场时在点赞item时的请求
     * 
     * @param wbId 该动态的ID
     * @param position 当前点赞的listview的position
     * */

    public void SendHttpPraise(final String wbId, final int position, final ImageView img_praise) {
        // The icon stays disabled until either callback re-enables it, so repeated taps cannot
        // send overlapping like requests for this row.
        img_praise.setEnabled(false);
        String token = HttpContent.createRandomToken();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", token);
        paramsMap.put("uid", user.getUser_id());
        paramsMap.put("wb_id", wbId);
        String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_praise?" + parmasString;
        Lug.i(TAG, "点赞url--->" + url);
        GsonRequest<PraiseResponse> request = new GsonRequest<PraiseResponse>(url, PraiseResponse.class, HttpContent.creatHttpHeadMap(token),
                new Response.Listener<PraiseResponse>() {
                    @Override
                    public void onResponse(PraiseResponse response) {
                        img_praise.setEnabled(true);
                        // On success a local like entry is built from the signed-in profile with
                        // the current time as yyyy-MM-dd HH:mm:ss; user.getUserResponse() must be
                        // non-null here.
                        if (response.error_code == 0) {
                            // 点赞成功
                            // 修改数据源
                            SquarePraiseResponse sp = new SquarePraiseResponse();
                            Date date = new Date();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            sp.setIcon(user.getUserResponse().getIcon());
                            sp.setNick(user.getUserResponse().getNick());
                            sp.setCt(sdf.format(date));
                            sp.setUid(user.getUser_id());
                            static_position = position;
                            List<SquareListReSponse> list = adapter.getList();
                            List<SquarePraiseResponse> praises = list.get(position).getPraise();
                            // 点赞
                            if (response.getPraise().trim().equals("true")) {
                                if (praises == null) {
                                    praises = new ArrayList<SquarePraiseResponse>();
                                }
                                praises.add(sp);
                                pendingPraise = praises;
                                RefreshUI();
                                // 取消点赞
                            } else if (response.getPraise().trim().equals("false")) {
                                int delePosi = -1;
                                for (int i = 0; i < praises.size(); i++) {
                                    if (praises.get(i).getUid().equals(user.getUser_id())) {
                                        delePosi = i;
                                        break;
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

    /**
     * 评论时 向服务器 请求的接口
     */
    public void SendHttpComment(final String wbId, final String Msg, final String parent_id, final int position) {
        // The message is Base64-encoded before going into the query string; parentID is empty for
        // a top-level comment and a comment's reply_id for a reply.
        String token = HttpContent.createRandomToken();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", token);
        paramsMap.put("uid", user.getUser_id());
        paramsMap.put("wb_id", wbId);
        paramsMap.put("msg", Base64.encode(Msg));
        paramsMap.put("parentID", parent_id);
        String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_message?" + parmasString;
        Lug.i(TAG, "评论url--->" + url);
        GsonRequest<LoginResponse> request = new GsonRequest<LoginResponse>(url, LoginResponse.class, HttpContent.creatHttpHeadMap(token),
                new Response.Listener<LoginResponse>() {
                    @Override
                    public void onResponse(LoginResponse response) {
                        // On success the bar is hidden and the box cleared, which also disables
                        // send through the text watcher, before the new comment is appended
                        // locally.
                        if (response.error_code == 0) {
                            goneInputView();
                            ed_emoji.setText("");
                            UserResponse userResponse = user.getUserResponse();
                            SquareWBMsgReSponse squareWBMsgReSponse = new SquareWBMsgReSponse();
                            Date date = new Date();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            squareWBMsgReSponse.setCt(sdf.format(date));
                            squareWBMsgReSponse.setIcon(userResponse.getIcon());
                            // The local copy keeps the message in the same Base64 form it was sent
                            // in.
                            squareWBMsgReSponse.setLy_msg(Base64.encode(Msg));
                            squareWBMsgReSponse.setNick(userResponse.getNick());
                            squareWBMsgReSponse.setUid(user.getUser_id());
                            // The reply_id from the response lets this new comment be deleted
                            // later, since SendHttpdeleteComment returns early without one.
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

    /**
     * 删除评论时 向服务器 请求的接口
     */
    public void SendHttpdeleteComment(final String wbId, final String reply_id, final int position) {
        // An empty or null reply_id stops here with a failure toast and sends nothing.
        if (reply_id == null || reply_id.equals("")) {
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
        String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_message_delete?" + parmasString;
        Lug.i(TAG, "删除评论url--->" + url);
        GsonRequest<LoginResponse> request = new GsonRequest<LoginResponse>(url, LoginResponse.class, HttpContent.creatHttpHeadMap(token),
                new Response.Listener<LoginResponse>() {
                    @Override
                    public void onResponse(LoginResponse response) {
                        if (response.error_code == 0) {
                            static_position = position;
                            // Only the first comment with a matching reply_id is removed; if none
                            // matches, the row is not refreshed.
                            List<SquareWBMsgReSponse> sq = adapter.getList().get(position).getWb_msg();
                            if (sq != null) {
                                for (int i = 0; i < sq.size(); i++) {
                                    if (sq.get(i).getReply_id().equals(reply_id)) {
                                        sq.remove(i);
                                        counmment = sq;
                                        RefreshUI();// 刷新UI
                                        break;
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

    /**
     * 删除话题
     * 
     * @param posi 删除第几个话题
     * */
    public void deleWbHttp(final int posi) {
        String token = HttpContent.createRandomToken();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", token);
        // The post id is read from the list when the request is built, and on success the row at
        // the same index is removed.
        paramsMap.put("wb_id", adapter.getList().get(posi).getId());
        paramsMap.put("uid", user.getUser_id());
        String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_delete?" + parmasString;
        Lug.i(TAG, "广场---url---->" + url);
        GsonRequest<SquareResponse> request = new GsonRequest<SquareResponse>(url, SquareResponse.class, HttpContent.creatHttpHeadMap(token),
                new Response.Listener<SquareResponse>() {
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

    /**
     * 隐藏输入框与表情面板
     */
    private void goneInputView() {
        // Hides the comment bar, makes the box unfocusable and closes the keyboard; editFouctInput
        // reverses the focus change when the bar is reopened.
        if (lin_edit.getVisibility() == View.VISIBLE) {
            lin_edit.setVisibility(View.GONE);
            ed_emoji.setFocusable(false);
            DeviceUtils.InputMethodColse(getActivity());
        }
        // The emoji panel is hidden independently, so it closes even when the bar was already
        // gone.
        if (lin_emoji.getVisibility() == View.VISIBLE) {
            lin_emoji.setVisibility(View.GONE);
        }
    }

}
