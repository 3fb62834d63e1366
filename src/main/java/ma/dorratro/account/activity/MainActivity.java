/*
 * Main screen of the app: it holds four tab fragments that are declared in the layout and switches
 * between them by hiding all four and then showing one. On startup it reads an appkey from
 * SharedConfig and asks for storage permission. If the appkey is set, it asks a server whether a
 * newer version exists and shows an UpdateManager dialog. It then loads a promotional event and
 * may show it in a custom dialog. Tab clicks, the back-key handler and gotoMaindFragment share
 * mFragments, fragmentTransaction and the tab buttons. Every touch event is first passed to the
 * registered MyTouchListener objects.
 */
package ma.dorratro.account.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.MyApplication;
import ma.dorratro.account.R;
import ma.dorratro.account.fragment.CircleFragment;
import ma.dorratro.account.fragment.DingZhiFragment;
import ma.dorratro.account.fragment.FindSuperFragment;
import ma.dorratro.account.fragment.HomePageFragment;
import ma.dorratro.account.fragment.MyFragment;
import ma.dorratro.account.fragment.SuperShareFragment;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ActionBarUtils;
import ma.dorratro.account.utils.SharedConfig;
import ma.dorratro.account.utils.UpdateManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the four tab buttons, and onClick turns each button
 * id into a tab index for clickSelect.
 */
public class MainActivity extends CheckPermissionsActivity implements View.OnClickListener {
    private HomePageFragment home_page_fragment;
    private FragmentManager fmanager;
    private FragmentTransaction ftransaction;
    private DingZhiFragment lvyou_dingzhi_fragment;
    private MyFragment my_Fragment;
    private TextView to_activity;
    private FindSuperFragment find_super_fragment;
    private SuperShareFragment super_share_fragment;
    /**
     * versionName of the installed package, filled in initView; it is both sent to the update
     * check and compared with the server's version.
     */
    private String clientVersion;

    /**
     * Order matters: 0 is home, 1 is dingzhi, 2 is my and 3 is circle, and clickSelect indexes
     * this array directly.
     */
    private Fragment[] mFragments;
    private FragmentManager fragmentManager;
    private SharedPreferences mShared;
    /**
     * When this is empty, initView skips the update check, but loadSuperEvent still sends it.
     */
    String appkey;
    /**
     * A transaction can be committed only once, so each tab switch begins a new one and stores it
     * here.
     */
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getApplication().addActivity(this);
        setContentView(R.layout.activity_main);
        // The fragments are looked up by id from activity_main, not created here, and afterwards
        // they are only hidden or shown, never added or removed.
        mFragments = new Fragment[4];
        fragmentManager = getSupportFragmentManager();
        mFragments[0] = fragmentManager.findFragmentById(R.id.fragement_home_page);
        mFragments[1] = fragmentManager.findFragmentById(R.id.fragement_dingzhi);
        mFragments[2] = fragmentManager.findFragmentById(R.id.fragement_my);
        mFragments[3] = fragmentManager.findFragmentById(R.id.fragement_circle);
        ActionBarUtils.topActionBar(this);
        MyApplication.getApplication().addActivity(this);

        // Hides all four and shows home, so only the first tab is visible before initView runs
        // clickSelect(0) again.
        fragmentTransaction = fragmentManager.beginTransaction()
                .hide(mFragments[0])
                .hide(mFragments[1])
                .hide(mFragments[2])
                .hide(mFragments[3]);
        fragmentTransaction.show(mFragments[0]).commit();

