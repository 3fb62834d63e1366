/*
 * Drives the events screens under Robolectric against a scripted backend. Each test registers
 * canned JSON replies for the routes a screen calls, then builds the activity or fragment with the
 * extras its callers pass. It polls with Looping.until until the replies have reached the views,
 * then checks the parameters the screen sent along with the rows, labels and started intents it
 * produced. A new Backend is made before each test, followed by CirclesTest.signIn, and the
 * backend is stopped after each test.
 */
package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import java.util.ArrayList;
import java.util.Arrays;
import ma.dorratro.account.activity.ActionDetailActivity;
import ma.dorratro.account.activity.EnteredActivity;
import ma.dorratro.account.activity.EnteredPayActivity;
import ma.dorratro.account.activity.MyActionActivity;
import ma.dorratro.account.entity.TravelPeopleInfo;
import ma.dorratro.account.fragment.ActionSecondFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Events: my paid and unpaid events, and the sign-up's pay page. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * Made anew in start() and stopped in stop(); each test registers its own replies on it before
     * building a screen.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend(null);
        CirclesTest.signIn();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Counts only data rows: the adapter count minus header and footer views, so a count of 3 with
     * one header and one footer gives 1. A list with no adapter yet counts as 0, so polling can
     * begin before the list is filled.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void myEventsListPaidAndUnpaidAndTheUnpaidOneGoesToPay() {
        // The same reply answers both tabs, the status 1 request and the later status 2 one. So
        // only the tab decides whether the one row reads 已支付 or 去支付.
        backend.answer("getAttendEvent", "{\"status\":\"1\",\"data\":[{\"event_id\":\"e1\",\"title\":\"西湖夜跑\",\"sTime\":\"2024-05-01\","
                + "\"eTime\":\"2024-05-02\",\"sAddress\":\"杭州\",\"attend_count\":\"2\",\"order_price\":\"100\",\"cover\":\"\"}]}");
        MyActionActivity screen = Robolectric.buildActivity(MyActionActivity.class, new Intent()).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_myaction_pay);
        // Waits for exactly one event row, since the list is filled only after the reply is
        // handled.
        Looping.until(() -> rows(list) == 1);
        assertEquals("1", backend.last("getAttendEvent").params.get("status"));
        assertEquals("op7", backend.last("getAttendEvent").params.get("open_id"));
        // The https flag on the recorded request is checked as well as its parameters.
        assertTrue(backend.last("getAttendEvent").https);
        // Position getHeaderViewsCount() is the first data row; passing null as convertView makes
        // the adapter bind a fresh row view for that event.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("西湖夜跑", ((TextView) row.findViewById(R.id.tv_action_title)).getText().toString());
        assertEquals("已支付", ((TextView) row.findViewById(R.id.tv_action_status)).getText().toString());
        // A tap on the whole row opens the detail screen, carrying the event's id.
        row.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("e1", detail.getStringExtra("event_id"));

        // the unpaid tab
        screen.findViewById(R.id.tv_myaction_nopay).performClick();
        // All three conditions are needed. Right after the tab tap, the list may still hold the
        // paid row, so the test waits for a status 2 request and for a rebound row that reads 去支付.
        Looping.until(() -> "2".equals(backend.last("getAttendEvent").params.get("status")) && rows(list) == 1
                && "去支付".equals(((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                        .findViewById(R.id.tv_action_status)).getText().toString()));
        // Taps the status label itself, not the row, since the row tap on the paid tab opened the
        // detail screen.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_action_status).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(EnteredPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("e1", pay.getStringExtra("event_id"));
    }

    @Test
    public void payPageShowsTheSignUp() {
        // Two persons, with attend_count 2 and order_price 100, feed both the persons list and the
        // price line checked below.
        backend.answer("api/event/getAttendDetail", "{\"status\":\"1\",\"data\":{\"title\":\"西湖夜跑\",\"order_no\":\"A100\","
                + "\"order_price\":\"100\",\"attend_count\":\"2\",\"persons\":[{\"nickname\":\"小明\",\"phone\":\"13800000000\","
                + "\"credentialtype\":\"1\",\"card\":\"x\"},{\"nickname\":\"小红\",\"phone\":\"13900000000\",\"credentialtype\":\"1\",\"card\":\"y\"}]}}");
        // as EnteredActivity opens it after the sign-up
        Intent intent = new Intent();
        intent.putExtra("event_id", "e1");
        EnteredPayActivity screen = Robolectric.buildActivity(EnteredPayActivity.class, intent).setup().get();
        ListView persons = (ListView) screen.findViewById(R.id.lv_entered_person);
        // Waits until both persons are bound, one row each.
        Looping.until(() -> rows(persons) == 2);
        assertEquals("e1", backend.last("api/event/getAttendDetail").params.get("event_id"));
        assertEquals("op7", backend.last("api/event/getAttendDetail").params.get("open_id"));
        assertEquals("订单号：A100", ((TextView) screen.findViewById(R.id.tv_entered_order)).getText().toString());
        // attend_count 2 and order_price 100 from the reply give 2 人  待支付 ¥100; the two spaces
        // after 人 are part of the expected text.
        assertEquals("2 人  待支付 ¥100", ((TextView) screen.findViewById(R.id.tv_entered_price)).getText().toString());
        // tv_my_action leads on to the my events screen.
        screen.findViewById(R.id.tv_my_action).performClick();
        assertEquals(MyActionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recommendationsTabShowsTheRecommendationPage() {
        // A null comments list is the empty case; only that the request is made, and over https,
        // is checked.
        backend.answer("getComments", "{\"status\":\"1\",\"comments\":null}");
        // A bare FragmentActivity hosts the fragment on its own, and commitNow attaches it
        // synchronously so getView() is usable on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActionSecondFragment second = new ActionSecondFragment();
        Bundle args = new Bundle();
        args.putString("event_id", "e1");
        second.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, second).commitNow();
        TabLayout tabs = (TabLayout) second.getView().findViewById(R.id.tablayout);
        // The second tab is selected before loadData, so the call lands while recommendations are
        // showing. In that case the recommendation WebView must be visible and load the second
        // URL.
        tabs.getTabAt(1).select();
        // dragging to the second page while the recommendations tab is selected
        second.loadData("http://www.example.com/detail", "http://www.example.com/recommend");
        WebView recommend = (WebView) second.getView().findViewById(R.id.wv_reconment);
        assertEquals(View.VISIBLE, recommend.getVisibility());
        // The recommend URL is the second argument given to loadData above.
        assertEquals("http://www.example.com/recommend", shadowOf(recommend).getLastLoadedUrl());
        // The comments request is made after loadData returns, so the test waits for it.
        Looping.until(() -> backend.last("getComments") != null);
        assertTrue(backend.last("getComments").https);
    }

    @Test
    public void eventDetailOpensTheSignUp() {
        // deadline 1900000000 lies after now_time 1700000000 and is_attend is 0. That is the data
        // under which the test expects the sign-up button enabled and labelled 报名.
        backend.answer("getEventDetail", "{\"status\":\"1\",\"detail_url\":\"http://www.example.com/d\",\"share_url\":\"http://www.example.com/s\","
                + "\"recommend_url\":\"http://www.example.com/r\",\"is_attend\":0,\"event\":{\"event_id\":\"e1\",\"title\":\"西湖夜跑\","
                + "\"cover\":\"\",\"sTime\":\"2024-05-01\",\"eTime\":\"2024-05-02\",\"deadline\":\"1900000000\",\"now_time\":\"1700000000\","
                + "\"prepay_cost\":\"100\",\"require_cost\":\"100\",\"view_count\":\"3\",\"uid\":\"9\"}}");
        // The detail screen hosts second_Fragment, which also asks for comments as the
        // recommendations test shows, so that route is answered too.
        backend.answer("getComments", "{\"status\":\"1\",\"comments\":null}");
        // as MyDataNewActivity and MyActionAdapter open it
        Intent intent = new Intent();
        intent.putExtra("event_id", "e1");
        ActionDetailActivity screen = Robolectric.buildActivity(ActionDetailActivity.class, intent).setup().get();
        View signUp = screen.findViewById(R.id.ll_baoming);
        // Also waits for second_Fragment's view, so the fragment is in place before the sign-up
        // tap.
        Looping.until(() -> backend.last("getEventDetail") != null && signUp.isEnabled()
                && "报名".equals(((TextView) screen.findViewById(R.id.tv_bm)).getText().toString()) && screen.second_Fragment.getView() != null);
        assertEquals("e1", backend.last("getEventDetail").params.get("event_id"));
        signUp.performClick();
        Intent entered = shadowOf(screen).getNextStartedActivity();
        assertEquals(EnteredActivity.class.getName(), entered.getComponent().getClassName());

        // a traveller picked in AddTravelActivity, then the sign-up goes out over https
        EnteredActivity form = Robolectric.buildActivity(EnteredActivity.class, entered).setup().get();
        // people("21") builds the traveller, and Cid is then set to the same value by hand before
        // the list is handed over.
        TravelPeopleInfo traveller = TravelTest.people("21");
        traveller.Cid = "21";
        // updata is static, so it feeds the already built form directly.
        EnteredActivity.updata(new ArrayList<>(Arrays.asList(traveller)));
        ((TextView) form.findViewById(R.id.baoming_name)).setText("小明");
        ((TextView) form.findViewById(R.id.baoming_number)).setText("13800000000");
        // Registered before the next tap so the reply is ready when the form sends.
        backend.answer("api/event/doAttentEvent", "{\"status\":\"1\",\"msg\":\"报名成功\"}");
        form.findViewById(R.id.tv_next).performClick();
        Looping.until(() -> backend.last("api/event/doAttentEvent") != null);
        // mobile carries the number typed into baoming_number.
        assertEquals("13800000000", backend.last("api/event/doAttentEvent").params.get("mobile"));
        assertTrue(backend.last("api/event/doAttentEvent").https);
    }

    @Test
    public void offlineEventsAreListedAndOpenTheirDetails() {
        backend.answer("getDownlineEvent", "{\"status\":\"1\",\"msg\":\"ok\",\"content\":[{\"id\":\"d1\",\"name\":\"夜爬宝石山\",\"cityname\":\"杭州\","
                + "\"cname\":\"杭州\",\"image\":\"\",\"price\":\"20\",\"tour_total_day\":\"1\"}]}");
        // as the match home's third tile opens it: no extras
        ma.dorratro.account.activity.OfflineActiveActivity screen =
                Robolectric.buildActivity(ma.dorratro.account.activity.OfflineActiveActivity.class, new Intent()).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_offline);
        Looping.until(() -> rows(list) == 1);
        // The first page asks from offset 0.
        assertEquals("0", backend.last("getDownlineEvent").params.get("offset"));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The tap target is hot_address_details inside the row; the started intent carries the
        // item's id field, d1, as its id extra.
        row.findViewById(R.id.hot_address_details).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals("d1", details.getStringExtra("id"));
    }
}
