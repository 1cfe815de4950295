/*
 * Builds an emoji keyboard as a fragment. An outer ViewPager holds up to four tabs: classic emoji,
 * collected GIFs, monkey emoji and built-in drawn GIFs. Each tab has its own inner ViewPager of
 * GridViews and a row of dot indicators. Only the classic tab is built unless the flag read in
 * onCreate is true; then the collected-GIF list is loaded from a serialized file, saved back after
 * each change, and rebuilt by addItem, removeItem and refreshView2. Clicks go to listeners that
 * onAttach takes from the host activity or parent fragment, and the static allPage and smollPage
 * let a new instance reopen the last tab and inner page.
 */
package com.rockerhieu.emojicon;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.Monkey;
import com.rockerhieu.emojicon.emoji.Monkey1;
import com.rockerhieu.emojicon.emoji.People;
import com.rockerhieu.emojicon.emoji.XiaoCOne;
import com.rockerhieu.emojicon.emoji.XiaoCThree;
import com.rockerhieu.emojicon.emoji.XiaoCTwo;
import com.rockerhieu.emojicon.utils.BitmapUtil;
import com.rockerhieu.emojicon.utils.DrawGifAdapter;
import com.rockerhieu.emojicon.utils.FaceGifAdapter;
import com.rockerhieu.emojicon.utils.SerializeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmojiconsAllFragment extends Fragment implements ViewPager.OnPageChangeListener {
	private String TAG = EmojiconsAllFragment.class.getSimpleName();


	private EmojiconGridFragment.OnEmojiconClickedListener mOnEmojiconClickedListener;
	private EmojiconsFragment.OnEmojiconBackspaceClickedListener mOnEmojiconBackspaceClickedListener;
	private OnCollGifItemClickedListener mOnCollGifItemClickedListener;
	/**
	 * Entry put into a newly created collected-GIF list, so that list starts with one cell instead
	 * of an empty tab.
	 */
	public static final String ADD_GIF_FACE = "add.gif.face";
	/**
	 * Callback for a tap on a cell in either GIF tab; emojicon is the stored string for a
	 * collected GIF or the string BitmapUtil.getDrawString gives for a built-in drawable, and
	 * position is the index within that one grid page.
	 */
	public interface OnCollGifItemClickedListener {
		public void onCollGifItemClickedListener(View view, String emojicon, int position);
	}

	private static String USE_IS_CHAT_KEY = "aaaaa";
	//收藏的GIF表情
	private List<String> gifData;
	/**
	 * Static path of the serialized collected-GIF file, filled in by onCreateView from the app's
	 * files directory before gifData is read or written.
	 */
	public static String GIF_FILENAME  = "";
	private boolean isChat = false;
	private ViewPager emojisPager;
	private ViewPager viewPager;
	private LinearLayout linearLayout;
	private ViewpagerAdapter mEmojisAdapter;
	private View view1;
	private View view2;
	private View view3;
	private View view4;
	/**
	 * Each row becomes one inner page of the classic tab, so these four rows give four pages and
	 * four dots.
	 */
	private Emojicon[][] data = new Emojicon[][]{	//经典表情
			XiaoCOne.DATA,XiaoCTwo.DATA,XiaoCThree.DATA,People.DATA
	};
	/**
	 * Outer pages in tab order: classic, then in chat mode collected GIFs, monkey and drawn GIFs;
	 * these indexes must match the ones given to ImageClick and the array in setImageSelector.
	 */
	private List<View> views = new ArrayList<View>();
	/**
	 * Dot indicators of the classic tab, parallel by index to the grid pages in vviews.
	 */
	private List<ImageView> points = new ArrayList<ImageView>();
	private List<View> vviews = new ArrayList<View>();
	/**
	 * Number of full eight-entry pages in the collected-GIF tab, recomputed on every rebuild.
	 */
	private int collGifpage;
	private int gifpage;

	private Emojicon[][] monkeyData = new Emojicon[][]{	//猴精
			Monkey.DATA,Monkey1.DATA
	};
	private List<ImageView> pointsMonKey = new ArrayList<ImageView>();
	private ViewPager monkeyPager;
	private LinearLayout linMonkey;
	private ViewPager vpCollGif;			//收藏表情ViewPager
	private LinearLayout linCollGif;		//收藏表情点
	private List<View> viewsCollGif = new ArrayList<View>();
	private List<ImageView> pointsCollGif;

	private ImageView img_emoji;			//经典表情图标
	private ImageView img_collGif;			//收藏表情图标
	private ImageView img_gif;				//默认GIF图标
	private ImageView img_monkey;			//猴图片图标
	
	private LinearLayout lin_all;
	/**
	 * Static, so the last selected outer tab outlives this instance; written by onPageSelected and
	 * read back by setAllViewPageItem.
	 */
	public static int allPage = 0;			//ALL页下标
	/**
	 * Last page selected in whichever inner pager changed most recently; shared by all tabs, so it
	 * is clamped to the current tab's page count when restored.
	 */
	public static int smollPage = 0;
	//GIF绘制
	private int[] gifs = {
			R.drawable.gif_angry,R.drawable.gif_cry,R.drawable.gif_doubt,
			R.drawable.gif_dq,R.drawable.gif_happy,R.drawable.gif_hc,
			R.drawable.gif_jc,R.drawable.gif_llcq,R.drawable.gif_logy,
			R.drawable.gif_nn,R.drawable.gif_peep,R.drawable.gif_qq,
			R.drawable.gif_sad,R.drawable.gif_shy,R.drawable.gif_sleep,
			R.drawable.gif_surprise,R.drawable.gif_sweat,R.drawable.gif_swirl,
			R.drawable.gif_what
	};
	private ViewPager vpGif;
	private LinearLayout linGif;
	private List<ImageView> pointsGif;
	
	/**
	 * Creates a new instance.
	 *
	 * @param isChat whether the fragment shows the chat tabs besides the classic emojis.
	 */
	public static EmojiconsAllFragment newInstance(boolean isChat) {
		// The flag travels in the arguments Bundle, which the framework keeps when it recreates
		// the fragment, rather than in a constructor.
		EmojiconsAllFragment emojiconsFragment = new EmojiconsAllFragment();
		Bundle args = new Bundle();
		args.putBoolean(USE_IS_CHAT_KEY, isChat);
		emojiconsFragment.setArguments(args);
		return emojiconsFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.emojicons_all, container, false);
		// Must be set before initAllView, which reads the collected list from this path in chat
		// mode.
		GIF_FILENAME = rootView.getContext().getFilesDir().getPath()+File.separator+"gif.ddst";
		initView(rootView);
		initAllView(inflater);
		// Created after initAllView has filled views, so the adapter sees one page in classic mode
		// and four in chat mode.
		mEmojisAdapter = new ViewpagerAdapter(views);
		emojisPager.setAdapter(mEmojisAdapter);
		if(isChat) lin_all.setVisibility(View.VISIBLE);
		else lin_all.setVisibility(View.GONE);
		
		// Restoring saved positions only makes sense in chat mode, where the tab bar and the other
		// three tabs exist.
		if(isChat) setAllViewPageItem();
		return rootView;
	}
	/**
	 * 设置ViewPage的下标
	 */
	private void setAllViewPageItem(){
		// Moves to the saved tab, then to the saved inner page clamped to that tab's last page;
		// for example allPage 1, smollPage 5 and nine collected entries (two pages) select page 1.
		emojisPager.setCurrentItem(allPage);
		switch (allPage) {
			case 0:
				viewPager.setCurrentItem(smollPage  > viewPager.getAdapter().getCount()-1 ? viewPager.getAdapter().getCount()-1 : smollPage);
				break;
			case 1:
				vpCollGif.setCurrentItem(smollPage  > vpCollGif.getAdapter().getCount()-1 ? vpCollGif.getAdapter().getCount()-1 : smollPage);
				break;
			case 2:
				monkeyPager.setCurrentItem(smollPage  > monkeyPager.getAdapter().getCount()-1 ? monkeyPager.getAdapter().getCount()-1 : smollPage);
				break;
			case 3:
				vpGif.setCurrentItem(smollPage  > vpGif.getAdapter().getCount()-1 ? vpGif.getAdapter().getCount()-1 : smollPage);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, as when the fragment is made by its default constructor instead of
		// newInstance, it falls back to classic-only mode.
		if(getArguments() != null){
			isChat = getArguments().getBoolean(USE_IS_CHAT_KEY);
		}else isChat = false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Each of the three listeners is looked up on the activity first, then on the parent
		// fragment; if neither implements it, attaching throws IllegalArgumentException, so a host
		// must provide all three.
		if (activity instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
			mOnEmojiconClickedListener = (EmojiconGridFragment.OnEmojiconClickedListener) activity;
		} else if (getParentFragment() instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
			mOnEmojiconClickedListener = (EmojiconGridFragment.OnEmojiconClickedListener) getParentFragment();
		} else {
			throw new IllegalArgumentException(activity + " must implement interface " + EmojiconGridFragment.OnEmojiconClickedListener.class.getSimpleName());
		}
		
		if (activity instanceof EmojiconsFragment.OnEmojiconBackspaceClickedListener) {
			mOnEmojiconBackspaceClickedListener = (EmojiconsFragment.OnEmojiconBackspaceClickedListener) getActivity();
		} else if (getParentFragment() instanceof EmojiconsFragment.OnEmojiconBackspaceClickedListener) {
			mOnEmojiconBackspaceClickedListener = (EmojiconsFragment.OnEmojiconBackspaceClickedListener) getParentFragment();
		} else {
			throw new IllegalArgumentException(activity + " must implement interface " + EmojiconsFragment.OnEmojiconBackspaceClickedListener.class.getSimpleName());
		}
		
		if (activity instanceof OnCollGifItemClickedListener) {
			mOnCollGifItemClickedListener = (OnCollGifItemClickedListener) getActivity();
		} else if (getParentFragment() instanceof OnCollGifItemClickedListener) {
			mOnCollGifItemClickedListener = (OnCollGifItemClickedListener) getParentFragment();
		} else {
			throw new IllegalArgumentException(activity + " must implement interface " + OnCollGifItemClickedListener.class.getSimpleName());
		}
	}

	@Override
	public void onDetach() {
		// Cleared so clicks arriving after detach are dropped by the null checks in the grid click
		// handlers.
		mOnEmojiconClickedListener = null;
		mOnEmojiconBackspaceClickedListener = null;
		mOnCollGifItemClickedListener = null;
		super.onDetach();
	}
	
	private void initView(View view){
		emojisPager = (ViewPager) view.findViewById(R.id.emojis_pager_all);
		img_emoji = (ImageView) view.findViewById(R.id.image_emoji);
		img_collGif = (ImageView) view.findViewById(R.id.image_collGif);
		img_gif = (ImageView) view.findViewById(R.id.image_gif);
		img_monkey = (ImageView) view.findViewById(R.id.image_monkey);
		lin_all = (LinearLayout) view.findViewById(R.id.emojis_tab_all);
		//点击
		img_emoji.setOnClickListener(new ImageClick(0));
		img_collGif.setOnClickListener(new ImageClick(1));
		img_monkey.setOnClickListener(new ImageClick(2));
		img_gif.setOnClickListener(new ImageClick(3));
		
		img_monkey = (ImageView) view.findViewById(R.id.image_monkey);
		// The fragment itself listens to outer page changes to store allPage and move the tab
		// highlight.
		emojisPager.setOnPageChangeListener(this);
	}

	// 选中的图标使用选中背景，其余为白色
	private void setImageSelector(int position) {
		// Array order matches the outer page order, so position i highlights tab i and resets the
		// other three to white.
		ImageView[] imgs = new ImageView[]{img_emoji,img_collGif,img_monkey,img_gif};

		for (int i = 0; i < imgs.length; i++) {
			imgs[i].setBackgroundResource(i == position ? R.color.selector_background_color : R.color.white);
		}
	}

	private void initAllView(LayoutInflater inflater) {

		// Clears the shared lists so building the view again does not append duplicate pages and
		// dots to those left from an earlier view.
		views.clear();
		vviews.clear();
		points.clear();
		pointsMonKey.clear();
		// ALL
		view1 = inflater.inflate(R.layout.viewpage_1, null);
		views.add(view1);
		initView1();
		
		//聊天排出 第一个收藏的图标其他选项
		if(isChat){

			view2 = inflater.inflate(R.layout.viewpage_2, null);
			vpCollGif = (ViewPager) view2.findViewById(R.id.pager);
			linCollGif = (LinearLayout) view2.findViewById(R.id.lin);
			gifData = (List<String>) SerializeUtils.deserialization(GIF_FILENAME); //收藏的gif图片集合
			// A null result is replaced by a list holding only ADD_GIF_FACE, which is saved at
			// once so the next load finds it.
			if(gifData == null) {
				gifData = new ArrayList<String>();
				gifData.add(ADD_GIF_FACE);
				SerializeUtils.serialization(GIF_FILENAME, gifData);
			}
			// Needs view2, vpCollGif and linCollGif, so it must run after they are looked up just
			// above.
			initGifFacePage();
			views.add(view2);


			//猴子表情
			view4 = inflater.inflate(R.layout.viewpage_1, null);
			// The monkey tab is added before the drawn-GIF tab, giving it outer index 2 and the
			// drawn GIFs index 3, matching the tab image indexes.
			initMonkeyEmoji();
			views.add(view4);

			// GIF绘制
			view3 = inflater.inflate(R.layout.viewpage_2, null);
			vpGif = (ViewPager) view3.findViewById(R.id.pager);
			linGif = (LinearLayout) view3.findViewById(R.id.lin);
			// Builds grids through getGridView(int[]), which takes its Context from view2, so
			// view2 has to be inflated first.
			initDrawGif();
			views.add(view3);
		}
	}
	/**
	 * 经典表情
	 */
	private void initView1(){
		viewPager = (ViewPager) view1.findViewById(R.id.pager);                      
		linearLayout = (LinearLayout) view1.findViewById(R.id.lin);   
		
		for (int i = 0; i < data.length; i++) {
			GridView gridView = getGridView(data[i]);
			ImageView img = new ImageView(view1.getContext());
			// Only the first dot starts highlighted because the inner pager opens on page 0.
			img.setImageResource(i == 0 ? R.drawable.point_hl : R.drawable.point);
			vviews.add(gridView);
			points.add(img);
			linearLayout.addView(img);
		}
		
		viewPager.setAdapter(new ViewpagerAdapter(vviews));
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Records the inner page for later restoring, then highlights only the dot at that
				// position.
				smollPage = position;
				for (int i = 0; i < points.size(); i++) {
					if(i == position)
						points.get(i).setImageResource(R.drawable.point_hl);
					else
						points.get(i).setImageResource(R.drawable.point);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	/**
	 * 收藏表情
	 */
	public void refreshView2(){
		// Reloads the list from the file rather than trusting the copy in memory, then rebuilds
		// the tab from it.
		gifData = (List<String>) SerializeUtils.deserialization(GIF_FILENAME);
		initGifFacePage();
	}
	/**
	 * 移除收藏
	 * @param location
	 */
	public void removeItem(String location){
		// List.remove(Object) drops only the first entry equal to location; the list is then saved
		// and the tab rebuilt, which sends it back to its first page.
		gifData.remove(location);
		SerializeUtils.serialization(GIF_FILENAME, gifData);
		initGifFacePage();
	}
	
	public void addItem(String location,String remindFaile,String remingSuccess){
		// Duplicates are rejected: the remindFaile text is shown and neither the list nor the file
		// changes.
		if(gifData.contains(location)){
			Toast.makeText(getActivity(), remindFaile, Toast.LENGTH_SHORT).show();
		}else{
			// New entries go at the end, so they show up on the last page after the rebuild.
			gifData.add(location);
			SerializeUtils.serialization(GIF_FILENAME, gifData);
			initGifFacePage(); 
			Toast.makeText(getActivity(), remingSuccess, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 猴精表情
	 */
	private void initMonkeyEmoji() {
		List<View> monkeyViews = new ArrayList<View>();
		monkeyPager = (ViewPager) view4.findViewById(R.id.pager);                      
		linMonkey = (LinearLayout) view4.findViewById(R.id.lin);   
		
		// Same construction as the classic tab: one grid and one dot per monkeyData row, here two
		// pages.
		for (int i = 0; i < monkeyData.length; i++) {
			GridView gridView = getGridView(monkeyData[i]);
			ImageView img = new ImageView(view4.getContext());
			img.setImageResource(i == 0 ? R.drawable.point_hl : R.drawable.point);
			monkeyViews.add(gridView);
			pointsMonKey.add(img);
			linMonkey.addView(img);
		}
		
		monkeyPager.setAdapter(new ViewpagerAdapter(monkeyViews));
		
		monkeyPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				smollPage = position;
				for (int i = 0; i < pointsMonKey.size(); i++) {
					if(i == position)
						pointsMonKey.get(i).setImageResource(R.drawable.point_hl);
					else
						pointsMonKey.get(i).setImageResource(R.drawable.point);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log.i(TAG, "--------第三个onPageScrollStateChanged--------->" + arg0);
			}
		});
	}

	/**
	 * 收藏GIF表情
	 */
	private void initGifFacePage() {

		final List<View> lv = new ArrayList<View>();
		// A fresh dot list and an emptied dot row make each rebuild replace the indicators instead
		// of adding to them.
		pointsCollGif = new ArrayList<ImageView>();
		linCollGif.removeAllViews();
		// Splits entries into pages of eight: nine entries give collGifpage 1 and remainder 1, so
		// pages hold indexes 0 to 7 and 8 to 8; exactly sixteen give two full pages, and zero
		// entries give no page at all.
		collGifpage = gifData.size() / 8;
		int remainder = gifData.size() % 8;
		if (remainder != 0) {
			for (int i = 0; i < collGifpage + 1; i++) {
				// 每八个添加一个GridView到ViewPage
				if (i < collGifpage)
					lv.add(getGridView(getGridviewData(i * 8, i * 8 + 7)));
				else if (i == collGifpage)
					lv.add(getGridView(getGridviewData(i * 8, gifData.size() - 1)));

				// 根据GridView的数量添加Points
				ImageView img = new ImageView(view2.getContext());
				img.setImageResource(i == 0 ? R.drawable.point_hl : R.drawable.point);
				pointsCollGif.add(img);
				linCollGif.addView(img);
			}
		} else {
			// When the count is a multiple of eight there is no partial last page.
			for (int i = 0; i < collGifpage; i++) {
				lv.add(getGridView(getGridviewData(i * 8, i * 8 + 7)));
				//根据GridView的数量添加Points
				ImageView img = new ImageView(view2.getContext());
				img.setImageResource(i == 0 ? R.drawable.point_hl : R.drawable.point);
				pointsCollGif.add(img);
				linCollGif.addView(img);
			}
		}

		// A new adapter on every rebuild makes the pager show the new page set, with the first dot
		// highlighted as built above.
		vpCollGif.setAdapter(new ViewpagerAdapter(lv));
		
		vpCollGif.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				smollPage = position;
				for (int i = 0; i < pointsCollGif.size(); i++) {
					if(i == position)
						pointsCollGif.get(i).setImageResource(R.drawable.point_hl);
					else
						pointsCollGif.get(i).setImageResource(R.drawable.point);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	// 每一页的数据
	private List<String> getGridviewData(int start, int end) {
		// Both bounds are inclusive; for example (8, 15) returns eight entries.
		List<String> list = new ArrayList<String>();
		for (int i = start; i <= end; i++)
			list.add(gifData.get(i));
		return list;
	}
	
	// 收藏GIF表情 创建GridView
	private GridView getGridView(final List<String> list) {
		// Takes its Context from view2, so it can only run after initAllView has inflated view2 in
		// chat mode.
		GridView gv = new GridView(view2.getContext());
		// Four columns, so a full page of eight entries fills two rows.
		gv.setNumColumns(4);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(0);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
		));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceGifAdapter(view2.getContext(), list));
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(null != mOnCollGifItemClickedListener)
					mOnCollGifItemClickedListener.onCollGifItemClickedListener(view, list.get(position),position);
			}
		});
		return gv;
	}

	/**
	 * GIF绘制
	 */
	// GIF绘制 创建GridView
	private void initDrawGif() {
		
		final List<View> lv = new ArrayList<View>();
		pointsGif = new ArrayList<ImageView>();
        linGif.removeAllViews();
		// The nineteen drawable ids give 19 / 8 = 2 full pages with remainder 3, so three pages
		// holding indexes 0 to 7, 8 to 15 and 16 to 18, and three dots.
		gifpage = gifs.length / 8;
		int remainder = gifs.length % 8;
		if (remainder != 0) {
			for (int i = 0; i < gifpage + 1; i++) {
				// 每八个添加一个GridView到ViewPage
				if (i < gifpage)
					lv.add(getGridView(getDrawGifData(i * 8, i * 8 + 7)));
				else if (i == gifpage)
					lv.add(getGridView(getDrawGifData(i * 8, gifs.length - 1)));

				// 根据GridView的数量添加Points
				ImageView img = new ImageView(view3.getContext());
				img.setImageResource(i == 0 ? R.drawable.point_hl : R.drawable.point);
				pointsGif.add(img);
				linGif.addView(img);
			}
		} else {
			for (int i = 0; i < gifpage; i++) {
				lv.add(getGridView(getDrawGifData(i * 8, i * 8 + 7)));
				//根据GridView的数量添加Points
				ImageView img = new ImageView(view3.getContext());
				img.setImageResource(i == 0 ? R.drawable.point_hl : R.drawable.point);
				pointsGif.add(img);
				linGif.addView(img);
			}
		}
		
		vpGif.setAdapter(new ViewpagerAdapter(lv));
		// Starts on the first page to match the highlighted first dot.
		vpGif.setCurrentItem(0);
		
		vpGif.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						smollPage = position;
						for (int i = 0; i < pointsGif.size(); i++) {
							if(i == position)
								pointsGif.get(i).setImageResource(R.drawable.point_hl);
							else
								pointsGif.get(i).setImageResource(R.drawable.point);
						}
					}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}
		});
	}

	// 每一页的数据
	private int[] getDrawGifData(int start, int end) {
		// Length is end minus start plus one; for example (16, 18) gives an array of three holding
		// gifs[16] to gifs[18].
		int[] list = new int[end - start + 1];
		for (int i = start; i <= end; i++)
			list[i - start] = gifs[i];
		return list;
	}
	
	// 创建GridView
	private GridView getGridView(final int[] list) {
		// Also takes its Context from view2, so only usable once the chat-mode pages have been
		// inflated.
		GridView gv = new GridView(view2.getContext());
		gv.setNumColumns(4);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(0);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
		));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new DrawGifAdapter(view2.getContext(), list));
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(null != mOnCollGifItemClickedListener)
					mOnCollGifItemClickedListener.onCollGifItemClickedListener(view, BitmapUtil.getDrawString(list[position]),position);
			}
		});
		return gv;
	}
	
	/**
	 * Click handler for a tab image; position is the outer page index, and the highlight changes
	 * at once while the page change also fires onPageSelected, which stores allPage.
	 */
	private class ImageClick implements View.OnClickListener {
		private int position;
		
		public ImageClick(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			emojisPager.setCurrentItem(position);
			setImageSelector(position);
		}
	};

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// Stored for restoring by a later instance in setAllViewPageItem.
		allPage = position;
		setImageSelector(position);
	}

	// emoji icon grid view
	private GridView getGridView(final Emojicon[] data) {
		// Uses view1's Context, which exists in both modes, so the classic and monkey tabs can
		// share this builder.
		GridView gv = new GridView(view1.getContext());
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(0);
		gv.setHorizontalSpacing(1);
		// Seven columns with 20 dp of vertical spacing, converted to pixels for the current screen
		// by BitmapUtil.dip2px.
		gv.setVerticalSpacing(BitmapUtil.dip2px(view1.getContext(), 20));
		gv.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT
		));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new EmojiAdapter(view1.getContext(), data));
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// 最后一项为删除键
				if (position == parent.getCount() - 1) {
					if (mOnEmojiconBackspaceClickedListener != null)
						mOnEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
				} else if (mOnEmojiconClickedListener != null) {
					// Other cells send the Emojicon the adapter holds at that position.
					mOnEmojiconClickedListener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
				}
			}
		});
		return gv;
	}
}
