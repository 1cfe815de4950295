/*
 * Builds a QR code for one group from the group id and nickname in the intent, and shows it with
 * the group's avatar and name. onCreate reads the extras, then init wires the views and loads the
 * avatar from the web API, then a JSON payload from getJsonString is encoded into a square bitmap.
 * A long press offers a single "save" entry that writes the bitmap to a file on a background task.
 * The bitmap is shared by the image view, the save task and onDestroy, and savingCount keeps
 * onDestroy from recycling it while a save is still running.
 */
package com.zenbeza.social.main.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.Zxing.CreateQRImageTest;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.entity.ChatMsgEntity;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.ChatLongListMsgDialog;

import java.io.File;

/**
 * 群二维码
 *
 */
public class GroupTwoDimensionalCodeActivity extends BaseActivity {
	
	public static final String GROUP_NICK_KEY = "group_nick_key";
	public static final String GROUP_ID_KEY = "group_id_key";
	private TitleView titleView;
	private TextView tv_nick;
	private ImageView img;
	private Bitmap bitmap;
	// Number of SaveImgTask instances not yet finished; touched only on the UI thread.
	private int savingCount = 0;
	private String nick,gid;
	private ImageView img_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_two_dimensional_code);
		GroupInformationActivity.isAddSuccess=true;
		// The extras are read before init, because init puts gid into the avatar URL and nick into
		// the name label.
		nick=getIntent().getStringExtra(GROUP_NICK_KEY);
		gid=getIntent().getStringExtra(GROUP_ID_KEY);
		
		init();
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        // The code is drawn at screen width divided by 1.4 on each side; a 1080-pixel-wide screen
        // gives (int) 771.43, which is 771 px square.
        int screenWidth = dm.widthPixels;
        
		// getJsonString returns null only when no group id was passed; then a toast appears and
		// bitmap stays null.
		if (getJsonString()==null) {
			ToastUtil.showTextToast(this, getResources().getString(R.string.generate_qr_code_error));
		}else{
			bitmap = CreateQRImageTest.createQRBitmap(getJsonString(), 
	                (int) (screenWidth / 1.4), (int) (screenWidth / 1.4)); 
		}
		// When no bitmap was made, the image view keeps whatever the layout gives it.
		if (bitmap!=null) {
			img.setImageBitmap(bitmap);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where no code was generated; the bitmap is recycled once
		// when the screen is destroyed, unless a save is still running.
		if (bitmap != null && !bitmap.isRecycled() && savingCount == 0) {
			bitmap.recycle();
			bitmap = null;
		}
		// System.gc only asks the VM to collect; it does not force a collection.
		System.gc();
	}

	private void init() {
		titleView=(TitleView) findViewById(R.id.group_erweima_title);
		titleView.setBackBtnText(getResources().getString(R.string.group_two_dimensional_code));
		titleView.setLeftBtnListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
		img_head=(ImageView) findViewById(R.id.group_erweima_img_icon);
		// The avatar is fetched by group id from the web API base URL, with the group
		// head-portrait display options.
		String url=ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()+"sns/group_img?gid="+gid;
		ImageLoader.getInstance().displayImage(url, img_head,BitmapUtil.getGroupHeadPortraitOPtion());
		img=(ImageView) findViewById(R.id.group_erweima_img);
		tv_nick=(TextView) findViewById(R.id.group_erweima_tv_nick);
		img.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The dialog's single entry is set by setTexts after show, so position 0 is
				// "save".
				final ChatLongListMsgDialog dialog = new ChatLongListMsgDialog(
						mContext);
						dialog.setItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (position == 0) {
									dialog.dismiss();
									// The file name depends on the current user id, so any image
									// already at that path blocks a new save and only a toast is
									// shown.
									String filePath=Const.getRecodeParh()+File.separator+ZenbezaSocialApplication.getInstance().getUser_2().getUser_id()+".jpg";
									File file=new File(filePath);
									if(file.exists()){
										ToastUtil.showTextToast(mContext, getResources().getString(R.string.img_exit));
									}else{
										if (bitmap==null) {
											ToastUtil.showTextToast(mContext, getResources().getString(R.string.img_null));
										}else{
											// false makes the finished task show the saved path in
											// a toast, not open the forward screen.
											new SaveImgTask(false).execute(bitmap,file.getAbsolutePath());
										}
										
									}
								}
							}
						});
						dialog.show();
						
				dialog.setTexts(new String[] { getResources().getString(R.string.save) });
				return true;
			}
		});
		tv_nick.setText(PetUtils.FilterNullString(nick, ""));
	}
	/**
	 * Writes a bitmap to a path off the UI thread. The constructor and onPostExecute both run on
	 * the UI thread and raise and lower savingCount, so onDestroy sees a nonzero count while a
	 * save is pending. With isTranspond true, the result opens TranspondActivity carrying an image
	 * message with the saved path; with false it only shows a toast.
	 */
	private class SaveImgTask extends AsyncTask<Object, Object, String> {

		private boolean isTranspond;
		public SaveImgTask(boolean isTranspond) {
			this.isTranspond = isTranspond;
			savingCount++;
		}

		@Override
		protected String doInBackground(Object... params) {

			// The execute arguments must come in this order: the bitmap first, then the target
			// path as a String.
			Bitmap bitmap = (Bitmap) params[0];
			String savePath = (String) params[1];

			BitmapUtil.saveMyBitmap(bitmap, savePath, mContext);

			return savePath;
		}

		@Override
		protected void onPostExecute(String o) {
			super.onPostExecute(o);
			// This lowers the count raised in the constructor, so once every save has finished,
			// the count is back to zero.
			savingCount--;
			if (isTranspond) {
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setMyMesType(ChatActivity.MESSAGE_TYPE_IMG);
				entity.setUri(o);
				Intent intent = new Intent(mContext, TranspondActivity.class);
				intent.putExtra("bean", entity);
				startActivity(intent);
			} else {
				ToastUtil.showTextToast(mContext, getResources().getString(R.string.img_save_path)+o);
			} 
		}
	}

	private String getJsonString(){
		if(gid==null){
			return null;
		}
		// Backslashes are escaped before quotes, so the backslashes added for quotes are not
		// doubled; a nick of a"b becomes a\"b. A null nick is written into the payload as the text
		// null.
		String safeNick = nick == null ? null : nick.replace("\\", "\\\\").replace("\"", "\\\"");
		// The payload holds the fixed type "1", the group id under "u", and the nickname under
		// "groupNick".
		return "{\"t\":\"1\",\"u\":\""+gid+"\",\"groupNick\":\""+safeNick+"\"}";
	}
}
