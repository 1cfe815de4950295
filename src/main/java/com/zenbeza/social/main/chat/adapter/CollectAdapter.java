/*
 * Lists the user's saved chat messages, building one of six row layouts from each message's type:
 * text rows show Base64-decoded text, image and video rows load a picture URI, voice and location
 * rows share one layout, and link rows show an icon and decoded title. Each row shows the sender's
 * avatar and nick, or the current user's when the message was sent by them. A long press opens a
 * two-choice dialog: forward starts TranspondActivity with the message, and delete asks
 * VEChatManager to remove the favorite, then drops the row from the local list.
 */
package com.zenbeza.social.main.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.zenbeza.social.R;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.ChatActivity;
import com.zenbeza.social.main.chat.activity.TranspondActivity;
import com.zenbeza.social.main.chat.adapter.base.BaseListAdapter;
import com.zenbeza.social.main.chat.adapter.base.ViewHolder;
import com.zenbeza.social.main.chat.entity.ChatMsgEntity;
import com.zenbeza.social.main.chat.entity.CollectBean;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.util.TimeUtil;
import com.zenbeza.social.main.chat.widget.RoundImageView;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.dialog.ChatLongListMsgDialog;

import it.sauronsoftware.base64.Base64;

import java.util.List;

public class CollectAdapter extends BaseListAdapter<CollectBean> {
	private final String TAG = CollectAdapter.class.getSimpleName();
	/**
	 * View-type codes returned by getItemViewType; ListView uses them as recycle-pool indexes, so
	 * they must stay within 0 to getViewTypeCount() - 1.
	 */
	private final int TYPE_TXT = 0;
	private final int TYPE_VOICE = 1;
	private final int TYPE_VIDEO = 2;
	private final int TYPE_IMAGE = 3;
	private final int TYPE_LBS = 4;
	private final int TYPE_H5 = 5;
	/**
	 * Current user, read once when the adapter is built; own-message rows take their avatar and
	 * nick from its UserResponse.
	 */
	private User user;
	private ImageLoader imageLoader;
	private DisplayImageOptions roundOptions;
	private DisplayImageOptions headPortraitOptions;

	public CollectAdapter(Context context, List<CollectBean> list) {
		super(context, list);
		this.user = ZenbezaSocialApplication.getInstance().getUser_2();
		imageLoader = ImageLoader.getInstance();
		roundOptions = BitmapUtil.getOPtion();
		headPortraitOptions = BitmapUtil.getHeadPortraitOPtion();
	}

	/**
	 * Removes by index from the shared list and redraws. The index is the one captured when the
	 * row was bound, so it must still point at the same bean.
	 */
	private void deleteItem(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		CollectBean msg = list.get(position);
		// Image messages map to TYPE_IMAGE, and video, voice, location and H5 map to their own
		// codes. Expression messages and any unrecognised type fall back to TYPE_TXT.
		return msg.getEntity().getMyMesType() != ChatActivity.MESSAGE_TYPE_IMG ? (msg.getEntity().getMyMesType() == ChatActivity.MESSAGE_TYPE_VIDEO ? TYPE_VIDEO
				: (msg.getEntity().getMyMesType() == ChatActivity.MESSAGE_TYPE_VOICE ? TYPE_VOICE : (msg
						.getEntity().getMyMesType() == ChatActivity.MESSAGE_TYPE_EXPRESSION ? TYPE_TXT : (msg
						.getEntity().getMyMesType() == ChatActivity.MESSAGE_TYPE_LBS ? TYPE_LBS
						: (msg.getEntity().getMyMesType() == ChatActivity.MESSAGE_TYPE_H5) ? TYPE_H5 : TYPE_TXT))))
				: TYPE_IMAGE;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ codes (0 to 5), or ListView can index past its recycle
		// pools.
		return 6;
	}

