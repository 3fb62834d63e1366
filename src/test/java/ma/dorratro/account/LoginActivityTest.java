package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import backend.Backend;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.entity.GloData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend(null);
        // GloData is static and outlives each test
        GloData.setOpen_id(null);
        GloData.setLoginInfo(null);
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void wrongPasswordShowsServerMessageAndRightOneSignsIn() {
        backend.answer("login", "{\"status\":\"0\",\"msg\":\"密码错误\"}");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("flag", "1")).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_mobile)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.et_login_password)).setText("bad");
        activity.findViewById(R.id.btn_login).performClick();
        Looping.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
        assertNull(GloData.getOpen_id());
        assertNull(GloData.getLoginInfo());
        assertTrue(login.getAll().isEmpty());
        assertFalse(activity.isFinishing());

        backend.answer("login", "{\"status\":\"1\",\"content\":{\"user\":{\"uid\":\"7\",\"open_id\":\"op7\","
                + "\"user_name\":\"小明\",\"mobile\":\"13800000000\",\"money\":\"12.50\"}}}");
        ((EditText) activity.findViewById(R.id.et_login_password)).setText("right");
        activity.findViewById(R.id.btn_login).performClick();
        Looping.until(activity::isFinishing);
        assertEquals("right", backend.last("login").params.get("password"));
        assertEquals("13800000000", backend.last("login").params.get("mobile"));
        assertEquals("op7", GloData.getOpen_id());
        assertEquals("7", GloData.getUser_uid());
        assertEquals("12.50", GloData.getMoney());
        assertEquals("小明", GloData.getLoginInfo().getUser().getUser_name());
        assertEquals("op7", login.getString("openid", null));
        assertEquals("13800000000", login.getString("mobile", null));
    }
}
