/*
 * Loads the parts of a court detail screen through four independent getFunction requests and hands
 * each part to a CourtIntroduceView: the detail record, ticket dates, tickets for one start time,
 * and picture entries. Each request fills its own field (info, datas, infos or mLists) from
 * Gson-decoded JSON and then schedules the view call through postToView, which first checks
 * mHandler for null. Every success path posts twice, once through postToView and again inside the
 * runnable, so the view call runs on a later pass of the same looper. Only the detail request
 * calls getItemsFail; network errors on the other three produce no callback.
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
import ma.dorratro.account.entity.CalendarInfo;
import ma.dorratro.account.entity.CourtIntroduceInfo;
import ma.dorratro.account.entity.CourtIntroduceItems;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.MatchDetailInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.CourtIntroduceView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourtIntroducePresenter extends BasePresenter<CourtIntroduceView> {
    /**
     * The no-argument Handler is bound to the constructing thread's looper; it becomes null after
     * onDestroy, which postToView checks.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the ticket date entries from getTicketByTime and is cleared at the start of each call.
     */
    private List<CalendarInfo> datas = new ArrayList<>();
    /**
     * Holds the ticket items for one start time from getCourtIntroduceItems and is cleared at the
     * start of each call.
     */
    private List<CourtIntroduceItems> infos = new ArrayList<>();
    /**
     * Collects the picture entries from getPictureData, which are passed to showPictrues.
     */
    private List<MatchDetailInfo> mLists = new ArrayList<>();
    /**
     * Holds the detail record from getCourtIntroduceInfos; if a reply has an empty content array,
     * it keeps its earlier value, which is null at first.
     */
    private CourtIntroduceInfo info;
    /**
     * Holds the item currently being decoded in getCourtIntroduceItems.
     */
    private CourtIntroduceItems item;

    public CourtIntroducePresenter(CourtIntroduceView mView) {
        super(mView);
    }


    /**
     * 得到球馆介绍的数据源
     *
     * @param id 球场id
     */
    public void getCourtIntroduceInfos(String id) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("appkey", GloData.getAppKey());
        params.put("function", "getGolfPlaceDetail");
        params.put("id", id);
        HttpUtil.start("http://newapi.golfapp.example/getFunction", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("1")) {
                        Gson gson = new Gson();
                        // getJSONArray throws when content is not an array, for example the text
                        // null, so such replies end in getItemsFail through the catch.
                        JSONArray contentArray  = jsonObject.getJSONArray("content");

                        for (int i = 0;i<contentArray.length();i++){
                            TypeToken<CourtIntroduceInfo> token = new TypeToken<CourtIntroduceInfo>(){};
                            // Each pass decodes element 0, which leaves info holding the first
                            // element's record.
                            info = gson.fromJson(contentArray.getString(0),
                                    token.getType());
                        }

                        // The outer post runs this runnable on the handler's thread, and the
                        // runnable then posts showDatas once more.
                        postToView(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mView.showDatas(info);
                                    }
                                });
                            }
                        });
                    } else {
                        // A status other than 1 reports getItemsFail after a single post.
                        postToView(new Runnable() {
                            @Override
                            public void run() {
                                mView.getItemsFail();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    postToView(new Runnable() {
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
                // A network error also ends in getItemsFail.
                postToView(new Runnable() {
                    @Override
                    public void run() {
                        mView.getItemsFail();
                    }
                });
            }
        });

    }

    /**
     * 根据球场ID得到球馆介绍赛程时间的数据源
     *
     * @param id 球场id
     */
    public void getTicketByTime(String id){
        // Cleared first so the list holds only this call's dates; the view receives this same list
        // instance.
        if (datas != null && datas.size() > 0){
            datas.clear();
        }
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put("appkey", GloData.getAppKey());
        params.put("function", "getTicket");
        params.put("place_id",id);
        // Sends fixed values of id 0, offset 0 and count 100, so this is a single request with no
        // paging.
        params.put("id",0+"");
        params.put("offset", 0 + "");
        params.put("count", 100 + "");
        HttpUtil.start("http://newapi.golfapp.example/getFunction", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Because && short-circuits, content is read only when status is 1. A status
                    // other than 1 or the text null leaves datas empty and posts nothing.
                    if (jsonObject.getString("status").equals("1") && !(jsonObject.getString("content").equals("null"))) {
                        Gson gson = new Gson();
                        JSONArray contentArray = jsonObject.getJSONArray("content");
                        for (int i = 0; i < contentArray.length(); i++) {
                            TypeToken<CalendarInfo> token = new TypeToken<CalendarInfo>() {
                            };
                            CalendarInfo info = gson.fromJson(contentArray.getString(i),
                                    token.getType());
                            datas.add(info);
                        }
                        postToView(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mView.showTimeDatas(datas);
                                    }
                                });
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged here and the error listener below is empty, so
                    // a failure reaches the view with no call.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * Requests getTicketByTime for one place and start_time with offset 0 and count 100; detail_id
     * is sent as place_id.
     */
    public void getCourtIntroduceItems(String detail_id, String start_time) {
        // Emptied before the request so the list holds only the items for this start time.
        if (infos.size() > 0 && infos != null) {
            infos.clear();
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("appkey", GloData.getAppKey());
        params.put("function", "getTicketByTime");
        params.put("place_id", detail_id);
        params.put("start_time", start_time);
        params.put("offset", 0 + "");
        params.put("count", 100 + "");
        HttpUtil.start("http://newapi.golfapp.example/getFunction", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("1")) {
                        Gson gson = new Gson();
                        // Content that is not an array, such as the text null, throws here and is
                        // handled by the catch below.
                        JSONArray contentArray = jsonObject.getJSONArray("content");
                        for (int i = 0; i < contentArray.length(); i++) {
                            TypeToken<CourtIntroduceItems> token = new TypeToken<CourtIntroduceItems>() {
                            };
                            item = gson.fromJson(contentArray.getString(i),
                                    token.getType());
                            infos.add(item);
                        }

                        // As in the other requests, addItems runs only after a second post from
                        // inside the first.
                        postToView(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mView.addItems(infos);
                                    }
                                });
                            }
                        });

                    }
                } catch (JSONException e) {
                    // On a JSON error the view still gets addItems with what infos holds: an empty
                    // list if the array could not be read, or the items decoded before the failing
                    // element. For example, if element 2 is malformed, elements 0 and 1 are
                    // delivered.
                    e.printStackTrace();
                    postToView(new Runnable() {
                        @Override
                        public void run() {
                            mView.addItems(infos);
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

    }

    /**
     * Requests getGolfLaneImg for place_id and hands the decoded entries to showPictrues. A status
     * other than 1, the text null, parse errors and network errors produce no view call.
     */
    public void getPictureData(String id) {

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("appkey",GloData.getAppKey());
        params.put("place_id",id);
        params.put("function","getGolfLaneImg");
        HttpUtil.start("http://newapi.golfapp.example/getFunction", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("1") && !(jsonObject.getString("content").equals("null"))) {
                        Gson gson = new Gson();
                        JSONArray contentArray = jsonObject.getJSONArray("content");
                        for (int i = 0; i < contentArray.length(); i++) {
                            TypeToken<MatchDetailInfo> token = new TypeToken<MatchDetailInfo>() {};
                            MatchDetailInfo info = gson.fromJson(contentArray.getString(i),
                                    token.getType());
                            // Entries are appended, and nothing in this class clears mLists, so
                            // each successful call adds to what earlier calls collected.
                            mLists.add(info);
                        }
                        postToView(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mView.showPictrues(mLists);
                                    }
                                });
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }
    /**
     * Posts only while mHandler exists, so a reply arriving after onDestroy is dropped instead of
     * reaching the view.
     */
    private void postToView(Runnable r) {
        if (mHandler != null) {
            mHandler.post(r);
        }
    }
    /**
     * Clears every queued runnable, including outer posts that have not yet run, and nulls the
     * handler so that postToView skips later replies.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
