/*
 * Receives AMap location updates through one lazily created shared instance and forwards each
 * listener callback to an optional external listener. On a successful fix it saves the location
 * fields as a string map in the application object, then sends latitude and longitude to a web
 * API. initMap must run before destoryAmapLoacation, because the proxy is only assigned there. The
 * upload reads the map that was just stored, so it depends on onLocationChanged having run first.
 */
package com.zenbeza.social.util;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.BaseResponseObject;

import java.util.HashMap;
import java.util.Map;

/** 高德定位工具类 */
public class AMapLoacationUtil implements AMapLocationListener {
    private final String TAG = getClass().getSimpleName();
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * May be null; every callback checks it before forwarding, so with no listener set the
     * callbacks only do this class's own work.
     */
    private AMapLocationListener externListener;

    /**
     * Created on the first getInstance call and reused afterwards, so all callers share the same
     * external listener and proxy.
     */
    private static AMapLoacationUtil aMapLoacationUtil;

    private AMapLoacationUtil() {
    }

    // 可根据需要外部设置回调函数
    public void setExternAMapLocationListener(AMapLocationListener externListener) {
        // Replaces any earlier listener; passing null stops forwarding.
        this.externListener = externListener;
    }

    public static AMapLoacationUtil getInstance() {
        if (aMapLoacationUtil == null) {
            aMapLoacationUtil = new AMapLoacationUtil();
        }
        return aMapLoacationUtil;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Forwarding happens before the success check, so the external listener also receives null
        // or failed fixes.
        if (externListener != null) {
            externListener.onLocationChanged(amapLocation);
        }
        // An error code of 0 means success; the null check short-circuits, so getAMapException is
        // never called on a null location.
        if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
            // Values are stored as strings through + "", so a null city becomes the text "null".
            // Province is the one exception: a null province is stored as an empty string.
            Map<String, String> map = new HashMap<>();
            StringBuffer sb = new StringBuffer();
            sb.append("\namapLocation.getLatitude()--------:" + amapLocation.getLatitude());
            map.put("getLatitude", amapLocation.getLatitude() + "");
            sb.append("\namapLocation.getLongitude()--------:" + amapLocation.getLongitude());
            map.put("getLongitude", amapLocation.getLongitude() + "");
            sb.append("\namapLocation.getAccuracy()--------:" + amapLocation.getAccuracy());
            map.put("getAccuracy", amapLocation.getAccuracy() + "");
            sb.append("\namapLocation.getProvider()--------:" + amapLocation.getProvider());
            map.put("getProvider", amapLocation.getProvider() + "");
            sb.append("\namapLocation.getAddress()--------:" + amapLocation.getAddress());
            map.put("getAddress", amapLocation.getAddress() + "");
            if (amapLocation.getProvince() == null) {
                sb.append("\namapLocation.getProvince()--------:null");
                map.put("getProvince", "");
            } else {
                sb.append("\namapLocation.getProvince()--------:" + amapLocation.getProvince());
                map.put("getProvince", amapLocation.getProvince() + "");
            }
            sb.append("\namapLocation.getCity()--------:" + amapLocation.getCity());
            map.put("getCity", amapLocation.getCity() + "");
            sb.append("\namapLocation.getDistrict()--------:" + amapLocation.getDistrict());
            map.put("getDistrict", amapLocation.getDistrict() + "");
            sb.append("\namapLocation.getRoad()--------:" + amapLocation.getRoad());
            map.put("getRoad", amapLocation.getRoad() + "");
            sb.append("\namapLocation.getPoiName()--------:" + amapLocation.getPoiName());
            map.put("getPoiName", amapLocation.getPoiName() + "");
            sb.append("\namapLocation.getCityCode()--------:" + amapLocation.getCityCode());
            map.put("getCityCode", amapLocation.getCityCode() + "");
            sb.append("\namapLocation.getAdCode()--------:" + amapLocation.getAdCode());
            map.put("getAdCode", amapLocation.getAdCode() + "");
            // Replaces the shared map before the upload, because UploaLatitudeLongitude reads the
            // coordinates back from it.
            ZenbezaSocialApplication.getInstance().setLocationMap(map);
            UploaLatitudeLongitude();
        } else {
            // Logs either the SDK error code or "null" when no location was delivered; nothing is
            // stored or uploaded in this case.
            Lug.i(TAG, "Location ERR:" + (amapLocation == null ? "null" : amapLocation.getAMapException().getErrorCode()));
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        if (externListener != null) {
            externListener.onLocationChanged(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (externListener != null) {
            externListener.onStatusChanged(provider, status, extras);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (externListener != null) {
            externListener.onProviderEnabled(provider);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (externListener != null) {
            externListener.onProviderDisabled(provider);
        }
    }

    /**
     * Requests network-based ("lbs") updates no more often than every 600000 ms (10 minutes) or 15
     * metres of movement, with this object as the listener.
     */
    public void initMap() {
        // 获取地图定位对象mapLocation
        mLocationManagerProxy = LocationManagerProxy.getInstance(ZenbezaSocialApplication.getInstance().getmContext());
        // GPS is switched off, so fixes come only from the network provider.
        mLocationManagerProxy.setGpsEnable(false);
        // 设置定位监听
        /**
         * requestLocationData(java.lang.String provider, 实际上就是定位方式。根据AMapLocationManager#LBS；根据GPS
         * minTime, 单位：毫秒
         * float maxDistance, 单位：米
         * AMapLocationListener listener, 定位监听接口。
         */
        mLocationManagerProxy.requestLocationData("lbs", 600000L, 15.0F, this);
    }

    /**
     * 销毁定位对象
     */
    public void destoryAmapLoacation() {
        // The listener is removed before the proxy is destroyed.
        mLocationManagerProxy.removeUpdates(this);
        mLocationManagerProxy.destroy();
    }

    public void UploaLatitudeLongitude() {
        // A fresh random token is made for each upload and passed into the request headers.
        String token = HttpContent.createRandomToken();
        Map<String, String> LBSMap = ZenbezaSocialApplication.getInstance().getLocationMap();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("action", "uppersontype");
        // The upload is sent only when the current user has a non-empty id; otherwise the method
        // returns without a request.
        String uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
        if (uid != null && !uid.equals("")) {
            paramsMap.put("userId", uid);
            // Latitude and longitude come from the stored map as the same strings built in
            // onLocationChanged, for example "31.23".
            paramsMap.put("la", LBSMap.get("getLatitude"));
            paramsMap.put("lg", LBSMap.get("getLongitude"));
            String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
             // The parameters are encoded into the query string of a GET URL under the base path
             // "hw_comm/comm?".
             String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "hw_comm/comm?" + parmasString;
             GsonRequest<BaseResponseObject> request = new GsonRequest<BaseResponseObject>(url,
                     BaseResponseObject.class, HttpContent.creatHttpHeadMap(token),
                     new Response.Listener<BaseResponseObject>() {
                         @Override
                         public void onResponse(
                                 BaseResponseObject response) {
                             // Both branches call showErrorRemind, passing 0 on success or the
                             // server's error code otherwise.
                             if (response.error_code == 0) {
                             	NetErrorCode.showErrorRemind(ZenbezaSocialApplication.getInstance().getmContext(), 0);
                             } else {
                             	NetErrorCode.showErrorRemind(ZenbezaSocialApplication.getInstance().getmContext(), response.error_code);
                             }
                         }
                     }, new Response.ErrorListener() {
                          @Override
                          public void onErrorResponse(
                                  VolleyError volleyError) {

                          }
                  });
             // The request goes on the shared queue and the response arrives asynchronously, after
             // this method has returned.
             SingleRequestManager.getInstance(
                     ZenbezaSocialApplication.getInstance().getmContext()).addToRequestQueue(request);
        }
    }
}
