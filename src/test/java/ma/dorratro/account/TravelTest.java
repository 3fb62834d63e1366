package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import java.util.ArrayList;
import java.util.List;
import android.widget.GridView;
import ma.dorratro.account.activity.MorePlayActivity;
import ma.dorratro.account.activity.SearchActionActivity;
import ma.dorratro.account.activity.SearchActivity;
import ma.dorratro.account.activity.TicketDetailsByTypeActivity;
import ma.dorratro.account.entity.SearchResult;
import ma.dorratro.account.view.XListView;
import ma.dorratro.account.activity.SearchHistoryActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TicketHomeInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Area E jobs: search, lines, tickets and booking, started the way the program starts them. */
@RunWith(RobolectricTestRunner.class)
public class TravelTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend(null);
        GloData.setAppKey("k");
        // screens send the device id when nobody is signed in
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev1");
    }

    @After
    public void stop() {
        backend.stop();
        GloData.setOpen_id(null);
        GloData.setUser_uid(null);
    }

    /** Texts of every TextView under the view, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(texts(g.getChildAt(i)));
            }
        }
        return out;
    }

    /** The adapter's data items, without list headers and footers. */
    static List<Object> items(ListView list) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    static void pressEnter(EditText et) {
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void homeSearchKeepsHistoryAndOpensTabsForTheKeyword() {
        GloData.setOpen_id("op7");
        GloData.setUser_uid("7");
        backend.answer("getSearch", "{\"status\":\"1\",\"content\":[{\"keywords\":\"杭州\"}]}");
        backend.answer("insertSearch", "{\"status\":\"1\",\"content\":null}");
        backend.answer("delSearch", "{\"status\":\"1\",\"content\":null}");
        SearchHistoryActivity history = Robolectric.buildActivity(SearchHistoryActivity.class,
                new Intent().putExtra("isHomePageSearch", true)).setup().get();
        ListView list = history.findViewById(R.id.listview);
        Looping.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("2", backend.last("getSearch").params.get("type"));
        assertEquals("杭州", list.getAdapter().getItem(0));

        EditText et = history.findViewById(R.id.et_search);
        et.setText("三亚");
        pressEnter(et);
        Looping.until(history::isFinishing);
        assertEquals("三亚", backend.last("insertSearch").params.get("keywords"));
        assertEquals("2", backend.last("insertSearch").params.get("type"));
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(MorePlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("三亚", next.getStringExtra("match_city"));

        backend.answer("getSearchTour", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"5\",\"name\":\"三亚五日游\","
                + "\"image\":\"http://img.example/a.jpg\",\"price\":\"1999\",\"cityname\":\"上海\",\"tour_total_day\":\"5\"}]}");
        backend.answer("getSpotHome", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"8\",\"name\":\"蜈支洲岛\","
                + "\"image\":\"http://img.example/b.jpg\",\"price\":\"150\",\"address\":\"三亚市海棠湾\"}]}");
        backend.answer("searchGuide", "{\"status\":\"1\",\"content\":{\"list\":[]}}");
        Activity more = Robolectric.buildActivity(MorePlayActivity.class, next).setup().get();
        ListView tickets = more.findViewById(R.id.xlv_ticket);
        Looping.until(() -> items(tickets).size() == 1);
        assertEquals("蜈支洲岛", ((TicketHomeInfo) items(tickets).get(0)).getName());
        assertTrue(backend.last("getSpotHome").params.get("place_match").contains("三亚"));
        assertEquals("0", backend.last("getSpotHome").params.get("offset"));
        List<String> tourTypes = new ArrayList<>();
        for (Backend.Request r : backend.requests()) {
            if (r.route.equals("getSearchTour")) {
                assertTrue(r.params.get("place_match").contains("三亚"));
                tourTypes.add(r.params.get("tour_type"));
            }
        }
        assertTrue(tourTypes.contains("1") && tourTypes.contains("2"));
    }

    @Test
    public void keywordSearchFromTheSearchBoxFindsLinesAndTickets() {
        backend.answer("getPerSearch", "{\"status\":\"1\",\"content\":[{\"keywords\":\"黄山\"}]}");
        SearchActionActivity action = Robolectric.buildActivity(SearchActionActivity.class, new Intent()).setup().get();
        GridView hot = action.findViewById(R.id.gv_hot);
        Looping.until(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 1);
        hot.performItemClick(null, 0, 0);
        Intent search = shadowOf(action).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("黄山", search.getStringExtra("search"));

        backend.answer("getSearchTours", "{\"status\":\"1\",\"content\":[{\"id\":\"5\",\"name\":\"黄山三日游\",\"price\":\"899\"}]}");
        backend.answer("getSearchSpot", "{\"status\":\"1\",\"content\":[{\"id\":\"8\",\"name\":\"黄山风景区\",\"price\":\"190\"}]}");
        SearchActivity result = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        XListView list = result.findViewById(R.id.lv_search);
        Looping.until(() -> items(list).size() == 1);
        assertEquals("%黄山%", backend.last("getSearchTours").params.get("keyword"));
        assertEquals("2", backend.last("getSearchTours").params.get("type"));

        result.findViewById(R.id.tv_shebei).performClick();
        Looping.until(() -> backend.last("getSearchSpot") != null && items(list).size() == 1
                && "黄山风景区".equals(((SearchResult) items(list).get(0)).getName()));
        list.performItemClick(null, 1, 0);
        Intent ticket = shadowOf(result).getNextStartedActivity();
        assertEquals(TicketDetailsByTypeActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals("8", ticket.getStringExtra("all_ticket_id"));

        // the keyboard's search key searches the new keyword
        EditText et = result.findViewById(R.id.et_content);
        et.setText("西湖");
        pressEnter(et);
        Looping.until(() -> "%西湖%".equals(backend.last("getSearchSpot").params.get("keyword")));
        assertEquals("0", backend.last("getSearchSpot").params.get("offset"));
    }
}
