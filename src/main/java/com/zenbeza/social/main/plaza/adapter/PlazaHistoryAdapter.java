/*
 * Lists a user's plaza posts, drawing each row either as an H5 link card or as a text post with an
 * optional image grid. A date header shows only where a row's day differs from the row above. The
 * caller's list is used directly: deleteItem and addData change it in place, and each calls
 * notifyDataSetChanged. Clicks and long clicks on either card pass the row position to one of four
 * optional listeners. A null listener ignores the click, but long clicks are still consumed.
 */
package com.zenbeza.social.main.plaza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.util.TimeUtil;
import com.zenbeza.social.net.pojo.SquareFilesResponse;
import com.zenbeza.social.net.pojo.SquareListReSponse;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.views.FourthClassImageView;

import it.sauronsoftware.base64.Base64;

import java.util.List;

public class PlazaHistoryAdapter extends BaseAdapter {
	private String TAG = PlazaHistoryAdapter.class.getSimpleName();

	private List<SquareListReSponse> list;
	private ImageLoader imageLoader;
	private Context mContext;
	private DisplayImageOptions options;
	private LayoutInflater mInflater;

	onWillingItemClickListener willListener = null;
	onWillingLongItemClickListener willLongListener = null;
	onH5ItemClickListener h5ItemListener = null;
	onH5ItemLongClickListener h5ItemLongListener = null;

