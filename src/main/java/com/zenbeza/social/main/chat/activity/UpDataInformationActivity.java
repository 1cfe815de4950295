/*
 * Edits one text value and hands it back to the caller. The "action" extra is a label: it appears
 * in the title and the hint and picks the length limit. The "information" extra is the starting
 * text. The back key and the back button return the starting text unchanged. The right button
 * returns the trimmed input, or shakes the field when the input is empty.
 */
package com.zenbeza.social.main.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.chat.widget.ClearEditText;

public class UpDataInformationActivity extends BaseActivity implements View.OnClickListener {

	private TextView chat_back;
	private TextView right_btn;
	private ClearEditText editText;
	private String action;
	private String information;
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_per_updata_information);
		Intent intent = getIntent();
		// Both extras must be present; action is later compared with equals, so a missing one
		// would fail there.
		action = intent.getExtras().getString("action");
		information = intent.getExtras().getString("information");
		initView();
	}

	private void initView() {
		chat_back = (TextView) findViewById(R.id.back_tv);
		right_btn = (TextView) findViewById(R.id.right_tv);
		chat_back.setOnClickListener(this);
		chat_back.setText(getString(R.string.personal_data));
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText(getResources().getString(R.string.save));
		right_btn.setOnClickListener(this);
		editText = (ClearEditText) findViewById(R.id.updata_ed);
		editText.setFocusable(true);
		// toggleSoftInput flips the keyboard's state 300 ms after setup instead of forcing it
		// open.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);
		// These replace the labels set above: the back label becomes the setting text plus action,
		// and the right button reads confirm instead of save.
		chat_back.setText(getResources().getString(R.string.setting) + action);
		right_btn.setText(getResources().getString(R.string.confirm));
		editText.setHint(getResources().getString(R.string.please_input_new) + action);
		editText.setText(information);
		// Puts the cursor after the prefilled text; for example, "Tom" puts it at position 3.
		Editable etext = editText.getText();
		int position = etext.length();
		Selection.setSelection(etext, position);

		// action is matched against localized labels. Names and nicks are capped at 15, the sign
		// at 40, group and circle intros at 60 and the circle address at 30. Any other label gets
		// no length filter.
		if (action.equals(getResources().getString(R.string.nickname))) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		} else if (action.equals(getResources().getString(R.string.sign))) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
		} else if (action.equals(getResources().getString(R.string.pet_nick))) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		} else if (action.equals(getResources().getString(R.string.remark_nick))) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		} else if (action.equals(getResources().getString(R.string.group_name))) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		} else if (action.equals(getResources().getString(R.string.i_group_nick))) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		} else if (action.equals(getResources().getString(R.string.group_recommend))) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(60) });
		} else if (action.equals(getResources().getString(R.string.circle_nick))) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		} else if (action.equals(getResources().getString(R.string.circle_introduce))) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(60) });
		} else if (action.equals(getResources().getString(R.string.circle_address))) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sends the original text with RESULT_OK and returns without calling super,
		// so the default handling in the superclass's onKeyDown is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ResultIntent(information);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			ResultIntent(information);
			break;
		case R.id.right_tv:
			// Trimmed first, so input made only of spaces counts as empty and triggers the shake.
			String result = editText.getText().toString().trim();
			if (result != null && !result.equals("")) {
				ResultIntent(result);
			} else {
				editText.setShakeAnimation();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Every exit passes through here: the string goes under "resultInformation" with RESULT_OK, so
	 * the caller never sees a canceled result.
	 */
	private void ResultIntent(String string) {
		Intent mIntent = new Intent();
		mIntent.putExtra("resultInformation", string);
		setResult(RESULT_OK, mIntent);
		finish();
	}
}
