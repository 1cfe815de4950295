/*
 * Lets a user write a post with text plus up to nine images or one recorded video, choose who may
 * see it, optionally attach the current place, and publish it. onCreate reads the intent extras,
 * registers one receiver, builds the views and fills the shared data list, which ends with the
 * add-image placeholder while fewer than nine images are picked. Publishing takes one of three
 * paths. Plain text goes out as a Volley POST. Images are first copied or compressed on a worker
 * thread, whose finish is posted to FileHandler before VEChatManager sends them. Video goes
 * straight to VEChatManager. Upload progress comes back as a broadcast whose ps value decides
 * success or failure, and on success deleteFile removes the compressed copies before FileHandler
 * finishes the activity.
 */
package com.zenbeza.social.main.plaza.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsAllFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragmentActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.util.CompressImages;
import com.zenbeza.social.main.chat.util.FileSizeUtil;
import com.zenbeza.social.main.explore.activity.MultiImageSelectorActivity;
import com.zenbeza.social.main.plaza.FriendCircleFragment;
import com.zenbeza.social.main.plaza.PlazaFragment;
import com.zenbeza.social.main.plaza.Util.MessageUtils;
import com.zenbeza.social.main.plaza.View.LoopPlayBackVideoView;
import com.zenbeza.social.main.plaza.View.NoScrollGridView;
import com.zenbeza.social.main.plaza.adapter.ReleaseGridviewAdapter;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.BaseResponseObject;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.ChatLongListMsgDialog;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import it.sauronsoftware.base64.Base64;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 2-微博接口-发布微博
 * 发表界面可添加表情选择可选择发表权限，可查看自己地理位置，在次界面发布信息
 * 此界面可接受合影发布图片传递
 */
