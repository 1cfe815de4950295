/*
 * Binds a list of chat message entities to rows of a chat screen, using one layout for each
 * message kind and direction. getItemViewType maps each message's kind and isComMeg flag to one of
 * seventeen row types, and createViewByType inflates the matching layout for a new row. bindView
 * then fills the row in turn: timestamp, avatar, sender nick, send status, long-press menus, and
 * the kind-specific content handled by the dealWith helpers. The long-press dialogs copy, forward,
 * favourite, add to faces or delete a message; deleting removes the entity from the adapter's list
 * and refreshes it. The SUCCESS, FAILE and LOADING values written by changeStatus decide which
 * progress, retry and cover views a sent row shows.
 */
package com.zenbeza.social.main.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.zenbeza.social.R;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.ChatActivity;
import com.zenbeza.social.main.chat.activity.TranspondActivity;
import com.zenbeza.social.main.chat.adapter.base.BaseListAdapter;
import com.zenbeza.social.main.chat.adapter.base.ViewHolder;
import com.zenbeza.social.main.chat.entity.ChatMsgEntity;
import com.zenbeza.social.main.chat.util.ChatUtils;
import com.zenbeza.social.main.chat.util.ImageLoaderUtils;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.util.StringUtils;
import com.zenbeza.social.main.chat.util.TimeUtil;
import com.zenbeza.social.main.chat.widget.RoundImageView;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.snsapi.AdapterRefreshUi;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.GifDownUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.CircularProgressView;
import com.zenbeza.social.views.dialog.ChatLongListMsgDialog;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Extends BaseListAdapter over ChatMsgEntity; the list, mInflater and mContext used throughout
 * come from that base class.
 */
public class MessageChatAdapter extends BaseListAdapter<ChatMsgEntity> {
    /**
     * Send-state codes compared against ChatMsgEntity.getStatus(). A status that is none of the
     * three leaves a sent row's status views as the last bind left them, because every status
     * block below is an if/else-if chain with no final else.
     */
    public static final int FAILE = 22;
    public static final int SUCCESS = 21;
    public static final int LOADING = 23;
    private final String TAG = MessageChatAdapter.class.getSimpleName();
    private User user;
    /**
     * True for a one-to-one chat. When false, received rows show the sender's nick, and the
     * device-group avatar rule in bindView can apply.
     */
    private boolean isOneChat;
    // 文本
    private final  int TYPE_RECEIVER_TXT = 0;// 收到的文字
    private final  int TYPE_SEND_TXT = 1;// 发出的文字
    // 图片
    private final  int TYPE_SEND_IMAGE = 2;// 发出的图片
    private final int TYPE_RECEIVER_IMAGE = 3;// 收到的图片
    // 视频
    private final int TYPE_SEND_VIDEO = 4;// 发出的视频
    private final int TYPE_RECEIVER_VIDEO = 5;// 收到的视频
    // 语音
    private final int TYPE_SEND_VOICE = 6;// 发出的语音
    private final int TYPE_RECEIVER_VOICE = 7;// 收到的语音
    // 名片
    private final int TYPE_SEND_CARD = 8;// 发出的名片
    private final int TYPE_RECEIVER_CARD = 9;// 收到的名片
    // 通知
    private final int TYPE_SYSTEM = 10;
    // 定位
    private final int TYPE_SEND_LBS = 11;// 发出的定位
    private final int TYPE_RECEIVER_LBS = 12;// 收到的定位
    // gif 动画
    private final int TYPE_SEND_GIF = 13;
    private final int TYPE_RECEIVER_GIF = 14;
    // h5
    private final int TYPE_SEND_H5 = 15;
    private final int TYPE_RECEIVER_H5 = 16;

    public final static String PLAY_VOICE_TAG = "play_voic_tag";// 播放录音标识
    public final static String FILE_TAG = "file_tag";
    /**
     * Id of the chat this adapter shows; bindView passes it to ChatUtils.isDeviceGroupChat and
     * deleteMsg passes it to VEChatManager.deleteMsgRecord.
     */
    private String mWithJabberID = "";
    private ImageLoader imageLoader;// 头像加载
    private DisplayImageOptions roundOptions;
    private DisplayImageOptions mapOptions;
    private DisplayImageOptions headPortraitOptions;
    /**
     * Entities in this list have adapterRefreshUi.refreshUi called for their row on each bind;
     * membership is tested with List.contains, so it follows ChatMsgEntity.equals.
     */
    private List<ChatMsgEntity> refreshList;
    /**
     * Screen size is read once in the constructor and never re-read; progressImage and dealWithLBS
     * size image views from these two values.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Callback invoked from bindView for rows whose entity is in refreshList.
     */
    private AdapterRefreshUi adapterRefreshUi;

    public MessageChatAdapter(Context context, List<ChatMsgEntity> list, boolean isOneChat, String mWithJabberID, List<ChatMsgEntity> refreshList, AdapterRefreshUi adapterRefreshUi) {
        super(context, list);
        // The user is fetched once and kept. bindView calls user.getUserResponse() on every row
        // without a null check, so a user must already be available when the adapter is built.
        user = ZenbezaSocialApplication.getInstance().getUser_2();
        imageLoader = ImageLoader.getInstance();
        roundOptions = BitmapUtil.getPlazaImageOPtion();
        mapOptions = BitmapUtil.getMapImageOPtion();
        headPortraitOptions = BitmapUtil.getHeadPortraitOPtion();
        this.mWithJabberID = mWithJabberID;
        this.refreshList = refreshList;
        this.isOneChat = isOneChat;
        screenWidth = DeviceUtils.getScreenWidth(context);
        screenHeight = DeviceUtils.getScreenHeight(context);
        this.adapterRefreshUi = adapterRefreshUi;

    }

    /**
     * 设置 语音已读
     *
     * @param position
     */
    public void setVoiceRead(int position) {
        // Only voice messages whose trimmed unRead is "1" are changed, to "0", and only then is
        // the list refreshed; a voice message with a null unRead throws NullPointerException here.
        if (list.get(position).getMyMesType() == ChatActivity.MESSAGE_TYPE_VOICE) {

            if (list.get(position).getUnRead().trim().equals("1")) {
                list.get(position).setUnRead("0");
                notifyDataSetChanged();

            }
        }

    }

