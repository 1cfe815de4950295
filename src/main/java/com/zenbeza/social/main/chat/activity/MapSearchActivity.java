/*
 * Lets the user search places by keyword and returns the chosen one to the caller. The city from
 * the "city" extra limits the search. The search button appears only when the trimmed text is
 * non-empty, and pressing it resets paging and starts an asynchronous PoiSearch for 15 items per
 * page. onPoiSearched appends each accepted page to poiItems, which MyAdapter renders, and the
 * XListView load-more callback goes through nextButton to request the following page of the same
 * query. currentPage is shared state: it rises before a page request, and stopXlistView rolls it
 * back when a page fails or is empty. Tapping a row returns a MapDataBean under "searchBean" with
 * RESULT_OK.
 */
package com.zenbeza.social.main.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.chat.widget.ClearEditText;
import com.zenbeza.social.main.explore.entity.MapDataBean;
import com.zenbeza.social.main.plaza.View.XListView;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.WhorlView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图搜索界面
 *
 */
public class MapSearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, XListView.IXListViewListener {
    private String TAG = MapSearchActivity.class.getSimpleName();

    private TitleView titleView;
    private XListView listView;
    private WhorlView whorlView;
    private ClearEditText clearEditText;
    private Button btn;

    private MyAdapter adapter;

    /**
     * The latest query; onPoiSearched drops results whose query is not equal to it, so a late page
     * from an earlier search is not appended.
     */
    private PoiSearch.Query query;// Poi查询条件类
    /**
     * Last accepted result page; nextButton reads its page count to decide whether more pages
     * exist.
     */
    private PoiResult poiResult; // poi返回的结果
    private PoiSearch poiSearch;
    private String cityString = ""; // 城市
    private int currentPage = 0;// 当前页面，从0开始计数
    private String keyWord = "";

