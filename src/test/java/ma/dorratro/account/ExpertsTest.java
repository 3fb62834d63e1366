/*
 * Drives the expert and profile screens under Robolectric. Each test gives canned JSON replies to
 * a Backend made fresh per test and builds screens with the extras their callers pass. It waits
 * with Looping.until for replies to reach the views, then checks sent parameters, shown text and
 * started intents. Shared helpers count list rows, trigger and wait out a load-more through the
 * list footer, replay a failed load-more, call a screen's click handler by id, and ask the
 * application whether a broadcast receiver is still registered. Tests that hold an
 * ActivityController destroy the screen at the end and check that its receiver is gone.
 */
package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import ma.dorratro.account.activity.AttentioActivity;
import ma.dorratro.account.activity.DaRenDynicDetailActivity;
import ma.dorratro.account.activity.DaRenHomeActivity;
import ma.dorratro.account.activity.DaRenSuggestMoreActivity;
import ma.dorratro.account.activity.DaRenMainActivity;
import ma.dorratro.account.activity.MyDataNewActivity;
import ma.dorratro.account.activity.MyFansActivity;
import ma.dorratro.account.activity.MyGuanZhuActivity;
import ma.dorratro.account.activity.MyRedactActivity;
import ma.dorratro.account.activity.NameRedactActivity;
import ma.dorratro.account.activity.SearchDaRenActivity;
import ma.dorratro.account.activity.ShenQingDaRenActivity;
import ma.dorratro.account.entity.GloData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Experts and profiles: an expert's page, following from the fans list, a post's page, renaming. */
@RunWith(RobolectricTestRunner.class)
public class ExpertsTest {
    /**
     * Fields shared by the post and reply objects in the replies below. Each use puts an id and
     * content before it and adds the comma, so the string starts without one; fav_count 1 with
     * is_fav 0 describes a post the viewer has not liked.
     */
    private static final String POST = "\"user_id\":\"9\",\"user_name\":\"老王\",\"create_time\":\"1700000000\",\"fav_count\":\"1\","
            + "\"reply_count\":\"1\",\"relay_count\":\"0\",\"is_fav\":\"0\",\"is_follow\":\"0\",\"avatar\":\"\",\"image\":\"\"";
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
     * Data rows only: adapter count minus headers and footers, with a missing adapter counting as
     * zero.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Asks the list for more, as a tap on its footer does, and waits until the request is sent and the footer stops loading. */
    private void loadMore(ListView list, String route) {
        // Counting the route's requests before the tap keeps a request from an earlier load from
        // satisfying the wait.
        int before = backend.count(route);
        // The footer is the adapter's last item, so getView on count - 1 returns it.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        // Waits for both a new request and a hidden progress bar, so the load-more has fully
        // ended, failed or not, before the caller checks anything.
        Looping.until(() -> backend.count(route) > before && !footer.findViewById(R.id.xlistview_footer_progressbar).isShown());
    }

    /** A failed load-more says so and ends, and the next one asks for the same page again. */
    private void failedLoadMoreIsToldAndAskedForAgain(ListView list, String route) {
        // Makes the next request on this route fail.
        backend.fail(route);
        loadMore(list, route);
        // The failure must surface as the 网络异常 toast.
        Looping.until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // The answer after the failure is an empty page, which still has to end the load.
        backend.answer(route, "{\"status\":\"1\",\"content\":null,\"msg\":\"暂无数据\"}");
        loadMore(list, route);
        // The retry still asks for offset 10, so the failed try did not move the paging past that
        // page.
        assertEquals("10", backend.last(route).params.get("offset"));
    }

