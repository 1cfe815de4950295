/*
 * Lets the user set the background of one chat, named by the node name passed in the launching
 * intent, using either a network gallery screen or a locally picked image. A local pick is
 * compressed on a worker thread into a new file, and the main-thread handler then passes that path
 * to VEChatManager.sendImageBackGroud and shows a loading dialog. Progress comes back as
 * "send_backgroud_action" broadcasts whose JSON "ps" value drives the dialog text, the success
 * path or the failure toast. For node names other than "photos", the handler posts a fake
 * completion broadcast one second after each send. compressFiles is shared by the compress thread,
 * savePic, the handler and the receiver.
 */
package com.zenbeza.social.main.chat.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.zenbeza.social.AppManager;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.util.CompressImages;
import com.zenbeza.social.main.explore.activity.MultiImageSelectorActivity;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BackGroudActivity extends BaseActivity {
	private String TAG=BackGroudActivity.class.getSimpleName();
    private TitleView titleView;
    private RelativeLayout rela_http,rela_photo;
    private User user;
    private Dialog dialog;
	/**
	 * Starts as an empty string and is then overwritten by the NODE_NAME extra in onCreate. It is
	 * compared against "photos" in three places to decide whether the delayed completion message
	 * 108 is posted.
	 */
	private String node_name="";
	private String title;
	private PhotoBroadecastReceiver photoBroadecastReceiver;
	/**
	 * The image picker is asked to broadcast its result on this action as well, and
	 * PhotoBroadecastReceiver listens for it.
	 */
	private String BACKGROUD_INFO_PHOTO_ACTION="backgroud.info.photo.action";
	public static String NODE_NAME="com.zenbeza.social.main.chat.activity.node_name";
	public static String TITLE_STRING="com.zenbeza.social.main.chat.activity.title";
//	图片选择返回码
	private final int REQUEST_PHOTO=101;
//	聊天背景选择返回码标识
	private final int CHECK_HTTP_IMAGE_RESULT=102;
	public static String CHECK_IMAGE_LOCAL_PATH="check.image.local.path";
//	进行小图缩放
	public static final int CHOOSE_SMALL_PICTURE = 10;
//	压缩完成
	private final int COMPRESSION_SUCCESS=40;
	/**
	 * Holds the path of the most recent compressed or saved image. The compress thread and savePic
	 * write it, the handler and savePic send it, and the receiver deletes the file and clears it
	 * after a successful upload.
	 */
	private String compressFiles="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backgroud);
		user=ZenbezaSocialApplication.getInstance().getUser_2();
		// Registered before any picker can be launched, so its broadcasts are not missed;
		// onDestroy unregisters it.
		createReceiver();
		/**
		 * 首先先获取上一级界面传递过来的选择聊天背景的标识
		 */
		if(getIntent()!=null){
			node_name=getIntent().getStringExtra(NODE_NAME);
			/**
			 * 标题名称
			 */
			title=getIntent().getStringExtra(TITLE_STRING);
		}
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(photoBroadecastReceiver);
	}
	
	private void initView(){
		rela_http=(RelativeLayout) findViewById(R.id.bg_http);
		rela_photo=(RelativeLayout) findViewById(R.id.bg_photo);
		
		titleView=(TitleView) findViewById(R.id.title_backgroud);
		titleView.setBackBtnText(title);
		titleView.setLeftBtnListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		titleView.setRightBtnBackgroudDrawable(null);
		/**
		 * 网络选择聊天背景
		 */
		rela_http.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext,CheckHttpBackGroudActivity.class);
				// Passes the chat's node name so the gallery screen knows which chat the
				// background is for; the chosen local path comes back under
				// CHECK_IMAGE_LOCAL_PATH.
				intent.putExtra(CheckHttpBackGroudActivity.NODE_NAME_KEY, node_name);
				startActivityForResult(intent, CHECK_HTTP_IMAGE_RESULT);
			}
		});
		
		rela_photo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				/**
				 * 从本地选择聊天背景
				 */
				selectPicFromLocal();
			}
		});
		
	}
	/**
	 * Opens the picker in mode 0 with the camera option and a limit of one image, and also asks it
	 * to broadcast on BACKGROUD_INFO_PHOTO_ACTION. A pick can therefore arrive both here in
	 * onActivityResult with REQUEST_PHOTO and in the receiver, and each path starts its own
	 * compression.
	 */
	public void selectPicFromLocal() {
		// select mode
		int selectedMode = 0;
		// whether show camera
		boolean showCamera = true;
		// max select image amount
		int maxNum = 1;
		Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
		// whether show camera
		intent.putExtra("show_camera", showCamera);
		// max select image amount
		intent.putExtra("max_select_count", maxNum);
		// select mode
		intent.putExtra("select_count_mode", selectedMode);
		// sign brocast action
		intent.putExtra("sign_brocast_action",BACKGROUD_INFO_PHOTO_ACTION);
		startActivityForResult(intent, REQUEST_PHOTO);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Handles three request codes: a crop result carrying a bitmap, a picker result carrying
		 // file paths, and a gallery result carrying one local path.
		 switch (requestCode) {  
	        case CHOOSE_SMALL_PICTURE:  
	            if (resultCode == RESULT_OK) {  
	                if (data != null && !"".equals(data)) {  
	                    setPicToView(data);  
	                }  
	            }  
	            break;
	        case  REQUEST_PHOTO:
	        	if(resultCode==RESULT_OK){
	        		// Only the first entry is compressed, which matches the one-image limit set in
	        		// selectPicFromLocal.
	        		ArrayList<String> data1 = data.getStringArrayListExtra("select_result");
	        		
	        		for(int i=0;i<data1.size();i++){
	        			Lug.i(TAG, "iiiiiiiiiiiiiii--1->"+data1.get(i));
	        		}
	        		/**
	        		 * 图片压缩
	        		 */
	        		CompressImagesThread compressImagesThread=new CompressImagesThread(data1.get(0),Const.getRecodeParh()+File.separator+BitmapUtil.getPhotoFileName());
	        		compressImagesThread.start();
	        	}
	        	break;
	        case CHECK_HTTP_IMAGE_RESULT:
	        	if(resultCode==RESULT_OK){
	        		// The gallery already returns a local file, so it is sent without compression,
	        		// followed by the same dialog and delayed-completion steps used by the
	        		// handler.
	        		String imagePath=data.getStringExtra(CHECK_IMAGE_LOCAL_PATH);
	        		Lug.i(TAG, "收到的回调------------>"+imagePath+"   node_name----->"+node_name);
	        		VEChatManager.getInstance().sendImageBackGroud(user.getUser_id(), node_name, imagePath);
	        		
	        		dialog=LoadingDialogUtil.createLoadingDialog(mContext, getResources().getString(R.string.setting_loading),false);
					dialog.setCanceledOnTouchOutside(false);
					
					if(!node_name.equals("photos")){
						fileHandler.sendEmptyMessageDelayed(108, 1000);
					}
	        	}
	        	break;
	        default:
	        	break;
		 }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void createReceiver() {
		photoBroadecastReceiver=new PhotoBroadecastReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(BACKGROUD_INFO_PHOTO_ACTION);
		intentFilter.addAction("send_backgroud_action");
		// On Android 13 and later the receiver is registered as not exported, so only broadcasts
		// from inside the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(photoBroadecastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(photoBroadecastReceiver, intentFilter);
		}
    }
	
	private class PhotoBroadecastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			Lug.i(TAG, "action---------->"+action);
			if(action.equals(BACKGROUD_INFO_PHOTO_ACTION)){
				List<String> resultList=intent.getStringArrayListExtra("Relaase_resultList");
				// Requires a non-empty list. Below Android 13 the first path must also not be
				// private according to StorageUtil.isPrivatePath, while on 13 and later any path
				// is accepted.
				if(resultList!=null&&resultList.size()>0&&(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU||!StorageUtil.isPrivatePath(context, resultList.get(0)))){
					Lug.i(TAG, "resultList.get(0)---->"+resultList.get(0));
					CompressImagesThread compressImagesThread=new CompressImagesThread(resultList.get(0),Const.getRecodeParh()+File.separator+BitmapUtil.getPhotoFileName());
	        		compressImagesThread.start();
				}
			}else if(action.equals("send_backgroud_action")){
				String json = intent.getStringExtra("broadcast_extra_data");
                Lug.i(TAG, "-------上传头像回调---->"+json);
                JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					// Reads ps as a progress code. Above 100 means done, 0 to 100 is a percentage,
					// and -1 means failure; other negatives are ignored. For example, ps 45 sets
					// the dialog text to the setting_loading string followed by "45%", while the
					// fake message's 101 takes the success branch.
					if(jsonObject.has("ps")){
						int ps=jsonObject.getInt("ps");
						if(ps>100){
							dialog.dismiss();
							ToastUtil.showTextToast(mContext, getResources().getString(R.string.set_success));
							
							if(jsonObject.has("url")){
								Lug.i(TAG, "httpUrl-------------》"+jsonObject.getString("url"));
							}
							
							/**
							 * 跳转
							 */
							ChatActivity.isChangeBg = true;
							AppManager.getAppManager().finishActivity(BackGroudActivity.class);
							/** 
							 * 更新界面
							 */
							String backImagePath=VEChatManager.getInstance().getBkImage(user.getUser_id(),node_name);
							Lug.i(TAG, "backImagePath---------------->"+backImagePath);
							if(!node_name.equals("photos")){
								ImageLoader.getInstance().getMemoryCache().remove(ImageDownloader.Scheme.FILE.wrap(backImagePath));
								ImageLoader.getInstance().getDiskCache().remove(ImageDownloader.Scheme.FILE.wrap(backImagePath));
							}
							
							/**
							 * 删除压缩图片文件
							 */
							if(compressFiles!=null&&!compressFiles.equals("")){
								File file=new File(compressFiles);
								if(file.exists()){
									file.delete();
									compressFiles="";
								}
							}
						}else if(ps>=0){
							LoadingDialogUtil.setString(getResources().getString(R.string.setting_loading)+ps+"%");
						}else if(ps==-1){
							dialog.dismiss();
		                	ToastUtil.showTextToast(mContext, getResources().getString(R.string.up_head_image_faile));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * The pattern gives "IMG_", then year, month and day, an underscore, then hour, minute and
	 * second, then ".png". Two calls within the same second return the same name.
	 */
	private String getPhotoFileName() {  
        Date date = new Date(System.currentTimeMillis());  
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");  
        return dateFormat.format(date) + ".png";  
    }
	
	/** 
     * 裁剪图片方法实现 
     * @param uri 
     */  
    private void cropImageUri(Uri uri, int outputX, int outputY,int requestCode) {  
        // Asks the system crop activity for a 3:2 crop at the given size, writing to the same uri
        // and also returning the bitmap in the "data" extra. setPicToView reads that extra when
        // the CHOOSE_SMALL_PICTURE result arrives.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 3);  
        intent.putExtra("aspectY", 2);  
        intent.putExtra("outputX", outputX);  
        intent.putExtra("outputY", outputY);  
        intent.putExtra("scale", true);  
        intent.putExtra("output", uri);  
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, requestCode);  
    }
    
    /**
     * Saves the bitmap from the crop result under Const.RECORD_ROOT_PATH with a timestamped name;
     * nothing happens if the result has no extras.
     */
    private void setPicToView(Intent picdata) {  
        Bundle extras = picdata.getExtras();  
        if (extras != null) {  
            Bitmap photo = extras.getParcelable("data");  
            String path = Const.RECORD_ROOT_PATH;  
            String pngname=getPhotoFileName();
            savePic(photo, path,pngname);
        }  
    }  
    
    /**
     * Creates the directory, replaces any file with the same name, and writes the bitmap as PNG.
     * For PNG the quality value 90 is ignored because the format is lossless. It then sends the
     * image and shows the dialog, as the handler does after compression. If an IOException occurs
     * before the send, no upload or dialog happens.
     */
    public void savePic(Bitmap b, String path1,String pngname) {  
        String path = path1;  
        FileOutputStream fos = null;  
        try {  
            File file = new File(path);  
            if (!file.exists()) {  
                file.mkdirs();  
            }  
            File f = new File(path, pngname);
            if (f.exists()) {  
                f.delete();  
            }  
            fos = new FileOutputStream(f);  
            if (null != fos) {  
                b.compress(Bitmap.CompressFormat.PNG, 90, fos);  
                fos.flush();  
                fos.close();  
            }  
            // Recorded here so the receiver deletes this saved copy after a successful upload.
            compressFiles=path1+File.separator+pngname;
            Lug.i(TAG, "-----裁剪之后的地址---->"+compressFiles);
            VEChatManager.getInstance().sendImageBackGroud(user.getUser_id(), node_name, compressFiles);
            
            dialog=LoadingDialogUtil.createLoadingDialog(mContext, getResources().getString(R.string.setting_loading),false);
			dialog.setCanceledOnTouchOutside(false);
			
			if(!node_name.equals("photos")){
				fileHandler.sendEmptyMessageDelayed(108, 1000);
			}
            
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
  
    } 
    
	/**
	 * Runs CompressImages.CompressBitmap off the main thread, then stores the output path and
	 * signals fileHandler, which shows the dialog and starts the upload on the main thread.
	 */
	class CompressImagesThread extends Thread{
		private String oldFilePath;
		private String newFilePath;
		
		public CompressImagesThread(String oldFilePath,String newFilePath){
			this.oldFilePath=oldFilePath;
			this.newFilePath=newFilePath;
		}
		
		@Override
		public void run() {
			super.run();
			Lug.i(TAG, "oldFilePath-------->"+oldFilePath+"      newFilePath------------>"+newFilePath);
			CompressImages.CompressBitmap(oldFilePath, newFilePath, 100);
			// Set before the message is sent, so the handler reads this thread's output path.
			compressFiles=newFilePath;
			fileHandler.sendEmptyMessage(COMPRESSION_SUCCESS);
		}
	}
	
	/**
	 * Created with the no-argument Handler constructor while the activity is being built, so
	 * messages run on that thread's looper. Upload and dialog work therefore stay off the compress
	 * thread.
	 */
	Handler fileHandler=new Handler(){
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPRESSION_SUCCESS:
				VEChatManager.getInstance().sendImageBackGroud(user.getUser_id(), node_name, compressFiles);
				dialog = LoadingDialogUtil.createLoadingDialog(mContext, getResources().getString(R.string.setting_loading),false);
				dialog.setCanceledOnTouchOutside(false);
				/*
				 * 加个定时功能
				 * */
				if(!node_name.equals("photos")){
					// Message 108, sent one second later, stands in for the server's completion
					// for non-"photos" chats.
					fileHandler.sendEmptyMessageDelayed(108, 1000);
				}
				break;
			case 108:
				// Broadcasts a JSON payload with ps 101, which the receiver treats as success
				// because 101 is greater than 100.
				VEChatManager.sendBrodecast("send_backgroud_action", "{ \"ourl\": \"\", \"ps\": 101, \"url\": \"\" }", 101, "");
				break;
			default:
				break;
			}
		};
	};
	
}
