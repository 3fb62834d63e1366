/*
 * Lists the user's vouchers from the server and returns the one the user taps to the calling
 * activity. onCreate reads the type extra, sets up the title and list in initTitle, then loads
 * data in initValue. The response replaces vouchernfos and binds a new adapter through mhandler.
 * Tapping a row puts that voucher's id and end time into a result intent and finishes the
 * activity.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.VoucherItemAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.RouteDetails;
import ma.dorratro.account.entity.Voucher;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择保险方案
 */
public class InsurancePlanActivity extends Activity implements View.OnClickListener {

    private ListView plan_list;
    private RelativeLayout title_back;
    private Handler mhandler = new Handler();
    private List<Voucher> vouchernfos;
    /**
     * Public and static, so the adapter bound most recently can be reached outside this activity;
     * it is replaced on every load.
     */
    public static VoucherItemAdapter voucherItemAdapter;
    private String type;
    /**
     * Never changed, so every selection is returned with result code 0.
     */
    private int resultCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_plan);
        type = getIntent().getStringExtra("type");
        initTitle();
        initValue();
    }

    private void initTitle() {
        title_back = (RelativeLayout) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        TextView title_tv_text = (TextView) findViewById(R.id.title_tv_text);
        // type must be non-null because equals is called on it. "insurance" and "cheap" choose the
        // title text; any other value keeps the layout's title.
        if (type.equals("insurance")) {
            title_tv_text.setText("保险方案");
        } else if (type.equals("cheap")) {
            title_tv_text.setText("代金券");
        }
        TextView title_editor = (TextView) findViewById(R.id.title_editor);
        // The edit button in the shared title bar is not used on this screen.
        title_editor.setVisibility(View.GONE);
        plan_list = (ListView) findViewById(R.id.plan_list);
        plan_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before the data has loaded, or on an empty list, do nothing. The position
                // indexes vouchernfos directly because the adapter is built from that same list.
                if (vouchernfos != null && vouchernfos.size() > 0) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("id", vouchernfos.get(position).getId());
                    mIntent.putExtra("endtime", vouchernfos.get(position).getEnd_time());
                    setResult(resultCode, mIntent);
                    finish();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        // Reports this page's resume and pause to Umeng analytics.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private void initValue() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("user_id", GloData.getUser_uid());
        map.put("function", "getVoucher");
        // The time sent is TimeUtils.getTimeStamp of the current time with pattern yyyy-MM-dd,
        // turned into a string by concatenation.
        map.put("type", "0");
        map.put("time", TimeUtils.getTimeStamp(TimeUtils.getTime(), "yyyy-MM-dd") + "");
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            private RouteDetails route;

            @Override
            public void onResponse(String response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    String status = object.getString("status");
                    // On status "1" a new list replaces vouchernfos, with each element parsed
                    // separately into a Voucher.
                    if (status.equals("1")) {
                        String content = object.getString("content");
                        JSONArray jsonContent = new JSONArray(content);

                        Gson gson = new Gson();
                        vouchernfos = new ArrayList<>();
                        for (int i = 0; i < jsonContent.length(); i++) {
                            TypeToken<Voucher> token = new TypeToken<Voucher>() {
                            };

                            Voucher voucher = gson.fromJson(jsonContent.getString(i), token.getType());
                            vouchernfos.add(voucher);
                        }
                    }
                    // This post runs whatever the status, so the adapter is rebuilt from whatever
                    // vouchernfos holds at that moment.
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 每次都为当前列表和数据创建适配器
                            voucherItemAdapter = new VoucherItemAdapter(vouchernfos, InsurancePlanActivity.this);
                            plan_list.setAdapter(voucherItemAdapter);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure and a transport error both show the same load-failed toast,
                    // and the list keeps its previous adapter.
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(InsurancePlanActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(InsurancePlanActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // Leaving through onBackPressed sets no result, so the caller receives the default
                // canceled result.
                onBackPressed();
                break;
        }
    }
}
