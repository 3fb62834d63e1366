/*
 * Exercises the golf screens in Robolectric. Each test first queues JSON answers per route on the
 * Backend, then builds an activity, waits with Looping.until for the views to fill, and then
 * clicks through. It checks both the rendered text and the parameters each screen sent. start puts
 * a signed-in user with uid 7 into the static GloData before every test, and stop shuts the
 * backend after it. Private helpers find a fragment by type, read a TextView, count RecyclerView
 * data rows apart from the load-more footer, bind a single row off-screen, and drive a list's
 * paging to its last page.
 */
package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import com.google.gson.Gson;
import ma.dorratro.account.activity.CourtIntroduceActivity;
import ma.dorratro.account.activity.GolfCourtActivity;
import ma.dorratro.account.activity.FillInInfomationActivity;
import ma.dorratro.account.activity.GolfActionDetailActivity;
import ma.dorratro.account.activity.GolfActivity;
import ma.dorratro.account.activity.GolfOrderActivity;
import ma.dorratro.account.activity.GolfPayActivity;
import ma.dorratro.account.activity.GolfSiteSearchActivity;
import ma.dorratro.account.activity.GolfTeamActivity;
import ma.dorratro.account.activity.TeamDetailActivity;
import ma.dorratro.account.fragment.HotTeamFragment;
import ma.dorratro.account.fragment.LatestActionFragment;
import ma.dorratro.account.activity.AdvancedTrainingActivity;
import ma.dorratro.account.activity.CoachDetailActivity;
import ma.dorratro.account.activity.TrainingDetailActivity;
import ma.dorratro.account.fragment.RealCoachFragment;
import ma.dorratro.account.fragment.TrainingBaseFragment;
import ma.dorratro.account.activity.GolfFriendActivity;
import ma.dorratro.account.activity.SearchGolfFriendActivity;
import ma.dorratro.account.activity.ReviewActivity;
import ma.dorratro.account.activity.GolfReViewSearchActivity;
import ma.dorratro.account.activity.GolfOutActionDetailActivity;
import ma.dorratro.account.activity.GolfRecordActivity;
import ma.dorratro.account.activity.ScoreCardActivityOne;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.LoginInfo;
import ma.dorratro.account.entity.UserInfo;
import ma.dorratro.account.fragment.AllGolfFragment;
import ma.dorratro.account.fragment.GolfAlreadyPayFragment;
import ma.dorratro.account.fragment.GolfHomeFragment;
import ma.dorratro.account.fragment.GolfPendgingPayFragment;
import ma.dorratro.account.fragment.MineFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Golf: the golf home with its profile tab, booking a tee time on to payment, my golf orders. */
@RunWith(RobolectricTestRunner.class)
public class GolfTest {
    /**
     * Created anew in start for each test; tests queue route answers on it before a screen loads
     * and read back what each route received through last, count and requests.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        // A new Backend per test keeps requests recorded by one test out of the next test's last,
        // count and requests lookups.
        backend = new Backend(null);
        // GloData is static, so every field the screens read as the signed-in user is set again
        // here; otherwise values left by an earlier test, such as a cleared open_id, would leak
        // in.
        GloData.setAppKey("k");
        GloData.setOpen_id("op7");
        GloData.setUser_uid("7");
        // The uid 7 set here is the value later asserted as the uid or user_id parameter of the
        // order, friend, round and net requests.
        GloData.setLoginInfo(new Gson().fromJson("{\"user\":{\"uid\":\"7\",\"open_id\":\"op7\",\"user_name\":\"小明\"}}",
                LoginInfo.class));
        GloData.setUserInfo(new Gson().fromJson("{\"uid\":\"7\",\"user_name\":\"小明\",\"qianming\":\"\"}", UserInfo.class));
    }

    @After
    public void stop() {
        // Runs after every test, including failed ones, so the backend is shut even when an
        // assertion throws.
        backend.stop();
    }

    private static String text(View root, int id) {
        // Throws a NullPointerException if the id is absent from root and a ClassCastException if
        // the view there is not a TextView, so a wrong id fails loudly rather than comparing
        // against an empty value.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches only the activity's top-level support fragments and returns the first whose class
     * matches, subclasses included; the AssertionError names the missing type instead of letting a
     * later getView call fail with a bare NullPointerException.
     */
    private static <F extends Fragment> F fragment(android.support.v4.app.FragmentActivity a, Class<F> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void golfHomeShowsEventsAndProfileTab() {
        backend.answer("getCarousel", "{\"status\":\"1\",\"content\":[]}");
        // Two hot events and one past event: the wait below needs exactly these counts, and the
        // click on position 1 must open the second hot event, id 32.
        backend.answer("getGolfHotEvent", "{\"status\":\"1\",\"content\":[{\"id\":\"31\",\"name\":\"春季杯\",\"price\":\"200\",\"stime\":\"2024-06-01\"},{\"id\":\"32\",\"name\":\"夏季杯\",\"price\":\"300\",\"stime\":\"2024-07-01\"}]}");
        backend.answer("getGolfOldEvent", "{\"status\":\"1\",\"content\":[{\"id\":\"21\",\"name\":\"冬季杯\",\"stime\":\"2024-01-01\"}]}");
        backend.answer("getUserInfo", "{\"status\":\"1\",\"content\":[{\"uid\":\"7\",\"user_name\":\"小明\",\"qianming\":\"\"}]}");
        backend.answer("getUserMinScore", "{\"status\":\"1\",\"content\":[{\"minNum\":\"82\"}]}");
        backend.answer("getUserNet", "{\"status\":\"1\",\"content\":[{\"net\":\"12.6\",\"count\":\"5\"}]}");
        // setup takes the activity through create, start and resume, so the home fragment's first
        // requests go out before the lists are read.
        GolfActivity golf = Robolectric.buildActivity(GolfActivity.class).setup().get();
        View home = fragment(golf, GolfHomeFragment.class).getView();
        ListView hot = (ListView) home.findViewById(R.id.ll_jinbao_action);
        ListView past = (ListView) home.findViewById(R.id.ll_out_action);
        // The adapters may still be null when setup returns, so the wait checks for null before it
        // reads the counts.
        Looping.until(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 2
                && past.getAdapter() != null && past.getAdapter().getCount() == 1);
        // Position 1 with id 1 is the second hot row, which is why the detail intent must carry
        // "32" and not "31".
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        Intent event = shadowOf(golf).getNextStartedActivity();
        assertEquals(GolfActionDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("32", event.getStringExtra("id"));

        MineFragment mine = fragment(golf, MineFragment.class);
        // The profile fragment is already attached but hidden, so the tab click below only toggles
        // visibility instead of adding it.
        assertTrue(mine.isHidden());
        golf.findViewById(R.id.rb_golf_mine).performClick();
        // Idling the main looper runs the pending fragment transaction before the hidden flags are
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!mine.isHidden() && fragment(golf, GolfHomeFragment.class).isHidden());
        Looping.until(() -> "5".equals(text(mine.getView(), R.id.tv_changci)));
        assertEquals("82", text(mine.getView(), R.id.tv_score));
        // The net answered as 12.6 is shown as 13, so the handicap is rounded to a whole number
        // rather than cut off.
        assertEquals("13", text(mine.getView(), R.id.tv_my_chadian));
        assertEquals("7", backend.last("getUserNet").params.get("uid"));
        mine.getView().findViewById(R.id.iv_back).performClick();
        assertTrue(golf.isFinishing());

        // a golfer without a handicap yet gets an empty net, shown as 0
        backend.answer("getUserNet", "{\"status\":\"1\",\"content\":[{\"net\":\"\",\"count\":\"3\"}]}");
        // A second GolfActivity is built so that its profile tab loads the replaced getUserNet
        // answer; the count of 3 is waited on to know that answer has arrived.
        MineFragment again = fragment(Robolectric.buildActivity(GolfActivity.class).setup().get(), MineFragment.class);
        Looping.until(() -> "3".equals(text(again.getView(), R.id.tv_changci)));
        assertEquals("0", text(again.getView(), R.id.tv_my_chadian));
    }

    /** The court page as the court lists open it, with court 5's details and one tee time loaded. */
    private CourtIntroduceActivity courtPage() {
        // Unix seconds one day ahead, so the single ticket answered by getTicket starts in the
        // future.
        long tomorrow = System.currentTimeMillis() / 1000 + 86400;
        backend.answer("getGolfPlaceDetail", "{\"status\":\"1\",\"content\":[{\"id\":\"5\",\"name\":\"西湖球场\",\"address\":\"杭州\","
                + "\"mobile\":\"057100000\",\"cup_count\":\"18\",\"par_count\":\"72\",\"image\":\"\"}]}");
        // A single tee time with price 300 and min_people 2; the booking test relies on both
        // numbers for its toast and its 600 total.
        backend.answer("getTicketByTime", "{\"status\":\"1\",\"content\":[{\"id\":\"44\",\"name\":\"18洞早场\",\"cup_count\":\"18\","
                + "\"place_id\":\"5\",\"is_bus\":\"1\",\"is_tong\":\"0\",\"is_cab\":\"0\",\"price\":\"300\",\"min_people\":\"2\"}]}");
        backend.answer("getTicket", "{\"status\":\"1\",\"content\":[{\"id\":\"1\",\"price\":\"300\",\"start_time\":\"" + tomorrow + "\"}]}");
        backend.answer("getGolfLaneImg", "{\"status\":\"1\",\"content\":[]}");
        // detail_id 5 is the extra the court lists send, and it becomes the place_id checked on
        // the lane request in the next test.
        CourtIntroduceActivity court = Robolectric.buildActivity(CourtIntroduceActivity.class,
                new Intent().putExtra("detail_id", "5")).setup().get();
        ListView items = (ListView) court.findViewById(R.id.lv_detail);
        // Data rows start after the list's headers, so both the wait and the row reads offset by
        // this count.
        int first = items.getHeaderViewsCount();
        // Both conditions are needed, because the rows and the court name come from separate
        // requests that may finish in either order.
        Looping.until(() -> items.getAdapter().getCount() > first && "西湖球场".equals(text(court.getWindow().getDecorView(), R.id.tv_content)));
        return court;
    }

    @Test
    public void bookTeeTimeFromCourtPageToPayment() {
        CourtIntroduceActivity court = courtPage();
        ListView items = (ListView) court.findViewById(R.id.lv_detail);
        int first = items.getHeaderViewsCount();
        // Builds the first data row through the adapter directly, so the row can be read and
        // clicked without the list having laid it out.
        View row = items.getAdapter().getView(first, null, items);
        // The label joins the cup_count of 18 with a suffix that is there only because is_bus is
        // 1.
        assertEquals("18洞/球车", text(row, R.id.tv_content));
        row.findViewById(R.id.iv_go_yuding).performClick();
        Intent fill = shadowOf(court).getNextStartedActivity();
        assertEquals(FillInInfomationActivity.class.getName(), fill.getComponent().getClassName());
        assertEquals("44", fill.getStringExtra("id"));

        // Queued before the form is built, so the submit below has an answer waiting.
        backend.answer("insertGolfOrder", "{\"status\":\"1\",\"msg\":\"ok\"}");
        FillInInfomationActivity form = Robolectric.buildActivity(FillInInfomationActivity.class, fill).setup().get();
        ((EditText) form.findViewById(R.id.people_name)).setText("小明");
        ((EditText) form.findViewById(R.id.people_phone)).setText("13800000000");
        // The first submit uses the default count of one person and is turned down with a toast,
        // because min_people is 2.
        form.findViewById(R.id.but_baoming).performClick();
        assertEquals("出行人数最少2人起订", ShadowToast.getTextOfLatestToast());
        // Raising the count to 2 gives 300 × 2 = 600, the figure shown and later posted as price.
        form.findViewById(R.id.people_jia).performClick();
        assertEquals("¥600", text(form.getWindow().getDecorView(), R.id.aciton_price));
        form.findViewById(R.id.but_baoming).performClick();
        // peek leaves the intent in place, so getNextStartedActivity below can still take it.
        Looping.until(() -> shadowOf(form).peekNextStartedActivity() != null);
        Backend.Request order = backend.last("insertGolfOrder");
        // A tee-time order goes out with product_type 1; the event sign-up test expects 0 for the
        // same field.
        assertEquals("1", order.params.get("product_type"));
        assertEquals("600", order.params.get("price"));
        assertEquals("2", order.params.get("person_num"));
        assertEquals("44", order.params.get("active_id"));

        Intent payIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(GolfPayActivity.class.getName(), payIntent.getComponent().getClassName());
        backend.answer("insertPayment", "{\"status\":\"1\",\"content\":\"N1\"}");
        GolfPayActivity pay = Robolectric.buildActivity(GolfPayActivity.class, payIntent).setup().get();
        // WeChat is not available: nothing is posted as an Alipay payment
        pay.findViewById(R.id.weixin).performClick();
        pay.findViewById(R.id.iv_gopay).performClick();
        // With WeChat chosen, the pay button posts nothing, so last still returns null for the
        // route.
        assertNull(backend.last("insertPayment"));
        // to_pay switches to the other payment method before the pay button is tried again.
        pay.findViewById(R.id.to_pay).performClick();
        pay.findViewById(R.id.iv_gopay).performClick();
        Looping.until(() -> backend.last("insertPayment") != null);
        Backend.Request payment = backend.last("insertPayment");
        // The money parameter is the 600 price times 100, which gives 60000.
        assertEquals("60000", payment.params.get("money"));
        assertEquals("Alipay", payment.params.get("payment_class"));
        // The order number travels from the form's intent into the payment, with no new one made.
        assertEquals(payIntent.getStringExtra("order_sn"), payment.params.get("order_sn"));
    }

    @Test
    public void courtPageOpensItsInfoHolesAndEvents() {
        CourtIntroduceActivity court = courtPage();
        court.findViewById(R.id.ll_golf_info).performClick();
        Intent infoIntent = shadowOf(court).getNextStartedActivity();
        // Queued after the court page has already loaded its own empty answer for this route, so
        // only the info screen sees these two images.
        backend.answer("getGolfLaneImg", "{\"status\":\"1\",\"content\":[{\"image\":\"./a.jpg\"},{\"image\":\"./b.jpg\"}]}");
        Activity info = Robolectric.buildActivity(ma.dorratro.account.activity.CourtInfoActivity.class, infoIntent).setup().get();
        // Two images show as "02" before the unit, so the picture count is padded to two digits.
        Looping.until(() -> "02图".equals(text(info.getWindow().getDecorView(), R.id.picture_num)));
        // Holes and par come from the court detail passed along, 18 and 72, each with its unit
        // added.
        assertEquals("18洞", text(info.getWindow().getDecorView(), R.id.tv_qiudong));
        assertEquals("72杆", text(info.getWindow().getDecorView(), R.id.tv_ganshu));

        court.findViewById(R.id.ll_golf_detail).performClick();
        Intent holesIntent = shadowOf(court).getNextStartedActivity();
        backend.answer("getGolfLaneByPlace", "{\"status\":\"1\",\"content\":[{\"id\":\"8\",\"name\":\"A场\"}]}");
        backend.answer("getGolfLaneDetail", "{\"status\":\"1\",\"content\":[{\"lane_number\":\"1\",\"par\":\"4\",\"red_t\":\"385\"}]}");
        Activity holes = Robolectric.buildActivity(ma.dorratro.account.activity.CourDetailsScrollActivity.class, holesIntent).setup().get();
        // The par view may not exist until the lane detail has been inflated, so the wait checks
        // for null before it reads the text.
        Looping.until(() -> holes.findViewById(R.id.details_par) != null && "4".equals(text(holes.getWindow().getDecorView(), R.id.details_par)));
        // A red-tee distance of 385 is shown with a "y" appended.
        assertEquals("385y", text(holes.getWindow().getDecorView(), R.id.grade_one));
        assertEquals("5", backend.last("getGolfLaneByPlace").params.get("place_id"));
        // The lane-detail request is looked up by route and carries the name of the first lane in
        // the getGolfLaneByPlace answer.
        assertEquals("A场", backend.requests().stream().filter(r -> r.route.equals("getGolfLaneDetail")).findFirst().get().params.get("name"));

        court.findViewById(R.id.ll_golf_active).performClick();
        Intent eventsIntent = shadowOf(court).getNextStartedActivity();
        backend.answer("getGolfActiveList", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"31\",\"name\":\"春季杯\",\"time\":\"2099.06.01\",\"path\":\"./e.jpg\"},"
                + "{\"id\":\"32\",\"name\":\"夏季杯\",\"time\":\"2099.07.01\"}]}");
        Activity events = Robolectric.buildActivity(ma.dorratro.account.activity.CourtActiveActivity.class, eventsIntent).setup().get();
        RecyclerView list = (RecyclerView) events.findViewById(R.id.rv_active);
        // rows leaves out the load-more footer, so the wait holds until at least one event is
        // bound.
        Looping.until(() -> rows(list) >= 1);
        lastPage("getGolfActiveList", list);
        // an event without a picture path is listed too
        assertEquals("夏季杯", text(row(list, 1), R.id.hot_action));
        // The court filter is sent as a where-style columns value built from place_id 5.
        assertEquals("place_id=5", backend.requests().stream().filter(r -> r.route.equals("getGolfActiveList")).findFirst().get().params.get("columns"));
        // Clicking the first row opens the event detail for that row's id, 31.
        row(list, 0).findViewById(R.id.ll_all).performClick();
        Intent event = shadowOf(events).getNextStartedActivity();
        assertEquals(GolfActionDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("31", event.getStringExtra("id"));
    }

    @Test
    public void courtsListedAndSearchedFromTheKeyboard() {
        backend.answer("getCarousel", "{\"status\":\"1\",\"content\":[]}");
        backend.answer("getGolfEssPlace", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"6\",\"name\":\"湖畔球场\",\"address\":\"苏州\",\"price\":\"500\",\"image\":\"\"}]}");
        GolfCourtActivity courts = Robolectric.buildActivity(GolfCourtActivity.class).setup().get();
        ListView list = (ListView) courts.findViewById(R.id.xlv_court);
        // Headers and footers are subtracted so that the count covers only the one answered court.
        Looping.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The first page is asked for at offset 0.
        assertEquals("0", backend.last("getGolfEssPlace").params.get("offset"));
        View listed = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The court's price of 500 is shown with a currency sign and no space.
        assertEquals("¥500", text(listed, R.id.tv_money));
        listed.findViewById(R.id.ll_all).performClick();
        assertEquals("6", shadowOf(courts).getNextStartedActivity().getStringExtra("detail_id"));
        // The search entry belongs to the title bar and is reached through a static getter of
        // TitleUtils rather than through the activity's views.
        ma.dorratro.account.utils.TitleUtils.getLl_search().performClick();
        Intent searchIntent = shadowOf(courts).getNextStartedActivity();

        backend.answer("searchPlace", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"5\",\"name\":\"西湖球场\",\"address\":\"杭州\",\"image\":\"\"}]}");
        GolfSiteSearchActivity search = Robolectric.buildActivity(GolfSiteSearchActivity.class, searchIntent).setup().get();
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("西湖");
        // the soft keyboard's search key comes without a KeyEvent
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) search.findViewById(R.id.xlv_order);
        int first = results.getHeaderViewsCount();
        Looping.until(() -> results.getAdapter().getCount() - first - results.getFooterViewsCount() == 1);
        // The typed keyword goes out unchanged as the columns parameter.
        assertEquals("西湖", backend.last("searchPlace").params.get("columns"));
        View row = results.getAdapter().getView(first, null, results);
        assertEquals("西湖球场", text(row, R.id.coach_name));
        row.findViewById(R.id.rll_all).performClick();
        Intent court = shadowOf(search).getNextStartedActivity();
        assertEquals(CourtIntroduceActivity.class.getName(), court.getComponent().getClassName());
        assertEquals("5", court.getStringExtra("detail_id"));
        // The clear control closes the search screen instead of only emptying the box.
        search.findViewById(R.id.tv_clear).performClick();
        assertTrue(search.isFinishing());
    }

    private static int rows(Fragment f) {
        // Every order fragment holds its list under the same rv_order id.
        return rows((RecyclerView) f.getView().findViewById(R.id.rv_order));
    }

    /**
     * Ends a list's paging: the next page comes back empty, and the footer then says there is no more.
     * The user scrolls to the end, as the rows may fill the screen.
     */
    private void lastPage(String route, RecyclerView list) {
        // A null content is the answer that ends paging; it replaces whatever was queued for the
        // route, so later loads of that route get it too.
        backend.answer(route, "{\"status\":\"1\",\"msg\":\"\",\"content\":null}");
        Looping.until(() -> footerSays(list, "没有更多了"));
    }

    /** The list's last row after scrolling to it: the load-more footer, once the rows are laid out. */
    private static View footer(RecyclerView list) {
        // Scrolling first lets the layout manager lay out the last position; until that happens
        // findViewByPosition returns null.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
    }

    private static boolean footerSays(RecyclerView list, String text) {
        View footer = footer(list);
        // Returns false when the footer is still null or is not a TextView, so callers have to
        // poll this until it turns true.
        return footer instanceof TextView && text.equals(((TextView) footer).getText().toString());
    }

    private static int rows(RecyclerView list) {
        int n = 0;
        // The adapter is checked on every pass, so the count is 0 while no adapter has been set
        // yet.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            n += list.getAdapter().getItemViewType(i) == 0 ? 1 : 0; // not the load-more footer
        }
        return n;
    }

