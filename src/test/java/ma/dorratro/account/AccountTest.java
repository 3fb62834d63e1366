/*
 * Runs the account screens in Robolectric against a local Backend. The Backend records each
 * request by endpoint and replies with the answers a test gives it with answer. Before each test,
 * signIn puts user 7 into GloData directly, as a finished login would. Tests then open activities,
 * type into fields and click, and use Looping.until to wait for replies handled on the main
 * thread. Assertions cover both what the user sees (toasts, dialogs, list rows) and the parameters
 * of the last request to each endpoint. The static helpers are package-visible, so other tests
 * reuse them.
 */
package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import backend.Backend;
import com.google.gson.Gson;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import ma.dorratro.account.activity.AboutActivity;
import ma.dorratro.account.activity.AddNewAddressActivity;
import ma.dorratro.account.activity.AlterPassWActivity;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.activity.MyAddressActivity;
import ma.dorratro.account.activity.MyBalanceActivity;
import ma.dorratro.account.activity.MyIntegralActivity;
import ma.dorratro.account.activity.MyRechargeActivity;
import ma.dorratro.account.activity.SetActivity;
import ma.dorratro.account.activity.WithdrawalsActivity;
import ma.dorratro.account.cache.BitmapLRUCache;
import ma.dorratro.account.entity.AddSaveInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.LoginInfo;
import ma.dorratro.account.entity.UserInfo;
import ma.dorratro.account.third.WeiXinLogin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "my" tab's account jobs: settings, password, addresses, wallet and points. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A new Backend per test, created in start and stopped in stop, so answers and recorded
     * requests never carry over between tests.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        // No data folder is passed, unlike AppStart, so each test sets every answer it relies on.
        backend = new Backend(null);
        // Runs after the Backend exists, so every screen opened later finds a signed-in user.
        signIn();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** The state LoginActivity leaves behind, plus the user info MyFragment loads. */
    static void signIn() {
        // These are the ids the tests later expect in requests: "7" as id, uid or user_id and
        // "op7" as open_id.
        GloData.setAppKey("k");
        GloData.setOpen_id("op7");
        GloData.setUser_uid("7");
        GloData.setLoginInfo(new Gson().fromJson("{\"user\":{\"uid\":\"7\",\"open_id\":\"op7\",\"user_name\":\"小明\"}}",
                LoginInfo.class));
        // The money and score here are what the balance and points screens show. With a balance of
        // 88.00, a withdrawal of 100 fails with 余额不足 and a withdrawal of 30 goes through.
        GloData.setUserInfo(new Gson().fromJson("{\"uid\":\"7\",\"money\":\"88.00\",\"score\":\"120\"}", UserInfo.class));
    }

    static void confirmLatestDialog() {
        // A dialog with a btn_confirm must already be showing; otherwise the lookup fails with a
        // NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Idling the main looper runs the work the click posted, so callers can assert straight
        // after.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Text of the latest toast, also for BaseToast's custom-view toasts. */
    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A plain-text toast has its text here; a custom-view toast has none, so the code then
        // looks for base_toast_text inside its view.
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.base_toast_text);
        return text == null ? null : text.getText().toString();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs the activity through create, start and resume, so its views are attached
        // and its first requests have been sent.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Presses and lifts a finger on the middle of a row, as a user's tap reaches it (the row hands it to the child that listens). */
    static void touch(android.view.View row) {
        // A size of zero means the row was never laid out, and a tap on it would reach nothing, so
        // the test fails here instead.
        assertTrue(row.getWidth() > 0 && row.getHeight() > 0);
        // The tap lands in the row's centre; a 1080 by 120 row is pressed at (540, 60).
        SharedViewsTest.touch(row, android.view.MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getHeight() / 2f);
        SharedViewsTest.touch(row, android.view.MotionEvent.ACTION_UP, row.getWidth() / 2f, row.getHeight() / 2f);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Each settings row shows once, whichever version inflates the shared layout. */
    static void eachSettingsRowOnce(Activity set) {
        // Each label must appear exactly once among the texts shown; if the shared layout were
        // inflated twice, the count would be 2.
        java.util.List<String> shown = NotesTest.shown(set);
        assertEquals(1, java.util.Collections.frequency(shown, "关于我们"));
        assertEquals(1, java.util.Collections.frequency(shown, "给我们评分"));
        // The cache row's text begins with the cache size, so it is matched only by its ending.
        assertEquals(1, shown.stream().filter(t -> t.endsWith("缓存")).count());
    }

    @Test
    public void settingsClearCacheOpenAboutAndSignOut() throws Exception {
        // A 2048-byte file goes into the disk cache folder, and the cache's recorded size is set
        // to match, so clearing has both a file and a size to reset.
        File dir = BitmapLRUCache.getmDiskLruCache().getDirectory();
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cached"))) {
            out.write(new byte[2048]);
        }
        BitmapLRUCache.getmDiskLruCache().setSize(2048);
        SetActivity set = open(SetActivity.class, new Intent());
        eachSettingsRowOnce(set);

        // Tapped through the row's touch dispatch, not performClick, so the listener must be on
        // the child that receives the touch.
        touch(set.findViewById(R.id.ll_set_cache));
        confirmLatestDialog();
        // The confirm dialog empties the folder and resets the recorded size to zero.
        assertEquals(0, dir.listFiles().length);
        assertEquals(0, BitmapLRUCache.getmDiskLruCache().size());
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());

        touch(set.findViewById(R.id.ll_set_about));
        Intent about = shadowOf(set).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutScreen = open(AboutActivity.class, about);
        assertTrue(((TextView) aboutScreen.findViewById(R.id.tv_version)).getText().toString().contains(" V"));

        backend.answer("loginout", "{\"status\":\"1\"}");
        // Saving an openid first lets the test check that signing out empties the login
        // preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("openid", "op7").commit();
        set.findViewById(R.id.ll_set_exitlogin).performClick();
        confirmLatestDialog();
        Intent login = shadowOf(set).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Sign-out opens LoginActivity with the extra flag set to "1".
        assertEquals("1", login.getStringExtra("flag"));
        // Sign-out finishes only after the loginout reply is handled, so the checks below see its
        // results.
        Looping.until(set::isFinishing);
        assertEquals("op7", backend.last("loginout").params.get("open_id"));
        assertNull(GloData.getOpen_id());
        assertNull(GloData.getLoginInfo());
        // Signing out clears the open id, the login info and the user id from GloData.
        assertNull(GloData.getUser_uid());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void h5SignInKeepsNoPasswordOnTheDevice() throws Exception {
        backend.answer("api/h5/login", "{\"status\":\"1\",\"info\":\"ok\",\"openid\":\"h5\"}");
        // commitH5 is private, so it is found by reflection with all eight String parameters and
        // opened with setAccessible.
        Method commit = WeiXinLogin.class.getDeclaredMethod("commitH5", String.class, String.class, String.class,
                String.class, String.class, String.class, String.class, String.class);
        commit.setAccessible(true);
        // The arguments are the phone number, the password, "mobile" and five empty strings.
        commit.invoke(new WeiXinLogin(open(SetActivity.class, new Intent())), "13800000000", "pw", "mobile", "", "", "", "", "");
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
        // The mobile number appears in the login preferences only after the reply is handled, so
        // the test waits for it.
        Looping.until(() -> "13800000000".equals(login.getString("mobile", null)));
        assertTrue(backend.last("api/h5/login").https);
        // The phone number is kept on the device, but the password is not.
        assertNull(login.getString("password", null));
    }

    @Test
    public void changePasswordChecksTheRepeatThenAsksToSignInAgain() {
        AlterPassWActivity screen = open(AlterPassWActivity.class, new Intent());
        type(screen, R.id.et_alter_passdword, "old1");
        type(screen, R.id.et_new_passdword, "new1");
        type(screen, R.id.et_confirm_passdword, "new2");
        screen.findViewById(R.id.btn_alter_confirm).performClick();
        // The repeated password differs ("new2" against "new1"), so only a toast appears.
        Looping.until(() -> "两次密码不一致!".equals(ShadowToast.getTextOfLatestToast()));
        // No updatePassword request was recorded, which proves the check ran before any network
        // call.
        assertNull(backend.last("updatePassword"));

        backend.answer("updatePassword", "{\"status\":\"1\"}");
        type(screen, R.id.et_confirm_passdword, "new1");
        screen.findViewById(R.id.btn_alter_confirm).performClick();
        // Waits for the tip dialog that reports the result; it must be showing and contain
        // txtTipContent.
        Looping.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtTipContent) != null);
        Backend.Request sent = backend.last("updatePassword");
        assertEquals("7", sent.params.get("id"));
        assertEquals("old1", sent.params.get("oldPassword"));
        assertEquals("new1", sent.params.get("newPassword"));
        assertEquals("修改成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTipContent)).getText().toString());
        // Submitting the tip sends the user to LoginActivity and closes this screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addressesListAddAndEdit() {
        // A status of 1 with the text "null" as content is how this screen learns it has no
        // contacts, and it shows its empty-state message.
        backend.answer("getContact", "{\"status\":\"1\",\"msg\":\"暂无数据！\",\"content\":\"null\"}");
        backend.answer("getAddress", "{\"status\":\"1\",\"msg\":\"ok\",\"content\":[{\"id\":\"31\",\"delivery_name\":\"张三\","
                + "\"delivery_mobile\":\"13800000001\",\"pname\":\"浙江\",\"cname\":\"杭州\",\"address\":\"西湖路1号\","
                + "\"zip\":\"310000\",\"is_default\":1}]}");
        MyAddressActivity screen = open(MyAddressActivity.class, new Intent());
        Looping.until(() -> "请添加常用出行人".contentEquals(((TextView) screen.findViewById(R.id.tv_nodata)).getText()));
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.tv_nodata).getVisibility());
        assertEquals("7", backend.last("getContact").params.get("user_id"));

        // This row switches to the saved addresses, which are loaded with getAddress using the
        // user id as id.
        screen.findViewById(R.id.ll_use_address).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(R.id.use_listview);
        Looping.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("7", backend.last("getAddress").params.get("id"));

        // edit the saved address from its row
        android.view.View row = list.getAdapter().getView(0, null, list);
        // The row shows province, city and street joined by single spaces.
        assertEquals("浙江 杭州 西湖路1号", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
        row.findViewById(R.id.rl_edit).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        // The action tells AddNewAddressActivity which mode to open in: "editaddress" fills the
        // form from the row, "addaddress" starts empty.
        assertEquals("editaddress", edit.getAction());
        AddNewAddressActivity editor = open(AddNewAddressActivity.class, edit);
        assertEquals("张三", ((EditText) editor.findViewById(R.id.et_name)).getText().toString());
        type(editor, R.id.et_address, "西湖路2号");
        backend.answer("updateAddress", "{\"status\":\"1\"}");
        editor.findViewById(R.id.tv_save).performClick();
        Looping.until(editor::isFinishing);
        Backend.Request update = backend.last("updateAddress");
        assertEquals("31", update.params.get("id"));
        assertEquals("西湖路2号", update.params.get("address"));
        // The loaded is_default of 1 is sent back as "1" with the update.
        assertEquals("1", update.params.get("is_default"));

        // add a new one from the screen's "新增常用地址" row
        screen.findViewById(R.id.ll_address).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals("addaddress", add.getAction());
        AddNewAddressActivity adder = open(AddNewAddressActivity.class, add);
        type(adder, R.id.et_name, "李四");
        type(adder, R.id.et_mobile, "12345");
        adder.findViewById(R.id.tv_save).performClick();
        // "12345" fails the phone-number check before any request, which is why no insertAddress
        // answer is set yet.
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        type(adder, R.id.et_mobile, "13900000002");
        type(adder, R.id.et_province, "江苏");
        type(adder, R.id.et_city, "南京");
        type(adder, R.id.et_address, "中山路3号");
        backend.answer("insertAddress", "{\"status\":\"1\"}");
        adder.findViewById(R.id.tv_save).performClick();
        Looping.until(adder::isFinishing);
        Backend.Request insert = backend.last("insertAddress");
        assertEquals("7", insert.params.get("user_id"));
        assertEquals("李四", insert.params.get("delivery_name"));
        // A new address is sent with is_default "0".
        assertEquals("0", insert.params.get("is_default"));
        // A successful insert sets this static flag on MyAddressActivity.
        assertTrue(MyAddressActivity.isAddress);
    }

    @Test
    public void balanceRechargeAndWithdraw() {
        backend.answer("getAcountLog", "{\"status\":\"1\",\"content\":[{\"log_info\":\"退款\",\"price\":\"20.00\",\"time\":\"2024-05-01\"},"
                + "{\"log_info\":\"支付订单\",\"price\":\"-8.00\",\"time\":\"2024-05-02\"}]}");
        MyBalanceActivity balance = open(MyBalanceActivity.class, new Intent());
        ListView log = (ListView) balance.findViewById(R.id.lv_balance);
        // The adapter reports 3 rows for the 2 log entries.
        Looping.until(() -> log.getAdapter().getCount() == 3);
        // The balance screen asks for log type "1"; the points screen asks for type "2".
        assertEquals("1", backend.last("getAcountLog").params.get("type"));
        assertEquals("88.00", ((TextView) balance.findViewById(R.id.tv_user_money)).getText().toString());

        // recharge: the Alipay pay-info request stops at the missing native library
        balance.findViewById(R.id.tv_chongzhi).performClick();
        MyRechargeActivity recharge = open(MyRechargeActivity.class, shadowOf(balance).getNextStartedActivity());
        // "abc" is rejected on the device, before any request.
        type(recharge, R.id.et_money, "abc");
        recharge.findViewById(R.id.tv_recharge).performClick();
        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
        // This request is answered, but the step after it fails, so the test waits for the Alipay
        // error toast.
        backend.answer("insertRecharge", "{\"status\":\"1\",\"content\":{\"order_sn\":\"R1\",\"notice_sn\":\"N1\"}}");
        type(recharge, R.id.et_money, "50");
        recharge.findViewById(R.id.tv_recharge).performClick();
        Looping.until(() -> "获取支付宝配置信息失败，请重试！".equals(latestToast()));
        // The amount is sent multiplied by 100: an input of 50 is sent as "5000".
        assertEquals("5000", backend.last("insertRecharge").params.get("money"));
        // After the pay-info failure, the recharge screen stays open so the user can retry.
        assertFalse(recharge.isFinishing());

        // withdraw
        balance.findViewById(R.id.tv_tixian).performClick();
        WithdrawalsActivity withdraw = open(WithdrawalsActivity.class, shadowOf(balance).getNextStartedActivity());
        type(withdraw, R.id.et_kaihuhang_name, "工商银行");
        type(withdraw, R.id.et_kaihuhang_num, "6222");
        type(withdraw, R.id.et_name, "小明");
        type(withdraw, R.id.et_password, "pw");
        // A non-numeric amount is rejected with 金额必须是数字.
        type(withdraw, R.id.et_tixian_money, "十元");
        withdraw.findViewById(R.id.btn_login_confirm).performClick();
        Looping.until(() -> "金额必须是数字".equals(ShadowToast.getTextOfLatestToast()));
        // 100 is more than the 88.00 balance set by signIn, so 余额不足 is shown.
        type(withdraw, R.id.et_tixian_money, "100");
        withdraw.findViewById(R.id.btn_login_confirm).performClick();
        Looping.until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // A withdrawal first checks the password with getPassword; insertDeposi is sent only after
        // that succeeds.
        backend.answer("getPassword", "{\"status\":\"1\",\"content\":[{\"id\":\"7\"}]}");
        backend.answer("insertDeposi", "{\"status\":\"1\"}");
        type(withdraw, R.id.et_tixian_money, "30");
        withdraw.findViewById(R.id.btn_login_confirm).performClick();
        Looping.until(withdraw::isFinishing);
        assertEquals("pw", backend.last("getPassword").params.get("pwd"));
        Backend.Request deposit = backend.last("insertDeposi");
        // The withdrawal amount is sent as typed ("30"), without the ×100 used for recharge.
        assertEquals("30", deposit.params.get("money"));
        assertEquals("6222", deposit.params.get("bankAcount"));
        // Both withdrawal requests go over https.
        assertTrue(backend.last("getPassword").https && deposit.https);
        assertEquals("申请提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pointsShowScoreAndLog() {
        backend.answer("getAcountLog", "{\"status\":\"1\",\"content\":[{\"log_info\":\"签到\",\"score\":\"5\",\"time\":\"2024-05-01\"},"
                + "{\"log_info\":\"兑换\",\"score\":\"-20\",\"time\":\"2024-05-02\"}]}");
        MyIntegralActivity screen = open(MyIntegralActivity.class, new Intent());
        ListView log = (ListView) screen.findViewById(R.id.lv_integral);
        Looping.until(() -> log.getAdapter().getCount() == 3);
        assertEquals("2", backend.last("getAcountLog").params.get("type"));
        // the list was told of its new rows on the main thread, so it lays them out
        Looping.until(() -> log.getChildCount() == 3);
        // The points total comes from the score set in signIn.
        assertEquals("120", ((TextView) screen.findViewById(R.id.tv_jifen)).getText().toString());
        // Row 0 holds no log entry, so the two entries are at indexes 1 and 2.
        android.view.View row = log.getAdapter().getView(1, null, log);
        // A positive score is shown with a leading "+"; a negative one keeps its own "-".
        assertEquals("+5", ((TextView) row.findViewById(R.id.tv_score)).getText().toString());
        row = log.getAdapter().getView(2, null, log);
        assertEquals("-20", ((TextView) row.findViewById(R.id.tv_score)).getText().toString());
    }
}
