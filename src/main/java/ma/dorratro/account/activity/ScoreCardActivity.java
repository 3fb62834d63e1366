/*
 * Shows one saved golf score card as a table with fixed headers. initView reads the isMyGolf extra
 * to choose the title bar setup and whether the save button shows, and initData shows a blocking
 * loading dialog and asks the presenter for the card named by the score_id extra. The presenter
 * answers through onSuccess, onFail or dismiss, and each of these closes the dialog. onSuccess
 * loads the course image, then turns the par list, the tee color lists and each player's hole
 * results into a String matrix whose first row is the fixed 23-column header. Both the save button
 * and the back key finish this screen and call finishActivity on three other scoring activities.
 */
package ma.dorratro.account.activity;

import android.view.KeyEvent;
import android.view.View;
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
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.ScoreView;
import ma.dorratro.account.presenter.ScorePresenter;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.RoundImageView;
import ma.dorratro.account.view.tablefixheaders.MatrixTableAdapter;
import ma.dorratro.account.view.tablefixheaders.TableFixHeaders;

/**
 * 计分卡详情页面
 *
 */
public class ScoreCardActivity extends BaseMVPActivity<ScorePresenter> implements ScoreView, View.OnClickListener {
    private RoundImageView round_img;
    private TextView tv_golf_name,tv_golf_time,tv_baocun;
    private TableFixHeaders tableFixHeaders;
    private DialogLoading dialogLoading;
    /**
     * Matrix handed to the table adapter: rows 0–6 are the header, par and five tee rows, and row
     * 7 onward holds one row per player.
     */
    private String[][] golfScores;
    private List<ScoreAllList> nameNumsAll;
    private ScoreAllList scoreAllList;
    /**
     * The five tee lists start empty from the constructor and are only appended to in onSuccess;
     * nameNumsAllOne is replaced with a fresh list for each player.
     */
    private List<String> ganNums,mRed,mWhite,mBlue,mBlack,mGold,nameNumsAllOne;
    /**
     * Push values for the current player, kept apart from the strokes so they can be appended
     * after them in the player's row.
     */
    private List<String> tuiGanNums;
    /**
     * Column layout shared by every fixed row: label at 0, holes 1–9 at 1–9, OUT at 10, holes
     * 10–18 at 11–19, IN at 20, TOTAL at 21 and NET at 22, which is why those rows are built with
     * 23 cells.
     */
    private String[] hole = {"HOLE","1","2","3","4","5","6","7","8","9","OUT",
            "10","11","12","13","14","15","16","17","18","IN","TOTAL","NET"};
    private boolean isMyGolf;
    /**
     * Only the lists that onSuccess appends to without recreating are built here; ganNums and
     * tuiGanNums are created per player inside onSuccess.
     */
    public ScoreCardActivity(){
        mRed = new ArrayList<String>();
        mWhite = new ArrayList<String>();
        mBlue = new ArrayList<String>();
        mBlack = new ArrayList<String>();
        mGold = new ArrayList<String>();
        nameNumsAllOne = new ArrayList<String>();
        nameNumsAll = new ArrayList<ScoreAllList>();
    }

    @Override
    protected ScorePresenter createPresenter() {
        return new ScorePresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_score_card;
    }

