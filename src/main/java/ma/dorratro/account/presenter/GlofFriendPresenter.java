/*
 * Loads the current user's followed golfers page by page and feeds them to the GolfFriendView.
 * getMyFriendData picks the page, builds an offset/count request, parses each array element with
 * Gson and keeps only entries with both an id and a user name. A refresh replaces the view's items
 * and a later page appends them. One shared failure runnable handles a bad status, a parse error
 * and a network error, and it steps the page back on failures past page 1.
 */
package ma.dorratro.account.presenter;

import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.base.BasePresenter;
import ma.dorratro.account.entity.DaRenGuanZhu;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.GolfFriendView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高尔夫好友
 */

public class GlofFriendPresenter extends BasePresenter<GolfFriendView> {


    private Handler mHandler = new Handler();
    /**
     * Reused buffer, cleared at the start of every request; the view receives this same list
     * object each time.
     */
    private List<DaRenGuanZhu> mLists = new ArrayList<DaRenGuanZhu>();

    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public GlofFriendPresenter(GolfFriendView mView) {
        super(mView);

    }

    /**
     * 1-based page of the latest request; shared with the failure runnable, which may decrement
     * it.
     */
    private int mPage;

    private int count = 10;

    /**
     * isRefresh true requests page 1 and calls setItems; false requests the next page and calls
     * addItems.
     */
    public void getMyFriendData(final boolean isRefresh) {
        if (isRefresh) {
            mPage = 1;
        } else {
            mPage++;
        }
        if (mLists.size() > 0 && mLists != null) {
            mLists.clear();
        }
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGolfUserFollowDetail");
        map.put("uid", GloData.getUser_uid());
        // user_id falls back to "0" when there is no uid. uid itself is sent as returned, even
        // when null.
        if (GloData.getUser_uid() != null)
            map.put("user_id",
                    GloData.getUser_uid());
        else
            map.put("user_id", "0");
        // For example, the third page with count 10 is offset 20.
        map.put("offset", "" + (mPage - 1) * count);
        map.put("count", "" + count);

        // 获取失败：第一页显示重试，加载更多退回一页
        final Runnable failed = new Runnable() {
            @Override
            public void run() {
                if (mPage == 1) {
                    mView.getItemsFail(true);
                } else {
                    mPage--;
                    mView.getItemsFail(false);
                }
            }
        };
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (mHandler == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    // content is read before status is checked, so a reply without content throws
                    // and ends in the failure runnable even if the status is "1".
                    String content = jsonObject.getString("content");
                    if (status.equals("1")) {
                        if (!content.equals("null")) {
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("content");
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken<DaRenGuanZhu> token = new TypeToken<DaRenGuanZhu>() {
                                };
                                DaRenGuanZhu discoverGolfUser = gson.fromJson(
                                        jsonArray.getString(i), token.getType());
                                // Entries missing an id or a user name are skipped, so a page can
                                // deliver fewer than count items.
                                if (discoverGolfUser.getId() != null && discoverGolfUser.getUser_name() != null) {
                                    mLists.add(discoverGolfUser);
                                }
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isRefresh) {
                                        mView.setItems(mLists);
                                    } else {
                                        mView.addItems(mLists);
                                    }
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty page after the first signals the end of the list.
                                    // An empty first page means the user follows nobody.
                                    if (mPage > 1) {
                                        mView.setNoMore();
                                    } else if (mPage == 1) {
                                        mView.nodata();
                                    }
                                }
                            });
                        }
                    } else {
                        mHandler.post(failed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.post(failed);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(failed);
            }
        });
    }
}
