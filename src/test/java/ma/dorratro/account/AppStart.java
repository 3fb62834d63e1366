/*
 * Drives the app's start in Robolectric: the launcher, the first-run guide, the main tabs, signing
 * in from the my tab, and the home list. The Backend serves files from stubs/backend/data, and
 * each test can add answers of its own. Tests build activities, click through them, and wait with
 * Looping.until for replies handled on the main thread. print writes each screen's visible texts
 * and images to standard output, and shows searches the same output, since both use collect's walk
 * of the view tree.
 */
package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import java.io.File;
import ma.dorratro.account.activity.AppRuKouActivity;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.activity.MainActivity;
import ma.dorratro.account.activity.WelComeActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.utils.SharedConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start, as README's start command runs it (mvn -B test -Dtest=AppStart): the launcher
 * with the backend stand-in serving stubs/backend/data; it prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private Backend backend;

    @Before
    public void start() throws Exception {
        // Unlike AccountTest, this Backend is given a data folder and replies from its files.
        backend = new Backend(new File("stubs/backend/data"));
        // the phones this version was written for have an IMEI, which signed-out screens send as uid
        Context app = RuntimeEnvironment.getApplication();
        // Gives the emulated phone a device id, so the signed-out screens have a uid to send.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void firstRunShowsTheGuideAndItsLastPageEntersMain() {
        // With no "First" flag saved, the launcher starts the guide.
        AppRuKouActivity launcher = Robolectric.buildActivity(AppRuKouActivity.class).setup().get();
        Intent guideIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WelComeActivity.class.getName(), guideIntent.getComponent().getClassName());

        WelComeActivity guide = Robolectric.buildActivity(WelComeActivity.class, guideIntent).setup().get();
        ViewPager pages = guide.findViewById(R.id.viewpage);
        // Jumps to the guide's last page, whose iv_start_left button opens MainActivity.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        print(guide);
        guide.findViewById(R.id.iv_start_left).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The guide saves "First" as false; the default of true makes the check fail if nothing
        // was saved.
        assertFalse(new SharedConfig(RuntimeEnvironment.getApplication()).GetConfig().getBoolean("First", true));
    }

    @Test
    public void launcherShowsTheStartImageAndEachTabShowsWhatTheServerGives() {
        // Saving "First" as false makes the launcher skip the guide.
        new SharedConfig(RuntimeEnvironment.getApplication()).GetConfig().edit().putBoolean("First", false).commit();
        backend.answer("start.png", "image");
        AppRuKouActivity launcher = Robolectric.buildActivity(AppRuKouActivity.class).setup().get();
        ImageView image = launcher.findViewById(R.id.iv_bg_image);
        // The start image loads in the background, so the test waits until the view has a
        // drawable.
        Looping.until(() -> image.getDrawable() != null);
        assertNotNull(backend.last("start.png"));
        print(launcher);

        launcher.findViewById(R.id.iv_start_left).performClick();
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The home tab fills from the server's reply, so the test waits for its first expected
        // text.
        Looping.until(() -> shows(home, "城市马拉松"));
        assertTrue(shows(home, "跟团游") && shows(home, "徒步圈") && shows(home, "行者"));
        print(home);

        home.findViewById(R.id.rb_circle).performClick();
        Looping.until(() -> shows(home, "摄影"));
        print(home);

        home.findViewById(R.id.rb_liyou_dingzhi).performClick();
        WebView page = home.findViewById(R.id.dingzhiyou_wb);
        Looping.until(page::isShown);
        // This tab shows a WebView, and the page it last loaded ends with act=customIndex.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("act=customIndex"));

        home.findViewById(R.id.rb_my).performClick();
        // Signed out, the my tab shows this prompt.
        Looping.until(() -> shows(home, "点击登录/注册"));
        print(home);
    }

    @Test
    public void signingInFromTheMyTabShowsTheUserAndAWrongPasswordShowsTheServersMessage() {
        // Clears the open id so the my tab starts signed out. GloData is static, so a value left
        // by another test would otherwise stay.
        GloData.setOpen_id(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        home.findViewById(R.id.rb_my).performClick();
        // While signed out, tapping rl_dynamic opens LoginActivity.
        home.findViewById(R.id.rl_dynamic).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.et_login_mobile)).setText("13800000000");

        backend.answer("login", "{\"status\":\"0\",\"msg\":\"密码错误\"}");
        ((EditText) screen.findViewById(R.id.et_login_password)).setText("bad");
        screen.findViewById(R.id.btn_login).performClick();
        // A status of "0" shows the server's msg as a toast and leaves the user signed out.
        Looping.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(GloData.getOpen_id());

        backend.answer("login", "{\"status\":\"1\",\"content\":{\"user\":{\"uid\":\"7\",\"open_id\":\"op7\","
                + "\"user_name\":\"小明\",\"mobile\":\"13800000000\",\"money\":\"12.50\"}}}");
        backend.answer("getUserInfo", "{\"status\":\"1\",\"content\":[{\"uid\":\"7\",\"user_name\":\"小明\","
                + "\"qianming\":\"\",\"score\":\"30\",\"money\":\"12.50\",\"avatar\":\"\"}]}");
        ((EditText) screen.findViewById(R.id.et_login_password)).setText("right");
        screen.findViewById(R.id.btn_login).performClick();
        Looping.until(screen::isFinishing);
        // Pausing and resuming repeats the return from the login screen; after it the my tab
        // requests getUserInfo and shows the name.
        controller.pause().resume();
        Looping.until(() -> shows(home, "小明"));
        assertEquals("7", backend.last("getUserInfo").params.get("uid"));
        print(home);
        // an answer without a signature shows the default one
        backend.answer("getUserInfo", "{\"status\":\"1\",\"content\":[{\"uid\":\"7\",\"user_name\":\"小红\","
                + "\"score\":\"30\",\"money\":\"12.50\",\"avatar\":\"\"}]}");
        controller.pause().resume();
        Looping.until(() -> shows(home, "小红"));
        // The reply has no qianming field, so the default signature text is shown.
        assertTrue(shows(home, "这个人很懒、没有留下什么"));
        // Clears the open id again, so the signed-in state does not reach later tests that share
        // GloData.
        GloData.setOpen_id(null);
    }

    @Test
    public void homeRecommendationsShowPricesWithTwoDecimals() {
        backend.answer("getHome", "{\"status\":\"1\",\"content\":{\"carousel\":[],\"group\":[],\"marathon\":null,"
                + "\"hotdaren\":[],\"hotgroup\":[],\"recommend\":[{\"id\":\"11\",\"type\":\"线路\",\"product_name\":\"丽江五日游\","
                + "\"price\":\"99.99\",\"tour_total_day\":\"5\"},{\"id\":\"12\",\"type\":\"线路\",\"product_name\":\"三亚四日游\","
                + "\"price\":\"128\",\"tour_total_day\":\"4\"}]}}");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = home.findViewById(R.id.lv);
        // Waits until the list has at least one row besides its headers and footers.
        Looping.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first row after the headers is the first recommendation, so its price is shown as
        // ¥99.99.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("¥99.99", ((TextView) row.findViewById(R.id.tv_sug_pro_price_third)).getText().toString());

        // a failed pull-to-refresh ends, so the list can be pulled again
        backend.fail("getHome");
        ListViewsTest.drag(list, 20, 400);
        // The second getHome is the failed refresh; its error toast contains "ServerError".
        Looping.until(() -> backend.count("getHome") == 2 && String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ServerError"));
        ListViewsTest.drag(list, 20, 400);
        // A third request proves the failed refresh was ended, so a new pull could start.
        Looping.until(() -> backend.count("getHome") == 3);
    }

    @Test
    public void homeTabViewBuiltAgainKeepsOneSetOfHeaders() {
        // Hosts the home fragment alone in a bare FragmentActivity, so detach and attach rebuild
        // only its view.
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        ma.dorratro.account.fragment.HomePageFragment tab = new ma.dorratro.account.fragment.HomePageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = host.findViewById(R.id.lv);
        int headers = list.getHeaderViewsCount();
        host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // Rebuilding the view must not add the list's header views a second time.
        assertEquals(headers, list.getHeaderViewsCount());
    }

    /** Whether a visible view of the screen shows this text. */
    static boolean shows(Activity activity, String text) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        // Matches any substring of the collected texts, so a label inside a longer text also
        // counts.
        return out.indexOf(text) >= 0;
    }

    /** Prints the texts and images the screen shows, in layout order. */
    static void print(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        collect(activity.getWindow().getDecorView(), out);
        System.out.print(out);
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their text is printed; empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.append("  [image]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth-first in index order, which gives the layout order that
            // print shows.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
