/*
 * Edits one watch contact (a name, a phone number and a header picture) and sends it to the watch
 * service. onCreate reads a mode string "msg" and a serialized ContactJson from the intent.
 * initView fills the rows from that contact, and setContactHeader turns its stored picture code
 * into an image. Tapping a row opens a name dialog, a number dialog (which can instead open the
 * system contact picker once READ_CONTACTS is granted) or the picture chooser. Each result is
 * written into the shared contactJson and into the matching TextView. Save checks contactJson and
 * submits it through addContactHttp, and the screen closes when the server returns error code 0.
 */
package com.zenbeza.social.watch.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.watch.json.CommonJson;
import com.zenbeza.social.watch.json.ContactJson;
import com.zenbeza.social.watch.utils.HttpDataUtil;
import com.zenbeza.social.watch.views.WatchAddContactDialog;
import com.zenbeza.social.watch.views.WatchAddContactNumberDialog;

public class AddContactItemActivity extends BaseActivity implements OnClickListener {

	private String Tag = AddContactItemActivity.class.getSimpleName();
	/**
	 * Request code for the system contact picker; under this code onActivityResult reads the
	 * picked contact's phone number.
	 */
	private static final int REQUEST_CONTACT = 1;
	/**
	 * Request code for ContactHeadSelecteActivity, whose result carries a drawable resource id in
	 * the "select_pic" extra.
	 */
	private static final int REQUSET = 2;
	/**
	 * Column position read as the display name from the picked contact's row, which is queried
	 * with a null projection (all columns).
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private static final int MY_PERMISSIONS_REQUEST_CONTACTS = 5;
	private Intent intent;
	/**
	 * Last number typed or picked; it starts as an empty string, so the contains checks in
	 * onActivityResult work on first use.
	 */
	private String PhoneNumber = "";
	private String contactName;
	/**
	 * Drawable resource id of the current header choice. It is sent to the chooser, replaced by
	 * the chooser's result, then mapped to a picture code by selectContactIcon.
	 */
	private int default_pic;
	private WatchAddContactDialog addContactDialog;
	private WatchAddContactNumberDialog addContactNumberDialog;
	private String information = "";
	private TitleView titleView;
	private RelativeLayout rl_contact_name;
	private RelativeLayout rl_contact_number;
	private RelativeLayout rl_contact_header;
	private TextView tv_contact_name;
	private TextView tv_contact_number;
	private TextView add_contact_save;
	private ImageView iv_contact_header;
	private String Msg = "";
	/**
	 * Contact being edited. onCreate replaces this instance with the intent's copy, and the
	 * dialogs, the picker and the chooser all write into it before save sends it.
	 */
	private ContactJson contactJson = new ContactJson();
	/**
	 * True blocks the name row's dialog, because a family-role picture has already fixed the name.
	 * It is set by setContactHeader and selectContactIcon.
	 */
	private Boolean isEditName = false;
	private Boolean CanEdit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_add_contact_item_activity);
		// Expected to be "add" or "modify". It picks the title text, and for "modify" a successful
		// save also updates the selected device's number.
		Msg = getIntent().getStringExtra("msg");
		contactJson = (ContactJson) getIntent().getSerializableExtra("contactJson");
		initView();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.watch_contact_item_title);
		if (Msg.equals("add"))
			titleView.setBackBtnText(getResources().getString(R.string.watch_add_contact));
		else if (Msg.equals("modify")) {
			titleView.setBackBtnText(getResources().getString(R.string.watch_edit_contact));
		}
		titleView.setRightBtnBackgroudDrawable(null);
		rl_contact_header = (RelativeLayout) findViewById(R.id.rl_contact_header);
		rl_contact_name = (RelativeLayout) findViewById(R.id.rl_contact_name);
		rl_contact_number = (RelativeLayout) findViewById(R.id.rl_contact_number);
		tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);
		tv_contact_number = (TextView) findViewById(R.id.tv_contact_number);
		add_contact_save = (TextView) findViewById(R.id.watch_add_contact_save);
		iv_contact_header = (ImageView) findViewById(R.id.iv_contact_header);
		titleView.setLeftBtnListener(this);
		rl_contact_header.setOnClickListener(this);
		rl_contact_name.setOnClickListener(this);
		rl_contact_number.setOnClickListener(this);
		add_contact_save.setOnClickListener(this);
		// setContactHeader changes the shown image but not this id, so the chooser receives this
		// value until a choice comes back.
		default_pic = R.drawable.watch_default_header_1;
		tv_contact_name.setText(contactJson.getName());
		tv_contact_number.setText(contactJson.getNumber());
		Lug.d("xwj", "contactJson=" + contactJson.toString());
		setContactHeader();

	}

	/**
	 * 设置头像
	 */
	private void setContactHeader() {
		// Picture codes 1 to 6 show a family-role image and lock the name. Codes 7 and 8 show a
		// generic image and leave the name editable. An unknown code keeps the layout's image and
		// leaves isEditName unchanged.
		if(contactJson.getPic()!=null){
			if (contactJson.getPic().equals("CW_icon_default_1")) {
				iv_contact_header.setImageResource(R.drawable.watch_father);
				isEditName = true;
			} else if (contactJson.getPic().equals("CW_icon_default_2")) {
				iv_contact_header.setImageResource(R.drawable.watch_mother);
				isEditName = true;
			} else if (contactJson.getPic().equals("CW_icon_default_3")) {
				iv_contact_header.setImageResource(R.drawable.watch_grandfather);
				isEditName = true;
			} else if (contactJson.getPic().equals("CW_icon_default_4")) {
				iv_contact_header.setImageResource(R.drawable.watch_grandmother);
				isEditName = true;
			} else if (contactJson.getPic().equals("CW_icon_default_5")) {
				iv_contact_header.setImageResource(R.drawable.watch_grandpa);
				isEditName = true;
			} else if (contactJson.getPic().equals("CW_icon_default_6")) {
				iv_contact_header.setImageResource(R.drawable.watch_grandma);
				isEditName = true;
			} else if (contactJson.getPic().equals("CW_icon_default_7")) {
				iv_contact_header.setImageResource(R.drawable.watch_default_header_1);
				isEditName = false;
			} else if (contactJson.getPic().equals("CW_icon_default_8")) {
				iv_contact_header.setImageResource(R.drawable.watch_default_header_2);
				isEditName = false;
			}
		}
	}

	/**
	 * 获取快速 获取通讯录的权限
	 */
	private void getContactsPermission() {
		// A request is made only on API 23 and up, and only when the permission is not yet held.
		// The answer arrives later in onRequestPermissionsResult, not on return from this method.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_CONTACTS);
			}
		}
	}

	/**
	 * 向服务器提交联系人
	 * @param mContactJson
	 */

	private void addContactHttp(@NonNull ContactJson mContactJson) {

		// Without a selected device or a contact nothing is sent. HttpDataUtil encodes the
		// device's eqid and the contact into the query string.
		if ((application.selectDeviceBean != null) && (mContactJson != null)) {
			String parmasString = HttpDataUtil.getAddConatactHttpHeader(application.selectDeviceBean.eqid, mContactJson, false);
			// An empty query string from HttpDataUtil stops the request before it is built.
			if (!parmasString.equals("")) {
				Lug.d(Tag, "parmasString=" + parmasString);
				String Url = "http://watchservice.example/f32sns/addfamilyphonenum?" + parmasString;
				Lug.d(Tag, "Url=" + Url);

				GsonRequest gsonRequest = new GsonRequest<CommonJson>(Request.Method.GET, Url, CommonJson.class, null, new Response.Listener<CommonJson>() {

					@Override
					public void onResponse(CommonJson commonJson) {
						// Error code 0 means success; any other code shows the message of the
						// first sub-error.
						if (commonJson.getError() == 0) {
							ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_sucess));
							// Saving changes to the admin contact (admin "1") in modify mode also
							// copies the new number onto the in-memory selected device.
							if (Msg.equals("modify") && contactJson.getAdmin().equals("1")) {
								if(application.selectDeviceBean!=null)
								application.selectDeviceBean.number = contactJson.getNumber();
							}
							// The screen closes only on success, so after an error the user can
							// correct the fields and save again.
							finish();
						} else {
							ToastUtil.showTextToast(mContext, commonJson.getSubErrors().get(0).getMessage().toString());
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_false));
					}
				});
				// Volley policy: a 10-second timeout, zero retries and a backoff multiplier of 1.
				// A request that times out fails once and shows the failure toast.
				gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1f));
				SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Back from the title bar starts the contact list screen again and closes this one.
			case R.id.back_tv:
				intent = new Intent(this, AddContactActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.rl_contact_header:
				intent = new Intent(this, ContactHeadSelecteActivity.class);
				intent.putExtra("default_pic", default_pic);
				// The chosen picture comes back under REQUSET in onActivityResult.
				startActivityForResult(intent, REQUSET);
				break;
			case R.id.rl_contact_name:
				// The name dialog opens only while no family-role picture has fixed the name.
				if (!isEditName) {
					addContactDialog = new WatchAddContactDialog(this);
					addContactDialog.createDialog()
							.setNegativeButton(getResources().getString(R.string.watch_str_cancel), new OnClickListener() {
								@Override
								public void onClick(View v) {
									addContactDialog.dismiss();
								}
							}).setPositiveButton(getResources().getString(R.string.watch_str_ok), new OnClickListener() {
						@Override
						public void onClick(View v) {
							contactName = addContactDialog.getEditText();
							// Confirm copies the dialog text into both the model and the name row;
							// Cancel changes nothing.
							contactJson.setName(contactName);
							tv_contact_name.setText(contactName);
							addContactDialog.dismiss();
						}
					}).show();
				}

				break;
			case R.id.rl_contact_number:
				addContactNumberDialog = new WatchAddContactNumberDialog(this);
				addContactNumberDialog.createDialog()
						.setNegativeButton(getResources().getString(R.string.watch_str_cancel), new OnClickListener() {
							@Override
							public void onClick(View v) {
								addContactNumberDialog.dismiss();
							}
						}).setPositiveButton(getResources().getString(R.string.watch_str_ok), new OnClickListener() {
					@Override
					public void onClick(View v) {
						PhoneNumber = addContactNumberDialog.getEditText();
						tv_contact_number.setText(PhoneNumber);
						contactJson.setNumber(PhoneNumber);
						addContactNumberDialog.dismiss();
					}
				}).addContactNumber(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// This button closes the dialog and asks for READ_CONTACTS if needed. It
						// opens the picker at once only when the permission is already held;
						// otherwise onRequestPermissionsResult opens the picker after a grant.
						addContactNumberDialog.dismiss();
						getContactsPermission();
						if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
							intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
							startActivityForResult(intent, REQUEST_CONTACT);
						}
					}
				}).show();
				break;
			case R.id.watch_add_contact_save:
				if (contactJson != null) {
					// Checks run in order: an empty or null name first, then an empty or null
					// number. Each shows its own toast and stops the save.
					if ((contactJson.getName() == null) || (contactJson.getName().isEmpty()))
						ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_input_niky_name));
					else if ((contactJson.getNumber() == null) || (contactJson.getNumber().isEmpty()))
						ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_input_phone_number));
					else {
						// A contact without a picture code is saved with the first generic
						// picture, code 7.
						if (contactJson.getPic() == null)
							contactJson.setPic("CW_icon_default_7");
						Log.d("xwj", "contactJson.getId()" + contactJson.getId());
						if ((application.selectDeviceBean != null) && (contactJson != null))
							addContactHttp(contactJson);
					}
				}
				break;


		}
	}

	/**
	 * 动态请求联系人权限
	 *
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CONTACTS:
				// The picker opens only when the first result is a grant; a denial leaves the
				// screen unchanged.
				if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, REQUEST_CONTACT);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CONTACT) {
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				Log.d("xwj", "uri=" + uri);
				if (uri != null) {
					String contactId;
					//游标
					Cursor phonecursor;
					ContentResolver cr = mContext.getContentResolver();
					//查找
					Cursor cursor = cr.query(uri, (String[]) null, (String) null, (String[]) null, (String) null);
					while (cursor.moveToNext()) {
						String username = cursor.getString(PHONES_DISPLAY_NAME_INDEX);
						contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
						// The selection string is built from the contact id and matches all phone
						// rows of that contact.
						phonecursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, //uri
								(String[]) null,//projection
								"contact_id=" + contactId, //selection
								(String[]) null,//selectionArgs
								(String) null);//sortOrder
						// Each phone row overwrites PhoneNumber, so the last row returned wins;
						// "data1" is the number column of phone rows. With no phone rows,
						// PhoneNumber keeps its earlier value.
						while (phonecursor.moveToNext()) {
							PhoneNumber = phonecursor.getString(phonecursor.getColumnIndex("data1"));
							username = phonecursor.getString(phonecursor.getColumnIndex("display_name"));
						}
						phonecursor.close();
						// Dashes and then spaces are removed; for example "555-123 4567" becomes
						// "5551234567".
						if (PhoneNumber.contains("-")) {
							PhoneNumber = PhoneNumber.replace("-", "");
						}
						if (PhoneNumber.contains(" ")) {
							PhoneNumber = PhoneNumber.replace(" ", "");
						}
						contactJson.setNumber(PhoneNumber);
						tv_contact_number.setText(PhoneNumber);
					}
					cursor.close();
				}
			}
		} else if (requestCode == REQUSET) {
			if (resultCode == RESULT_OK && data != null) {
				// The chooser returns a drawable resource id, or 0 when the extra is missing.
				default_pic = data.getIntExtra("select_pic", 0);
				Log.d("xwj", "data=" + data.getIntExtra("select_pic", 0));
				iv_contact_header.setImageResource(default_pic);
				// Maps the chosen drawable to a picture code and, for family roles, fills in the
				// name.
				selectContactIcon();
			}
		}
	}

	/**
	 * 选择某个联系人头像的时候 将昵称设置为相对应的信息
	 */
	private void selectContactIcon() {
		// Works as the inverse of setContactHeader. Each family-role drawable stores a code from 1
		// to 6, writes the localized role as the name and locks it. The two generic drawables
		// store code 7 or 8 and clear the name, so one must be typed. Any other id changes
		// nothing.
		if (default_pic == R.drawable.watch_father) {
			contactJson.setPic("CW_icon_default_1");
			tv_contact_name.setText(getResources().getString(R.string.father));
			contactJson.setName(getResources().getString(R.string.father));
			isEditName = true;
		} else if (default_pic == R.drawable.watch_mother) {
			contactJson.setPic("CW_icon_default_2");
			tv_contact_name.setText(getResources().getString(R.string.mother));
			contactJson.setName(getResources().getString(R.string.mother));
			isEditName = true;
		} else if (default_pic == R.drawable.watch_grandfather) {
			contactJson.setPic("CW_icon_default_3");
			tv_contact_name.setText(getResources().getString(R.string.grandfather));
			contactJson.setName(getResources().getString(R.string.grandfather));
			isEditName = true;
		} else if (default_pic == R.drawable.watch_grandmother) {
			contactJson.setPic("CW_icon_default_4");
			tv_contact_name.setText(getResources().getString(R.string.grandmother));
			contactJson.setName(getResources().getString(R.string.grandmother));
			isEditName = true;
		} else if (default_pic == R.drawable.watch_grandpa) {
			contactJson.setPic("CW_icon_default_5");
			tv_contact_name.setText(getResources().getString(R.string.grandpa));
			contactJson.setName(getResources().getString(R.string.grandpa));
			isEditName = true;
		} else if (default_pic == R.drawable.watch_grandma) {
			contactJson.setPic("CW_icon_default_6");
			tv_contact_name.setText(getResources().getString(R.string.grandma));
			contactJson.setName(getResources().getString(R.string.grandma));
			isEditName = true;
		} else if (default_pic == R.drawable.watch_default_header_1) {
			contactJson.setPic("CW_icon_default_7");
			tv_contact_name.setText("");
			contactJson.setName("");
			isEditName = false;
		} else if (default_pic == R.drawable.watch_default_header_2) {
			contactJson.setPic("CW_icon_default_8");
			tv_contact_name.setText("");
			contactJson.setName("");
			isEditName = false;
		}

	}

	/**
	 * name：添加通讯录的姓名，number:添加通讯录的电话号码
	 */
	public void AddContact(final String name, final String number) {
		// Creates a device contact in three inserts that share one ContentValues, cleared between
		// them: a raw contact, then a name Data row and a phone Data row, both tied to the raw
		// contact's id.
		ContentValues values = new ContentValues();
		//首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
		Uri rawContactUri = mContext.getContentResolver().insert(RawContacts.CONTENT_URI, values);
		// The new raw contact's id is the last path segment of the returned URI.
		long rawContactId = ContentUris.parseId(rawContactUri);
		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		//内容类型
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		//联系人名字
		values.put(StructuredName.GIVEN_NAME, name);
		//向联系人URI添加联系人名字
		getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
		// Cleared so the phone row carries only its own columns, not the name columns.
		values.clear();
		values.put(android.provider.ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);
		values.put(android.provider.ContactsContract.Contacts.Data.MIMETYPE,
				android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		values.put(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		// The number is stored with the mobile phone type.
		values.put(android.provider.ContactsContract.CommonDataKinds.Phone.TYPE, android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		//添加电话号码
		mContext.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
	}
}
