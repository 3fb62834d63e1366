/*
 * Shows an AMap map with the user's location and lists points of interest so the user can pick one
 * and return it to the caller. onCreate sets up the views, starts the map and fires a first nearby
 * search. Each later location fix stores the coordinates, parses key=value pairs from the location
 * text into currentInfo, and searches again around that point. A typed keyword searches by the
 * stored city code without a radius. Every search replaces the shared query field, and
 * onPoiSearched only uses results whose query equals it; it fills the list through mHandler and
 * closes the loading dialog, and tapping a row returns its title and city name with RESULT_OK.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.PoiSearchAdapter;
import ma.dorratro.account.utils.ToastUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

/**
 *高德地图的界面
 */
public class MapActivity extends Activity implements PoiSearch.OnPoiSearchListener, View.OnClickListener {
    private MapView mMapView = null;
    private AMap aMap;
    private MyLocationStyle myLocationStyle;
    private PoiSearch poiSearch;
    /**
     * Latitude and longitude of the last location fix. Both stay at 0.0 until the first
     * onMyLocationChange, so the first nearby search in onCreate is centred there.
     */
    private double mCurrentLat;
    private double mCurrentLng;
    /**
     * The most recent search request. onPoiSearched compares each result's query with it, so
     * responses to older requests are ignored.
     */
    private PoiSearch.Query query;
    boolean isPoiSearched = false;
    ArrayList<PoiItem> poiItemArrayList;
    private PoiResult poiResult;
    private List<PoiItem> poiItems;
    private PoiSearchAdapter mAdapter;
    /**
     * Key/value pairs parsed from the last location's text. Only the cityCode entry is read, by
     * the keyword and nearby searches, and it is absent (null) until a location fix supplies it.
     */
    Map<String, String> currentInfo = new HashMap<String, String>();

