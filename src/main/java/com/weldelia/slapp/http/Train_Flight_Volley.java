/*
 * Sends POST requests through a Volley queue created on first use. The caller's body string passes
 * through the native stringFromJNI method, and its result becomes the request body. Reply text is
 * logged in 3000-character chunks, one message text is replaced, and the result goes to the
 * caller's listener. The native library loads during class initialization, and every request
 * carries the tag used by cancel().
 */
package com.weldelia.slapp.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.locks.ReentrantLock;

import ma.dorratro.account.utils.BaseToast;
import ma.dorratro.account.utils.LogUtils;
import ma.dorratro.account.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Train_Flight_Volley<T> {
    public RequestQueue mRequestQueue;
    public long postseconds = 0;//接口访问时长
    public long startpost = 0;//接口访问起始时间
    private static Train_Flight_Volley instance;

    static {
        System.getProperty("java.library.path");
        // Throws UnsatisfiedLinkError during class initialization if the library cannot be loaded,
        // which makes the class unusable.
        System.loadLibrary("native-lib");
    }

    public Train_Flight_Volley() {
        super();
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static Train_Flight_Volley getInstance(){
        if (null == instance) {
            ReentrantLock lock = new ReentrantLock();
            lock.lock();
            instance = new Train_Flight_Volley();
            lock.unlock();
        }
        return instance;
    }

    /**
     * searchPost uses this listener with String as the response type.
     */
    public interface Train_Flight_VolleyListener<T> {
        void onResponse(T response);

        void onErrorResponse(VolleyError error);
    }

    /**
     * POST请求 返回string 类型数据
     */
    public void searchPost(final String url, Context mcontext, Class<T> cls, final String bean, final Train_Flight_VolleyListener<String> VolleyListener) {
        // When offline, only a toast is shown; the request is still queued.
        boolean network = NetworkUtils.isAccessNetwork(mcontext);
        if (!network) {
            BaseToast.showShort(mcontext, "请检查网络!");
        }
        // The queue is created on the first call and reused, so cancel() reaches every pending
        // request.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mcontext.getApplicationContext());
        }
        Response.Listener<String> gsonlistener = new Response.Listener<String>() {
            @Override
            public void onResponse(String bean) {
                // The chunk count is the length divided by 3000, rounded up. A 7000-character
                // reply gives 2 + 1 = 3 chunks: 0–3000, 3000–6000 and 6000–7000. An empty reply
                // logs nothing.
                int ll = (bean.length() / 3000) + (bean.length() % 3000 > 0 ? 1 : 0);
                for (int i = 0; i < ll; i++) {
                    // The last chunk runs to the end of the string because it may be shorter than
                    // 3000 characters.
                    if (i == ll - 1) {
                        LogUtils.e("请求结果_" + i + "：", bean.substring(i * 3000, bean.length()));
                    } else {
                        LogUtils.e("请求结果_" + i + "：", bean.substring(i * 3000, (i + 1) * 3000));
                    }
                }
                // A reply that is not a JSON object, or has no int "code", is only printed; the
                // listener below is still called.
                try {
                    JSONObject responseJson = new JSONObject(bean);
                    int code = responseJson.getInt("code");
                    if (code == 10) {
                        bean.contains("登录异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Replaces one message text before handing the reply to the caller.
                VolleyListener.onResponse(bean.replace("用户登录信息异常","该账号密码已被其他设备修改,请重新登录!"));
            }
        };

        StringRequest gsonRequest = new StringRequest(Request.Method.POST, url, gsonlistener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    LogUtils.i("访问失败",error.toString()+"000");
                    LogUtils.e("LOGIN-ERROR", error.getMessage());
                    // networkResponse is null when no response arrived. The resulting exception is
                    // caught, so the caller's error listener is still reached.
                    byte[] htmlBodyBytes = error.networkResponse.data;
                    LogUtils.e("LOGIN-ERROR", new String(htmlBodyBytes));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                VolleyListener.onErrorResponse(error);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=UTF-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Volley calls this when it sends the request. The native result is encoded with
                // the platform default charset.
                byte[] bytes = stringFromJNI(bean).getBytes();

                // The URL is joined to the body only for logging, in the same 3000-character
                // chunks; the bytes returned are the body alone.
                String conurl = url + new String(bytes);
                int ll = (conurl.length() / 3000) + (conurl.length() % 3000 > 0 ? 1 : 0);
                for (int i = 0; i < ll; i++) {
                    if (i == ll - 1) {
                        LogUtils.e("访问数据" + i + "：", conurl.substring(i * 3000, conurl.length()));
                    } else {
                        LogUtils.e("访问数据" + i + "：", conurl.substring(i * 3000, (i + 1) * 3000));
                    }
                }

                return bytes;
            }
        };
        // 300000 ms timeout, zero retries and a backoff multiplier of 0, so each request gets one
        // attempt lasting up to five minutes.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0f));
        // Every request shares this tag, which is what lets cancel() reach all of them.
        gsonRequest.setTag("gsonRequest");
        mRequestQueue.add(gsonRequest);
    }

    /**
     * Does nothing before the first searchPost, because the queue does not exist yet.
     */
    public void cancel() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll("gsonRequest");
        }
    }

    /**
     * A native method that is implemented by the 'native-lib' native library.
     */
    public native String stringFromJNI(String con);
}