    @Test
    public void myGolfOrdersSplitByPaidStatus() {
        // G1 is unpaid with status 0, while G2 and G3 are paid; the second row is an event order,
        // which names its title in aname instead of tname.
        backend.answer("getUserOrder", "{\"status\":\"1\",\"content\":["
                + "{\"order_sn\":\"G1\",\"status\":\"0\",\"product_type\":\"1\",\"tname\":\"18洞早场\",\"price\":\"600\",\"person_num\":\"2\",\"create_time\":\"1717200000\"},"
                + "{\"order_sn\":\"G2\",\"status\":\"1\",\"product_type\":\"0\",\"aname\":\"春季杯\",\"price\":\"200\",\"person_num\":\"1\",\"create_time\":\"1717200000\"},"
                + "{\"order_sn\":\"G3\",\"status\":\"1\",\"product_type\":\"1\",\"tname\":\"9洞\",\"price\":\"150\",\"person_num\":\"1\",\"create_time\":\"1717200000\"}]}");
        GolfOrderActivity orders = Robolectric.buildActivity(GolfOrderActivity.class).setup().get();
        // All three orders reach the all tab, while the pending and paid tabs split them 1 to 2 by
        // status.
        Looping.until(() -> rows(fragment(orders, AllGolfFragment.class)) == 3
                && rows(fragment(orders, GolfPendgingPayFragment.class)) == 1
                && rows(fragment(orders, GolfAlreadyPayFragment.class)) == 2);
        assertEquals("7", backend.last("getUserOrder").params.get("uid"));
        // an unpaid and a paid row as AllGolfAdapter binds them
        RecyclerView all = (RecyclerView) fragment(orders, AllGolfFragment.class).getView().findViewById(R.id.rv_order);
        // Binds the first order directly through the adapter; that is the unpaid tee time G1.
        View unpaid = row(all, 0);
        assertEquals("18洞早场", text(unpaid, R.id.tv_name));
        // The person count shows as an "x" followed by the number, and the total has a space after
        // the currency sign.
        assertEquals("x2", text(unpaid, R.id.tv_num));
        assertEquals("¥ 600", text(unpaid, R.id.tv_all_price));
        assertEquals(View.GONE, unpaid.findViewById(R.id.tv_already_paid).getVisibility());
        View paid = row(all, 1);
        assertEquals("春季杯", text(paid, R.id.tv_name));
        // A paid row shows its paid label and hides the pay button, the reverse of the unpaid row.
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_already_paid).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.iv_gopay).getVisibility());
        // Only the unpaid row offers payment, and it sends its own order_sn, G1, to the pay
        // screen.
        unpaid.findViewById(R.id.iv_gopay).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(GolfPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("G1", pay.getStringExtra("order_sn"));
    }
    @Test
    public void golfEventsTeamsAndSignUpAsGuest() {
        backend.answer("getGolfTeam", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"8\",\"name\":\"西湖队\"}]}");
        backend.answer("getGolfActiveList", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"31\",\"name\":\"春季杯\",\"time\":\"2099.06.01\",\"price\":\"200\"}]}");
        GolfTeamActivity teams = Robolectric.buildActivity(GolfTeamActivity.class).setup().get();
        ListView hot = (ListView) fragment(teams, HotTeamFragment.class).getView().findViewById(R.id.xlv_order);
        ListView latest = (ListView) fragment(teams, LatestActionFragment.class).getView().findViewById(R.id.xlv_order);
        // Each list answers one row, and its count of 3 also holds a header and a footer.
        Looping.until(() -> hot.getAdapter().getCount() == 3 && latest.getAdapter().getCount() == 3); // with header and footer
        // Position 1 is the first data row after the header; a null view is passed because the
        // handler is not expected to use it.
        hot.performItemClick(null, 1, 1);
        Intent team = shadowOf(teams).getNextStartedActivity();
        assertEquals(TeamDetailActivity.class.getName(), team.getComponent().getClassName());
        // Both answers are queued before the detail screen is built, because its setup asks for
        // the team and its images.
        backend.answer("getGolfTeamDetail", "{\"status\":\"1\",\"content\":[{\"id\":\"8\",\"name\":\"西湖队\",\"introduce\":\"队\",\"mobile\":\"0571\"}]}");
        backend.answer("getTypeImg", "{\"status\":\"1\",\"content\":[]}");
        TeamDetailActivity detail = Robolectric.buildActivity(TeamDetailActivity.class, team).setup().get();
        Looping.until(() -> "西湖队".equals(text(detail.getWindow().getDecorView(), R.id.team_name)));
        assertEquals("8", backend.last("getGolfTeamDetail").params.get("id"));

        latest.performItemClick(null, 1, 1);
        Intent event = shadowOf(teams).getNextStartedActivity();
        assertEquals(GolfActionDetailActivity.class.getName(), event.getComponent().getClassName());
        // ext_2 is a JSON object stored as a string, offering a member option at 150 and a guest
        // option at 250.
        backend.answer("getGolfActiveDetail", "{\"status\":\"1\",\"content\":[{\"id\":\"31\",\"name\":\"春季杯\",\"time\":\"2099.06.01\",\"price\":\"200\",\"ext_1\":\"1\","
                + "\"ext_2\":\"{\\\"member\\\":{\\\"name\\\":\\\"会员\\\",\\\"num\\\":\\\"5\\\",\\\"price\\\":\\\"150\\\"},\\\"guest\\\":{\\\"name\\\":\\\"嘉宾\\\",\\\"num\\\":\\\"3\\\",\\\"price\\\":\\\"250\\\"}}\"}]}");
        GolfActionDetailActivity action = Robolectric.buildActivity(GolfActionDetailActivity.class, event).setup().get();
        Looping.until(() -> "春季杯".equals(text(action.getWindow().getDecorView(), R.id.action_name)));
        action.findViewById(R.id.to_sign_up).performClick();
        Intent fill = shadowOf(action).getNextStartedActivity();
        assertEquals(FillInInfomationActivity.class.getName(), fill.getComponent().getClassName());

        backend.answer("golfOrder", "{\"status\":\"1\",\"msg\":\"ok\"}");
        FillInInfomationActivity form = Robolectric.buildActivity(FillInInfomationActivity.class, fill).setup().get();
        ((EditText) form.findViewById(R.id.people_name)).setText("小明");
        ((EditText) form.findViewById(R.id.people_phone)).setText("13800000000");
        // Selects the guest option, which sets both the unit price and the member_type posted
        // below.
        form.findViewById(R.id.show_two).performClick();
        form.findViewById(R.id.people_jia).performClick();
        // Two guests at 250 each give 500.
        assertEquals("¥500", text(form.getWindow().getDecorView(), R.id.aciton_price));
        form.findViewById(R.id.but_baoming).performClick();
        Looping.until(() -> shadowOf(form).peekNextStartedActivity() != null);
        Backend.Request order = backend.last("golfOrder");
        // An event sign-up goes out with product_type 0, unlike the tee-time order.
        assertEquals("0", order.params.get("product_type"));
        assertEquals("500", order.params.get("price"));
        assertEquals("31", order.params.get("active_id"));
        assertEquals("guest", order.params.get("member_type"));
    }
    @Test
    public void coachesAndTrainingBasesOpenAndCloseTheirDialogOnError() {
        backend.answer("getGolfTeacherList", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"3\",\"name\":\"王教练\"}]}");
        backend.answer("getGolfBaseList", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"6\",\"name\":\"西湖基地\"}]}");
        AdvancedTrainingActivity training = Robolectric.buildActivity(AdvancedTrainingActivity.class).setup().get();
        ListView coaches = (ListView) fragment(training, RealCoachFragment.class).getView().findViewById(R.id.xlv_order);
        ListView bases = (ListView) fragment(training, TrainingBaseFragment.class).getView().findViewById(R.id.xlv_order);
        // One coach and one base, each counted together with a header and a footer.
        Looping.until(() -> coaches.getAdapter().getCount() == 3 && bases.getAdapter().getCount() == 3);
        coaches.performItemClick(null, 1, 1);
        Intent coach = shadowOf(training).getNextStartedActivity();
        assertEquals(CoachDetailActivity.class.getName(), coach.getComponent().getClassName());
        assertEquals("3", coach.getStringExtra("id"));
        backend.answer("getTypeImgOne", "{\"status\":\"1\",\"content\":\"null\"}");
        // A status of 0 for the coach detail is answered before the screen opens, so its load
        // fails.
        backend.answer("getGolfTeacherDetail", "{\"status\":\"0\",\"content\":\"null\"}");
        Robolectric.buildActivity(CoachDetailActivity.class, coach).setup();
        // The latest dialog right after setup is the loading dialog, which must close even though
        // the load failed.
        android.app.Dialog failing = ShadowDialog.getLatestDialog();
        Looping.until(() -> !failing.isShowing());
        // The failed detail load ends in a network-error toast.
        assertEquals("网络异常！请检查网络", ShadowToast.getTextOfLatestToast());
        backend.answer("getGolfTeacherDetail", "{\"status\":\"1\",\"content\":[{\"id\":\"3\",\"name\":\"王教练\",\"price\":\"199.9\",\"introduce\":\"教\",\"mobile\":\"0571\"}]}");
        CoachDetailActivity detail = Robolectric.buildActivity(CoachDetailActivity.class, coach).setup().get();
        Looping.until(() -> "王教练".equals(text(detail.getWindow().getDecorView(), R.id.tv_coach_name)));
        // A price of 199.9 is shown as 199, so the fraction is cut off rather than rounded.
        assertEquals("199元", text(detail.getWindow().getDecorView(), R.id.tv_coach_price));

        bases.performItemClick(null, 1, 1);
        Intent base = shadowOf(training).getNextStartedActivity();
        assertEquals(TrainingDetailActivity.class.getName(), base.getComponent().getClassName());
        assertEquals("6", base.getStringExtra("id"));
        // getGolfBaseDetail is not answered: the request fails
        Robolectric.buildActivity(TrainingDetailActivity.class, base).setup();
        // The loading dialog has to close even when the request has no queued answer at all.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        Looping.until(() -> !loading.isShowing());
    }

    /** Loads of my friends list from its first page. */
    private long friendListLoads() {
        // Counts only requests at offset 0, so later pages of the friends list are not counted as
        // reloads.
        return backend.requests().stream().filter(r -> r.route.equals("getGolfUserFollowDetail")
                && "0".equals(r.params.get("offset"))).count();
    }

    @Test
    public void golfFriendsFindFollowAndUnfollow() {
        backend.answer("getGolfUserFollowDetail", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"4\",\"user_name\":\"老张\",\"is_follow\":\"1\"}]}");
        GolfFriendActivity friends = Robolectric.buildActivity(GolfFriendActivity.class).setup().get();
        RecyclerView mine = (RecyclerView) friends.findViewById(R.id.rv_search);
        // Waiting for exactly one first-page load shows that opening the screen reloaded the list
        // only once.
        Looping.until(() -> mine.getAdapter().getItemCount() >= 1 && friendListLoads() == 1);
        assertEquals("7", backend.last("getGolfUserFollowDetail").params.get("uid"));
        // The friend search is opened from the title bar's right text through a static getter of
        // TitleUtils.
        ma.dorratro.account.utils.TitleUtils.getRightText().performClick();
        Intent searchIntent = shadowOf(friends).getNextStartedActivity();
        assertEquals(SearchGolfFriendActivity.class.getName(), searchIntent.getComponent().getClassName());

        backend.answer("getGolfSearchUser", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"9\",\"nickname\":\"小李\",\"is_follow\":\"0\"}]}");
        backend.answer("addFollow", "{\"status\":\"1\",\"msg\":\"ok\"}");
        SearchGolfFriendActivity search = Robolectric.buildActivity(SearchGolfFriendActivity.class, searchIntent).setup().get();
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("李");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) search.findViewById(R.id.xlv_friend);
        int first = found.getHeaderViewsCount();
        Looping.until(() -> found.getAdapter().getCount() - first - found.getFooterViewsCount() == 1);
        // The keyword is wrapped in percent signs before it is sent.
        assertEquals("%李%", backend.last("getGolfSearchUser").params.get("keyword"));
        View row = found.getAdapter().getView(first, null, found);
        assertEquals("小李", text(row, R.id.tv_golf_name));
        android.widget.ImageView follow = (android.widget.ImageView) row.findViewById(R.id.iv_guanzhu);
        follow.performClick();
        // following reloads my friends list
        Looping.until(() -> backend.count("addFollow") == 1 && friendListLoads() == 2);
        // follow carries the found user's id, 9, and user_id carries the signed-in uid.
        assertEquals("9", backend.last("addFollow").params.get("follow"));
        assertEquals("7", backend.last("addFollow").params.get("user_id"));
        // After the follow the icon switches to the followed drawable, and the check compares the
        // resource it was created from.
        assertEquals(R.drawable.add_friended, shadowOf(follow.getDrawable()).getCreatedFromResId());
        // A second tap posts addFollow again, swaps the icon back to the follow drawable and
        // reloads the list a third time.
        follow.performClick();
        Looping.until(() -> backend.count("addFollow") == 2 && friendListLoads() == 3);
        assertEquals(R.drawable.add_friend, shadowOf(follow.getDrawable()).getCreatedFromResId());
        // Paging of the friends list is ended on the list under the friends screen, which the
        // follow reloads also filled.
        lastPage("getGolfUserFollowDetail", mine);
    }
    private static View row(RecyclerView list, int i) {
        RecyclerView.Adapter a = list.getAdapter();
        // Builds a new holder of the row's own view type and binds it, so the row can be read and
        // clicked even when it is off-screen.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    @Test
    public void pastEventsSearchByNameAndOpenOne() {
        backend.answer("getGolfOldEvent", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"21\",\"name\":\"冬季杯\",\"stime\":\"2024-01-01\"}]}");
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        RecyclerView past = (RecyclerView) review.findViewById(R.id.rv_search);
        Looping.until(() -> rows(past) >= 1);
        lastPage("getGolfOldEvent", past);
        // The first request of the test is the unfiltered list, sent with a columns value that
        // always holds true.
        assertEquals("1=1", backend.requests().get(0).params.get("columns"));
        // lastPage left a null-content answer for this route, so the event is queued again for the
        // search.
        backend.answer("getGolfOldEvent", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"21\",\"name\":\"冬季杯\",\"stime\":\"2024-01-01\"}]}");
        ma.dorratro.account.utils.TitleUtils.getLl_search().performClick();
        Intent searchIntent = shadowOf(review).getNextStartedActivity();
        assertEquals(GolfReViewSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        GolfReViewSearchActivity search = Robolectric.buildActivity(GolfReViewSearchActivity.class, searchIntent).setup().get();
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("冬");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = (RecyclerView) search.findViewById(R.id.rv_search);
        Looping.until(() -> rows(found) >= 1);
        lastPage("getGolfOldEvent", found);
        // The search request is the first one whose columns begin with name.
        Backend.Request first = backend.requests().stream().filter(r -> String.valueOf(r.params.get("columns")).startsWith("name")).findFirst().get();
        // The typed text is put into a name LIKE filter wrapped in percent signs.
        assertEquals("name like '%冬%'", first.params.get("columns"));
        assertEquals("0", first.params.get("offset"));
        View hit = row(found, 0);
        assertEquals("冬季杯", text(hit, R.id.hot_action_content1));
        // The past event's stime is shown after an end-date label.
        assertEquals("结赛日期：2024-01-01", text(hit, R.id.hot_date1));
        hit.findViewById(R.id.jinbao_first).performClick();
        Intent event = shadowOf(search).getNextStartedActivity();
        // A past event opens its own detail screen, not the one used for current events.
        assertEquals(GolfOutActionDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("21", event.getStringExtra("id"));
    }

    @Test
    public void myRoundsOpenTheirScoreCard() {
        backend.answer("getMyGolfActive", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"score_id\":\"900\",\"place_name\":\"西湖球场\",\"time\":\"1717200000\"}]}");
        GolfRecordActivity record = Robolectric.buildActivity(GolfRecordActivity.class).setup().get();
        RecyclerView rounds = (RecyclerView) record.findViewById(R.id.rv_search);
        Looping.until(() -> rows(rounds) >= 1);
        // a page that fails is offered again from the footer, from the same offset
        backend.answer("getMyGolfActive", "{\"status\":\"0\",\"msg\":\"\",\"content\":null}");
        Looping.until(() -> footerSays(rounds, "加载失败，点击重试"));
        // Remembers the offset of the failed page so that the retry can be compared with it.
        String failed = backend.last("getMyGolfActive").params.get("offset");
        backend.answer("getMyGolfActive", "{\"status\":\"1\",\"msg\":\"\",\"content\":null}");
        // The retry goes out with the null-content answer queued just above, so that page ends the
        // list.
        footer(rounds).performClick();
        lastPage("getMyGolfActive", rounds);
        // The last request still carries the failed offset, so neither the failure nor the empty
        // retry moved the offset on.
        assertEquals(failed, backend.last("getMyGolfActive").params.get("offset"));
        assertEquals("7", backend.last("getMyGolfActive").params.get("uid"));
        View round = row(rounds, 0);
        assertEquals("西湖球场", text(round, R.id.tv_name));
        round.findViewById(R.id.ll_record).performClick();
        Intent card = shadowOf(record).getNextStartedActivity();
        assertEquals(ScoreCardActivityOne.class.getName(), card.getComponent().getClassName());
        assertEquals("900", card.getStringExtra("score_id"));
        // The score card is opened with isMyGolf set to true, as the score_id of 900 is one of the
        // user's own rounds.
        assertTrue(card.getBooleanExtra("isMyGolf", false));
    }

    /** Signs in from the golf mine page's name, as a user whose is_golf is the given value. */
    private void signInFromMine(MineFragment mine, String isGolf) {
        // The caller has cleared open_id, so tapping the name goes to the login screen rather than
        // to a profile.
        mine.getView().findViewById(R.id.tv_name).performClick();
        Intent login = shadowOf(mine.getActivity()).getNextStartedActivity();
        assertEquals(ma.dorratro.account.activity.LoginActivity.class.getName(), login.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ma.dorratro.account.activity.LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.et_login_mobile)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.et_login_password)).setText("pw");
        // The answer sets is_golf to the given value, and that is what decides whether the friends
        // entry opens.
        backend.answer("login", "{\"status\":\"1\",\"content\":{\"user\":{\"uid\":\"7\",\"open_id\":\"op7\","
                + "\"user_name\":\"小明\",\"is_golf\":\"" + isGolf + "\"}}}");
        screen.findViewById(R.id.btn_login).performClick();
        // The login screen finishing is the sign that the login answer has been handled.
        Looping.until(screen::isFinishing);
        // The login request is sent over https, unlike the plain routes checked elsewhere.
        assertTrue(backend.last("login").https);
    }

    @Test
    public void golfFriendsOpenForAGolfUserAndAskOthersToUpgrade() {
        // Clearing open_id and is_golf starts the profile tab signed out, overriding what start
        // set.
        GloData.setOpen_id(null);
        GloData.setIs_golf(null);
        GolfActivity golf = Robolectric.buildActivity(GolfActivity.class).setup().get();
        golf.findViewById(R.id.rb_golf_mine).performClick();
        MineFragment mine = fragment(golf, MineFragment.class);

        // As a golf user, the friends entry opens GolfFriendActivity straight away.
        signInFromMine(mine, "1");
        mine.getView().findViewById(R.id.my_friend).performClick();
        assertEquals(GolfFriendActivity.class.getName(), shadowOf(golf).getNextStartedActivity().getComponent().getClassName());

        // Clearing open_id again makes the next name tap open the login screen, this time for a
        // user whose is_golf is 0.
        GloData.setOpen_id(null);
        signInFromMine(mine, "0");
        mine.getView().findViewById(R.id.my_friend).performClick();
        // A non-golf user gets no friends screen; a dialog offering the upgrade is shown instead.
        assertNull(shadowOf(golf).getNextStartedActivity());
        android.app.Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(upgrade.isShowing());
        backend.answer("updateUserCol", "{\"status\":\"1\",\"msg\":\"ok\"}");
        // Confirming posts an update of the is_golf column and closes the dialog; only then does
        // the friends screen open.
        upgrade.findViewById(R.id.btn_confirm).performClick();
        Looping.until(() -> !upgrade.isShowing());
        assertEquals("is_golf", backend.last("updateUserCol").params.get("columns"));
        assertEquals(GolfFriendActivity.class.getName(), shadowOf(golf).getNextStartedActivity().getComponent().getClassName());
    }
}
