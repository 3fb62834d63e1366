/*
 * Lets the user pick a stadium, either by tapping one saved in the local DBManager history or by
 * typing a new name and tapping the title's right text. A typed name is created on the server with
 * function insertPlace, and the id returned in the response's content field is stored locally with
 * the name. Either way, the chosen name and id go to the static StaiumData callback,
 * ChooseStadiumActivity.finshThis() is called, and this screen finishes. The callback must be set
 * through setPullQuanZiData before a choice is made. While it is null, tapping history does
 * nothing, and creating a stadium only saves it and shows a toast.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.StaiumAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.Staium;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.DBManager;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddStaiumActivity extends BaseActivity {

    /**
     * Handler that the response listeners use to post their UI updates as tasks.
     */
    private Handler mhandler = new Handler();
    private EditText put_stadium;
    private ListView history_staium;
    private StaiumAdapter staiumAdapter;
    private String staium_name;
    private String staium_id;
    /**
     * Local row id passed to dbManager.add. It starts at 0 in each new instance and grows by one
     * only after a successful insert.
     */
    private int _id = 0;
    /**
     * Static, so it outlives this activity and is shared by every instance. It is set and read
     * through setPullQuanZiData and getPullQuanZiData.
     */
    private static StaiumData staium;
    private List<Staium> staiums;
    private DBManager dbManager;

    @Override
    public int bindLayout() {
        return R.layout.activity_add_staium;
    }


    @Override
    public void initView(View view) {
        TitleUtils.init(this, "选择球场", "完成", false, true, true, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        /**
         * 浅绿色 #1fd0b3
         */
        TitleUtils.getRightText().setTextColor(getResources().getColor(R.color.FF1FD0B3));
        TitleUtils.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network is checked before the empty-name check, so with no network the
                // network toast shows even when the field is empty.
                boolean isNetWorkOpen = NetworkUtils.isAccessNetwork(AddStaiumActivity.this);
                if (!isNetWorkOpen) {
                    Toast.makeText(AddStaiumActivity.this, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                final String staiumName = put_stadium.getText().toString();
                if (!TextUtils.isEmpty(staiumName)) {
                    AddStaium(staiumName);
                } else {
                    Toast.makeText(AddStaiumActivity.this, "请输入球场名字", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Created before initValue, which reads the history from it.
        dbManager = new DBManager(this);

        // init must run first, because initValue sets the adapter on history_staium, which init
        // looks up.
        init();
        initValue();

    }

    private void init() {
        history_staium = (ListView) findViewById(R.id.history_staium);
        put_stadium = (EditText) findViewById(R.id.put_stadium);

        history_staium.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes staiums, the same list handed to the adapter, so the tapped row
                // maps to its stored name and id.
                staium_name = staiums.get(position).getName();
                staium_id = staiums.get(position).getId();

                // With no callback registered, the tap only records the name and id and the screen
                // stays open.
                if (staium != null) {
                    staium.pullQuanziOneData(staium_name, staium_id);
                    ChooseStadiumActivity.finshThis();
                    AddStaiumActivity.this.finish();
                }

            }
        });
    }

    private void initValue() {

        // Old entries are dropped before the list is replaced by a fresh query result.
        if (staiums != null && staiums.size() > 0) {
            staiums.clear();
        }

        staiums = dbManager.searchAllData();

        /**
         * 设置Staium对应的适配器
         */
        if (staiumAdapter == null) {
            // Reached only on the first call. Later calls take the else branch and notify the
            // existing adapter.
            staiumAdapter = new StaiumAdapter(this, staiums);
            history_staium.setAdapter(staiumAdapter);
        } else {
            staiumAdapter.notifyDataSetChanged();
        }
    }


    private void AddStaium(final String staiumName) {
        // Request fields: appkey from GloData, function insertPlace, and the typed name.
        Map<String, String> param = new HashMap<String, String>();
        param.put("appkey", GloData.getAppKey());
        param.put("function", "insertPlace");
        param.put("name", staiumName);

        HttpUtil.start("http://api.service.example/getFunction", param, new Response.Listener<String>() {
            private String content;
            private String info;

            @Override
            public void onResponse(final String s) {

                try {
                    JSONObject object = new JSONObject(s);

                    // A status of "1" means success. content carries the new stadium's id, which
                    // is saved locally and passed to the callback as the id.
                    String sta = object.getString("status");
                    content = object.getString("content");


                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (!"1".equals(sta)) {
                                Toast.makeText(AddStaiumActivity.this, "自定义球场失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Saved locally first, so the stadium appears in the history list the
                            // next time this screen loads.
                            dbManager.add(_id, content, staiumName);
                            _id++;
                            Toast.makeText(AddStaiumActivity.this,
                                    "自定义球场成功", Toast.LENGTH_SHORT).show();

                            if (staium != null) {
                                // The keyboard is hidden before finishing, while the focused view
                                // still has a window token.
                                closeKeyboard(AddStaiumActivity.this);
                                staium.pullQuanziOneData(staiumName, content);
                                ChooseStadiumActivity.finshThis();
                                AddStaiumActivity.this.finish();
                            }
                        }
                    });


                } catch (JSONException e) {
                    // A body that is not JSON, or lacks status or content, lands here and shows
                    // the same failure toast as a server-side failure.
                    e.printStackTrace();
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AddStaiumActivity.this, "自定义球场失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP errors show the same failure toast. Nothing is saved and the
                // screen stays open.
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AddStaiumActivity.this, "自定义球场失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }


    @Override
    public void doBusiness(Context mContext) {
        //设置状态栏颜色透明
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Makes the status bar translucent on KitKat and later.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
    }


    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }


    /**
     * Receives the chosen stadium: its name, plus an id taken from either the local history row or
     * the server's insert response.
     */
    public interface StaiumData {
        void pullQuanziOneData(String staium_name, String id);
    }

    public static StaiumData getPullQuanZiData() {
        return staium;
    }

    public static void setPullQuanZiData(AddStaiumActivity.StaiumData pulldata) {
        staium = pulldata;
    }


    /**
     * 关闭键盘事件
     *
     * @param context
     */
    public void closeKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        if (imm.isActive()) {
            // 如果开启
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

}
