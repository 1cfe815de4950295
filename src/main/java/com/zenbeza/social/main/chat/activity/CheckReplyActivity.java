/*
 * Lists the other members of a group and, depending on the isCheck extra, either returns the
 * tapped member's display name to the caller or transfers group ownership to that member. onCreate
 * reads the current user id, the group id and the mode, sets up the title and list, and then loads
 * the members from the VEChatManager cache as JSON, which Gson parses. initData copies each member
 * except the current user into a map of icon, name, uid and alias. MyAdapter and the click handler
 * both read those maps by position. In transfer mode a request is sent, and on success the new
 * owner's uid is returned.
 */
package com.zenbeza.social.main.chat.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragmentActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.entity.SearchGroupBean;
import com.zenbeza.social.main.chat.entity.SearchGroupResponse;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.SquareResponse;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckReplyActivity extends BaseFragmentActivity
{
	private String TAG = CheckReplyActivity.class.getSimpleName();
	private TitleView titleView;
	private ListView mListView;
	private List<SearchGroupBean> searchbeanList;
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private String gid;
	private MyAdapter adapter;
	private String uId;
	/**
	 * Stays true when the intent has no "isCheck" extra, so pick-a-reply mode is the default.
	 */
	private boolean isCheck = true;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_reply);
		uId = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
		gid = getIntent().getStringExtra("check_reply_gid");
		isCheck = getIntent().getBooleanExtra("isCheck",true);
		// initView must run first, because initData, reached through getGroupList, sets the
		// adapter on mListView.
		initView();
		getGroupList();
	}

	private void getGroupList()
	{
		String groupList=VEChatManager.getInstance().groupMemberListFromCache(uId, gid);
		Lug.i(TAG, "groupList------>"+groupList);
		Gson gson=new Gson();
		SearchGroupResponse response=gson.fromJson(groupList, SearchGroupResponse.class);
		searchbeanList=response.getMember();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		titleView = (TitleView) findViewById(R.id.check_reply_title);
		mListView = (ListView) findViewById(R.id.check_reply_listview);
		titleView.setBackBtnText(isCheck?getResources().getString(R.string.check_reply_people):getResources().getString(R.string.make_over));
		titleView.setLeftBtnListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(isCheck)
				{
					// The nick and the returned text are built from name, uid and alias exactly as
					// the row label in getView, so the caller gets the same text the user tapped.
					String nick = PetUtils.FilterNullString(data.get(position).get("name"), data.get(position).get("uid"));
					Intent intent = new Intent();
					intent.putExtra("reply_nick", PetUtils.FilterNullString(data.get(position).get("alias"), nick));
					Lug.i(TAG, "将要发送的nick-------------->" + PetUtils.FilterNullString(data.get(position).get("alias"), nick));//显示回复的时候，显示的是备注
					setResult(RESULT_OK, intent);
					finish();
				}else
				{
					// Ownership is handed from the signed-in user to the uid of the tapped row.
					transferGroupOwner(gid, ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), data.get(position).get("uid"));
				}
			}
		});
	}

	/**
	 * 转让群主
	 */
	public void transferGroupOwner(String  gid,String uid,final String to) {
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("token", token);
		paramsMap.put("gid", gid);
		paramsMap.put("uid", uid);
		paramsMap.put("to", to);
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/group_transfer?"+parmasString;
		// The dialog is created before the request is queued, and each of the two listeners
		// dismisses it.
		final Dialog dialog = LoadingDialogUtil.createLoadingDialog(mContext, getResources().getString(R.string.make_overing), false);
		Lug.i(TAG, "替换群主---url---->" + url);
		GsonRequest request = new GsonRequest<SquareResponse>(url,
				SquareResponse.class, HttpContent.creatHttpHeadMap(token),
				new Response.Listener<SquareResponse>()
				{
					@Override
					public void onResponse(SquareResponse response)
					{
						if(CheckReplyActivity.this.mContext!=null&&dialog!=null)
						{
							dialog.dismiss();
						}
						if (response.error_code == 0)
						{
							ToastUtil.showTextToast(null, getResources().getString(R.string.make_over_success));
							Intent intent = new Intent();
							// to is final so this listener can read it and return it as the new
							// owner.
							intent.putExtra("make_over_uid", to);
							Lug.i(TAG, "转让成功的uid-------------->" + to);
							setResult(RESULT_OK, intent);
							finish();
						} else
						{
							ToastUtil.showTextToast(null, getResources().getString(R.string.make_over_faile));
						}
					}
				}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				if(CheckReplyActivity.this.mContext!=null&&dialog!=null)
				{
					dialog.dismiss();
				}
			}
		});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		// A new list is built on each call. Rows whose uid equals the current user are left out,
		// so a group of 5 that includes the user gives 4 rows.
		data=new ArrayList<Map<String, String>>();
		if(searchbeanList!=null)
		{
			for(int i=0;i<searchbeanList.size();i++)
			{
				if(!searchbeanList.get(i).getUid().equals(uId))
				{
					Map<String, String> map=new HashMap<String, String>();
					map.put("icon", searchbeanList.get(i).getIcon());
					map.put("name", searchbeanList.get(i).getNick());
					map.put("uid", searchbeanList.get(i).getUid());
					map.put("alias", searchbeanList.get(i).getAlias());
					data.add(map);
				}
			}
			// The adapter is set only when the member list is non-null; otherwise the list view
			// has no adapter and shows nothing.
			adapter=new MyAdapter();
			mListView.setAdapter(adapter);
		}
	}

	/**
	 * Reads the activity's data field directly, so initData must assign data before setting the
	 * adapter.
	 */
	class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0; the click handler uses position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			ViewHolder viewHodler = null;
			if(convertView==null)
			{
				convertView = mInflater.inflate(R.layout.item_chat, null);
				viewHodler = new ViewHolder();
				viewHodler.image = (SimpleDraweeView) convertView.findViewById(R.id.frag_img_head);
				viewHodler.tv_name = (TextView) convertView.findViewById(R.id.frag_tv_name);
				viewHodler.tv_time = (TextView) convertView.findViewById(R.id.frag_tv_time);
				viewHodler.tv_sign = (EmojiconTextView) convertView.findViewById(R.id.frag_tv_signature);
				viewHodler.tv_unread = (TextView) convertView.findViewById(R.id.frag_tv_unread);
				viewHodler.img_group_head = (SimpleDraweeView) convertView.findViewById(R.id.frag_img_group_head);
				convertView.setTag(viewHodler);
			}else
			{
				viewHodler = (ViewHolder) convertView.getTag();
			}

			// Both avatars are drawn as circles with a 1-pixel border in opaque white
			// (0xffffffff).
			RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
			roundingParams.setBorder(0xffffffff, 1.0f);
			roundingParams.setRoundAsCircle(true);
			viewHodler.image.getHierarchy().setRoundingParams(roundingParams);
			viewHodler.img_group_head.getHierarchy().setRoundingParams(roundingParams);
			String nick=PetUtils.FilterNullString(data.get(position).get("name"), data.get(position).get("uid"));
			viewHodler.tv_name.setText(PetUtils.FilterNullString(data.get(position).get("alias"), nick));
			String itemIcon = data.get(position).get("icon");
			viewHodler.image.setImageURI(itemIcon);
			// The chat row layout is reused, so the time, signature, unread count and group avatar
			// are hidden; member rows need only the avatar and name.
			viewHodler.tv_time.setVisibility(View.GONE);
			viewHodler.tv_sign.setVisibility(View.GONE);
			viewHodler.tv_unread.setVisibility(View.GONE);
			viewHodler.img_group_head.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {
			private SimpleDraweeView image;
			private TextView tv_name;
			private TextView tv_time;
			private EmojiconTextView tv_sign;
			private TextView tv_unread;
			private SimpleDraweeView img_group_head;
		}
	}
}