    /**
     * 修改发送状态
     *
     * @param posi
     * @param status
     */
    public void changeStatus(int posi, int status) {

        // Writes the status into the entity at that index and redraws every row; an index outside
        // the list throws IndexOutOfBoundsException.
        list.get(posi).setStatus(status);
        notifyDataSetChanged();
    }

    /**
     * Finds the first row whose msg_id equals the given entity's, puts the given entity in its
     * place with the new state, and refreshes. Rows with a null msg_id never match, and when
     * nothing matches the list is left alone and no refresh happens. For example, with rows whose
     * ids are 5, 7, 7, a call for id 7 replaces only the second row.
     */
    public void changeStatus(ChatMsgEntity entity, int state) {
        if (entity != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (list.get(i).getMsg_id() != null
                        && list.get(i).getMsg_id().equals(entity.getMsg_id())) {
                    // Removing and then adding at the same index swaps in the caller's object, so
                    // afterwards the list holds that instance rather than the one that was there
                    // before.
                    list.remove(i);
                    entity.setStatus(state);
                    list.add(i, entity);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Inserts the given messages ahead of all current rows, keeping their own order, so every
     * existing row's position grows by the size of the added list; for example, adding 20 moves
     * the row at 0 to 20.
     */
    public void addHeadList(List<ChatMsgEntity> list) {
        this.list.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to entity by ChatMsgEntity.equals; when nothing matches, the
     * list is unchanged but notifyDataSetChanged still runs.
     */
    private void deleteItem(ChatMsgEntity entity) {
        this.list.remove(entity);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Each listed kind maps to its received id when isComMeg() is true and to its sent id
        // otherwise; any other kind, including MESSAGE_TYPE_SYSTEM, becomes TYPE_SYSTEM.
        ChatMsgEntity msg = list.get(position);
        if (msg.getMyMesType() == ChatActivity.MESSAGE_TYPE_IMG) {// 图片
            if (msg.isComMeg())
                type = TYPE_RECEIVER_IMAGE;
            else
                type = TYPE_SEND_IMAGE;
        } else if (msg.getMyMesType() == ChatActivity.MESSAGE_TYPE_VIDEO) {// 视频
            if (msg.isComMeg())
                type = TYPE_RECEIVER_VIDEO;
            else
                type = TYPE_SEND_VIDEO;
        } else if (msg.getMyMesType() == ChatActivity.MESSAGE_TYPE_VOICE) {// 语音
            if (msg.isComMeg())
                type = TYPE_RECEIVER_VOICE;
            else
                type = TYPE_SEND_VOICE;
        } else if (msg.getMyMesType() == ChatActivity.MESSAGE_TYPE_EXPRESSION) {// 文本
            if (msg.isComMeg()) {
                type = TYPE_RECEIVER_TXT;
            } else
                type = TYPE_SEND_TXT;
        } else if (msg.getMyMesType() == ChatActivity.MESSAGE_TYPE_CARD) {// 名片
            if (msg.isComMeg()) {
                type = TYPE_RECEIVER_CARD;
            } else
                type = TYPE_SEND_CARD;
        } else if (msg.getMyMesType() == ChatActivity.MESSAGE_TYPE_LBS) {// 定位
            if (msg.isComMeg()) {
                type = TYPE_RECEIVER_LBS;
            } else
                type = TYPE_SEND_LBS;
        } else if (msg.getMyMesType() == ChatActivity.MESSAGE_TYPE_GIF) {// gif
            if (msg.isComMeg()) {
                type = TYPE_RECEIVER_GIF;
            } else
                type = TYPE_SEND_GIF;
        } else if (msg.getMyMesType() == ChatActivity.MESSAGE_TYPE_H5) {// h5
            if (msg.isComMeg()) {
                type = TYPE_RECEIVER_H5;
            } else
                type = TYPE_SEND_H5;
        } else {// 系统消息
            type = TYPE_SYSTEM;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the largest id getItemViewType returns (16). The framework keeps
        // recycled views per type, so a smaller count could hand back a view built from another
        // layout.
        return 17;
    }

    /**
     * Picks the layout from the message type and direction, so each view type always gets the
     * same layout. Recycled rows depend on that, since a convertView is only reused for the same
     * view type.
     */
    private View createViewByType(ChatMsgEntity message, int position) {

        if (message.getMyMesType() == ChatActivity.MESSAGE_TYPE_IMG) {
            return getItemViewType(position) == TYPE_RECEIVER_IMAGE ? mInflater.inflate(
                    R.layout.chat_item_pic_left, null) : mInflater.inflate(
                    R.layout.chat_item_pic_right, null);
        } else if (message.getMyMesType() == ChatActivity.MESSAGE_TYPE_VIDEO) {
            return getItemViewType(position) == TYPE_RECEIVER_VIDEO ? mInflater.inflate(
                    R.layout.chat_item_video_left, null) : mInflater.inflate(
                    R.layout.chat_item_video_right, null);
        } else if (message.getMyMesType() == ChatActivity.MESSAGE_TYPE_VOICE) {
            return getItemViewType(position) == TYPE_RECEIVER_VOICE ? mInflater.inflate(
                    R.layout.chat_row_received_voice, null) : mInflater
                    .inflate(R.layout.chat_row_sent_voice, null);
        } else if (message.getMyMesType() == ChatActivity.MESSAGE_TYPE_EXPRESSION) {
            return getItemViewType(position) == TYPE_RECEIVER_TXT ? mInflater.inflate(
                    R.layout.chatting_item_msg_text_left, null) : mInflater
                    .inflate(R.layout.chatting_item_msg_text_right, null);
        } else if (message.getMyMesType() == ChatActivity.MESSAGE_TYPE_CARD) {
            return getItemViewType(position) == TYPE_RECEIVER_CARD ? mInflater.inflate(
                    R.layout.chat_item_name_card_left, null) : mInflater
                    .inflate(R.layout.chat_item_card_right, null);
        } else if (message.getMyMesType() == ChatActivity.MESSAGE_TYPE_LBS) {
            return getItemViewType(position) == TYPE_RECEIVER_LBS ? mInflater.inflate(
                    R.layout.chat_item_lbs_left, null) : mInflater.inflate(
                    R.layout.chat_item_lbs_right, null);
        } else if (message.getMyMesType() == ChatActivity.MESSAGE_TYPE_GIF) {
            return getItemViewType(position) == TYPE_RECEIVER_GIF ? mInflater.inflate(
                    R.layout.chat_item_gif_left, null) : mInflater.inflate(
                    R.layout.chat_item_gif_right, null);
        } else if (message.getMyMesType() == ChatActivity.MESSAGE_TYPE_H5) {
            return getItemViewType(position) == TYPE_RECEIVER_H5 ? mInflater.inflate(
                    R.layout.chat_item_h5_left, null) : mInflater.inflate(
                    R.layout.chat_item_h5_right, null);
        } else {
            // Every kind not matched above gets the system layout, which agrees with
            // getItemViewType mapping those kinds to TYPE_SYSTEM.
            return (mInflater.inflate(R.layout.chat_item_system_msg, null));
        }
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {
        final ChatMsgEntity item = list.get(position);
        UserResponse userResponse = user.getUserResponse();

        // A recycled convertView already has the layout for this position's view type, so it is
        // reused as is; only a new row is inflated.
        if (convertView == null)
            convertView = createViewByType(item, position);
        // The row's id is set to its current position, so it changes each time a recycled view is
        // bound to another row.
        convertView.setId(position);
        // refreshUi runs before the rest of the binding, so the code below may set again any view
        // state that refreshUi sets on the same views.
        if (refreshList.contains(item)) {
            adapterRefreshUi.refreshUi(item, convertView, position);

        }

        RoundImageView iv_avatar = ViewHolder.get(convertView,
                R.id.iv_userhead);
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        EmojiconTextView tv_message = ViewHolder.get(convertView,
                R.id.tv_chatcontent);
        ImageView iv_picture = ViewHolder.get(convertView,
                R.id.iv_sendPicture);
        ImageView iv_fail_resend = ViewHolder.get(convertView,
                R.id.msg_status);
        ProgressBar progress_load = ViewHolder.get(convertView,
                R.id.progressBar1);

        TextView tv_load = ViewHolder.get(convertView, R.id.percentage);
        TextView tv_size = ViewHolder.get(convertView, R.id.tv_sendSize);
        ImageView img_cover = ViewHolder.get(convertView, R.id.img_cover);
        ImageView iv_play = ViewHolder.get(convertView, R.id.vedio_img_bg);
        CircularProgressView circularProgressView = ViewHolder.get(convertView,
                R.id.circularProgressView);
        TextView tv_voice_length = ViewHolder.get(convertView,
                R.id.tv_length);
        ImageView img_unRead = ViewHolder.get(convertView,
                R.id.iv_unread_voice);
        // 名片
        RoundImageView img_card_head = ViewHolder.get(convertView,
                R.id.item_chat_card_img_cardHead);
        ImageView img_card_head_group = ViewHolder.get(convertView,
                R.id.item_chat_card_img_cardHead_group);

        TextView tv_card_nick = ViewHolder.get(convertView,
                R.id.item_chat_card_tv_cardNick);
        TextView tv_chat_nick = ViewHolder.get(convertView,
                R.id.tv_chat_nick);
        RelativeLayout rela = ViewHolder.get(convertView,
                R.id.item_chat_card_rela);
        // 通知消息
        TextView tv_notifition = ViewHolder.get(convertView,
                R.id.item_chat_system_tv);
        TextView tv_lbs_title = ViewHolder.get(convertView,
                R.id.tv_lbs_title);
        TextView tv_lbs_address = ViewHolder.get(convertView,
                R.id.tv_lbs_address);

        // gif 动画图片
        GifImageView gifImageView = ViewHolder.get(convertView,
                R.id.iv_gif_sendPicture);

        // h5
        ImageView img_h5_icon = ViewHolder.get(convertView,
                R.id.item_chat_h5_img_icon);
        TextView tv_h5_title = ViewHolder.get(convertView,
                R.id.item_chat_h5_tv_title);
        TextView tv_h5_content = ViewHolder.get(convertView,
                R.id.item_chat_h5_tv_content);

        Lug.i(TAG, "-----------position----->" + position + "----state--->"
                + item.getStatus());

        // 显示时间
        if (position - 1 >= 0) {
            if (TimeUtil.chatIsVisibility(list.get(position - 1)
                    .getDate(), item.getDate())) {
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(TimeUtil.chatTimeString(item.getDate(),
                        mContext));
            } else {
                tv_time.setVisibility(View.GONE);
            }
        } else {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(TimeUtil
                    .chatTimeString(item.getDate(), mContext));
        }

        // 显示头像
        if (item.getMyMesType() != ChatActivity.MESSAGE_TYPE_SYSTEM) {
            if (!isOneChat && ChatUtils.isDeviceGroupChat(mWithJabberID)) {
                imageLoader
                        .displayImage(
                                ImageDownloader.Scheme.DRAWABLE.wrap("" + BitmapUtil.getDeviceContactIcon(item.getIcon())),
                                iv_avatar, headPortraitOptions);
                iv_avatar.setVisibility(View.VISIBLE);
            } else {
                if (item.isComMeg()) {
                    // 收到的消息
                    imageLoader.displayImage(item.getIcon(), iv_avatar,
                            headPortraitOptions);
                } else {
                    // 发出的消息
                    imageLoader.displayImage(
                            userResponse != null ? userResponse.getIcon()
                                    : "", iv_avatar, headPortraitOptions);

                }
            }
        }

        // 显示昵称
        if (getItemViewType(position) == TYPE_RECEIVER_IMAGE
                || getItemViewType(position) == TYPE_RECEIVER_TXT
                || getItemViewType(position) == TYPE_RECEIVER_VIDEO
                || getItemViewType(position) == TYPE_RECEIVER_VOICE
                || getItemViewType(position) == TYPE_RECEIVER_CARD
                || getItemViewType(position) == TYPE_RECEIVER_LBS
                || getItemViewType(position) == TYPE_RECEIVER_GIF
                || getItemViewType(position) == TYPE_RECEIVER_H5) {
            // Group chats show the sender's nick on received rows. The nick is Base64-decoded and
            // falls back to the raw value when decoding throws a RuntimeException. It is then
            // passed to PetUtils.FilterNullString with the sender id as the second argument, and
            // that id is itself filtered against the no_nick string.
            if (!isOneChat) {
                tv_chat_nick.setVisibility(View.VISIBLE);
                String tihuan = PetUtils.FilterNullString(item.getFrom(),
                        mContext.getResources().getString(R.string.no_nick));
                String nick;
                try {
                    nick = Base64.decode(item.getNick());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    nick = item.getNick();
                }
                tv_chat_nick.setText(PetUtils.FilterNullString(nick, tihuan));

            } else {
                tv_chat_nick.setVisibility(View.GONE);
            }
        }

        // Only sent text, voice and card rows get status visuals here; sent image, video, location
        // and gif rows set theirs inside their dealWith helpers. A voice row also shows its length
        // unless sending failed.
        if (getItemViewType(position) == TYPE_SEND_TXT || getItemViewType(position) == TYPE_SEND_VOICE
                || getItemViewType(position) == TYPE_SEND_CARD) {// 发出状态

            // SUCCESS hides the progress bar, retry icon and load text; FAILE shows only the retry
            // icon.
            if (item.getStatus() == SUCCESS) {
                progress_load.setVisibility(View.GONE);
                iv_fail_resend.setVisibility(View.GONE);
                tv_load.setVisibility(View.GONE);

                if (getItemViewType(position) == TYPE_SEND_VOICE)
                    tv_voice_length.setVisibility(View.VISIBLE);
            } else if (item.getStatus() == FAILE) {
                progress_load.setVisibility(View.GONE);
                tv_load.setVisibility(View.GONE);
                iv_fail_resend.setVisibility(View.VISIBLE);
                if (getItemViewType(position) == TYPE_SEND_VOICE)
                    tv_voice_length.setVisibility(View.GONE);
            } else if (item.getStatus() == LOADING) {
                // INVISIBLE, not GONE, keeps the retry icon's space in the layout while the
                // progress bar shows.
                progress_load.setVisibility(View.VISIBLE);
                iv_fail_resend.setVisibility(View.INVISIBLE);
                if (getItemViewType(position) == TYPE_SEND_VOICE) {
                    tv_voice_length.setVisibility(View.VISIBLE);
                    // Only voice rows in LOADING show tv_load, tagged with the message date
                    // followed by FILE_TAG; every other kind hides it.
                    tv_load.setTag(item.getDate()
                            + MessageChatAdapter.FILE_TAG);
                    tv_load.setVisibility(View.VISIBLE);
                } else {
                    tv_load.setVisibility(View.GONE);
                }
            }
        }

        // 长按文字复制
        // A recycled row still holds the listener of the message it showed before. Setting a null
        // listener leaves the view long-clickable, which would swallow taps meant for the list, so
        // that is undone too.
        for (View longView : new View[]{tv_message, rela, gifImageView, iv_picture}) {
            if (longView != null) {
                longView.setOnLongClickListener(null);
                longView.setLongClickable(false);
            }
        }
        // At most one of the four views gets a listener, chosen by kind, and only when the status
        // is SUCCESS, so rows that are sending or have failed have no long-press menu. Text uses
        // the message view, card and H5 use the card container, gif uses the gif view, and any
        // other non-system kind (image, video, voice, location) uses the picture view.
        if ((item.getMyMesType() == ChatActivity.MESSAGE_TYPE_EXPRESSION) && item.getStatus() == SUCCESS) {
            tv_message.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    showLongDialog(mContext, item);
                    return true;
                }
            });
        } else if (((item.getMyMesType() == ChatActivity.MESSAGE_TYPE_CARD) || (item.getMyMesType() == ChatActivity.MESSAGE_TYPE_H5)) && item.getStatus() == SUCCESS) {
            rela.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    showLongDialog(mContext, item);
                    return true;
                }
            });
        } else if (item.getMyMesType() == ChatActivity.MESSAGE_TYPE_GIF && item.getStatus() == SUCCESS) {
            gifImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Gif uris starting with "gif" get the delete-only menu; all others get
                    // forward, add to faces and delete.
                    if (item.getUri().startsWith("gif")) {
                        showLongDialogDrawGIF(position, item);
                    } else {
                        showLongDialogGIF(position, item);
                    }

                    return true;
                }
            });
        } else if ((item.getMyMesType() != ChatActivity.MESSAGE_TYPE_SYSTEM) && item.getStatus() == SUCCESS) {
            iv_picture.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    showLongDialog(mContext, item);
                    return true;
                }
            });
        }

        // 长按头像
        if (item.getMyMesType() != ChatActivity.MESSAGE_TYPE_SYSTEM) {
            // Only received, non-system rows get an avatar long-press. It hands the nick as stored
            // (not Base64-decoded) and the row position to the registered listener, and only
            // consumes the event when no listener is set.
            if (item.isComMeg()) {
                iv_avatar.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (headLongListener != null) {
                            headLongListener.onHeadLongClick(item.getNick(),
                                    position);
                        }
                        return true;
                    }
                });
            }
        }

        // 显示信息类型
        String text = item.getText();
        // Text, system and H5 bodies are Base64-decoded, and the stored string is used as is when
        // decoding throws.
        switch (item.getMyMesType()) {
            // 收到的文字\发出文字
            case ChatActivity.MESSAGE_TYPE_EXPRESSION:
                String allString;
                try {
                    allString = Base64.decode(text);
                } catch (Exception e) {
                    allString = text;
                }
                tv_message.setText(PetUtils.FilterNullString(allString, ""));
                if (allString != null) {
                    String[] nickIcon;
                    if (item.isComMeg()) {
                        nickIcon = new String[]{item.getNick(),
                                item.getIcon(), item.getFrom()};
                    } else {
                        // For sent text the triple is the user's nick (with the user id as
                        // FilterNullString's fallback argument), the user's icon or an empty
                        // string, and the user id. Received text uses the entity's nick, icon and
                        // sender. StringUtils.dealTxt receives the triple after the plain text is
                        // already set.
                        String nick = PetUtils.FilterNullString(userResponse != null ? userResponse.getNick() : null,
                                user.getUser_id());
                        nickIcon = new String[]{nick, userResponse != null ? userResponse.getIcon() : "",
                                user.getUser_id()};
                    }
                    StringUtils.dealTxt(tv_message, allString, mContext, nickIcon);
                }
                // no break: falls through to the image case
            // 图片
            case ChatActivity.MESSAGE_TYPE_IMG:
                // Exceptions from the helpers below are caught and dropped, so a message that
                // makes a helper throw still returns a row, carrying whatever view changes the
                // helper made before it failed.
                try {
                    if (text != null && !text.equals("")) {
                        dealWithImage(position, progress_load, iv_fail_resend,
                                tv_load, tv_size, iv_picture, item, img_cover);
                    }

                } catch (Exception e) {
                }
                break;
            case ChatActivity.MESSAGE_TYPE_VIDEO:
                try {
                    if (text != null && !text.equals("")) {
                        dealWithVideo(position, iv_fail_resend, tv_size,
                                iv_picture, iv_play, item,
                                circularProgressView, img_cover);
                    }

                } catch (Exception e) {
                }
                break;
            // 语音
            case ChatActivity.MESSAGE_TYPE_VOICE:
                try {
                    // The length is shown as the duration followed by a double quote, so a
                    // duration of "5" reads 5"; FilterNullString gets "3" as its fallback
                    // argument.
                    tv_voice_length.setVisibility(View.VISIBLE);
                    Lug.i(TAG, "--------语音长度------------>" + item.getDuration());
                    tv_voice_length.setText(PetUtils.FilterNullString(item
                            .getDuration(), "3") + "\"");
                    if (getItemViewType(position) == TYPE_RECEIVER_VOICE) {
                        // For received voice, the unread marker hides only on "0"; any other
                        // value, including "1", shows it. A null unRead throws here, and the catch
                        // leaves the marker as it was.
                        if (item.getUnRead().equals("0")) {
                            img_unRead.setVisibility(View.GONE);
                        } else {
                            img_unRead.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                }
                break;
            // 系统通知消息
            case ChatActivity.MESSAGE_TYPE_SYSTEM:
                // A system row with null or empty text hides the notice view instead of showing an
                // empty one.
                if (item.getText() != null && !item.getText().equals("")) {
                    String sysString;
                    try {
                        sysString = Base64.decode(PetUtils.FilterNullString(item
                                .getText(), ""));
                    } catch (Exception e) {
                        sysString = text;
                    }
                    StringUtils.dealSysTxt(tv_notifition, sysString, mContext,
                            new String[]{"", "", ""});
                    tv_notifition.setVisibility(View.VISIBLE);
                } else {
                    tv_notifition.setVisibility(View.GONE);
                }
                break;
            // 名片
            case ChatActivity.MESSAGE_TYPE_CARD:
                // Personal cards use the round avatar view. Other cards hide it with INVISIBLE,
                // which keeps its space in the layout, and show the group image view loaded with
                // the group head options.
                if (item.isPeopleCard()) {// 个人名片
                    img_card_head.setVisibility(View.VISIBLE);
                    img_card_head_group.setVisibility(View.GONE);
                    imageLoader.displayImage(item.getCard_icon(),
                            img_card_head, headPortraitOptions);
                } else {

                    img_card_head.setVisibility(View.INVISIBLE);
                    img_card_head_group.setVisibility(View.VISIBLE);

                    imageLoader
                            .displayImage(
                                    item.getCard_icon(),
                                    img_card_head_group,
                                    BitmapUtil
                                            .getGroupHeadPortraitOPtion());
                }

                // The card nick is taken straight from getCard_nick() without decoding, with
                // no_nick as the fallback argument.
                tv_card_nick.setText(PetUtils.FilterNullString(item.getCard_nick(),
                        mContext.getResources().getString(R.string.no_nick)));
                break;
            case ChatActivity.MESSAGE_TYPE_LBS: // 定位
                try {
                    if (text != null && !text.equals("")) {
                        dealWithLBS(position, progress_load, iv_fail_resend,
                                tv_load, tv_size, iv_picture, item, img_cover, tv_lbs_title, tv_lbs_address);
                    }
                } catch (Exception e) {
                }
                break;
            case ChatActivity.MESSAGE_TYPE_GIF: // gif动画
                try {
                    if (text != null && !text.equals("")) {
                        dealWithGIFImage(position, progress_load,
                                iv_fail_resend, tv_load, tv_size, gifImageView, item);
                    }

                } catch (Exception e) {
                }
                break;
            case ChatActivity.MESSAGE_TYPE_H5: // h5
                // Title and body are both filled from the same text field, each decoded separately
                // with the same raw-text fallback.
                imageLoader
                        .displayImage(
                                item.getH5_icon(),
                                img_h5_icon,
                                BitmapUtil
                                        .getH5OPtion());
                try {
                    tv_h5_title.setText(Base64.decode(PetUtils.FilterNullString(item
                                    .getText(), "")));
                } catch (Exception e) {
                    tv_h5_title.setText(PetUtils.FilterNullString(item
                            .getText(), ""));
                }
                try {
                    tv_h5_content.setText(Base64.decode(PetUtils.FilterNullString(item
                            .getText(), "")));
                } catch (Exception e) {
                    tv_h5_content.setText(PetUtils.FilterNullString(item
                            .getText(), ""));
                }
                break;

        }
        return convertView;

    }

    /**
     * Listener for avatar long-presses on received rows; it stays null until
     * setOnHeadClickLongListener is called.
     */
    onHeadLongClickListener headLongListener = null;

    /**
     * Receives the nick as stored on the entity and the position captured when the row was bound,
     * which can be stale if rows are inserted before the row is bound again.
     */
    public interface onHeadLongClickListener {
        void onHeadLongClick(String nick, int position);
    }

    public void setOnHeadClickLongListener(onHeadLongClickListener listener) {
        this.headLongListener = listener;
    }

    /**
     * The menu items depend on the kind, and the click switch maps positions to match. Text offers
     * copy 0, forward 1, favourite 2, delete 3; a card offers only delete 0; every other kind
     * offers forward 0, favourite 1, delete 2. The texts array and the switch must change
     * together. The dialog is dismissed before the chosen action runs.
     */
    private void showLongDialog(final Context context,
                                final ChatMsgEntity item) {
        final ChatLongListMsgDialog dialog = new ChatLongListMsgDialog(
                mContext);
        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                dialog.dismiss();
                switch (position) {
                    case 0:// 复制/删除/转发
                        if (item.getMyMesType() == ChatActivity.MESSAGE_TYPE_EXPRESSION) {
                            try {
                                // Copies the Base64-decoded text, or the stored text when decoding
                                // throws.
                                DeviceUtils.copeTxt(Base64.decode(item
                                        .getText()), context);
                            } catch (Exception e) {
                                DeviceUtils.copeTxt(item
                                        .getText(), context);
                            }
                        } else if (item.getMyMesType() == ChatActivity.MESSAGE_TYPE_CARD) {
                            deleteMsg(item);
                        } else {
                            transpondMsg(item);
                        }
                        break;
                    case 1:// 转发/收藏/
                        if (item.getMyMesType() == ChatActivity.MESSAGE_TYPE_EXPRESSION) {
                            transpondMsg(item);
                        } else {
                            // Favouriting needs a non-empty getAllString(). The value is stored
                            // Base64-encoded, along with the user id parsed as an int, a 0
                            // argument and the current time formatted as yyyy-MM-dd HH:mm:ss. A
                            // non-numeric user id makes Integer.parseInt throw
                            // NumberFormatException. A null or empty value shows the failure toast
                            // instead.
                            if (item.getAllString() != null
                                    && !item.getAllString().equals("")) {
                                VEChatManager.getInstance().addFavorite(
                                        Integer.parseInt(user.getUser_id()),
                                        0,
                                        Base64.encode(item.getAllString()),
                                        TimeUtil
                                                .getDate("yyyy-MM-dd HH:mm:ss"));
                                ToastUtil
                                        .showTextToast(
                                                mContext,
                                                mContext.getResources()
                                                        .getString(
                                                                R.string.collect_success));
                            } else {
                                ToastUtil.showTextToast(mContext, mContext
                                        .getResources().getString(
                                                R.string.collect_faile));
                            }
                        }
                        break;
                    case 2:// 收藏/删除
                        if (item.getMyMesType() == ChatActivity.MESSAGE_TYPE_EXPRESSION) {
                            if (item.getAllString() != null
                                    && !item.getAllString().equals("")) {
                                VEChatManager.getInstance().addFavorite(
                                        Integer.parseInt(user.getUser_id()),
                                        0,
                                        Base64.encode(item.getAllString()),
                                        TimeUtil
                                                .getDate("yyyy-MM-dd HH:mm:ss"));
                                ToastUtil
                                        .showTextToast(
                                                mContext,
                                                mContext.getResources()
                                                        .getString(
                                                                R.string.collect_success));
                            } else {
                                ToastUtil.showTextToast(mContext, mContext
                                        .getResources().getString(
                                                R.string.collect_faile));
                            }
                        } else {
                            deleteMsg(item);
                        }
                        break;
                    case 3:// 删除
                        // Position 3 exists only in the text menu, so other kinds ignore it.
                        if (item.getMyMesType() == ChatActivity.MESSAGE_TYPE_EXPRESSION) {
                            deleteMsg(item);
                        }
                        break;
                }
            }
        });
        dialog.show();
        String[] texts;
        if (item.getMyMesType() == ChatActivity.MESSAGE_TYPE_EXPRESSION) {
            texts = new String[]{
                    mContext.getResources().getString(R.string.cope),
                    mContext.getResources().getString(R.string.transpond),
                    mContext.getResources().getString(R.string.collect),
                    mContext.getResources().getString(R.string.delete)};
        } else if (item.getMyMesType() == ChatActivity.MESSAGE_TYPE_CARD) {
            texts = new String[]{
                    mContext.getResources().getString(R.string.delete)};
        } else {
            texts = new String[]{
                    mContext.getResources().getString(R.string.transpond),
                    mContext.getResources().getString(R.string.collect),
                    mContext.getResources().getString(R.string.delete)};
        }
        dialog.setTexts(texts);

    }

    /**
     * gif消息弹出节目
     *
     * @param posi
     * @param item
     */
    private void showLongDialogGIF(int posi, final ChatMsgEntity item) {
        // Menu order is forward 0, add to faces 1, delete 2; the click switch uses the same order.
        final ChatLongListMsgDialog dialog = new ChatLongListMsgDialog(
                mContext);
        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dialog.dismiss();
                switch (position) {
                    case 0:// 转发
                        transpondMsg(item);
                        break;
                    case 1:// 添加到表情
                        // Only http gifs can be added to faces. getLoadImagePath returns an empty
                        // string when no local copy is available, which shows the add_error toast.
                        // Otherwise the local path is sent in a broadcast with action
                        // add.to.face.action, under the extra loadPath.
                        if (item.getUri().startsWith("http")) {
                            String loadPath = getLoadImagePath(item.getUri());
                            if (loadPath.equals("")) {
                                ToastUtil.showTextToast(mContext,
                                        mContext.getString(R.string.add_error));
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("loadPath", loadPath);
                                intent.setAction("add.to.face.action");
                                mContext.sendBroadcast(intent);
                            }
                        } else {
                            ToastUtil.showTextToast(mContext, mContext.getResources().getString(R.string.add_error));
                        }
                        break;
                    case 2:
                        deleteMsg(item);
                        break;
                }
            }
        });
        dialog.show();
        String[] texts = new String[]{mContext.getResources().getString(R.string.transpond), mContext.getResources().getString(R.string.add_to_face), mContext.getResources().getString(R.string.delete)};
        dialog.setTexts(texts);

    }

    /**
     * gif消息弹出节目
     *
     * @param posi
     * @param item
     */
    private void showLongDialogDrawGIF(int posi, final ChatMsgEntity item) {
        // For gifs whose uri starts with "gif", the only item is delete, at position 0.
        final ChatLongListMsgDialog dialog = new ChatLongListMsgDialog(
                mContext);
        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dialog.dismiss();
                switch (position) {
                    case 0:
                        deleteMsg(item);
                        break;
                }
            }
        });
        dialog.show();
        String[] texts = new String[]{mContext.getResources().getString(R.string.delete)};
        dialog.setTexts(texts);

    }

    /**
     * Opens TranspondActivity with the entity under "bean" and TranspondActivity.isTransoond under
     * "transpond_type_key"; putting an object extra requires ChatMsgEntity to be Serializable or
     * Parcelable.
     */
    private void transpondMsg(ChatMsgEntity item) {
        Intent intent = new Intent(mContext, TranspondActivity.class);
        intent.putExtra("bean", item);
        intent.putExtra("transpond_type_key", TranspondActivity.isTransoond);
        mContext.startActivity(intent);
    }

    /**
     * Deletes the stored record only when the message has an id. The id is converted with
     * Integer.valueOf, which throws NumberFormatException for a non-numeric id before the row is
     * removed. Without an id, only the row is removed.
     */
    private void deleteMsg(ChatMsgEntity item) {
        if (item.getMsg_id() != null) {
            String uid = ZenbezaSocialApplication.getInstance()
                    .getUser_2().getUser_id();
            VEChatManager.getInstance().deleteMsgRecord(uid,
                    mWithJabberID, Integer.valueOf(item.getMsg_id()));
        }
        deleteItem(item);
    }

    /**
     * 加载图片
     **/

    private void dealWithImage(int position, ProgressBar progress_load,
                               ImageView iv_fail_resend, TextView tv_load, TextView tv_size,
                               ImageView iv_picture, ChatMsgEntity item, ImageView img_cover) {
        // Sizes the picture view before loading, so the view has its final box before the image
        // arrives.
        String text = item.getText();
        progressImage(item.getImageW(), item.getImageH(), iv_picture);
        // Sent images show status visuals; received ones only load the picture.
        if (getItemViewType(position) == TYPE_SEND_IMAGE) {// 发出的
            tv_size.setVisibility(View.GONE);
            if (item.getStatus() == LOADING) {

                progress_load.setVisibility(View.VISIBLE);
                tv_load.setVisibility(View.VISIBLE);
                img_cover.setVisibility(View.VISIBLE);
                iv_fail_resend.setVisibility(View.GONE);
                // LOADING also shows the cover view over the picture and tags the load text with
                // the date plus FILE_TAG. SUCCESS and FAILE hide the cover again, because the row
                // may be recycled from a loading one.
                tv_load.setTag(item.getDate() + FILE_TAG);

            } else if (item.getStatus() == SUCCESS) {
                progress_load.setVisibility(View.GONE);
                img_cover.setVisibility(View.GONE);
                iv_fail_resend.setVisibility(View.GONE);
                tv_load.setVisibility(View.GONE);
            } else if (item.getStatus() == FAILE) {
                progress_load.setVisibility(View.GONE);
                tv_load.setVisibility(View.GONE);
                img_cover.setVisibility(View.GONE);
                iv_fail_resend.setVisibility(View.VISIBLE);
            }
            Lug.i(TAG, "text--------------->" + text);
            imageLoader.displayImage(ImageLoaderUtils.getLocalUrl(text), iv_picture,
                    roundOptions);
        } else {// 所有图片
            tv_size.setVisibility(View.GONE);
            imageLoader.displayImage(ImageLoaderUtils.getLocalUrl(text), iv_picture,
                    roundOptions);
        }
        // The size text is filled on every path, although both branches above set tv_size to GONE.
        tv_size.setText(item.getSize());

    }

    // 动态图片显示
    private void dealWithGIFImage(int position, ProgressBar progress_load,
                                  ImageView iv_fail_resend, TextView tv_load, TextView tv_size,
                                  GifImageView iv_gif_picture, ChatMsgEntity item) {

        // Reads getUri(), not the text field; bindView calls this only when getText() is
        // non-empty.
        String ourl = item.getUri();
        Lug.i(TAG, "gif getItemViewType(position)--------->"
                + getItemViewType(position) + "      position---------->"
                + position);
        // Only sent gifs show their send status.
        if (getItemViewType(position) == TYPE_SEND_GIF) {// 发出的
            Lug.i(TAG, "gif---------> 发送状态-+position-------->" + position);
            tv_size.setVisibility(View.GONE);
            if (item.getStatus() == LOADING) {
                Lug.i(TAG, "状态----gif发送中----------->");

                progress_load.setVisibility(View.VISIBLE);
                tv_load.setVisibility(View.VISIBLE);
                iv_fail_resend.setVisibility(View.GONE);
                tv_load.setTag(item.getDate() + FILE_TAG);

            } else if (item.getStatus() == SUCCESS) {
                Lug.i(TAG, "状态----gif成功----------->");
                progress_load.setVisibility(View.GONE);
                iv_fail_resend.setVisibility(View.GONE);
                tv_load.setVisibility(View.GONE);
            } else if (item.getStatus() == FAILE) {
                Lug.i(TAG, "状态----失败----------->");
                progress_load.setVisibility(View.GONE);
                tv_load.setVisibility(View.GONE);
                iv_fail_resend.setVisibility(View.VISIBLE);
            }
            Lug.i(TAG, "ourl--------------->" + ourl);
            loadGifImage(ourl, iv_gif_picture);
        } else {// 所有图片
            tv_size.setVisibility(View.GONE);
            loadGifImage(ourl, iv_gif_picture);
        }


    }


    /**
     * The order of the prefix checks matters: an http address ending in gif is downloaded through
     * GifDownUtil and never opened as a file. A uri starting with gif becomes a resource through
     * BitmapUtil.getDrawGifIcon, a path ending in gif is opened as a file, and anything else goes
     * to the image loader with the file scheme. An IOException is only printed, leaving the view's
     * current drawable in place. A null uri throws NullPointerException, which bindView's catch
     * swallows.
     */
    private void loadGifImage(String ourl, GifImageView iv_gif_picture) {

        if (ourl.startsWith("http")) {
            new GifDownUtil(iv_gif_picture, ourl).downGif();
        } else if (ourl.startsWith("gif")) {
            GifDrawable gifFromResource = null;
            try {
                gifFromResource = new GifDrawable(mContext.getResources(), BitmapUtil.getDrawGifIcon(ourl));
                iv_gif_picture.setImageDrawable(gifFromResource);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (ourl.endsWith("gif")) {
            GifDrawable gifDrawable = null;
            try {
                gifDrawable = new GifDrawable(ourl);
                iv_gif_picture.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(ourl), iv_gif_picture,
                    roundOptions);
        }

    }


    /**
     * Sizes the map image to half the screen width and two ninths of its height. On a 1080x1920
     * screen that is 540 by 426, from 1920*2=3840 divided by 9 in integer arithmetic. The image
     * comes from getUri(), not getText(), and uses the map options.
     */
    private void dealWithLBS(int position, ProgressBar progress_load,
                             ImageView iv_fail_resend, TextView tv_load, TextView tv_size,
                             ImageView iv_picture, ChatMsgEntity item, ImageView img_cover, TextView tv_lbs_title, TextView tv_lbs_address) {

        String text = item.getUri();
        ViewGroup.LayoutParams lm = iv_picture.getLayoutParams();
        lm.width = (screenWidth / 2);
        lm.height = screenHeight * 2 / 9;
        iv_picture.setLayoutParams(lm);

        tv_lbs_title.setText(item.getLbs_title());
        // The address line is hidden when the value is null, empty or the literal string "null".
        if (item.getLbs_address() == null || item.getLbs_address().equals("") || item.getLbs_address().equals("null")) {
            tv_lbs_address.setVisibility(View.GONE);
        } else {
            tv_lbs_address.setVisibility(View.VISIBLE);
            tv_lbs_address.setText(item.getLbs_address());
        }

        // Sent locations handle status the same way as dealWithImage, cover view included.
        if (getItemViewType(position) == TYPE_SEND_LBS) {// 发出的
            tv_size.setVisibility(View.GONE);
            if (item.getStatus() == LOADING) {

                progress_load.setVisibility(View.VISIBLE);
                tv_load.setVisibility(View.VISIBLE);
                img_cover.setVisibility(View.VISIBLE);
                iv_fail_resend.setVisibility(View.GONE);
                tv_load.setTag(item.getDate() + FILE_TAG);

            } else if (item.getStatus() == SUCCESS) {
                progress_load.setVisibility(View.GONE);
                img_cover.setVisibility(View.GONE);
                iv_fail_resend.setVisibility(View.GONE);
                tv_load.setVisibility(View.GONE);
            } else if (item.getStatus() == FAILE) {
                progress_load.setVisibility(View.GONE);
                tv_load.setVisibility(View.GONE);
                img_cover.setVisibility(View.GONE);
                iv_fail_resend.setVisibility(View.VISIBLE);
            }
            Lug.i(TAG, "text--------------->" + text);
            imageLoader.displayImage(ImageLoaderUtils.getLocalUrl(text), iv_picture,
                    mapOptions);
        } else {// 所有图片
            tv_size.setVisibility(View.GONE);
            imageLoader.displayImage(ImageLoaderUtils.getLocalUrl(text), iv_picture,
                    mapOptions);
        }
        tv_size.setText(item.getSize());

    }

    /**
     * 视频
     *
     * @param position
     * @param iv_fail_resend
     * @param tv_size
     * @param iv_picture
     * @param iv_play
     * @param item
     */
    private void dealWithVideo(int position, ImageView iv_fail_resend,
                               TextView tv_size, ImageView iv_picture, ImageView iv_play,
                               ChatMsgEntity item, CircularProgressView circularProgressView,
                               ImageView img_cover) {
        // Works like dealWithImage, but LOADING uses the circular progress view instead of the
        // progress bar and load text, and the play icon is always shown. The thumbnail source is
        // getText().
        String text = item.getText();
        if (getItemViewType(position) == TYPE_SEND_VIDEO) {// 发出的
            tv_size.setVisibility(View.GONE);
            iv_play.setVisibility(View.VISIBLE);
            if (item.getStatus() == LOADING) {
                iv_fail_resend.setVisibility(View.GONE);
                img_cover.setVisibility(View.VISIBLE);
                // Tags the circular progress view with the message date plus FILE_TAG, the same
                // way other kinds tag their load text.
                circularProgressView.setVisibility(View.VISIBLE);
                circularProgressView.setTag(item.getDate() + FILE_TAG);

            } else if (item.getStatus() == SUCCESS) {

                iv_fail_resend.setVisibility(View.GONE);
                img_cover.setVisibility(View.GONE);
                circularProgressView.setVisibility(View.GONE);
            } else if (item.getStatus() == FAILE) {
                img_cover.setVisibility(View.GONE);
                circularProgressView.setVisibility(View.GONE);
                iv_fail_resend.setVisibility(View.VISIBLE);
            }
            imageLoader.displayImage(ImageLoaderUtils.getLocalUrl(text), iv_picture,
                    roundOptions);

        } else {// 所有视频
            tv_size.setVisibility(View.GONE);
            iv_play.setVisibility(View.VISIBLE);
            imageLoader.displayImage(ImageLoaderUtils.getLocalUrl(text), iv_picture,
                    roundOptions);

        }
        tv_size.setText(item.getSize());

    }

    /**
     * Portrait sources (width < height) get screenWidth/5 by (int)(screenHeight/5.8), and
     * landscape or square sources get the two values swapped; a width or height of 0 uses the
     * portrait box. On 1080x1920, realityW=216 and realityH=(int)331.03=331, so an 800-wide,
     * 600-high image gets 331x216, while a 600x800 one gets 216x331.
     */
    private void progressImage(int width, int higth, ImageView img) {
        int realityW = screenWidth / 5;
        int realityH = (int) (screenHeight / 5.8);
        ViewGroup.LayoutParams lm = img.getLayoutParams();
        if (width != 0 && higth != 0) {
            if (width < higth) {
                lm.width = (realityW);
                lm.height = (realityH);

            } else {
                lm.width = (realityH);
                lm.height = (realityW);

            }
        } else {
            lm.width = realityW;
            lm.height = realityH;

        }
        img.setLayoutParams(lm);
    }

    /**
     * 获取加载的路径
     *
     * @param httpPath
     * @return
     */
    private String getLoadImagePath(String httpPath) {
        // Gif addresses map to Const.getRecodeParh() plus BitmapUtil.fileName(httpPath) plus
        // ".gif", returned only if that file already exists. Other addresses map to a ".jpg" path;
        // when that file is missing, the image is fetched with ImageLoader.loadImageSync, which
        // blocks the calling thread until it finishes, and saved there. An empty result means no
        // local copy.
        String loadPath;
        if (httpPath.endsWith("gif")) {
            loadPath = Const.getRecodeParh() + File.separator
                    + BitmapUtil.fileName(httpPath) + ".gif";
            File file = new File(loadPath);
            if (file.exists()) {
                loadPath = loadPath;
            } else {
                loadPath = "";
            }
        } else {
            loadPath = Const.getRecodeParh() + File.separator
                    + BitmapUtil.fileName(httpPath) + ".jpg";
            File file = new File(loadPath);
            if (!file.exists()) {
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
                        httpPath);
                // A null bitmap means the fetch failed, so the empty-string result tells the
                // caller to show its error toast.
                if (bitmap == null) {
                    loadPath = "";
                } else {
                    BitmapUtil.saveMyBitmap(bitmap, loadPath, mContext);
                }
            }
        }
        return loadPath;
    }
}
