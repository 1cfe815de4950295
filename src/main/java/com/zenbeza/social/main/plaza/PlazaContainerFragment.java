/*
 * Hosts the plaza, circle, friend circle and YueMeFragment child screens under one header and
 * swaps them into the plaza_child_fragment container through the child fragment manager, creating
 * each child once and reusing it afterwards. Each view in the header's menu strip calls
 * switchFragment with its own index, and switchFragment also restyles the write button and sets
 * the static isYueMe flag. The write button and the top-left label act on whichever child
 * mCurrentFragment points to, found by comparing references against the cached child fields.
 */
package com.zenbeza.social.main.plaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragment;
import com.zenbeza.social.main.chat.widget.MenuListPopupWindow;
import com.zenbeza.social.main.rankList.activity.ReleaseYueMeActivity;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.PreferenceUtils;

public class PlazaContainerFragment extends BaseFragment {
	public static final int PLAZA = 0;
	public static final int CIRCLE = 1;
	public static final int FRIEND_CIRCLE = 2;
	public static final int YUE_ME = 3;
	private View mContentView;
	private TextView tv_topLeft, tv_write;
	private String[] contents;
	private Context context;
	// 那些个fragment呐
	private Fragment mCurrentFragment;
	private PlazaFragment plazaFrament;
	private FriendCircleFragment friendCircleFragment;
	private CircleFragment circleFragment;
	private MenuListPopupWindow menuListPopupWindow;
	private YueMeFragment yuemeFragment;
	private LinearLayout lin_menu;
	/**
	 * Static, so every instance of this class shares it; only switchFragment writes it, and it is
	 * true just while YueMeFragment is shown.
	 */
	public static boolean isYueMe = false;

	private String TAG = PlazaContainerFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = getActivity();
		// The view tree is built once and kept, so later calls skip inflation and child setup and
		// the current child survives this fragment's view being recreated.
		if (mContentView == null) {
			mContentView = inflater.inflate(
					R.layout.fragment_plaza_container, null, false);
			this.contents = this.context.getResources().getStringArray(
					R.array.plaza_menu_string);
			initView();
			initPopupWindow();
			// 先开始初始化存放fragment的容器
			if (mCurrentFragment == null) {
				mCurrentFragment = plazaFrament = new PlazaFragment();
			}
			getChildFragmentManager().beginTransaction()
					.replace(R.id.plaza_child_fragment, mCurrentFragment)
					.commitAllowingStateLoss();
		}

