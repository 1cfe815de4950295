/*
 * Test screen that loads four GIFs from fixed remote addresses into four GifImageViews through
 * GifDownUtil. The first view is also given the same address through ImageLoader with the
 * head-portrait options before its GifDownUtil call. Each GifDownUtil instance is bound to one
 * view and one address, and downGif starts its load. The filepath string is declared alongside the
 * addresses, but onCreate works only with the remote ones.
 */
package com.zenbeza.social.main.chat.activity;

import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.GifDownUtil;

import pl.droidsonroids.gif.GifImageView;

public class GifTextActivity extends BaseActivity {
    String filepath = "/storage/emulated/0/小C/QQ图片20151119165435.gif";
    private String httpUrl = "http://img.gaoxiaogif.cn/GaoxiaoGiffiles/images/2015/11/20/zheyizizhenniubi.gif";

    private String url1 = "http://img.gaoxiaogif.cn/GaoxiaoGiffiles/images/2015/11/20/nizheshiyongshemingzailaerhuya.gif";
    private String url2 = "http://img.gaoxiaogif.cn/GaoxiaoGiffiles/images/2015/11/20/meiduannaidewangxingren.gif";
    private String url3 = "http://img.gaoxiaogif.cn/GaoxiaoGiffiles/images/2015/11/20/huachuxingaodu.gif";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);
        GifImageView gifImageView = (GifImageView) findViewById(R.id.gif_image);
        GifImageView imageView1 = (GifImageView) findViewById(R.id.gif_image1);
        GifImageView imageView2 = (GifImageView) findViewById(R.id.gif_image2);
        GifImageView imageView3 = (GifImageView) findViewById(R.id.gif_image3);
        // ImageLoader and GifDownUtil are both pointed at gifImageView with the same address, so
        // two loaders target one view.
        ImageLoader.getInstance().displayImage(httpUrl, gifImageView, BitmapUtil.getHeadPortraitOPtion());

        new GifDownUtil(gifImageView, httpUrl).downGif();
        // Each remaining view gets its own GifDownUtil and address. No ImageLoader call is made
        // for these three.
        new GifDownUtil(imageView1, url1).downGif();
        new GifDownUtil(imageView2, url2).downGif();
        new GifDownUtil(imageView3, url3).downGif();

    }
}
