/*
 * Shows the current user's account details and a change-password entry. onCreate reads the user
 * from the application before initView, which fills the rows from it. Third-party accounts show a
 * provider label in both the phone and the email row, and ordinary accounts show their phone and
 * email with fallback text. The user id is shown for both kinds, and the change-password row opens
 * the password screen only for ordinary accounts, showing a toast for third-party ones.
 */
package com.zenbeza.social.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.ChangePasswordActivity;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;

/**
 * 个人账户信息
 *
 *
 */
public class SettingAccountMsgActivity extends BaseActivity {


    private TitleView titleView;
    private TextView tv_phone;
    private TextView tv_email;
    private TextView tv_xiaoc;

    private RelativeLayout rela_change_psw;

    /**
     * Read once in onCreate; if it is null, the display rows keep their layout defaults.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_account_msg);
        // Must be set before initView, which reads it.
        user = ZenbezaSocialApplication.getInstance().getUser_2();
        initView();
    }


    private void initView() {
        titleView = (TitleView) findViewById(R.id.setting_account_title);
        titleView.setBackBtnText(getResources().getString(R.string.setting_account_msg));
        titleView.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleView.setRightBtnBackgroudDrawable(null);

        tv_phone = (TextView) findViewById(R.id.setting_account_phone);
        tv_email = (TextView) findViewById(R.id.setting_account_email);
        tv_xiaoc = (TextView) findViewById(R.id.setting_account_xiaoc);
        rela_change_psw = (RelativeLayout) findViewById(R.id.setting_account_rela_change_psw);
        if (user != null) {
            //判断type
            if (user.getType() > 0) {
                //第三方登录
                switch (user.getType()) {
                    case 1:
                        tv_phone.setText(getResources().getString(R.string.weichat_login));
                        tv_email.setText(getResources().getString(R.string.weichat_login));
                        break;
                    case 2:
                        tv_phone.setText(getResources().getString(R.string.weibo_login));
                        tv_email.setText(getResources().getString(R.string.weibo_login));
                        break;
                    case 3:
                        tv_phone.setText(getResources().getString(R.string.qq_login));
                        tv_email.setText(getResources().getString(R.string.qq_login));
                        break;
                    case 4:
                        tv_phone.setText(getResources().getString(R.string.twitter_login));
                        tv_email.setText(getResources().getString(R.string.twitter_login));
                        break;
                    case 5:
                        tv_phone.setText(getResources().getString(R.string.facebook_login));
                        tv_email.setText(getResources().getString(R.string.facebook_login));
                        break;
                }
            } else {
                //普通账号登录
                tv_phone.setText(PetUtils.FilterNullString(user.getPhone(), getResources().getString(R.string.setting_no_phone)));
                tv_email.setText(PetUtils.FilterNullString(user.getEmail(), getResources().getString(R.string.setting_no_email)));
            }
            // The user id is shown for both third-party and ordinary accounts.
            tv_xiaoc.setText(PetUtils.FilterNullString(user.getUser_id(), ""));
        }
        rela_change_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same type test as the display code; unlike that code, this handler
                // reads user without a null check, so it expects getUser_2 to have returned a
                // user.
                if (user.getType() > 0) {
                    // The toast joins two strings: the third-party notice followed by the
                    // change-password label.
                    ToastUtil.showTextToast(mContext, getResources().getString(R.string.three_logo_no) + getResources().getString(R.string.setting_change_password));

                } else {
                    startActivity(new Intent(mContext, ChangePasswordActivity.class));
                }
            }
        });
    }

}
