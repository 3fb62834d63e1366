/*
 * Runs the shop's screens under Robolectric against a Backend that is given one canned JSON answer
 * per request path and records each request with its parameters. Screens are built through open(),
 * which keeps each ActivityController so stop() can destroy them after the test, stop the backend
 * and clear GloData's sign-in. Tests follow the app's own navigation: a click queues an Intent,
 * next() takes it from the shadow, and the test opens the target screen from it. Looping.until
 * waits for answers that arrive off the main thread. The static helpers hold shared fixtures and
 * the row-counting rule.
 */
package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import backend.Backend;
import com.dorratro.ma.FeedBackActivity;
import com.dorratro.ma.LoginActivity;
import com.dorratro.ma.MainActivity;
import com.dorratro.ma.MyOrderActivity;
import com.dorratro.ma.PayActivity;
import com.dorratro.ma.QRCodeActivity;
import com.dorratro.ma.RegisterActivity;
import com.dorratro.ma.ResetPassWordActivity;
import com.dorratro.ma.RidingActivity;
import com.dorratro.ma.SearchActivity;
import com.dorratro.ma.WebViewActivity;
import com.dorratro.ma.WelComeActivity;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.entity.LoginInfo;
import com.dorratro.ma.entity.SearchInfo;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home, search, sign-in, order and pay jobs of the older shop version (com.dorratro.ma), started as that version starts them. */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeAndAccountTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend(null);
        // Clears the current area code so that home requests start without one set by an earlier
        // test.
        GloData.setCurrentCode(null);
    }

    @After
    public void stop() {
        // Screens are torn down, in opening order, before the backend stops and before sign-in is
        // cleared.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        backend.stop();
        // Sign-in lives in static GloData and would otherwise carry over into the next test.
        GloData.setLoginInfo(null);
    }

    /**
     * Signs in uid 7 with token tk without going through the login screen, for tests that start
     * past sign-in.
     */
    static void login() {
        GloData.setLoginInfo(new Gson().fromJson("{\"token\":\"tk\",\"user\":{\"uid\":\"7\",\"nickname\":\"小明\","
                + "\"mobile\":\"13800000000\"}}", LoginInfo.class));
    }

    /**
     * Builds a goods list answer with n items whose goodsId runs from "from" to from + n - 1, all
     * in store 5, plus one type 3 whose goodsNums is n. For example, goodsList(11, 10) gives ids
     * 11..20, a second page of ten.
     */
    static String goodsList(int from, int n) {
        StringBuilder sb = new StringBuilder("{\"retcode\":\"0\",\"goodsList\":[");
        for (int i = from; i < from + n; i++) {
            sb.append(i > from ? "," : "").append("{\"goodsId\":\"").append(i).append("\",\"goodsName\":\"帐篷")
                    .append(i).append("\",\"storeId\":\"5\",\"rental\":\"10\",\"deposit\":\"50\",")
                    .append("\"AvgComment\":\"4.5\",\"thumb\":\"t.png\"}");
        }
        return sb.append("],\"iosTypeList\":[{\"typeId\":\"3\",\"names\":\"帐篷\",\"goodsNums\":\"").append(n)
                .append("\"}]}").toString();
    }

    /**
     * Controllers of every screen opened through open(); stop() drains it after each test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens the screen; it is destroyed after the test, so its fragments leave the event bus. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, post-create, resume and visible, so its
        // views and first requests exist when it returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Goods rows of the home list (without the pull header, the placeholder header and the footer). */
    static int rows(ListView lv) {
        // For example, ten goods give an adapter count of 13.
        return lv.getAdapter().getCount() - 3;
    }

    /**
     * lv is a one-slot array so the caller gets the ListView back along with the activity, and the
     * wait's lambda can read it.
     */
    static MainActivity openHome(ListView[] lv) {
        MainActivity main = open(MainActivity.class, new Intent());
        lv[0] = (ListView) main.findViewById(R.id.lv_shop);
        Looping.until(() -> rows(lv[0]) > 0);
        return main;
    }

    /** Start: the splash fetches hot sceneries and cities, then opens the home tab, which lists the area's goods;
     *  a goods row opens its detail. */
    @Test
    public void welcomeOpensHomeWithGoods() {
        // getConfig and hotCity fill GloData's search infos and hot cities. Both are nulled first,
        // so the wait shows that this launch loaded them.
        backend.answer("api/basis/getConfig", "{\"retcode\":\"0\",\"list\":[{\"code\":\"s1\",\"name\":\"莫干山\"}]}");
        backend.answer("api/basis/hotCity", "{\"retcode\":\"0\",\"list\":[{\"code\":\"c1\",\"names\":\"北京\"}]}");
        backend.answer("index/index/goodsList", goodsList(1, 3));
        GloData.setHotCitys(null);
        GloData.setSearchInfos(null);
        WelComeActivity welcome = open(WelComeActivity.class, new Intent());
        Looping.until(() -> GloData.getHotCitys() != null && GloData.getSearchInfos() != null);
        assertEquals("莫干山", GloData.getSearchInfos().get(0).name);
        // Five seconds of looper time let the splash's delay run out so it can start MainActivity
        // and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent intent = next(welcome);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        ListView[] lv = new ListView[1];
        MainActivity main = open(MainActivity.class, intent);
        lv[0] = (ListView) main.findViewById(R.id.lv_shop);
        Looping.until(() -> rows(lv[0]) > 0);
        // With no current code set, the first goods request carries the fixed code asserted here.
        assertEquals("wtw3sjq6n92j", backend.last("index/index/goodsList").params.get("code"));
        assertEquals(3, rows(lv[0]));
        // a short first page is simply the whole list, not the end of a load-more
        assertNull(ShadowToast.getTextOfLatestToast());
        // Position 2 is the first goods row, after the two header rows, so it opens goodsId 1.
        lv[0].performItemClick(null, 2, 0);
        Intent detail = next(main);
        assertEquals("com.dorratro.ma.ShopDeatilActivity", detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("goodsId"));
    }

    /**
     * The category and sort menus show in a PopupWindow, and the latest popup's lv_spiner list is
     * the menu on screen.
     */
    static ListView popupList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) popup.getContentView().findViewById(R.id.lv_spiner);
    }

    /** Home categories and sort: a category opens its goods list; a sorted list keeps its order on later pages. */
    @Test
    public void homeCategoriesAndSortedPages() {
        // A type 99 is added ahead of the tent type 3, yet the category menu must list one entry
        // and that entry must be type 3.
        backend.answer("index/index/goodsList", goodsList(1, 10).replace("\"iosTypeList\":[",
                "\"iosTypeList\":[{\"typeId\":\"99\",\"names\":\"户外\",\"goodsNums\":\"1\"},"));
        ListView[] lv = new ListView[1];
        MainActivity main = openHome(lv);
        main.findViewById(R.id.ll_feilei).performClick();
        ListView types = popupList();
        assertEquals(1, types.getAdapter().getCount());
        types.performItemClick(null, 0, 0);
        Intent type = next(main);
        assertEquals("com.dorratro.ma.TypeActivity", type.getComponent().getClassName());
        assertEquals("3", type.getStringExtra("type"));
        assertEquals("帐篷", type.getStringExtra("name"));

        // Each case gives the menu label, the expected sort and the expected order. Picking a
        // label twice changes the order only for price: distance stays at an empty order, sales
        // stays desc, and price goes from "" to desc.
        String[][] cases = { { "距离最近", "distance", "" }, { "距离最近", "distance", "" },
                { "销量最高", "sales", "desc" }, { "销量最高", "sales", "desc" }, { "价格排序", "rental", "" },
                { "价格排序", "rental", "desc" } };
        for (String[] c : cases) {
            backend.answer("index/index/goodsList", goodsList(1, 10));
            main.findViewById(R.id.ll_paixu).performClick();
            ListView items = popupList();
            // The menu position is the label's index in this four-entry list, with 综合排序 at 0.
            int pos = Arrays.asList("综合排序", "距离最近", "销量最高", "价格排序").indexOf(c[0]);
            // Counting requests first lets the wait spot the new page-1 request even though its
            // answer is unchanged.
            int before = backend.requests().size();
            items.performItemClick(null, pos, pos);
            Looping.until(() -> backend.requests().size() > before);
            Backend.Request first = backend.last("index/index/goodsList");
            assertEquals(c[1], first.params.get("sort"));
            assertEquals(c[2], first.params.get("order"));
            assertEquals("1", first.params.get("page"));
            Looping.until(() -> rows(lv[0]) == 10);

            backend.answer("index/index/goodsList", goodsList(11, 10));
            // The footer row is made through the adapter and clicked to load the next page. Its
            // answer holds ids 11..20, so the rows reach 20.
            View footer = lv[0].getAdapter().getView(lv[0].getAdapter().getCount() - 1, null, lv[0]);
            footer.performClick();
            Looping.until(() -> rows(lv[0]) == 20);
            Backend.Request second = backend.last("index/index/goodsList");
            assertEquals("2", second.params.get("page"));
            // c[0] names the case in a failure message. The second page must repeat page 1's sort
            // and order.
            assertEquals(c[0], c[1], second.params.get("sort"));
            assertEquals(c[0], c[2], second.params.get("order"));
        }
    }

    /** Search and the sport shortcuts: picking a scenery makes the home list show that scenery's goods. */
    @Test
    public void searchOrSportSceneryChangesHomeArea() {
        backend.answer("index/index/goodsList", goodsList(1, 10));
        ListView[] lv = new ListView[1];
        MainActivity main = openHome(lv);
        TextView city = (TextView) main.findViewById(R.id.tv_city);

        // One hot scenery in GloData fills the search screen's list before any search, and the
        // single-row check depends on it.
        SearchInfo hot = new SearchInfo();
        hot.code = "hot1";
        hot.name = "莫干山";
        GloData.setSearchInfos(Arrays.asList(hot));
        main.findViewById(R.id.et_search).performClick();
        SearchActivity search = open(SearchActivity.class, next(main));
        ListView result = (ListView) search.findViewById(R.id.lv_result);
        assertEquals(1, result.getAdapter().getCount());
        // The keyword search answers two sceneries, and the first one, 千岛湖 with code qdh, is
        // picked.
        backend.answer("api/public/getMapUrlsWithScenery", "{\"retcode\":\"0\",\"list\":[{\"title\":\"千岛湖\","
                + "\"address\":\"淳安\",\"code\":\"qdh\"},{\"title\":\"西湖\",\"code\":\"xh\"}]}");
        ((EditText) search.findViewById(R.id.et_search)).setText("湖");
        search.findViewById(R.id.btn_search).performClick();
        Looping.until(() -> result.getAdapter().getCount() == 2);
        assertEquals("湖", backend.last("api/public/getMapUrlsWithScenery").params.get("keyword"));
        backend.answer("index/index/goodsList", goodsList(30, 3));
        // Picking closes the search screen. The home list then reloads for qdh with 3 goods (ids
        // 30..32), and the city label takes the scenery's title.
        result.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        Looping.until(() -> rows(lv[0]) == 3);
        assertEquals("qdh", backend.last("index/index/goodsList").params.get("code"));
        assertEquals("千岛湖", city.getText().toString());

        // The riding shortcut starts RidingActivity with type 1. Its area request carries qdh, the
        // code set by the search.
        main.findViewById(R.id.ll_qixing).performClick();
        Intent sport = next(main);
        assertEquals("1", sport.getStringExtra("type"));
        backend.answer("api/basis/SpotArea", "{\"retcode\":\"0\",\"list\":[{\"code\":\"aj\",\"name\":\"安吉骑行道\","
                + "\"address\":\"安吉\",\"distance\":\"12km\"}]}");
        RidingActivity riding = open(RidingActivity.class, sport);
        ListView areas = (ListView) riding.findViewById(R.id.lv_area);
        Looping.until(() -> areas.getAdapter().getCount() == 1);
        assertEquals("骑行搜索", ((TextView) riding.findViewById(R.id.title)).getText().toString());
        assertEquals("qdh", backend.last("api/basis/SpotArea").params.get("code"));
        backend.answer("index/index/goodsList", goodsList(40, 2));
        // Choosing an area works like picking a scenery: the home list reloads for aj and the city
        // label shows its name.
        areas.performItemClick(null, 0, 0);
        Looping.until(() -> rows(lv[0]) == 2);
        assertEquals("aj", backend.last("index/index/goodsList").params.get("code"));
        assertEquals("安吉骑行道", city.getText().toString());
    }

    /** Banner: a banner with a link opens it in the web view. */
    @Test
    public void bannerLinkOpensWebView() {
        backend.answer("index/index/goodsList", goodsList(1, 10));
        // Banners are requested from getConfig with obj goods.iosBannar, and this answer's single
        // banner has an image and a URL.
        backend.answer("api/basis/getConfig", "{\"retcode\":\"0\",\"list\":[{\"img\":\"b.png\",\"url\":\"http://app.example/act\"}]}");
        ListView[] lv = new ListView[1];
        MainActivity main = openHome(lv);
        assertEquals("goods.iosBannar", backend.last("api/basis/getConfig").params.get("obj"));
        View banner = main.findViewById(R.id.ad_view);
        // The banner's images appear only after loading, so the wait keeps clicking the first
        // clickable ImageView until a screen has been started.
        Looping.until(() -> ((android.view.ViewGroup) banner).getChildCount() > 0 && clickFirstImage(banner, main));
        Intent web = next(main);
        assertEquals("http://app.example/act", web.getStringExtra("url"));
        WebViewActivity page = open(WebViewActivity.class, web);
        assertEquals("活动详情", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("http://app.example/act", shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    /**
     * Clicks the first ImageView with a click listener, depth-first, and returns whether that
     * queued an Intent. A false result moves the search on to the next child.
     */
    static boolean clickFirstImage(View view, Activity main) {
        if (view instanceof android.widget.ImageView && view.hasOnClickListeners()) {
            view.performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickFirstImage(g.getChildAt(i), main)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Account: the My tab sends a guest to sign in; register and reset password post their forms; a refused
     *  sign-in leaves the guest signed out; signed in, the tab shows the user and feedback posts the text. */
    @Test
    public void accountSignInRegisterResetAndFeedback() {
        // The page extra 2 opens MainActivity on the My tab, which shows the guest text while no
        // one is signed in.
        MainActivity main = open(MainActivity.class, new Intent().putExtra("page", 2));
        assertEquals("您未登录,请先登录!", ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
        main.findViewById(R.id.ll_myorder).performClick();
        Intent toLogin = next(main);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = open(LoginActivity.class, toLogin);
        assertEquals(2, ((ViewPager) login.findViewById(R.id.vp_pages)).getAdapter().getCount());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login).getVisibility());
        ((EditText) login.findViewById(R.id.et_phone)).setText("1380000");
        // A seven-digit number is refused with a toast.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.btn_regist).performClick();
        RegisterActivity register = open(RegisterActivity.class, next(login));
        // Each answer is registered before the click that sends its request. Here sendCode is
        // answered after the register screen opened but before btn_code is clicked.
        backend.answer("api/public/sendCode", "{\"retcode\":\"0\"}");
        ((EditText) register.findViewById(R.id.et_phone)).setText("13900000000");
        register.findViewById(R.id.btn_code).performClick();
        Looping.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000000", backend.last("api/public/sendCode").params.get("mobile"));
        // retcode 1 is a failure whose msg is shown as a toast, and the form stays open. The later
        // retcode 0 answer finishes it with 注册成功.
        backend.answer("api/public/register", "{\"retcode\":\"1\",\"msg\":\"验证码错误\"}");
        ((EditText) register.findViewById(R.id.et_code)).setText("1234");
        ((EditText) register.findViewById(R.id.et_password)).setText("secret1");
        register.findViewById(R.id.btn_submit).performClick();
        Looping.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        backend.answer("api/public/register", "{\"retcode\":\"0\"}");
        register.findViewById(R.id.btn_submit).performClick();
        Looping.until(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", backend.last("api/public/register").params.get("code"));
        assertEquals("secret1", backend.last("api/public/register").params.get("password"));

        // btn_remenber opens the reset password screen from the same login screen.
        login.findViewById(R.id.btn_remenber).performClick();
        ResetPassWordActivity reset = open(ResetPassWordActivity.class, next(login));
        backend.answer("api/public/resetPassword", "{\"retcode\":\"0\"}");
        ((EditText) reset.findViewById(R.id.et_phone)).setText("13900000000");
        ((EditText) reset.findViewById(R.id.et_code)).setText("5678");
        ((EditText) reset.findViewById(R.id.et_password)).setText("newpass");
        reset.findViewById(R.id.btn_submit).performClick();
        Looping.until(reset::isFinishing);
        assertEquals("newpass", backend.last("api/public/resetPassword").params.get("password"));

        // sign in (over https, routed to the stand-in): a refusal keeps the guest signed out
        backend.answer("api/public/login", "{\"retcode\":\"1\",\"msg\":\"密码错误\"}");
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrongpw");
        login.findViewById(R.id.btn_login).performClick();
        Looping.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves GloData with no LoginInfo, and a freshly opened My tab still shows
        // the guest text.
        assertNull(GloData.getLoginInfo());
        main = open(MainActivity.class, new Intent().putExtra("page", 2));
        assertEquals("您未登录,请先登录!", ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());

        // A successful answer's token and user become the signed-in state, and the login screen
        // finishes.
        backend.answer("api/public/login", "{\"retcode\":\"0\",\"token\":\"tk2\",\"user\":{\"uid\":\"8\","
                + "\"nickname\":\"阿华\",\"mobile\":\"13900000000\"}}");
        ((EditText) login.findViewById(R.id.et_password)).setText("newpass");
        login.findViewById(R.id.btn_login).performClick();
        Looping.until(login::isFinishing);
        assertEquals("newpass", backend.last("api/public/login").params.get("password"));
        assertEquals("tk2", GloData.getLoginInfo().getToken());
        // Sign-in also sends the push id for the new uid 8 in a separate request, which the test
        // waits for.
        Looping.until(() -> backend.last("api/user/setJPushRegId") != null);
        assertEquals("8", backend.last("api/user/setJPushRegId").params.get("uid"));

        main = open(MainActivity.class, new Intent().putExtra("page", 2));
        assertEquals("阿华", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13900000000", ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
        main.findViewById(R.id.ll_yijian).performClick();
        FeedBackActivity feedback = open(FeedBackActivity.class, next(main));
        // An empty submit is refused with a toast.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        backend.answer("api/basis/backSave", "{\"retcode\":\"0\"}");
        ((EditText) feedback.findViewById(R.id.et_content)).setText("帐篷很好");
        feedback.findViewById(R.id.btn_submit).performClick();
        Looping.until(feedback::isFinishing);
        // The post carries the typed text and the signed-in uid 8.
        assertEquals("帐篷很好", backend.last("api/basis/backSave").params.get("content"));
        assertEquals("8", backend.last("api/basis/backSave").params.get("uid"));
    }

    /** Orders: each status tab asks for its status and lists the orders; a pickup code opens as its code. */
    @Test
    public void myOrdersByStatusAndPickupCode() throws Exception {
        // Signed in as uid 7 through login(), so the order list request carries that uid.
        login();
        MainActivity main = open(MainActivity.class, new Intent().putExtra("page", 2));
        // One unpaid order o1 is answered, whose OrderGoods is an object keyed by id rather than
        // an array.
        backend.answer("user/order/lists", "{\"retcode\":\"0\",\"ordList\":[{\"orderId\":\"o1\",\"status\":\"1\","
                + "\"totalAmount\":\"80\",\"OrderStatus\":\"待付款\",\"OrderGoods\":{\"a\":{\"orderId\":\"o1\","
                + "\"num\":\"2\",\"GoodsName\":\"帐篷\"}}}]}");
        main.findViewById(R.id.ll_myorder).performClick();
        MyOrderActivity orders = open(MyOrderActivity.class, next(main));
        ListView lv = (ListView) orders.findViewById(R.id.lv_daichu);
        Looping.until(() -> lv.getAdapter().getCount() == 1);
        assertEquals("1", backend.last("user/order/lists").params.get("status"));
        assertEquals("7", backend.last("user/order/lists").params.get("uid"));
        // Clicking the order passes the whole OrderList as a Serializable extra.
        lv.performItemClick(null, 0, 0);
        Intent detail = next(orders);
        assertEquals("com.dorratro.ma.OrderDetailActivity", detail.getComponent().getClassName());
        assertEquals("o1", ((com.dorratro.ma.entity.OrderList) detail.getSerializableExtra("orderList")).orderId);

        // These are the status values sent by the five tabs in tab order; tab 0, with status 1,
        // was checked above.
        String[] status = { "1", "pay", "4", "sucess", "all" };
        ViewPager pages = (ViewPager) orders.findViewById(R.id.vp_pages);
        // The remaining tabs all get an empty list.
        backend.answer("user/order/lists", "{\"retcode\":\"0\",\"ordList\":[]}");
        for (int i = 1; i < 5; i++) {
            pages.setCurrentItem(i, false);
            String want = status[i];
            Looping.until(() -> want.equals(backend.last("user/order/lists").params.get("status")));
        }
        // The tag follows FragmentPagerAdapter's android:switcher:<pager id>:<position> form, so
        // this finds the last tab's fragment.
        View page = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_pages + ":4")
                .getView();
        // the empty answer arrives on the network thread
        Looping.until(() -> page.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);

        // One pickup entry is answered, whose expressNumber is the code to show.
        backend.answer("api/order/orderDelivery", "{\"retcode\":\"0\",\"delivList\":[{\"expressNumber\":\"TH2024\","
                + "\"orderId\":\"o1\"}]}");
        main.findViewById(R.id.ll_myorderma).performClick();
        Activity codes = open(com.dorratro.ma.MyOrderCodeActivity.class, next(main));
        ListView codeList = (ListView) codes.findViewById(R.id.lv_ordercode);
        Looping.until(() -> codeList.getAdapter().getCount() == 1);
        codeList.performItemClick(null, 0, 0);
        QRCodeActivity qr = open(QRCodeActivity.class, next(codes));
        assertEquals("TH2024", ((TextView) qr.findViewById(R.id.tv_code)).getText().toString());
        // the QR image reads back as the code
        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        // The QR bitmap's pixels are decoded with ZXing's QRCodeReader, so the check reads the
        // image itself and not just the label.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        assertEquals("TH2024", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText());
    }

    /** Pay: the chosen way is asked for its pay data; Alipay here answers unpaid and WeChat is not installed. */
    @Test
    public void payAsksForPayDataAndReportsUnpaid() {
        login();
        // Two order ids and the amount 201.50 go in as extras, and the money label shows the
        // amount as ¥  201.50元.
        PayActivity pay = open(PayActivity.class, new Intent().putExtra("orderIds", "o1,o2")
                .putExtra("money", "201.50").putExtra("num", "3"));
        assertEquals("¥  201.50元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        // Three answers follow in turn. First a refusal whose msg is shown. Then an Alipay payInfo
        // string, which ends in 支付失败 with the screen still open. Last a WeChat payInfo object,
        // which stops at the 请先安装微信 toast.
        backend.answer("user/order/payOrder", "{\"retcode\":\"1\",\"msg\":\"订单已取消\"}");
        pay.findViewById(R.id.btn_pay).performClick();
        Looping.until(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("o1,o2", backend.last("user/order/payOrder").params.get("orderIds"));
        // With no way chosen, the request is sent with payType alipay.
        assertEquals("alipay", backend.last("user/order/payOrder").params.get("payType"));

        backend.answer("user/order/payOrder", "{\"retcode\":\"0\",\"payInfo\":\"partner=\\\"p\\\"&sign=\\\"s\\\"\"}");
        pay.findViewById(R.id.btn_pay).performClick();
        Looping.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());

        backend.answer("user/order/payOrder", "{\"retcode\":\"0\",\"payInfo\":{\"appid\":\"wx\",\"partnerid\":\"1\","
                + "\"prepayid\":\"2\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}}");
        // rb_weixin switches the next request's payType to wxpay.
        pay.findViewById(R.id.rb_weixin).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        Looping.until(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wxpay", backend.last("user/order/payOrder").params.get("payType"));
    }
}
