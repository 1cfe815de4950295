/*
 * Shows one place passed in the intent extra "bean" on an AMap map, alongside the device's own
 * position, and lets the user hand that place to AMap navigation. onCreate stops the app-wide
 * locator in AMapLoacationUtil, wires the views, registers this activity as the map's
 * LocationSource and animates the camera to the bean's coordinates; onDestroy starts that locator
 * again. Turning on the map's location layer makes the map call activate, which requests a fix.
 * Each successful fix in onLocationChanged(AMapLocation) clears the map, stores address fields in
 * the application object and draws both markers. The navigation button is enabled only after the
 * target marker exists.
 */
package com.zenbeza.social.main.chat.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.NaviPara;
import com.amap.api.services.core.LatLonPoint;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.explore.entity.MapDataBean;
import com.zenbeza.social.util.AMapLoacationUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示地图信息界面
 *
 */
public class MapCheckActivity extends BaseActivity implements LocationSource, AMapLocationListener {
    private String TAG = MapCheckActivity.class.getSimpleName();

    private MapView mMapView;// 地图控件。
    private TitleView titleView;// 标题
    private AMap aMap;

    private Marker locationMarker; // 自己位置的点
    /**
     * Stays null until a fix arrives and the bean's coordinates parse; the navigation click reads
     * its position, which is why img_location starts disabled.
     */
    private Marker marker; // 选择的点

    /**
     * Overwritten on every successful fix; only used to place locationMarker.
     */
    private LatLonPoint lp; // 自己位置点
    /**
     * Zoom used only for the opening camera animation in onCreate.
     */
    private int zoomLevel = 15;

    private MapDataBean bean;

