/*
 * Drives the golf scoring screens under Robolectric. A Backend is given one canned answer per
 * function name and records every request, so each test can feed server data and then check the
 * parameters the screens sent. start() fills GloData with an app key and a signed-in user before
 * any activity is built, and stop() stops the backend. Tests follow the app's own navigation: a
 * click queues an Intent, the test takes it from the shadow and builds the next activity from it,
 * and the earlier screen's views then show the result. Looping.until waits for answers that arrive
 * asynchronously before the test asserts.
 */
package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import ma.dorratro.account.activity.AddPeopleActivity;
import ma.dorratro.account.activity.AddStaiumActivity;
import ma.dorratro.account.activity.ChooseStadiumActivity;
import ma.dorratro.account.activity.FriendQumActivity;
import ma.dorratro.account.activity.ScoreCardActivityOne;
import ma.dorratro.account.activity.ScoringActivity;
import ma.dorratro.account.activity.ShowScoreCardActivity;
import ma.dorratro.account.activity.TheScoringActivity;
import ma.dorratro.account.entity.CoverUser;
import ma.dorratro.account.entity.FriendQwm;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.LoginInfo;
import ma.dorratro.account.entity.ScoringTitleName;
import ma.dorratro.account.entity.ShowCover;
import ma.dorratro.account.utils.DBManager;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.view.tablefixheaders.TableAdapter;
import ma.dorratro.account.view.tablefixheaders.TableFixHeaders;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Golf score card: set up a round (course from the A-Z list, nines, date) and go on to scoring. */
@RunWith(RobolectricTestRunner.class)
public class ScoreCardTest {
    /**
     * Built anew before each test in start() and stopped after it in stop().
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend(null);
        // The screens read the app key, open id, uid and LoginInfo from GloData, so these must be
        // set before any buildActivity call.
        GloData.setAppKey("k");
        GloData.setOpen_id("op7");
        GloData.setUser_uid("7");
        // LoginInfo is parsed with Gson from JSON shaped like a server reply, which gives the user
        // uid 7, open id op7 and a user name.
        GloData.setLoginInfo(new Gson().fromJson("{\"user\":{\"uid\":\"7\",\"open_id\":\"op7\",\"user_name\":\"小明\"}}",
                LoginInfo.class));
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Renders row i through the adapter rather than through the ListView's laid-out children, so
     * it works without a layout pass. Rows whose item view type is 1 keep their label in
     * row_titleOne, and all other rows keep it in row_title.
     */
    private static String text(ListAdapter adapter, ListView list, int i) {
        android.view.View row = adapter.getView(i, null, list);
        TextView t = row.findViewById(adapter.getItemViewType(i) == 1 ? R.id.row_titleOne : R.id.row_title);
        return t.getText().toString();
    }

