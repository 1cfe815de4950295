/*
 * Shows the current application user's black list as an alphabetised, searchable list with a
 * letter side bar. On creation it lays out the views and then sends an HTTP request for the list.
 * A successful reply goes through getFriendsList and filledData, which put the uid in place of a
 * missing nickname, give each entry a section letter and sort by the pinyin comparator. The result
 * becomes both the shared field list and the data of a new BlackListAdapter. Typing in the filter
 * box builds a filtered list from list and swaps it into the adapter, a touched side-bar letter
 * scrolls to that letter's first row, and tapping a row opens the friend information screen for
 * that user.
 */
package com.zenbeza.social.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.FriendInformationActivity;
import com.zenbeza.social.main.chat.util.CharacterParser;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.widget.CheckFriendSideBar;
import com.zenbeza.social.main.chat.widget.ClearEditText;
import com.zenbeza.social.main.setting.entity.BlackListBean;
import com.zenbeza.social.main.setting.entity.BlackListResponse;
import com.zenbeza.social.main.setting.entity.BlackPinyinComparator;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 黑名单
 *
 *
 */
public class BlackListActivity extends BaseActivity {
	private TitleView titleView;
	private EditText editText;
	private CheckFriendSideBar sideBar;

	private TextView tv_dialog;
	private ListView listView;

	/**
	 * Null until the first successful load, so the filter and side-bar callbacks check it before
	 * use.
	 */
	private BlackListAdapter adapter;
	private String TAG = BlackListActivity.class.getSimpleName();

