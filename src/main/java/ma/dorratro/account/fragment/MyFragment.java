/*
 * Shows the user's profile page (name, signature, avatar, points and balance) and a set of menu
 * entries that open other screens. Login state is read from GloData: a null open id means logged
 * out, so onResume fills placeholders and most taps open LoginActivity instead of their target.
 * Otherwise onResume calls ShowInfo, which sends a getUserInfo request and, through the
 * main-thread handler, stores the parsed UserInfo in GloData and writes it into the views. init
 * must run before onResume because it binds every view field and registers a receiver that reruns
 * ShowInfo on the "attention" broadcast; onDestroy unregisters that receiver. The customer-service
 * entry opens an action sheet whose only item dials a fixed number after the CALL_PHONE runtime
 * check.
 */
package ma.dorratro.account.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.DaRenMainActivity;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.activity.MyAddressActivity;
import ma.dorratro.account.activity.MyBalanceActivity;
import ma.dorratro.account.activity.MyCommentActivity;
import ma.dorratro.account.activity.MyCoverActivity;
import ma.dorratro.account.activity.MyIntegralActivity;
import ma.dorratro.account.activity.MyMatchQueryActivity;
import ma.dorratro.account.activity.MyOrderActivity;
import ma.dorratro.account.activity.MyShouCangActivity;
import ma.dorratro.account.activity.SetActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.UserInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToastUtil;
import ma.dorratro.account.utils.ToolPhone;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.ActionSheetDialog;
import ma.dorratro.account.view.CustomMenuItem;
import ma.dorratro.account.view.CustomerDialog;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的碎片
 *
 */
