/*
 * Shows an image in a GifImageView. URLs ending in gif are cached as files under the app's media
 * path and decoded from disk, while other URLs go to Universal Image Loader. On a cache miss, a
 * runnable on the application's fixed thread pool streams the download into a .part temp file
 * beside the target, then renames it into place. Results come back as messages to a Handler, which
 * decodes the cached file into the view on success and deletes the temp file on failure. The
 * loadPath and tempPath fields are shared by the caller, the pool thread and the handler.
 */
package com.zenbeza.social.util;

import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.main.ZenbezaSocialApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifDownUtil {
	private String TAG = GifDownUtil.class.getSimpleName();
    private static final int DOWN_UPDATE = 1;
     
    private static final int DOWN_OVER = 2;
     
    private static final int DOWN_FAILE = 3;
    
    private String imageUrl="";
	private String loadPath = "";
	private String tempPath;
	
	private GifImageView gifImageView;
	/**
	 * Checked after each written chunk; once true, the loop stops and the download is reported as
	 * failed.
	 */
	private boolean interceptFlag = false;
	
	public GifDownUtil(GifImageView imageView,String url) {
		gifImageView = imageView;
		imageUrl = url;
	}
	
	public void downGif(){
		// Only the URL's ending is checked, so a gif URL followed by a query string goes to the
		// image loader instead.
		if (imageUrl.endsWith("gif")) {
			   // loadPath must be set here before the runnable is queued, because the runnable
			   // reads it for both the temp directory and the final name.
			   loadPath = Const.getMediaPath(ZenbezaSocialApplication.getInstance().getmContext())+File.separator+BitmapUtil.gifFileName(imageUrl)+".gif";
				File file = new File(loadPath);
				if (file.exists()) {
					Lug.i("qqqqq", "没有开线程");
					try {
						// A cached file is decoded on the calling thread, with no download.
						GifDrawable gifDrawable = new GifDrawable(loadPath);
						gifImageView.setImageDrawable(gifDrawable);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}else {
					Lug.i("qqqqq", "开线程");
					ZenbezaSocialApplication.getInstance().getFixedThreadPool().execute(mdownFileRunnable);
				}
		}else {
			ImageLoader.getInstance().displayImage(imageUrl,
					gifImageView, BitmapUtil.getOPtion());
		}
	}
	
	
 
    private Runnable mdownFileRunnable = new Runnable() {
		@Override
        public void run() {
		        HttpURLConnection conn = null;
		        InputStream is = null;
		        FileOutputStream fos = null;
		        try {
		              
		            URL url = new URL(imageUrl);
		            conn = (HttpURLConnection) url.openConnection();
		            conn.connect();
		            is = conn.getInputStream();
		            
		            String apkFile = loadPath;
		             
		            // Writing to a temp file first keeps a partial download away from loadPath,
		            // where the next call would take it as a finished cache file.
		            File ApkFile = File.createTempFile("gif", ".part", new File(apkFile).getParentFile());
		            tempPath = ApkFile.getPath();
		             
		            fos = new FileOutputStream(ApkFile);
		             
		            int count = 0;
		            byte[] buf = new byte[1024];
		            // Reads 1 KB at a time until read returns -1 at end of stream, posting a
		            // progress message for each chunk; that message only logs.
		            while(true){
		                int numread = is.read(buf);
		                count += numread;
		                mHandler.sendEmptyMessage(DOWN_UPDATE);
		                if(numread <= 0){
		                    break;
		                }
		                fos.write(buf, 0, numread);
		                if (interceptFlag) {
		                    break;
		                }
		            }
		            fos.close();
		            is.close();
		            if (interceptFlag) {
		                mHandler.sendEmptyMessage(DOWN_FAILE);
		            }else if (ApkFile.renameTo(new File(apkFile))) {
		            	mHandler.sendEmptyMessage(DOWN_OVER);
		            }else {
		            	mHandler.sendEmptyMessage(DOWN_FAILE);
		            }
		        } catch (MalformedURLException e) {
		            e.printStackTrace();
		            mHandler.sendEmptyMessage(DOWN_FAILE);
		        } catch(IOException ex) {
		            ex.printStackTrace();
		            mHandler.sendEmptyMessage(DOWN_FAILE);
		        } finally {
		            // Closes again so that streams opened before an exception are released;
		            // closing an already-closed stream has no effect.
		            closeQuietly(fos);
		            closeQuietly(is);
		            if (conn != null) {
		                conn.disconnect();
		            }
		        }
        }
    }; 
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so that
     * thread needs one, and view updates run there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWN_UPDATE:
            	    Lug.i(TAG, "下载中...");
                break;
            case DOWN_OVER:
            	    Lug.i(TAG, "下载完成..."+loadPath);
            	    if (gifImageView != null) {
						try {
							GifDrawable gifDrawable =new GifDrawable(loadPath);
							gifImageView.setImageDrawable(gifDrawable);
						} catch (IOException e) {
							e.printStackTrace();
						}
            	    }
                break;
            case DOWN_FAILE:
	        	    Lug.i(TAG, "下载失败..."+loadPath);
            		// tempPath stays null if the failure came before the temp file was created,
            		// and then there is nothing to delete.
            		if (tempPath != null) {
            		File file = new File(tempPath);
            		if (file.exists()) {
            			file.delete();
					}
            		}
	        	break;
            default:
                break;
            }
        }
    };
    
    /**
     * Returns the last path segment up to its first dot, or null for a null URL or a segment
     * without a dot.
     */
    private static String getFileName(String url) {
    	String s = null;
    	if(url != null) {
    		String[] s1 = url.split("/");
    		String string = s1[s1.length-1];
        	if (string.contains(".")) {
        		s = string.split("\\.")[0];
			}
    	}
    	return s;
	}

    /**
     * Logs and swallows close errors so that cleanup in the finally block can't throw.
     */
    private static void closeQuietly(Closeable c) {
    	if (c != null) {
    		try {
    			c.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    }
}