        // Must run after the fragment array is filled, because clickSelect in initView reads
        // mFragments and fragmentManager.
        initView();
    }

    @Override
    protected void onResume() {
        // Pairs with JPushInterface.onPause in onPause, so the push SDK is told each time the
        // screen comes to the foreground or leaves it.
        super.onResume();
        //JPush
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private RadioButton rb_home_page, rb_liyou_dingzhi, rb_my;
    private RadioButton rb_circle;
    /**
     * Read from the launching intent; it is 0 when the extra is absent.
     */
    private int line_ticket_id;

    private void initView() {
        line_ticket_id = getIntent().getIntExtra("line_ticket_id", 0);
        rb_home_page = (RadioButton) findViewById(R.id.rb_home_page);
        rb_liyou_dingzhi = (RadioButton) findViewById(R.id.rb_liyou_dingzhi);
        rb_my = (RadioButton) findViewById(R.id.rb_my);
        rb_circle = (RadioButton) findViewById(R.id.rb_circle);
        rb_home_page.setOnClickListener(this);
        rb_my.setOnClickListener(this);
        rb_liyou_dingzhi.setOnClickListener(this);
        rb_circle.setOnClickListener(this);

        // Needs the four buttons found above first, because clickSelect sets their text colours.
        clickSelect(0);

        rb_home_page.setTextColor(getResources().getColor(R.color.new_tab_select_color));
        // Checks home so the button state matches the fragment that clickSelect(0) showed.
        rb_home_page.setChecked(true);
        mShared = new SharedConfig(this).GetConfig();
        appkey = mShared.getString("appkey", "");
        PackageManager pm = getPackageManager();
        try {
            // Looks up this app's own package; if the lookup fails, clientVersion stays null.
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            clientVersion = pi.versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only the write permission is checked, but both read and write in PERMISSIONS_STORAGE are
        // requested; the request does not block, so the steps below run before the user answers.
        int permission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
        // Created before the network call so that the update response callback can use it.
        updateManager = new UpdateManager(MainActivity.this);
        if (!TextUtils.isEmpty(appkey)) {
            IsUpdateManager(appkey, clientVersion);
        }
        // Runs whether or not appkey is empty.
        loadSuperEvent();
    }

  /**
   * Posts appkey, version and appType=android. A status of "1" means content holds a JSON array
   * text whose first entry gives the server version, the download url, the notes and isMustUpdate.
   */
  private void IsUpdateManager(String appkey, final String clientVersion) {
      Map<String, String> map = new HashMap<>();
      map.put("appkey", appkey);
      map.put("version", clientVersion);
      map.put("appType", "android");
      map.toString();
      HttpUtil.start("http://api.travel.example/isUpdate", map, new Response.Listener<String>() {
          // Kept as listener fields so the Runnables posted below can read them after onResponse
          // has set them.
          private String android_filename;
          private String android_upgrade;
          @Override
          public void onResponse(String dataStr) {
              try {
                  JSONObject jsonObject = new JSONObject(dataStr);
                  String status = jsonObject.getString("status");
                  if (status.equals("1")) {
                      String content = jsonObject.getString("content");
                      JSONArray jsonArray = new JSONArray(content);
                      JSONObject json = jsonArray.getJSONObject(0);
                      // Dots are removed and the digits compared as one integer: server "2.1.0"
                      // gives 210 and client "2.0.5" gives 205, so 210 > 205 shows a dialog; an
                      // equal or lower number shows nothing.
                      int androidVersion = Integer.parseInt(json.getString("version").replace(".", ""));
                      int version = Integer.parseInt(clientVersion.replace(".", ""));
                      if (androidVersion > version) {
                           android_filename = json.getString("url");
                           android_upgrade = json.getString("content");
                          // isMustUpdate picks the forced notice dialog over the ordinary one.
                          Boolean android_forced_upgrade = json.getBoolean("isMustUpdate");
                          if (android_forced_upgrade) {
                              // The dialog is queued on mHandler, which was created with the
                              // activity, so it is shown on that handler's looper.
                              mHandler.post(new Runnable() {
                                  @Override
                                  public void run() {
                                      updateManager.showForcedNoticeDialog(android_filename, android_upgrade);
                                  }
                              });
                          } else {
                              mHandler.post(new Runnable() {
                                  @Override
                                  public void run() {
                                      updateManager.showNoticeDialog(android_filename, android_upgrade);
                                  }
                              });

                          }
                      }
                  }
              } catch (JSONException e) {
                  // A malformed reply is only logged, and no update dialog appears.
                  e.printStackTrace();
              }
          }
      }, new Response.ErrorListener() {
          // Network errors are ignored, and startup goes on with no update prompt.
          @Override
          public void onErrorResponse(VolleyError volleyError) {

          }
      });
  }

  /**
   * Asks for getSuperEvent. The dialog opens only when status is "1", content is not the text
   * "null", the event's own status is "1", and the cover, url and name are all non-empty.
   */
  private void loadSuperEvent() {
      Map<String, String> map = new HashMap<>();
      map.put("appkey", appkey);
      map.put("function", "getSuperEvent");
      HttpUtil.start("http://api.travel.example/getFunction", map, new Response.Listener<String>() {
          private String goText;
          private String cancelText;
          @Override
          public void onResponse(String dataStr) {
              try {
                  JSONObject jsonObject = new JSONObject(dataStr);
                  String status = jsonObject.getString("status");
                  if (status.equals("1")) {
                      String content = jsonObject.getString("content");
                      // A JSON null read with getString comes back as the text "null", so that
                      // text is treated as "no event".
                      if (!"null".equals(content)) {
                          JSONArray jsonArray = new JSONArray(content);
                          // Only the first event in the array is used.
                          JSONObject object = (JSONObject) jsonArray.get(0);
                          coverPath = object.getString("cover_path");
                          value_url = object.getString("content_url");
                          value_name = object.getString("name");
                          // The "value" field labels the cancel button and "nickname" labels the
                          // go button; these two may be empty and the dialog still opens.
                          cancelText = object.getString("value");
                          goText = object.getString("nickname");
                          String statusType = object.getString("status");
                          if (!TextUtils.isEmpty(statusType) && statusType.equals("1")) {
                              if (!TextUtils.isEmpty(coverPath) && !TextUtils.isEmpty(value_url) && !TextUtils.isEmpty(value_name)) {
                                  mHandler.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          showDialogValue(coverPath, value_url, value_name, cancelText, goText);

                                      }
                                  });
                              }
                          }
                      }
                  }
              } catch (JSONException e) {
                  e.printStackTrace();
              }
          }
      }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError volleyError) {

          }
      });
  }

    /**
     * Holds the cover image of the event dialog while it is shown.
     */
    private ImageView update_url;

    /**
     * Reuses the view_show_activity layout: it hides the details text and shows the cover image,
     * the cancel button and the divider line. The dialog cannot be closed by the back key or by
     * touching outside it, only by cancel. The go button opens value_url but leaves the dialog
     * open.
     */
    private void showDialogValue(String coverPath, final String value_url, String value_name, String cancelText, String goText) {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_show_activity, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        TextView updata_server = (TextView) contentView.findViewById(R.id.updata_server);
        updata_server.setText(value_name);
        TextView update_details = (TextView) contentView.findViewById(R.id.update_details);
        update_details.setVisibility(View.GONE);
        update_url = (ImageView) contentView.findViewById(R.id.update_url);
        update_url.setVisibility(View.VISIBLE);
        // top_activity is shown while the cover loads and also if the load fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(update_url, R.drawable.top_activity,
                R.drawable.top_activity);
        HttpUtil.getImageLoader().get(coverPath, listener);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        cancel.setText(cancelText);
        cancel.setVisibility(View.VISIBLE);
        TextView line_main = (TextView) contentView.findViewById(R.id.line_main);
        line_main.setVisibility(View.VISIBLE);
        to_activity = (TextView) contentView.findViewById(R.id.to_activity);
        to_activity.setText(goText);
        to_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // value_url is handed to ACTION_VIEW, so whatever app handles that URI, such as a
                // browser, opens it.
                intent.setData(Uri.parse(value_url));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 切换Fragment
     *
     * @param i
     */
    private void clickSelect(int i) {
        // All four are hidden before one is shown, so exactly one tab is visible. For an index
        // outside 0 to 3 the transaction is begun but never committed, and nothing changes.
        fragmentTransaction = fragmentManager.beginTransaction()
                .hide(mFragments[0])
                .hide(mFragments[1])
                .hide(mFragments[2])
                .hide(mFragments[3]);
        switch (i) {
            case 0:
                fragmentTransaction.show(mFragments[0]).commit();
                rb_home_page.setTextColor(getResources().getColor(R.color.new_tab_select_color));
                rb_liyou_dingzhi.setTextColor(getResources().getColor(R.color.tab_new_color));
                rb_my.setTextColor(getResources().getColor(R.color.tab_new_color));
                rb_circle.setTextColor(getResources().getColor(R.color.tab_new_color));
                break;
            case 1:
                fragmentTransaction.show(mFragments[1]).commit();
                rb_home_page.setTextColor(getResources().getColor(R.color.tab_new_color));
                rb_liyou_dingzhi.setTextColor(getResources().getColor(R.color.new_tab_select_color));
                rb_my.setTextColor(getResources().getColor(R.color.tab_new_color));
                rb_circle.setTextColor(getResources().getColor(R.color.tab_new_color));
                break;
            case 2:
                fragmentTransaction.show(mFragments[2]).commit();
                rb_home_page.setTextColor(getResources().getColor(R.color.tab_new_color));
                rb_liyou_dingzhi.setTextColor(getResources().getColor(R.color.tab_new_color));
                rb_my.setTextColor(getResources().getColor(R.color.new_tab_select_color));
                rb_circle.setTextColor(getResources().getColor(R.color.tab_new_color));
                break;
            case 3:
                fragmentTransaction.show(mFragments[3]).commit();
                rb_circle.setTextColor(getResources().getColor(R.color.new_tab_select_color));
                rb_home_page.setTextColor(getResources().getColor(R.color.tab_new_color));
                rb_liyou_dingzhi.setTextColor(getResources().getColor(R.color.tab_new_color));
                rb_my.setTextColor(getResources().getColor(R.color.tab_new_color));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab click switches tabs and also clears two static strings on CircleFragment.
        // Button ids map to indices as home 0, dingzhi 1, my 2 and circle 3.
        switch (v.getId()) {
            case R.id.rb_home_page:
                clickSelect(0);
                CircleFragment.isXiuGai_quanzi = "";
                CircleFragment.isXiuGai_quanziTwo = "";
                break;
            case R.id.rb_circle:
                clickSelect(3);
                CircleFragment.isXiuGai_quanzi = "";
                CircleFragment.isXiuGai_quanziTwo = "";
                break;
            case R.id.rb_liyou_dingzhi:
                clickSelect(1);
                CircleFragment.isXiuGai_quanzi = "";
                CircleFragment.isXiuGai_quanziTwo = "";
                break;
            case R.id.rb_my://我的
                clickSelect(2);
                CircleFragment.isXiuGai_quanzi = "";
                CircleFragment.isXiuGai_quanziTwo = "";
                break;
        }
    }

    /**
     * Adds a hide to the caller's transaction for each of the three fragment fields that is
     * non-null; it does not commit, so the caller has to.
     */
    private void hindFragment(FragmentTransaction transaction) {
        if (my_Fragment != null) {
            transaction.hide(my_Fragment);
        }
        if (lvyou_dingzhi_fragment != null) {
            transaction.hide(lvyou_dingzhi_fragment);
        }
        if (home_page_fragment != null) {
            transaction.hide(home_page_fragment);
        }
    }

    private UpdateManager updateManager;
    /**
     * Time of the last back press that showed the toast; it starts at 0, so the first press always
     * shows the toast.
     */
    private long exitTime = 0;
    private Handler mHandler = new Handler();
    PackageInfo pi;

    /**
     * 按两次返回键退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // These two are cleared on every key event, not just on back.
        CircleFragment.isXiuGai_quanzi = "";
        CircleFragment.isXiuGai_quanziTwo = "";
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            // A second press within 2000 ms finishes the activity: with the toast at t, a press at
            // t+1500 finishes, while a press at t+2500 shows the toast again and resets exitTime.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default back handling does not also
            // close the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code for the storage permissions
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;


    /**
     * 触摸事件监听器
     */
    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();
    /**
     * Set from the event reply in loadSuperEvent and read by the dialog's go button.
     */
    private String value_url;
    private String value_name;
    private String coverPath;
    private Handler mhandler = new Handler();

    /**
     * ArrayList allows duplicates, so a listener registered twice is called twice per touch event.
     */
    public void registerMyTouchListener(MyTouchListener listener) {
        myTouchListeners.add(listener);
    }

    /**
     * Removes only one occurrence, matched by equals.
     */
    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    public interface MyTouchListener {
        public void onTouchEvent(MotionEvent event);
    }

    /**
     * Listeners see each event before normal dispatch and cannot consume it. A listener must not
     * register or unregister from inside onTouchEvent, because the for-each loop over the
     * ArrayList would throw ConcurrentModificationException.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 先遍历所有的，OnTouch
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Resets the screen to the home tab from outside this class. It looks the fragments up again
     * and uses commitAllowingStateLoss, so it does not throw after state is saved, but the change
     * may be lost on restore. Unlike onClick, it does not clear the CircleFragment strings.
     */
    public void gotoMaindFragment() {
        mFragments = new Fragment[4];
        fragmentManager = getSupportFragmentManager();
        mFragments[0] = fragmentManager.findFragmentById(R.id.fragement_home_page);
        mFragments[1] = fragmentManager.findFragmentById(R.id.fragement_dingzhi);
        mFragments[2] = fragmentManager.findFragmentById(R.id.fragement_my);
        mFragments[3] = fragmentManager.findFragmentById(R.id.fragement_circle);

        fragmentTransaction = fragmentManager.beginTransaction()
                .hide(mFragments[0])
                .hide(mFragments[1])
                .hide(mFragments[2])
                .hide(mFragments[3]);
        fragmentTransaction.show(mFragments[0]).commitAllowingStateLoss();
        rb_home_page.setTextColor(getResources().getColor(R.color.new_tab_select_color));
        rb_liyou_dingzhi.setTextColor(getResources().getColor(R.color.tab_new_color));
        rb_my.setTextColor(getResources().getColor(R.color.tab_new_color));
        rb_circle.setTextColor(getResources().getColor(R.color.tab_new_color));
        // Every tab button is set explicitly, so the checked state matches the fragment now shown.
        rb_home_page.setChecked(true);
        rb_liyou_dingzhi.setChecked(false);
        rb_my.setChecked(false);
        rb_circle.setChecked(false);
    }


}
