/*
 * Shows the signed-in user's header (avatar, name, login line) above a menu of rows, each of which
 * opens another screen. onCreateView inflates the layout once. initView finds every view, sends
 * all their clicks to onClick and fills the header through initNick. onClick picks a target by
 * view id. The system-message and feedback rows open ActivityDetailsActivity with a URL built from
 * the application's web API base URL. The user loaded in initNick is also read by the plaza and
 * message rows.
 */
package com.zenbeza.social.main.explore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragment;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.ActivityDetailsActivity;
import com.zenbeza.social.main.chat.activity.CollectActivity;
import com.zenbeza.social.main.chat.activity.GenerateTwoDimensionalCodeActivity;
import com.zenbeza.social.main.chat.activity.HelpMainActivity;
import com.zenbeza.social.main.chat.activity.PersonalInformationActivity;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.explore.activity.ExploreActivity;
import com.zenbeza.social.main.plaza.Activity.PlazaHistroyActivity;
import com.zenbeza.social.main.setting.SettingActivity;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.sport.activity.DeviceListActivity;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.DeviceUtils;

public class MineInfoFragment extends BaseFragment implements View.OnClickListener {

	private View mContentView;
	private Context mContext;
	
	// UI
	private LinearLayout ll_heard;// 整体
	private SimpleDraweeView img_head;// 我的头像
	private ImageView imageCode;// 二维码
	private TextView mTvUserName;// 用户名
	private TextView mTvEmailOrPhone;// 邮箱或手机号
	
	// menu
	private RelativeLayout rl_device;// 我的设备
	private RelativeLayout rl_collect;// 我的收藏
	private RelativeLayout rl_myPlaza;// 我的广场
	private RelativeLayout rl_explore;// 发现
	private RelativeLayout rl_setting;// 设置
	private RelativeLayout rl_msg;// 系统消息
	private RelativeLayout rl_feedback;// 反馈与意见
	private RelativeLayout rl_help;// 帮助

