/*
 * Lets the user enter a contact's avatar, name and phone number for a watch identified by the
 * "deviceImei" extra, then registers that contact with a web service and records the watch
 * locally. onCreate builds the views and sends an admin query whose reply relabels the save
 * button. The row clicks open input dialogs, the avatar picker or the system contact picker, and
 * onActivityResult copies their results into contactJson and the on-screen text. Saving checks the
 * number and name, then bindContactHttp sends contactJson; on success it stores the reply, opens
 * the next screen, saves the Bluetooth address and device record, and finishes. The DbUtil
 * callback added in onCreate is removed in onDestroy.
 */
package com.zenbeza.social.watch.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.DbUtil;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.watch.json.AdminJson;
import com.zenbeza.social.watch.json.BindJson;
import com.zenbeza.social.watch.json.ContactJson;
import com.zenbeza.social.watch.utils.HttpDataUtil;
import com.zenbeza.social.watch.views.WatchAddContactDialog;
import com.zenbeza.social.watch.views.WatchAddContactNumberDialog;

import java.util.List;

public class BindContactActivity extends BaseActivity implements
		OnClickListener, DbUtil.Callback {

	private String TAG = BindContactActivity.class.getSimpleName();

	private final static int REQUEST_CONTACT = 1;
	/**
	 * Request code for the avatar picker; REQUEST_CONTACT is used for the system contact picker,
	 * and onActivityResult tells the two replies apart by these values.
	 */
	private final static int REQUSET = 0x02;
	private final static int PHONES_DISPLAY_NAME_INDEX = 0;

	private TitleView titleView;

	private RelativeLayout rl_contact_header;
	private RelativeLayout rl_contact_name;
	private RelativeLayout rl_contact_number;

	private TextView tv_contact_name;
	private TextView tv_contact_number;

	private TextView add_contact_save;

	private WatchAddContactDialog addContactDialog;
	private WatchAddContactNumberDialog addContactNumberDialog;

	private ImageView iv_contact_header;

	private Intent intent;

	private ContactJson contactJson;

	/**
	 * PhoneNumber is the value the save check reads; every path that sets it also copies it into
	 * contactJson.
	 */
	private String contactName = "", PhoneNumber = "", information = "";
	private String Msg = "";
	/**
	 * Admin flag from the server, "1" meaning admin; empty until queryIsAdminHttp gets a
	 * successful reply.
	 */
	private String admin = "";

	/**
	 * Drawable id of the current avatar; sent to the picker so it can preselect it, and replaced
	 * by the picker's reply.
	 */
	private int default_pic;

	/**
	 * Set once one of the six family avatars fixes the name; while true, tapping the name row
	 * opens no dialog.
	 */
	private Boolean isEditName = false;

	private Boolean CanEdit = true;

	/**
	 * Watch IMEI from the launching intent, sent with both server requests and used as the stored
	 * device name.
	 */
	private String eqid = "";
	
	private BlueToothUtil blueToothUtil;

	private DbUtil dbUtil;
	private String bluetoothAddress = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_bind_contact_activity);
		contactJson = new ContactJson();
		eqid = getIntent().getStringExtra("deviceImei");
		initView();
		dbUtil = DbUtil.getInstance(this);
		// Registered here and removed in onDestroy so DbUtil stops calling back into this activity
		// once it is destroyed.
		dbUtil.addCallback(this);
		blueToothUtil = BlueToothUtil.getInstance(this.getApplication());
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.watch_contact_item_title);
		titleView.setBackBtnText(getResources().getString(
				R.string.watch_add_contact));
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

		default_pic = R.drawable.watch_default_header_1;

		tv_contact_name.setText(contactJson.getName());
		tv_contact_number.setText(contactJson.getNumber());

		// The query is asynchronous, so admin is still empty on the next line and the button
		// starts with the start-use label; the reply handler sets the label again.
		queryIsAdminHttp();

		if (admin.equals("1")) {
			add_contact_save.setText(getResources()
					.getString(R.string.watch_next));
		} else {
			add_contact_save.setText(getResources().getString(
					R.string.watch_start_use));
		}

	}

	/**
	 * Required by DbUtil.Callback; device lists returned by DbUtil are not used here.
	 */
	@Override
	public void onDevicesReturn(List<DeviceBean> devices) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.rl_contact_header:
			intent = new Intent(BindContactActivity.this,
					ContactHeadSelecteActivity.class);
			intent.putExtra("default_pic", default_pic);
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.rl_contact_name:
			// Skipped when a family avatar has already supplied the name.
			if (!isEditName) {
				addContactDialog = new WatchAddContactDialog(this);
				addContactDialog
						.createDialog()
						.setNegativeButton(getResources().getString(R.string.watch_str_cancel),
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										addContactDialog.dismiss();
									}
								})
						.setPositiveButton(getResources().getString(R.string.watch_str_ok), new OnClickListener() {

							@Override
							public void onClick(View v) {
								contactName = addContactDialog.getEditText();
								// 替换空格
								Lug.d("xwj", "替换前contactName="+contactName);
								 // Removes every whitespace character, so "Ann Lee" becomes
								 // "AnnLee".
								 contactName=contactName.replaceAll("\\s*", "");
								 Lug.d("xwj", "替换后contactName="+contactName);
								contactJson.setName(contactName);
								tv_contact_name.setText(contactName);
								addContactDialog.dismiss();
							}

						}).show();
			}
			break;
		case R.id.rl_contact_number:
			addContactNumberDialog = new WatchAddContactNumberDialog(this);
			addContactNumberDialog
					.createDialog()
					.setNegativeButton(getResources().getString(R.string.watch_str_cancel),
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									addContactNumberDialog.dismiss();
								}
							})
					.setPositiveButton(getResources().getString(R.string.watch_str_ok), new OnClickListener() {

						@Override
						public void onClick(View v) {
							PhoneNumber = addContactNumberDialog
									.getEditText();
							tv_contact_number.setText(PhoneNumber);
							contactJson.setNumber(PhoneNumber);
							addContactNumberDialog.dismiss();
						}

					})
					.addContactNumber(new OnClickListener() {

						@Override
						public void onClick(View v) {
							intent = new Intent(Intent.ACTION_PICK,
									ContactsContract.Contacts.CONTENT_URI);
							startActivityForResult(intent, REQUEST_CONTACT);
							addContactNumberDialog.dismiss();
						}
					}).show();
			break;
		case R.id.watch_add_contact_save:
			// The number is checked first, then the name; a name counts as missing only while
			// contactJson has none set.
			if (PhoneNumber.equals("")) {
				ToastUtil.showTextToast(mContext,
						getResources().getString(R.string.watch_input_phone_number));
			} else {
				if (contactJson.getName() == null) {
					ToastUtil.showTextToast(mContext,
							getResources().getString(R.string.watch_input_niky_name));
				} else {
					// Without a chosen avatar, the same key as the first default avatar is sent.
					if (contactJson.getPic() == null) {
						contactJson.setPic("CW_icon_default_7");
					}
					Lug.d("xwj","eqid="+eqid);
					bindContactHttp(contactJson);
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server whether this account is the watch's admin and relabels the save button: "1"
	 * gives the next label, anything else the start-use label. No request is sent when the
	 * parameter string for eqid is empty; replies with a non-zero error and network failures leave
	 * the label unchanged.
	 */
	private void queryIsAdminHttp() {
		String parmasString = HttpDataUtil.getHttpHeaderEqid(eqid);
		if (!parmasString.equals("")) {
			String Url = "http://api.watchcloud.example/f32sns/query_imei?" + parmasString;
			GsonRequest gsonRequest = new GsonRequest<AdminJson>(Method.GET,
					Url, AdminJson.class, null,
					new Response.Listener<AdminJson>() {

						@Override
						public void onResponse(AdminJson adminJson) {
							if (adminJson.getError() == 0) {
								admin = adminJson.getAdmin();
								if (admin.equals("1")) {
									add_contact_save.setText(getResources()
											.getString(R.string.watch_next));
								} else {
									add_contact_save
											.setText(getResources()
													.getString(
															R.string.watch_start_use));
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			// A 10-second timeout with zero retries, so a slow server produces one failure rather
			// than repeated requests.
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(
					gsonRequest);
		}

	}

	/**
	 * Sends the contact to the bind endpoint with parameters built from eqid, and on a zero error
	 * code completes the binding locally. Nothing is sent when the contact is null or the built
	 * parameter string is empty.
	 */
	private void bindContactHttp(ContactJson mContactJson) {

		if (mContactJson != null) {
			String parmasString = HttpDataUtil.getAddConatactHttpHeader(eqid,
					mContactJson, true);
			if (!parmasString.equals("")) {
				String Url = "http://api.watchcloud.example/f32sns/bind_linkman?" + parmasString;
				Lug.d("xwj", "Bind url==" + Url);

				GsonRequest gsonRequest = new GsonRequest<BindJson>(
						Method.GET, Url, BindJson.class, null,
						new Response.Listener<BindJson>() {

							@Override
							public void onResponse(BindJson bindJson) {

								if (bindJson.getError() == 0) {
                                    ToastUtil.showTextToast(mContext,getResources().getString(R.string.setting_success));
                                    // The reply is serialized under a per-user file name, the user
                                    // id followed by "_bindJson", for example "42_bindJson".
                                    String fileName = ZenbezaSocialApplication
                                            .getInstance().getUser_2()
                                            .getUser_id()+ "_bindJson";
									StorageUtil.writeSerialObject(mContext, bindJson, fileName);
									// Admins continue to the device settings screen with type "0"
									// and the IMEI; other users go to the main tabs on page 2.
									if (bindJson.getAdmin().equals("1")) {
										intent = new Intent(mContext,
												DeviceSettingDetailActivity.class);
										intent.putExtra("type", "0");
										intent.putExtra("eqid", eqid);
										startActivity(intent);
									} else {
										intent = new Intent(mContext,
												MainTabActivity.class);
										intent.putExtra("page_number", 2);
										startActivity(intent);
									}
									// The Bluetooth MAC from the reply is formatted by StringUtil
									// before it is saved and put into the device record.
									bluetoothAddress = StringUtil
											.formatBtMac(bindJson.getBtmac());
									Lug.d(TAG, "bluetoothAddress="
											+ bluetoothAddress);
									// The new device is stored as type 2, marked default and
									// stamped with the current time, then handed to BlueToothUtil
									// and written asynchronously through DbUtil.
									DeviceBean mDeviceBean = new DeviceBean();
									mDeviceBean.setName(eqid);
									mDeviceBean.setDeviceType("W032");
									mDeviceBean.setType(2);
									mDeviceBean.setAddress(bluetoothAddress);
									mDeviceBean.setUid(HwApiUtil.suid);
									mDeviceBean.setIsDefault(true);
									mDeviceBean.setLastTime(System
											.currentTimeMillis());

									//绑定之后手机端保存蓝牙地址
									Keeper.setBindDeviceMacAddress(mContext,
											bluetoothAddress);
									
									blueToothUtil.addDevice(mDeviceBean);
									dbUtil.asyncUpdate(mDeviceBean);
									finish();
								} else {
									// Only the first sub-error's message is shown.
									ToastUtil.showTextToast(mContext, bindJson
											.getSubErrors().get(0).getMessage());
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Network or parse failures get a generic failure toast.
								ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_false));
							}
						});
				gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				SingleRequestManager.getInstance(mContext).addToRequestQueue(
						gsonRequest);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addCallback in onCreate.
		dbUtil.removeCallback(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_CONTACT carries a contact URI from the system picker; REQUSET carries a drawable
		// id from ContactHeadSelecteActivity.
		if (requestCode == REQUEST_CONTACT) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					Log.d("xwj", "uri=" + uri);
					if (uri != null) {
						try {
							ContentResolver cr = mContext
									.getContentResolver();
							Cursor cursor = cr.query(uri, null, null, null,
									null);

							// For each row of the picked contact, its _ID selects that contact's
							// phone rows.
							while (cursor.moveToNext()) {
								String ContactId = cursor
										.getString(cursor
												.getColumnIndex(ContactsContract.Contacts._ID));
								Cursor phone = cr
										.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
												null,
												ContactsContract.CommonDataKinds.Phone.CONTACT_ID
														+ "=" + ContactId, null,
												null);

								// With several numbers the last one read wins; with none,
								// PhoneNumber keeps its earlier value.
								while (phone.moveToNext()) {
									PhoneNumber = phone
											.getString(phone
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								}
								phone.close();

								 // Hyphens and spaces are stripped, so "12-34 56" becomes
								 // "123456".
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
						} catch (Exception e) {
							// A failing query is only logged.
							e.printStackTrace();
						}
					}
				}
			}
		} else if (requestCode == REQUSET) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// 0 if the extra is missing, a value that matches no branch below.
					default_pic = data.getIntExtra(ContactHeadSelecteActivity.select_pic, 0);
					Log.d("xwj",
							"data="
									+ data.getIntExtra(
											ContactHeadSelecteActivity.select_pic, 0));
					iv_contact_header.setImageResource(default_pic);
					// Each family avatar sets a fixed server icon key and a matching localized
					// name, and locks the name so the name dialog stays closed.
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
						isEditName = false;
					} else if (default_pic == R.drawable.watch_default_header_2) {
						contactJson.setPic("CW_icon_default_8");
						tv_contact_name.setText("");
						isEditName = false;
					}
				}
			}
		}
	}

	/**
	 * Writes a contact to the device's address book: an empty raw contact is inserted to obtain
	 * its id, then a name row and a mobile phone row are inserted into the data table under that
	 * id.
	 */
	public void AddContact(String name, String number) {
		// 创建空的UrI 并返回一个新的Uri对象
		// RawContacts.CONTENT_URI =content://com.android.contacts/raw_contacts
		// 需要插入空值,必须执行此操作
		ContentValues values = new ContentValues();
		Uri rawContactUri = mContext.getContentResolver().insert(
				RawContacts.CONTENT_URI, values);
		// 获得id并返回
		long rawContactId = ContentUris.parseId(rawContactUri);

		// 清空values并更新
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		// 内容类型
		values.put(ContactsContract.Data.MIMETYPE,
				StructuredName.CONTENT_ITEM_TYPE);
		// 设置名字
		values.put(StructuredName.GIVEN_NAME, name);

		// 向data表插入名字数据
		getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

		// 清空values并更新
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		// 添加电话
		values.put(
				ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

		mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
				values);
	}

}