		// A view can have only one parent, so the cached tree is detached from the container it
		// was last added to before it is returned.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		Lug.i(TAG, "onCreateView");
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 友盟统计界面开始
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 友盟统计界面结束
	}

	/**
	 * 设置plaza未读消息小红点
	 */
	public void setPlazaRedNum() {
		if (mCurrentFragment == plazaFrament) {
			plazaFrament.showNewsBanner();
		}
	}

	private void initView() {
		lin_menu = (LinearLayout) mContentView.findViewById(R.id.appiontment_lin);
		this.tv_write = (TextView) mContentView
				.findViewById(R.id.appiontment_img_write);
		this.tv_topLeft = (TextView) mContentView
				.findViewById(R.id.appiontment_tv_topLeft);
		tv_write.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The write button acts on the current child: plaza opens the filter popup,
				// YueMeFragment starts ReleaseYueMeActivity, friend circle gets no action here,
				// and on circle the button is hidden.
				if (mCurrentFragment == plazaFrament) {

					menuListPopupWindow.showAsDropDown(tv_write);
					menuListPopupWindow.setStringsImgs(contents, new int[] {
							R.drawable.plaza_pop_lanuage,
							R.drawable.plaza_pop_all,
							R.drawable.plaza_pop_friend,
							R.drawable.plaza_pop_nan,
							R.drawable.plaza_pop_nv, R.drawable.plaza_pop_no });
					// Checks the stored plaza_position row; with nothing stored the default comes
					// from the language index, so an index of 4 gives row 0 and an index of 1
					// gives row 1.
					menuListPopupWindow
							.setIsCheck(PreferenceUtils
									.getPrefInt(
											context,
											"plaza_position",
											DeviceUtils
													.getLanguageInt(context) >= 3 ? 0
													: 1));
				} else if (mCurrentFragment == yuemeFragment) {
					getActivity().startActivity(new Intent(getActivity(),ReleaseYueMeActivity.class));
				}
			}
		});
		tv_topLeft.setOnClickListener(new TopOnClickListener());
		for (int i = 0; i < lin_menu.getChildCount(); i++) {
			// Copied into a final local so each listener keeps its own index; child 0 maps to
			// PLAZA and child 3 to YUE_ME.
			final int position = i;
			lin_menu.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchFragment(position);
				}
			});
		}

	}

	private void initPopupWindow() {
		menuListPopupWindow = new MenuListPopupWindow(getActivity());
		menuListPopupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// One row index drives both the popup's check mark and the plaza search type.
				menuListPopupWindow.setOnItemIconChange(position);
				menuListPopupWindow.dismiss();
				if (mCurrentFragment == plazaFrament) {
					plazaFrament.setSearchType(position);
				}
			}
		});
	}

	/**
	 * 用于选择哪个fragment进行显示
	 * 
	 * @param position
	 */
	public void switchFragment(int position) {

		// Each branch creates its child on first use and reuses it later; a position outside 0 to
		// 3 changes nothing but still re-commits the current child.
		if (position == PLAZA) {
			if (plazaFrament == null) {
				plazaFrament = new PlazaFragment();
			}
			mCurrentFragment = plazaFrament;
			tv_write.setVisibility(View.VISIBLE);
			tv_write.setBackgroundResource(R.drawable.nav_btn_type);
			tv_write.setText("");
			isYueMe = false;
		} else if (position == CIRCLE) {
			if (circleFragment == null) {
				circleFragment = new CircleFragment();
			}
			mCurrentFragment = circleFragment;
			tv_write.setVisibility(View.GONE);
			isYueMe = false;
		} else if (position == FRIEND_CIRCLE) {
			if (friendCircleFragment == null) {
				friendCircleFragment = new FriendCircleFragment();
			}
			mCurrentFragment = friendCircleFragment;
			tv_write.setVisibility(View.VISIBLE);
			tv_write.setBackgroundResource(R.drawable.nav_btn_editor_selector);
			tv_write.setText("");
			isYueMe = false;
		} else if (position == YUE_ME) {
			if (yuemeFragment == null) {
				yuemeFragment = new YueMeFragment();
			}
			mCurrentFragment = yuemeFragment;
			tv_write.setVisibility(View.VISIBLE);
			tv_write.setBackgroundColor(0);
			tv_write.setText(getResources().getString(R.string.str_yueme_release));
			isYueMe = true;
		}
		// commitAllowingStateLoss lets the swap run even after the activity state has been saved,
		// though the change may then be lost on restore.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.plaza_child_fragment, mCurrentFragment)
				.commitAllowingStateLoss();

	}

	/**
	 * 设置左上角的双击提示文字并隐藏菜单
	 */
	public void setTopText() {
		tv_topLeft.setText(context.getResources().getString(
				R.string.double_onclick));
		lin_menu.setVisibility(View.GONE);
	}

	/**
	 * 顶部双击置顶
	 * 
	 */
	private int clickCount = 0;
	/**
	 * These two fields are shared by both branches of TopOnClickListener, so a first tap on one
	 * child and a second tap after switching to another still count as a pair.
	 */
	private long preClickTime = 0;

	private class TopOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mCurrentFragment == plazaFrament) {
				// The first tap only records the time. Taps at 1000 and 1300 ms differ by 300,
				// under 500, so the list scrolls to top and the menu returns; taps at 1000 and
				// 1600 differ by 600, so the counter is only reset and the next tap starts a new
				// pair.
				if (clickCount == 0) {
					preClickTime = System.currentTimeMillis();
					clickCount++;
				} else if (clickCount == 1) {
					long curTime = System.currentTimeMillis();
					if (curTime - preClickTime < 500) {
						tv_topLeft.setText("");
						plazaFrament.toTop();
						lin_menu.setVisibility(View.VISIBLE);
					}
					clickCount = 0;
					preClickTime = 0;
				} else {
					clickCount = 0;
					preClickTime = 0;
				}
			} else if (mCurrentFragment == friendCircleFragment) {
				if (clickCount == 0) {
					preClickTime = System.currentTimeMillis();
					clickCount++;
				} else if (clickCount == 1) {
					long curTime = System.currentTimeMillis();
					if (curTime - preClickTime < 500) {
						tv_topLeft.setText("");
						friendCircleFragment.toTop();
						lin_menu.setVisibility(View.VISIBLE);
					}
					clickCount = 0;
					preClickTime = 0;
				} else {
					clickCount = 0;
					preClickTime = 0;
				}
			}

		}

	}

}
