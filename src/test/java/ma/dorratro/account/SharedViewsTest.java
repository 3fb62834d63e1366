/*
 * Exercises three custom views on a plain Robolectric activity with no backend: the ImageCycleView
 * banner, the CommonCalendarView date grid and the TableFixHeaders grid. Each test feeds a view
 * through its listener or adapter, records what the view calls back into local collections, then
 * drives it by looper time, item clicks or raw touch events. The main looper is idled by hand, so
 * posted work and timers run only when the test lets them.
 */
package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import ma.dorratro.account.entity.ADInfo;
import ma.dorratro.account.view.ImageCycleView;
import ma.dorratro.account.view.canlendar.CommonCalendarView;
import ma.dorratro.account.view.canlendar.DateUtils;
import ma.dorratro.account.view.tablefixheaders.BaseTableAdapter;
import ma.dorratro.account.view.tablefixheaders.TableFixHeaders;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own host activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void imageCycleViewCyclesAndHandsTheTappedAdBack() {
        // Two ads with distinct URLs are used. displayImage stores each ImageView by URL, so the
        // test can later click the exact view built for the second ad.
        List<ADInfo> infos = new ArrayList<>();
        for (String url : new String[] {"http://ads.example/a.jpg", "http://ads.example/b.jpg"}) {
            ADInfo info = new ADInfo();
            info.setUrl(url);
            infos.add(info);
        }
        Map<String, ImageView> shown = new HashMap<>();
        List<Object> clicks = new ArrayList<>();
        ImageCycleView cycle = new ImageCycleView(activity);
        cycle.setImageResources(infos, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                shown.put(imageURL, imageView);
            }

            @Override
            public void onImageClick(ADInfo info, int position, View imageView) {
                clicks.add(info);
                clicks.add(position);
            }
        });
        activity.setContentView(cycle);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, displayImage must have been called for both URLs.
        assertEquals(2, shown.size());

        ViewPager pager = (ViewPager) cycle.getChildAt(0);
        assertEquals(0, pager.getCurrentItem());
        // Advancing the clock by four seconds must be enough for the automatic turn from page 0 to
        // page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("turns the page by itself", 1, pager.getCurrentItem());

        // Clicking b's image must report that ADInfo together with position 1.
        shown.get("http://ads.example/b.jpg").performClick();
        assertEquals(Arrays.asList(infos.get(1), 1), clicks);
    }

    @Test
    public void calendarPicksTheTappedDayWithItsData() {
        // A far-off year keeps the whole month ahead of the current date, and the minimum date is
        // the first of that month.
        String priced = "2100-03-15";
        Map<String, List> source = new HashMap<>();
        // The data source is keyed by yyyy-MM month and lists that month's days that carry data.
        source.put("2100-03", new ArrayList<>(Collections.singletonList(priced)));
        List<String> events = new ArrayList<>();
        CommonCalendarView calendar = new CommonCalendarView(activity);
        calendar.setMinDate(DateUtils.stringtoDate("2100-03-01", "yyyy-MM-dd"));
        calendar.init(new CommonCalendarView.DatePickerController() {
            @Override
            public int getMaxYear() {
                return 2101;
            }

            @Override
            public void onDayOfMonthSelected(int year, int month, int day, View view, int position,
                                             CommonCalendarView.MyGridAdapter adapter) {
            }

            @Override
            public void onDayOfMonthAndDataSelected(int year, int month, int day, List data, View view,
                                                    int position, CommonCalendarView.MyGridAdapter adapter) {
                events.add("data " + year + "-" + month + "-" + day + " " + data);
                // changeState(position) is what activates the tapped cell, and the isActivated
                // checks at the end depend on it.
                adapter.changeState(position);
            }

            @Override
            public void showOtherFields(Object data, View view, int year, int month, int day) {
                // Only a cell whose zero-padded date equals the data entry gets a price and is
                // enabled. For example, "2100-03-15" matches year 2100, month 3 and day 15
                // formatted with %02d.
                if (data.equals(String.format("%d-%02d-%02d", year, month, day))) {
                    ((CommonCalendarView.GridViewHolder) view.getTag()).mPriceTv.setText("¥ 99");
                    view.setEnabled(true);
                }
            }

            @Override
            public Map<String, List> getDataSource() {
                return source;
            }
        }, false);
        calendar.setmItemOnClickListener(date -> events.add("date " + date));
        activity.setContentView(calendar);
        shadowOf(Looper.getMainLooper()).idle();

        // Cells before the 1st pad the grid out to its weekday. With Calendar's SUNDAY as 1, the
        // 15th sits at the 1st's offset from Sunday plus 14. For example, if the 1st fell on a
        // Monday (DAY_OF_WEEK 2), the 15th would be at 2 - 1 + 14 = 15.
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(2100, Calendar.MARCH, 1);
        int position15 = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 14;
        GridView grid = find(calendar, GridView.class);
        // The 16th has no data, so tapping it must reach neither listener.
        View day16 = grid.getChildAt(position15 + 1);
        grid.performItemClick(day16, position15 + 1, position15 + 1);
        assertTrue("a day without data cannot be picked", events.isEmpty());

        View day15 = grid.getChildAt(position15);
        CommonCalendarView.GridViewHolder holder = (CommonCalendarView.GridViewHolder) day15.getTag();
        assertEquals("15", holder.mTextView.getText().toString());
        assertEquals("¥ 99", holder.mPriceTv.getText().toString());
        // Tapping the 15th must fire the data callback with month 3 (counted from 1), then the
        // item listener with the date string.
        grid.performItemClick(day15, position15, position15);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("data 2100-3-15 [2100-03-15]", "date 2100-03-15"), events);
        assertTrue(grid.getChildAt(position15).isActivated());
        assertFalse(grid.getChildAt(position15 + 1).isActivated());
    }

    @Test
    public void tableKeepsHeadersInPlaceWhileTheBodyScrolls() {
        Map<String, View> cells = new HashMap<>();
        // The grid has 3 rows and 4 columns, plus header row -1 and header column -1, all served
        // by the same getView. The header column is 100 wide, the other columns 50, and every row
        // is 40 high. Each view made is stored under "row,column".
        TableFixHeaders table = new TableFixHeaders(activity);
        table.setAdapter(new BaseTableAdapter() {
            @Override
            public int getRowCount() {
                return 3;
            }

            @Override
            public int getColumnCount() {
                return 4;
            }

            @Override
            public int getWidth(int column) {
                return column < 0 ? 100 : 50;
            }

            @Override
            public int getHeight(int row) {
                return 40;
            }

            @Override
            public View getView(int row, int column, View convertView, ViewGroup parent) {
                TextView view = new TextView(activity);
                view.setText(row + "," + column);
                cells.put(row + "," + column, view);
                return view;
            }

            @Override
            public int getItemViewType(int row, int column) {
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }
        });
        // The viewport is 200 × 100. The header column takes 100, so columns 0 and 1 start at 100
        // and 150; the header row takes 40, so rows 0 and 1 start at 40 and 80. The 20 views are
        // (3 + 1) × (4 + 1), so cells outside the viewport are made too, such as "-1,2" at left
        // 200 and "2,-1" at top 120.
        table.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 200, 100);
        assertEquals(20, cells.size());
        assertPosition(cells.get("-1,-1"), 0, 0, 100, 40);
        assertPosition(cells.get("-1,2"), 200, 0, 50, 40);
        assertPosition(cells.get("2,-1"), 0, 120, 100, 40);
        assertPosition(cells.get("1,1"), 150, 80, 50, 40);

        // drag left 30 and up 20, then far past the end
        touch(table, MotionEvent.ACTION_DOWN, 150, 80);
        touch(table, MotionEvent.ACTION_MOVE, 120, 60);
        // Moving 30 left and 20 up shifts the body cells and column headers left and the row
        // headers up, while the corner cell stays at 0,0. For example, "1,1" goes from 150,80 to
        // 120,60.
        assertPosition(cells.get("1,1"), 120, 60, 50, 40);
        assertPosition(cells.get("-1,1"), 120, 0, 50, 40);
        assertPosition(cells.get("1,-1"), 0, 60, 100, 40);
        assertPosition(cells.get("-1,-1"), 0, 0, 100, 40);
        // A drag far past the end is held at the scroll limit. Width 100 + 4 × 50 = 300 less 200
        // gives 100; height 40 + 3 × 40 = 160 less 100 gives 60. So column 3 lands at 250 - 100 =
        // 150 and row 2 at 120 - 60 = 60.
        touch(table, MotionEvent.ACTION_MOVE, -500, -500);
        touch(table, MotionEvent.ACTION_UP, -500, -500);
        assertPosition(cells.get("2,3"), 150, 60, 50, 40);
        assertPosition(cells.get("-1,3"), 150, 0, 50, 40);
    }

    /**
     * Left, top, width and height are compared as one list, so a failure shows all four.
     */
    private static void assertPosition(View view, int left, int top, int width, int height) {
        assertEquals(Arrays.asList(left, top, width, height),
                Arrays.asList(view.getLeft(), view.getTop(), view.getWidth(), view.getHeight()));
    }

    /**
     * MotionEvent.obtain hands out a pooled event, so it is returned with recycle() once
     * dispatched. Down time and event time are both 0.
     */
    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Searches depth-first and returns the first view of the type, the root included, or null when
     * there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