public class MyFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated once and cached for the fragment's lifetime; onCreateView hands back this same view
     * when the fragment's view is recreated.
     */
    private View myView = null;
    private TextView myName, mySigna;
    private ImageView myImg;
    private LinearLayout myData;
    private LinearLayout ll_attection;
    private LinearLayout ll_fans;
    private RelativeLayout rl_dynamic;

    /**
     * 动态;
     */
    private TextView tv_dynamic;

    /**
     * 粉丝;
     */
    private TextView tv_fans;

    /**
     * 关注;
     */
    private TextView tv_attention;

    /**
     * 新增粉丝标识;
     */
    private TextView tv_new_fans;

    /**
     * 积分数;
     */
    private TextView tv_integral_num;

    /**
     * 余额;
     */
    private TextView tv_balance_num;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the fragment; the network callbacks use it to touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the last UserInfo parsed by ShowInfo; the posted UI runnable reads it after the
     * response handler has returned.
     */
    private UserInfo userInfo;

    /**
     * Action string used both when registering the receiver and when matching incoming intents; a
     * sender must broadcast exactly this action to trigger a refresh.
     */
    private String ATTENTION = "attention";

    private Intent intent;
    private DialogLoading myDialog;
    /**
     * This list runs parallel to menuItems. Each id must exist in fragment_my and be a CustomMenuItem,
     * or the cast or setOnClickListener in init fails.
     */
    private int[] viewsId = {R.id.my_order, R.id.ll_my_match, R.id.ll_my_youji, R.id.ll_fragment_act,
            R.id.ll_my_collect, R.id.ll_my_comment, R.id.ll_fragment_staff, R.id.ll_fragment_set};
    /**
     * Same length as viewsId; slot i receives the view whose id is viewsId[i] when init runs.
     */
    private CustomMenuItem[] menuItems = new CustomMenuItem[viewsId.length];

    /**
     * 动态接收广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新界面
            String action = intent.getAction();
            // Only the "attention" action is registered, so any intent reaching here reloads the
            // profile from the server.
            if (action.equals(ATTENTION)) {
                ShowInfo();
            }
        }
    };

    /**
     * No shown code reads or assigns these fields.
     */
    private LinearLayout myCode, mydynamic, mycollect, ll_myaction, ll_my_adds;
    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult so only this
     * fragment's CALL_PHONE request leads to a call.
     */
    private final int REQUEST_CODE = 0x1001;

    /**
     * Each call rebuilds the loading dialog and runs init again, so view fields and click
     * listeners are rebound to the cached view every time the fragment's view is created.
     */
    @SuppressLint("NewApi")
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取xml布局文件的方法
        if (myView == null) {
            // 打开fragment_my.xml文件，将其变成View对象
            myView = inflater.inflate(R.layout.fragment_my, container, false);
        } else {
            // 如果myView已经实例化，就无需重新加载fragment_my.xml文件
            // 如果一个控件已经有父控件，那么会抛异常
            // 为了防止onCreateView方法被重新执行时，myView被第二次设置给容器
            // 就需要把myView从原来的父控件移除掉
            ViewParent parent = myView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(myView);
            }
        }
        // The dialog is non-cancelable, so only the dismiss calls in ShowInfo's runnables close it
        // once it is showing.
        myDialog = new DialogLoading(getActivity());
        myDialog.setCancelable(false);
        // 1.获取控件
        init(myView);
        return myView;
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        // A null open id is treated as logged out: every field is reset, so no values from a
        // previous account remain on screen.
        if (GloData.getOpen_id() == null) {
            myName.setText("点击登录/注册");
            mySigna.setText("这个人很懒,什么都没有留下...");
            myImg.setImageResource(R.drawable.myphoto);
            tv_integral_num.setText("0");
            tv_balance_num.setText("0");

        } else {
            // The request is skipped when there is no network; the views then keep whatever they
            // showed before.
            if (NetworkUtils.isAccessNetwork(getActivity())) {
                ShowInfo();
            } else {
                ToolToast.showShort("网络异常！,请检查网络");
            }

        }
        // The superclass call comes last, after the views have been updated.
        super.onResume();
    }

    /**
     * <p>
     * Title: ShowInfo
     * </p>
     * Description: 联网获取用户信息
     */
    private void ShowInfo() {
        // 创建一个HashMap
        Map<String, String> map = new HashMap<String, String>();
        // 添加时加上需要传递的模块标识，字符串自定义，方便以后修改
        map.put("function", "getUserInfo");
        // 出入外键
        map.put("uid", GloData.getUser_uid());
        // uid and user_id carry the same value from GloData.
        map.put("user_id", GloData.getUser_uid());
        // app的密钥
        map.put("appkey", GloData.getAppKey());
        // 获取用户信息 第一个参数就是接口地址
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {

            @SuppressLint("NewApi")
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A status of "1" means the content array holds the user; any other value is
                    // handled as a rejected session.
                    String status = jsonObject.getString("status");

                    if (status.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("content");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Gson gson = new Gson();
                            // gson将JSON字符串解析成对象
                            TypeToken<UserInfo> token = new TypeToken<UserInfo>() {
                            };
                            // userInfo is taken from element 0 of content; when the array is empty
                            // the loop does not run and userInfo keeps the value it held before
                            // this response.
                            userInfo = gson.fromJson(jsonArray.getString(0), token.getType());
                        }
                        // 存入用户信息
                        GloData.setUserInfo(userInfo);
                        // All view changes are posted to mHandler so they run on the handler's
                        // thread, not inside the response callback.
                        mHandler.post(new Runnable() {

                            @SuppressLint("NewApi")

                            @Override
                            public void run() {
                                // 在主线程关闭加载对话框
                                myDialog.dismiss();
                                // With no parsed user the method leaves the views as they are; the
                                // dialog has already been dismissed above.
                                if (userInfo == null) {
                                    return;
                                }
                                // A null or empty signature falls back to a placeholder text, so
                                // mySigna is never left blank for a logged-in user.
                                if (GloData.getUserInfo().getQianming() == null
                                        || GloData.getUserInfo().getQianming().isEmpty()) {
                                    mySigna.setText("这个人很懒、没有留下什么");
                                } else {
                                    mySigna.setText(GloData.getUserInfo().getQianming());
                                }
                                myName.setText(userInfo.getUser_name());
                                tv_integral_num.setText(userInfo.getScore());
                                tv_balance_num.setText(userInfo.getMoney());
                                // The same drawable is given as default and as error image, so a
                                // failed or pending load still shows the placeholder avatar.
                                ImageLoader.ImageListener listener = ImageLoader.getImageListener(myImg, R.drawable.myphoto,
                                        R.drawable.myphoto);

                                // A null avatar leaves myImg showing whatever image it held
                                // before.
                                if (userInfo.getAvatar() != null) {
                                    //路径不为空
                                    if (userInfo.getAvatar().startsWith(".")) {
                                        // A leading dot marks a path relative to the image host:
                                        // the trimmed value loses its first character and is
                                        // appended, e.g. "./up/a.jpg" becomes the host followed by
                                        // "/up/a.jpg".
                                        String url = "http://www.img.example"
                                                + userInfo.getAvatar().toString().trim().substring(1, userInfo
                                                .getAvatar().toString().trim().length());
                                        HttpUtil.getImageLoader().get(url, listener);
                                        //保存完整头像地址
                                        GloData.getUserInfo().setAvatar(url);
                                    } else {
                                        // Avatars without a leading dot are passed to the image
                                        // loader as they are.
                                        HttpUtil.getImageLoader().get(userInfo.getAvatar(), listener);

                                    }

                                }

                            }
                        });

                    } else {
                        // If the response has no "error" key this throws, so open id is not
                        // cleared and control goes to the catch block.
                        String error = jsonObject.getString("error");
                        // Clearing the open id makes later onResume calls and menu taps treat the
                        // user as logged out.
                        GloData.setOpen_id(null);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // The runnable may run after the fragment has left its activity;
                                // the dialog below needs a live activity context.
                                if (getActivity() == null) {
                                    return;
                                }
                                myName.setText("用户未登录");
                                mySigna.setText("");
                                myImg.setImageResource(R.drawable.welcome_03);
                                // The confirm button dismisses the dialog and opens LoginActivity
                                // with flag "1"; the second button only dismisses it.
                                final Dialog loadDialog = new Dialog(getActivity(), R.style.MyDialog);
                                CustomerDialog
                                        .showTwoSubmitDialog(getActivity(), loadDialog, "", error, "确定", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        loadDialog.dismiss();
                                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                                        intent.putExtra("flag", "1");
                                                        startActivity(intent);
                                                    }
                                                },
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        loadDialog.dismiss();
                                                    }
                                                });
                            }
                        });
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only printed; the views are left unchanged and the finally
                    // block still closes the loading dialog.
                    e.printStackTrace();
                } finally {
                    // 在主线程关闭加载对话框
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            myDialog.dismiss();
                        }
                    });

                }
            }
            // 请求错误时的回调接口
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showShort("网络异常,请检查网络");
                    }
                });

            }
        });

    }

    /**
     * <p>
     * Title: init
     * </p>
     * Description: 初始化控件
     *
     * @param myView
     */
    private void init(View myView) {
        // Registers on each init call, which happens on every onCreateView.
        registerBoradcastReceiver();
        myImg = (ImageView) myView.findViewById(R.id.im_fragment_img);
        myData = (LinearLayout) myView.findViewById(R.id.ll_fragment_data);
        ll_attection = (LinearLayout) myView.findViewById(R.id.ll_attection);
        rl_dynamic = (RelativeLayout) myView.findViewById(R.id.rl_dynamic);
        ll_fans = (LinearLayout) myView.findViewById(R.id.ll_fans);
        myName = (TextView) myView.findViewById(R.id.tv_fragment_name);
        mySigna = (TextView) myView.findViewById(R.id.tv_fragment_signa);
        tv_attention = (TextView) myView.findViewById(R.id.tv_myattention_num);
        tv_fans = (TextView) myView.findViewById(R.id.tv_myfans_num);
        tv_integral_num = (TextView) myView.findViewById(R.id.tv_integral_num);
        tv_balance_num = (TextView) myView.findViewById(R.id.tv_balance_num);
        // Looks up each id in viewsId and routes its clicks to onClick; the cast fails if a layout
        // view with one of these ids is not a CustomMenuItem.
        for (int i = 0; i < viewsId.length; i++) {
            menuItems[i] = (CustomMenuItem) myView.findViewById(viewsId[i]);
            menuItems[i].setOnClickListener(this);
        }
        myImg.setOnClickListener(this);
        myData.setOnClickListener(this);
        ll_attection.setOnClickListener(this);
        ll_fans.setOnClickListener(this);
        rl_dynamic.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Most cases open LoginActivity with flag "1" when the open id is null and the target
        // screen otherwise, then apply the same slide-in transition to whichever was started.
        switch (v.getId()) {
            //跳转积分页面
            case R.id.rl_dynamic:
                if (GloData.getOpen_id() == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("flag", "1");
                    // Only this login jump also sends type 0.
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), MyIntegralActivity.class);
                    startActivity(intent);
                }
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            //跳转余额页面
            case R.id.ll_fans:
                if (GloData.getOpen_id() == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), MyBalanceActivity.class);
                    startActivity(intent);
                }
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            //我的订单
            case R.id.my_order:
                if (GloData.getOpen_id() == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), MyOrderActivity.class);
                    startActivity(intent);

                }
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            // 用户信息
            case R.id.ll_fragment_data:
                if (GloData.getOpen_id() == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), DaRenMainActivity.class);
                    // 将对应的dRenid传递过去
                    intent.putExtra("daren", GloData.getLoginInfo().getUser().getUid());
                    intent.putExtra("isGeRenJump", true);
                    startActivity(intent);
                }
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            // 我的比赛;
            case R.id.ll_my_match:
                // Some entries check the network first; offline they show a toast and neither
                // navigate nor animate.
                if (NetworkUtils.isAccessNetwork(getActivity())) {
                    if (GloData.getOpen_id() == null) {
                        intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), MyMatchQueryActivity.class);
                        startActivity(intent);
                    }
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    ToastUtil.showshort(getActivity(), "网络异常");
                }
                break;
            // 我的游记
            case R.id.ll_my_youji:
                if (NetworkUtils.isAccessNetwork(getActivity())) {
                    if (GloData.getOpen_id() == null) {
                        intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), MyCoverActivity.class);
                        startActivity(intent);
                    }
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    ToastUtil.showshort(getActivity(), "网络异常");
                }
                break;
            case R.id.ll_my_collect:
                if (GloData.getOpen_id() == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), MyShouCangActivity.class);
                    startActivity(intent);
                }
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            // 我的地址
            case R.id.ll_fragment_act:
                if (NetworkUtils.isAccessNetwork(getActivity())) {
                    if (GloData.getOpen_id() == null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), MyAddressActivity.class);
                        startActivity(intent);

                    }
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    ToastUtil.showshort(getActivity(), "网络异常");
                }
                break;
            case R.id.ll_my_comment:
                if (NetworkUtils.isAccessNetwork(getActivity())) {
                    if (GloData.getOpen_id() == null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("flag", "1");
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(getActivity(), MyCommentActivity.class);
                        startActivity(intent);
                    }
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    ToastUtil.showshort(getActivity(), "网络异常");
                }
                break;
            // 客服热线
            case R.id.ll_fragment_staff:
                // The sheet can be cancelled with the back key but not by touching outside it; its
                // single item starts callPhone.
                new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(false)
                        .setTitle("拨打小游客服热线")
                        .addSheetItem("400-0000-000", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                callPhone();
                            }
                        }).show();
                break;
            // 设置
            case R.id.ll_fragment_set:
                if (GloData.getOpen_id() == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), SetActivity.class);
                    startActivity(intent);
                }
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            default:
                break;
        }
    }

    /**
     * Places the call at once where the permission is already held; otherwise it only asks for it.
     */
    private void callPhone() {

        // 判断运行版本号是否大于等于23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Any result other than PERMISSION_GRANTED, including an app-op denial, is treated as
            // not granted.
            int hasCallPhonePermission = PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
            //如果不等于PackageManager.PERMISSION_GRANTED则没有权限
            if (hasCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                //尝试获取权限
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CODE);
            } else {
                ToolPhone.callPhone(getActivity(), "400-0000-000".toString());
            }
        } else {
            // Below API 23 permissions are granted at install time, so the call is placed
            // directly.
            ToolPhone.callPhone(getActivity(), "400-0000-000".toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // Rechecks the permission itself rather than reading grantResults, so the call goes
            // out only if CALL_PHONE is now held.
            int hasCallPhonePermission = PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
            //如果有这个权限，可以拨打电话
            if (hasCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
                ToolPhone.callPhone(getActivity(), "400-0000-000".toString());
            }
        }
    }

    /**
     * <p>
     * Title: registerBoradcastReceiver
     * </p>
     * Description: 注册广播，收到关注广播后刷新用户信息
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ATTENTION);
        // Registered on the host activity's context, so it stays active until onDestroy
        // unregisters it from that same activity.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        if (mBroadcastReceiver != null) {
            // Uses the same activity context as registration; getActivity must still return that
            // activity here.
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

}
