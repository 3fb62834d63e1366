/*
 * Loads a coach's detail record and a photo record from the getFunction endpoint and reports them
 * to a CoachView. Each public fetch builds an ArrayMap of form parameters holding the app key and
 * a function name and hands it to HttpUtil.start. The JSON reply is parsed with org.json and Gson,
 * and the view callback is posted through mHandler, so it runs on the thread whose looper built
 * the presenter. The two fetches are independent and keep their results in separate fields,
 * coachInfo and info. onDestroy removes queued callbacks and sets the handler to null.
 */
package ma.dorratro.account.presenter;

import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ma.dorratro.account.base.BasePresenter;
import ma.dorratro.account.entity.CoachInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.CoachView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachDetailPresenter extends BasePresenter<CoachView> {
    /**
     * The no-argument Handler binds to the constructing thread's looper, and every view callback
     * in this class is posted through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the last record parsed by getDataResult and keeps it across calls, so a successful
     * reply with empty content reports whatever an earlier call left here, or null on the first
     * call.
     */
    private CoachInfo coachInfo;
    /**
     * Holds the last record parsed by getMultiPhotos; it is kept apart from coachInfo so the two
     * requests do not overwrite each other.
     */
    private CoachInfo info;

    public CoachDetailPresenter(CoachView mView) {
        super(mView);
    }

    /**
     * Requests getGolfTeacherDetail for the given id. A status of "1" leads to onSuccess, while
     * any other status, malformed JSON or a network error leads to onFail.
     */
    public void getDataResult(String id) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("appkey", GloData.getAppKey());
        params.put("id", id);
        params.put("function", "getGolfTeacherDetail");
        HttpUtil.start("http://newapi.golfapp.example/getFunction", params, new Response.Listener<String>() {
            private JSONArray jsonContent;

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getString throws when "status" is missing, and that goes to the catch below
                    // and ends in onFail.
                    if (jsonObject.getString("status").equals("1")) {
                        String content = jsonObject.getString("content");
                        // Content can come back as an empty string or as the literal text null;
                        // either one skips parsing, but onSuccess is still posted below.
                        if (!(TextUtils.isEmpty(content) || content.equals("null"))) {
                            jsonContent = new JSONArray(content);
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonContent.length(); i++) {
                                TypeToken<CoachInfo> token = new TypeToken<CoachInfo>() {
                                };
                                // Each pass decodes element 0, so coachInfo ends up as the record
                                // from the first array element.
                                coachInfo = gson.fromJson(jsonContent.getString(0),
                                        token.getType());
                            }
                        }
                        // The runnable reads coachInfo only when it runs on the handler's thread,
                        // not when it is posted.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mView.onSuccess(coachInfo);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mView.onFail();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure is reported the same way as a status other than 1.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mView.onFail();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.onFail();
                    }
                });
            }
        });
    }

    /**
     * Requests getTypeImgOne for product_id with type 2 and tag 3 and decodes the reply into a
     * CoachInfo. Non-empty content leads to onPhotoSuccess, empty or null content to onData, and a
     * network error to onFail, while a status other than "1" or a JSON error posts nothing.
     */
    public void getMultiPhotos(String id) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("appkey", GloData.getAppKey());
        params.put("product_id", id);
        params.put("type", "2");
        params.put("tag", "3");
        params.put("function", "getTypeImgOne");
        HttpUtil.start("http://newapi.golfapp.example/getFunction", params, new Response.Listener<String>() {
            private JSONArray jsonContent;

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("1")) {
                        String content = jsonObject.getString("content");

                        if (!(TextUtils.isEmpty(content) || content.equals("null"))) {
                            jsonContent = new JSONArray(content);
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonContent.length(); i++) {
                                TypeToken<CoachInfo> token = new TypeToken<CoachInfo>() {
                                };
                                info = gson.fromJson(jsonContent.getString(0),
                                        token.getType());
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mView.onPhotoSuccess(info);
                                }
                            });
                        }else{
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mView.onData();
                                }
                            });
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.onFail();
                    }
                });
            }
        });
    }

    /**
     * A null token makes removeCallbacksAndMessages drop every pending runnable, and nulling the
     * handler stops it from being used again.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
