/*
 * Shows the user's follow list from the server as a checkable list, lets the user narrow it with a
 * keyword search, and hands the checked rows back through a static FriendPeople receiver. initView
 * binds the views, shows the loading dialog and calls initValue, whose response fills items and
 * builds a new AddFriendAdapterAdapter on it. The search path, initListener to initValueBySearch,
 * swaps items for the results in the same way. The 完成 button reads each row's tag, where "1" marks
 * a checked row, enforces maxNum and finishes. Clearing the search box, or
 * SearchGolfFriendActivity calling pullData, reloads the full follow list.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.AddFriendAdapterAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.FriendQwm;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendQumActivity extends BaseActivity implements View.OnClickListener , SearchGolfFriendActivity.PullMyFriendData{


    /**
     * Created along with the activity, so runnables posted here run on the thread that built it;
     * every view change in the network callbacks goes through it.
     */
    private Handler mhandler=new Handler();
    /**
     * Rows currently in the list; each adapter is built on this list, and the 完成 handler reads it
     * by row position.
     */
    private List<FriendQwm> items=new ArrayList<>();
    //数据为空时的显示
    private LinearLayout no_value_show;
    /**
     * Pointed at the same list object as items after each follow-list load.
     */
    private List<FriendQwm> mYItems=new ArrayList<>();
    private Intent intent;
    private TextView add_friend,add_friendOne;
    private EditText et_search;
    private EditText search_staium;
    private ListView friend_qwm;
    private AddFriendAdapterAdapter adapterAdapter;
    private DialogLoading dialogLoading;
    /**
     * Rows picked on 完成; rebuilt from scratch on each tap and cleared on back.
     */
    private List<FriendQwm> checkListz;
    /**
     * Upper bound on picks, read from the launching Intent.
     */
    private int maxNum;
    /**
     * Static receiver of the picks, set through setPullQuanZiData; the 完成 handler calls it
     * whenever the count is within maxNum.
     */
    private static FriendPeople people;
    @Override
    public int bindLayout() {
        return R.layout.activity_friend_qwm;
    }

    @Override
    public void initView(View view) {
        // The launching Intent must carry "maxNum" as a decimal string; Integer.parseInt throws
        // NumberFormatException for a missing or non-numeric extra.
        maxNum=Integer.parseInt(getIntent().getStringExtra("maxNum"));
        checkListz=new ArrayList<>();
        TitleUtils.init(this,"去玩吗好友","完成",false,true,true,false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves without calling people, so nothing is handed back; the slide-out
                // animation replaces the default exit transition.
                FriendQumActivity.this.finish();
                FriendQumActivity.this.overridePendingTransition(0,R.anim.out_to_right);
                if(checkListz!=null&&checkListz.size()>0){
                    checkListz.clear();
                }
                }
        });
        TitleUtils.getRightText().setTextColor(getResources().getColor(R.color.FF1FD0B3));
        TitleUtils.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkListz!=null&&checkListz.size()>0){
                    checkListz.clear();
                }
                // Rows are matched by position: index i in mLists selects items.get(i), so the
                // adapter's list and items must hold the same rows in the same order. Loaded rows
                // start with tag "0".
                for(int i=0;i<AddFriendAdapterAdapter.mLists.size();i++){
                    if(AddFriendAdapterAdapter.mLists.get(i).getTag().equals("1")){
                        checkListz.add(items.get(i));
                    }
                }
                // Example: with maxNum 3, four checked rows show the limit toast and keep the
                // screen open; three or fewer go to people and the screen closes. Zero checked
                // rows still pass an empty list.
                if(checkListz.size()>maxNum){
                    Toast.makeText(FriendQumActivity.this,"最多选择"+maxNum+"个好友",Toast.LENGTH_SHORT).show();
                }else{
                    people.pullQuanziOneData(checkListz);
                    FriendQumActivity.this.finish();
                    FriendQumActivity.this.overridePendingTransition(0,R.anim.out_to_right);
                }
            }
        });
        // Not cancelable, so the user cannot dismiss it before the first load ends; initValue's
        // callbacks dismiss it.
        dialogLoading=new DialogLoading(FriendQumActivity.this);
        dialogLoading.setCancelable(false);
        // Views must be bound before initValue runs, because its callbacks touch friend_qwm and
        // no_value_show.
        init();
        dialogLoading.show();
        initValue();
        initListener();
    }

    private void init() {
        et_search= (EditText) findViewById(R.id.et_search);
        // Places the cursor after any text the layout preset.
        et_search.setSelection(et_search.getText().toString().length());
        no_value_show= (LinearLayout) findViewById(R.id.no_value_show);
        friend_qwm= (ListView) findViewById(R.id.friend_qwm);
        add_friendOne= (TextView) findViewById(R.id.add_friend1);
        // The add-friend view is inflated as a list footer, so it scrolls after the last row.
        View view=View.inflate(this,R.layout.item_qwm_friend,null);
        add_friend= (TextView) view.findViewById(R.id.add_friend);
        add_friend.setOnClickListener(this);
        add_friendOne.setOnClickListener(this);
        friend_qwm.addFooterView(view);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an emptied box reacts here, by reloading the full follow list; non-empty
                // text starts no search here, because searches begin from the editor action.
                if(TextUtils.isEmpty(s)){
                    if(items!=null&&items.size()>0){
                        items.clear();
                    }
                    initValue();
                    closeKeyboard(FriendQumActivity.this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Registers this activity statically, so SearchGolfFriendActivity can call pullData to
        // refresh the list.
        SearchGolfFriendActivity.setPullData(this);
    }

    /**
     * Requests the follow list and rebuilds the adapter from the response. Both lists are cleared
     * first, so a reload doesn't append to earlier rows. The loading dialog is dismissed on every
     * response, whether it parses or not, and on network errors.
     */
    private void initValue() {
        if (items.size()>0&&items!=null){
            items.clear();
        }
        if (mYItems.size()>0&&mYItems!=null){
            mYItems.clear();

        }
        Map<String,String> map=new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function","getGolfUserFollowDetail");
        map.put("uid", GloData.getUser_uid());
        // When no user id is stored, user_id falls back to "0".
        if (GloData.getUser_uid()!=null){
            map.put("user_id", GloData.getUser_uid());
        }else{
            map.put("user_id","0");
        }
        // Asks for one page of up to 1000 entries from the start; no further pages are requested.
        map.put("offset","0");
        map.put("count","1000");
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            private String info;
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object=new JSONObject(s);
                    String status=object.getString("status");
                    String content=object.getString("content");
                    // A status other than "1" leaves the list untouched, and only the finally
                    // block runs.
                    if(status.equals("1")){
                        // The literal string "null" as content means no rows; that case shows the
                        // empty view and hides the list.
                        if(!content.equals("null")){
                            JSONArray array=new JSONArray(content);
                            for (int i=0;i<array.length();i++){
                                Gson gson=new Gson();
                                TypeToken<FriendQwm> token=new TypeToken<FriendQwm>(){};
                                FriendQwm friend=gson.fromJson(array.getString(i),token.getType());
                                // Every loaded row starts unchecked.
                                friend.setTag("0");
                                items.add(friend);
                            }
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Each load builds a new adapter rather than refreshing the
                                    // previous one.
                                    adapterAdapter=new AddFriendAdapterAdapter(FriendQumActivity.this,items);
                                    mYItems=items;
                                    friend_qwm.setAdapter(adapterAdapter);
                                    friend_qwm.setVisibility(View.VISIBLE);
                                    no_value_show.setVisibility(View.GONE);
                                    // An empty array still reaches this point, and then shows the
                                    // empty view.
                                    if(items.size()==0){
                                        no_value_show.setVisibility(View.VISIBLE);
                                    }else {
                                        no_value_show.setVisibility(View.GONE);
                                    }
                                }
                            });

                        }else{
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    no_value_show.setVisibility(View.VISIBLE);
                                    friend_qwm.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs after success, after a non-"1" status and after JSON errors alike, so
                    // the dialog never stays up once a response arrives.
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialogLoading.dismiss();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoading.dismiss();
                        Toast.makeText(FriendQumActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    /**
     * Searches users by keyword and replaces items with a new list of results. Unlike initValue,
     * it neither shows nor dismisses the loading dialog, and its keyword arrives already wrapped
     * in % signs.
     */
    private void initValueBySearch(String str_search) {
        Map<String,String> map=new HashMap<>();
        map.put("appkey",GloData.getAppKey());
        map.put("function","getGolfSearchUser");
        map.put("uid",GloData.getUser_uid());
        map.put("keyword",str_search);
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            private String info;
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object=new JSONObject(s);
                    String status=object.getString("status");
                    String content=object.getString("content");
                    if(status.equals("1")){
                        if(!content.equals("null")){
                            JSONArray array=new JSONArray(content);
                            items=new ArrayList<>();
                            for (int i=0;i<array.length();i++){
                                Gson gson=new Gson();
                                TypeToken<FriendQwm> token=new TypeToken<FriendQwm>(){};
                                FriendQwm friend=gson.fromJson(array.getString(i),token.getType());
                                // Each search result gets its nickname copied into user_name;
                                // follow-list rows skip this step.
                                friend.setUser_name(friend.getNickname());
                                friend.setTag("0");
                                items.add(friend);
                            }
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapterAdapter=new AddFriendAdapterAdapter(FriendQumActivity.this,items);
                                    friend_qwm.setAdapter(adapterAdapter);
                                    friend_qwm.setVisibility(View.VISIBLE);
                                    no_value_show.setVisibility(View.GONE);
                                    if(items.size()==0){
                                        no_value_show.setVisibility(View.VISIBLE);
                                    }else {
                                        no_value_show.setVisibility(View.GONE);
                                    }
                                }
                            });

                        }else{
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    no_value_show.setVisibility(View.VISIBLE);
                                    friend_qwm.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // There is no finally block here, because this path shows no dialog that would
                    // need dismissing.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FriendQumActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    public void initListener() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action (no KeyEvent) or a hardware Enter's key down, with
                // non-blank text, starts a search.
                // Returning false leaves the editor's default handling in place.
                if((event==null || event.getAction()==KeyEvent.ACTION_DOWN)&&(v.getText().toString().trim().length()>0)){
                    // Connectivity is checked first, so no request is sent while offline; a toast
                    // reports the problem instead.
                    if(NetworkUtils.isAccessNetwork(FriendQumActivity.this)){
                        if (items!=null&&items.size()>0){
                            items.clear();
                        }
                        // The untrimmed text is wrapped in % on both sides, so "li" becomes
                        // "%li%"; only the emptiness test above uses the trimmed text.
                        initValueBySearch("%"+et_search.getText().toString()+"%");
                        closeKeyboard(FriendQumActivity.this);
                    }else {
                        Toast.makeText(FriendQumActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // The translucent status flag needs API 19 (KITKAT) or later; older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void setEditTextState() {
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_search
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, 0);

            }
        }, 200);
    }

    public void closeKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window of the currently focused view; nothing happens when
        // the input method reports it is not active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
    @Override
    public void onClick(View v) {
        // Both add-friend views open the same search screen, which can ask this one to reload
        // through pullData.
        switch (v.getId()){
            case R.id.add_friend1:
                intent=new Intent(this,SearchGolfFriendActivity.class);
                startActivity(intent);
                break;

            case R.id.add_friend:
                intent=new Intent(this,SearchGolfFriendActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Receives the checked rows once 完成 passes the maxNum check.
     */
    public static interface FriendPeople{
        void pullQuanziOneData(List<FriendQwm> checkListz);
    }

    @Override
    public void pullData() {
        initValue();
    }

    public static FriendPeople getPullQuanZiData() {
        return people;
    }

    /**
     * Set this before the user taps 完成, because the picks go to whatever receiver is stored here.
     */
    public static void setPullQuanZiData(FriendPeople people) {
        FriendQumActivity.people = people;
    }
}
