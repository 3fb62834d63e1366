/*
 * These tests run the account "My" screens for reviews, favourites and a user profile under
 * Robolectric. Each test registers canned JSON replies on a Backend by endpoint name and builds a
 * screen through its lifecycle. It then polls with Looping.until until the reply shows up in a
 * list or text view. Finally it checks the parameters Backend recorded for each request, the
 * rendered rows and the intents the screen started. The setup and teardown methods create a fresh
 * Backend and sign in before each test, and stop it afterwards.
 */
package ma.dorratro.account;

import static ma.dorratro.account.AccountTest.confirmLatestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import ma.dorratro.account.activity.MyCommentActivity;
import ma.dorratro.account.activity.MyDataNewActivity;
import ma.dorratro.account.activity.MyShouCangActivity;
import ma.dorratro.account.activity.ShowBigPictureActivity;
import ma.dorratro.account.activity.TicketDetailsByTypeActivity;
import ma.dorratro.account.fragment.ShouCangLineFragment;
import ma.dorratro.account.fragment.ShouCangMenPiaoFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** "My" tab lists: my reviews and favourites. */
@RunWith(RobolectricTestRunner.class)
public class MyPagesTest {
    private Backend backend;

    /**
     * Runs before every test, so each test gets its own Backend and a signed-in account.
     */
    @Before
    public void start() throws Exception {
        backend = new Backend(null);
        AccountTest.signIn();
    }

    @After
    public void stop() {
        // Stops the Backend built in start(), so the next test can create a new one.
        backend.stop();
    }

