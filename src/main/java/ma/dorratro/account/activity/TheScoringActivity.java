/*
 * Shows an 18-hole scoring screen as a ViewPager of GanShuFragment pages and sends scores to a
 * remote service through HttpUtil with Volley callbacks. On creation it reads players and per-hole
 * cover data from the launching intent, then posts one insert request per hole per player and
 * stores each returned id back into that cover data. Tapping the right title text posts one update
 * request per hole per player from the list GanShuFragment holds statically, then opens
 * ShowScoreCardActivity after a short delay. Request parameters pass through shared fields that
 * each loop sets just before it calls the request method, so the call must follow those
 * assignments.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.FriendQwm;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.ScoringTitleName;
import ma.dorratro.account.entity.ShowCover;
import ma.dorratro.account.entity.ShowGradeCard;
import ma.dorratro.account.entity.TheScoring;
import ma.dorratro.account.fragment.GanShuFragment;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONException;
import org.json.JSONObject;

public class TheScoringActivity extends FragmentActivity {
    private ViewPager mViewPager;
	private ViewPager mViewPager1;
	private ViewPager mViewPager2;
	private ViewPager mViewPager3;
    private TheScoringAdapter scoringAdapter;
    /**
     * All four lists hold the same 18 TheScoring objects, because each object is added to every
     * list. Only theScorings is given to the adapter.
     */
    private List<TheScoring> theScorings,theScorings1,theScorings2,theScorings3;
    private String content_id, btm_nine_name, top_nine_name, btm_nine_id, top_nine_id, place_id, is_myself;
    private List<FriendQwm> checkList;
    private TextView tieletext;
    /**
     * Passed unchanged to every page fragment as its "fragmentTag" argument.
     */
    private String fragmentTag="1";
    private LinearLayout show_close;
    private String userUid, userName, ganNum, tuiNum, biaoNum, cup_type, cup_type_name, cup_t, update_id;
	/**
	 * Static handle to the live instance. init sets it, onDestroy clears it, and finishActivity
	 * uses it to close the screen from outside.
	 */
	public static Activity activity;
	private int position_num;
    private List<ShowCover> showCovers;
    private DialogLoading dialogLoading;
    private Handler mhandler = new Handler();
	//标题页的名字
	private List<ScoringTitleName> titleNames;
	//记分卡的数据
	public List<ShowGradeCard> showGradeCard = new ArrayList<ShowGradeCard>();
	/**
	 * Stops the score card from being launched twice. The delayed launch sets it to false and
	 * onRestart sets it back to true.
	 */
	private boolean canOpenScoreCard = true;
	/**
	 * Also sent to ShowScoreCardActivity as the "huadong" string extra, so the card can open at
	 * the hole last viewed here.
	 */
	private int huadong = 0;//当前滑动到的页面

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_scoring);
		// The translucent status bar flag exists from KitKat on, so older devices keep the default
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
        init();
    }

    public void init(){
		// The back, title and right-text views read below come from TitleUtils, so this init must
		// run before those getters.
		TitleUtils.init(this,"A1", "查看计分卡", false, true, true, false);

		TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0,R.anim.out_to_right);
			}
		});

		dialogLoading = new DialogLoading(TheScoringActivity.this);
        dialogLoading.setCancelable(false);
		activity = this;
		tieletext = TitleUtils.getTitleText();
        TitleUtils.getRightText().setTextColor(getResources().getColor(R.color.FF1FD0B3));
		TitleUtils.getRightText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Without a network connection nothing is sent and only a toast is shown.
                if (NetworkUtils.isAccessNetwork(TheScoringActivity.this)) {
					dialogLoading.show();
					// Replaces the intent copy with the list GanShuFragment holds statically, so
					// the scores sent are the ones in that list. It must be non-null, and
					// onDestroy sets it to null.
					showCovers = GanShuFragment.showCovers;
                    // Indices 0 to 8 map to front-nine holes "A" 1 to 9 and the rest to back-nine
                    // holes "B". For example, i = 12 gives cup_type "B" and position_num 4.
                    for (int i = 0; i < showCovers.size(); i++) {
                        if (i>8){
                            cup_type = "B";
                            cup_type_name = btm_nine_name;
                            position_num = i+1-9;
                        }else{
                            cup_type = "A";
                            cup_type_name = top_nine_name;
                            position_num = i+1;
                        }
                        ShowCover showCover = showCovers.get(i);
                        // coverUsers is indexed with the same m as checkList, so each hole needs
                        // at least as many cover users as there are players.
                        for (int m = 0; m < checkList.size(); m++){
                            ganNum = showCover.getCoverUsers().get(m).getGan_num();
                            tuiNum = showCover.getCoverUsers().get(m).getTui_num();
                            biaoNum = showCover.getCoverUsers().get(m).getPar();
                            // The update_id sent with the update names the record to change.
                            // addScoreDetail stores these ids in the cover data.
                            update_id = showCover.getCoverUsers().get(m).getUpdate_id();
                            updateScoreDetail(i + 1, update_id);
                        }
                        // The launch is scheduled only on the last hole's iteration. If the list
                        // is empty the loop body never runs, so nothing is scheduled.
                        if (i==GanShuFragment.showCovers.size()-1) {
                            if (canOpenScoreCard) {
								// The launch waits a fixed 100 ms after the loop, not for the
								// update responses. canOpenScoreCard blocks a second launch until onRestart
								// sets it true again.
								mhandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										// The card receives the current title text, the score id,
										// both nine names, the current page and the cover and
										// title lists as serializable extras.
										Intent intent = new Intent(TheScoringActivity.this, ShowScoreCardActivity.class);
										intent.putExtra("titletext", tieletext.getText().toString());
										intent.putExtra("score_id", content_id);
										intent.putExtra("top_nine_name", top_nine_name);
										intent.putExtra("btm_nine_name", btm_nine_name);
										intent.putExtra("huadong", "" + huadong);
										intent.putExtra("is_myself", "" + is_myself);
										Bundle bundle = new Bundle();
										bundle.putSerializable("showCovers", (Serializable) showCovers);
										bundle.putSerializable("titleNames", (Serializable) titleNames);
										intent.putExtras(bundle);
										startActivity(intent);
										// updateScoreDetail responses also dismiss this dialog, so
										// whichever comes first closes it.
										dialogLoading.dismiss();
										canOpenScoreCard = false;
									}
								}, 100);
                            }
                        }
                    }
                }else {
                    Toast.makeText(TheScoringActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
                }
            }
		});
        content_id = getIntent().getStringExtra("content_id");
		// These casts assume the launcher put a serializable List of the matching type under each
		// key. getExtras must not be null.
		checkList = (List<FriendQwm>) getIntent().getExtras().getSerializable("mList");
        showCovers = (List<ShowCover>) getIntent().getExtras().getSerializable("showCovers");
		titleNames = (List<ScoringTitleName>) getIntent().getExtras().getSerializable("titleNames");
        top_nine_name = getIntent().getStringExtra("top_nine_name");
        top_nine_id = getIntent().getStringExtra("top_nine_id");
        btm_nine_name = getIntent().getStringExtra("btm_nine_name");
        btm_nine_id = getIntent().getStringExtra("btm_nine_id");
        place_id = getIntent().getStringExtra("place_id");
        is_myself = getIntent().getStringExtra("is_myself");
		mViewPager = (ViewPager) findViewById(R.id.pager);
        show_close = (LinearLayout) findViewById(R.id.show_close);
        show_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_close.setVisibility(View.GONE);
            }
        });

        theScorings = new ArrayList<TheScoring>();
        theScorings1 = new ArrayList<TheScoring>();
        theScorings2 = new ArrayList<TheScoring>();
        theScorings3 = new ArrayList<TheScoring>();
        // Eighteen holes, each starting at zero strokes and zero putts.
        for (int i=0; i<18; i++){
            TheScoring scor = new TheScoring();
            scor.setNum_gan(0);
            scor.setNum_tui(0);
            theScorings.add(scor);
            theScorings1.add(scor);
            theScorings2.add(scor);
            theScorings3.add(scor);
        }
        mViewPager.setAdapter(new TheScoringAdapter(getSupportFragmentManager(), theScorings));
        // A limit of 18 keeps every hole page alive, so swiping never destroys a page fragment.
        mViewPager.setOffscreenPageLimit(18);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener());
        initView();
    }

    private void initView(){
		// When is_myself is "1" the title uses the first lane name from titleNames. Otherwise it
		// is the front-nine name followed by "1", which matches onPageSelected for page 0.
		if (is_myself.equals("1")) {
			tieletext.setText(titleNames.get(0).getLane_name());
		}else {
            tieletext.setText(top_nine_name+"1");
        }
        // Assumes showCovers has at least 18 entries, one per hole.
        for (int i = 0; i < 18; i++) {
            if (i>8){
                cup_type = "B";
                cup_type_name = btm_nine_name;
                position_num = i+1-9;
            }else{
                cup_type = "A";
                cup_type_name = top_nine_name;
                position_num = i+1;
            }
            ShowCover showCover = showCovers.get(i);
            for (int m = 0; m < checkList.size(); m++){
                userUid = checkList.get(m).getId();
                userName = checkList.get(m).getUser_name();
                ganNum = showCover.getCoverUsers().get(m).getGan_num();
                tuiNum = showCover.getCoverUsers().get(m).getTui_num();
                biaoNum = showCover.getCoverUsers().get(m).getPar();
                cup_t = showCover.getCoverUsers().get(m).getCup_t();
                // Hole numbers are passed 1-based, so the response writes the id to
                // showCovers[position - 1] for player m. Hole 1, player 0 writes into
                // showCovers.get(0).getCoverUsers().get(0).
                addScoreDetail(i+1, m);
            }
        }
    }

    /**
     * Builds one GanShuFragment per TheScoring entry and hands each page the activity's shared
     * player, cover and course data as arguments.
     */
    public class TheScoringAdapter extends FragmentPagerAdapter{
        private List<TheScoring> list;
        public TheScoringAdapter(FragmentManager fm, List<TheScoring> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            // The first player in checkList supplies userName and userId. cup_type_name is
            // whatever the field holds when the page is built, because the loops overwrite it for
            // each hole.
            Fragment ft = new GanShuFragment();

            Bundle bundle = new Bundle();
            bundle.putString("ganshu", "" + list.get(position).getNum_gan());
            bundle.putString("tuigan", "" + list.get(position).getNum_tui());
            bundle.putString("userName", checkList.get(0).getUser_name());
            bundle.putString("userId", checkList.get(0).getId());
            bundle.putSerializable("mList", (Serializable) checkList);
            bundle.putSerializable("showCovers", (Serializable) showCovers);
			bundle.putString("cup_type_name", cup_type_name);
			bundle.putString("content_id", content_id);
            bundle.putString("position", "" + position);
            bundle.putString("fragmentTag", fragmentTag);
            bundle.putString("top_nine_id", top_nine_id);
            bundle.putString("place_id", place_id);
			bundle.putString("peopleNum", ""+checkList.size());
            bundle.putString("is_myself", is_myself);
            bundle.putInt("peopleNums", checkList.size());
            ft.setArguments(bundle);
            return ft;
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page instead of
            // keeping the existing fragments.
            return POSITION_NONE;
        }

    }
    //提交每洞每人的成绩，并保存返回的update_id
    private void addScoreDetail(final int position, final int user_position) {
        // Every value except score_id comes from the fields the caller set just before this call.
        // The map is built here, so those values are fixed when the request is created.
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "insertScoreDetail");
        map.put("score_id", content_id);
        map.put("cup_type_name", cup_type_name);
        map.put("cup", ""+position_num);
        map.put("cup_type", cup_type);
        map.put("uid", userUid);
        map.put("name", userName);
        map.put("num", ganNum);
        map.put("push", tuiNum);
        map.put("par", biaoNum);
        map.put("cup_t", cup_t);
        HttpUtil.start("http://newapi.scorecard.example/getFunction", map, new Response.Listener<String>() {
            private String info;
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    String status = object.getString("status");
                    String content = object.getString("content");
                    // Only the "content" value is used, stored as the update_id for this hole and
                    // player. A response missing "status" or "content" falls into the catch below.
                    showCovers.get(position-1).getCoverUsers().get(user_position).setUpdate_id(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Failures are posted through mhandler so the toast is shown from the
                    // activity's handler thread.
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TheScoringActivity.this, "成绩提交失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TheScoringActivity.this, "成绩提交失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Sends the stroke, putt and par values from the shared fields for the record named by
     * update_id.
     */
    private void updateScoreDetail(final int position, String update_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "updateScoreDetail");
        map.put("cup", ""+position_num);
        map.put("num", ganNum);
        map.put("push", tuiNum);
        map.put("par", biaoNum);
        map.put("cup_type_name", cup_type_name);
        map.put("id", update_id);
        HttpUtil.start("http://newapi.scorecard.example/getFunction", map, new Response.Listener<String>() {
            private String info;

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    String status = object.getString("status");
                    String content = object.getString("content");
					// Each successful response posts a dismiss, so the first one to arrive hides
					// the loading dialog.
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							dialogLoading.dismiss();
						}
					});
                } catch (JSONException e) {
                    e.printStackTrace();
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TheScoringActivity.this, "成绩保存失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TheScoringActivity.this, "成绩保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
	class OnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the title in step with the page and records the page index for the score card
			// launch.
			if (is_myself.equals("1")){
				tieletext.setText(titleNames.get(position).getLane_name());
			}else {
				if (position>8) {
                    // Back-nine pages are numbered again from 1. For example, position 12 shows
                    // the back-nine name followed by 4.
                    tieletext.setText(btm_nine_name +(position+1-9));
                }else{
                    tieletext.setText(top_nine_name+(position+1));
                }
			}
			huadong = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from the score card allows it to be opened again.
		canOpenScoreCard = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static cover list and the static activity handle so neither outlives this
		// screen.
		if (GanShuFragment.showCovers != null) {
			GanShuFragment.showCovers = null;
		}
		activity = null;
	}
	/**
	 * Lets other code close this screen through the static handle. It does nothing when no
	 * instance is alive.
	 */
	public static void finishActivity(){
        if (activity!=null){
            activity.finish();
        }
    }
}
