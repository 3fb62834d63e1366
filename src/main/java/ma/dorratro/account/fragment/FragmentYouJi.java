/*
 * Shows one group's Cover items as a paged list with pull-to-refresh and load-more. onCreateView
 * reads the group id, builds the views and fetches page 1, unless the static flag isquanz_youji is
 * set; in that case onResume does the fetching. Each fetch sends a form request and parses the
 * reply into page_list. It then posts to mHandler so that updateUI appends the page to more_lists,
 * which the adapter displays. onRefresh and onResume reset mPage to 1 and start a fresh
 * more_lists, onLoadMore increments mPage, and a failed request steps mPage back.
 */
package ma.dorratro.account.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.MyYouJiAdapter;
import ma.dorratro.account.entity.Cover;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.widget.LoadMoreListener;
import ma.dorratro.account.view.widget.RecyclerViewUpRefresh;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentYouJi extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerViewUpRefresh mRecyclerView;
    private MyYouJiAdapter mAdapter;
    /**
     * Created in the constructor, so it posts to the looper of the thread that constructed the
     * fragment; every view change below goes through it.
     */
    private Handler mHandler;
    private LinearLayout ll_nodata;
    private FrameLayout framLayout;

    private List<Cover> page_list = new ArrayList<Cover>();
    private List<Cover> more_lists = new ArrayList<Cover>();

    /**
     * mPage is 1-based and count is the page size; for example, page 3 asks for start index
     * (3-1)*7 = 14 and 7 items.
     */
    private int mPage = 1;
    private int count = 7;

    private String quanzi_id;
    /**
     * Static, so every instance shares it; when true, the first load moves from onCreateView to
     * onResume, and the list reloads from page 1 on each resume.
     */
    public static boolean isquanz_youji = false;

    public FragmentYouJi() {
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments Bundle must carry "quanzi_id"; it is sent as group_id on every request.
        quanzi_id = getArguments().getString("quanzi_id");
        View view = inflater.inflate(R.layout.fragment_line, container, false);
        initView(view);
        if (!isquanz_youji) {
            getYouJiData();
        }
        initListtener();
        return view;
    }

    private void getYouJiData() {
        // page_list holds only the page being fetched, while more_lists keeps every page shown so
        // far.
        if (page_list.size() > 0 && page_list != null) {
            page_list.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGroupGuide");
        map.put("group_id", quanzi_id);
        // the server takes the start index as "count" and the page size as "offset"
        map.put("count", (mPage - 1) * count + "");
        map.put("offset", count + "");

        HttpUtil.start("http://newapi.service.example/getFunction", map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            String status = object.getString("status");
                            String content = object.getString("content");
                            // Only status "1" leads to a posted UI update; other status values
                            // fall through with no change to the list or indicators.
                            if (status.equals("1")) {
                                // The content string equal to "null" or empty means this page has
                                // no items, handled by the else branch.
                                if (!"null".equals(content) && !"".equals(content)) {
                                    JSONArray jsonContent = object
                                            .getJSONArray("content");

                                    Gson gson = new Gson();
                                    for (int i = 0; i < jsonContent.length(); i++) {
                                        // Each array element is turned back into a JSON string and
                                        // parsed by Gson into one Cover, which is appended to
                                        // page_list in server order.
                                        Type type = new TypeToken<Cover>() {
                                        }.getType();
                                        Cover Info = gson.fromJson(
                                                jsonContent.getString(i), type);
                                        page_list.add(Info);
                                    }

                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateUI(page_list);
                                        }
                                    });


                                } else {

                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An empty later page clears the spinners and ends
                                            // load-more while keeping the items already shown; an
                                            // empty first page swaps the list container for the
                                            // no-data view.
                                            if (mPage > 1) {
                                                mRecyclerView.loadMoreComplete();
                                                swipeRefreshLayout.setRefreshing(false);
                                                mRecyclerView.loadMoreEnd();
                                            }
                                            if (mPage == 1) {
                                                mRecyclerView
                                                        .loadMoreComplete();
                                                swipeRefreshLayout
                                                        .setRefreshing(false);
                                                framLayout.setVisibility(View.GONE);
                                                ll_nodata.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure still goes through updateUI(null), which redisplays
                            // more_lists unchanged and stops both spinners.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateUI(null);
                                }
                            });
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // A failed load-more steps mPage back so the next scroll asks for the same
                        // page again; page 1 is never decremented.
                        if (mPage > 1) {
                            mPage--;
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                                mRecyclerView.loadMoreComplete();
                            }
                        });
                    }
                }
        );
    }

    /**
     * The parameter shadows the field; the given page is appended to the accumulated list, the
     * whole list is handed to the adapter, and both the pull and load-more indicators are reset.
     */
    private void updateUI(List<Cover> page_list) {
        //隐藏没有数据显示控件
        framLayout.setVisibility(View.VISIBLE);
        ll_nodata.setVisibility(View.GONE);

        if (page_list != null) {
            more_lists.addAll(page_list);
        }
        mAdapter.setList(more_lists);
        mAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
        mRecyclerView.loadMoreComplete();
    }

    private void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setDistanceToTriggerSync(310);
        mRecyclerView = (RecyclerViewUpRefresh) view.findViewById(R.id.recycler_view);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        framLayout = (FrameLayout) view.findViewById(R.id.framLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MyYouJiAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MyYouJiAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Item clicks only show a toast with the clicked position.
                Toast.makeText(getActivity(), "test" + postion, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initListtener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        // Enables load-more and registers this fragment, so reaching the end of the list calls
        // onLoadMore.
        mRecyclerView.setCanloadMore(true);
        mRecyclerView.setLoadMoreListener(this);

    }

    @Override
    public void onRefresh() {
        // Clears any load-more in progress before the reset, so its footer state does not carry
        // over into the reloaded first page.
        if (mRecyclerView.isLoadingData) {
            mRecyclerView.loadMoreComplete();
        }
        mPage = 1;
        // A new list replaces more_lists instead of clearing it, so the adapter keeps showing the
        // old items until updateUI hands it the new list.
        more_lists = new ArrayList<Cover>();
        getYouJiData();
    }

    @Override
    public void onLoadMore() {
        // Stops the pull spinner so that only the load-more indicator shows while the next page
        // loads.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The page is advanced before the request; onErrorResponse undoes this increment if the
        // request fails.
        mPage++;
        getYouJiData();
    }

    @Override
    public void onResume() {
        // With the shared flag set, each resume starts over at page 1 with an empty accumulated
        // list.
        if (isquanz_youji) {
            mPage = 1;
            more_lists = new ArrayList<Cover>();
            getYouJiData();
        }
        super.onResume();
    }

}