	private User user;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// initView, and so initNick, run only on first inflation, so the header shows the user as
		// read at that moment.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.fragment_mine_info, container,
					false);
			initView(mContentView);
		}

		// A View can have only one parent, so the cached view is taken out of its old container
		// before being returned.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	private void initView(View view) {
		// UI
		ll_heard = (LinearLayout) view.findViewById(R.id.user_info_layout);
		img_head = (SimpleDraweeView) view.findViewById(R.id.user_img);
		// The rounding is set on the drawee hierarchy before initNick loads the avatar, so the
		// image shows rounded.
		img_head.getHierarchy().setRoundingParams(BitmapUtil.getRoundImageParam());
		imageCode = (ImageView) view.findViewById(R.id.user_img_code);
		mTvUserName = (TextView) view.findViewById(R.id.username);
		mTvEmailOrPhone = (TextView) view.findViewById(R.id.email_or_phone);
		// menu
		rl_device = (RelativeLayout) view.findViewById(R.id.menu_left_rela_device);
		rl_collect = (RelativeLayout) view.findViewById(R.id.menu_left_rela_collect);
		rl_myPlaza = (RelativeLayout) view.findViewById(R.id.menu_left_rela_myPlaza);
		rl_explore = (RelativeLayout) view.findViewById(R.id.menu_left_rela_explore);
		rl_setting = (RelativeLayout) view.findViewById(R.id.menu_left_rela_setting);
		rl_msg = (RelativeLayout) view.findViewById(R.id.menu_left_rela_msg);
		rl_feedback = (RelativeLayout) view.findViewById(R.id.menu_left_rela_feedback);
		rl_help = (RelativeLayout) view.findViewById(R.id.menu_left_rela_help);
		
		// The whole header layout and the avatar both open PersonalInformationActivity; the code
		// image opens the QR screen.
		ll_heard.setOnClickListener(this);
		img_head.setOnClickListener(this);
		imageCode.setOnClickListener(this);
		
		rl_device.setOnClickListener(this);
		rl_collect.setOnClickListener(this);
		rl_myPlaza.setOnClickListener(this);
		rl_explore.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_msg.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_help.setOnClickListener(this);

		initNick();
	}

	// 初始化数据
	private void initNick() {
		// If getUser_2 returns null, the header keeps whatever the layout holds.
		user = ZenbezaSocialApplication.getInstance().getUser_2();
		if (user != null) {
			// Types 1, 2 and 3 show a social-login label; any other positive type leaves the line
			// unset.
			if (user.getType() > 0) {
				switch (user.getType()) {
				case 1:
					mTvEmailOrPhone.setText(getResources().getString(
							R.string.weichat_login));
					break;
				case 2:
					mTvEmailOrPhone.setText(getResources().getString(
							R.string.weibo_login));
					break;
				case 3:
					mTvEmailOrPhone.setText(getResources().getString(
							R.string.qq_login));
					break;
				default:
					break;
				}

			}
			// Phone or email is written only for type 0. For example, a type 2 user with a phone
			// shows weibo_login, and the phone is ignored.
			if (user.getPhone() != null && user.getPhone().length() > 0) {
				if (user.getType() == 0) {
					mTvEmailOrPhone.setText(user.getPhone());
				}
			} else {
				// For a type 0 user with no phone, the email and the user id are passed to
				// PetUtils.FilterNullString.
				if (user.getType() == 0) {
					mTvEmailOrPhone.setText(PetUtils.FilterNullString(
							user.getEmail(), user.getUser_id()));
				}
			}

			UserResponse userResponse = user.getUserResponse();
			if (userResponse != null) {
				// The nick goes through FilterNullString with no_nick as the second argument.
				// Without a UserResponse, no_nick is shown directly and no avatar is loaded.
				mTvUserName.setText(PetUtils.FilterNullString(
						userResponse.getNick(),
						getResources().getString(R.string.no_nick)));
				
				img_head.setImageURI(userResponse.getIcon());
			} else {
				mTvUserName.setText(getResources().getString(R.string.no_nick));
			}

		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 监听点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_img:
			startActivity(new Intent(mContext,
					PersonalInformationActivity.class));
			break;
		case R.id.user_img_code:
			startActivity(new Intent(mContext,
					GenerateTwoDimensionalCodeActivity.class));
			break;
		case R.id.user_info_layout:
			startActivity(new Intent(mContext,
					PersonalInformationActivity.class));
			break;
		case R.id.menu_left_rela_device:// 我的设备
			startActivity(new Intent(mContext, DeviceListActivity.class));
			break;
		case R.id.menu_left_rela_myPlaza:
			// 我的广场的时候显示我自己的照片
			Intent intent0 = new Intent(mContext, PlazaHistroyActivity.class);
			// Needs user, set in initNick, to be non-null.
			intent0.putExtra("plaza_uid", user.getUser_id());// 我的UID
			UserResponse u = user.getUserResponse();// 我的信息
			// The plaza screen opens only when a UserResponse exists; otherwise this click does
			// nothing.
			if (u != null) {
				intent0.putExtra("plaza_nick",
						PetUtils.FilterNullString(u.getNick(), ""));// 我的昵称
				intent0.putExtra("plaza_icon",
						PetUtils.FilterNullString(u.getIcon(), ""));// 我的头像
				intent0.putExtra("plaza_isfriend", true);// 是否是好友
				startActivity(intent0);
			}
			break;
		case R.id.menu_left_rela_collect:// 我的收藏
			startActivity(new Intent(mContext, CollectActivity.class));
			break;
		case R.id.menu_left_rela_explore:// 发现
			startActivity(new Intent(mContext, ExploreActivity.class));
			break;
		case R.id.menu_left_rela_msg:// 系统消息
			// The URL is the web API base plus h5api/system_msg.php?uid=<user id>&lang=<language
			// string>, so it also needs user to be set.
			String msg_url = ZenbezaSocialApplication.getInstance()
					.getWebApiBaseUrl()
					+ "h5api/system_msg.php?uid="
					+ user.getUser_id() + "&lang=" + DeviceUtils.getLanuageString(mContext);
			System.out.println("mytest...." + msg_url);
			Intent i1 = new Intent(mContext, ActivityDetailsActivity.class);
			i1.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY,
					msg_url);
			// The left key carries the menu_msg label to the details screen.
			i1.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_LEFT_KEY,
					getResources().getString(R.string.menu_msg));
			startActivity(i1);
			break;
		case R.id.menu_left_rela_feedback:// 反馈与意见
			// The feedback URL is fixed and carries no user or language parameters.
			String url = ZenbezaSocialApplication.getInstance()
					.getWebApiBaseUrl() + "feedback/index.html";
			Intent i = new Intent(mContext, ActivityDetailsActivity.class);
			i.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY, url);
			i.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_LEFT_KEY,
					getResources().getString(R.string.feedback_suggestions));
			startActivity(i);
			break;
		case R.id.menu_left_rela_help:// 帮助
			startActivity(new Intent(mContext, HelpMainActivity.class));
			break;
		case R.id.menu_left_rela_setting:// 设置
			startActivity(new Intent(mContext, SettingActivity.class));
			break;

		default:
			break;
		}
	}

}
