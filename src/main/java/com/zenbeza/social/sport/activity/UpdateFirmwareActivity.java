/*
 * Checks a server for firmware newer than the stored device version, downloads it into app
 * storage, verifies its MD5 and hands it to the Bluetooth helper for flashing, showing each stage
 * in a status line. onCreate reads a fresh serial number asynchronously, then either asks for
 * write-storage permission or goes straight to checkUpdate, and a granted permission resumes
 * there. A newer FW_NO starts an OkHttp download whose worker-thread callback reports to the main
 * thread through mHandler message codes, and a finished download reveals the start button.
 * Pressing it runs startUpdate, after which MyConnectedListenner handles progress, success (record
 * the version, reconnect) or failure (allow a retry).
 */
package com.zenbeza.social.sport.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.hw.bleservice.util.StorageUtil;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.UpdateFirmwareResponse;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.Constant;
import com.zenbeza.social.sport.util.DbUtil;
import com.zenbeza.social.sport.util.SimpleConnectionListenner;
import com.zenbeza.social.util.Constants;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.zenbeza.social.views.dialog.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class UpdateFirmwareActivity extends BaseActivity implements
        OnClickListener {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    private static final String TAG = "device_update";
    private TextView mTvTitile;
    private Button mBtnUpdate;
    private TextView mTvStatus;
    private TextView mTvProgress;
    private ProgressBar circleProgress;
    private LinearLayout mRelaProgress;
    /**
     * Compared by CompleteReceiver with the id of each finished DownloadManager download; at -1,
     * getDownloadFilePath answers STATUS_FAILED without querying.
     */
    private long downloadId = -1;
    private BlueToothUtil mBlueToothUtil;
    /**
     * True from the moment the file is handed to the Bluetooth helper until the finish or fail
     * callback; while set, exit() shows a dialog instead of closing the screen.
     */
    private boolean isUpdating = false;
    /**
     * Path of the downloaded firmware, written by the download callback on a worker thread or by
     * getDownloadFilePath, read by startUpdate (null there means nothing was downloaded) and
     * deleted after a successful flash.
     */
    private String mFilePath;
    private boolean updated = false;
    /**
     * Set in onDestroy so a download response that arrives later cancels its call instead of
     * writing the file.
     */
    private boolean isDestoryed;
    private Handler handler = new Handler();
    /**
     * Parsed from Keeper in initView; compared with the server's FW_NO and sent as the version
     * parameter.
     */
    private int currentVersion;
    private LoadingDialog loadingDialog;
    /**
     * Latest server reply; startUpdate takes the expected MD5 from it and the finish callback
     * takes FW_NO, so both rely on checkUpdate having succeeded first.
     */
    private UpdateFirmwareResponse mFirmwareInfomation;
    private boolean reConnected;
    /**
     * Sent as the code query parameter; seeded from the stored device, replaced by the value the
     * device reports, and set to an empty string after a 400 reply.
     */
    private String mSerialNumber;
    private DbUtil dbUtil;
    private DeviceBean defaultDevice;
    private String mDeviceType;
    /**
     * Receives the serial read requested in onCreate; a failure is only logged, so the serial
     * taken from the stored device stays in use.
     */
    BleCallBack readSerialNumberCallBack = new BleCallBack() {
        @Override
        public void onStart(Object startObject) {
        }

        @Override
        public void onFailed(Object error) {
            Lug.e("zheng", "读取序列号失败");

        }

        @Override
        public void onFinish(Object result) {
            Lug.e("zheng", result == null ? null : result.toString().trim());
            if (result != null) {
                // The result is cast to String, so the SDK must deliver the serial as a String;
                // only checkUpdate calls that build their query after this point send the new
                // value.
                mSerialNumber = ((String) result).trim();
                defaultDevice.setSerialNumber(mSerialNumber.trim());
                dbUtil.asyncUpdate(defaultDevice);

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the Bluetooth listener is attached before any flash can start, and
        // initView runs before mayRequestStoragePermission because checkUpdate reads
        // currentVersion, mDeviceType and mTvStatus set there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_firmware);
        mBlueToothUtil = BlueToothUtil.getInstance(getApplication());
        mBlueToothUtil.setListenner(new MyConnectedListenner());
        dbUtil = DbUtil.getInstance(this);
        defaultDevice = mBlueToothUtil.getDefaultDevice();

        // Registered here so onDestroy can unregister the same receiver instance.
        registerReceiver(completeReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        mFilePath = null;
        reConnected = false;
        // Seeds the serial from the stored device so the first version check can include it even
        // before the asynchronous read below returns.
        mSerialNumber = mBlueToothUtil.getDefaultDevice().getSerialNumber();
        ZenbezaSDK.getInstance().readDeviceSerialNumber(readSerialNumberCallBack);
        initView();
        Constants.getReadStoragePermission(mContext, this);
        mayRequestStoragePermission();
        isDestoryed = false;
    }

    @Override
    protected void onDestroy() {
        // Cancels pending Volley requests tagged TAG so no response updates the closed screen; the
        // OkHttp download is stopped separately by the isDestoryed check once its response
        // arrives.
        super.onDestroy();
        SingleRequestManager.getInstance(this).getRequestQueue().cancelAll(TAG);
        unregisterReceiver(completeReceiver);
        isDestoryed = true;

    }

    public void initView() {
        mTvTitile = (TextView) findViewById(R.id.title_text);
        mTvStatus = (TextView) findViewById(R.id.tv_status);

        mBtnUpdate = (Button) findViewById(R.id.btn_start);
        circleProgress = (ProgressBar) findViewById(R.id.circleProgress);
        mTvProgress = (TextView) findViewById(R.id.tv_progress);
        mRelaProgress = (LinearLayout) findViewById(R.id.rela_progress);

        mTvTitile.setText(R.string.device_update);

        mTvTitile.setOnClickListener(this);
        mBtnUpdate.setOnClickListener(this);

        // parseInt throws NumberFormatException if the stored version is null or not a plain
        // integer; a stored "12" gives 12.
        currentVersion = Integer.parseInt(Keeper.getDeviceRomVersion(this));
        mDeviceType = Keeper.getDeviceType(this);

    }

    private void mayRequestStoragePermission() {
        // On API 23 and above the version check waits for the write-storage grant; below 23 the
        // install-time grant suffices and it runs at once.
        if (Build.VERSION.SDK_INT >= 23) {
            int storagePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                // The rationale toast appears only when the system reports an earlier refusal, and
                // the request is made either way.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, getString(R.string.may_need_write_external_permison),
                            Toast.LENGTH_LONG)
                            .show();
                }
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                checkUpdate();
            }
        } else {
            checkUpdate();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case REQUEST_WRITE_EXTERNAL_STORAGE:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // refusal and closes the screen, so no download is attempted without the
                // permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkUpdate();
                } else {
                    finish();
                }
                break;
            case 13:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;

            default:
                break;
        }
    }

    private void checkUpdate() {
        // Builds a GET URL from the web API base and the query map from getParams_2, then branches
        // on error_no: 0 compares versions and may start a download, 1005 is shown as already
        // newest, any other code as a check failure.
        String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl();
        url = url + "/hw_comm/hw_update?"
                + HttpContent.getHttpGetRequestParams(getParams_2());
        Log.e("zheng", url + " getParams=" + HttpContent.getHttpGetRequestParams(getParams_2()) + " mSerialNumber==" + mSerialNumber);
        // Volley delivers both listeners on the main thread, so they set views directly.
        GsonRequest<UpdateFirmwareResponse> request = new GsonRequest<UpdateFirmwareResponse>(
                url, UpdateFirmwareResponse.class, null,
                new Response.Listener<UpdateFirmwareResponse>() {
                    @Override
                    public void onResponse(UpdateFirmwareResponse response) {
                        mFirmwareInfomation = response;
                        int error_no = response.getError_no();
                        switch (error_no) {
                            case 0:
                                // Example: stored version 12 and FW_NO 12 show already newest,
                                // while FW_NO 13 starts a download.
                                if (currentVersion >= response.getFW_NO()) {
                                    mTvStatus
                                            .setText(R.string.device_already_newest);
                                } else {
                                    String fileURL = response.getURL();
                                    String fileName = response.getFW_NAME();
                                    // The substring keeps the last slash, so ".../fw/band13.bin"
                                    // gives "/band13.bin", which is appended after the files
                                    // directory in downloadFirmWare.
                                    String filePath = fileURL.substring(fileURL
                                            .lastIndexOf("/"));
                                    mTvStatus
                                            .setText(R.string.device_start_download);
                                    downloadFirmWare(fileURL, fileName, filePath);
                                }
                                break;
                            case 1005:
                                mTvStatus.setText(R.string.device_already_newest);
                                break;
                            default:
                                mTvStatus
                                        .setText(getString(R.string.device_check_version_fail2));
                                break;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 400: retry the version check without the serial number
                        if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
                            // An empty serial makes getParams_2 leave out the code parameter on
                            // the repeated request.
                            mSerialNumber = "";
                            checkUpdate();
                        } else {
                            mTvStatus.setText(R.string.device_check_version_fail);
                        }

                    }
                });
        // Caching is off so each check reaches the server; the tag lets onDestroy cancel it, and
        // each attempt times out after 10 seconds with Volley's default retry count and backoff.
        request.setShouldCache(false);
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingleRequestManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * One client shared by both download methods.
     */
    OkHttpClient mOkHttpClient = new OkHttpClient();

    /**
     * Enqueues an asynchronous GET whose callback runs on an OkHttp worker thread, so it touches
     * views only through mHandler: message 1 with a percentage after each 2 KB chunk, 1000 on
     * completion, 1001 on any failure. The returned 0 is a constant, not a download id.
     */
    private long downloadFirmWare(String url, String fileName, String filePath) {
        Request request = new okhttp3.Request.Builder().url(url).build();
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(1001);
                Log.d("zheng", "onFailure");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // If the activity was destroyed before the response arrived, the call is cancelled
                // and nothing is written.
                if (isDestoryed) {
                    call.cancel();
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();

                    File fileDir = mContext.getFilesDir();
                    File file = new File(fileDir.getAbsolutePath()
                            + File.separator + filePath);
                    // An existing file is reused; FileOutputStream truncates it, so an earlier
                    // download is overwritten rather than appended to.
                    if (!file.exists()) {
                        file.createNewFile();
                        Lug.i(TAG, "创建文件夹");

                    }
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Float division avoids integer truncation: after 4096 of 8192 bytes the
                        // progress is 4096/8192*100 = 50.
                        int progress = (int) (sum * 1.0f / total * 100);
                        Lug.d("zheng", "progress=" + progress);
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = progress;
                        mHandler.sendMessage(msg);
                    }
                    fos.flush();
                    // 下载完成
                    mFilePath = file.getPath();
                    // The path is stored before message 1000 is queued, so when the handler shows
                    // the start button startUpdate finds it set.
                    mHandler.sendEmptyMessage(1000);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while opening, reading or writing reports 1001 to the main
                    // thread.
                    mHandler.sendEmptyMessage(1001);
                } finally {
                    // Each stream is closed in its own try so a failure closing one still lets the
                    // other close; close errors are ignored.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });

        return 0;
    }

    /**
     * Performs the same streaming download as downloadFirmWare, with the write placed in an else
     * branch after the destroyed check, and posts the same message codes to mHandler.
     */
    private long downloadFirmWares(String url, String fileName, String filePath) {
        Request request = new okhttp3.Request.Builder().url(url).build();
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(1001);
                Log.d("zheng", "onFailure");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (isDestoryed) {
                    call.cancel();
                    return;
                } else {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        long total = response.body().contentLength();

                        File fileDir = mContext.getFilesDir();
                        File file = new File(fileDir.getAbsolutePath()
                                + File.separator + filePath);
                        if (!file.exists()) {
                            file.createNewFile();
                            Lug.i(TAG, "创建文件夹");

                        }
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            int progress = (int) (sum * 1.0f / total * 100);
                            Lug.d("zheng", "progress=" + progress);
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            msg.arg1 = progress;
                            mHandler.sendMessage(msg);
                        }
                        fos.flush();
                        // 下载完成
                        mFilePath = file.getPath();
                        mHandler.sendEmptyMessage(1000);

                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(1001);
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                }

            }
        });
        return 0;
    }


    /**
     * Created while the activity is constructed on the main thread, so the no-argument constructor
     * binds it to the main looper and its messages run there; code 1 carries the percentage in
     * arg1 but changes no view.
     */
    Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int progress = msg.arg1;
                    break;
                case 1000:
                    mBtnUpdate.setVisibility(View.VISIBLE);
                    mTvStatus.setText(R.string.device_start_update);
                    break;
                case 1001:
                    mTvStatus.setText(R.string.device_file_notfound);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;

    };

    /**
     * Registered in onCreate and unregistered in onDestroy; it acts on DownloadManager completions
     * only when the broadcast id matches downloadId.
     */
    private CompleteReceiver completeReceiver = new CompleteReceiver();

    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long completeDownloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completions of other downloads carry other ids and fall through without any change.
            if (completeDownloadId == downloadId) {
                int status = getDownloadFilePath(downloadId);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    mBtnUpdate.setVisibility(View.VISIBLE);
                    mTvStatus.setText(R.string.device_start_update);
                } else {
                    mTvStatus.setText(R.string.device_file_notfound);
                }
            }
        }
    }

    ;

    /**
     * Returns the DownloadManager status for the id and, as a side effect, stores the row's local
     * URI string in mFilePath; an id of -1, a null cursor or no matching row leaves the result at
     * STATUS_FAILED.
     */
    private int getDownloadFilePath(long downloadId) {
        int status = DownloadManager.STATUS_FAILED;
        if (downloadId != -1) {
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Query query = new DownloadManager.Query()
                    .setFilterById(downloadId);
            Cursor cursor = dm.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    mFilePath = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                    status = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
                cursor.close();
            }
        }
        return status;

    }

    private void startUpdate() {
        // A null path means no download has finished, so the MD5 check is skipped.
        if (mFilePath == null) {
            mTvStatus.setText(R.string.device_file_notfound);
        } else {
            String filePath = Uri.parse(mFilePath).getPath();
            String downFileMD5 = StorageUtil.getFileMD5(filePath);
            Log.i("server file md5", mFirmwareInfomation.getMD5());
            // The comparison ignores case, so "AB12" from the server matches "ab12"; only a match
            // hides the button, shows progress and starts the Bluetooth flash.
            if (mFirmwareInfomation.getMD5().equalsIgnoreCase(downFileMD5)) {
                mTvStatus.setText("");
                mRelaProgress.setVisibility(View.VISIBLE);
                mBtnUpdate.setVisibility(View.GONE);
                BlueToothUtil.getInstance(getApplication()).updateFirmWare(
                        filePath);
                // Set right after the flash is requested, so later back or title presses open the
                // confirmation dialog.
                isUpdating = true;
            } else {
                mTvStatus.setText(R.string.device_md5_fail);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title text doubles as a back control and goes through the same exit check.
            case R.id.title_text:
                exit();
                break;
            case R.id.btn_start:
                startUpdate();

                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        if (isUpdating) {
            // The OK button only dismisses the dialog, so the screen stays open until the flash
            // finishes or fails.
            final CommentRemindDialog dialog = new CommentRemindDialog(this);
            dialog.setTitle_text(getString(R.string.device_updating));
            dialog.setRemind_text(getString(R.string.device_confirm_exit));
            dialog.setOkListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * Installed on the shared BlueToothUtil in onCreate; its callbacks drive the status text and
     * progress ring during flashing.
     */
    private class MyConnectedListenner extends SimpleConnectionListenner {

        @Override
        public void onUpdateFirmwareStart() {
            mTvStatus.setText(R.string.device_updating);

            mRelaProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onUpdateFirmwareProgress(int progress) {
            // The value is used directly as a percentage, so 37 sets the ring to 37 and shows
            // "37%".
            circleProgress.setProgress(progress);
            mTvProgress.setText(progress + "%");
        }

        @Override
        public void onUpdateFirmwareFinish() {
            mTvStatus.setText(R.string.device_update_success);
            // Clearing isUpdating lets exit() close the screen again, and the bookkeeping below
            // records the new version.
            isUpdating = false;
            updated = true;

            try {
                File file = new File(mFilePath);
                // Any exception from deleting the file is swallowed so the version is still
                // recorded.
                file.delete();
            } catch (Exception e) {

            }
            // Stored as a decimal string so initView's parseInt can read it on the next visit;
            // FW_NO 13 is stored as "13".
            Keeper.setDeviceRomVersion(getApplicationContext(), mFirmwareInfomation.getFW_NO() + "");
            DeviceBean defaultDevice = mBlueToothUtil.getDefaultDevice();
            defaultDevice.setRomVersion(mFirmwareInfomation.getFW_NO());
            DbUtil.getInstance(getApplication()).asyncUpdate(defaultDevice);
            // After one second on the main thread, the default device is reconnected and the main
            // tab screen opened.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBlueToothUtil.connectDefault();
                    startActivity(new Intent(UpdateFirmwareActivity.this,
                            MainTabActivity.class));
                }
            }, 1000);
        }

        @Override
        public void onServiceDiscoverd() {
            super.onServiceDiscoverd();
        }

        ;

        @Override
        public void onUpdateFirmwareFail() {
            // Showing the button again allows a retry with the same downloaded file, and clearing
            // isUpdating lets the screen be left.
            mTvStatus.setText(R.string.device_update_fail);
            mBtnUpdate.setVisibility(View.VISIBLE);
            mRelaProgress.setVisibility(View.INVISIBLE);
            isUpdating = false;
        }

        ;

    }

    ;

    /**
     * 获得重新请求版本的参数
     */
    private Map<String, String> getParams_2() {
        // type is read from Keeper again here, while fwType uses mDeviceType, which initView read
        // with the same call.
        String type = Keeper.getDeviceType(mContext);
        // 固件版本号
        HashMap<String, String> map = new HashMap<String, String>();
        // Example: a current version of 12 produces version=12 in the query.
        map.put("version", currentVersion + "");
        // 手表型号
        map.put("fwType", mDeviceType);
        Lug.d(TAG, "mSerialNumber=" + mSerialNumber);
        // For the four listed types no code is sent whatever the serial; for any other type a
        // null, empty or whitespace-only serial is also left out, since "  " trims to empty.
        if ((!type.equals("W027G")) && (!type.equals("W079K")) && (!type.equals("W179K")) && (!type.equals("W080A"))) {
            // The trimmed value is written back to the field, so later requests reuse it.
            mSerialNumber = mSerialNumber == null ? null : mSerialNumber.trim();
            if (mSerialNumber != null && !mSerialNumber.isEmpty()) {
                map.put("code", mSerialNumber);
            }
        }
        if (Constant.TEST_UPDATE_MODE) {// 如果是测试模式，向服务器参数的时候，请求测试版本的升级
            map.put("release", "0");
        }

        return map;

    }

    private String queryExistByUrl(String fileURL) {
        // Queries the system downloads provider for a row whose uri column equals fileURL,
        // returning its _data path only when status is 200; no row, another status or a query
        // exception gives null.
        Uri uri = Uri.parse("content://downloads/my_downloads");
        ContentResolver cr = getContentResolver();

        Cursor c = null;
        String path = null;
        try {
            c = cr.query(uri, null, "uri = ?", new String[]{fileURL}, null);
            if (null != c && c.moveToFirst()) {
                int ret = c.getInt(c.getColumnIndex("status"));
                if (ret == 200) {
                    path = c.getString(c.getColumnIndex("_data"));
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The cursor is closed in finally so it is released even when the query throws.
            if (c != null) {
                c.close();
            }
        }
        return path;
    }

}
