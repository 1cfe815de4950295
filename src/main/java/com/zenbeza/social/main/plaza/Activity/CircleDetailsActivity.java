/*
 * Shows a circle's details page in a WebView, loading the URL passed in the launching intent, and
 * sends any navigation to a different page to ActivityDetailsActivity instead. onCreate reads the
 * URL into loadUrl before initView configures the WebView and starts loading it. A chrome client
 * drives the progress bar, and a view client redirects, shows the page or shows the error panel.
 * The isError flag links onReceivedError and onPageFinished, so a failed load keeps the error
 * panel up for that finish callback. Tapping the error panel hides it and reloads loadUrl.
 */
package com.zenbeza.social.main.plaza.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.ActivityDetailsActivity;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.views.TitleView;

/**
 * 圈子详情
 */
public class CircleDetailsActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass the page URL to load.
     */
    public static String CIRCLE_DETAILS_URL_KEY = "circle.details.ur.key";

    private TitleView titleView;
    private ProgressBar progressBar;
    private WebView webView;
    private LinearLayout lin_error;
    private String TAG = CircleDetailsActivity.class.getSimpleName();

    /**
     * Replaced in onCreate by the intent extra, which may be null if the extra is absent;
     * isCircleHost checks for that null.
     */
    private String loadUrl = "";

    /**
     * Set by onReceivedError and read then cleared by onPageFinished, so one failed load
     * suppresses exactly one "show page" step.
     */
    private boolean isError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_details);

        Intent intent = getIntent();

        if (intent != null) {
            loadUrl = intent.getStringExtra(CIRCLE_DETAILS_URL_KEY);
            Lug.i(TAG, "loadUrl-------->" + loadUrl);
        }

        // Must run after loadUrl is read, because initView starts loading it at once.
        initView();
    }

    private void initView() {

        titleView = (TitleView) this.findViewById(R.id.circle_details_title);
        titleView.setBackBtnText(this.getResources().getString(R.string.circle_details));
        titleView.setRightBtnBackgroudDrawable(null);
        titleView.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleDetailsActivity.this.finish();
            }
        });
        lin_error = (LinearLayout) this.findViewById(R.id.circle_details_error);
        webView = (WebView) this.findViewById(R.id.circle_details_webview);
        progressBar = (ProgressBar) this.findViewById(R.id.circle_details_progress);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);

        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // These later calls override the zoom support and layout algorithm set above, since the
        // last setting applied wins.
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 页面合并

        webSettings.setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollbarOverlay(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.requestFocus();

        // First load; the listener and the clients below serve this load and every reload.
        webView.loadUrl(loadUrl);

        lin_error.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The WebView itself is made visible again only in onPageFinished, once the retry
                // succeeds.
                lin_error.setVisibility(View.GONE);
                webView.loadUrl(loadUrl);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Lug.i(TAG, "newProgress-------------->" + newProgress);
                // Below 100 the bar shows the percentage; at 100 it is reset to 0 and hidden, so
                // the next load starts from an empty bar.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Lug.i(TAG, "onPageStarted---url----->" + url);

                // 跳转到其他页面时交给活动详情页打开
                if (!url.equals(loadUrl)) {
                    if (loadUrl.contains(":80")) {
                        if (!(loadUrl.replaceAll(":80", "")).equals(url)) {
                            webView.stopLoading();
                            Intent intent = new Intent(mContext, ActivityDetailsActivity.class);
                            intent.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY, url);
                            startActivity(intent);
                        }
                    } else {
                        webView.stopLoading();
                        Intent intent = new Intent(mContext, ActivityDetailsActivity.class);
                        intent.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY, url);
                        startActivity(intent);
                    }
                }

                // The bar may have been hidden by an earlier finished load or by the error
                // handler, so it is shown again for each new page.
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Lug.i(TAG, "onPageFinished---url----->" + url);
                // On success the page replaces the error panel; otherwise the flag is only reset,
                // so the next finish, such as after a retry, counts as success.
                if (!isError) {
                    lin_error.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);

                    if (isCircleHost(url)) {
                        // Calls the page's setUID script function with the current user's id, and
                        // only for pages on the same host as loadUrl.
                        webView.loadUrl("javascript:setUID('"+ ZenbezaSocialApplication.getInstance().getUser_2().getUser_id()+"')");
                    }
                } else {
                    isError = false;
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Lug.i(TAG, "---------onPageFinished--------");
                // Raising the flag here makes the following onPageFinished leave the error panel
                // in place instead of showing the WebView.
                isError = true;
                lin_error.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

        });
    }

    private boolean isCircleHost(String url) {
        if (loadUrl == null || url == null) {
            return false;
        }
        String host = Uri.parse(loadUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }
}
