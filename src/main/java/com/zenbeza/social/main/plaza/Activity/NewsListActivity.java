/*
 * Lists message items for either the plaza or the friend circle, chosen by the priv_type extra,
 * and fetches them from the sns/wb_check_msg endpoint. Each row shows an avatar, a nickname, a
 * time, an optional image, and either decoded text or a like icon. When the launching intent
 * carries a positive unread count, the first request fetches exactly that many items in one
 * unpaged call and then marks them read on the server. After that, older items load only when the
 * footer is tapped; otherwise loading starts paged at ten items. onLoadMore works out the next
 * page from page, newNum and isClick, and httpGetNewsMsg appends the results to data, which the
 * adapter shares by reference. Tapping a row fetches that post through sns/wb_query and opens
 * MessageDetailsActivity with the response.
 */
package com.zenbeza.social.main.plaza.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.util.TimeUtil;
import com.zenbeza.social.main.plaza.FriendCircleFragment;
import com.zenbeza.social.main.plaza.Model.NewsBean;
import com.zenbeza.social.main.plaza.Model.NewsResponse;
import com.zenbeza.social.main.plaza.PlazaFragment;
import com.zenbeza.social.main.plaza.View.XListView;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.BaseResponseObject;
import com.zenbeza.social.net.pojo.SquareListReSponse;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;

