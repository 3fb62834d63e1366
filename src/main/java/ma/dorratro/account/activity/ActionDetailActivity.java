/*
 * Shows one event's detail page: an upper fragment filled with the parsed event, a lower fragment
 * that loads web pages when the user drags down to it, a sign-up button and a comment bar.
 * onCreate reads event_id from the launching intent and builds the views and fragments, then each
 * onResume asks the server for the detail again. The response fills the fields h5_detail_url,
 * recommend_url, share_url, content, image and actionEnten. The drag callback, the share action
 * and the sign-up click read those fields later, so before the first successful load they see
 * null.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.constants.CustomConstants;
import ma.dorratro.account.entity.ActionEnten;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.fragment.ActionFirstFragment;
import ma.dorratro.account.fragment.ActionSecondFragment;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ActionBarUtils;
import ma.dorratro.account.utils.ShareUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.DragLayout;
import ma.dorratro.account.view.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private DialogLoading dialog;
    public DragLayout draglayout;
    /**
     * Static handle set to the latest instance in onCreate; nothing in this class ever clears it.
     */
    public static ActionDetailActivity actionActivity;
    public ActionFirstFragment first_Fragment;
    public ActionSecondFragment second_Fragment;
    Button btn_send_comment;
    public LinearLayout ll_conment;
    LinearLayout ll_baoming, ll_data;
    public EditText edittext;
    RoundImageView riv_photo;
    TextView tv_bm, rightText,action_detail_title;
    /**
     * Read from the "event_id" intent extra; it goes unchanged into the request, the second
     * fragment's arguments and each published comment.
     */
    private String event_id;
    InputMethodManager imm;
    /**
     * image and content are set only inside a successful detail response, so sharing before that
     * passes null for both.
     */
    UMImage image;
    Handler mHandler = new Handler();
    String content;
    ActionEnten actionEnten;
    private Intent intent;
    /**
     * These three URLs come from the detail response and stay null until one succeeds.
     */
    private  String share_url;
    private String h5_detail_url;
    private  String recommend_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before the views exist; hindSoft checks it for null before hiding the keyboard.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        actionActivity = this;
        setContentView(R.layout.activity_action_detail_new);
        ActionBarUtils.topActionBar(this);
        TitleUtils.init(this, "活动详情", "", true, true, true, false);
        // The title's right text is reused as the share button by giving it the share drawable;
        // addAction routes its clicks to onClick.
        rightText = TitleUtils.getRightText();
        rightText.setBackgroundResource(R.drawable.share);
        action_detail_title= TitleUtils.getTitleText();
        // 做Dialog
        dialog = new DialogLoading(this);
        dialog.setCancelable(false);
        event_id = getIntent().getStringExtra("event_id");
        // initView must run before addAction, because addAction dereferences tv_bm,
        // btn_send_comment, draglayout and edittext, which are found there.
        initView();
        addAction();
        ShareUtils.initShareData(this);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the return from the sign-up or login screen, so the
        // sign-up button shows the server's current state.
        getDetailDate(event_id);
        super.onResume();
    }

    private void addAction() {
        rightText.setOnClickListener(this);
        btn_send_comment.setOnClickListener(this);
        tv_bm.setTypeface(CustomConstants.fzFace);
        first_Fragment = new ActionFirstFragment();
        second_Fragment = new ActionSecondFragment();
        Bundle bundle = new Bundle();
        bundle.putString("event_id", event_id);
        // The second fragment gets the event id through its arguments, not through a setter.
        second_Fragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.first, first_Fragment)
                .add(R.id.second, second_Fragment).commit();
        // 拖拽 动画，回调，获取 对面的信息
        DragLayout.ShowNextPageNotifier  nextIntf = new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext() {
                // Uses whatever URLs the last detail response stored; a drag before any response
                // arrives passes null for both.
                second_Fragment.loadData(h5_detail_url, recommend_url);
            }
        };
        draglayout.setNextPageListener(nextIntf);
        // 设置返回键
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ActionDetailActivity.this.finish();
                ActionDetailActivity.this.overridePendingTransition(0,
                        R.anim.out_to_right);
            }
        });
        // 判断 输入框 是有内容
        edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the send button usable only while the box has text, so publishComment is
                // never reached by a click on an empty comment.
                if (s.length() > 0) {
                    btn_send_comment.setEnabled(true);
                    btn_send_comment.setBackgroundResource(R.drawable.send);
                } else {
                    btn_send_comment.setEnabled(false);
                    btn_send_comment.setBackgroundResource(R.drawable.sendprg);
                }
            }
        });

        // 滑动的时候，将软键盘隐藏
        draglayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so DragLayout still handles the
                // drag after the keyboard is hidden.
                hindSoft(v);
                return false;
            }
        });
    }

    private void initView() {
        draglayout = (DragLayout) findViewById(R.id.draglayout);
        tv_bm = (TextView) findViewById(R.id.tv_bm);
        ll_baoming = (LinearLayout) findViewById(R.id.ll_baoming);
        ll_conment = (LinearLayout) findViewById(R.id.ll_conment);
        edittext = (EditText) findViewById(R.id.edittext);
        btn_send_comment = (Button) findViewById(R.id.btn_send_comment);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        ll_baoming.setOnClickListener(this);
    }

    // 更新评论
    public void updataComment(boolean isShow) {
    }

    // 联网获取数据，初始化数据
    public void getDetailDate(String event_id) {
        // Stores the id so the send-comment click uses the same event as the loaded detail.
        this.event_id = event_id;
        dialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        // open_id is sent only when GloData holds one, which presumably lets the server report
        // is_attend for that user.
        if (GloData.getOpen_id() != null) {
            map.put("open_id", GloData.getOpen_id());
        }
        map.put("event_id", event_id);
        HttpUtil.start("http://www.dorratro.example/getEventDetail", map,
                new Response.Listener<String>() {
                    // Kept as a listener field so the posted Runnable can read the value parsed in
                    // onResponse.
                    private int is_attend;

                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        // An empty body only dismisses the dialog: no toast appears, and the data
                        // area stays as it was.
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // Only status "1" is treated as success; any other value shows the
                                // server's "error" text instead.
                                if (jsonObject.getString("status").equals("1")) {
                                    Gson gson = new Gson();
                                    // 关于H5的数据获取=======
                                    h5_detail_url = jsonObject.getString("detail_url");
                                    share_url = jsonObject.getString("share_url");
                                    recommend_url= jsonObject.getString("recommend_url");
                                    // 下面是原数据的获取
                                    try {
                                        // A JSONException here is only printed, so nothing is
                                        // filled. A non-numeric deadline or now_time throws
                                        // NumberFormatException, which skips this catch and
                                        // reaches the outer one, showing the data-error toast.
                                        is_attend = jsonObject.getInt("is_attend");
                                        String events = jsonObject.getString("event");
                                        TypeToken<ActionEnten> takens = new TypeToken<ActionEnten>() {
                                        };
                                        actionEnten = gson.fromJson(events,
                                                takens.getType());
                                        // Both times come from the server, so the check ignores
                                        // the device clock; for example, deadline "100" and
                                        // now_time "150" give 150 > 100, which means closed.
                                        Long deadline = Long
                                                .parseLong(actionEnten.deadline);
                                        Long now_time = Long
                                                .parseLong(actionEnten.now_time);
                                        mHandler.post(new Runnable() {
                                            @SuppressLint("ResourceAsColor")
                                            @Override
                                            public void run() {
                                                // An existing sign-up takes priority over the
                                                // deadline. If the two times are equal, now_time >
                                                // deadline is false and sign-up stays open.
                                                if (1 == is_attend) {
                                                    // 已经报名，禁止点击并显示已报名
                                                    ll_baoming.setEnabled(false);
                                                    tv_bm.setText("已报名");
                                                    ll_baoming
                                                            .setBackgroundColor(getResources()
                                                                    .getColor(
                                                                            R.color.gray_text));
                                                } else {
                                                    if (now_time > deadline) {
                                                        // 显示已经到了报名的截至时间
                                                        ll_baoming.setEnabled(false);
                                                        tv_bm.setText("报名已截止");
                                                        ll_baoming
                                                                .setBackgroundColor(getResources()
                                                                        .getColor(
                                                                                R.color.gray_text));
                                                    } else {
                                                        ll_baoming.setEnabled(true);
                                                        tv_bm.setText("报名");
                                                        ll_baoming
                                                                .setBackgroundColor(getResources()
                                                                        .getColor(
                                                                                R.color.can_bm));
                                                    }
                                                }
                                                // Title and cover saved here become the text and
                                                // image of the share dialog.
                                                content = actionEnten.title;
                                                image = new UMImage(
                                                        ActionDetailActivity.this,
                                                        actionEnten.cover);
                                                // 填充数据
                                                first_Fragment.updataView(actionEnten);
                                                ll_data.setVisibility(View.VISIBLE);

                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // A missing "error" key throws here and ends in the outer
                                    // catch's data-error toast.
                                    String error = jsonObject.getString("error");
                                    if (!TextUtils.isEmpty(error)) {
                                        mHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                ToolToast.showShort(error);
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                // Catches JSON, parse and number errors from anywhere in the
                                // non-empty branch and reports them as a data error on the main
                                // thread.
                                e.printStackTrace();
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        ToolToast.showShort("数据异常");
                                    }
                                });
                            } finally {
                                // Posted on every path through the non-empty branch, so the dialog
                                // ends up closed even when parsing throws midway.
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Network failures close the dialog and show a network-error toast; the
                        // page keeps its earlier content.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                ToolToast.showShort("网络异常");
                            }
                        });

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_comment:
                // Sends the box's text with the current event_id through the second fragment.
                this.second_Fragment.publishComment(
                        edittext.getText().toString(), event_id);
                // 上交数据之后隐藏输入法
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.ll_baoming:
                // 登陆了或者没登陆的情况
                if (GloData.getLoginInfo() != null) {
                    intent = new Intent(this, EnteredActivity.class);
                    intent.putExtra("eventInfo", actionEnten);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("flag", "1");
                }
                startActivity(intent);
                break;
            case R.id.title_editor:// 分享活动
                // Passes the share URL, title and cover stored by the last successful detail load.
                ShareUtils.showDialog(ActionDetailActivity.this, image, content, share_url);
                break;
        }

    }

    public void hindSoft(View v) {
        // Acts only while the comment bar is shown. It hides the bar, clears the text, which
        // through the watcher disables the send button, and closes the keyboard.
        if (imm != null && ll_conment.getVisibility() == View.VISIBLE) {
            ll_conment.setVisibility(View.GONE);
            edittext.setText("");
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


}
