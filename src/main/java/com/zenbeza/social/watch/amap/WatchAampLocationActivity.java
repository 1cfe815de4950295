/*
 * Shows a watch device's last reported position on an AMap map, next to the phone's own location.
 * onCreate stops the start page's locator and sets up the map with this activity as its location
 * source. It then loads the selected device from storage and sends a GET request asking the server
 * to locate the device identified by eqid. The position arrives later as a broadcast: the receiver
 * passes it to the handler, which parses the coordinates and starts a reverse geocode.
 * onRegeocodeSearched caches a popup string in mapAddress, and showView draws the device marker
 * from it. onDestroy restarts the shared locator.
 */
package com.zenbeza.social.watch.amap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.util.AMapLoacationUtil;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.watch.json.DeviceListJson;
import com.zenbeza.social.watch.json.ErrorJson;
import com.zenbeza.social.watch.json.LocJson;
import com.zenbeza.social.watch.json.LocationJson;
import com.zenbeza.social.watch.utils.AMapUtil;
import com.zenbeza.social.watch.utils.HttpDataUtil;
import com.zenbeza.social.watch.views.CircleImageView;

import java.util.Date;
import java.util.HashMap;

/**
 * @Description: 高德定位类
 */

public class WatchAampLocationActivity extends BaseActivity implements View.OnClickListener, LocationSource, AMapLocationListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Read once from mMapView in amapinit; every drawing and camera call below goes through it, so
     * amapinit must run after mMapView.onCreate.
     */
    AMap aMap = null;
    MapView mMapView = null;
    /**
     * Message code the broadcast receiver uses to hand a LocationJson to the handler.
     */
    private static final int GETDEVICELOCATION = 1;
    private String Tag = WatchAampLocationActivity.class.getSimpleName();
    /**
     * Action of the broadcast carrying a single-point location result; the receiver for it is
     * registered in onCreate and unregistered in onDestroy.
     */
    private static final String ACTION_WATCTH_SINGLE_IND = "action.watch.device.single.ind";
    private LocationBroadcastReceiver locationBroadcastReceiver;
    private TitleView watch_location_title;
    /**
     * Label for the popup, set by the handler from slType: "gps" gives "GPS", "lbs" gives "LBS",
     * and anything else, including null, gives "wifi".
     */
    private String locationType = "GPS";
    /**
     * Null until a broadcast brings valid coordinates; while it is null, the phone's own fixes
     * clear the map and move the camera.
     */
    private LatLng deviceLalng = null;
    /**
     * Popup text keyed by device position, in the form type|address|battery|time, which showView
     * splits; a repeated position overwrites its entry.
     */
    HashMap<LatLng,String> mapAddress = new HashMap<LatLng,String>();
    /**
     * Taken from the intent extra "eqid"; used for the request parameters and for the battery
     * lookup.
     */
    private String eqid = "";
    private GeocodeSearch geocoderSearch;
    /**
     * Holds the same coordinates as deviceLalng; used for the geocode query and the camera move.
     */
    private LatLonPoint latLonPoint;
    //当前设备选中的信息
    private DeviceListJson.DeviceBean selectDeviceBean;
    private ImageView watch_iv_locotion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_amap_location_activity);
        // 将起始页面定位器关闭
        AMapLoacationUtil.getInstance().destoryAmapLoacation();
        mMapView = (MapView) findViewById(R.id.amapView);
        // The map view must get its lifecycle calls forwarded, and onCreate must come before
        // amapinit reads the map from it.
        mMapView.onCreate(savedInstanceState);
        amapinit();
        // Read before initView, because getTrackerSingle in initView builds its request from eqid.
        eqid = getIntent().getStringExtra("eqid");
        initView();
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_WATCTH_SINGLE_IND);
        locationBroadcastReceiver = new LocationBroadcastReceiver();
        // The receiver stays registered from here until onDestroy, so results are handled only
        // while the activity exists.
        registerReceiver(locationBroadcastReceiver, intentFilter);
    }



    private void initView() {
        watch_location_title = (TitleView) findViewById(R.id.watch_location_title);
        watch_location_title.setBackBtnText(getString(R.string.watch_str_real_location));
        watch_iv_locotion = (ImageView) findViewById(R.id.watch_iv_locotion);
        watch_location_title.setLeftBtnListener(this);
        watch_iv_locotion.setOnClickListener(this);
        //从本地读取选中的设备信息
        readStorageSeleteBean();
        getTrackerSingle();
    }
    /**
     * Only asks the server to start a location; the response just reports whether the request was
     * accepted, and the position itself comes back later as the broadcast. If the parameter string
     * is empty, no request is sent.
     */
    private void getTrackerSingle() {
        String parmasString = HttpDataUtil.getHttpHeaderEqid(eqid);
        if(!parmasString.equals("")){
            String Url = "http://web.sns.example/f32sns/tracker_single?"+parmasString;
            Lug.d(Tag, "TrackerSingle Url==="+Url);
            //请求服务器发起单点定位
            GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(Request.Method.GET, Url,
                ErrorJson.class, null,
                new Response.Listener<ErrorJson>() {
                    @Override
                    public void onResponse(ErrorJson errorJson) {
                        // Error 0 means the server accepted the request; any other value is shown
                        // as failure.
                        if(errorJson.getError()==0){
                            Lug.d(Tag, "单点请求成功");
                            ToastUtil.showTextToast(mContext, getResources().getString(R.string.a_single_point_success));
                        }else{
                            Lug.d(Tag, "单点请求失败");
                            ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_false));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Lug.d(Tag, "单点请求失败");
                        ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_false));
                    }
                });
             // 10 second timeout, zero retries and backoff 1.0, so the request is tried once and
             // fails after 10 seconds without a reply.
             gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10*1000, 
             0, 
             1.0f));
            SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
        }
    
    }
    
    /**
     * Reads a serialized bean from a file named from the user id plus "_selectDeviceBean", so user
     * id 42 reads "42_selectDeviceBean". If nothing is read, selectDeviceBean stays null and
     * showView uses the male default avatar.
     */
    private void readStorageSeleteBean(){
        String fileName = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id()+"_selectDeviceBean";
        Object object = StorageUtil.readSerialObject(mContext, fileName);
        if(object!=null){
            selectDeviceBean = (DeviceListJson.DeviceBean) object;
        }
    }

    /**
     * 初始化地图
     */
    private void amapinit() {
        // The null check makes repeated calls set up the map only once.
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
        }
    }


    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        // Reverse geocode results for this search come back to onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }
    
    /**
     * Clears every marker and overlay first. It draws a marker only when mapAddress has an entry
     * for latLng; otherwise the map is left empty.
     */
    public void showView(LatLng latLng) {
        aMap.clear();
        if(mapAddress.containsKey(latLng)){
            View v = LayoutInflater.from(mContext).inflate(
                R.layout.watch_map_maker_pop_view, null);
            TextView tv_location_type = (TextView) v.findViewById(R.id.tv_location_type);
            TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
            TextView tv_address = (TextView) v.findViewById(R.id.tv_address);
            TextView tv_battery = (TextView) v.findViewById(R.id.tv_battery);
            // The pipe is escaped because split takes a regex. Indexes 0 to 3 follow the order
            // written in onRegeocodeSearched, for example "GPS|some road|80%|time".
            String[] str = mapAddress.get(latLng).split("\\|");
            tv_location_type.setText(String.format(getString(R.string.watch_str_location_type), str[0]));
            tv_address.setText(String.format(getString(R.string.watch_str_address), str[1]));
            tv_battery.setText(String.format(getString(R.string.watch_str_battery), str[2]));
            tv_time.setText(String.format(getString(R.string.watch_str_time), str[3]));
            // The four formatted lines joined with CRLF become the marker title, which the default
            // info window shows.
            String title = String.format(getString(R.string.watch_str_location_type), str[0])+"\r\n"+String.format(getString(R.string.watch_str_address), str[1])+
                    "\r\n"+String.format(getString(R.string.watch_str_battery), str[2])+"\r\n"+String.format(getString(R.string.watch_str_time), str[3]);
            Bitmap bitmap1 ;
            CircleImageView circleImageView = new CircleImageView(mContext, getResources().getDrawable(R.drawable.watch_default_header));
            // A null bean or empty pic gives the male default; "CW_icon_girl" gives the female
            // default; "CW_icon_boy" gives the male default; any other pic value is loaded through
            // networkImage.
            if(selectDeviceBean != null && !selectDeviceBean.pic.equals("")){
                //有pic值
                if(selectDeviceBean.pic.equals("CW_icon_girl")){//女孩
                    bitmap1 = circleImageView.returnImage(getResources().getDrawable(R.drawable.watch_default_header_female));
                }else if(selectDeviceBean.pic.equals("CW_icon_boy")){//男孩
                    bitmap1 = circleImageView.returnImage(getResources().getDrawable(R.drawable.watch_default_header_male));
                }else{ //为网络图片
                    bitmap1 = circleImageView.networkImage(selectDeviceBean.pic);
                }
            }else{
                bitmap1 = circleImageView.returnImage(getResources().getDrawable(R.drawable.watch_default_header_male));
            }
            
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(bitmap1);
            // Only one marker exists at a time, because showView cleared the map above.
            Marker marker =  aMap.addMarker(new MarkerOptions().position(latLng).title(title).icon(bitmap).draggable(false));
            marker.showInfoWindow(); 
        }
       
    }
    

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view's state is saved together with the activity's.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left title button's listener is set in initView; on a click it opens the main
            // tab screen and finishes this activity.
            case R.id.back_tv:// 左上角的返回切换菜单
                Intent intent = new Intent(WatchAampLocationActivity.this, MainTabActivity.class);
                startActivity(intent);
                finish();
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Restarts the start page's locator that onCreate stopped.
        AMapLoacationUtil.getInstance().initMap();
        // 解除注册
        unregisterReceiver(locationBroadcastReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Required by the listener interface; plain Location fixes are ignored here, and only the
     * AMapLocation overload below acts on fixes.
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
    /**
     * Set by activate and cleared by deactivate; fixes that arrive while it is null are dropped.
     */
    private LocationSource.OnLocationChangedListener mListener;  
    private LocationManagerProxy mAMapLocationManager;  

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(mContext);
            //每隔60秒发起一次网络定位请求
            mAMapLocationManager.requestLocationData(
                    "lbs", 60*1000, 10, this); 
        }  
        
    }
    @Override  
    public void deactivate() {  
        mListener = null;  
        if (mAMapLocationManager != null) {  
            mAMapLocationManager.removeUpdates(this);  
            mAMapLocationManager.destroy();  
        }  
        mAMapLocationManager = null;  
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix is used only when its error code is 0; any other code is only logged.
        if (mListener != null && aMapLocation != null) {  
            if (aMapLocation != null  
                    && aMapLocation.getAMapException().getErrorCode() == 0) {
                // Until the device position is known, the map is cleared and the camera centers on
                // the phone at zoom 15. After that, phone fixes only move the blue dot, so they do
                // not wipe the device marker or pull the camera away.
                if (deviceLalng == null) {
                    aMap.clear();
                }
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点  
                if (deviceLalng == null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude())), 15));
                }
            } else {  
                String errText = "Location ERR:"+ aMapLocation.getAMapException().getErrorCode();  
                Log.e("AmapErr",errText);  
            }  
        }      
    }
    
    
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress().getFormatAddress() != null) {
              StringBuffer sbf = new StringBuffer();
              sbf.append(result.getRegeocodeAddress().getFormatAddress());
              StringBuffer battery = new StringBuffer();
              // Battery comes from the application's status map for eqid, or "0" if there is none;
              // "%" is appended, so an eqp of 80 becomes "80%".
              if(application.mapDeviceStatus != null &&  application.mapDeviceStatus.containsKey(eqid)){
                  battery.append(application.mapDeviceStatus.get(eqid).getEqp());
              }else{
                  battery.append("0");
              }
              battery.append("%");
              // The time stored is the phone's current time when the address resolves, formatted
              // yyyy-MM-dd HH:mm:ss.
              mapAddress.put(deviceLalng, locationType+"|"+sbf.toString()+"|"+battery.toString()+"|"+DateTimeUtil.convertStrByDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
              // The camera moves to the device at zoom 15, and showView then finds the entry just
              // stored under deviceLalng.
              aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 15));
              showView(deviceLalng);
            }
        } else if (rCode == 27) {
          ToastUtil.showTextToast(this, getString(R.string.error_network));
        } else if (rCode == 32) {
          ToastUtil.showTextToast(this, getString(R.string.error_key));
        } else {
          ToastUtil.showTextToast(this, getString(R.string.error_other) + rCode);
        }
        
    }
    
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }
    
    /**
     * First entry of the most recent result.
     */
    LocJson loc;
    /**
     * The handler is created with the activity on the main thread, so it runs there and can touch
     * the map and the geocoder.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETDEVICELOCATION:
                    LocationJson json = (LocationJson) msg.obj;
                    // Only the first element of the loc list is used; a null or empty list leaves
                    // the current state unchanged.
                    if(json.getLoc() != null && json.getLoc().size()>0 && json.getLoc().get(0)!= null){ //获取单点
                        loc = json.getLoc().get(0);
                        if(loc.getLa() != null && loc.getLo() != null && !loc.getLa().isEmpty() && !loc.getLo().isEmpty()){//位置有效
                            double la = Double.parseDouble(loc.getLa());
                            double lo = Double.parseDouble(loc.getLo());
                            deviceLalng = new LatLng(la, lo);
                            if(json.getSlType() != null && json.getSlType().equals("gps")){
                                locationType = "GPS";
                            }else if(json.getSlType() != null && json.getSlType().equals("lbs")){
                                locationType = "LBS";
                            }else{
                                locationType = "wifi";
                            }
                            latLonPoint = new LatLonPoint(deviceLalng.latitude, deviceLalng.longitude);
                            if (latLonPoint != null) {
                                // Searches within 200 meters using AMap coordinates; the result
                                // comes back asynchronously in onRegeocodeSearched.
                                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                                geocoderSearch.getFromLocationAsyn(query);
                              }
                        }
                        
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Reads the LocationJson from the extra "LocationJson" and posts it to the handler under
     * GETDEVICELOCATION.
     */
    private class LocationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_WATCTH_SINGLE_IND)) {   
                ToastUtil.showTextToast(mContext, "接收到单点信息");
                LocationJson locationJson = (LocationJson) intent.getSerializableExtra("LocationJson");
                Message msg = handler.obtainMessage();
                msg.what = GETDEVICELOCATION;
                msg.obj = locationJson;
                handler.sendMessage(msg);
                
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Clicking an open info window closes it.
        if(marker.isInfoWindowShown()){
            marker.hideInfoWindow();
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Clicking any marker that has a title redraws the device marker and reopens its window;
        // returning false leaves the map's own click handling in place.
        if (marker.getTitle() != null) {
            showView(deviceLalng);
        }
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Because both adapter methods return null, the map uses its default info window, which
        // shows the marker title.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

}
