/*
 * Shows a swipeable full-screen gallery of the pictures passed in the launching Intent, each page
 * showing a small preview until the full image loads. A long press on a picture opens a menu to
 * save it to local storage, pass it to TranspondActivity, collect it, or act on a QR code found in
 * it. The long press also starts a background thread that scans the page's full image. The result
 * reaches the UI through the handler, which stores it in two_code_result and adds the QR row to
 * the open menu. Saving runs in SaveImgTask, while transpond and collect build the same JSON
 * picture message from the full and small URLs.
 */
package com.zenbeza.social.main.plaza.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.gson.Gson;
import com.google.zxing.Result;
import com.zenbeza.social.R;
import com.zenbeza.social.Zxing.ZxingUtils;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.AddGroupActivity;
import com.zenbeza.social.main.chat.activity.ChatActivity;
import com.zenbeza.social.main.chat.activity.FriendInformationActivity;
import com.zenbeza.social.main.chat.activity.TranspondActivity;
import com.zenbeza.social.main.chat.entity.ChatMsgEntity;
import com.zenbeza.social.main.chat.entity.PictureBean;
import com.zenbeza.social.main.plaza.Util.MessageUtils;
import com.zenbeza.social.main.plaza.View.PlazaImageOneImage;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.ChatLongListMsgDialog;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.zenbeza.social.views.photodraweeview.MultiTouchViewPager;
import com.zenbeza.social.views.photodraweeview.PhotoDraweeView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private String TAG=PhotoDetailActivity.class.getSimpleName();

	private TitleView titleView;

	private List<PictureBean> imgData;

	/**
	 * 1-based index of the first page to show, from the "position" extra; the default of 1 opens
	 * the first picture. Page changes do not update it.
	 */
	public int position = 1;

	private MultiTouchViewPager mViewPager;

	private CircleIndicator indicator;

	/**
	 * The menu from the latest long press; the handler changes whichever menu is stored here when
	 * a scan finishes.
	 */
	private ChatLongListMsgDialog dialog;

	/**
	 * From the "nick_headImg" extra; when it is null the menu offers only save and QR rows, and
	 * collect reads its elements 0, 1 and 2.
	 */
	private String[] nickIcon;

	/**
	 * Scan state shared by the menu, the handler and page changes: "1" means not yet scanned, "-1"
	 * means scanned with no code found, and any other value is the decoded text passed to
	 * openScanResult.
	 */
	private String two_code_result="1";

	/**
	 * Read once when the activity is built; its id is passed to collect.
	 */
	private User user=ZenbezaSocialApplication.getInstance().getUser_2();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitleViewBackgroundColor(R.color.black);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_detail);
		initPageView();
		if (getIntent() != null) {
			position = getIntent().getIntExtra("position", 1);
			imgData = (List<PictureBean>) getIntent().getSerializableExtra("list");
			nickIcon= (String[]) getIntent().getExtras().get("nick_headImg");
		}

		if (imgData != null && imgData.size() > 0) {
			titleView.setBackBtnText(position + "/" + imgData.size());
			mViewPager.setAdapter(new MyAdapter());
			indicator.setViewPager(mViewPager);
			// ViewPager pages are 0-based, so an extra position of 3 opens index 2, and with five
			// pictures the title reads "3/5".
			mViewPager.setCurrentItem(position - 1);
			// Registered after the first setCurrentItem, so the first page's title comes from
			// setBackBtnText above rather than from onPageSelected.
			mViewPager.setOnPageChangeListener(this);
		}
	}

	protected void initPageView() {
		titleView = (TitleView) findViewById(R.id.photo_detail_titleview);
		titleView.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
		titleView.setBackgroundResource(R.color.black);
		titleView.setLeftBtnBackgroundRes(R.color.black);
		mViewPager = (MultiTouchViewPager) findViewById(R.id.photo_detail_view_pager);
		indicator = (CircleIndicator) findViewById(R.id.indicator);
		indicator.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// arg0 is the 0-based page, so selecting index 0 of 4 pictures shows "1/4".
		titleView.setBackBtnText((arg0 + 1) + "/" + imgData.size());
		// Each image is scanned for itself, so a new page starts unscanned.
		two_code_result = "1";
	}

	/**
	 * Builds each page on demand from imgData; the object returned is the page view itself, which
	 * isViewFromObject and destroyItem rely on.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgData.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Inflated with no parent because the view is added to the container below with
			// explicit MATCH_PARENT sizes.
			View view = getLayoutInflater().inflate(R.layout.item_photo_detail, null);
			final PhotoDraweeView img = (PhotoDraweeView) view.findViewById(R.id.item_photo_detail_img);
			final ProgressBar progressBar= (ProgressBar) view.findViewById(R.id.item_photo_detail_progressBar);
			final PlazaImageOneImage img_loading= (PlazaImageOneImage) view.findViewById(R.id.item_photo_detail_img_smoll);
			// The small URL shows at once as a placeholder with its progress state reset, while
			// the controller below fetches the full image into the zoomable view.
			img_loading.progressImage("0","0");
			img_loading.setImageURI(imgData.get(position).getUrl());
			PipelineDraweeControllerBuilder controller= Fresco.newDraweeControllerBuilder();
			controller.setUri(Uri.parse(imgData.get(position).getOurl()));
			controller.setOldController(img.getController());
			controller.setControllerListener(new BaseControllerListener<ImageInfo>(){
				@Override
				public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
					super.onFinalImageSet(id, imageInfo, anim);
					progressBar.setVisibility(View.GONE);
					img_loading.setVisibility(View.GONE);
					// Once the full image is set, the spinner and placeholder are hidden and
					// update receives the decoded width and height; a null imageInfo leaves the
					// view as it was.
					if(imageInfo!=null){
						img.update(imageInfo.getWidth(),imageInfo.getHeight());
					}
				}
			});
			img.setController(controller.build());
			((ViewPager) container).addView(view,ViewPager.LayoutParams.MATCH_PARENT,ViewPager.LayoutParams.MATCH_PARENT);
			img.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A new menu is built on each long press and kept in the field so the handler
					// can change its rows when a scan finishes.
					dialog=new ChatLongListMsgDialog(mContext);
					dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
							dialog.dismiss();
							if(position==0){
								// Inside this listener position is the menu row, not the page, so
								// the current page is read from the pager.
								String url=imgData.get(mViewPager.getCurrentItem()).getOurl();
								Lug.i(TAG,"------------ourl--->"+url);
								String fileName=BitmapUtil.fileName(url);
								// A null file name skips saving with no message; an existing file
								// at the target path is reported instead of being written again.
								if(fileName!=null){
									File file=new File(Const.getRecodeParh()+ File.separator+fileName);
									Lug.i(TAG,"-------------文件路径--------------------"+Const.getRecodeParh()+ File.separator+fileName);
									if(file.exists()){
										Lug.i(TAG,"-------------文件已存在--------------------");
										ToastUtil.showTextToast(PhotoDetailActivity.this,getResources().getString(R.string.img_exit)+file.getAbsolutePath());
									}else{
										// The bitmap is fetched here on the UI thread, and only
										// the file write runs in SaveImgTask, whose params are the
										// bitmap followed by the target path.
										Bitmap bitmap=BitmapUtil.getFrescoBitmap(url,mContext);
										new SaveImgTask(false).execute(bitmap,file.getAbsolutePath());
									}
								}
							} else if(position==1) {
								// Without nickIcon the second item is the QR code entry
								if(nickIcon==null){
									openScanResult(two_code_result);
								}else{
									transpond();
								}
							}else if(position==2){
								collect();
							}else if(position==3){
								openScanResult(two_code_result);
							}
						}
					});
					dialog.show();
					// Rows match the indexes handled above: save alone, or save, transpond and
					// collect, with the QR row added last only when a decoded result is stored. So
					// without nickIcon the QR row is index 1, and with it index 3.
					if(two_code_result.equals("1")||two_code_result.equals("-1")){
						if(nickIcon==null){
							dialog.setTexts(new String[]{getResources().getString(R.string.save)});
						}else{
							dialog.setTexts(new String[]{getResources().getString(R.string.save),getResources().getString(R.string.transpond),
									getResources().getString(R.string.collect)});
						}
					}else{
						if(nickIcon==null){
							dialog.setTexts(new String[]{getResources().getString(R.string.save),getResources().getString(R.string.identify_qr_code)});
						}else {
							dialog.setTexts(new String[]{getResources().getString(R.string.save),getResources().getString(R.string.transpond),
									getResources().getString(R.string.collect),getResources().getString(R.string.identify_qr_code)});
						}
					}
					// The scan only starts while no result is stored yet. A finished scan, found
					// or not, stops later long presses on the same page from scanning again.
					if(two_code_result.equals("1")){
						// Here position is the page this view was built for, since the menu's own
						// position only exists inside onItemClick.
						new IdentifyTwoCode(imgData.get(position).getOurl()).start();
					}
					return true;
				}
			});
			return view;
		}

	}

	/**
	 * Created with the activity on the UI thread, so scan results from IdentifyTwoCode are applied
	 * there; what 0 carries the decoded text in obj, and what -1 means no code was found.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				String recode= (String) msg.obj;
				two_code_result=recode;
				if(nickIcon==null){
					// The menu may already be showing without the QR row; resetting its texts adds
					// the row while it is open.
					dialog.setTexts(new String[]{getResources().getString(R.string.save), getResources().getString(R.string.identify_qr_code)});
				}else {
					dialog.setTexts(new String[]{getResources().getString(R.string.save), getResources().getString(R.string.transpond),
							getResources().getString(R.string.collect), getResources().getString(R.string.identify_qr_code)});
				}
			}else if(msg.what==-1){
				// Keeps the QR row hidden for later long presses on this page.
				two_code_result="-1";
			}
		}
	};

	// Acts on a decoded QR code: user card, group card, link or plain text
	private void openScanResult(String content){
		// JSON with "t" equal to "0" opens FriendInformationActivity for uid "u", and "1" opens
		// AddGroupActivity with group id "u" and "groupNick"; any other "t" does nothing. Text
		// that is not JSON, or lacks a key, throws JSONException and goes to the catch below.
		try{
			JSONObject jsonObject = new JSONObject(content);
			if(jsonObject.getString("t").equals("0")){
				String uid = jsonObject.getString("u");
				Intent intent = new Intent(PhotoDetailActivity.this, FriendInformationActivity.class);
				intent.putExtra("main.interact.activity.FriendInformationActivity.uid", uid);
				intent.putExtra("main.interact.activity.FriendInformationActivity.boolean", false);
				startActivity(intent);
			}else if(jsonObject.getString("t").equals("1")){
				String groupId = jsonObject.getString("u");
				String groupNick = jsonObject.getString("groupNick");
				Intent intent = new Intent(PhotoDetailActivity.this, AddGroupActivity.class);
				intent.putExtra("group_nick_key", groupNick);
				intent.putExtra("group_id_key", groupId);
				startActivity(intent);
			}
		}catch(JSONException e){
			// A string starting with "http" is opened through ACTION_VIEW; any other text is shown
			// in a dialog titled with the scan result string.
			if(content.startsWith("http")){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(content));
				startActivity(intent);
			}else {
				CommentRemindDialog dialog = new CommentRemindDialog(mContext, 1);
				dialog.setTitle_text(getResources().getString(R.string.scan_result));
				dialog.setRemind_text(content);
				dialog.show();
			}
			e.printStackTrace();
		}
	}

	private void transpond(){
		// The cached bitmap, if still in memory, supplies the size; otherwise "0" is sent for both
		// height and width.
		String url=imgData.get(mViewPager.getCurrentItem()).getOurl();
		String url_small=imgData.get(mViewPager.getCurrentItem()).getUrl();
		Bitmap bitmap = BitmapUtil.getMemoryFrescoBitmap(url, mContext);
		ChatMsgEntity entity = new ChatMsgEntity();
		if(bitmap!=null){
			entity.setMsg(getMsgString(bitmap.getHeight()+"",bitmap.getWidth()+"",url,url_small));
		}else{
			entity.setMsg(getMsgString("0","0",url,url_small));
		}
		entity.setUri(url);
		entity.setText(url_small);
		entity.setMyMesType(ChatActivity.MESSAGE_TYPE_IMG);
		Intent intent = new Intent(mContext, TranspondActivity.class);
		intent.putExtra("bean", entity);
		intent.putExtra("transpond_type_key", 1);
		startActivity(intent);
	}

	private void collect(){
		String url=imgData.get(mViewPager.getCurrentItem()).getOurl();
		String url_small=imgData.get(mViewPager.getCurrentItem()).getUrl();
		Bitmap bitmap = BitmapUtil.getMemoryFrescoBitmap(url, mContext);
		String msg;
		if(bitmap!=null){
			msg=getMsgString(bitmap.getHeight()+"",bitmap.getWidth()+"",url,url_small);
		}else{
			msg=getMsgString("0","0",url,url_small);
		}
		// Only reachable from row 2, which exists only when nickIcon is set, so the array is
		// non-null here; its elements are passed in the order 2, 1, 0.
		MessageUtils.collectMsg(nickIcon[2],msg,nickIcon[1],nickIcon[0],user.getUser_id(),ChatActivity.MESSAGE_TYPE_IMG);
		ToastUtil.showTextToast(mContext,getResources().getString(R.string.collect_success));
	}

	/**
	 * Builds the picture message as a JSON object of strings, e.g. an 800 high, 600 wide bitmap
	 * gives h "800", w "600", ourl the full URL, text the small URL and msg_type "1"; key order
	 * follows the HashMap.
	 */
	private String getMsgString(String h,String w,String oUrl,String sUrl){
		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();
		map.put("h", h);
		map.put("w", w);
		map.put("ourl", oUrl);
		map.put("text", sUrl);
		map.put("msg_type", "1");
		return gson.toJson(map);
	}

	private void shibeierweima(){
		String url=imgData.get(mViewPager.getCurrentItem()).getOurl();
		new IdentifyTwoCode(url).start();
	}

	/**
	 * Scans one image off the UI thread and reports through handler: a result posts what 0 with
	 * the decoded text, no result posts what -1.
	 */
	class IdentifyTwoCode extends Thread{
		private String photo_path;
			IdentifyTwoCode(String photopath){
				photo_path=photopath;
		}
		@Override
		public void run() {
			super.run();
			try {
				// Waits 500 ms before scanning; an interrupt only cuts the wait short and scanning
				// still runs.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Result result = null;
			// Paths starting with "http" are read as a bitmap from Fresco; any other value is
			// passed to ZxingUtils as a local file path.
			if(photo_path.startsWith("http")){
				Bitmap bitmap=BitmapUtil.getFrescoBitmap(photo_path,mContext);
				result = ZxingUtils.scanningImage(bitmap);
			}else {
				result = ZxingUtils.scanningImage(photo_path);
			}
			if(result!=null) {
				String recode = ZxingUtils.recode(result.toString());
				Lug.i(TAG,"recode--------------->"+recode);
				Message msg = new Message();
				msg.obj = recode;
				msg.what=0;
				handler.sendMessage(msg);
			}else{
				Message msg = new Message();
				msg.what=-1;
				handler.sendMessage(msg);
			}
		}
	}



	/**
	 * Writes a bitmap to a file in the background and reports on the UI thread; isTranspond
	 * chooses between opening TranspondActivity with the saved path and showing a toast.
	 */
	private class SaveImgTask extends AsyncTask<Object, Object, String> {

		private boolean isTranspond;

		public SaveImgTask(boolean isTranspond){
			this.isTranspond=isTranspond;
		}

		@Override
		protected String doInBackground(Object... params) {
			Bitmap bitmap= (Bitmap) params[0];
			String path= (String) params[1];
			boolean isSuccess=BitmapUtil.saveMyBitmap(bitmap, path,PhotoDetailActivity.this);
			Lug.i(TAG, "-----------------doInBackground----------finish--------");
			// The string "null" marks failure for onPostExecute, which compares it with equals
			// rather than checking for a null reference.
			if(!isSuccess){
				path="null";
			}
			return path;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			Lug.i(TAG, "-----------------onPostExecute------------------");
			Lug.i(TAG, "-----------------o------------------>" + s);
			// This activity only creates the task with false, so its saves end in a toast.
			if(isTranspond){
				ChatMsgEntity bean=new ChatMsgEntity();
				bean.setMyMesType(ChatActivity.MESSAGE_TYPE_IMG);
				bean.setUri(s);
				Intent in=new Intent(mContext,TranspondActivity.class);
				in.putExtra("bean", bean);
				startActivity(in);
			}else{
				if(s.equals("null")){
					ToastUtil.showTextToast(PhotoDetailActivity.this,getResources().getString(R.string.save_faile));
				}else{
					ToastUtil.showTextToast(PhotoDetailActivity.this,getResources().getString(R.string.img_save_path)+s);
				}
			}
		}
	}
}
