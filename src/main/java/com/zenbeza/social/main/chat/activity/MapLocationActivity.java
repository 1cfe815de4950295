/*
 * Lets the user pick a place to send from a map screen. When the map activates its location
 * source, the activity starts location updates. On a good fix it centres the camera there and runs
 * a paged nearby POI search, and the results fill the list. Dragging the map, or choosing a place
 * in MapSearchActivity, re-runs the search around the camera centre once the camera stops. The
 * send button asks for a map screenshot; its callback writes a PNG and posts to the handler, which
 * builds a MapDataBean and returns it with the file path. The fields isChange, currentPage,
 * poiItems and isCheckMap are shared across these callbacks.
 */
package com.zenbeza.social.main.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragmentActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.explore.entity.MapDataBean;
import com.zenbeza.social.main.plaza.View.XListView;
import com.zenbeza.social.util.AMapLoacationUtil;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.WhorlView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图定位界面
 *
 */
public class MapLocationActivity extends BaseFragmentActivity implements PoiSearch.OnPoiSearchListener, 
									AMap.OnCameraChangeListener, AMap.OnMapTouchListener, AMapLocationListener, LocationSource, AMap.CancelableCallback, XListView.IXListViewListener, AMap.OnMapScreenShotListener{
	private String TAG = MapLocationActivity.class.getSimpleName();
	private TextView tv_back;
	private MyAdapter adapter;
	private TextView tv_right; // 发送按钮
	private ImageView img_location, img_search; // 重定位图标
	private TextView tv_location; // 当前位置的标题
	private RelativeLayout rela_location; // 当前位置
	private WhorlView whorlView; // 定位加载控件
	private AMap aMap; // 高德地图控件
	private Marker locationMarker; // 定位的标记
	private PoiResult poiResult;
	private PoiSearch.Query query;
	private LocationManagerProxy mLocationManagerProxy; // 定位对象
	private LocationSource.OnLocationChangedListener mListener;
	private XListView listView;
	/**
	 * Set only by a successful location fix and null until then, so doSearchQuery builds no search
	 * before the first fix.
	 */
	private LatLonPoint lp; // 中心点坐标
	/**
	 * Grows page by page as results arrive and is cleared on each new fix or camera-stop search;
	 * its indices are the keys of isCheckMap and the list positions.
	 */
	private List<PoiItem> poiItems = new ArrayList<PoiItem>();
	/**
	 * Zero-based page index: nextSearch raises it before fetching, and stopXlistView lowers it
	 * again when a later page fails.
	 */
	private int currentPage = 0;
	private PoiSearch poiSearch;
	private int screenWidth, screenHigh;
	/**
	 * Draggable pin placed by screen pixels rather than by coordinate, so it stays over the camera
	 * centre while the map moves under it; jumpPoint animates it.
	 */
	private Marker marker;
	private int dip50;
	/**
	 * Keyed by poiItems index. A row click leaves at most one entry true, and the current-location
	 * click sets every entry false. getView unboxes the entry for each shown position, so every
	 * index needs a value.
	 */
	private Map<Integer, Boolean> isCheckMap; // 表示哪一个已经被选择
	/**
	 * When true, the next camera stop starts a new POI search. onTouch sets it once results exist,
	 * a returned search pick sets it, and a successful search clears it.
	 */
	private boolean isChange = false;
	/**
	 * Place chosen in MapSearchActivity, used in place of the device fix; each new fix clears it.
	 */
	private MapDataBean resultbean; // 搜索地址
	/**
	 * Message codes for handler; the failure code is received but not acted on.
	 */
	private final int SAVE_FILE_SUCCESS = 0;
	private final int SAVE_FILE_FAILE = 1;
	/**
	 * Assigned only when the PNG compress succeeds, just before the success message is posted.
	 */
	private String filePath;
	private int zoomLevel = 15; // 地图缩放系数
	private int SEARCH_POI_RESULT = 0xFE;
	/**
	 * City of the last fix, passed to MapSearchActivity.
	 */
	private String cityName="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_location);
		// Shuts down the app-wide location helper while this screen runs its own location proxy;
		// onDestroy restarts it with initMap.
		AMapLoacationUtil.getInstance().destoryAmapLoacation();
		isCheckMap = new HashMap<Integer, Boolean>();
		screenWidth = DeviceUtils.getScreenWidth(this);
		screenHigh = DeviceUtils.getScreenHeight(this);
		dip50 = PetUtils.dip2px(this, 50);
		// initView must run before init, because init uses the aMap and listView that initView
		// assigns.
		initView();
		init();
	}

	// 初始化定位
	void initMap() {
		// ----------高德地图定位---------------
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Results arrive in onLocationChanged(AMapLocation); deactivate removes the updates and
		// destroys the proxy.
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AMapLoacationUtil.getInstance().initMap();
	}

	private void init() {
		aMap.setOnCameraChangeListener(this); // 地图移动监听
		aMap.setOnMapTouchListener(this);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// ------------高德地图初始化-----------------------
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 启动显示定位蓝点并进行定位
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}

	private void initView() {
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_location_map)).getMap();
		}
		listView = (XListView) findViewById(R.id.map_location_listview);
		rela_location = (RelativeLayout) findViewById(R.id.map_location_rela_location);
		tv_location = (TextView) findViewById(R.id.map_location_tv_location);
		img_location = (ImageView) findViewById(R.id.map_location_img_location);
		whorlView = (WhorlView) findViewById(R.id.map_location_whorl3);
		tv_back = (TextView) findViewById(R.id.map_location_tv_back);
		tv_right = (TextView) findViewById(R.id.map_location_tv_right);
		img_search = (ImageView) findViewById(R.id.map_location_img_search);
		// Send and search stay disabled until the first successful fix enables them, and the
		// spinner runs until a POI search returns.
		tv_right.setEnabled(false);
		img_search.setEnabled(false);
		whorlView.start();
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bitmap arrives later in onMapScreenShot(Bitmap, int), which saves it and
				// posts the outcome to handler.
				aMap.getMapScreenShot(MapLocationActivity.this); // 获取地图截图
			}
		});

		
		img_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MapLocationActivity.this,MapSearchActivity.class);			

				intent.putExtra("city", cityName);
				startActivityForResult(intent, SEARCH_POI_RESULT);
			}
		});

		rela_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears every row selection; the visible img_location tells the handler to send
				// the current or searched location instead of a POI.
				for (Map.Entry<Integer, Boolean> entry : isCheckMap.entrySet()) {
					int i = entry.getKey();
					isCheckMap.put(i, false);
				}
				img_location.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				// Goes back to the searched place if one is held, otherwise to the device fix;
				// before any fix, with no search pick, nothing moves.
				if (resultbean == null) {
					if (lp != null) aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lp.getLatitude(), lp.getLongitude()),zoomLevel, 0, 30)),1000,MapLocationActivity.this);
				} else {
					aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(Double.valueOf(resultbean.getLa()), Double.valueOf(resultbean.getLo())),zoomLevel, 0, 30)),1000,MapLocationActivity.this);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is used directly as the poiItems index. When the animation
				// finishes, onFinish bounces the pin.
				PoiItem poiItem = poiItems.get(position);
				aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()),zoomLevel, 0, 30)), 1000, MapLocationActivity.this);
				img_location.setVisibility(View.INVISIBLE);
				// Only the clicked index becomes true. Hiding img_location makes the handler send
				// this POI.
				for (Map.Entry<Integer, Boolean> entry : isCheckMap.entrySet()) {
					int i = entry.getKey();
					isCheckMap.put(i, i == position);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from MapSearchActivity is handled; other requests and cancels
		// fall through.
		if(requestCode == SEARCH_POI_RESULT && resultCode == RESULT_OK){ // 结果为搜索回来的数据
			resultbean = (MapDataBean) data.getExtras().getSerializable("searchBean"); // 获得bean
			// Setting isChange makes the camera stop after this animation search for POIs around
			// the chosen place.
			isChange = true;
			// 发送搜索位置跳转过去
			aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(Double.valueOf(resultbean.getLa()), Double.valueOf(resultbean.getLo())),zoomLevel, 0, 30)), 1000, MapLocationActivity.this);
			img_location.setVisibility(View.VISIBLE);
			tv_location.setText(resultbean.getLbs_title());
		}
	}
	
	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery() {
		aMap.setOnMapClickListener(null);// 进行poi搜索时清除掉地图点击事件
		currentPage = 0;
		// The keyword and type are empty, so the circular bound set below alone limits the
		// results.
		query = new PoiSearch.Query("", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页
		query.setLimitDiscount(false);
		query.setLimitGroupbuy(false);
		// Without a fix there is no centre, so no PoiSearch is created and poiSearch stays as it
		// was.
		if (lp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true));
			// 设置搜索区域为以lp点为圆心，其周围2000米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	/**
	 * 城市建议
	 */

	private void showSuggestCity(List<SuggestionCity> cities) {
		// Builds one toast text that gives each suggested city's name, city code and ad code, one
		// city per line.
		String infomation = getResources().getString(R.string.tuijian_city);
		for (int i = 0; i < cities.size(); i++) {
			infomation += getResources().getString(R.string.city_name) + cities.get(i).getCityName() + getResources().getString(R.string.city_quhao) + cities.get(i).getCityCode() + getResources().getString(R.string.city_bianma) + cities.get(i).getAdCode() + "\n";
		}
		ToastUtil.showTextToast(this, infomation);
	}

	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
	}

	/**
	 * POI 搜索回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		Lug.i(TAG, "-----------poi查询结束----------      --------currentPage----------->" + currentPage);
		// Any non-zero code first stops the spinner and shows the list; the matching error toast
		// is chosen below.
		if (rCode != 0) {
			whorlView.stop();
			listView.setVisibility(View.VISIBLE);
			whorlView.setVisibility(View.GONE);
		}
		if (rCode == 0) {
			isChange = false;
			whorlView.stop();
			listView.setVisibility(View.VISIBLE);
			whorlView.setVisibility(View.GONE);
			if (result != null && result.getQuery() != null) {
				Lug.i(TAG, "-----------poi查询结果不为空----------");
				// Results whose query is not the current query object are dropped. The same object
				// is reused across pages with only its page number changed.
				if (result.getQuery().equals(query)) {
					poiResult = result;
					Lug.i(TAG, "-----------poi查询结果为query----------");
					Lug.i(TAG, "查询结果-------size---->" + poiResult.getPois().size());
					// Appended, not replaced, so later pages extend the list.
					poiItems.addAll(poiResult.getPois());
					List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();
					if (poiResult.getPois() != null && poiResult.getPois().size() > 0) {
						// Gives every index, including those of the new page, a false entry unless
						// it already has one, keeping earlier selections and meeting getView's
						// need for a value at each position.
						for (int i = 0; i < poiItems.size(); i++) {
							isCheckMap.put(i, isCheckMap.get(i) == null ? false : isCheckMap.get(i));
						}
						// For pages after the first, ends the footer's loading state.
						if(currentPage>0){
							if (poiResult.getPois().size() > 0) {
								listView.stopLoadMore(); //显示加载结束
							}else{
								ToastUtil.showTextToast(this, getResources().getString(R.string.no_more_data));
								stopXlistView();
							}
						}

					} else if (suggestionCities != null && suggestionCities.size() > 0) {
						stopXlistView();
						showSuggestCity(suggestionCities); // 给出提示
					} else {
						ToastUtil.showTextToast(this, getResources().getString(R.string.no_result));
						stopXlistView();
					}
					adapter.notifyDataSetChanged();
					// A first page scrolls the list to the top and marks the current-location row
					// as the choice.
					if(currentPage == 0){
						listView.setSelection(0);
						img_location.setVisibility(View.VISIBLE);
					}

				}
			} else {
				ToastUtil.showTextToast(this, getResources().getString(R.string.no_result));
				stopXlistView();
			}
		} else if (rCode == 27) {
			ToastUtil.showTextToast(this, getResources().getString(R.string.error_network));
			stopXlistView();
		} else if (rCode == 32) {
			ToastUtil.showTextToast(this, getResources().getString(R.string.error_key));
			stopXlistView();
		} else {
			ToastUtil.showTextToast(this, getResources().getString(R.string.error_other));
			stopXlistView();
		}
	}
	
	/**
	 * Switches the footer state and rolls back the page index so a retry asks for the same page
	 * again. If page 2 fails, currentPage goes from 2 to 1, and the next onLoadMore raises it back
	 * to 2.
	 */
	private void stopXlistView(){
		listView.setVisitFootView();
		if(currentPage >0){
			currentPage--;
		}
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	// 地图滑动停止监听
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		Lug.i(TAG, "------------手指移动结束-------------isChange----->" + isChange);
		// Re-searches only when isChange is set; a successful search resets it.
		if (isChange && position != null) {
			if(!listView.getIsmPullLoading()){
				listView.setIsmPullLoading(true);
			}
			LatLng latLng = position.target;
			LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
			// Starts again from page 0 around the camera target, reusing the existing query and
			// search object, and throws away the old items and selections.
			currentPage = 0;
			poiItems.clear();
			isCheckMap.clear();
			query.setPageNum(currentPage);
			poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 2000, true));
			poiSearch.searchPOIAsyn();
			jumpPoint(marker);
			whorlView.start();
			whorlView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	// 地图触摸监听
	@Override
	public void onTouch(MotionEvent event) {
		// Touches before any results are listed do not arm a re-search.
		if (poiItems.size() > 0) {
			isChange = true;
		}
	}

	public void nextSearch() {
		if (query != null && poiSearch != null && poiResult != null) {
			Lug.i(TAG, "进入了一下页加载-------> " + " poiResult.getPageCount()--->" + poiResult.getPageCount() + "-------");
			// getPageCount is the total number of pages. With 3 pages, currentPage 0 and 1 can
			// advance; at 2 the test 2 > 2 fails and the no-result toast is shown.
			if (poiResult.getPageCount() - 1 > currentPage) {
				currentPage++;
				query.setPageNum(currentPage);// 设置查后一页
				poiSearch.searchPOIAsyn();
			} else {
				ToastUtil.showTextToast(this, getResources().getString(R.string.no_result));
				listView.setVisitFootView();
			}
		}
	}

	// 镜头移动结束后跳动标记
	@Override
	public void onFinish() {
		// Runs when any camera animation started with this activity as callback completes, so each
		// recentering ends with a pin bounce.
		jumpPoint(marker);
	}

	@Override
	public void onCancel() {
	}

	// 地图标记飞下去函数
	public void jumpPoint(final Marker marker) {
		// The Handler is bound to the calling thread's looper. The runnable moves the pin and
		// posts itself again every 16 ms until the bounce-interpolated fraction reaches 1, at 1500
		// ms elapsed.
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis(); // 获取开始时间
		final Interpolator interpolator = new BounceInterpolator(); // 设置反弹效果
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start; // 计算已过时间
				float t = interpolator.getInterpolation((float) elapsed / 1500); //利用已过时间和总时间的比，动态求得差值因子的值
				// The marker starts 50 px above its resting point and bounces down to it over 1500 ms.
				// With a screen height of 1920 and dip50 of 150, it rests at y = (1920 - 150) / 4 = 442 (integer division).
				double y = (screenHigh-dip50)/4-(1-t)*50 ;
				// Horizontally centred, matching the pixel position the pin is given when it is
				// created.
				double x = screenWidth/2;
				marker.setPositionByPixels((int) x, (int) y); 
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	/**
	 * 上啦加载更多数据
	 */
	@Override
	public void onLoadMore() {
		nextSearch();
	}

	/**
	 * 地图截图回调
	 */
	@Override
	public void onMapScreenShot(Bitmap arg0) {
	}
	
	/**
	 * 获取到地图截图
	 */
	@Override
	public void onMapScreenShot(Bitmap bitmap, int arg1) {
		// A null bitmap posts the failure code, which the handler ignores, so the screen stays
		// open.
		if(bitmap == null){
			handler.sendEmptyMessage(SAVE_FILE_FAILE);
		}else{
			FileOutputStream fosPhoto;
			try {
				// The file name comes from BitmapUtil, inside the directory from
				// Const.getRecodeParh.
				String photoPath = Const.getRecodeParh() + File.separator + BitmapUtil.getPhotoFileName();
				fosPhoto = new FileOutputStream(photoPath);
				// PNG is lossless, so the quality argument of 100 has no effect.
				boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fosPhoto);
				try {
		          fosPhoto.flush();
		        } catch (IOException e) {
		          e.printStackTrace();
		        }
		        try {
		          fosPhoto.close();
		        } catch (IOException e) {
		          e.printStackTrace();
		        }
		        if(isSuccess){
		        	filePath = photoPath;
		        	handler.sendEmptyMessage(SAVE_FILE_SUCCESS);
		        }else{
		        	handler.sendEmptyMessage(SAVE_FILE_FAILE);
		        }
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				
			}
		}
	}
	
	/**
	 * Built on the main thread at field set-up, so handleMessage runs on the UI thread whatever
	 * thread delivered the screenshot.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_FILE_SUCCESS: { // 地图截图成功
				Intent data = new Intent();
				MapDataBean bean;
				// A hidden img_location means a list row was clicked, so the first true entry of
				// isCheckMap gives the POI to send.
				if (img_location.getVisibility() != View.VISIBLE) {
					int k = -1;
					for (Map.Entry<Integer, Boolean> entry : isCheckMap.entrySet()) {
						int i = entry.getKey();
						if (isCheckMap.get(i)) {
							k = i;
							break;
						}
					}
					PoiItem item = k == -1 ? null : poiItems.get(k);
					// With no selected row, or a POI without a positive latitude, a toast is shown
					// and break leaves without setting a result or finishing.
					if(k == -1 || item.getLatLonPoint()==null || item.getLatLonPoint().getLatitude() <=0){
						ToastUtil.showTextToast(MapLocationActivity.this, getResources().getString(R.string.la_lo_error));
						break;
					}
					Lug.i(TAG, "将要发送为位置-->la----->" + item.getLatLonPoint().getLatitude() + "lo--------->" + item.getLatLonPoint().getLongitude());
					// The same address concatenation as the list rows.
					String address = item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet();
					bean = new MapDataBean(item.getTitle(), address, item.getLatLonPoint().getLatitude() + "", item.getLatLonPoint().getLongitude() + "");
				} else {
					if (resultbean == null) {
						// Uses the map stored by ToString at the last fix, taking its address,
						// latitude and longitude; the second field is the literal text "null".
						Map<String, String> map = ZenbezaSocialApplication.getInstance().getLocationMap();
						bean = new MapDataBean(map.get("getAddress"), "null", map.get("getLatitude"), map.get("getLongitude"));
					} else {
						bean = resultbean;
					}
				}
				// The screenshot path and the chosen place are returned together to the caller.
				data.putExtra("file", filePath);
				data.putExtra("bean", bean);
				setResult(RESULT_OK, data);
				finish();
			}
				break;
			case SAVE_FILE_FAILE:  // 文件生成失败
				
				break;
			}
		};
	};

	// -----------------------------高德地图定位------------------------------

	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	// 位置改变监听---------------------------------------
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		// Only a fix with error code 0 is used; anything else is just printed.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			// A fresh fix drops any search pick and removes all markers, listed POIs and
			// selections before rebuilding them.
			resultbean = null;
			aMap.clear();
			poiItems.clear();
			isCheckMap.clear();
			tv_right.setEnabled(true);
			img_search.setEnabled(true);
			if(!listView.getIsmPullLoading()){
				listView.setIsmPullLoading(true);
			}
			ToString(amapLocation);
			tv_location.setText(amapLocation.getAddress());
			lp = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
			aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lp.getLatitude(), lp.getLongitude()),zoomLevel, 0,
							30)), 1000, MapLocationActivity.this);
			// locationMarker sits on the fix coordinate. The pin is fixed in screen pixels at the
			// centre x and a quarter of (height minus dip50), the same rest point jumpPoint uses.
			locationMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.emx)).position(new LatLng(lp.getLatitude(), lp.getLongitude())));
			marker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.epj))).draggable(true));
			marker.setPositionByPixels(screenWidth / 2, (screenHigh - dip50) / 4);
			// First POI search, centred on the new fix.
			doSearchQuery();
		} else {
			System.out.println("Location ERR:" + (amapLocation == null ? "null" : amapLocation.getAMapException().getErrorCode()));
		}
	}

	// 激活定位
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// Called by the map once the location layer is enabled: shows the spinner in place of the
		// list and starts the location proxy.
		System.out.println("调用定位");
		whorlView.start();
		listView.setVisibility(View.GONE);
		whorlView.setVisibility(View.VISIBLE);
		mListener = listener;
		initMap();
	}

	// 停用定位
	@Override
	public void deactivate() {
		// Stops and destroys the location proxy and drops the listener, so a later activate builds
		// a new proxy.
		mListener = null;
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}
	
	/**
	 * Copies the fix's fields into a map of strings and logs them. String concatenation turns a
	 * null field into "null", except the province, which becomes an empty string. The map is
	 * stored on the application, and the handler later reads getAddress, getLatitude and
	 * getLongitude from it.
	 */
	private void ToString(AMapLocation amapLocation) {
		Map<String,String> map = new HashMap<String,String>();
		StringBuffer sb = new StringBuffer();
		sb.append("\namapLocation.getLatitude()--------:" + amapLocation.getLatitude());
		map.put("getLatitude", amapLocation.getLatitude()+"");
		sb.append("\namapLocation.getLongitude()--------:" + amapLocation.getLongitude());
		map.put("getLongitude", amapLocation.getLongitude()+"");
		sb.append("\namapLocation.getAccuracy()--------:" + amapLocation.getAccuracy());
		map.put("getAccuracy", amapLocation.getAccuracy()+"");
		sb.append("\namapLocation.getProvider()--------:" + amapLocation.getProvider());
		map.put("getProvider", amapLocation.getProvider()+"");
		sb.append("\namapLocation.getAddress()--------:" + amapLocation.getAddress());
		map.put("getAddress", amapLocation.getAddress()+"");
		// 如果有为null的--------
		if (amapLocation.getProvince() == null) {
			sb.append("\namapLocation.getProvince()--------:null");
			map.put("getProvince", "");
		} else {
			sb.append("\namapLocation.getProvince()--------:" + amapLocation.getProvince());
			map.put("getProvince", amapLocation.getProvince()+"");
		}
		sb.append("\namapLocation.getCity()--------:" + amapLocation.getCity());
		map.put("getCity", amapLocation.getCity()+"");
		sb.append("\namapLocation.getDistrict()--------:" + amapLocation.getDistrict());
		map.put("getDistrict", amapLocation.getDistrict()+"");
		sb.append("\namapLocation.getRoad()--------:" + amapLocation.getRoad());
		map.put("getRoad", amapLocation.getRoad()+"");
		sb.append("\namapLocation.getPoiName()--------:" + amapLocation.getPoiName());
		map.put("getPoiName", amapLocation.getPoiName()+"");
		sb.append("\namapLocation.getCityCode()--------:" + amapLocation.getCityCode());
		map.put("getCityCode", amapLocation.getCityCode()+"");
		sb.append("\namapLocation.getAdCode()--------:" + amapLocation.getAdCode());
		map.put("getAdCode", amapLocation.getAdCode()+"");
		cityName= amapLocation.getCity();
		ZenbezaSocialApplication.getInstance().setLocationMap(map);
		System.out.println("sb.toString()------->" + sb.toString());
	}
	
	/**
	 * Reads poiItems and isCheckMap straight from the activity, so each change to them must be
	 * followed by notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return poiItems == null ? 0 : poiItems.size();
		}

		@Override
		public Object getItem(int position) {
			return poiItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PoiItem poiItem = poiItems.get(position);
			LayoutInflater inflater = LayoutInflater.from(MapLocationActivity.this);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated without a parent; the holder is kept in the view's tag so recycled rows
				// skip the lookups.
				convertView = inflater.inflate(R.layout.item_map_location, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.tv_address = (TextView) convertView.findViewById(R.id.item_address);
				holder.img = (ImageView) convertView.findViewById(R.id.item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(poiItem.getTitle());
			holder.tv_address.setText(poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
			// Unboxes the entry for this position, so onPoiSearched must have filled one for every
			// listed item.
			if (isCheckMap.get(position)) {
				holder.img.setVisibility(View.VISIBLE);
			} else {
				holder.img.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		/**
		 * Holds the row's child views so getView looks them up once per inflated row.
		 */
		class ViewHolder {
			private TextView tv_name, tv_address;
			private ImageView img;
		}
	}

}
