/*
 * Shows a group to join, with its avatar and nickname built from the intent's group id and nick,
 * and asks VEChatManager to add the current user to it. Results come back as broadcasts rather
 * than callbacks. A receiver registered in onCreate and unregistered in onDestroy listens for a
 * member-list action and an add-member action, each carrying a JSON string and an int status whose
 * 0 value is the success path. A member-list broadcast that lists the user disables the join
 * button. An add broadcast with error_code 0 refreshes group data, shows a toast and closes the
 * screen.
 */
package com.zenbeza.social.main.chat.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.entity.SearchGroupBean;
import com.zenbeza.social.main.chat.entity.SearchGroupResponse;
import com.zenbeza.social.main.chat.util.ImageLoaderUtils;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class AddGroupActivity extends BaseActivity {
	private TitleView titleView;
	private ImageView imageView;
	private String TAG = AddGroupActivity.class.getSimpleName();
	private String gNick;
	private String gid;
	private String uId;
	/**
	 * Null until the join button is first tapped, which is why every dismiss in the receiver
	 * checks it first.
	 */
	private Dialog dialog;
	private TextView tv_nick;
	private Button btn;
	/**
	 * Created and registered in onCreate and unregistered in onDestroy; the two calls must stay
	 * paired, since unregistering a receiver that was never registered throws.
	 */
	private groupBroadecastReceiver groupReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_group_two_code);
		gNick = getIntent().getStringExtra("group_nick_key");
		gid = getIntent().getStringExtra("group_id_key");
		uId = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
		createReceiver();
		init();
	}
	private void createReceiver() {
		groupReceiver = new groupBroadecastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("get_group_member_list_action");
		filter.addAction("add_group_member_action");
		registerReceiver(groupReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(groupReceiver);
	}
	private void init() {
		imageView = (ImageView) findViewById(R.id.add_group_img);
		titleView = (TitleView) findViewById(R.id.add_group_titleview);
		tv_nick = (TextView)findViewById(R.id.add_group_tv_nick);
		btn = (Button)findViewById(R.id.add_group_btn);
		
		// The avatar URL is derived from the group id alone.
		String url = ImageLoaderUtils.getGroupHttpUrl(gid);
		ImageLoader.getInstance().displayImage(url, imageView,
				BitmapUtil.getGroupHeadPortraitOPtion());
		
		// Enabled up front; a later member-list broadcast disables it if the user is already in
		// the group.
		btn.setEnabled(true);
		tv_nick.setText(PetUtils.FilterNullString(gNick, ""));
		
		titleView.setBackBtnText(getResources().getString(R.string.confirm_group));
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap creates a new loading dialog and asks VEChatManager to add uId to gid;
				// the outcome arrives later as "add_group_member_action".
				dialog = LoadingDialogUtil.createLoadingDialog(AddGroupActivity.this, 
						getResources().getString(R.string.add_loading), false);
				VEChatManager.getInstance().AddGroupMember(gid,uId);
			}
		});
	}
	/**
	 * Reads the JSON payload from "broadcast_extra_data" and the status from
	 * "broadcast_extra_data_int" for both actions.
	 */
	private class groupBroadecastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String string = intent.getStringExtra("broadcast_extra_data");
			// getExtras() is used without a null check, so each broadcast must carry extras; a
			// missing int extra reads as 0 and takes the success path.
			int msg = intent.getExtras().getInt(
					"broadcast_extra_data_int");
			Lug.i(TAG, TAG + "-----string------->" + string + "     msg------>" + msg);
			if (action.equals("get_group_member_list_action")) {
				if (msg == 0) {
					if(dialog != null)
					dialog.dismiss();
					// Membership: a member of the list whose uid is uId.
					boolean inGroup = false;
					// The JSON is parsed into SearchGroupResponse; a null member list counts as
					// not in the group, and the loop keeps scanning after a match because it ORs
					// each result.
					List<SearchGroupBean> members = new Gson().fromJson(string, SearchGroupResponse.class).getMember();
					for (int i = 0; members != null && i < members.size(); i++)
						inGroup |= uId.equals(members.get(i).getUid());
					if (inGroup) {
						btn.setText(getResources().getString(R.string.you_in_the_group));
						btn.setEnabled(false);

					} else {
						btn.setEnabled(true);
					}

				}
			} else if (action.equals("add_group_member_action")) {
				// Status 0 means a reply arrived to inspect; the server's error_code inside it
				// decides success, and a reply without error_code counts as a failure.
				if (msg == 0) {
					try {
						JSONObject object = new JSONObject(string);
						if (object.has("error_code")) {
							int code = object.getInt("error_code");
							if (code == 0) {
								if(dialog != null)
								dialog.dismiss();
								// After a successful join the user's group data is refreshed
								// before the screen closes.
								VEChatManager.getInstance().notifyGetGroupData(uId);
								ToastUtil.showTextToast(AddGroupActivity.this,
										getResources().getString(R.string.add_success));
								finish();
							} else {
								if(dialog != null)
								dialog.dismiss();
								ToastUtil.showTextToast(AddGroupActivity.this, getResources().getString(R.string.add_error));
							}
						} else {
							if(dialog != null)
							dialog.dismiss();
							ToastUtil.showTextToast(AddGroupActivity.this, getResources().getString(R.string.add_error));
						}

					} catch (JSONException e) {

						e.printStackTrace();
					}
				} else {
					// A nonzero status skips parsing and shows the add-error toast.
					if(dialog != null)
					dialog.dismiss();
					ToastUtil.showTextToast(AddGroupActivity.this, getResources().getString(R.string.add_error));
				}
					
			}
		}

	}
}
