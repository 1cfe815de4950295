/*
 * Shows one shared web item in a WebView and wraps the page with native controls. The item comes
 * from the launching Intent and is held in bean, which acts as shared state: page callbacks and a
 * broadcast receiver fill in its title and icon, and the menu actions read them later. Page events
 * drive the title text, progress bar, error panel and a reply bar. The page opens the reply bar by
 * navigating to a special URL, and the typed reply goes back to the page through a JavaScript
 * call. A top-right menu posts the page to the plaza over HTTP, stores it as a collected message,
 * or forwards it to a chat.
 */
package com.zenbeza.social.main.plaza.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsAllFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragmentActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.ChatActivity;
import com.zenbeza.social.main.chat.activity.TranspondActivity;
import com.zenbeza.social.main.chat.entity.ChatMsgEntity;
import com.zenbeza.social.main.chat.util.NewsJavaScriptInterface;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.widget.MenuListPopupWindow;
import com.zenbeza.social.main.plaza.FriendCircleFragment;
import com.zenbeza.social.main.plaza.PlazaFragment;
import com.zenbeza.social.main.plaza.Util.MessageUtils;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.BaseResponseObject;
import com.zenbeza.social.net.pojo.SquareListReSponse;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.ModifyDeviceNameDialog;

import it.sauronsoftware.base64.Base64;

import java.util.HashMap;
import java.util.Map;

/**
 * Also receives emoji grid and backspace clicks, which edit the reply box; GIF item clicks are
 * accepted but do nothing.
 */
public class H5DetailsActivity extends BaseFragmentActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconsAllFragment.OnCollGifItemClickedListener {
	/**
	 * The extra under this key holds a whole Serializable SquareListReSponse, not just a URL;
	 * onCreate reads the page URL and the title from it.
	 */
	public static String H5_DETAILS_URL_KEY = "h5.details.url.key";
	/**
	 * Action the ImageBroadecastReceiver listens for; its "image_h5" string extra becomes the
	 * item's icon.
	 */
	public static String H5_IMAGE_ACTION = "h5.image.action";
	private String TAG = H5DetailsActivity.class.getSimpleName();
	private WebView webView;
	private ProgressBar progressBar;
	private TitleView titleView;
	private LinearLayout lin_error;
	private LinearLayout lin_reply;

