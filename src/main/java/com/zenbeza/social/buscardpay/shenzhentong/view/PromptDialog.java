/*
 * A prompt dialog that cannot be cancelled and shows a message, an indicator image and one action
 * text. Its views are looked up only in onCreate, so each setter works only after the dialog has
 * been created (for example after show()). Before that, the setters' null checks make every call
 * do nothing.
 */
package com.zenbeza.social.buscardpay.shenzhentong.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbeza.social.R;

public class PromptDialog extends Dialog {
    private TextView tvMessage;
    private TextView tvOperator;
    private ImageView ivIndicator;

    public PromptDialog(Context context) {
        // Uses the comment_dialog_style theme instead of the platform default dialog theme.
        super(context, R.style.comment_dialog_style);

        // The back key and outside touches cannot close the dialog, so the action wired through
        // setOperation is the dialog's own way out.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_charge_prompt);

        initView();
    }

    private void initView() {
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvOperator = (TextView) findViewById(R.id.tv_operator);
        ivIndicator = (ImageView) findViewById(R.id.iv_indicator);
    }


    /**
     * Wraps the caller's listener so the dialog dismisses itself before the caller's handler runs.
     * If this is called before onCreate, tvOperator is still null and nothing is wired.
     */
    public void setOperation(final View.OnClickListener listener) {
        if (tvOperator != null) {

            tvOperator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                    listener.onClick(v);
                }
            });
        }
    }

    public void setTvMessage(String message) {
        // A null message leaves whatever text the view already shows.
        if (tvMessage != null && message != null) {
            tvMessage.setText(message);
        }
    }

    public void setTvOperator(String message) {
        if (tvOperator != null && message != null) {
            tvOperator.setText(message);
        }
    }

    public void setIvIndicator(int resid) {
        if (ivIndicator != null) {
            ivIndicator.setImageResource(resid);
        }
    }
}
