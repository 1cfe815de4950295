/*
 * Shows the "mine" page: a grid of entry tiles plus scan and nearby rows, each of which opens
 * another activity. onCreateView builds and wires the layout once, filling the icon ids and labels
 * in initData before the adapter is made, because GridAdapter reads both arrays by position. Grid
 * taps are sent by position through the listener set in findView. Three entries open their screen
 * only when DeviceUtils.getLanguageInt returns 1 and otherwise show a development_pending toast.
 * The user is read from the application when the view is first built and later goes into the
 * points-store URL.
 */
package com.zenbeza.social.main.explore;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenbeza.social.R;
import com.zenbeza.social.Zxing.CaptureActivity;
import com.zenbeza.social.base.BaseFragment;
import com.zenbeza.social.buscardpay.comm.SelectCityActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.ActivityDetailsActivity;
import com.zenbeza.social.main.explore.activity.ActivityActivity;
import com.zenbeza.social.main.explore.activity.GameListActivity;
import com.zenbeza.social.main.explore.activity.IntegratingStoreActivity;
import com.zenbeza.social.main.explore.activity.NearbyPeopleActivity;
import com.zenbeza.social.main.explore.activity.ShopsActivityActivity;
import com.zenbeza.social.main.plaza.View.NoScrollGridView;
import com.zenbeza.social.movementtrack.activity.MovementMainActivity;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.sport.util.Constant;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.sport.util.Util;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.SlidingMenu;

public class MineFragment extends BaseFragment implements View.OnClickListener{
	private String TAG = MineFragment.class.getSimpleName();
	private int MORE = 1;
	private NoScrollGridView mGridview;
	private RelativeLayout rela_saosao;
	private RelativeLayout rela_nearby;
	private TextView tv_title;
	private View mContentView;
	private String[] names;
	private int[] imgs;
	private Context mContext;
	private SlidingMenu mSlidingMenu;
	private int screenWidth;
	private User user;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// The view, the arrays, the screen width and the user are set up only on the first call;
		// later calls reuse the cached view.
		if(mContentView == null){
			mContentView = inflater.inflate(R.layout.fragment_mine, container, false);
			
			// Must run before the adapter is built, since GridAdapter takes the imgs and names
			// arrays as they are at that moment.
			initData();
			
			screenWidth = DeviceUtils.getScreenWidth(mContext);
			user = ZenbezaSocialApplication.getInstance().getUser_2();
			
			findView(mContentView);
			mGridview.setAdapter(new GridAdapter(names, imgs));
		}
		
