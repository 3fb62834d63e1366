/*
 * Lets the user search for people with a keyword typed into a text field and shows the results in
 * a list. initView builds the title bar, the list and the adapter. initData focuses the field,
 * opens the keyboard after a short delay and wraps the list in a loading/retry manager.
 * initListener starts a search on the keyboard's action or Enter. searchMyFriend empties mLists,
 * sends the keyword as a match-anywhere pattern and, through the main handler, fills mLists and
 * switches the manager between loading, content and empty states; onDestroy nulls the handler, so
 * responses that arrive afterwards are ignored, and a static PullMyFriendData callback can be
 * stored and read through the class.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.FriendAdapter;
import ma.dorratro.account.base.BaseMVPActivity;
import ma.dorratro.account.base.BasePresenter;
import ma.dorratro.account.entity.DaRenGuanZhu;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.XListView;
import ma.dorratro.account.view.manager.LoadingAndRetryManager;
import ma.dorratro.account.view.manager.OnLoadingAndRetryListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索好友
 */

public class SearchGolfFriendActivity extends BaseMVPActivity {
    private EditText et_search;
    private XListView xlv_friend;
    private FriendAdapter mAdapter;
    /**
     * Passed to the adapter at construction and again through setList after each search; each
     * search clears it and refills it.
     */
    private List<DaRenGuanZhu> mLists = new ArrayList<>();
    /**
     * Set to null in onDestroy; both request callbacks return early when it is null, so late
     * responses do nothing.
     */
    private Handler mHandler = new Handler();
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private InputMethodManager manager;
    /**
     * A static slot for a PullMyFriendData callback, shared across instances and set or read
     * through setPullData and getPullData.
     */
    public static PullMyFriendData pulldata;
    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; this activity sends its own requests.
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_search_friend;
    }

    @Override
    public void initView() {
        TitleUtils.init(this,"添加好友","",false,true,false,false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Replaces the default transition with the out_to_right exit animation.
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        et_search = (EditText) findViewById(R.id.et_search);
        xlv_friend = (XListView) findViewById(R.id.xlv_friend);
        // Puts the cursor after any text already in the field.
        et_search.setSelection(et_search.getText().toString().length());
        mAdapter = new FriendAdapter(SearchGolfFriendActivity.this,mLists);
        xlv_friend.setAdapter(mAdapter);
        // Load-more stays off, because the request sends no offset or count and each search
        // returns one result set.
        xlv_friend.setPullLoadEnable(false);
        xlv_friend.setPullLoadEnable(false);
    }

    @Override
    public void initData() {
        setEditTextState();
        // Wraps the list so its loading, empty and content states can be swapped; content is shown
        // first, so the empty list is visible before any search.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(xlv_friend, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {

            }
        });
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void initListener() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard's search action (no key event) or a hardware Enter's key
                // down, when the trimmed text is non-empty.
                // Returning false leaves the default editor-action handling in place.
                if((event==null || event.getAction()==KeyEvent.ACTION_DOWN) && v.getText().toString().trim().length()>0){
                    if(NetworkUtils.isAccessNetwork(SearchGolfFriendActivity.this)){
                        mLoadingAndRetryManager.showLoading();
                        // The untrimmed text is sent, even though only the trimmed length is
                        // checked.
                        searchMyFriend(et_search.getText().toString());
                    }else{
                        Toast.makeText(SearchGolfFriendActivity.this,"网络异常,请检查网络",Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
    }

    /**
     * 搜索好友
     */
    private void searchMyFriend(String content) {
        // Empties the previous results before the request so the new response is not appended to
        // them.
        if(mLists.size()>0 && mLists !=null){
            mLists.clear();
        }
        ArrayMap<String,String> map = new ArrayMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function","getGolfSearchUser");
        map.put("uid",GloData.getUser_uid());
        // The keyword is wrapped in % on both sides, so "golf" is sent as "%golf%".
        map.put("keyword","%"+content+"%");
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Returns when onDestroy has already set the handler to null.
                if (mHandler == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    // Read before the status check, so a response without content fails with a
                    // JSONException even when status is not "1".
                    String content = jsonObject.getString("content");
                    if(status.equals("1")){
                        // A literal "null" content switches to the empty state; otherwise every
                        // array element is parsed into mLists.
                        if(!content.equals("null")){
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            Gson gson = new Gson();
                            for(int i=0;i<jsonArray.length();i++){
                                TypeToken<DaRenGuanZhu> typeToken = new TypeToken<DaRenGuanZhu>(){};
                                DaRenGuanZhu info = gson.fromJson(jsonArray.getString(i),typeToken.getType());
                                mLists.add(info);
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mLoadingAndRetryManager.showContent();
                                    // Rows are parsed into mLists before posting; only the view
                                    // switch and the adapter update run through the handler.
                                    mAdapter.setList(mLists);
                                }
                            });
                        }else{
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mLoadingAndRetryManager.showEmpty();
                                }
                            });

                        }
                    }else{
                        // For a status other than "1", the server's msg is shown as a toast and
                        // the content view is shown again.
                        final String  error  = jsonObject.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SearchGolfFriendActivity.this,error,Toast.LENGTH_SHORT).show();
                                mLoadingAndRetryManager.showContent();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error falls back to the content view without showing a message.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingAndRetryManager.showContent();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (mHandler == null) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SearchGolfFriendActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                        mLoadingAndRetryManager.showContent();
                    }
                });
            }
        });
    }

    private void setEditTextState() {
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
        // The keyboard is requested 200 ms after focus is requested, from the Timer's own
        // background thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_search
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, 0);
            }
        }, 200);
    }
    /**
     * 关闭键盘事件
     *
     * @param context
     */
    public void closeKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active, using the window token of the
        // currently focused view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeKeyboard(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);  // 移除handler中所有消息
            // Setting it to null makes the response listeners return early for requests still in
            // flight.
            mHandler = null;
        }
    }
    /**
     * A callback type with a single pullData method, held in the static pulldata slot.
     */
    public interface PullMyFriendData {
        void pullData();
    }

    public static PullMyFriendData getPullData() {
        return pulldata;
    }

    public static void setPullData(PullMyFriendData pulldata) {
        SearchGolfFriendActivity.pulldata = pulldata;
    }
}
