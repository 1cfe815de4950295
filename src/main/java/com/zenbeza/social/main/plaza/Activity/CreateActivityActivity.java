/*
 * Collects the fields for a new activity: name, start and end times, address, group, introduction
 * and a cover image. Each choice is shown on screen as it is made. Text fields are edited in
 * UpDataInformationActivity and the group is picked in GroupListActivity, and both return through
 * onActivityResult under the request codes declared here. The image comes back as a broadcast from
 * MultiImageSelectorActivity and is compressed into newPath on a worker thread, and fileHandler
 * then displays it. Leaving the screen runs deleteFile off the main thread, which removes newPath
 * and then has fileHandler finish the activity. The address comes from the application's cached
 * location map, or, when none exists, from a location request that this activity starts and tears
 * down in onDestroy.
 */
package com.zenbeza.social.main.plaza.Activity;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.CreateGroupActivity;
import com.zenbeza.social.main.chat.activity.GroupListActivity;
import com.zenbeza.social.main.chat.activity.UpDataInformationActivity;
import com.zenbeza.social.main.chat.entity.GroupListItemBean;
import com.zenbeza.social.main.chat.util.CompressImages;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.widget.SlidingCheckBox;
import com.zenbeza.social.main.explore.activity.MultiImageSelectorActivity;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.YearMonthDayHourMinuteDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建活动页面
 */
