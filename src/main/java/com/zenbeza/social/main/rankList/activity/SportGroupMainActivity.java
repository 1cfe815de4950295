package com.zenbeza.social.main.rankList.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.widget.MenuListPopupWindow;
import com.zenbeza.social.main.explore.activity.ShopsActivityActivity;
import com.zenbeza.social.main.rankList.bean.MenuBean;
import com.zenbeza.social.main.rankList.bean.SearchItemBean;
import com.zenbeza.social.main.rankList.bean.SearchRightBean;
import com.zenbeza.social.main.rankList.bean.SportTitleBean;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.views.ClearEditText;

import it.sauronsoftware.base64.Base64;

import java.util.List;

public class SportGroupMainActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private String TAG = ShopsActivityActivity.class.getSimpleName();
	private TextView tv_title, tv_right, tv_back;
	private ClearEditText editText;
	private ImageView img_search, img_jian;
	/**
	 * Start page, loaded once from initView and again whenever the error panel is tapped.
	 */
	private String loadUrl = "https://webapi.sns.example/rg_web/testpage.html";
	private ProgressBar progressBar;
	private LinearLayout lin_error;
	/**
	 * Set by onReceivedError so the next onPageFinished keeps the error panel up instead of
	 * showing the page and injecting user data; that onPageFinished clears it again, so it covers
	 * only one finish callback.
	 */
	private boolean isError = false;
	private Gson gson = new Gson();
	private SportTitleBean bean;
	private MenuListPopupWindow listPopupWindow;
	/**
	 * When true, every progress callback copies the page title into tv_title; it is true at start,
	 * for title type "none" and after any non-oc navigation.
	 */
	private boolean isNoneTitle = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_group_main);
		initView();
	}

	@Override
	public void onClick(View v) {
		// Each branch checks the parts of bean it needs for null before using them.
		switch (v.getId()) {// 标题
		case R.id.title_tv:
			// A title tap does something only when the page declared the title as a "button".
			if (bean != null && bean.getTitle() != null && "button".equals(bean.getTitle().getType())) {
				webView.loadUrl(bean.getTitle().getUrl());
			}
			break;// 右边
		case R.id.right_tv:
			if (bean != null && bean.getRight() != null && bean.getRight().getOnclick() != null) {
				SearchItemBean data = bean.getRight().getOnclick();
				// "menu" opens the popup under the right text, filled with the menu entries'
				// labels; "url" loads that URL directly; any other type does nothing.
				if (data.getType().equals("menu")) {
					listPopupWindow.showAsDropDown(tv_right);
					listPopupWindow.setStringsImgs(getMenuStrings(data.getMenu()));
				} else if (data.getType().equals("url")) {
					webView.loadUrl(data.getUrl());
				}
			}
			break;// 后退
		// A back URL supplied by the page takes priority over history; otherwise the WebView steps
		// back, and the activity finishes once there is no history left.
		case R.id.back_tv:
			if (bean != null && bean.getBack() != null && "url".equals(bean.getBack().getType())) {
				webView.loadUrl(bean.getBack().getUrl());
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
			break;// 查询
		// Backslashes are doubled first so the backslashes added by the later replacements are not
		// doubled again; for example, input a'b becomes setParam('a\'b'), and % is written as %25,
		// the URL escape for a literal percent sign.
		case R.id.img_search:
			// 转义后传入 JS 字符串参数
			webView.loadUrl("javascript:setParam('"
					+ editText.getText().toString().replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
							.replace("\r", "\\r").replace("%", "%25") + "')");
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one label per menu entry in the same order, with null texts shown as "". Index i in
	 * the popup must match menu.get(i), because the item click listener looks the entry up by
	 * position.
	 */
	private String[] getMenuStrings(List<MenuBean> menu) {
		String[] strings = new String[menu.size()];
		for (int i = 0; i < menu.size(); i++) {
			strings[i] = PetUtils.FilterNullString(menu.get(i).getText(), "");
		}
		return strings;
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.back_tv);
		editText = (ClearEditText) findViewById(R.id.edit_search);
		tv_title = (TextView) findViewById(R.id.title_tv);
		img_jian = (ImageView) findViewById(R.id.img_jian);
		img_search = (ImageView) findViewById(R.id.img_search);
		tv_right = (TextView) findViewById(R.id.right_tv);

		tv_back.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		img_search.setOnClickListener(this);
		tv_right.setOnClickListener(this);

		if (listPopupWindow == null) {
			listPopupWindow = new MenuListPopupWindow(this);
		}
		// The clicked position indexes into the right part's menu in the bean at click time and
		// loads that entry's onclick URL.
		listPopupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listPopupWindow.dismiss();
				if (bean != null && bean.getRight() != null && bean.getRight().getOnclick() != null) {
					webView.loadUrl(bean.getRight().getOnclick().getMenu().get(position).getOnclick().getUrl());
				}
			}
		});
		lin_error = (LinearLayout) findViewById(R.id.circle_details_error);
		webView = (WebView) findViewById(R.id.circle_details_webview);
		progressBar = (ProgressBar) findViewById(R.id.circle_details_progress);
		@SuppressWarnings("deprecation")
		WebSettings webSettings = webView.getSettings();
		// Some of these settings are set again below, and the later calls win.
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
		// Every load goes to the network even though DOM storage, database and app cache are
		// enabled.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// These override the earlier values, so zoom ends up supported (built-in and display zoom
		// controls stay off) and the layout is NARROW_COLUMNS.
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.requestFocus();

		webView.loadUrl(loadUrl);
		// Tapping the error panel hides it and reloads the start page, not the page that failed.
		lin_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				lin_error.setVisibility(View.GONE);
				webView.loadUrl(loadUrl);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Lug.i(TAG, "newProgress-------------->" + newProgress);
				// Below 100 the bar shows the current value; at 100 it is reset to 0 and hidden.
				if (newProgress < 100) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				} else {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
				}

				// A title containing ".com" is blanked, e.g. "example.com/page" shows an empty
				// title.
				if (isNoneTitle) {
					String title = PetUtils.FilterNullString(webView.getTitle(), "");
					tv_title.setText(title.contains(".com") ? "" : title);
				}

			}

		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Lug.i(TAG, "onPageStarted---url----->" + url);
				// Shows the bar again if the previous load hid it at 100%.
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Lug.i(TAG, "onPageFinished---url----->" + url);
				// After a load that had no error, the current user id and the device language are
				// passed into the page on every page load.
				if (!isError) {
					lin_error.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					webView.loadUrl("javascript:setUID('" + ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() + "')");
					webView.loadUrl("javascript:setLang('" + DeviceUtils.getLanuageString(mContext) + "')");
				} else {
					isError = false;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Lug.i(TAG, "---------onPageFinished--------");
				// The error panel replaces both the WebView and the progress bar until the panel
				// is tapped.
				isError = true;
				lin_error.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Lug.i(TAG, "----------shouldOverrideUrlLoading------------->" + url);
				boolean isProcess = false;
				if (url.contains("oc://setPageTopContent?")) {
					isProcess = true;
					String[] strings = url.split("\\?");
					if (strings != null && strings.length > 1) {
						processOcString(url.split("\\?")[1]);
					}
				} else {
					// Any other URL returns false so the WebView loads it itself, and the bar
					// falls back to a title-only layout.
					editText.setVisibility(View.GONE);
					tv_title.setVisibility(View.VISIBLE);
					img_search.setVisibility(View.GONE);
					tv_right.setVisibility(View.GONE);
					img_jian.setVisibility(View.GONE);
					isNoneTitle = true;
				}
				return isProcess;
			}

		});
	}

	/**
	 * Decodes the payload and replaces bean, then applies its right part and then its title part,
	 * so the title branch can override visibility set by the right branch. Any RuntimeException
	 * while decoding, parsing or applying is swallowed, leaving the bar as far as it got; bean may
	 * already hold the new value.
	 */
	private void processOcString(String string) {
		try {
			String json = Base64.decode(string);
			Lug.i(TAG, "--------------json------------->" + json);
			bean = gson.fromJson(json, SportTitleBean.class);
			// "search" shows the localized search label and "text" shows the page's text; other
			// types leave tv_right as it was.
			if (bean.getRight() != null) {
				SearchRightBean searchRightBean = bean.getRight();
				if (searchRightBean.getType().equals("search")) {
					tv_right.setVisibility(View.VISIBLE);
					img_search.setVisibility(View.GONE);
					tv_right.setText(getResources().getString(R.string.watch_search));
				} else if (searchRightBean.getType().equals("text")) {
					tv_right.setVisibility(View.VISIBLE);
					img_search.setVisibility(View.GONE);
					tv_right.setText(PetUtils.FilterNullString(searchRightBean.getText(), ""));
				}
			}

			// None of the "button", "none" or other branches makes tv_title visible again, so
			// after a "search" layout the title stays hidden until a non-oc navigation resets it.
			// "none" sets no text, so the progress callback fills in the page title; unknown types
			// behave like "button" without img_jian.
			if (bean.getTitle() != null) {
				if (bean.getTitle().getType().equals("button")) {
					editText.setVisibility(View.GONE);
					img_jian.setVisibility(View.VISIBLE);
					img_search.setVisibility(View.GONE);
					tv_right.setVisibility(View.VISIBLE);
					tv_title.setText(PetUtils.FilterNullString(bean.getTitle().getText(), ""));
					isNoneTitle = false;
				} else if (bean.getTitle().getType().equals("none")) {
					editText.setVisibility(View.GONE);
					img_jian.setVisibility(View.GONE);
					img_search.setVisibility(View.GONE);
					tv_right.setVisibility(View.VISIBLE);
					isNoneTitle = true;
				} else if (bean.getTitle().getType().equals("search")) {
					editText.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.GONE);
					img_search.setVisibility(View.VISIBLE);
					tv_right.setVisibility(View.GONE);
					img_jian.setVisibility(View.GONE);
					isNoneTitle = false;
				} else {
					editText.setVisibility(View.GONE);
					img_jian.setVisibility(View.GONE);
					img_search.setVisibility(View.GONE);
					tv_right.setVisibility(View.VISIBLE);
					tv_title.setText(PetUtils.FilterNullString(bean.getTitle().getText(), ""));
					isNoneTitle = false;
				}

			}

		} catch (RuntimeException e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bean != null && bean.getBack() != null && "url".equals(bean.getBack().getType())) {
				webView.loadUrl(bean.getBack().getUrl());
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		}
		return false;
	}
}
