/*
 * Sets up a round of golf scoring: the user picks a course, a front and a back lane, a play date,
 * up to four players and each player's tee colour, then starts scoring. Picking a course calls
 * initHold, which loads up to three lanes into mList and sets is_myself to "1", or falls back to
 * two placeholder lanes and sets it to "0". Tapping go_next builds an 18-hole by player grid in
 * showCovers. It then requests each hole's par, first fetching lane names when is_myself is "1".
 * laneAnswered counts the 18 answers and then runs initJifen, which creates the score record and
 * opens TheScoringActivity with the grid, players and lanes.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.OftenGoAdapter;
import ma.dorratro.account.adapter.ScoringPeopleAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.CoverUser;
import ma.dorratro.account.entity.Fairway;
import ma.dorratro.account.entity.FriendQwm;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.ScoringTitleName;
import ma.dorratro.account.entity.ShowCover;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.DoubleDatePickerDialog;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.PinnedHeaderAdapter;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives a course choice through three callback interfaces, the player list through
 * AddPeopleActivity.FriendPeople and row events through ScoringPeopleAdapter.OnRereshLisnter; all
 * of them write into the shared fields declared at the bottom of the class.
 */
public class ScoringActivity extends BaseActivity implements View.OnClickListener, AddStaiumActivity.StaiumData, ScoringPeopleAdapter.OnRereshLisnter, AddPeopleActivity.FriendPeople, PinnedHeaderAdapter.PinnedDate, OftenGoAdapter.OftenDate {
    private ListView all_staium;
    private TextView go_next;
    private RadioGroup rg_top, rg_buttom;
    private TextView red, black, white, blue, yellow;
    private RadioButton but_a, but_b, but_c, but_tom_a, but_tom_b, but_tom_c;
    private TextView choose_stadium, add_people, play_time;// 球场
    private FriendQwm friend;
    private ScoringPeopleAdapter scoringPeopleAdapter;
    private View popupWindow_view;
    private PopupWindow popupWindow;
    /**
     * Holds the live instance so the static finishActivity can close this screen from elsewhere;
     * onDestroy resets it to null.
     */
    public static Activity activity;
    /**
     * The cap counts the logged-in user, who always sits at index 0 of checkList, so at most three
     * other players can be added.
     */
    public static final int maxNum = 4;
    /**
     * Filled only by ininTitle, with the front lane's entries first and then the back lane's,
     * which is the same order as holes 0 to 17 in showCovers.
     */
    private List<ScoringTitleName> titleNames;

    @Override
    public int bindLayout() {
        return R.layout.activity_scoring;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this, "打球记分", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // A zero enter animation plus the slide-right exit animation makes the screen
                // leave to the right.
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        activity = this;
        // Created once here; go_next clears and refills it on every tap, so it never holds more
        // than 18 holes.
        showCovers = new ArrayList<>();
        // Passes this activity to the static setters of each selection source; pullQuanziOneData,
        // pullPinneData and pullOftenData are the interface methods those types declare.
        AddStaiumActivity.setPullQuanZiData(ScoringActivity.this);
        AddPeopleActivity.setPullQuanZiData(ScoringActivity.this);
        PinnedHeaderAdapter.setPullPinneData(this);
        OftenGoAdapter.setPullOftenData(this);
        init();
    }

    private DialogLoading dialogLoading;

    @Override
    public void doBusiness(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initListenerTop();
        initListenerBottom();
    }

