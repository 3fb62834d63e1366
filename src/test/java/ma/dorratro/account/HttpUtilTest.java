/*
 * Checks that HttpUtil posts a form of string parameters to a URL and hands the response body to
 * the success callback, or a VolleyError to the failure callback. Each test starts a fresh backend
 * and initialises HttpUtil with the Robolectric application, and both are stopped afterwards.
 */
package ma.dorratro.account;

import static org.junit.Assert.assertEquals;

import backend.Backend;
import com.android.volley.VolleyError;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import ma.dorratro.account.http.HttpUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend(null);
        HttpUtil.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        HttpUtil.stop();
        backend.stop();
    }

    @Test
    public void startPostsFormAndCallsBackWithBodyOrError() {
        backend.answer("getUserOrder", "{\"status\":\"1\"}");
        Map<String, String> found = new HashMap<>();
        found.put("function", "getUserOrder");
        found.put("uid", "7");
        Map<String, String> missing = new HashMap<>();
        missing.put("function", "noSuchFunction");
        AtomicReference<String> got = new AtomicReference<>();
        AtomicReference<VolleyError> failed = new AtomicReference<>();
        // Both requests are started before waiting. The success and failure callbacks write
        // separate references, so the wait below ends only after each of them has fired once.
        HttpUtil.start("http://api.example/getFunction", found, got::set, failed::set);
        HttpUtil.start("http://api.example/getFunction", missing, got::set, failed::set);
        Looping.until(() -> got.get() != null && failed.get() != null);
        assertEquals("{\"status\":\"1\"}", got.get());
        // The uid form field reaches the backend as a parameter of the recorded getUserOrder
        // request.
        assertEquals("7", backend.last("getUserOrder").params.get("uid"));
        // The backend was given no answer for noSuchFunction, and the test expects that request to
        // reach the failure callback as a 404.
        assertEquals(404, failed.get().networkResponse.statusCode);
    }
}
