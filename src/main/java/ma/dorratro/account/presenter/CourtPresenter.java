/*
 * Loads two lists for a court screen from the same HTTP endpoint. getCourtData fetches a carousel
 * and getCourtListData fetches one page of a court list. In both, the JSON reply is parsed with
 * org.json, each array element goes through Gson, and the result is handed to the CourtView. Every
 * view call is posted through mHandler, so it runs on that handler's looper. onDestroy drops
 * pending posts and nulls the handler.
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
import ma.dorratro.account.entity.CourtInfo;
import ma.dorratro.account.entity.CourtListInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.CourtView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourtPresenter extends BasePresenter<CourtView> {
    /**
     * Created with the no-arg constructor, so it is bound to the Looper of the thread that
     * constructs the presenter. Every view callback below is delivered through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Reused across calls and cleared when each request starts, so the view is always handed only
     * the latest batch, in the same list object.
     */
    private List<CourtInfo> listCarouselInfo = new ArrayList<>();
    private List<CourtListInfo> listInfo = new ArrayList<>();
    /**
     * Page size used both as the request count and to compute the offset.
     */
    private int count = 10;
    /**
     * 1-based number of the list page last requested; 0 until the first call.
     */
    private int mPage;

    public CourtPresenter(CourtView mView) {
        super(mView);
    }

    public void getCourtData() {
        // Clearing before each request keeps repeated calls from piling duplicate carousel items
        // into the list.
        if (listCarouselInfo != null && listCarouselInfo.size() > 0) {
            listCarouselInfo.clear();
        }

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("type", "-4");
        map.put("function", "getCarousel");

        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only status "1" counts as success; any other status reports getItemsFail.
                    if (jsonObject.getString("status").equals("1")) {
                        Gson gson = new Gson();
                        JSONArray carouselArray = jsonObject.getJSONArray("content");
                        for (int i = 0; i < carouselArray.length(); i++) {
                            TypeToken<CourtInfo> token = new TypeToken<CourtInfo>() {
                            };
                            // Each array element is read back as a JSON string and parsed into a
                            // CourtInfo on its own.
                            CourtInfo carouselInfo = gson.fromJson(carouselArray.getString(i),
                                    token.getType());
                            listCarouselInfo.add(carouselInfo);
                        }
                        // The nested post means addItems runs one handler message later than the
                        // outer runnable, behind anything queued in between.
                        if (mHandler != null) mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mView.addItems(listCarouselInfo);
                                    }
                                });
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mView.getItemsFail();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed here; the view gets no callback from this
                    // method in that case.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.getItemsFail();
                    }
                });
            }
        });
    }


    /**
     * Requests one page of courts and passes it to addListItems. isRetry restarts from page 1;
     * otherwise the next page is requested.
     */
    public void getCourtListData(boolean isRetry) {


        if (listInfo != null && listInfo.size() > 0) {
            listInfo.clear();
        }
        // Resetting to 0 before the increment makes a retry always ask for page 1, at offset 0.
        if (isRetry) {
            mPage = 0;
        }

        mPage++;
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGolfEssPlace");
        // Offset is (page - 1) * count. For example, page 3 with count 10 sends offset 20.
        map.put("offset", "" + (mPage - 1) * count);
        map.put("count", "" + count);
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("1")) {
                        // A content value that reads as the text null marks the end of the data
                        // rather than an error.
                        if (!jsonObject.getString("content").equals("null")) {

                            Gson gson = new Gson();
                            JSONArray contentArray = jsonObject.getJSONArray("content");
                            for (int i = 0; i < contentArray.length(); i++) {
                                TypeToken<CourtListInfo> token = new TypeToken<CourtListInfo>() {
                                };
                                CourtListInfo courtListInfo = gson.fromJson(contentArray.getString(i),
                                        token.getType());
                                listInfo.add(courtListInfo);
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mView.addListItems(listInfo);
                                        }
                                    });
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty first page means there is nothing at all, so nodata
                                    // is shown. An empty later page only means the list has ended.
                                    if (mPage == 1) {
                                        mView.nodata();
                                    } else {
                                        mView.setNoMore();
                                    }
                                }
                            });
                        }
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mView.getItemsFail();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse failures report getItemsFail but leave mPage as it is.
                    e.printStackTrace();
                    if (mHandler != null) mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mView.getItemsFail();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Stepping the page back after a network error makes the next non-retry call
                // request the same offset again. For example, a failed page 3 leaves mPage at 2,
                // and the next call sends offset 20 again.
                mPage--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.getItemsFail();
                    }
                });
            }
        });

    }


    public void onDestroy() {
        if (mHandler != null) {
            // Removes every pending runnable, so no view callback fires after destruction. Nulling
            // the handler lets the response listeners that check it stop early.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