    /** Whether a screen still listens for the broadcast. */
    private static boolean listening(String action) {
        // Asks the application's shadow whether any registered receiver matches the action; used
        // after destroy to show a screen unregistered itself.
        return shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(action));
    }

    private static void tap(View.OnClickListener screen, android.content.Context context, int id) {
        // A new View carrying only the id is handed to the screen's onClick. This reaches handlers
        // for ids, such as menu entries, that the test does not tap through the layout.
        View item = new View(context);
        item.setId(id);
        screen.onClick(item);
    }

    @Test
    public void expertPageShowsProfileAndPostsAndFollows() {
        backend.answer("getUserInfo", "{\"status\":\"1\",\"content\":[{\"uid\":\"9\",\"nickname\":\"老王\",\"qianming\":\"爱走路\","
                + "\"is_following_count\":\"3\",\"is_followed_count\":\"8\",\"avatar\":\"\"}]}");
        backend.answer("getUserTopic", "{\"status\":\"1\",\"content\":[{\"id\":\"t1\",\"content\":\"山顶见\"," + POST + "}]}");
        // as DaRenHomeAdapter opens it
        Intent intent = new Intent();
        intent.putExtra("daren", "9");
        intent.putExtra("isGuanZhu", "0");
        DaRenMainActivity screen = Robolectric.buildActivity(DaRenMainActivity.class, intent).setup().get();
        TextView name = (TextView) screen.findViewById(R.id.tv_daren_name);
        ListView posts = (ListView) screen.findViewById(R.id.xlv_daren_dynic);
        // Waits for both the name and the one post row, since they come from separate requests.
        Looping.until(() -> "老王".equals(name.getText().toString()) && rows(posts) == 1);
        // getUserInfo carries the viewer's id 7, while getUserTopic asks by uid 9, taken from the
        // daren extra.
        assertEquals("7", backend.last("getUserInfo").params.get("user_id"));
        assertEquals("9", backend.last("getUserTopic").params.get("uid"));
        // is_following_count 3 and is_followed_count 8 give 关注 3  粉丝 8, with two spaces between
        // the parts.
        assertEquals("关注 3  粉丝 8", ((TextView) screen.findViewById(R.id.tv_daren_count)).getText().toString());

        backend.answer("addFollow", "{\"status\":\"1\",\"msg\":\"ok\"}");
        screen.findViewById(R.id.iv_daren_guanzhu).performClick();
        // Waits for both the request and a broadcast, since the follow does both.
        Looping.until(() -> backend.last("addFollow") != null
                && !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertEquals("7", backend.last("addFollow").params.get("user_id"));
        // user_id is the viewer and follow is the expert from the daren extra.
        assertEquals("9", backend.last("addFollow").params.get("follow"));
        // The first broadcast sent is update_pinglun.
        assertEquals("update_pinglun", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        // a liked post stays liked when its row is bound again, and a second tap does not like it again
        backend.answer("addTopicFav", "{\"status\":\"1\",\"msg\":\"ok\",\"content\":{\"relay_count\":\"2\"}}");
        // Position 1 is the post's row; null as convertView makes the adapter bind a new view from
        // its data each time.
        View post = posts.getAdapter().getView(1, null, posts);
        post.findViewById(R.id.rl_dianza).performClick();
        // Waits until the row's like count reads 2 after the like reply.
        Looping.until(() -> "2".equals(((TextView) post.findViewById(R.id.dianzan_count)).getText().toString()));
        // A second freshly bound row still shows the liked colour #FB5859, so the liked state is
        // kept in the adapter's data, not only in the first view.
        View again = posts.getAdapter().getView(1, null, posts);
        assertEquals(Color.parseColor("#FB5859"), ((TextView) again.findViewById(R.id.dianzan_count)).getCurrentTextColor());
        // A second tap on the same post is met with the 已经点过赞了 toast.
        again.findViewById(R.id.rl_dianza).performClick();
        Looping.until(() -> "已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));

        // a post opens its page; the menu opens his fans
        posts.performItemClick(posts.getAdapter().getView(1, null, posts), 1, 0);
        // performItemClick at position 1 opens the post page with topic_id t1.
        assertEquals("t1", shadowOf(screen).getNextStartedActivity().getStringExtra("topic_id"));
        // ta_fensi is reached through tap, not the layout.
        tap(screen, screen, R.id.ta_fensi);
        Intent fans = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyFansActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("9", fans.getStringExtra("daren"));
        // The default passed is true, so the assert only holds if the extra was set to false.
        assertFalse(fans.getBooleanExtra("isGeRenJump", true));
    }

    @Test
    public void expertHomeShowsFeedAndRecommendationsAndOpensTheFullList() {
        backend.answer("getDarenTopic", "{\"status\":\"1\",\"content\":[{\"id\":\"t1\",\"content\":\"山顶见\"," + POST + "}]}");
        backend.answer("getDarenImages", "{\"status\":\"1\",\"content\":null}");
        backend.answer("selectDarenGoods", "{\"status\":\"1\",\"content\":[{\"id\":\"g1\",\"name\":\"西湖一日游\","
                + "\"city\":\"杭州\",\"image\":\"\",\"price\":\"99\",\"tour_total_day\":\"1\"}]}");
        // The controller is kept so the screen can be taken through pause, stop and destroy at the
        // end.
        ActivityController<DaRenHomeActivity> home = Robolectric.buildActivity(DaRenHomeActivity.class, new Intent()).setup();
        DaRenHomeActivity screen = home.get();
        ListView feed = (ListView) screen.findViewById(R.id.lv_action);
        // Waits for the feed row and for the recommendations request, which load separately.
        Looping.until(() -> rows(feed) == 1 && backend.last("selectDarenGoods") != null);
        assertEquals("7", backend.last("getDarenTopic").params.get("user_id"));
        tap(screen, screen, R.id.rl_daren_sug_more);
        Intent more = shadowOf(screen).getNextStartedActivity();
        assertEquals(DaRenSuggestMoreActivity.class.getName(), more.getComponent().getClassName());

        // The full list is built from the very intent the home screen started.
        DaRenSuggestMoreActivity list = Robolectric.buildActivity(DaRenSuggestMoreActivity.class, more).setup().get();
        ListView goods = (ListView) list.findViewById(R.id.lv_action);
        Looping.until(() -> rows(goods) == 1);
        // The full list asks from offset 0.
        assertEquals("0", backend.last("selectDarenGoods").params.get("offset"));
        // the price "99" (fen) shows as yuan with two decimals
        View good = goods.getAdapter().getView(goods.getHeaderViewsCount(), null, goods);
        // 99 / 100 = 0.99.
        assertEquals("0.99", ((TextView) good.findViewById(R.id.exercise_money)).getText().toString());

        // an empty 关注 page shows the empty state and keeps the list's header with the tabs
        backend.answer("getUserFollowTopic", "{\"status\":\"1\",\"content\":null}");
        // Tapping user_collect is what requests getUserFollowTopic.
        tap(screen, screen, R.id.user_collect);
        Looping.until(() -> backend.last("getUserFollowTopic") != null && screen.findViewById(R.id.ll_nodata).isShown());
        // user_find sits in the list header with the tabs and must stay shown alongside the empty
        // state.
        assertTrue(screen.findViewById(R.id.user_find).isShown());
        home.pause().stop().destroy();
        // After destroy, no receiver for update_pinglun may remain.
        assertFalse(listening("update_pinglun"));
    }

    @Test
    public void fansOfAUserAreListedAndOpenTheirProfiles() {
        // The user id 9 is part of the route's path.
        backend.answer("api/friends/9", "{\"status\":\"1\",\"content\":{\"fans\":[{\"follow_who\":\"9\",\"who_follow\":\"5\","
                + "\"user\":{\"uid\":\"5\",\"nickname\":\"阿花\",\"sex\":\"2\",\"is_follow\":\"0\"}}]}}");
        // as MyDataNewActivity opens it from its fans count
        Intent intent = new Intent();
        // type true opens the fans view, which is sent as type 1 below.
        intent.putExtra("type", true);
        intent.putExtra("uid", "9");
        AttentioActivity screen = Robolectric.buildActivity(AttentioActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_data);
        Looping.until(() -> rows(list) == 1);
        assertEquals("1", backend.last("api/friends/9").params.get("type"));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("阿花", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Only the row's ll_adapter area is tapped; it opens the profile of user.uid 5, not of
        // follow_who 9.
        row.findViewById(R.id.ll_adapter).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyDataNewActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("5", profile.getStringExtra("uid"));
    }

    @Test
    public void expertHomeSearchListsMatchingExperts() {
        backend.answer("getDarenTopic", "{\"status\":\"1\",\"content\":null}");
        backend.answer("getSearchDaren", "{\"status\":\"1\",\"content\":[{\"id\":\"9\",\"user_name\":\"老王\",\"is_follow\":\"0\","
                + "\"avatar\":\"\",\"qianming\":\"\"}]}");
        DaRenHomeActivity home = Robolectric.buildActivity(DaRenHomeActivity.class, new Intent()).setup().get();
        EditText words = (EditText) home.findViewById(R.id.et_search);
        words.setText("老王");
        // the keyboard's search key
        words.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        // The enter key on et_search starts the search screen.
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchDaRenActivity.class.getName(), search.getComponent().getClassName());

        ActivityController<SearchDaRenActivity> found = Robolectric.buildActivity(SearchDaRenActivity.class, search).setup();
        ListView list = (ListView) found.get().findViewById(R.id.sousuodaren_list);
        Looping.until(() -> rows(list) == 1);
        // The typed words are wrapped in % on both sides before sending.
        assertEquals("%老王%", backend.last("getSearchDaren").params.get("user_name"));

        // a failed load-more ends, and the next one asks for the same page again
        backend.fail("getSearchDaren");
        loadMore(list, "getSearchDaren");
        // The failed request asked for offset 10.
        assertEquals("10", backend.last("getSearchDaren").params.get("offset"));
        // a refused answer and an unreadable one end the load-more too
        backend.answer("getSearchDaren", "{\"status\":\"0\",\"msg\":\"\",\"content\":null}");
        loadMore(list, "getSearchDaren");
        // The request that got the refusal still asked for offset 10.
        assertEquals("10", backend.last("getSearchDaren").params.get("offset"));
        backend.answer("getSearchDaren", "<html>");
        // <html> cannot be read as JSON, yet loadMore still returns, which needs the progress bar
        // hidden.
        loadMore(list, "getSearchDaren");
        found.pause().stop().destroy();
        // After destroy, no receiver for update_guanzhu may remain.
        assertFalse(listening("update_guanzhu"));
    }

    @Test
    public void applyingToBecomeAnExpertSendsTitleAndReason() {
        // The user is reported as not an expert, is_daren 0, before the form is sent.
        backend.answer("getIsDaren", "{\"status\":\"1\",\"content\":[{\"is_daren\":\"0\"}]}");
        backend.answer("insertDaren", "{\"status\":\"1\",\"msg\":\"ok\"}");
        // as the expert home's carousel opens it (jump url -1): no extras
        ShenQingDaRenActivity screen = Robolectric.buildActivity(ShenQingDaRenActivity.class, new Intent()).setup().get();
        ((EditText) screen.findViewById(R.id.et_daren_chenghao)).setText("徒步达人");
        ((EditText) screen.findViewById(R.id.et_daren_liyou)).setText("走过百座山");
        screen.findViewById(R.id.ll_shengqing_now).performClick();
        // The screen finishing marks the end of the submission; the toast is checked after it.
        Looping.until(screen::isFinishing);
        assertEquals("申请成功!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Backend.Request sent = backend.last("insertDaren");
        assertEquals("徒步达人", sent.params.get("daren_title"));
        assertEquals("走过百座山", sent.params.get("reason"));
        // Title and reason come from the two fields, and user_id 7 is added by the screen.
        assertEquals("7", sent.params.get("user_id"));
    }

    @Test
    public void followButtonOfTheFansListFollowsBack() {
        backend.answer("getUserFans", "{\"status\":\"1\",\"content\":[{\"id\":\"9\",\"user_name\":\"老王\",\"is_follow\":\"0\"}]}");
        Intent intent = new Intent();
        // isGeRenJump true with daren 7 opens the fans list of user 7.
        intent.putExtra("isGeRenJump", true);
        intent.putExtra("daren", "7");
        ActivityController<MyFansActivity> fans = Robolectric.buildActivity(MyFansActivity.class, intent).setup();
        ListView list = (ListView) fans.get().findViewById(R.id.xlv_guanzhu);
        Looping.until(() -> rows(list) == 1);
        // The failed and retried load-more runs first, so the follow below is tapped on a list
        // that has been through both.
        failedLoadMoreIsToldAndAskedForAgain(list, "getUserFans");
        backend.answer("addFollow", "{\"status\":\"1\",\"msg\":\"ok\"}");
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The follow button sits inside the row, apart from the row's own tap.
        row.findViewById(R.id.iv_isguanzhu).performClick();
        Looping.until(() -> backend.last("addFollow") != null);
        assertEquals("7", backend.last("addFollow").params.get("user_id"));
        // follow is the fan's id 9 from the row.
        assertEquals("9", backend.last("addFollow").params.get("follow"));
        fans.pause().stop().destroy();
        // After destroy, no receiver for update_pinglun may remain.
        assertFalse(listening("update_pinglun"));
    }

    @Test
    public void ownFollowsListLoadsMoreAfterAFailureAndOpensAProfile() {
        backend.answer("getUserFollowDetail", "{\"status\":\"1\",\"content\":[{\"id\":\"9\",\"user_name\":\"老王\",\"is_follow\":\"1\"}]}");
        // as the my tab opens it
        ActivityController<MyGuanZhuActivity> follows = Robolectric.buildActivity(MyGuanZhuActivity.class,
                new Intent().putExtra("isGeRenJump", true)).setup();
        ListView list = (ListView) follows.get().findViewById(R.id.xlv_guanzhu);
        Looping.until(() -> rows(list) == 1);
        // The own follows list asks by uid 7.
        assertEquals("7", backend.last("getUserFollowDetail").params.get("uid"));
        failedLoadMoreIsToldAndAskedForAgain(list, "getUserFollowDetail");
        // performItemClick with a null view at position 1 still opens the expert page, with daren
        // 9.
        list.performItemClick(null, 1, 0);
        assertEquals("9", shadowOf(follows.get()).getNextStartedActivity().getStringExtra("daren"));
        follows.pause().stop().destroy();
        assertFalse(listening("update_pinglun"));
    }

    @Test
    public void postPageShowsCommentsAndSendsAReply() {
        // One path in images gives the picture grid exactly one item.
        backend.answer("getTopicDetail", "{\"status\":\"1\",\"content\":[{\"id\":\"t1\",\"content\":\"山顶见\"," + POST + "}],"
                + "\"images\":[{\"o_path\":\"/Uploads/a.jpg\"}]}");
        backend.answer("getTopicReply", "{\"status\":\"1\",\"content\":[{\"id\":\"r1\",\"content\":\"真好\",\"reply_id\":\"0\"," + POST + "}]}");
        Intent intent = new Intent();
        intent.putExtra("topic_id", "t1");
        DaRenDynicDetailActivity screen = Robolectric.buildActivity(DaRenDynicDetailActivity.class, intent).setup().get();
        TextView content = (TextView) screen.findViewById(R.id.tv_dynic_content);
        ListView comments = (ListView) screen.findViewById(R.id.lv_pinglun);
        // Waits for both the post text and the one comment row, which come from separate requests.
        Looping.until(() -> "山顶见".equals(content.getText().toString()) && rows(comments) == 1);
        assertEquals(1, ((android.widget.GridView) screen.findViewById(R.id.gv_dynic_images)).getAdapter().getCount());

        // reply to the comment
        View row = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
        // The reply button is tapped before the text is typed; this is what makes r1 the comment
        // being answered.
        row.findViewById(R.id.pinglun_huifu_but).performClick();
        // Registered before the send tap so the reply is ready.
        backend.answer("insertTopicReply", "{\"status\":\"1\",\"content\":\"r2\"}");
        ((EditText) screen.findViewById(R.id.et_pinglun)).setText("谢谢");
        screen.findViewById(R.id.tv_send_pinglun).performClick();
        Looping.until(() -> backend.last("insertTopicReply") != null);
        Backend.Request sent = backend.last("insertTopicReply");
        assertEquals("t1", sent.params.get("topic_id"));
        assertEquals("谢谢", sent.params.get("content"));
        // reply_id is the id of the comment whose reply button was tapped.
        assertEquals("r1", sent.params.get("reply_id"));
        // user_name is 小明, the same name the profile editor shows below, not a name from the post.
        assertEquals("小明", sent.params.get("user_name"));
    }

    @Test
    public void renamingFromTheProfileEditorSendsTheNewName() {
        ActivityController<MyRedactActivity> editor = Robolectric.buildActivity(MyRedactActivity.class, new Intent()).setup();
        TextView shown = (TextView) editor.get().findViewById(R.id.tv_redact_name);
        // The editor starts with the current nickname 小明.
        assertEquals("小明", shown.getText().toString());
        editor.get().findViewById(R.id.ll_redact_name).performClick();
        Intent rename = shadowOf(editor.get()).getNextStartedActivity();
        assertEquals(NameRedactActivity.class.getName(), rename.getComponent().getClassName());

        backend.answer("updateUserInfo", "{\"status\":\"1\",\"msg\":\"ok\"}");
        NameRedactActivity screen = Robolectric.buildActivity(NameRedactActivity.class, rename).setup().get();
        ((EditText) screen.findViewById(R.id.et_name_redact)).setText("大明");
        // title_editor is the send action; the screen finishes after the update.
        screen.findViewById(R.id.title_editor).performClick();
        Looping.until(screen::isFinishing);
        assertEquals("大明", backend.last("updateUserInfo").params.get("nickname"));
        assertEquals("7", backend.last("updateUserInfo").params.get("uid"));
        // pause then resume makes the editor read the nickname again, so the shown name becomes 大明
        // without rebuilding the screen.
        editor.pause().resume();
        assertEquals("大明", shown.getText().toString());
        // The stored user info in GloData carries the new name too.
        assertTrue("大明".equals(GloData.getUserInfo().getNickname()));
    }
}
