/*
 * A confirmation popup built on PopupWindow. The constructor inflates R.layout.pop_dialog_view,
 * puts the delete-weight-record string in the body by default, and sets full width, content
 * height, focus, an animation style and a translucent black background. Each setter returns this,
 * so the title, body and both button listeners can be set in one chain before the caller shows the
 * popup.
 */
package com.zenbeza.social.sport.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbeza.social.R;

public class PopDialogView extends PopupWindow {
    private View popView;
    private Context mContext;

    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_confirm;
    private TextView tv_cancle;

    public PopDialogView(Activity context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.pop_dialog_view, null);


        tv_title = (TextView) popView.findViewById(R.id.tv_pop_title);
        tv_content = (TextView) popView.findViewById(R.id.tv_pop_content);

        tv_confirm = (TextView) popView.findViewById(R.id.tv_confirm);
        tv_cancle = (TextView) popView.findViewById(R.id.tv_cancle);

        tv_content.setText(mContext.getString(R.string.delete_weight_record));

        this.setContentView(popView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.main_menu_animstyle);
        // 0xb0000000 is an ARGB color: black with alpha 0xb0, so content behind the popup shows
        // through faintly.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
    }

    public PopDialogView setTitle(String title) {
        tv_title.setText(title);
        return this;
    }

    /**
     * Replaces the body text.
     */
    public PopDialogView setContent(String content) {
        tv_content.setText(content);
        return this;
    }

    public PopDialogView setConfirmListener(View.OnClickListener onClickListener) {
        tv_confirm.setOnClickListener(onClickListener);
        // The tags tell the buttons apart: confirm carries 1 and cancel carries 0, so one listener
        // passed to both setters can branch on view.getTag().
        tv_confirm.setTag(1);
        return this;
    }

    public PopDialogView setCancleListener(View.OnClickListener onClickListener) {
        tv_cancle.setOnClickListener(onClickListener);
        tv_cancle.setTag(0);
        return this;
    }
}
