/*
 * Collects two text inputs and, once both are non-empty and a user is logged in, sends two chained
 * server requests. First a getIsDaren query for the current user id, then an insertDaren request
 * carrying both inputs, sent only when that query's first content entry has is_daren "0". Each
 * network callback does its UI work (toasts, finish) by posting to mHandler. When
 * GloData.getOpen_id() is null, nothing is sent and the user is sent to LoginActivity with flag
 * "1".
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShenQingDaRenActivity extends Activity {

    private LinearLayout ll_come_back, ll_shengqing_now;
    private ImageView shengqing_daren_image;
    private EditText et_daren_chenghao, et_daren_liyou;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity; every response path posts its toast or finish through it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daren_shenqing);
        // Keeps the keyboard hidden when the screen opens, and resizes the window when the
        // keyboard does appear so the two inputs are not covered.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
    }

    private void initView() {
        ll_come_back = (LinearLayout) findViewById(R.id.ll_come_back);
        shengqing_daren_image = (ImageView) findViewById(R.id.shengqing_daren_image);

        et_daren_chenghao = (EditText) findViewById(R.id.et_daren_chenghao);
        et_daren_liyou = (EditText) findViewById(R.id.et_daren_liyou);
        ll_shengqing_now = (LinearLayout) findViewById(R.id.ll_shengqing_now);
        ll_shengqing_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order (title field, reason field, login), and only the first
                // failing one acts, so an empty title hides a missing reason; text made only of
                // spaces passes TextUtils.isEmpty.
                if (TextUtils.isEmpty(et_daren_chenghao.getText().toString())) {
                    Toast.makeText(ShenQingDaRenActivity.this, "请输入达人称号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_daren_liyou.getText().toString())) {
                    Toast.makeText(ShenQingDaRenActivity.this, "请输入申请理由", Toast.LENGTH_SHORT).show();
                } else if (GloData.getOpen_id() == null) {
                    Intent intent = new Intent(ShenQingDaRenActivity.this, LoginActivity.class);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                } else {
                    checkDaRenThenApply();
                }
            }
        });
        ll_come_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only a response with status "1" whose content array's first element has is_daren exactly "0"
     * reaches shengQingNow; any other is_daren value shows the refusal toast, and any other status
     * shows the server's msg text.
     */
    private void checkDaRenThenApply() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getIsDaren");
        // The user id is added as is here, while shengQingNow adds it only when it is non-null.
        map.put("user_id", GloData.getUser_uid());

        HttpUtil.start("http://api.app.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("content");
                        JSONObject object = jsonArray.getJSONObject(0);
                        // Declared final so the posted Runnable can capture it after onResponse
                        // returns.
                        final String isDaren = object.getString("is_daren");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if ("0".equals(isDaren)) {
                                    shengQingNow();
                                } else {
                                    Toast.makeText(ShenQingDaRenActivity.this, "您已是达人，不能重复申请!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        final String msg = jsonObject.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShenQingDaRenActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Reached for malformed JSON, a missing status, content, msg or is_daren key,
                    // or an empty content array (getJSONObject(0) throws); the exception text is
                    // shown as a toast.
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ShenQingDaRenActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShenQingDaRenActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Reads both fields when this runs, which is after the check request has returned, so edits
     * made while the check was in flight are what get sent.
     */
    private void shengQingNow() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "insertDaren");
        map.put("daren_title", et_daren_chenghao.getText().toString());
        map.put("reason", et_daren_liyou.getText().toString());
        // When the user id is null the key is left out of the request entirely, rather than being
        // sent empty.
        if (GloData.getUser_uid() != null) {
            map.put("user_id", GloData.getUser_uid());
        }

        HttpUtil.start("http://api.app.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("1")) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShenQingDaRenActivity.this, "申请成功!", Toast.LENGTH_SHORT).show();
                                // Closing the screen only on status "1" leaves the form filled in
                                // after a refused or failed request, so the user can retry.
                                finish();
                            }
                        });
                    } else {
                        final String msg = jsonObject.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShenQingDaRenActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ShenQingDaRenActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            // Volley failures such as timeouts or HTTP errors reach here instead of onResponse,
            // and are shown as the error's toString.
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShenQingDaRenActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
