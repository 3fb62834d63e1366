/*
 * Takes a search keyword and forwards it to a results screen chosen by the "type" extra this
 * screen was started with. doBusiness reads that extra after the layout is bound, and onClick uses
 * it when the search row is tapped, so the extra must be present before any search tap. The typed
 * text travels on as the "select_details" extra, and the back row acts like the system back key.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;

/**
 * 搜索入口页，根据 type 跳转到对应的搜索结果页
 */
public class SelectActivity extends BaseActivity implements View.OnClickListener {
    private   String select_details;
    private   String type;
    private   LinearLayout comeback;
    private   LinearLayout click_address;
    private   EditText select_city;
    private Intent intent;

    @Override
    public int bindLayout() {
        return R.layout.activity_select_mid;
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
    public void initView(View parentView) {
        init();
    }

    private void init() {
        comeback= (LinearLayout) findViewById(R.id.comeback);
        comeback.setOnClickListener(this);
        select_city= (EditText) findViewById(R.id.select_city);
        click_address= (LinearLayout) findViewById(R.id.click_address);
        click_address.setOnClickListener(this);
    }

    @Override
    @SuppressLint("InlinedApi")
    public void doBusiness(Context mContext) {
        // The translucent status bar flag is only requested on KitKat (API 19) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Stored once here and read on every search tap; the values "0", "1" and "2" pick the
        // lines, ticket and travel result screens.
        type=getIntent().getStringExtra("type");
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.comeback:
                onBackPressed();
                break;
            case R.id.click_address:
                select_details=select_city.getText().toString();
                // An empty field shows a prompt and returns before any screen is started, so the
                // result screens never get an empty keyword from here.
                if (TextUtils.isEmpty(select_details)){
                    Toast.makeText(this,"请输入搜索关键字",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (type.equals("0")) {
                    intent = new Intent(this, SelectLinesActivity.class);
                    // Every branch uses the same extra name, so each result screen can read the
                    // keyword in its own initView.
                    intent.putExtra("select_details",select_details);
                }else if (type.equals("1")) {
                    intent = new Intent(this, SelectTicketActivity.class);
                    intent.putExtra("select_details",select_details);
                }else if (type.equals("2")){
                    intent = new Intent(this, SelectTravelActivity.class);
                    intent.putExtra("select_details",select_details);
                }
                startActivity(intent);
                break;
        }
    }
}
