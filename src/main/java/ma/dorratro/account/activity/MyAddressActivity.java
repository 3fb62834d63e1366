/*
 * Shows two tabs, frequent travelers and frequent addresses, by swapping a UsePeopleFragment or
 * UseAddressFragment into one container and updating the tab colors, underlines, and the label and
 * icon of an add button. The starting tab is chosen in init, which runs on every onResume, from
 * the intent action read in onCreate or from the static isAddress flag. The add button opens
 * AddNewTravelActivity or AddNewAddressActivity depending on its current label, so that label also
 * records which tab is showing.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.TravelPeopleInfo;
import ma.dorratro.account.fragment.UseAddressFragment;
import ma.dorratro.account.fragment.UsePeopleFragment;
import ma.dorratro.account.utils.ActionBarUtils;
import ma.dorratro.account.utils.TitleUtils;

/**
 * 常用信息，常用地址和常用旅客
 */

public class MyAddressActivity extends Activity implements View.OnClickListener {
    /**
     * Both fragments are created again on every init, so each resume shows new instances.
     */
    private UsePeopleFragment peopleFragment;
    private UseAddressFragment addressFragment;
    private FragmentManager fragmentManager;   //统一管理加载fragment的Manager对象
    /**
     * Reassigned before each use, because a committed transaction cannot be reused.
     */
    private FragmentTransaction transaction;   //用于对fragment进行添加移除的事务管理对象

    private LinearLayout ll_use_people, ll_use_address, ll_address;
    private ImageView iv_image;
    private TextView tv_text;
    private TextView tv_people, tv_address;
    private View view_address, view_people;
    private TextView title_editor;
    /**
     * Static list shared across the process and created once.
     */
    public static List<TravelPeopleInfo> lists = new ArrayList<>();

    /**
     * Read once in onCreate, so the same action picks the starting tab on every resume.
     */
    private String action;
    // 判断是否是选择地址
    public static boolean isAddress = false;

    private String people_num;

    /**
     * Only the window flags, action bar and action are set here; views and fragments are set up in
     * init from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ActionBarUtils.topActionBar(this);

        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getStringExtra("action");
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        // Runs after super.onResume, so coming back from an add screen rebuilds the views and
        // reselects the tab.
        init();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private void init() {
        TitleUtils.init(this, "常用信息", "", false, true, false, false);
        // The back control closes the screen with an exit slide to the right.
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        title_editor = (TextView) findViewById(R.id.title_editor);

        ll_use_people = (LinearLayout) findViewById(R.id.ll_use_people);
        ll_use_address = (LinearLayout) findViewById(R.id.ll_use_address);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_text = (TextView) findViewById(R.id.tv_text);
        ll_use_people.setOnClickListener(this);
        ll_use_address.setOnClickListener(this);
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 新增
                if (tv_text.getText().toString().equals("新增旅客")) {
                    Intent intent = new Intent(MyAddressActivity.this, AddNewTravelActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MyAddressActivity.this, AddNewAddressActivity.class);
                    // Sets the action to lower-case addaddress, which differs from the addAddress
                    // value this screen checks.
                    intent.setAction("addaddress");
                    startActivity(intent);
                }
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_address = (TextView) findViewById(R.id.tv_address);
        view_address = (View) findViewById(R.id.view_address);
        view_people = (View) findViewById(R.id.view_people);
        fragmentManager = super.getFragmentManager(); //获取FragmentManager对象
        addressFragment = new UseAddressFragment();
        peopleFragment = new UsePeopleFragment();
        transaction = fragmentManager.beginTransaction(); //开启一个事务
        // Checked in order: the addTravel action, then the addAddress action, then the static
        // isAddress flag, then the travelers tab as default.
        if ("addTravel".equals(action)) {
            // Sets the static flag on UsePeopleFragment; it is not cleared here.
            UsePeopleFragment.isAddTravel = true;
            transaction.replace(R.id.address_framelayout, peopleFragment);
            tv_text.setText("新增旅客");
            tv_people.setTextColor(getResources().getColor(R.color.yellow_orag));
            tv_address.setTextColor(getResources().getColor(R.color.tab_color));
            view_people.setVisibility(View.VISIBLE);
            view_address.setVisibility(View.GONE);
            iv_image.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_add_passenger));
        } else if ("addAddress".equals(action)) {
            transaction.replace(R.id.address_framelayout, addressFragment);
            tv_people.setTextColor(getResources().getColor(R.color.tab_color));
            tv_address.setTextColor(getResources().getColor(R.color.yellow_orag));
            view_people.setVisibility(View.GONE);
            view_address.setVisibility(View.VISIBLE);
            tv_text.setText("新增常用地址");
            iv_image.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_add_address3x));
        } else if (isAddress) {
            transaction.replace(R.id.address_framelayout, addressFragment);
            tv_people.setTextColor(getResources().getColor(R.color.tab_color));
            tv_address.setTextColor(getResources().getColor(R.color.yellow_orag));
            view_people.setVisibility(View.GONE);
            view_address.setVisibility(View.VISIBLE);
            tv_text.setText("新增常用地址");
            iv_image.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_add_address3x));
            isAddress = false;
        } else {
            transaction.replace(R.id.address_framelayout, peopleFragment);
            tv_text.setText("新增旅客");
            tv_people.setTextColor(getResources().getColor(R.color.yellow_orag));
            tv_address.setTextColor(getResources().getColor(R.color.tab_color));
            view_people.setVisibility(View.VISIBLE);
            view_address.setVisibility(View.GONE);
            iv_image.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_add_passenger));
        }
        // Commits the single replace chosen by the branches above.
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // A new transaction is opened per tab click; only the two tab rows use this listener.
        transaction = fragmentManager.beginTransaction(); //开启一个事务
        switch (v.getId()) {
            //选择常用旅客，切换到常用旅客的内容视图上
            case R.id.ll_use_people:
                transaction.replace(R.id.address_framelayout, peopleFragment);
                tv_people.setTextColor(getResources().getColor(R.color.yellow_orag));
                tv_address.setTextColor(getResources().getColor(R.color.tab_color));
                view_people.setVisibility(View.VISIBLE);
                view_address.setVisibility(View.GONE);
                tv_text.setText("新增旅客");
                iv_image.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_add_passenger));
                break;
            //选择常用地址，切换到常用地址的内容视图上
            case R.id.ll_use_address:
                transaction.replace(R.id.address_framelayout, addressFragment);
                tv_people.setTextColor(getResources().getColor(R.color.tab_color));
                tv_address.setTextColor(getResources().getColor(R.color.yellow_orag));
                view_people.setVisibility(View.GONE);
                view_address.setVisibility(View.VISIBLE);
                tv_text.setText("新增常用地址");
                iv_image.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_add_address3x));
                break;
        }
        transaction.commit(); //提交事务
    }

}
