/*
 * Runs one conversation, single or group as the intent's bundle says. Cached records come from
 * VEChatManager page by page and are parsed by josnKener into ChatMsgEntity rows for
 * MessageChatAdapter. Outgoing text, cards, forwards, images, GIFs, voice, video and locations are
 * handed to VEChatManager. Own messages still in progress collect in loadingList, and a 300 ms
 * Timer posts REFRESH_SCHEDULE to FileHandler to poll their progress until that list is empty.
 * Broadcasts and post-send lookups append records newer than the last shown msg_id. Worker threads
 * compress or delete files and report back through FileHandler, sharing vedioPath and
 * compressFiles.
 */
package com.zenbeza.social.main.chat.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout;

import com.baidu.speech.VoiceRecognitionService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.gson.Gson;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsAllFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragmentActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.ChatFragment;
import com.zenbeza.social.main.chat.adapter.ChatGridViewAdapter;
import com.zenbeza.social.main.chat.adapter.MessageChatAdapter;
import com.zenbeza.social.main.chat.adapter.base.BaseListAdapter.onInternalClickListener;
import com.zenbeza.social.main.chat.entity.ChatMsgEntity;
import com.zenbeza.social.main.chat.entity.GroupListItemBean;
import com.zenbeza.social.main.chat.entity.PictureBean;
import com.zenbeza.social.main.chat.util.ChatUtils;
import com.zenbeza.social.main.chat.util.CompressImages;
import com.zenbeza.social.main.chat.util.FileSizeUtil;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.widget.RecordButton;
import com.zenbeza.social.main.explore.activity.MultiImageSelectorActivity;
import com.zenbeza.social.main.explore.entity.MapDataBean;
import com.zenbeza.social.main.plaza.Activity.H5DetailsActivity;
import com.zenbeza.social.main.plaza.Activity.ThumPhotoDetailActivity;
import com.zenbeza.social.main.plaza.View.XListViewHead;
import com.zenbeza.social.net.pojo.SquareListReSponse;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.AdapterRefreshUi;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.CircularProgressView;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Besides being the chat screen, the activity is the callback target for the emoji panel (emoji,
 * backspace and collected-GIF clicks), the speech recognizer (RecognitionListener), and the
 * adapter's AdapterRefreshUi hook, which hands over the row view of a message that is still
 * uploading.
 */
public class ChatActivity extends BaseFragmentActivity implements OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, RecognitionListener, AdapterRefreshUi, EmojiconsAllFragment.OnCollGifItemClickedListener {
    public static final String TWO_CODE_RESULT_ACTION = "two.code.result.action";

    /**
     * Passed to the image selector as its broadcast action and also registered in
     * FileBroadecastReceiver, so a picked photo arrives as a broadcast rather than through
     * onActivityResult.
     */
    public static final String SING_PHOTO_ACTION = "photo.sign..result.action";
    public static final String ADD_TO_FACE_ACTION = "add.to.face.action";
    /**
     * Sentinel entry in the collected-GIF list. A fresh list is seeded with it, and clicking it
     * opens GifListActivity instead of sending anything.
     */
    public static final String ADD_GIF_FACE = "add.gif.face";
    // 文字表情
    public static final int MESSAGE_TYPE_EXPRESSION = 0;
    // 语音
    public static final int MESSAGE_TYPE_VOICE = 2;
    // 图片
    public static final int MESSAGE_TYPE_IMG = 1;
    // GIF
    public static final int MESSAGE_TYPE_GIF = 18;
    // 视频
    public static final int MESSAGE_TYPE_VIDEO = 3;
    //LBS
    public static final int MESSAGE_TYPE_LBS = 16;
    //系统提示类型
    public static final int MESSAGE_TYPE_SYSTEM = 17;
    //名片类型
    public static final int MESSAGE_TYPE_CARD = 5;

    /**
     * Type values are compared with the msg_type field inside each record's nested msg JSON. Card
     * messages use the range 5 to 8, handled as a block in josnKener and showFaileDialog.
     */
    public static final int MESSAGE_TYPE_H5 = 10;
    private final String TPG = ChatActivity.class.getSimpleName();
    public static final String TAG = ChatActivity.class.getSimpleName();
    /**
     * Request codes for startActivityForResult, all dispatched in onActivityResult.
     * REQUEST_CODE_LOCAL has no case there, because the local picture comes back as a
     * SING_PHOTO_ACTION broadcast.
     */
    public static final int GET_IMAGE_VIA_CAMERA = 111;
    public static final int GET_IMAGE_VIA_VIDEO = 112;
    public static final int REQUEST_CARD = 113;
    public static final int REQUEST_LBS = 114;
    public static final int CHECK_REPLY_RESULT = 115;
    public final static int REQUEST_CODE_LOCAL = 119;
    //通信
    public static String CARD_UID_DATA_KEY = "card.uid.data.key";
    /**
     * Extra keys read from the result intents of the card picker (uid, nick, icon, and a boolean
     * telling a person card from a group card) and of the collection screen (type and message
     * body).
     */
    public static String CARD_NICK_DATA_KEY = "card.nick.data.key";
    public static String CARD_ICON_DATA_KEY = "card.icon.data.key";
    public static String CARD_TYPE_KEY = "card.type.key";
    public static String COLLECT_TYPE_KEY = "collect.type.key";
    public static String COLLECT_MSG_KEY = "collect.msg.key";


    /**
     * Static hand-off for a renamed conversation. onResume copies it into the title (and into the
     * group bean for group chats), then sets it back to null so it is applied once.
     */
    public static String ChatName;
    /**
     * 列表分页加载
     */
    private XListViewHead mHeadView;

    /**
     * Message codes understood by FileHandler. They must stay distinct from REFRESH_SCHEDULE (110)
     * and from 0, which the handler also switches on.
     */
    private final int COMPRESSION_SUCCESS = 40;
    private final int DELETE_FILE_SUCCESS = 41;
    private final int COMPRESSION_LBS_SUCCESS = 43;//压缩地址
    private final int COLLECT_RESULT = 44;
    private WindowManager.LayoutParams mWindowNanagerParams;
    private RelativeLayout voice_relaltiveLayout;
    private LinearLayout linearLayout_face_ll;
    private LinearLayout linearLayout_sending_pictures;
    private ImageView iv_emoji;
    private TextView mBtnSend;
    private ListView mListView;
    private RelativeLayout edit_rela;
    private EmojiconEditText et_sendmessage;
    private RecordButton mchat_voice;
    /**
     * True while the input holds non-blank text. It decides whether btn_send sends the text or
     * opens the attachment grid, and the TextWatcher keeps it in step with the input.
     */
    private boolean isEmojiMessage = false;
    private SimpleDraweeView img_bg;

    private ImageView mRecordButton;
    private RelativeLayout relativeLayout, send_voice_rela;
    private TextView tv_unRead;
    private EmojiconsAllFragment emojiconsAllFragment;
    private MessageChatAdapter adapter;

    private MediaPlayer mMediaPlayer;

    /**
     * Id of the peer or group. It is static so that the draft map key and other screens can read
     * it; it is rewritten by every initData call.
     */
    public static String mWithJabberID = null;
    /**
     * Static flag set elsewhere when the chat background changes. onResume clears it and reloads
     * the image with the Fresco cache entry evicted.
     */
    public static boolean isChangeBg = false;
    /**
     * 是否是单聊，如果是单聊，这个值为true，否则为false
     */
    private boolean isSingle = true;

    /**
     * Folder under external storage where the camera writes its photo. localTempImgFileName is set
     * in openCamera and read back in onActivityResult to rebuild the same path.
     */
    private String localTempImgDir = "ZenbezaSocial";
    private String localTempImgFileName;
    private InputMethodManager mInputMethodManager;
    private String mWithJabberusername = "";
    private String mWinthIcon = "";
    /**
     * Shared slot for the file currently being sent. It is written by UI callbacks and by the
     * compression threads, then read by sendImageAndGif or sendFile once FileHandler gets the
     * matching message.
     */
    private String vedioPath = "";
    private String vedioImagePath = "";
    private String vedioSize = "";
    private TitleView chat_title;
    private Bundle bundle;
    private Gson gson;
    private GroupListItemBean bean;

    private User user;
    private FrameLayout frameLayout;

    /**
     * Bottom panel hosting the attachment grid, the emoji pages and the speech input. The KPSwitch
     * helpers swap it with the soft keyboard so the layout does not jump.
     */
    private KPSwitchPanelRelativeLayout rela_buttom;
    private List<ChatMsgEntity> mDataArrays;
    private GridView gridView;
    private MapDataBean mapBean;
    //录音适配语音识别
    private ImageView img_send_voice;
    private View speechTips;
    private View speechWave;
    private TextView tv_voice_clear, tv_voice_send;
    private SpeechRecognizer speechRecognizer;

    /**
     * Temporary files created for sending (compressed images, copies, recordings, video
     * thumbnails). deleteFile removes them when the screen is left.
     */
    private ArrayList<String> compressFiles;

    //语音播放动画的图标
    private ImageView img_voice;

    /**
     * A null mTimer means no progress polling is running. Every caller of startTask checks this
     * first, so at most one timer exists, and the REFRESH_SCHEDULE case cancels and nulls it once
     * loadingList is empty.
     */
    private Timer mTimer;

    private TimerTask mTask;

    /**
     * When true, finishing one voice clip moves on to the next unread incoming voice message.
     * Stopping the same clip by tapping it again sets this to false.
     */
    private boolean isContinuous = true;
    private List<ImageView> points;
    /**
     * True between a successful MediaPlayer.start and the next stop or failure. Taps use it to
     * choose between playing and stopping.
     */
    private boolean mPlayState;

    private AnimationDrawable voiceAnimation;

    /**
     * Compared with the current time in onResults to add a waited-time suffix. While it holds -1
     * the difference is the epoch millis plus one, far above 60000, so no suffix is added.
     */
    private long speechEndTime = -1;
    /**
     * Entity whose clip is loaded or playing. Its URI is compared on the next tap to tell a toggle
     * of the same clip from a switch to another one.
     */
    private ChatMsgEntity voice_bean;

    /**
     * Holds firstVisibleItem from the last onScroll call. It is compared with SCROLL_STATE_IDLE,
     * whose value is 0, so loading of older pages only starts when the top row is visible.
     */
    private int isTouch = -1;
    /**
     * 分页设置
     */
    private int page = 1;
    /**
     * page starts at 1 and is raised before each older-page load. getDataList lowers it again when
     * a page comes back empty, so the counter does not run past the last page.
     */
    private int pageSize = 20;
    /**
     * 是否显示分页刷新动画
     */
    private boolean isShowPullRefresh = false;
    /**
     * 是否全部读取完毕
     */
    private boolean isLoadComplete = false;
    /**
     * 是否显示为跳到最底部
     */
    private boolean isVisibility = false;
    /**
     * 存储未读消息集合
     */
    private List<ChatMsgEntity> unReadList = new ArrayList<ChatMsgEntity>();
    /**
     * 存储正在loading的消息集合
     */
    private List<ChatMsgEntity> loadingList = new ArrayList<ChatMsgEntity>();

    /**
     * Maps a loading message to the row view the adapter reported through refreshUi. The polling
     * pass looks views up here to draw upload progress.
     */
    private Map<ChatMsgEntity, View> loadingMap = new HashMap<ChatMsgEntity, View>();


    private final int REFRESH_SCHEDULE = 110;

    /**
     * Serialized list of collected GIF paths inside the app's private files directory. It is built
     * when the class loads, from the application instance.
     */
    public static final String GIF_FILENAME = ZenbezaSocialApplication.getInstance().getFilesDir().getPath() + File.separator + "gif.ddst";
    /**
     * Static flag telling onResume to redraw the collected-GIF page after the list changed on
     * another screen.
     */
    public static boolean isRefreshGif = false;
    private List<String> gifData;
    private boolean isDevice = false;
    private HttpDownBroadecastReceiver httpreceiver;
    private FileBroadecastReceiver Filereceiver;
    private NewsBroadecastReceiver NewMessageReceiver;
    /**
     * Progress dialog shown while a voice clip downloads. It is created lazily by
     * HttpDownBroadecastReceiver and dismissed when the download finishes or fails.
     */
    private Dialog dialog;