    @Test
    public void setUpRoundOnThreeNineCourseFromIndexedListThenStartScoring() {
        // Three courses arrive in no particular order. The chooser must turn them into five rows:
        // B with 北京球场, then X with 西湖球场 and 西山球场, as the rows assertion below spells out.
        backend.answer("searchPlace", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"5\",\"name\":\"西湖球场\"},"
                + "{\"id\":\"6\",\"name\":\"北京球场\"},{\"id\":\"8\",\"name\":\"西山球场\"}]}");
        // a court with three nines
        backend.answer("getGolfLaneByPlace", "{\"status\":\"1\",\"content\":[{\"id\":\"71\",\"name\":\"A场\"},{\"id\":\"72\",\"name\":\"B场\"},"
                + "{\"id\":\"73\",\"name\":\"C场\"}]}");
        // Builds the two nine-hole arrays for getLaneName: prv holds C1..C9 of C场 and next holds
        // B1..B9 of B场, each with lane_number 1..9. The comma is left out only for i == 1, so each
        // array stays valid JSON.
        StringBuilder prv = new StringBuilder(), next = new StringBuilder();
        for (int i = 1; i <= 9; i++) {
            prv.append(i == 1 ? "" : ",").append("{\"name\":\"C场\",\"lane_name\":\"C").append(i).append("\",\"lane_number\":\"").append(i).append("\"}");
            next.append(i == 1 ? "" : ",").append("{\"name\":\"B场\",\"lane_name\":\"B").append(i).append("\",\"lane_number\":\"").append(i).append("\"}");
        }
        backend.answer("getLaneName", "{\"status\":\"1\",\"content\":{\"prv\":[" + prv + "],\"next\":[" + next + "]}}");
        // The same single par of 5 is answered to every getGolfLaneDetail call, which is why all
        // 18 holes later carry par 5.
        backend.answer("getGolfLaneDetail", "{\"status\":\"1\",\"content\":[{\"par\":\"5\"}]}");
        // The new round id 900 returned here is what later reaches TheScoringActivity as
        // content_id.
        backend.answer("insertScore", "{\"status\":\"1\",\"content\":\"900\"}");

        ScoringActivity scoring = Robolectric.buildActivity(ScoringActivity.class).setup().get();
        // before a court is chosen there are only the default A and B nines, so no C to tap
        assertEquals(android.view.View.GONE, scoring.findViewById(R.id.but_c).getVisibility());
        assertEquals(android.view.View.GONE, scoring.findViewById(R.id.but_tom_c).getVisibility());
        // The chooser is built from the exact Intent that the shadow captured, so any extras
        // ScoringActivity put in reach it.
        scoring.findViewById(R.id.choose_stadium).performClick();
        Intent choose = shadowOf(scoring).getNextStartedActivity();
        assertEquals(ChooseStadiumActivity.class.getName(), choose.getComponent().getClassName());
        ChooseStadiumActivity stadiums = Robolectric.buildActivity(ChooseStadiumActivity.class, choose).setup().get();
        ListView list = (ListView) stadiums.findViewById(R.id.lv_staium);
        // The list fills only after searchPlace answers. Waiting for exactly five rows means the
        // three courses and both letters are in.
        Looping.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            rows.add(text(list.getAdapter(), list, i));
        }
        assertEquals(java.util.Arrays.asList("B", "北京球场", "X", "西湖球场", "西山球场"), rows);
        // Index 3 is 西湖球场, whose id 5 must then go out as place_id in getGolfLaneByPlace.
        android.view.View row = list.getAdapter().getView(3, null, list);
        row.findViewById(R.id.row_title).performClick();
        assertTrue(stadiums.isFinishing());

        TextView course = (TextView) scoring.findViewById(R.id.choose_stadium);
        // the court has three nines, so the C choices appear
        Looping.until(() -> scoring.findViewById(R.id.but_tom_c).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, scoring.findViewById(R.id.but_c).getVisibility());
        assertEquals("C场", ((TextView) scoring.findViewById(R.id.but_c)).getText().toString());
        assertEquals("西湖球场", course.getText().toString());
        assertEquals("5", backend.last("getGolfLaneByPlace").params.get("place_id"));
        // front nine C, back nine first C then B
        scoring.findViewById(R.id.but_c).performClick();
        scoring.findViewById(R.id.but_tom_c).performClick();
        scoring.findViewById(R.id.but_tom_b).performClick();
        // go_next starts the network steps that end in a started activity. peekNextStartedActivity
        // leaves the Intent queued so it can be checked below.
        scoring.findViewById(R.id.go_next).performClick();
        Looping.until(() -> shadowOf(scoring).peekNextStartedActivity() != null);

