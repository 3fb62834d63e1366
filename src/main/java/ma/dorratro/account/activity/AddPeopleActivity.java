/*
 * Lets the user fill up to three player slots by typing a name, by tapping a player from a history
 * list fetched from the server, or by taking people returned from the friend-picker and
 * phone-contacts screens. It then hands the finished list to a statically registered FriendPeople
 * receiver and closes. Each slot pairs an EditText with a flag isChooseN and a FriendQwm friN:
 * when the flag is set, the stored object is submitted; otherwise the typed text becomes a new
 * FriendQwm with id "0". The history list comes from two chained requests: initHistory fetches the
 * user's last three activities and joins their score ids, then initHistoryPeople fetches the
 * players for those ids. Contacts access goes through a runtime-permission flow that uses request
 * code 321 for the permission prompt and 123 for the settings screen.
 */
package ma.dorratro.account.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.HistoryPeopledapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.FriendQwm;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.RecordInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.CustomerDialog;
import ma.dorratro.account.view.MyListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both picker callbacks, so that results from either picker screen reach showList with
 * tag "1"; the nested FriendPeople interface is what receives the finished list.
 */
public class AddPeopleActivity extends BaseActivity implements View.OnClickListener,FriendQumActivity.FriendPeople ,MailListFriendActivity.MailListPeople{

    private Intent intent;
    private LinearLayout friend_quwanma,ll_friend;
    private EditText insert_name_one,insert_name_two,insert_name_three;
    public static List<FriendQwm> checkList;
    private LinearLayout delete_one, delete_two, delete_three;
    /**
     * The most recently initialised instance. destroy compares against it, so that an older
     * instance being destroyed does not unregister a newer instance's picker callbacks.
     */
    public static Activity activity;
    private int num = 0;
    /**
     * Number of empty slots, recounted from zero on each friend or contacts tap and sent as the
     * "maxNum" extra. The permission callbacks launch the contacts screen with whatever value the
     * last count left here.
     */
    private int tagNum = 0;
    private MyListView history_staium;
    private HistoryPeopledapter hisdapter;
    private LinearLayout activity_main;
    private ScrollView scroll_view;
    private Dialog dialog,mydialog;
    /**
     * Holds only READ_CONTACTS; every permission check and rationale query in this class reads
     * index 0.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
    /**
     * Rebuilt from the three slots on each completion tap and handed to the receiver as the
     * result.
     */
    private List<FriendQwm> completeItems = new ArrayList<>();
    private InputMethodManager manager;
    /**
     * True while slot one holds a person taken from a list, so completion submits fri1 instead of
     * building an object from the typed text. The slot's TextWatcher clears the flag only once the
     * field becomes fully empty. isChoose2 and isChoose3 follow the same rule for slots two and
     * three.
     */
    private boolean isChoose1 = false;
    private boolean isChoose2 = false;
    private boolean isChoose3 = false;
    /**
     * Receiver of the finished list. It is set only through setPullQuanZiData and read by the
     * completion button, so it must be registered before the user completes.
     */
    private static FriendPeople people;
    /**
     * Backing list of peopledapter; filled by initHistoryPeople and shown in history_staium.
     */
    private List<FriendQwm> historyPeoples = new ArrayList<>();
    private HistoryPeopledapter peopledapter;
    /**
     * Records parsed by initHistory; their score ids are joined into score_ids.
     */
    private List<RecordInfo> mLists = new ArrayList<>();
    private String score_ids;
    /**
     * Created during construction on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    private Handler mhandler = new Handler();
    /**
     * People passed in by the launching intent. showList with tag "0" skips the first entry and
     * places the rest.
     */
    private List<FriendQwm> checkedPeople;
    private FriendQwm fri1,fri2,fri3,friendQwm;
    @Override
    public int bindLayout() {
        return R.layout.activity_add_people;
    }