    private static int rows(ListView list) {
        // Counts only data rows. With one pull header, one footer and one item, the adapter
        // reports 3 and this returns 3 - 1 - 1 = 1. A missing adapter counts as 0, so polling can
        // begin before the first load finishes.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void myReviewsListWithTheirImages() {
        backend.answer("myReview", "{\"status\":\"1\",\"msg\":\"ok\",\"content\":[{\"id\":\"1\",\"user_name\":\"小明\",\"tname\":\"西湖一日游\","
                + "\"review_type\":\"1\",\"review_reply\":\"\",\"avatar\":\"\",\"point\":\"4\",\"review_content\":\"不错\","
                + "\"review_rel_id\":\"5\",\"time\":\"2024-05-01\",\"image_list\":\"./a.jpg,./b.jpg\"}]}");
        MyCommentActivity screen = Robolectric.buildActivity(MyCommentActivity.class, new Intent()).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.xlv_comment);
        // The review list loads asynchronously, so the test waits until exactly the one canned
        // review is shown.
        Looping.until(() -> rows(list) == 1);
        // The signed-in account's uid, 7, must be the one sent.
        assertEquals("7", backend.last("myReview").params.get("uid"));
        // Positions on a header-wrapped adapter include the headers, so the first review sits at
        // the header count.
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("不错", ((TextView) row.findViewById(R.id.comments_me)).getText().toString());
        // The image_list value holds two comma-separated paths, so the grid gets two cells.
        assertEquals(2, ((GridView) row.findViewById(R.id.comments_image)).getAdapter().getCount());
    }

    @Test
    public void favouritesListOpenAndDelete() {
        backend.answer("getCollectTour", "{\"status\":\"1\",\"msg\":\"ok\",\"content\":[{\"id\":\"5\",\"cid\":\"c5\",\"name\":\"西湖一日游\","
                + "\"price\":\"30000\",\"tour_total_day\":\"1\",\"city\":\"杭州\"}]}");
        backend.answer("getCollectSpot", "{\"status\":\"1\",\"msg\":\"ok\",\"content\":[{\"id\":\"80\",\"cid\":\"c80\",\"name\":\"灵隐寺\","
                + "\"price\":\"4500\",\"city\":\"杭州\"}]}");
        // Guide favourites reply with null content, so only the route and ticket tabs are waited
        // on below.
        backend.answer("getCollectGuide", "{\"status\":\"1\",\"msg\":\"暂无数据！\",\"content\":null}");
        MyShouCangActivity screen = Robolectric.buildActivity(MyShouCangActivity.class, new Intent()).setup().get();
        ListView lines = list(screen, ShouCangLineFragment.class);
        ListView spots = list(screen, ShouCangMenPiaoFragment.class);
        Looping.until(() -> rows(lines) == 1 && rows(spots) == 1);
        Backend.Request page = backend.last("getCollectTour");
        // The first page starts at offset 0 with a page size of 10.
        assertEquals("0", page.params.get("offset"));
        assertEquals("10", page.params.get("count"));
        assertEquals("0", backend.last("getCollectSpot").params.get("offset"));
        android.view.View row = spots.getAdapter().getView(spots.getHeaderViewsCount(), null, spots);
        assertEquals("灵隐寺", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The price 4500 is shown divided by 100, so 4500 / 100 = 45.00 becomes "¥45.00起".
        assertEquals("¥45.00起", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());

        // a saved ticket opens the ticket page
        spots.performItemClick(row, 1, 0);
        // Position 1 is the first data row after the pull header. The ticket page receives the
        // favourite's id, 80.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(TicketDetailsByTypeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("80", open.getStringExtra("all_ticket_id"));

        // long press deletes by the favourite's cid, then the page reloads
        backend.answer("delCollect", "{\"status\":\"1\"}");
        // The load count is taken before the long press, so the wait below sees a new reload and
        // not the first load.
        int loads = backend.count("getCollectSpot");
        spots.getOnItemLongClickListener().onItemLongClick(spots, row, 1, 0);
        confirmLatestDialog();
        Looping.until(() -> backend.count("getCollectSpot") > loads);
        // Deletion sends the cid "c80", while opening the ticket used the id "80".
        assertEquals("c80", backend.last("delCollect").params.get("id"));
    }

    @Test
    public void aProfileShowsItsUserAndOpensTheBigAvatar() {
        backend.answer("user_info", "{\"status\":\"1\",\"uid\":\"5\",\"nickname\":\"阿花\",\"signature\":\"爱跑步\","
                + "\"is_leader\":\"0\",\"follow_status\":\"addFoucs\",\"level\":{\"current\":\"Lv2\"},"
                + "\"is_following_count\":\"3\",\"is_followed_count\":\"4\","
                + "\"avtar\":{\"avatar256\":\"http://img.example/a256.jpg\",\"avatar512\":\"http://img.example/a512.jpg\"}}");
        backend.answer("api/event/getUserAttendEvent", "{\"status\":\"1\",\"content\":[{\"event_id\":\"e1\",\"title\":\"西湖夜跑\","
                + "\"all_attend\":\"12\",\"cover\":\"\"}]}");
        // as a fans or follows row (AttentionAdapter) and an event's organiser (ActionFirstFragment) open it
        MyDataNewActivity screen = Robolectric.buildActivity(MyDataNewActivity.class, new Intent().putExtra("uid", "5"))
                .setup().get();
        ListView events = (ListView) screen.findViewById(R.id.lv_data);
        // The nickname view is checked for null before the cast, since it may not exist until the
        // profile reply has been applied.
        Looping.until(() -> rows(events) == 1 && screen.findViewById(R.id.tv_data_nickname) != null
                && "阿花".contentEquals(((TextView) screen.findViewById(R.id.tv_data_nickname)).getText()));
        assertEquals("5", backend.last("user_info").params.get("uid"));
        // The profile request must go out over https.
        assertTrue(backend.last("user_info").https);
        assertEquals("5", backend.last("api/event/getUserAttendEvent").params.get("uid"));
        assertEquals("爱跑步", ((TextView) screen.findViewById(R.id.tv_data_signa)).getText().toString());
        assertEquals("4", ((TextView) screen.findViewById(R.id.tv_fans_num)).getText().toString());
        // The attended-events section stays visible because the event reply has one row.
        assertTrue(screen.findViewById(R.id.ll_canyu_action).isShown());

        screen.findViewById(R.id.rl_photo).performClick();
        Intent big = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowBigPictureActivity.class.getName(), big.getComponent().getClassName());
        // The 256-pixel avatar is passed to the big picture, not the 512 one.
        assertEquals("http://img.example/a256.jpg", big.getStringExtra("imageuri"));

        // the 动态 tab has no pages: asking for more at its end leaves no loading dialog up
        screen.findViewById(R.id.ll_dynamic).performClick();
        // The adapter's last position is the footer. Clicking it asks for the next page.
        events.getAdapter().getView(events.getAdapter().getCount() - 1, null, events).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Every favourites tab uses the list id xlv_line, so the fragment's class selects the tab. If
     * no fragment of that type has been added, the AssertionError fails the test.
     */
    private static ListView list(MyShouCangActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.xlv_line);
            }
        }
        throw new AssertionError("no " + type);
    }
}
