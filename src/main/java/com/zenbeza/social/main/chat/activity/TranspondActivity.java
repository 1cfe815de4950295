/*
 * Forwarding target picker built from a two-page ViewPager holding a friend fragment and a group
 * fragment. The user switches pages by tapping either tab label or by swiping, and an underline
 * image slides under the active tab while the tab colours swap. The intent's TRANSPOND_TYPE_KEY
 * decides whether a ChatMsgEntity "bean" extra is read, and both values are exposed through
 * getEntity and getType. onCreate must call init, then initWidth, then initViewPager, because
 * initWidth sizes img_line found by init and the page listener uses the positions that initWidth
 * computes.
 */
package com.zenbeza.social.main.chat.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragment;
import com.zenbeza.social.base.BaseFragmentActivity;
import com.zenbeza.social.main.chat.entity.ChatMsgEntity;
import com.zenbeza.social.views.TitleView;

import java.util.ArrayList;

/**
 * 转发时选择好友或群组的界面
 * 
 */
public class TranspondActivity extends BaseFragmentActivity implements View.OnClickListener,BaseFragment.OnFragmentInteractionListener {

	private TitleView titleView;
	private TextView tv_friend, tv_group;
	private ImageView img_line;// 动画图片
	private ViewPager viewPager;// 页卡内容

	/**
	 * The page the underline was last moved to; onPageSelected uses it to choose where the slide
	 * starts.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bottomLineWidth;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	private int position_one;
	private int position_two;// 页卡的位置
	
	private ChatMsgEntity entity;
	public static final String TRANSPOND_TYPE_KEY = "transpond_type_key";
	/**
	 * Possible values of TRANSPOND_TYPE_KEY; only isTransoond loads a message entity.
	 */
	public static final int isTransoond = 1;
	public static final int isCard = 2;
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transpond);
		if(getIntent() != null){
			// getInt returns 0 when the key is absent, which matches neither constant, so entity
			// stays null.
			type = getIntent().getExtras().getInt(TRANSPOND_TYPE_KEY);
			if(type == isTransoond){
				entity = (ChatMsgEntity) getIntent().getExtras().getSerializable("bean");
			}
		}
		init();
		initWidth();
		initViewPager();
	}
	
	
	public ChatMsgEntity getEntity() {
		return entity;
	}


	public int getType() {
		return type;
	}


 
	private void init() {
		titleView = (TitleView) findViewById(R.id.transpond_title);
		img_line = (ImageView) findViewById(R.id.transpond_img_line);
		viewPager = (ViewPager) findViewById(R.id.transpond_viewpage);
		tv_friend = (TextView) findViewById(R.id.transpond_tv_friend);
		tv_group = (TextView) findViewById(R.id.transpond_tv_group);
		titleView.setBackBtnText(getResources().getString(R.string.choose));
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView.setRightBtnBackgroudDrawable(null);
		
		// The friend tab starts highlighted, matching the ViewPager's initial page 0.
		setTextColorSelectorFriend();
		tv_friend.setOnClickListener(this);
		tv_group.setOnClickListener(this);
	}


	private void initViewPager() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		TranspondFriendFragment friend = new TranspondFriendFragment();
		TranspondGroupFragment group = new TranspondGroupFragment();
		fragments.add(friend);
		fragments.add(group);
	
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
		
	/**
	 * 初始化头标滚屏的动画
	 */
	private void initWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度

		ViewGroup.LayoutParams lp = img_line.getLayoutParams();
		// Each tab takes half the screen, so the underline is as wide as one tab.
		lp.width = screenW / 2;
		img_line.setLayoutParams(lp);

		bottomLineWidth = img_line.getLayoutParams().width;
		// Centres the underline within a tab. Because the width is exactly screenW / 2, this is 0
		// for even widths; for a 1081-pixel screen it is (540.5 - 540) / 2 = 0.25, which truncates
		// to 0.
		offset = (int) ((screenW / 2.0 - bottomLineWidth) / 2);

		// Horizontal start of the second tab; for a 1080-pixel screen, position_one is 540 and
		// position_two is 1080.
		position_one = (int) (screenW / 2.0);
		position_two = position_one * 2;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.transpond_tv_friend:
			// Changing pages also fires onPageSelected, which animates the underline and sets the
			// colours again.
			viewPager.setCurrentItem(0);
			setTextColorSelectorFriend();
			break;
		case R.id.transpond_tv_group:
			viewPager.setCurrentItem(1);
			setTextColorSelectorGroup();
			break;
		
		default:
			break;
		}

	}

	private void setTextColorSelectorFriend() {
		tv_friend.setTextColor(getResources().getColor(
				R.color.tab_textcolor_h));
		tv_group.setTextColor(getResources().getColor(R.color.pet_black));
	}

	private void setTextColorSelectorGroup() {
		tv_friend.setTextColor(getResources().getColor(R.color.pet_black));
		tv_group.setTextColor(getResources().getColor(R.color.tab_textcolor_h));
	}

	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			// The pager reads pages from this list, so its order gives the page indexes: friends
			// are 0 and groups are 1.
			this.fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells the pager that every page is stale, so notifyDataSetChanged
			// rebuilds them instead of reusing existing ones.
			return POSITION_NONE;
		}

	}

	/**
	 * ViewPager切换监听方法
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two, 0, 0, 0);
				}
				setTextColorSelectorFriend();

				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, position_one, 0,
							0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two,
							position_one, 0, 0);
				}
				setTextColorSelectorGroup();

				break;
			default:
				break;
			}
			// The index is stored before the animation starts, so the next selection knows the
			// underline's current place.
			currIndex = position;
			// fillAfter keeps the underline at the animation's end point, since the view's real
			// layout position never moves.
			animation.setFillAfter(true);
			animation.setDuration(300);// 动画时间0.3s
			img_line.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
						
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	}
	@Override
	public void onFragmentInteraction(int type) {
	}

}
