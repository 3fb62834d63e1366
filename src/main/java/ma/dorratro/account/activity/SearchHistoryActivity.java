/*
 * Search-entry screen that shows the user's past search keywords from the server and records new
 * ones. The isHomePageSearch intent flag picks the mode. It sets the type field ("2" or "3") sent
 * with every request. It also decides whether a chosen keyword opens SearchResultActivity under
 * the keyWords extra or MorePlayActivity under match_city. A typed search is first stored with
 * insertSearchHistory, and navigation waits for that request to answer, while tapping a history
 * row navigates at once. getSearchHistory fills mLists for the adapter and clearHistory empties it
 * once the server confirms; each UI change made from a response is posted through mHandler.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.SearchHistoryAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHistoryActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rll_history;
    private EditText et_search;
    private TextView tv_cancel, tv_clear;
    private ListView listview;

    private SearchHistoryAdapter mAdapter;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity; every response callback below posts its view work through it.
     */
    private Handler mHandler = new Handler();

    /**
     * Keywords from the latest getSearchHistory call, handed to the adapter with setList; emptied
     * before each reload and after a confirmed clear.
     */
    private List<String> mLists = new ArrayList<>();
    /**
     * Stays null until doBusiness creates it; resume() and the response handlers show and dismiss
     * it.
     */
    private DialogLoading dialogLoading;
    /**
     * Read once in initView; it drives the hint, the request type, the user_id fallback in
     * insertSearchHistory and the screen opened after a search.
     */
    private boolean isHomePageSearch;
    /**
     * Sent as user_id when no user identifier is available (see the branches in
     * insertSearchHistory, getSearchHistory and clearHistory).
     */
    private String deviceId;

    @Override
    public int bindLayout() {
        return R.layout.activity_search_history;
    }

    @Override
    public void initView(View view) {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();

        rll_history = view.findViewById(R.id.rll_history);
        et_search = (EditText) view.findViewById(R.id.et_search);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        listview = (ListView) view.findViewById(R.id.listview);
        // Defaults to false when the caller passes no extra, which selects type "3" and
        // SearchResultActivity.
        isHomePageSearch = getIntent().getBooleanExtra("isHomePageSearch", false);
        if (isHomePageSearch) {
            et_search.setHint("输入线路、门票、游记");
        }

        tv_cancel.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        mAdapter = new SearchHistoryAdapter(this);
        listview.setAdapter(mAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps only navigate; they do not call insertSearchHistory, so choosing an old
                // keyword does not record it again.
                if (!NetworkUtils.isAccessNetwork(SearchHistoryActivity.this)) {
                    ToolToast.showShort("网络异常");
                } else {
                    if (!isHomePageSearch) {
                        Intent intent = new Intent(SearchHistoryActivity.this, SearchResultActivity.class);
                        // The adapter's items are the String keywords from mLists, hence the cast
                        // from Object.
                        String keyWords = (String) mAdapter.getItem(position);
                        intent.putExtra("keyWords", keyWords);
                        startActivity(intent);
                        // Finishing here means Back from the next screen skips this one.
                        finish();
                    } else {
                        Intent intent = new Intent(SearchHistoryActivity.this, MorePlayActivity.class);
                        intent.putExtra("match_city", (String) mAdapter.getItem(position));
                        et_search.setText("");
                        startActivity(intent);
                        finish();
                        // Called after finish() so the slide-in/slide-out pair applies to leaving
                        // this screen.
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
            }
        });

        // The search action fires once, on the IME search action or on the key-down event, and only
        // when the trimmed text is not empty. Returning false lets the default editor handling run as well.
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean trigger = event == null ? actionId == EditorInfo.IME_ACTION_SEARCH
                        : event.getAction() == KeyEvent.ACTION_DOWN;
                if (trigger && v.getText().toString().trim().length() > 0) {
                    if (NetworkUtils.isAccessNetwork(SearchHistoryActivity.this)) {
                        // Only the emptiness check trims; the raw text is sent, so " tea " is
                        // stored with its spaces.
                        insertSearchHistory(et_search.getText().toString());
                    } else {
                        ToolToast.showShort("网络异常");
                    }
                }
                return false;
            }
        });
        // Runs last, after the listeners are attached, to focus the field and raise the keyboard.
        setEditTextState();
    }

    /**
     * Stores keywords on the server under the current mode's type, then navigates when the
     * response arrives; on a request error only a toast is shown and the screen stays.
     */
    private void insertSearchHistory(String keywords) {
        String millis = System.currentTimeMillis() + "";
        // The millisecond count has thirteen digits, so its first ten are whole seconds:
        // 1234567890123 becomes "1234567890".
        String seconds = millis.substring(0, 10);

        // Takes 28800 seconds (eight hours) off the seconds value, so "1234567890" is sent as
        // 1234539090.
        long create_time = Long.parseLong(seconds)  - 28800;
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "insertSearch");
        // Branches on open_id but sends the user uid. Without an open_id, the device id is used in
        // normal mode and an empty string in home-page mode.
        if (GloData.getOpen_id() != null) {
            map.put("user_id", GloData.getUser_uid());
        } else {
            if (!isHomePageSearch) {
                map.put("user_id", deviceId);
            } else {
                map.put("user_id", "");
            }
        }

        if (isHomePageSearch) {
            map.put("type", "2");
        } else {
            map.put("type", "3");
        }
        map.put("keywords", keywords);
        map.put("create_time", create_time + "");
        // The success listener ignores the server's status value, so a parsable reply with a
        // status key moves on just as a success would.
        HttpUtil.start("http://newapi.api-host.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    // Navigation is posted to the main looper because it touches views and starts
                    // an activity.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isHomePageSearch) {
                                Intent intent = new Intent(SearchHistoryActivity.this, SearchResultActivity.class);
                                // The keyword is read back from et_search when the response
                                // arrives, not taken from the keywords argument, and the field is
                                // cleared only after it is put into the Intent.
                                intent.putExtra("keyWords", et_search.getText().toString());
                                et_search.setText("");
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                finish();
                            } else {
                                Intent intent = new Intent(SearchHistoryActivity.this, MorePlayActivity.class);
                                intent.putExtra("match_city", et_search.getText().toString());
                                et_search.setText("");
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }

                        }
                    });
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks status ends here: no navigation and no
                    // message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SearchHistoryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // The translucent status flag exists from KitKat on; older versions keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusBarUtil.StatusBarLightMode(this);

        // Created here because resume() shows it. Not cancelable, so the Back key cannot dismiss
        // it while a request is running.
        dialogLoading = new DialogLoading(this);
        dialogLoading.setCancelable(false);
    }

    @Override
    public void resume() {
        // History is fetched only when an open_id is set; otherwise mLists stays empty and nothing
        // is requested.
        if (GloData.getOpen_id() != null) {
            if (NetworkUtils.isAccessNetwork(this)) {
                dialogLoading.show();
                getSearchHistory();
            } else {
                ToolToast.showShort("网络异常");
            }
        }
    }

    /**
     * Reloads mLists from the server for the current user and mode. The panel is shown only when
     * the server returns entries, and the loading dialog is closed on every outcome.
     */
    private void getSearchHistory() {
        // Clearing first keeps repeated loads from appending the same keywords twice.
        if ((mLists.size() > 0) && mLists != null) {
            mLists.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getSearch");
        // Uses the user uid when present, else the telephony device id, in both modes.
        if (GloData.getUser_uid() != null) {
            map.put("user_id", GloData.getUser_uid());
        } else {
            map.put("user_id", deviceId);
        }
        if (isHomePageSearch) {
            map.put("type", "2");
        } else {
            map.put("type", "3");
        }
        HttpUtil.start("http://newapi.api-host.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    String content = jsonObject.getString("content");
                    // Only status "1" counts as success; any other value shows the server's msg
                    // text in a toast.
                    if (status.equals("1")) {
                        // org.json's getString returns the text "null" for a JSON null, which here
                        // means no stored history.
                        if (!"null".equals(content)) {
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each array element is turned back into a JSONObject from its
                                // string form, and only its keywords field is kept.
                                final JSONObject jo = new JSONObject(jsonArray.getString(i));
                                final String keywords = jo.getString("keywords");
                                mLists.add(keywords);
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    rll_history.setVisibility(View.VISIBLE);
                                    dialogLoading.dismiss();
                                    // The same list instance is handed to the adapter, then it is
                                    // told to redraw.
                                    mAdapter.setList(mLists);
                                    mAdapter.notifyDataSetChanged();
                                }
                            });

                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The panel is hidden only when nothing was loaded before;
                                    // after the clear in this method the list is empty here.
                                    if (mLists.size() == 0)
                                        rll_history.setVisibility(View.GONE);
                                }
                            });
                        }
                    } else {
                        final String error = jsonObject.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SearchHistoryActivity.this, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, server errors and parse failures alike, so the dialog
                    // never stays up after a reply.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialogLoading.dismiss();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Request failures close the dialog here because the finally block above
                        // runs only for received replies.
                        dialogLoading.dismiss();
                        Toast.makeText(SearchHistoryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                clearHistory();
                break;
            case R.id.tv_cancel:
                // The keyboard is hidden before finishing so it does not remain over the previous
                // screen.
                closeKeyboard(this);
                finish();
                // No enter animation; this screen slides out to the right.
                overridePendingTransition(0, R.anim.out_to_right);
                break;
        }
    }

    /**
     * 关闭键盘事件
     */
    public void closeKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // Uses the focused view's window token, which is the search field after
            // setEditTextState.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Deletes the stored history for the current user and mode on the server. The local list and
     * panel change only after the server answers with status "1".
     */
    private void clearHistory() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "delSearch");
        if (GloData.getUser_uid() != null) {
            map.put("user_id", GloData.getUser_uid());
        } else {
            map.put("user_id", deviceId);
        }
        // 清空当前模式的历史：首页搜索为 "2"，其它为 "3"
        map.put("type", isHomePageSearch ? "2" : "3");
        HttpUtil.start("http://newapi.api-host.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    String content = jsonObject.getString("content");
                    if (status.equals("1")) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // When mLists is already empty, success changes nothing on screen
                                // and no toast appears.
                                if ((mLists.size() > 0) && mLists != null) {
                                    mLists.clear();
                                    mAdapter.notifyDataSetChanged();
                                    // Hides the whole history panel, not just the rows.
                                    rll_history.setVisibility(View.GONE);
                                    Toast.makeText(SearchHistoryActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    } else {
                        final String error = jsonObject.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SearchHistoryActivity.this, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Dismissing is harmless here even though this method never shows the dialog.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialogLoading.dismiss();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SearchHistoryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * edittext自动获取焦点
     */
    private void setEditTextState() {
        // Making the field focusable in touch mode lets requestFocus succeed on a touch device.
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();

        // The keyboard request is deferred by 200 ms instead of made at once; the task cancels its
        // own Timer so the timer thread ends after the single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) et_search.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, 0);
                timer.cancel();
            }
        }, 200);
    }
}
