package com.zenbeza.social.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * LinearLayout whose RadioButtons, also those inside nested rows, work as one radio group:
 * checking one unchecks the others. The buttons keep their own OnCheckedChangeListeners.
 */
public class MutilineRadioGroup extends LinearLayout {

	private RadioButton checked;

	public MutilineRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// Rows pass their children's state changes up, so a check deep inside reaches this group.
		if (child instanceof ViewGroup) {
			((ViewGroup) child).setAddStatesFromChildren(true);
		}
	}

	@Override
	public void childDrawableStateChanged(View child) {
		super.childDrawableStateChanged(child);
		RadioButton newlyChecked = findNewlyChecked(this);
		if (newlyChecked != null) {
			checked = newlyChecked;
			uncheckOthers(this);
		}
	}

	private RadioButton findNewlyChecked(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton && ((RadioButton) child).isChecked() && child != checked) {
				return (RadioButton) child;
			}
			if (child instanceof ViewGroup) {
				RadioButton found = findNewlyChecked((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void uncheckOthers(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton && child != checked) {
				((RadioButton) child).setChecked(false);
			} else if (child instanceof ViewGroup) {
				uncheckOthers((ViewGroup) child);
			}
		}
	}
}
