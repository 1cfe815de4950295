/*
 * Shows a list of group chats, either as a plain list or as search results with the keyword
 * highlighted in each name. The search constructor turns on highlighting, and its isHttp flag
 * decides the click target: AddGroupActivity to join a group, or ChatActivity to open the group
 * chat. Avatars for device group chats come from the stored icon, and other groups use a URL built
 * from the group id. Search code pushes new results and keywords through onDataAndKeyWord.
 */
package com.zenbeza.social.main.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.activity.AddGroupActivity;
import com.zenbeza.social.main.chat.activity.ChatActivity;
import com.zenbeza.social.main.chat.entity.GroupListItemBean;
import com.zenbeza.social.main.chat.util.ChatUtils;
import com.zenbeza.social.main.chat.util.ImageLoaderUtils;
import com.zenbeza.social.main.chat.util.StringUtils;
import com.zenbeza.social.snsapi.SearchAdapterRefreashKeyWord;
import com.zenbeza.social.util.BitmapUtil;

import java.io.Serializable;
import java.util.List;

public class GroupAdapter extends BaseAdapter implements SearchAdapterRefreashKeyWord {
    private String TAG = GroupAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater mInflater;
    private List<GroupListItemBean> data;
    /**
     * Set only by the search constructor; enables keyword highlighting in names.
     */
    private boolean isSearch = false;
    /**
     * True when the rows are groups the user can join, so a tap opens AddGroupActivity instead of
     * the chat.
     */
    private boolean isHttp = false;
    private String keyWord;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    public GroupAdapter(Context context ,List<GroupListItemBean> data){
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        imageLoader = ImageLoader.getInstance();
        options = BitmapUtil.getGroupHeadPortraitOPtion();

    }
    /**
     * Chains to the plain constructor for the loader setup, then switches on search mode.
     */
    public GroupAdapter(Context context ,List<GroupListItemBean> data ,String keyWord, boolean isHttp) {
        this(context, data);
        this.isSearch = true;
        this.isHttp = isHttp;
        this.keyWord = keyWord;
    }
    public void setData(List<GroupListItemBean> data){
        this.data = data;
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_group_list, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView)convertView.findViewById(R.id.item_group_list_tv_name);
            holder.img_head = (SimpleDraweeView)convertView.findViewById(R.id.item_group_list_img_head);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        if (isSearch) {
            // dealSearchTxt writes the title into the TextView with the keyword marked.
            StringUtils.dealSearchTxt(context, holder.tv_name,data.get(position).getTitle(), keyWord);
        } else {
            holder.tv_name.setText(data.get(position).getTitle());
        }
        //头像
        String gid = data.get(position).getGid();
        if(ChatUtils.isDeviceGroupChat(gid)){
            String icon = data.get(position).getIcon();
            if (icon != null && !icon.equals("")) {
               if(icon.startsWith("http")){
                   holder.img_head.setImageURI(icon);
               }else {
                   holder.img_head.setImageURI("res://com.zenbeza.social/"+ BitmapUtil.getDeviceContactIcon(icon));
               }
            } else {
                holder.img_head.setImageURI("res://com.zenbeza.social/2130839587");
            }

        }else {
            // Non-device groups take their avatar from a URL derived from the group id.
            String url = ImageLoaderUtils.getGroupHttpUrl(data.get(position).getGid());
            holder.img_head.setImageURI(url);
        }

        // A new listener is set on each bind so it captures this row's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHttp) {
                    Intent intent = new Intent(context, AddGroupActivity.class);
                    intent.putExtra("group_nick_key",data.get(position).getTitle());
                    intent.putExtra("group_id_key",data.get(position).getGid());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ChatActivity.class);
                    Bundle bundle = new Bundle();
                    // ChatActivity receives the group id, isSingle set to false to mark a group
                    // chat, and the bean itself as a Serializable.
                    bundle.putString("id",data.get(position).getGid());
                    bundle.putBoolean("isSingle",false);
                    bundle.putSerializable("bean", (Serializable) data.get(position));
                    intent.putExtra("bundle", bundle);

                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    @Override
    public void onDataAndKeyWord(Object data, String keyWord) {
        // The cast to List succeeds for any list; elements that are not GroupListItemBean fail
        // later, when getView reads them.
        this.data = (List<GroupListItemBean>)data;
        this.keyWord = keyWord;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView tv_name;
        private SimpleDraweeView img_head;

    }
}