    @Override
    public void initView() {
        isMyGolf = getIntent().getBooleanExtra("isMyGolf",false);
        tv_baocun = (TextView) findViewById(R.id.tv_baocun);
        // For the user's own card the save button is hidden; otherwise the title's back button
        // gets a handler that closes only this screen, unlike the back key.
        if(isMyGolf){
            TitleUtils.init(this,"计分卡","",false,true,false,false);
            tv_baocun.setVisibility(View.GONE);
        }else{
            TitleUtils.init(this,"计分卡","",true,true,false,false);
            TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // Called right after finish so the exit uses the slide-out-to-right animation.
                    overridePendingTransition(0, R.anim.out_to_right);
                }
            });
            tv_baocun.setVisibility(View.VISIBLE);
        }
        round_img = (RoundImageView) findViewById(R.id.round_img);
        round_img.setType(1);
        tv_golf_name = (TextView) findViewById(R.id.tv_golf_name);
        tv_golf_time = (TextView) findViewById(R.id.tv_golf_time);
        tableFixHeaders = (TableFixHeaders) findViewById(R.id.table);
        dialogLoading = new DialogLoading(this);
        // The dialog cannot be cancelled by the user, so it stays up until onSuccess, onFail or
        // dismiss closes it.
        dialogLoading.setCancelable(false);
        tv_baocun.setOnClickListener(this);

    }

    @Override
    public void initData() {
        String score_id = getIntent().getStringExtra("score_id");
        dialogLoading.show();
        mPresenter.getScoreData(score_id,"0");
    }

    @Override
    public void onSuccess(String image, String name, String time, List<String> par_ABlists,List<MyColorScore> color_alls, List<GolfScoreABAB> abgolfScoreABs) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(round_img, R.drawable.golf_bg,
                    R.drawable.golf_bg);
            // relative image paths start with "." and are resolved against the server host
            if(image.startsWith(".")){
                // Drops only the leading dot before adding the host, so "./img/a.jpg" is requested
                // as host + "/img/a.jpg".
                String url = image.toString().trim().substring(1,image.toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.golfapp.example"+url,listener);
            }else{
                HttpUtil.getImageLoader().get(image,listener);
            }
            tv_golf_name.setText(name);
            tv_golf_time.setText("打球时间: "+time);

        // Each element is one player; the loop builds that player's row as name, strokes, net
        // name, then the push values and a trailing blank.
        for(int i=0;i<abgolfScoreABs.size();i++){
            String nameA = abgolfScoreABs.get(i).getName();
            String netName = abgolfScoreABs.get(i).getNetName();
            abgolfScoreABs.get(i).getCup_t();
            List<GolfScoreAB> golfScoreABs = abgolfScoreABs.get(i).getGolfScoreABs();
            scoreAllList = new ScoreAllList();
            nameNumsAllOne = new ArrayList<String>();
            ganNums = new ArrayList<String>();
            // The name goes first so that stroke values line up with header column 1.
            ganNums.add(nameA);

            tuiGanNums = new ArrayList<String>();
            for(int j=0;j<golfScoreABs.size();j++){
                String isAB = golfScoreABs.get(j).getIsAB();
                List<MyGolfScore> myGolfScores = golfScoreABs.get(j).getMyGolfScores();
            // isAB must not be null here; entries of the "A" half are appended in list order.
            if(isAB.equals("A")){
                for(int h=0;h<myGolfScores.size();h++){
                    GolfScore golfScore = myGolfScores.get(h).getGolfScore();
                    String num = golfScore.getNum();
                    golfScore.getPar();
                    String push = golfScore.getPush();
                    ganNums.add(num);
                    tuiGanNums.add(push);
                }
            }else{
                for(int h=0;h<myGolfScores.size();h++){
                    String position = myGolfScores.get(h).getPosition();
                    GolfScore golfScore = myGolfScores.get(h).getGolfScore();
                    String num = golfScore.getNum();
                    golfScore.getPar();
                    String push = golfScore.getPush();
                    // Inserting at index 20 needs at least 20 entries already in ganNums. With the
                    // name at 0, ten "A" entries at 1–10 and nine other entries at 11–19, the
                    // position "10" entry lands at 20, the IN column; tuiGanNums has no name, so
                    // its matching slot is 19.
                    if(position.equals("10")){
                        ganNums.add(20,num);
                        tuiGanNums.add(19,push);
                    }else{
                        ganNums.add(num);
                        tuiGanNums.add(push);
                    }

                }
            }
            }
            // With 21 stroke entries after the name, the net name lands at index 22, the NET
            // column of the header.
            ganNums.add(netName);
            // The row list is the strokes part followed by the push part, for example 23 + 22 = 45
            // entries for one player.
            nameNumsAllOne.addAll(ganNums);
            tuiGanNums.add("");
            nameNumsAllOne.addAll(tuiGanNums);
            scoreAllList.setLists(nameNumsAllOne);
            nameNumsAll.add(scoreAllList);
        }
        if(color_alls != null && color_alls.size()>0 ){
            for(int i=0;i<color_alls.size();i++){
                String isColor = color_alls.get(i).getIsColor();
                // The _1 and _2 lists of a color are joined into one tee row in the order they
                // arrive, and any other isColor value is ignored.
                if(isColor.equals("black_1") || isColor.equals("black_2")){
                    List<String> lists = color_alls.get(i).getLists();
                    for(int j=0;j<lists.size();j++){
                        mBlack.add(lists.get(j));
                    }
                }
                if(isColor.equals("gold_1") || isColor.equals("gold_2")){
                    List<String> lists = color_alls.get(i).getLists();
                    for(int j=0;j<lists.size();j++){
                        mGold.add(lists.get(j));
                    }
                }
                if(isColor.equals("blue_1") || isColor.equals("blue_2")){
                    List<String> lists = color_alls.get(i).getLists();
                    for(int j=0;j<lists.size();j++){
                        mBlue.add(lists.get(j));
                    }
                }
                if(isColor.equals("white_1") || isColor.equals("white_2")){
                    List<String> lists = color_alls.get(i).getLists();
                    for(int j=0;j<lists.size();j++){
                        mWhite.add(lists.get(j));
                    }
                }
                if(isColor.equals("red_1") || isColor.equals("red_2")){
                    List<String> lists = color_alls.get(i).getLists();
                    for(int j=0;j<lists.size();j++){
                        mRed.add(lists.get(j));
                    }
                }
            }
        }else{
            // Without color data each tee row gets 21 zeros, which fill columns 1–21.
            for(int i=0; i<21; i++){
                mBlack.add("0");
                mGold.add("0");
                mBlue.add("0");
                mWhite.add("0");
                mRed.add("0");
            }
        }
        golfScores = new String[abgolfScoreABs.size()+7][];
        String[] holeRow = new String[23];
        for (int i = 0; i < hole.length; i++) {
            holeRow[i] = hole[i];
        }
        golfScores[0] = holeRow;

        String[] parRow = new String[23];
        par_ABlists.size();
        // The loop runs to size+2, so at most 21 par values fit before the index passes 22. With
        // 21 values every cell 0–22 is set; with 18 values the loop stops at 19, leaving cells
        // 20–22 null.
        for (int i = 0; i < par_ABlists.size()+2; i++) {
            if(i == 0){
                parRow[0]= "PAR";
            }else if(i == 22){
                parRow[22]= " ";
            }else if(i-1 < par_ABlists.size()){
                parRow[i] = par_ABlists.get(i-1);
            }
        }
        golfScores[1] = parRow;


        String[] blackRow = new String[23];
        // Tee values fill columns 1–21 only: values past the 21st are ignored, missing ones leave
        // null cells, and the last column is always "0".
        for (int i = 0; i < blackRow.length; i++) {
            if(i == 0){
                blackRow[0]= " ";
            }else if(i == 22){
                blackRow[22]= "0";
            }else if(i-1 < mBlack.size()){
                blackRow[i] = mBlack.get(i-1);
            }
        }
        golfScores[2] = blackRow;

        String[] goldRow = new String[23];
        for (int i = 0; i < goldRow.length; i++) {
            if(i == 0){
                goldRow[0]= " ";
            }else if(i == 22){
                goldRow[22]= "0";
            }else if(i-1 < mGold.size()){
                goldRow[i] = mGold.get(i-1);
            }
        }
        golfScores[3] = goldRow;

        String[] blueRow = new String[23];
        for (int i = 0; i < blueRow.length; i++) {
            if(i == 0){
                blueRow[0]= " ";
            }else if(i == 22){
                blueRow[22]= "0";
            }else if(i-1 < mBlue.size()){
                blueRow[i] = mBlue.get(i-1);
            }
        }
        golfScores[4] = blueRow;

        String[] whiteRow = new String[23];
        for (int i = 0; i < whiteRow.length; i++) {
            if(i == 0){
                whiteRow[0]= " ";
            }else if(i == 22){
                whiteRow[22]= "0";
            }else if(i-1 < mWhite.size()){
                whiteRow[i] = mWhite.get(i-1);
            }
        }
        golfScores[5] = whiteRow;

        String[] redRow = new String[23];
        for (int i = 0; i < redRow.length; i++) {
            if(i == 0){
                redRow[0]= " ";
            }else if(i == 22){
                redRow[22]= "0";
            }else if(i-1 < mRed.size()){
                redRow[i] = mRed.get(i-1);
            }
        }
        golfScores[6] = redRow;

        // Player rows start at matrix index 7 and take their length from the built list, not from
        // the 23-column header.
        for (int i = 0; i < nameNumsAll.size(); i++) {
            List<String> lists = nameNumsAll.get(i).getLists();
            String[] playerRow = new String[lists.size()];
            for (int j = 0; j < lists.size(); j++) {
                playerRow[j] = lists.get(j);
            }
            golfScores[i+7] = playerRow;
        }
        // The adapter is created only after every row is in place, and the loading dialog closes
        // once the table has it.
        final MatrixTableAdapter<String> matrixTableAdapter = new MatrixTableAdapter<>(this, golfScores);
        tableFixHeaders.setAdapter(matrixTableAdapter);
        dialogLoading.dismiss();
    }

    @Override
    public void onFail(String content) {
        // Shows the failure text from the presenter, then closes the loading dialog.
        Toast.makeText(this,content,Toast.LENGTH_SHORT).show();
        dialogLoading.dismiss();
    }

    @Override
    public void dismiss() {
        dialogLoading.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its own resources once the activity is destroyed.
        mPresenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Saving closes this screen together with the three other scoring screens through
            // their static finishActivity calls.
            case R.id.tv_baocun:
                finish();
                ScoringActivity.finishActivity();
                TheScoringActivity.finishActivity();
                ShowScoreCardActivity.finishActivity();
                break;
            default:break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as save and returns true, so the default back handling does
        // not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ScoringActivity.finishActivity();
            TheScoringActivity.finishActivity();
            ShowScoreCardActivity.finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