    /**
     * Finds the views, makes the logged-in user the first player and puts two placeholder lanes
     * into mList, so both radio listeners have entries at index 0 and 1 before any course is
     * chosen.
     */
    private void init() {
        dialogLoading = new DialogLoading(this);
        dialogLoading.setCancelable(false);
        ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
        scroll.smoothScrollTo(0, 20);
        choose_stadium = (TextView) findViewById(R.id.choose_stadium);
        choose_stadium.setOnClickListener(this);
        rg_top = (RadioGroup) findViewById(R.id.rg_top);
        rg_buttom = (RadioGroup) findViewById(R.id.rg_buttom);
        but_a = (RadioButton) findViewById(R.id.but_a);
        but_b = (RadioButton) findViewById(R.id.but_b);
        but_c = (RadioButton) findViewById(R.id.but_c);
        but_tom_a = (RadioButton) findViewById(R.id.but_tom_a);
        but_tom_b = (RadioButton) findViewById(R.id.but_tom_b);
        but_tom_c = (RadioButton) findViewById(R.id.but_tom_c);
        add_people = (TextView) findViewById(R.id.add_people);
        add_people.setOnClickListener(this);
        play_time = (TextView) findViewById(R.id.play_time);
        // The default date comes from TimeUtils.getTimeChuos, the same source showTime later
        // compares a picked date against.
        play_time.setText(TimeUtils.getTimeChuos());
        play_time.setOnClickListener(this);
        all_staium = (ListView) findViewById(R.id.all_staium);
        all_staium.setSelection(0);
        go_next = (TextView) findViewById(R.id.go_next);
        go_next.setOnClickListener(this);
        friend = new FriendQwm();
        // Tag "0" is the blue tee in showPop, which go_next turns into cup_t "1" for this player.
        friend.setColor_tag("0");
        friend.setId(GloData.getUser_uid());
        friend.setUser_name(GloData.getLoginInfo().getUser().getUser_name());
        // This entry is kept first: pullQuanziOneData clears checkList and adds friend again
        // before any returned players.
        checkList.add(friend);
        scoringPeopleAdapter = new ScoringPeopleAdapter(this, checkList);
        scoringPeopleAdapter.setmOnRereshLisnter(this);
        all_staium.setAdapter(scoringPeopleAdapter);
        // Both placeholder lanes use id "0", so in_lane and out_lane are sent as "0" until a
        // course with real lanes is loaded.
        Fairway fairwayA = new Fairway();
        fairwayA.setName("A场");
        fairwayA.setId("0");
        Fairway fairwayB = new Fairway();
        fairwayB.setName("B场");
        fairwayB.setId("0");
        mList.add(fairwayA);
        mList.add(fairwayB);
    }