	/**
	 * Image and video rows share collect_item_video, and voice and location rows share
	 * collect_item_voice. An unknown type returns null, but getItemViewType only yields 0 to 5.
	 */
	private View createViewByType(int type) {
		View v = null;
		switch (type) {
		case TYPE_TXT:
			v = mInflater.inflate(R.layout.collect_item_txt, null);
			break;
		case TYPE_VOICE:
			v = mInflater.inflate(R.layout.collect_item_voice, null);
			break;
		case TYPE_IMAGE:
			v = mInflater.inflate(R.layout.collect_item_video, null);
			break;
		case TYPE_VIDEO:
			v = mInflater.inflate(R.layout.collect_item_video, null);
			break;
		case TYPE_LBS:
			v = mInflater.inflate(R.layout.collect_item_voice, null);
			break;
		case TYPE_H5:
			v = mInflater.inflate(R.layout.collect_item_h5, null);
			break;
		default:
			break;
		}
		return v;
	}

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		final ChatMsgEntity mes = list.get(position).getEntity();
		if (convertView == null) {
			// A new view is inflated only when ListView has no recycled view; a recycled view
			// comes from the pool for the same type, so the lookups below find that layout's ids.
			convertView = createViewByType(getItemViewType(position));
		}
		RelativeLayout mainView = ViewHolder.get(convertView, R.id.collect_item_rela);
		// 头像
		RoundImageView iv_avatar = ViewHolder.get(convertView, R.id.collect_item_img);
		// 发送时间
		TextView tv_time = ViewHolder.get(convertView, R.id.collect_item_tv_time);
		// 昵称
		TextView tv_nick = ViewHolder.get(convertView, R.id.collect_item_tv_nick);
		// 文本
		EmojiconTextView tv_message = ViewHolder.get(convertView, R.id.collect_item_tv_txt);
		// 视频/图片
		SimpleDraweeView iv_picture = ViewHolder.get(convertView, R.id.collect_item_img_pic);
		// 视频播放图标
		ImageView iv_play = ViewHolder.get(convertView, R.id.collect_item_img_pic_play);
		// 语音文本
		TextView tv_icon = ViewHolder.get(convertView, R.id.collect_item_tv_voice);
		// 语音长度
		TextView tv_voice_length = ViewHolder.get(convertView, R.id.collect_item_tv_voice_length);
		// 语音图标
		ImageView img_icon = ViewHolder.get(convertView, R.id.collect_item_img_voice);
		// H5
		TextView tv_h5 = ViewHolder.get(convertView, R.id.collect_item_tv_h5);
		SimpleDraweeView img_h5 = ViewHolder.get(convertView, R.id.collect_item_img_h5);
		Lug.i(TAG, "-----------position----->" + position);
		// 设置时间
		tv_time.setText(TimeUtil.chatTimeString(list.get(position).getCreateTime(), mContext));
		// 收到的消息显示对方头像和昵称，否则显示自己的
		if (mes.isComMeg()) {
			imageLoader.displayImage(mes.getIcon(), iv_avatar, headPortraitOptions);
			tv_nick.setText(PetUtils.FilterNullString(mes.getNick(),
					mContext.getResources().getString(R.string.no_nick)));

		} else {
			// For the own user, avatar and nick come from the UserResponse; without one the avatar
			// is cleared and the nick shows the no-nick text.
			UserResponse u = user.getUserResponse();
			if (u != null) {
				imageLoader.displayImage(u.getIcon(), iv_avatar, headPortraitOptions);
				tv_nick.setText(PetUtils.FilterNullString(u.getNick(),
						mContext.getResources().getString(R.string.no_nick)));
			} else {
				imageLoader.displayImage(null, iv_avatar, headPortraitOptions);
				tv_nick.setText(mContext.getResources().getString(R.string.no_nick));
			}
		}
		// The listener is replaced on every bind so that it captures this row's current position,
		// not the position the recycled view last showed.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showLongDialog(position);
				return true;
			}
		});
		String path = mes.getText();
		switch (getItemViewType(position)) {
		case TYPE_TXT:
			// 解码文本消息
			try {
				// Text bodies are stored Base64-encoded; when decoding throws, the raw string is
				// shown instead.
				tv_message.setText(Base64.decode(path));
			} catch (Exception e) {
				tv_message.setText(path);
			}
			break;
		// Play icon is shown for video and hidden for image, because both types use the same
		// layout. The picture is cleared when the path is null or empty.
		case TYPE_VIDEO:
			if (path != null && !path.equals("")) {
				iv_picture.setImageURI(path);
			} else {
				iv_picture.setImageURI((String) null);
			}
			iv_play.setVisibility(View.VISIBLE);
			break;
		case TYPE_IMAGE:
			if (path != null && !path.equals("")) {
				iv_picture.setImageURI(path);
			} else {
				iv_picture.setImageURI((String) null);
			}
			iv_play.setVisibility(View.GONE);
			break;
		case TYPE_VOICE:
			img_icon.setImageResource(R.drawable.voice_collevt);
			tv_icon.setText(mContext.getResources().getString(R.string.voice_));
			// FilterNullString supplies "3" when the duration is missing, and the seconds label is
			// appended to it.
			tv_voice_length.setText(PetUtils.FilterNullString(mes.getDuration(), "3")
					+ mContext.getResources().getString(R.string.second));
			tv_voice_length.setVisibility(View.VISIBLE);
			break;
		case TYPE_LBS:
			img_icon.setImageResource(R.drawable.epj_short);
			// The location title goes where voice rows show their label.
			tv_icon.setText(mes.getLbs_title());
			tv_voice_length.setText(PetUtils.FilterNullString(mes.getDuration(), "3")
					+ mContext.getResources().getString(R.string.second));
			// The line is filled first with the duration text. That text is replaced by the
			// address when the address is non-null, non-empty and not the literal "null";
			// otherwise the line is hidden.
			if (mes.getLbs_address() != null && !mes.getLbs_address().equals("")
					&& !mes.getLbs_address().equals("null")) {
				tv_voice_length.setVisibility(View.VISIBLE);
				tv_voice_length.setText(mes.getLbs_address());
			} else {
				tv_voice_length.setVisibility(View.GONE);
			}

			break;
		case TYPE_H5:
			img_h5.setImageURI(mes.getH5_icon());
			try {
				// The link title is decoded the same way as text rows. A null text becomes ""
				// before decoding, so the fallback shows an empty title rather than null.
				tv_h5.setText(Base64.decode(PetUtils.FilterNullString(mes.getText(), "")));
			} catch (Exception e) {
				tv_h5.setText(PetUtils.FilterNullString(mes.getText(), ""));
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * 长点击列表选择 -----------------------------------
	 */
	private void showLongDialog(final int posi) {
		// The bean is fetched before the dialog opens, so the click handler forwards this exact
		// item even if the list changes while the dialog is up.
		final CollectBean item = list.get(posi);
		final ChatLongListMsgDialog dialog = new ChatLongListMsgDialog(mContext);
		dialog.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// Menu indexes 0 and 1 follow the order of the texts array set below; reordering
				// that array changes which action each entry runs.
				switch (position) {
				case 0:// 转发
					transpondMsg(item.getEntity());
					break;
				case 1:// 删除
					// The server delete is sent with the numeric user id and favorite id, then the
					// row is removed locally at once without waiting for any result.
					VEChatManager.getInstance().delFavorite(
							Integer.parseInt(user.getUser_id()), Integer.valueOf(item.getFavID()));
					deleteItem(posi);
					ToastUtil.showTextToast(mContext, mContext.getResources().getString(
							R.string.delect_sussess));
					break;
				default:
					break;
				}
			}
		});
		dialog.show();
		// Labels are set after show(); their order defines the click positions handled above.
		String[] texts = new String[] { mContext.getResources().getString(R.string.transpond),
				mContext.getResources().getString(R.string.delete) };
		dialog.setTexts(texts);
	}

	/**
	 * 转发
	 * 
	 * @param bean
	 */
	private void transpondMsg(ChatMsgEntity bean) {
		Intent intent = new Intent(mContext, TranspondActivity.class);
		// The message entity travels as the "bean" extra, and the transpond type key tells
		// TranspondActivity which mode to open in.
		intent.putExtra("bean", bean);
		intent.putExtra("transpond_type_key", TranspondActivity.isTransoond);
		mContext.startActivity(intent);
	}
}