    private ImageView img_location;
    private TextView tv_title;
    private TextView tv_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_check);
        mMapView = (MapView) findViewById(R.id.map_check_map);
        // The MapView must get onCreate with the saved state before initView calls getMap on it.
        mMapView.onCreate(savedInstanceState);
        // 停止定位服务
        AMapLoacationUtil.getInstance().destoryAmapLoacation();

        // The bean carries latitude and longitude as strings, which are parsed with Double.valueOf
        // wherever a LatLng is needed.
        if (getIntent() != null) {
            bean = (MapDataBean) getIntent().getExtras().getSerializable("bean");
            Lug.i(TAG, "bean.getLa()-------->" + bean.getLa() + "       bean.getLo()--------->" + bean.getLo());
        }

        // initView must run first because it assigns aMap, which initLocation and the camera call
        // below use.
        initView();
        initLocation();

        if (bean != null) {
            // Zoom 15, tilt 0 and bearing 30, animated over 1000 ms; for example, la "39.9" and lo
            // "116.4" centre the view on LatLng(39.9, 116.4). If either string is not numeric, the
            // exception is only printed and the camera stays where it was.
            try {
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(Double.valueOf(bean.getLa()).doubleValue(), Double.valueOf(bean.getLo())
                        .doubleValue()), zoomLevel, 0, 30)), 1000, null);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The source is set before the location layer is enabled, so that the map has something to
     * activate.
     */
    private void initLocation() {
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE); // 定位一次，且将视角移动到地图中心点。
    }

    // 请求定位数据
    void initMap() {
        // Provider "lbs" with a time of -1 asks the SDK for a single fix, with a 15 m minimum
        // distance; the result is delivered to onLocationChanged(AMapLocation).
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
    }

    /**
     * Created in activate through initMap, then removed, destroyed and set to null in deactivate,
     * so a second deactivate does nothing.
     */
    private LocationManagerProxy mLocationManagerProxy;
    private OnLocationChangedListener mListener;

    private void initView() {
        titleView = (TitleView) findViewById(R.id.map_check_title);
        img_location = (ImageView) findViewById(R.id.map_check_daohang);
        tv_title = (TextView) findViewById(R.id.map_check_tv_title);
        tv_address = (TextView) findViewById(R.id.map_check_tv_address);
        aMap = mMapView.getMap();
        titleView.setRightBtnBackgroudDrawable(null);
        // Kept disabled until onLocationChanged has added the target marker that the click handler
        // navigates to.
        img_location.setEnabled(false);
        tv_title.setText(PetUtils.FilterNullString(bean.getLbs_title(), ""));
        tv_address.setText(PetUtils.FilterNullString(bean.getLbs_address(), ""));
        // The address line is hidden when the address is null, empty or the literal text "null".
        if (bean.getLbs_address() == null || bean.getLbs_address().equals("") || bean.getLbs_address().equals("null")) {
            tv_address.setVisibility(View.GONE);
        } else {
            tv_address.setVisibility(View.VISIBLE);
        }
        titleView.setBackBtnText(getResources().getString(R.string.location_msg));
        titleView.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates from the device to the target marker's position using AMap's
                // navigation screen.
                NaviPara naviPara = new NaviPara();
                naviPara.setTargetPoint(marker.getPosition());
                naviPara.setNaviStyle(4);

                try {
                    AMapUtils.openAMapNavi(naviPara, MapCheckActivity.this.getApplicationContext());
                } catch (AMapException e) {
                    // 未安装高德地图时引导获取最新版
                    AMapUtils.getLatestAMapApp(MapCheckActivity.this.getApplicationContext());

                }
            }

        });
    }

    /**
     * This method and the three that follow forward each lifecycle step to the MapView, which
     * needs them to draw, pause and keep its state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Restarts the shared locator that onCreate stopped, so location tracking elsewhere in the
        // app continues after this screen closes.
        AMapLoacationUtil.getInstance().initMap();
    }

    /**
     * These four android.location callbacks come with AMapLocationListener and are left empty;
     * only the AMapLocation overload does any work.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Lug.i(TAG, "-----定位成功--------------");
        // An error code of 0 means success. clear() removes the markers from any earlier fix, so
        // each fix redraws exactly one marker per point.
        if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
            aMap.clear();
            ToString(amapLocation);
            // 获取自己的经纬坐标
            lp = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
            locationMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.apz)).position(new LatLng(lp.getLatitude(), lp.getLongitude())));

            // 选择的点
            if (bean.getLa() != null && !bean.getLa().equals("")) {
                try {
                    marker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.epj)).position(new LatLng(Double.valueOf(bean.getLa()).doubleValue(), Double.valueOf(bean.getLo()).doubleValue())));
                    img_location.setEnabled(true);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else {
                ToastUtil.showTextToast(mContext, getResources().getString(R.string.sorry_map_lose));
            }

        } else if (amapLocation != null) {
            // A failed fix is only printed; a null location is ignored.
            System.out.println("Location ERR:" + amapLocation.getAMapException().getErrorCode());
        }
    }

    /**
     * The map calls this when setMyLocationEnabled(true) turns on the location layer, and the
     * request starts here.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        initMap();
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        mLocationManagerProxy = null;
    }

    /**
     * Logs the fix and saves its fields into the application as a string map. A null province is
     * stored as "", but other null fields become the text "null" through string concatenation; for
     * example, a null city is stored as "null".
     */
    private void ToString(AMapLocation amapLocation) {
        Map<String, String> map = new HashMap<String, String>();
        StringBuffer sb = new StringBuffer();
        sb.append("\namapLocation.getLatitude()--------:" + amapLocation.getLatitude());
        map.put("getLatitude", "" + amapLocation.getLatitude());

        sb.append("\namapLocation.getLongitude()--------:" + amapLocation.getLongitude());
        map.put("getLongitude", "" + amapLocation.getLongitude());

        sb.append("\namapLocation.getAccuracy()--------:" + amapLocation.getAccuracy());
        map.put("getAccuracy", "" + amapLocation.getAccuracy());

        sb.append("\namapLocation.getProvider()--------:" + amapLocation.getProvider());
        map.put("getProvider", "" + amapLocation.getProvider());

        sb.append("\namapLocation.getAddress()--------:" + amapLocation.getAddress());
        map.put("getAddress", "" + amapLocation.getAddress());

        if (amapLocation.getProvince() == null) {
            sb.append("\namapLocation.getProvince()--------:null");
            map.put("getProvince", "");
        } else {
            sb.append("\namapLocation.getProvince()--------:" + amapLocation.getProvince());
            map.put("getProvince", "" + amapLocation.getProvince());
        }

        sb.append("\namapLocation.getCity()--------:" + amapLocation.getCity());
        map.put("getCity", "" + amapLocation.getCity());

        sb.append("\namapLocation.getDistrict()--------:" + amapLocation.getDistrict());
        map.put("getDistrict", "" + amapLocation.getDistrict());

        sb.append("\namapLocation.getRoad()--------:" + amapLocation.getRoad());
        map.put("getRoad", "" + amapLocation.getRoad());

        sb.append("\namapLocation.getPoiName()--------:" + amapLocation.getPoiName());
        map.put("getPoiName", "" + amapLocation.getPoiName());

        sb.append("\namapLocation.getCityCode()--------:" + amapLocation.getCityCode());
        map.put("getCityCode", "" + amapLocation.getCityCode());

        sb.append("\namapLocation.getAdCode()--------:" + amapLocation.getAdCode());
        map.put("getAdCode", "" + amapLocation.getAdCode());
        // 保存到Application中
        ZenbezaSocialApplication.getInstance().setLocationMap(map);
        System.out.println("sb.toString()------->" + sb.toString());

    }

}