    /**
     * Created on the UI thread, so it runs on the main looper. Worker threads and the Timer only
     * post codes here, and every view or adapter change happens inside handleMessage.
     */
    private Handler FileHandler = new Handler() {

        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by CompressImagesThread or processImage once vedioPath points at the file
                // to send.
                case COMPRESSION_SUCCESS:
                    sendImageAndGif(MESSAGE_TYPE_IMG);
                    break;
                // Runs after deleteFile has removed the temporary files. The current input is
                // saved as the draft for this conversation, even when it is empty, and then the
                // activity closes.
                case DELETE_FILE_SUCCESS:
                    Lug.i(TAG, "finish");
                    ChatFragment.draftMap.put(mWithJabberID, et_sendmessage.getText().toString());
                    finish();
                    break;
                // The location picture in vedioPath goes out as an LBS message, with the chosen
                // place serialized by Gson as its JSON payload.
                case COMPRESSION_LBS_SUCCESS:
                    String lbsJson = gson.toJson(mapBean);
                    sendFile(MESSAGE_TYPE_LBS, vedioPath, lbsJson);
                    break;
                // One polling pass over loadingList. Each message's progress comes from
                // VEChatManager: below 0 means failed, 0 to 100 is a percentage, 101 means sent,
                // and above 101 means failed.
                case REFRESH_SCHEDULE:
                    Lug.i(TPG, "进入handler--------->REFRESH_SCHEDULE");
                    int size = loadingList.size();

                    // The bound is taken before the loop, while removals shrink the list; the
                    // inner index check keeps get(i) in range. After a removal without a break,
                    // the element that shifts into slot i is looked at on the next tick, 300 ms
                    // later.
                    for (int i = 0; i < size; i++) {
                        if (i >= 0 && i < loadingList.size()) {
                            String msg_id = loadingList.get(i).getMsg_id();
                            int intMsg_id = Integer.valueOf(msg_id);
                            Lug.i(TPG, "handler-int-msg_id------->" + intMsg_id);
                            // Chat kind is passed as 0 for single chats and 1 for group chats,
                            // together with the numeric msg_id of the message.
                            int ps = VEChatManager.getInstance().getMsgRecordPs(user.getUser_id(), mWithJabberID, isSingle ? 0 : 1, intMsg_id);
                            Lug.i(TPG, "ps-------------->" + ps);
                            if (ps < 0) {
                                // Negative ids are turned into 0 before the record is read back
                                // from the cache.
                                int msgId = 0;
                                if (intMsg_id > 0) {
                                    msgId = intMsg_id;
                                }
                                ChatMsgEntity entity = getOneChatCache(msgId);
                                //改成发送错误
                                adapter.changeStatus(entity, MessageChatAdapter.FAILE);
                                loadingList.remove(i);
                            } else if (ps <= 100) {
                                // Video rows show a circular progress view, while other rows show
                                // a text percentage; for example ps 37 displays "37%".
                                if (loadingList.get(i).getMyMesType() == MESSAGE_TYPE_VIDEO) {
                                    View v = loadingMap.get(loadingList.get(i));
                                    if (v != null) {
                                        if (v.findViewById(R.id.circularProgressView) != null) {
                                            CircularProgressView view = (CircularProgressView) v.findViewById(R.id.circularProgressView);
                                            if (view != null) {
                                                //显示进度圆形进度图
                                                view.setProportion(ps);
                                            } else {
                                                Lug.i(TPG, "---------------------------------findId-null--------------------");
                                            }
                                        } else {
                                            Lug.i(TPG, "---------------------------------loadingMap对应的view为空--------------------");
                                        }
                                    }
                                } else {
                                    View v = loadingMap.get(loadingList.get(i));
                                    if (v != null) {
                                        if (v.findViewById(R.id.percentage) != null) {

                                            TextView view = (TextView) v.findViewById(R.id.percentage);
                                            if (view != null) {
                                                view.setText(ps + "%");
                                            } else {
                                                Lug.i(TPG, "---------------------------------findId-null--------------------");
                                            }
                                        }
                                    } else {
                                        Lug.i(TPG, "---------------------------------loadingMap对应的view为空--------------------");
                                    }
                                }
                            } else {
                                // A finished upload (ps 101) marks the row as sent, removes it and
                                // ends this pass. Any remaining entries are handled on the next
                                // tick.
                                if (ps == 101) {
                                    Lug.i(TPG, "--------------------------------ps=101 start--------------------");
                                    int msgId = 0;
                                    if (intMsg_id > 0) {
                                        msgId = intMsg_id;
                                    }
                                    ChatMsgEntity entity = getOneChatCache(msgId);
                                    adapter.changeStatus(entity, MessageChatAdapter.SUCCESS);
                                    loadingList.remove(i);
                                    Lug.i(TPG, "--------------------------------ps=101 finish--------------------");
                                    break;
                                } else if (ps > 101) {
                                    Lug.i(TPG, "--------------------------------ps>101 start--------------------");
                                    int msgId = 0;
                                    if (intMsg_id > 0) {
                                        msgId = intMsg_id;
                                    }
                                    ChatMsgEntity entity = getOneChatCache(msgId);
                                    adapter.changeStatus(entity, MessageChatAdapter.FAILE);
                                    loadingList.remove(i);
                                    Lug.i(TPG, "--------------------------------ps>101 finish--------------------");
                                    break;
                                }

                            }
                        }
                    }
                    // After the pass, records stored after the last shown msg_id are appended, so
                    // rows the manager added while uploading appear without waiting for a
                    // broadcast.
                    ArrayList<ChatMsgEntity> data = getLastStringCache();
                    if (data != null && data.size() > 0) {
                        adapter.addAll(data);
                    }
                    // Polling stops once nothing is loading. mTimer is reset to null so that a
                    // later send can start a new timer.
                    if (loadingList.size() == 0) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                    }
                    break;