	/**
	 * Full sorted black list from the last successful reply; filterData always reads from it, and
	 * an empty filter hands this same list object to the adapter.
	 */
	private List<BlackListBean> list = new ArrayList<BlackListBean>();
	private CharacterParser characterParser;
	private BlackPinyinComparator pinyinComparator;


	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions headOptions = BitmapUtil.getHeadPortraitOPtion();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData attaches listeners to the filter box
		// and side bar that initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_friend);
		initView();
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.check_friend_title);
		editText = (ClearEditText) findViewById(R.id.filter_edit);
		sideBar = (CheckFriendSideBar) findViewById(R.id.check_friend_sidebar);
		tv_dialog = (TextView) findViewById(R.id.check_friend_tv_dialog);
		listView = (ListView) findViewById(R.id.check_friend_listview);
		// 添加列表头部布局
		View headView = LayoutInflater.from(mContext).inflate(R.layout.friend_list_footview, null);
		// The header is not selectable, and it shifts every ListView position by
		// getHeaderViewsCount(), which the side-bar handler adds back.
		listView.addHeaderView(headView, null, false);
		
		sideBar.setTextView(tv_dialog);
		titleView.setBackBtnText(getResources().getString(R.string.address_book_list));
		titleView.setRightBtnBackgroudDrawable(null);

		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new BlackPinyinComparator();

		// The request is asynchronous, so list stays empty and adapter stays null until the reply
		// arrives.
		httpGetBlackList();//请求黑名单的数据

		// 根据输入框输入值的改变来过滤搜索
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				if (list != null) {
					// Every edit filters again from the full list; list is never null here, since
					// it starts as an empty list and is only replaced by getFriendsList results.
					filterData(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new CheckFriendSideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if(adapter!=null){
					// Finds the first adapter row whose sort letter equals the touched letter's
					// char; -1 means no row is in that section, so the list does not move. Adapter
					// positions exclude the header row, so the header count is added before
					// scrolling.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						listView.setSelection(position + listView.getHeaderViewsCount());
					}
				}
			}
		});
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 *
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<BlackListBean> filterDateList = new ArrayList<BlackListBean>();
		Lug.i(TAG, "\u4f20\u8fdb\u6765\u7684\u503c-----filterStr----->" + filterStr);
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList.clear();
			// An empty filter passes the full list object itself, which getFriendsList has already
			// sorted, so this case skips the sort below.
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (BlackListBean sortModel : list) {
				String name = sortModel.getNick();
				// Matching is case-sensitive. For the nick "Alice", the filter "lic" matches
				// through indexOf, while "ali" fails that test and then depends on the converted
				// spelling starting with it. getFriendsList puts the uid in place of an empty
				// nickname, so the nick is filled for entries built there.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		if (!TextUtils.isEmpty(filterStr)) {
			// A filtered subset is sorted again so that rows with the same section letter stay
			// together for the headers and the side bar.
			Collections.sort(filterDateList, pinyinComparator);
		}
		// 黑名单尚未加载成功时没有适配器
		if (adapter != null) {
			adapter.updateListView(filterDateList);
		}
		if(filterDateList.size() == 0){

		}
	}

	/**
	 * Turns each server bean into a map of uid, icon and nick, using the uid when the nickname is
	 * empty; for example, uid "u1" with no nick is shown and sorted as "u1". filledData then
	 * rebuilds beans with sort letters, and the result is sorted with pinyinComparator. A null
	 * input gives an empty list, never null.
	 */
	private List<BlackListBean> getFriendsList( List<BlackListBean> oldList) {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		if(oldList !=null){
			if (oldList != null) {
				for (int n = 0; n < oldList.size(); n++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", oldList.get(n).getUid());
					map.put("icon", oldList.get(n).getHimage());
					if(TextUtils.isEmpty(oldList.get(n).getNick())){
						map.put("nick", oldList.get(n).getUid());
					}else{
						map.put("nick", oldList.get(n).getNick());
					}
					listItems.add(map);
				}
			}
		}
		// 根据a-z进行排序源数据
		List<BlackListBean> result = filledData(listItems);
		Collections.sort(result, pinyinComparator);
		return result;
	}

	/**
	 * 为ListView填充数据
	 *
	 * @param listMap
	 * @return
	 */
	private List<BlackListBean> filledData(List<Map<String, Object>> listMap) {
		List<BlackListBean> mSortList = new ArrayList<BlackListBean>();

		for (int i = 0; i < listMap.size(); i++) {
			BlackListBean sortModel = new BlackListBean();
			sortModel.setNick(( (String) listMap.get(i).get("nick")));
			sortModel.setHimage(( (String) listMap.get(i).get("icon")));
			sortModel.setUid(( (String) listMap.get(i).get("uid")));
			// 汉字转换成拼音
			String alias = PetUtils.FilterNullString((String) listMap.get(i).get("nick"),(String) listMap.get(i).get("uid"));
			// The section is the first character of the alias's converted spelling, upper-cased.
			// That spelling must not be empty, because substring(0, 1) throws on an empty string.
			String sortString = characterParser.getSelling(alias).substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	public void httpGetBlackList() {

		// The same random token is sent in the query and, through creatHttpHeadMap, in the request
		// headers.
		String token = HttpContent.createRandomToken();

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		// getUser_2() is dereferenced directly, so a current user must exist when this request is
		// built.
		paramsMap.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);

		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/blacklist?" + parmasString;
		Lug.i(TAG, "\u67e5\u8be2\u9ed1\u540d\u5355url---->" + url);
		Class c = BlackListResponse.class;
		GsonRequest request = new GsonRequest<BlackListResponse>(url, c, HttpContent.creatHttpHeadMap(token),
				new Response.Listener<BlackListResponse>() {
					@Override
					public void onResponse(BlackListResponse response) {
						// Only error_code 0 with a non-null black list replaces list and installs
						// a new adapter; a null black list with code 0 leaves the screen
						// unchanged.
						if (response.error_code == 0) {
							if (response.getBlack_list() != null) {
								list = getFriendsList(response.getBlack_list());
								adapter = new BlackListAdapter(list);
								listView.setAdapter(adapter);
							}
						} else {
							// Non-zero codes are passed to NetErrorCode to show the matching
							// message.
							NetErrorCode.showErrorRemind(mContext, response.error_code);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.showTextToast(mContext, getResources().getString(R.string.network_error));
			}
		});
		// The request goes onto the shared queue and the callbacks run later, so this method
		// returns before list is filled.
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}

	/**
	 * Keeps a reference to whichever list it was last given; its positions exclude the ListView
	 * header.
	 */
	class BlackListAdapter extends BaseAdapter{
		private List<BlackListBean> data;
		BlackListAdapter(List<BlackListBean> data){
			this.data = data;
		}
		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * Swaps the reference rather than copying, so the filtered list or the full list itself
		 * becomes the backing data.
		 */
		public void updateListView(List<BlackListBean> filterDateList) {
			this.data = filterDateList;
			notifyDataSetChanged();
		}
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			final BlackListBean mContent = data.get(position);
			// A recycled row carries its ViewHolder in its tag, so child-view lookups happen only
			// when a row is first inflated.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_check_friend, null);

				viewHolder.tvName = (TextView) view.findViewById(R.id.item_check_friend_tv_name);
				viewHolder.tvKey = (TextView) view.findViewById(R.id.item_check_friend_tv_key);
				viewHolder.checkBox = (CheckBox) view.findViewById(R.id.item_check_friend_check);
				viewHolder.img_head = (SimpleDraweeView) view.findViewById(R.id.item_check_friend_img_head);
				viewHolder.img_line = (ImageView) view.findViewById(R.id.item_check_friend_img_line);
				viewHolder.img_yes = (ImageView) view.findViewById(R.id.item_check_friend_img_yes);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// 根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);

			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				viewHolder.tvKey.setVisibility(View.VISIBLE);
				viewHolder.tvKey.setText(mContent.getSortLetters());
			} else {
				viewHolder.tvKey.setVisibility(View.GONE);
			}
			viewHolder.tvName.setText(PetUtils.FilterNullString(mContent.getNick(),mContent.getUid()));
			viewHolder.img_head.getHierarchy().setRoundingParams(BitmapUtil.getRoundImageParam());
			viewHolder.img_head.setImageURI(mContent.getHimage());


			// A new listener is set on every bind so that a recycled row opens the item it now
			// shows, not the one it showed before.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							FriendInformationActivity.class);
					// Passes the uid, a false flag, the image URL and the nickname as extras.
					intent.putExtra(
							"main.interact.activity.FriendInformationActivity.uid",
							mContent.getUid());
					intent.putExtra("main.interact.activity.FriendInformationActivity.boolean", false);
					intent.putExtra("main.interact.activity.FriendInformationActivity.img.url", mContent.getHimage());
					intent.putExtra("main.interact.activity.FriendInformationActivity.nick.key", mContent.getNick());
					mContext.startActivity(intent);
				}
			});
			return view;
		}

		/**
		 * 根据ListView的当前位置获取分类的首字母的Char ascii值
		 */
		public int getSectionForPosition(int position) {
			// Returns the sort letter's char code, for example 66 for "B"; each item needs a
			// non-empty sort letter, which filledData sets for every bean it builds.
			return data.get(position).getSortLetters().charAt(0);
		}

		/**
		 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
		 */
		public int getPositionForSection(int section) {
			// Scans from the start for the first row whose upper-cased letter equals section. With
			// sorted data this row is where the section starts, and -1 means no row has that
			// letter.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = data.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}


		/**
		 * Holds a row's looked-up child views and is stored in the row's tag.
		 */
		class ViewHolder {
			TextView tvKey;
			TextView tvName;
			CheckBox checkBox;
			SimpleDraweeView img_head;
			ImageView img_yes;
			ImageView img_line;
		}
	}
}
