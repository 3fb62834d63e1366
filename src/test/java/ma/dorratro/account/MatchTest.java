/*
 * Exercises the match screens end to end against the backend. Each test registers canned JSON
 * answers by function name, launches an activity with Robolectric and waits with Looping.until for
 * the answers to reach the views. It then checks the text shown, the parameters the backend
 * received and the intents started. Setup stores a logged-in user with uid 7 in GloData before any
 * activity starts, which is why requests are expected to carry uid 7. The helpers read a view's
 * text, find an order fragment's list, and count or build its data rows.
 */
package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import backend.Backend;
import com.google.gson.Gson;
import ma.dorratro.account.activity.AllMatchActivity;
import ma.dorratro.account.activity.CheckOrderInfoActivity;
import ma.dorratro.account.activity.DetailsByTypeActivity;
import ma.dorratro.account.activity.MatchArticleDetailActivity;
import ma.dorratro.account.activity.MatchAriticleActivity;
import ma.dorratro.account.activity.MatchTourActivty;
import ma.dorratro.account.activity.SeeMatchAchievementActivity;
import ma.dorratro.account.activity.SportFuLiActivity;
import ma.dorratro.account.activity.ChoosePayModeActivity;
import ma.dorratro.account.activity.MatchDetailsActivity;
import ma.dorratro.account.activity.MatchHomeActivity;
import ma.dorratro.account.activity.MatchOrderDetailsActivity;
import ma.dorratro.account.activity.MyMatchQueryActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.LoginInfo;
import ma.dorratro.account.entity.MyMatchInfo;
import ma.dorratro.account.fragment.AllMtachFragment;
import ma.dorratro.account.fragment.MtachAlreadyFinishFragment;
import ma.dorratro.account.fragment.MtachAlreadyPayFragment;
import ma.dorratro.account.fragment.MtachPendgingPayFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Matches: the match home with its countdown, a match's sign-up on to payment, my match orders. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    /**
     * Created anew before each test and stopped after it.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend(null);
        // The login state is static and is set before any activity is built, so screens read user
        // 7 with open id op7.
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

    /**
     * Returns the text of the TextView with the given id. It throws if the id is absent or the
     * view is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void matchHomeShowsNextMatchWithDaysLeftAndOpensIt() {
        // Match times in the answers are Unix seconds, so the clock is divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // 1 day and 20 hours ahead: one whole day left
        backend.answer("getIndexMarathon", "{\"status\":\"1\",\"content\":[{\"id\":\"9\",\"match_name\":\"西湖马拉松\","
                + "\"match_city\":\"杭州\",\"match_address\":\"西湖\",\"match_time\":\"" + (now + 44 * 3600) + "\","
                + "\"image_path\":\"./m/9.png\",\"match_all_name\":\"全程马拉松\",\"match_half_name\":\"半程马拉松\"}]}");
        backend.answer("getMarathonCarousel", "{\"status\":\"1\",\"content\":[]}");
        backend.answer("getIndexMarathonArticle", "{\"status\":\"1\",\"content\":\"null\"}");
        MatchHomeActivity home = Robolectric.buildActivity(MatchHomeActivity.class).setup().get();
        // The match name appears only once the getIndexMarathon answer has been applied, so
        // waiting on it places the assertions after the load.
        Looping.until(() -> "西湖马拉松".equals(text(home, R.id.tv_match_content)));
        assertEquals("杭州 西湖", text(home, R.id.tv_place));
        // The two group names are joined with 、 in the order full, then half.
        assertEquals("全程马拉松、半程马拉松", text(home, R.id.tv_project));
        assertEquals("1", text(home, R.id.tv_count));

        // Tapping the match block starts the details screen with the match id and with the image
        // path exactly as the answer gave it.
        home.findViewById(R.id.ll_match).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MatchDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9", next.getStringExtra("match_id"));
        assertEquals("./m/9.png", next.getStringExtra("imageUrl"));

        // no next match: the match block gives way to the divider
        backend.answer("getIndexMarathon", "{\"status\":\"1\",\"content\":[]}");
        // The answer is replaced before this second home screen is built, so only this screen sees
        // the empty list.
        MatchHomeActivity none = Robolectric.buildActivity(MatchHomeActivity.class).setup().get();
        Looping.until(() -> none.findViewById(R.id.ll_match) != null);
        // The divider is looked up within the parent of ll_match, the header that holds both
        // views.
        View header = (View) none.findViewById(R.id.ll_match).getParent();
        Looping.until(() -> header.findViewById(R.id.view_line).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, header.findViewById(R.id.ll_match).getVisibility());
    }

    @Test
    public void signUpForMatchThenCheckOrderAndGoToPay() {
        // Only the full and half groups have names. match_ten_name and match_five_name are empty,
        // and the test expects two group buttons.
        backend.answer("getMarathonDetail", "{\"status\":\"1\",\"content\":[{\"id\":\"9\",\"match_name\":\"西湖马拉松\","
                + "\"match_address\":\"西湖\",\"match_time\":\"1717200000\",\"match_time_note\":\"6月1日 7:30\",\"match_status\":\"1\","
                + "\"match_all_name\":\"全程马拉松\",\"all_adult_price\":\"150\",\"match_half_name\":\"半程马拉松\","
                + "\"half_adult_price\":\"100\",\"match_ten_name\":\"\",\"match_five_name\":\"\"}]}");
        backend.answer("getMarathonImg", "{\"status\":\"1\",\"content\":[{\"image_path\":\"./d/1.png\"},{\"image_path\":\"./d/2.png\"}]}");
        backend.answer("getSpotHome", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"3\",\"name\":\"灵隐寺\",\"price\":\"45\",\"address\":\"杭州\",\"image\":\"\"}]}");
        backend.answer("selectURL", "{\"status\":\"1\",\"content\":[{\"url\":\"http://share.example/m?id=\"}]}");
        backend.answer("insertMarathonOrder", "{\"status\":\"1\",\"msg\":\"ok\",\"content\":[{\"id\":\"77\",\"people_id\":\"501\"}]}");
        Intent open = new Intent().putExtra("match_id", "9").putExtra("imageUrl", "./m/9.png");
        // The details screen gets the match id and the raw image path, as the home screen sends
        // them.
        MatchDetailsActivity details = Robolectric.buildActivity(MatchDetailsActivity.class, open).setup().get();
        RadioGroup types = (RadioGroup) details.findViewById(R.id.rg_match_type);
        // Waits for all the loads: two group buttons, the selectURL request, two items in
        // rv_match_detail from the two image paths, and one ticket row.
        Looping.until(() -> types.getChildCount() == 2 && backend.last("selectURL") != null
                && ((android.support.v7.widget.RecyclerView) details.findViewById(R.id.rv_match_detail)).getAdapter().getItemCount() == 2
                && ((ListView) details.findViewById(R.id.lv_match_ticket)).getAdapter().getCount() == 1);
        // At least four requests have reached the backend by now. Each answer registered above has
        // one, apart from insertMarathonOrder.
        Looping.until(() -> backend.requests().size() >= 4);
        assertEquals("6月1日 7:30", text(details, R.id.tv_match_time));
        // match_status 1 shows as 正在报名. Other tests show 2 as 报名结束 and 3 as 比赛结束.
        assertEquals("正在报名", text(details, R.id.tv_match_state));

        // nothing is posted until the form is complete
        details.findViewById(R.id.tv_baoming).performClick();
        // With no group chosen, the first check fails and a toast names the missing group.
        assertEquals("请选择赛事组别", ShadowToast.getTextOfLatestToast());
        // The second button is the half group. Its adult price of 100 becomes the order price
        // asserted below.
        types.getChildAt(1).performClick();
        ((EditText) details.findViewById(R.id.et_name)).setText("小明");
        // Choosing rb_woman sends sex as 2.
        details.findViewById(R.id.rb_woman).performClick();
        ((EditText) details.findViewById(R.id.et_phone)).setText("1380000");
        details.findViewById(R.id.tv_baoming).performClick();
        // A seven-digit phone number is rejected, while the eleven-digit one below passes.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) details.findViewById(R.id.et_card)).setText("330100199001010011");
        details.findViewById(R.id.tv_baoming).performClick();
        // The next activity starts only after insertMarathonOrder is answered, so this wait also
        // covers the post.
        Looping.until(() -> shadowOf(details).peekNextStartedActivity() != null);
        Backend.Request sent = backend.last("insertMarathonOrder");
        assertEquals("9", sent.params.get("match_id"));
        assertEquals("半程马拉松", sent.params.get("marathon_type"));
        assertEquals("100", sent.params.get("order_price"));
        assertEquals("2", sent.params.get("sex"));
        // The uid comes from the GloData login set in start.
        assertEquals("7", sent.params.get("uid"));

        Intent check = shadowOf(details).getNextStartedActivity();
        assertEquals(CheckOrderInfoActivity.class.getName(), check.getComponent().getClassName());
        // people_id 501 and order id 77 come from the first row of the insertMarathonOrder answer.
        assertEquals("501", check.getStringExtra("people_id"));
        assertEquals("77", check.getStringExtra("baimingOrderId"));
        // The relative image path ./m/9.png is expected to become an absolute URL under the site
        // host, without its leading dot.
        assertEquals("http://www.sports.example/m/9.png", check.getStringExtra("imageUrl"));
        // The share URL is the selectURL prefix with the new order id 77 appended.
        assertEquals("http://share.example/m?id=77", check.getStringExtra("shareUrl"));

        // This answer is registered only now, because the check screen requests person info for
        // people_id 501 when it starts.
        backend.answer("getMarathonPersonInfo", "{\"status\":\"1\",\"content\":[{\"id\":\"501\",\"name\":\"小明\",\"sex\":\"2\","
                + "\"marathon_type\":\"半程马拉松\",\"phone\":\"13800000000\",\"card_type\":\"身份证\",\"card\":\"330100199001010011\"}]}");
        // The check screen is built from the intent the details screen started, so it sees the
        // same extras.
        CheckOrderInfoActivity checkScreen = Robolectric.buildActivity(CheckOrderInfoActivity.class, check).setup().get();
        Looping.until(() -> "小明".equals(text(checkScreen, R.id.tv_name)));
        assertEquals("501", backend.last("getMarathonPersonInfo").params.get("id"));
        // A sex of 2 is shown as 女.
        assertEquals("女", text(checkScreen, R.id.tv_match_sex));
        assertEquals("西湖马拉松", text(checkScreen, R.id.tv_match_title));
        assertEquals("100", text(checkScreen, R.id.tv_match_price));
        checkScreen.findViewById(R.id.ll_to_pay).performClick();
        Intent pay = shadowOf(checkScreen).getNextStartedActivity();
        assertEquals(ChoosePayModeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("77", pay.getStringExtra("baimingOrderId"));
        // match_name carries the chosen group name, not the match title.
        assertEquals("半程马拉松", pay.getStringExtra("match_name"));
    }

    @Test
    public void signUpClosedWhenRegistrationHasEnded() {
        // With match_status 3, the state should read 比赛结束 and the sign-up view should be disabled.
        // The answer holds only the fields needed for that.
        backend.answer("getMarathonDetail", "{\"status\":\"1\",\"content\":[{\"id\":\"9\",\"match_name\":\"西湖马拉松\","
                + "\"match_status\":\"3\",\"match_all_name\":\"全程马拉松\"}]}");
        MatchDetailsActivity details = Robolectric.buildActivity(MatchDetailsActivity.class,
                new Intent().putExtra("match_id", "9")).setup().get();
        Looping.until(() -> "比赛结束".equals(text(details, R.id.tv_match_state)));
        assertFalse(details.findViewById(R.id.tv_baoming).isEnabled());
    }

    /**
     * Finds the fragment of the given type in the screen's support fragment manager and returns
     * its xlv_line list. It fails the test if there is no such fragment.
     */
    private static ListView orders(MyMatchQueryActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.xlv_line);
            }
        }
        throw new AssertionError("no " + type);
    }

    /**
     * Counts data rows only: the adapter's count less headers and footers, or 0 before any adapter
     * is set. For example, an adapter of 6 with one header and one footer gives 4.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void myMatchOrdersFilterByStatusAndOpenTheOrder() {
        // Builds four orders with order_status 1 to 4, ids 61 to 64 and people ids 501 to 504.
        StringBuilder rows = new StringBuilder();
        for (int status = 1; status <= 4; status++) {
            // A comma goes before every row except the first.
            rows.append(rows.length() == 0 ? "" : ",").append("{\"id\":\"" + (60 + status) + "\",\"match_name\":\"西湖马拉松\","
                    + "\"marathon_type\":\"半程\",\"order_price\":\"100\",\"order_status\":\"" + status + "\",\"people_id\":\"50" + status
                    + "\",\"match_time\":\"1717200000\",\"image\":\"\"}");
        }
        backend.answer("getMarathonOrder", "{\"status\":\"1\",\"msg\":\"\",\"content\":[" + rows + "]}");
        // Every order tab fills from the single getMarathonOrder answer registered above.
        MyMatchQueryActivity screen = Robolectric.buildActivity(MyMatchQueryActivity.class).setup().get();
        // The all tab lists all four orders and each of the three status tabs lists exactly one.
        // Because ids are built as 60 plus status, the pending tab's row is id 62 with status 2.
        Looping.until(() -> rows(orders(screen, AllMtachFragment.class)) == 4
                && rows(orders(screen, MtachPendgingPayFragment.class)) == 1
                && rows(orders(screen, MtachAlreadyPayFragment.class)) == 1
                && rows(orders(screen, MtachAlreadyFinishFragment.class)) == 1);
        assertEquals("7", backend.last("getMarathonOrder").params.get("uid"));

        ListView pending = orders(screen, MtachPendgingPayFragment.class);
        // Calling getView at the header count builds the first data row on its own, so its click
        // listener can be driven directly.
        View row = pending.getAdapter().getView(pending.getHeaderViewsCount(), null, pending);
        row.findViewById(R.id.ll_my_match).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(MatchOrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("62", ((MyMatchInfo) detail.getSerializableExtra("myMatchInfo")).getId());
        // The default here is true, so a result of false proves the extra was set to false.
        assertFalse(detail.getBooleanExtra("isPay", true));
    }
    /**
     * Builds data row i by skipping the list's header views.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    @Test
    public void allMatchesListShowsStateAndOpensTheMatch() {
        // Only the full and five names are set, and the half and ten names are empty.
        backend.answer("getMarathonList", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"9\",\"match_name\":\"西湖马拉松\","
                + "\"match_city\":\"杭州\",\"match_address\":\"西湖\",\"match_status\":\"2\",\"image_path\":\"./m/9.png\","
                + "\"match_all_name\":\"全程马拉松\",\"match_half_name\":\"\",\"match_ten_name\":\"\",\"match_five_name\":\"5公里\"}]}");
        AllMatchActivity all = Robolectric.buildActivity(AllMatchActivity.class).setup().get();
        ListView list = (ListView) all.findViewById(R.id.lv_all_match);
        Looping.until(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("杭州 西湖", ((TextView) row.findViewById(R.id.tv_match_city)).getText().toString());
        // match_status 2 shows as 报名结束.
        assertEquals("报名结束", ((TextView) row.findViewById(R.id.tv_match_state)).getText().toString());
        // The full group name 全程马拉松 is shown shortened to 全程, and the empty half name hides its
        // label.
        assertEquals("全程", ((TextView) row.findViewById(R.id.tv_quancheng)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_half_quancheng).getVisibility());
        row.findViewById(R.id.rll_match).performClick();
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(MatchDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9", next.getStringExtra("match_id"));
        assertEquals("./m/9.png", next.getStringExtra("imageUrl"));
    }

    @Test
    public void matchArticleOpensItsPage() {
        backend.answer("getAllMarathonArticle", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"21\",\"title\":\"赛前须知\","
                + "\"create_time\":\"1717200000\",\"img\":\"\",\"category\":\"3\"}]}");
        MatchAriticleActivity articles = Robolectric.buildActivity(MatchAriticleActivity.class).setup().get();
        ListView list = (ListView) articles.findViewById(R.id.lv_match_ariticle);
        Looping.until(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("赛前须知", ((TextView) row.findViewById(R.id.tv_match_title)).getText().toString());
        row.findViewById(R.id.ll_match_wenzhang).performClick();
        Intent open = shadowOf(articles).getNextStartedActivity();
        assertEquals(MatchArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        // The page is built from the started intent itself, so the URL it loads reflects the
        // extras the list put in.
        MatchArticleDetailActivity page = Robolectric.buildActivity(MatchArticleDetailActivity.class, open).setup().get();
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.web_match_detail)).getLastLoadedUrl();
        // The loaded URL ends with the article id 21 and its category 3 given as cid.
        assertTrue(url, url.endsWith("act=articleDetail&id=21&cid=3"));
    }

    @Test
    public void matchTourListOpensTheTour() {
        backend.answer("getMarathonTour", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"33\",\"name\":\"西湖三日游\","
                + "\"cname\":\"杭州\",\"price\":\"999\",\"tour_total_day\":\"3\",\"image\":\"\"}]}");
        MatchTourActivty tours = Robolectric.buildActivity(MatchTourActivty.class).setup().get();
        ListView list = (ListView) tours.findViewById(R.id.lv_match_line);
        Looping.until(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("西湖三日游", ((TextView) row.findViewById(R.id.tv_line_title)).getText().toString());
        // A tour_total_day of 3 is shown as 3天行程.
        assertEquals("3天行程", ((TextView) row.findViewById(R.id.tv_route_day)).getText().toString());
        row.findViewById(R.id.ll_line).performClick();
        Intent open = shadowOf(tours).getNextStartedActivity();
        assertEquals(DetailsByTypeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("33", open.getStringExtra("id"));
    }

    @Test
    public void runnerWelfareListOpensTheArticle() {
        backend.answer("getPlayerWelfare", "{\"status\":\"1\",\"msg\":\"\",\"content\":[{\"id\":\"45\",\"title\":\"跑鞋八折\","
                + "\"create_time\":\"1717200000\",\"img\":\"\",\"category\":\"5\"}]}");
        SportFuLiActivity welfare = Robolectric.buildActivity(SportFuLiActivity.class).setup().get();
        ListView list = (ListView) welfare.findViewById(R.id.lv_fuli);
        Looping.until(() -> rows(list) == 1);
        // The first page is requested from offset 0.
        assertEquals("0", backend.last("getPlayerWelfare").params.get("offset"));
        View row = row(list, 0);
        assertEquals("跑鞋八折", ((TextView) row.findViewById(R.id.tv_match_title)).getText().toString());
        row.findViewById(R.id.ll_match_wenzhang).performClick();
        Intent open = shadowOf(welfare).getNextStartedActivity();
        assertEquals(MatchArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        // The welfare row reuses the article page, passing its id as match_id along with its
        // category.
        assertEquals("45", open.getStringExtra("match_id"));
        assertEquals("5", open.getStringExtra("category"));
    }

    @Test
    public void matchOrderDetailsPayWithShareLinkThenCancel() throws Exception {
        // The person answer's sex of 1 should show as 男, and order_sn SN62 is what the pay intent
        // carries.
        backend.answer("getMarathonOrderPerson", "{\"status\":\"1\",\"content\":[{\"id\":\"62\",\"order_sn\":\"SN62\","
                + "\"match_name\":\"西湖马拉松\",\"marathon_type\":\"半程\",\"name\":\"小明\",\"sex\":\"1\",\"phone\":\"13800000000\","
                + "\"card\":\"330100199001010011\",\"birthday\":\"631152000\"}]}");
        backend.answer("selectURL", "{\"status\":\"1\",\"content\":[{\"url\":\"http://share.example/m?id=\"}]}");
        backend.answer("cancelMarathonOrder", "{\"status\":\"1\",\"content\":\"\"}");
        MyMatchInfo order = new Gson().fromJson("{\"id\":\"62\",\"match_name\":\"西湖马拉松\",\"order_price\":\"100\","
                + "\"order_status\":\"1\",\"match_time\":\"1717200000\",\"image\":\"\"}", MyMatchInfo.class);
        // The order goes in as a Serializable extra with isPay false, as the order list sends it.
        MatchOrderDetailsActivity details = Robolectric.buildActivity(MatchOrderDetailsActivity.class,
                new Intent().putExtra("myMatchInfo", order).putExtra("isPay", false)).setup().get();
        Looping.until(() -> "小明".equals(text(details, R.id.tv_name)) && backend.last("selectURL") != null);
        assertEquals("62", backend.last("getMarathonOrderPerson").params.get("id"));
        // The backend is expected to record this person request as made over HTTPS.
        assertTrue(backend.last("getMarathonOrderPerson").https);
        assertEquals("男", text(details, R.id.tv_match_sex));
        assertEquals("100", text(details, R.id.tv_match_price));
        // shareUrl is private, so it is read by reflection and awaited before the pay tap, which
        // settles the share URL the intent carries.
        java.lang.reflect.Field share = MatchOrderDetailsActivity.class.getDeclaredField("shareUrl");
        share.setAccessible(true);
        Looping.until(() -> {
            try {
                return share.get(details) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        details.findViewById(R.id.ll_goto_pay).performClick();
        Intent pay = shadowOf(details).getNextStartedActivity();
        assertEquals(ChoosePayModeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("SN62", pay.getStringExtra("order_sn"));
        // The share URL is the selectURL prefix plus the order id 62.
        assertEquals("http://share.example/m?id=62", pay.getStringExtra("shareUrl"));
        assertTrue(pay.getBooleanExtra("is_matchorder_detail", false));
        // A second pay tap must give the same URL, showing the id is not appended again.
        details.findViewById(R.id.ll_goto_pay).performClick();
        assertEquals("http://share.example/m?id=62", shadowOf(details).getNextStartedActivity().getStringExtra("shareUrl"));

        details.findViewById(R.id.ll_cancel_pay).performClick();
        // Cancelling asks for confirmation in a dialog. After confirming, the test waits for the
        // screen to finish before checking the request and the toast.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Looping.until(details::isFinishing);
        assertEquals("62", backend.last("cancelMarathonOrder").params.get("id"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishedMatchShowsItsCertificate() {
        // The certificate answer gives only a relative cover path.
        backend.answer("marathon/getImage", "{\"status\":\"1\",\"cover_path\":\"./cert/5.png\"}");
        SeeMatchAchievementActivity cert = Robolectric.buildActivity(SeeMatchAchievementActivity.class,
                new Intent().putExtra("match_title", "半程").putExtra("people_id", "504")).setup().get();
        // The title is match_title followed by 证书.
        assertEquals("半程证书", text(cert, R.id.title_tv_text));
        // A request for cert/5.png shows that the screen went on to load the cover path from the
        // answer.
        Looping.until(() -> backend.last("cert/5.png") != null);
        // The people_id extra is sent to the backend as person_id.
        assertEquals("504", backend.last("marathon/getImage").params.get("person_id"));
    }
}
