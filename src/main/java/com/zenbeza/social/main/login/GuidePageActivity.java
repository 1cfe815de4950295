/*
 * A first-run guide of three swipeable full-screen images, with a button on the last page that
 * leaves the guide. onCreate records two preferences, then builds the pages and the indicator
 * dots, and only then attaches the adapter. The page listener shares the views and points lists
 * with the adapter and keeps the button and dots in step with the selected page. The button reads
 * the cached user from serialized storage. With the isNewVersion extra it opens the main screen;
 * otherwise it opens login only when no user is cached.
 */
package com.zenbeza.social.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.SerializeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:程序向导页
 */
public class GuidePageActivity extends BaseActivity {
    /**
     * Both arrays are read with the same index bounded by imgs.length, so imgs_en needs at least
     * as many entries as imgs; the three images here line up with the three dots and with the
     * last-page check for position 2.
     */
    private int[] imgs = new int[]{R.drawable.guide_page, R.drawable.guide_page1, R.drawable.guide_page2};
    private int[] imgs_en = new int[]{R.drawable.yd_en_1, R.drawable.yd_en_2, R.drawable.yd_en_3};
    private List<View> views;
    private ViewPager viewPager;
    private Button button;
    private LinearLayout lin_point;

    private ImageView img1, img2, img3;
    private List<ImageView> points;
    private boolean isNewVersion = false;//判断是不是第一次升级

    @Override
    public void onCreate (Bundle savedInstanceState) {
        setTitleViewBackgroundColor(R.color.guide_color);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        if (getIntent() != null) {
            isNewVersion = getIntent().getBooleanExtra("isNewVersion", false);
        }
        // Both preferences are written on every creation, before any page is shown, so leaving the
        // guide without the button still stores isfirst as false and the current version.
        PreferenceUtils.setPrefBoolean(ZenbezaSocialApplication.getInstance().getmContext(), "isfirst", false);
        //重置版本数据为当前版本
        PreferenceUtils.setPrefString(ZenbezaSocialApplication.getInstance().getmContext(), "version", VEChatManager.getInstance().getVersion());
        // The list must exist before initData fills it and before the adapter reads its size.
        views = new ArrayList<View>();
        init();
        initImage();
        initData();
        initPoint();
        // The adapter is attached last because getCount reads views and the page listener reads
        // points, and both are filled by the calls above.
        viewPager.setAdapter(new ViewpagerAdapter());
    }

    private void initImage() {
    }

    private void initData() {
        for (int i = 0; i < imgs.length; i++) {
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // Language values below 3 pick the first image set and any other value picks imgs_en,
            // page by page.
            if (DeviceUtils.getLanguageInt(mContext) < 3) {
                img.setBackgroundResource(imgs[i]);
            } else {
                img.setBackgroundResource(imgs_en[i]);
            }
            views.add(img);
        }

    }

    private void initPoint() {
        img1 = (ImageView) findViewById(R.id.guide_point_img1);
        img2 = (ImageView) findViewById(R.id.guide_point_img2);
        img3 = (ImageView) findViewById(R.id.guide_point_img3);
        // Order matters: dot i is highlighted when page i is selected, so the dots must be added
        // in page order.
        points = new ArrayList<ImageView>();
        points.add(img1);
        points.add(img2);
        points.add(img3);
    }

    private void init() {
        viewPager = (ViewPager) findViewById(R.id.guide_viewpage);
        button = (Button) findViewById(R.id.guide_btn);
        lin_point = (LinearLayout) findViewById(R.id.guide_point_lin);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                //查看本地缓存
                User user = (User) SerializeUtils.deserialization(User.FILENAME);
                // With isNewVersion the main screen starts and this activity finishes. Otherwise
                // it finishes, starting login only when no cached user is found.
                if (isNewVersion) {// 新版本更新不需要登陆
                    startActivity(new Intent(mContext, MainTabActivity.class));
                    finish();
                } else {
                    if (user == null) {
                        startActivity(new Intent(GuidePageActivity.this, LoginActivity.class));
                    }
                    finish();
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected (int position) {
                // With three pages, position 2 is the last one, so the button is visible there and
                // hidden on pages 0 and 1.
                if (position == 2) {
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
                // Every dot is reset on each selection, so only the dot at the selected position
                // carries the highlighted drawable.
                for (int i = 0; i < points.size(); i++) {
                    if (i == position) {
                        points.get(i).setBackgroundResource(R.drawable.guide_point_hl);
                    } else {
                        points.get(i).setBackgroundResource(R.drawable.guide_point);
                    }
                }
            }

            @Override
            public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged (int state) {
            }
        });
    }

    /**
     * Each page's key object is the view itself, taken from views by position, and pages are never
     * rebuilt.
     */
    public class ViewpagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem (View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate (View container) {
        }

        @Override
        public int getCount () {
            return views.size();
        }

        @Override
        public Object instantiateItem (View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            View view = views.get(position);
            return view;
        }

        @Override
        public boolean isViewFromObject (View view, Object object) {
            // The key returned by instantiateItem is the view, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void restoreState (Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState () {
            // No adapter state is saved, and restoreState ignores whatever it is given.
            return null;
        }

        @Override
        public void startUpdate (View container) {
        }
    }
}