        // Lane ids come from the getGolfLaneByPlace answer: C场 is 73 and B场 is 72. The front nine
        // C gives in_lane 73. For the back nine, the later tap on but_tom_b replaces the earlier
        // but_tom_c, so out_lane is 72.
        Backend.Request round = backend.last("insertScore");
        assertEquals("5", round.params.get("place_id"));
        assertEquals("西湖球场", round.params.get("place_name"));
        assertEquals("73", round.params.get("in_lane"));
        assertEquals("72", round.params.get("out_lane"));
        assertEquals("C场", backend.last("getLaneName").params.get("prvname"));
        assertEquals("B场", backend.last("getLaneName").params.get("nextname"));
        // The round time is the play_time text read as yyyy-MM-dd and sent in whole seconds, that
        // is the millisecond stamp divided by 1000. For example, 86400000 ms is sent as "86400".
        String today = ((TextView) scoring.findViewById(R.id.play_time)).getText().toString();
        assertEquals("" + TimeUtils.getTimeStamp(today, "yyyy-MM-dd") / 1000, round.params.get("time"));
        Intent scoringIntent = shadowOf(scoring).getNextStartedActivity();
        assertEquals(TheScoringActivity.class.getName(), scoringIntent.getComponent().getClassName());
        // content_id is the id returned by insertScore.
        assertEquals("900", scoringIntent.getStringExtra("content_id"));
        assertEquals("1", scoringIntent.getStringExtra("is_myself"));
        // the round starts only after every hole's par has come in
        @SuppressWarnings("unchecked")
        List<ShowCover> holes = (List<ShowCover>) scoringIntent.getSerializableExtra("showCovers");
        // There are 18 holes because nine come from prv and nine from next, each given par 5 by
        // the detail answer.
        assertEquals(18, holes.size());
        for (ShowCover hole : holes) {
            assertEquals("5", hole.getPar());
        }
        @SuppressWarnings("unchecked")
        List<ScoringTitleName> titles = (List<ScoringTitleName>) scoringIntent.getSerializableExtra("titleNames");
        assertEquals(18, titles.size());
        // Titles run front nine first, so the first hole is C1 from the prv list.
        assertEquals("C1", titles.get(0).getLane_name());
        assertEquals("C场", scoringIntent.getStringExtra("top_nine_name"));
        assertEquals("73", scoringIntent.getStringExtra("top_nine_id"));
    }

    @Test
    public void aCustomCourseTheServerRefusesIsNeitherStoredNorChosen() {
        // status 0 counts as a refusal even though content carries an id. The screen must show its
        // own 自定义球场失败 toast, not the server's info text.
        backend.answer("insertPlace", "{\"status\":\"0\",\"content\":\"5\",\"info\":\"球场已存在\"}");
        ScoringActivity scoring = Robolectric.buildActivity(ScoringActivity.class).setup().get();
        // The label is read before the add attempt, so the last assertion can show that it did not
        // change.
        String course = ((TextView) scoring.findViewById(R.id.choose_stadium)).getText().toString();
        AddStaiumActivity add = Robolectric.buildActivity(AddStaiumActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.put_stadium)).setText("东湖球场");
        // The title bar's right-hand text view is reached through the static
        // TitleUtils.getRightText(), not through the add activity's own views.
        ma.dorratro.account.utils.TitleUtils.getRightText().performClick();
        Looping.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("自定义球场失败", ShadowToast.getTextOfLatestToast());
        // After the refusal the add screen stays open and the local DBManager table stays empty,
        // so a refused course is not stored on the device.
        assertFalse(add.isFinishing());
        assertTrue(new DBManager(add).searchAllData().isEmpty());
        assertEquals(course, ((TextView) scoring.findViewById(R.id.choose_stadium)).getText().toString());
    }

    @Test
    public void addPlayersHistoryFriendAndTypedKeepTheirIds() {
        // getMyGolfActive yields one earlier round, which is the single history row waited for
        // below. getGolfUserOld and getGolfUserFollowDetail supply the people behind the history
        // and friend choices.
        backend.answer("getMyGolfActive", "{\"status\":\"1\",\"content\":[{\"score_id\":\"11\"}]}");
        backend.answer("getGolfUserOld", "{\"status\":\"1\",\"content\":[{\"id\":\"7\",\"name\":\"小明\"},{\"id\":\"31\",\"name\":\"老王\"}]}");
        backend.answer("getGolfUserFollowDetail", "{\"status\":\"1\",\"content\":[{\"id\":\"41\",\"user_name\":\"阿强\"}]}");
        ScoringActivity scoring = Robolectric.buildActivity(ScoringActivity.class).setup().get();
        scoring.findViewById(R.id.add_people).performClick();
        Intent open = shadowOf(scoring).getNextStartedActivity();
        assertEquals(AddPeopleActivity.class.getName(), open.getComponent().getClassName());
        AddPeopleActivity add = Robolectric.buildActivity(AddPeopleActivity.class, open).setup().get();
        ListView history = (ListView) add.findViewById(R.id.history_staium);
        Looping.until(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        // Picking that past round is what brings in 小明 (id 7) and 老王 (id 31), the first two
        // entries of the final list.
        history.performItemClick(null, 0, 0);

        add.findViewById(R.id.friend_quwanma).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(FriendQumActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("2", pick.getStringExtra("maxNum"));
        FriendQumActivity friends = Robolectric.buildActivity(FriendQumActivity.class, pick).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.friend_qwm);
        Looping.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 0's check box is clicked directly, and then title_editor confirms the pick. This
        // brings in 阿强 with his server id 41.
        list.getAdapter().getView(0, null, list).findViewById(R.id.check).performClick();
        friends.findViewById(R.id.title_editor).performClick();
        ((EditText) add.findViewById(R.id.insert_name_three)).setText("小李");
        add.findViewById(R.id.title_editor).performClick();
        assertTrue(add.isFinishing());

        // ScoringActivity's player list holds the merged result in the order history, friend,
        // typed, and each FriendQwm keeps the id it came with.
        ListView players = (ListView) scoring.findViewById(R.id.all_staium);
        List<String> got = new ArrayList<>();
        for (int i = 0; i < players.getAdapter().getCount(); i++) {
            FriendQwm p = (FriendQwm) players.getAdapter().getItem(i);
            got.add(p.getUser_name() + ":" + p.getId());
        }
        assertEquals(java.util.Arrays.asList("小明:7", "老王:31", "阿强:41", "小李:0"), got);
    }

    @Test
    public void scoreHolesPerPlayerThenShowTheCard() {
        // Both answers are registered before the scoring screen opens, because it sends detail
        // requests as it starts and as scores change.
        backend.answer("insertScoreDetail", "{\"status\":\"1\",\"content\":\"u1\"}");
        backend.answer("updateScoreDetail", "{\"status\":\"1\",\"content\":\"\"}");
        // Builds by hand what the setup screen would pass on. There are two players and 18 holes,
        // each hole with par 5 and one CoverUser per player starting at 0 and 0 with cup_t 1.
        // Titles run A1..A9 then B1..B9, because i % 9 + 1 restarts the count at 1 for index 9.
        List<FriendQwm> players = new ArrayList<>();
        List<ShowCover> holes = new ArrayList<>();
        List<ScoringTitleName> titles = new ArrayList<>();
        String[] names = {"小明", "老王"};
        for (int j = 0; j < 2; j++) {
            FriendQwm p = new FriendQwm();
            p.setId(j == 0 ? "7" : "31");
            p.setUser_name(names[j]);
            players.add(p);
        }
        for (int i = 0; i < 18; i++) {
            ShowCover hole = new ShowCover();
            hole.setPar("5");
            List<CoverUser> users = new ArrayList<>();
            for (int j = 0; j < 2; j++) {
                CoverUser u = new CoverUser();
                u.setGan_num("0");
                u.setTui_num("0");
                u.setPar("5");
                u.setCup_t("1");
                users.add(u);
            }
            hole.setCoverUsers(users);
            holes.add(hole);
            ScoringTitleName t = new ScoringTitleName();
            t.setLane_name((i < 9 ? "A" : "B") + (i % 9 + 1));
            titles.add(t);
        }
        // The lists travel as Serializable extras under the keys the setup screen used
        // (showCovers, titleNames), plus mList for the players.
        android.os.Bundle extras = new android.os.Bundle();
        extras.putSerializable("mList", (java.io.Serializable) players);
        extras.putSerializable("showCovers", (java.io.Serializable) holes);
        extras.putSerializable("titleNames", (java.io.Serializable) titles);
        Intent open = new Intent().putExtra("content_id", "900").putExtra("top_nine_name", "A场")
                .putExtra("btm_nine_name", "B场").putExtra("is_myself", "1").putExtras(extras);
        TheScoringActivity scoring = Robolectric.buildActivity(TheScoringActivity.class, open).setup().get();
        // 36 is 18 holes × 2 players, so the screen's opening requests per hole and player are in
        // before any tapping starts.
        Looping.until(() -> backend.requests().size() >= 36);
        android.view.View hole1 = null;
        // Each hole is a fragment whose arguments hold its 0-based position as a string, so
        // position "0" is hole 1.
        for (android.support.v4.app.Fragment f : scoring.getSupportFragmentManager().getFragments()) {
            if ("0".equals(f.getArguments().getString("position"))) {
                hole1 = f.getView();
            }
        }
        assertEquals("5", ((TextView) hole1.findViewById(R.id.par_num)).getText().toString());
        // Player 1 gets four gan_add taps and one tui_add tap. lin_name2 then switches the buttons
        // to player 2, who gets five and two, so name2_gan reads 5 starting from 0.
        for (int i = 0; i < 4; i++) {
            hole1.findViewById(R.id.gan_add).performClick();
        }
        hole1.findViewById(R.id.tui_add).performClick();
        hole1.findViewById(R.id.lin_name2).performClick();
        for (int i = 0; i < 5; i++) {
            hole1.findViewById(R.id.gan_add).performClick();
        }
        hole1.findViewById(R.id.tui_add).performClick();
        hole1.findViewById(R.id.tui_add).performClick();
        assertEquals("5", ((TextView) hole1.findViewById(R.id.name2_gan)).getText().toString());
        // title_editor ends the round: it sends the edits and then starts the card screen, which
        // is waited for below.
        scoring.findViewById(R.id.title_editor).performClick();
        Looping.until(() -> shadowOf(scoring).peekNextStartedActivity() != null);
        Backend.Request hole1Player2 = null;
        // Hole 1 for player 2 is found by its update request: cup 1, front-nine name A场 and num 5.
        // Its push 2 matches the two tui_add taps.
        for (Backend.Request r : backend.requests()) {
            if ("updateScoreDetail".equals(r.params.get("function")) && "1".equals(r.params.get("cup"))
                    && "A场".equals(r.params.get("cup_type_name")) && "5".equals(r.params.get("num"))) {
                hole1Player2 = r;
            }
        }
        assertEquals("2", hole1Player2.params.get("push"));
        assertEquals("5", hole1Player2.params.get("par"));

        Intent show = shadowOf(scoring).getNextStartedActivity();
        assertEquals(ShowScoreCardActivity.class.getName(), show.getComponent().getClassName());
        ShowScoreCardActivity card = Robolectric.buildActivity(ShowScoreCardActivity.class, show).setup().get();
        assertEquals("老王", ((TextView) card.findViewById(R.id.name2)).getText().toString());
        // Every other hole is 0, so the totals are the taps from hole 1: 4 + 1 = 5 for 小明 and 5 +
        // 2 = 7 for 老王.
        assertEquals("5", ((TextView) card.findViewById(R.id.all_score1)).getText().toString());
        assertEquals("7", ((TextView) card.findViewById(R.id.all_score2)).getText().toString());
        // the header row at 9 sums the front nine's par
        assertEquals("OUT", ((ShowCover) ((ListView) card.findViewById(R.id.show_list)).getAdapter().getItem(9)).getSite());
        // Nine holes of par 5 give 9 × 5 = 45.
        assertEquals("45", ((ShowCover) ((ListView) card.findViewById(R.id.show_list)).getAdapter().getItem(9)).getPar());
    }

    /**
     * Builds one hole entry keyed by its position, with num and count both set to count, par 4,
     * push 2 and jia 0. For example, hole(3, 5) gives
     * "3":{"num":"5","par":"4","push":"2","count":"5","jia":"0"}.
     */
    private static String hole(int pos, int count) {
        return "\"" + pos + "\":{\"num\":\"" + count + "\",\"par\":\"4\",\"push\":\"2\",\"count\":\"" + count + "\",\"jia\":\"0\"}";
    }

    /** The nine holes of one side (positions 1 to 9), its total at 10 and, for the back nine, the round's total at 11. */
    private static String nine(int strokes, int roundTotal) {
        StringBuilder b = new StringBuilder("{");
        for (int pos = 1; pos <= 9; pos++) {
            b.append(hole(pos, strokes)).append(",");
        }
        // Position 10 holds the side's total, strokes × 9, for example 5 × 9 = 45. A roundTotal of
        // 0 leaves out position 11, so only the back nine carries the round's total.
        b.append(hole(10, strokes * 9));
        return (roundTotal > 0 ? b.append(",").append(hole(11, roundTotal)) : b).append("}").toString();
    }

    @Test
    public void finishedCardShowsFrontBackAndTotalPerPlayer() throws Exception {
        // Each side gets ten par values: nine holes of 4, then 36 as the side total at index 9.
        // par_B adds 72 as the round's par.
        StringBuilder pars = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            pars.append(i == 0 ? "" : ",").append(i == 9 ? "\"36\"" : "\"4\"");
        }
        // 小明 plays 5 on each front hole and 4 on each back hole, so front 45 plus back 36 gives
        // the round total of 81. His net is 9.
        backend.answer("golfover", "{\"status\":\"1\",\"msg\":\"\",\"content\":{\"info\":{\"image\":\"null\",\"name\":\"西湖球场\","
                + "\"time\":\"2024-06-01\"},\"par_A\":[" + pars + "],\"par_B\":[" + pars + ",\"72\"],\"place_list\":{\"1\":[\"6200\"]},"
                + "\"name_list\":{\"小明\":{\"net\":\"9\",\"cup_t\":\"1\",\"A\":" + nine(5, 0) + ",\"B\":" + nine(4, 81) + "}}}}");
        ScoreCardActivityOne card = Robolectric.buildActivity(ScoreCardActivityOne.class,
                new Intent().putExtra("score_id", "900").putExtra("isMyGolf", true)).setup().get();
        // The adapter is read from TableFixHeaders' private adapter field by reflection. The wait
        // polls it until it is non-null, and only then are the golfover request and the cells
        // checked.
        TableFixHeaders table = (TableFixHeaders) card.findViewById(R.id.table);
        java.lang.reflect.Field f = TableFixHeaders.class.getDeclaredField("adapter");
        f.setAccessible(true);
        Looping.until(() -> {
            try {
                return f.get(table) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("900", backend.last("golfover").params.get("score_id"));
        TableAdapter adapter = (TableAdapter) f.get(table);
        // the header row, then the player's row under it: 1-9, OUT, 10-18, IN, TOTAL, NET
        String[] header = {"OUT", "18", "IN", "TOTAL", "NET"};
        String[] player = {"45", "4", "36", "81", "9"};
        int[] columns = {9, 18, 19, 20, 21};
        for (int i = 0; i < columns.length; i++) {
            assertEquals(header[i], cell(adapter, table, -1, columns[i]));
            // The header text is used as the failure message, so a mismatch names its column.
            assertEquals(header[i], player[i], cell(adapter, table, 1, columns[i]));
        }
        // Column 0 is hole 1, where 小明 took 5.
        assertEquals("5", cell(adapter, table, 1, 0));
    }

    /**
     * Asks the adapter for a cell view directly, without a layout pass; every cell keeps its text
     * in text1.
     */
    private static String cell(TableAdapter adapter, TableFixHeaders table, int row, int column) {
        android.view.View v = adapter.getView(row, column, null, table);
        return ((TextView) v.findViewById(R.id.text1)).getText().toString();
    }
}
