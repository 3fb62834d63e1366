/*
 * Form screen for creating or editing a saved delivery address on the server. doBusiness reads the
 * intent action: the edit action prefills every field from the AddSaveInfo extra and sets isEdit,
 * and any other action leaves the form empty. The save button runs saveAddress, which validates
 * the fields in turn and shows a non-cancelable loading dialog. It then sends one request whose
 * function field is updateAddress or insertAddress and, on the main thread, either closes the
 * screen when status is "1" or shows a failure message.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.AddSaveInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONObject;

/**
 * 新增 / 编辑常用地址。
 * action "addaddress"（MyAddressActivity）新增；action "editaddress"（fragment.MyAdapter）编辑，
 * 带 addSaveInfo（要编辑的地址）和 position（它在列表中的位置）。
 * 保存后回到常用信息的"常用地址"页，由它在 onResume 里重新加载。
 */
public class AddNewAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_name, et_mobile, et_province, et_city, et_address, et_zip;
    private CheckBox cb_default;
    private TextView tv_save;
    private DialogLoading myDialog;
    /**
     * A Handler created with no arguments binds to the thread that builds the activity, so
     * response callbacks post their UI work through it.
     */
    private Handler mHandler = new Handler();

    /**
     * isEdit and addSaveInfo are set together in doBusiness, and saveAddress reads addSaveInfo.id
     * only when isEdit is true.
     */
    private boolean isEdit = false;
    private AddSaveInfo addSaveInfo;

    @Override
    public int bindLayout() {
        return R.layout.activity_add_new_address;
    }

    @Override
    public void initView(View view) {
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_mobile = (EditText) view.findViewById(R.id.et_mobile);
        et_province = (EditText) view.findViewById(R.id.et_province);
        et_city = (EditText) view.findViewById(R.id.et_city);
        et_address = (EditText) view.findViewById(R.id.et_address);
        et_zip = (EditText) view.findViewById(R.id.et_zip);
        cb_default = (CheckBox) view.findViewById(R.id.cb_default);
        tv_save = (TextView) view.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        myDialog = new DialogLoading(this);
        // Because the dialog is non-cancelable, it stays until one of the two response callbacks
        // dismisses it.
        myDialog.setCancelable(false);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void doBusiness(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // 返回常用信息时显示常用地址页
        MyAddressActivity.isAddress = true;

        Intent intent = getIntent();
        // With the constant first in equals, a null action falls through to the add branch.
        if ("editaddress".equals(intent.getAction())) {
            isEdit = true;
            // Edit mode expects the addSaveInfo extra, and its fields fill the form.
            addSaveInfo = (AddSaveInfo) intent.getSerializableExtra("addSaveInfo");
            TitleUtils.init(this, "编辑地址", "", false, true, false, false);
            et_name.setText(addSaveInfo.delivery_name);
            et_mobile.setText(addSaveInfo.delivery_mobile);
            et_province.setText(addSaveInfo.pname);
            et_city.setText(addSaveInfo.cname);
            et_address.setText(addSaveInfo.address);
            et_zip.setText(addSaveInfo.zip);
            // A server value of 1 means default; any other value leaves the box unchecked.
            cb_default.setChecked(addSaveInfo.is_default == 1);
        } else {
            TitleUtils.init(this, "新增常用地址", "", false, true, false, false);
        }
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                saveAddress();
                break;
            default:
                break;
        }
    }

    private void saveAddress() {
        String name = et_name.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        String province = et_province.getText().toString().trim();
        String city = et_city.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String zip = et_zip.getText().toString().trim();
        // The checks run in order and stop at the first failure with a single toast; the zip code
        // is not checked.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "收货人不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The number must be 11 digits starting with 1 and then a digit from 3 to 9, so a number
        // starting with 12 is rejected.
        if (!mobile.matches("[1][3456789]\\d{9}")) {
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(address)) {
            Toast.makeText(this, "请填写完整的地址", Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading dialog stays visible from here until the response or error callback
        // dismisses it.
        myDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        // One endpoint serves both cases: the function field selects insert or update, and only an
        // update sends the record id.
        if (isEdit) {
            map.put("function", "updateAddress");
            map.put("id", addSaveInfo.id);
        } else {
            map.put("function", "insertAddress");
        }
        // This needs a logged-in user in GloData.
        map.put("user_id", GloData.getLoginInfo().getUser().getUid());
        map.put("delivery_name", name);
        map.put("delivery_mobile", mobile);
        map.put("pname", province);
        map.put("cname", city);
        map.put("address", address);
        map.put("zip", zip);
        // The checkbox maps to the same 1/0 convention that doBusiness reads back.
        map.put("is_default", cb_default.isChecked() ? "1" : "0");
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                boolean ok = false;
                try {
                    // Only a JSON status string of "1" counts as success; an unparseable body or a
                    // missing status is caught and treated as failure.
                    ok = "1".equals(new JSONObject(response).getString("status"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean saved = ok;
                // On success, finish returns to the previous screen. On failure, the form stays
                // filled so the user can try again.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        myDialog.dismiss();
                        if (saved) {
                            Toast.makeText(AddNewAddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(AddNewAddressActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        myDialog.dismiss();
                        Toast.makeText(AddNewAddressActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
