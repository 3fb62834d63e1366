package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import java.util.Calendar;
import java.util.TimeZone;
import ma.dorratro.account.utils.DateUtils;
import ma.dorratro.account.utils.SharedConfig;
import ma.dorratro.account.utils.TimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private TimeZone saved;

    @Before
    public void beijing() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void listsShowBackendSecondsAsLocalDatesAndDatesCompare() {
        // 1499961600 s is 2017-07-14 00:00 in Beijing (still the 13th in UTC).
        assertEquals("2017-07-14", TimeUtils.getStrTime("1499961600"));
        assertEquals("2017-07-14 10:40", TimeUtils.getStrTimeOne("1500000000"));

        // The "刚刚/分钟前" lists compare the backend's seconds with this round trip of the clock.
        long now = System.currentTimeMillis() / 1000;
        long clock = TimeUtils.getTimeStamp(TimeUtils.getTimeChuo(), "yyyy-MM-dd HH:mm:ss") / 1000;
        assertTrue(Math.abs(clock - now) <= 2);

        // Tomorrow as the court calendar keys it, and dashless for the items request.
        String tomorrow = TimeUtils.getStrTime(String.valueOf(now + 86400));
        assertEquals(tomorrow, TimeUtils.getTomoData());
        assertEquals(tomorrow.replace("-", ""), TimeUtils.getTomoDataOne());
        assertTrue(TimeUtils.getTimeChuos().replace("-", "").matches("\\d{8}"));
        assertTrue(TimeUtils.getTimeString().matches("\\d{14}"));

        // Tickets dated before today are expired; today's are not.
        assertTrue(DateUtils.isBefore(TimeUtils.getStrTime(String.valueOf(now - 86400))));
        assertFalse(DateUtils.isBefore(TimeUtils.getTime()));

        // The travel-note date starts in the same form its date picker writes.
        Calendar c = Calendar.getInstance();
        assertEquals(String.format("%d-%d-%d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH)), DateUtils.getMyCurrentDate());
    }

    @Test
    public void sharedConfigKeepsWhatAScreenStores() {
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        new SharedConfig(screen).GetConfig().edit()
                .putBoolean("First", false).putString("appkey", "key-1").commit();

        SharedPreferences read = new SharedConfig(RuntimeEnvironment.getApplication()).GetConfig();
        assertFalse(read.getBoolean("First", true));
        assertEquals("key-1", read.getString("appkey", ""));
    }
}
