/*
 * Feeds a horizontally scrolling line chart in which each row is one BrokenPointView segment. Each
 * row is drawn from its own point together with its previous and next points so that neighbouring
 * segments join up, and the two ends get synthetic points from createFirstPoint and
 * createLastPoint. The row at index selection is drawn as selected, and maxHeartRate is passed
 * unchanged to every view.
 */
package com.zenbeza.social.sport.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenbeza.social.sport.view.BrokenPoint;
import com.zenbeza.social.sport.view.BrokenPointView;

import java.util.List;

/**
 * 横向滑动
 *
 */
public class HorizontalListAdapter extends BaseAdapter {

	private List<BrokenPoint> pointList;
	private int maxHeartRate;

	/**
	 * Public, so callers can set it; the row whose position equals it is drawn with
	 * isSelected true.
	 */
	public int selection;
	/**
	 * Copied from the width field of each newly created view, so it holds the most recently
	 * created view's width.
	 */
	private int mItemWith;

	public HorizontalListAdapter(List<BrokenPoint> pointList, int maxHeartRate) {
		this.pointList = pointList;
		this.maxHeartRate = maxHeartRate;
	}

	@Override
	public int getCount() {
		return pointList == null ? 0 : pointList.size();
	}

	@Override
	public Object getItem(int position) {
		return pointList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BrokenPointView brokenPointView;

		if (convertView == null) {
			brokenPointView = new BrokenPointView(parent.getContext());
			convertView = brokenPointView;
			// The view is its own tag, so a recycled convertView is cast straight back to
			// BrokenPointView.
			convertView.setTag(brokenPointView);
			mItemWith = brokenPointView.width;
		} else {
			brokenPointView = (BrokenPointView) convertView.getTag();
		}

		BrokenPoint prePoint = null;
		BrokenPoint curPoint = pointList.get(position);
		BrokenPoint nexPoint = null;
		boolean isSelected = false;
		if (position == selection) {
			isSelected = true;
		}

		// With three points, row 0 gets a synthetic first point and point 1, row 1 gets points 0
		// and 2, and row 2 gets point 1 and a synthetic last point; a single point gets synthetic
		// points on both sides.
		if (position > 0 && position < pointList.size() - 1) {
			prePoint = pointList.get(position - 1);
			nexPoint = pointList.get(position + 1);
		} else if (position == 0) {
			prePoint = brokenPointView.createFirstPoint();
			// 如果列表只有一个点，那么nexpoint也是最后一个点
			if (pointList.size() == 1) {
				nexPoint = brokenPointView.createLastPoint();
			} else {
				nexPoint = pointList.get(position + 1);
			}
		} else if (position == pointList.size() - 1) {
			prePoint = pointList.get(position - 1);
			nexPoint = brokenPointView.createLastPoint();
		}
		brokenPointView.setInterestData(maxHeartRate, prePoint, curPoint,
				nexPoint, isSelected);
		return convertView;
	}

}
