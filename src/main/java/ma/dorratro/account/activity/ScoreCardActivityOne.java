/*
 * Shows a finished golf scorecard: initView wires the title bar, the two tab buttons and the
 * player slots, and initData shows a loading dialog and asks ScorePresenterOne for the score named
 * by the score_id extra. The presenter answers through the ScoreView callbacks. onSuccess flattens
 * each player's A and B hole groups into string rows and builds two String matrices, each under a
 * hole header row and a par row. The first holds one stroke row per player; the second holds a 加杆
 * row and a 推杆 row per player. Each matrix goes to its own TableFixHeaders, and the tv_all and
 * tv_jia tabs switch which one is visible. Saving or pressing back closes this screen alone when
 * isMyGolf is set, and otherwise also closes the other scoring screens.
 */
package ma.dorratro.account.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseMVPActivity;
import ma.dorratro.account.entity.GolfScore;
import ma.dorratro.account.entity.GolfScoreAB;
import ma.dorratro.account.entity.GolfScoreABAB;
import ma.dorratro.account.entity.MyColorScore;
import ma.dorratro.account.entity.MyGolfScore;
import ma.dorratro.account.entity.ScoreAllList;
import ma.dorratro.account.entity.ScoreCardInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.ScoreView;
import ma.dorratro.account.presenter.ScorePresenterOne;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.RoundImageView;
import ma.dorratro.account.view.tablefixheaders.MatrixTableAdapterTwo;
import ma.dorratro.account.view.tablefixheaders.OneMatrixTableAdapter;
import ma.dorratro.account.view.tablefixheaders.TableFixHeaders;

public class ScoreCardActivityOne extends BaseMVPActivity<ScorePresenterOne> implements ScoreView, View.OnClickListener {
    private TableFixHeaders tableFixHeaders;
    private TableFixHeaders tableFixHeaders_other;
    private ImageView iv_one;
    private ImageView iv_two;
    private ImageView iv_three;
    private ImageView iv_four;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;

    private DialogLoading dialogLoading;
    /**
     * Header cells for the stroke table: a label cell, holes 1-9, OUT, holes 10-18, IN, TOTAL and
     * NET, 23 in all, matching the 23-slot rows built in onSuccess.
     */
    private String[] hole = {"HOLE", "1", "2", "3", "4", "5", "6", "7", "8", "9", "OUT", "10", "11", "12", "13", "14", "15", "16", "17", "18", "IN", "TOTAL", "NET"};
    /**
     * Same 23 cells as hole except the blank first cell, used as the header of the second table.
     */
    private String[] hole_one = {"", "1", "2", "3", "4", "5", "6", "7", "8", "9", "OUT", "10", "11", "12", "13", "14", "15", "16", "17", "18", "IN", "TOTAL", "NET"};
    /**
     * Built in onSuccess: row 0 is the header, row 1 is par, and rows 2 onward hold one row per
     * player.
     */
    private String[][] golfScores;
    /**
     * Like golfScores, but rows 2 onward come in pairs per player, the 加杆 row followed by the 推杆
     * row.
     */
    private String[][] golfScores_one;
    private List<String> nameNumsAllOne = new ArrayList<String>();
    private List<String> nameNumsAllTwo = new ArrayList<String>();
    /**
     * Holds the stroke rows gathered in onSuccess. It is only ever appended to, so the row count
     * matches abgolfScoreABABs only when it starts empty.
     */
    private List<ScoreAllList> nameNumsAll = new ArrayList<ScoreAllList>();
    /**
     * Holds two entries per player in a fixed order, the 加杆 row then the 推杆 row; golfScores_one is
     * sized on that pairing.
     */
    private List<ScoreAllList> nameNumsAll_one = new ArrayList<ScoreAllList>();
    private ScoreAllList scoreAllList;
    private ScoreAllList scorePushAllList;
    private List<String> allNums;
    private List<String> jias;
    private List<String> pushs;
    private TextView tv_golf_name;
    private TextView tv_golf_time;
    private RoundImageView round_img;
    private TextView tv_all, tv_jia, tv_baocun;
    private LinearLayout ll_two;
    private LinearLayout rll_one;
    private LinearLayout rll_two;
    private LinearLayout rll_three;
    private LinearLayout rll_four;
    /**
     * Holds one entry per player, filled while the second table is built; showPlayData picks how
     * many player slots to show from its size.
     */
    private List<ScoreCardInfo> scoreCardInfos = new ArrayList<ScoreCardInfo>();
    /**
     * Read once in initView; it decides both the title-bar behaviour and what the back key closes.
     */
    private boolean isMyGolf;

