/*
 * Screen for adding a new traveller contact or editing and deleting an existing one, with name,
 * mobile number, document type and document number. init reads the launching intent: the "bianji"
 * action fills the fields from a serialized TravelPeopleInfo and turns on edit mode (isEdit,
 * seclect_id, type_new), and any other action starts an empty form. The save button runs
 * baoCunAndEditPeople, which validates the fields in a fixed order and then posts a parameter map
 * to the server with function insertContact or updateContact. The document type label is turned
 * into a paper_type code by mapPut, the reverse of showZhengjianType. The add icon can fill name
 * and mobile from a picked phone contact, after a READ_CONTACTS permission flow. Network callbacks
 * post UI work through mHandler and close the shared loading dialog.
 */
package ma.dorratro.account.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.ZhengHaoAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TravelPeopleInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.CustomerDialog;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.MyDialog;
import ma.dorratro.account.view.ZhengHaoDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewTravelActivity extends BaseActivity implements OnClickListener {
    /**
     * Order matters: mapPut looks these labels up by index to pick the paper_type code, and the
     * type picker lists them in this order, so reordering changes the codes sent.
     */
    private String[] titles = {"身份证", "护照", "台胞证", "军官证", "港澳通行证", "其他"};
    private ImageView iv_add;
    private EditText tv_name;
    private EditText tv_number;
    private TextView tv_type;
    private TextView tv_sex;
    private ZhengHaoAdapter adapter;
    private RelativeLayout rll_sex;
    private RelativeLayout rll_zhengjian;
    /**
     * Label used for paper_type on insert. It starts as the ID card label and is replaced whenever
     * a type is picked in the dialog.
     */
    private String zhenghaoType = "身份证";
    private TextView tv_add_people;
    private EditText et_zhenghao;
    /**
     * Set only by the edit branch of init. It selects updateContact over insertContact and
     * type_new over zhenghaoType.
     */
    private boolean isEdit;
    private String type;
    private TravelPeopleInfo travelPeopleInfo;
    private EditText et_english_ming;
    private EditText et_english_xing;
    private LinearLayout ll_english_ming;
    private View view_ming;
    private View view_xing;
    private View view_sex;
    private LinearLayout ll_english_xing;
    private LinearLayout ll_number;
    private String username;
    private String usernumber;

    private String credentialtype; //编辑时返回的证件类型
    private String seclect_id; //编辑时返回的证件的id,用来编辑时传递
    private DialogLoading myDialog;
    /**
     * Type label in edit mode. showZhengjianType sets it from the stored code, and a dialog pick
     * replaces it. If the stored code is not 1 to 6 it stays null, and mapPut then adds no
     * paper_type.
     */
    private String type_new;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity. Callbacks post toasts, dismissals and finish() through it.
     */
    private Handler mHandler = new Handler();
    private boolean isTrue;
    //验证身份证号
    public String REGEX_ID_CARD = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";
    private Dialog permissionDialog;
    private Dialog settingsDialog;

    /**
     * Only index 0 is ever checked or requested, and onRequestPermissionsResult reads
     * grantResults[0] to match it.
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_CONTACTS
    };

    @Override
    public int bindLayout() {
        return R.layout.activity_new_entered;
    }

    @Override
    public void initView(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Non-cancelable, so the user cannot close it while a request runs. Every response path
        // dismisses it explicitly.
        myDialog = new DialogLoading(this);
        myDialog.setCancelable(false);
        rll_zhengjian = (RelativeLayout) findViewById(R.id.rll_zhengjian);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        tv_name = (EditText) findViewById(R.id.tv_name);
        tv_number = (EditText) findViewById(R.id.tv_number);
        tv_type = (TextView) findViewById(R.id.tv_type);

        //获取到view
        view_xing = findViewById(R.id.view_xing);
        view_ming = findViewById(R.id.view_ming);
        view_sex = findViewById(R.id.view_sex);
        ll_english_xing = (LinearLayout) findViewById(R.id.ll_english_xing);
        ll_english_ming = (LinearLayout) findViewById(R.id.ll_english_ming);
        ll_number = (LinearLayout) findViewById(R.id.ll_number);

        rll_sex = (RelativeLayout) findViewById(R.id.rll_sex);
        tv_add_people = (TextView) findViewById(R.id.tv_add_people);
        tv_sex = (TextView) findViewById(R.id.tv_sex);

        et_zhenghao = (EditText) findViewById(R.id.et_zhenghao);
        et_english_xing = (EditText) findViewById(R.id.et_english_xing);
        et_english_ming = (EditText) findViewById(R.id.et_english_ming);
        iv_add.setOnClickListener(this);
        rll_zhengjian.setOnClickListener(this);
        rll_sex.setOnClickListener(this);
        tv_add_people.setOnClickListener(this);
        // Must run after the views are bound, because the edit branch writes straight into them.
        init();

    }

    private void init() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // Calling equals on the literal also handles a null action, which falls into the add
        // branch.
        if ("bianji".equals(action)) {//进入编辑页面
            TitleUtils.init(this, "编辑旅客", "删除", false, true, true, false);
            TitleUtils.getBack().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(0, R.anim.out_to_right);
                }
            });
            // Edit mode needs this extra. Its fields are read right below with no null check.
            travelPeopleInfo = (TravelPeopleInfo) intent.getSerializableExtra("travelPeopleInfo");
            //点击删除的监听
            TitleUtils.getRightText().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 删除常用联系人接口，弹出删除对话框
                    showDialog();
                }
            });
            tv_name.setText(travelPeopleInfo.name);
            tv_number.setText(travelPeopleInfo.mobile);
            // The stored code drives showZhengjianType, and the id is sent with both updateContact
            // and deleteContact.
            credentialtype = travelPeopleInfo.paper_type;
            seclect_id = travelPeopleInfo.id;
            //将证件类型显示到页面上。
            showZhengjianType(credentialtype);
            tv_add_people.setText("保存旅客");
            isEdit = true;
        } else {//新增
            TitleUtils.init(this, "新增旅客", "", false, true, true, false);
            TitleUtils.getBack().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(0, R.anim.out_to_right);
                }
            });
            //设置保存旅客按钮的文字
            tv_add_people.setText("保存旅客");
            // In add mode the title's right text has an empty label, but tapping it still saves,
            // the same as tv_add_people.
            TitleUtils.getRightText().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    baoCunAndEditPeople();

                }
            });
        }
    }

    protected void showDialog() {
        // Tapping the left button ("确定") runs the delete and keeps the dialog open until it
        // succeeds. The right button only closes it.
        MyDialog noticeDialog = new MyDialog(this, R.style.MyDialog, "确定删除吗?", "确定"
                , "取消", "", false, new MyDialog.DialogClickListener() {
            @Override
            public void onRightBtnClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onLeftBtnClick(Dialog dialog, EditText textView) {
                deleteTravelPeople(dialog);

            }
        });
        noticeDialog.show();

    }

    /**
     * Sends appkey, function deleteContact and the stored id. On status "1" it closes the confirm
     * dialog, shows a toast and finishes. Other statuses show the server's "error" text if it is
     * non-empty. Unparseable JSON and network errors each show their own toast.
     */
    protected void deleteTravelPeople(Dialog dialog) {
        myDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "deleteContact");
        map.put("id", seclect_id);
        HttpUtil.start("https://newapi.travel.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataStr) {
                try {
                    JSONObject jsonObject = new JSONObject(dataStr);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        myDialog.dismiss();
                        String message = jsonObject.getString("msg");

                        // The confirm dialog is dismissed only here, so on failure it stays open
                        // for another try.
                        mHandler.post(new Runnable() {
                            public void run() {

                                dialog.dismiss();
                                Toast.makeText(AddNewTravelActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });


                    } else {
                        // getString throws JSONException when "error" is absent, which sends
                        // control to the catch and its generic failure toast.
                        String error = jsonObject.getString("error");
                        myDialog.dismiss();

                        if (!TextUtils.isEmpty(error)) {

                            mHandler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(AddNewTravelActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            });

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    myDialog.dismiss();
                    mHandler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(AddNewTravelActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                myDialog.dismiss();
                mHandler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(AddNewTravelActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }

    /**
     * Maps server codes to labels: 1 ID card, 2 passport, 3 military officer card, 4 Hong
     * Kong/Macau pass, 5 Taiwan permit, 6 other. For any other code nothing is set, leaving the
     * type label and number field empty.
     */
    private void showZhengjianType(String credentialtype) {
        if ("1".equals(credentialtype)) {
            tv_type.setText("身份证");
            type_new = "身份证";
            et_zhenghao.setText(travelPeopleInfo.paper_sn);
        } else if ("2".equals(credentialtype)) {
            tv_type.setText("护照");
            et_zhenghao.setText(travelPeopleInfo.paper_sn);
            type_new = "护照";
        } else if ("3".equals(credentialtype)) {
            tv_type.setText("军官证");
            et_zhenghao.setText(travelPeopleInfo.paper_sn);
            type_new = "军官证";
        } else if ("4".equals(credentialtype)) {
            tv_type.setText("港澳通行证");
            et_zhenghao.setText(travelPeopleInfo.paper_sn);

            type_new = "港澳通行证";
        } else if ("5".equals(credentialtype)) {
            tv_type.setText("台胞证");
            et_zhenghao.setText(travelPeopleInfo.paper_sn);

            type_new = "台胞证";
        } else if ("6".equals(credentialtype)) {
            tv_type.setText("其他");
            et_zhenghao.setText(travelPeopleInfo.paper_sn);

            type_new = "其他";
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    protected void onResume() {
        // Reports the screen to the analytics agent on every resume, and pauses it in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:

                // From Android M permissions are granted at run time. Without READ_CONTACTS an
                // explanation dialog is shown first, and only its confirm button triggers the
                // system request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //获取系统权限
                    int permissionState = ContextCompat.checkSelfPermission(this, permissions[0]);
                    if (permissionState != PackageManager.PERMISSION_GRANTED) {
                        showDialogTipUserRequestPermission();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        // Request code 0 launches the contact picker, whose result is read in
                        // onActivityResult.
                        startActivityForResult(intent, 0);
                    }

                } else {
                    // Before M, permissions are fixed at install time, so this only checks them
                    // and sends the user to system settings with a toast.
                    boolean granted = (getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, "ma.dorratro.account") == PackageManager.PERMISSION_GRANTED);
                    if (granted) {

                        Intent intent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, 0);
                    } else {
                        Toast.makeText(AddNewTravelActivity.this, "没有读取联系人权限，请在手机设置-应用管理-权限-中开启", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                break;
            case R.id.rll_zhengjian:
                ZhengHaoDialog dialog = new ZhengHaoDialog(this, "证件类型");
                dialog.show();
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // Widens the picker to the full display width. The window attributes exist only
                // after show(), which is why this comes after it.
                lp.width = display.getWidth();
                dialog.getWindow().setAttributes(lp);

                adapter = new ZhengHaoAdapter(AddNewTravelActivity.this, titles);
                dialog.setAdapter(adapter);
                // Hands the current label to the adapter so the list reflects the present choice.
                // An empty label skips this.
                if (!TextUtils.isEmpty(tv_type.getText().toString().trim())) {
                    type = tv_type.getText().toString();
                    adapter.setString(type);
                    adapter.notifyDataSetChanged();
                }

                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        zhenghaoType = (String) adapter.getItem(position);
                        // Only edit mode copies the pick into type_new, because updates read
                        // type_new while inserts read zhenghaoType.
                        if (isEdit) {
                            type_new = zhenghaoType;
                        }
                        tv_type.setText(zhenghaoType);
                        isTrue = true;
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.tv_add_people:
                baoCunAndEditPeople();
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in order: name, mobile, type, number, mobile format, then the ID card pattern
     * when the type is ID card. The first failure shows a toast and nothing is sent. Both send
     * branches build the same request.
     */
    private void baoCunAndEditPeople() {

        //首先先判断所有控件是否均为空，就不进行接口访问

        String telRegex = "[1][3-9]\\d{9}";
        if (TextUtils.isEmpty(tv_name.getText().toString().trim())) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(tv_number.getText().toString().trim())) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(tv_type.getText().toString().trim())) {
            Toast.makeText(this, "请选择证件类型", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(et_zhenghao.getText().toString().trim())) {
            Toast.makeText(this, "证件号不能为空", Toast.LENGTH_LONG).show();
        } else if (!tv_number.getText().toString().trim().matches(telRegex)) {
            Toast.makeText(AddNewTravelActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();

        } else if (tv_type.getText().toString().trim().equals("身份证")) {
            if (tv_type.getText().toString().trim().equals("身份证") && !et_zhenghao.getText().toString().trim().matches(REGEX_ID_CARD)) {
                Toast.makeText(AddNewTravelActivity.this, "证件号码格式不正确", Toast.LENGTH_SHORT).show();

            } else {

                myDialog.show();
                Map<String, String> map = new HashMap<>();
                map.put("appkey", GloData.getAppKey());
                // The update also sends the record id. The insert omits it, so the server assigns
                // one.
                if (isEdit) {
                    mapPut(map, type_new);
                    map.put("function", "updateContact");
                    map.put("id", seclect_id);
                } else {
                    mapPut(map, zhenghaoType);
                    map.put("function", "insertContact");
                }
                // Reads the user id from the stored login info, so this screen expects a logged-in
                // session.
                map.put("user_id", GloData.getLoginInfo().getUser().getUid());
                map.put("name", tv_name.getText().toString().trim());
                map.put("mobile", tv_number.getText().toString().trim());
                map.put("paper_sn", et_zhenghao.getText().toString().trim());

                HttpUtil.start("https://newapi.travel.example/getFunction", map, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // An empty body just closes the loader, with no message.
                        if (TextUtils.isEmpty(response)) {
                            myDialog.dismiss();
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                //(1.成功)
                                if ("1".equals(status)) {
                                    AddNewTravelActivity.this.mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AddNewTravelActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                            myDialog.dismiss();
                                            finish();
                                        }
                                    });

                                } else {
                                    // Only a non-empty "msg" triggers the generic failure toast.
                                    // The server text itself is never shown.
                                    String msg = jsonObject.getString("msg");
                                    myDialog.dismiss();
                                    if (!TextUtils.isEmpty(msg)) {
                                        AddNewTravelActivity.this.mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(AddNewTravelActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs after the success or failure branch and also after a parse
                                // exception, so the loader always closes. Handler messages run in
                                // post order, so this dismiss follows any success runnable posted
                                // above.
                                AddNewTravelActivity.this.mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        myDialog.dismiss();

                                    }
                                });

                            }
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AddNewTravelActivity.this.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                myDialog.dismiss();
                                Toast.makeText(AddNewTravelActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }
        } else {

            // Types other than ID card: the same request without a number format check.
            myDialog.show();
            Map<String, String> map = new HashMap<>();
            map.put("appkey", GloData.getAppKey());
            if (isEdit) {
                mapPut(map, type_new);
                map.put("function", "updateContact");
                map.put("id", seclect_id);
            } else {
                mapPut(map, zhenghaoType);
                map.put("function", "insertContact");
            }
            map.put("user_id", GloData.getLoginInfo().getUser().getUid());
            map.put("name", tv_name.getText().toString().trim());
            map.put("mobile", tv_number.getText().toString().trim());
            map.put("paper_sn", et_zhenghao.getText().toString().trim());

            HttpUtil.start("https://newapi.travel.example/getFunction", map, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    if (TextUtils.isEmpty(response)) {
                        myDialog.dismiss();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            //(1.成功)
                            if ("1".equals(status)) {
                                AddNewTravelActivity.this.mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AddNewTravelActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                        myDialog.dismiss();
                                        finish();
                                    }
                                });

                            } else {
                                String msg = jsonObject.getString("msg");
                                myDialog.dismiss();
                                if (!TextUtils.isEmpty(msg)) {
                                    AddNewTravelActivity.this.mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AddNewTravelActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            AddNewTravelActivity.this.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    myDialog.dismiss();

                                }
                            });

                        }
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AddNewTravelActivity.this.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            myDialog.dismiss();
                            Toast.makeText(AddNewTravelActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void resume() {
        MobclickAgent.onResume(this);

    }

    /**
     * Finds the label's index in titles and puts that type's code. For example, "护照" (titles[1])
     * gives "2", and "台胞证" (titles[2]) gives "5". A label not in titles, or null, adds no
     * paper_type.
     */
    private void mapPut(Map<String, String> map, String zhenghao) {
        if (titles[0].equals(zhenghao)) {
            map.put("paper_type", "1");
        } else if (titles[1].equals(zhenghao)) {
            map.put("paper_type", "2");
        } else if (titles[2].equals(zhenghao)) {
            // 代码与读取处一致：3 军官证、4 港澳通行证、5 台胞证
            map.put("paper_type", "5");
        } else if (titles[3].equals(zhenghao)) {
            map.put("paper_type", "3");
        } else if (titles[4].equals(zhenghao)) {
            map.put("paper_type", "4");
        } else if (titles[5].equals(zhenghao)) {
            map.put("paper_type", "6");
        }
    }


    @Override
    public void destroy() {

    }

    //从通信录读取相应的信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result other than RESULT_OK, so the fields are left
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();
            Uri contactData = data.getData();
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            if (cursor == null) {
                Toast.makeText(AddNewTravelActivity.this, "请选择正确的联系人", Toast.LENGTH_SHORT).show();
                return;
            }

            // The picked contact URI points to a single contact row, from which the display name
            // and _ID are read.
            cursor.moveToFirst();
            username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // get phone number
            Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
            // Each phone row overwrites both fields, so with several numbers the last one returned
            // is shown. Spaces are removed, so "138 0000 0000" becomes "13800000000".
            while (phone.moveToNext()) {
                usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                //这里就拿到用户选中联系人的号码，现在只关心号码，其它的需要用户信息以同样的方式获得
                String mobile = usernumber.replace(" ", "");//去掉中间的空格
                tv_name.setText(username.trim());//用户选中的联系人名字
                tv_number.setText(mobile.trim());
            }
            // Only this cursor is closed by hand; the contact cursor is left to the activity.
            phone.close();
        }
    }

    /**
     * Explanation shown before the system prompt. Confirm starts the request, and cancel only
     * dismisses the dialog.
     */
    private void showDialogTipUserRequestPermission() {
        permissionDialog = new Dialog(this, R.style.MyDialog);

        CustomerDialog.showTwoSubmitDialog(
                this,
                permissionDialog,
                "没有开启通讯录权限",
                "需要获取权限，否则您将无法获取联系人信息",
                "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startRequestPermission();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionDialog.dismiss();
                    }
                }
        );
    }

    // 请求权限兼容低版本

    private void startRequestPermission() {
        // 321 is the code that onRequestPermissionsResult switches on. Any other code is ignored
        // there.
        ActivityCompat.requestPermissions(this, permissions, 321);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 321:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //对权限申请的结果进行判断，允许或者拒绝的分情况处理
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        // After "don't ask again" the rationale flag is false, so the user is sent
                        // toward settings. A plain denial keeps it true, and the screen closes
                        // instead.
                        boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                        if (!showRationale) { //选择了“不再询问”
                            // Permission Denied
                            showDialogTipUserGoToAppSettting();


                        } else {
                            this.finish();
                        }
                        //permission granted
                    } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                        // The explanation dialog may still be open. It is closed before the picker
                        // launches with code 0.
                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            permissionDialog.dismiss();
                        }

                        Intent intent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, 0);

                    }
                }
                break;
        }
    }

    private void showDialogTipUserGoToAppSettting() {
        // A new dialog is created on each call, and the field keeps the latest one so its cancel
        // button can dismiss it.
        settingsDialog = new Dialog(this, R.style.MyDialog);

        CustomerDialog.showTwoSubmitDialog(
                this,
                settingsDialog,
                "通讯录权限不可用",
                "请在-应用设置-权限-中，允许去玩吗读取联系人",
                "立即开启",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToAppSetting();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        settingsDialog.dismiss();
                    }
                }
        );
    }

    // 跳转到当前应用的设置界面
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI with this app's name opens its system details page, where permissions
        // can be changed. The activity is started with request code 123.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

}
