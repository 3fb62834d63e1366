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
import ma.dorratro.account.activity.FillInInfomationActivity;
import ma.dorratro.account.activity.GolfActionDetailActivity;
import ma.dorratro.account.activity.GolfActivity;
import ma.dorratro.account.activity.GolfOrderActivity;
import ma.dorratro.account.activity.GolfPayActivity;
import ma.dorratro.account.activity.GolfSiteSearchActivity;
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
import org.robolectric.shadows.ShadowToast;

/** Golf: the golf home with its profile tab, booking a tee time on to payment, my golf orders. */
@RunWith(RobolectricTestRunner.class)
public class GolfTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend(null);
        GloData.setAppKey("k");
        GloData.setOpen_id("op7");
        GloData.setUser_uid("7");
        GloData.setLoginInfo(new Gson().fromJson("{\"user\":{\"uid\":\"7\",\"open_id\":\"op7\",\"user_name\":\"小明\"}}",
                LoginInfo.class));
        GloData.setUserInfo(new Gson().fromJson("{\"uid\":\"7\",\"user_name\":\"小明\",\"qianming\":\"\"}", UserInfo.class));
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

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
        backend.answer("getGolfHotEvent", "{\"status\":\"1\",\"content\":[{\"id\":\"31\",\"name\":\"春季杯\",\"price\":\"200\",\"stime\":\"2024-06-01\"},{\"id\":\"32\",\"name\":\"夏季杯\",\"price\":\"300\",\"stime\":\"2024-07-01\"}]}");
        backend.answer("getGolfOldEvent", "{\"status\":\"1\",\"content\":[{\"id\":\"21\",\"name\":\"冬季杯\",\"stime\":\"2024-01-01\"}]}");
        backend.answer("getUserInfo", "{\"status\":\"1\",\"content\":[{\"uid\":\"7\",\"user_name\":\"小明\",\"qianming\":\"\"}]}");
        backend.answer("getUserMinScore", "{\"status\":\"1\",\"content\":[{\"minNum\":\"82\"}]}");
        backend.answer("getUserNet", "{\"status\":\"1\",\"content\":[{\"net\":\"12.6\",\"count\":\"5\"}]}");
        GolfActivity golf = Robolectric.buildActivity(GolfActivity.class).setup().get();
        View home = fragment(golf, GolfHomeFragment.class).getView();
        ListView hot = (ListView) home.findViewById(R.id.ll_jinbao_action);
        ListView past = (ListView) home.findViewById(R.id.ll_out_action);
        Looping.until(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 2
                && past.getAdapter() != null && past.getAdapter().getCount() == 1);
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        Intent event = shadowOf(golf).getNextStartedActivity();
        assertEquals(GolfActionDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("32", event.getStringExtra("id"));

        MineFragment mine = fragment(golf, MineFragment.class);
        assertTrue(mine.isHidden());
        golf.findViewById(R.id.rb_golf_mine).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!mine.isHidden() && fragment(golf, GolfHomeFragment.class).isHidden());
        Looping.until(() -> "5".equals(text(mine.getView(), R.id.tv_changci)));
        assertEquals("82", text(mine.getView(), R.id.tv_score));
        assertEquals("13", text(mine.getView(), R.id.tv_my_chadian));
        assertEquals("7", backend.last("getUserNet").params.get("uid"));
        mine.getView().findViewById(R.id.iv_back).performClick();
        assertTrue(golf.isFinishing());
    }

    @Test
    public void bookTeeTimeFromCourtPageToPayment() {
        long tomorrow = System.currentTimeMillis() / 1000 + 86400;
        backend.answer("getGolfPlaceDetail", "{\"status\":\"1\",\"content\":[{\"id\":\"5\",\"name\":\"西湖球场\",\"address\":\"杭州\","
                + "\"mobile\":\"057100000\",\"cup_count\":\"18\",\"par_count\":\"72\",\"image\":\"\"}]}");
        backend.answer("getTicketByTime", "{\"status\":\"1\",\"content\":[{\"id\":\"44\",\"name\":\"18洞早场\",\"cup_count\":\"18\","
                + "\"place_id\":\"5\",\"is_bus\":\"1\",\"is_tong\":\"0\",\"is_cab\":\"0\",\"price\":\"300\",\"min_people\":\"2\"}]}");
        backend.answer("getTicket", "{\"status\":\"1\",\"content\":[{\"id\":\"1\",\"price\":\"300\",\"start_time\":\"" + tomorrow + "\"}]}");
        backend.answer("getGolfLaneImg", "{\"status\":\"1\",\"content\":[]}");
        CourtIntroduceActivity court = Robolectric.buildActivity(CourtIntroduceActivity.class,
                new Intent().putExtra("detail_id", "5")).setup().get();
        ListView items = (ListView) court.findViewById(R.id.lv_detail);
        int first = items.getHeaderViewsCount();
        Looping.until(() -> items.getAdapter().getCount() > first && "西湖球场".equals(text(court.getWindow().getDecorView(), R.id.tv_content)));
        View row = items.getAdapter().getView(first, null, items);
        assertEquals("18洞/球车", text(row, R.id.tv_content));
        row.findViewById(R.id.iv_go_yuding).performClick();
        Intent fill = shadowOf(court).getNextStartedActivity();
        assertEquals(FillInInfomationActivity.class.getName(), fill.getComponent().getClassName());
        assertEquals("44", fill.getStringExtra("id"));

        backend.answer("insertGolfOrder", "{\"status\":\"1\",\"msg\":\"ok\"}");
        FillInInfomationActivity form = Robolectric.buildActivity(FillInInfomationActivity.class, fill).setup().get();
        ((EditText) form.findViewById(R.id.people_name)).setText("小明");
        ((EditText) form.findViewById(R.id.people_phone)).setText("13800000000");
        form.findViewById(R.id.but_baoming).performClick();
        assertEquals("出行人数最少2人起订", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.people_jia).performClick();
        assertEquals("¥600", text(form.getWindow().getDecorView(), R.id.aciton_price));
        form.findViewById(R.id.but_baoming).performClick();
        Looping.until(() -> shadowOf(form).peekNextStartedActivity() != null);
        Backend.Request order = backend.last("insertGolfOrder");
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
        assertNull(backend.last("insertPayment"));
        pay.findViewById(R.id.to_pay).performClick();
        pay.findViewById(R.id.iv_gopay).performClick();
        Looping.until(() -> backend.last("insertPayment") != null);
        Backend.Request payment = backend.last("insertPayment");
        assertEquals("60000", payment.params.get("money"));
        assertEquals("Alipay", payment.params.get("payment_class"));
        assertEquals(payIntent.getStringExtra("order_sn"), payment.params.get("order_sn"));
    }

    @Test
    public void searchCourtsFromTheKeyboardAndOpenOne() {
        backend.answer("searchPlace", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"5\",\"name\":\"西湖球场\",\"address\":\"杭州\",\"image\":\"\"}]}");
        GolfSiteSearchActivity search = Robolectric.buildActivity(GolfSiteSearchActivity.class).setup().get();
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("西湖");
        // the soft keyboard's search key comes without a KeyEvent
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) search.findViewById(R.id.xlv_order);
        int first = results.getHeaderViewsCount();
        Looping.until(() -> results.getAdapter().getCount() - first - results.getFooterViewsCount() == 1);
        assertEquals("西湖", backend.last("searchPlace").params.get("columns"));
        View row = results.getAdapter().getView(first, null, results);
        assertEquals("西湖球场", text(row, R.id.coach_name));
        row.findViewById(R.id.rll_all).performClick();
        Intent court = shadowOf(search).getNextStartedActivity();
        assertEquals(CourtIntroduceActivity.class.getName(), court.getComponent().getClassName());
        assertEquals("5", court.getStringExtra("detail_id"));
    }

    private static int rows(Fragment f) {
        RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.rv_order);
        int n = 0;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            n += list.getAdapter().getItemViewType(i) == 0 ? 1 : 0; // not the load-more footer
        }
        return n;
    }

    @Test
    public void myGolfOrdersSplitByPaidStatus() {
        backend.answer("getUserOrder", "{\"status\":\"1\",\"content\":["
                + "{\"order_sn\":\"G1\",\"status\":\"0\",\"product_type\":\"1\",\"tname\":\"18洞早场\",\"price\":\"600\",\"person_num\":\"2\",\"create_time\":\"1717200000\"},"
                + "{\"order_sn\":\"G2\",\"status\":\"1\",\"product_type\":\"0\",\"aname\":\"春季杯\",\"price\":\"200\",\"person_num\":\"1\",\"create_time\":\"1717200000\"},"
                + "{\"order_sn\":\"G3\",\"status\":\"1\",\"product_type\":\"1\",\"tname\":\"9洞\",\"price\":\"150\",\"person_num\":\"1\",\"create_time\":\"1717200000\"}]}");
        GolfOrderActivity orders = Robolectric.buildActivity(GolfOrderActivity.class).setup().get();
        Looping.until(() -> rows(fragment(orders, AllGolfFragment.class)) == 3
                && rows(fragment(orders, GolfPendgingPayFragment.class)) == 1
                && rows(fragment(orders, GolfAlreadyPayFragment.class)) == 2);
        assertEquals("7", backend.last("getUserOrder").params.get("uid"));
    }
}
