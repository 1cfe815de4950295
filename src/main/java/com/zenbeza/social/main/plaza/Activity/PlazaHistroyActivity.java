/*
 * Shows a paged, pull-to-refresh list of one user's plaza posts, chosen by the uid in the
 * launching intent, under a header with that user's avatar, nickname and background image.
 * onCreate reads the intent extras, builds the views in findView, then calls GetSquare with the
 * first-load flag. A pull-down resets page to 0 and reloads, while XListView's load-more advances
 * page and appends the results. GetSquare applies each response according to its flag string, and
 * when a next-page load fails, page is stepped back so that the next attempt asks for the same
 * page. When the viewed uid is the signed-in user's own id, the title's right button shows the
 * message drawable and long-presses offer deletion through deleWbHttp.
 */
package com.zenbeza.social.main.plaza.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.FriendInformationActivity;
import com.zenbeza.social.main.chat.activity.PersonalInformationActivity;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.plaza.View.XListView;
import com.zenbeza.social.main.plaza.View.XListView.IXListViewListener;
import com.zenbeza.social.main.plaza.adapter.PlazaHistoryAdapter;
import com.zenbeza.social.main.plaza.adapter.PlazaHistoryAdapter.onH5ItemClickListener;
import com.zenbeza.social.main.plaza.adapter.PlazaHistoryAdapter.onH5ItemLongClickListener;
import com.zenbeza.social.main.plaza.adapter.PlazaHistoryAdapter.onWillingItemClickListener;
import com.zenbeza.social.main.plaza.adapter.PlazaHistoryAdapter.onWillingLongItemClickListener;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.SquareListReSponse;
import com.zenbeza.social.net.pojo.SquareResponse;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.WhorlView;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.yalantis.phoenix.PullToRefreshView;
import com.yalantis.phoenix.PullToRefreshView.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlazaHistroyActivity extends BaseActivity implements IXListViewListener {

	private final String TAG = PlazaHistroyActivity.class.getSimpleName();
	/**
	 * Zero-based page index sent to the server; it rises before each next-page request and drops
	 * again when that request fails or returns nothing.
	 */
	private int page = 0;
	/**
	 * A response with fewer items than this is treated as the last page and turns off further
	 * pull-loading.
	 */
	private int pagesize = 10;
	private XListView listView;
	private PlazaHistoryAdapter adapter;
	/**
	 * Header background URI, used only when the viewed user is someone else.
	 */
	private String photos = "";
	private User user;
	/**
	 * The three flags tell GetSquare how to apply a response: replace on the first load, replace
	 * on a pull refresh, or append on load-more.
	 */
	private final String FIRST_REFRESH = "1";
	private final String PULL_REFRESH = "2";
	private final String NEXT_REFRESH = "3";
	private String icon = "";
	private String uid = "";
	private String nick = "";
	private boolean isfriend = true;
	private TitleView titleView;
	private WhorlView whorlView;
	private SimpleDraweeView img_head;
	private SimpleDraweeView img_head_bg;
	private TextView tv_nick;
	private PullToRefreshView mPullToRefreshView;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plaza_histroy);
		// findView and GetSquare call user.getUser_id() directly, so a signed-in user must be
		// available before this activity starts.
		user = ZenbezaSocialApplication.getInstance().getUser_2();
		if (getIntent() != null) {
			icon = getIntent().getStringExtra("plaza_icon");
			uid = getIntent().getStringExtra("plaza_uid");
			nick = getIntent().getStringExtra("plaza_nick");
			// Defaults to true when the extra is absent.
			isfriend = getIntent().getBooleanExtra("plaza_isfriend", true);
			photos = getIntent().getStringExtra("plaza_photos");
		}
		// findView assigns listView and whorlView, so it must run before either is touched.
		findView();
		listView.setVisibility(View.VISIBLE);
		listView.setVisitFootView();
		whorlView.setVisibility(View.VISIBLE);
		whorlView.start();
		// page is still 0 here, so the first request fetches the first page.
		GetSquare(FIRST_REFRESH);
	}

	@SuppressLint("InflateParams")
	public void findView() {
		titleView = (TitleView) findViewById(R.id.plaza_histroy_title);
		titleView.setBackBtnText(getResources().getString(R.string.dynamic_list));
		titleView.setLeftBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Checks whether the signed-in user is viewing their own history, which decides if the
		// right button shows the message icon.
		if (user.getUser_id().equals(uid)) {
			titleView.setRightBtnBackgroudDrawable(getResources().getDrawable(R.drawable.message));
		} else {
			titleView.setRightBtnBackgroudDrawable(null);
		}
		titleView.setRightBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens NewsListActivity with priv_type "0" and a newNum count of 0.
				Intent intent = new Intent(mContext, NewsListActivity.class);
				intent.putExtra("priv_type", "0");
				intent.putExtra("newNum", 0);
				mContext.startActivity(intent);
			}
		});
		whorlView = (WhorlView) findViewById(R.id.whorl3);
		listView = (XListView) findViewById(R.id.list_view);
		View headView = LayoutInflater.from(mContext).inflate(R.layout.plaza_list_view_head_layout, null);
		// The header is added as non-selectable, so it scrolls with the posts but is not treated
		// as a list item.
		listView.addHeaderView(headView, null, false);
		listView.setXListViewListener(this);
		img_head = (SimpleDraweeView) headView.findViewById(R.id.appiontment_img_head);
		tv_nick = (TextView) headView.findViewById(R.id.appiontment_tv_nick);
		img_head_bg = (SimpleDraweeView) headView.findViewById(R.id.plaza_head_bg);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		findViewById(R.id.img_send).setVisibility(View.GONE);
		// setHeadImgTxt needs img_head, tv_nick and img_head_bg, which are assigned just above.
		setHeadImgTxt();
		mPullToRefreshView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resets to the first page so that the refresh replaces the list rather than
				// appending to it.
				page = 0;
				GetSquare(PULL_REFRESH);
			}
		});
		// The adapter starts empty; GetSquare fills it once the first response arrives.
		List<SquareListReSponse> list = new ArrayList<SquareListReSponse>();
		adapter = new PlazaHistoryAdapter(list, mContext);
		listView.setAdapter(adapter);
		// 点击事件
		adapter.setOnWillingClickListener(new onWillingItemClickListener() {

			@Override
			public void onWillingItemClick(View v, int position) {
				Intent intent = new Intent(mContext, MessageDetailsActivity.class);
				// Passes the tapped item, cast to Serializable, along with its position to the
				// details screen.
				intent.putExtra("MessageDetailsActivity.bean", (Serializable) adapter.getList().get(position));
				intent.putExtra("MessageDetailsActivity.position", position);
				intent.putExtra("MessageDetailsActivity.is.plaza", 0);
				mContext.startActivity(intent);
			}
		});
		adapter.setOnH5ClickListener(new onH5ItemClickListener() {

			@Override
			public void onH5ItemClick(View v, int position) {
				startActivity(new Intent(mContext, H5DetailsActivity.class).putExtra(H5DetailsActivity.H5_DETAILS_URL_KEY,
						(Serializable) adapter.getList().get(position)));
			}
		});
		// Delete-on-long-press is only registered when the user is viewing their own history.
		if (uid.equals(user.getUser_id())) {
			// 长按事件
			adapter.setOnWillingLongClickListener(new onWillingLongItemClickListener() {

				@Override
				public void onWillingLongItemClick(View v, final int position) {
					final CommentRemindDialog dialog = new CommentRemindDialog(mContext);
					dialog.setTitle_text(getResources().getString(R.string.dele_plaza));
					dialog.setRemind_text(getResources().getString(R.string.remind_dele_plaza));
					dialog.setYesColor(Color.RED);
					dialog.setOkListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Dismisses the dialog first, then deletes the post at the position
							// captured when the long press began.
							deleWbHttp(position);
						}
					});
					dialog.show();
				}
			});
			// H5长按事件
			adapter.setOnH5ClickLongListener(new onH5ItemLongClickListener() {

				@Override
				public void onH5ItemLongClick(View v, final int position) {
					final CommentRemindDialog dialog = new CommentRemindDialog(mContext);
					dialog.setTitle_text(getResources().getString(R.string.dele_plaza));
					dialog.setRemind_text(getResources().getString(R.string.remind_dele_plaza));
					dialog.setYesColor(Color.RED);
					dialog.setOkListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Same delete flow as the regular-item long press.
							deleWbHttp(position);
						}
					});
					dialog.show();
				}
			});
		}

		img_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Your own avatar opens your personal info screen; anyone else's opens their
				// friend info screen, passing their uid and icon.
				if (uid.equals(user.getUser_id())) {
					/* 点击自己头像跳转到个人信息界面 */
					Intent intent = new Intent(mContext, PersonalInformationActivity.class);
					startActivity(intent);
				} else {
					/* 点击别人头像跳转到好友信息界面 */
					Intent intent = new Intent(mContext, FriendInformationActivity.class);
					intent.putExtra("main.interact.activity.FriendInformationActivity.uid", uid);
					intent.putExtra("main.interact.activity.FriendInformationActivity.boolean", false);
					intent.putExtra("main.interact.activity.FriendInformationActivity.img.url", icon);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the request is sent; GetSquare puts it back if that load fails
		// or comes back empty.
		page++;
		GetSquare(NEXT_REFRESH);
	}

	private void setHeadImgTxt() {
		// The rounding is set on the hierarchy before the image URI is assigned.
		img_head.getHierarchy().setRoundingParams(BitmapUtil.getRoundImageParam());
		img_head.setImageURI(icon);
		// The no_nick string is passed as the fallback text for the nickname.
		tv_nick.setText(PetUtils.FilterNullString(nick, mContext.getResources().getString(R.string.no_nick)));
		if (user.getUser_id().equals(uid)) {
			// Your own background comes from a local file path that VEChatManager returns for the
			// "photos" key.
			img_head_bg.setImageURI("file:///" + VEChatManager.getInstance().getBkImage(user.getUser_id(), "photos"));
		} else {
			img_head_bg.setImageURI(photos);
		}
	}

	// 获取广场历史
	public void GetSquare(final String flag) {
		// Each request gets a fresh random token, sent both as a query parameter and through
		// creatHttpHeadMap into the request headers.
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		paramsMap.put("hw_type", "0");
		paramsMap.put("page", String.valueOf(page));
		paramsMap.put("pagesize", String.valueOf(pagesize));
		paramsMap.put("myUID", PetUtils.FilterNullString(user.getUser_id(), ""));
		paramsMap.put("uid", uid);
		paramsMap.put("h5", "1");
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		// The server is queried with a GET request to sns/wb_query_friend, with every parameter in
		// the query string.
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_query_friend?" + parmasString;

		Lug.i(TAG, "广场历史url-------------->" + url);
		GsonRequest<SquareResponse> request = new GsonRequest<SquareResponse>(url, SquareResponse.class, HttpContent.creatHttpHeadMap(token),
				new Listener<SquareResponse>() {
					@Override
					public void onResponse(SquareResponse response) {
						// An error_code of 0 means success; any other code goes to NetErrorCode in
						// the else branch.
						if (response.error_code == 0) {
							NetErrorCode.showErrorRemind(mContext, 0);
							// On the first load, the spinner is hidden and the list is filled.
							// With pagesize 10, a 7-item response turns off pull-loading (the last
							// page), while a 10-item response calls setShowLoading so more can be
							// loaded.
							if (flag.equals(FIRST_REFRESH)) {
								setHeadImgTxt();
								whorlView.stop();
								whorlView.setVisibility(View.GONE);
								if (response.list != null && response.list.size() > 0) {
									listView.setIsmPullLoading(true);
									adapter.setList(response.list);
									if (response.list.size() < pagesize) {
										listView.setIsmPullLoading(false);
									} else {
										listView.setShowLoading();
									}

								} else {
									// An empty first page shows the footer, turns off pull-loading
									// and tells the user there are no posts yet.
									listView.setVisitFootView();
									listView.setIsmPullLoading(false);
									ToastUtil.showTextToast(mContext, getResources().getString(R.string.temporarily_no_dynamic));
								}
								mPullToRefreshView.setRefreshing(false);
							} else if (flag.equals(PULL_REFRESH)) {
								listView.setIsmPullLoading(true);
								setHeadImgTxt();
								if (response.list != null && response.list.size() > 0) {
									adapter.setList(response.list);
									if (response.list.size() < pagesize) {
										listView.setIsmPullLoading(false);
									} else {
										listView.setShowLoading();
									}
								} else {
									listView.setIsmPullLoading(false);
									listView.setVisitFootView();
								}
								mPullToRefreshView.setRefreshing(false);
							} else if (flag.equals(NEXT_REFRESH)) {
								if (response.list != null && response.list.size() > 0) {
									adapter.addData(response.list);
									listView.stopLoadMore();
									if (response.list.size() < pagesize) {
										listView.setIsmPullLoading(false);
									}
								}
								// An empty next page counts as a failed advance: if page went from
								// 1 to 2 and page 2 returned nothing, page goes back to 1, so the
								// next load-more asks for page 2 again.
								if (response.list == null || response.list.size() == 0) {
									ToastUtil.showTextToast(mContext, getResources().getString(R.string.no_data));
									listView.setIsmPullLoading(false);
									listView.setVisitFootView();
									page--;
								}
							}
						} else {
							// On a server error, every loading indicator is stopped, whichever
							// flag started the request.
							NetErrorCode.showErrorRemind(mContext, response.error_code);
							whorlView.stop();
							whorlView.setVisibility(View.GONE);
							mPullToRefreshView.setRefreshing(false);
							listView.stopLoadMore();
							// Only load-more changed page before sending, so only that case rolls
							// it back; the first load and pull refresh both use page 0.
							if (flag.equals(NEXT_REFRESH)) {
								page--;
							}
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure resets the same indicators as a server error and also
						// shows the footer.
						ToastUtil.showTextToast(mContext, getResources().getString(R.string.network_error));
						whorlView.stop();
						whorlView.setVisibility(View.GONE);
						listView.setVisitFootView();
						mPullToRefreshView.setRefreshing(false);
						listView.stopLoadMore();
						if (flag.equals(NEXT_REFRESH)) {
							page--;
						}
					}
				});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}
	
	public void deleWbHttp(final int posi) {
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		// The post id is read from the adapter when the request is built, using the position from
		// the long press.
		paramsMap.put("wb_id", adapter.getList().get(posi).getId());
		paramsMap.put("uid", uid);
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		// Sends a GET request to sns/wb_delete with the post id and the viewed uid.
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_delete?" + parmasString;
		Lug.i(TAG, "广场---url---->" + url);
		GsonRequest<SquareResponse> request = new GsonRequest<SquareResponse>(url, SquareResponse.class, HttpContent.creatHttpHeadMap(token),
				new Listener<SquareResponse>() {
					@Override
					public void onResponse(SquareResponse response) {
						if (response.error_code == 0) {
							ToastUtil.showTextToast(mContext, getResources().getString(R.string.delect_sussess));
							// The row is removed from the adapter only after the server confirms
							// the deletion; on an error code or a network failure the list is left
							// unchanged.
							adapter.deleteItem(posi);
						} else {
							NetErrorCode.showErrorRemind(mContext, response.error_code);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showTextToast(mContext, getResources().getString(R.string.network_error));
					}
				});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}
	
}
