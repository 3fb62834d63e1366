/*
 * Checks the terms page, a match's disclaimer page, the match welfare list and the phone booking
 * fragment under Robolectric. A Backend serves one canned answer per function and records each
 * request. Sign-in is set up through AccountTest.signIn() before each test, and the backend is
 * stopped after it.
 */
package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import ma.dorratro.account.activity.QwmMianZeActivity;
import ma.dorratro.account.activity.QwmServiceActivity;
import ma.dorratro.account.activity.SportFuLiActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Terms, a match's disclaimer and the match welfare list. */
@RunWith(RobolectricTestRunner.class)
public class ServicePagesTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend(null);
        // Reuses AccountTest's sign-in setup rather than filling GloData here.
        AccountTest.signIn();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void servicePages() {
        QwmServiceActivity terms = Robolectric.buildActivity(QwmServiceActivity.class, new Intent()).setup().get();
        assertEquals("去玩吗服务条款", ((TextView) terms.findViewById(R.id.title_tv_text)).getText().toString());

        // The disclaimer is loaded into a WebView whose URL carries the match_id extra as its id
        // parameter, here 12.
        QwmMianZeActivity disclaimer = Robolectric.buildActivity(QwmMianZeActivity.class,
                new Intent().putExtra("match_id", "12")).setup().get();
        WebView web = (WebView) disclaimer.findViewById(R.id.web_mianze);
        assertEquals("http://www.content-host.example/index.php?ctl=mobileApp&act=disclaimer&id=12",
                shadowOf(web).getLastLoadedUrl());

        backend.answer("getPlayerWelfare", "{\"status\":\"1\",\"msg\":\"ok\",\"content\":[{\"id\":\"1\",\"title\":\"赛后按摩\",\"create_time\":\"1717200000\"},"
                + "{\"id\":\"2\",\"title\":\"纪念奖牌\",\"create_time\":\"1717200000\"}]}");
        SportFuLiActivity welfare = Robolectric.buildActivity(SportFuLiActivity.class, new Intent()).setup().get();
        ListView list = (ListView) welfare.findViewById(R.id.lv_fuli);
        // Rows are counted without the list's header and footer views, so the two welfare items
        // must be in. offset 0 marks the first page.
        Looping.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals("0", backend.last("getPlayerWelfare").params.get("offset"));
    }
    @Test
    public void phoneBookingCallsTheHotline() {
        // A bare FragmentActivity hosts PhoneOrderFragment. commitNow adds it at once, so its
        // views exist before the click.
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class)
                .setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ma.dorratro.account.fragment.PhoneOrderFragment()).commitNow();
        // CALL_PHONE is granted up front, so the tap must start an ACTION_CALL Intent rather than
        // ask for the permission.
        shadowOf(host.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        host.findViewById(R.id.golf_yuyue).performClick();
        android.view.ViewGroup items = (android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.sheet_content);
        // The last entry of the sheet is the one that places the call.
        items.getChildAt(items.getChildCount() - 1).performClick();
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-0000-000", call.getDataString());
    }
}