import it.sauronsoftware.base64.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NewsListActivity extends BaseActivity implements XListView.IXListViewListener {
	private String TAG = NewsListActivity.class.getSimpleName() ;
	private XListView listView;
	private TitleView titleView;
	private MyListAdapter adapter ;
	/**
	 * Page index sent as the page parameter, starting at 0. Failed requests decrement it so the
	 * next load retries the same page, and the request clamps it to no less than 0.
	 */
	private int page =0 ;
	/**
	 * Items per request. onCreate sets it to newNum for the single unread load, and onLoadMore
	 * puts it back to 10.
	 */
	private int pagesize = 10 ;
	private String priv_type = "0";//0:广场 1：朋友圈
	/**
	 * Backing list for the adapter, which holds this same object, so items appended here show up
	 * once setList calls notifyDataSetChanged.
	 */
	private List<NewsBean> data = new ArrayList<>();
	/**
	 * Unread count from the intent, 0 when the extra is absent; it chooses both the first load and
	 * the page arithmetic in onLoadMore.
	 */
	private int newNum = 0 ;
	/**
	 * Set by a footer tap; the next onLoadMore clears it and jumps the page instead of
	 * incrementing it.
	 */
	private boolean isClick = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);
		if(getIntent() != null){
			priv_type = getIntent().getStringExtra("priv_type");
			newNum = getIntent().getIntExtra("newNum", 0);
		}
		initView();
		adapter = new MyListAdapter(data);
		listView.setAdapter(adapter);
		Lug.i(TAG, "num--------------------->"+newNum);
		// With unread items, fetch exactly newNum of them unpaged, turn off pull loading and
		// relabel the footer so older items load only on a tap. The unpaged success path then
		// marks them read.
		if(newNum > 0){
			pagesize = newNum ;
			listView.setIsmPullLoading(false);
			listView.setFootViewText(getResources().getString(R.string.click_search_ago));
			httpGetNewsMsg(priv_type,false);
		}else{
			httpGetNewsMsg(priv_type,true);
		}
	}
	
	@Override
	public void onLoadMore() {
		// Every load after the first uses pages of ten, whatever size the unread load used.
		pagesize = 10 ;
		// A footer tap with 1 to 10 unread restarts at page 0; rows already shown are dropped by
		// isExist in the paged response.
		if(newNum <= 10 && newNum > 0){
			if(isClick){
				isClick = false ;
				page = 0 ;
			}else{
				page ++ ;
			}
		}else if(newNum > 10 ){
			// With more than 10 unread, a footer tap jumps to page newNum / 10 using integer
			// division: for newNum 25 that is page 2.
			if(isClick){
				isClick = false ;
				page = newNum / 10 ;
			}else{
				page ++ ;
			}
		}else{
			// No unread count, so this is an ordinary next page.
			page ++;
		}
		httpGetNewsMsg(priv_type,true);
	}
	private void initView(){
		listView = (XListView) findViewById(R.id.news_list_listview);
		titleView = (TitleView) findViewById(R.id.news_list_title);
		titleView.setBackBtnText(getResources().getString(R.string.news));
		titleView.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getOneSquare(position);
            }
        });
		// Registered only when unread items were passed, matching the footer label set in
		// onCreate. isClick tells onLoadMore that this load came from a tap.
		if(newNum > 0){
			listView.setFootViewListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isClick = true;
					listView.setIsmPullLoading(true);
					listView.startLoadMore();
				}
			});
		}
	}

    /**
     * Fetches the single post behind a tapped row and opens its details screen. It does nothing
     * while the list is empty, and position indexes data directly.
     */
    public void getOneSquare(final int position){
        if(data == null || data.size() < 1){
            return;
        }
        String wb_id = data.get(position).getWb_id();
            // Every occurrence of "wb" is removed, so an id such as wb123 is sent as 123.
            if(wb_id.contains("wb")){
                wb_id = wb_id.replaceAll("wb", "");
            }
        // The same random token goes into both the query string and the header map.
        String token = HttpContent.createRandomToken();
        Map<String, String> paramsMap = new HashMap<String,String>();
        paramsMap.put("token", token);
        paramsMap.put("action", "query");
        paramsMap.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
        paramsMap.put("wb_id", wb_id);
        String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_query?" +parmasString;
        Lug.i(TAG, "查询单条微博url----------->"+url);
        GsonRequest<SquareListReSponse> request = new GsonRequest<SquareListReSponse>(
                url, SquareListReSponse.class, HttpContent.creatHttpHeadMap(token),
                new Response.Listener<SquareListReSponse>() {
                    @Override
                    public void onResponse(SquareListReSponse response) {
                        if(response.error_code == 0){
                            NetErrorCode.showErrorRemind(mContext,0);
                            Intent intent = new Intent(mContext,MessageDetailsActivity.class);
                            intent.putExtra("MessageDetailsActivity.bean",response);
                            intent.putExtra("MessageDetailsActivity.position",position);
                            intent.putExtra("MessageDetailsActivity.is.plaza",0);
                            startActivity(intent);
                        }else{
                            NetErrorCode.showErrorRemind(mContext,response.error_code);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showTextToast(mContext,getResources().getString(R.string.network_error));
                    }
                });
        SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
    }
	
	/**
	 * Requests one page of items, with isPaged choosing between the deduplicating paged path and
	 * the one-off unread load. page and pagesize are read from the fields at call time, so
	 * onLoadMore must set them first.
	 */
	public void httpGetNewsMsg(String priv_type,final boolean isPaged){
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("token", token);
		paramsMap.put("action", "query");
		paramsMap.put("page", String.valueOf(page < 0 ? 0 : page));
		paramsMap.put("page_size", String.valueOf(pagesize));
		paramsMap.put("priv_type", priv_type);
		paramsMap.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_check_msg?" +parmasString;
		Lug.i(TAG, "获取消息列表---url---->"+url);
		GsonRequest<NewsResponse> request = new GsonRequest<NewsResponse>(
				url, NewsResponse.class, HttpContent.creatHttpHeadMap(token),
				new Response.Listener<NewsResponse>() {
					@Override
					public void onResponse(NewsResponse response) {
						if(response.error_code == 0){
							// Paged loads (isPaged true) skip items whose id is already in data.
							// The unread-only first load appends everything unchecked.
							if(isPaged){
								for(int i = 0 ; i < response.getData().size() ; i ++){
									if(!isExist(response.getData().get(i).getId())){
										data.add(response.getData().get(i));
									}
								}
								// A page shorter than pagesize means nothing more is left to load,
								// so pull loading is turned off and the footer shown; for example,
								// 7 items against a page size of 10.
								if(response.getData().size() < pagesize){
									listView.setIsmPullLoading(false);
									listView.setVisitFootView();
								}else{
									listView.stopLoadMore();
								}
							}else{
								data.addAll(response.getData());
							}
							// data is the same list the adapter already holds, so this mainly
							// triggers a redraw.
							adapter.setList(data);
							// Only the unread load marks items read, and only after they have been
							// appended.
							if(newNum != 0 && !isPaged){
								httpSetRead();
							}
						}else{
							NetErrorCode.showErrorRemind(mContext,response.error_code);
							listView.stopLoadMore();
							// Undoes the increment from onLoadMore so the next attempt asks for
							// the same page.
							if(page > 0){
								page-- ;
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showTextToast(mContext,
								getResources().getString(R.string.network_error));
						if(page > 0){
							page-- ;
						}
						listView.stopLoadMore();
					}
				});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}
	
	/**
	 * Linear scan by id, so deduplicating a page costs up to data size times page size
	 * comparisons. id must be non-null because equals is called on it.
	 */
	private boolean isExist(String id){
		if(data != null){
			for(int i = 0 ; i < data.size() ; i ++){
				if(id.equals(data.get(i).getId())){
					return true ;
				}
			}
			return false ;
		}
		return false ;
	}
	
	/**
	 * Tells the server that the items of this priv_type were read. On success it sets the static
	 * isRefreshNew flag on PlazaFragment for "0" or on FriendCircleFragment for "1"; any other
	 * type sets neither.
	 */
	public void httpSetRead(){
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("token", token);
		paramsMap.put("action", "read");
		paramsMap.put("priv_type", priv_type);
		paramsMap.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/wb_check_msg?" +parmasString;
		Lug.i(TAG, "设置已读---url---->"+url);
		GsonRequest<BaseResponseObject> request = new GsonRequest<BaseResponseObject>(
				url, BaseResponseObject.class, HttpContent.creatHttpHeadMap(token),
				new Response.Listener<BaseResponseObject>() {
					@Override
					public void onResponse(BaseResponseObject response) {
						if(response != null && response.error_code == 0){
							if(priv_type.equals("0")){//广场
								PlazaFragment.isRefreshNew = true ;
							}else if(priv_type.equals("1")){//朋友圈
								FriendCircleFragment.isRefreshNew = true ;
							}
						}else if(response != null && response.error_code == 1010){
							
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showTextToast(mContext,
								getResources().getString(R.string.network_error));
					}
				});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}
	
	/**
	 * Adapter over the activity's data list; rows reuse their child views through a ViewHolder
	 * stored as the view tag.
	 */
	class MyListAdapter extends BaseAdapter{
		private LayoutInflater mInflater ;
		private List<NewsBean> list ;
		public MyListAdapter(List<NewsBean> list){
			this.list = list ;
			mInflater = LayoutInflater.from(mContext);
		}
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}
		public void setList(List<NewsBean> list){
			this.list = list ;
			notifyDataSetChanged();
		}
		public List<NewsBean> getList(){
			return list ;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are built from list, which refers to the same object as data after
			// setList(data).
			final NewsBean item = list.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_news_list, null);
				holder.tv_content = (EmojiconTextView) convertView.findViewById(R.id.item_news_list_tv_content);
				holder.img_head = (SimpleDraweeView) convertView.findViewById(R.id.item_news_list_img_head);
				holder.img_zan = (ImageView) convertView.findViewById(R.id.item_news_list_img_zan);
				holder.tv_nick = (TextView) convertView.findViewById(R.id.item_news_list_tv_nick);
				holder.tv_time = (TextView) convertView.findViewById(R.id.item_news_list_tv_time);
				holder.img_content = (SimpleDraweeView) convertView.findViewById(R.id.item_news_list_img);
				holder.img_vedio_bg = (ImageView) convertView.findViewById(R.id.item_news_list_img_video_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.img_head.getHierarchy().setRoundingParams(BitmapUtil.getRoundImageParam());
			holder.img_head.setImageURI(item.getIcon());
			
			// With an empty first_image the image is cleared and the video marker is hidden.
			if(item.getFirst_image() != null && !item.getFirst_image().equals("")){
				holder.img_content.setImageURI(item.getFirst_image());
				// The video marker depends on whether DeviceUtils classifies the image URL as a
				// video URL.
				if(DeviceUtils.isVideoHttpUrl(item.getFirst_image())){
					holder.img_vedio_bg.setVisibility(View.VISIBLE);
				}else{
					holder.img_vedio_bg.setVisibility(View.GONE);
				}
			}else{
				holder.img_content.setImageURI((String) null);
				holder.img_vedio_bg.setVisibility(View.GONE);
			}
			holder.tv_nick.setText(item.getNick());
			// create_time is trimmed before formatting, so it must be non-null.
			holder.tv_time.setText(TimeUtil.getPlazaTime(item.getCreate_time().trim(),mContext));
			// Type "1" rows show text content; any other type shows the like icon and hides the
			// text.
			if(item.getType().equals("1")){
				holder.img_zan.setVisibility(View.GONE);
				holder.tv_content.setVisibility(View.VISIBLE);
				try {
					// Spaces are turned back into '+' before decoding, since '+' belongs to the
					// Base64 alphabet and a space does not. If decoding throws, the raw msg text
					// is shown instead.
					holder.tv_content.setText(Base64.decode(getContentTxt(item.getJson()).replaceAll(" ", "+")));
				} catch (Exception e) {
					holder.tv_content.setText(getContentTxt(item.getJson()));
				}
			}else{
				holder.img_zan.setVisibility(View.VISIBLE);
				holder.tv_content.setVisibility(View.GONE);
			}
			return convertView;
		}
		class ViewHolder{
			SimpleDraweeView img_content;
			SimpleDraweeView img_head;
			ImageView img_zan,img_vedio_bg;
			EmojiconTextView tv_content;
			TextView tv_nick;
			TextView tv_time;
		}
	}
	
	/**
	 * Returns the msg string from a JSON object text, or "" when the key is absent or parsing
	 * throws JSONException.
	 */
	private String getContentTxt(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject object = (JSONObject) jsonParser.nextValue();
			if(object.has("msg"))
			    return object.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "" ;
	}
	
}
