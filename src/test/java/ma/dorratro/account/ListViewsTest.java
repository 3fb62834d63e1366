/*
 * Drives two list widgets through simulated touches and state changes on a Robolectric activity.
 * The first test pulls an XListView down and up with drag and counts the refresh and load-more
 * callbacks. It checks that each callback stays latched until stopRefresh or stopLoadMore is
 * called, and that load-more stops once disabled. The second test generates a
 * LoadingAndRetryManager over an activity's content and switches between the retry, loading, empty
 * and content states, checking which views are shown.
 */
package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import ma.dorratro.account.view.XListView;
import ma.dorratro.account.view.manager.LoadingAndRetryManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListViewsTest {

    @Test
    public void xListViewRefreshesOnPullDownAndLoadsMoreAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        AtomicInteger refreshes = new AtomicInteger();
        AtomicInteger loads = new AtomicInteger();
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes.incrementAndGet();
            }

            @Override
            public void onLoadMore() {
                loads.incrementAndGet();
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
        activity.setContentView(list);
        // Idling the main looper lets the list lay out before the first touch.
        shadowOf(Looper.getMainLooper()).idle();

        // A drag from y 20 down to 400 pulls the header. The second drag comes while the first
        // refresh is still open, so the count stays at 1.
        drag(list, 20, 400);
        drag(list, 20, 400);
        assertEquals("one refresh until stopRefresh", 1, refreshes.get());
        assertEquals(0, loads.get());
        list.stopRefresh();
        drag(list, 20, 400);
        assertEquals(2, refreshes.get());
        list.stopRefresh();

        // An upward drag from 100 to 10 pulls past the end of the three short rows.
        drag(list, 100, 10);
        drag(list, 100, 10);
        assertEquals("one load until stopLoadMore", 1, loads.get());
        list.stopLoadMore();
        drag(list, 100, 10);
        assertEquals(2, loads.get());
        list.stopLoadMore();
        // With loading disabled, the same upward drag must not trigger another load.
        list.setPullLoadEnable(false);
        drag(list, 100, 10);
        assertEquals(2, loads.get());
        assertEquals(2, refreshes.get());
    }

    @Test
    public void retryViewGoesToListenerAndStatesReplaceTheContent() {
        // These static layout ids are set before generate is called, and the retry button id
        // looked up below is expected inside the retry layout.
        LoadingAndRetryManager.BASE_LOADING_LAYOUT_ID = R.layout.dialog_loading;
        LoadingAndRetryManager.BASE_RETRY_LAYOUT_ID = R.layout.base_retry;
        LoadingAndRetryManager.BASE_EMPTY_LAYOUT_ID = R.layout.base_empty;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        TextView content = new TextView(activity);
        root.addView(content);
        activity.setContentView(root);
        AtomicInteger retries = new AtomicInteger();
        // A one-element array holds the manager so that the click lambda, written before generate
        // returns, can still reach it.
        LoadingAndRetryManager[] manager = new LoadingAndRetryManager[1];
        manager[0] = LoadingAndRetryManager.generate(activity, retryView ->
                retryView.findViewById(R.id.id_btn_retry).setOnClickListener(v -> {
                    retries.incrementAndGet();
                    // Showing loading from the retry click is what hides the retry button, as
                    // checked after the click.
                    manager[0].showLoading();
                }));

        manager[0].showRetry();
        View retry = activity.findViewById(R.id.id_btn_retry);
        assertTrue(retry.isShown());
        // The retry state replaces the content, so the root layout is no longer shown.
        assertFalse(root.isShown());
        retry.performClick();
        assertEquals(1, retries.get());
        assertFalse(retry.isShown());
        manager[0].showEmpty();
        assertFalse(root.isShown());
        manager[0].showContent();
        assertTrue(content.isShown());
        assertFalse(retry.isShown());
    }

    /** A finger moving from fromY to toY over 200 ms, then the list settles. */
    static void drag(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        // Ten moves 20 ms apart split the distance evenly. For a drag from 20 to 400, each step
        // adds 38, giving 58, 96 and so on up to 400.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, 50,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 50, toY, 0));
        // Idling a full second lets posted work and timed animations on the main looper finish
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
