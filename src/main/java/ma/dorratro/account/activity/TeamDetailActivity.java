/*
 * Shows one golf team's details for the id passed in the launching Intent: name, phone, avatar, an
 * introduction that can be expanded and collapsed, and a list of photos. initView must set id
 * before init, because init sends two separate requests that both read it. getMultiPhotosData
 * fills photoInfos and initDate fills coachInfoList. Each response is parsed off the UI and posted
 * to mhandler, and since the two touch different views they may arrive in either order. onClick
 * handles back, expanding and collapsing the introduction, and a sheet that dials the shown
 * number, asking for CALL_PHONE first on Android 6.0 and later.
 */
package ma.dorratro.account.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.GolfOutActionAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.CoachInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TrainingInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ListViewUtils;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.utils.ToolPhone;
import ma.dorratro.account.view.ActionSheetDialog;
import ma.dorratro.account.view.RoundImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Bound to the thread that creates the activity; both responses post their view updates
     * through it.
     */
    private Handler mhandler = new Handler();

    /**
     * Filled by initDate; updateUi shows only the first entry.
     */
    private List<CoachInfo> coachInfoList = new ArrayList<CoachInfo>();
    /**
     * Filled by getMultiPhotosData and handed straight to the photo adapter.
     */
    private List<TrainingInfo> photoInfos = new  ArrayList<TrainingInfo>();

    private ImageView iv_call_phone;
    private RoundImageView team_icon;
    private TextView team_name,team_phone;
    private RelativeLayout golf_back;  //返回键
    private TextView mTvMoreLineLong; // 多行文本
    private TextView tv_more_line_long_one; // 多行文本
    /**
     * Last avatar URL built by updateUi for paths that don't start with a dot.
     */
    private String url;
    /**
     * Sent as "id" for the details request and as "product_id" for the photo request.
     */
    private String id;
    private LinearLayout show_all,show_half;
    private TextView zhankai,shouqi,team_introduce;
    private ListView ll_training_detail;


    @Override
    public int bindLayout() {
        return R.layout.activity_team_detail;
    }

    @Override
    protected void onResume() {
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }


    @Override
    public void initView(View view) {
        // Read before init so both requests send the team id.
        id = getIntent().getStringExtra("id");
        init();
    }

    private void init(){
        iv_call_phone = (ImageView) findViewById(R.id.iv_call_phone);
        team_icon = (RoundImageView) findViewById(R.id.team_icon);
        team_icon.setType(1);
        team_name = (TextView) findViewById(R.id.team_name);
        team_phone = (TextView) findViewById(R.id.team_phone);
        golf_back = (RelativeLayout) findViewById(R.id.golf_back);
        ll_training_detail = (ListView) findViewById(R.id.ll_training_detail);

        golf_back.setOnClickListener(this);
        iv_call_phone.setOnClickListener(this);

        mTvMoreLineLong = (TextView) findViewById(R.id.tv_more_line_long);
        tv_more_line_long_one = (TextView) findViewById(R.id.tv_more_line_long_one);
        show_all = (LinearLayout) findViewById(R.id.show_all);
        show_half = (LinearLayout) findViewById(R.id.show_half);

        zhankai = (TextView) findViewById(R.id.zhankai);
        zhankai.setOnClickListener(this);
        shouqi = (TextView) findViewById(R.id.shouqi);
        shouqi.setOnClickListener(this);

        // Both requests are sent at once without waiting for each other; neither depends on the
        // other's result.
        getMultiPhotosData();

        initDate();
    }

    @SuppressLint("InlinedApi")
    @Override
    public void doBusiness(Context mContext){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusBarUtil.StatusBarLightMode(this);

    }

    @Override
    public void resume() {

    }


    private void initDate(){
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("id",id);
        map.put("function","getGolfTeamDetail");
        HttpUtil.start("http://api.example/getFunction",map, new Response.Listener<String>() {

            private JSONArray jsonContent;
            @Override
            public void onResponse(String s){
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getString("status").equals("1")) {
                        String content = object.getString("content");
                        // Empty or "null" content leaves coachInfoList empty; updateUi is still
                        // posted and returns without changing anything.
                        if (!TextUtils.isEmpty(content) && !content.equals("null")) {
                            jsonContent = new JSONArray(content);
                            Gson mGson = new Gson();
                            for (int i = 0; i < jsonContent.length(); i++) {
                                TypeToken<CoachInfo> type = new TypeToken<CoachInfo>() {};
                                CoachInfo info = mGson.fromJson(jsonContent.getString(i), type.getType());
                                coachInfoList.add(info);
                            }
                        }
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateUi(coachInfoList);
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0){

            }
        });
    }

    //多图展示
    private void getMultiPhotosData() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("product_id", id);
        map.put("function", "getTypeImg");
        map.put("type", "1");
        map.put("tag", "3");
        HttpUtil.start("http://api.example/getFunction",map, new Response.Listener<String>() {

            private JSONArray jsonContent;
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getString("status").equals("1")) {
                        String content = object.getString("content");
                        // With no content nothing is posted and the photo list stays without an
                        // adapter.
                        if (!TextUtils.isEmpty(content) && !content.equals("null")) {
                            jsonContent = new JSONArray(content);
                            for (int i = 0; i < jsonContent.length(); i++) {
                                Gson mGson = new Gson();
                                TypeToken<TrainingInfo> type = new TypeToken<TrainingInfo>() {};
                                TrainingInfo info = mGson.fromJson(jsonContent.getString(i), type.getType());
                                photoInfos.add(info);
                            }
                            //设置属性
                            for (int i = 0; i < photoInfos.size(); i++) {
                                if (photoInfos.get(i).getPath().contains(",")) {
                                    photoInfos.get(i).setSinglePhoto(false);
                                    photoInfos.get(i).setImgPhotos(photoInfos.get(i).getPath().split(","));
                                } else {
                                    photoInfos.get(i).setSinglePhoto(true);
                                }
                            }
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter is built only after every entry has its single
                                    // or multi flag set, on the handler's thread.
                                    ll_training_detail.setAdapter(new GolfOutActionAdapter(TeamDetailActivity.this, photoInfos));
                                    ListViewUtils.setListViewHeightBasedOnChildren(ll_training_detail);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0){
            }
        });
    }


    /**
     * Only the first entry supplies the name, introduction, phone and avatar.
     */
    private void updateUi(List<CoachInfo> coachInfoList){
        // 没有球队详情时不更新界面
        if (coachInfoList.isEmpty()){
            return;
        }
       //名称
        team_name.setText(coachInfoList.get(0).getName());
        //介绍
        mTvMoreLineLong.setText(coachInfoList.get(0).getIntroduce());
        // A text shorter than three lines needs no toggle, so both the expand and collapse links
        // are hidden.
        if (mTvMoreLineLong.getLineCount()<3){
            shouqi.setVisibility(View.GONE);
            zhankai.setVisibility(View.GONE);
        }
        // Both the short and the full container get the same text; the zhankai and shouqi clicks
        // choose which one is visible.
        tv_more_line_long_one.setText(coachInfoList.get(0).getIntroduce());

        // 电话
        team_phone.setText(coachInfoList.get(0).getMobile());
        //图片
        ImageLoader.ImageListener img = ImageLoader.getImageListener(team_icon, R.drawable.golf_coach_avator, R.drawable.golf_coach_avator);
        if (coachInfoList.get(0).getPath()!= null){
            // A path starting with a dot loses its first character and gets the web host in front,
            // e.g. "./Uploads/a.jpg" becomes "/Uploads/a.jpg" after the web host.
            if (coachInfoList.get(0).getPath().startsWith(".")){
                String substring = coachInfoList.get(0).getPath().toString().trim().substring(1, coachInfoList.get(0).getPath().toString().trim().length());
                HttpUtil.getImageLoader().get("http://web.example" + substring, img);
                // The full URL is written back into the entry, replacing the relative path.
                coachInfoList.get(0).setPath("http://web.example" + substring);

            }else {
                // 以"/Uploads"开头
                if (!TextUtils.isEmpty(coachInfoList.get(0).getPath()) && coachInfoList.get(0).getPath().toString().startsWith("/Uploads")){
                    url = "http://api.example" + coachInfoList.get(0).getPath().toString();
                }else {
                    url = "http://web.example" + coachInfoList.get(0).getPath();
                }
                HttpUtil.getImageLoader().get(url, img);
                coachInfoList.get(0).setPath(url);
            }
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.golf_back:
                finish();

                break;
            case R.id.zhankai:
                show_all.setVisibility(View.VISIBLE);
                show_half.setVisibility(View.GONE);

                break;
            case R.id.shouqi:
                show_all.setVisibility(View.GONE);
                show_half.setVisibility(View.VISIBLE);

                break;
            case R.id.iv_call_phone:
                // The sheet has a single item showing the current phone text; tapping it calls
                // callPhone.
                new ActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setTitle("拨打示例应用客服热线")
                        .addSheetItem(team_phone.getText().toString(), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                callPhone();
                            }
                        }).show();

                break;
            default:
                break;
        }
    }


    private void callPhone() {
        // 6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the permission is checked at run time. If it is missing, the system
            // request is sent with REQUEST_CODE and no call is started here.
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // 请求的权限 REQUEST_CODE 拨打电话的请求码
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},REQUEST_CODE);
            } else {
                // 有权限时，要做的事情
                ToolPhone.callPhone(TeamDetailActivity.this, team_phone.getText().toString());
            }
        } else {
            // SDK版本小于23 , 延用之前方法
            ToolPhone.callPhone(TeamDetailActivity.this, team_phone.getText().toString());
        }
    }

    /**
     * Identifies the CALL_PHONE permission request made in callPhone.
     */
    private final int REQUEST_CODE = 4097;
}
