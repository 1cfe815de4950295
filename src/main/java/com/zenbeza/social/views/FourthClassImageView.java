/*
 * Shows up to four image thumbnails in a two-column layout, turning the image slots, label views
 * and right column on or off to match how many items are passed in. The child views are looked up
 * once after inflation, so setImageList only works after onFinishInflate has run. Each call with
 * one to four items sets the visibility of every slot, so one view can be reused for lists of
 * different sizes.
 */
package com.zenbeza.social.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenbeza.social.R;
import com.zenbeza.social.net.pojo.SquareFilesResponse;
import com.zenbeza.social.util.BitmapUtil;

import java.util.List;

public class FourthClassImageView extends LinearLayout {

	private SimpleDraweeView img_left1;
	private SimpleDraweeView img_left2;
	private SimpleDraweeView img_right1;
	private SimpleDraweeView img_right2;

	private TextView tv_center;
	private TextView tv_left;
	private TextView tv_right;

	private LinearLayout lin_right;

	private DisplayImageOptions options;

	public FourthClassImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The lookups need the inflated children to exist already, which is why they run here and
		// not in the constructor.
		initView();
	}

	private void initView() {
		lin_right = (LinearLayout) findViewById(R.id.fourch_lin_right);

		img_left1 = (SimpleDraweeView) findViewById(R.id.fourch_img_left1);
		img_left2 = (SimpleDraweeView) findViewById(R.id.fourch_img_left2);
		img_right1 = (SimpleDraweeView) findViewById(R.id.fourch_img_right1);
		img_right2 = (SimpleDraweeView) findViewById(R.id.fourch_img_right2);
		tv_center = (TextView) findViewById(R.id.fourch_tv_center);
		tv_left = (TextView) findViewById(R.id.fourch_tv_left);
		tv_right = (TextView) findViewById(R.id.fourch_tv_right);
		options = BitmapUtil.getPlazaImageOPtion();
	}

	public void setImageList(List<SquareFilesResponse> imgs) {
		// The count is capped at four, so a list of seven items fills four slots and ignores
		// everything past index 3. An empty list gives 0 and a null list throws here.
		int count = imgs.size() > 4 ? 4 : imgs.size();
		switch (count) {

		case 1:
			img_left1.setVisibility(View.VISIBLE);
			img_left2.setVisibility(View.GONE);
			img_right1.setVisibility(View.GONE);
			img_right2.setVisibility(View.GONE);
			tv_left.setVisibility(View.GONE);
			tv_right.setVisibility(View.GONE);
			tv_center.setVisibility(View.GONE);
			lin_right.setVisibility(View.GONE);

			img_left1.setImageURI(imgs.get(0).getUrl());

			break;
		// With two items the first goes to the left slot and the second to the first right slot,
		// and the center label and right column become visible.
		case 2:
			img_left1.setVisibility(View.VISIBLE);
			img_left2.setVisibility(View.GONE);
			img_right1.setVisibility(View.VISIBLE);
			img_right2.setVisibility(View.GONE);
			tv_left.setVisibility(View.GONE);
			tv_right.setVisibility(View.GONE);
			tv_center.setVisibility(View.VISIBLE);
			lin_right.setVisibility(View.VISIBLE);

			img_left1.setImageURI(imgs.get(0).getUrl());
			img_right1.setImageURI(imgs.get(1).getUrl());

			break;
		// With three items the left column keeps one image while the right column takes two, and
		// the right label is shown as well.
		case 3:
			img_left1.setVisibility(View.VISIBLE);
			img_left2.setVisibility(View.GONE);
			img_right1.setVisibility(View.VISIBLE);
			img_right2.setVisibility(View.VISIBLE);
			tv_left.setVisibility(View.GONE);
			tv_right.setVisibility(View.VISIBLE);
			tv_center.setVisibility(View.VISIBLE);
			lin_right.setVisibility(View.VISIBLE);

			img_left1.setImageURI(imgs.get(0).getUrl());
			img_right1.setImageURI(imgs.get(1).getUrl());
			img_right2.setImageURI(imgs.get(2).getUrl());

			break;
		// With four items the list order alternates between the columns, left1, right1, left2,
		// right2, so index 2 lands on the left side and not on the right.
		case 4:
			img_left1.setVisibility(View.VISIBLE);
			img_left2.setVisibility(View.VISIBLE);
			img_right1.setVisibility(View.VISIBLE);
			img_right2.setVisibility(View.VISIBLE);
			tv_left.setVisibility(View.VISIBLE);
			tv_right.setVisibility(View.VISIBLE);
			tv_center.setVisibility(View.VISIBLE);
			lin_right.setVisibility(View.VISIBLE);

			img_left1.setImageURI(imgs.get(0).getUrl());
			img_right1.setImageURI(imgs.get(1).getUrl());
			img_left2.setImageURI(imgs.get(2).getUrl());
			img_right2.setImageURI(imgs.get(3).getUrl());

			break;

		// Reached only for an empty list, and then no visibility or image is changed, so the view
		// keeps whatever the previous call showed.
		default:
			break;
		}

	}
}
