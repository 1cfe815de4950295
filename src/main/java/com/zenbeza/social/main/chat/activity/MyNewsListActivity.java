/*
 * Hosts a news list page in a pull-to-refresh WebView and links it to native screens. onCreate
 * reads the page URL and the title text from the launching Intent and restores the saved channel
 * list, then initView sets up and loads the WebView. After each successful page load, the activity
 * pushes the API base URL, the user id and any saved channels into the page's JavaScript. The page
 * replies by navigating to URLs that the activity intercepts to open an H5 detail screen, open
 * channel settings or end a pull refresh. The isError flag is shared by the error, page-finished
 * and back-key handlers.
 */
package com.zenbeza.social.main.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jaltalor.wentianji.sdk.view.webview.BaseWebChromeClient;
import com.jaltalor.wentianji.sdk.view.webview.BaseWebViewClient;
import com.google.gson.Gson;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.entity.ChannelItem;
import com.zenbeza.social.main.plaza.Activity.H5DetailsActivity;
import com.zenbeza.social.main.rankList.view.PullToRefreshLayout;
import com.zenbeza.social.main.rankList.view.PullWebView;
import com.zenbeza.social.net.pojo.SquareListReSponse;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.views.TitleView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNewsListActivity extends BaseActivity{
	/**
	 * Intent extra keys read in onCreate; callers must put the page URL and the title text under
	 * these exact strings.
	 */
	public static String NEWS_DETAILS_URL_KEY = "news.details.url.key";
	public static String NEWS_DETAILS_NICK_KEY = "news.details.nick.key";
	
	private TitleView titleView;
	private LinearLayout lin_error;
	private PullWebView webView;
	private ProgressBar progressBar;
	private String TAG = MyNewsListActivity.class.getSimpleName();
	private PullToRefreshLayout mPtr;
	
	private String nick = "";
	private String loadUrl = "";
	/**
	 * Set by an error callback and cleared by the next onPageFinished, so the error view stays up
	 * for the failed load and the following load shows normally.
	 */
	private boolean isError = false;
	/**
	 * Request code for the channel settings screen, checked again in onActivityResult.
	 */
	private int TYPE_RESULT = 100;
	/**
	 * Channels restored from the file named by ChannelItem.FILENAME; can be null, so each use
	 * checks it first.
	 */
	private ArrayList<ChannelItem> userChannelList;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_my);
		Intent intent = getIntent();
		if(intent != null){
			loadUrl = intent.getStringExtra(NEWS_DETAILS_URL_KEY);
			nick = intent.getStringExtra(NEWS_DETAILS_NICK_KEY);
		}
		
		userChannelList = (ArrayList<ChannelItem>)SerializeUtils.deserialization(ChannelItem.FILENAME);
		
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@SuppressWarnings("deprecation")
	private void initView(){
		//标题
		titleView = (TitleView)findViewById(R.id.circle_details_title);
		titleView.setRightBtnBackgroudDrawable(null);
		// A null or empty nick falls back to the generic list label.
		if(nick != null && !nick.equals("")){
			titleView.setBackBtnText(nick);
		}else{
			titleView.setBackBtnText(getResources().getString(R.string.list));
		}
		
		titleView.setLeftBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//错误界面
		lin_error = (LinearLayout)findViewById(R.id.circle_details_error);
		
		//webView控件
		webView = (PullWebView)findViewById(R.id.circle_details_webview);
		progressBar = (ProgressBar)findViewById(R.id.circle_details_progress);
		
		mPtr = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		
		
		
		// JavaScript must be on because the page is driven through javascript: URLs below.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// These calls override the zoom and layout values set above, so the settings that apply
		// are zoom support on, NARROW_COLUMNS and wide viewport.
		webSettings.setSupportZoom(true);  
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  
		webSettings.setUseWideViewPort(true);  
		
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);	
		webView.setHorizontalScrollbarOverlay(true);	
		webView.setHorizontalScrollBarEnabled(true);
		
		webView.requestFocus();
		// loadUrl is also the reference in shouldOverrideUrlLoading: only this exact decoded URL
		// loads in place.
		webView.loadUrl(loadUrl);
		
		
		
		//点击重新加载
		lin_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The WebView stays GONE after a retry until a later successful onPageFinished
				// makes it visible.
				lin_error.setVisibility(View.GONE);
				webView.reload();
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient(){
			
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view,newProgress);
				Lug.i(TAG, "newProgress-------------->"+newProgress);
					// Below 100 the bar shows the value; at 100 it is reset to 0 and hidden, so a
					// finished load leaves no bar.
					if(newProgress <100){
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(newProgress);
					}else{
						progressBar.setProgress(0);
						progressBar.setVisibility(View.GONE);
					}
			}

		});
		
		webView.setWebViewChromeCallback(new BaseWebChromeClient.WebViewChromeCallback() {
			
			@Override
			public void onShowCustomView(View view,
					WebChromeClient.CustomViewCallback customViewCallback) {
				
			}
			
			@Override
			public void onReceiveTitle(String title) {
				
			}
			
			@Override
			public void onProgressChange(int progress) {
				
			}
			
			@Override
			public void onHideCustomView() {
				
			}
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				
			}
		});
		
		
		
		mPtr.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				webView.loadUrl("javascript:newsUpdate()");
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

			}
		});
		
		// Repeats the URL decoding, routing and error handling of the WebViewClient installed at
		// the end of initView, delivered through PullWebView's callback interface.
		webView.setWebViewClientCallback(new BaseWebViewClient.WebViewClientCallback() {
			
			@Override
			public boolean shouldOverrideUrlLoading(String url) {
				boolean result = false;
				Lug.i(TAG, "shouldOverrideUrlLoading----url----->"+url);
				String codeUrl = null;
				try {
					// If processUrlCode or decoding fails, the raw URL is used so routing still
					// goes ahead.
					codeUrl = URLDecoder.decode(StringUtil.processUrlCode(url), "UTF-8");
				} catch (Exception e) {
					codeUrl = url;
				}
				Lug.i(TAG, "shouldOverrideUrlLoading----codeUrl----->"+codeUrl);
				if(codeUrl.equals(loadUrl)){
					result = false;
				}else{
					result = true;
					if(codeUrl.contains("json=")){ //h5跳转原生
						String urlString = codeUrl.split("json=")[1];
						String url_ = codeUrl.split("json=")[0];
						processUrl(urlString, url_);
					}else if(codeUrl.contains("oc://channelSettings")){
						Intent intent = new Intent(mContext, NewsTypeActivity.class);
						startActivityForResult(intent, TYPE_RESULT);
					}
					
					if(url.equals("oc://news_refresh_success")){
					}else if(url.equals("oc://news_refresh_fail")){
					}
				}
				return result;
			}
			
			
			@Override
			public void onReceivedError(int errorCode, String description, String failingUrl) {
				isError = true;
				lin_error.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageFinished(String url) {
				Lug.i(TAG, "finish---url---------------------->"+url);
				if(!isError){
					lin_error.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					
					webView.loadUrl("javascript:setBasicParam('"+ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()+"','"+
					ZenbezaSocialApplication.getInstance().getUser_2().getUser_id()+"')");
					
					if(userChannelList != null && userChannelList.size() > 0){
						String json = getJsonString();
						webView.loadUrl("javascript:setNewsType('"+ json +"')");
					}
					
				}else{
					isError = false;
				}
			}
			
			@Override
			public void onPageStart(String url) {
				String decodedUrl= null;
				try {
					decodedUrl = URLDecoder.decode(StringUtil.processUrlCode(url));
				} catch (Exception e) {
					decodedUrl = url;
				}
				Lug.i(TAG, " strat---------> url------->"+decodedUrl);
				if(progressBar.getVisibility() == View.GONE){
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Installed last; handles page start and finish, load errors and the page-to-native URL
		// protocol.
		@SuppressWarnings("deprecation")
		WebViewClient webViewClient = new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				String decodedUrl= null;
				try {
					decodedUrl = URLDecoder.decode(StringUtil.processUrlCode(url));
				} catch (Exception e) {
					decodedUrl = url;
				}
				Lug.i(TAG, " strat---------> url------->"+decodedUrl);
				// Shows the bar again if a finished load hid it; the decoded URL is only logged.
				if(progressBar.getVisibility() == View.GONE){
					progressBar.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Lug.i(TAG, "finish---url---------------------->"+url);
				if(!isError){
					lin_error.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					
					// Passes the API base URL and the current user id to the page's setBasicParam
					// as two single-quoted string arguments; this runs after every successful
					// load.
					webView.loadUrl("javascript:setBasicParam('"+ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()+"','"+
					ZenbezaSocialApplication.getInstance().getUser_2().getUser_id()+"')");
					
					// Channels are sent only when at least one was restored; onActivityResult
					// sends a new list when the settings screen returns.
					if(userChannelList != null && userChannelList.size() > 0){
						String json = getJsonString();
						webView.loadUrl("javascript:setNewsType('"+ json +"')");
					}
					
				}else{
					// A finish that follows an error only clears the flag and leaves the error
					// view in place.
					isError = false;
				}
			}


			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				isError = true;
				lin_error.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}

			//与H5交互的核心
			@Override
			public boolean shouldOverrideUrlLoading(	WebView view, String url) {
				boolean result = false;
				Lug.i(TAG, "shouldOverrideUrlLoading----url----->"+url);
				String codeUrl = null;
				try {
					codeUrl = URLDecoder.decode(StringUtil.processUrlCode(url), "UTF-8");
				} catch (Exception e) {
					codeUrl = url;
				}
				Lug.i(TAG, "shouldOverrideUrlLoading----codeUrl----->"+codeUrl);
				// A decoded URL equal to loadUrl returns false and loads in place; any other URL
				// returns true and is consumed, so one that matches none of the branches below is
				// simply not loaded.
				if(codeUrl.equals(loadUrl)){
					result = false;
				}else{
					result = true;
					if(codeUrl.contains("json=")){ //h5跳转原生
						// The payload is the text after the first json=, up to any second one; the
						// text before it becomes the fallback detail URL. With limit -1, a URL
						// ending in json= gives an empty string, which fails parsing in processUrl
						// and is caught there.
						String urlString = codeUrl.split("json=", -1)[1];
						String url_ = codeUrl.split("json=")[0];
						processUrl(urlString, url_);
					}else if(codeUrl.contains("oc://channelSettings")){
						// The chosen channels come back through onActivityResult under
						// TYPE_RESULT.
						Intent intent = new Intent(mContext, NewsTypeActivity.class);
						startActivityForResult(intent, TYPE_RESULT);
					}
					
					// These checks use the raw, undecoded url; refreshFinish gets 0 for success
					// and 1 for failure.
					if(url.equals("oc://news_refresh_success")){ //刷新成功
						mPtr.refreshFinish(0);
					}else if(url.equals("oc://news_refresh_fail")){ //刷新失败
						mPtr.refreshFinish(1);
					}
				}
				return result;
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				Lug.i(TAG, "---onLoadResource------");
			}
		};
		webView.setWebViewClient(webViewClient);
	}
	
	/**
	 * Builds a SquareListReSponse from the page's JSON and opens it in H5DetailsActivity. A
	 * missing h5url falls back to url, the text before json=, and a missing h5icon or title
	 * becomes empty. Malformed JSON is only printed, and no screen opens.
	 */
	private void processUrl(String json, String url){
		try {
			Lug.i(TAG, "json-------->"+json);
			JSONObject obj = new JSONObject(json);
			SquareListReSponse model = new SquareListReSponse();
			
			model.setH5url(obj.has("h5url") ? obj.getString("h5url") : url);
			model.setH5icon(obj.has("h5icon") ? obj.getString("h5icon") : "");
			model.setH5title(obj.has("title") ? obj.getString("title") : "");
			
			mContext.startActivity(new Intent(mContext, H5DetailsActivity.class).putExtra(H5DetailsActivity.H5_DETAILS_URL_KEY,model));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no error, back closes the screen at once; WebView history is walked back only while
		// isError is set. In every case false is returned, reporting the key as unhandled.
		if( keyCode==KeyEvent.KEYCODE_BACK){
			if(!isError){
				finish();
			}else{
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					finish();
				}
			}
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-empty json extra from a successful settings return goes straight to setNewsType.
		if(requestCode == TYPE_RESULT && resultCode == RESULT_OK){
			String json = data.getStringExtra("json");
			Lug.i(TAG, "设置新闻的json---------->"+json);
			if(json != null && !json.equals("")){
				webView.loadUrl("javascript:setNewsType('"+ json +"')");
			}
		}
	}
	
	/**
	 * Builds a JSON array of one object per channel, with keys type (the id as a string) and
	 * typename. For example, channels with ids 3 and 7 give two objects with "3" and "7" and one
	 * comma between them, because the separator is skipped after the last item. Callers wrap the
	 * result in single quotes inside a javascript: URL.
	 */
	private String getJsonString(){
		Gson gson = new Gson();
		
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for(int i=0; i<userChannelList.size(); i++){
			Map<String, String> map = new HashMap<String, String>();
			String index = "" + userChannelList.get(i).getId();
			map.put("type", index);
			map.put("typename", userChannelList.get(i).getName());
			
			String str = gson.toJson(map);
			sb.append(str);
			
			if(i != userChannelList.size()-1){
				sb.append(",");
			}
		}
		sb.append("]");
		Lug.i(TAG, "需传给js的string----------->"+sb.toString());
		return sb.toString();
	}

}
