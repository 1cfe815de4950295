/*
 * Shows the family phone contacts of the currently selected watch device, fetched from a web
 * service, and lets the user add, edit, delete or promote them to admin. onResume starts
 * getContactsList; a successful response is copied into contactList, and REFRESHCONTACT is posted
 * to the handler, which rebuilds mList and refreshes the adapter. Each row is a SlideView: sliding
 * one open suppresses item clicks through isOnclick, and its delete area calls deleteContacts.
 * Every permission check reads application.selectDeviceBean.admin ("1" or "0") and its number. The
 * adapter can raise admin to "1" while binding, so the checks depend on the list having been
 * drawn.
 */
package com.zenbeza.social.watch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.watch.json.CommonJson;
import com.zenbeza.social.watch.json.ContactJson;
import com.zenbeza.social.watch.json.ContactListJson;
import com.zenbeza.social.watch.json.ErrorJson;
import com.zenbeza.social.watch.utils.HttpDataUtil;
import com.zenbeza.social.watch.views.ListViewDel;
import com.zenbeza.social.watch.views.SlideView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AddContactActivity extends BaseActivity  implements OnClickListener,SlideView.OnSlideListener ,OnItemClickListener,OnItemLongClickListener {
	private TitleView titleView;
	private ListViewDel listView;
	private MyAdapter adapter;
	private PopupWindow popupWindow;
	private PopupWindow modifyPopWindow;
	private Intent intent;
	private BlueToothUtil blueToothUtil;
	/**
	 * Backing list of the adapter, one MessageItem per contact. The handler rebuilds it from
	 * contactList on each refresh, and a successful delete removes one item from it.
	 */
	private ArrayList<MessageItem> mList = new ArrayList<MessageItem>();
	/**
	 * Copy of the numbers from the last successful fetch. It holds the same ContactJson objects as
	 * the response.
	 */
	private List<ContactJson> contactList = new LinkedList<ContactJson>();
	private List<ContactJson> listModel = new LinkedList<ContactJson>();
	private List<ContactJson> othercontact = new ArrayList<ContactJson>();
	/**
	 * Empty contact that the add menu entry passes to the add screen.
	 */
	private ContactJson contactJson;
	/**
	 * Last successful list response. It stays null until the first fetch succeeds, is passed to
	 * the shortcut screen, and is kept in step by deletes.
	 */
	private ContactListJson contactListJson;
	 /**
	  * Row currently slid open, so it can be shrunk when another row opens.
	  */
	 private SlideView mLastSlideViewWithStatusOn;
	 private String fileName;
	 private String address;
	 /**
	  * False while a row is slid open, so a tap then only closes the slide and does not open the
	  * edit screen.
	  */
	 private Boolean  isOnclick = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views and the menu popup are built once here. The list is loaded in onResume, so it
		// reloads each time the screen returns, for example after the add or modify screen closes.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_add_contact_activity);
		contactJson= new ContactJson();
		initView();
		initPopupWindow();
		 blueToothUtil= BlueToothUtil.getInstance(getApplication());
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.watch_add_contact_title);
		titleView.setBackBtnText(getResources().getString(R.string.watch_contact));
		titleView.setRightBtnBackgroudDrawable(getResources().getDrawable(R.drawable.nav_btn_add_selector));
		titleView.setLeftBtnListener(this);
		titleView.setRightBtnListener(this);
		// Name of a stored file keyed by user id. For user id 42 it is "42_selectDeviceBean". A
		// non-admin who deletes their own entry removes this file.
		fileName=ZenbezaSocialApplication.getInstance().getUser_2().getUser_id()+"_selectDeviceBean";
		listView = (ListViewDel) findViewById(R.id.listView);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// With no device selected, nothing is fetched and the list stays as it was.
		if(application.selectDeviceBean!=null){
			address = StringUtil.formatBtMac(application.selectDeviceBean.btmac);
			getContactsList();
		}
	}
	/**
	 * 查询当前设备的contact
	 */
	private void getContactsList() {
		if(application.selectDeviceBean!=null){				
			String parmasString = HttpDataUtil
					.getHttpHeaderEqid(application.selectDeviceBean.eqid);
			// An empty parameter string means no request is sent.
			if(!parmasString.equals("")){
			String Url = "http://watch-service.example/f32sns/getfamilyphonenum?" + parmasString;
			GsonRequest<ContactListJson> gsonRequest = new GsonRequest<ContactListJson>(Method.GET, Url, ContactListJson.class, null,
					new Listener<ContactListJson>() {

						@Override
						public void onResponse(ContactListJson mContactListJson) {
							// Error code 0 means success. Any other code only shows a failure
							// toast and leaves the list unchanged.
							if( mContactListJson.getError()==0){
								if(contactList!=null){
									// Cleared first so that a repeated fetch replaces the entries
									// instead of appending duplicates.
									contactList.clear();
								}
								contactListJson = mContactListJson;
								listModel = mContactListJson.getNumbers();
								if(listModel!=null&&listModel.size()>0){
									for(ContactJson contactModel:listModel){
										contactList.add(contactModel);
									}
								}
								// The UI refresh goes through the handler, so onDestroy can drop
								// it if the screen is already gone.
								handler.sendEmptyMessage(REFRESHCONTACT);
										
							}else{
								ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_false));
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_false));
						}
					});
			// 10-second timeout with zero retries. The backoff multiplier has no effect when there
			// are no retries.
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000,0, 1.0f));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(
					gsonRequest);

		}
		}	
	}
	
	
	/**
	 * 删除contact
	 */
	private void deleteContacts(final int position) {
		// The item is captured now, so the success callback removes this same object even if
		// positions have changed in the meantime.
		final MessageItem item = mList.get(position);
		if(application.selectDeviceBean!=null&&mList.get(position).mContactJson!=null){	
			String parmasString = HttpDataUtil
					.getHttpHeaderEqidAndId(application.selectDeviceBean.eqid,mList.get(position).mContactJson.getId());
			if(!parmasString.equals("")){
			String Url = "http://watch-service.example/f32sns/removefamilyphonenum?" + parmasString;
			GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(Method.GET, Url, ErrorJson.class, null,
					new Listener<ErrorJson>() {

						@Override
						public void onResponse(ErrorJson errorJson) {
							if( errorJson.getError()==0){
								ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_delete_contact_sucess));						
								mList.remove(item);
								// Also removed from the stored response, so the shortcut screen
								// does not get the deleted contact. mList is only filled after a
								// successful fetch, so contactListJson is set here.
								contactListJson.getNumbers().remove(item.mContactJson);
								adapter.notifyDataSetChanged();
								// Under the delete button's rule, a non-admin can only delete
								// their own number. Success therefore means leaving the device:
								// its Bluetooth pairing and stored selection file are removed, and
								// the main tabs open.
								if(application.selectDeviceBean.admin.equals("0")){
									blueToothUtil.deleteDevice(blueToothUtil.getDefaultDevice());
									StorageUtil.deleteFile(mContext, fileName);
									intent = new Intent(mContext, MainTabActivity.class);
									startActivity(intent);
								}
							}else{
								ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_delete_contact_false));								
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_delete_contact_false));
						}
					});
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000,0, 1.0f));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(
					gsonRequest);
		}
		}		
	}

	/**
	 * Sends the target contact's id to make that contact the admin.
	 */
	private void modifyContactAdmin(ContactJson json) {
		if(application.selectDeviceBean!=null&&json!=null){	
			String parmasString = HttpDataUtil
					.getHttpHeaderEqidAndId(application.selectDeviceBean.eqid,json.getId());
			if(!parmasString.equals("")){
			String Url = "http://watch-service.example/f32sns/modify_admin?" + parmasString;
			GsonRequest<CommonJson> gsonRequest = new GsonRequest<CommonJson>(Method.GET, Url, CommonJson.class, null,
					new Listener<CommonJson>() {

						@Override
						public void onResponse(CommonJson commonJson) {
							if(commonJson.getError()==0){
								Lug.d("xwj", getString(R.string.watch_sucess));  
								ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_sucess));	
								// The current user hands over the admin role, so the local flag
								// drops to "0". The list is then fetched again so the admin badges
								// update.
								application.selectDeviceBean.admin="0";
								getContactsList();
								ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_admin_change_sucess));									
							}
							else{
								// On a non-zero error code, shows the server's first sub-error
								// message.
								ToastUtil.showTextToast(mContext, commonJson.getSubErrors().get(0).getMessage().toString());
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_false));
						}
					});
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000,0, 1.0f));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(
					gsonRequest);
		}
		}	
		
	}
	/**
	 * Builds the right-button menu with two entries: add a contact (msg "add" with an empty
	 * contact) and shortcut settings (with the last fetched list).
	 */
	private void initPopupWindow() {
		View popWindow = LayoutInflater.from(mContext).inflate(
				R.layout.watch_add_contact_pop_window, null);
		LinearLayout ll_add_contact = (LinearLayout) popWindow
				.findViewById(R.id.ll_add_contact);
		LinearLayout ll_setting_contact = (LinearLayout) popWindow
				.findViewById(R.id.ll_setting_contact);
		ll_add_contact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(mContext, AddContactItemActivity.class);
				intent.putExtra("msg", "add");
				Bundle b= new Bundle();
				b.putSerializable("contactJson", contactJson);
				intent.putExtras(b);
				startActivity(intent);
				popupWindow.dismiss();
			}

		});
		ll_setting_contact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(mContext, SetShortCutContactActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("contactListJson", contactListJson);
				intent.putExtras(b);
				startActivity(intent);
				popupWindow.dismiss();
			}

		});
		// The popup is focusable. A background is set so that touching outside it dismisses it.
		popupWindow = new PopupWindow(popWindow, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	/**
	 * 显示修改管理员
	 * @param json
	 */
	public void showModifyAdminPopupWindow(final ContactJson json) {
		// A new popup is inflated on every long-press. It is only wired and shown when a device is
		// selected.
		View modifyAdminView = LayoutInflater.from(mContext).inflate(	R.layout.watch_modify_admin_pop_window, null);
		TextView tv_modify_admin = (TextView) modifyAdminView.findViewById(R.id.tv_modify_admin);
		TextView tv_cancle = (TextView) modifyAdminView.findViewById(R.id.tv_cancle);
		// The contact's name fills the placeholder in the confirmation text.
		tv_modify_admin.setText(String.format(getString(R.string.watch_modify_to_admin), json.getName()));
		if(application.selectDeviceBean!=null){
			tv_modify_admin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					modifyContactAdmin(json);
					modifyPopWindow.dismiss();
				}
			});
			tv_cancle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					modifyPopWindow.dismiss();
				}
			});
		modifyPopWindow = new PopupWindow(modifyAdminView, LayoutParams.MATCH_PARENT,	LayoutParams.WRAP_CONTENT, true);
		modifyPopWindow.setBackgroundDrawable(new BitmapDrawable());
		modifyPopWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		modifyPopWindow.showAtLocation((View) findViewById(R.id.ll_watch_contact),	Gravity.BOTTOM, 0, 0);
		}
	}	

	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.right_tv:		
			if(application.selectDeviceBean.admin.equals("1")){
				popupWindow.showAsDropDown(findViewById(R.id.right_tv), 0, 10);
			}else{
				ToastUtil.showTextToast(mContext, getString(R.string.watch_admin));
			}
			
			break;
		case R.id.back_tv:
			finish();
			intent =new Intent(this, MyDeviceSetting.class);
			startActivity(intent);
			break;
		}
	}
	
	
	/**
	 * Message code that the handler treats as a request to rebuild the list.
	 */
	private static final int REFRESHCONTACT = 10;
	private static final int REQUEST_MODIFY_CONTACT = 1;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued refresh, so the handler does not touch the adapter after the screen is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	
	
	/**
	 * Rebuilds mList from contactList, wrapping each contact in a new MessageItem. For example,
	 * three contacts give three items. Their slideView is filled in later by getView.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			

				case REFRESHCONTACT:
					if(mList!=null){
						mList.clear();
					}					
					int j = contactList.size();
					for(int i=0;i<j;i++){
						MessageItem item1 = new MessageItem();
						item1.mContactJson = contactList.get(i);
						mList.add(item1);
					}
					adapter.notifyDataSetChanged();//更新联系人列表
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		};
	};	

	@Override
	public void onSlide(View view, int status) {
		 // Keeps at most one row open: opening a different row shrinks the previous one.
		 if (mLastSlideViewWithStatusOn != null &&  mLastSlideViewWithStatusOn != view) {  
			 mLastSlideViewWithStatusOn.shrink();  
		 }  
		// Taps are blocked while the latest slide event is an open. Any other status allows them
		// again.
		if(status==SlideView.SLIDE_STATUS_ON){
			isOnclick=false;
			mLastSlideViewWithStatusOn=(SlideView) view;
		}else{
			isOnclick=true;
		}
	}
/**
 * Pairs a contact with the row view it was last bound to.
 */
