/*
 * Dialog with a title, a text field, three check boxes and an OK button, built from its layout in
 * onCreate by initView. initView reads title and okListener once, so setTitle and setOkListener
 * must be called before the dialog is first shown; later calls only change the stored value. When
 * no okListener is supplied, OK goes to this class's onClick, which dismisses the dialog.
 */
package com.zenbeza.social.watch.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbeza.social.R;

public class SettingFamilyDialog extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;
	private EditText watch_et_dialog;
	private TextView watch_dialog_title;
	private Button watch_ok;
	private CheckBox call_checked,look_location_checked,sos_checked;
	private String title;
	private View.OnClickListener okListener;

	public SettingFamilyDialog(Context context) {
		super(context, R.style.comment_dialog_style);
		mContext = context;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.watch_setting_family_dialog);
		
		initView();
	}

	private void initView() {
		
		watch_dialog_title = (TextView) findViewById(R.id.watch_dialog_title);
		watch_et_dialog = (EditText) findViewById(R.id.watch_et_dialog);
		call_checked = (CheckBox) findViewById(R.id.watch_call_checked);
		look_location_checked = (CheckBox) findViewById(R.id.watch_look_location_checked);
		sos_checked = (CheckBox) findViewById(R.id.watch_sos_checked);
		watch_ok = (Button) findViewById(R.id.watch_ok);
		// A supplied okListener takes the place of this, so OK then dismisses the dialog only if
		// that listener does so itself.
		watch_ok.setOnClickListener(okListener==null?this:okListener);
		
		// With a null title the layout's own title text stays.
		if (title!=null) {
			watch_dialog_title.setText(title);
		}
		
		call_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
			}
		});
		
		look_location_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
			}
		});
		
		sos_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Only watch_ok has this as its listener, and dismiss runs before the switch for any view
		// routed here.
		this.dismiss();
		switch (v.getId()) {
		case R.id.watch_ok:
			break;
		
		default:
			break;
		}
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Takes a String, so it overloads Dialog.setTitle(CharSequence) rather than overriding it; a
	 * String argument binds here and only stores the text for initView, leaving the window title
	 * untouched.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public View.OnClickListener getOkListener() {
		return okListener;
	}

	public void setOkListener(View.OnClickListener okListener) {
		this.okListener = okListener;
	}
	

}
