/*
 * Shows the signup order for one event after the user has registered. initView reads the event id
 * and wires the views. doBusiness then posts appkey, event id and open id to the attend-detail
 * endpoint, and the success callback parses the reply and hands it to show on the main thread. The
 * persons are turned into EnteredInfo objects before that post, so show only binds text and the
 * adapter list. The one button opens the user's activity list and closes this page.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.EnteredNewPayAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.EnteredInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TitleUtils;

/**
 * 活动报名成功后的待支付页（EnteredActivity 报名成功后打开，extra: event_id）。
 * 取本人在该活动的报名单：data{title, order_no, order_price, attend_count, persons[]}，
 * 显示订单和报名人；“查看我的活动”进 MyActionActivity（已支付/未支付）。
 */
public class EnteredPayActivity extends BaseActivity implements View.OnClickListener {

    private String event_id;
    private TextView tv_entered_title, tv_entered_order, tv_entered_price;
    private EnteredNewPayAdapter adapter;
    /**
     * Bound to the main looper, so every view update from the network callbacks runs on the UI
     * thread, whichever thread delivers the response.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public int bindLayout() {
        return R.layout.activity_entered_pay;
    }

    @Override
    public void initView(View view) {
        // Read here and sent later by doBusiness as the event_id request parameter.
        event_id = getIntent().getStringExtra("event_id");
        TitleUtils.init(this, "报名信息", "", false, true, false, false);
        tv_entered_title = (TextView) view.findViewById(R.id.tv_entered_title);
        tv_entered_order = (TextView) view.findViewById(R.id.tv_entered_order);
        tv_entered_price = (TextView) view.findViewById(R.id.tv_entered_price);
        ListView lv_entered_person = (ListView) view.findViewById(R.id.lv_entered_person);
        adapter = new EnteredNewPayAdapter(this);
        lv_entered_person.setAdapter(adapter);
        // tv_my_action is the only view routed to onClick.
        view.findViewById(R.id.tv_my_action).setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("event_id", event_id);
        map.put("open_id", GloData.getOpen_id());
        HttpUtil.start("http://www.app-host.example/index.php?s=api/event/getAttendDetail", map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            // Any status other than "1" returns without touching the views, so the
                            // page keeps its empty layout and no message is shown.
                            if (!object.getString("status").equals("1")) {
                                return;
                            }
                            final JSONObject data = object.getJSONObject("data");
                            final List<EnteredInfo> persons = new ArrayList<EnteredInfo>();
                            // optJSONArray gives null when persons is missing or is not an array;
                            // the list then stays empty and the adapter still receives it.
                            JSONArray array = data.optJSONArray("persons");
                            if (array != null) {
                                Gson gson = new Gson();
                                for (int i = 0; i < array.length(); i++) {
                                    // Each element is read back as a JSON string and mapped by
                                    // Gson onto EnteredInfo.
                                    persons.add(gson.fromJson(array.getString(i), EnteredInfo.class));
                                }
                            }
                            // data and persons are final so the posted Runnable can still read
                            // them after onResponse returns.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    show(data, persons);
                                }
                            });
                        } catch (JSONException e) {
                            // A malformed body, or a missing status or data field, ends here; the
                            // page stays unfilled and only a stack trace is logged.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport errors show a short toast and leave the page as it is.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(EnteredPayActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    /**
     * optString returns an empty string for a missing key, so an absent field shows as blank text
     * instead of throwing.
     */
    private void show(JSONObject data, List<EnteredInfo> persons) {
        tv_entered_title.setText(data.optString("title"));
        tv_entered_order.setText("订单号：" + data.optString("order_no"));
        // For attend_count 2 and order_price 100.00 this shows "2 人  待支付 ¥100.00".
        tv_entered_price.setText(data.optString("attend_count") + " 人  待支付 ¥" + data.optString("order_price"));
        adapter.setList(persons);
        // The adapter gets the new rows first, and the notify call makes the ListView redraw with
        // them.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_my_action) {
            startActivity(new Intent(this, MyActionActivity.class));
            // finish takes this page off the back stack, so pressing back from the activity list
            // does not return to the pending-payment screen.
            finish();
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }
}
