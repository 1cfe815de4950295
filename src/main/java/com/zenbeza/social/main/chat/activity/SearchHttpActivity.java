/*
 * Server-side search screen, opened with a "keyWord" extra: the keyword is put into the box and
 * searched at once by a Volley GET to sns/search_all carrying token, uid and the encoded keyword.
 * While a request is pending, a WhorlView spinner replaces the list. isClick and the button's
 * enabled state together block a second search, because getHttpResult sets both and each callback
 * resets them. A reply with at least one non-empty section replaces the list adapter, an empty one
 * shows a toast, and a network error hides the list.
 */
package com.zenbeza.social.main.chat.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.adapter.SearchAdapter;
import com.zenbeza.social.main.chat.entity.search.SearchResponse;
import com.zenbeza.social.main.chat.widget.ClearEditText;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.WhorlView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SearchHttpActivity extends BaseActivity {
	private TitleView titleView;
	private ListView listView;

	private Button button;
	private ClearEditText editText;
	private String TAG = SearchHttpActivity.class.getSimpleName();
	/**
	 * True while a request is in flight, so that typing cannot re-enable the search button.
	 */
	private boolean isClick = false;
	private WhorlView whorl3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses SearchActivity's layout, which is why the same view ids are looked up.
		setContentView(R.layout.activity_search);
		// initView must run first, because initData uses editText and button.
		initView();
		initData();
	}

	private void initData() {
		if (getIntent() != null) {
			String keyWord = getIntent().getStringExtra("keyWord");
			// setText fires the TextWatcher, which may enable the button while isClick is still
			// false; the next lines disable it again before the request starts.
			editText.setText(keyWord);
			// 重置光标置后面
			Editable etext = editText.getText();
			int position = etext.length();
			// Moves the cursor to the end of the inserted keyword.
			Selection.setSelection(etext, position);
			button.setEnabled(false);
			getHttpResult(keyWord);
		}
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.title_search);
		titleView.setBackBtnText(getResources().getString(R.string.search_http));
		titleView.setRightBtnBackgroudDrawable(null);
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		whorl3 = (WhorlView) findViewById(R.id.whorl3);
		button = (Button) findViewById(R.id.map_search_btn);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same two-character minimum as the live search; shorter input is ignored on
				// tap.
				if (editText.getText().toString().trim().length() > 1) {
					getHttpResult(editText.getText().toString().trim());
				}
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		editText = (ClearEditText) findViewById(R.id.map_search_ed);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String txt = editText.getText().toString().trim();
				Lug.i(TAG, "-------search------------>" + txt);
				if (txt != null && !txt.equals("")) {
					// The button shows for any non-empty text, but it is enabled only when no
					// request is pending.
					if (!isClick) {
						button.setEnabled(true);
					}
					button.setVisibility(View.VISIBLE);
				} else {
					button.setEnabled(false);
					button.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	public void getHttpResult(String keyWord) {
		// The same random token goes into both the query string and the request headers built by
		// creatHttpHeadMap.
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		paramsMap.put("uid",
				ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		// The one-argument URLEncoder.encode uses the platform default charset before the map is
		// turned into a query string.
		paramsMap.put("keyword", URLEncoder.encode(keyWord));
		// 转圈开始
		whorl3.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		whorl3.start();
		//不让搜索
		button.setEnabled(false);
		isClick = true;
		
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()
				+ "sns/search_all?" + parmasString;
		Lug.i(TAG, "查找关键字---->" + url);

		GsonRequest<SearchResponse> request = new GsonRequest<SearchResponse>(
				url, SearchResponse.class,
				HttpContent.creatHttpHeadMap(token),
				new Response.Listener<SearchResponse>() {

					@Override
					public void onResponse(SearchResponse response) {
						//转圈结束
						if(mContext != null){
							whorl3.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							whorl3.stop();
							button.setEnabled(true);
							isClick = false;
						}
						if (response != null) {
							// getSize returns the number of non-empty sections, so any value above
							// zero means at least one section has results.
							if (getSize(response)> 0) {
								SearchAdapter adapter = new SearchAdapter(mContext, response, editText
										.getText().toString().trim(),true);
								
								listView.setAdapter(adapter);
							}else{
								ToastUtil.showTextToast(null,getResources().getString(R.string.search_no));
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showTextToast(mContext,getResources().getString(R.string.network_error));
						//转圈结束
						if(mContext != null){
							whorl3.setVisibility(View.GONE);
							whorl3.stop();
							button.setEnabled(true);
							isClick = false;
							// Unlike the success path, an error leaves the list hidden, so old
							// results are not shown.
							listView.setVisibility(View.GONE);
						}
					}
				});
		// Volley runs the request in the background and delivers both listeners on the main
		// thread, which lets them touch views directly.
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);

	}

	/**
	 * Counts how many of the four sections (friend, group, friend_msg, group_msg) are non-null and
	 * non-empty, giving a value from 0 to 4. For example, three friends, an empty group list and
	 * null message lists give 1.
	 */
	private int getSize(SearchResponse response) {
		int i = 0;
		if (response.getFriend() != null && response.getFriend().size() > 0) {
			i++;
		}
		if (response.getGroup() != null && response.getGroup().size() > 0) {
			i++;
		}
								
		if (response.getFriend_msg() != null
				&& response.getFriend_msg().size() > 0) {
			i++;
		}
		if (response.getGroup_msg() != null
				&& response.getGroup_msg().size() > 0) {
			i++;
		}
		return i;
	}

}
