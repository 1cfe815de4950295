/*
 * Fills a grid with the attachments of an H5 message in one of two modes: voice clips, shown as a
 * length label, or images, loaded from local file paths. The type field picks which list getCount
 * and getView read. The constructor and setData assign only the list named by the type, so the
 * other list keeps whatever it held before.
 */
package com.zenbeza.social.main.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.entity.H5VoiceBean;
import com.zenbeza.social.util.BitmapUtil;

import java.util.List;

public class H5AdjunctGridViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private int type;
    public static final int VOICE_TYPE = 0;
    public static final int IMG_TYPE = 1;
    private List<H5VoiceBean> voiceData;
    private List<String> imgData;
    private DisplayImageOptions headOptions;
    /**
     * data must be a List whose element type matches type. Any type other than VOICE_TYPE or
     * IMG_TYPE stores neither list, so getCount returns 0.
     */
    public H5AdjunctGridViewAdapter(Context context,Object data,int type){
        this.context = context;
        this.type = type;
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        headOptions = BitmapUtil.getOPtion();
        switch (type) {
        case VOICE_TYPE:
            voiceData = (List<H5VoiceBean>) data;
            break;
        case IMG_TYPE:
            imgData = (List<String>) data;
            break;
        }
    }
    /**
     * Switching modes replaces only the list for the new type before the redraw.
     */
    public void setData(Object data,int type){
        this.type = type;
        switch (type) {
        case VOICE_TYPE:
            voiceData = (List<H5VoiceBean>) data;
            break;
        case IMG_TYPE:
            imgData = (List<String>) data;
            break;
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Counts the list for the current mode; a null list or an unknown type gives 0. For
        // example, IMG_TYPE with four paths gives four cells.
        int count = 0;
        switch (type) {
        case VOICE_TYPE:
            if (voiceData != null) {
                count = voiceData.size();
            }
            break;
        case IMG_TYPE:
            if (imgData != null) {
                count = imgData.size();
            }
            break;
        }
        return count;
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
    public View getView(int posi, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_adjunct_gridview,null);
            holder = new ViewHolder();
            holder.tv = (TextView)convertView.findViewById(R.id.item_voice);
            holder.img = (ImageView)convertView.findViewById(R.id.item_img);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Each branch sets both children's visibility, because a recycled cell may last have been
        // shown in the other mode.
        switch (type) {
        case IMG_TYPE:
            holder.tv.setVisibility(View.GONE);
            holder.img.setVisibility(View.VISIBLE);
            imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(imgData.get(posi)), holder.img,headOptions);
            break;
        case VOICE_TYPE:
            holder.tv.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.GONE);
            // The clip length is shown followed by a double-quote character.
            holder.tv.setText(voiceData.get(posi).getLength()+"\"");
            break;
        }
        return convertView;
    }
    class ViewHolder {
        TextView tv;
        ImageView img;
    }

}
