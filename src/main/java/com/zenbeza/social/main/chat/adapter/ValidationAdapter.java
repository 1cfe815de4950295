/*
 * Shows pending friend verification requests, one row per ContactsResponse with a decoded
 * nickname, the request message, a formatted time, an avatar and accept and refuse buttons. The
 * buttons do no work themselves: each forwards the row view and its position to a listener that
 * the owner registers through the two setters. The owner therefore decides what accepting or
 * refusing does and must update the list and notify the adapter itself.
 */
package com.zenbeza.social.main.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.util.TimeUtil;
import com.zenbeza.social.main.chat.widget.RoundImageView;
import com.zenbeza.social.net.pojo.ContactsResponse;
import com.zenbeza.social.util.BitmapUtil;

import it.sauronsoftware.base64.Base64;

import java.util.List;

/** 显示好友验证请求列表，可同意或拒绝 */
public class ValidationAdapter extends BaseAdapter {
	/**
	 * Both listeners stay null until their setters are called; clicks made before then are
	 * ignored.
	 */
	onRefusedItemClickListener mListener = null;
	onWillingItemClickListener willListener = null;
	private Context context;
	/**
	 * Must be non-null, because getCount reads its size directly.
	 */
	private List<ContactsResponse> ListReponse ;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions headOptions;
	/** 传递过来解析完毕的好友列表*/
	public ValidationAdapter(Context context,List<ContactsResponse>ListReponse){
		this.context = context;
		
		this.ListReponse = ListReponse;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		headOptions = BitmapUtil.getHeadPortraitOPtion();
	}
	@Override
	public int getCount() {
		
		return ListReponse.size();
	}

	/**
	 * Always null, like the fixed 0 from getItemId, so owners identify a request by the index
	 * handed to their listener and look it up in their own list.
	 */
	@Override
	public Object getItem(int paramInt) {
		
		return null;
	}

	@Override
	public long getItemId(int paramInt) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_authentication_notify_item, null);
			holder = new ViewHolder();
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.tv_willing = (TextView) convertView.findViewById(R.id.tv_willing);
			holder.tv_refused = (TextView) convertView.findViewById(R.id.tv_refused);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.img = (RoundImageView)convertView.findViewById(R.id.iv_information_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Captured so both click handlers report the whole row view rather than the button that
		// was pressed.
		final View view = convertView;
		// Listeners are reattached on every bind so a recycled row reports its current position.
		holder.tv_refused.setOnClickListener(new View.OnClickListener() {

		@Override
				public void onClick(View v) {
					if (null != mListener) {// 也直接通过接口传回去它点击的项目
						mListener.onRefusedItemClick(view, position);
					}
				}
			});
		holder.tv_willing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != willListener){
					willListener.onWillingItemClick(view, position);
				}
			}
		});
		// the nick comes from the conversation row, Base64 encoded
		holder.tv_nickname.setText(Base64.decode(ListReponse.get(position).getNick()));
		holder.tv_msg.setText(ListReponse.get(position).getMsg());
		holder.tv_time.setText(TimeUtil.getTimeString(ListReponse.get(position).getCreate_time(), context));
		// Loaded asynchronously through Universal Image Loader with the shared head-portrait
		// options.
		imageLoader.displayImage(ListReponse.get(position).getIcon(), holder.img, headOptions);
		// Both buttons are made visible on every bind, so a recycled row shows them even if an
		// owner hid them on that view earlier.
		holder.tv_willing.setVisibility(View.VISIBLE);
		holder.tv_refused.setVisibility(View.VISIBLE);
		holder.tv_msg.setText(ListReponse.get(position).getMsg());
		return convertView;
	}
	public interface onRefusedItemClickListener {
		public void onRefusedItemClick(View v, int index);
	}

	public interface onWillingItemClickListener {
		public void onWillingItemClick(View v, int index);
	}
	class ViewHolder {
		TextView tv_nickname, tv_msg,tv_willing,tv_refused,tv_time;
		RoundImageView img;
		
	}
	public void setOnRefusedItemClickListener(onRefusedItemClickListener mRefusedListener) {
		mListener = mRefusedListener;
	}

	public void setOnWillingClickListener(onWillingItemClickListener mwillListener) {
		willListener = mwillListener;
	}
	
	
}
