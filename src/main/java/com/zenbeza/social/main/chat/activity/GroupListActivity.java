/*
 * Shows the current user's chat groups, read from the chat manager's cache, and switches between
 * the list and an empty-state image. onCreate reads the user id, builds the views and title
 * buttons in init, then binds an empty list to the adapter in initData. Each onResume parses the
 * cached group JSON with Gson and, on success, hands the groups to DistinguishData, which swaps
 * them into the adapter and updates the count label. The field uid is set in onCreate, and Android
 * calls onCreate before onResume, so the cache lookup always has it.
 */
package com.zenbeza.social.main.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.adapter.GroupAdapter;
import com.zenbeza.social.main.chat.entity.GroupListBean;
import com.zenbeza.social.main.chat.entity.GroupListItemBean;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表界面
 *
 */
public class GroupListActivity extends BaseActivity {
	private final String TAG = GroupListActivity.class.getSimpleName();
	private TitleView titleView;
	private RelativeLayout rela;
	private LinearLayout lin;
	private ListView list_found;
	private TextView tv_found;
	private List<GroupListItemBean> myCreateData;
	private GroupAdapter foundAdapter;
	private ImageView img_no;
	private boolean isCreateActivity=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);
		if(getIntent()!=null){
			isCreateActivity=getIntent().getBooleanExtra("activity.group.boolean.key",false);
		}
		
		
		// onResume reads this id on every return to the screen, so it is fetched once here.
		uid=ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
		// init must run first, because initData uses the list, label and adapter data that init
		// creates.
		init();
		initData();
	}
		private String uid;
	@Override
	protected void onResume() {
		super.onResume();
		// The list comes from the local cache, not the network, and is read again on every resume
		// so that groups added elsewhere appear on return.
		String grouplist=VEChatManager.getInstance().groupListFromCache(uid, "");
		Lug.i(TAG, "uid---------->"+uid+"grouplist--->"+grouplist);
		Gson gson=new Gson();
		GroupListBean bean=gson.fromJson(grouplist, GroupListBean.class);
		// Only error code 0 updates the views; any other code shows a toast and leaves the
		// previous list or empty state on screen.
		if (bean.error_code==0) {
			DistinguishData(bean.getGroup());
		}else{
			ToastUtil.showTextToast(this, getResources().getString(R.string.error_get_group_list));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	private void init() {
		myCreateData=new ArrayList<>();
		titleView=(TitleView) findViewById(R.id.group_list_title);
		rela=(RelativeLayout) findViewById(R.id.group_list_rela_no_group);
		lin=(LinearLayout) findViewById(R.id.group_list_lin);
		list_found=(ListView) findViewById(R.id.group_list_listview_my_found);
		tv_found=(TextView) findViewById(R.id.group_list_tv_my_found);
		img_no=(ImageView) findViewById(R.id.group_list_img_no_group);
		
		titleView.setRightBtnText(getResources().getString(R.string.add_group));
		titleView.setBackBtnText(getResources().getString(R.string.my_group_list));
		
		titleView.setLeftBtnListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleView.setRightBtnListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// The flag travels inside a nested Bundle under its own key, so the receiving
				// screen must first read that bundle and then the boolean from it.
				Intent intent=new Intent(GroupListActivity.this, CheckFriendActivity.class);
				Bundle bundle=new Bundle();
				bundle.putBoolean("check_boolean_is_add_key", false);
				intent.putExtra("create_group_bundle_key",bundle);
				startActivity(intent);
			}
		});
		
	}
	private void initData() {
		foundAdapter=new GroupAdapter(this, myCreateData);
		list_found.setAdapter(foundAdapter);
		// The list is still empty here, so the label first reads with "(0)" until onResume
		// supplies data.
		tv_found.setText(getResources().getString(R.string.my_found_group)+"("+myCreateData.size()+")");
	}
	private void DistinguishData(List<GroupListItemBean> data) {
		
		// A null list and an empty list both lead to the empty-state branch.
		if (data!=null&&data.size()>=1) {
			//有群
			lin.setVisibility(View.VISIBLE);
			rela.setVisibility(View.GONE);
			// The field now points at the parsed list, and the adapter is given the same list; for
			// 3 groups the label ends in "(3)".
			myCreateData=data;
			tv_found.setText(getResources().getString(R.string.my_found_group)+"("+myCreateData.size()+")");
			foundAdapter.setData(myCreateData);
		}else{
			//无群
			lin.setVisibility(View.GONE);
			rela.setVisibility(View.VISIBLE);
			// Language code 1 picks the Chinese-text empty image, and every other code picks the
			// English one.
			if(DeviceUtils.getLanguageInt(this)==1){
				img_no.setImageResource(R.drawable.my_no_group_list);//中文
			}else{
				img_no.setImageResource(R.drawable.my_no_group_list_en);//英文
			}
		}
		
	}
}
