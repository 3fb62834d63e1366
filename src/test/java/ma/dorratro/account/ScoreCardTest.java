package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import ma.dorratro.account.activity.ChooseStadiumActivity;
import ma.dorratro.account.activity.ScoreCardActivityOne;
import ma.dorratro.account.activity.ScoringActivity;
import ma.dorratro.account.activity.TheScoringActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.LoginInfo;
import ma.dorratro.account.entity.ShowCover;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.view.tablefixheaders.TableAdapter;
import ma.dorratro.account.view.tablefixheaders.TableFixHeaders;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Golf score card: set up a round (course from the A-Z list, nines, date) and go on to scoring. */
@RunWith(RobolectricTestRunner.class)
public class ScoreCardTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend(null);
        PlainHttps.install();
        GloData.setAppKey("k");
        GloData.setOpen_id("op7");
        GloData.setUser_uid("7");
        GloData.setLoginInfo(new Gson().fromJson("{\"user\":{\"uid\":\"7\",\"open_id\":\"op7\",\"user_name\":\"小明\"}}",
                LoginInfo.class));
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static String text(ListAdapter adapter, ListView list, int i) {
        android.view.View row = adapter.getView(i, null, list);
        TextView t = row.findViewById(adapter.getItemViewType(i) == 1 ? R.id.row_titleOne : R.id.row_title);
        return t.getText().toString();
    }

    @Test
    public void setUpRoundWithCourseFromIndexedListThenStartScoring() {
        backend.answer("searchPlace", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"5\",\"name\":\"西湖球场\"},"
                + "{\"id\":\"6\",\"name\":\"北京球场\"},{\"id\":\"8\",\"name\":\"西山球场\"}]}");
        backend.answer("getGolfLaneByPlace", "{\"status\":\"1\",\"content\":[{\"id\":\"71\",\"name\":\"A场\"},{\"id\":\"72\",\"name\":\"B场\"}]}");
        StringBuilder prv = new StringBuilder(), next = new StringBuilder();
        for (int i = 1; i <= 9; i++) {
            prv.append(i == 1 ? "" : ",").append("{\"name\":\"A场\",\"lane_name\":\"A").append(i).append("\",\"lane_number\":\"").append(i).append("\"}");
            next.append(i == 1 ? "" : ",").append("{\"name\":\"B场\",\"lane_name\":\"B").append(i).append("\",\"lane_number\":\"").append(i).append("\"}");
        }
        backend.answer("getLaneName", "{\"status\":\"1\",\"content\":{\"prv\":[" + prv + "],\"next\":[" + next + "]}}");
        backend.answer("getGolfLaneDetail", "{\"status\":\"1\",\"content\":[{\"par\":\"5\"}]}");
        backend.answer("insertScore", "{\"status\":\"1\",\"content\":\"900\"}");

        ScoringActivity scoring = Robolectric.buildActivity(ScoringActivity.class).setup().get();
        scoring.findViewById(R.id.choose_stadium).performClick();
        Intent choose = shadowOf(scoring).getNextStartedActivity();
        assertEquals(ChooseStadiumActivity.class.getName(), choose.getComponent().getClassName());
        ChooseStadiumActivity stadiums = Robolectric.buildActivity(ChooseStadiumActivity.class, choose).setup().get();
        ListView list = (ListView) stadiums.findViewById(R.id.lv_staium);
        Looping.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            rows.add(text(list.getAdapter(), list, i));
        }
        assertEquals(java.util.Arrays.asList("B", "北京球场", "X", "西湖球场", "西山球场"), rows);
        android.view.View row = list.getAdapter().getView(3, null, list);
        row.findViewById(R.id.row_title).performClick();
        assertTrue(stadiums.isFinishing());

        TextView course = (TextView) scoring.findViewById(R.id.choose_stadium);
        // the course has two nines, so the third choice goes away
        Looping.until(() -> scoring.findViewById(R.id.but_tom_c).getVisibility() == android.view.View.GONE);
        assertEquals("西湖球场", course.getText().toString());
        assertEquals("5", backend.last("getGolfLaneByPlace").params.get("place_id"));
        scoring.findViewById(R.id.but_tom_b).performClick();
        scoring.findViewById(R.id.go_next).performClick();
        Looping.until(() -> shadowOf(scoring).peekNextStartedActivity() != null);

        Backend.Request round = backend.last("insertScore");
        assertEquals("5", round.params.get("place_id"));
        assertEquals("西湖球场", round.params.get("place_name"));
        assertEquals("71", round.params.get("in_lane"));
        assertEquals("72", round.params.get("out_lane"));
        String today = ((TextView) scoring.findViewById(R.id.play_time)).getText().toString();
        assertEquals("" + TimeUtils.getTimeStamp(today, "yyyy-MM-dd") / 1000, round.params.get("time"));
        Intent scoringIntent = shadowOf(scoring).getNextStartedActivity();
        assertEquals(TheScoringActivity.class.getName(), scoringIntent.getComponent().getClassName());
        assertEquals("900", scoringIntent.getStringExtra("content_id"));
        assertEquals("1", scoringIntent.getStringExtra("is_myself"));
        // the round starts only after every hole's par has come in
        @SuppressWarnings("unchecked")
        List<ShowCover> holes = (List<ShowCover>) scoringIntent.getSerializableExtra("showCovers");
        assertEquals(18, holes.size());
        for (ShowCover hole : holes) {
            assertEquals("5", hole.getPar());
        }
        assertEquals(18, ((List<?>) scoringIntent.getSerializableExtra("titleNames")).size());
    }
    private static String hole(int pos, int count) {
        return "\"" + pos + "\":{\"num\":\"" + count + "\",\"par\":\"4\",\"push\":\"2\",\"count\":\"" + count + "\",\"jia\":\"0\"}";
    }

    /** The nine holes of one side (positions 1 to 9), its total at 10 and, for the back nine, the round's total at 11. */
    private static String nine(int strokes, int roundTotal) {
        StringBuilder b = new StringBuilder("{");
        for (int pos = 1; pos <= 9; pos++) {
            b.append(hole(pos, strokes)).append(",");
        }
        b.append(hole(10, strokes * 9));
        return (roundTotal > 0 ? b.append(",").append(hole(11, roundTotal)) : b).append("}").toString();
    }

    @Test
    public void finishedCardShowsFrontBackAndTotalPerPlayer() throws Exception {
        StringBuilder pars = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            pars.append(i == 0 ? "" : ",").append(i == 9 ? "\"36\"" : "\"4\"");
        }
        backend.answer("golfover", "{\"status\":\"1\",\"msg\":\"\",\"content\":{\"info\":{\"image\":\"null\",\"name\":\"西湖球场\","
                + "\"time\":\"2024-06-01\"},\"par_A\":[" + pars + "],\"par_B\":[" + pars + ",\"72\"],\"place_list\":{\"1\":[\"6200\"]},"
                + "\"name_list\":{\"小明\":{\"net\":\"9\",\"cup_t\":\"1\",\"A\":" + nine(5, 0) + ",\"B\":" + nine(4, 81) + "}}}}");
        ScoreCardActivityOne card = Robolectric.buildActivity(ScoreCardActivityOne.class,
                new Intent().putExtra("score_id", "900").putExtra("isMyGolf", true)).setup().get();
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
            assertEquals(header[i], player[i], cell(adapter, table, 1, columns[i]));
        }
        assertEquals("5", cell(adapter, table, 1, 0));
    }

    private static String cell(TableAdapter adapter, TableFixHeaders table, int row, int column) {
        android.view.View v = adapter.getView(row, column, null, table);
        return ((TextView) v.findViewById(R.id.text1)).getText().toString();
    }
}
