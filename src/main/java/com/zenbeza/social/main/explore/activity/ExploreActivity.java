/*
 * Builds the explore screen: a grid of feature tiles plus scan and nearby-people entries, each of
 * which opens another screen. initData fills the tile icons and labels before initView binds the
 * views. The grid adapter is attached only after the screen width is measured, because each tile's
 * height is derived from it. Tapping a tile picks a target by its position. Several targets open
 * only when DeviceUtils.getLanguageInt returns 1 and otherwise show a development-pending toast.
 * Any data returned from the capture screen is handed on to MainTabActivity.openScan.
 */
package com.zenbeza.social.main.explore.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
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
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.buscardpay.comm.SelectCityActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.ActivityDetailsActivity;
import com.zenbeza.social.main.plaza.View.NoScrollGridView;
import com.zenbeza.social.movementtrack.activity.MovementMainActivity;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.sport.util.Constant;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.sport.util.Util;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.SlidingMenu;
import com.zenbeza.social.views.TitleView;

public class ExploreActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = ExploreActivity.class.getSimpleName();
	private TextView tv_title;
	private RelativeLayout rela_nearby, rela_saosao;
	private NoScrollGridView mGridview;
	/**
	 * Tile icon resources; their order fixes which case in onItemClick each tile is routed to.
	 */
	private int[] imgs;
	/**
	 * Tile labels from R.array.mine_item, read by the same position as imgs and passed on with the
	 * games and points screens.
	 */
	private String[] names;
	private int MORE = 1;
	private SlidingMenu mSlidingMenu;
	private User user;
	private int screenWidth;
	private TitleView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explore);
		initData();
		// Read after initData and before initView; intentPoints puts this user's ID into the
		// points URL.
		user = ZenbezaSocialApplication.getInstance().getUser_2();
		initView();
		// Set before the adapter is created, because getView sizes every tile from this field.
		screenWidth = DeviceUtils.getScreenWidth(mContext);
		mGridview.setAdapter(new GridAdapter(names, imgs));
	}

	private void initData() {
		imgs = new int[] { R.drawable.mine_run, R.drawable.mine_shops_activity, R.drawable.mine_brand_store, R.drawable.mine_bus_card,
				R.drawable.mine_games, R.drawable.mine_shop, R.drawable.mine_tuan };
		names = getResources().getStringArray(R.array.mine_item);
	}

	private void initView() {
		mGridview = (NoScrollGridView) findViewById(R.id.fragment_mine_gridview);
		rela_nearby = (RelativeLayout) findViewById(R.id.fragment_mine_rela_nearby);
		rela_saosao = (RelativeLayout) findViewById(R.id.fragment_mine_rela_saosao);

		titleView = (TitleView) findViewById(R.id.title_tv);
		titleView.setBackBtnText(getString(R.string.explore));

		titleView.setRightBtnBackgroudDrawable(null);
		titleView.setLeftBtnListener(this);
		rela_saosao.setOnClickListener(this);
		rela_nearby.setOnClickListener(this);

		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions follow the order of imgs; a position with no matching case does
				// nothing.
				switch (position) {

				case 0:// 规划
					Intent intent1 = new Intent(mContext, MovementMainActivity.class);
					startActivity(intent1);
					break;
				case 1:// 活动
					startActivity(new Intent(mContext, ShopsActivityActivity.class));
					break;
				case 2:// 品牌商店
					// Brand store, bus card and points open only when the language code is 1. Any
					// other value shows the development-pending toast instead.
					if (DeviceUtils.getLanguageInt(ZenbezaSocialApplication.getInstance().getmContext()) == 1) {
						{
							Intent brandIntent = new Intent(mContext, ActivityDetailsActivity.class);
							String loadUrl = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "thirdparty/brand/index";
							brandIntent.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY, loadUrl);
							startActivity(brandIntent);
						}
					} else {
						ToastUtil.showTextToast(null, getResources().getString(R.string.development_pending));
					}
					break;
				case 3:// 公交卡
					if (DeviceUtils.getLanguageInt(ZenbezaSocialApplication.getInstance().getmContext()) == 1) {
						Intent intent = new Intent(mContext, SelectCityActivity.class);
						startActivity(intent);
					} else {
						ToastUtil.showTextToast(null, getResources().getString(R.string.development_pending));
					}

					break;

				case 4:// 游戏
					intentGames(position);
					break;
				case 5:// 积分商城
					if (DeviceUtils.getLanguageInt(ZenbezaSocialApplication.getInstance().getmContext()) == 1) {
						intentPoints(position);
					} else {
						ToastUtil.showTextToast(null, getResources().getString(R.string.development_pending));
					}
					break;
				case 6:// 运动
					{
						Intent mIntent = new Intent(mContext, ActivityDetailsActivity.class);
						// SPORT_URL is a format string, filled here with HwApiUtil.suid and the
						// app's language string, then opened in ActivityDetailsActivity.
						String sportLoadUrl = String.format(Constant.SPORT_URL, HwApiUtil.suid, Util.getStringLanguage(mContext));
						mIntent.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY, sportLoadUrl);
						mContext.startActivity(mIntent);
					}
					break;
				case 9:// 俱乐部
					startActivity(new Intent(mContext, ActivityActivity.class));
					break;
				}
			}
		});
	}

	private void intentGames(int position) {
		Intent intent = new Intent(mContext, GameListActivity.class);
		// The URL is the web API base URL plus a fixed path. The tile label is passed under
		// GAME_LIST_STRING_KEY.
		String urlString = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "thirdparty/games/games";
		intent.putExtra(GameListActivity.GAME_LIST_URL_KEY, urlString);
		intent.putExtra(GameListActivity.GAME_LIST_STRING_KEY, names[position]);
		startActivity(intent);
	}

	private void intentPoints(int position) {
		Intent intent = new Intent(mContext, IntegratingStoreActivity.class);
		// Builds base URL + "points/index.php" with the user ID and the language string as query
		// parameters, e.g. user ID 42 gives "...points/index.php?uid=42&lang=" followed by the
		// language.
		String urlString = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "points/index.php?uid=" + user.getUser_id() + "&lang="
				+ DeviceUtils.getLanuageString(mContext);
		intent.putExtra("integrating.storeActivity.url", urlString);
		intent.putExtra("integrating.storeActivity.string", names[position]);
		startActivity(intent);
	}

	protected void onResume() {
		super.onResume();
		// Reports the page start to the Umeng analytics agent under this class's simple name.
		MobclickAgent.onPageStart(TAG);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Adapter over the parallel names and imgs arrays; the item count comes from imgs alone.
	 */
	class GridAdapter extends BaseAdapter {
		private String[] names;
		private int[] imgs;
		private LayoutInflater inflater = LayoutInflater.from(mContext);

		public GridAdapter(String[] names, int[] imgs) {
			this.names = names;
			this.imgs = imgs;
		}

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public Object getItem(int position) {
			return imgs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled item view brings its ViewHolder back from the tag. Only a fresh view is
			// inflated and has its child views looked up.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_fragment_mine_gidview, null, false);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.item_fragment_mine_gridview_img);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.item_fragment_mine_gridview_tv);
				viewHolder.tv_bottom = (TextView) convertView.findViewById(R.id.item_fragment_mine_gridview_tv_bottom);
				viewHolder.tv_right = (TextView) convertView.findViewById(R.id.item_fragment_mine_gridview_tv_right);
				viewHolder.rela = (RelativeLayout) convertView.findViewById(R.id.item_fragment_mine_gridview_rela);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.img.setVisibility(View.VISIBLE);
			viewHolder.img.setImageResource(imgs[position]);
			viewHolder.tv.setText(names[position]);
			viewHolder.tv.setTextColor(getResources().getColor(R.color.black));
			ViewGroup.LayoutParams lm = viewHolder.rela.getLayoutParams();
			lm.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// Each tile is one third of the screen width tall, e.g. a screen 1080 px wide gives
			// tiles 360 px tall.
			lm.height = screenWidth/3;
			viewHolder.rela.setLayoutParams(lm);
			return convertView;
		}

		/**
		 * Caches an item's child views so that recycled views skip findViewById. tv_bottom and
		 * tv_right are looked up but never set in getView.
		 */
		public class ViewHolder {
			ImageView img;
			TextView tv;
			TextView tv_bottom;
			TextView tv_right;
			RelativeLayout rela;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_mine_rela_saosao:
			Intent intent = new Intent(mContext, CaptureActivity.class);
			// Request code 100 is not checked when the result comes back; see onActivityResult.
			startActivityForResult(intent, 100);
			break;
		case R.id.fragment_mine_rela_nearby:
			Intent intent1 = new Intent(mContext, NearbyPeopleActivity.class);
			startActivity(intent1);
			break;
		// The title view's left-button listener is this activity; a click from a view with id
		// back_tv closes the screen.
		case R.id.back_tv:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent, whatever the request or result code, has its "result" extra passed
		// to MainTabActivity.openScan. A null intent is ignored.
		if (data != null) {
			MainTabActivity.openScan(this, data.getStringExtra("result"));
		}
	}
}
