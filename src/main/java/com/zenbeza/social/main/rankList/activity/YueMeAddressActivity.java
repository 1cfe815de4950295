/*
 * Lets the user build an address from a province and city found by location plus free text, and
 * returns it to the caller. The city line comes from the application's cached location map, or,
 * when that map is null, from this activity's own network location request. In that case it stops
 * the shared AMapLoacationUtil location first and calls its initMap again in onDestroy. Confirm
 * returns the combined text as the "address" extra with RESULT_OK, while back simply finishes.
 */
package com.zenbeza.social.main.rankList.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.util.AMapLoacationUtil;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.views.TitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 约我中地点修改页面
 * 
 */
public class YueMeAddressActivity extends BaseActivity implements AMapLocationListener {
	private String TAG = YueMeAddressActivity.class.getSimpleName();
	private TitleView titleView;
	private LocationManagerProxy mLocationManagerProxy;
	private TextView tv_city;
	private EditText ed;
	/**
	 * True only when this activity started its own location request; onDestroy relies on it
	 * because mLocationManagerProxy stays null otherwise.
	 */
	private boolean isClearMap;
 	/**
 	 * Keys are named after the AMapLocation getters whose values they hold, e.g. "getProvince" and
 	 * "getCity".
 	 */
 	private Map<String,String> locationMap;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yue_me_address);
		// initView must run first, because both branches below write to tv_city.
		initView();
		locationMap = ZenbezaSocialApplication.getInstance().getLocationMap();
		if (locationMap == null) {
			AMapLoacationUtil.getInstance().destoryAmapLoacation();
			isClearMap = true;
			initMap();
		}else{
			// Province and city are joined without a separator, e.g. "A" and "B" show "AB"; a
			// missing key shows as the text "null".
			tv_city.setText(locationMap.get("getProvince")+locationMap.get("getCity"));
		}
			
	}

	/**
	 * Updates arrive at onLocationChanged(AMapLocation) and keep coming until onDestroy removes
	 * them.
	 */
	void initMap() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		// 网络定位，每 60 秒或移动 15 米更新一次
		mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.yue_me_address_title);
		titleView.setBackBtnText(getResources().getString(R.string.str_yueme_address));
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceUtils.InputMethodColse(YueMeAddressActivity.this);
				YueMeAddressActivity.this.finish();
			}
		});

		titleView.setRightBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceUtils.InputMethodColse(YueMeAddressActivity.this);
				Intent intent = new Intent();
				// The result is the city line followed directly by the typed text, e.g. "AB" and
				// "Road 1" give "ABRoad 1".
				intent.putExtra("address",
						(tv_city.getText().toString() + ed.getText().toString()));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		titleView.setRightBtnText(getResources().getString(R.string.confirm));

		tv_city = (TextView) findViewById(R.id.yue_me_address_tv);
		ed = (EditText) findViewById(R.id.yue_me_address_ed);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tears down only the request this activity created, then restarts the shared location
		// helper it stopped in onCreate.
		if (isClearMap) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			AMapLoacationUtil.getInstance().initMap();
		}
	}

	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		Map<String, String> map = null;
		// A fix is used only when its exception code is 0; a null location or any other code is
		// only logged.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			map = new HashMap<String, String>();
			StringBuffer buffer = new StringBuffer();
			// 获取定位信息
			buffer.append("\namapLocation.getLatitude()--------:" + amapLocation.getLatitude());
			// Each value is stored as a string, so a null value becomes "null"; province alone is
			// stored as "" when null.
			map.put("getLatitude", "" +amapLocation.getLatitude());
			buffer.append("\namapLocation.getLongitude()--------:" + amapLocation.getLongitude());
			map.put("getLongitude", "" +amapLocation.getLongitude());
			buffer.append("\namapLocation.getAccuracy()--------:" + amapLocation.getAccuracy());
			map.put("getAccuracy", "" +amapLocation.getAccuracy());
			buffer.append("\namapLocation.getProvider()--------:" + amapLocation.getProvider());
			map.put("getProvider", "" +amapLocation.getProvider());
			buffer.append("\namapLocation.getAddress()--------:" + amapLocation.getAddress());
			map.put("getAddress", "" +amapLocation.getAddress());
			if (amapLocation.getProvince() == null) {
				buffer.append("\namapLocation.getProvince()--------:" + "null");
				map.put("getProvince", "");
			}else{
				buffer.append("\namapLocation.getProvince()--------:" + amapLocation.getProvince());
				map.put("getProvince", "" +amapLocation.getProvince());
			}
			buffer.append("\namapLocation.getCity()--------:" + amapLocation.getCity());
			map.put("getCity", "" +amapLocation.getCity());
			buffer.append("\namapLocation.getDistrict()--------:" + amapLocation.getDistrict());
			map.put("getDistrict", "" +amapLocation.getDistrict());
			buffer.append("\namapLocation.getRoad()--------:" + amapLocation.getRoad());
			map.put("getRoad", "" +amapLocation.getRoad());
			buffer.append("\namapLocation.getPoiName()--------:" + amapLocation.getPoiName());
			map.put("getPoiName", "" +amapLocation.getPoiName());
			buffer.append("\namapLocation.getCityCode()--------:" + amapLocation.getCityCode());
			map.put("getCityCode", "" +amapLocation.getCityCode());
			buffer.append("\namapLocation.getAdCode()--------:" + amapLocation.getAdCode());
			map.put("getAdCode", "" +amapLocation.getAdCode());
			Lug.i(TAG, buffer.toString());
			// Caching the map in the application lets the next opening of this page skip its own
			// location request.
			ZenbezaSocialApplication.getInstance().setLocationMap(map);
			// Each new fix overwrites the city line, including any earlier value shown from the
			// cache.
			tv_city.setText(map.get("getProvince")+map.get("getCity"));
		} else {
			Log.e("AmapErr", "Location ERR:"
					+ (amapLocation == null ? "null" : amapLocation.getAMapException().getErrorCode()));
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