    /**
     * Backing list for the adapter and the row click handler; it is cleared per search and grows
     * by one page at a time.
     */
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_search);

        if (getIntent() != null) {
            // Passed as the query's city; per the query comment below, an empty string searches
            // nationwide.
            cityString = getIntent().getExtras().getString("city");
        }
        initView();
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.map_search_title);
        titleView.setBackBtnText(getResources().getString(R.string.seek));
        titleView.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightBtnBackgroudDrawable(null);

        listView = (XListView) findViewById(R.id.map_search_listview);
        whorlView = (WhorlView) findViewById(R.id.map_search_whorl3);
        clearEditText = (ClearEditText) findViewById(R.id.map_search_ed);
        btn = (Button) findViewById(R.id.map_search_btn);

        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // Stays disabled until the text watcher sees non-blank input.
        btn.setEnabled(false);

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchButton();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                PoiItem item = poiItems.get(position);
                String title = item.getTitle();
                // Province, city, district and snippet are joined with no separator; the list rows
                // show the same text.
                String address = item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet();
                // Coordinates are turned into strings by concatenation, for example 39.9 becomes
                // "39.9", matching the string fields that MapCheckActivity parses back.
                MapDataBean bean = new MapDataBean(title, address, item.getLatLonPoint().getLatitude() + "", item.getLatLonPoint().getLongitude() + "");

                Intent intent = new Intent();
                intent.putExtra("searchBean", bean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // 有输入内容时才显示搜索按钮
        clearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps the button hidden for input that is only whitespace.
                String txt = clearEditText.getText().toString().trim();

                if (txt == null || txt.equals("")) {
                    btn.setEnabled(false);
                    btn.setVisibility(View.INVISIBLE);

                } else {
                    btn.setEnabled(true);
                    btn.setVisibility(View.VISIBLE);
                }
            }
        });

        // 自动弹出键盘
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms after initView and toggles the soft keyboard, so it opens without
                // the user tapping the field.
                InputMethodManager imm = (InputMethodManager) MapSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);

    }

    /**
     * 点击搜索按钮
     *
     */
    public void searchButton() {
        // The untrimmed text is used as the keyword.
        keyWord = clearEditText.getText().toString();
        doSearchQuery();
    }

    /**
     * 加载下一页
     */
    public void nextButton() {
        // Does nothing until a search has returned and been accepted. With a page count of 3,
        // currentPage 1 advances to 2; at 2, the test 2 > 2 fails, so the user gets a no-result
        // toast and the footer is reset.
        if (query != null && poiSearch != null && poiResult != null) {
            if (poiResult.getPageCount() - 1 > currentPage) {
                currentPage++;
                query.setPageNum(currentPage);// 设置查后一页
                poiSearch.searchPOIAsyn();
            } else {
                ToastUtil.showTextToast(this, getResources().getString(R.string.no_result));
                listView.setVisitFootView();
            }
        }

    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // A new search starts from an empty list and page 0, unlike load-more, which appends.
        if (poiItems != null) {
            poiItems.clear();
        }

        whorlView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        whorlView.start();

        currentPage = 0;

        Lug.i(TAG, "keyWord----------->" + keyWord + "  cityString------------>" + cityString);

        query = new PoiSearch.Query(keyWord, "", cityString);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(15);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查询页码

        // A fresh PoiSearch is built for each search, bound to the new query and to this listener.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        Lug.i(TAG, "-----------poi查询结束----------      --------currentPage----------->" + currentPage);
        // Any non-zero code hides the spinner and shows the list again before its specific message
        // below.
        if (rCode != 0) {
            whorlView.stop();
            whorlView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        if (rCode == 0) { // 返回正确
            whorlView.stop();
            whorlView.setVisibility(View.GONE);

            if (result != null && result.getQuery() != null) {
                Lug.i(TAG, "-----------poi查询结果不为空----------");
                // The equality check is what ties a result to the current search; an unequal
                // result is ignored without any toast.
                if (result.getQuery().equals(query)) {
                    poiResult = result;
                    Lug.i(TAG, "-----------poi查询结果为query----------");
                    Lug.i(TAG, "查询结果-------size---->" + poiResult.getPois().size());
                    // Appends rather than replaces, so later pages extend the list shown by
                    // MyAdapter.
                    poiItems.addAll(poiResult.getPois());
                    List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();

                    if ((poiResult.getPois() != null) && (poiResult.getPois().size() > 0)) {// 查询到结果，显示列表
                        listView.setVisibility(View.VISIBLE);
                        if (currentPage > 0) {
                            if (poiResult.getPois().size() > 0) {
                                listView.stopLoadMore();
                            } else {
                                ToastUtil.showTextToast(mContext, getResources().getString(R.string.no_more_data));
                                stopXlistView();
                            }

                        }
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {// 建议搜索
                        // No POIs came back, only suggested cities, so the page counter is stepped
                        // back and the next load-more asks for the same page again.
                        if (currentPage > 0) {
                            currentPage--;
                        }
                        showSuggestCity(suggestionCities);
                    } else {
                        ToastUtil.showTextToast(this, getResources().getString(R.string.no_result));
                        stopXlistView();
                    }

                    adapter.notifyDataSetChanged();
                    // After a new search, the list scrolls back to the top.
                    if (currentPage == 0) {
                        listView.setSelection(0);
                    }
                }
            } else {
                ToastUtil.showTextToast(this, getResources().getString(R.string.no_result));
                stopXlistView();
            }
        } else if (rCode == 27) {
            ToastUtil.showTextToast(this, getResources().getString(R.string.error_network));
            stopXlistView();
        } else if (rCode == 32) {
            ToastUtil.showTextToast(this, getResources().getString(R.string.error_key));
            stopXlistView();
        } else {
            ToastUtil.showTextToast(this, getResources().getString(R.string.error_other));
            stopXlistView();
        }
    }

    /**
     * Resets the list footer and undoes the page increment from nextButton. If page 2 fails,
     * currentPage drops to 1 and the next load-more requests page 2 again; page 0 is never
     * decremented.
     */
    private void stopXlistView() {
        listView.setVisitFootView();
        if (currentPage > 0) {
            currentPage--;
        }
    }

    /**
     * 显示推荐城市信息
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        // Builds one line per suggested city, holding its name, city code and ad code, and shows
        // them all in a single toast.
        String infomation = getResources().getString(R.string.tuijian_city);
        for (int i = 0; i < cities.size(); i++) {
            infomation += getResources().getString(R.string.city_name) + cities.get(i).getCityName() + getResources().getString(R.string.city_quhao) + cities.get(i).getCityCode()
                    + getResources().getString(R.string.city_bianma) + cities.get(i).getAdCode() + "\n";
        }
        ToastUtil.showTextToast(this, infomation);

    }

    /**
     * Reads poiItems directly, so notifyDataSetChanged after each accepted page is what refreshes
     * the rows.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return poiItems == null ? 0 : poiItems.size();
        }

        @Override
        public Object getItem(int arg0) {
            return poiItems.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View v, ViewGroup vg) {
            PoiItem item = poiItems.get(position);
            LayoutInflater inflater = LayoutInflater.from(mContext);

            ViewHolder holder;
            if (v == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.item_map_location, null);

                holder.tv_name = (TextView) v.findViewById(R.id.item_name);
                holder.tv_address = (TextView) v.findViewById(R.id.item_address);
                holder.img = (ImageView) v.findViewById(R.id.item_img);
                v.setTag(holder);

            } else {
                holder = (ViewHolder) v.getTag();
            }

            holder.tv_name.setText(item.getTitle());
            holder.tv_address.setText(item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet());
            holder.img.setVisibility(View.INVISIBLE);

            return v;
        }

        class ViewHolder {
            private ImageView img;
            private TextView tv_name;
            private TextView tv_address;
        }

    }

    @Override
    public void onLoadMore() {
        nextButton();

    }

}
