/*
 * Builds a QR code for the signed-in user and shows it next to the user's nick and avatar. The
 * code encodes a small JSON payload holding the user id. A long press on the code can save it as a
 * per-user JPEG. Saving runs in SaveImgTask on a background thread. Its constructor and
 * onPostExecute move savingCount up and down, so onDestroy does not recycle the bitmap while a
 * write still needs it. zhuangfa uses the same file path: if the file exists it forwards it as an
 * image message to TranspondActivity, and otherwise it saves the file first and forwards it from
 * onPostExecute.
 */
package com.zenbeza.social.main.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.Zxing.CreateQRImageTest;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.entity.ChatMsgEntity;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.widget.RoundImageView;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.ChatLongListMsgDialog;

import java.io.File;

/**
 * 生成我的二维码
 */
public class GenerateTwoDimensionalCodeActivity extends BaseActivity {
    private TitleView titleView;
    private TextView tv_nick;
    private RoundImageView img_icon;
    private ImageView img;
    /**
     * Stays null when the user id is missing; onDestroy recycles it unless a save is still running,
     * and the save paths check it before use.
     */
    private Bitmap bitmap = null;
    /** Number of SaveImgTask instances not yet finished; touched only on the UI thread. */
    private int savingCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_two_dimensional_code);
        init();
        // The QR side is the screen width divided by 1.4 and truncated, so a 1080 px wide screen
        // gives a 771 x 771 bitmap.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // getJsonString returns null only when the user id is null; in that case the bitmap stays
        // null and the image view keeps whatever the layout gives it.
        if (getJsonString() == null) {
            ToastUtil.showTextToast(GenerateTwoDimensionalCodeActivity.this,
                    getResources().getString(R.string.generate_qr_code_error));
        } else {
            bitmap = CreateQRImageTest.createQRBitmap(getJsonString(), (int) (screenWidth / 1.4),
                    (int) (screenWidth / 1.4));
        }

        // This check also covers a null returned by createQRBitmap, so setImageBitmap is only
        // reached with a real bitmap.
        if (bitmap != null) {
            img.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // While savingCount is above zero, a SaveImgTask still holds this same Bitmap for writing
        // in doInBackground, so recycling is skipped and the bitmap is left to the garbage
        // collector.
        if (bitmap != null && !bitmap.isRecycled() && savingCount == 0) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
    }

    private void init() {
        titleView = (TitleView) findViewById(R.id.generate_title);
        titleView.setBackBtnText(getResources().getString(R.string.my_two_dimensional_code));
        titleView.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenerateTwoDimensionalCodeActivity.this.finish();
            }
        });

        titleView.setRightBtnBackgroudDrawable(null);

        img = (ImageView) findViewById(R.id.generate_img);
        img_icon = (RoundImageView) findViewById(R.id.generate_img_icon);
        tv_nick = (TextView) findViewById(R.id.generate_tv_nick);
        User user = ZenbezaSocialApplication.getInstance().getUser_2();
        tv_nick.setText(PetUtils.FilterNullString(user.getUserResponse().getNick(),
                getResources().getString(R.string.no_nick)));
        ImageLoader.getInstance().displayImage(user.getUserResponse().getIcon(), img_icon,
                BitmapUtil.getHeadPortraitOPtion());

        // A long press opens a one-item dialog; setTexts runs after show, and item 0 is the Save
        // entry.
        img.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                final ChatLongListMsgDialog dialog = new ChatLongListMsgDialog(mContext);
                dialog.setItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        if (position == 0) {
                            dialog.dismiss();
                            // The path is the record directory plus the user id plus ".jpg", e.g.
                            // id 42 gives <dir>/42.jpg; zhuangfa builds the same path, so both
                            // share one file.
                            String filePath = Const.getRecodeParh() + File.separator
                                    + ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() + ".jpg";
                            File file = new File(filePath);
                            // An existing file is never overwritten; the user only gets the
                            // img_exit toast.
                            if (file.exists()) {
                                ToastUtil.showTextToast(mContext, getResources().getString(R.string.img_exit));
                            } else {
                                if (bitmap == null) {
                                    ToastUtil.showTextToast(mContext, getResources().getString(R.string.img_null));
                                } else {
                                    // false makes onPostExecute show the saved path in a toast
                                    // instead of forwarding.
                                    new SaveImgTask(false).execute(bitmap, file.getAbsolutePath());
                                }
                            }
                        }
                    }
                });
                dialog.show();
                dialog.setTexts(new String[] { getResources().getString(R.string.save) });
                return true;
            }
        });
    }

    private String getJsonString() {
        String useid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
        if (useid == null) {
            return null;
        }
        // For user id 42 this yields {"t":"0","u":"42"}; the id is inserted as-is between the
        // quotes.
        String string = "{\"t\":\"0\",\"u\":\"" + useid + "\"" + "}";
        return string;
    }

    /**
     * Forwards the saved QR image as an image message. If the JPEG already exists it goes straight
     * to TranspondActivity; otherwise it saves the bitmap first and forwards from
     * SaveImgTask.onPostExecute.
     */
    private void zhuangfa() {
        String filePath = Const.getRecodeParh() + File.separator
                + ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() + ".jpg";
        File file = new File(filePath);
        if (file.exists()) {
            ChatMsgEntity entity = new ChatMsgEntity();
            entity.setMyMesType(ChatActivity.MESSAGE_TYPE_IMG);
            entity.setUri(file.getAbsolutePath());
            Intent intent = new Intent(mContext, TranspondActivity.class);
            intent.putExtra("transpond_type_key", TranspondActivity.isTransoond);
            intent.putExtra("bean", entity);
            startActivity(intent);
        } else {
            if (bitmap == null) {
                ToastUtil.showTextToast(mContext, getResources().getString(R.string.img_null));
            } else {
                new SaveImgTask(true).execute(bitmap, file.getAbsolutePath());
            }
        }
    }

    /**
     * execute must be called with the Bitmap first and the target path second, matching the casts
     * in doInBackground; the constructor runs on the UI thread, where it counts the task as
     * pending.
     */
    private class SaveImgTask extends AsyncTask<Object, Object, String> {
        private boolean isTranspond;

        public SaveImgTask(boolean isTranspond) {
            this.isTranspond = isTranspond;
            savingCount++;
        }

        @Override
        protected String doInBackground(Object... params) {
            Bitmap bitmap = (Bitmap) params[0];
            String savePath = (String) params[1];
            BitmapUtil.saveMyBitmap(bitmap, savePath, mContext);
            // The input path is returned unchanged, so onPostExecute reports the same path it was
            // given.
            return savePath;
        }

        @Override
        protected void onPostExecute(String o) {
            super.onPostExecute(o);
            // onPostExecute runs on the UI thread, so the counter needs no locking; once it
            // reaches zero, onDestroy may recycle the bitmap.
            savingCount--;
            if (isTranspond) {
                // Builds the same image-message entity as zhuangfa, pointing at the file just
                // written.
                ChatMsgEntity entity = new ChatMsgEntity();
                entity.setMyMesType(ChatActivity.MESSAGE_TYPE_IMG);
                entity.setUri(o);
                Intent intent = new Intent(mContext, TranspondActivity.class);
                intent.putExtra("bean", entity);
                startActivity(intent);
            } else {
                ToastUtil.showTextToast(mContext, getResources().getString(R.string.img_save_path) + o);
            }
        }
    }

}
