/*
 * Keeps one list, imgList, that the pager adapter reads for its pages and that back() returns, so
 * a deletion shows both on screen and in the result. The delete button removes the current index,
 * then either refreshes the pager and title or, once the list is empty, leaves. The left button
 * and the back key both go through back(), so leaving either way sets the result.
 */
package com.zenbeza.social.main.plaza.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.photodraweeview.MultiTouchViewPager;
import com.zenbeza.social.views.photodraweeview.PhotoDraweeView;

import java.util.ArrayList;

/**
 * Pages through the photos chosen for a post ("imgList", starting at "currentItem"); the right button
 * removes the shown photo. Leaving returns RESULT_OK with what is left under "imgList".
 */
public class LookPhotoDetailsActivity extends BaseActivity {

	private MultiTouchViewPager mViewPager;
	private TitleView titleView;
	private ArrayList<String> imgList;
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_detail);
		imgList = getIntent().getStringArrayListExtra("imgList");
		// A missing extra becomes an empty list, so the pager has no pages and delete does
		// nothing.
		if (imgList == null) {
			imgList = new ArrayList<String>();
		}
		titleView = (TitleView) findViewById(R.id.photo_detail_titleview);
		mViewPager = (MultiTouchViewPager) findViewById(R.id.photo_detail_view_pager);
		titleView.setRightBtnText(getResources().getString(R.string.delete));
		titleView.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		titleView.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imgList.isEmpty()) {
					return;
				}
				// Removes by pager position: with three photos and the second one showing, the
				// list keeps the first and third.
				imgList.remove(mViewPager.getCurrentItem());
				if (imgList.isEmpty()) {
					back();
				} else {
					adapter.notifyDataSetChanged();
					showTitle();
				}
			}
		});
		adapter = new PhotoAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(getIntent().getIntExtra("currentItem", 0));
		mViewPager.addOnPageChangeListener(new MultiTouchViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		showTitle();
	}

	private void showTitle() {
		// The pager index is zero-based, so the first of four photos shows 1/4.
		titleView.setTitle((mViewPager.getCurrentItem() + 1) + "/" + imgList.size());
	}

	private void back() {
		Intent data = new Intent();
		data.putStringArrayListExtra("imgList", imgList);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also returns the current list, instead of leaving without a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so no page
			// keeps showing a removed photo.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoDraweeView photo = new PhotoDraweeView(container.getContext());
			// List entries are local file paths, turned into file URIs here.
			photo.setImageURI("file://" + imgList.get(position));
			container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photo;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
