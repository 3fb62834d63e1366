/*
 * Shows the groups of one category in a two-column pull-to-refresh grid that loads ten groups per
 * page from the getGroupById function. The category id comes from the fragment arguments, filled
 * by newInstance. getQuanZiTabData parses one page into quanziLists, and updateUI appends it to
 * more_Lists, which the adapter displays and item clicks index into. A click opens
 * CirclePageActivity for that group. onResume reloads from page one when another screen has put
 * this category's id into either static isXiuGai field.
 */
package ma.dorratro.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.CirclePageActivity;
import ma.dorratro.account.adapter.MyCircleAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.QuanZiInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.MyGridView;
import ma.dorratro.account.view.refresh.XRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages are tracked by mPage (one-based) and count, so the request offset is (mPage - 1) * count.
 */
public class CircleFragment extends Fragment {

    private XRecyclerView mRecyclerView;
    private int mPage = 1;
    private int count = 10;
    private Handler mHandler = new Handler();
    /**
     * Holds only the page just parsed and is cleared before each request; more_Lists keeps the
     * accumulated pages the adapter shows.
     */
    private List<QuanZiInfo> quanziLists = new ArrayList<QuanZiInfo>();
    private List<QuanZiInfo> more_Lists = new ArrayList<>();
    private MyCircleAdapter mAdapter;
    private MyGridView header_gridview;
    private List<String> listData;
    private String quanzi_id;
    private String quanzi_name;
    private LinearLayout no_value_show;
    private int times;
    private int position;
    /**
     * Public static markers that other code sets to a category id; onResume compares them with
     * quanzi_id, and an item click clears both.
     */
    public static String isXiuGai_quanzi = "";
    public static String isXiuGai_quanziTwo = "";

