/*
 * Confirmation dialog that asks a remote service to shut down the device identified by eqid.
 * Pressing OK builds a GET request from a query string derived from eqid and queues it. The
 * response decides whether the dialog closes with a success toast or stays open after a failure
 * toast. Cancel simply dismisses it.
 */
package com.zenbeza.social.watch.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.watch.json.ErrorJson;
import com.zenbeza.social.watch.utils.HttpDataUtil;

public class WatchShutdownDialog extends Dialog implements android.view.View.OnClickListener{
	private Context mContext;
	private String eqid;
	private TextView watch_tv_shutdown;
	private TextView tv_cancle;
	private TextView tv_ok;
	/**
	 * The eqid is kept for the lifetime of the dialog and is read only when OK is pressed.
	 */
	public WatchShutdownDialog(Context context, String eqid) {
		super(context,R.style.comment_dialog_style);
		this.mContext=context;
		this.eqid=eqid;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_shutdown_dialog);
		initView();
	}
	/**
	 * Listeners can only be attached once the views exist, so this must run after setContentView.
	 */
	private void initView() {
		watch_tv_shutdown=(TextView) findViewById(R.id.watch_tv_shutdown);
		tv_cancle=(TextView) findViewById(R.id.tv_cancle);
		tv_ok=(TextView) findViewById(R.id.tv_ok);
		tv_cancle.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
	}
	 /**
     * 关闭设备
     */
    private void shutdownDeviceHttp(){
    	// If the helper returns an empty query string, no request is sent and the user gets no
    	// feedback.
    	String parmasString = HttpDataUtil.getHttpHeaderEqid(eqid);
		if (!parmasString.equals("")) {
			String Url = "http://web.sns.example/f32sns/shutdown?"+parmasString;
			Lug.d("dev", "shutdown Url===" + Url);
			GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(
					Request.Method.GET, Url, ErrorJson.class, null,
					new Response.Listener<ErrorJson>() {

						@Override
						public void onResponse(ErrorJson errorJson) {
							// An error code of 0 counts as success, and only then is the dialog
							// dismissed; after any failure it stays open so OK can be pressed
							// again.
							if (errorJson.getError()==0) {
								ToastUtil.showTextToast(mContext, mContext.getResources().getString(R.string.equipment_shutdown_success));
								dismiss();
							}else {
								ToastUtil.showTextToast(mContext, mContext.getResources().getString(R.string.watch_false));
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// Network and parse failures show the same toast as a nonzero error
							// code.
							ToastUtil.showTextToast(mContext, mContext.getResources().getString(R.string.watch_false));
						}
					});
			// The request goes on the shared queue from SingleRequestManager, and Volley delivers
			// its callbacks on the main thread, so the toasts and the dismiss run there.
			SingleRequestManager.getInstance(mContext).addToRequestQueue(
					gsonRequest);
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
           dismiss();
			break;
		// OK does not close the dialog itself; the dialog closes only after a successful response.
		case R.id.tv_ok:
			Lug.d("dev", "eqid="+eqid);
			shutdownDeviceHttp();
			break;
		}
	}
}
