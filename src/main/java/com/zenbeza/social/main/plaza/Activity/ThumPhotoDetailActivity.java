/*
 * Shows a swipeable pager of the pictures passed in the launching intent; a page shows its
 * original image when that image is already in Fresco's disk cache, and otherwise shows the
 * thumbnail with a button that switches that page to the original. Long-pressing a picture opens a
 * menu dialog with save, and optionally forward and collect, while a background thread tries to
 * decode a QR code from the same picture. The scan thread reports through the handler, which adds
 * the QR recognition entry to the dialog already on screen. The long-press listener, the scan
 * thread and the handler share the dialog, two_code_url and two_code_result, and the checks map is
 * shared with the adapter.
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
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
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

/**
 * 缩略图查看
 * 
 */
public class ThumPhotoDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	@SuppressWarnings("unused")
	private String TAG = ThumPhotoDetailActivity.class.getSimpleName();
	private TitleView titleView;
	private MultiTouchViewPager mViewPager;
	/**
	 * One-based page number from the intent; onCreate subtracts one to get the pager index.
	 */
	public int position = 1;
	private List<PictureBean> imgData;
	private ChatLongListMsgDialog dialog;// 图片的长按事件
	/**
	 * Holds "1" when no scan has run for the current URL, "-1" when a scan found nothing, and
	 * otherwise the decoded QR text; only decoded text makes the QR menu entry appear.
	 */
	private String two_code_result = "1";// 二维码扫描结果 || "1"默认为扫描二维码
											// || "-1"扫描二维码失败
	private String two_code_url;// 二维码扫描结果所属的图片路径
	/**
	 * Entries 2, 1 and 0 are passed in that order to MessageUtils.collectMsg; when the array is
	 * null the menu has no forward or collect entries, so menu position 1 becomes QR recognition.
	 */
	private String[] nickIcon;// 转发的消息所需要的(昵称 || 头像 || id)
	private User user = ZenbezaSocialApplication.getInstance().getUser_2();
	/**
	 * Maps each page index to whether its original image is shown; the adapter holds this same map
	 * instance, so writes here are seen by it.
	 */
	private Map<Integer, Boolean> checks=new HashMap<Integer, Boolean>();
	private MyAdapter adapter;
	private CircleIndicator indicator;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitleViewBackgroundColor(R.color.black);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_detail);
		initPageView();
		if(getIntent()!=null){
			position=getIntent().getIntExtra("position", 1);
			imgData=(List<PictureBean>) getIntent().getSerializableExtra("list");
			nickIcon=(String[]) getIntent().getExtras().get("nick_headImg");
		}
		// Must run after imgData is read and before the adapter is built, because instantiateItem
		// unboxes map.get(position) and a missing key would throw a NullPointerException.
		initMap();
		if(imgData!=null&&imgData.size()>0){
			// For example, a position extra of 3 with five pictures shows "3/5", and
			// setCurrentItem then opens index 2.
			titleView.setBackBtnText(position + "/" + imgData.size());
			adapter=new MyAdapter(checks);
			mViewPager.setAdapter(adapter);
			indicator.setViewPager(mViewPager);
			mViewPager.setCurrentItem(position-1);
			mViewPager.setOnPageChangeListener(this);
		}
	}

	private void initMap() {
		if(imgData!=null){
			ImagePipeline imagePipeline = Fresco.getImagePipeline();
			for (int i = 0; i < imgData.size(); i++) {
			    // A page counts as "original" only when its original URL is already on disk, so
			    // opening the viewer never downloads originals on its own.
			    checks.put(i, imagePipeline.isInDiskCacheSync(Uri.parse(imgData.get(i).getOurl()))); //判断是缩略图还是原图加载
			}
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

	private void setImage(String url, final PhotoDraweeView img) {
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
				.setProgressiveRenderingEnabled(true).build();
		PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
		controller.setImageRequest(imageRequest);
		// Passing the old controller lets Fresco reuse it when the view is re-bound.
		controller.setOldController(img.getController());
		controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
			@Override
			public void onFinalImageSet(String id, final ImageInfo imageInfo, Animatable anim) {
				super.onFinalImageSet(id, imageInfo, anim);
				if (imageInfo == null) {
					return;
				}
				// The final decoded width and height are handed to the zoomable view; a null
				// ImageInfo leaves the view unchanged.
				img.update(imageInfo.getWidth(), imageInfo.getHeight());
			}
		});
		img.setController(controller.build());
	}

	@Override
	public void onPageScrollStateChanged(int i) {
		
	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {
		
	}

	@Override
	public void onPageSelected(int i) {
		// The pager index is zero-based, so page 0 of four shows "1/4".
		titleView.setBackBtnText((i+1) + "/" + imgData.size());
	}

	/**
	 * 二维码扫描结果
	 * 
	 * @param json
	 *            二维码扫描的字符串
	 */
	private void openScanResult(String json) {
		try {
			JSONObject object = new JSONObject(json);

			// Decoded JSON with "t" equal to "0" opens a user profile with "u" as the uid, and "1"
			// opens a group with "u" and "groupNick"; other values of "t" do nothing, and a
			// missing key throws JSONException and falls into the catch.
			if (object.getString("t").equals("0")) {

				String uid = object.getString("u");

				Intent intent = new Intent(ThumPhotoDetailActivity.this, FriendInformationActivity.class);// 查看好友资料
				intent.putExtra("main.interact.activity.FriendInformationActivity.uid", uid);
				intent.putExtra("main.interact.activity.FriendInformationActivity.boolean", false);

				startActivity(intent);
			} else if (object.getString("t").equals("1")) {

				String gid = object.getString("u");
				String nick = object.getString("groupNick");
				Intent intent = new Intent(ThumPhotoDetailActivity.this, AddGroupActivity.class);// 根据群组昵称查询群组
				intent.putExtra("group_nick_key", nick);
				intent.putExtra("group_id_key", gid);
				startActivity(intent);
			}

		} catch (JSONException e) {

			// Text that is not JSON is either opened as a link when it starts with "http" or shown
			// as plain text in a reminder dialog.
			if (json.startsWith("http")) {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(json));
				startActivity(intent);
			} else {
				CommentRemindDialog dialog = new CommentRemindDialog(mContext, 1);
				dialog.setTitle_text(getResources().getString(R.string.scan_result));
				dialog.setRemind_text(json);
				dialog.show();
			}

			e.printStackTrace();
		}
	}

	/**
	 * 转发到聊天界面
	 * 
	 * @param url
	 *            图片路径
	 */
	private void transpond(String url) {
		// The message content comes from the page currently selected; url is used only to look up
		// the bitmap in Fresco's memory cache for its size.
		String imgUrl = imgData.get(mViewPager.getCurrentItem()).getOurl();
		String text = imgData.get(mViewPager.getCurrentItem()).getUrl();
		Bitmap bitmap = BitmapUtil.getMemoryFrescoBitmap(url, mContext);

		ChatMsgEntity item = new ChatMsgEntity();
		if (bitmap != null) {
			// When no bitmap is in memory, the height and width are sent as "0".
			item.setMsg(getMsgString(bitmap.getHeight() + "", bitmap.getWidth() + "", imgUrl, text));
		} else {
			item.setMsg(getMsgString("0", "0", imgUrl, text));
		}
		item.setUri(imgUrl);
		item.setText(text);
		item.setMyMesType(ChatActivity.MESSAGE_TYPE_IMG);
		Intent intent = new Intent(mContext, TranspondActivity.class);
		intent.putExtra("bean", item);
		intent.putExtra("transpond_type_key", 1);
		startActivity(intent);
	}

	/**
	 * 收藏消息
	 * 
	 * @param url
	 *            图片路径
	 */
	private void collect(String url) {

		String imgUrl = imgData.get(mViewPager.getCurrentItem()).getOurl();
		String text = imgData.get(mViewPager.getCurrentItem()).getUrl();
		Bitmap bitmap = BitmapUtil.getMemoryFrescoBitmap(url, mContext);

		MessageUtils.collectMsg(nickIcon[2],
				getMsgString(bitmap == null ? 0 + "" : bitmap.getHeight() + "", bitmap == null ? 0 + "" : bitmap.getWidth() + "", imgUrl, text), nickIcon[1],
				nickIcon[0], user.getUser_id(), ChatActivity.MESSAGE_TYPE_IMG);

		ToastUtil.showTextToast(mContext, getResources().getString(R.string.collect_success));
	}

	/**
	 * 转为JSON格式字符串(高，宽，类型，图片路径，text)
	 * 
	 * @param h
	 *            高
	 * @param w
	 *            宽
	 * @param imgurl
	 *            图片URL/缩略图URL
	 * @param text
	 *            图片名字
	 * @return
	 */
	private String getMsgString(String h, String w, String imgurl, String text) {
		// For example, height "800", width "600" give a JSON object with h, w, ourl, text and
		// msg_type "1"; key order follows HashMap and is not fixed.
		Gson gson = new Gson();

		Map<String, String> map = new HashMap<String, String>();
		map.put("h", h);
		map.put("w", w);
		map.put("ourl", imgurl);
		map.put("text", text);
		map.put("msg_type", "1");

		return gson.toJson(map);
	}

	/**
	 * 识别当前图片中的二维码
	 */
	private void shibeierweima() {
		String imgUrl = imgData.get(mViewPager.getCurrentItem()).getOurl();
		new IdentifyTwoCode(imgUrl).start();

	}

	/**
	 * Decodes a QR code from one picture off the main thread and posts the result to the handler.
	 */
	class IdentifyTwoCode extends Thread {

		private String photo_path;

		IdentifyTwoCode(String url) {
			this.photo_path = url;
		}

		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			com.google.zxing.Result result = null;

			// URLs starting with "http" are decoded from Fresco's bitmap; anything else is treated
			// as a local file path.
			if (photo_path.startsWith("http")) {
				Bitmap bitmap = BitmapUtil.getFrescoBitmap(photo_path, mContext);
				result = ZxingUtils.scanningImage(bitmap);
			} else {
				result = ZxingUtils.scanningImage(photo_path);
			}

			// If another picture was long-pressed during the scan, two_code_url has changed and
			// this result is dropped, so it cannot label the wrong image.
			if (!photo_path.equals(two_code_url)) {
				return;
			}

			if (result != null) {

				String recode = ZxingUtils.recode(result.toString());
				Lug.i(TAG, "recode--------------->" + recode);

				// what 0 carries the decoded text and what -1 marks a failed scan; the handler
				// applies either on the thread that created it.
				Message message = new Message();
				message.obj = recode;
				message.what = 0;
				handler.sendMessage(message);

			} else {
				Message message = new Message();
				message.what = -1;
				handler.sendMessage(message);
			}

		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Stores the decoded text and rewrites the texts of the most recently created dialog,
			// adding the QR entry as the last item.
			if (msg.what == 0) {
				String result = (String) msg.obj;

				two_code_result = result;
				if (nickIcon == null) {// 判断转发,收藏功能是一直存在
					dialog.setTexts(new String[] { getResources().getString(R.string.save), getResources().getString(R.string.identify_qr_code) });
				} else {
					dialog.setTexts(new String[] { getResources().getString(R.string.save), getResources().getString(R.string.transpond),
							getResources().getString(R.string.collect), getResources().getString(R.string.identify_qr_code) });
				}

			} else if (msg.what == -1) {
				// Marking failure stops later long-presses on the same URL from starting another
				// scan.
				two_code_result = "-1";
			}
		};
	};

	/**
	 * Bound to the URL a page actually displays, so saving and scanning work on the thumbnail
	 * until the original has been switched on.
	 */
	class ImageViewLongClick implements View.OnLongClickListener {

		private String url;

		ImageViewLongClick(String url) {
			this.url = url;
		}

		@Override
		public boolean onLongClick(View v) {
			// A new dialog is made on each long-press and kept in the field so the handler can
			// update the one on screen.
			dialog = new ChatLongListMsgDialog(mContext);
			dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					dialog.dismiss();

					// With nickIcon the menu positions are 0 save, 1 forward, 2 collect, 3 QR;
					// without it they are 0 save, 1 QR.
					if (position == 0) {
						// The file is named from the URL inside Const.getRecodeParh(); an existing
						// file is only reported by a toast, and a null name does nothing.
						String fileName = BitmapUtil.fileName(url);

						if (fileName != null) {
							File file = new File(Const.getRecodeParh() + File.separator + fileName);
							Lug.i(TAG, "-------------文件路径--------------------" + Const.getRecodeParh() + File.separator + fileName);
							if (file.exists()) {// 判断文件是否存在
								Lug.i(TAG, "-------------文件已存在--------------------");
								ToastUtil.showTextToast(ThumPhotoDetailActivity.this,
										getResources().getString(R.string.img_exit) + file.getAbsolutePath());
							} else {
								Bitmap bitmap = BitmapUtil.getFrescoBitmap(url, mContext);
								// The false flag makes onPostExecute show a save toast instead of
								// opening the forward screen.
								new SaveImgTask(false).execute(bitmap, file.getAbsolutePath());
							}
						}

					} else if (position == 1) {// 转发
						if (nickIcon == null) {
							openScanResult(two_code_result);
						} else {
							transpond(url);
						}

					} else if (position == 2) {// 收藏
						collect(url);
					} else if (position == 3) {// 识别二维码
						openScanResult(two_code_result);
					}
				}
			});
			dialog.show();

			// A new URL resets the scan state to "1", so the check below starts a fresh scan for
			// it.
			if (!url.equals(two_code_url)) {
				two_code_url = url;
				two_code_result = "1";
			}

			// The QR entry is shown at once only when decoded text is already known for this URL;
			// otherwise the handler may add it later.
			if (!two_code_result.equals("1") && !two_code_result.equals("-1")) {
				if (nickIcon == null) {// 判断转发,收藏功能是否加载
					dialog.setTexts(new String[] { getResources().getString(R.string.save), getResources().getString(R.string.identify_qr_code) });
				} else {
					dialog.setTexts(new String[] { getResources().getString(R.string.save), getResources().getString(R.string.transpond),
							getResources().getString(R.string.collect), getResources().getString(R.string.identify_qr_code) });
				}
			} else {
				if (nickIcon == null) {// 判断转发,收藏功能是一直存在
					dialog.setTexts(new String[] { getResources().getString(R.string.save) });
				} else {
					dialog.setTexts(new String[] { getResources().getString(R.string.save), getResources().getString(R.string.transpond),
							getResources().getString(R.string.collect) });
				}
			}

			// A scan starts only from the "1" state, so a failed result ("-1") is not retried for
			// this image. When the scan succeeds, the handler replaces the menu texts of the
			// dialog that is already shown.
			if (two_code_result.equals("1")) {
				new IdentifyTwoCode(url).start();
			}

			return true;
		}
	}

	/**
	 * Writes a bitmap to the given path in the background and returns that path, or the string
	 * "null" when BitmapUtil.saveMyBitmap reports failure.
	 */
	private class SaveImgTask extends AsyncTask<Object, Object, String> {

		private boolean isTranspond;

		public SaveImgTask(boolean isTranspond) {
			this.isTranspond = isTranspond;
		}

		@Override
		protected String doInBackground(Object... params) {

			Bitmap bitmap = (Bitmap) params[0];
			String savePath = (String) params[1];

			boolean flag = BitmapUtil.saveMyBitmap(bitmap, savePath, ThumPhotoDetailActivity.this);

			Lug.i(TAG, "-----------------doInBackground----------finish--------");
			return flag ? savePath : "null";// 成功 则返回路径 否则null
		}

		@Override
		protected void onPostExecute(String o) {
			super.onPostExecute(o);
			Lug.i(TAG, "-----------------onPostExecute------------------");
			Lug.i(TAG, "-----------------o------------------>" + o);

			if (isTranspond) {

				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setMyMesType(ChatActivity.MESSAGE_TYPE_IMG);
				entity.setUri(o);

				Intent intent = new Intent(mContext, TranspondActivity.class);
				intent.putExtra("bean", entity);

				startActivity(intent);

			} else {
				// The "null" string set by doInBackground is the failure marker checked here.
				if (o.equals("null")) {
					ToastUtil.showTextToast(ThumPhotoDetailActivity.this, getResources().getString(R.string.save_faile));
				} else {
					ToastUtil.showTextToast(ThumPhotoDetailActivity.this, getResources().getString(R.string.img_save_path) + o);
				}
			}
		}
	}

	/**
	 * Builds one page per entry of imgData, choosing original or thumbnail from the shared map.
	 */
	class MyAdapter extends PagerAdapter{
		private Map<Integer, Boolean> map;
		private int mChildCount = 0;
		MyAdapter(Map<Integer, Boolean> map){
			this.map=map;
		}
		public void setMap(Map<Integer, Boolean> map) {
			this.map = map;
			notifyDataSetChanged();
		}
		
        @Override
        public void notifyDataSetChanged() {
            // Records the current count so getItemPosition below reports POSITION_NONE once per
            // existing page, which makes the ViewPager rebuild all pages; with three pages, three
            // calls return NONE and the counter reaches zero.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }
		
        @Override
        public int getItemPosition(Object object)   {
            // Once the counter is used up, later calls fall back to the default answer until the
            // next notifyDataSetChanged.
            if ( mChildCount > 0) {
                mChildCount --;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
		@Override
		public int getCount() {
			return imgData.size();
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			// The inflated page view itself is the key returned by instantiateItem, so identity
			// comparison is enough.
			return view == arg1;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			View view=getLayoutInflater().inflate(R.layout.item_thum_photo_detail, null);
			PhotoDraweeView img_yuan=(PhotoDraweeView) view.findViewById(R.id.item_photo_thum_detail_img);
			final TextView btn=(TextView) view.findViewById(R.id.item_photo_thum_btn);
			// True only for originals found on disk in initMap or pages whose button was pressed.
			if(map.get(position)){//加载原图，并去除查看原图按钮
				btn.setVisibility(View.GONE);
				setImage(imgData.get(position).getOurl(), img_yuan);
				img_yuan.setOnLongClickListener(new ImageViewLongClick(imgData.get(position).getOurl()));
			}else{//加载缩略图，并添加查看原图按钮
				btn.setVisibility(View.VISIBLE);
				img_yuan.setOnLongClickListener(new ImageViewLongClick(imgData.get(position).getUrl()));
				setImage(imgData.get(position).getUrl(), img_yuan);
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Lug.i(TAG, "-----------------btn--onclick----------");
						// Marking the page and calling setMap rebuilds the pages, so this page is
						// instantiated again through the original branch with the button hidden.
						checks.put(position, true);
						adapter.setMap(checks);
					}
				});
			}
			((ViewPager) container).addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
			return view;
		}
	}

}