    //新建一个实例对象
    public static CircleFragment newInstance(String quanziId,int position){

        Bundle  bundle = new Bundle();//1:new 一个 bundle，将quanziId 作为参数传递进去
        bundle.putString("quanzi_id",quanziId); //2:将数据放进去
        bundle.putInt("position",position);

        CircleFragment  circleFragment = new CircleFragment();
        circleFragment.setArguments(bundle); //3:将数据传给fragment的arguments

        return circleFragment;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_circle, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        position = getArguments().getInt("position");//4:在当前fragment中 获取数据， 第一个参数值要跟存入数据时一样
        // When the arguments have no "quanzi_id", the "cate_id" argument is used instead; onResume
        // later calls equals on this value, so one of the two keys must be present.
        quanzi_id = getArguments().getString("quanzi_id", getArguments().getString("cate_id"));//5:取出相应的数据
        quanzi_name = getArguments().getString("quanzi_name");

        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);
        // Two columns, so the adapter's items appear two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(3);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A new list instead of clear(), so the adapter keeps showing the old items until
                // updateUI hands it the fresh list.
                mPage = 1;
                more_Lists = new ArrayList<>();
                getQuanZiTabData();
            }

            @Override
            public void onLoadMore() {
                // With count 10, page 2 requests offset 10; a failed load-more does not lower
                // mPage again.
                mPage++;
                getQuanZiTabData();
            }
        });

        mAdapter = new MyCircleAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        getQuanZiTabData();
        mAdapter.setOnItemClickListener(new MyCircleAdapter.OnMyItemClickListener() {
            @Override
            public void onclick(View view, int position) {
                // Without network the click only shows a toast, and the static markers keep their
                // values.
                if (!NetworkUtils.isAccessNetwork(getActivity())){
                    ToolToast.showShort("网络异常！请检查网络");
                } else {
                    // The adapter position indexes more_Lists directly, so the grid and more_Lists
                    // must stay in step; an empty list skips navigation but still clears the
                    // markers.
                    if (more_Lists != null && more_Lists.size() > 0){
                        Intent intent = new Intent(getActivity(),CirclePageActivity.class);
                        //传递参数到对应的圈子
                        intent.putExtra("quanzi_id",more_Lists.get(position).getId());
                        intent.putExtra("is_add",more_Lists.get(position).getIs_add());
                        intent.putExtra("quanzi_name",quanzi_name);
                        // The activity gets both the clicked group's id and the category id of
                        // this tab.
                        intent.putExtra("cate_id",quanzi_id);
                        startActivity(intent);
                    }
                    // Clearing both markers here means onResume, on return from the group page,
                    // reloads only if that page set one of them to this category's id.
                    isXiuGai_quanzi = "";
                    isXiuGai_quanziTwo = "";
                }


            }
        });
    }

    //请求数据
    private void getQuanZiTabData() {
        // The size check runs before the null check; quanziLists is assigned once and never set to
        // null.
        if (quanziLists.size() > 0 && quanziLists != null){
            quanziLists.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGroupById");
        map.put("cate_id", quanzi_id);
        map.put("offset", "" + (mPage - 1) * count);
        map.put("count", "" + count);

        HttpUtil.start("http://newapi.example/getFunction",
                map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String dataStr) {

                        try {
                            JSONObject jsonObject = new JSONObject(dataStr);
                            String status = jsonObject.getString("status");

                            String content = jsonObject.getString("content");
                            if (status.equals("1")) {
                                // org.json's getString turns a JSON null into "null", which is how
                                // the server signals that no more groups exist.
                                if (!"null".equals(content)) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("content");

                                    Gson gson = new Gson();
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        TypeToken<QuanZiInfo> token = new TypeToken<QuanZiInfo>() {
                                        };
                                        QuanZiInfo quanZiInfo = gson.fromJson(jsonArray.getString(i), token.getType());
                                        // Unlike the match list, every group is kept and nothing
                                        // is filtered.
                                        quanziLists.add(quanZiInfo);
                                    }
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateUI(quanziLists);
                                        }
                                    });
                                } else {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An empty first page hides the grid and shows the
                                            // empty-state layout; an empty later page keeps the
                                            // grid and turns load-more into the no-more state.
                                            if (mPage == 1){
                                                mRecyclerView.refreshComplete();
                                                mRecyclerView.setVisibility(View.GONE);
                                                no_value_show.setVisibility(View.VISIBLE);
                                            } else if(mPage > 1){
                                                mRecyclerView.setVisibility(View.VISIBLE);
                                                no_value_show.setVisibility(View.GONE);
                                                Toast.makeText(getActivity(),"暂无更多数据",Toast.LENGTH_SHORT).show();
                                                mRecyclerView.setNoMore(true);
                                            }
                                        }
                                    });
                                }

                            } else {
                                // A status other than "1" only stops the indicators, so the grid
                                // keeps whatever it showed before.
                                stopLoading();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            stopLoading();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Both indicators are stopped, because the error callback cannot
                                // tell whether a refresh or a load-more started the request.
                                mRecyclerView.refreshComplete();
                                mRecyclerView.loadMoreComplete();

                            }
                        });
                    }
                });
    }

    /**
     * Posted to mHandler, which also runs updateUI and the error handling.
     */
    private void stopLoading() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    //更新UI
    private void updateUI(List<QuanZiInfo> quanziLists ) {
        mRecyclerView.setVisibility(View.VISIBLE);
        no_value_show.setVisibility(View.GONE);

        if (quanziLists != null) {
            more_Lists.addAll(quanziLists);
        }
        mAdapter.setList(more_Lists);
        mAdapter.notifyDataSetChanged();

        // Both indicators are stopped, since this one path serves refresh and load-more alike.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        // Reloads from page one only when a marker matches this tab's category, which keeps the
        // other tabs from reloading on every resume.
        if (quanzi_id.equals(isXiuGai_quanzi) || quanzi_id.equals(isXiuGai_quanziTwo)){
            mPage = 1;
            more_Lists = new ArrayList<QuanZiInfo>();
            getQuanZiTabData();
        }
        super.onResume();
    }
}