	private User user;
	// 获取webview链接
	private String loadUrl = "";
	private EmojiconEditText ed_emoji;
	private Button btn_send;
	private RelativeLayout lin_emoji;
	private ImageView img_emoji;
	private ImageBroadecastReceiver imageBroad;
	/**
	 * Item being shown; its title and icon may be filled in at runtime and are then reused when
	 * posting, collecting or forwarding.
	 */
	private SquareListReSponse bean;
	/**
	 * Set by onReceivedError and cleared by the next onPageFinished. That finish then leaves the
	 * error panel up, and only a later successful finish shows the WebView again.
	 */
	private boolean isError = false;
	private MenuListPopupWindow listPopupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_details);
		user = ZenbezaSocialApplication.getInstance().getUser_2();
		Intent intent = getIntent();
		if (intent != null) {
			// bean must be present, because initView and every page callback dereference it
			// without a null check.
			bean = (SquareListReSponse) intent.getExtras().getSerializable(H5_DETAILS_URL_KEY);
			loadUrl = bean.getH5url();
		}
		// initView starts loading the URL; the popup is built afterwards, and that works because
		// it is only used once the menu button is clicked.
		initView();
		setEmojiconFragment(false);
		initPopupWindow();
	}

	private void setEmojiconFragment(boolean useSystemDefault) {
		// commitAllowingStateLoss lets the emoji panel be swapped in even when the state has
		// already been saved, instead of throwing.
		getSupportFragmentManager().beginTransaction().replace(R.id.emojicons, EmojiconsAllFragment.newInstance(useSystemDefault)).commitAllowingStateLoss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the activity lifecycle so the WebView pauses and resumes its own work together
		// with the screen.
		webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops and destroys the WebView so the page's resources are released with the activity.
		if (webView != null) {
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
		}
		// Unregisters only if createReceiver actually registered the receiver, since unregistering
		// a receiver that was never registered throws.
		if (isBroadecastReceiver) {
			unregisterReceiver(imageBroad);
		}
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.circle_details_title);
		// With no title yet, the menu stays disabled until onPageFinished enables it.
		if (bean.getH5title() == null || bean.getH5title().trim().equals(""))
			titleView.getRightTextView().setEnabled(false);
		try {
			// The stored title may be Base64-encoded. If decoding throws, the raw title is used
			// instead, and the h5_details string is passed as the fallback value.
			titleView.setBackBtnText(PetUtils.FilterNullString(Base64.decode(PetUtils.FilterNullString(bean.getH5title(), "")), getResources().getString(R.string.h5_details)));
		} catch (Exception e) {
			titleView.setBackBtnText(PetUtils.FilterNullString(PetUtils.FilterNullString(bean.getH5title(), ""), getResources().getString(R.string.h5_details)));
		}
		titleView.setRightBtnBackgroudDrawable(getResources().getDrawable(R.drawable.nav_btn_more_sel_selector));
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button walks the page's history first and closes the screen only when
				// there is no earlier page.
				if (webView.canGoBack()) {
					webView.goBack();
				} else
					finish();
			}
		});
		titleView.setRightBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listPopupWindow.showAsDropDown(titleView.getRightTextView());
				// The three entries, in this order, match positions 0, 1 and 2 in the switch in
				// initPopupWindow.
				listPopupWindow.setStringsImgs(new String[] { getResources().getString(R.string.h5_details_release_plaza), getResources().getString(R.string.collect),
				        getResources().getString(R.string.transpond) }, new int[] { R.drawable.h5_fabu, R.drawable.h5_fabu, R.drawable.h5_tr });
			}
		});

		lin_error = (LinearLayout) findViewById(R.id.circle_details_error);
		lin_reply = (LinearLayout) findViewById(R.id.reply_fragment_rela);
		lin_emoji = (RelativeLayout) findViewById(R.id.fragment_lin_emoji);
		ed_emoji = (EmojiconEditText) findViewById(R.id.reply_fragment_ed);
		btn_send = (Button) findViewById(R.id.reply_fragment_btn_send);
		img_emoji = (ImageView) findViewById(R.id.reply_fragment_img_emoticon);
		webView = (WebView) findViewById(R.id.circle_details_webview);
		progressBar = (ProgressBar) findViewById(R.id.circle_details_progress);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);// 支持文件访问
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);// 自适应屏幕
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// LOAD_NO_CACHE makes each load fetch from the network instead of the HTTP cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// These calls run after the block above, so zoom support ends up on and the layout ends as
		// NARROW_COLUMNS.
		webSettings.setSupportZoom(true);// 支持缩放
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 支持内容重新布局
		webSettings.setUseWideViewPort(true);
		/** 滚动条样式 **/
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollbarOverlay(true);
		/** 是否启用水平滚动条 **/
		webView.setHorizontalScrollBarEnabled(true);
		webView.requestFocus();
		// Exposes NewsJavaScriptInterface to page scripts as window.HTMLOUT; onPageFinished calls
		// its showHTML with the first image's src.
		webView.addJavascriptInterface(new NewsJavaScriptInterface(mContext), "HTMLOUT");
		webView.loadUrl(loadUrl);
		lin_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry hides the error panel and reloads. The WebView stays hidden until a finish
				// without an error makes it visible.
				lin_error.setVisibility(View.GONE);
				webView.reload();
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);
				Lug.i(TAG, "newProgress-------------->" + newProgress);
				// The bar shows progress below 100 and is reset and hidden at 100.
				if (newProgress < 100) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				} else {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
				}
				// Until the item has a title, the page title is copied into the header and into
				// bean on every progress step. A title containing ".com", such as "example.com",
				// is treated as blank, so the copying keeps retrying.
				if (bean.getH5title() == null || bean.getH5title().trim().equals("")) {
					String title = PetUtils.FilterNullString(webView.getTitle(), "");
					titleView.setBackBtnText(title.contains(".com") ? "" : title);
					bean.setH5title(title.contains(".com") ? "" : title);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isDeal = false;
				if (url.equals("oc://newsShowReply")) {
					isDeal = true;
					if (lin_reply.getVisibility() == View.GONE) {
						lin_reply.setVisibility(View.VISIBLE);
						editFouctInput();
					}

				}
				return isDeal;
			}

			// 页面加载完成
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Menu actions are allowed only after a page has finished, so the title and icon
				// have had a chance to be filled in.
				titleView.getRightTextView().setEnabled(true);
				Lug.i(TAG, "finish---url---------------------->" + url + "   title-->" + webView.getTitle());
				if (bean.getH5title() == null || bean.getH5title().trim().equals("")) {
					String title = PetUtils.FilterNullString(webView.getTitle(), "");
					titleView.setBackBtnText(title.contains(".com") ? "" : title);
					bean.setH5title(title.contains(".com") ? "" : title);
				}
				// If the icon is missing or not an http URL, a receiver is registered and the page
				// is asked to hand the first <img> src to HTMLOUT.showHTML, so a page image can
				// become the icon.
				if (bean.getH5icon() == null || bean.getH5icon().trim().equals("") || !bean.getH5icon().trim().startsWith("http")) {
					createReceiver();
					webView.loadUrl("javascript:window.HTMLOUT.showHTML(document.getElementsByTagName('img')[0].src);");
				}

				// On a load without errors, the page is shown and its setUID function receives the
				// current user's id; otherwise the error flag is consumed here.
				if (!isError) {
					lin_error.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					webView.loadUrl("javascript:setUID('" + ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() + "')");
				} else
					isError = false;
				if (bean.getH5title() == null || bean.getH5title().equals(""))
					titleView.setBackBtnText(PetUtils.FilterNullString(bean.getH5title(), ""));
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Shows the error panel in place of the page and hides the progress bar until a
				// retry.
				isError = true;
				lin_error.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Downloads are not handled in-app; the URL is handed to whatever app handles
				// ACTION_VIEW for it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the page while the reply bar is open closes the bar and calls the
				// page's hideRefresh. Returning false lets the WebView still receive the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (lin_reply.getVisibility() == View.VISIBLE) {
						goneInputView();
						webView.loadUrl("javascript:hideRefresh()");
					}
				}
				return false;
			}
		});
		ed_emoji.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Send is enabled only when the box has text; alpha 0.3 dims it while it is
				// disabled.
				if (ed_emoji.getText().toString().length() > 0) {
					btn_send.setEnabled(true);
					btn_send.setAlpha(1F);
				} else {
					btn_send.setEnabled(false);
					btn_send.setAlpha(0.3F);
				}
			}
		});
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String reply = ed_emoji.getText().toString();

				// Base64 output only uses letters, digits, '+', '/' and '=', so reply text with
				// quotes cannot break the single-quoted JavaScript literal.
				webView.loadUrl("javascript:sendMsg('" + Base64.encode(reply) + "')");
				goneInputView();
			}
		});
		img_emoji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏键盘
				if (lin_emoji.getVisibility() == View.GONE) {
					DeviceUtils.InputMethodColse(H5DetailsActivity.this);
					lin_emoji.setVisibility(View.VISIBLE);
				} else {
					lin_emoji.setVisibility(View.GONE);

				}

			}
		});
		ed_emoji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the text box hides the emoji panel so the keyboard can take its place.
				if (lin_emoji.getVisibility() == View.VISIBLE)
					lin_emoji.setVisibility(View.GONE);

			}
		});

	}

	private void initPopupWindow() {
		listPopupWindow = new MenuListPopupWindow(this);
		listPopupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listPopupWindow.dismiss();
				switch (position) {
				case 0:// 发布到广场
					// "0" is the priv_type sent to the server; on success httpReleaseH5 maps it to
					// the plaza's release flag.
					showDialog(getResources().getString(R.string.h5_details_release_plaza), "0");
					break;
				case 1:// 收藏
					collect();
					break;
				case 2:// 转发给朋友
					transpond();
					break;
				default:
					break;
				}
			}

		});
	}

	/**
	 * Guards createReceiver against registering twice and tells onDestroy whether to unregister.
	 */
	private boolean isBroadecastReceiver = false;

	/**
	 * Runs on every page finish that still lacks an icon, so the flag keeps this down to a single
	 * registration for the activity's lifetime.
	 */
	private void createReceiver() {
		// 已注册时不再重复注册，避免泄漏
		if (isBroadecastReceiver)
			return;
		isBroadecastReceiver = true;
		imageBroad = new ImageBroadecastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(H5_IMAGE_ACTION);
		registerReceiver(imageBroad, filter);
	}

	/**
	 * Makes the reply box focusable again (goneInputView turns focus off) and forces the soft
	 * keyboard up.
	 */
	private void editFouctInput() {
		ed_emoji.setFocusable(true);
		ed_emoji.setFocusableInTouchMode(true);
		ed_emoji.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Hides the reply bar and the emoji panel independently, so either one can be open alone.
	 */
	private void goneInputView() {
		if (lin_reply.getVisibility() == View.VISIBLE) {
			lin_reply.setVisibility(View.GONE);
			ed_emoji.setFocusable(false);
			DeviceUtils.InputMethodColse(H5DetailsActivity.this);
		}
		if (lin_emoji.getVisibility() == View.VISIBLE)
			lin_emoji.setVisibility(View.GONE);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(ed_emoji);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(ed_emoji, emojicon);
	}

	/**
	 * GIF selections are ignored on this screen.
	 */
	@Override
	public void onCollGifItemClickedListener(View v, String loadUrl, int position) {
	}

	/**
	 * Forwards the page as an H5-type chat message. TranspondActivity receives the entity under
	 * "bean" together with transpond_type_key 1.
	 */
	private void transpond() {
		ChatMsgEntity item = new ChatMsgEntity();
		item.setMsg(getH5Msg());
		item.setUri(bean.getH5url());
		item.setText(bean.getH5title());
		item.setMyMesType(ChatActivity.MESSAGE_TYPE_H5);
		Intent intent = new Intent(mContext, TranspondActivity.class);
		intent.putExtra("bean", item);
		intent.putExtra("transpond_type_key", 1);
		startActivity(intent);
	}

	/**
	 * Builds the JSON message body shared by forwarding and collecting, with keys text, ourl and
	 * h5_icon and msg_type fixed at "10".
	 */
	private String getH5Msg() {
		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();
		map.put("text", bean.getH5title());
		map.put("ourl", bean.getH5url());
		map.put("h5_icon", bean.getH5icon());
		map.put("msg_type", "10");
		return gson.toJson(map);
	}

	/**
	 * 收藏
	 */
	private void collect() {
		// Picks the sender shown on the collected message: the item's uid, icon and nick when
		// present, otherwise the current user's. For example, an item without a nick takes the
		// user's nick, or the user id when the user has no profile.
		UserResponse u = user.getUserResponse();
		String myName = "";
		String uid = "";
		String icon = "";
		String name = "";
		if (u == null)
			icon = "";
		else
			icon = PetUtils.FilterNullString(u.getIcon(), "");
		myName = u == null ? user.getUser_id() : PetUtils.FilterNullString(u.getNick(), user.getUser_id());
		uid = PetUtils.FilterNullString(bean.getUid(), user.getUser_id());
		icon = PetUtils.FilterNullString(bean.getIcon(), icon);
		name = PetUtils.FilterNullString(bean.getNick(), myName);
		MessageUtils.collectMsg(uid, getH5Msg(), icon, name, user.getUser_id(), ChatActivity.MESSAGE_TYPE_H5);
		// The success toast is shown right after collectMsg returns; nothing here checks a result.
		ToastUtil.showTextToast(mContext, getResources().getString(R.string.collect_success));
	}

	/**
	 * Stores the image URL received from the page as the item's icon, which later posts and
	 * messages then carry.
	 */
	private class ImageBroadecastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String image = intent.getStringExtra("image_h5");
			bean.setH5icon(image);

		}
	}

	/**
	 * Asks for an optional comment; OK closes the dialog and posts the page with that text under
	 * the given priv_type.
	 */
	private void showDialog(String title, final String priv_type) {

		final ModifyDeviceNameDialog dialog = new ModifyDeviceNameDialog(mContext);
		dialog.setTitle_text(title);
		dialog.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String text = dialog.getEditTextString();
				httpReleaseH5(text, priv_type);
			}
		});
		dialog.show();
		dialog.setEd_hint(getResources().getString(R.string.say_something));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back follows the same rule as the title back button: web history first, then
		// finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack())
				webView.goBack();
			else
				finish();
		}
		return false;
	}

	/**
	 * Posts the page to the server. A random token goes both into the query string and into the
	 * headers built by creatHttpHeadMap. On error_code 0, the static isRelease flag of
	 * PlazaFragment ("0") or FriendCircleFragment ("1") is set; other codes go to NetErrorCode,
	 * and network failures show network_error.
	 */
	private void httpReleaseH5(String text, final String priv_type) {
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("priv_type", priv_type);
		paramsMap.put("token", token);
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_send?" + parmasString;
		Lug.i(TAG, "post网页链接url--->" + url);
		GsonRequest<BaseResponseObject> req = new GsonRequest<BaseResponseObject>(Request.Method.POST, url, BaseResponseObject.class, HttpContent.creatHttpHeadMap(token), new Response.Listener<BaseResponseObject>() {

			@Override
			public void onResponse(BaseResponseObject response) {
				if (response.error_code == 0) {
					ToastUtil.showTextToast(mContext, getResources().getString(R.string.release_success));
					if (priv_type.equals("0"))
						PlazaFragment.isRelease = true;
					else if (priv_type.equals("1"))
						FriendCircleFragment.isRelease = true;
				} else
					NetErrorCode.showErrorRemind(mContext, response.error_code);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.showTextToast(mContext, getResources().getString(R.string.network_error));
			}
		});
		Map<String, String> paramsMap1 = new HashMap<String, String>();
		// The comment text is Base64-encoded inside the JSON, and the whole JSON is encoded again
		// at the "content" step, so the text is encoded twice.
		paramsMap1.put("text", Base64.encode(text));
		paramsMap1.put("priv_type", priv_type);
		paramsMap1.put("h5", "1");
		// Falls back to the live page title when the item still has no title.
		paramsMap1.put("h5title", PetUtils.FilterNullString(bean.getH5title(), webView.getTitle()));
		paramsMap1.put("h5icon", bean.getH5icon());
		paramsMap1.put("h5url", filterShareUrl(bean.getH5url()));
		paramsMap1.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		paramsMap1.put("hwtype", "0");
		Map<String, String> content = new HashMap<String, String>();
		String contents = new Gson().toJson(paramsMap1);
		Lug.i(TAG, "contents------------>" + contents);
		// The server receives a single POST field, "content", holding the Base64 of the JSON
		// object built above.
		content.put("content", Base64.encode(contents));
		req.setPostParams(content);
		SingleRequestManager.getInstance(mContext).addToRequestQueue(req);
	}

	private String filterShareUrl(String url) {
		// Returns the URL as given; httpReleaseH5 passes the share URL through here before
		// posting.
		return url;
	}
}