    /**
     * Maps the front-lane radio buttons to mList indexes 0, 1 and 2 and copies that lane's id and
     * name into top_nine and top_nine_name, which ininTitle, initJifen and the next screen read.
     */
    private void initListenerTop() {
        rg_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.but_a:
                        top_nine = mList.get(0).getId();
                        top_nine_name = mList.get(0).getName();
                        break;
                    case R.id.but_b:
                        top_nine = mList.get(1).getId();
                        top_nine_name = mList.get(1).getName();
                        break;
                    case R.id.but_c:
                        top_nine = mList.get(2).getId();
                        top_nine_name = mList.get(2).getName();
                        break;
                }
            }
        });
        // Nothing is checked yet, so this call fires the listener and selects mList index 0; mList
        // must already hold that entry.
        rg_top.check(R.id.but_a);
    }

    /**
     * Does the same for the back lane, writing btm_nine and btm_nine_name from mList indexes 0, 1
     * and 2.
     */
    private void initListenerBottom() {
        rg_buttom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.but_tom_a:
                        btm_nine = mList.get(0).getId();
                        btm_nine_name = mList.get(0).getName();
                        break;
                    case R.id.but_tom_b:
                        btm_nine = mList.get(1).getId();
                        btm_nine_name = mList.get(1).getName();
                        break;
                    case R.id.but_tom_c:
                        btm_nine = mList.get(2).getId();
                        btm_nine_name = mList.get(2).getName();
                        break;
                }
            }
        });
        // As with the front lane, this first check fires the listener and takes mList index 0 as
        // the default back lane.
        rg_buttom.check(R.id.but_tom_a);
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Opens a date dialog starting on today; only the start date from the dialog is used, and
     * dates after today are rejected.
     */
    private void showTime() {
        final Calendar c = Calendar.getInstance();
        DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(this, 0, new DoubleDatePickerDialog.OnDateSetListener() {
            private String month;
            private String day;

            @Override
            public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
                String date = String.format("%d-%d-%d", startYear, startMonthOfYear + 1, startDayOfMonth, endYear, endMonthOfYear + 1, endDayOfMonth);
                month = "" + (startMonthOfYear + 1);
                // Days below 10 get a leading zero, so day 7 becomes "07" and every day has two
                // digits.
                if (startDayOfMonth < 10) {
                    day = "0" + startDayOfMonth;
                } else {
                    day = "" + startDayOfMonth;
                }
                // zero-pad single-digit months so the date compares as yyyyMMdd
                if (startMonthOfYear + 1 < 10) {
                    date = startYear + "-" + "0" + month + "-" + day;
                } else {
                    date = startYear + "-" + month + "-" + day;
                }
                // Removing the dashes turns both dates into plain digit strings; with two-digit
                // month and day, a larger number means a later date, e.g. month 03 day 07 ends in
                // 0307, below month 03 day 12 at 0312.
                String timeNow = TimeUtils.getTimeChuos().replaceAll("-", "");
                String timeChoose = date.replaceAll("-", "");
                if (Integer.parseInt(timeChoose) > Integer.parseInt(timeNow)) {
                    Toast.makeText(ScoringActivity.this, "只能选择今天之前的时间", Toast.LENGTH_SHORT).show();
                    // Putting the placeholder text back makes isCheck refuse go_next until a valid
                    // date is chosen.
                    play_time.setText("请选择时间");
                    return;
                } else {
                    play_time.setText(date);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_stadium:
                // The course picker is only opened when a network is reachable; otherwise a toast
                // is shown.
                if (NetworkUtils.isAccessNetwork(this)) {
                    Intent intent = new Intent(this, ChooseStadiumActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(ScoringActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.add_people:
                if (NetworkUtils.isAccessNetwork(this)) {
                    // Every current player is flagged with isChoose "1" before the list goes to
                    // AddPeopleActivity.
                    for (int i = 0; i < checkList.size(); i++) {
                        checkList.get(i).setIsChoose("1");
                    }
                    // Without an open_id the user is sent to login with flag "1" and the player
                    // picker is not opened.
                    if (GloData.getOpen_id() == null) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                        return;
                    }
                    Intent intentPeople = new Intent(this, AddPeopleActivity.class);
                    // At the cap the picker is not opened, so checkList never grows past maxNum
                    // through this path.
                    if (checkList.size() >= maxNum) {
                        Toast.makeText(this, "打球人数已到上限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // checkList is an ArrayList, which is Serializable, so the cast holds.
                    bundle.putSerializable("checkedPeoples", (Serializable) checkList);
                    intentPeople.putExtras(bundle);
                    startActivity(intentPeople);
                } else {
                    Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.play_time:
                showTime();
                break;
            case R.id.go_next:
                // Clearing first keeps showCovers at exactly 18 holes on a repeated tap.
                if (showCovers != null && showCovers.size() > 0) {
                    showCovers.clear();
                }
                if (NetworkUtils.isAccessNetwork(this)) {
                    // Each hole starts with site "0" and par "3" and gets one CoverUser per
                    // player, in checkList order, so row j of every hole belongs to player j;
                    // initStaium later overwrites par.
                    for (int i = 0; i < 18; i++) {
                        ShowCover showCover = new ShowCover();
                        showCover.setSite("0");
                        showCover.setPar("3");
                        List<CoverUser> coverUsers = new ArrayList<>();
                        for (int j = 0; j < checkList.size(); j++) {
                            CoverUser coverUser = new CoverUser();
                            coverUser.setUser_id("0");
                            coverUser.setUser_name("0");
                            coverUser.setGan_num("0");
                            coverUser.setPar("3");
                            coverUser.setTui_num("0");
                            coverUser.setUpdate_id("0");
                            // Maps the tee tag set in showPop to cup_t: white "1" gives "5", red
                            // "2" gives "3", yellow "3" gives "2", black "4" gives "4" and blue
                            // "0" gives "1"; any other tag leaves cup_t unset.
                            if(checkList.get(j).getColor_tag().equals("1")){
                                coverUser.setCup_t("5");
                            }else if(checkList.get(j).getColor_tag().equals("2")){
                                coverUser.setCup_t("3");
                            }else if(checkList.get(j).getColor_tag().equals("3")){
                                coverUser.setCup_t("2");
                            }else if(checkList.get(j).getColor_tag().equals("4")){
                                coverUser.setCup_t("4");
                            }else if(checkList.get(j).getColor_tag().equals("0")) {
                                coverUser.setCup_t("1");
                            }
                            coverUsers.add(coverUser);
                        }
                        showCover.setCoverUsers(coverUsers);
                        showCovers.add(showCover);
                    }
                    // The grid is built before validation, so when isCheck fails a toast is shown
                    // and nothing is sent; the next tap rebuilds the grid anyway.
                    if (isCheck()) {
                        dialogLoading.show();
                        // The score insert starts once all 18 hole requests have answered
                        // (laneAnswered), so showCovers and titleNames are complete by then.
                        laneAnswers = 0;
                        // is_myself is "1" only after initHold found lanes for the course; then
                        // the lane names must be fetched before the per-hole requests.
                        if ("1".equals(is_myself)) {
                            ininTitle();
                        } else {
                            // Without course lanes the holes are named "A场" and "B场": i 0 to 8 ask
                            // for numbers 1 to 9 of A, and i 9 to 17 ask for number i - 8 of B,
                            // e.g. i = 12 asks for B number 4.
                            for (int i = 0; i < 18; i++) {
                                if (i <= 8) {
                                    type_name = "A场";
                                    type_num = i + 1;
                                } else {
                                    type_name = "B场";
                                    type_num = i - 8;
                                }
                                initStaium(type_name, i, type_num);
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Returns true only when a course name is shown and the date text is neither empty nor the
     * placeholder; the first failing check shows its own toast.
     */
    private boolean isCheck() {
        boolean flag = false;
        if (TextUtils.isEmpty(choose_stadium.getText().toString())) {
            Toast.makeText(this, "请选择球场", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(play_time.getText().toString()) || play_time.getText().toString().equals("请选择时间")) {
            Toast.makeText(this, "请选择打球时间", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Requests the lane names for the chosen front and back lanes, stores them in titleNames and
     * then starts the 18 hole requests; it is reached only from go_next when is_myself is "1".
     */
    private void ininTitle() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("prvname", top_nine_name);
        map.put("nextname", btm_nine_name);
        map.put("place_id", final_staium_id);
        HttpUtil.start("http://newapi.golfcard.example/getLaneName", map, new Response.Listener<String>() {
            private String info;

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    content = object.getString("content");
                    // Both an empty content and the literal text "null" count as no data; then no
                    // hole request runs, so the dialog must be closed here.
                    if (!TextUtils.isEmpty(content) && !content.equals("null")) {
                        JSONObject jsonObj = new JSONObject(content);
                        String prv = jsonObj.getString("prv");
                        String next = jsonObj.getString("next");
                        JSONArray frontLanes = new JSONArray(prv);
                        JSONArray backLanes = new JSONArray(next);
                        titleNames = new ArrayList<>();
                        // Front-lane entries go in first and back-lane entries after them, so
                        // titleNames lines up with holes 0 to 17.
                        for (int i = 0; i < frontLanes.length(); i++) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ScoringTitleName>() {
                            }.getType();
                            ScoringTitleName info = gson.fromJson(frontLanes.getString(i), type);
                            titleNames.add(info);
                        }
                        for (int i = 0; i < backLanes.length(); i++) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ScoringTitleName>() {
                            }.getType();
                            ScoringTitleName info = gson.fromJson(backLanes.getString(i), type);
                            titleNames.add(info);
                        }
                        // Holes are numbered as in go_next, but use the selected lane names
                        // instead of the placeholder names.
                        for (int i = 0; i < 18; i++) {
                            if (i <= 8) {
                                type_name = top_nine_name;
                                type_num = i + 1;
                            } else {
                                type_name = btm_nine_name;
                                type_num = i - 8;
                            }
                            initStaium(type_name, i, type_num);
                        }
                    } else {
                        // Closing the dialog without a tip leaves the screen unchanged; the user
                        // can tap go_next again.
                        dismissLoading(null);
                    }
                } catch (JSONException e) {
                    // A malformed answer also stops the chain before any hole request, so the
                    // dialog is closed here as well.
                    dismissLoading(null);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No lane names, so no hole requests and no score insert: close the dialog.
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoading.dismiss();
                        Toast.makeText(ScoringActivity.this, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Asks for one hole's details; num is the index into showCovers (0 to 17) and type_num is the
     * hole number within its lane (1 to 9).
     */
    private void initStaium(String name, final int num, int type_num) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGolfLaneDetail");
        map.put("place_id", final_staium_id);
        map.put("name", name);
        map.put("number", type_num + "");
        HttpUtil.start("http://newapi.golfcard.example/getFunction", map, new Response.Listener<String>() {
            private String info;

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    // Only content is used; the hole keeps its placeholder par "3" when content is
                    // empty or "null".
                    String content = object.getString("content");
                    if (!TextUtils.isEmpty(content) && !content.equals("null")) {
                        JSONArray jsonArray = new JSONArray(content);
                        // Only the first element's par is read, and it replaces the par of the
                        // hole and of every player row at that hole.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        String par = jsonObject.getString("par");
                        showCovers.get(num).setPar(par);
                        for (int i = 0; i < checkList.size(); i++) {
                            showCovers.get(num).getCoverUsers().get(i).setPar(par);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The answer is counted after parsing, whether parsing worked or threw, so one bad
                // reply cannot stop the counter from reaching 18.
                laneAnswered();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failed requests are counted too; that hole simply keeps par "3".
                laneAnswered();
            }
        });
    }

    /**
     * Closes the loading dialog through mhandler and shows tip as a toast only when tip is not
     * null.
     */
    private void dismissLoading(final String tip) {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                dialogLoading.dismiss();
                if (tip != null) {
                    Toast.makeText(ScoringActivity.this, tip, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The number of answered hole requests since the last go_next tap; go_next sets it back to 0
     * before sending.
     */
    private int laneAnswers;

    /** Called on the pool thread after each hole answer; the 18th starts the score insert. */
    private synchronized void laneAnswered() {
        // Testing for equality means only the 18th answer starts initJifen, and any extra answer
        // past 18 does nothing; synchronized stops two answers at once from sharing a count.
        if (++laneAnswers == 18) {
            // Posting through mhandler, which was created while the activity was built, runs
            // initJifen and its UI work on that thread rather than on the calling one.
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    initJifen();
                }
            });
        }
    }

    /**
     * Creates the score record. On status "1", content holds the new record id, passed on as
     * content_id together with the players, holes and lane names. The loading dialog is dismissed
     * on every outcome.
     */
    private void initJifen() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "insertScore");
        map.put("uid", GloData.getUser_uid());
        // The name parameter is left out completely when the logged-in user has no name.
        if (GloData.getLoginInfo().getUser().getUser_name() != null) {
            map.put("name", GloData.getLoginInfo().getUser().getUser_name());
        }
        map.put("place_id", final_staium_id);
        map.put("place_name", final_staium_name);
        // The front lane is sent as in_lane and the back lane as out_lane.
        map.put("in_lane", top_nine);
        map.put("out_lane", btm_nine);
        // 打球日期（秒）
        map.put("time", "" + TimeUtils.getTimeStamp(play_time.getText().toString(), "yyyy-MM-dd") / 1000);
        HttpUtil.start("http://newapi.golfcard.example/getFunction", map, new Response.Listener<String>() {
            private String info;

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    final String content = object.getString("content");
                    // Any status other than "1" counts as a failure, and the user is told to try
                    // again.
                    if (status.equals("1")) {
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(ScoringActivity.this, TheScoringActivity.class);
                                intent.putExtra("content_id", content);
                                intent.putExtra("top_nine_name", top_nine_name);
                                intent.putExtra("top_nine_id", top_nine);
                                intent.putExtra("btm_nine_name", btm_nine_name);
                                intent.putExtra("btm_nine_id", btm_nine);
                                intent.putExtra("place_id",final_staium_id);
                                intent.putExtra("is_myself", is_myself);
                                Bundle bundle = new Bundle();
                                // Players go in the same order as the CoverUser rows in each hole,
                                // so the next screen can pair row j with player j.
                                bundle.putSerializable("mList", (Serializable) checkList);
                                bundle.putSerializable("showCovers", (Serializable) showCovers);
                                bundle.putSerializable("titleNames", (Serializable) titleNames);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // The dialog is closed only after the next screen has been
                                // started, so the user cannot tap anything in between.
                                dialogLoading.dismiss();
                            }
                        });
                    } else {
                        dismissLoading("记分创建失败，请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoading("记分创建失败，请重试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading("网络异常！请检查网络");
            }
        });
    }

    /**
     * Loads the lanes of the course with the given id into mList, resets both radio groups to the
     * first lane, and sets is_myself to show whether the course has its own lanes.
     */
    private void initHold(final String id) {
        if (dialogLoading != null && !dialogLoading.isShowing()) {
            dialogLoading.show();
        }
        if (mList != null) {
            if (mList.size() > 0) {
                // mList is emptied before the request, so until an answer arrives the radio
                // listeners have no lanes to read from it.
                mList.clear();
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGolfLaneByPlace");
        map.put("place_id", id);
        map.put("offset", "0");
        // At most three lanes are requested, one for each radio button in a half.
        map.put("count", "3");
        HttpUtil.start("http://newapi.golfcard.example/getFunction", map, new Response.Listener<String>() {
            private String info;

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    String s=object.getString("content");
                    // The course counts as having its own lanes only if content is not empty, not
                    // "null" and parses to a non-empty array.
                    if(!TextUtils.isEmpty(s)&&!s.equals("null")&&new JSONArray(s).length()>0){
                        is_myself = "1";
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<Fairway>() {
                            }.getType();
                            Fairway info = gson.fromJson(jsonArray.getString(i), type);
                            mList.add(info);
                        }
                        // Both halves are set directly, because checking a radio button that is
                        // already checked does not fire its listener, so the check calls below
                        // might leave the fields unchanged.
                        top_nine = mList.get(0).getId();
                        btm_nine = mList.get(0).getId();
                        top_nine_name = mList.get(0).getName();
                        btm_nine_name = mList.get(0).getName();
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mList != null) {
                                    // The number of visible buttons follows the number of lanes;
                                    // the last branch covers three, the most that can be returned.
                                    if (mList.size() == 1) {
                                        but_a.setVisibility(View.VISIBLE);
                                        but_a.setText(mList.get(0).getName());
                                        but_b.setVisibility(View.GONE);
                                        but_c.setVisibility(View.GONE);
                                        but_tom_a.setVisibility(View.VISIBLE);
                                        but_tom_a.setText(mList.get(0).getName());
                                        but_tom_b.setVisibility(View.GONE);
                                        but_tom_c.setVisibility(View.GONE);
                                    } else if (mList.size() == 2) {
                                        but_a.setVisibility(View.VISIBLE);
                                        but_a.setText(mList.get(0).getName());
                                        but_b.setVisibility(View.VISIBLE);
                                        but_b.setText(mList.get(1).getName());
                                        but_c.setVisibility(View.GONE);
                                        but_tom_a.setVisibility(View.VISIBLE);
                                        but_tom_a.setText(mList.get(0).getName());
                                        but_tom_b.setVisibility(View.VISIBLE);
                                        but_tom_b.setText(mList.get(1).getName());
                                        but_tom_c.setVisibility(View.GONE);
                                    } else {
                                        but_a.setVisibility(View.VISIBLE);
                                        but_a.setText(mList.get(0).getName());
                                        but_b.setVisibility(View.VISIBLE);
                                        but_b.setText(mList.get(1).getName());
                                        but_c.setVisibility(View.VISIBLE);
                                        but_c.setText(mList.get(2).getName());
                                        but_tom_a.setVisibility(View.VISIBLE);
                                        but_tom_a.setText(mList.get(0).getName());
                                        but_tom_b.setVisibility(View.VISIBLE);
                                        but_tom_b.setText(mList.get(1).getName());
                                        but_tom_c.setVisibility(View.VISIBLE);
                                        but_tom_c.setText(mList.get(2).getName());
                                    }
                                }
                                // Puts both groups back on their first button, whose text now
                                // names mList index 0.
                                rg_buttom.check(R.id.but_tom_a);
                                rg_top.check(R.id.but_a);
                                dialogLoading.dismiss();
                            }
                        });
                    }else {
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Rebuilds the same two placeholder lanes as init and sets
                                // is_myself to "0", so go_next will use the "A场" and "B场" names.
                                Fairway fairwayA=new Fairway();
                                fairwayA.setName("A场");
                                fairwayA.setId("0");
                                Fairway fairwayB=new Fairway();
                                fairwayB.setName("B场");
                                fairwayB.setId("0");
                                mList.add(fairwayA);
                                mList.add(fairwayB);
                                but_a.setText(mList.get(0).getName());
                                but_tom_a.setText(mList.get(0).getName());
                                but_b.setText(mList.get(1).getName());
                                but_tom_b.setText(mList.get(1).getName());
                                but_tom_b.setVisibility(View.VISIBLE);
                                but_tom_c.setVisibility(View.GONE);
                                but_b.setVisibility(View.VISIBLE);
                                but_c.setVisibility(View.GONE);
                                top_nine=mList.get(0).getId();
                                btm_nine=mList.get(0).getId();
                                top_nine_name=mList.get(0).getName();
                                btm_nine_name=mList.get(0).getName();
                                rg_buttom.check(R.id.but_tom_a);
                                rg_top.check(R.id.but_a);
                                is_myself = "0";
                                dialogLoading.dismiss();
                            }
                        });
                    }
                } catch (JSONException e) {
                    dialogLoading.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogLoading.dismiss();
            }
        });
    }

    /**
     * Inflates a new tee-colour popup for the player at posotion on each call and shows it at the
     * bottom of the screen, anchored to go_next, 200 pixels up.
     */
    private void showPop(final int posotion) {
        popupWindow_view = getLayoutInflater().inflate(R.layout.scoring_show_pop, null, false);
        red = (TextView) popupWindow_view.findViewById(R.id.red);
        white = (TextView) popupWindow_view.findViewById(R.id.white);
        blue = (TextView) popupWindow_view.findViewById(R.id.blue);
        yellow = (TextView) popupWindow_view.findViewById(R.id.yellow);
        black = (TextView) popupWindow_view.findViewById(R.id.black);
        red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Red is stored as tag "2"; the tags are white "1", blue "0", yellow "3" and black
                // "4", and go_next turns them into cup_t values.
                checkList.get(posotion).setColor_tag("2");
                // Refreshing the adapter shows the new colour, and dismissing the popup ends the
                // choice.
                scoringPeopleAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkList.get(posotion).setColor_tag("1");
                scoringPeopleAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkList.get(posotion).setColor_tag("0");
                scoringPeopleAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        yellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkList.get(posotion).setColor_tag("3");
                scoringPeopleAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkList.get(posotion).setColor_tag("4");
                scoringPeopleAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        if (popupWindow_view != null) {
            // The popup is focusable, so it takes input while it is open.
            popupWindow = new PopupWindow(popupWindow_view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.showAtLocation(go_next, Gravity.BOTTOM, 0, 200);
        }
    }

    @Override
    public void pullData(int posotion, String isshow) {
        if (isshow.equals("1")) {
            showPop(posotion);
        } else {
            if (checkList.size() >= maxNum) {
                add_people.setVisibility(View.GONE);
            } else {
                add_people.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void pullQuanziOneData(String staium_name, String staium_id) {
        if (!TextUtils.isEmpty(staium_name)) {
            final_staium_name = staium_name;
            final_staium_id = staium_id;
            choose_stadium.setText(staium_name);
            initHold(staium_id);
        }
    }

    @Override
    public void pullQuanziOneData(List<FriendQwm> checkListz) {
        if (checkList != null && checkList.size() > 0) {
            checkList.clear();
        }
        checkList.add(friend);
        for (int i = 0; i < checkListz.size(); i++) {
            checkList.add(checkListz.get(i));
        }
        scoringPeopleAdapter.notifyDataSetChanged();
        if (checkList.size() >= maxNum) {
            add_people.setVisibility(View.GONE);
        } else {
            add_people.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void pullPinneData(String staium_name, String staium_id) {
        final_staium_name = staium_name;
        final_staium_id = staium_id;
        choose_stadium.setText(staium_name);
        initHold(staium_id);
    }

    @Override
    public void pullOftenData(String staium_name, String staium_id) {
        final_staium_name = staium_name;
        final_staium_id = staium_id;
        choose_stadium.setText(staium_name);
        initHold(staium_id);
    }

    /**
     * Lets other screens close this one; does nothing when no instance is live.
     */
    public static void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    /**
     * Used for every UI change made after a network answer arrives.
     */
    private Handler mhandler = new Handler();
    private List<ShowCover> showCovers;
    private String content;
    /**
     * Lanes of the current course, read by index 0 to 2 by both radio groups; it holds two
     * placeholder lanes until initHold loads real ones.
     */
    private List<Fairway> mList = new ArrayList<>();
    private String final_staium_id;
    private String final_staium_name;
    /**
     * Ids and names of the selected front and back lanes; they start empty and are set by the
     * radio listeners or initHold.
     */
    private String top_nine = "";
    private String btm_nine = "";
    private String top_nine_name = "";
    private String btm_nine_name = "";
    private List<FriendQwm> checkList1 = new ArrayList<>();
    private List<FriendQwm> checkList2 = new ArrayList<>();
    /**
     * Players in display order, logged-in user first; the rows of every hole in showCovers follow
     * this order.
     */
    private List<FriendQwm> checkList = new ArrayList<>();
    private boolean isCheck = true;
    private String staiumId;
    private int type_num;
    private String type_name = "A场";
    /**
     * "1" when initHold found lanes for the course, so go_next fetches lane names first; "0"
     * otherwise.
     */
    private String is_myself = "0";
}