		// A View can have only one parent, so the cached view is taken out of its old container
		// before being returned.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if(parent != null){
			parent.removeView(mContentView);
		}
		return mContentView;
	}
	
	//初始化数据
	private void initData(){
		// Index i of imgs pairs with index i of the mine_item labels and with grid position i in
		// onItemClick. This array's seven entries set the tile count.
		imgs = new int[]{R.drawable.mine_run,R.drawable.mine_shops_activity,R.drawable.mine_brand_store,R.drawable.mine_bus_card,
				R.drawable.mine_games,R.drawable.mine_shop,R.drawable.mine_tuan};
		names = getResources().getStringArray(R.array.mine_item);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	private void findView(View view){
		mGridview = (NoScrollGridView) view.findViewById(R.id.fragment_mine_gridview);
		rela_nearby = (RelativeLayout) view.findViewById(R.id.fragment_mine_rela_nearby);
		rela_saosao = (RelativeLayout) view.findViewById(R.id.fragment_mine_rela_saosao);
		tv_title = (TextView) view.findViewById(R.id.title_tv);
		// The title is index 4 of tab_item, so that array needs at least five entries.
		tv_title.setText(getResources().getStringArray(R.array.tab_item)[4]);
		rela_saosao.setOnClickListener(this);
		rela_nearby.setOnClickListener(this);
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@TargetApi(18)
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent;
				// The position is the same index used for imgs and names. For example, tapping the
				// fifth tile gives 4 and opens the game list titled names[4].
				switch (position) {
				case 0:
					getActivity().startActivity(new Intent(mContext, MovementMainActivity.class));
					break;
				case 1:// 赛事活动
					getActivity().startActivity(new Intent(mContext, ShopsActivityActivity.class));
						break;
				case 2:// 品牌店铺
					// Opens the brand page only when getLanguageInt returns 1; any other value
					// shows the development_pending toast.
					if (DeviceUtils.getLanguageInt(ZenbezaSocialApplication
							.getInstance().getmContext()) == 1) {
						intent = new Intent(getActivity(), ActivityDetailsActivity.class);
						String brand_url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()+"thirdparty/brand/index";
						intent.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY, brand_url);
						getActivity().startActivity(intent);
					} else {
						ToastUtil.showTextToast(null, getResources().getString(R.string.development_pending));
					}
						break;
				case 3:// 地铁助手
					if (DeviceUtils.getLanguageInt(ZenbezaSocialApplication
							.getInstance().getmContext()) == 1) {
						getActivity().startActivity(new Intent(getActivity(), SelectCityActivity.class));
					} else {
						ToastUtil.showTextToast(null, getResources().getString(R.string.development_pending));
					}
						break;
				case 4:// 游戏竞技
					intentGames(position);
						break;
				case 5:// 积分商店
					if (DeviceUtils.getLanguageInt(ZenbezaSocialApplication
							.getInstance().getmContext()) == 1) {
						intentPoints(position);
					} else {
						ToastUtil.showTextToast(null, getResources().getString(R.string.development_pending));
					}
						break;
				case 6:// 团购
					intent = new Intent(mContext, ActivityDetailsActivity.class);
					// Constant.SPORT_URL is filled with HwApiUtil.suid first and then the language
					// string from Util.
					intent.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY, String.format(Constant.SPORT_URL, HwApiUtil.suid, Util.getStringLanguage(mContext)));
					mContext.startActivity(intent);
					break;
				case 9:
					getActivity().startActivity(new Intent(mContext, ActivityActivity.class));
					break;
				default:
					break;
				}
			}
		});
	}
	
	private void intentGames(int position) {
		Intent intent = new Intent(getActivity(), GameListActivity.class);
		String gamelist_url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()+"thirdparty/games/games";
		intent.putExtra(GameListActivity.GAME_LIST_URL_KEY, gamelist_url);
		// The game list gets as its title the label at the same grid position.
		intent.putExtra(GameListActivity.GAME_LIST_STRING_KEY, names[position]);
		getActivity().startActivity(intent);
	}
	
	private void intentPoints(int position) {
		Intent intent = new Intent(getActivity(), IntegratingStoreActivity.class);
		// Needs user, read once in onCreateView, to be non-null.
		String uid = user.getUser_id();
		// The URL is the web API base plus points/index.php?uid=<user id>&lang=<language string>.
		String mypoints_url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()
				+"points/index.php"+"?uid="+uid+"&lang="+DeviceUtils.getLanuageString(mContext) ;
				intent.putExtra("integrating.storeActivity.url",mypoints_url);
				intent.putExtra("integrating.storeActivity.string", names[position]);
		getActivity().startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);

	}
	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fragment_mine_rela_saosao:
				// 条码扫描
				Intent intent = new Intent(mContext, CaptureActivity.class);
				// Started on the host activity, so the result for request code 100 goes to that
				// activity's onActivityResult, not to this fragment's.
				getActivity().startActivityForResult(intent, 100);
				break;
			case R.id.fragment_mine_rela_nearby:
				// 附近的人
				getActivity().startActivity(new Intent(mContext, NearbyPeopleActivity.class));
				break;
	
			default:
				break;
		}
	}
	/**
	 * Item count comes from imgs, so names must have at least as many entries or getView indexes
	 * past its end.
	 */
	class GridAdapter extends BaseAdapter{
		private LayoutInflater inflater = LayoutInflater.from(getActivity());
		private String[] names;
		private int[] imgs;
		
		public GridAdapter(String[] names,int[] imgs){
			this.names = names;
			this.imgs = imgs;
		}
		
		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the drawable resource id, boxed as an Integer.
			return imgs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// On first creation the subviews are looked up and stored in a ViewHolder on the
			// view's tag; recycled views reuse that holder and skip the lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = inflater.inflate(R.layout.item_fragment_mine_gidview, null, false);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.item_fragment_mine_gridview_img);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.item_fragment_mine_gridview_tv);
				viewHolder.tv_bottom = (TextView) convertView.findViewById(R.id.item_fragment_mine_gridview_tv_bottom);
				viewHolder.tv_right = (TextView) convertView.findViewById(R.id.item_fragment_mine_gridview_tv_right);
				viewHolder.rela = (RelativeLayout) convertView.findViewById(R.id.item_fragment_mine_gridview_rela);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Visibility, image, text and color are set on every call because a recycled view may
			// still show another position's values.
			viewHolder.img.setVisibility(View.VISIBLE);
			viewHolder.img.setImageResource(imgs[position]);
			viewHolder.tv.setText(names[position]);
			viewHolder.tv.setTextColor(getResources().getColor(R.color.black));
			
			//设置行宽
			ViewGroup.LayoutParams lm = viewHolder.rela.getLayoutParams();
			lm.width=ViewGroup.LayoutParams.MATCH_PARENT;
			// Each cell is a third of the screen width tall, e.g. 1080 px wide gives 360 px rows.
			lm.height = screenWidth / 3;
			viewHolder.rela.setLayoutParams(lm);
			
			return convertView;
		}
		public class ViewHolder{
			ImageView img;
			TextView tv;
			TextView tv_bottom;
			TextView tv_right;
			RelativeLayout rela;
		}
		
	}

}
