/*
 * Shows one GIF named by the "gifUrl" intent extra. Values starting with "gif" are resolved by
 * BitmapUtil.getDrawGifIcon to a bundled resource and decoded into a GifDrawable. Any other value
 * goes to GifDownUtil, which loads it into the view.
 */
package com.zenbeza.social.main.chat.activity;

import android.os.Bundle;
import android.view.View;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.GifDownUtil;
import com.zenbeza.social.views.TitleView;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * GIF图详情
 */
public class GifDetailsActivity extends BaseActivity {
    private TitleView titleView;
    private GifImageView gifImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_details);
        initView();
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.gif_details_title);
        titleView.setBackBtnText(getResources().getString(R.string.anim_face_details));
        titleView.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GifDetailsActivity.this.finish();
            }
        });

        titleView.setRightBtnBackgroudDrawable(null);
        gifImageView = (GifImageView) findViewById(R.id.gif_details_img);
        // The extra must be set, since a null url throws at startsWith.
        String url = getIntent().getStringExtra("gifUrl");
        // The prefix test is case-sensitive: "gif12" takes the resource branch, while a remote
        // address or a "GIF" prefix goes to GifDownUtil.
        if (url.startsWith("gif")) {
            try {
                GifDrawable gifFromResource = new GifDrawable(
                        getResources(), BitmapUtil.getDrawGifIcon(url));
                gifImageView.setImageDrawable(gifFromResource);
            } catch (IOException e) {
                // On a decode failure the stack trace is printed and the view is left empty.
                e.printStackTrace();
            }
        } else {
            new GifDownUtil(gifImageView, url).downGif();
        }
    }
}
