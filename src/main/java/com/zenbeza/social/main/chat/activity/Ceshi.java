/*
 * Test screen that combines a voice-record button with a chat-style reply bar. The reply bar has
 * an emoji panel, a photo panel and a voice panel that share one container, rela_other. In
 * onCreate the emoji fragment is installed, one MediaPlayer is created (released in onDestroy),
 * and the recorder's save path is set. A finished recording with a non-zero size is kept in
 * vedioPath and makes the button visible; tapping the button shows the reply bar and focuses the
 * input. The emoji and add icons switch which panel the container shows.
 */
package com.zenbeza.social.main.chat.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsAllFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragmentActivity;
import com.zenbeza.social.main.chat.util.FileSizeUtil;
import com.zenbeza.social.main.chat.widget.RecordClickButton;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;

import java.io.File;
import java.io.IOException;

/**
 * 一些测试代码
 *
 */
public class Ceshi extends BaseFragmentActivity implements
EmojiconGridFragment.OnEmojiconClickedListener,
EmojiconsFragment.OnEmojiconBackspaceClickedListener,  EmojiconsAllFragment.OnCollGifItemClickedListener{

	private String TAG=Ceshi.class.getSimpleName();
	private TitleView titleView;
	private Button button;
	private RecordClickButton recordClickButton;
	private TextView tv_time; 
	private String vedioPath;
	private MediaPlayer mMediaPlayer;
	private RelativeLayout rela_voice; 
	
	private LinearLayout lin_reply,lin_photo;
	private EmojiconEditText ed_emoji;
	private ImageView img_emoji,img_add;
	private FrameLayout fr_emoji;
	private RelativeLayout rela_tra,rela_other;
	private int type=0;
	private GridView gridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ceshi);
		initView();
		// Puts EmojiconsAllFragment into the emojicons frame, passing false as useSystemDefault.
		setEmojiconFragment(false);
		mMediaPlayer=new MediaPlayer();
		createVoice();
	}
	
	@Override
	protected void onDestroy() {
		if(mMediaPlayer!=null){
			mMediaPlayer.release();
			mMediaPlayer=null;
		}
		super.onDestroy();
	}
	
	private void initView(){
		titleView=(TitleView) findViewById(R.id.title_ceshi);
		titleView.setLeftBtnListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
		
		tv_time = (TextView) findViewById(R.id.tv_time);
		recordClickButton=(RecordClickButton) findViewById(R.id.record_but);
		button=(Button) findViewById(R.id.but);
		recordClickButton.setTv_time(tv_time);
		button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showAllView();
			}
		});
		
		lin_reply=(LinearLayout) findViewById(R.id.reply_fragment_rela);
		ed_emoji=(EmojiconEditText) findViewById(R.id.reply_fragment_ed);
		img_emoji=(ImageView) findViewById(R.id.reply_fragment_img_emoticon);
		
		rela_tra=(RelativeLayout) findViewById(R.id.reply_transpond_rela);
		img_add=(ImageView) findViewById(R.id.transpond_img_add);
		
		rela_other=(RelativeLayout) findViewById(R.id.fragment_lin_emoji);
		fr_emoji=(FrameLayout) findViewById(R.id.emojicons);
		lin_photo=(LinearLayout) findViewById(R.id.line_h5_photo);
		
		rela_voice=(RelativeLayout) findViewById(R.id.rela_h5_voice);
		gridView=(GridView) findViewById(R.id.gridview);
		
		// Three cases apply. If the container is open on the emoji panel, it closes and focus
		// returns to the input with the keyboard. If it is open on the photo or voice panel, it
		// switches to emoji. If it is closed, it opens on emoji and hides the keyboard.
		img_emoji.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(rela_other.getVisibility()==View.VISIBLE){
					if(fr_emoji.getVisibility()==View.VISIBLE){
						editFouctInput(ed_emoji);
						rela_other.setVisibility(View.GONE);
						
					}else if(lin_photo.getVisibility()==View.VISIBLE||rela_voice.getVisibility()==View.VISIBLE){
						fr_emoji.setVisibility(View.VISIBLE);
						lin_photo.setVisibility(View.GONE);
						rela_voice.setVisibility(View.GONE);
					}
				}else{
					rela_other.setVisibility(View.VISIBLE);
					fr_emoji.setVisibility(View.VISIBLE);
					lin_photo.setVisibility(View.GONE);
					rela_voice.setVisibility(View.GONE);
					DeviceUtils.InputMethodColse(Ceshi.this);
				}
			}
		});
		
		// Mirrors the emoji icon with lin_photo as the target panel. Tapping it while photos show
		// closes the container and returns to the keyboard; otherwise the photo panel is shown.
		img_add.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(rela_other.getVisibility()==View.VISIBLE){
					if(lin_photo.getVisibility()==View.VISIBLE){
						editFouctInput(ed_emoji);
						rela_other.setVisibility(View.GONE);
					}else if(fr_emoji.getVisibility()==View.VISIBLE||rela_voice.getVisibility()==View.VISIBLE){
						fr_emoji.setVisibility(View.GONE);
						lin_photo.setVisibility(View.VISIBLE);
						rela_voice.setVisibility(View.GONE);
					}
				}else{
					rela_other.setVisibility(View.VISIBLE);
					fr_emoji.setVisibility(View.GONE);
					lin_photo.setVisibility(View.VISIBLE);
					rela_voice.setVisibility(View.GONE);
					DeviceUtils.InputMethodColse(Ceshi.this);
				}
			}
		});
		
		
	}
	
	
    /**
     * Focuses the field and calls toggleSoftInput, which toggles rather than forces the keyboard.
     * It therefore assumes the keyboard is hidden when called.
     */
    private void editFouctInput(EditText ed){
		ed.setFocusable(true);  
        ed.setFocusableInTouchMode(true);  
        ed.requestFocus();  
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);  
	}
	
	
	/**
	 * Reveals the reply bar and the attachment row, then focuses the input so typing can start.
	 */
	private void showAllView(){
		lin_reply.setVisibility(View.VISIBLE);
		rela_tra.setVisibility(View.VISIBLE);
		editFouctInput(ed_emoji);
	}
	
	/**
	 * Makes sure the recording directory exists, then sets a save path that ends in the current
	 * milliseconds and ".mp3". The path is chosen once, so every recording made in this screen
	 * session writes to the same file.
	 */
	private void createVoice(){
		String path=Const.getRecodeParh();
		File file=new File(path);
		file.mkdirs();
		Lug.i(TAG, "----------------------------isAmr-->"+recordClickButton.isAmr());
		path=path+File.separator+System.currentTimeMillis()+".mp3";
		
		recordClickButton.setSavePath(path);
		recordClickButton.setOnFinishedRecordListener(new RecordClickButton.OnFinishedRecordListener() {
			@Override
			public void onFinishedRecord(String audioPath, int recordTime) {
				if (audioPath != null) {
					Lug.i(TAG, "发送路径------------------->"+audioPath+"          时长----------->"+recordTime);
					// The file size in KB comes back as a string and is parsed to Double. A zero
					// size is treated the same as a null path, and both show the recording-failure
					// toast.
					String szieStr=FileSizeUtil.getFileOrFilesSize(audioPath, FileSizeUtil.SIZETYPE_KB);
					Double size=Double.valueOf(szieStr);
					if(size>0){
						vedioPath=audioPath;
						button.setVisibility(View.VISIBLE);
					}else{
						ToastUtil.showTextToast(mContext, getResources().getString(R.string.recording_failure));
					}
				}else{
					ToastUtil.showTextToast(mContext, getResources().getString(R.string.recording_failure));
				}
			}
		});
	}
	
	/**
	 * Resets the shared player before setting the source, so the same recording can be played
	 * again. Errors from each step are only printed.
	 */
	public void PlayVoice()
	{
		// The completion listener is set again on every call and only logs.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				Lug.i("voiceplay", "--------------播放暂停------------------");
			}
		});
		Lug.i("voiceplay", "-------没有在播放---------------");
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(vedioPath);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
		} catch (IllegalStateException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}

    /**
     * commitAllowingStateLoss lets the transaction go through even if the activity state has
     * already been saved.
     */
    private void setEmojiconFragment(boolean useSystemDefault) {  
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.emojicons, EmojiconsAllFragment.newInstance(useSystemDefault))
                .commitAllowingStateLoss();
    }
	
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(ed_emoji);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(ed_emoji, emojicon);
	}
	

	/**
	 * Required by the listener interface; this screen takes no action for a collected GIF.
	 */
	@Override
	public void onCollGifItemClickedListener(View view, String FilePath, int artPkgFilePosi) {
		
	}
	
}
