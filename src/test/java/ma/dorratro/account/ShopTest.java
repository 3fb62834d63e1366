/*
 * Drives the app's shop, cart, order and account screens under Robolectric against a fake backend.
 * Each test sets canned JSON answers by request path, starts activities with the intents the app
 * itself sends, clicks or touches views, and then checks three things: the requests the backend
 * recorded, the toasts shown and the next activity started. Every test starts with a signed-in
 * user in GloData (token tk, uid 7), and that user is removed afterwards. The backend is also
 * stopped after each test. Static helpers build cart and goods JSON, turn day offsets into
 * midnight epoch seconds, and run the main looper so posted UI work has happened before anything
 * is asserted.
 */
package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import backend.Backend;
import com.dorratro.ma.MainActivity;
import com.dorratro.ma.SubmitOrderActivity;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.entity.LoginInfo;
import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Cart, goods, account and order jobs of the older shop version (com.dorratro.ma), started the way that version starts them. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Fake server that the screens talk to. A new one is created before each test and stopped
     * after it. Tests give it an answer per path with answer and read the last request to a path
     * with last.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        // Built fresh for every test, so answers and recorded requests come only from the test
        // that is running.
        backend = new Backend(null);
        // Parses the signed-in user the same way a server reply would be parsed. Later tests check
        // its token tk and uid 7 in request params, and accountNicknameAndPassword clears and then
        // sets its nickname.
        GloData.setLoginInfo(new Gson().fromJson("{\"token\":\"tk\",\"user\":{\"uid\":\"7\",\"nickname\":\"小明\","
                + "\"mobile\":\"13800000000\"}}", LoginInfo.class));
    }

    @After
    public void stop() {
        // Stops the fake server before the login is cleared. Each test builds its own in start.
        backend.stop();
        // Removes the login so a sign-out or nickname change made by one test does not carry into
        // the next.
        GloData.setLoginInfo(null);
    }

    /** Midnight of today plus the given days, in epoch seconds. */
    static long day(int plus) {
        // The hour, minute, second and millisecond are zeroed before days are added, so the result
        // is local midnight. For example, day(2) called at 15:40 gives midnight two days on, and
        // day(-1) gives yesterday's midnight.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, plus);
        // Converted to seconds because the cart and order JSON below carry their dates as epoch
        // seconds.
        return c.getTimeInMillis() / 1000;
    }

    /**
     * Formats epoch seconds as yyyy-MM-dd in the default time zone, which is the same zone day
     * uses. So ymd(day(n)) is the calendar date n days from today, in the form the screens show
     * and the request params carry.
     */
    static String ymd(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    /**
     * Builds one cart entry's JSON with every number quoted as a string. endDate is derived as
     * start + days × 86400, so days 3 puts it 259200 seconds after start. The goods id is "g" plus
     * the cart id and the name is 帐篷 plus the cart id, which keeps items in one cart apart.
     * Because rental and deposit are passed as strings, 5.5 and 0 appear exactly as written.
     */
    static String cartItem(String cartId, String storeId, int num, int days, long start, String rental,
            String deposit) {
        return "{\"cartId\":\"" + cartId + "\",\"storeId\":\"" + storeId + "\",\"num\":\"" + num + "\",\"days\":\""
                + days + "\",\"startDate\":\"" + start + "\",\"endDate\":\"" + (start + days * 86400L)
                + "\",\"goods\":{\"goodsId\":\"g" + cartId + "\",\"goodsName\":\"帐篷" + cartId
                + "\",\"thumb\":\"t.png\",\"rental\":\"" + rental + "\",\"deposit\":\"" + deposit + "\"}}";
    }

    /**
     * Runs the main looper for 100 ms of simulated time. Work posted by click handlers, adapters
     * or network callbacks then has run before the next assertion reads a view.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the cart tab as ChooseDateActivity does after adding to it (MainActivity, page 1). */
    static MainActivity openCart(Backend backend, String cartList) {
        // The answer is set before the activity is built, so it is already in place for the cart
        // request made while the screen loads. The list is wrapped in an object under cartList.
        backend.answer("user/cart/index", "{\"retcode\":\"0\",\"cartList\":" + cartList + "}");
        // The page extra 1 selects the cart tab, as the activity that adds to the cart does.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 1))
                .setup().get();
        ExpandableListView lv = (ExpandableListView) main.findViewById(R.id.lv_order);
        // Waits until the answer has been parsed and the list has an adapter. settle then lets
        // rows lay out, so getChildAt and clicks find them.
        Looping.until(() -> lv.getExpandableListAdapter() != null);
        settle();
        return main;
    }

    /**
     * Reads the text of a TextView found under a row or item view. Adapter views are often not
     * attached to the activity.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Same as the View overload, but it searches the activity's whole window.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Cart: the store groups, each item's dates and rent, select-all totals, checkout of the checked items. */
    @Test
    public void cartShowsDatesAndTotalsAndChecksOut() {
        long start = day(2);
        // Two stores keyed "storeId|name": store 12 holds cart ids 1 and 2, and store 13 holds
        // cart id 3. All items start two days from now.
        MainActivity main = openCart(backend, "{\"12|山野店\":{\"a\":" + cartItem("1", "12", 2, 3, start, "10", "50")
                + ",\"b\":" + cartItem("2", "12", 1, 1, start, "5.5", "20") + "},\"13|湖边店\":{\"c\":"
                + cartItem("3", "13", 1, 2, start, "8", "0") + "}}");
        // The cart request carries the signed-in user's uid from start.
        assertEquals("7", backend.last("user/cart/index").params.get("uid"));
        ExpandableListView lv = (ExpandableListView) main.findViewById(R.id.lv_order);
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // Passing a null convertView inflates a fresh child view, so it reflects the adapter's
        // data at this moment.
        View item = adapter.getChildView(0, 0, false, null, lv);
        assertEquals(ymd(start), text(item, R.id.tv_detail_starttime));
        // The end date shown is start plus the item's 3 days.
        assertEquals(ymd(start + 3 * 86400L), text(item, R.id.tv_detail_endtime));
        // The item's rent leaves out the deposit: 10 rental × 3 days × 2 items = 60, shown as
        // "60.0".
        assertEquals("60.0", text(item, R.id.tv_detail_rent));

        // Select-all ticks every store and every item.
        main.findViewById(R.id.cb_quanxuan).performClick();
        settle();
        // (10*3*2 + 50*2) + (5.5*1*1 + 20*1) + (8*2*1 + 0)
        assertEquals("¥ 201.50", text(main, R.id.tv_money));
        Button pay = (Button) main.findViewById(R.id.tv_jiesuan);
        // The count is of checked items, not quantities. Three items are checked, though their
        // quantities add to 4.
        assertEquals("结算(3)", pay.getText().toString());

        // unticking one store takes its two items off the total
        View group = adapter.getGroupView(0, true, null, lv);
        // Unticking the store's own checkbox clears both of its items.
        group.findViewById(R.id.cb_item).performClick();
        settle();
        // Only store 13's item is left: 8 × 2 days × 1 + 0 deposit = 16.00.
        assertEquals("¥ 16.00", text(main, R.id.tv_money));
        assertEquals("结算(1)", pay.getText().toString());

        pay.performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each one can be read
        // once.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), next.getComponent().getClassName());
        // The checkout list passed on through GloData holds only the store that is still ticked,
        // with its one item.
        assertEquals(1, GloData.getCarList().size());
        assertEquals("13", GloData.getCarList().get(0).storeId);
        assertEquals("3", GloData.getCarList().get(0).getList().get(0).getCartId());
    }

    /** Cart: removing an item (long press, 确定) takes it off the checkout count and the total only if it was ticked. */
    @Test
    public void removingCartItemsRecountsCheckoutAndTotal() {
        long start = day(2);
        // Three items in one store, with rents 10, 5 and 3 and no deposit, so each total below is
        // a plain sum of rents.
        MainActivity main = openCart(backend, "{\"12|山野店\":{\"a\":" + cartItem("1", "12", 1, 1, start, "10", "0")
                + ",\"b\":" + cartItem("2", "12", 1, 1, start, "5", "0") + ",\"c\":" + cartItem("3", "12", 1, 1, start, "3", "0") + "}}");
        ExpandableListView lv = (ExpandableListView) main.findViewById(R.id.lv_order);
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        // Ticks items 1 and 2 one by one, leaving cart id 3 unticked.
        adapter.getChildView(0, 0, false, null, lv).findViewById(R.id.cb_detail).performClick();
        adapter.getChildView(0, 1, false, null, lv).findViewById(R.id.cb_detail).performClick();
        settle();
        Button pay = (Button) main.findViewById(R.id.tv_jiesuan);
        assertEquals("结算(2)", pay.getText().toString());
        // 10 + 5 = 15.00, from the two ticked items.
        assertEquals("¥ 15.00", text(main, R.id.tv_money));

        backend.answer("api/cart/del", "{\"retcode\":\"0\"}");
        // Removes child 2, which is the unticked cart id 3, with the delete answer already set.
        remove(main, adapter, lv, 2);
        // Waits for the answer to come back and the row to leave the adapter.
        Looping.until(() -> adapter.getChildrenCount(0) == 2);
        assertEquals("3", backend.last("api/cart/del").params.get("cartId"));
        settle();
        // Nothing changes, because the removed item was not counted.
        assertEquals("结算(2)", pay.getText().toString());
        assertEquals("¥ 15.00", text(main, R.id.tv_money));

        // Removes child 1, which is the ticked cart id 2 with rent 5. The same delete answer is
        // used again.
        remove(main, adapter, lv, 1);
        Looping.until(() -> adapter.getChildrenCount(0) == 1);
        settle();
        assertEquals("结算(1)", pay.getText().toString());
        // One ticked item is left, and 15 − 5 = 10.00.
        assertEquals("¥ 10.00", text(main, R.id.tv_money));
    }

    /** Cart: a finger held on an item asks to remove it and does not also open the goods' detail. */
    @Test
    public void longPressOnCartItemOnlyAsksToRemoveIt() {
        // One store with one item, so the list shows a store header row followed by that item.
        MainActivity main = openCart(backend, "{\"12|山野店\":{\"a\":" + cartItem("1", "12", 1, 1, day(2), "10", "0") + "}}");
        ExpandableListView lv = (ExpandableListView) main.findViewById(R.id.lv_order);
        // Child 1 is the first item row below the store header at child 0.
        View row = lv.getChildAt(1);
        float x = row.getWidth() / 2f, y = row.getHeight() / 2f;
        // A real touch sequence, unlike performLongClick, so both the long-press timer and any tap
        // handler get a chance to fire.
        SharedViewsTest.touch(row, android.view.MotionEvent.ACTION_DOWN, x, y);
        // Holds the finger 100 ms past the platform long-press timeout before lifting it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        SharedViewsTest.touch(row, android.view.MotionEvent.ACTION_UP, x, y);
        settle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // No goods detail screen was started, so lifting the finger did not count as a tap.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Cart: a cart left before its answer comes ignores the answer; a reload the server refuses takes the old items off the screen. */
    @Test
    public void leftCartIgnoresItsAnswerAndARefusedReloadHidesTheOldItems() throws Exception {
        // Saves the proxy port so it can be put back. The first cart screen is pointed elsewhere
        // only for its own request.
        String port = System.getProperty("http.proxyPort");
        // the cart's request is cut off only once the screen is gone
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            // The whole cart screen lifecycle runs to destroy while its request is still waiting
            // for an answer.
            Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 1)).setup().pause().stop().destroy();
            // Blocks until the cart's request connects through the proxy port set just above.
            java.net.Socket held = silent.accept();
            System.setProperty("http.proxyPort", port);
            // The port is restored before the socket closes. Closing then cuts off the request
            // only after the screen is gone, so its failure has to be handled with no screen.
            held.close();
        } finally {
            // Also restores the port if building the activity or accepting the connection throws.
            System.setProperty("http.proxyPort", port);
        }
        // Waits for the shared progress dialog reference to be cleared after the cut-off request
        // ends.
        Looping.until(() -> com.dorratro.ma.view.CustomProgressDialogs.customProgressDialogs == null);

        org.robolectric.android.controller.ActivityController<MainActivity> cart =
                Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 1));
        // A second cart screen, this time with a proper answer holding one item.
        backend.answer("user/cart/index", "{\"retcode\":\"0\",\"cartList\":{\"12|山野店\":{\"a\":" + cartItem("1", "12", 1, 1, day(2), "10", "0") + "}}}");
        ExpandableListView lv = (ExpandableListView) cart.setup().get().findViewById(R.id.lv_order);
        Looping.until(() -> lv.getExpandableListAdapter() != null);
        // The next answer refuses with retcode 1. The msg it carries is the text expected in the
        // toast.
        backend.answer("user/cart/index", "{\"retcode\":\"1\",\"msg\":\"请重新登录\"}");
        // Leaving the screen and coming back makes the cart load again, and this time it gets the
        // refusal.
        cart.pause().stop().start().resume();
        Looping.until(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the item list is hidden and the empty view shown, instead of keeping
        // the item from the first load.
        assertEquals(View.GONE, lv.getVisibility());
        assertTrue(cart.get().findViewById(R.id.ll_nodata).isShown());
    }

    /** Long-presses the cart's item and confirms the delete dialog. */
    static void remove(MainActivity main, ExpandableListAdapter adapter, ExpandableListView lv, int child) {
        // isLastChild is true for the item at this index, and with no convertView the view is
        // newly inflated.
        View item = adapter.getChildView(0, child, true, null, lv);
        new android.widget.FrameLayout(main).addView(item); // a long press asks its parent for a context menu
        // The long press opens the delete confirmation dialog.
        item.performLongClick();
        // The left button is the one that confirms removal.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_left).performClick();
    }

    /** Cart dates: a start date already past stops checkout; new dates picked on the wheels are saved and re-count the days. */
    @Test
    public void cartDatesAreCheckedAndEdited() {
        // Quantity 2, 2 days, rental 10, deposit 50. The start date is yesterday's midnight, which
        // is already past.
        MainActivity main = openCart(backend, "{\"12|山野店\":{\"a\":" + cartItem("1", "12", 2, 2, day(-1), "10", "50") + "}}");
        ExpandableListView lv = (ExpandableListView) main.findViewById(R.id.lv_order);
        // Ticks all items, then tries to check out with a past start date.
        main.findViewById(R.id.cb_quanxuan).performClick();
        main.findViewById(R.id.tv_jiesuan).performClick();
        assertEquals("开始日期已过期，请重新选择日期", ShadowToast.getTextOfLatestToast());
        // The toast is shown and no order screen is started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // The first tap on the title bar's right button shows each item's editable date rows.
        main.findViewById(R.id.right).performClick();
        settle();
        View item = lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv);
        // a day already past becomes today; the end date is taken as picked
        pickDate(item, R.id.ll_startTime, 2000, 1, 1);
        // The year 2000 picked on the wheel is moved up to today's date.
        assertEquals(ymd(day(0)), text(item, R.id.tv_edit_starTime));
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 3);
        // One is added to the month because Calendar months start at 0, while pickDate takes
        // months from 1.
        pickDate(item, R.id.ll_endTime, end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end.get(Calendar.DATE));
        assertEquals(ymd(day(3)), text(item, R.id.tv_edit_endTime));

        // The second tap on the same button saves the edits through api/cart/editCar.
        backend.answer("api/cart/editCar", "{\"retcode\":\"0\"}");
        main.findViewById(R.id.right).performClick();
        Looping.until(() -> backend.last("api/cart/editCar") != null);
        Backend.Request edit = backend.last("api/cart/editCar");
        assertEquals(ymd(day(0)), edit.params.get("startDate"));
        assertEquals(ymd(day(3)), edit.params.get("endDate"));
        // The quantity is sent unchanged.
        assertEquals("2", edit.params.get("num"));
        // Today to today + 3 is 3 days: 10 × 3 × 2 + 50 × 2 = 60 + 100 = 160.00.
        Looping.until(() -> text(main, R.id.tv_money).equals("¥ 160.00"));
        // The item's day count now reads 3 after being recomputed from the new dates.
        assertEquals("3", text(lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv), R.id.tv_detail_addtime));

        // Checkout now goes through because the start date is no longer past.
        main.findViewById(R.id.tv_jiesuan).performClick();
        assertEquals(SubmitOrderActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps a date row of a cart item, turns the year/month/day wheels and confirms. */
    static void pickDate(View item, int row, int year, int month, int date) {
        // Tapping the row opens a popup with year, month and day wheels.
        item.findViewById(row).performClick();
        // The popup is read from the application's latest popup window, because it is not in the
        // item's view tree.
        View pick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((com.dorratro.ma.view.WheelView) pick.findViewById(R.id.year)).setCurrentItem(year - 1950);
        ((com.dorratro.ma.view.WheelView) pick.findViewById(R.id.month)).setCurrentItem(month - 1);
        ((com.dorratro.ma.view.WheelView) pick.findViewById(R.id.day)).setCurrentItem(date - 1);
        // The set button applies the wheel positions. The year wheel is indexed from 1950, so 2000
        // is index 50, and the month and day wheels count from 0.
        pick.findViewById(R.id.set).performClick();
    }

    /** Taps the day of the month on ChooseDateActivity's calendar (its month is on screen). */
    static void tapDay(Activity activity, Calendar date) {
        // The month header text the calendar shows, for example "yyyy年MM月" with a zero-padded
        // month.
        String title = new SimpleDateFormat("yyyy年MM月").format(date.getTime());
        // Only months already laid out as list children are searched, so the target month has to
        // be on screen.
        android.widget.ListView calendar = (android.widget.ListView) activity.findViewById(R.id.calendar_view);
        for (int i = 0; i < calendar.getChildCount(); i++) {
            android.view.ViewGroup month = (android.view.ViewGroup) calendar.getChildAt(i);
            // Child 0 of each month view holds its title. Months with another title are skipped.
            if (!((TextView) month.getChildAt(0)).getText().toString().equals(title)) {
                continue;
            }
            // Week rows start at child index 2, so the first two children of a month are not
            // searched for days.
            for (int w = 2; w < month.getChildCount(); w++) {
                android.view.ViewGroup week = (android.view.ViewGroup) month.getChildAt(w);
                for (int d = 0; d < week.getChildCount(); d++) {
                    TextView cell = (TextView) week.getChildAt(d);
                    // Matches the day number as text and skips disabled cells, so a disabled cell
                    // with the same number is never tapped.
                    if (cell.isEnabled() && cell.getText().toString().equals(String.valueOf(date.get(Calendar.DATE)))) {
                        cell.performClick();
                        settle();
                        return;
                    }
                }
            }
        }
        // When no cell matches, it collects each month's texts and height for the failure message.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < calendar.getChildCount(); i++) {
            sb.append(TravelTest.texts(calendar.getChildAt(i))).append(calendar.getChildAt(i).getHeight()).append(";");
        }
        // The message also includes the target date and the list's height and child count, to show
        // what was laid out.
        throw new AssertionError("no cell for " + date.getTime() + " " + calendar.getHeight() + " " + calendar.getChildCount() + sb);
    }

    /** Another day of this month: three days on, or three days back near the month's end. */
    static Calendar otherDay() {
        Calendar c = Calendar.getInstance();
        // Remembers today's month so a step of three days cannot move the date into another month.
        int month = c.get(Calendar.MONTH);
        c.add(Calendar.DATE, 3);
        // If three days ahead crosses the month end, going back six gives three days ago. For
        // example, 30 January + 3 is 2 February, and stepping back six gives 27 January.
        if (c.get(Calendar.MONTH) != month) {
            c.add(Calendar.DATE, -6);
        }
        return c;
    }

    /** Rent into the cart: ShopDeatilActivity's "add" opens ChooseDateActivity (goodsId, isCar); two days and a count go to api/cart/add, then the cart tab opens. */
    @Test
    public void chooseDatesAddsToCart() {
        // isCar true is the add-to-cart path.
        com.dorratro.ma.ChooseDateActivity choose = Robolectric.buildActivity(com.dorratro.ma.ChooseDateActivity.class,
                new Intent().putExtra("goodsId", "g9").putExtra("isCar", true)).setup().get();
        settle();
        // today is preselected; one day alone asks for the return day
        choose.findViewById(R.id.btn_jiesuan).performClick();
        assertEquals("请选择归还日期", ShadowToast.getTextOfLatestToast());

        Calendar other = otherDay();
        // A second day in today's month: three days ahead, or three days back near the month's
        // end.
        tapDay(choose, other);
        // The add button raises the count from 1 to 2.
        choose.findViewById(R.id.rl_add).performClick();
        assertEquals("2", text(choose, R.id.tv_edit_num1));
        backend.answer("api/cart/add", "{\"retcode\":\"0\"}");
        choose.findViewById(R.id.btn_jiesuan).performClick();
        // The screen finishes after the add answer is handled.
        Looping.until(choose::isFinishing);
        Backend.Request add = backend.last("api/cart/add");
        String today = ymd(day(0));
        String picked = new SimpleDateFormat("yyyy-MM-dd").format(other.getTime());
        // The picked day may be before today, so start and end are the earlier and later of the
        // two. Comparing yyyy-MM-dd strings orders them like the dates themselves.
        assertEquals(today.compareTo(picked) < 0 ? today : picked, add.params.get("startDate"));
        assertEquals(today.compareTo(picked) < 0 ? picked : today, add.params.get("endDate"));
        assertEquals("2", add.params.get("num"));
        assertEquals("g9", add.params.get("goodsId"));
        // The token from the login set in start goes with the request.
        assertEquals("tk", add.params.get("token"));
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        Intent cart = shadowOf(choose).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), cart.getComponent().getClassName());
        // The cart tab is opened with the same page extra openCart uses.
        assertEquals(1, cart.getIntExtra("page", 0));
    }

    /** Rent now: ChooseDateActivity without isCar asks user/cart/confirm, ActivityShopActivity shows the order's total and submits it to PayActivity. */
    @Test
    public void rentNowConfirmsAndSubmits() {
        // Without isCar, the button asks for a confirmed order instead of adding to the cart.
        com.dorratro.ma.ChooseDateActivity choose = Robolectric.buildActivity(com.dorratro.ma.ChooseDateActivity.class,
                new Intent().putExtra("goodsId", "g9")).setup().get();
        settle();
        tapDay(choose, otherDay());
        // Here cartList is keyed by store id alone and holds an array: one item with cart id 5,
        // quantity 2, 3 days, rental 50 and deposit 100.
        backend.answer("user/cart/confirm", "{\"retcode\":\"0\",\"cartList\":{\"12\":[" + cartItem("5", "12", 2, 3, day(1), "50", "100") + "]}}");
        choose.findViewById(R.id.btn_jiesuan).performClick();
        Looping.until(choose::isFinishing);
        assertEquals("g9", backend.last("user/cart/confirm").params.get("goodsId"));
        Intent confirm = shadowOf(choose).getNextStartedActivity();
        assertEquals(com.dorratro.ma.ActivityShopActivity.class.getName(), confirm.getComponent().getClassName());

        // Opened with the exact intent the choose screen sent, so its extras come from that flow.
        com.dorratro.ma.ActivityShopActivity shop = Robolectric.buildActivity(com.dorratro.ma.ActivityShopActivity.class,
                confirm).setup().get();
        // as in the cart: 2 * 3 days * 50 + 2 * 100 deposit
        assertEquals("¥  500.00元", text(shop, R.id.tv_heji));
        // The answer carries the order ids and the total that are passed on to payment.
        backend.answer("api/cart/checkOrder", "{\"retcode\":\"0\",\"ordList\":[],\"orderIds\":\"o1\",\"total\":\"500.00\"}");
        shop.findViewById(R.id.btn_submit).performClick();
        Looping.until(shop::isFinishing);
        // The confirmed item's cart id 5 is sent as the first indexed cartId param.
        assertEquals("5", backend.last("api/cart/checkOrder").params.get("cartId[0]"));
        Intent pay = shadowOf(shop).getNextStartedActivity();
        assertEquals(com.dorratro.ma.PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("o1", pay.getStringExtra("orderIds"));
        // The money extra is the total string from the answer, not the figure shown on screen.
        assertEquals("500.00", pay.getStringExtra("money"));
        com.dorratro.ma.PayActivity payScreen = Robolectric.buildActivity(com.dorratro.ma.PayActivity.class, pay).setup().get();
        // The count comes from the item's quantity of 2.
        assertEquals("共2件商品", text(payScreen, R.id.tv_num));
    }

    /**
     * Goods JSON with fixed values for everything except id. The name is 帐篷 plus the id, and the
     * store is 12.
     */
    static String goods(String id) {
        return "{\"goodsId\":\"" + id + "\",\"goodsName\":\"帐篷" + id + "\",\"storeId\":\"12\",\"thumb\":\"t.png\","
                + "\"AvgComment\":\"4.5\",\"sales\":\"3\",\"Distance\":\"1km\",\"rental\":\"10\",\"deposit\":\"50\"}";
    }

    /**
     * Builds one page of goods with consecutive ids. For example, goodsPage(11, 3) gives ids 11,
     * 12 and 13 and an empty iosTypeList.
     */
    static String goodsPage(int from, int count) {
        StringBuilder sb = new StringBuilder("{\"retcode\":\"0\",\"iosTypeList\":[],\"goodsList\":[");
        for (int i = 0; i < count; i++) {
            sb.append(i > 0 ? "," : "").append(goods(String.valueOf(from + i)));
        }
        return sb.append("]}").toString();
    }

    /** Browse a category: HomePagerFragment's category menu opens TypeActivity (type, name, title ""); pages load, refresh starts again at page 1, a row opens its goods. */
    @Test
    public void categoryPagesAndOpensGoods() {
        // The current city code set here is sent as the code param.
        GloData.setCurrentCode("110");
        backend.answer("index/index/goodsList", goodsPage(1, 10));
        com.dorratro.ma.TypeActivity type = Robolectric.buildActivity(com.dorratro.ma.TypeActivity.class,
                new Intent().putExtra("type", "3").putExtra("name", "帐篷").putExtra("title", "")).setup().get();
        android.widget.ListView lv = (android.widget.ListView) type.findViewById(R.id.lv_type);
        // The adapter count runs two above the goods delivered: 10 goods give 12.
        Looping.until(() -> lv.getAdapter().getCount() == 12);
        Backend.Request first = backend.last("index/index/goodsList");
        assertEquals("3", first.params.get("type"));
        assertEquals("110", first.params.get("code"));
        assertEquals("帐篷", text(type, R.id.title));

        backend.answer("index/index/goodsList", goodsPage(11, 3));
        // A second page of only 3 goods is followed by the no-more-data toast.
        type.onLoadMore();
        Looping.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", backend.last("index/index/goodsList").params.get("page"));
        // 10 + 3 goods is 13, plus the same two extra rows, giving 15.
        assertEquals(15, lv.getAdapter().getCount());

        backend.answer("index/index/goodsList", goodsPage(1, 10));
        // Refresh asks for page 1 again and replaces the list, so the count goes back to 12
        // instead of growing to 25.
        type.onRefresh();
        Looping.until(() -> lv.getAdapter().getCount() == 12);
        // After the refresh, more loading starts from page 2 again.
        assertEquals("1", backend.last("index/index/goodsList").params.get("page"));
        type.onLoadMore();
        // The second page reuses the 10-goods answer, so the count is 20 goods plus 2.
        Looping.until(() -> lv.getAdapter().getCount() == 22);
        assertEquals("2", backend.last("index/index/goodsList").params.get("page"));

        settle();
        // Position 2 is the second goods, id "2", so goods positions are offset by one row.
        lv.performItemClick(lv.getChildAt(2), 2, 0);
        Intent detail = shadowOf(type).getNextStartedActivity();
        assertEquals(com.dorratro.ma.ShopDeatilActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("goodsId"));
    }

    /** A store's goods: ShopDeatilActivity opens OtherGoodsActivity (title, storeId); the tapped row opens that goods. */
    @Test
    public void storeGoodsOpenTheTappedOne() {
        // A store with two goods keyed "a" and "b", ids 21 and 22.
        backend.answer("index/store/index", "{\"retcode\":\"0\",\"storeGoods\":{\"a\":" + goods("21") + ",\"b\":"
                + goods("22") + "}}");
        com.dorratro.ma.OtherGoodsActivity other = Robolectric.buildActivity(com.dorratro.ma.OtherGoodsActivity.class,
                new Intent().putExtra("title", "山野店").putExtra("storeId", "12")).setup().get();
        android.widget.ListView lv = (android.widget.ListView) other.findViewById(R.id.lv_othergoods);
        // Two goods give a count of 4, the same two extra rows as the category list.
        Looping.until(() -> lv.getAdapter().getCount() == 4);
        assertEquals("12", backend.last("index/store/index").params.get("storeId"));
        settle();
        // Position 2 opens the second goods, 22, which shows the same one-row offset.
        lv.performItemClick(lv.getChildAt(2), 2, 0);
        assertEquals("22", shadowOf(other).getNextStartedActivity().getStringExtra("goodsId"));
    }

    /** Pick a city: HomePagerFragment's city label opens ChooseAdrActivity; a hot city becomes the current code. */
    @Test
    public void chooseCitySetsCurrentCode() {
        // Clears the hot cities held in GloData before the screen opens, so the grid is built from
        // the hotCity answer set below.
        com.dorratro.ma.entity.GloData.setHotCitys(null);
        backend.answer("api/basis/hotCity", "{\"retcode\":\"0\",\"list\":[{\"names\":\"北京\",\"code\":\"110\"},"
                + "{\"names\":\"上海\",\"code\":\"310\"}]}");
        com.dorratro.ma.ChooseAdrActivity adr = Robolectric.buildActivity(com.dorratro.ma.ChooseAdrActivity.class)
                .setup().get();
        android.widget.GridView grid = (android.widget.GridView) adr.findViewById(R.id.gv_city);
        // Two cities plus one placeholder cell make 3.
        Looping.until(() -> grid.getAdapter().getCount() == 3);
        settle();
        assertEquals("开通中...", text(grid.getChildAt(2), R.id.tv_city_name));
        // the placeholder does nothing
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(false, adr.isFinishing());
        // Position 1 is 上海. Picking it stores both its code and its name and closes the screen.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(adr.isFinishing());
        assertEquals("310", GloData.getCurrentCode());
        assertEquals("上海", GloData.getSelectAdr());
    }

    /** Goods detail: a goods row opens ShopDeatilActivity (goodsId, storeId…); it shows price, comments and the store's goods, saves it as a favourite and adds it to the cart through ChooseDateActivity. */
    @Test
    public void goodsDetailShowsCommentsAndStoreGoods() {
        // One comment dated two days ago, in epoch seconds. It is expected on screen as that
        // date's yyyy-MM-dd.
        backend.answer("index/goods/detail", "{\"retcode\":\"0\",\"goods\":{\"goodsId\":\"1\",\"goodsName\":\"帐篷1\","
                + "\"storeId\":\"12\",\"thumb\":\"t.png\",\"rental\":\"10\",\"deposit\":\"50\",\"intro\":\"双人帐篷\","
                + "\"IsCollection\":\"0\",\"GoodsImages\":\"\",\"GoodsComment\":{\"a\":{\"CommentName\":\"小红\","
                + "\"score\":\"4\",\"content\":\"很好用\",\"createTime\":\"" + day(-2) + "\"}}}}");
        // The store's other goods are loaded by a second request, which this test waits on below.
        backend.answer("index/store/index", "{\"retcode\":\"0\",\"storeGoods\":{\"a\":" + goods("21") + ",\"b\":"
                + goods("22") + "}}");
        // Answers the favourite request made by the collection tap.
        backend.answer("api/user/addCollection", "{\"retcode\":\"0\"}");
        com.dorratro.ma.ShopDeatilActivity detail = Robolectric.buildActivity(com.dorratro.ma.ShopDeatilActivity.class,
                new Intent().putExtra("goodsId", "1").putExtra("storeId", "12")).setup().get();
        android.widget.GridView shop = (android.widget.GridView) detail.findViewById(R.id.gv_shop);
        // Waits for the store goods, the last thing to load. By then the detail answer has also
        // been shown.
        Looping.until(() -> shop.getAdapter().getCount() == 2);
        assertEquals("帐篷1", text(detail, R.id.title));
        assertEquals("10", text(detail, R.id.tv_money));
        assertEquals("双人帐篷", text(detail, R.id.tv_detail));
        // The fake backend records whether a request came over https. The detail request did.
        assertTrue(backend.last("index/goods/detail").https);
        android.widget.ListView comments = (android.widget.ListView) detail.findViewById(R.id.lv_comment);
        // The comment row is inflated straight from the list's adapter at position 0.
        View comment = comments.getAdapter().getView(0, null, comments);
        assertEquals("很好用", text(comment, R.id.tv_comment_content));
        assertEquals(ymd(day(-2)), text(comment, R.id.tv_comment_time));

        detail.findViewById(R.id.ll_collection).performClick();
        // The label changes as soon as it is tapped, before the request is seen. That is why the
        // wait comes after this check.
        assertEquals("已收藏", text(detail, R.id.tv_text_sc));
        Looping.until(() -> backend.last("api/user/addCollection") != null);
        assertEquals("1", backend.last("api/user/addCollection").params.get("goodsId"));

        detail.findViewById(R.id.tv_othergoods).performClick();
        // The store goods screen gets the goods name as its title.
        assertEquals("帐篷1", shadowOf(detail).getNextStartedActivity().getStringExtra("title"));

        detail.findViewById(R.id.btn_add).performClick();
        Intent choose = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.dorratro.ma.ChooseDateActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("1", choose.getStringExtra("goodsId"));
        // The add button opens the date picker on its cart path, with isCar set.
        assertTrue(choose.getBooleanExtra("isCar", false));
    }

    /** Account: MyFragment opens ChangeInfoActivity (an unset nickname shows the hint) → UserNameActivity saves a nickname; PassWordManagerActivity changes the password. */
    @Test
    public void accountNicknameAndPassword() {
        // A null nickname makes the name field empty and shows its hint.
        GloData.getLoginInfo().getUser().setNickname(null);
        com.dorratro.ma.ChangeInfoActivity info = Robolectric.buildActivity(com.dorratro.ma.ChangeInfoActivity.class)
                .setup().get();
        TextView name = (TextView) info.findViewById(R.id.tv_username);
        assertEquals("", name.getText().toString());
        assertEquals("未设置", name.getHint().toString());
        info.findViewById(R.id.ll_username).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(com.dorratro.ma.UserNameActivity.class.getName(), edit.getComponent().getClassName());

        backend.answer("api/user/saveUser", "{\"retcode\":\"0\",\"msg\":\"ok\"}");
        com.dorratro.ma.UserNameActivity user = Robolectric.buildActivity(com.dorratro.ma.UserNameActivity.class, edit)
                .setup().get();
        ((android.widget.EditText) user.findViewById(R.id.et_username)).setText("阿山");
        // The title bar's right button saves the name.
        user.findViewById(R.id.right).performClick();
        Looping.until(user::isFinishing);
        assertEquals("阿山", backend.last("api/user/saveUser").params.get("nickname"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The saved name is also written into the login held in GloData.
        assertEquals("阿山", GloData.getLoginInfo().getUser().getNickname());

        backend.answer("api/user/changPassword", "{\"retcode\":\"0\",\"msg\":\"ok\"}");
        com.dorratro.ma.PassWordManagerActivity pw = Robolectric.buildActivity(
                com.dorratro.ma.PassWordManagerActivity.class).setup().get();
        // With both password fields empty, the first check asks for the old password.
        pw.findViewById(R.id.btn_change).performClick();
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) pw.findViewById(R.id.et_old)).setText("old123");
        ((android.widget.EditText) pw.findViewById(R.id.et_new)).setText("new456");
        pw.findViewById(R.id.btn_change).performClick();
        Looping.until(pw::isFinishing);
        // The old and new passwords are sent as oldpw and newpw.
        assertEquals("old123", backend.last("api/user/changPassword").params.get("oldpw"));
        assertEquals("new456", backend.last("api/user/changPassword").params.get("newpw"));
    }

    /** Orders: MyOrderFragment opens OrderDetailActivity with the tapped "orderList"; an unpaid order shows its store, dates and sums, pays through PayActivity or is cancelled. */
    @Test
    public void unpaidOrderDetailPays() {
        // Status 1 with 待付款 is the unpaid case. Start and end are one and three days ahead.
        com.dorratro.ma.entity.OrderList order = new Gson().fromJson("{\"orderId\":\"o8\",\"status\":\"1\","
                + "\"OrderStatus\":\"待付款\",\"totalAmount\":\"130\",\"startDate\":\"" + day(1) + "\",\"endDate\":\""
                + day(3) + "\",\"days\":\"2\",\"consignee\":\"小明\",\"mobile\":\"13800000000\","
                + "\"Store\":{\"title\":\"山野店\",\"contacts\":\"王\",\"address\":\"湖边路1号\",\"telephone\":\"123\"}}",
                com.dorratro.ma.entity.OrderList.class);
        com.dorratro.ma.entity.OrderDetail line = new Gson().fromJson("{\"orderId\":\"o8\",\"num\":\"2\",\"rental\":\"40\","
                + "\"deposit\":\"50\",\"GoodsName\":\"帐篷\",\"GoodsImages\":\"g.png\"}", com.dorratro.ma.entity.OrderDetail.class);
        // The line item is added to the order's own list before the order is put in the intent.
        order.getOrderDetails().add(line);
        com.dorratro.ma.OrderDetailActivity detail = Robolectric.buildActivity(com.dorratro.ma.OrderDetailActivity.class,
                new Intent().putExtra("orderList", order)).setup().get();
        assertEquals("山野店", text(detail, R.id.tv_shop));
        // This screen shows dates as yyyy.MM.dd, not the yyyy-MM-dd used elsewhere.
        String from = new SimpleDateFormat("yyyy.MM.dd").format(new Date(day(1) * 1000));
        String to = new SimpleDateFormat("yyyy.MM.dd").format(new Date(day(3) * 1000));
        assertEquals(from + "-" + to, text(detail, R.id.tv_time));
        // Rental 40 is shown as "40.0", while the total is the string "130" as given.
        assertEquals("¥40.0", text(detail, R.id.tv_orderMoney));
        assertEquals("¥130", text(detail, R.id.tv_sumMoney));
        // An unpaid order's main button reads 付款.
        assertEquals("付款", text(detail, R.id.btn_pay));
        detail.findViewById(R.id.btn_pay).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.dorratro.ma.PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("o8", pay.getStringExtra("orderIds"));
        // num "2" is taken from the line's quantity.
        assertEquals("2", pay.getStringExtra("num"));

        // 取消订单 (android:onClick="cancel"), confirmed
        backend.answer("user/order/cancelOrder", "{\"retcode\":\"0\"}");
        // Cancelling first asks for confirmation. The left button confirms.
        detail.findViewById(R.id.btn_cancel).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_left).performClick();
        // The screen closes once the cancel answer has been handled.
        Looping.until(detail::isFinishing);
        assertEquals("o8", backend.last("user/order/cancelOrder").params.get("orderId"));
    }

    /** Favourites: MyFragment opens MyCollectionActivity; the saved goods show and open their detail. */
    @Test
    public void favouritesOpenTheirGoods() {
        // The collections map holds each saved entry under a key, with the goods nested under
        // Goods.
        backend.answer("user/collection/collection", "{\"retcode\":\"0\",\"collections\":{\"x\":{\"Goods\":"
                + goods("31") + "}}}");
        com.dorratro.ma.MyCollectionActivity mine = Robolectric.buildActivity(com.dorratro.ma.MyCollectionActivity.class)
                .setup().get();
        android.widget.GridView grid = (android.widget.GridView) mine.findViewById(R.id.gv_collection);
        Looping.until(() -> grid.getAdapter().getCount() == 1);
        // The favourites request carries the login token and is also made over https.
        assertEquals("tk", backend.last("user/collection/collection").params.get("token"));
        assertTrue(backend.last("user/collection/collection").https);
        settle();
        // Rows are read after settle, once the grid has laid them out.
        assertEquals("帐篷31", text(grid.getChildAt(0), R.id.tv_name));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("31", shadowOf(mine).getNextStartedActivity().getStringExtra("goodsId"));
    }

    /** Orders: a finished order's detail offers 评价; AppraiseActivity wants stars, then posts one score and comment per item. */
    @Test
    public void finishedOrderIsRated() {
        // Status 6 with 已完成 is the finished case. Its main button offers a rating instead of
        // payment.
        com.dorratro.ma.entity.OrderList order = new Gson().fromJson("{\"orderId\":\"o9\",\"status\":\"6\","
                + "\"OrderStatus\":\"已完成\",\"totalAmount\":\"130\",\"startDate\":\"" + day(1) + "\",\"endDate\":\""
                + day(3) + "\",\"days\":\"2\",\"Store\":{\"title\":\"山野店\"}}", com.dorratro.ma.entity.OrderList.class);
        // Two order lines, so the rating screen has two items.
        for (int i = 0; i < 2; i++) {
            order.getOrderDetails().add(new Gson().fromJson("{\"orderId\":\"o9\",\"num\":\"1\",\"rental\":\"40\","
                    + "\"deposit\":\"25\",\"GoodsName\":\"帐篷\",\"GoodsImages\":\"g.png\"}", com.dorratro.ma.entity.OrderDetail.class));
        }
        com.dorratro.ma.OrderDetailActivity detail = Robolectric.buildActivity(com.dorratro.ma.OrderDetailActivity.class,
                new Intent().putExtra("orderList", order)).setup().get();
        assertEquals("评价", text(detail, R.id.btn_pay));
        detail.findViewById(R.id.btn_pay).performClick();
        Intent rate = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.dorratro.ma.AppraiseActivity.class.getName(), rate.getComponent().getClassName());
        com.dorratro.ma.AppraiseActivity appraise = Robolectric.buildActivity(com.dorratro.ma.AppraiseActivity.class, rate)
                .setup().get();
        // The total is shown as the order's totalAmount followed by 元.
        assertEquals("130元", text(appraise, R.id.tv_total));
        appraise.findViewById(R.id.btn_submit).performClick();
        // Submitting with no stars set is refused.
        assertEquals("请给商品打分", ShadowToast.getTextOfLatestToast());
        ((android.widget.RatingBar) appraise.findViewById(R.id.room_ratingbar)).setRating(4);
        ((android.widget.EditText) appraise.findViewById(R.id.tv_advice)).setText("很干净");
        // Sets the answer for the rating request only after the refused submit, just before the
        // real one.
        backend.answer("user/order/commentSave", "{\"retcode\":\"0\"}");
        appraise.findViewById(R.id.btn_submit).performClick();
        Looping.until(appraise::isFinishing);
        assertEquals("感谢您的评价,我们会做到更好!", ShadowToast.getTextOfLatestToast());
        Backend.Request sent = backend.last("user/order/commentSave");
        assertEquals("o9", sent.params.get("orderId"));
        // The star score and text are checked under index 1.
        assertEquals("4", sent.params.get("score[1]"));
        assertEquals("很干净", sent.params.get("content[1]"));
        assertEquals("tk", sent.params.get("token"));
    }

    /** Settings: MyFragment opens SetActivity; clearing the image cache empties it; 关于我们 shows the configured text; 退出登录 signs out. */
    @Test
    public void settingsClearCacheAndAbout() {
        // The page extra 2 opens the tab that holds the settings row.
        org.robolectric.android.controller.ActivityController<MainActivity> tabs =
                Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 2)).setup();
        // rebuilt, as when the phone is turned: only the open tab shows
        tabs.recreate();
        MainActivity main = tabs.get();
        // After the rebuild exactly one fragment is visible, which is the open tab.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).count());
        main.findViewById(R.id.ll_set).performClick();
        Intent toSet = shadowOf(main).getNextStartedActivity();
        assertEquals(com.dorratro.ma.SetActivity.class.getName(), toSet.getComponent().getClassName());
        com.dorratro.ma.SetActivity set = Robolectric.buildActivity(com.dorratro.ma.SetActivity.class, toSet).setup().get();
        // AccountTest.eachSettingsRowOnce is run on the settings screen before the clear-cache
        // flow.
        AccountTest.eachSettingsRowOnce(set);
        // Touches the cache row, which asks for confirmation. The left button confirms.
        AccountTest.touch(set.findViewById(R.id.ll_set_cache));
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.my_dialog_left).performClick();
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
        // After clearing, the size reads 0.00B.
        assertEquals("0.00B", text(set, R.id.tv_size));

        // The about text comes from the config request, as the list string.
        backend.answer("api/basis/getConfig", "{\"retcode\":\"0\",\"list\":\"山野租赁\"}");
        AccountTest.touch(set.findViewById(R.id.ll_set_about));
        com.dorratro.ma.AboutActivity about = Robolectric.buildActivity(com.dorratro.ma.AboutActivity.class,
                shadowOf(set).getNextStartedActivity()).setup().get();
        // Waits until the about text ends with the configured string.
        Looping.until(() -> text(about, R.id.tv_about).endsWith("山野租赁"));
        // The config request asks for the about.about entry.
        assertEquals("about.about", backend.last("api/basis/getConfig").params.get("obj"));

        // 退出登录 (android:onClick="exit"), confirmed
        set.findViewById(R.id.ll_set_exitlogin).performClick();
        // Signing out confirms with btn_ok, not with the left button used by the other dialogs.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
        // Sign-out clears the login and closes settings.
        assertNull(GloData.getLoginInfo());
        assertTrue(set.isFinishing());
    }

    /** Checkout: SubmitOrderActivity lists the checked store's items and posts their cart ids; the answer opens PayActivity. */
    @Test
    public void cartCheckoutSubmitsOrder() {
        // One store holding two items: cart id 3 (quantity 2, rental 8) and cart id 4 (quantity 1,
        // rental 5, deposit 10).
        MainActivity main = openCart(backend, "{\"13|湖边店\":{\"c\":" + cartItem("3", "13", 2, 2, day(2), "8", "0")
                + ",\"d\":" + cartItem("4", "13", 1, 1, day(2), "5", "10") + "}}");
        main.findViewById(R.id.cb_quanxuan).performClick();
        main.findViewById(R.id.tv_jiesuan).performClick();
        SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        android.widget.ListView lv = (android.widget.ListView) submit.findViewById(R.id.lv_order);
        // One row for the single checked store.
        assertEquals(1, lv.getAdapter().getCount());
        View store = lv.getAdapter().getView(0, null, lv);
        assertEquals("湖边店", text(store, R.id.tv_addr));
        // The store row has its own nested list, with one row per item.
        assertEquals(2, ((android.widget.ListView) store.findViewById(R.id.lv_orderDetail)).getAdapter().getCount());
        backend.answer("api/cart/checkOrder", "{\"retcode\":\"0\",\"ordList\":[],\"orderIds\":\"o3\",\"total\":\"47.00\"}");
        submit.findViewById(R.id.btn_submit).performClick();
        Looping.until(submit::isFinishing);
        Backend.Request sent = backend.last("api/cart/checkOrder");
        // Cart ids are sent as indexed params in the order the items came in the cart.
        assertEquals("3", sent.params.get("cartId[0]"));
        assertEquals("4", sent.params.get("cartId[1]"));
        Intent pay = shadowOf(submit).getNextStartedActivity();
        assertEquals(com.dorratro.ma.PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("o3", pay.getStringExtra("orderIds"));
        // The money extra is the total string from the answer.
        assertEquals("47.00", pay.getStringExtra("money"));
        // num is 2 here, which is the number of items and not their quantities, which add to 3.
        assertEquals("2", pay.getStringExtra("num"));
    }
}