    @Override
    protected ScorePresenterOne createPresenter() {
        return new ScorePresenterOne(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_score_card_one;
    }

    @Override
    public void initView() {
        // The extra defaults to false, so a caller that does not pass it gets the save button that
        // closes the whole scoring flow.
        isMyGolf = getIntent().getBooleanExtra("isMyGolf", false);
        tv_baocun = (TextView) findViewById(R.id.tv_baocun);
        if (!isMyGolf) {
            // In this mode the right-hand title text acts as the save action and does the same
            // thing as tv_baocun: it finishes this screen and the three other scoring activities
            // through their static finishActivity calls.
            TitleUtils.init(this, "计分卡", "保存", false, true, true, false);
            TitleUtils.getRightText().setTextColor(getResources().getColor(R.color.color_FF1FD0B3));
            TitleUtils.getRightText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    ScoringActivity.finishActivity();
                    TheScoringActivity.finishActivity();
                    ShowScoreCardActivity.finishActivity();
                }
            });
        } else {
            // In this mode there is no right-hand action, and the title back button only closes
            // this screen, sliding it out to the right.
            TitleUtils.init(this, "计分卡", "", false, true, false, false);
            TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(0, R.anim.out_to_right);
                }
            });
        }
        round_img = (RoundImageView) findViewById(R.id.round_img);
        round_img.setType(1);
        tv_golf_name = (TextView) findViewById(R.id.tv_golf_name);
        tv_golf_time = (TextView) findViewById(R.id.tv_golf_time);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_jia = (TextView) findViewById(R.id.tv_jia);
        tv_jia.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        // Marks the stroke tab as the active one at start, matching the stroke table being the one
        // shown first.
        tv_all.setPressed(true);
        tableFixHeaders = (TableFixHeaders) findViewById(R.id.table);
        tableFixHeaders_other = (TableFixHeaders) findViewById(R.id.table_other);
        ll_two = (LinearLayout) findViewById(R.id.ll_two);
        dialogLoading = new DialogLoading(ScoreCardActivityOne.this);
        // The dialog cannot be dismissed by the user. It stays up until onSuccess, onFail or
        // dismiss closes it.
        dialogLoading.setCancelable(false);
        tv_baocun.setOnClickListener(this);

        rll_one = (LinearLayout) findViewById(R.id.rll_one);
        rll_two = (LinearLayout) findViewById(R.id.rll_two);
        rll_three = (LinearLayout) findViewById(R.id.rll_three);
        rll_four = (LinearLayout) findViewById(R.id.rll_four);
        iv_one = (ImageView) findViewById(R.id.iv_one);
        iv_two = (ImageView) findViewById(R.id.iv_two);
        iv_three = (ImageView) findViewById(R.id.iv_three);
        iv_four = (ImageView) findViewById(R.id.iv_four);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);

    }

    @Override
    public void initData() {
        // The second argument to getScoreData is always the string "0" here.
        String score_id = getIntent().getStringExtra("score_id");
        dialogLoading.show();
        mPresenter.getScoreData(score_id, 0 + "");
    }

    /************************************ 加载数据 *********************************************/
    @Override
    public void onSuccess(String image, String name, String time, List<String> par_ABlists, List<MyColorScore> color_alls, List<GolfScoreABAB> abgolfScoreABABs) {
        // The listener shows golf_bg both while the image loads and when loading fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(round_img, R.drawable.golf_bg, R.drawable.golf_bg);
        String relativePath = "";
        // An image path starting with a dot is treated as relative to the site. The dot is cut
        // from the trimmed string and the rest is appended to the base address, so "./img/a.png"
        // is requested as base plus "/img/a.png". Any other value is used as a full address.
        if (image.startsWith(".")) {
            relativePath += image.toString().trim().substring(1, (image.toString().trim().length()));
            HttpUtil.getImageLoader().get("http://www.scorecard.example" + relativePath, listener);
        } else {
            HttpUtil.getImageLoader().get(image, listener);
        }
        tv_golf_name.setText(name);
        tv_golf_time.setText("打球时间: " + time);
        //table 1数据
        for (int i = 0; i < abgolfScoreABABs.size(); i++) {
            String nameA = abgolfScoreABABs.get(i).getName();
            String netName = abgolfScoreABABs.get(i).getNetName();
            String cup_t = abgolfScoreABABs.get(i).getCup_t();
            List<GolfScoreAB> golfScoreABs = abgolfScoreABABs.get(i).getGolfScoreABs();
            // Each player gets fresh lists, so rows never share a backing list.
            scoreAllList = new ScoreAllList();
            nameNumsAllOne = new ArrayList<String>();
            allNums = new ArrayList<String>();
            /*
            先加入T台和姓名
            */
            allNums.add(cup_t);
            allNums.add(nameA);
            for (int j = 0; j < golfScoreABs.size(); j++) {
                String isAB = golfScoreABs.get(j).getIsAB();
                List<MyGolfScore> myGolfScores = golfScoreABs.get(j).getMyGolfScores();
            /*
            A 按顺序添加；B 中位置为10的数据（IN）插入第21位，其余按顺序添加
             */
                if (isAB.equals("A")) {
                    for (int h = 0; h < myGolfScores.size(); h++) {
                        GolfScore golfScore = myGolfScores.get(h).getGolfScore();
                        String allCount = golfScore.getaLLCount();
                        allNums.add(allCount);
                    }
                } else {
                    for (int h = 0; h < myGolfScores.size(); h++) {
                        String position = myGolfScores.get(h).getPosition();
                        GolfScore golfScore = myGolfScores.get(h).getGolfScore();
                        String allCount = golfScore.getaLLCount();
                        if (position.equals("10")) {
                            // Index 21 is the IN column: cup_t and name at 0 and 1, A holes and
                            // OUT at 2-11, B holes at 12-20. add(21, ...) needs the row to already
                            // hold at least 21 entries, so the A group has to come first.
                            allNums.add(21, allCount);
                        } else {
                            allNums.add(allCount);
                        }
                    }
                }
            }
            allNums.add(netName);
            nameNumsAllOne.addAll(allNums);
            scoreAllList.setLists(nameNumsAllOne);
            nameNumsAll.add(scoreAllList);
        }

        // The matrix has two fixed rows (header and par) plus one per player, so one player gives
        // 3 rows.
        golfScores = new String[abgolfScoreABABs.size() + 2][];
        //第1add
        String[] holeRow = new String[23];
        for (int i = 0; i < hole.length; i++) {
            holeRow[i] = hole[i];
        }
        golfScores[0] = holeRow;

        //第二add数据
        String[] parRow = new String[23];
        for (int i = 0; i < par_ABlists.size() + 2; i++) {
            if (i == 0) {
                parRow[0] = "PAR";
            } else if (i == 22) {
                parRow[22] = " ";
            } else {
                parRow[i] = par_ABlists.get(i - 1);
            }
        }
        golfScores[1] = parRow;
        for (int i = 0; i < nameNumsAll.size(); i++) {
            List<String> lists = nameNumsAll.get(i).getLists();
            // Player rows are sized by their own list rather than fixed at 23, so their length
            // follows whatever the A and B groups supplied.
            String[] playerRow = new String[lists.size()];
            for (int j = 0; j < lists.size(); j++) {
                playerRow[j] = lists.get(j);
            }
            golfScores[i + 2] = playerRow;
        }

        // OneMatrixTableAdapter renders the stroke matrix; the second table uses
        // MatrixTableAdapterTwo.
        OneMatrixTableAdapter<String> matrixTableAdapter = new OneMatrixTableAdapter<String>(this, golfScores);
        tableFixHeaders.setAdapter(matrixTableAdapter);
        //设置table结束

        dialogLoading.dismiss();

        //第二个table
        for (int i = 0; i < abgolfScoreABABs.size(); i++) {
            String nameA = abgolfScoreABABs.get(i).getName();
            String netName = abgolfScoreABABs.get(i).getNetName();
            String cup_t = abgolfScoreABABs.get(i).getCup_t();
            List<GolfScoreAB> golfScoreABs = abgolfScoreABABs.get(i).getGolfScoreABs();
            scoreAllList = new ScoreAllList();
            scorePushAllList = new ScoreAllList();
            nameNumsAllOne = new ArrayList<String>();
            nameNumsAllTwo = new ArrayList<String>();
            jias = new ArrayList<String>();
            pushs = new ArrayList<String>();
            /*
            先加入行标题
            */
            jias.add("加杆");
            pushs.add("推杆");
            // Tee code and name are kept per player here for the slots that showPlayData fills.
            ScoreCardInfo scoreCardInfo = new ScoreCardInfo();
            scoreCardInfo.setName(nameA);
            scoreCardInfo.setCup_t(cup_t);
            scoreCardInfos.add(scoreCardInfo);

            for (int j = 0; j < golfScoreABs.size(); j++) {
                String isAB = golfScoreABs.get(j).getIsAB();
                List<MyGolfScore> myGolfScores = golfScoreABs.get(j).getMyGolfScores();
            /*
            A 按顺序添加；B 中位置为10的数据（IN）插入第21位，其余按顺序添加
             */
                if (isAB.equals("A")) {
                    for (int h = 0; h < myGolfScores.size(); h++) {
                        GolfScore golfScore = myGolfScores.get(h).getGolfScore();
                        String push = golfScore.getPush();
                        String jia = golfScore.getJia();
                        jias.add(jia);
                        pushs.add(push);
                    }
                } else {
                    for (int h = 0; h < myGolfScores.size(); h++) {
                        String position = myGolfScores.get(h).getPosition();
                        GolfScore golfScore = myGolfScores.get(h).getGolfScore();
                        String push = golfScore.getPush();
                        String jia = golfScore.getJia();
                        if (position.equals("10")) {
                            // Index 20 here plays the role that index 21 plays in the stroke rows,
                            // because of the single label cell. The insert needs at least 20
                            // entries already in the list, so the A group must come first.
                            jias.add(20, jia);
                            pushs.add(20, push);
                        } else {
                            jias.add(jia);
                            pushs.add(push);
                        }
                    }
                }
            }
            // Both rows end with netName, just like the stroke row.
            jias.add(netName);
            nameNumsAllOne.addAll(jias);
            scoreAllList.setLists(nameNumsAllOne);
            nameNumsAll_one.add(scoreAllList);

            pushs.add(netName);
            nameNumsAllTwo.addAll(pushs);
            scorePushAllList.setLists(nameNumsAllTwo);
            // The 推杆 row is added right after its 加杆 row, keeping the two-per-player order that
            // golfScores_one relies on.
            nameNumsAll_one.add(scorePushAllList);
        }

        // Two rows per player plus header and par, so two players give 6 rows.
        golfScores_one = new String[abgolfScoreABABs.size() * 2 + 2][];
        //第1add
        String[] holeRow_one = new String[23];
        for (int i = 0; i < hole_one.length; i++) {
            holeRow_one[i] = hole_one[i];
        }
        golfScores_one[0] = holeRow_one;

        //第二add数据
        String[] parRow_one = new String[23];
        for (int i = 0; i < par_ABlists.size() + 2; i++) {
            if (i == 0) {
                // Unlike the first table, the par label cell is blank here.
                parRow_one[0] = "";
            } else if (i == 22) {
                parRow_one[22] = " ";
            } else {
                parRow_one[i] = par_ABlists.get(i - 1);
            }
        }
        golfScores_one[1] = parRow_one;
        // Row i + 2 takes entry i, so player k's 加杆 row lands at 2k + 2 and the 推杆 row at 2k + 3.
        for (int i = 0; i < nameNumsAll_one.size(); i++) {
            List<String> lists = nameNumsAll_one.get(i).getLists();
            String[] playerRow_one = new String[lists.size()];
            for (int j = 0; j < lists.size(); j++) {
                playerRow_one[j] = lists.get(j);
            }
            golfScores_one[i + 2] = playerRow_one;
        }

        MatrixTableAdapterTwo<String> matrixTableAdapter_one = new MatrixTableAdapterTwo<String>(this, golfScores_one);
        tableFixHeaders_other.setAdapter(matrixTableAdapter_one);
        showPlayData();
    }

    /**
     * Chooses how many player slots to show from the player count. Two or three players hide the
     * unused slots; four shows all slots without hiding any first; any other count hides slots two
     * to four and fills only the first. At least one player is needed, because slot 0 is always
     * filled.
     */
    private void showPlayData() {
        if (scoreCardInfos.size() == 2) {
            setVisibleGone();
            rll_two.setVisibility(View.VISIBLE);
            showLog(0, iv_one, text1);
            showLog(1, iv_two, text2);
        } else if (scoreCardInfos.size() == 3) {
            setVisibleGone();
            rll_two.setVisibility(View.VISIBLE);
            rll_three.setVisibility(View.VISIBLE);
            showLog(0, iv_one, text1);
            showLog(1, iv_two, text2);
            showLog(2, iv_three, text3);
        } else if (scoreCardInfos.size() == 4) {
            rll_two.setVisibility(View.VISIBLE);
            rll_three.setVisibility(View.VISIBLE);
            rll_four.setVisibility(View.VISIBLE);
            showLog(0, iv_one, text1);
            showLog(1, iv_two, text2);
            showLog(2, iv_three, text3);
            showLog(3, iv_four, text4);
        } else {
            setVisibleGone();
            showLog(0, iv_one, text1);

        }
    }

    //将内容隐藏
    private void setVisibleGone() {
        rll_two.setVisibility(View.GONE);
        rll_three.setVisibility(View.GONE);
        rll_four.setVisibility(View.GONE);
    }

    /**
     * Looks up the player at position in scoreCardInfos and sets the tee icon and name text. The
     * tee codes "1" to "5" pick an icon, and any other code falls back to t_blue, so "3" gives
     * t_red and "9" gives t_blue.
     */
    private void showLog(int position, ImageView iv, TextView tv) {
        //根据T台颜色设置图标
        if (scoreCardInfos.get(position).getCup_t().equals("1")) {
            iv.setImageResource(R.drawable.t_blue);
        } else if (scoreCardInfos.get(position).getCup_t().equals("2")) {
            iv.setImageResource(R.drawable.t_yellow);
        } else if (scoreCardInfos.get(position).getCup_t().equals("3")) {
            iv.setImageResource(R.drawable.t_red);
        } else if (scoreCardInfos.get(position).getCup_t().equals("4")) {
            iv.setImageResource(R.drawable.t_black);
        } else if (scoreCardInfos.get(position).getCup_t().equals("5")) {
            iv.setImageResource(R.drawable.t_wirte);
        } else {
            iv.setImageResource(R.drawable.t_blue);
        }
        tv.setText(scoreCardInfos.get(position).getName());
    }

    @Override
    public void onFail(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
        dialogLoading.dismiss();
    }

    @Override
    public void dismiss() {
        dialogLoading.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told about teardown after the activity's own onDestroy.
        mPresenter.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_baocun:
                finish();
                ScoringActivity.finishActivity();
                TheScoringActivity.finishActivity();
                ShowScoreCardActivity.finishActivity();
                break;
            // The two tabs are exclusive. reset greys both buttons and hides both views, then the
            // chosen tab is lit and its view alone is shown.
            case R.id.tv_all:
                reset();
                tv_all.setTextColor(getResources().getColor(R.color.white));
                tv_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.remembers_btn));
                tableFixHeaders.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_jia:
                reset();
                tv_jia.setTextColor(getResources().getColor(R.color.white));
                tv_jia.setBackgroundDrawable(getResources().getDrawable(R.drawable.remembers_btn));
                ll_two.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Returns both tabs to the grey unselected look and hides tableFixHeaders and ll_two, so a tab
     * must show its own view again after calling this.
     */
    private void reset() {
        tv_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.remembers_btn_gray));
        tv_jia.setBackgroundDrawable(getResources().getDrawable(R.drawable.remembers_btn_gray));
        tv_all.setTextColor(getResources().getColor(R.color.color_707070));
        tv_jia.setTextColor(getResources().getColor(R.color.color_707070));
        ll_two.setVisibility(View.GONE);
        tableFixHeaders.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the whole scoring flow, except when opened with isMyGolf, where it
        // closes only this screen like the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMyGolf) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
                return true;
            }
            finish();
            ScoringActivity.finishActivity();
            TheScoringActivity.finishActivity();
            ShowScoreCardActivity.finishActivity();
            return true;
        }
        // Every key other than back keeps the default behaviour.
        return super.onKeyDown(keyCode, event);
    }
}