                case 0:// 没有数据图片的提示
                    ToastUtil.showTextToast(ChatActivity.this, getResources().getString(R.string.iamge_error));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order matters here. initView must run before initSendVoice, which uses img_send_voice.
     * initData builds the adapter the views depend on, and the emoji fragment is attached last
     * into the emojicons container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Lug.i(TAG, "---------" + TAG + "------>onCreate");
        //由于使用fragment所以添加到onCreate方法内
        createReceiver();
        gson = new Gson();
        compressFiles = new ArrayList<>();
        mHeadView = new XListViewHead(this);
        user = ZenbezaSocialApplication.getInstance().getUser_2();
        mMediaPlayer = new MediaPlayer();
        // Collected GIFs are read back from disk. When no file exists, the list is seeded with the
        // add-entry sentinel and written back so the panel always has the add button.
        gifData = (List<String>) SerializeUtils.deserialization(GIF_FILENAME);
        if (gifData == null) {
            gifData = new ArrayList<>();
            gifData.add(ADD_GIF_FACE);
            SerializeUtils.serialization(GIF_FILENAME, gifData);
        }
        initView();
        initSendVoice();
        initData(getIntent());
        setEmojiconFragment(false);
        ChatFragment.isRefreshUI = true;
        Lug.i(TAG, "---------onCreate----finish");
    }

    //添加定时器
    private void startTask() {
        Lug.i(TAG, "---------------启动定时器---------------");
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                FileHandler.sendEmptyMessage(REFRESH_SCHEDULE);
            }
        };
        mTimer.schedule(mTask, 0, 300);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ChatName != null) {
            mWithJabberusername = ChatName;
            chat_title.setBackBtnText(mWithJabberusername);
            if (!isSingle) {
                bean.setTitle(ChatName);
            }
            ChatName = null;
        }
        if (isRefreshGif) {
            isRefreshGif = false;
            //刷新
            emojiconsAllFragment.refreshView2();
        }
        if (isChangeBg) {
            isChangeBg = false;
            setBackGroudImage(true);
        }
        createHttpDownReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Lug.i("RecordButton", "---------------onPause  dgdsg--------------------");
        unregisterReceiver(httpreceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(NewMessageReceiver);
        unregisterReceiver(Filereceiver);
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mPlayState) {
            mPlayState = false;
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        } else if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


    /**
     * Sets up hold-to-talk speech input. The recognizer is bound to VoiceRecognitionService, and
     * the tips overlay is added over the whole window, -1 being MATCH_PARENT for both sizes, and
     * kept hidden until a touch.
     */
    private void initSendVoice() {
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this, new ComponentName(this, VoiceRecognitionService.class));
        //监听
        speechRecognizer.setRecognitionListener(this);

        speechTips = View.inflate(this, R.layout.view_voice_asr_popup_speech, null);
        speechWave = speechTips.findViewById(R.id.wave);
        speechTips.setVisibility(View.GONE);
        addContentView(speechTips, new FrameLayout.LayoutParams(-1, -1));

        img_send_voice.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        img_send_voice.setBackgroundResource(R.drawable.border_collect_draw);
                        speechTips.setVisibility(View.VISIBLE);
                        // Any earlier recognition session is cancelled and the input is cleared,
                        // so the recognized text replaces rather than appends.
                        speechRecognizer.cancel();
                        Intent intent = new Intent();
                        bindParams(intent);
                        // Put after bindParams, so "touch" overrides any vad value read from
                        // preferences.
                        intent.putExtra("vad", "touch");
                        et_sendmessage.setText("");
                        //录音
                        speechRecognizer.startListening(intent);
                        // Returning true on the down event makes the view receive the matching up
                        // event.
                        return true;
                    case MotionEvent.ACTION_UP:
                        img_send_voice.setBackgroundResource(R.drawable.border_collect_draw_hl);
                        // Stopping the capture leads the recognizer to deliver the final text
                        // through onResults.
                        speechRecognizer.stopListening();
                        speechTips.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 把偏好设置中的识别参数写入intent
     *
     * @param intent
     */
    public void bindParams(Intent intent) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (sp.getBoolean("tips_sound", true)) {

            intent.putExtra("sound_start", R.raw.bdspeech_recognition_start);
            intent.putExtra("sound_end", R.raw.bdspeech_speech_end);
            intent.putExtra("sound_success", R.raw.bdspeech_recognition_success);
            intent.putExtra("sound_error", R.raw.bdspeech_recognition_error);
            intent.putExtra("sound_cancel", R.raw.bdspeech_recognition_cancel);
        }
        if (sp.contains("infile")) {
            String tmp = sp.getString("infile", "").replaceAll(",.*", "").trim();
            intent.putExtra("infile", tmp);
        }
        if (sp.getBoolean("outfile", false)) {
            intent.putExtra("outfile", "sdcard/outfile.pcm");
        }
        if (sp.contains("sample")) {
            String tmp = sp.getString("sample", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("sample", Integer.parseInt(tmp));
            }
        }
        if (sp.contains("language")) {
            String tmp = sp.getString("language", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("language", tmp);
            }
        }
        if (sp.contains("nlu")) {
            String tmp = sp.getString("nlu", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("nlu", tmp);
            }
        }
        if (sp.contains("vad")) {
            String tmp = sp.getString("vad", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("vad", tmp);
            }
        }
        // prop is kept as a string so that, after the common offline paths are added, the values
        // 10060 and 20000 can each select their own lm-res path. Other values add no lm-res path.
        String prop = null;
        if (sp.contains("prop")) {
            String tmp = sp.getString("prop", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("prop", Integer.parseInt(tmp));
                prop = tmp;
            }
        }

        //offline engine use these
        intent.putExtra("asr-base-file-path", "/sdcard/easr/s_1");

        intent.putExtra("license-file-path", "/sdcard/easr/license-tmp-20150530.txt");

        if (null != prop) {
            int propInt = Integer.parseInt(prop);
            if (propInt == 10060) {
                intent.putExtra("lm-res-file-path", "/sdcard/easr/s_2_Navi");
            } else if (propInt == 20000) {
                intent.putExtra("lm-res-file-path", "/sdcard/easr/s_2_InputMethod");
            }

        }
        intent.putExtra("slot-data", buildTestSlotData());
    }

    private String buildTestSlotData() {
        JSONObject slotData = new JSONObject();
        JSONArray name = new JSONArray().put("张三").put("李四");
        JSONArray song = new JSONArray().put("七里香").put("发如雪");
        JSONArray artist = new JSONArray().put("周杰伦").put("王五");
        JSONArray app = new JSONArray().put("手机百度").put("百度地图");
        JSONArray usercommand = new JSONArray().put("关灯").put("开门");
        return slotData.toString();
    }

    /**
     * Only adds the translucent status bar flag, and only when asked to and on API 19 or later.
     * initView passes false, so nothing changes there.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void adaptTheme(boolean mEmojiconsIntergateThemeView) {
        if (!mEmojiconsIntergateThemeView) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    // 初始化控件

    private void initView() {
        adaptTheme(false);
        setContentView(R.layout.activity_chat_window);
        //隐藏键盘
        //设置键盘的显示模式 这样可以在第一次进入时候不显示键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        chat_title = (TitleView) findViewById(R.id.chat_title);
        mListView = (ListView) findViewById(R.id.listview);
        mBtnSend = (TextView) findViewById(R.id.btn_send);

        iv_emoji = (ImageView) findViewById(R.id.iv_emoji);
        linearLayout_face_ll = (LinearLayout) findViewById(R.id.face_ll);
        linearLayout_sending_pictures = (LinearLayout) findViewById(R.id.ll_sending_pictures);
        rela_buttom = (KPSwitchPanelRelativeLayout) findViewById(R.id.relativeLayout);
        edit_rela = (RelativeLayout) findViewById(R.id.rela_edit);
        voice_relaltiveLayout = (RelativeLayout) findViewById(R.id.voice_relaltiveLayout);

        et_sendmessage = (EmojiconEditText) findViewById(R.id.et_sendmessage);
        relativeLayout = (RelativeLayout) findViewById(R.id.layout_record);

        gridView = (GridView) findViewById(R.id.chat_gridview);
        tv_unRead = (TextView) findViewById(R.id.chat_tv_unread_num);
        //面板背景
        img_bg = (SimpleDraweeView) findViewById(R.id.chat_bg);
        frameLayout = (FrameLayout) findViewById(R.id.emojicons);

        et_sendmessage.addTextChangedListener(mTextWatcher);
        mRecordButton = (ImageView) findViewById(R.id.iv_record_button);
        mchat_voice = (RecordButton) findViewById(R.id.chat_voice);
        // Gives the record button the overlay layout it shows while recording.
        mchat_voice.setRelativeLayout(relativeLayout);

        send_voice_rela = (RelativeLayout) findViewById(R.id.send_voice_rela);

        img_send_voice = (ImageView) findViewById(R.id.chat_touch_voice_img);
        tv_voice_clear = (TextView) findViewById(R.id.chat_voice_tv_clear);
        tv_voice_send = (TextView) findViewById(R.id.chat_voice_tv_send);

        initGridView();

        iv_emoji.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        edit_rela.setOnClickListener(this);
        mRecordButton.setOnClickListener(this);
        tv_voice_clear.setOnClickListener(this);
        tv_voice_send.setOnClickListener(this);
        tv_unRead.setOnClickListener(this);

        // Lets the panel layout follow the keyboard height. The listener here only logs.
        KeyboardUtil.attach(this, rela_buttom, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                Log.d(TAG, String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
            }
        });

        // Binds btn_send to the panel and keyboard switch. When the panel opens the input gives up
        // focus, and when it closes the input takes focus back.
        KPSwitchConflictUtil.attach(rela_buttom, mBtnSend, et_sendmessage, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                if (switchToPanel) {
                    et_sendmessage.clearFocus();
                } else {
                    et_sendmessage.requestFocus();
                }
            }
        });

        mBtnSend.setOnClickListener(this);// attach above took the click; onClick(btn_send) switches the panel itself
        KPSwitchConflictUtil.attach(rela_buttom, iv_emoji, et_sendmessage, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {

            }
        });
        iv_emoji.setOnClickListener(this);// as with btn_send: onClick(iv_emoji) shows the emoji page itself

        // Focus on the input closes any open panel page; losing focus hides the keyboard.
        et_sendmessage.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    closePhotoView();
                } else {
                    InputMethodColse();
                }
            }
        });
        // Touching the input scrolls to the last row, using count minus one. Returning false lets
        // the EditText still handle the touch and place the cursor.
        et_sendmessage.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Lug.i(TAG, "setOnTouchListener----------");
                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                mListView.setSelection(adapter.getCount() - 1);
                closePhotoView();
                return false;
            }

        });
        // Lifting a finger on the list hides the keyboard. If the panel was open it is hidden too,
        // and the touch is consumed so it does not also reach a row.
        mListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodColse();
                    if (rela_buttom.getVisibility() == View.VISIBLE) {
                        KPSwitchConflictUtil.hidePanelAndKeyboard(rela_buttom);
                        return true;
                    }
                }
                return false;
            }
        });
        // In a single chat the title button opens the peer's profile. In a group chat it opens
        // group info only when the bean has a title, and first copies the current display name
        // into that bean.
        chat_title.setRightBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isSingle) {
                    Intent intent = new Intent(ChatActivity.this, FriendInformationActivity.class);
                    intent.putExtra("main.interact.activity.FriendInformationActivity.uid", mWithJabberID);
                    intent.putExtra("main.interact.activity.FriendInformationActivity.boolean", true);//是否朋友
                    intent.putExtra("main.interact.activity.FriendInformationActivity.img.url", mWinthIcon);
                    intent.putExtra("main.interact.activity.FriendInformationActivity.nick.key", mWithJabberusername);
                    startActivity(intent);
                } else {
                    if (bean.getTitle() != null) {
                        Intent intent = new Intent(ChatActivity.this, GroupInformationActivity.class);
                        bean.setTitle(mWithJabberusername);
                        intent.putExtra(GroupInformationActivity.GROUP_INFORMATION_INTENT_KEY, bean);
                        startActivity(intent);
                    }
                }
            }

        });
        // Back in the title bar goes through the same path as the back key: delete temporary files
        // on a thread, then let DELETE_FILE_SUCCESS save the draft and finish.
        chat_title.setLeftBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Lug.i(TAG, "compress.size--------->" + compressFiles.size());
                new deleteFile().start();
            }
        });
        // Gives the input focus without showing the keyboard.
        editFouctInput(false);

    }

    /**
     * The names and icons arrays are parallel, and their order gives the positions in the switch
     * below: 0 camera, 1 local photo, 2 video, 3 card, 4 location, 5 collection, 6 speech input.
     * Adding an entry means changing both arrays and the switch.
     */
    private void initGridView() {
        String names[] = {getResources().getString(R.string.pictures), getResources().getString(R.string.choose_the_local_photo), getResources().getString(R.string.choose_the_video),
                getResources().getString(R.string.name_card), getResources().getString(R.string.location_name), getResources().getString(R.string.collect_my),getResources().getString(R.string.voice_input)};

        ChatGridViewAdapter adapter = new ChatGridViewAdapter(this, names, new int[]{R.drawable.chat_photo_bg_selector, R.drawable.chat_gallery_bg_selector,
                R.drawable.chat_video_bg_selector, R.drawable.chat_card_bg_selector, R.drawable.chat_location_bg_selector, R.drawable.chat_collect_bg_selector,R.drawable.chat_sendvoice_bg_selector});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position) {
                    case 0:
                        rela_buttom.setVisibility(View.GONE);
                        openCamera();
                        break;
                    case 1:
                        rela_buttom.setVisibility(View.GONE);
                        selectPicFromLocal();
                        break;
                    case 2:
                        rela_buttom.setVisibility(View.GONE);
                        OpenVideo();
                        break;
                    case 3:
                        rela_buttom.setVisibility(View.GONE);
                        Intent intent = new Intent(ChatActivity.this, TranspondActivity.class);
                        intent.putExtra("transpond_type_key", TranspondActivity.isCard);
                        startActivityForResult(intent, REQUEST_CARD);
                        break;
                    case 4:
                        rela_buttom.setVisibility(View.GONE);
                        Intent lbsIntent = new Intent(ChatActivity.this, MapLocationActivity.class);
                        startActivityForResult(lbsIntent, REQUEST_LBS);
                        break;
                    case 5:
                        rela_buttom.setVisibility(View.GONE);
                        Intent collectIntent = new Intent(ChatActivity.this, CollectActivity.class);
                        collectIntent.putExtra(CollectActivity.COLLECT_BOOLEAN_KEY, true);
                        startActivityForResult(collectIntent, COLLECT_RESULT);
                        break;
                    // Speech input keeps the panel open and swaps the grid page for the speech
                    // page, unlike the other entries, which hide the panel before opening another
                    // screen.
                    case 6:
                        linearLayout_sending_pictures.setVisibility(View.GONE);
                        send_voice_rela.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

        });

    }

    //关闭面板
    private void closePhotoView() {
        if (linearLayout_sending_pictures.getVisibility() == View.VISIBLE || linearLayout_face_ll.getVisibility() == View.VISIBLE || send_voice_rela.getVisibility() == View.VISIBLE) {
            linearLayout_sending_pictures.setVisibility(View.GONE);
            linearLayout_face_ll.setVisibility(View.GONE);
            send_voice_rela.setVisibility(View.GONE);
        }
    }

    //发生图片、gif
    private void sendImageAndGif(int type) {
        int[] ss = CompressImages.getImageWidthHigth(vedioPath);
        if (ss != null) {
            if (ss.length != 2) {
                ss = new int[]{0, 0};
            } else {
                Lug.i(TAG, "w----------->" + ss[0] + "         h--------->" + ss[1]);
            }
        } else ss = new int[]{0, 0};
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("w", ss[0]);
        map.put("h", ss[1]);
        String json = gson.toJson(map);
        if (isSingle) {
            VEChatManager.getInstance().sendMessageToServerFile(mWithJabberID, type, vedioPath, json);
        } else {
            VEChatManager.getInstance().sendGroupMessageToServerFile(mWithJabberID, type, vedioPath, json);
        }
    }

    //发送文件

    private void sendFile(int type, String vedioPath, String json) {
        if (isSingle) {
            VEChatManager.getInstance().sendMessageToServerFile(mWithJabberID, type, vedioPath, json);
        } else {
            VEChatManager.getInstance().sendGroupMessageToServerFile(mWithJabberID, type, vedioPath, json);
        }
    }


    //文字名片

    private void sendTextCard(int msg_type, String uid, String nick, String icon) {
        VEChatManager.getInstance().sendMessageTextCard(mWithJabberID, msg_type, uid, nick, icon, isSingle);
    }

    //文字转发

    private void sendTranspond(int msg_type, String msg) {
        VEChatManager.getInstance().sendMessageTranspond(mWithJabberID, msg_type, msg, isSingle);
    }

    //发生TXT内容
    private void sendTxt(String content) {
        Lug.i(TAG, "content--------->" + content);
        VEChatManager.getInstance().sendMessageText(mWithJabberID, MESSAGE_TYPE_EXPRESSION, content, isSingle);
    }


    /**
     * 获取下一页缓存的List<ChatMsgEntity>
     */
    private List<ChatMsgEntity> getDataList() {
        List<String> listData = VEChatManager.getInstance().getMsgRecordByPage(user.getUser_id(), mWithJabberID, 0, page, pageSize);
        List<ChatMsgEntity> list = null;
        if (listData != null && listData.size() > 0) {
            Lug.i(TAG, "上啦-size------->" + listData.size());
            list = new ArrayList<ChatMsgEntity>();
            for (int i = listData.size(); i > 0; i--) {
                Lug.i(TAG, "上啦---->" + listData.get(i - 1));
                ChatMsgEntity entity = josnKener(listData.get(i - 1));
                if (entity != null) list.add(entity);
            }
        } else {
            page--;
        }
        return list;
    }

    /**
     * @desc 设备群聊的布局
     */
    private void deviceModel() {
        LinearLayout lin = (LinearLayout) findViewById(R.id.iv_emoji_Layout);
        lin.setVisibility(View.INVISIBLE);
        LinearLayout linAdd = (LinearLayout) findViewById(R.id.iv_add_Layout);
        linAdd.setVisibility(View.INVISIBLE);
        edit_rela.setVisibility(View.GONE);
        voice_relaltiveLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on create and again on every new intent. It needs a "bundle" extra with "id" and
     * "isSingle", plus "bean" for groups or "nick" and "icon" for single chats. Names are
     * Base64-decoded, and on a decoding RuntimeException the raw value is used.
     */
    private void initData(Intent intent) {
        bundle = intent.getBundleExtra("bundle");
        mWithJabberID = bundle.getString("id");// 与哪个用户聊天
        isSingle = bundle.getBoolean("isSingle");
        Lug.i(TAG, "--mWithJabberID--------->" + mWithJabberID + "--------isSingle----------->" + isSingle);
        if (!isSingle && ChatUtils.isDeviceGroupChat(mWithJabberID)) {
            Lug.i(TAG, "---------------是设备群哟-------------isAmr-->");
            deviceModel();
            // Device groups record in AMR, which also decides the file suffix chosen in
            // createVoice.
            mchat_voice.setIsAmr(true);

            mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
        if (!isSingle) {
            chat_title.setRightBtnBackgroudDrawable(getResources().getDrawable(R.drawable.btn_group_information_selecter));
            bean = (GroupListItemBean) bundle.getSerializable("bean");
            try {
                mWithJabberusername = Base64.decode(bean.getTitle());// 名字
            } catch (RuntimeException e1) {
                mWithJabberusername = bean.getTitle();
            }
        } else {
            // For the id 100000 the right title button is hidden; for any other peer it shows the
            // friend-info icon.
            if (mWithJabberID.equals("100000")) {
                chat_title.getRightTextView().setVisibility(View.GONE);
            } else {
                chat_title.getRightTextView().setVisibility(View.VISIBLE);
                chat_title.setRightBtnBackgroudDrawable(getResources().getDrawable(R.drawable.btn_friend_information_selecter));
            }
            try {
                mWithJabberusername = Base64.decode(bundle.getString("nick"));
            } catch (RuntimeException e1) {
                e1.printStackTrace();
                mWithJabberusername = bundle.getString("nick");
            }
            Lug.i(TAG, "传过来的nick-------------》" + mWithJabberusername);
            mWinthIcon = bundle.getString("icon");// 头像
        }
        // Loading state is cleared before records are reloaded, because josnKener refills
        // loadingList while the first page is parsed.
        loadingList.clear();
        loadingMap.clear();
        mDataArrays = new ArrayList<ChatMsgEntity>();
        if (mWithJabberID != null) {
            mDataArrays = getDataList();
        }
        chat_title.setBackBtnText(mWithJabberusername);
        setBackGroudImage(false);
        // The adapter shares the same loadingList object and gets this activity as its
        // AdapterRefreshUi, which is how rows report their views to refreshUi.
        adapter = new MessageChatAdapter(this, mDataArrays, isSingle, mWithJabberID, loadingList, this);
        mHeadView.hide();
        // The header is added only once, because initData also runs on new intents and the list
        // keeps its header.
        if (mListView.getHeaderViewsCount() == 0) mListView.addHeaderView(mHeadView, null, false);
        mListView.setAdapter(adapter);
        mListView.setSelection(adapter.getCount() - 1);
        Lug.i(TAG, "loadingList.size---------------->" + loadingList.size());
        // Loads an older page when the list is idle at the top, holds at least pageSize rows, is
        // not already loading and has not reached the end. The work is posted with a 500 ms delay
        // so the header's loading state shows first.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (!mHeadView.isLoading() && isTouch == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isShowPullRefresh && !isLoadComplete) {
                    mHeadView.setState(XListViewHead.STATE_LOADING);
                    FileHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            List<ChatMsgEntity> entities = getDataList();
                            if (entities != null && entities.size() > 0) {
                                mHeadView.setState(XListViewHead.STATE_SUCCESS);
                                // Normal transcript mode stops the list jumping to the bottom
                                // after rows are prepended. Selecting num keeps the reader near
                                // the rows that were on screen.
                                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                                int num = entities.size();
                                adapter.addHeadList(entities);
                                mListView.setSelection(num);
                            } else {
                                mHeadView.setState(XListViewHead.STATE_SUCCESS);
                                ToastUtil.showTextToast(ChatActivity.this, getResources().getString(R.string.no_data));
                                isLoadComplete = true;
                            }

                        }
                    }, 500);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the header, so minus one counts message rows. For
                // example 21 items means 20 rows, which is at least pageSize, so pulling is
                // allowed.
                isShowPullRefresh = totalItemCount - 1 >= pageSize;
                isTouch = firstVisibleItem;
                // Only applies when the rows overflow the screen. Reaching the last row clears the
                // unread badge, and anything above it sets isVisibility so that new messages are
                // counted as unread.
                if (visibleItemCount <= totalItemCount - 1) {
                    if (mListView.getLastVisiblePosition() == (totalItemCount - 1)) {
                        isVisibility = false;
                        unReadList.clear();
                        tv_unRead.setVisibility(View.GONE);
                    } else if (mListView.getLastVisiblePosition() < (totalItemCount - 1)) {
                        isVisibility = true;
                    }
                }

                if (unReadList.size() > 0) {
                    // cha is the number of rows below the last visible one. Example: 25 items,
                    // last visible 21, three unread gives cha 3, so the badge shows 3 and one
                    // entry is dropped; scrolling one row further shows 2, and so on, so the badge
                    // counts down as rows come into view.
                    int cha = (totalItemCount - 1) - mListView.getLastVisiblePosition();
                    Lug.i(TAG, "cha------------->" + cha + "          -----------unReadList.size()---------->" + unReadList.size());
                    if (cha <= unReadList.size()) {
                        tv_unRead.setText("" + unReadList.size());

                        if (unReadList.size() == cha) {
                            unReadList.remove(cha - 1);
                        }

                        tv_unRead.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_unRead.setText("0");
                    tv_unRead.setVisibility(View.GONE);
                }
            }
        });
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mWindowNanagerParams = getWindow().getAttributes();
        createVoice();
        // Tapping a row's status icon offers to resend that message.
        adapter.setOnInViewClickListener(R.id.msg_status, new onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                showFaileDialog(parentV, v, position, (ChatMsgEntity) values);
            }
        });

        adapter.setOnInViewClickListener(R.id.iv_gif_sendPicture, new onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                ChatMsgEntity entity = (ChatMsgEntity) values;
                Intent intent = new Intent(ChatActivity.this, GifDetailsActivity.class);
                intent.putExtra("gifUrl", entity.getUri());
                startActivity(intent);
            }
        });

        // Avatars do nothing in device group chats. The user's own avatar opens their profile, and
        // any other opens that sender's profile, flagged as a friend only in single chats.
        adapter.setOnInViewClickListener(R.id.iv_userhead, new onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                if (isSingle || !ChatUtils.isDeviceGroupChat(mWithJabberID)) {
                    ChatMsgEntity entity = (ChatMsgEntity) values;
                    if (user.getUser_id().equals(entity.getFrom())) {

                        Intent intent = new Intent(ChatActivity.this, PersonalInformationActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ChatActivity.this, FriendInformationActivity.class);
                        intent.putExtra("main.interact.activity.FriendInformationActivity.uid", entity.getFrom());
                        intent.putExtra("main.interact.activity.FriendInformationActivity.boolean", isSingle);
                        intent.putExtra("main.interact.activity.FriendInformationActivity.img.url", entity.getIcon());
                        startActivity(intent);
                    }
                }
            }
        });

        adapter.setOnInViewClickListener(R.id.iv_sendPicture, new onInternalClickListener() {

            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                ChatMsgEntity entity = (ChatMsgEntity) values;

                if (entity.getMyMesType() == MESSAGE_TYPE_IMG) {
                    // Collects every image message currently in the adapter so the viewer can page
                    // through them. text holds the display URL and uri the original.
                    List<ChatMsgEntity> list = adapter.getList();
                    List<PictureBean> imgs = new ArrayList<PictureBean>();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getMyMesType() == MESSAGE_TYPE_IMG) {
                            PictureBean bean = new PictureBean();
                            bean.setUrl(list.get(i).getText());
                            bean.setOurl(list.get(i).getUri());
                            imgs.add(bean);
                        }

                    }
                    Intent intent = new Intent(ChatActivity.this, ThumPhotoDetailActivity.class);
                    intent.putExtra("list", (Serializable) imgs);
                    // getPhotoPosition returns 0 when nothing matches, so the viewer then gets 1.
                    intent.putExtra("position", getPhotoPosition(imgs, entity.getUri()) + 1);
                    startActivity(intent);
                } else if (entity.getMyMesType() == MESSAGE_TYPE_VIDEO) {

                    Intent intent = new Intent(ChatActivity.this, VideoViewActivity.class);
                    intent.putExtra("com.zenbeza.social.main.interact.activity.VideoViewActivity.ourl", entity.getUri());
                    intent.putExtra("com.zenbeza.social.main.interact.activity.VideoViewActivity.url", entity.getText());
                    startActivity(intent);
                } else if (entity.getMyMesType() == MESSAGE_TYPE_LBS) {
                    Intent intent = new Intent(ChatActivity.this, MapCheckActivity.class);
                    MapDataBean bean = new MapDataBean(entity.getLbs_title(), entity.getLbs_address(), entity.getLa(), entity.getLo());
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                } else if (entity.getMyMesType() == MESSAGE_TYPE_VOICE) {
                    Lug.i(TAG, "点击语音的时候--------mPlayState------>" + mPlayState);
                    if (voice_bean == null) {
                        if (mPlayState) {
                            stopVoice();
                        }
                        readyPlay(entity, parentV);
                    } else {
                        Lug.i(TAG, "全局entity的url_---------->" + voice_bean.getUri());
                        Lug.i(TAG, "需要播放的entity url------------->" + entity.getUri());
                        if (voice_bean.getUri().equals(entity.getUri())) {
                            if (mPlayState) {
                                stopVoice();
                                isContinuous = false;
                            } else {
                                readyPlay(entity, parentV);
                            }
                        } else {
                            if (mPlayState) {
                                stopVoice();
                                readyPlay(entity, parentV);
                            } else {
                                readyPlay(entity, parentV);
                            }
                        }
                    }
                }
            }
        });

        // Person cards open the profile, not flagged as a friend; group cards open the join-group
        // screen. H5 rows open the details page with icon, URL and title copied into a
        // SquareListReSponse.
        adapter.setOnInViewClickListener(R.id.item_chat_card_rela, new onInternalClickListener() {

            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                ChatMsgEntity entity = (ChatMsgEntity) values;
                if (entity.getMyMesType() == MESSAGE_TYPE_CARD) {
                    if (entity.isPeopleCard()) {
                        Intent intent = new Intent(ChatActivity.this, FriendInformationActivity.class);
                        intent.putExtra("main.interact.activity.FriendInformationActivity.uid", entity.getCard_id());
                        intent.putExtra("main.interact.activity.FriendInformationActivity.boolean", false);//是否朋友
                        intent.putExtra("main.interact.activity.FriendInformationActivity.img.url", entity.getCard_icon());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ChatActivity.this, AddGroupActivity.class);
                        intent.putExtra("group_nick_key", entity.getCard_nick());
                        intent.putExtra("group_id_key", entity.getCard_id());
                        startActivity(intent);
                    }
                } else if (entity.getMyMesType() == MESSAGE_TYPE_H5) {
                    SquareListReSponse model = new SquareListReSponse();
                    //设置地址
                    model.setH5icon(entity.getH5_icon());
                    model.setH5url(entity.getUri());
                    model.setH5title(entity.getText());
                    startActivity(new Intent(mContext, H5DetailsActivity.class).putExtra(H5DetailsActivity.H5_DETAILS_URL_KEY, model));
                }
            }
        });

        // Long-pressing an avatar appends the sender's nick, prefixed with "@" in group chats,
        // then a space, moves the cursor to the end and shows the keyboard. setText reports the
        // whole new text as the changed range, so the watcher's single "@" check does not open the
        // member picker here.
        adapter.setOnHeadClickLongListener(new MessageChatAdapter.onHeadLongClickListener() {
            @Override
            public void onHeadLongClick(String nick, int position) {
                String string = et_sendmessage.getText().toString();
                String s = isSingle ? "" : "@";
                et_sendmessage.setText(string + s + PetUtils.FilterNullString(nick, "") + " ");
                Editable etext = et_sendmessage.getText();
                Selection.setSelection(etext, etext.length());
                editFouctInput(true);
            }
        });
        // A saved draft for this conversation is restored with the cursor at its end, without
        // popping the keyboard.
        if (!TextUtils.isEmpty(ChatFragment.draftMap.get(mWithJabberID))) {
            et_sendmessage.setText(ChatFragment.draftMap.get(mWithJabberID));
            Editable etext = et_sendmessage.getText();
            int position = etext.length();
            Selection.setSelection(etext, position);
            editFouctInput(false);
        }
        Lug.i(TAG, "---------initData----finish");
    }

    /**
     * The background path is stored per user and conversation. With isClear, the Fresco cache
     * entry for that file URI is evicted first, so a replaced file with the same path shows its
     * new content. A null or blank path leaves the current image as it is.
     */
    private void setBackGroudImage(boolean isClear) {
        String backImagePath = VEChatManager.getInstance().getBkImage(user.getUser_id(), mWithJabberID);
        Lug.i(TAG, "----------------背景------------->" + backImagePath);
        if (backImagePath != null && !backImagePath.trim().equals("")) {
            if (isClear) {
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                imagePipeline.evictFromCache(Uri.parse("file:///" + backImagePath));
            }
            img_bg.setImageURI("file:///" + backImagePath);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Lug.i(TAG, "------------onNewIntent----------");
        initData(intent);
    }

    /**
     * 播放语音
     */
    private void readyPlay(ChatMsgEntity entity, View parentV) {
        voice_bean = entity;
        img_voice = null;
        if (parentV != null) img_voice = (ImageView) parentV.findViewById(R.id.iv_sendPicture);

        if (entity.isComMeg() && entity.getUnRead().equals("1")) {
            // A missing msg_id is treated as "0" before parsing.
            int msg_id = Integer.valueOf(PetUtils.FilterNullString(entity.getMsg_id(), "0"));
            String fromId = isSingle ? entity.getFrom() : entity.getGid();
            Lug.i(TAG, "设置未读---->  msg_id--->" + msg_id + "   fromId-->" + fromId + "  uid-->" + user.getUser_id() + "----");
            VEChatManager.getInstance().setTalkMessageStatus(user.getUser_id(), fromId, msg_id, 0);
            adapter.setVoiceRead(getVoicePosition(voice_bean.getMsg_id()));
        }

        isContinuous = true;
        if (entity.getUri().startsWith("http")) {
            Lug.i(TAG, "点击语音的时候-------开始缓存语音----->");
            VEChatManager.getInstance().UrlHttpDownLoad(entity.getUri());
        } else {
            Lug.i(TAG, "播放本地语音");
            PlayVoice();
        }
    }

    /**
     * 获取点中的图片和顺序
     *
     * @param list
     * @param string
     * @return
     */
    private int getPhotoPosition(List<PictureBean> list, String string) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getOurl().equals(string)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Makes sure the record folder exists and names the next recording after the current millis,
     * with .amr for device groups and .mp3 otherwise. The listener sends only files with a size
     * above 0 KB and tracks them for deletion.
     */
    private void createVoice() {
        String path = Const.getRecodeParh();
        File file = new File(path);
        file.mkdirs();
        Lug.i(TAG, "----------------------------isAmr-->" + mchat_voice.isAmr());
        if (!isSingle && ChatUtils.isDeviceGroupChat(mWithJabberID)) {
            Lug.i(TAG, "-----------amr后缀---------------");
            path = path + File.separator + System.currentTimeMillis() + ".amr";
        } else {
            Lug.i(TAG, "-----------mp3后缀---------------");
            path = path + File.separator + System.currentTimeMillis() + ".mp3";
        }
        mchat_voice.setSavePath(path);
        try {
            mchat_voice.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
                @Override
                public void onFinishedRecord(String audioPath, int time) {
                    if (audioPath != null) {
                        Lug.i(TAG, "发送路径------------------->" + audioPath + "          时长----------->" + time);
                        String fileSize = FileSizeUtil.getFileOrFilesSize(audioPath, FileSizeUtil.SIZETYPE_KB);
                        if (Double.valueOf(fileSize) > 0) {
                            vedioPath = audioPath;
                            vedioImagePath = vedioPath;
                            compressFiles.add(vedioPath);
                            String json;

                            if (!isSingle && ChatUtils.isDeviceGroupChat(mWithJabberID)) {
                                // The payload carries the duration in seconds as a string, for
                                // example 7 seconds gives duration "7". Device groups also add the
                                // f32 value returned by the manager for this user and group.
                                json = "{\"duration\":\"" + time + "\",\"f32\":\"" + VEChatManager.getInstance().getF32GroupSendList(user.getUser_id(), mWithJabberID) + "\"}";
                                Lug.i(TAG, "f32-------json------->" + json);
                            } else {
                                json = "{\"duration\":\"" + time + "\"}";
                            }
                            sendFile(MESSAGE_TYPE_VOICE, vedioPath, json);
                        } else {
                            ToastUtil.showTextToast(mContext, getResources().getString(R.string.recording_failure));
                        }
                    } else {
                        ToastUtil.showTextToast(mContext, getResources().getString(R.string.recording_failure));
                    }
                }
            });
        } catch (Exception e) {
            ToastUtil.showTextToast(mContext, getResources().getString(R.string.no_memory_card));
        }


    }

    /**
     * 重发提示框布局 的弹出
     *
     * @param parentV
     * @param v
     * @param position
     * @param entity
     */
    private void showFaileDialog(View parentV, View v, final Integer position, final ChatMsgEntity entity) {
        final CommentRemindDialog dialog = new CommentRemindDialog(ChatActivity.this);
        dialog.setTitle_text(getResources().getString(R.string.resend_new));
        dialog.setRemind_text(getResources().getString(R.string.remind_resend_new));
        dialog.setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
                if (entity.getMyMesType() == MESSAGE_TYPE_EXPRESSION) {
                    sendTxt(Base64.decode(entity.getText()));
                } else if (entity.getMyMesType() > 4 && entity.getMyMesType() < 9) {
                    sendTextCard(entity.getMyMesType(), entity.getCard_id(), entity.getCard_nick(), entity.getCard_icon());
                } else if (entity.getMyMesType() == MESSAGE_TYPE_GIF && entity.getUri().startsWith("gif")) {//判断Gif是否是表情
                    VEChatManager.getInstance().sendMessageTranspond(mWithJabberID, MESSAGE_TYPE_GIF, entity.getMsg(), isSingle);
                } else {
                    Lug.i(TAG, "position--------------->" + String.valueOf(position) + "       ----------entity.type-------->" + entity.getMyMesType());
                    String json = "";
                    if (entity.getMyMesType() == MESSAGE_TYPE_VOICE) {
                        json = "{\"duration\":\"" + entity.getDuration() + "\"}";
                    }
                    if (entity.getMyMesType() == MESSAGE_TYPE_LBS) {
                        MapDataBean bean = new MapDataBean(entity.getLbs_title(), entity.getLbs_address(), entity.getLa(), entity.getLo());
                        json = gson.toJson(bean);
                    }
                    sendFile(entity.getMyMesType(), entity.getUri(), json);
                }
                // The row is shown as loading and added to loadingList, and polling starts if it
                // is not running.
                adapter.changeStatus(entity, MessageChatAdapter.LOADING);
                loadingList.add(entity);
                if (mTimer == null) {
                    startTask();
                }

            }
        });
        dialog.show();

    }


    //输入法关闭
    private void InputMethodColse() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /**
     * Produces the literal IMG, an underscore, date digits, an underscore, time digits and ".jpg".
     * Resolution is one second, so two calls within the same second give the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            try {
                File dir = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
                if (!dir.exists())
                    dir.mkdirs();

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                localTempImgFileName = getPhotoFileName();
                File f = new File(dir, localTempImgFileName);
                Uri u = Uri.fromFile(f);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent, GET_IMAGE_VIA_CAMERA);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showTextToast(mContext, getResources().getString(R.string.storage_directory_not_found));
            }
        } else {
            ToastUtil.showTextToast(mContext, getResources().getString(R.string.no_memory_card));
        }
    }

    /**
     * 录制视频
     */
    private void OpenVideo() {
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            try {
                File dir = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
                if (!dir.exists())
                    dir.mkdirs();
                Intent intent = new Intent(ChatActivity.this, RecordVideoActivity.class);
                intent.putExtra(RecordVideoActivity.INTENT_EX_IS_CHAT_KEY, true);
                startActivityForResult(intent, GET_IMAGE_VIA_VIDEO);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showTextToast(mContext, getResources().getString(R.string.storage_directory_not_found));
            }
        } else {
            ToastUtil.showTextToast(mContext, getResources().getString(R.string.no_memory_card));
        }
    }

    /**
     * Called right after a send. It asks the store for one record newer than the last shown msg_id
     * (page -1, size 1); for example after msg_id "57" it gets the first record past 57. The row
     * is appended, and polling starts if parsing put a pending message into loadingList.
     */
    private void sendTxtBefor() {
        String msgId = "0";
        if (adapter.getList() != null && adapter.getList().size() > 0) {
            msgId = adapter.getList().get(adapter.getCount() - 1).getMsg_id();
            if (msgId == null) msgId = "0";
        }
        Lug.i(TAG, "发送文字之后的msgId------->" + msgId);
        List<String> listData = VEChatManager.getInstance().getMsgRecordByPage(user.getUser_id(), mWithJabberID, Integer.valueOf(msgId), -1, 1);
        if (listData != null && listData.size() > 0) {
            Lug.i(TAG, "-------------------发送文字之后listData.get(0)--------------------->" + listData.get(0));
            ChatMsgEntity entity = josnKener(listData.get(0));
            if (entity != null) adapter.add(entity);
            if (mTimer == null) {
                if (loadingList.size() > 0) {
                    startTask();
                }
            }

        } else {
            Lug.i(TAG, "-------------------发送文字之后没有读到缓存---------------------");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The unread badge jumps to the last row and clears the unread state.
            case R.id.chat_tv_unread_num://未读信息列表的跳转跳转
                mListView.setSelection(adapter.getCount() - 1);
                isVisibility = false;
                unReadList.clear();
                tv_unRead.setVisibility(View.GONE);
                break;
            // Toggles between hold-to-record and text entry. Going back to text also shows the
            // keyboard.
            case R.id.iv_record_button://输入框旁边的语音输入
                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                mListView.setSelection(adapter.getCount() - 1);
                rela_buttom.setVisibility(View.GONE);
                if (voice_relaltiveLayout.getVisibility() == View.GONE) {
                    voice_relaltiveLayout.setVisibility(View.VISIBLE);
                    edit_rela.setVisibility(View.GONE);
                    mRecordButton.setImageResource(R.drawable.chat_ip_voice_pre);
                } else {
                    //切回文字输入并弹出键盘
                    voice_relaltiveLayout.setVisibility(View.GONE);
                    edit_rela.setVisibility(View.VISIBLE);
                    mRecordButton.setImageResource(R.drawable.chat_ip_voice);
                    editFouctInput(true);
                }
                break;
            case R.id.et_sendmessage:
                Lug.i(TAG, "setOnClickListener----------");
                closePhotoView();
                break;
            // The panel is switched only when it is hidden, or when it already shows emoji, which
            // toggles back to the keyboard. Otherwise the open panel just changes page to emoji,
            // and the voice area is swapped back to the text editor.
            case R.id.iv_emoji:
                if (rela_buttom.getVisibility() == View.GONE || (rela_buttom.getVisibility() == View.VISIBLE && linearLayout_face_ll.getVisibility() == View.VISIBLE)) {
                    KPSwitchConflictUtil.switchPanelAndKeyboard(rela_buttom, et_sendmessage);
                }
                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                mListView.setSelection(adapter.getCount() - 1);
                linearLayout_face_ll.setVisibility(View.VISIBLE);
                linearLayout_sending_pictures.setVisibility(View.GONE);
                send_voice_rela.setVisibility(View.GONE);
                if (voice_relaltiveLayout.getVisibility() == View.VISIBLE) {
                    mRecordButton.setImageResource(R.drawable.chat_ip_voice);
                    voice_relaltiveLayout.setVisibility(View.GONE);
                    edit_rela.setVisibility(View.VISIBLE);
                }
                break;
            // With text present the button sends it. Otherwise it acts as the add button, opening
            // or toggling the panel on the attachment grid much as the emoji button does.
            case R.id.btn_send:
                if (isEmojiMessage) {
                    String content = et_sendmessage.getText().toString();
                    if (et_sendmessage.getText().toString().length() > 0) {
                        et_sendmessage.setText("");
                        isEmojiMessage = false;
                        sendTxt(content);
                        // Comes after sendTxt so that the record written by the send is already in
                        // the store when it is looked up.
                        sendTxtBefor();
                    }
                } else {
                    if (rela_buttom.getVisibility() == View.GONE || (rela_buttom.getVisibility() == View.VISIBLE && (send_voice_rela.getVisibility() == View.VISIBLE || linearLayout_sending_pictures.getVisibility() == View.VISIBLE))) {
                        KPSwitchConflictUtil.switchPanelAndKeyboard(rela_buttom, et_sendmessage);
                    }
                    mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    mListView.setSelection(adapter.getCount() - 1);
                    linearLayout_sending_pictures.setVisibility(View.VISIBLE);
                    linearLayout_face_ll.setVisibility(View.GONE);
                    send_voice_rela.setVisibility(View.GONE);
                    if (edit_rela.getVisibility() == View.GONE) {
                        voice_relaltiveLayout.setVisibility(View.GONE);
                        mRecordButton.setImageResource(R.drawable.chat_ip_voice);
                        edit_rela.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.chat_voice_tv_clear:
                et_sendmessage.setText("");
                break;
            case R.id.chat_voice_tv_send:
                String content = et_sendmessage.getText().toString();
                if (et_sendmessage.getText().toString().length() > 0) {
                    et_sendmessage.setText("");
                    sendTxt(content);
                    sendTxtBefor();
                    isEmojiMessage = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Always focuses the input. toggleSoftInput flips the keyboard state, so with isInput true it
     * shows a hidden keyboard but hides one that is already showing.
     */
    private void editFouctInput(boolean isInput) {
        et_sendmessage.setFocusable(true);
        et_sendmessage.setFocusableInTouchMode(true);
        et_sendmessage.requestFocus();
        if (isInput) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rela_buttom.getVisibility() == View.VISIBLE) {
                KPSwitchConflictUtil.hidePanelAndKeyboard(rela_buttom);
            } else {
                new deleteFile().start();
            }
        }
        return false;
    }

    /**
     * 从本地选择图片 ,最多1张 选择方式：单选
     */
    public void selectPicFromLocal() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        boolean showCamera = false;
        // 最大可选择图片数量
        int maxNum = 1;
        // 选择模式
        int selectedMode = 0;
        intent.putExtra("show_camera", showCamera);
        intent.putExtra("max_select_count", maxNum);
        intent.putExtra("select_count_mode", selectedMode);
        intent.putExtra("sign_brocast_action", SING_PHOTO_ACTION);
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Lug.i(TAG, "requestCode---------------->" + requestCode + "    resultCode-------->" + resultCode);
        switch (requestCode) {

            // Forwards the collected item with its original type and body, then appends the new
            // record.
            case COLLECT_RESULT:
                if (resultCode == RESULT_OK) {
                    int msg_type = data.getIntExtra(COLLECT_TYPE_KEY, 0);
                    String msg = data.getStringExtra(COLLECT_MSG_KEY);
                    sendTranspond(msg_type, msg);
                    sendTxtBefor();
                }
                break;

            // The camera file is rebuilt from the saved folder and name and compressed into the
            // record folder. isPhotoAlbum is false, so the compressed copy is what gets sent.
            case GET_IMAGE_VIA_CAMERA:

                if (resultCode == RESULT_OK) {
                    File f = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImgFileName);
                    vedioPath = f.getAbsolutePath();
                    //压缩图片后发送
                    new CompressImagesThread(f.toString(), Const.getRecodeParh() + File.separator + getPhotoFileName(), false).start();
                }
                break;
            case GET_IMAGE_VIA_VIDEO:

                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("filePath");
                    Lug.i(TAG, "收到了视频回调---->" + path);
                    //录像保存的路径
                    vedioPath = path;
                    // "back" is the recorder's cancel marker. Otherwise the thumbnail is tracked
                    // for deletion and the video is sent only when its reported size is above 0.
                    if (!path.equals("back")) {//在视频页面点击取消的标志
                        //录像第一帧图片路径
                        vedioImagePath = data.getStringExtra("imgpath");
                        compressFiles.add(vedioImagePath);

                        vedioSize = data.getStringExtra("fileSize");

                        Lug.i(TAG, "收到的视频第一帧回调---------------->" + data.getStringExtra("imgpath"));
                        Lug.i(TAG, "收到的视频大小---------------->" + data.getStringExtra("fileSize"));

                        if (Double.valueOf(vedioSize) > 0) {
                            sendFile(MESSAGE_TYPE_VIDEO, vedioPath, "");
                        } else {
                            Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // Card types: a person card is 5 in single chats and 6 in groups; a group card is 7
            // and 8. josnKener treats 5 and 6 as person cards.
            case REQUEST_CARD:
                if (resultCode == RESULT_OK) {
                    String uid = data.getStringExtra(CARD_UID_DATA_KEY);
                    boolean cardType = data.getExtras().getBoolean(CARD_TYPE_KEY);
                    String icon = data.getExtras().getString(CARD_ICON_DATA_KEY);
                    String nick = data.getExtras().getString(CARD_NICK_DATA_KEY);
                    Lug.i(TAG, "uid----------->" + uid + "       cardType-------->" + cardType);
                    if (cardType) {
                        //名片
                        sendTextCard(isSingle ? MESSAGE_TYPE_CARD : MESSAGE_TYPE_CARD + 1, uid, nick, icon);
                        sendTxtBefor();
                    } else {
                        //群名片
                        sendTextCard(isSingle ? MESSAGE_TYPE_CARD + 2 : MESSAGE_TYPE_CARD + 3, uid, nick, icon);
                        sendTxtBefor();
                    }
                }
                break;

            // Location pictures above 50 KB are compressed on a thread first. Those between 0 and
            // 50 KB go out directly through COMPRESSION_LBS_SUCCESS, and a size of 0 or less shows
            // the image error toast.
            case REQUEST_LBS:
                if (resultCode == RESULT_OK) {
                    mapBean = (MapDataBean) data.getExtras().getSerializable("bean");
                    final String filePath = data.getStringExtra("file");
                    vedioPath = filePath;
                    compressFiles.add(filePath);
                    vedioSize = FileSizeUtil.getFileOrFilesSize(vedioPath, FileSizeUtil.SIZETYPE_KB);
                    Lug.i(TAG, "--------size------>" + vedioSize + "----------vedioPath---->" + vedioPath);
                    if (Double.valueOf(vedioSize) > 50) {
                        Lug.i(TAG, "大于50");
                        new CompressLBSImagesThread(filePath, Const.getRecodeParh() + File.separator + getPhotoFileName()).start();
                    } else if (Double.valueOf(vedioSize) > 0) {
                        Lug.i(TAG, "小于50");
                        vedioImagePath = vedioPath;
                        FileHandler.sendEmptyMessage(COMPRESSION_LBS_SUCCESS);
                    } else {
                        ToastUtil.showTextToast(this, getResources().getString(R.string.iamge_error));
                    }
                }
                break;
            // Appends the nick picked in the member list plus a space and moves the cursor to the
            // end.
            case CHECK_REPLY_RESULT:
                if (resultCode == RESULT_OK) {
                    Lug.i(TAG, "接收到的nick---------eeeeeeee-->");
                    String nick = data.getStringExtra("reply_nick");
                    Lug.i(TAG, "接收到的nick----------->" + nick);

                    String ed = et_sendmessage.getText().toString();

                    et_sendmessage.setText(ed + nick + " ");

                    Editable etext = et_sendmessage.getText();
                    int position = etext.length();
                    Selection.setSelection(etext, position);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void refreshUi(ChatMsgEntity entity, View view, int position) {
        if (view == null) {
            Lug.i(TAG, " mListView.findViewById(viewPosi)为空---------------------------");
        } else {
            Lug.i(TAG, " mListView.findViewById(viewPosi)不为空---------------------------");
        }
        loadingMap.put(entity, view);
        if (loadingList.size() > 0) {
            if (mTimer == null) {
                startTask();
            }
        }
    }

    /**
     * 按msgId读取一条缓存消息
     *
     * @param msgId
     * @return
     */
    private ChatMsgEntity getOneChatCache(int msgId) {
        Lug.i(TAG, "发送101之后的msgId------->" + msgId);
        ChatMsgEntity entity = null;
        String s = VEChatManager.getInstance().getMsgRecordById(user.getUser_id(), mWithJabberID, msgId);
        if (s != null) {
            Lug.i(TAG, "-------------------发送101之后s--------------------->" + s);
            entity = josnKener(s);
        } else {
            Lug.i(TAG, "-------------------发送101之后没有读到缓存---------------------");
        }
        return entity;
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so these receivers stay active while
     * the chat is in the background.
     */
    private void createReceiver() {
        Filereceiver = new FileBroadecastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("new_message_receive_action_vedio");
        filter.addAction("new_message_receive_action_text");
        filter.addAction("new_message_receive_action_image");
        filter.addAction("new_message_receive_action_voice");

        filter.addAction("send_group_image_action");
        filter.addAction("send_group_voice_action");
        filter.addAction("send_group_video_action");
        filter.addAction("send_group_txt_action");
        filter.addAction("new_message_transpond_receive_action_text");
        filter.addAction(SING_PHOTO_ACTION);
        filter.addAction(TWO_CODE_RESULT_ACTION);
        filter.addAction("android.intent.action.HEADSET_PLUG");
        filter.addAction(ADD_TO_FACE_ACTION);
        // Other apps' broadcasts are kept out where the system can do so (API 33 on).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(Filereceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(Filereceiver, filter);
        }
        NewMessageReceiver = new NewsBroadecastReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("new.message.receive.action.new.message");
        registerReceiver(NewMessageReceiver, filter1);

    }

    /**
     * 创建广播器
     */
    private void createHttpDownReceiver() {
        httpreceiver = new HttpDownBroadecastReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("cache_url_receive_action_text");
        registerReceiver(httpreceiver, filter2);
    }


    /**
     * 文件缓存的广播器
     */
    private class HttpDownBroadecastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cache_url_receive_action_text")) {

                //读出广播中的数据 静态数据或JSON
                String string = intent.getStringExtra("broadcast_extra_data");
                Lug.i(TAG, "文件缓存--------------->" + string);
                JSONObject object = null;
                int ps = 0;
                try {
                    object = new JSONObject(string);
                    if (object.has("ps")) {
                        ps = object.getInt("ps");
                        if (voice_bean != null) {
                            if (ps > 100) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                voice_bean.setUri(object.getString("filename"));
                                PlayVoice();
                            } else if (ps > 0) {
                                if (dialog != null && (dialog == null || dialog.isShowing())) {
                                    LoadingDialogUtil.setString(getResources().getString(R.string.voice_loading) + ps + "%");
                                } else {

                                    dialog = LoadingDialogUtil.createLoadingDialog(ChatActivity.this, getResources().getString(R.string.voice_loading) + "0%", false);
                                }
                            } else if (ps < 0) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Dispatches on the action. For media sends and receives, ps 0 appends newer records and
     * starts polling when needed; a json of "-1" is ignored. The scan result opens a profile, a
     * picked photo is processed unless its path is private, forwards refresh the list, and a
     * downloaded GIF is added to the panel.
     */
    private class FileBroadecastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Lug.i(TAG, "收到的action-------------------->" + action);
            int msg = intent.getExtras().getInt("broadcast_extra_data_int");
            String json = intent.getStringExtra("broadcast_extra_data");
            Lug.i(TAG, "接收到的json---->" + json);
            Lug.i(TAG, "接收到的msg---->" + msg);
            if (action.equals("new_message_receive_action_vedio") ||
                    action.equals("new_message_receive_action_voice") || action.equals("new_message_receive_action_image") ||
                    action.equals("send_group_image_action") || action.equals("send_group_video_action") || action.equals("send_group_voice_action")) {
                if (!json.equals("-1")) {
                    try {
                        JSONObject object = new JSONObject(json);
                        if (object.has("ps")) {
                            int ps = object.getInt("ps");
                            if (ps == 0) {
                                ArrayList<ChatMsgEntity> data = getLastStringCache();
                                if (data != null && data.size() > 0) {
                                    adapter.addAll(data);
                                    if (mTimer == null) {
                                        if (loadingList.size() > 0) {
                                            startTask();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else if (action.equals("new_message_receive_action_text") ||
                    action.equals("send_group_txt_action")) {

            } else if (action.equals(TWO_CODE_RESULT_ACTION)) {
                skin(json);
            } else if (action.equals(SING_PHOTO_ACTION)) {
                List<String> resultList = intent.getStringArrayListExtra("Relaase_resultList");
                // Only the first picked path is used, matching the selector's maximum of one.
                if (!StorageUtil.isPrivatePath(context, resultList.get(0))) processImage(resultList.get(0));
            } else if (action.equals("new_message_transpond_receive_action_text")) {
                if (msg != -1) {
                    getNewListData();
                }
            } else if (action.equals("android.intent.action.HEADSET_PLUG")) {

            } else if (action.equals(ADD_TO_FACE_ACTION)) {
                String path = intent.getExtras().getString("loadPath");
                emojiconsAllFragment.addItem(path, getResources().getString(R.string.gif_exist), getResources().getString(R.string.add_success));
            }
        }

    }

    /**
     * Any new-message broadcast appends newer rows and marks this conversation's unread messages
     * as read in the store.
     */
    private class NewsBroadecastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getNewListData();
            //将未读消息标记为已读
            VEChatManager.getInstance().setUnreadMsgRead(user.getUser_id(), mWithJabberID);
        }
    }

    /**
     * A record is top-level JSON with ct, from and to, plus msg, a nested JSON string holding
     * msg_type and the fields for that type. A JSONException, such as a missing required key, is
     * logged and gives null. Side effects: single chats update the peer name and icon, and the
     * user's own in-progress messages join loadingList.
     */
    public ChatMsgEntity josnKener(String JSON) {
        try {
            JSONObject person = new JSONObject(JSON);
            ChatMsgEntity entity = new ChatMsgEntity();
            entity.setAllString(JSON);
            entity.setMsg(person.has("msg") ? person.getString("msg") : "");
            // The msg string is parsed a second time as its own JSON object, the one every
            // msg_type branch reads from.
            JSONTokener jsonParser1 = new JSONTokener(person.getString("msg"));
            JSONObject person1 = (JSONObject) jsonParser1.nextValue();
            entity.setDate(person.getString("ct"));
            if (person.has("nick")) {
                entity.setNick(person.getString("nick"));
                if (isSingle) {
                    try {
                        mWithJabberusername = Base64.decode(person.getString("nick"));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        mWithJabberusername = person.getString("nick");
                    }
                }
            }
            if (person.has("gid")) {
                entity.setGid(isSingle ? "" : person.getString("gid"));
            }


            entity.setFrom(person.getString("from"));
            entity.setTo(person.getString("to"));

            if (person.has("msg_id")) {
                entity.setMsg_id(person.getString("msg_id"));
            }
            if (person.has("ps")) {
                entity.setPs(person.getString("ps"));
            }
            // A non-numeric msg_type is logged and left at 0, so the record is shown as text.
            int msg_type = 0;

            try {
                msg_type = Integer.parseInt(person1.getString("msg_type"));

            } catch (NumberFormatException e) {
                Lug.w(TAG, e.toString());
            }
            if (msg_type == MESSAGE_TYPE_EXPRESSION) {
                entity.setMyMesType(MESSAGE_TYPE_EXPRESSION);
                if (person1.has("text")) {
                    entity.setText(person1.getString("text"));
                }
                entity.setDuration("");
            } else if (msg_type == MESSAGE_TYPE_IMG || msg_type == MESSAGE_TYPE_GIF) {
                entity.setMyMesType(msg_type);
                if (person1.has("text")) {
                    entity.setText(person1.getString("text"));
                }
                if (person1.has("ourl")) {
                    entity.setUri(person1.getString("ourl"));
                }
                if (person1.has("size")) {
                    entity.setSize(person1.getString("size"));
                }
                if (person1.has("h")) {
                    entity.setImageH(Integer.valueOf(person1.getString("h")));
                } else {
                    entity.setImageH(0);
                }
                if (person1.has("w")) {
                    entity.setImageW(Integer.valueOf(person1.getString("w")));
                } else {
                    entity.setImageW(0);
                }
                entity.setDuration("");
            } else if (msg_type == MESSAGE_TYPE_VOICE) {
                entity.setMyMesType(MESSAGE_TYPE_VOICE);
                if (person1.has("text")) {
                    entity.setText(person1.getString("text"));
                }
                if (person1.has("size")) {
                    entity.setSize(person1.getString("size"));
                }
                if (person1.has("ourl")) {
                    entity.setUri(person1.getString("ourl"));
                }
                if (person1.has("duration")) {
                    entity.setDuration(person1.getString("duration"));
                }
                Lug.i(TAG, "-----语音长度------------>" + person1.optString("duration"));

                // Voice messages without an unread field count as unread ("1"), which the
                // auto-play and mark-read code look for.
                if (person1.has("unread")) {
                    entity.setUnRead(person1.getString("unread"));
                } else {
                    entity.setUnRead("1");
                }
            } else if (msg_type == MESSAGE_TYPE_VIDEO) {
                entity.setMyMesType(MESSAGE_TYPE_VIDEO);
                if (person1.has("text")) {
                    entity.setText(person1.getString("text"));
                }
                if (person1.has("size")) {
                    entity.setSize(person1.getString("size"));
                }
                if (person1.has("ourl")) {
                    entity.setUri(person1.getString("ourl"));
                }
                entity.setDuration("");
            } else if (msg_type > 4 && msg_type < 9) {//聊天中名片

                entity.setMyMesType(MESSAGE_TYPE_CARD);
                if (msg_type == MESSAGE_TYPE_CARD || msg_type == MESSAGE_TYPE_CARD + 1) {
                    entity.setIsPeopleCard(true);
                } else {
                    entity.setIsPeopleCard(false);
                }

                if (person1.has("card_id")) {
                    entity.setCard_id(person1.getString("card_id"));
                }
                if (person1.has("card_nick")) {
                    entity.setCard_nick(person1.getString("card_nick"));
                }
                if (person1.has("card_icon")) {
                    entity.setCard_icon(person1.getString("card_icon"));
                }
            } else if (msg_type == MESSAGE_TYPE_LBS) {

                entity.setMyMesType(MESSAGE_TYPE_LBS);
                if (person1.has("text")) {
                    entity.setText(person1.getString("text"));
                }
                if (person1.has("ourl")) {
                    entity.setUri(person1.getString("ourl"));
                }
                if (person1.has("size")) {
                    entity.setSize(person1.getString("size"));
                }
                if (person1.has("h")) {
                    entity.setImageH(Integer.valueOf(person1.getString("h")));
                } else {
                    entity.setImageH(0);
                }
                if (person1.has("w")) {
                    entity.setImageW(Integer.valueOf(person1.getString("w")));
                } else {
                    entity.setImageW(0);
                }
                entity.setDuration("");

                entity.setLbs_title(person1.has("lbs_title") ? person1.getString("lbs_title") : "");
                entity.setLbs_address(person1.has("lbs_address") ? person1.getString("lbs_address") : "");
                entity.setLo(person1.has("lo") ? person1.getString("lo") : "");
                entity.setLa(person1.has("la") ? person1.getString("la") : "");
            } else if (msg_type == MESSAGE_TYPE_H5) {
                entity.setMyMesType(MESSAGE_TYPE_H5);
                if (person1.has("text")) {
                    entity.setText(person1.getString("text"));
                }
                if (person1.has("ourl")) {
                    entity.setUri(person1.getString("ourl"));
                }
                if (person1.has("h5_icon")) {
                    entity.setH5_icon(person1.getString("h5_icon"));
                }
            } else if (msg_type == MESSAGE_TYPE_SYSTEM) {
                entity.setMyMesType(MESSAGE_TYPE_SYSTEM);
                if (person1.has("text")) {
                    entity.setText(person1.getString("text"));
                }
            }

            if (person.has("icon")) {
                entity.setIcon(person.getString("icon"));
            }

            //判断是否显示未发送成功的图标
            if (person.has("from")) {
                if (person.getString("from").equals("" + user.getUser_id())) {
                    entity.setIsComMeg(false);
                    if (person.has("ps")) {

                        String ps = person.getString("ps");
                        if (ps == null || ps.equals("") || ps.equals("null") || ps.equals("NULL")) {
                            entity.setStatus(MessageChatAdapter.SUCCESS);
                        } else {
                            int intPs = Integer.valueOf(ps);
                            Lug.i(TAG, "---------intPs-------------->" + intPs);
                            if (intPs > 100 && intPs < 104) {
                                Lug.i(TAG, "---------成功-------------->");
                                entity.setStatus(MessageChatAdapter.SUCCESS);
                            } else if (intPs == 104) {
                                entity.setStatus(MessageChatAdapter.FAILE);
                            } else if (intPs > -1 && intPs < 101) {
                                entity.setStatus(MessageChatAdapter.LOADING);
                                // A loading message is added only if no entry with the same msg_id
                                // is already listed, because the same record can be parsed again
                                // by later lookups.
                                if (isAddLoadList(person.getString("msg_id"))) {
                                    loadingList.add(entity);
                                }

                            } else {
                                entity.setStatus(MessageChatAdapter.FAILE);
                            }
                        }


                    } else {
                        entity.setStatus(MessageChatAdapter.SUCCESS);
                    }
                } else {
                    entity.setIsComMeg(true);
                    entity.setStatus(MessageChatAdapter.SUCCESS);
                    if (person.has("icon") && isSingle) {

                        mWinthIcon = person.getString("icon");
                    }
                }
            }
            return entity;
        } catch (JSONException e) {


            Lug.i("uid", e);
        }

        return null;
    }

    /**
     * Returns false as soon as an entry with the same msg_id is found, and true otherwise,
     * including for an empty list.
     */
    private boolean isAddLoadList(String msg_id) {
        boolean flag = true;
        for (int i = 0; i < loadingList.size(); i++) {
            if (loadingList.get(i).getMsg_id().equals(msg_id)) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    // 文本的监听
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
            Lug.i(TAG, "--onTextChanged--->" + s.toString() + "  start--->" + start + "   before--->" + before + "  count-->" + count);
            if (!isSingle) {
                if (count > 0) {
                    // The inserted text runs from start to start plus count. Typing "@" after "hi
                    // " gives start 3 and count 1, so the substring is "@".
                    String string = s.toString().substring(start, start + count);
                    if (string.equals("@")) {
                        Intent intent = new Intent(ChatActivity.this, CheckReplyActivity.class);
                        intent.putExtra("check_reply_gid", mWithJabberID);
                        intent.putExtra("isCheck", true);
                        startActivityForResult(intent, CHECK_REPLY_RESULT);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (temp.toString().trim().length() > 0) {
                isEmojiMessage = true;
                mBtnSend.setText(getString(R.string.chat_send));
                mBtnSend.setBackgroundResource(R.drawable.chat_send_btn_bg_selector);
            } else {
                isEmojiMessage = false;
                mBtnSend.setText("");
                mBtnSend.setBackgroundResource(R.drawable.chat_send_bg_selector);
            }
        }
    };

    /**
     * commitAllowingStateLoss lets the fragment be placed even if state has already been saved.
     */
    private void setEmojiconFragment(boolean useSystemDefault) {

        emojiconsAllFragment = EmojiconsAllFragment.newInstance(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.emojicons, emojiconsAllFragment).commitAllowingStateLoss();

    }

    /**
     * Fetches up to pageSize records after the last shown msg_id and keeps the returned order,
     * unlike getDataList and getNewListData, which reverse it. It returns an empty list rather
     * than null.
     */
    private ArrayList<ChatMsgEntity> getLastStringCache() {
        ArrayList<ChatMsgEntity> data = new ArrayList<ChatMsgEntity>();
        String msgId = "0";
        if (adapter.getList() != null && adapter.getList().size() > 0) {
            msgId = adapter.getList().get(adapter.getCount() - 1).getMsg_id();
            if (msgId == null) msgId = "0";
        }
        Lug.i(TAG, "检查最后的msgId---------------》" + msgId);
        List<String> listData = VEChatManager.getInstance().getMsgRecordByPage(user.getUser_id(), mWithJabberID, Integer.valueOf(msgId), -1, pageSize);
        if (listData != null && listData.size() > 0) {
            Lug.i(TAG, "检查最后的cache---------------》" + data.size());
            for (int i = 0; i < listData.size(); i++) {
                ChatMsgEntity entity = josnKener(listData.get(i));
                if (entity != null) data.add(entity);
            }
        } else {
            Lug.i(TAG, "检查最后的cache---------------》没有");
        }

        return data;
    }

    // 处理相册选中的图片
    private void processImage(String paths) {
        vedioPath = paths;
        vedioSize = FileSizeUtil.getFileOrFilesSize(vedioPath, FileSizeUtil.SIZETYPE_KB);
        Lug.i(TAG, "--------size------>" + vedioSize + "----------vedioPath---->" + vedioPath);
        boolean isMasterMap = MultiImageSelectorActivity.isMasterMap;
        if (Double.valueOf(vedioSize) > 50) {
            Lug.i(TAG, "大于50");
            new CompressImagesThread(paths, Const.getRecodeParh() + File.separator + getPhotoFileName(), true).start();
        } else if (Double.valueOf(vedioSize) > 0) {
            Lug.i(TAG, "小于50");
            if (vedioPath.endsWith("png")) {
                String newPath = Const.getRecodeParh() + File.separator + getPhotoFileName();
                boolean falg = CompressImages.copyfile(new File(vedioPath), new File(newPath), true);
                if (falg) {
                    vedioPath = newPath;
                    compressFiles.add(vedioPath);
                }


            }
            vedioImagePath = vedioPath;
            FileHandler.sendEmptyMessage(COMPRESSION_SUCCESS);
        } else {
            ToastUtil.showTextToast(this, getResources().getString(R.string.iamge_error));
        }

    }

    /**
     * 广播返回的页面数据
     */
    private void getNewListData() {
        String msg_id = "0";
        if (adapter.getList() != null && adapter.getList().size() > 0) {
            msg_id = adapter.getList().get(adapter.getCount() - 1).getMsg_id();
            if (msg_id == null) msg_id = "0";
        }
        Lug.i(TAG, "新消息msg_id----------》" + msg_id);
        List<String> listData = VEChatManager.getInstance().getMsgRecordByPage(user.getUser_id(), mWithJabberID, Integer.valueOf(msg_id), -1, 10);
        if (listData != null && listData.size() > 0) {
            Lug.i(TAG, "新消息size----------》" + listData.size());
            List<ChatMsgEntity> list = new ArrayList<>();
            for (int i = listData.size(); i > 0; i--) {
                Lug.i(TAG, "新消息----------》" + listData.get(i - 1));
                ChatMsgEntity entity = josnKener(listData.get(i - 1));
                if (entity != null) list.add(entity);
            }
            adapter.addAll(list);
            if (isVisibility) {
                unReadList.addAll(list);
                tv_unRead.setVisibility(View.VISIBLE);
                tv_unRead.setText("" + unReadList.size());
            }
        }
    }

    /**
     * Returns the adapter index of the message with this msg_id, or -1 for "-1" or when no row
     * matches.
     */
    private int getVoicePosition(String msg_id) {
        if (!msg_id.equals("-1")) {
            List<ChatMsgEntity> entities = adapter.getList();
            for (int i = 0; i < entities.size(); i++) {
                if (msg_id.equals(entities.get(i).getMsg_id())) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Scan result JSON: t "0" opens the profile of user u, and t "1" opens the join screen for
     * group u with its groupNick. Unparseable input shows the no-code toast.
     */
    private void skin(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.getString("t").equals("0")) {
                String uid = object.getString("u");
                Intent i = new Intent(this, FriendInformationActivity.class);
                i.putExtra("main.interact.activity.FriendInformationActivity.uid", uid);
                i.putExtra("main.interact.activity.FriendInformationActivity.boolean", false);//是否朋友
                startActivity(i);
            } else if (object.getString("t").equals("1")) {
                String gid = object.getString("u");
                String nick = object.getString("groupNick");
                Intent i = new Intent(this, AddGroupActivity.class);
                i.putExtra("group_nick_key", nick);
                i.putExtra("group_id_key", gid);
                startActivity(i);
            }
        } catch (JSONException e) {
            ToastUtil.showTextToast(this, getResources().getString(R.string.no_two_dimensional_code));
            e.printStackTrace();
        }

    }

    /**
     * The library edits the text at the cursor, which also fires the TextWatcher and updates the
     * send button.
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(et_sendmessage);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(et_sendmessage, emojicon);
    }

    @Override
    public void onCollGifItemClickedListener(View v, String loadUrl, int position) {
        //进入添加列表判断
        if (loadUrl.equals(ADD_GIF_FACE)) {
            startActivity(new Intent(mContext, GifListActivity.class));
        } else if (loadUrl.startsWith("gif")) {
            //网络下载发送
            VEChatManager.getInstance().sendMessageTranspond(mWithJabberID, MESSAGE_TYPE_GIF, getDrawGifMsg(loadUrl), isSingle);
        } else {
            //本地发送
            //判断文件是否合法
            File file = new File(loadUrl);
            if (file.exists()) {
                vedioPath = loadUrl;
                vedioImagePath = vedioPath;
                Lug.i(TAG, "gif本地图片路径----------------------->" + vedioImagePath);
                sendImageAndGif(MESSAGE_TYPE_GIF);
            } else {
                ToastUtil.showTextToast(this, getResources().getString(R.string.location_faile));
                emojiconsAllFragment.removeItem(loadUrl);
            }
        }
    }


    /**
     * Builds the nested msg JSON for a drawn GIF. msg_type is a string, which josnKener reads with
     * getString and parses back to 18.
     */
    private String getDrawGifMsg(String ourl) {
        Gson gson = new Gson();
        Map<String, String> mtemp = new HashMap<String, String>();
        mtemp.put("text", "drawGif");
        mtemp.put("ourl", ourl);
        mtemp.put("msg_type", "18");
        String msgStr = gson.toJson(mtemp);
        return msgStr;
    }


    /**
     * The animation depends on direction, incoming or outgoing. The completion listener is
     * replaced on each call; when a clip ends it stops playback and, if isContinuous, plays the
     * next incoming unread voice row after the current one.
     */
    public void PlayVoice() {
        if (img_voice != null) {
            if (voice_bean.isComMeg()) {
                img_voice.setImageResource(R.anim.voice_from_icon);
            } else {
                img_voice.setImageResource(R.anim.voice_to_icon);
            }
            voiceAnimation = (AnimationDrawable) img_voice.getDrawable();
        }

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Lug.i("voiceplay", "--------------播放暂停------------------");
                stopVoice();
                if (isContinuous) {
                    List<ChatMsgEntity> entities = adapter.getList();
                    Lug.i(TAG, "entities.size()--------->" + entities.size() + "    getVoicePosition(voice_bean.getUri())--->" + getVoicePosition(voice_bean.getUri()));
                    for (int i = getVoicePosition(voice_bean.getMsg_id()) + 1; i < entities.size(); i++) {
                        if (entities.get(i).isComMeg() && entities.get(i).getMyMesType() == MESSAGE_TYPE_VOICE && entities.get(i).getUnRead().equals("1")) {
                            Lug.i(TAG, "下一个是语音的项是---------->" + i);
                            readyPlay(entities.get(i), mListView.findViewById(i));
                            return;
                        }
                    }
                }

            }
        });


        // When idle, the player is reset, given the URI, prepared synchronously and started; any
        // failure is reported through onVoicePlayFailed. When already playing, the call stops the
        // clip instead.
        if (!mPlayState) {
            Lug.i("voiceplay", "-------没有在播放---------------");
            // voiceAnimation is only set when a row icon exists, hence the same null check.
            if (img_voice != null) voiceAnimation.start();
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(voice_bean.getUri());
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                mPlayState = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                onVoicePlayFailed();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                onVoicePlayFailed();
            } catch (IOException e) {
                e.printStackTrace();
                onVoicePlayFailed();
            }
        } else {
            Lug.i("voiceplay", "-------在播放---------------");
            if (mMediaPlayer != null) {
                stopVoice();
            }
        }
    }


    /**
     * The icon and play flag are restored before the player is stopped.
     */
    private void stopVoice() {
        endVoicePlay();
        mMediaPlayer.stop();
    }

    // A player that failed to prepare cannot be stopped, so only the icon and state go back.
    private void onVoicePlayFailed() {
        endVoicePlay();
        ToastUtil.showTextToast(this, getResources().getString(R.string.iamge_error));
    }

    /**
     * Puts the row icon back on its still frame for its direction and clears the play flag.
     */
    private void endVoicePlay() {
        if (img_voice != null) {
            voiceAnimation.stop();
            if (voice_bean.isComMeg()) {
                img_voice.setImageResource(R.drawable.chatfrom_voice_playing_f3);
            } else {
                img_voice.setImageResource(R.drawable.chatto_voice_playing_f3);
            }
        }
        mPlayState = false;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    /**
     * Scales the wave bar with the input level. The original height is cached in a view tag on the
     * first call, then height becomes original times rmsdB times 0.01, at least the bar's width.
     * For example 200 times 5 times 0.01 gives 10, which a 40-wide bar raises to 40.
     */
    @Override
    public void onRmsChanged(float rmsdB) {
        Integer rawHeight = (Integer) speechWave.getTag(-16733695);
        if (rawHeight == null) {
            rawHeight = speechWave.getLayoutParams().height;
            speechWave.setTag(-16733695, rawHeight);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) speechWave
                .getLayoutParams();
        params.height = (int) (rawHeight * rmsdB * 0.01); // dry up the coef to
        // make it looks better

        params.height = Math.max(params.height, speechWave.getMeasuredWidth());
        speechWave.setLayoutParams(params);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
        StringBuilder sb = new StringBuilder();
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                sb.append(getResources().getString(R.string.connect_timeout));
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                sb.append(getResources().getString(R.string.network_problematic));
                break;
            case SpeechRecognizer.ERROR_AUDIO:
                sb.append(getResources().getString(R.string.chat_voice_pro));
                break;
            case SpeechRecognizer.ERROR_SERVER:
                sb.append(getResources().getString(R.string.server_error));
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                sb.append(getResources().getString(R.string.other_client_error));
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                sb.append(getResources().getString(R.string.chat_no_voice_input));
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                sb.append(getResources().getString(R.string.no_matching_recognition_results));
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                sb.append(getResources().getString(R.string.engine_is_busy));
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                sb.append(getResources().getString(R.string.permission_denied));
                break;
            default:
                break;
        }
        sb.append(":" + error);
        ToastUtil.showTextToast(this, getResources().getString(R.string.failure_warning) + ": " + sb.toString());
    }

    @Override
    public void onResults(Bundle results) {

        long end2finish = System.currentTimeMillis() - speechEndTime;
        ArrayList<String> nbest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        String json_res = results.getString("origin_result");
        String strEnd2Finish = "";
        if (end2finish < 60 * 1000) {
            strEnd2Finish = "(waited " + end2finish + "ms)";
        }

        et_sendmessage.setText(nbest.get(0) + strEnd2Finish);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        ArrayList<String> nbest = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (nbest.size() > 0) {
            et_sendmessage.setText(nbest.get(0));
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    /**
     * Deletes every tracked path that exists, is a file and is writable, then clears the list.
     * DELETE_FILE_SUCCESS is posted even when nothing was deleted, so closing the screen always
     * goes through the handler.
     */
    class deleteFile extends Thread {
        @Override
        public void run() {
            super.run();
            if (compressFiles != null) {
                if (compressFiles.size() > 0) {
                    for (int i = 0; i < compressFiles.size(); i++) {
                        File file = new File(compressFiles.get(i));
                        if (file.exists()) {
                            if (file.isFile()) {
                                if (file.canWrite()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                    compressFiles.clear();
                }
            }
            FileHandler.sendEmptyMessage(DELETE_FILE_SUCCESS);
        }
    }


    /**
     * Compresses the location picture into newFilePath (passing 100 to CompressBitmap), switches
     * the shared path to the new file, tracks it for deletion and posts COMPRESSION_LBS_SUCCESS.
     */
    class CompressLBSImagesThread extends Thread {
        private String oldFilePath;
        private String newFilePath;

        public CompressLBSImagesThread(String oldFilePath, String newFilePath) {
            this.oldFilePath = oldFilePath;
            this.newFilePath = newFilePath;
        }

        @Override
        public void run() {
            super.run();
            Lug.i(TAG, "oldFilePath-------->" + oldFilePath + "      newFilePath------------>" + newFilePath);
            CompressImages.CompressBitmap(oldFilePath, newFilePath, 100);
            vedioPath = newFilePath;
            compressFiles.add(vedioPath);
            vedioSize = FileSizeUtil.getFileOrFilesSize(vedioPath, FileSizeUtil.SIZETYPE_KB);
            vedioImagePath = newFilePath;
            FileHandler.sendEmptyMessage(COMPRESSION_LBS_SUCCESS);
        }
    }


    /**
     * Compresses into newFilePath and posts COMPRESSION_SUCCESS. For album picks the selector's
     * isMasterMap flag decides whether the original or the compressed file is sent; camera shots
     * always send the compressed one. The compressed file is tracked for deletion either way.
     */
    class CompressImagesThread extends Thread {
        private String oldFilePath;
        private String newFilePath;
        private boolean isPhotoAlbum;//是否为相册 -- 因为相册可以选择但不发原图

        public CompressImagesThread(String oldFilePath, String newFilePath, boolean isPhotoAlbum) {
            this.oldFilePath = oldFilePath;
            this.newFilePath = newFilePath;
            this.isPhotoAlbum = isPhotoAlbum;
        }

        @Override
        public void run() {
            super.run();
            Lug.i(TAG, "oldFilePath-------->" + oldFilePath + "      newFilePath------------>" + newFilePath);
            CompressImages.CompressBitmap(oldFilePath, newFilePath, 100);
            if (isPhotoAlbum) {
                if (MultiImageSelectorActivity.isMasterMap) {
                    vedioPath = oldFilePath;
                } else {
                    vedioPath = newFilePath;
                }
            } else {
                vedioPath = newFilePath;
            }

            compressFiles.add(newFilePath);
            vedioSize = FileSizeUtil.getFileOrFilesSize(vedioPath, FileSizeUtil.SIZETYPE_KB);
            vedioImagePath = newFilePath;
            FileHandler.sendEmptyMessage(COMPRESSION_SUCCESS);
        }
    }

}
