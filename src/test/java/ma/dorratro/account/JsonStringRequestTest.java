/*
 * Checks JsonStringRequest on a plain Volley queue. A request whose answer is a JSON object gets
 * that object, parsed into a JSONObject, at its listener. A JSON array answer is delivered to the
 * error listener as a ParseError. Each backend answer is registered under the value of the r query
 * parameter in its URL.
 */
package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.Backend;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonStringRequest;
import com.android.volley.toolbox.Volley;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonStringRequestTest {
    private Backend backend;
    private RequestQueue queue;

    @Before
    public void start() throws Exception {
        backend = new Backend(null);
        // The queue is built on the Robolectric application and stopped in stop, before the
        // backend.
        queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        queue.stop();
        backend.stop();
    }

    @Test
    public void jsonObjectReachesListenerAndOtherBodyIsParseError() {
        backend.answer("api/basis/getConfig", "{\"code\":1,\"msg\":\"ok\"}");
        backend.answer("api/basis/hotCity", "[1,2]");
        AtomicReference<JSONObject> got = new AtomicReference<>();
        AtomicReference<VolleyError> failed = new AtomicReference<>();
        queue.add(new JsonStringRequest("http://shop.example/index.php?r=api/basis/getConfig&return=json",
                "{\"a\":1}", got::set, failed::set));
        // This request passes a null body and an empty listener, so only its error outcome is
        // checked.
        queue.add(new JsonStringRequest("http://shop.example/index.php?r=api/basis/hotCity", null,
                r -> { }, failed::set));
        // Waits until both outcomes have arrived: one JSONObject and one error.
        Looping.until(() -> got.get() != null && failed.get() != null);
        assertEquals("ok", got.get().optString("msg"));
        // The string body given to the request reaches the backend as its body parameter.
        assertEquals("{\"a\":1}", backend.last("api/basis/getConfig").params.get("body"));
        assertTrue(failed.get() instanceof ParseError);
    }
}
