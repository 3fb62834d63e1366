/*
 * Submits an order form built from the caller's fields and reports the outcome to the
 * GolfInformationView. The source argument picks one of two endpoints and the product and member
 * parameters that go with it. The common order fields are then added to the same map. The reply's
 * status decides between onSuccess and onFail, and both are posted through mHandler. After
 * onDestroy nulls the handler, replies are ignored.
 */
package ma.dorratro.account.presenter;

import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ma.dorratro.account.base.BasePresenter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.GolfInformationView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写信息
 */

public class FillInformationPresenter extends BasePresenter<GolfInformationView> {
    /**
     * Bound to the Looper of the constructing thread; null after onDestroy, which the listeners
     * check before posting.
     */
    private Handler mHandler = new Handler();
    /**
     * Set on every commitInfo call from the source branch, just before the request is sent.
     */
    private String url;

    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public FillInformationPresenter(GolfInformationView mView) {
        super(mView);
    }

    /**
     * Sends one order request. All arguments go into the request map as strings; only source is
     * interpreted here.
     */
    public void commitInfo(String order_sn, String active_id, String person_num, String person_name,
                           String person_mobile, String note, String price, String product_type,
                           String source, String member) {

        ArrayMap<String, String> map = new ArrayMap<>();
        // Source "0" posts to the golfOrder endpoint with product_type 0 and the member type. Any
        // other source calls the generic function endpoint with insertGolfOrder and product_type
        // 1, and member is not sent.
        if (source.equals("0")) {
            url = "http://api.example/golfOrder";
            map.put("product_type", "0");
            map.put("member_type", member);
        } else {
            map.put("function", "insertGolfOrder");
            map.put("product_type", "1");
            url = "http://api.example/getFunction";
        }
        map.put("appkey", GloData.getAppKey());
        map.put("uid", GloData.getUser_uid());
        map.put("order_sn", order_sn);
        map.put("active_id", active_id);
        map.put("person_num", person_num);
        map.put("person_name", person_name);
        map.put("person_mobile", person_mobile);
        map.put("note", note);
        map.put("price", price);
        map.put("client_type", "Android");

        HttpUtil.start(url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A null handler means onDestroy has run, so the reply is dropped without touching
                // the view.
                if (mHandler == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("1")) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mView.onSuccess();
                            }
                        });
                    } else {
                        // The server's msg text is passed to onFail unchanged. If msg is missing,
                        // the JSONException path reports the fixed network message instead.
                        final String msg = jsonObject.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mView.onFail(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Both unparseable replies and transport errors show the same fixed
                            // network error message.
                            mView.onFail("网络异常，请检查网络");
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mHandler == null) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.onFail("网络异常，请检查网络");
                    }
                });
            }
        });
    }
}
