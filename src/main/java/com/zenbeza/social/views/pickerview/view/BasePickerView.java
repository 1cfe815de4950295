package com.zenbeza.social.views.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.zenbeza.social.views.pickerview.utils.PickerViewAnimateUtil;

/**
 * Base of the bottom pickers: a dimmed layer over the activity's content with contentContainer
 * at the bottom. Subclasses inflate their layout into contentContainer. show() adds the layer
 * and slides the content in; dismiss() slides it out and then removes the layer.
 */
public class BasePickerView {

    private static final int GRAVITY = Gravity.BOTTOM;

    protected ViewGroup contentContainer;
    private final ViewGroup decorView;
    private final ViewGroup rootView;
    private final Animation inAnim;
    private final Animation outAnim;
    private boolean dismissing;

    public BasePickerView(Context context) {
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(0x60000000);
        // The dim layer swallows touches, so the screen below does not react while the picker is up.
        rootView.setClickable(true);
        contentContainer = new FrameLayout(context);
        contentContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITY));
        contentContainer.setBackgroundColor(0xffffffff);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer);
        inAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(GRAVITY, true));
        outAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(GRAVITY, false));
    }

    /**
     * When cancelable, a touch on the dimmed area outside the content dismisses the picker.
     */
    public void setCancelable(boolean isCancelable) {
        if (isCancelable) {
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dismiss();
                    }
                    return false;
                }
            });
        } else {
            rootView.setOnTouchListener(null);
        }
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        if (rootView.getParent() != null) {
            // A dismiss is still running; take the layer off at once before showing it again.
            decorView.removeView(rootView);
        }
        dismissing = false;
        decorView.addView(rootView);
        contentContainer.startAnimation(inAnim);
    }

    public boolean isShowing() {
        return rootView.getParent() != null && !dismissing;
    }

    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        dismissing = true;
        contentContainer.startAnimation(outAnim);
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dismissing) {
                    decorView.removeView(rootView);
                    dismissing = false;
                }
            }
        }, outAnim.getDuration());
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }
}