    @Override
    public void initView(View view) {
        // getExtras() must be non-null here, so the launching intent has to carry at least one
        // extra even when no checked people are passed.
        checkedPeople = (List<FriendQwm>) getIntent().getExtras().getSerializable("checkedPeoples");
        checkList = new ArrayList<>();
        TitleUtils.init(this, "添加球员", "完成", false, true, true, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing so it does not linger over the previous
                // screen; the exit slides this screen out to the right with no enter animation.
                closeKeyboard(AddPeopleActivity.this);
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        TitleUtils.getRightText().setVisibility(View.VISIBLE);
        TitleUtils.getRightText().setTextColor(getResources().getColor(R.color.FF1FD0B3));
        TitleUtils.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs before any validation, so with no connection nothing is
                // built or submitted.
                if (!NetworkUtils.isAccessNetwork(AddPeopleActivity.this)) {
                    Toast.makeText(AddPeopleActivity.this, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                closeKeyboard(AddPeopleActivity.this);
                // Cleared first so that repeated taps, such as one after a duplicate warning, do
                // not stack items from earlier attempts.
                if (completeItems.size() > 0 && completeItems != null){
                    completeItems.clear();
                }
                String name1 = insert_name_one.getText().toString().trim();
                String name2 = insert_name_two.getText().toString().trim();
                String name3 = insert_name_three.getText().toString().trim();
                    // Rejects two slots holding the same non-empty trimmed text. For example, "X",
                    // "X", "" is refused; "X", "", "" passes, because empty slots are never
                    // compared as equal.
                    if (!TextUtils.isEmpty(name2)&&name1.equals(name2) || !TextUtils.isEmpty(name3)&&name1.equals(name3) || !TextUtils.isEmpty(name3)&&name2.equals(name3)){
                        Toast.makeText(AddPeopleActivity.this,"存在相同球员，请重新选择",Toast.LENGTH_SHORT).show();
                    }else {
                        // Each non-empty slot contributes one item, in slot order. For example,
                        // slot one picked from history plus slot two typed as "B" yields [fri1,
                        // new item "B" with id "0"].
                        if (!insert_name_one.getText().toString().trim().isEmpty()) {
                            if (isChoose1){
                                completeItems.add(fri1);
                            }else {
                                // Typed names have no server identity, so id, isChoose and
                                // color_tag are all set to "0".
                                FriendQwm friendQwm = new FriendQwm();
                                friendQwm.setUser_name(insert_name_one.getText().toString().trim());
                                friendQwm.setId("0");
                                friendQwm.setIsChoose("0");
                                friendQwm.setColor_tag("0");
                                completeItems.add(friendQwm);
                            }
                        }
                        if (!insert_name_two.getText().toString().trim().isEmpty()) {
                            if (isChoose2){
                                completeItems.add(fri2);
                            }else {
                                FriendQwm friendQwm = new FriendQwm();
                                friendQwm.setUser_name(insert_name_two.getText().toString().trim());
                                friendQwm.setId("0");
                                friendQwm.setIsChoose("0");
                                friendQwm.setColor_tag("0");
                                completeItems.add(friendQwm);
                            }
                        }
                        if (!insert_name_three.getText().toString().trim().isEmpty()) {
                            if (isChoose3){
                                completeItems.add(fri3);
                            }else {
                                FriendQwm friendQwm = new FriendQwm();
                                friendQwm.setUser_name(insert_name_three.getText().toString().trim());
                                friendQwm.setId("0");
                                friendQwm.setIsChoose("0");
                                friendQwm.setColor_tag("0");
                                completeItems.add(friendQwm);
                            }
                        }
                        // All three slots empty or whitespace-only means there is nothing to
                        // submit.
                        if (completeItems.size() <= 0) {
                            Toast.makeText(AddPeopleActivity.this, "请选择球员", Toast.LENGTH_SHORT).show();
                        } else {
                            // Delivers the list to the registered receiver and closes; there is no
                            // result intent, so the receiver is the only path back.
                            people.pullQuanziOneData(completeItems);
                            finish();
                        }
                    }
                }
        });
        activity_main = (LinearLayout) findViewById(R.id.activity_main);
        activity_main.setOnClickListener(this);
        // Passes this activity to both picker screens as their result receiver; destroy passes
        // null again.
        FriendQumActivity.setPullQuanZiData(this);
        MailListFriendActivity.setPullPeopleData(this);
        // activity is set before the history requests start, so destroy can recognise this
        // instance.
        activity = this;
        init();
        initHistory();
    }

