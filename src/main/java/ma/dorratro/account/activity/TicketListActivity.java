/*
 * Loads and shows the ticket entries that belong to one order. doBusiness reads order_id and image
 * from the launching intent, shows a loading dialog the user cannot cancel and, when a network is
 * available, calls getMyOrderListData. That request's success listener reads a JSON envelope whose
 * status "1" carries a content array, turns each element into a TicketOrderListInfo with Gson,
 * gives it the intent image and appends it to infos. It then posts updataUI through mHandler,
 * which hands the list to the adapter. Pull-to-refresh and load-more are off, so each start of the
 * screen makes one request.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import ma.dorratro.account.adapter.MyOrderAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TicketOrderListInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketListActivity extends BaseActivity{
     /**
      * Sent as the order_id request parameter; it stays null when the intent carries no such
      * extra.
      */
     private String order_id;
    private DialogLoading my_dialog;

    /**
     * Created with the activity, so its runnables run on the thread that built the activity; the
     * listeners use it to reach the UI.
     */
    private Handler mHandler=new Handler();
    private LinearLayout ll_nodata;
    private XListView xlv_comment;
    private MyOrderAdapter mAdapter;
    private int mPage=1;
    private int count=10;
    private boolean appendPending = true;
    /**
     * Filled by each successful response and never cleared here, then passed by reference to the
     * adapter.
     */
    private List<TicketOrderListInfo> infos = new ArrayList<TicketOrderListInfo>();
    /**
     * Copied into the image field of every parsed entry, so all rows share the one picture passed
     * in by the caller.
     */
    private String image;
    @Override
    public int bindLayout() {
        return R.layout.activity_order_list;
    }

    @Override
    public void initView(View view) {
        xlv_comment = (XListView) view.findViewById(R.id.xlv_comment);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        mAdapter=new MyOrderAdapter(this);
        xlv_comment.setAdapter(mAdapter);
        // With both pull features disabled, the list shows a single batch and offers no paging.
        xlv_comment.setPullRefreshEnable(false);
        xlv_comment.setPullLoadEnable(false);
    }

    @Override
    public void doBusiness(Context mContext) {
        TitleUtils.init(this, "门票列表", "", false, true, false, false);
        // The back button closes the screen with a slide-out animation; enter animation 0 shows
        // the screen underneath without one.
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0,R.anim.out_to_right);
            }
        });
        order_id = getIntent().getStringExtra("order_id");
        image = getIntent().getStringExtra("image");
        my_dialog=new DialogLoading(this);
        my_dialog.setCancelable(false);
        // With no network only a toast appears; the dialog is never shown and no request is sent.
        if (NetworkUtils.isAccessNetwork(this)){
            my_dialog.show();
            getMyOrderListData();
        }else{
            ToolToast.showShort("请检查网络");
        }

    }
    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }



    @Override
    protected void onResume() {
        // Umeng session tracking needs onResume and onPause called as a pair.
        MobclickAgent.onResume(this);
        super.onResume();
    }
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
    /*-------------------------------获取我的订单列表数据----------------------------------------*/
    /**
     * 获取我的订单列表数据
     */
    private void getMyOrderListData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appkey", GloData.getAppKey());
        params.put("order_id", order_id);
        params.put("function", "getTicketOrderList");
        HttpUtil.start("http://api.ticketapp.example/getFunction", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // An empty body closes the dialog and shows nothing else.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject json = new JSONObject(s);

                        String status = json.getString("status");
                        // Status is compared as a string; any value other than "1" only shows a
                        // network-error toast.
                        if (status.equals("1")) {
                            JSONArray content = json.getJSONArray("content");
                            Gson gson = new Gson();
                            for (int i = 0; i < content.length(); i++) {
                                TypeToken<TicketOrderListInfo> token = new TypeToken<TicketOrderListInfo>() {};
                                // Each array element is turned back into its JSON text and
                                // deserialized on its own.
                                TicketOrderListInfo info= gson.fromJson(content.getString(i), token.getType());
                                info.image = image;
                                infos.add(info);;
                            }
                            // The adapter update is posted so it runs on the handler's thread
                            // rather than inside the listener.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updataUI(infos);
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(TicketListActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                my_dialog.dismiss();
                            }
                        });
                    }
                } else {
                    my_dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        my_dialog.dismiss();
                        Toast.makeText(TicketListActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
    /**
     * Gives the adapter the same infos instance, refreshes the rows and closes the dialog.
     */
    private void updataUI(List<TicketOrderListInfo> infos) {
        mAdapter.setList(infos);
        mAdapter.notifyDataSetChanged();
        my_dialog.dismiss();
    }
}