	public PlazaHistoryAdapter(List<SquareListReSponse> list, Context context) {
		super();
		this.list = list;
		this.mContext = context;
		imageLoader = ImageLoader.getInstance();
		this.options=BitmapUtil.getPlazaImageOPtion();
		mInflater=LayoutInflater.from(mContext);
	}
	/**
	 * Replaces the list reference rather than copying, then redraws.
	 */
	public void setList(List<SquareListReSponse> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<SquareListReSponse> getList() {
		return list;
	}

	/**
	 * postion must be a valid index, or list.remove throws. The redraw rebinds every visible row,
	 * so the click handlers pick up the shifted positions.
	 */
	public void deleteItem(int postion){
		list.remove(postion);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the current list in place, so that list must be non-null and allow addAll.
	 */
	public void addData(List<SquareListReSponse>list){
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final SquareListReSponse item = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_history_plaza_all, null);
			holder = new ViewHolder();
			holder.tv_top1 = (TextView) convertView.findViewById(R.id.item_histroy_plaza_tv_top1);
			holder.tv_top2 = (TextView) convertView.findViewById(R.id.item_histroy_plaza_tv_top2);
			holder.tv_time1 = (TextView) convertView.findViewById(R.id.item_histroy_plaza_tv_time1);
			holder.tv_time2 = (TextView) convertView.findViewById(R.id.item_histroy_plaza_tv_time2);
			holder.tv_num = (TextView) convertView.findViewById(R.id.item_histroy_plaza_tv_num);
			holder.fourthClassImageView = (FourthClassImageView) convertView.findViewById(R.id.item_histroy_plaza_image);
			holder.img_video = (ImageView) convertView.findViewById(R.id.item_histroy_plaza_img_video);
			holder.tv_content = (EmojiconTextView) convertView.findViewById(R.id.item_histroy_plaza_tv_content);
			holder.rela_selector = (RelativeLayout) convertView.findViewById(R.id.item_histroy_plaza_lin_selector);
			holder.rela_h5 = (RelativeLayout) convertView.findViewById(R.id.item_histroy_plaza_rela_h5);
			holder.img_h5 = (SimpleDraweeView) convertView.findViewById(R.id.item_histroy_plaza_img_h5);
			holder.tv_h5 = (TextView) convertView.findViewById(R.id.item_histroy_plaza_tv_h5);
			holder.h5_tvTitle = (TextView) convertView.findViewById(R.id.item_histroy_plaza_tv_h5Title);
			holder.rela_img= (RelativeLayout) convertView.findViewById(R.id.item_histroy_plaza_rela_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// May be null; both the grid branch and the video-icon branch check for that before use.
		final List<SquareFilesResponse> files = item.getFiles();

		// H5链接消息项的处理
		if (item.getH5() != null && item.getH5().equals("1")) {
			holder.rela_selector.setVisibility(View.GONE);
			holder.rela_h5.setVisibility(View.VISIBLE);
			holder.img_h5.setImageURI(item.getH5icon());
			
			// Null or empty text hides the title line without decoding.
			if(list.get(position).getText()==null||list.get(position).getText().equals("")){
				holder.h5_tvTitle.setVisibility(View.GONE);
			}else {
				String allString=null;
				try {
					// Text is tried as Base64 first; if decoding throws, the raw text is shown
					// instead.
					allString = Base64.decode(list.get(position).getText());
				} catch (Exception e) {
					allString =list.get(position).getText();
				}
				// Decoding can yield an empty string, which also hides the title.
				if(TextUtils.isEmpty(allString))
				{
					holder.h5_tvTitle.setVisibility(View.GONE);
				}else {
					holder.h5_tvTitle.setVisibility(View.VISIBLE);
				}
				holder.h5_tvTitle.setText(allString);
			}
			try {
				// The title goes through PetUtils.FilterNullString with an empty default before
				// decoding; if decoding throws, that same value is shown undecoded.
				holder.tv_h5.setText(Base64.decode(PetUtils.FilterNullString(item.getH5title(), "")));
			} catch (Exception e) {
				holder.tv_h5.setText(PetUtils.FilterNullString(item.getH5title(), ""));
			}
			// Handlers are set again on every bind, because a reused row would otherwise keep the
			// position captured for an earlier row.
			final RelativeLayout rela=holder.rela_h5;
				rela.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(h5ItemListener!=null)
						{
							h5ItemListener.onH5ItemClick(v, position);
						}
					}
				});
				rela.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						if(h5ItemLongListener!=null)
						{
							h5ItemLongListener.onH5ItemLongClick(v, position);
						}
						// Returning true consumes the long press, so no click event follows it.
						return true;
					}
				});
			
		}

		// 非H5消息的处理
		else {
			holder.rela_selector.setVisibility(View.VISIBLE);
			holder.rela_h5.setVisibility(View.GONE);
			// A non-empty file list shows the grid and the count, and switches the row background
			// to a different selector than text-only posts use.
			if ((files != null && files.size() > 0)) { // 显示九宫格图片
				holder.rela_img.setVisibility(View.VISIBLE);
				holder.tv_num.setVisibility(View.VISIBLE);
				holder.fourthClassImageView.setImageList(files);
				// The count is the number of files followed by a string resource; for example, 3
				// files gives "3" plus that resource text.
				holder.tv_num.setText(files.size() + mContext.getResources().getString(R.string.zhang));
				holder.rela_selector.setBackgroundResource(R.drawable.bg_white_to_gray_selector);
			} else { // 不显示九宫格图片
				holder.rela_img.setVisibility(View.GONE);
				holder.tv_num.setVisibility(View.GONE);
				holder.rela_selector.setBackgroundResource(R.drawable.bg_gray1_to_gray_selector);
			}
			
			// The play icon appears only for exactly one file whose ourl passes
			// DeviceUtils.isVideoHttpUrl. It is reset in every other case, so reused rows never
			// keep a stale icon.
			if(files != null && files.size() == 1){
			    if(DeviceUtils.isVideoHttpUrl(files.get(0).getOurl())){//只有一张图，且判断是视频，则显示视频播放图标
			        holder.img_video.setVisibility(View.VISIBLE);
			    }else{//只有一张图，且判断不是视频，则隐藏视频播放图标
			        holder.img_video.setVisibility(View.GONE);
			    }
			}else{//只有多张图，或者没有图，则隐藏视频播放图标
			    holder.img_video.setVisibility(View.GONE);
			}
			
			try {
				// Same Base64-then-raw fallback as the link card's text.
				holder.tv_content.setText(Base64.decode(PetUtils.FilterNullString(list.get(position).getText(), "")));
			} catch (Exception e) {
				holder.tv_content.setText(PetUtils.FilterNullString(list.get(position).getText(), ""));
			}

			// Like the link card, handlers are rebound each time so they carry this row's
			// position.
			final RelativeLayout rela = holder.rela_selector;
			rela.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (willListener != null) {
						willListener.onWillingItemClick(v, position);
					}
				}
			});
			rela.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (willLongListener != null) {
						willLongListener.onWillingLongItemClick(v, position);
					}
					return true;
				}
			});
		}

		// 处理时间显示问题
		if (position == 0) {
			// The first row has nothing above it to compare with, so its header always shows.
			holder.tv_top1.setVisibility(View.VISIBLE);
			holder.tv_time1.setVisibility(View.VISIBLE);
			holder.tv_time2.setVisibility(View.VISIBLE);
		} else {
			// Compares the first ten characters of ct with those of the row above, so ct must be
			// at least ten characters long or substring throws. Only neighbours are compared, so
			// rows sharing that prefix get a single header only when they sit next to each other.
			if (item.getCt().substring(0, 10).equals(list.get(position - 1).getCt().substring(0, 10))) {
				holder.tv_top1.setVisibility(View.GONE);
				holder.tv_time1.setVisibility(View.GONE);
				holder.tv_time2.setVisibility(View.GONE);
			} else {
				holder.tv_top1.setVisibility(View.VISIBLE);
				holder.tv_time1.setVisibility(View.VISIBLE);
				holder.tv_time2.setVisibility(View.VISIBLE);
			}
		}
		// The returned array must hold at least two entries, one for each time view; these are set
		// for every row even when hidden.
		String[] times = TimeUtil.getpPlazaHistoryTimeString(item.getCt(), mContext);
		holder.tv_time1.setText(times[0]);
		holder.tv_time2.setText(times[1]);

		return convertView;

	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		private TextView tv_top1, tv_top2;
		private TextView tv_time1, tv_time2;
		private TextView tv_num;
		private FourthClassImageView fourthClassImageView;
		private ImageView img_video;
		private EmojiconTextView tv_content;
		private RelativeLayout rela_selector;
		private RelativeLayout rela_h5;
		private SimpleDraweeView img_h5;
		private TextView tv_h5;
		private TextView h5_tvTitle;
		private RelativeLayout rela_img;
	}

	public void setOnWillingClickListener(onWillingItemClickListener willListener) {
		this.willListener = willListener;
	}

	public void setOnWillingLongClickListener(onWillingLongItemClickListener willLongListener) {
		this.willLongListener = willLongListener;
	}

	public void setOnH5ClickListener(onH5ItemClickListener h5ItemListener) {
		this.h5ItemListener = h5ItemListener;
	}

	public void setOnH5ClickLongListener(onH5ItemLongClickListener h5ItemLongListener) {
		this.h5ItemLongListener = h5ItemLongListener;
	}

	/**
	 * The position passed is the row's adapter index as of its last bind.
	 */
	public interface onWillingItemClickListener {
		public void onWillingItemClick(View v, int position);
	}

	public interface onWillingLongItemClickListener {
		public void onWillingLongItemClick(View v, int position);
	}

	public interface onH5ItemClickListener {
		public void onH5ItemClick(View v, int position);
	}

	public interface onH5ItemLongClickListener {
		public void onH5ItemLongClick(View v, int position);
	}

}