    private Handler mHandler = new Handler();
    private DialogLoading dialogLoading;
    /**
     * 主界面布局各组件
     */
    private LinearLayout ll_cancel;
    private XListView xlvSearch;
    EditText searchEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poiaroundsearch_activity);
        //初始化布局
        findAllView();
        //给组件设置监听
        setAllViewOnclickLinster();
        //创建地图
        mMapView.onCreate(savedInstanceState);// 此方法必须调用

        initAMap();
        // First search: empty keyword, page 0, empty city code, bounded around the current
        // coordinates, which are still 0.0 here. The loading dialog shown in findAllView stays up
        // until a result arrives.
        searchPoi("", 0, "", true);


    }

    void findAllView() {
        mMapView = (MapView) findViewById(R.id.mapView);
        searchEt = (EditText) findViewById(R.id.et_search);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        xlvSearch = (XListView) findViewById(R.id.xlv_search);
        poiItemArrayList = new ArrayList<PoiItem>();
        ll_cancel.setOnClickListener(this);


        // The loading dialog is created non-cancelable and shown at once; in this class only
        // onPoiSearched dismisses it.
        dialogLoading = new DialogLoading(this);
        dialogLoading.setCancelable(false);
        dialogLoading.show();
        // Pull-to-refresh and load-more are both off, so the list only ever shows the first page
        // of each search.
        xlvSearch.setPullRefreshEnable(false);
        xlvSearch.setPullLoadEnable(false);
        mAdapter = new PoiSearchAdapter(this);
        xlvSearch.setAdapter(mAdapter);

    }

    void setAllViewOnclickLinster() {

        searchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Acts on the search action or on the Enter key going down, when the field is not empty.
                // Returning false leaves the default editor handling in place.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        && v.getText().length() > 0) {
                    String keyWord = v.getText().toString().trim();
                    dialogLoading.show();
                    // Keyword search uses the city code from the last location fix and no radius
                    // bound; before any fix, currentInfo.get returns null for it. Page 0 restarts
                    // the results.
                    searchPoi(keyWord, 0, currentInfo.get("cityCode"), false);
                    //根据关键字搜索相关的坐标
                    InputMethodManager imm = (InputMethodManager) getSystemService(MapActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
                }

                return false;
            }
        });
        xlvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is the clicked position minus one; a null item leaves the
                // screen open.
                PoiItem poi = (PoiItem) mAdapter.getItem(position-1);
                if (null != poi) {
                    Intent it = new Intent();
                    it.putExtra("title", poi.getTitle());
                    it.putExtra("cityName", poi.getCityName());
                    // The caller receives the chosen place through the extras title and cityName.
                    setResult(RESULT_OK,it);
                    MapActivity.this.finish();
                }
            }
        });
    }

    void initAMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {


            @Override
            public void onMapLoaded() {
                aMap.setMyLocationEnabled(true);

                // 设置地图的缩放级别
                aMap.animateCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel()-1));

            }
        });
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.interval(2000);
        myLocationStyle.radiusFillColor(0x70F3FF);
        myLocationStyle.strokeColor(0xE3F9FD);
        aMap.setMyLocationStyle(myLocationStyle);
        UiSettings mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
        mUiSettings.setMyLocationButtonEnabled(true); //显示默认的定位按钮
        aMap.setMyLocationEnabled(true);// 这里只是显示定位的点，但是不移动视角, 并不是去掉定位初始化的功能

        aMap.setMaxZoomLevel(aMap.getMaxZoomLevel());


        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                Log.e("", "1");
                Log.e("", location.toString());
                mCurrentLat = location.getLatitude();
                mCurrentLng = location.getLongitude();

                // Splits the location's text on # and then each part on =, keeping the first two
                // pieces. A part cityCode=X becomes key cityCode with value X, a part without = is
                // skipped, and a part a=b=c keeps only b. A later duplicate key overwrites an
                // earlier one.
                String info[] = location.toString().split("#");
                for (String element : info) {
                    String[] tempArray = element.split("=");

                    if (tempArray.length >= 2) {
                        currentInfo.put(tempArray[0], tempArray[1]);
                    }

                }
                // Every location update starts a new nearby search, which replaces query, so any
                // response still pending for the previous search is ignored.
                searchPoi("", 0, currentInfo.get("cityCode"), true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        //点击事件
        switch (v.getId()) {
            case R.id.ll_cancel:
                finish();
                // Set right after finish so the out_to_right animation replaces the default exit
                // transition.
                overridePendingTransition(0, R.anim.out_to_right);
                break;
        }
    }

    /**
     * 根据关键字。 区号，页码，搜索POI列表
     *
     * @param key
     * @param pageNum
     * @param cityCode
     * @param isNearyBy
     */
    void searchPoi(String key, int pageNum, String cityCode, boolean isNearyBy) {
        isPoiSearched = true;
        // Builds a request for up to 35 results per page, limited to the category names joined by
        // |, within the given city code.
        query = new PoiSearch.Query(key, "景点|风景名胜|餐饮服务|生活服务|住宿服务", cityCode);
        query.setPageSize(35);// 设置每页最多返回多少条poiitem
        query.setPageNum(pageNum);//设置查询页码

        poiSearch = new PoiSearch(this, query);

        poiSearch.setOnPoiSearchListener(this);
        // Nearby searches add a circle of radius 50000 around the stored coordinates; keyword
        // searches rely on the city code alone.
        if (isNearyBy) {
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mCurrentLat, mCurrentLng), 50000));
        }
        // The search runs asynchronously and reports to onPoiSearched, since this activity is the
        // registered listener.
        poiSearch.searchPOIAsyn();


    }

    /**
     * 搜索结果回调
     *
     * @param result
     * @param rcode
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {

        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results for any query other than the latest are dropped here without touching
                // the list or the dialog.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键字提示
                    // Order of cases: a non-empty POI list fills the adapter, otherwise suggested
                    // cities are shown, otherwise a no-data toast appears. Each case closes the
                    // loading dialog.
                    if (poiItems != null && poiItems.size() > 0) {
                        // The list update is queued on mHandler, which belongs to the thread that
                        // created the activity, so the adapter changes on that thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.setList(poiItems);
                                mAdapter.notifyDataSetChanged();
                                dialogLoading.dismiss();
                            }
                        });

                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showSuggestCity(suggestionCities);
                        dialogLoading.dismiss();
                    } else {
                        ToolToast.showLong("对不起，没有搜索到相关数据");
                        dialogLoading.dismiss();
                    }
                }
            } else {
                ToolToast.showLong("对不起，没有搜索到相关数据");
                dialogLoading.dismiss();
            }
        } else {
            ToastUtil.showerror(getApplicationContext(), rcode);
            dialogLoading.dismiss();
        }

    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }

    private void showSuggestCity(List<SuggestionCity> cities) {
        // Builds one line per suggested city with its name, city code and adcode, and shows them
        // all in a single short toast.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        ToastUtil.showshort(this, infomation);

    }
}