public class CreateActivityActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    private RelativeLayout rela_nick, rela_address, rela_group, rela_introduce;

    private ImageView img;

    private SlidingCheckBox slcb_phone;

    private TextView tv_nick, tv_startTime, tv_endTime, tv_address, tv_group, tv_introduce;

    private TitleView titleView;

    private TimePickerDialog timePickerDialogStart;

    /**
     * Registered in onCreate through createReceiver and unregistered in onDestroy.
     */
    private photoBroadecastReceiver photoReceiver;

    /**
     * Created only by initMap, which runs only when no cached location exists; isClearMap guards
     * its cleanup.
     */
    private LocationManagerProxy mLocationManagerProxy;

    private String TAG = CreateGroupActivity.class.getSimpleName();

    /**
     * Both the values shown in the time labels and the initial values offered by the time dialog.
     */
    private Date starTime, endTime;

    /**
     * Location fields keyed by names such as "getAddress", either taken from the application cache
     * or built in onLocationChanged.
     */
    private Map<String, String> locationMap;

    /**
     * Request codes for startActivityForResult; they must stay distinct so onActivityResult can
     * tell the returning screens apart.
     */
    public static final int ACTIVITY_NICK_RESULT = 138;
    public static final int ACTIVITY_INTRODUCE_RESULT = 139;
    public static final int ACTIVITY_ADDRESS_RESULT = 140;
    public static final int ACTIVITY_GROUP_RESULT = 141;
    public static final int ACTIVITY_IMAGE_RESULT = 142;

    /**
     * Message codes sent to fileHandler by the worker threads below.
     */
    private final int COMPRESSION_SUCCESS = 44;
    private final int DELETE_FILE_SUCCESS = 45;

    public static final String ACTIVITY_GROUP_BOOLEAN_KEY = "activity.group.boolean.key";

    /**
     * Path of the compressed cover image; while it is empty, deleteFile has nothing to remove.
     */
    private String newPath = "";

    /**
     * True when this activity started its own location updates, so onDestroy must remove them and
     * destroy the proxy.
     */
    private boolean isClearMap = false;

    /**
     * Action the image selector broadcasts its result on; createReceiver registers the same
     * string.
     */
    private String SING_PHOTO_ACTION = "createActivity.photo.action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_activity);

        starTime = endTime = new Date();
        // Registered before any view can launch the selector, so its broadcast cannot arrive
        // unheard.
        createReceiver();
        findView();
        initView();
        locationMap = ZenbezaSocialApplication.getInstance().getLocationMap();
        if (locationMap == null) {
            isClearMap = true;
            // No cached location yet: request one, and onLocationChanged will fill the address
            // label and the cache.
            initMap();
        } else {
            tv_address.setText(locationMap.get("getAddress"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(photoReceiver);
        if (isClearMap) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
    }

    void initMap() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.setGpsEnable(false);
        // Network-based updates only, since GPS is disabled above, with a 60 000 ms interval and a
        // minimum distance of 15; this activity is the listener.
        mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
    }

    private void findView() {
        rela_nick = (RelativeLayout) findViewById(R.id.create_activity_rela_nick);
        rela_address = (RelativeLayout) findViewById(R.id.create_activity_rela_address);
        rela_group = (RelativeLayout) findViewById(R.id.create_activity_rela_userandgroup);
        rela_introduce = (RelativeLayout) findViewById(R.id.create_activity_rela_introduce);

        tv_nick = (TextView) findViewById(R.id.create_activity_tv_nick);
        tv_startTime = (TextView) findViewById(R.id.create_activity_tv_startTime);
        tv_endTime = (TextView) findViewById(R.id.create_activity_tv_endTime);
        tv_address = (TextView) findViewById(R.id.create_activity_tv_address);
        tv_group = (TextView) findViewById(R.id.create_activity_tv_userandgroup);
        tv_introduce = (TextView) findViewById(R.id.create_activity_tv_introduce);

        titleView = (TitleView) findViewById(R.id.create_activity_title);
        img = (ImageView) findViewById(R.id.create_activity_img);

        slcb_phone = (SlidingCheckBox) findViewById(R.id.create_activity_slcheck_phone);
    }

    private void initView() {
        titleView.setBackBtnText(getResources().getString(R.string.circle_create_activity));
        titleView.setRightBtnText(getResources().getString(R.string.activity_ok));

        rela_nick.setOnClickListener(this);
        rela_address.setOnClickListener(this);
        rela_group.setOnClickListener(this);
        rela_introduce.setOnClickListener(this);

        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
        img.setOnClickListener(this);
        titleView.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button does not finish directly; deleteFile removes the temporary image
                // first, and fileHandler then finishes.
                new deleteFile().start();
            }
        });
        titleView.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showTextToast(mContext, getResources().getString(R.string.sumbit));
            }
        });

        // Both time labels start from the time set in onCreate, in the track-time string format.
        tv_startTime.setText(DateTimeUtil.convertStrByDate(starTime, getResources().getString(R.string.str_history_track_time_format)));
        tv_endTime.setText(DateTimeUtil.convertStrByDate(starTime, getResources().getString(R.string.str_history_track_time_format)));
    }

    /**
     * Pre-fills the dialog with the given date's fields, where the month is Calendar's 0-based
     * value. On OK, startOrEnd "1" updates starTime and its label, and any other value updates
     * endTime.
     */
    public void showTimeDialog(Date date, final String startOrEnd) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        int h = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        final YearMonthDayHourMinuteDialog ymdhm = new YearMonthDayHourMinuteDialog(mContext);
        ymdhm.setTime(y, m, d, h, min);
        ymdhm.setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (startOrEnd.equals("1")) {
                    starTime = ymdhm.getTime();
                    tv_startTime.setText(DateTimeUtil.convertStrByDate(starTime,
                            mContext.getResources().getString(R.string.str_history_track_time_format)));
                } else {
                    endTime = ymdhm.getTime();
                    tv_endTime.setText(DateTimeUtil.convertStrByDate(endTime,
                            mContext.getResources().getString(R.string.str_history_track_time_format)));
                }
                // The dialog closes only through OK here, after the chosen time is stored and
                // shown.
                ymdhm.dismiss();
            }
        });
        ymdhm.show();
    }

    // 选择照片
    public void selectPicFromLocal() {
        // Asks for at most one picture, with the camera offered and mode 0. The selection returns
        // as a SING_PHOTO_ACTION broadcast, not through onActivityResult, which has no case for
        // ACTIVITY_IMAGE_RESULT.
        int selectedMode = 0;
        boolean showCamera = true;
        int maxNum = 1;
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", showCamera);
        // 最大图片选择数量
        intent.putExtra("max_select_count", maxNum);
        // 选择模式
        intent.putExtra("select_count_mode", selectedMode);
        // 发出完成是的携带list对广播的Action
        intent.putExtra("sign_brocast_action", SING_PHOTO_ACTION);
        startActivityForResult(intent, ACTIVITY_IMAGE_RESULT);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        // Only a non-null location with error code 0 is used. Each value is stored as a string
        // through "" + value, so a null city becomes "null", while a null province is stored as
        // "".
        if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {

            Map<String, String> map = new HashMap<String, String>();
            // 获取位置信息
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
            Lug.i(TAG, sb.toString());
            // Caches the map in the application, where onCreate reads it, so later openings skip
            // the location request.
            ZenbezaSocialApplication.getInstance().setLocationMap(map);

            tv_address.setText(amapLocation.getAddress());
        } else {
            Log.e("AmapErr", "Location ERR:"
                    + (amapLocation == null ? "null" : amapLocation.getAMapException().getErrorCode()));
        }
    }

    /**
     * Platform listener callbacks that the interface requires; location arrives through the
     * AMapLocation overload above.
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
     * The receiver listens only for SING_PHOTO_ACTION.
     */
    private void createReceiver() {
        photoReceiver = new photoBroadecastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SING_PHOTO_ACTION);
        registerReceiver(photoReceiver, filter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // As with the title's back button, finishing happens in fileHandler once deleteFile
            // reports DELETE_FILE_SUCCESS.
            new deleteFile().start();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For each editor, on RESULT_OK the "resultInformation" extra is shown in its label. For
        // the group it is a serializable GroupListItemBean, whose title is shown when it is not
        // null.
        switch (requestCode) {
            case ACTIVITY_NICK_RESULT:
                if (resultCode == RESULT_OK) {
                    tv_nick.setText(data.getExtras().getString("resultInformation"));
                }
                break;
            case ACTIVITY_ADDRESS_RESULT:
                if (resultCode == RESULT_OK) {
                    tv_address.setText(data.getExtras().getString("resultInformation"));
                }
                break;
            case ACTIVITY_INTRODUCE_RESULT:
                if (resultCode == RESULT_OK) {
                    tv_introduce.setText(data.getExtras().getString("resultInformation"));
                }
                break;
            case ACTIVITY_GROUP_RESULT:
                if (resultCode == RESULT_OK) {
                    GroupListItemBean bean = (GroupListItemBean) data.getExtras().getSerializable("resultInformation");
                    if (bean != null) {
                        tv_group.setText(bean.getTitle());
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_activity_rela_nick:
                // The current label text, turned into "" if null, is passed as the starting text
                // for the editor.
                goToActivity(getResources().getString(R.string.activity_nick), ACTIVITY_NICK_RESULT,
                        PetUtils.FilterNullString(tv_nick.getText().toString(), ""));
                break;
            case R.id.create_activity_img:
                selectPicFromLocal();
                break;
            case R.id.create_activity_tv_startTime:
                showTimeDialog(starTime, "1");
                break;
            case R.id.create_activity_tv_endTime:
                showTimeDialog(endTime, "2");
                break;
            case R.id.create_activity_rela_address:
                goToActivity(getResources().getString(R.string.activity_address), ACTIVITY_ADDRESS_RESULT,
                        PetUtils.FilterNullString(tv_address.getText().toString(), ""));
                break;
            case R.id.create_activity_rela_userandgroup:
                Intent intent = new Intent(mContext, GroupListActivity.class);
                // Opens the group list with the boolean extra set to true, and the picked group
                // returns under ACTIVITY_GROUP_RESULT.
                intent.putExtra(ACTIVITY_GROUP_BOOLEAN_KEY, true);
                startActivityForResult(intent, ACTIVITY_GROUP_RESULT);
                break;
            case R.id.create_activity_rela_introduce:
                goToActivity(getResources().getString(R.string.activity_introduce), ACTIVITY_INTRODUCE_RESULT,
                        PetUtils.FilterNullString(tv_introduce.getText().toString(), ""));
                break;
            default:
                break;
        }
    }

    /**
     * action is the editor's title string and info its starting text; the edited value returns
     * under requestCode.
     */
    private void goToActivity(String action, int requestCode, String info) {
        Intent intent = new Intent(mContext, UpDataInformationActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("information", info);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Every branch sends DELETE_FILE_SUCCESS, whether newPath is empty, missing, not a regular
     * file or not writable. The screen therefore always finishes, and the result of delete is not
     * checked.
     */
    class deleteFile extends Thread {
        @Override
        public void run() {
            super.run();
            if (newPath.equals("")) {
                fileHandler.sendEmptyMessage(DELETE_FILE_SUCCESS);
            } else {
                File file = new File(newPath);
                if (!file.exists()) {
                    fileHandler.sendEmptyMessage(DELETE_FILE_SUCCESS);
                } else {
                    if (!file.isFile()) {
                        fileHandler.sendEmptyMessage(DELETE_FILE_SUCCESS);
                    } else {
                        if (!file.canWrite()) {
                            fileHandler.sendEmptyMessage(DELETE_FILE_SUCCESS);
                        } else {
                            file.delete();
                            fileHandler.sendEmptyMessage(DELETE_FILE_SUCCESS);
                        }
                    }
                }
            }
        }
    }

    /**
     * Compresses the selected image at quality 100 into newFilePath, then tells fileHandler to
     * display it; the handler reads the field newPath, which holds the same path.
     */
    class CompressImagesThread extends Thread {
        private String oldFilePath, newFilePath;

        public CompressImagesThread(String oldFilePath, String newFilePath) {
            this.oldFilePath = oldFilePath;
            this.newFilePath = newFilePath;
        }

        @Override
        public void run() {
            super.run();
            Lug.i(TAG, "oldFilePath-------->" + oldFilePath + "      newFilePath------------>" + newFilePath);
            CompressImages.CompressBitmap(oldFilePath, newFilePath, 100);
            fileHandler.sendEmptyMessage(COMPRESSION_SUCCESS);
        }
    }

    private class photoBroadecastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The selector delivers its paths under this extra key; only the first is used, since
            // at most one may be chosen.
            List<String> resultList = intent.getStringArrayListExtra("Relaase_resultList");
            // A path that StorageUtil reports as private is ignored, and newPath and the image
            // stay unchanged.
            if (StorageUtil.isPrivatePath(context, resultList.get(0))) return;
            // Picks a new file name in the record directory for the compressed copy, which
            // deleteFile later removes.
            newPath = Const.getRecodeParh() + File.separator + BitmapUtil.getPhotoFileName();
            new CompressImagesThread(resultList.get(0), newPath).start();

        }
    }

    /**
     * Created while the activity is built on the main thread, so the no-argument Handler binds to
     * the main Looper. Messages from the worker threads are therefore handled where view updates
     * and finish are allowed.
     */
    private Handler fileHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case COMPRESSION_SUCCESS: // 图片压缩成功，显示图片
                    // Wraps the local path as a file-scheme URI, the form ImageLoader expects for
                    // disk images.
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(newPath), img);
                    break;
                case DELETE_FILE_SUCCESS:
                    finish();
                    break;
            }
        };
    };
}