public  class  MessageItem{
	public ContactJson mContactJson;
	public SlideView slideView;
}
	
		
/**
 * Reads its rows from mList in the enclosing activity.
 */
public class MyAdapter extends BaseAdapter {
		 private LayoutInflater mInflater;  
		 private List<ContactJson> list=new ArrayList<ContactJson>();
		 private Context context;
		 public MyAdapter() {
			// Uses the activity's inflater.
			mInflater = getLayoutInflater();
		}
		 
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		 
		@Override  
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// This adapter only returns SlideViews, so any recycled view can be cast back.
			SlideView slideView = (SlideView) convertView;
			ViewHolder viewHolder;
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.watch_add_contact_item, null);
				slideView = new SlideView(AddContactActivity.this);
				slideView.setContentView(itemView);
				viewHolder = new ViewHolder(slideView);
				slideView.setOnSlideListener(AddContactActivity.this);
				slideView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) slideView.getTag();
			}
			MessageItem item = mList.get(position);
			item.slideView = slideView;
			// Recycled rows are shrunk, so a reused view never appears slid open.
			item.slideView.shrink();
			viewHolder.tv_name.setText(item.mContactJson.getName());
			viewHolder.tv_number.setText(item.mContactJson.getNumber());	
			// The row whose number matches the device's number is the current user's own entry,
			// and it gets the "me" suffix. If the server marks it admin, the local flag becomes
			// "1". This only ever raises the flag, never lowers it.
			if(application.selectDeviceBean.number.equals(mList.get(position).mContactJson.getNumber())){
				viewHolder.tv_name.setText(item.mContactJson.getName()+getResources().getString(R.string.watch_me));
				if(mList.get(position).mContactJson.getAdmin().equals("1")){
					application.selectDeviceBean.admin="1";
				}		
			}
			// Admin badge shown only for contacts marked "1".
			if(mList.get(position).mContactJson.getAdmin().equals("1")){
				viewHolder.tv_admin.setVisibility(View.VISIBLE);			
			}else{
				viewHolder.tv_admin.setVisibility(View.GONE);	
			}
			
			// Delete rules: an admin may delete anyone but themself, and a non-admin only
			// themself. For example, an admin tapping delete on their own row matches no branch,
			// so nothing happens and no toast shows.
			viewHolder.deleteHolder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if((application.selectDeviceBean.admin.equals("1")&&!application.selectDeviceBean.number.equals(mList.get(position).mContactJson.getNumber()))||
							(application.selectDeviceBean.admin.equals("0")&&application.selectDeviceBean.number.equals(mList.get(position).mContactJson.getNumber()))){
						deleteContacts(position);
					}else if(application.selectDeviceBean.admin.equals("0")){
						ToastUtil.showTextToast(mContext, getString(R.string.watch_admin));
					}
			
				}
			});
			// Maps the stored picture key to a bundled avatar. A null key uses the first default
			// header.
			if(mList.get(position).mContactJson.getPic()==null){
				viewHolder.iv_header.setImageResource(R.drawable.watch_default_header_1);  
			}else if(mList.get(position).mContactJson.getPic().equals("CW_icon_default_1")){
				viewHolder.iv_header.setImageResource(R.drawable.watch_father);  
			}else if(mList.get(position).mContactJson.getPic().equals("CW_icon_default_2")){
				viewHolder.iv_header.setImageResource(R.drawable.watch_mother);  
			}else if(mList.get(position).mContactJson.getPic().equals("CW_icon_default_3")){
				viewHolder.iv_header.setImageResource(R.drawable.watch_grandfather);  
			}else if(mList.get(position).mContactJson.getPic().equals("CW_icon_default_4")){
				viewHolder.iv_header.setImageResource(R.drawable.watch_grandmother);  
			}else if(mList.get(position).mContactJson.getPic().equals("CW_icon_default_5")){
				viewHolder.iv_header.setImageResource(R.drawable.watch_grandpa);  
			}else if(mList.get(position).mContactJson.getPic().equals("CW_icon_default_6")){
				viewHolder.iv_header.setImageResource(R.drawable.watch_grandma);   
			}else if(mList.get(position).mContactJson.getPic().equals("CW_icon_default_7")){
				viewHolder.iv_header.setImageResource(R.drawable.watch_default_header_1);  
			}else if(mList.get(position).mContactJson.getPic().equals("CW_icon_default_8")){
				viewHolder.iv_header.setImageResource(R.drawable.watch_default_header_2);  
			}

		return slideView;
			
		}}
	    
	 /**
	  * Caches the row's child views. The lookups run on the SlideView that wraps the inflated item
	  * layout.
	  */
	 private static class ViewHolder {  
		 public ImageView iv_header;
		 public TextView tv_name;
		 public TextView tv_admin;
		 public TextView tv_number;
	
		 public ViewGroup deleteHolder;
		 ViewHolder(View v) {
			 iv_header=(ImageView) v.findViewById(R.id.iv_add_contact);
			 tv_name=(TextView) v.findViewById(R.id.tv_add_contact_name);
			 tv_admin=(TextView) v.findViewById(R.id.tv_admin);
			 tv_number=(TextView) v.findViewById(R.id.tv_add_contact_number);
			 deleteHolder  = (ViewGroup)v.findViewById(R.id.holder);
		 }  
		 }
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Ignored while a row is slid open. An admin may edit any contact and others only their
		// own; the edit screen gets msg "modify" with the tapped contact.
		if(isOnclick){
			if(application.selectDeviceBean.admin.equals("1")||application.selectDeviceBean.number.equals(mList.get(position).mContactJson.getNumber())){
			Lug.d("xwj", "admin="+application.selectDeviceBean.admin);
		    intent = new Intent(mContext, AddContactItemActivity.class);
		    intent.putExtra("msg", "modify");
			Bundle b= new Bundle();
			b.putSerializable("contactJson", mList.get(position).mContactJson);
			intent.putExtras(b);
			startActivity(intent);
			}else{ToastUtil.showTextToast(mContext, getString(R.string.watch_admin));}
		

		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The outer test leaves out only an admin's own row, where a long press does nothing. For
		// other rows, promotion is offered only when the current user is admin and the target is
		// not; otherwise a toast shows.
		if(!application.selectDeviceBean.admin.equals("1")||!application.selectDeviceBean.number.equals(mList.get(position).mContactJson.getNumber())){
			if(mList.get(position).mContactJson.getAdmin().equals("0")&&application.selectDeviceBean.admin.equals("1")){
				showModifyAdminPopupWindow(mList.get(position).mContactJson);
			}else{
				ToastUtil.showTextToast(mContext, getString(R.string.watch_admin));
			}		
		}
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	
	}
	}
