/*
 * Shows the About settings screen, whose three rows open the about page, run an update check or
 * open the guide pages. The update check sends the software name and the running version to the
 * update endpoint. It creates a loading dialog before queueing and dismisses it in both the
 * success and the error callback. A reply with error_no 0 goes to UpdateManager when IS_NEWEST is
 * 0 and gives a toast when it is 1, while error_no 1005 gets a toast of its own. getVtype turns
 * the device version string into a build label.
 */
package com.zenbeza.social.main.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.AboutActivity;
import com.zenbeza.social.main.chat.entity.VersionCheckResponse;
import com.zenbeza.social.main.login.GuidePageActivity;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.util.UpdateManager;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于
 *
 *
 */
public class SettingAboutActivity extends BaseActivity {


    private TitleView titleView;

    private RelativeLayout rela_about;
    private RelativeLayout rela_version;
    private RelativeLayout rela_guide;

    private String TAG = SettingAboutActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);
        initView();
    }


    private void initView() {
        titleView = (TitleView) findViewById(R.id.setting_about_title);

        rela_about = (RelativeLayout) findViewById(R.id.setting_about_rela_about);
        rela_version = (RelativeLayout) findViewById(R.id.setting_about_rela_version);
        rela_guide = (RelativeLayout) findViewById(R.id.setting_about_rela_guide);

        titleView.setBackBtnText(getResources().getString(R.string.setting_about_xiaoc));
        titleView.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightBtnBackgroudDrawable(null);

        rela_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AboutActivity.class));
            }
        });

        rela_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpVersionCheck();
            }
        });

        rela_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, GuidePageActivity.class));
            }
        });
    }

    private void httpVersionCheck() {
        // Here the token is sent only in the headers, not in the query.
        String token = HttpContent.createRandomToken();

        Map<String, String> paramsMap = new HashMap<String, String>();
        // The fixed software name and the running version from VEChatManager are the only query
        // parameters.
        paramsMap.put("softwareName", "microchat");
        paramsMap.put("version", VEChatManager.getInstance().getVersion());
        String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);

        String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/update_msg?" + parmasString;
        Lug.i(TAG, "\u7248\u672c\u68c0\u6d4burl--->" + url);

        Class c = VersionCheckResponse.class;

        // Created before the request is queued so that both callbacks can dismiss it.
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(mContext, getResources().getString(R.string.search_loding), false);

        GsonRequest request = new GsonRequest<VersionCheckResponse>(url, c, HttpContent.creatHttpHeadMap(token),
                new Response.Listener<VersionCheckResponse>() {
                    @Override
                    public void onResponse(VersionCheckResponse response) {
                        // Dismissed before any branch, so every parsed reply closes the dialog,
                        // whatever its codes.
                        dialog.dismiss();
                        if (response.getError_no() == 0) {
                            Lug.i(TAG, "url---->" + response.getURL()
                                    + "      content--->" + response.getCHG_MSG()
                                    + "       md5------>" + response.getMD5()
                                    + "    iiiiiiii-->" + response.getIS_NEWEST());
                            // IS_NEWEST 0 passes the whole reply, including the URL, change
                            // message and MD5 logged above, to UpdateManager. A value of 1 shows a
                            // toast, and any other value shows nothing.
                            if (response.getIS_NEWEST() == 0) {// 不是最新版本
                                UpdateManager updateManager = new UpdateManager(mContext, response);
                                updateManager.checkUpdateInfo();
                            } else if (response.getIS_NEWEST() == 1) {// 是最新版本
                                ToastUtil.showTextToast(mContext, getResources().getString(R.string.is_the_latest_version));
                            }
                        } else if (response.getError_no() == 1005) {//没有最新版本号
                            ToastUtil.showTextToast(mContext, getResources().getString(R.string.no_newest));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure shows a toast and also closes the dialog, so it never stays
                // open after an error.
                ToastUtil.showTextToast(mContext, getResources().getString(R.string.network_error));
                dialog.dismiss();
            }
        });
        SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
    }

    /**
     * Turns the device version string into a build label: a leading "D" gives "debug", any other
     * non-null value gives "release", and null gives an empty string. For example, "D1.2" gives
     * "debug" and "1.2" gives "release".
     */
    private String getVtype() {
        String vo = DeviceUtils.getVersion();
        Lug.i(TAG, "vo------------------>" + vo);
        if (vo != null) {
            if (vo.startsWith("D")) {
                return "debug";
            } else {
                return "release";
            }
        }
        return "";
    }

}
