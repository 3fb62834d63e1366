/*
 * Loads a court activity list page by page and feeds it to a CourtActiveView. getCourtActiveData
 * resets or advances the page counter mPage and turns it into an offset of ten rows per page. It
 * then sends a getGolfActiveList request through HttpUtil and posts the outcome through mHandler
 * onto the thread that built the presenter. The request and its callbacks share mPage, and a
 * failure on a later page rolls it back so that a retry asks for the same page. After onDestroy
 * the handler is null and late replies are ignored.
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
import ma.dorratro.account.entity.CourtActiveInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.CourtActiveView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourtActivePresenter extends BasePresenter<CourtActiveView> {

    private Handler mHandler = new Handler();
    /**
     * Holds the 1-based page of the most recent request: it is set to 1 on refresh, incremented
     * for load-more, and decremented again when a later page fails.
     */
    private int mPage;
    /**
     * Sets the page size, which is also sent as the count parameter.
     */
    private int count = 10;
    /**
     * Holds only the rows of the latest page; it is cleared before each request, and this same
     * instance is handed to setItems or addItems.
     */
    private List<CourtActiveInfo> mLists = new ArrayList<>();

    public CourtActivePresenter(CourtActiveView mView) {
        super(mView);
    }

    /**
     * isRefresh chooses between a reset to page 1 with setItems and the next page with addItems;
     * an empty palce_id means no place filter.
     */
    public void getCourtActiveData(final boolean isRefresh, String palce_id) {
        if (isRefresh) {
            mPage = 1;
        } else {
            mPage++;
        }

        if (mLists.size() > 0 && mLists != null) {
            mLists.clear();
        }

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("appkey", GloData.getAppKey());
        params.put("function", "getGolfActiveList");
        // For example, the third page gives an offset of (3 - 1) * 10 = 20 with count 10, so rows
        // 20 to 29 are requested.
        params.put("offset", (mPage - 1) * count + "");
        params.put("count", count + "");
        // An empty id sends the always-true filter 1=1; otherwise the filter is place_id= followed
        // by the id.
        if (palce_id.isEmpty()) {
            params.put("columns", "1=1");
        } else {
            params.put("columns", "place_id=" + palce_id);
        }

        HttpUtil.start("http://newapi.golfapp.example/getFunction", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Drops a reply that arrives after onDestroy has nulled the handler.
                if (mHandler == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    String content = jsonObject.getString("content");
                    if (status.equals("1")) {
                        // The literal text null means no rows: past page 1 this calls setNoMore,
                        // and on page 1 it calls nodata.
                        if (!content.equals("null")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken<CourtActiveInfo> token = new TypeToken<CourtActiveInfo>() {
                                };
                                CourtActiveInfo info = gson.fromJson(jsonArray.getString(i),
                                        token.getType());
                                mLists.add(info);
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isRefresh)
                                        mView.setItems(mLists);
                                    else
                                        mView.addItems(mLists);
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPage > 1)
                                        mView.setNoMore();
                                    else if (mPage == 1)
                                        mView.nodata();
                                }
                            });
                        }
                    } else {
                        // For a status other than 1, page 1 reports the flag true. A later page
                        // steps mPage back and reports false, so if page 4 fails, mPage becomes 3
                        // and the next load-more asks for page 4 again.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mPage == 1)
                                    mView.getItemsFail(true);
                                else {
                                    mPage--;
                                    mView.getItemsFail(false);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and no view callback is posted.
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error gets the same page rollback and flag rules as a status other
                // than 1.
                if (mHandler == null) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPage == 1)
                            mView.getItemsFail(true);
                        else {
                            mPage--;
                            mView.getItemsFail(false);
                        }
                    }
                });
            }
        });

    }


    /**
     * Removes all queued view callbacks and nulls the handler, which the response listeners check
     * before posting.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
