/*
 * Collects a free-text description for a report and submits it. onCreate reads the object id, type
 * id and mode that ReportActivity put in the extras. initView wires the back and submit buttons
 * and a length counter, and toggles the soft keyboard 400 ms later. httpSumbitReport puts these
 * values, the current user's id and the URL-encoded text into GET parameters and sends a
 * GsonRequest through the shared SingleRequestManager queue. On error_code 0 it shows a success
 * toast and finishes both this screen and ReportActivity.
 */
package com.zenbeza.social.main.chat.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.AppManager;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.BaseResponseObject;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ReportSubmitActivity extends BaseActivity {

	/** 举报详情提交界面 */
	
	private String TAG = ReportSubmitActivity.class.getSimpleName();
	/**
	 * Created along with the activity on the main thread; used only to post the delayed keyboard
	 * toggle.
	 */
	private Handler handler = new Handler();
	
	private TitleView titleView;
	
	private EditText editText;
	private TextView tv_max;
	private Button button;
	
	/** 被举报对象的id */
	private String objectId;
	/** 举报类型 */
	private String type;
	/** 举报来源 */
	private int mode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_sumbit);
		if (getIntent()!=null) {
			objectId = getIntent().getExtras().getString(ReportActivity.INTENT_REPORT_OBJECT_ID);
			type = getIntent().getExtras().getString(ReportActivity.INTENT_REPORT_TYPE);
			mode = getIntent().getExtras().getInt(ReportActivity.INTENT_REPORT_MODE);
		}
		initView();
	}

	private void initView(){
		titleView = (TitleView)findViewById(R.id.report_sunmbit_titleview);
		editText = (EditText)findViewById(R.id.report_sunmbit_ed);
		tv_max = (TextView)findViewById(R.id.report_sunmbit_tv_max);
		button = (Button)findViewById(R.id.report_sunmbit_btn);
		titleView.setBackBtnText(getResources().getString(R.string.reporting_describe));
		titleView.setLeftBtnListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ReportSubmitActivity.this.finish();
			}
		});
		
		button.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				httpSumbitReport();
			}
		});
		
		titleView.setRightBtnBackgroudDrawable(null);
		editText.setFocusable(true);
		editText.addTextChangedListener(new TextWatcher()
	    {

			@Override
	        public void afterTextChanged(Editable arg0)
	        {
				// Shows the current length over 50 after every change, e.g. 12 characters display
				// as 12/50.
				tv_max.setText(arg0.toString().length()+"/50");
	        }

	        @Override
	        public void beforeTextChanged(CharSequence arg0, int arg1,
	                int arg2, int arg3)
	        {
	        }

	        @Override
	        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
	                int arg3)
	        {
	        }

	    });
		
		// toggleSoftInput flips the keyboard's current state rather than forcing it open, and this
		// runs 400 ms after initView instead of immediately.
		handler.postDelayed(new Runnable() {  
            public void run() {  
                InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
            }  
        }, 400);

	}
	
	
	/**http 提交举报信息*/
	public void httpSumbitReport(){
		
		
		final Dialog dialog = LoadingDialogUtil.createLoadingDialog(mContext, getResources().getString(R.string.loading), true);
		
		// The returned token is kept to build the request's header map below.
		String token = HttpContent.createRandomToken();
		
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("action", "report");
		paramsMap.put("reportType", type); 
		paramsMap.put("dstOID", objectId);
		paramsMap.put("reportMode", ""+mode); 
		paramsMap.put("srcUID", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		// The description is URL-encoded before joining the query string; the one-argument
		// URLEncoder.encode uses the platform default charset.
		paramsMap.put("reportContent", URLEncoder.encode(editText.getText().toString()));

		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()
				+ "sns/report?" + parmasString;
		
		Lug.i(TAG, "提交举报信息url------------>" + url);

		GsonRequest<BaseResponseObject> request = new GsonRequest<BaseResponseObject>(
				url, BaseResponseObject.class,
				HttpContent.creatHttpHeadMap(token),
				new Response.Listener<BaseResponseObject>() {

					@Override
					public void onResponse(BaseResponseObject arg0) {
						dialog.dismiss();
						// error_code 0 means success; any other code goes to NetErrorCode to show
						// the matching message.
						if (arg0.error_code == 0) {
	
							ToastUtil.showTextToast(
									mContext, getString(R.string.sumbit_success));
							// Closing ReportActivity as well returns the user past both report
							// screens after a successful submission.
							AppManager.getAppManager().finishActivity(ReportActivity.class);
							finish();
						} else {
							NetErrorCode
									.showErrorRemind(mContext,arg0.error_code);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network error the screen stays open with the typed text intact, so
						// the user can submit again.
						dialog.dismiss();
						ToastUtil.showTextToast(mContext,
								getResources().getString(R.string.network_error));

					}
				});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);

	}
}
