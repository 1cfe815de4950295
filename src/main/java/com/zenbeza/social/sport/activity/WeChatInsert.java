/*
 * Shows a QR code for the phone's default Bluetooth device and lets the user save it as a PNG.
 * onCreate reads the bound device address with its colons removed and, if there is one, queries a
 * remote endpoint with it as the mac parameter; otherwise it hides the save button. The response
 * handler parses JSON, keeps the last path segment of the qrticket as a file name, renders the
 * ticket as a square QR bitmap and shows it. The save button later writes that bitmap off the main
 * thread through SaveImgTask, using the fields httpdeviceStirng and deviceBitmap that the response
 * handler set.
 */
package com.zenbeza.social.sport.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenbeza.social.R;
import com.zenbeza.social.Zxing.CreateQRImageTest;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatInsert extends BaseActivity {

	private String TAG = WeChatInsert.class.getSimpleName();

	// 设备二维码ID
	private String httpdeviceStirng;
	/**
	 * QR bitmap built in the response handler and read by saveImage; it stays null until a ticket
	 * has been rendered.
	 */
	private Bitmap deviceBitmap;

	private TitleView titleView;
	private ImageView img_device;
	private ProgressBar wechat_pro;
	private Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insert_wechat);
		this.initView();
		String deviceStirng = getDeviceAddress();
		if (!TextUtils.isEmpty(deviceStirng)) {
			httpQueryWeChatUrl(deviceStirng);
		}else {
			// With no bound device no request is sent, so there is nothing to save.
			btn.setVisibility(View.GONE);
		}

	}

	/**
	 * 保存图片到SD卡
	 */
	private void saveImage() {
		// 获取设备图片路径
		String deviceFileName = httpdeviceStirng + ".png";
		// The file is named after the ticket's last path segment, so the same ticket always maps
		// to the same file under Const.getRecodeParh().
		File deviceFile = new File(Const.getRecodeParh() + File.separator
				+ deviceFileName);
		// An existing file is never overwritten; the user gets the img_exit toast instead.
		if (!deviceFile.exists()) {
			Lug.i(TAG, "--------------开始保存--------------->"
					+ deviceFileName);
			// Argument order matters: doInBackground casts params[0] to Bitmap and params[1] to
			// String.
			new SaveImgTask().execute(deviceBitmap,
					deviceFile.getAbsolutePath());
		} else {
			ToastUtil.showTextToast(null,
					getResources().getString(R.string.img_exit));
		}
	}

	/**
	 * 获取手机绑定的设备地址
	 */
	private String getDeviceAddress() {
		BlueToothUtil mBlueToothUtil = BlueToothUtil
				.getInstance(getApplication());
		DeviceBean mDeviceBean = mBlueToothUtil.getDefaultDevice();
		String address = "";
		if (mDeviceBean != null && mDeviceBean.getAddress() != null) {
			address = mDeviceBean.getAddress();
			// Colons are stripped, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"; with no
			// default device or no address the empty string is returned, which onCreate treats as
			// no device.
			address = address.replace(":", "");
			Lug.i(TAG, "---address-------------->" + address);
		}
		return address;
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.title_wechat);
		img_device = (ImageView) findViewById(R.id.img_device);
		wechat_pro = (ProgressBar) findViewById(R.id.wechat_pro);
		btn = (Button) findViewById(R.id.wechat_btn);
		titleView
				.setBackBtnText(getResources().getString(R.string.wechat_insert));
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WeChatInsert.this.finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				saveImage();
			}
		});
	}

	public void httpQueryWeChatUrl(String mac) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("c", "servicecb");
		paramsMap.put("m", "codeurl");
		paramsMap.put("mac", mac);
		// HttpContent turns the c, m and mac pairs into the query string appended to the endpoint.
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = "http://wx.service.example/wx/api.php?" + parmasString;
		Lug.i(TAG, "获取微信url------------>" + url);

		// A new queue is made for each call, and both callbacks stop it once they fire, so the
		// queue lives only for this one request.
		final RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mQueue.stop();
						if (!TextUtils.isEmpty(response)) {
							Lug.i(TAG, response);
							try {
								JSONObject object = new JSONObject(response);
								// Only error code 0 goes on to build the QR; any other code falls
								// through without changing the views or showing a toast.
								if (object.getInt("error") == 0) {
									String qrTicket = object
											.getString("qrticket");
									// For example, a ticket ending in "/q/abc" gives "abc", which
									// saveImage later uses as "abc.png".
									httpdeviceStirng = fileName(qrTicket);

									DisplayMetrics dm = new DisplayMetrics();
									getWindowManager().getDefaultDisplay()
											.getMetrics(dm);
									// The QR side is the screen width divided by 1.8; a 1080 px
									// wide screen gives a 600 px square.
									int screenWidth = dm.widthPixels;

									if (!TextUtils.isEmpty(qrTicket)) {
										deviceBitmap = CreateQRImageTest
												.createQRBitmap(qrTicket,
														(int) (screenWidth / 1.8),
														(int) (screenWidth / 1.8));
									}

									// The bitmap is null when the ticket was empty or generation
									// failed; either way the failure toast is shown.
									if (deviceBitmap != null) {
										wechat_pro.setVisibility(View.GONE);
										img_device.setVisibility(View.VISIBLE);
										img_device.setImageBitmap(deviceBitmap);
									} else {
										wechat_pro.setVisibility(View.GONE);
										img_device.setVisibility(View.GONE);
										ToastUtil
												.showTextToast(
														null,
														getResources()
																.getString(
																		R.string.wechat_create_faile));
									}
								}
							} catch (JSONException e) {
								// Thrown by the JSONObject constructor on malformed text, or by
								// getInt/getString when error or qrticket is missing.
								e.printStackTrace();
								wechat_pro.setVisibility(View.GONE);
								img_device.setVisibility(View.GONE);
								ToastUtil
										.showTextToast(
												null,
												getResources()
														.getString(
																R.string.wechat_create_faile));
							}
						} else {
							// An empty body hides the progress bar and image without any toast.
							wechat_pro.setVisibility(View.GONE);
							img_device.setVisibility(View.GONE);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP failure: the views are hidden and the same failure toast
						// is shown as for a bad reply.
						mQueue.stop();
						wechat_pro.setVisibility(View.GONE);
						img_device.setVisibility(View.GONE);
						ToastUtil
								.showTextToast(
										null,
										getResources()
												.getString(
														R.string.wechat_create_faile));
					}
				});
		mQueue.add(stringRequest);
	}

	/**
	 * 读取字符串的最后一段，作为文件的命名
	 */
	public String fileName(String url) {
		String fileName = null;

		if (url != null) {
			// Splits on "/" and keeps the last piece only when there are at least two, so "a/b/c"
			// gives "c", while a string with no slash, or null input, gives null.
			String[] array = url.split("/");

			if (array != null && array.length > 1) {
				fileName = array[array.length - 1];
			}
		}

		return fileName;
	}

	/**
	 * 后台保存图片，结果在onPostExecute中提示
	 */
	private class SaveImgTask extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {

			Bitmap bitma = (Bitmap) params[0];
			String mFilePath = (String) params[1];
			boolean result = BitmapUtil.saveMyBitmap(bitma, mFilePath,
					mContext);
			if (!result) {
				// Failure is signalled by the literal string "null", which onPostExecute compares
				// against.
				mFilePath = "null";
			}
			return mFilePath;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Lug.i(TAG, "-----------------onPostExecute------------------");
			Lug.i(TAG, "-----------------o------------------>" + result);
			// Runs on the main thread after the write and shows either save_faile or img_save_path
			// followed by the absolute path.
			if (result.equals("null")) {
				ToastUtil.showTextToast(mContext,
						getResources().getString(R.string.save_faile));
			} else {
				ToastUtil.showTextToast(mContext,
						getResources().getString(R.string.img_save_path)
								+ result);
			}

		}

	}

}