public class ReleaseMessageActivity extends BaseFragmentActivity implements
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        EmojiconsAllFragment.OnCollGifItemClickedListener, View.OnClickListener {
    private final String TAG = ReleaseMessageActivity.class.getSimpleName();
    
    private DisplayImageOptions options;//图片加载配置
    /**
     * Paths shown in the grid. While fewer than nine pictures are picked, the list ends with
     * ADD_IMGAGE, so data.size() <= 1 means no real picture has been added.
     */
    private ArrayList<String> data;//发表图片路径
    /**
     * Filled by CompressImagesThread with the copies it actually wrote, read by FileHandler to
     * build the upload list, and emptied by deleteFile after a successful send.
     */
    private ArrayList<String> compressList;//存放压缩后的图片路径
    private ImageView img_face;//发表表情
    private TextView right_tv;//右键
    /**
     * Read from the application once at creation. The location toggle reads its getCity and
     * getPoiName keys, and a null map makes the label show the location-failed text.
     */
    private Map<String, String> mapLocation;//存放地理位置信息
    private int screenWidth;
    //-------------------控件----------------------------
    private TitleView titleView;//标题栏
    private NoScrollGridView gridView;//显示图片gridview控件
    private ReleaseGridviewAdapter adapter;//gridview适配器
    private EmojiconEditText editText;//发表文字
    private RelativeLayout lin_face;//存放表情布局
    private FrameLayout frameLayout;//表情选框
    private TextView tv_see,//发表信息权限tv
            tv_location;//获取地理位置tv
    //-------------------接受广播----------------------
    private String SING_PHOTO_ACTION = "relase.photo.action";//选择图片action
    /**
     * Handed to VEChatManager with each send, so its progress broadcasts come back under this
     * action and reach the receiver.
     */
    private String SEND_WEIBO_ACTION = "send_weibo_action";//发表文字信息action
    private sendWeiBoBroadecastReceiver weiboReceiver;
    /**
     * The placeholder entry is the drawable resource id turned into text, so it is told apart from
     * real file paths only by string equality.
     */
    private String ADD_IMGAGE = String.valueOf(R.drawable.gif_add__btn_selector);//添加图片drawable路径
    /**
     * Message codes for FileHandler: DELETE_FILE_SUCCESS ends the screen after cleanup, and
     * LIST_COMPRESSION_SUCCESS starts the image upload. LOOK_PHOTO_DETAILS is the request code for
     * the preview screen.
     */
    private final int DELETE_FILE_SUCCESS = 200;
    private final int LIST_COMPRESSION_SUCCESS = 7;//压缩图片成功
    private final int LOOK_PHOTO_DETAILS = 20;//查看
    /**
     * Size target passed to CompressImages.CompressBitmap. The initial value and every network
     * branch in the receiver set it to 100, so in this code it stays 100.
     */
    private int commpressKb = 100;
    //---------------------用户----------------------
    private User user;//用户信息
    private NetworkInfo netInfo;
    private ConnectivityManager mConnectivityManager;
    //---------------------dialog---------------------
    private Dialog dialog;
    //------------------选择图片------------------------------------
    private static final int REQUEST_IMAGE = 2;//选择图片请求码
    //------------------视频加载-----------------------------
    private LoopPlayBackVideoView videoView;//用的循环播放
    /**
     * Chooses the starting privacy (1 for friend circle, 0 otherwise) and which feed's isRelease
     * flag a successful video or image send raises.
     */
    private boolean isFriendCircle = false;//是否是朋友圈
    private boolean isVideo = false;//是否是视频发送
    private String videoPath = "";//视频路径
    /**
     * 0 means everyone may see the post, 1 means only friends. The privacy dialog stores the
     * chosen row index here, so its two strings must stay in that order.
     */
    private int priv_type = 0;//发表微博权限
    /**
     * When true, the screen was opened with an image and text to share, and the result extra
     * shareResult reports whether it was published.
     */
    private boolean isShare=false;//是否是分享页面
    private String shareImagePath="";//分享的图片
    private String shareEditTextString="";//分享的文字
    //----------------------json--------------------------
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_message);
        Lug.i(TAG, "--onCreate-----------");

        mapLocation = ZenbezaSocialApplication.getInstance().getLocationMap();
        //--------------从intent中取数据-------------------
        if (getIntent() != null) {
            // Video and share modes exclude each other: the share extras are read only when
            // isVideo is false.
            isVideo = getIntent().getBooleanExtra("isVideo", false);
            videoPath = getIntent().getStringExtra("videopath");
            // A missing videopath becomes empty, so the later videoPath.equals("") checks never
            // see null.
            if (videoPath == null) videoPath = "";
            isFriendCircle = getIntent().getBooleanExtra("isFriendCircle", false);
            if (!isVideo){//普通微博
                //如果是分享照片来的
                isShare=getIntent().getBooleanExtra("isShare", false);
                if (isShare){
                    shareImagePath=getIntent().getStringExtra("shareImagePath");
                    shareEditTextString=getIntent().getStringExtra("shareEditTextString");
                }
            }
            priv_type = isFriendCircle ? 1 : 0;
        }
        //--------------------------------------------
        screenWidth = DeviceUtils.getScreenWidth(ReleaseMessageActivity.this);
        user = ZenbezaSocialApplication.getInstance().getUser_2();
        mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Order matters here. init must run before initData, because initData writes into
        // editText. initData must run before the adapter is built, because the adapter is given
        // the data list it creates.
        createReceiver();//创建广播接收者
        init();//初始化控件
        initData();//初始化数据及添加“+”键
        setEmojiconFragment(false);//初始化表情
        //初始化gridview
        adapter = new ReleaseGridviewAdapter(data, this, R.drawable.gif_add__btn_selector, options);
        gridView.setAdapter(adapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both lists are created fresh here; compressList stays empty until images are published.
        compressList = new ArrayList<>();
        data = new ArrayList<>();
        // For a share, the shared image goes first and the cursor is put after the shared text, so
        // typing continues at its end.
        if (isShare){//分享过来的，data添加待分享的照片，editview设置光标并添加分享的文字
            data.add(shareImagePath);
            editText.setText(shareEditTextString);
            Editable etext = editText.getText();
            int position = etext.length();
            Selection.setSelection(etext,position);
        }
        // The placeholder is appended last so it sits at the end of the grid. With a shared image,
        // data then holds two entries, which already counts as an edited screen.
        data.add(ADD_IMGAGE);
    }

    /**
     * 判断是否是系统表情
     *
     * @param useSystemDefault
     */
    private void setEmojiconFragment(boolean useSystemDefault) {
        // commitAllowingStateLoss lets the emoji fragment swap go through even after the activity
        // state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.emojicons, EmojiconsAllFragment.newInstance(useSystemDefault)).commitAllowingStateLoss();
    }

    /**
     * 方法简述：注册发表、网络变化及选择图片的广播接收者 <br>
     */
    private void createReceiver() {
        // One receiver serves all three actions and branches on the action string in onReceive.
        // onDestroy unregisters it.
        weiboReceiver = new sendWeiBoBroadecastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SEND_WEIBO_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(SING_PHOTO_ACTION);
        // 注册广播接收者；API 33起不接收其他应用的广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(weiboReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(weiboReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Lug.i(TAG, "--onDestroy-----------");
        unregisterReceiver(weiboReceiver);//注销广播接收者
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Lug.i(TAG, "--------KeyEvent.KEYCODE_BACK------------------");
            String et = editText.getText().toString().trim();
            // The screen counts as untouched when the trimmed text is empty, data holds at most
            // the placeholder and there is no video path. Only then does it close at once with
            // shareResult false; otherwise the confirm dialog decides.
            if ((et == null || et.equals("")) && data.size() <= 1 && videoPath.equals("")) {
                //修改用户编辑了发表界面，才弹出提示框
                Lug.i(TAG, "--------no--showDialog------------------");
                setResult(RESULT_OK, new Intent().putExtra("shareResult", false));
                finish();
            } else {//用户进行了文字编辑、添加了图片或者视频分享
                Lug.i(TAG, "--------showDialog------------------");
                showCommenrDialog();//弹出对话框
            }
            Lug.i(TAG, "--------return--false------------------");
            // Back is fully handled here without calling super, whether the screen closed or the
            // dialog was shown.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 方法简述：录制视频播放设置适配 <br>
     * <p>更新结果：</>
     */
    public void progressVideo() {
        // The video box is half the screen width and 0.8 of that high. On a 1080 px wide screen
        // that is 540 by 432.
        int maxW = screenWidth / 2;
        int maxH = (int) (maxW * 0.8);
        ViewGroup.LayoutParams lm = videoView.getLayoutParams();
        lm.width = maxW;
        lm.height = maxH;
        videoView.setLayoutParams(lm);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Emoji panel edits always go to the post text field.
        EmojiconsFragment.backspace(editText);

    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(editText, emojicon);
    }

    /**
     * 弹出简述：弹出对话框 <br>
     * <p>更新结果：</>
     */
    private void showCommenrDialog() {
        // The dialog is local and not stored in the dialog field, so the receiver's dismiss logic
        // never touches it.
        final CommentRemindDialog dialog = new CommentRemindDialog(ReleaseMessageActivity.this);
        dialog.setTitle_text("");
        dialog.setRemind_text(getResources().getString(R.string.comfind_exit_edit));
        dialog.setYesColor(Color.RED);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Confirming discards a video draft by deleting its file before closing. No result
                // is set on this path.
                if (isVideo) {
                    File file = new File(videoPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                ReleaseMessageActivity.this.finish();
            }
        });
        dialog.show();
        // The title has no text and is hidden as well, so only the reminder text shows.
        dialog.getTitle_tv().setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_mess_img_face:
                // Toggles the emoji panel. Opening it also hides the soft keyboard, so the panel
                // and the keyboard are not shown together.
                if (lin_face.getVisibility() == View.GONE) {
                    Lug.i(TAG, "---------\u8868\u60c5gone----");
                    InputMethodColse();
                    lin_face.setVisibility(View.VISIBLE);
                } else {
                    Lug.i(TAG, "---------\u8868\u60c5VISIBLE----");
                    lin_face.setVisibility(View.GONE);
                }
                break;
            case R.id.release_mess_tv_see:
                final ChatLongListMsgDialog dialog = new ChatLongListMsgDialog(mContext);
                // Row positions 0 and 1 map straight onto priv_type, matching 0 as everyone and 1
                // as friends in the upload fields.
                final String[] ss = {getResources().getString(R.string.all_see), getResources().getString(R.string.friend_see)};

                dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        tv_see.setText(ss[position]);
                        priv_type = position;
                    }
                });
                dialog.show();
                dialog.setTexts(ss);
                break;
            case R.id.release_mess_tv_location:
                // The label text also serves as state. While it shows the default prompt, a tap
                // fills in the place; any other text, including the failure text, resets it to the
                // prompt. isLocation later reads this same label.
                if (tv_location.getText().toString().equals(getResources().getString(R.string.zai_location))) {
                    if (mapLocation != null) {
                        // Joins city and place name with a dot, so city A and place B give "A.B".
                        tv_location.setText(mapLocation.get("getCity") + "." + mapLocation.get("getPoiName"));
                        tv_location.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.plaza_location_hl), null, null, null);
                    } else {
                        tv_location.setText(getResources().getString(R.string.get_location_faile));
                        tv_location.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.plaza_location), null, null, null);
                    }
                } else {
                    tv_location.setText(getResources().getString(R.string.zai_location));
                    tv_location.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.plaza_location), null, null, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * GIF taps from the emoji panel are ignored; only emoji taps and backspace reach the text.
     */
    @Override
    public void onCollGifItemClickedListener(View v, String loadUrl, int position) {

    }

    /**
     * 创建初始化控件
     */
    private void init() {
        // Image options use the add-button drawable, the same one whose id forms the placeholder
        // string.
        options = BitmapUtil.getReleaseMsgOPtion(R.drawable.gif_add__btn_selector);
        frameLayout = (FrameLayout) findViewById(R.id.emojicons);//表情内容
        gridView = (NoScrollGridView) findViewById(R.id.release_mess_gridview);//显示图片控件
        editText = (EmojiconEditText) findViewById(R.id.release_mess_ed);//发表文字
        img_face = (ImageView) findViewById(R.id.release_mess_img_face);//表情按钮
        titleView = (TitleView) findViewById(R.id.release_mess_title);//标题
        lin_face = (RelativeLayout) findViewById(R.id.fragment_lin_emoji);//表情布局
        videoView = (LoopPlayBackVideoView) findViewById(R.id.release_mess_videoView);
        tv_see = (TextView) findViewById(R.id.release_mess_tv_see);//发表权限
        tv_location = (TextView) findViewById(R.id.release_mess_tv_location);//地理位置
        // onCreate has already derived priv_type from isFriendCircle, so the label matches the
        // starting privacy.
        tv_see.setText(priv_type == 0 ? getResources().getString(R.string.all_see) : getResources().getString(R.string.friend_see));
        // In video mode the image grid is hidden and the recorded file is loaded into the looping
        // player instead.
        if (isVideo) {
            gridView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse(videoPath));
        } else {
            gridView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        }
        titleView.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String et = editText.getText().toString().trim();
                // Same untouched-screen test as the back key, so the title's back button and the
                // hardware back act the same way.
                if ((et == null || et.equals("")) && data.size() <= 1 && videoPath.equals("")) {
                    //修改用户编辑了发表界面，才弹出提示框
                    setResult(RESULT_OK, new Intent().putExtra("shareResult", false));
                    finish();
                } else {//用户进行了文字编辑、添加了图片或者视频分享
                    showCommenrDialog();//弹出对话框
                }
            }
        });
        titleView.setBackBtnText(getResources().getString(R.string.release_message));
        right_tv = titleView.getRightTextView();
        titleView.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验输入文字不为空
                if (!editText.getText().toString().trim().equals("")) {
                    if (!isVideo) {
                        // data.size() > 1 means at least one real image besides the placeholder. A
                        // copy without the trailing placeholder goes to the compression thread,
                        // and the upload continues in FileHandler once it finishes.
                        if (data.size() > 1) {

                            if (compressList != null) {
                                // Copies left from an earlier attempt are forgotten, so only this
                                // run's files are uploaded and later deleted.
                                compressList.clear();
                            }
                            ArrayList<String> photos = new ArrayList<String>();
                            photos.addAll(data);

                            //最后一个"+"不上传
                            if (photos.get(photos.size()-1).equals(ADD_IMGAGE)){
                                photos.remove(photos.size()-1);
                            }
                            new CompressImagesThread(photos).start();
                            //加载Dialog
                            dialog = LoadingDialogUtil.createLoadingDialog(ReleaseMessageActivity.this, getResources().getString(R.string.disposeImage), true);
                        } else {
                            // Text-only posts take the HTTP path, which never fills compressList.
                            httpReleaseTxt(editText.getText().toString(), "" + priv_type);
                        }
                    } else {
                        dialog = LoadingDialogUtil.createLoadingDialog(ReleaseMessageActivity.this, getResources().getString(R.string.send_loading), true);
                        // The video file is sent as it is, with no compression step, and progress
                        // comes back through SEND_WEIBO_ACTION.
                        VEChatManager.getInstance().sendWeiBoToServer(user.getUser_id(), getJsonString(editText.getText().toString()), videoPath, SEND_WEIBO_ACTION);
                    }
                } else {
                    ToastUtil.showTextToast(ReleaseMessageActivity.this, getResources().getString(R.string.no_content));//请输入要发表的内容!
                }
            }
        });
        titleView.setRightBtnText(getResources().getString(R.string.str_publish));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = data.get(position);
                if (path.equals(ADD_IMGAGE)) {
                    selectPicFromLocal();
                } else {
                    // Because the placeholder is last, removing it leaves position pointing at the
                    // same image. The preview receives only real paths, and an OK result restores
                    // the placeholder in onActivityResult.
                    data.remove(ADD_IMGAGE);
                    //进入图片预览器
                    Intent intent = new Intent(ReleaseMessageActivity.this, LookPhotoDetailsActivity.class);
                    intent.putExtra("currentItem", position);
                    intent.putStringArrayListExtra("imgList", data);
                    startActivityForResult(intent, LOOK_PHOTO_DETAILS);
                }

            }
        });
        img_face.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        tv_see.setOnClickListener(this);
        editText.setOnClickListener(new View.OnClickListener() {//editview获取焦点，表情隐藏
            @Override
            public void onClick(View v) {
                if (lin_face.getVisibility() == View.VISIBLE) {
                    lin_face.setVisibility(View.GONE);
                }
            }
        });
        // Playback starts as soon as the media is prepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // A video that cannot be played closes the whole screen, since it could not be
                // published anyway.
                ToastUtil.showTextToast(ReleaseMessageActivity.this, getResources().getString(R.string.video_no_play));
                finish();
                return false;
            }
        });
    }

    /**
     * 方法简述：获取json发表微博的参数 <br>
     * <p>更新结果：</>
     *
     * @param string 发表文字
     * @return json串
     */
    private String getJsonString(String string) {
        // Builds the post fields for the VEChatManager paths. The keys are text, priv_type, l and,
        // only when isLocation holds, location. Text and location are Base64-encoded, while
        // priv_type and the language code are decimal strings.
        String s;
        Map<String, String> map = new HashMap<>();
        map.put("text", Base64.encode(string));
        map.put("priv_type", "" + priv_type);
        map.put("l", "" + DeviceUtils.getLanguageInt(mContext));
        if (isLocation()) {
            map.put("location", Base64.encode(tv_location.getText().toString()));
            s = gson.toJson(map);
        } else {
            s = gson.toJson(map);
        }
        return s;
    }

    /**
     * 方法简述：判断是否获取到地理位置 <br>
     * <p>更新结果：</>
     *
     * @return true是 false否
     */
    private boolean isLocation() {
        // The label holds a real place only when it is neither the prompt nor the failure text.
        // Both checks compare against the current resource strings.
        return !tv_location.getText().toString().equals(getResources().getString(R.string.zai_location))
                && !tv_location.getText().toString().equals(getResources().getString(R.string.get_location_faile));
    }

    /**
     * 关闭系统键盘
     */
    private void InputMethodColse() {
        // If the window has no decor view yet there is no keyboard to hide, so nothing happens.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //拍照片的命名格式
    private String getPhotoFileName() {
        // The name has one-second resolution, so files made in the same second share it.
        // CompressImagesThread puts the loop index in front to keep them apart.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    public void selectPicFromLocal() {
        // Up to nine images can be picked, matching the nine-entry limit used when the placeholder
        // is added back.
        boolean showCamera = true;//是否显示拍照
        int maxNum = 9;//最大图片选择数量
        int selectedMode = 1;//图片选择模式 单选或多选

        Intent intent = new Intent(ReleaseMessageActivity.this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", showCamera);
        intent.putExtra("max_select_count", maxNum);
        intent.putExtra("select_count_mode", selectedMode);
        intent.putExtra("sign_brocast_action", SING_PHOTO_ACTION);
        // Drops the trailing placeholder before data is handed over as the preselected list. This
        // entry is the placeholder, because this method runs only from a tap on it.
        data.remove(data.size() - 1);
        //默认选择
        if (null != data && data.size() > 0) {
            intent.putExtra("default_list", data);
        }
        // The selector may answer through onActivityResult or through the SING_PHOTO_ACTION
        // broadcast; both paths rebuild data.
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_IMAGE:
                Lug.i("PreviewPhotoActivity", "\u53d1\u9001\u9875\u9762------------\u56de\u8c03");
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        data.clear();
                    }
                    // 获取返回的图片列表
                    data = intent.getStringArrayListExtra("select_result");
                    for (int i = 0; i < data.size(); i++) {
                        Lug.i("PreviewPhotoActivity", "iiiiiiiiiiiiiii--1->" + data.get(i));
                    }
                    if (data.size() < 9) {
                        data.add(ADD_IMGAGE);
                    }
                    // setList gives the adapter the new list object, since data now refers to the
                    // returned list.
                    adapter.setList(data);
                } else if (resultCode == RESULT_CANCELED) {
                    if (data != null) {
                        if (data.size() == 0) {
                            data.add(ADD_IMGAGE);
                        } else if (data.size() < 9 && !data.get(data.size() - 1).equals(ADD_IMGAGE)) {
                            data.add(ADD_IMGAGE);
                        }
                    } else {
                        data.add(ADD_IMGAGE);
                    }
                }
                break;
            case LOOK_PHOTO_DETAILS:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        data.clear();
                    }
                    // The preview returns its possibly shortened list under imgList, and the
                    // placeholder is added back below nine.
                    data = intent.getStringArrayListExtra("imgList");
                    if (data.size() < 9) {
                        data.add(ADD_IMGAGE);
                    }
                    adapter.setList(data);
                }
            // LOOK_PHOTO_DETAILS falls through into default, which only breaks.
            default:
                break;
        }//end switch

    }

    /**
     * 方法简述：调整图片大小 <br>
     * <p>更新结果：</>
     *
     * @param path 图片路径
     * @return
     */
    public Bitmap revitionImageSize(String path) {
        Bitmap bitmap = null;
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(new File(path)));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image bounds. The stream is then reopened, because
            // that decode has consumed it.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int i = 0;
            // Finds the smallest shift that brings both sides to 1000 or less. For 4000 by 3000,
            // shift 1 gives 2000 by 1500 and shift 2 gives 1000 by 750, so i is 2.
            while (true) {
                if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
                    break;
                }
                i++;
            }
            in = new BufferedInputStream(new FileInputStream(new File(path)));
            // The sample size is 2 to the power of i, for example 4 for the image above. Any
            // failure in either pass returns null.
            options.inSampleSize = (int) Math.pow(2.0, i);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 方法简述：发表文字信息 <br>
     * <p>更新结果：</>
     *
     * @param text
     * @param priv_type
     */
    private void httpReleaseTxt(final String text, final String priv_type) {
        // One random token goes into both the query string and the header map, so both must be
        // built from this same value.
        final String token = HttpContent.createRandomToken();
        String url;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("priv_type", priv_type);//0：全部可见 1：朋友可见
        paramsMap.put("token", token);
        String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        // priv_type and token travel in the URL, while the post content travels in the request
        // body.
        url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_send" + "?" + parmasString;
        Lug.i(TAG, "post\u7f51\u9875\u94fe\u63a5url--->" + url);
        final Class c = BaseResponseObject.class;
        final Dialog d = LoadingDialogUtil.createLoadingDialog(mContext, getResources().getString(R.string.send_loading), false);
        GsonRequest request = new GsonRequest<>(Request.Method.POST, url, c,
                HttpContent.creatHttpHeadMap(token), new Response.Listener<BaseResponseObject>() {
            @Override
            public void onResponse(BaseResponseObject response) {
                d.dismiss();
                // error_code 0 means success. The feed flag matching the chosen privacy is raised
                // (0 plaza, 1 friend circle), and deleteFile then runs, whose message finishes the
                // screen.
                if (response.error_code == 0) {
                    ToastUtil.showTextToast(mContext, getResources().getString(R.string.release_success));//发表成功
                    if (priv_type.equals("0")) {
                        PlazaFragment.isRelease = true;
                    } else if (priv_type.equals("1")) {
                        FriendCircleFragment.isRelease = true;
                    }
                    new deleteFile().start();
                } else {
                    NetErrorCode.showErrorRemind(mContext, response.error_code);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley failure shows the network error toast and leaves the screen open so
                // the post can be retried.
                d.dismiss();
                ToastUtil.showTextToast(mContext, getResources().getString(R.string.network_error));//无网络连接，请连接网络!
            }
        });
        Map<String, String> paramsMap1 = new HashMap<>();
        paramsMap1.put("text", Base64.encode(text));
        paramsMap1.put("priv_type", priv_type);// 微博权限
        paramsMap1.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
        paramsMap1.put("hwtype", "0");
        paramsMap1.put("l", "" + DeviceUtils.getLanguageInt(mContext));
        if (isLocation()) {
            paramsMap1.put("location", Base64.encode(tv_location.getText().toString()));
        }
        // The fields are serialized to JSON, the JSON is Base64-encoded and sent as the single
        // content form field, so the text itself is Base64-encoded twice.
        String contents = new Gson().toJson(paramsMap1);
        Map<String, String> content = new HashMap<>();
        Lug.i(TAG, "contents------------>" + contents);
        content.put("content", Base64.encode(contents));
        request.setPostParams(content);
        SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
    }

    /**
     * 方法简述：删除压缩后的图片 <br>
     * <p>更新结果：</>
     */
    class deleteFile extends Thread {
        @Override
        public void run() {
            super.run();
            // Runs off the main thread. Only writable regular files are deleted, and the list is
            // then emptied. On the text path the list is empty, so the thread only waits.
            if (compressList != null && compressList.size() > 0) {
                for (int i = 0; i < compressList.size(); i++) {
                    File file = new File(compressList.get(i));
                    if (file.exists()) {
                        if (file.isFile() && file.canWrite()) {                        //删除单个文件
                            file.delete();
                        }
                    }
                }
                compressList.clear();
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The message is posted after a one-second pause, so FileHandler closes the screen
            // about a second after cleanup.
            FileHandler.sendEmptyMessage(DELETE_FILE_SUCCESS);
        }
    }

    /**
     * 方法简述：压缩图片前判断比例 <br>
     * <p>更新结果：</>
     */
    class CompressImagesThread extends Thread {
        /**
         * Paths of the real images, already stripped of the placeholder by the publish button.
         */
        private ArrayList<String> oldFilePath;//原始图片路径

        public CompressImagesThread(ArrayList<String> oldFilePath) {
            this.oldFilePath = oldFilePath;
        }

        @Override
        public void run() {
            super.run();
            for (int i = 0; i < oldFilePath.size(); i++) {
                String oldSize = FileSizeUtil.getFileOrFilesSize(oldFilePath.get(i), 2);//获取单个图片的大小单位kb
                // The index prefix keeps names unique when several copies are made within the same
                // second.
                String newFilePath = Const.getRecodeParh() + File.separator + i + getPhotoFileName();
                // Images over 100 KB are recompressed toward commpressKb, and their new path is
                // always recorded. Smaller ones are copied and recorded only if the copy
                // succeeded, so compressList can end up shorter than the input.
                if (Double.valueOf(oldSize) > 100) {
                    CompressImages.CompressBitmap(oldFilePath.get(i), newFilePath, commpressKb);
                    compressList.add(newFilePath);
                } else {
                    boolean falg = CompressImages.copyfile(new File(oldFilePath.get(i)), new File(newFilePath), false);
                    if (falg){
                        compressList.add(newFilePath);
                    }
                }
            }
            // Completion is posted to FileHandler, so the upload starts from the main thread after
            // every file has been handled.
            FileHandler.sendEmptyMessage(LIST_COMPRESSION_SUCCESS);
        }
    }

    /**
     * 方法简述：删除图片handler <br>
     * <p>更新结果：</>
     */
    private Handler FileHandler = new Handler() {
        // The handler is created along with the activity on the main thread, so messages from both
        // worker threads are handled there. A share reports shareResult true before finishing; the
        // other cases just finish.
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELETE_FILE_SUCCESS://压缩数组删除成功
                    if (isShare){
                        Intent intent=new Intent();
                        intent.putExtra("shareResult",true);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else {
                        finish();
                    }
                    break;
                case LIST_COMPRESSION_SUCCESS://压缩列表成功
                    // compressList and the placeholder are turned into the single paths string
                    // that VEChatManager takes for the files.
                    String paths = MessageUtils.getImageListUrl(compressList, ADD_IMGAGE);
                    Lug.i(TAG, "\u53d1\u5e03\u5fae\u535afiles----->" + paths + "    \u53d1\u5e03\u7684\u6587\u5b57--->" + getJsonString(editText.getText().toString()) + "     id-->" + user.getUser_id() + " exists=" + new File(paths).exists());
                    // The loading text changes from processing images to sending, and the dialog
                    // stays open until the receiver reports an end state.
                    LoadingDialogUtil.setString(getResources().getString(R.string.send_loading));
                    VEChatManager.getInstance().sendWeiBoToServer(user.getUser_id(), getJsonString(editText.getText().toString()), paths, SEND_WEIBO_ACTION);
                    break;
            }
        }
    };

    /**
     * Runs on the main thread for all three registered actions and uses the activity's fields
     * directly.
     */
    private class sendWeiBoBroadecastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(SEND_WEIBO_ACTION)) {//发表微博
                String string = intent.getStringExtra("broadcast_extra_data");
                Lug.i(TAG, TAG + "-----string------->" + string);
                //{"at":799,"ps":13,"mCurrentState":3,"isDoing":true}
                JSONObject object = null;
                try {
                    object = new JSONObject(string);
                    // Only ps outside 0 to 100 ends a send: 101 is success, 2000 means the
                    // device's storage is full, and any other such value is failure. Values from 0
                    // to 100 are ignored here.
                    if (object.has("ps")) {
                        int ps = object.getInt("ps");
                        if (ps > 100 || ps < 0) {
                            if (ps == 101) {
                                // Video and image sends mark the feed chosen at launch through
                                // isFriendCircle, not the one picked in the privacy dialog.
                                if (isFriendCircle) {
                                    FriendCircleFragment.isRelease = true;
                                } else {
                                    PlazaFragment.isRelease = true;
                                }
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                ToastUtil.showTextToast(ReleaseMessageActivity.this, getResources().getString(R.string.send_success));//发表成功
                                // Cleanup of the compressed copies then finishes the screen
                                // through FileHandler's DELETE_FILE_SUCCESS.
                                new deleteFile().start();//删除图片
                            } else if (ps == 2000) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                ToastUtil.showTextToast(mContext, mContext.getResources().getString(R.string.error_string11));//您的手表内存不足，请删除一些文件再进行该操作
                            } else {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                ToastUtil.showTextToast(mContext, getResources().getString(R.string.send_fail));//发表失败
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }  // end if
            else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Every connected type listed here sets commpressKb to 100. Mobile data also shows
                // a reminder toast, and other types leave the value alone.
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if ((netInfo != null) && (netInfo.isAvailable())) {
                    String name = netInfo.getTypeName();
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        //WiFi
                        Lug.i(TAG, "---------------\u8fdb\u5165WIFI\u72b6\u6001--------------");
                        commpressKb = 100;
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        Lug.i(TAG, "---------------\u8fdb\u5165TYPE_ETHERNET\u72b6\u6001--------------");
                        commpressKb = 100;
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Lug.i(TAG, "---------------\u8fdb\u5165TYPE_MOBILE\u72b6\u6001--------------");
                        ToastUtil.showTextToast(ReleaseMessageActivity.this, getResources().getString(R.string.release_plaza_remind));
                        commpressKb = 100;
                    }
                }
            }//end else if
            else if (action.equals(SING_PHOTO_ACTION)) {
                // The selector's broadcast list replaces data's contents in place, and the
                // placeholder is added back below nine before the adapter refreshes.
                ArrayList<String> list = intent.getStringArrayListExtra("Relaase_resultList");
                if (data != null) {
                    data.clear();
                }
                for (int i = 0; i < list.size(); i++) {
                    Lug.i(TAG, "------------\u7ed3\u679c---------->" + list.get(i));
                }
                if (list != null) {
                    data.addAll(list);
                }
                if (data == null || data.size() < 9) {
                    data.add(ADD_IMGAGE);
                }
                adapter.setList(data);

            }//end else if
        }
    }

}