    private void init() {
        friend_quwanma = (LinearLayout) findViewById(R.id.friend_quwanma);
        ll_friend = (LinearLayout)findViewById(R.id.ll_friend);
        friend_quwanma.setOnClickListener(this);
        ll_friend.setOnClickListener(this);
        insert_name_one = (EditText) findViewById(R.id.insert_name_one);
        insert_name_two = (EditText) findViewById(R.id.insert_name_two);
        insert_name_three = (EditText) findViewById(R.id.insert_name_three);
        delete_one = (LinearLayout) findViewById(R.id.delete_one);
        delete_one.setOnClickListener(this);
        delete_two = (LinearLayout) findViewById(R.id.delete_two);
        delete_two.setOnClickListener(this);
        delete_three = (LinearLayout) findViewById(R.id.delete_three);
        scroll_view = (ScrollView)findViewById(R.id.scroll_view);
        delete_three.setOnClickListener(this);
        // Any touch on the scroll area hides the keyboard. The activity's onTouchEvent result is
        // returned, and that result decides whether the touch is consumed before the scroll view
        // sees it.
        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeKeyboard(AddPeopleActivity.this);
                return onTouchEvent(event);
            }
        });
        history_staium = (MyListView) findViewById(R.id.history_staium);
        // A tapped history player goes into the first empty slot, checked in order one, two,
        // three. For example, with slot one filled and slot two empty, the player lands in slot
        // two and isChoose2 becomes true. When all slots are full, only a toast is shown.
        history_staium.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (TextUtils.isEmpty(insert_name_one.getText().toString())){
                    isChoose1 = true;
                    // A fresh FriendQwm is built from the history entry's name and id, so the
                    // history list's own objects are not changed by the slot.
                    fri1 = new FriendQwm();
                    fri1.setUser_name(historyPeoples.get(position).getName());
                    fri1.setId(historyPeoples.get(position).getId());
                    fri1.setColor_tag("0");
                    // The flag is set before setText; the watcher then sees non-empty text and
                    // leaves it set.
                    insert_name_one.setText(historyPeoples.get(position).getName());
                }else if (TextUtils.isEmpty(insert_name_two.getText().toString())){
                    isChoose2 = true;
                    fri2 = new FriendQwm();
                    fri2.setUser_name(historyPeoples.get(position).getName());
                    fri2.setId(historyPeoples.get(position).getId());
                    fri2.setColor_tag("0");
                    insert_name_two.setText(historyPeoples.get(position).getName());
                }else if (TextUtils.isEmpty(insert_name_three.getText().toString())){
                    isChoose3 = true;
                    fri3 = new FriendQwm();
                    fri3.setColor_tag("0");
                    fri3.setUser_name(historyPeoples.get(position).getName());
                    fri3.setId(historyPeoples.get(position).getId());
                    insert_name_three.setText(historyPeoples.get(position).getName());
                }else {
                    Toast.makeText(AddPeopleActivity.this,"已超出可添加好友数量",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Shows the clear button while the field has text. Becoming empty also drops isChoose1, so
        // text typed afterwards is treated as a new person.
        insert_name_one.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)){
                    delete_one.setVisibility(View.VISIBLE);
                }else {
                    delete_one.setVisibility(View.GONE);
                    isChoose1 = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same rule as slot one, applied to delete_two and isChoose2.
        insert_name_two.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)){
                    delete_two.setVisibility(View.VISIBLE);
                }else {
                    delete_two.setVisibility(View.GONE);
                    isChoose2 = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same rule as slot one, applied to delete_three and isChoose3.
        insert_name_three.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)){
                    delete_three.setVisibility(View.VISIBLE);
                }else {
                    delete_three.setVisibility(View.GONE);
                    isChoose3 = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only a non-empty list passed by the launching intent is placed, using tag "0" because
        // its first entry is not a slot candidate.
        if (checkedPeople != null && checkedPeople.size() > 0){
            showList(checkedPeople,"0");
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // A translucent status bar requires API 19 (KitKat) or later, so older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initHistory() {
        // Asks for the user's activities from offset 0 with a count of 3, so at most the three
        // latest feed the history.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getMyGolfActive");
        map.put("uid", GloData.getUser_uid());
        map.put("offset", "0");
        map.put("count", "3");
        HttpUtil.start("http://newapi.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataStr) {
                try {
                    JSONObject jsonObject = new JSONObject(dataStr);
                    String status = jsonObject.getString("status");
                    String content = jsonObject.getString("content");
                    // Records are parsed only when status is "1" and content is not the string
                    // "null", which is what getString returns for a JSON null. Even with no
                    // records, the join below still runs over mLists.
                    if (status.equals("1")) {
                        if (!content.equals("null")) {

                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            Gson gson = new Gson();
                            RecordInfo info;
                            // Each array element is re-read as a string and deserialised by Gson
                            // into a RecordInfo.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken<RecordInfo> token = new TypeToken<RecordInfo>() {
                                };
                                info = gson.fromJson(jsonArray.getString(i), token.getType());
                                mLists.add(info);
                            }
                        }
                        // Joins the score ids with commas. For example, records with ids 11, 12
                        // and 13 give "11,12,13". score_ids is not reset, so a second call would
                        // append to it.
                        for (int i = 0; i < mLists.size(); i++) {
                            if (TextUtils.isEmpty(score_ids)) {
                                score_ids = mLists.get(i).getScore_id();
                            } else {
                                score_ids = score_ids + "," + mLists.get(i).getScore_id();
                            }
                        }
                        // With no score ids there is nothing to look up, so the second request is
                        // skipped.
                        if (!TextUtils.isEmpty(score_ids)) {
                            initHistoryPeople(score_ids);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request does nothing, so history_staium simply gets no adapter.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * Fetches the players linked to the comma-joined score ids and appends them to historyPeoples.
     */
    private void initHistoryPeople(String score_ids) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGolfUserOld");
        map.put("score_ids", score_ids);
        HttpUtil.start("http://newapi.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataStr) {
                try {
                    JSONObject jsonObject = new JSONObject(dataStr);
                    String status = jsonObject.getString("status");
                    String content = jsonObject.getString("content");
                    if (status.equals("1")) {
                        if (!content.equals("null")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            Gson gson = new Gson();
                            FriendQwm friendQwm;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken<FriendQwm> token = new TypeToken<FriendQwm>() {
                                };
                                friendQwm = gson.fromJson(jsonArray.getString(i), token.getType());
                                // the first entry is skipped
                                if (i != 0){
                                    historyPeoples.add(friendQwm);
                                }
                            }
                            // The adapter work is posted to the UI thread through mhandler.
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter is created on the first result and only notified
                                    // after that, because it holds the same historyPeoples list
                                    // that was just appended to.
                                    if (peopledapter == null){
                                        peopledapter = new HistoryPeopledapter(AddPeopleActivity.this,historyPeoples);
                                        history_staium.setAdapter(peopledapter);
                                    }else {
                                        peopledapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Errors are not reported; the history list keeps whatever it already shows.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    @Override
    public void resume() {

    }

    /**
     * Unregisters from the picker screens only if this instance is still the static activity, so a
     * newer instance's registration survives an older instance's destroy.
     */
    @Override
    public void destroy() {
        if (activity == this) {
            FriendQumActivity.setPullQuanZiData(null);
            MailListFriendActivity.setPullPeopleData(null);
            activity = null;
        }
    }

    /**
     * Handles background taps, the two picker entries and the three clear buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_main:
                closeKeyboard(this);
                break;
            case R.id.friend_quwanma://去玩吗好友
                // Counts empty slots. For example, with slot one filled and the other two empty,
                // tagNum is 2 and the friend picker is opened with maxNum "2".
                tagNum = 0;
                if (TextUtils.isEmpty(insert_name_one.getText().toString())){
                    tagNum++;
                }
                if (TextUtils.isEmpty(insert_name_two.getText().toString())){
                    tagNum++;
                }
                if (TextUtils.isEmpty(insert_name_three.getText().toString())){
                    tagNum++;
                }
                // The picker opens only when at least one slot is free, and only after the network
                // check.
                if (tagNum > 0){
                    if (!NetworkUtils.isAccessNetwork(this)){
                        Toast.makeText(this, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent = new Intent(AddPeopleActivity.this, FriendQumActivity.class);
                    intent.putExtra("maxNum",""+tagNum);
                    startActivity(intent);
                }else {
                    Toast.makeText(this,"已超出可添加好友数量",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_friend://手机通讯录
                // Recounts the empty slots the same way for the contacts picker.
                tagNum = 0;
                if (TextUtils.isEmpty(insert_name_one.getText().toString())){
                    tagNum++;
                }
                if (TextUtils.isEmpty(insert_name_two.getText().toString())){
                    tagNum++;
                }
                if (TextUtils.isEmpty(insert_name_three.getText().toString())){
                    tagNum++;
                }
                // From API 23 (M), contacts access is a runtime permission. When it is missing,
                // the prompt flow runs and keeps tagNum for the callbacks that later open the
                // contacts screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int status = ContextCompat.checkSelfPermission(this,permissions[0]);
                    if (status != PackageManager.PERMISSION_GRANTED){
                        showDialogTipUserRequestPermission();
                    }else {
                        if (tagNum > 0){
                            intent = new Intent(AddPeopleActivity.this,MailListFriendActivity.class);
                            intent.putExtra("maxNum",""+tagNum);
                            startActivity(intent);
                        }else {
                            Toast.makeText(this,"已超出可添加好友数量",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    // The check uses the package name "ma.dorratro.account" as written, so it must
                    // match the application id.
                    boolean has_permission = (getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, "ma.dorratro.account") == PackageManager.PERMISSION_GRANTED);
                    // Below M the permission is fixed at install time, so a missing permission can
                    // only be pointed out with a toast.
                    if (has_permission){
                        if (tagNum > 0){
                            intent = new Intent(AddPeopleActivity.this,MailListFriendActivity.class);
                            intent.putExtra("maxNum",""+tagNum);
                            startActivity(intent);
                        }else {
                            Toast.makeText(this,"已超出可添加好友数量",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(this, "没有读取联系人权限，请在手机设置-应用管理-权限-中开启", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.delete_one://删除insert_name_one
                // Clearing the text fires the watcher, which hides the button and drops the flag.
                // The focus calls undo setFocusable(false) from showList so the slot can be typed
                // into again.
                insert_name_one.setText("");
                insert_name_one.setFocusable(true);
                insert_name_one.setFocusableInTouchMode(true);
                insert_name_one.requestFocus();
                insert_name_one.requestFocusFromTouch();
                isChoose1 = false;
                // tagNum is recounted on the next picker tap, so this decrement only affects a
                // permission callback that reads tagNum before that recount.
                tagNum = tagNum -1;
                break;
            case R.id.delete_two://删除insert_name_two
                // Same clearing and refocusing as slot one, for slot two.
                insert_name_two.setText("");
                insert_name_two.setFocusable(true);
                insert_name_two.setFocusableInTouchMode(true);
                insert_name_two.requestFocus();
                insert_name_two.requestFocusFromTouch();
                isChoose2 = false;
                tagNum = tagNum -1;
                break;
            case R.id.delete_three://删除insert_name_three
                // Same clearing and refocusing as slot one, for slot three.
                insert_name_three.setText("");
                insert_name_three.setFocusable(true);
                insert_name_three.setFocusableInTouchMode(true);
                insert_name_three.requestFocus();
                insert_name_three.requestFocusFromTouch();
                isChoose3 = false;
                tagNum = tagNum -1;
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showDialogTipUserRequestPermission(){
        // Confirm starts the system permission request; cancel only dismisses, leaving the
        // contacts picker unopened.
        dialog = new Dialog(this,R.style.MyDialog);
        CustomerDialog.showTwoSubmitDialog(this,dialog,"没有开启通讯录权限", "需要获取权限，否则您将无法获取联系人信息", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRequestPermission();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 开始提交请求权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void startRequestPermission(){
        // 321 must match the code checked in onRequestPermissionsResult, or the grant is never
        // acted on.
        ActivityCompat.requestPermissions(this,permissions,321);
    }

    /**
     * 用户权限 申请 的回调方法
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on this class's request code and a non-empty result; an empty grantResults
        // array comes from an interrupted request.
        if (requestCode == 321 && grantResults.length > 0 && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            //通讯录权限请求失败
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED){
                // 判断是否勾选禁止后不再询问
                boolean showRequestPermission = shouldShowRequestPermissionRationale(permissions[0]);
                if (!showRequestPermission){
                    //提示用户去应用设置界面手动开启权限
                    showDialogTipUserGoToAppSettting();
                }else {
                    // A plain denial, where the system would still ask again, closes this whole
                    // screen.
                    finish();
                }
            }else {
                //权限请求成功，可以直接进行下面的操作了
                Toast.makeText(this,"权限获取成功",Toast.LENGTH_SHORT).show();
                // Closes the explanation dialog if it is still up before moving on.
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                // Opens contacts with the tagNum from the last contacts tap, without rechecking
                // free slots.
                intent = new Intent(AddPeopleActivity.this,MailListFriendActivity.class);
                intent.putExtra("maxNum",""+tagNum);
                startActivity(intent);
            }
        }
    }

    /**
     * 提示用户去应用设置界面去开启权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showDialogTipUserGoToAppSettting(){
        // Each call builds a new dialog and replaces the mydialog reference; confirm opens the
        // app's settings page.
        mydialog = new Dialog(this,R.style.MyDialog);
        CustomerDialog.showTwoSubmitDialog(this,mydialog,"通讯录权限不可用", "请在-应用设置-权限-中，允许去玩吗读取联系人", "立即开启", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAppSetting();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
            }
        });
    }

    /**
     * 跳转到当前应用的设置界面进行手动赋予权限
     */
    private void goToAppSetting() {
        // Points the system's application-details screen at this package through a "package:" URI.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // 123 must match the code checked in onActivityResult.
        startActivityForResult(intent,123);
    }

    /**
     * 重写 onActivityResult 方法
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from settings the permission is checked again. While it is still missing, the
        // settings dialog is shown again, so the user stays in this loop until granted or
        // cancelled.
        if (requestCode == 123 && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            //从应用设置界面回来的，再次验证是否有了权限
            int status = ContextCompat.checkSelfPermission(this,permissions[0]);
            if (status != PackageManager.PERMISSION_GRANTED){
                //依旧没有开启权限，就只能再次提示用户手动开启了
                showDialogTipUserGoToAppSettting();
            }else {
                //该权限已被开启，直接进行后续操作即可
                if (mydialog != null && mydialog.isShowing()){
                    // The dialog may still be showing behind the settings screen, so it is
                    // dismissed here.
                    mydialog.dismiss();
                }
                Toast.makeText(this,"权限获取成功",Toast.LENGTH_SHORT).show();
                intent = new Intent(AddPeopleActivity.this,MailListFriendActivity.class);
                intent.putExtra("maxNum",""+tagNum);
                startActivity(intent);
            }
        }
    }

    //添加去玩客（qwk）好友接口
    @Override
    public void pullQuanziOneData(List<FriendQwm> checkListz) {
        // Picker results hold only new picks, so they go through tag "1" with no leading entry to
        // skip.
        showList(checkListz,"1");
    }

    //添加手机通讯录好友接口
    @Override
    public void pullPeopleData(List<FriendQwm> checkListz) {
        // Contacts results use the same placement as friend-picker results.
        showList(checkListz,"1");
    }

    //显示列表
    private void showList(List<FriendQwm> checkListz,String tag){
        // Tag "1" places the list from index 0. Any other tag treats index 0 as a leading entry
        // and places from index 1. List sizes outside the handled cases change nothing.
        if (tag.equals("1")){
            // Three picks overwrite all slots regardless of their current text. Each slot is then
            // marked as list-picked and locked against typing until its clear button is used.
            if (checkListz.size() == 3){
                    fri1 = checkListz.get(0);
                    fri2 = checkListz.get(1);
                    fri3 = checkListz.get(2);
                    insert_name_one.setText(fri1.getUser_name());
                    insert_name_two.setText(fri2.getUser_name());
                    insert_name_three.setText(fri3.getUser_name());
                    isChoose1 = true;
                    isChoose2 = true;
                    isChoose3 = true;
                    insert_name_one.setFocusable(false);
                    insert_name_two.setFocusable(false);
                    insert_name_three.setFocusable(false);
            }else if (checkListz.size() == 2){
                if (TextUtils.isEmpty(insert_name_one.getText().toString()) && TextUtils.isEmpty(insert_name_two.getText().toString())){
                    fri1 = checkListz.get(0);
                    fri2 = checkListz.get(1);
                    insert_name_one.setText(fri1.getUser_name());
                    insert_name_two.setText(fri2.getUser_name());
                    insert_name_one.setFocusable(false);
                    insert_name_two.setFocusable(false);
                    isChoose1 = true;
                    isChoose2 = true;
                    isChoose3 = false;
                }else if (TextUtils.isEmpty(insert_name_one.getText().toString()) && TextUtils.isEmpty(insert_name_three.getText().toString())){
                    fri1 = checkListz.get(0);
                    fri3 = checkListz.get(1);
                    insert_name_one.setText(fri1.getUser_name());
                    insert_name_three.setText(fri3.getUser_name());
                    insert_name_one.setFocusable(false);
                    insert_name_three.setFocusable(false);
                    isChoose1 = true;
                    isChoose2 = false;
                    isChoose3 = true;
                }else if (TextUtils.isEmpty(insert_name_two.getText().toString()) && TextUtils.isEmpty(insert_name_three.getText().toString())){
                    fri2 = checkListz.get(0);
                    fri3 = checkListz.get(1);
                    insert_name_two.setText(fri2.getUser_name());
                    insert_name_three.setText(fri3.getUser_name());
                    insert_name_three.setFocusable(false);
                    insert_name_two.setFocusable(false);
                    isChoose2 = true;
                    isChoose3 = true;
                }
            }else if (checkListz.size() == 1){
                if (TextUtils.isEmpty(insert_name_one.getText().toString())){
                    fri1 = checkListz.get(0);
                    insert_name_one.setText(fri1.getUser_name());
                    insert_name_one.setFocusable(false);
                    isChoose1 = true;
                }else if (TextUtils.isEmpty(insert_name_two.getText().toString())){
                    fri2 = checkListz.get(0);
                    insert_name_two.setText(fri2.getUser_name());
                    insert_name_two.setFocusable(false);
                    isChoose2 = true;
                }else if (TextUtils.isEmpty(insert_name_three.getText().toString())){
                    fri3 = checkListz.get(0);
                    insert_name_three.setText(fri3.getUser_name());
                    insert_name_three.setFocusable(false);
                    isChoose3 = true;
                }
            }
        }else {
            // Four entries fill all three slots from indices 1 to 3 and lock them.
            if (checkListz.size() == 4){
                fri1 = checkListz.get(1);
                fri2 = checkListz.get(2);
                fri3 = checkListz.get(3);
                insert_name_one.setText(fri1.getUser_name());
                insert_name_two.setText(fri2.getUser_name());
                insert_name_three.setText(fri3.getUser_name());
                isChoose1 = true;
                isChoose2 = true;
                isChoose3 = true;
                insert_name_one.setFocusable(false);
                insert_name_two.setFocusable(false);
                insert_name_three.setFocusable(false);
            }else if (checkListz.size() == 3){
                // For three entries, indices 1 and 2 go to the first empty pair of slots, tried in
                // the same order as the tag "1" case.
                fri1 = checkListz.get(1);
                fri2 = checkListz.get(2);
                if (TextUtils.isEmpty(insert_name_one.getText().toString()) && TextUtils.isEmpty(insert_name_two.getText().toString())){
                    insert_name_one.setText(fri1.getUser_name());
                    insert_name_two.setText(fri2.getUser_name());
                    insert_name_one.setFocusable(false);
                    insert_name_two.setFocusable(false);
                    isChoose1 = true;
                    isChoose2 = true;
                    isChoose3 = false;
                }else if (TextUtils.isEmpty(insert_name_one.getText().toString()) && TextUtils.isEmpty(insert_name_three.getText().toString())){
                    insert_name_one.setText(fri1.getUser_name());
                    insert_name_three.setText(fri2.getUser_name());
                    insert_name_one.setFocusable(false);
                    insert_name_three.setFocusable(false);
                    isChoose1 = true;
                    isChoose2 = false;
                    isChoose3 = true;
                }else if (TextUtils.isEmpty(insert_name_two.getText().toString()) && TextUtils.isEmpty(insert_name_three.getText().toString())){
                    insert_name_two.setText(fri1.getUser_name());
                    insert_name_three.setText(fri2.getUser_name());
                    insert_name_three.setFocusable(false);
                    insert_name_two.setFocusable(false);
                    isChoose1 = false;
                    isChoose2 = true;
                    isChoose3 = true;
                }
            }else if (checkListz.size() == 2){
                // For two entries, index 1 goes to the first empty slot. The flags of the other
                // two slots are reset to false.
                if (TextUtils.isEmpty(insert_name_one.getText().toString())){
                    fri1 = checkListz.get(1);
                    insert_name_one.setText(fri1.getUser_name());
                    insert_name_one.setFocusable(false);
                    isChoose1 = true;
                    isChoose2 = false;
                    isChoose3 = false;
                }else if (TextUtils.isEmpty(insert_name_two.getText().toString())){
                    fri2 = checkListz.get(1);
                    insert_name_two.setText(fri2.getUser_name());
                    insert_name_two.setFocusable(false);
                    isChoose1 = false;
                    isChoose2 = true;
                    isChoose3 = false;
                }else if (TextUtils.isEmpty(insert_name_three.getText().toString())){
                    fri3 = checkListz.get(1);
                    insert_name_three.setText(fri3.getUser_name());
                    insert_name_three.setFocusable(false);
                    isChoose1 = false;
                    isChoose2 = false;
                    isChoose3 = true;
                }
            }
        }
    }

    /**
     * 关闭键盘
     */
    public void closeKeyboard(Context context){
        // Hides the keyboard only when the input method is active and some view holds focus,
        // because that view's window token is what hideSoftInputFromWindow needs.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive() && getCurrentFocus() != null){
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns the receiver that the completion button will call, or null if none has been
     * registered.
     */
    public static FriendPeople getPullQuanZiData() {
        return people;
    }

    /**
     * Static, so the receiver is shared by every instance and outlives the screen that registered
     * it; passing null unregisters it.
     */
    public static void setPullQuanZiData(FriendPeople people) {
        AddPeopleActivity.people = people;
    }

    /**
     * Receives the finished list of one to three players when the user completes this screen.
     */
    public interface FriendPeople{
        void pullQuanziOneData(List<FriendQwm> checkListz);
    }
}
