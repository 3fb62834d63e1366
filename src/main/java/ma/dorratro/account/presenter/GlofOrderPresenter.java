/*
 * Loads the user's orders page by page and shows all, unpaid or paid ones on the GolfOrderView.
 * Each server page is parsed with Gson and filtered on the client by the order's status field
 * according to isBiaoshi. If filtering leaves nothing but the server page was full, the method
 * calls itself for the next page until something matches or the data runs out. View updates are
 * posted through mHandler, and replies arriving after onDestroy are dropped.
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
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.GolfOrderInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.GolfOrderView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人订单
 */

public class GlofOrderPresenter extends BasePresenter<GolfOrderView> {
    private Handler mHandler = new Handler();
    /**
     * Holds only the filtered orders of the latest page; cleared at every request and passed to
     * the view as the same object.
     */
    private List<GolfOrderInfo> mLists = new ArrayList<GolfOrderInfo>();

    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public GlofOrderPresenter(GolfOrderView mView) {
        super(mView);
    }


    /**
     * 1-based page of the latest request; advanced here and by the automatic follow-up requests.
     */
    private int mPage;

    private int count = 10;

    /**
     * @param isRefresh  是否为刷新数据
     * @param isBiaoshi  标识  all 全部订单  noPay 未支付  alreadyPay 已支付
     */
    public void getOrderData(final boolean isRefresh, final String isBiaoshi) {
        // A refresh restarts at page 1; otherwise the page number advances before the offset is
        // computed.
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
        map.put("function", "getUserOrder");
        map.put("uid", GloData.getUser_uid());
        // The server is never told the filter, so offset counts unfiltered orders. For example,
        // page 2 is offset 10 whatever isBiaoshi is.
        map.put("offset", "" + (mPage - 1) * count);
        map.put("count", "" + count);

        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (mHandler == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    String content = jsonObject.getString("content");
                    if (status.equals("1")) {
                        if (!content.equals("null")) {
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("content");
                            // The unfiltered item count, kept to tell a full page from the last
                            // one after filtering may have emptied the list.
                            final int fetched = jsonArray.length();
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken<GolfOrderInfo> token = new TypeToken<GolfOrderInfo>() {
                                };
                                GolfOrderInfo golfOrderInfo = gson.fromJson(
                                        jsonArray.getString(i), token.getType());
                                //如果为全部订单
                                if (isBiaoshi.equals("all")) {
                                    mLists.add(golfOrderInfo);
                                } else if (isBiaoshi.equals("noPay")) {
                                    //如果为未支付
                                    if (golfOrderInfo.getStatus().equals("0")) {
                                        mLists.add(golfOrderInfo);
                                    }
                                } else if (isBiaoshi.equals("alreadyPay")) {
                                    //如果为已支付
                                    if (golfOrderInfo.getStatus().equals("1")) {
                                        mLists.add(golfOrderInfo);
                                    }
                                }

                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The view is updated first, even with an empty list, so a
                                    // refresh clears old rows before any follow-up page arrives.
                                    if (isRefresh) {
                                        mView.setItems(mLists);
                                    } else {
                                        mView.addItems(mLists);
                                    }
                                    // Nothing matched, but a full page of 10 or more suggests more
                                    // data, so the next page is fetched automatically. For
                                    // example, with noPay and page 1 returning 10 paid orders,
                                    // this requests page 2 at offset 10 and appends any matches
                                    // there.
                                    if (mLists.size() == 0 && fetched >= count) {
                                        getOrderData(false, isBiaoshi);
                                    } else if (mLists.size() == 0 && mPage > 1) {
                                        mView.setNoMore();
                                    } else if (mLists.size() == 0
                                            && mPage == 1) {
                                        mView.nodata();
                                    }
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The three filters act the same way when the server returns
                                    // no content: page 1 shows nodata and later pages show
                                    // setNoMore. An unknown filter gets no callback.
                                    if (isBiaoshi.equals("all")) {
                                        if (mPage > 1) {
                                            mView.setNoMore();
                                        } else if (mPage == 1) {
                                            mView.nodata();
                                        }

                                    } else if (isBiaoshi.equals("noPay")) {
                                        if (mPage > 1) {
                                            mView.setNoMore();
                                        } else if (mPage == 1) {
                                            mView.nodata();
                                        }
                                    } else if (isBiaoshi.equals("alreadyPay")) {
                                        if (mPage > 1) {
                                            mView.setNoMore();
                                        } else if (mPage == 1) {
                                            mView.nodata();
                                        }
                                    }

                                }
                            });

                        }
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A bad status reports a first-page or later-page failure but
                                // keeps mPage unchanged.
                                if (mPage == 1) {
                                    mView.getItemsFail(true);
                                } else {
                                    mView.getItemsFail(false);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // firstPage is captured before the rollback, so a load-more failure on page 2
                    // still reports false even though mPage drops back to 1.
                    final boolean firstPage = mPage == 1;
                    // Only load-more failures step back, so the next load-more repeats the same
                    // offset; a refresh stays on page 1.
                    if (!isRefresh) {
                        mPage--;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mView.getItemsFail(firstPage);
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors pick the failure kind from mPage at run time and leave the page
                // counter unchanged.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPage == 1) {
                            mView.getItemsFail(true);
                        } else {
                            mView.getItemsFail(false);
                        }
                    }
                });
            }
        });
    }


}
