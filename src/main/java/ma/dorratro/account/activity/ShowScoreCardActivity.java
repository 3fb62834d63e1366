/*
 * Shows a read-only score table built from the ShowCover list passed in the intent. For each row
 * and player the score is gan_num plus tui_num; rows 0–8 and rows 9–17 are summed per player into
 * OUT and IN rows, and the header shows each player's OUT+IN total for one to four players.
 * initView(View) reads the intent extras and calls init, which sets up the title bar, builds the
 * table and sends a golfover request with tag "0". The right title text resends that request with
 * "1", and only a successful "1" request opens ScoreCardActivityOne. The static activity field
 * lets finishActivity close the live instance from elsewhere, and onDestroy clears it.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.ShowScoreCardAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.CoverUser;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.ScoringTitleName;
import ma.dorratro.account.entity.ShowCover;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.DBManager;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowScoreCardActivity extends BaseActivity {

    private TextView name1, name2, name3, name4;
    private TextView all_score1, all_score2, all_score3, all_score4;
    /**
     * showCovers is the input from the intent; my_showCovers holds one display row per input row
     * with the computed scores; end_showCovers is the adapter's list: the 18 rows with OUT
     * inserted after the ninth and IN appended last, 20 entries in all.
     */
    private List<ShowCover> showCovers, my_showCovers, end_showCovers;
    private ShowCover outCover, inCover;
    private String huadong;
    private ListView show_list, show_par;
    private LinearLayout lin_one, lin_two, lin_three, lin_four;
    private List<String> all_score;
    private String score_id;
    private String top_nine_name;
    private String btm_nine_name;
    private Handler mhandler = new Handler();
    private String is_myself;
    /**
     * Holds the live instance from init until onDestroy sets it back to null.
     */
    public static Activity activity;

    private List<ScoringTitleName> titleNames;
    /**
     * out_total and in_total are reset for each player; out_par and in_par are only ever added to,
     * so the table must be built once per instance or the par sums double.
     */
    private int out_total = 0, in_total = 0, out_num3 = 0, out_num4 = 0, out_par = 0, in_par = 0;
    private String titletext;
    /**
     * "0" for the automatic request made on open, "1" once the user taps the right title text.
     */
    private String tag = "0";
    private DBManager dbManager; //数据库管理的类
    private int _id = 0;
    private Handler mHandler = new Handler();

    @Override
    public int bindLayout() {
        return R.layout.activity_show_score_card;
    }

    @Override
    public void initView(View view) {
        titletext = getIntent().getStringExtra("titletext");
        score_id = getIntent().getStringExtra("score_id");

        top_nine_name = getIntent().getStringExtra("top_nine_name");
        btm_nine_name = getIntent().getStringExtra("btm_nine_name");
        is_myself = getIntent().getStringExtra("is_myself");
        // Unchecked cast of a serialized extra; it is read by index only when is_myself is "1",
        // and must then have at least as many entries as showCovers.
        titleNames = (List<ScoringTitleName>) getIntent().getExtras().getSerializable("titleNames");

        huadong = getIntent().getStringExtra("huadong");

        init();
    }

    //计分卡的初始化
    public void init() {
        TitleUtils.init(this, "计分卡", "打球结束", false, true, true, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreCardActivity.this.finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        activity = this;
        // The right title text is the only control that sends the request with tag "1".
        TitleUtils.getRightText().setTextColor(getResources().getColor(R.color.FF1FD0B3));
        TitleUtils.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline no request is sent and tag stays "0", so a later tap simply tries
                // again.
                if (!NetworkUtils.isAccessNetwork(ShowScoreCardActivity.this)) {
                    Toast.makeText(ShowScoreCardActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
                } else {
                    tag = "1";
                    initValue(tag);
                }
            }
        });

        //创建数据库
        dbManager = new DBManager(this);

        initView();

        // Sent with tag "0": on success nothing visible happens, and network errors are not shown.
        initValue(tag);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Translucent status bar is only available from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
    }

    private void initView() {
        my_showCovers = new ArrayList<>();
        end_showCovers = new ArrayList<>();
        all_score = new ArrayList<>();
        // Must hold at least 18 rows, because the OUT sum reads indexes 0 to 8 and the IN sum
        // reads indexes 9 to 17.
        showCovers = (List<ShowCover>) getIntent().getExtras().getSerializable("showCovers");
        name1 = (TextView) findViewById(R.id.name1);
        name2 = (TextView) findViewById(R.id.name2);
        name3 = (TextView) findViewById(R.id.name3);
        name4 = (TextView) findViewById(R.id.name4);
        all_score1 = (TextView) findViewById(R.id.all_score1);
        all_score2 = (TextView) findViewById(R.id.all_score2);
        all_score3 = (TextView) findViewById(R.id.all_score3);
        all_score4 = (TextView) findViewById(R.id.all_score4);
        lin_one = (LinearLayout) findViewById(R.id.lin_one);
        lin_two = (LinearLayout) findViewById(R.id.lin_two);
        lin_three = (LinearLayout) findViewById(R.id.lin_three);
        lin_four = (LinearLayout) findViewById(R.id.lin_four);
        show_list = (ListView) findViewById(R.id.show_list); //listview为表格的整体区域；
        for (int i = 0; i < showCovers.size(); i++) {
            ShowCover cover = new ShowCover();

            //is_myself 为 "1" 时使用球道名称，否则按前九/后九编号命名
            if (is_myself.equals("1")) {
                cover.setSite(titleNames.get(i).getLane_name());
            } else {
                // Example: with top_nine_name "A" and btm_nine_name "B", index 0 is labelled "A1",
                // index 8 "A9", index 9 "B1" and index 17 "B9".
                if (i <= 8) {
                    cover.setSite(top_nine_name + (i + 1));
                } else {
                    cover.setSite(btm_nine_name + (i + 1 - 9));
                }
            }
            cover.setPar(showCovers.get(i).getPar());
            List<CoverUser> coverUsers = new ArrayList<>();
            // The player count comes from row 0, so every row must list the same players, in the
            // same order, at least that many of them.
            for (int j = 0; j < showCovers.get(0).getCoverUsers().size(); j++) {
                CoverUser coverUser = new CoverUser();
                // Both values are numeric strings and parseInt throws on empty or non-numeric
                // text; example: gan_num "4" and tui_num "1" give all_score "5".
                int ganNum = Integer.parseInt(showCovers.get(i).getCoverUsers().get(j).getGan_num());
                int tuiNum = Integer.parseInt(showCovers.get(i).getCoverUsers().get(j).getTui_num());
                int allScore = ganNum + tuiNum;
                coverUser.setAll_score(allScore + "");
                coverUser.setPar(showCovers.get(i).getPar());
                coverUsers.add(coverUser);
            }
            cover.setCoverUsers(coverUsers);
            my_showCovers.add(cover);
        }

        // Par is split by position: rows 0–8 add to out_par, and every later row adds to in_par.
        for (int i = 0; i < my_showCovers.size(); i++) {
            ShowCover cover = my_showCovers.get(i);
            if (i <= 8) {
                out_par += Integer.parseInt(cover.getPar());
            } else {
                in_par += Integer.parseInt(cover.getPar());
            }
        }


        List<CoverUser> outCoverUsers = new ArrayList<>();
        List<CoverUser> inCoverUsers = new ArrayList<>();
        // For player i, sums column i across rows 0–8; example: nine rows scoring 5 each give an
        // OUT entry of "45".
        for (int i = 0; i < my_showCovers.get(0).getCoverUsers().size(); i++) {
            CoverUser coverUser = new CoverUser();
            out_total = 0;
            for (int j = 0; j < 9; j++) {
                out_total += Integer.parseInt(my_showCovers.get(j).getCoverUsers().get(i).getAll_score());
            }
            coverUser.setAll_score(out_total + "");
            outCoverUsers.add(coverUser);
        }

        for (int i = 0; i < my_showCovers.get(0).getCoverUsers().size(); i++) {
            CoverUser coverUser = new CoverUser();
            in_total = 0;
            // Same per-player sum over rows 9–17 for the IN entry.
            for (int j = 9; j < 18; j++) {
                in_total += Integer.parseInt(my_showCovers.get(j).getCoverUsers().get(i).getAll_score());
            }
            coverUser.setAll_score(in_total + "");
            inCoverUsers.add(coverUser);
        }
        outCover = new ShowCover();
        outCover.setSite("OUT");
        outCover.setPar(out_par + "");
        outCover.setCoverUsers(outCoverUsers);


        inCover = new ShowCover();
        inCover.setSite("IN");
        inCover.setPar(in_par + "");
        inCover.setCoverUsers(inCoverUsers);


        // Loops one more time than there are rows so OUT can sit at index 9. With 18 rows, i 0–8
        // copy rows 0–8, i 9 adds OUT, and i 10–18 copy rows 9–17 through the i - 1 shift.
        for (int i = 0; i < my_showCovers.size() + 1; i++) {
            if (i == 9) {
                end_showCovers.add(outCover);
            } else if (i >= 10) {
                end_showCovers.add(my_showCovers.get(i - 1));
            } else {
                end_showCovers.add(my_showCovers.get(i));
            }
        }


        // The header layout is chosen by the number of players in row 0; a count outside 1–4
        // leaves the names, totals and column visibility as the layout defines them.
        if (showCovers.get(0).getCoverUsers().size() == 4) {
            showFourPlayers();
        } else if (showCovers.get(0).getCoverUsers().size() == 3) {
            showThreePlayers();
        } else if (showCovers.get(0).getCoverUsers().size() == 2) {
            showTwoPlayers();
        } else if (showCovers.get(0).getCoverUsers().size() == 1) {
            showOnePlayer();
        }
        // Appended here, after the loop, so IN is always the last entry the adapter shows.
        end_showCovers.add(inCover);
        ShowScoreCardAdapter adapter = new ShowScoreCardAdapter(end_showCovers, ShowScoreCardActivity.this, huadong);


        show_list.setAdapter(adapter);

    }


    /**
     * Sends score_id and the tag, under the key "deatil" as spelled. A non-"1" status or a parse
     * error gives no feedback, and a network error is shown only for tag "1". On success with "1"
     * it opens ScoreCardActivityOne without finishing this screen.
     */
    private void initValue(String tag) {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("score_id", score_id);
        map.put("deatil", tag);

        HttpUtil.start("https://api.app.example/golfover", map, new Response.Listener<String>() {
            private String info;

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    String status = object.getString("status");
                    // content is read before status is checked, so a response without a content
                    // key throws and is dropped, even when its status is "1".
                    info = object.getString("content");
                    if (status.equals("1")) {
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // tag here is the method parameter, which shadows the field; the
                                // posted Runnable captures it, so it must stay effectively final.
                                if (tag.equals("1")) {
                                    Intent intent = new Intent(ShowScoreCardActivity.this, ScoreCardActivityOne.class);
                                    intent.putExtra("score_id", score_id);
                                    intent.putExtra("isMyGolf", false);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (tag.equals("1")) {
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ShowScoreCardActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Names come from row 0's player entries, and each total is that player's OUT plus IN;
     * example: OUT "45" and IN "47" show "92".
     */
    private void showFourPlayers() {
        name1.setText(showCovers.get(0).getCoverUsers().get(0).getUser_name());
        name2.setText(showCovers.get(0).getCoverUsers().get(1).getUser_name());
        name3.setText(showCovers.get(0).getCoverUsers().get(2).getUser_name());
        name4.setText(showCovers.get(0).getCoverUsers().get(3).getUser_name());

        all_score1.setText(
                Integer.parseInt(outCover.getCoverUsers().get(0).getAll_score()) +
                        Integer.parseInt(inCover.getCoverUsers().get(0).getAll_score()) + "");
        all_score2.setText(
                Integer.parseInt(outCover.getCoverUsers().get(1).getAll_score()) +
                        Integer.parseInt(inCover.getCoverUsers().get(1).getAll_score()) + "");
        all_score3.setText(
                Integer.parseInt(outCover.getCoverUsers().get(2).getAll_score()) +
                        Integer.parseInt(inCover.getCoverUsers().get(2).getAll_score()) + "");
        all_score4.setText(
                Integer.parseInt(outCover.getCoverUsers().get(3).getAll_score()) +
                        Integer.parseInt(inCover.getCoverUsers().get(3).getAll_score()) + "");

        lin_one.setVisibility(View.VISIBLE);
        lin_two.setVisibility(View.VISIBLE);
        lin_three.setVisibility(View.VISIBLE);
        lin_four.setVisibility(View.VISIBLE);
    }

    /**
     * Same as the four-player layout, but the fourth column is hidden.
     */
    private void showThreePlayers() {
        name1.setText(showCovers.get(0).getCoverUsers().get(0).getUser_name());
        name2.setText(showCovers.get(0).getCoverUsers().get(1).getUser_name());
        name3.setText(showCovers.get(0).getCoverUsers().get(2).getUser_name());

        all_score1.setText(
                Integer.parseInt(outCover.getCoverUsers().get(0).getAll_score()) +
                        Integer.parseInt(inCover.getCoverUsers().get(0).getAll_score()) + "");
        all_score2.setText(
                Integer.parseInt(outCover.getCoverUsers().get(1).getAll_score()) +
                        Integer.parseInt(inCover.getCoverUsers().get(1).getAll_score()) + "");
        all_score3.setText(
                Integer.parseInt(outCover.getCoverUsers().get(2).getAll_score()) +
                        Integer.parseInt(inCover.getCoverUsers().get(2).getAll_score()) + "");

        lin_one.setVisibility(View.VISIBLE);
        lin_two.setVisibility(View.VISIBLE);
        lin_three.setVisibility(View.VISIBLE);
        lin_four.setVisibility(View.GONE);
    }

    /**
     * Fills the first two columns and hides the third and fourth.
     */
    private void showTwoPlayers() {
        name1.setText(showCovers.get(0).getCoverUsers().get(0).getUser_name());
        name2.setText(showCovers.get(0).getCoverUsers().get(1).getUser_name());

        all_score1.setText(
                Integer.parseInt(outCover.getCoverUsers().get(0).getAll_score()) +
                        Integer.parseInt(inCover.getCoverUsers().get(0).getAll_score()) + "");
        all_score2.setText(
                Integer.parseInt(outCover.getCoverUsers().get(1).getAll_score()) +
                        Integer.parseInt(inCover.getCoverUsers().get(1).getAll_score()) + "");

        lin_one.setVisibility(View.VISIBLE);
        lin_two.setVisibility(View.VISIBLE);
        lin_three.setVisibility(View.GONE);
        lin_four.setVisibility(View.GONE);
    }

    /**
     * Fills only the first column and hides the other three.
     */
    private void showOnePlayer() {
        name1.setText(showCovers.get(0).getCoverUsers().get(0).getUser_name());

        all_score1.setText(
                Integer.parseInt(outCover.getCoverUsers().get(0).getAll_score()) +
                        Integer.parseInt(inCover.getCoverUsers().get(0).getAll_score()) + "");

        lin_one.setVisibility(View.VISIBLE);
        lin_two.setVisibility(View.GONE);
        lin_three.setVisibility(View.GONE);
        lin_four.setVisibility(View.GONE);
    }


    /**
     * Closes whichever instance last ran init; it does nothing once onDestroy has cleared the
     * field.
     */
    public static void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field keeps finishActivity from acting on a destroyed instance and stops
        // the static field from keeping this activity in memory.
        activity = null;
    }
}
