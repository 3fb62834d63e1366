/*
 * Tests drive the order list, order detail, pay and pay-success screens under Robolectric against
 * a local Backend that answers each named request with canned JSON and records what was sent. Each
 * test first scripts answers with backend.answer, then opens screens through open(), clicks views,
 * waits on Looping.until for the asynchronous replies, and finally checks both the UI and the
 * recorded request parameters. start() builds the backend before signing in so the sign-in step
 * and every later request find it running, and stop() shuts it down after each test. The signed-in
 * user is expected to be sent as user_id 7.
 */
package ma.dorratro.account;

import static ma.dorratro.account.AccountTest.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import ma.dorratro.account.activity.ChoosePayModeActivity;
import ma.dorratro.account.activity.MyOrderActivity;
import ma.dorratro.account.activity.OrderDetailActivity;
import ma.dorratro.account.activity.PaySuccessActivity;
import ma.dorratro.account.activity.ShowPayActivity;
import ma.dorratro.account.activity.ShowPayMyActivity;
import ma.dorratro.account.activity.TicketListActivity;
import ma.dorratro.account.activity.TicketOrderDetailActivity;
import ma.dorratro.account.fragment.LineOrderFragment;
import ma.dorratro.account.fragment.TicketOrderFragment;
import ma.dorratro.account.wxapi.WXEntryActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders and the pay screens: none of them can pay here, each shows its unpaid result. */
@RunWith(RobolectricTestRunner.class)
public class OrdersPayTest {
    /**
     * Toast text the pay screens are expected to show when a payment cannot go further in these
     * tests; tests wait for it to know a pay attempt has ended unpaid.
     */
    private static final String UNPAID = "获取支付宝配置信息失败，请重试！";
    /**
     * One unpaid line order (pay_status 0) with price 30050, which the detail and pay screens are
     * expected to show as 300.5, the stored amount divided by 100. It keeps invoices_detail
     * followed by a comma so a test can strip that field and leave valid JSON.
     */
    private static final String LINE_DETAIL = "{\"status\":\"1\",\"content\":[{\"id\":\"41\",\"sn\":\"S41\",\"notice_sn\":\"N41\","
            + "\"tourline_name\":\"西湖一日游\",\"tourline_total_price\":\"30050\",\"end_time\":\"2024-06-01\",\"adult_count\":\"2\","
            + "\"verify_time\":\"0\",\"invoices_detail\":\"1\",\"order_status\":\"1\",\"pay_status\":\"0\",\"appoint_name\":\"小明\"}]}";
    /**
     * Rebuilt for each test in start(), so answers scripted in one test never leak into another.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend(null);
        AccountTest.signIn();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Builds the activity and runs it through setup(), so views exist and the first requests have
     * been sent before the test continues.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * MyOrderActivity hosts its order lists as fragments; this finds the fragment of the asked
     * type among those attached and returns its xlv_order list. It fails the test with an
     * AssertionError if no such fragment is attached.
     */
    private static ListView list(MyOrderActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.xlv_order);
            }
        }
        throw new AssertionError("no " + type);
    }

    private static int rows(ListView list) {
        // Counts only data rows: header and footer views are subtracted from the adapter total,
        // and a list with no adapter yet counts as 0, so a wait on rows() can start before loading
        // ends.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Scripts the three requests the order lists make: the shipping fee, one unpaid line order (id
     * 41) and one paid ticket order (id 51). Both lists are expected to ask for the fee before
     * loading their orders.
     */
    private void answerOrders() {
        backend.answer("getShippingFee", "{\"status\":\"1\",\"content\":[{\"value\":\"10\"}]}");
        backend.answer("getTourOrder", "{\"status\":\"1\",\"msg\":\"ok\",\"content\":[{\"id\":\"41\",\"image\":\"\",\"pay_status\":\"0\","
                + "\"adult_count\":\"2\",\"child_count\":\"0\",\"end_time\":\"2024-06-01\",\"tourline_total_price\":\"30050\","
                + "\"tourline_name\":\"西湖一日游\",\"is_invoices\":\"0\"}]}");
        backend.answer("getTicketOrder", "{\"status\":\"1\",\"msg\":\"ok\",\"content\":[{\"id\":\"51\",\"image\":\"\",\"pay_status\":\"1\","
                + "\"sale_count\":\"2\",\"end_time\":\"1717200000\",\"total_price\":\"5000\",\"ticket_name\":\"灵隐寺门票\",\"is_invoices\":\"0\"}]}");
    }

    @Test
    public void lineOrderListDetailAndPayAgainStaysUnpaid() {
        answerOrders();
        backend.answer("getTourOrderDetail", LINE_DETAIL);
        backend.answer("getOrderNamelist", "{\"status\":\"1\",\"content\":[]}");
        MyOrderActivity orders = open(MyOrderActivity.class, new Intent());
        ListView lines = list(orders, LineOrderFragment.class);
        Looping.until(() -> rows(lines) == 1);
        assertEquals("7", backend.last("getTourOrder").params.get("user_id"));

        // The single order row is expected at position 1, the header taking position 0 as rows()
        // assumes.
        lines.performItemClick(lines.getChildAt(1), 1, 0);
        Intent detailIntent = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        OrderDetailActivity detail = open(OrderDetailActivity.class, detailIntent);
        // The detail is loaded asynchronously, so the test waits for the status text instead of
        // reading it right after opening.
        Looping.until(() -> "未支付".contentEquals(((TextView) detail.findViewById(R.id.tv_order_status)).getText()));
        assertEquals("41", backend.last("getTourOrderDetail").params.get("id"));
        // 30050 from LINE_DETAIL over 100 gives 300.5.
        assertEquals("300.5", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());

        detail.findViewById(R.id.ll_goto_pay).performClick();
        Intent payIntent = shadowOf(detail).getNextStartedActivity();
        // The extra marks the pay screen as started from an existing line order's detail.
        assertTrue(payIntent.getBooleanExtra("is_my_line_datail", false));
        ShowPayMyActivity pay = open(ShowPayMyActivity.class, payIntent);
        assertEquals("300.5", ((TextView) pay.findViewById(R.id.pay_money)).getText().toString());
        pay.findViewById(R.id.submit_pay).performClick();
        // Submitting before any pay mode is chosen only raises a toast asking for one.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.to_pay).performClick();
        pay.findViewById(R.id.submit_pay).performClick();
        // latestToast comes from AccountTest; the test waits on it because the unpaid toast
        // appears only after the asynchronous pay steps finish.
        Looping.until(() -> UNPAID.equals(latestToast()));
        // Unpaid means the pay screen stays open and starts no other screen.
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());

        // an order without invoice details opens as well
        backend.answer("getTourOrderDetail", LINE_DETAIL.replace("\"invoices_detail\":\"1\",", ""));
        // Reuses detailIntent; only the scripted detail answer has changed, so the order id sent
        // stays 41.
        OrderDetailActivity plain = open(OrderDetailActivity.class, detailIntent);
        Looping.until(() -> "未支付".contentEquals(((TextView) plain.findViewById(R.id.tv_order_status)).getText()));
    }

    @Test
    public void ticketOrderOpensItsTicketsAndDetail() {
        answerOrders();
        // Two tickets, one with a valid and one with an invalid verify code; the ticket list is
        // expected to show both.
        backend.answer("getTicketOrderList", "{\"status\":\"1\",\"content\":[{\"id\":\"1\",\"is_verify_code_invalid\":\"0\"},"
                + "{\"id\":\"2\",\"is_verify_code_invalid\":\"1\"}]}");
        MyOrderActivity orders = open(MyOrderActivity.class, new Intent());
        ListView tickets = list(orders, TicketOrderFragment.class);
        Looping.until(() -> rows(tickets) == 1);
        // Builds the row view straight from the adapter so its action text can be checked and
        // clicked without relying on laid-out children.
        View row = tickets.getAdapter().getView(1, null, tickets);
        TextView action = (TextView) row.findViewById(R.id.tv_canel_evaluate);
        assertEquals("门票列表", action.getText().toString());
        action.performClick();
        Intent listIntent = shadowOf(orders).getNextStartedActivity();
        // The ticket list is opened with the order's id, 51 from answerOrders.
        assertEquals("51", listIntent.getStringExtra("order_id"));
        TicketListActivity ticketList = open(TicketListActivity.class, listIntent);
        ListView all = (ListView) ticketList.findViewById(R.id.xlv_comment);
        // Waits for both tickets, counted the same way as rows() but on the ticket list's own
        // view.
        Looping.until(() -> all.getAdapter().getCount() - all.getHeaderViewsCount() - all.getFooterViewsCount() == 2);

        backend.answer("getTicketOrderDetail", "{\"status\":\"1\",\"content\":[{\"id\":\"51\",\"ticket_name\":\"灵隐寺门票\","
                + "\"end_time\":\"1717200000\",\"total_price\":\"5050\",\"sale_count\":\"2\",\"paper_type\":\"1\",\"paper_sn\":\"1\","
                + "\"invoices_detail\":\"1\",\"order_status\":\"1\",\"pay_status\":\"1\"}]}");
        tickets.performItemClick(tickets.getChildAt(1), 1, 0);
        Intent detailIntent = shadowOf(orders).getNextStartedActivity();
        TicketOrderDetailActivity detail = open(TicketOrderDetailActivity.class, detailIntent);
        // total_price 5050 over 100 gives 50.5; waiting on the price text also waits for the
        // detail request.
        Looping.until(() -> "50.5".contentEquals(((TextView) detail.findViewById(R.id.tv_price)).getText()));
        assertEquals("51", backend.last("getTicketOrderDetail").params.get("order_id"));
        // The ticket detail request is expected to go over HTTPS.
        assertTrue(backend.last("getTicketOrderDetail").https);
    }

    /**
     * With account pay type 1 the order carries a balance part of 50, otherwise 0; allPrice 300 is
     * the amount the pay screen shows.
     */
    private static Intent newLineOrder(String accountPayType) {
        // as CreateOrderActivity sends it
        return new Intent().putExtra("details_id", "5").putExtra("tourline_item_id", "9").putExtra("mannum", "2")
                .putExtra("childnum", "1").putExtra("linkname", "小明").putExtra("linktell", "13800000000")
                .putExtra("linkcard", "a@b.example").putExtra("person_ids", "3,4")
                .putExtra("tourline_item_start_time", "2024-06-01").putExtra("details_image", "http://img.example/x.jpg")
                .putExtra("details_title", "西湖一日游").putExtra("is_invoices", "0").putExtra("invoices_type", "0")
                .putExtra("invoices_detail", "").putExtra("invoices_title", "").putExtra("invoices_address", "")
                .putExtra("order_memo", "").putExtra("account_pay_type", accountPayType)
                .putExtra("account_pay", "1".equals(accountPayType) ? "50" : "0")
                .putExtra("allPrice", "300").putExtra("money_sale", "10");
    }

    @Test
    public void newLineOrderIsCreatedThenLeftUnpaid() {
        // Status 0 makes the order request a refusal, covering the failure path before the success
        // one.
        backend.answer("tourOrder", "{\"status\":\"0\"}");
        backend.answer("getTourOrderDetail", LINE_DETAIL);
        ShowPayActivity pay = open(ShowPayActivity.class, newLineOrder("0"));
        assertEquals("300", ((TextView) pay.findViewById(R.id.pay_money)).getText().toString());
        pay.findViewById(R.id.to_pay).performClick();
        pay.findViewById(R.id.submit_pay).performClick();
        // a refused order closes the waiting dialog
        Looping.until(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // The waiting dialog must be closed after the refusal; a dialog left showing would block
        // the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A successful answer gives order 41, whose detail is then fetched by that id.
        backend.answer("tourOrder", "{\"status\":\"1\",\"content\":{\"order_id\":\"41\",\"order_sn\":\"S41\",\"notice_sn\":\"N41\"}}");
        pay.findViewById(R.id.submit_pay).performClick();
        Looping.until(() -> UNPAID.equals(latestToast()));
        Backend.Request order = backend.last("tourOrder");
        assertEquals("7", order.params.get("user_id"));
        assertEquals("5", order.params.get("tourline_id"));
        assertEquals("9", order.params.get("tourline_item_id"));
        assertEquals("2", order.params.get("buy_adult_count"));
        assertEquals("1", order.params.get("buy_child_count"));
        // Pay type 0 in newLineOrder sends no balance part.
        assertEquals("0", order.params.get("account_pay"));
        assertEquals("41", backend.last("getTourOrderDetail").params.get("id"));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void newTicketOrderWithWeChatStaysUnpaid() {
        backend.answer("getSpotPriceDetail", "{\"status\":\"1\",\"content\":[{\"id\":\"8\",\"name\":\"灵隐寺门票\"}]}");
        // order_id comes as an array here, unlike the line order answer where it is a single
        // string.
        backend.answer("ticketOrder", "{\"status\":\"1\",\"content\":{\"order_id\":[\"51\"],\"order_sn\":\"S51\",\"notice_sn\":\"N51\"}}");
        backend.answer("weldeliaWxAppPrePay", "{\"status\":\"1\",\"content\":{\"appid\":\"wx\",\"partnerid\":\"p\",\"prepayid\":\"pp\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}}");
        // as CreateTicketOrderActivity sends it
        Intent intent = new Intent().putExtra("isTicket_pay", true).putExtra("ticket_id", "8").putExtra("all_ticket_id", "80")
                .putExtra("image_path", "").putExtra("ticket_num", "2").putExtra("linkname", "小明")
                .putExtra("linktell", "13800000000").putExtra("zhengjianNum", "110101199001011234")
                .putExtra("tourline_item_start_time", "2024-06-01").putExtra("is_invoices", "0").putExtra("invoices_type", "0")
                .putExtra("account_pay_type", "0").putExtra("account_pay", "0").putExtra("allPrice", "100").putExtra("money_sale", "10");
        ShowPayActivity pay = open(ShowPayActivity.class, intent);
        // The ticket name is loaded by the pay screen itself, with all_ticket_id 80 sent as sid.
        Looping.until(() -> "灵隐寺门票".contentEquals(((TextView) pay.findViewById(R.id.show_title)).getText()));
        assertEquals("80", backend.last("getSpotPriceDetail").params.get("sid"));
        pay.findViewById(R.id.weixin).performClick();
        pay.findViewById(R.id.submit_pay).performClick();
        // Waiting for the prepay request shows the ticket order step has finished first, since the
        // prepay uses its notice_sn N51.
        Looping.until(() -> backend.last("weldeliaWxAppPrePay") != null);
        Looping.until(() -> true);
        assertEquals("N51", backend.last("weldeliaWxAppPrePay").params.get("notice_sn"));
        assertEquals("8", backend.last("ticketOrder").params.get("ticket_id"));
        assertEquals("2", backend.last("ticketOrder").params.get("sale_count"));
        // The WeChat pay target is expected to be recorded on MyApplication as 线路, even for this
        // ticket order.
        assertEquals("线路", MyApplication.whichWxPay);
        assertNull(shadowOf(pay).getNextStartedActivity());

        // were WeChat to answer "paid", its callback screen opens the success screen and closes this one
        WXEntryActivity entry = open(WXEntryActivity.class, new Intent());
        // errCode 0 with type 5 is the response this callback is fed.
        entry.onResp(new com.tencent.mm.sdk.modelbase.BaseResp() {
            {
                errCode = 0;
            }

            @Override
            public int getType() {
                return 5;
            }
        });
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        // The callback screen closes the pay screen that started the WeChat payment.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void balancePaidOrderOpensPaySuccess() {
        backend.answer("tourOrder", "{\"status\":\"1\",\"content\":{\"order_id\":\"41\",\"order_sn\":\"S41\",\"notice_sn\":\"N41\"}}");
        // Pay type 1 makes newLineOrder carry a balance part of 50.
        ShowPayActivity pay = open(ShowPayActivity.class, newLineOrder("1"));
        pay.findViewById(R.id.money_purse).performClick();
        pay.findViewById(R.id.submit_pay).performClick();
        // Waits until a next screen is queued; peek leaves it for getNextStartedActivity below.
        Looping.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // The balance part is sent multiplied by 100 as a float string: 50 becomes 5000.0.
        assertEquals("5000.0", backend.last("tourOrder").params.get("account_pay"));
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        PaySuccessActivity screen = open(PaySuccessActivity.class, success);
        assertEquals("线路支付成功", ((TextView) screen.findViewById(R.id.tv_pay_state)).getText().toString());
        assertEquals("西湖一日游", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // The success screen leads back to the order list.
        screen.findViewById(R.id.tv_look_order).performClick();
        assertEquals(MyOrderActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paySuccessTellsTheOrderListsToReload() {
        answerOrders();
        MyOrderActivity orders = open(MyOrderActivity.class, new Intent());
        ListView lines = list(orders, LineOrderFragment.class);
        ListView tickets = list(orders, TicketOrderFragment.class);
        Looping.until(() -> rows(lines) == 1 && rows(tickets) == 1);
        // Load counts are taken after the first loads, so later growth can only come from the
        // success screens.
        int lineLoads = backend.count("getTourOrder");
        int ticketLoads = backend.count("getTicketOrder");
        // A success screen for a line order is expected to make the line list reload.
        open(PaySuccessActivity.class, new Intent().putExtra("title", "西湖一日游").putExtra("details_id", "41")
                .putExtra("is_my_line", true));
        Looping.until(() -> backend.count("getTourOrder") > lineLoads);
        // A success screen for a ticket order is expected to make the ticket list reload.
        open(PaySuccessActivity.class, new Intent().putExtra("details_id", "51").putExtra("is_my_ticket_detail", true));
        Looping.until(() -> backend.count("getTicketOrder") > ticketLoads);
    }

    @Test
    public void matchSignUpPaymentStaysUnpaid() {
        // content 77 is the payment id the next request must send back.
        backend.answer("insertMarathonPayment", "{\"status\":\"1\",\"content\":\"77\"}");
        backend.answer("getPaymentNotice", "{\"status\":\"1\",\"content\":[{\"order_sn\":\"M1\",\"order_price\":\"100.00\",\"notice_sn\":\"MN1\"}]}");
        // as MatchOrderDetailsActivity sends it
        Intent intent = new Intent().putExtra("is_matchorder_detail", true).putExtra("order_sn", "M1")
                .putExtra("match_title", "城市马拉松").putExtra("imageUrl", "").putExtra("match_name", "半程")
                .putExtra("match_time", "2024-06-01").putExtra("match_price", "100.00")
                .putExtra("shareUrl", "http://share.example/1");
        ChoosePayModeActivity pay = open(ChoosePayModeActivity.class, intent);
        assertEquals("城市马拉松", ((TextView) pay.findViewById(R.id.tv_match_title)).getText().toString());
        pay.findViewById(R.id.to_pay).performClick();
        pay.findViewById(R.id.ll_goto_pay).performClick();
        Looping.until(() -> UNPAID.equals(latestToast()));
        assertEquals("M1", backend.last("insertMarathonPayment").params.get("order_sn"));
        // match_price 100.00 is sent multiplied by 100: 10000.0.
        assertEquals("10000.0", backend.last("insertMarathonPayment").params.get("money"));
        assertEquals("77", backend.last("getPaymentNotice").params.get("id"));

        // With WeChat chosen the screen only shows a WeChat pay toast and opens nothing.
        pay.findViewById(R.id.weixin).performClick();
        pay.findViewById(R.id.ll_goto_pay).performClick();
        Looping.until(() -> "微信支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }
    @Test
    public void alipayOrderIsSignedWithTheMerchantKey() throws Exception {
        // A fresh 1024-bit RSA key pair lets the test check the signature with the matching public
        // key.
        java.security.KeyPairGenerator gen = java.security.KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        java.security.KeyPair pair = gen.generateKeyPair();
        // The private key is passed to Rsa.sign as its encoded form in Base64 without line breaks.
        String key = android.util.Base64.encodeToString(pair.getPrivate().getEncoded(), android.util.Base64.NO_WRAP);
        String order = "partner=\"p\"&out_trade_no=\"N41\"&total_fee=\"300.5\"";
        String sign = ma.dorratro.account.alipay.Rsa.sign(order, key);
        // The signature must verify as SHA1 with RSA over the UTF-8 bytes of the order string.
        java.security.Signature check = java.security.Signature.getInstance("SHA1WithRSA");
        check.initVerify(pair.getPublic());
        check.update(order.getBytes("UTF-8"));
        assertTrue(check.verify(android.util.Base64.decode(sign, android.util.Base64.DEFAULT)));
        // A key that cannot be read makes sign return null rather than throw.
        assertNull(ma.dorratro.account.alipay.Rsa.sign(order, "not a key"));
    }
    @Test
    public void orderListsStopWaitingWhenTheFeeRequestFails() {
        // getShippingFee is not answered (404): both lists wait on it before loading their orders
        MyOrderActivity orders = open(MyOrderActivity.class, new Intent());
        // Two fee requests, one from each list, and the network error toast show that both lists
        // gave up waiting.
        Looping.until(() -> backend.count("getShippingFee") == 2 && "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // Every dialog shown so far must be closed, not only the latest.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
        assertFalse(orders.isFinishing());

        // a fee request the server refuses closes the line list's dialog as well
        backend.answer("getShippingFee", "{\"status\":\"0\"}");
        // A second order screen makes two more fee requests, so the count reaches 4.
        open(MyOrderActivity.class, new Intent());
        Looping.until(() -> backend.count("getShippingFee") == 4);
        Looping.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
