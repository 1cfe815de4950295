/*
 * Lets the user pick a background image from a list the server returns, and hands the chosen
 * image's local file path back to the calling screen. onCreate reads the background type from the
 * intent and works out the grid cell width, then requests the image list. The response is turned
 * into a map from each original url to either its local path or a download-state marker, the
 * current background is found among the downloaded files by MD5 to preselect a cell, and a
 * MyAdapter is built over both. Tapping a cell that is not yet downloaded starts an
 * ImageBackGroudDownUtil, which is given the adapter; tapping a downloaded cell returns RESULT_OK
 * with its path. The map of running downloads is shared by the activity and the adapter: the
 * activity adds to it and the adapter's downFinish and downFaile remove from it.
 */
package com.zenbeza.social.main.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.entity.ImageBackGroudBean;
import com.zenbeza.social.main.chat.entity.ImageBackGroudResponse;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.plaza.View.SquareImageView;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.ImageBackGroudDownUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckHttpBackGroudActivity extends BaseActivity
{
	private String TAG = CheckHttpBackGroudActivity.class.getSimpleName();
	private TitleView titleView;
	private GridView gridView;
	/**
	 * "photos" selects the photo background action in getHttpImage, and any other value selects
	 * the chat one; it is also passed to getBkImage to find the current background.
	 */
	private String node_name = "";//请求背景的类型
	public static String NODE_NAME_KEY = "node.name.key";
	/**
	 * These markers are stored as values in the adapter's downMap in place of a local path; every
	 * other value is read as the path of a finished download.
	 */
	public final static String DOWN_LOADING = "2";
	public final static String DOWN_UNFINISH = "3";
	/**
	 * Holds downloads still in progress, keyed by original url; onDestroy walks it, so finished or
	 * failed downloads must be removed from it.
	 */
	private Map<String, ImageBackGroudDownUtil> map = new HashMap<String, ImageBackGroudDownUtil>();
	private MyAdapter adapter;
	private User user= ZenbezaSocialApplication.getInstance().getUser_2();
	/**
	 * With a 1080-pixel screen and 40 dp converting to 120 px, each cell is (1080 - 120) / 3 = 320
	 * px wide, and getView makes it equally tall.
	 */
	private int itemWidth = 0;//grideview每个item的宽度
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_http_backgroud);
		if(getIntent()!=null)
		{
			node_name = getIntent().getStringExtra(NODE_NAME_KEY);//得到传递过来当前请求背景的状态
		}
		// Computed before getHttpImage so the value is ready when the adapter first lays out
		// cells.
		itemWidth = (DeviceUtils.getScreenWidth(this) - PetUtils.dip2px(this, 40.0F))/3;
		initView();
		getHttpImage();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Passes false to setInterceptFlag only on downloads still in the map; ones that already
		// finished or failed were removed by the adapter.
		for(Map.Entry<String, ImageBackGroudDownUtil> entry : map.entrySet())
		{
			entry.getValue().setInterceptFlag(false);
		}

	}


	/**
	 * 初始化界面控件
	 */
	private void initView()
	{
		titleView = (TitleView) findViewById(R.id.title_check_bg);
		titleView.setBackBtnText(getResources().getString(R.string.check_backgroud));
		titleView.setRightBtnBackgroudDrawable(null);
		titleView.setLeftBtnListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		gridView = (GridView) findViewById(R.id.check_bg_gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A tap on the preselected cell does nothing; when selectorInt is -1 no cell is
				// preselected and every tap goes on to the state check.
				if(adapter.getSelectorInt() != position)//不是已经选中的图片
				{
					String ourl = adapter.getFiles().get(position).getOurl();
					if(adapter.getDownMap().get(ourl).equals(DOWN_UNFINISH))
					{
						Lug.i(TAG, "------------未下载，开始下载---------------");
						// The cell is marked as loading before the download starts, so a second
						// tap while it runs falls into the DOWN_LOADING branch instead of starting
						// another download.
						adapter.downLoading(ourl);//设置状态为下载中
						ImageBackGroudDownUtil util = new ImageBackGroudDownUtil(adapter, ourl, mContext);
						util.downImage();
						map.put(ourl, util);//放入下载的map
					}else if(adapter.getDownMap().get(ourl).equals(DOWN_LOADING))
					{
						Lug.i(TAG, "------------下载中---------------");
					}else//下载完成
					{
						Lug.i(TAG, "----------下载完成---------------本地路劲是*******************************" + adapter.getDownMap().get(ourl));
						Intent data = new Intent();
						// Here the downMap value is neither marker, so it is the local file path.
						data.putExtra(BackGroudActivity.CHECK_IMAGE_LOCAL_PATH, adapter.getDownMap().get(ourl));
						setResult(RESULT_OK, data);
						finish();
					}
				}

			}
		});
	}

	/**
	 * 获取网络上的背景图片
	 */
	public void getHttpImage()
	{
		// The same random token goes into the query string and into the header map built for the
		// request.
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("token", token);
		if(node_name.equals("photos"))
		{
			paramsMap.put("action", "get_photo_default_bk");
		}else
		{
			paramsMap.put("action", "get_chat_default_bk");
		}

		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/bk_image?"+parmasString;
		Lug.i(TAG, "获取图片地址---url---->" + url);
		GsonRequest request = new GsonRequest<ImageBackGroudResponse>(url,
				ImageBackGroudResponse.class, HttpContent.creatHttpHeadMap(token),
				new Response.Listener<ImageBackGroudResponse>()
				{
					@Override
					public void onResponse(ImageBackGroudResponse response)
					{
						// A nonzero error_code or an empty image list sets no adapter, and the
						// error listener does nothing, so either case leaves the grid empty.
						if (response.error_code == 0)
						{
							if(response.getImages()!=null&&response.getImages().size()>0)
							{
								// The state map has to be built first, because getSeletor reads it
								// for each url to decide which entries are files it can hash.
								Map<String, String> locaMap = isDownImage(response.getImages());//获取本地对应url 的下载情况
								int seletor = getSeletor(response.getImages(), locaMap);
								adapter = new MyAdapter(response.getImages(), BitmapUtil.getPlazaImageOPtion(), seletor, locaMap);
                                gridView.setAdapter(adapter);
							}
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError volleyError)
					{
					}
				});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}

	/**
	 * 获取选择图片的position，没有的话 返回-1
	 * @return position -1 不存在
	 */
	private int getSeletor(List<ImageBackGroudBean> list, Map<String, String> localMap)
	{
		String backImagePath = VEChatManager.getInstance().getBkImage(user.getUser_id(), node_name);
		if(backImagePath == null || backImagePath.trim().equals(""))
		{
			return -1;
		}
		String backMD5 = StringUtil.getFileMD5(new File(backImagePath));
		if(TextUtils.isEmpty(backMD5))
		{
			return -1;
		}
		for(int i=0;i<list.size();i++)
		{
			String ourl = list.get(i).getOurl();
			if(!localMap.get(ourl).equals(DOWN_LOADING)&&!localMap.get(ourl).equals(DOWN_UNFINISH))
			{
				String mMd5 = StringUtil.getFileMD5(new File(localMap.get(ourl)));
				if(!TextUtils.isEmpty(mMd5))
				{
					if(backMD5.equals(mMd5))
					{
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * 判断是否下载
	 * @param list
	 * @return 没有下载的Map，设置下载标志DOWN_UNFINISH="3"
	 */
	private Map<String, String> isDownImage(List<ImageBackGroudBean> list)
	{
		Map<String, String> map = new HashMap<String, String>();
		for(int i=0;i<list.size();i++)
		{
			String ourl = list.get(i).getOurl();
			String imageName = BitmapUtil.filterImageName(ourl);
			if(imageName!=null)
			{
				String localPath = Const.getMediaPath(mContext) + File.separator + imageName;
				Lug.i(TAG, "对应的本地路径------->" + localPath);
				if(new File(localPath).exists())
				{
                    map.put(ourl, localPath);
				}else
				{
					map.put(ourl, DOWN_UNFINISH);
				}
			}else//为空
			{
				map.put(ourl, DOWN_UNFINISH);
			}
		}
		return map;
	}

	/**
	 * 自定义适配器，请求图片下载和显示图片
	 */
	public class MyAdapter extends BaseAdapter
	{
		private List<ImageBackGroudBean> files;
		private DisplayImageOptions options;
		/**
		 * Set from getSeletor and never changed afterwards, so the preselected cell stays marked
		 * while other cells download.
		 */
		private int selectorInt = 0;
		/**
		 * This is the same map object the activity built, so updates made here are seen by the
		 * activity's click handler.
		 */
		private Map<String, String> downMap;//ourl-----下载出来的本地图片地址

		public MyAdapter(List<ImageBackGroudBean> files, DisplayImageOptions options,int selectorInt, Map<String, String> downMap)
		{
			super();
			this.files = files;
			this.options = options;
			this.selectorInt = selectorInt;
			this.downMap = downMap;
		}

		public List<ImageBackGroudBean> getFiles()
		{
			return files;
		}

		public int getSelectorInt()
		{
			return selectorInt;
		}

		public Map<String, String> getDownMap() {
			return downMap;
		}

		@Override
		public int getCount()
		{
			return files == null ? 0 : files.size();
		}

		/**
		 * Storing the path lets a later tap on this cell return it; removing the url from the
		 * activity's map keeps onDestroy from touching a finished download.
		 */
		public void downFinish(String ourl, String localPath)
		{
			downMap.put(ourl, localPath);
			notifyDataSetChanged();
			map.remove(ourl);
		}

		/**
		 * Resetting to DOWN_UNFINISH lets the next tap start the download again.
		 */
		public void downFaile(String ourl)
		{
			downMap.put(ourl, DOWN_UNFINISH);
			ToastUtil.showTextToast(mContext, getResources().getString(R.string.down_faile));
			notifyDataSetChanged();
			map.remove(ourl);
		}

		public void downLoading(String ourl)
		{
			downMap.put(ourl, DOWN_LOADING);
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageBackGroudBean item = files.get(position);
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			ViewHolder holder = null;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.item_image_backgroud_gridview, null);
				holder = new ViewHolder();
				holder.img = (SquareImageView) convertView.findViewById(R.id.item_img_gridview_img);
				holder.rela = (RelativeLayout) convertView.findViewById(R.id.item_img_gridview_rela);
				holder.tv = (TextView) convertView.findViewById(R.id.item_img_gridview_tv);
				holder.lin = (LinearLayout) convertView.findViewById(R.id.item_img_gridview_lin);
				holder.pro = (ProgressBar) convertView.findViewById(R.id.item_img_gridview_prog);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			ViewGroup.LayoutParams lm = holder.img.getLayoutParams();
			lm.width = itemWidth;
			lm.height = lm.width;
			// Width and height are both set to itemWidth, which gives three square cells per row.
			holder.img.setLayoutParams(lm);
			holder.img.setImageURI(item.getSurl());
			// The selected cell shows the rela overlay and hides the download strip whatever its
			// download state.
			if(position==selectorInt)
			{
				holder.rela.setVisibility(View.VISIBLE);
				holder.lin.setVisibility(View.GONE);
			}else
			{
				// Not downloaded: the strip shows the download text with no progress bar; while
				// loading the progress bar is shown as well; once downloaded, both overlays are
				// hidden.
				if(downMap.get(item.getOurl()).equals(DOWN_UNFINISH))//未下载
				{
					holder.rela.setVisibility(View.GONE);
					holder.lin.setVisibility(View.VISIBLE);
					holder.pro.setVisibility(View.GONE);
					holder.tv.setText(getResources().getString(R.string.down));
				}else if(downMap.get(item.getOurl()).equals(DOWN_LOADING))//下载中
				{
					holder.rela.setVisibility(View.GONE);
					holder.lin.setVisibility(View.VISIBLE);
					holder.pro.setVisibility(View.VISIBLE);
					holder.tv.setText(getResources().getString(R.string.down_loading));
				}else
				{
					holder.rela.setVisibility(View.GONE);
					holder.lin.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		class ViewHolder
		{
			RelativeLayout rela;
			LinearLayout lin;
			ProgressBar pro;
			TextView tv;
			SquareImageView img;
		}
	}
}
