/*
 * Walks the travel screens under Robolectric, chaining each test from one screen to the next. A
 * test gives the Backend the JSON reply for each route with answer, builds an activity from the
 * Intent the previous screen started, and waits with Looping.until for the reply to reach the
 * views. It then checks what the screen shows and the parameters recorded for each request through
 * last or requests. Login state lives in static GloData fields, and in one test in a static list
 * on an activity class, so each test sets what it needs and stop clears the login fields
 * afterwards. The helpers read text out of view trees, read data rows out of list adapters while
 * skipping headers, and click calendar cells by the day number they show.
 */
package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import java.util.Arrays;
import java.util.Calendar;
import ma.dorratro.account.activity.ChooseDateActivity;
import ma.dorratro.account.activity.CreateOrderActivity;
import ma.dorratro.account.activity.DetailsByTypeActivity;
import ma.dorratro.account.activity.FollowPlayActivity;
import ma.dorratro.account.activity.LineDetailsActivity;
import ma.dorratro.account.activity.ShowPayActivity;
import ma.dorratro.account.entity.Exercise;
import ma.dorratro.account.entity.TravelPeopleInfo;
import android.support.v7.widget.RecyclerView;
import ma.dorratro.account.activity.AttractionsTicketsActivity;
import ma.dorratro.account.activity.CreateTicketOrderActivity;
import ma.dorratro.account.activity.SelectTimeAndPeopleActivity;
import ma.dorratro.account.activity.TicketActivity;
import com.google.gson.Gson;
import ma.dorratro.account.activity.AddNewTravelActivity;
import ma.dorratro.account.activity.MyTravelActivity;
import ma.dorratro.account.activity.SelectTicketActivity;
import ma.dorratro.account.entity.LoginInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import ma.dorratro.account.activity.HotCityActivity;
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

/** Jobs of search, lines, tickets and booking, started the way the program starts them. */
@RunWith(RobolectricTestRunner.class)
public class TravelTest {
    /**
     * A new instance is made before each test, so the replies given with answer and the requests
     * recorded for last and requests belong to one test only.
     */
    private Backend backend;

    /**
     * Runs before every test: it sets the app key and a device id that screens read through the
     * TelephonyManager service.
     */
    @Before
    public void start() throws Exception {
        backend = new Backend(null);
        // Set before any screen is built so every request made during the test can carry an app
        // key.
        GloData.setAppKey("k");
        // screens send the device id when nobody is signed in
        Context app = RuntimeEnvironment.getApplication();
        // The value "dev1" is checked later, in the hot city test, as the uid sent when no user is
        // signed in.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev1");
    }

    /**
     * Runs after every test.
     */
    @After
    public void stop() {
        // Shuts down the Backend made in start.
        backend.stop();
        // GloData setters are static, so a login left by one test would still be there in the
        // next; clearing these three fields makes every test start signed out. The app key is not
        // cleared here; start sets it again.
        GloData.setOpen_id(null);
        GloData.setUser_uid(null);
        GloData.setLoginInfo(null);
    }

