/*
 * Supplies square image cells for a picture grid backed by a list of strings. Each string is
 * either a local file path, loaded through a Fresco image request, or the decimal text of the
 * addImage resource id, which is shown from app resources instead. The constructor fixes the cell
 * width once from the screen width. getView recycles cells through a ViewHolder stored in the view
 * tag, and setList swaps the list and refreshes the grid.
 */
package com.zenbeza.social.main.plaza.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;

import java.util.ArrayList;

/***
 * 
 *         九宫格控件 继承BaseAdapter 实现View getView抽象方法
 */
public class ReleaseGridviewAdapter extends BaseAdapter {
    /**
     * Caches the drawee found in a cell's layout so recycled cells skip findViewById.
     */
    class ViewHolder {
        SimpleDraweeView img;
    }

    private String TAG = ReleaseGridviewAdapter.class.getSimpleName();
    private ArrayList<String> data;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Resource id whose decimal text marks the list entry that shows this resource rather than a
     * file.
     */
    private int addImage;
    private int itemWidth;
    private DisplayImageOptions options;

    /**
     * 自定义构造函数
     * 
     * @param data
     * @param mContext
     * @param addImage
     * @param option
     */
    public ReleaseGridviewAdapter(ArrayList<String> data, Context mContext,
            int addImage, DisplayImageOptions option) {
        super();
        this.data = data;
        this.options = option;
        this.mContext = mContext;
        this.addImage = addImage;
        mInflater = LayoutInflater.from(mContext);
        int screenWidth = DeviceUtils.getScreenWidth(mContext);
        // Integer division over a quarter of the width left after a 96dp margin; e.g. on a
        // 1080-pixel screen where 96dp converts to 288 pixels, each cell is (1080 - 288) / 4 = 198
        // pixels.
        itemWidth = (screenWidth - PetUtils.dip2px(mContext, 96)) / 4;
    }

    /**
     * Stores the new list reference and asks the grid to rebind its visible cells.
     */
    public void setList(ArrayList<String> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    /**
     * 获取图片数量
     */
    public int getCount() {
        return data.size();
    }

    /**
     * 获取单个值
     */
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * 获取位置
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * 抽象方法重写 优化listview
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final String path = data.get(position);
        // A fresh cell is inflated and its holder attached as the tag; a recycled cell reuses that
        // holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_release_gridview,
                    null);
            holder = new ViewHolder();
            holder.img = (SimpleDraweeView) convertView
                    .findViewById(R.id.item_release_gridview_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Size is reapplied on every bind so each cell stays itemWidth square, whether new or
        // recycled.
        ViewGroup.LayoutParams lm = holder.img.getLayoutParams();
        lm.width = itemWidth;
        lm.height = itemWidth;
        holder.img.setLayoutParams(lm);
        if (path.equals(String.valueOf(addImage))) {
            Lug.i(TAG,
                    "----------------------------------------------------");
            holder.img.setImageURI("res://com.zenbeza.social/" + addImage);
            
        } else {
            // Decoding is scaled toward 50 by 50 pixels and rotated to match the photo's
            // orientation tag.
            int width = 50;
            int height = 50;
            // The path becomes a file URI; passing the cell's old controller lets Fresco reuse it
            // when a recycled cell shows a new picture.
            Uri uri = Uri.parse("file:///" + path);
            //建立图片请求
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                                                      .setResizeOptions(new ResizeOptions(width, height))
                                                      .setAutoRotateEnabled(true)
                                                      .build();
            //建立控制器
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                                                                                .setOldController(holder.img.getController())
                                                                                .setImageRequest(request)
                                                                                .build();
            //将控制器关联到SimpleDraweeView
            holder.img.setController(controller);
        }
        return convertView;
    }
}