    /** Texts of every TextView under the view, in order. */
    static List<String> texts(View v) {
        // Walks the tree depth first and lists a parent's own text before its children's. This
        // includes subclasses of TextView such as EditText and Button.
        List<String> out = new ArrayList<>();
        // A view that is both a TextView and a ViewGroup would give its own text first and then
        // its children's; the two checks are separate ifs so neither case hides the other.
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
        // A HeaderViewListAdapter, such as the one an XListView uses, returns the header's or
        // footer's data for those positions, and that is null when none was given. Skipping nulls
        // leaves only the data rows, so a size of 1 means one real result even when the adapter
        // counts more.
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * Sends only a key-down event for Enter, so the tests depend on screens that act on the down
     * event; a listener that waits for key-up would not be triggered.
     */
    static void pressEnter(EditText et) {
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Home page search: history is loaded with type "2", and a typed keyword is saved with the
     * same type, closes the history screen and opens MorePlayActivity. That screen queries
     * tickets, and queries tours for both tour types, using the keyword.
     */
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
        // The history list is filled only after the getSearch reply arrives, so the test waits for
        // one entry before reading it.
        Looping.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("2", backend.last("getSearch").params.get("type"));
        assertEquals("杭州", list.getAdapter().getItem(0));

        EditText et = history.findViewById(R.id.et_search);
        et.setText("三亚");
        pressEnter(et);
        // Pressing Enter finishes the history screen. Waiting for that makes sure the insertSearch
        // request and the next Intent exist before they are checked.
        Looping.until(history::isFinishing);
        assertEquals("三亚", backend.last("insertSearch").params.get("keywords"));
        assertEquals("2", backend.last("insertSearch").params.get("type"));
        // getNextStartedActivity returns the Intent the screen asked to start; the test then
        // builds the next screen from it itself.
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(MorePlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("三亚", next.getStringExtra("match_city"));

        backend.answer("getSearchTour", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"5\",\"name\":\"三亚五日游\","
                + "\"image\":\"http://img.example/a.jpg\",\"price\":\"1999\",\"cityname\":\"上海\",\"tour_total_day\":\"5\"}]}");
        backend.answer("getSpotHome", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"8\",\"name\":\"蜈支洲岛\","
                + "\"image\":\"http://img.example/b.jpg\",\"price\":\"150\",\"address\":\"三亚市海棠湾\"}]}");
        backend.answer("searchGuide", "{\"status\":\"1\",\"content\":{\"list\":[]}}");
        // All three replies are given before the screen is built, because it sends its ticket,
        // tour and guide requests while it starts.
        Activity more = Robolectric.buildActivity(MorePlayActivity.class, next).setup().get();
        ListView tickets = more.findViewById(R.id.xlv_ticket);
        Looping.until(() -> items(tickets).size() == 1);
        assertEquals("蜈支洲岛", ((TicketHomeInfo) items(tickets).get(0)).getName());
        // contains, not equals, is used because the test does not depend on how the screen wraps
        // the keyword in place_match.
        assertTrue(backend.last("getSpotHome").params.get("place_match").contains("三亚"));
        // A fresh search starts paging at offset "0".
        assertEquals("0", backend.last("getSpotHome").params.get("offset"));
        List<String> tourTypes = new ArrayList<>();
        // Tour requests are sent more than once, one per tour type, so every recorded
        // getSearchTour is checked rather than only the last one.
        for (Backend.Request r : backend.requests()) {
            if (r.route.equals("getSearchTour")) {
                assertTrue(r.params.get("place_match").contains("三亚"));
                tourTypes.add(r.params.get("tour_type"));
            }
        }
        // Both tour types "1" and "2" have to be queried for the keyword.
        assertTrue(tourTypes.contains("1") && tourTypes.contains("2"));
    }

    /**
     * Search box path: a hot keyword opens SearchActivity, which lists tours first and switches to
     * ticket results. Tapping a ticket opens its details, and Enter in the box searches again from
     * offset 0.
     */
    @Test
    public void keywordSearchFromTheSearchBoxFindsLinesAndTickets() {
        // No login is set here, so the hot keyword request goes out for a signed-out user.
        backend.answer("getPerSearch", "{\"status\":\"1\",\"content\":[{\"keywords\":\"黄山\"}]}");
        SearchActionActivity action = Robolectric.buildActivity(SearchActionActivity.class, new Intent()).setup().get();
        GridView hot = action.findViewById(R.id.gv_hot);
        // The grid gets its adapter only once the reply is handled, so the null check has to come
        // before getCount.
        Looping.until(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 1);
        // The position is the only argument that matters for choosing the keyword; no row view is
        // passed.
        hot.performItemClick(null, 0, 0);
        Intent search = shadowOf(action).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("黄山", search.getStringExtra("search"));

        // Replies for both tour and ticket searches are given before the screen starts, since the
        // test switches tabs later without pausing to give new answers.
        backend.answer("getSearchTours", "{\"status\":\"1\",\"content\":[{\"id\":\"5\",\"name\":\"黄山三日游\",\"price\":\"899\"}]}");
        backend.answer("getSearchSpot", "{\"status\":\"1\",\"content\":[{\"id\":\"8\",\"name\":\"黄山风景区\",\"price\":\"190\"}]}");
        SearchActivity result = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        XListView list = result.findViewById(R.id.lv_search);
        Looping.until(() -> items(list).size() == 1);
        // The screen wraps the keyword in percent signs before sending it, as in "黄山" becoming
        // "%黄山%".
        assertEquals("%黄山%", backend.last("getSearchTours").params.get("keyword"));
        assertEquals("2", backend.last("getSearchTours").params.get("type"));

        // This tab switches the list to ticket results, which come from getSearchSpot.
        result.findViewById(R.id.tv_shebei).performClick();
        // The list held one tour row before, so the wait checks the name too. The ticket row
        // replacing the tour row is what ends it.
        Looping.until(() -> backend.last("getSearchSpot") != null && items(list).size() == 1
                && "黄山风景区".equals(((SearchResult) items(list).get(0)).getName()));
        // Position 1 rather than 0, because the XListView's header takes position 0.
        list.performItemClick(null, 1, 0);
        Intent ticket = shadowOf(result).getNextStartedActivity();
        assertEquals(TicketDetailsByTypeActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals("8", ticket.getStringExtra("all_ticket_id"));

        // the keyboard's search key searches the new keyword
        EditText et = result.findViewById(R.id.et_content);
        et.setText("西湖");
        pressEnter(et);
        // A new keyword from the box is sent as "%西湖%". The next check makes sure paging restarts
        // at offset "0".
        Looping.until(() -> "%西湖%".equals(backend.last("getSearchSpot").params.get("keyword")));
        assertEquals("0", backend.last("getSearchSpot").params.get("offset"));
    }

    /** Clicks the calendar cell of the given day in the month the calendar shows. */
    static void pickDay(View calendar, int day) {
        // Assumes the calendar view is a ViewGroup whose third child is the GridView of day cells;
        // a different layout would fail the cast.
        GridView grid = (GridView) ((ViewGroup) calendar).getChildAt(2);
        // Each cell is built fresh through getView and searched for the day's number. The first
        // matching cell is clicked, so if a day number appears twice in the grid, the earlier cell
        // is chosen.
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            View cell = grid.getAdapter().getView(p, null, grid);
            if (texts(cell).contains(String.valueOf(day))) {
                // The built cell is passed as the clicked view, so a listener that reads the view
                // gets a real cell.
                grid.performItemClick(cell, p, p);
                return;
            }
        }
        // Fails the test if no cell shows the day, rather than carrying on without a selected
        // date.
        throw new AssertionError("no day " + day);
    }

    /**
     * Line booking from start to end. A hot city opens its lines, a destination filter reloads
     * them, and a line's details open the date chooser. On the date chooser a missing child price
     * blocks the order until the child is removed, and the order form passes the latest chosen
     * travellers to the pay screen. A second order form in the same session starts with no
     * travellers.
     */
    @Test
    public void bookALineFromTheHotCityToThePayScreen() {
        GloData.setOpen_id("op7");
        GloData.setUser_uid("7");
        backend.answer("tourHome", "{\"status\":\"1\",\"content\":{\"count\":\"1\",\"carousel\":[{\"content_url\":\"\","
                + "\"cover_path\":\"http://img.example/c.jpg\",\"name\":\"c\"}],\"hot_city\":[{\"name\":\"三亚\",\"id\":\"3\",\"py\":\"sanya\"}],\"data\":[]}}");
        Activity follow = Robolectric.buildActivity(FollowPlayActivity.class,
                new Intent().putExtra("type", "1").putExtra("tour_type", "2")).setup().get();
        GridView places = follow.findViewById(R.id.place_list);
        Looping.until(() -> places.getAdapter() != null && places.getAdapter().getCount() == 1);
        // The test clicks the cell view made by the adapter, not the grid's item click, so it
        // relies on the cell's own click listener.
        places.getAdapter().getView(0, null, places).performClick();
        Intent lineIntent = shadowOf(follow).getNextStartedActivity();
        assertEquals("三亚", lineIntent.getStringExtra("name"));
        assertEquals("2", lineIntent.getStringExtra("tour_type"));

        backend.answer("getSearchTour", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"5\",\"name\":\"三亚五日游\","
                + "\"image\":\"http://img.example/a.jpg\",\"price\":\"199900\",\"cityname\":\"上海\",\"tour_total_day\":\"5\"}]}");
        backend.answer("getPlace", "{\"status\":\"1\",\"content\":[{\"name\":\"海南\",\"py\":\"hainan\"}]}");
        LineDetailsActivity lines = Robolectric.buildActivity(LineDetailsActivity.class, lineIntent).setup().get();
        XListView lv = lines.findViewById(R.id.lv_action);
        // The adapter is set only after the reply, hence the null check before items.
        Looping.until(() -> lv.getAdapter() != null && items(lv).size() == 1);
        assertTrue(backend.last("getSearchTour").params.get("place_match").contains("三亚"));
        assertEquals("2", backend.last("getSearchTour").params.get("tour_type"));
        assertEquals("1999", ((Exercise) items(lv).get(0)).getExercise_money());
        // destination filter
        lines.findViewById(R.id.tv_sort_address).performClick();
        // The filter opens in a PopupWindow, which is not part of the activity's view tree, so its
        // content is taken from Robolectric's latest popup.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.travel_point).performClick();
        ListView points = pop.findViewById(R.id.lv_search_pop_point);
        Looping.until(() -> points.getAdapter().getCount() == 1);
        // The request count is taken before the click, so the wait below only passes on a request
        // sent after choosing the destination.
        int before = backend.requests().size();
        points.performItemClick(null, 0, 0);
        // Choosing the "海南" entry reloads the lines, with the chosen place in place_match.
        Looping.until(() -> backend.requests().size() > before && backend.last("getSearchTour").params.get("place_match").contains("海南"));
        // The same canned tour reply is returned again, so one row comes back after the reload.
        Looping.until(() -> items(lv).size() == 1);
        // The wrapped adapter's position 0 is the first data row, without the header the outer
        // adapter counts.
        ListAdapter wrapped = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // A row is built on its own with getView and its details_type child is clicked, so the
        // test relies on the click listener set inside the row.
        View row = wrapped.getView(0, null, lv);
        row.findViewById(R.id.details_type).performClick();
        Intent detailIntent = shadowOf(lines).getNextStartedActivity();
        assertEquals(DetailsByTypeActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals("5", detailIntent.getStringExtra("id"));

        // This reply has one start day. The test still expects two cells in the start day grid.
        backend.answer("getTourDetail", "{\"status\":\"1\",\"content\":[{\"id\":\"5\",\"name\":\"三亚五日游\",\"price\":\"1999\","
                + "\"cityname\":\"上海\",\"tour_total_day\":\"5\",\"memo\":\"第一天 抵达三亚\","
                + "\"start_day\":[{\"day_date\":\"12-28\",\"adult_sale_price\":\"100\"}]}]}");
        DetailsByTypeActivity details = Robolectric.buildActivity(DetailsByTypeActivity.class, detailIntent).setup().get();
        TextView memo = details.findViewById(R.id.tv_details_memo);
        // The memo is filled only after the reply, so the test waits for it before checking the
        // price label.
        Looping.until(() -> memo.getText().length() > 0);
        assertEquals("第一天 抵达三亚", memo.getText().toString());
        // Shows the price with a currency sign and "起" after it: "1999" becomes "¥1999起".
        assertEquals("¥1999起", ((TextView) details.findViewById(R.id.tv_details_price)).getText().toString());
        GridView days = details.findViewById(R.id.gv_start_day);
        assertEquals(2, days.getAdapter().getCount());
        // Booking passes the line's id and its title to the date chooser.
        details.findViewById(R.id.tv_book).performClick();
        Intent dateIntent = shadowOf(details).getNextStartedActivity();
        assertEquals("5", dateIntent.getStringExtra("details_id"));
        assertEquals("三亚五日游", dateIntent.getStringExtra("details_title1"));

        // a day with no child price
        Calendar now = Calendar.getInstance();
        // The date is built from the current year and month with day 28. That way, the 28th in the
        // month the calendar opens on matches the price row, whatever month the test runs in.
        String day = String.format("%d-%02d-28", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        // child_sale_price is empty, which the date chooser treats as a line with no child price.
        backend.answer("getTourPrice", "{\"status\":\"1\",\"content\":[{\"id\":\"77\",\"start_time\":\"" + day
                + "\",\"adult_sale_price\":\"100\",\"child_sale_price\":\"\"}]}");
        ChooseDateActivity choose = Robolectric.buildActivity(ChooseDateActivity.class, dateIntent).setup().get();
        View calendar = choose.findViewById(R.id.calendarView);
        GridView month = (GridView) ((ViewGroup) calendar).getChildAt(2);
        // Waits until the price request has gone out and the month grid can build a cell, before
        // any day is clicked.
        Looping.until(() -> backend.last("getTourPrice") != null && month.getAdapter().getView(0, null, month) != null);
        // The click is repeated until the chosen date label shows the full date. A click sent
        // before the prices are handled does not set it.
        Looping.until(() -> { pickDay(calendar, 28); return day.equals(((TextView) choose.findViewById(R.id.already_choose)).getText().toString()); });
        // One tap on each plus button is expected to give 2 adults and 1 child.
        choose.findViewById(R.id.num_add).performClick();
        choose.findViewById(R.id.num_add_child).performClick();
        // The total only counts adults: 2 adults times the adult price of 100 is "200.0", since
        // there is no child price to add.
        assertEquals("200.0", ((TextView) choose.findViewById(R.id.all_money)).getText().toString());
        choose.findViewById(R.id.next_create).performClick();
        // With a child chosen and no child price, the next button shows this toast and starts no
        // screen.
        assertEquals("此产品暂无儿童价", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choose).getNextStartedActivity());
        // Removing the child brings the count back to 0, after which the order can go ahead.
        choose.findViewById(R.id.num_del_child).performClick();
        choose.findViewById(R.id.next_create).performClick();
        Intent orderIntent = shadowOf(choose).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), orderIntent.getComponent().getClassName());
        assertEquals("2", orderIntent.getStringExtra("mannum"));
        assertEquals("0", orderIntent.getStringExtra("childnum"));
        // "77" is the id of the price row for the chosen day, not the line's id, which stays "5".
        assertEquals("77", orderIntent.getStringExtra("tourline_item_id"));
        assertEquals("200.0", orderIntent.getStringExtra("allPrice"));

        backend.answer("getShippingFee", "{\"status\":\"1\",\"content\":[{\"value\":\"10\"}]}");
        backend.answer("getUserInfo", "{\"status\":\"1\",\"content\":[{\"uid\":\"7\",\"money\":\"0.00\"}]}");
        CreateOrderActivity order = Robolectric.buildActivity(CreateOrderActivity.class, orderIntent).setup().get();
        TextView fee = order.findViewById(R.id.show_sale_money);
        // The shipping fee of 10 from getShippingFee is shown once its reply is handled. Waiting
        // for it makes sure the form has finished loading before it is filled in.
        Looping.until(() -> fee.getText().toString().contains("10"));
        ((EditText) order.findViewById(R.id.linkman_name)).setText("张三");
        ((EditText) order.findViewById(R.id.linkman_tell)).setText("13800000000");
        ((EditText) order.findViewById(R.id.linkman_card)).setText("a@b.cn");
        // updata is static and replaces the chosen travellers rather than adding to them. After
        // the second call only "13" and "14" are sent, joined with a comma as "13,14".
        CreateOrderActivity.updata(Arrays.asList(people("11"), people("12")));
        CreateOrderActivity.updata(Arrays.asList(people("13"), people("14")));
        order.findViewById(R.id.to_pay).performClick();
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(ShowPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("13,14", pay.getStringExtra("person_ids"));
        assertEquals("5", pay.getStringExtra("details_id"));
        assertEquals("77", pay.getStringExtra("tourline_item_id"));
        assertEquals("200.0", pay.getStringExtra("allPrice"));
        assertEquals("张三", pay.getStringExtra("linkname"));

        // a second order in the same session asks for its own travellers
        CreateOrderActivity second = Robolectric.buildActivity(CreateOrderActivity.class, orderIntent).setup().get();
        ((EditText) second.findViewById(R.id.linkman_name)).setText("张三");
        ((EditText) second.findViewById(R.id.linkman_tell)).setText("13800000000");
        ((EditText) second.findViewById(R.id.linkman_card)).setText("a@b.cn");
        // With no travellers chosen, paying shows a toast and starts nothing.
        second.findViewById(R.id.to_pay).performClick();
        assertEquals("请选择出行人", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    /**
     * Builds a traveller with the given id and a name made from it, such as "人11" for "11"; other
     * fields stay at their defaults.
     */
    static TravelPeopleInfo people(String id) {
        TravelPeopleInfo p = new TravelPeopleInfo();
        p.id = id;
        p.name = "人" + id;
        return p;
    }

    /**
     * Ticket purchase from a theme. The spot home's theme list opens a theme's spot list, and a
     * spot's details give a ticket. A day and a count are chosen for the ticket, and the ticket
     * order form passes everything to the pay screen with the ticket flag set.
     */
    @Test
    public void buyTicketsFromTheThemeToThePayScreen() {
        GloData.setOpen_id("op7");
        GloData.setUser_uid("7");
        backend.answer("getSpotHome", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"8\",\"name\":\"蜈支洲岛\",\"price\":\"150\"}]}");
        backend.answer("getSpotCcarousel", "{\"status\":\"1\",\"content\":[{\"cover_path\":\"http://img.example/c.jpg\",\"content_url\":\"\",\"name\":\"c\"}]}");
        backend.answer("getSpotCate", "{\"status\":\"1\",\"content\":[{\"id\":\"2\",\"name\":\"海岛\",\"api_adv\":\"\"}]}");
        // Three replies are given first, because this screen loads spots, a carousel and themes
        // while it starts.
        Activity home = Robolectric.buildActivity(AttractionsTicketsActivity.class, new Intent()).setup().get();
        XListView spots = home.findViewById(R.id.lv_ticket);
        Looping.until(() -> items(spots).size() == 1);
        RecyclerView themes = home.findViewById(R.id.recyclerView);
        Looping.until(() -> themes.getAdapter().getItemCount() == 1);
        // A RecyclerView makes no view holders until it has been measured and laid out. Without
        // these two calls, findViewHolderForAdapterPosition below would return null.
        themes.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        themes.layout(0, 0, 1000, 300);
        // Clicking the first theme's item view starts the theme screen with the theme's name.
        themes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent themeIntent = shadowOf(home).getNextStartedActivity();
        assertEquals("海岛", themeIntent.getStringExtra("themeName"));

        backend.answer("getSpotList", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"9\",\"name\":\"天涯海角\","
                + "\"price\":\"80\",\"address\":\"三亚\",\"image\":\"http://img.example/t.jpg\"}]}");
        Activity theme = Robolectric.buildActivity(TicketActivity.class, themeIntent).setup().get();
        XListView list = theme.findViewById(R.id.lv_action);
        Looping.until(() -> items(list).size() == 1);
        // The theme name is sent as a percent-wrapped name filter, as in "%海岛%".
        assertEquals("%海岛%", backend.last("getSpotList").params.get("name"));
        ListAdapter wrapped = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The spot row's hot_address_details child opens the details; the row comes from the
        // wrapped adapter, so its position has no header offset.
        wrapped.getView(0, null, list).findViewById(R.id.hot_address_details).performClick();
        Intent detailIntent = shadowOf(theme).getNextStartedActivity();
        assertEquals(TicketDetailsByTypeActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals("9", detailIntent.getStringExtra("all_ticket_id"));

        backend.answer("getSpotDetail", "{\"status\":\"1\",\"content\":[{\"id\":\"9\",\"name\":\"天涯海角\",\"price\":\"80\","
                + "\"address\":\"三亚\",\"memo\":\"海边景区\",\"ticket\":[{\"id\":\"31\",\"name\":\"成人票\",\"time\":\"2099-01-01\",\"price\":\"80\"}]}]}");
        TicketDetailsByTypeActivity details = Robolectric.buildActivity(TicketDetailsByTypeActivity.class, detailIntent).setup().get();
        ListView tickets = details.findViewById(R.id.lv_tickets);
        Looping.until(() -> tickets.getAdapter().getCount() == 1);
        assertEquals("海边景区", ((TextView) details.findViewById(R.id.tv_details_memo)).getText().toString());
        // Booking from a ticket row passes the ticket's id and price, and the spot's id and image,
        // to the next screen.
        tickets.getAdapter().getView(0, null, tickets).findViewById(R.id.ll_yuding).performClick();
        Intent selectIntent = shadowOf(details).getNextStartedActivity();
        assertEquals("31", selectIntent.getStringExtra("ticket_id"));
        assertEquals("9", selectIntent.getStringExtra("all_ticket_id"));
        assertEquals("80", selectIntent.getStringExtra("ticket_price"));
        assertEquals("http://img.example/t.jpg", selectIntent.getStringExtra("image_path"));

        // No reply is given for this screen: the test picks a day and a count using only the
        // extras.
        Activity select = Robolectric.buildActivity(SelectTimeAndPeopleActivity.class, selectIntent).setup().get();
        pickDay(select.findViewById(R.id.calendarView), 28);
        select.findViewById(R.id.num_add).performClick();
        // One tap on plus gives 2 tickets, and 2 times the ticket price of 80 is "160.0".
        assertEquals("160.0", ((TextView) select.findViewById(R.id.all_money)).getText().toString());
        select.findViewById(R.id.next_create).performClick();
        Intent orderIntent = shadowOf(select).getNextStartedActivity();
        assertEquals("2", orderIntent.getStringExtra("Ticket_num"));
        // Only the day is checked, since the year and month depend on when the test runs.
        assertTrue(orderIntent.getStringExtra("date").endsWith("-28"));

        backend.answer("getShippingFee", "{\"status\":\"1\",\"content\":[{\"value\":\"10\"}]}");
        backend.answer("getUserInfo", "{\"status\":\"1\",\"content\":[{\"uid\":\"7\",\"money\":\"0.00\"}]}");
        Activity order = Robolectric.buildActivity(CreateTicketOrderActivity.class, orderIntent).setup().get();
        TextView fee = order.findViewById(R.id.show_sale_money);
        // Waits for the shipping fee reply, so the form is loaded before it is filled and
        // submitted.
        Looping.until(() -> fee.getText().toString().contains("10"));
        ((EditText) order.findViewById(R.id.linkman_name)).setText("张三");
        ((EditText) order.findViewById(R.id.linkman_tell)).setText("13800000000");
        ((EditText) order.findViewById(R.id.linkman_card)).setText("11010519491231002X");
        // This form has no traveller list: the contact fields alone are enough to reach the pay
        // screen.
        order.findViewById(R.id.to_pay).performClick();
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(ShowPayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen is told through isTicket_pay that this is a ticket payment.
        assertTrue(pay.getBooleanExtra("isTicket_pay", false));
        assertEquals("31", pay.getStringExtra("ticket_id"));
        assertEquals("9", pay.getStringExtra("all_ticket_id"));
        assertEquals("2", pay.getStringExtra("ticket_num"));
        // The total from the time and people screen is passed through unchanged.
        assertEquals("160.0", pay.getStringExtra("allPrice"));
    }

    /**
     * A document type chosen for a new traveller is sent as a code. That code, fed back in, shows
     * the same label when editing, is kept when saved again, and labels the entry in the traveller
     * list.
     */
    @Test
    public void travellerDocumentTypeSavedIsTheOneShownAgain() {
        GloData.setOpen_id("op7");
        GloData.setUser_uid("7");
        // The login info only needs the user uid: "7" is what insertContact is expected to send as
        // user_id.
        GloData.setLoginInfo(new Gson().fromJson("{\"user\":{\"uid\":\"7\"}}", LoginInfo.class));
        backend.answer("insertContact", "{\"status\":\"1\"}");
        backend.answer("updateContact", "{\"status\":\"1\"}");
        // a new traveller with an officer's card
        AddNewTravelActivity add = Robolectric.buildActivity(AddNewTravelActivity.class, new Intent()).setup().get();
        ((EditText) add.findViewById(R.id.tv_name)).setText("李四");
        ((EditText) add.findViewById(R.id.tv_number)).setText("13800000000");
        ((EditText) add.findViewById(R.id.et_zhenghao)).setText("J123456");
        // Tapping the document row opens a dialog; its list is read from Robolectric's latest
        // dialog.
        add.findViewById(R.id.rll_zhengjian).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lv_addressdialog);
        // The fourth entry, at position 3, is the officer's card whose label is checked next.
        types.performItemClick(null, 3, 3);
        assertEquals("军官证", ((TextView) add.findViewById(R.id.tv_type)).getText().toString());
        add.findViewById(R.id.tv_add_people).performClick();
        // Saving finishes the screen, so waiting for that makes sure insertContact has been
        // recorded.
        Looping.until(add::isFinishing);
        Backend.Request saved = backend.last("insertContact");
        assertEquals("7", saved.params.get("user_id"));
        // The insert is expected to be sent over HTTPS, as the Backend records it.
        assertTrue(saved.https);

        // the saved code reads back as the same document type, and editing keeps it
        TravelPeopleInfo info = people("21");
        info.mobile = "13800000000";
        info.paper_sn = "J123456";
        // The code is taken from the request just sent rather than written out, so the test checks
        // that labels and codes agree without depending on their values.
        info.paper_type = saved.params.get("paper_type");
        // The Intent action "bianji" puts the screen into edit mode for the given traveller, so
        // saving is expected to send updateContact with the traveller's id.
        AddNewTravelActivity edit = Robolectric.buildActivity(AddNewTravelActivity.class,
                new Intent("bianji").putExtra("travelPeopleInfo", info)).setup().get();
        assertEquals("军官证", ((TextView) edit.findViewById(R.id.tv_type)).getText().toString());
        edit.findViewById(R.id.tv_add_people).performClick();
        Looping.until(edit::isFinishing);
        assertEquals(info.paper_type, backend.last("updateContact").params.get("paper_type"));
        assertEquals("21", backend.last("updateContact").params.get("id"));

        // the traveller list shows the same label for the code
        backend.answer("getContact", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"21\",\"name\":\"李四\","
                + "\"mobile\":\"13800000000\",\"paper_sn\":\"J123456\",\"paper_type\":\"" + info.paper_type + "\"}]}");
        // The action extra "addTravel" is passed as the traveller list screen is opened from the
        // add path.
        Activity mine = Robolectric.buildActivity(MyTravelActivity.class, new Intent().putExtra("action", "addTravel")).setup().get();
        ListView people = mine.findViewById(R.id.use_listview);
        Looping.until(() -> people.getAdapter().getCount() == 1);
        // The list row shows the label followed by a colon and a space.
        assertTrue(texts(people.getAdapter().getView(0, null, people)).contains("军官证: "));
    }

    /**
     * Three edge cases. The traveller list shows an add prompt when the reply has no content.
     * Keyword ticket search pages ten rows at a time. Clearing the non-home search history deletes
     * history type "3".
     */
    @Test
    public void emptyListsAndPagingRules() {
        // no travellers yet: the screen asks to add one
        GloData.setUser_uid("7");
        GloData.setLoginInfo(new Gson().fromJson("{\"user\":{\"uid\":\"7\"}}", LoginInfo.class));
        // content is null here, with a message, which the screen handles by showing its no data
        // text.
        backend.answer("getContact", "{\"status\":\"1\",\"msg\":\"暂无数据！\",\"content\":null}");
        Activity mine = Robolectric.buildActivity(MyTravelActivity.class, new Intent()).setup().get();
        TextView nodata = mine.findViewById(R.id.tv_nodata);
        Looping.until(() -> "请添加常用出行人".equals(nodata.getText().toString()));
        // The prompt has to be visible as well as filled in.
        assertEquals(View.VISIBLE, nodata.getVisibility());

        // keyword ticket search pages by rows: 0, then 10
        backend.answer("getSpotHome", "{\"status\":\"1\",\"content\":[{\"id\":\"8\",\"name\":\"蜈支洲岛\",\"price\":\"150\","
                + "\"image\":\"http://img.example/b.jpg\"}]}");
        SelectTicketActivity select = Robolectric.buildActivity(SelectTicketActivity.class,
                new Intent().putExtra("select_details", "三亚")).setup().get();
        XListView list = select.findViewById(R.id.listview_like);
        Looping.until(() -> items(list).size() == 1);
        assertEquals("0", backend.last("getSpotHome").params.get("offset"));
        // The page size is 10 and the first page starts at offset 0.
        assertEquals("10", backend.last("getSpotHome").params.get("count"));
        // Called directly rather than by scrolling, so the next request has to start at offset
        // "10", that is one page of 10 rows later.
        select.onLoadMore();
        Looping.until(() -> "10".equals(backend.last("getSpotHome").params.get("offset")));

        // clearing the history of the other search deletes that type, not the home page's
        GloData.setOpen_id("op7");
        backend.answer("getSearch", "{\"status\":\"1\",\"content\":[{\"keywords\":\"老王\"}]}");
        backend.answer("delSearch", "{\"status\":\"1\",\"content\":null}");
        // Without isHomePageSearch, this history screen works on type "3".
        SearchHistoryActivity history = Robolectric.buildActivity(SearchHistoryActivity.class, new Intent()).setup().get();
        ListView entries = history.findViewById(R.id.listview);
        Looping.until(() -> entries.getAdapter().getCount() == 1);
        history.findViewById(R.id.tv_clear).performClick();
        // Clearing empties the list once the delSearch reply is handled.
        Looping.until(() -> entries.getAdapter().getCount() == 0);
        assertEquals("3", backend.last("delSearch").params.get("type"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The hot city screen has two grids. Hot searches come from getPerSearch and open a search
     * with the keyword. Fixed cities return the chosen name as the screen's result and close it.
     */
    @Test
    public void hotCityPicksACityOrOpensAHotSearch() {
        backend.answer("getPerSearch", "{\"status\":\"1\",\"content\":[{\"keywords\":\"鼓浪屿\"}]}");
        Activity hot = Robolectric.buildActivity(HotCityActivity.class, new Intent()).setup().get();
        GridView searches = hot.findViewById(R.id.place_list_select);
        Looping.until(() -> searches.getAdapter() != null && searches.getAdapter().getCount() == 1);
        // No one is signed in, so the uid sent is the device id set in start.
        assertEquals("dev1", backend.last("getPerSearch").params.get("uid"));
        // The cell is built with getView and searched for the keyword's text.
        assertTrue(texts(searches.getAdapter().getView(0, null, searches)).contains("鼓浪屿"));
        searches.performItemClick(null, 0, 0);
        Intent cover = shadowOf(hot).getNextStartedActivity();
        assertEquals("鼓浪屿", cover.getStringExtra("select_details"));

        // A new screen is used for picking a city, because the first one has already started a
        // search.
        Activity pick = Robolectric.buildActivity(HotCityActivity.class, new Intent()).setup().get();
        GridView cities = pick.findViewById(R.id.place_list);
        // No reply is given for the city grid; the test expects its fourth cell, at position 3, to
        // show "上海".
        assertTrue(texts(cities.getAdapter().getView(3, null, cities)).contains("上海"));
        cities.performItemClick(null, 3, 3);
        // Picking a city does not start a screen: it sets the result under hotcity and finishes.
        assertEquals("上海", shadowOf(pick).getResultIntent().getStringExtra("hotcity"));
        assertTrue(pick.isFinishing());
    }

    /**
     * Travel notes: the home list is loaded for the city as recommended notes, and each tab
     * reloads it with its own tour type. A keyword from the search screen lists matching notes. A
     * first reply without content, or a note with no avatar, must not stop the list from filling
     * later.
     */
    @Test
    public void travelNotesFromTheHomePageByTabAndKeyword() {
        backend.answer("guideHome", "{\"status\":\"1\",\"content\":{\"carousel\":[{\"content_url\":\"http://h5.example/x\","
                + "\"cover_path\":\"./img/a.jpg\",\"name\":\"c\"}],\"list\":[{\"id\":\"4\",\"title\":\"西湖三日\",\"avatar\":\"./u/a.jpg\",\"tour_days\":\"3\"}]}}");
        Activity travel = Robolectric.buildActivity(ma.dorratro.account.activity.TravelActivity.class,
                new Intent().putExtra("citysName", "杭州")).setup().get();
        XListView list = travel.findViewById(R.id.listview_like);
        Looping.until(() -> items(list).size() == 1);
        // The city from citysName is sent as area_match_row, and the first load asks for
        // recommended notes only.
        assertEquals("杭州", backend.last("guideHome").params.get("area_match_row"));
        assertEquals("1", backend.last("guideHome").params.get("is_recommend"));
        assertEquals("西湖三日", ((ma.dorratro.account.entity.Cover) items(list).get(0)).getTitle());

        // A reply with a null list is given before the tab is tapped, so the list is expected to
        // become empty, not keep the old row.
        backend.answer("guideHome", "{\"status\":\"1\",\"content\":{\"carousel\":[],\"list\":null}}");
        travel.findViewById(R.id.team_travel_click).performClick();
        Looping.until(() -> items(list).isEmpty());
        // The team travel tab sends tour_type "1".
        assertEquals("1", backend.last("guideHome").params.get("tour_type"));

        travel.findViewById(R.id.select_city).performClick();
        Intent sel = shadowOf(travel).getNextStartedActivity();
        // The search screen is built from the Intent the note list started.
        Activity select = Robolectric.buildActivity(ma.dorratro.account.activity.SelectActivity.class, sel).setup().get();
        ((EditText) select.findViewById(R.id.select_city)).setText("西湖");
        select.findViewById(R.id.click_address).performClick();
        Intent found = shadowOf(select).getNextStartedActivity();
        // Submitting the keyword opens the keyword's note list.
        assertEquals(ma.dorratro.account.activity.SelectTravelActivity.class.getName(), found.getComponent().getClassName());
        backend.answer("searchGuide", "{\"status\":\"1\",\"content\":{\"list\":[{\"id\":\"9\",\"title\":\"西湖游记\",\"avatar\":\"http://img.example/u.jpg\",\"image_list\":\"http://img.example/l.jpg\"}]}}");
        Activity notes = Robolectric.buildActivity(ma.dorratro.account.activity.SelectTravelActivity.class, found).setup().get();
        XListView noteList = notes.findViewById(R.id.listview_like);
        Looping.until(() -> items(noteList).size() == 1);
        // The typed keyword is sent as is, with no percent signs, unlike the ticket and tour
        // searches.
        assertEquals("西湖", backend.last("searchGuide").params.get("keywords"));

        // a first answer without content leaves the screen working
        int sent = backend.requests().size();
        // A status "0" reply with no content is given for the new screen's first load; it must
        // still answer later tab taps.
        backend.answer("guideHome", "{\"status\":\"0\",\"msg\":\"暂无数据\"}");
        Activity bare = Robolectric.buildActivity(ma.dorratro.account.activity.TravelActivity.class,
                new Intent().putExtra("citysName", "杭州")).setup().get();
        // Waits until the first request has gone out, so the next reply is only used by the tab
        // tap.
        Looping.until(() -> backend.requests().size() > sent);
        backend.answer("guideHome", "{\"status\":\"1\",\"content\":{\"carousel\":[],\"list\":[{\"id\":\"4\",\"title\":\"西湖三日\",\"avatar\":\"./u/a.jpg\"}]}}");
        bare.findViewById(R.id.team_travel_click).performClick();
        XListView bareList = bare.findViewById(R.id.listview_like);
        // After the bad first reply, the tab tap still fills the list.
        Looping.until(() -> items(bareList).size() == 1);

        // a note whose writer has no avatar is listed too
        backend.answer("guideHome", "{\"status\":\"1\",\"content\":{\"carousel\":[],\"list\":[{\"id\":\"5\",\"title\":\"灵隐一日\"}]}}");
        // The drive tab reloads with a note that has no avatar or days at all.
        bare.findViewById(R.id.drive_travel_click).performClick();
        Looping.until(() -> items(bareList).size() == 1
                && "灵隐一日".equals(((ma.dorratro.account.entity.Cover) items(bareList).get(0)).getTitle()));
        ListAdapter bareRows = ((HeaderViewListAdapter) bareList.getAdapter()).getWrappedAdapter();
        // The row view has to be built without failing on the missing avatar and show the title.
        assertTrue(texts(bareRows.getView(0, null, bareList)).contains("灵隐一日"));
    }

    /**
     * Custom tour form: an empty destination is refused with a toast and no request. A filled one
     * is sent with the destination trimmed, and the dialog's button closes the screen.
     */
    @Test
    public void customTourPostsDestinationAndRemark() {
        // The route here is a path, unlike the short route names used elsewhere; the test gives
        // and reads it the same way.
        backend.answer("api/event/custom_address", "{\"status\":\"1\"}");
        Activity dz = Robolectric.buildActivity(ma.dorratro.account.activity.DingZhiSubmitActivity.class,
                new Intent()).setup().get();
        dz.findViewById(R.id.iv_submit).performClick();
        assertEquals("请填写目的地", ShadowToast.getTextOfLatestToast());
        // The empty destination stops the form before any request.
        assertEquals(null, backend.last("api/event/custom_address"));
        ((EditText) dz.findViewById(R.id.et_mudidi)).setText(" 西藏 ");
        ((EditText) dz.findViewById(R.id.et_content)).setText("两个人");
        // The destination is typed with spaces around it, so trimming can be checked.
        dz.findViewById(R.id.iv_submit).performClick();
        // The dialog is shown only after the reply, so the wait checks that it is showing and that
        // its button exists.
        Looping.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_btn) != null);
        // The spaces around " 西藏 " are dropped before it is sent.
        assertEquals("西藏", backend.last("api/event/custom_address").params.get("destination"));
        assertEquals("两个人", backend.last("api/event/custom_address").params.get("remark"));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_btn).performClick();
        // The dialog's button finishes the form.
        assertTrue(dz.isFinishing());
    }

    /**
     * The web screen loads the link given in its extras with the given title and hides the phone
     * tab. When opened from the home page, it loads the custom tour page and its tab places a
     * call.
     */
    @Test
    public void webPageOpensTheBannerLinkOrTheCustomTourPage() {
        Activity h5 = Robolectric.buildActivity(ma.dorratro.account.activity.H5JumpActivity.class, new Intent()
                .putExtra("active_jump_image", "http://h5.example/a").putExtra("biaotilan", "活动")).setup().get();
        android.webkit.WebView web = h5.findViewById(R.id.mall_home_page_webview);
        assertEquals("http://h5.example/a", shadowOf(web).getLastLoadedUrl());
        assertEquals("活动", ((TextView) h5.findViewById(R.id.tv_mall_page)).getText().toString());
        assertEquals(View.GONE, h5.findViewById(R.id.rll_tab).getVisibility());

        // With CALL_PHONE granted, the tab is expected to start an ACTION_CALL Intent right away
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        Activity custom = Robolectric.buildActivity(ma.dorratro.account.activity.H5JumpActivity.class,
                new Intent().putExtra("isHomePageClick", true)).setup().get();
        android.webkit.WebView customWeb = custom.findViewById(R.id.mall_home_page_webview);
        // Only part of the address is checked, so the test does not depend on the rest of it.
        assertTrue(shadowOf(customWeb).getLastLoadedUrl().contains("customIndex"));
        custom.findViewById(R.id.rll_tab).performClick();
        Intent call = shadowOf(custom).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
    }

    /**
     * A paid order's tickets are loaded by order id, and each row shows the ticket's name, its
     * code and a not verified label.
     */
    @Test
    public void ticketsOfAPaidOrderAreListed() {
        backend.answer("getTicketOrderList", "{\"status\":\"1\",\"content\":[{\"id\":\"1\",\"ticket_name\":\"西湖游船\","
                + "\"verify_code\":\"8812\",\"is_verify_code_invalid\":\"1\"}]}");
        Activity ticketList = Robolectric.buildActivity(ma.dorratro.account.activity.TicketListActivity.class,
                new Intent().putExtra("order_id", "31").putExtra("image", "http://img.example/t.jpg")).setup().get();
        XListView list = ticketList.findViewById(R.id.xlv_comment);
        Looping.until(() -> items(list).size() == 1);
        // The order id extra is sent as order_id.
        assertEquals("31", backend.last("getTicketOrderList").params.get("order_id"));
        // Position 1 is the first data row, because the XListView's header takes position 0.
        List<String> row = texts(list.getAdapter().getView(1, null, list));
        // With is_verify_code_invalid set to "1", the row is expected to show "未验证". The row's
        // texts are used as the failure message, so a failing run shows what the row held.
        assertTrue(row.toString(), row.containsAll(Arrays.asList("西湖游船", "8812", "未验证")));
    }

    /**
     * The traveller picker marks as checked each contact whose Cid is already in EnteredActivity's
     * static list, and its add row opens the new traveller form.
     */
    @Test
    public void choosingTravellersMarksThoseAlreadyEntered() {
        GloData.setOpen_id("op7");
        TravelPeopleInfo entered = new TravelPeopleInfo();
        entered.Cid = "2";
        // EnteredActivity.lists is static and is read when the picker loads, so it is set before
        // the screen is built.
        ma.dorratro.account.activity.EnteredActivity.lists = new ArrayList<>(Arrays.asList(entered));
        backend.answer("api/event/getContacts", "{\"status\":\"1\",\"content\":[{\"Cid\":\"1\",\"realname\":\"张三\"},"
                + "{\"Cid\":\"2\",\"realname\":\"李四\"}]}");
        Activity add = Robolectric.buildActivity(ma.dorratro.account.activity.AddTravelActivity.class, new Intent()).setup().get();
        ListView list = add.findViewById(R.id.lv_add);
        Looping.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Reset as soon as the list has loaded, so the entry does not stay in the static list for
        // later tests.
        ma.dorratro.account.activity.EnteredActivity.lists = new ArrayList<>();
        // The open id set above is sent with the contacts request.
        assertEquals("op7", backend.last("api/event/getContacts").params.get("open_id"));
        assertEquals(false, ((TravelPeopleInfo) list.getAdapter().getItem(0)).isCheck);
        // Only the contact whose Cid matches the entered one, "2", is checked.
        assertEquals(true, ((TravelPeopleInfo) list.getAdapter().getItem(1)).isCheck);
        add.findViewById(R.id.rll).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(AddNewTravelActivity.class.getName(), next.getComponent().getClassName());
        // The add row opens the new traveller form with the action "addTravelActivity".
        assertEquals("addTravelActivity", next.getAction());
    }
}
