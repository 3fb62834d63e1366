/*
 * Lets the user pick a travel date on a calendar and a ticket count, then passes both on to the
 * order screen. The ticket id, price and image path come in through the launching intent in
 * doBusiness. The +/- buttons change the count shown in the view, and allPrice recomputes the
 * total from that view and the unit price. The calendar callback stores the raw date and shows it
 * with a weekday label. The confirm button checks the count and that a date was picked, then
 * starts CreateTicketOrderActivity with these values.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.CalendarInfo;
import ma.dorratro.account.utils.StringUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.canlendar.CommonCalendarView;
import ma.dorratro.account.view.canlendar.DateUtils;

/**
 * 选择日期和人数
 * 
 */
public class SelectTimeAndPeopleActivity extends BaseActivity implements View.OnClickListener, CommonCalendarView.ItemOnClickListener {

	/*** 当前日历 **/
	public static int currentYear = DateUtils.getToYear();
	/** 景点日历对象 **/
	private List<CalendarInfo> mCalendarInfoList = new ArrayList<CalendarInfo>();
	/** 显示日历 **/
	private CommonCalendarView calendarView;
	private Map<String, List> mYearMonthMap = new HashMap<String, List>();
	private Handler mHandler = new Handler();
	private ScrollView srcollView;
	/** 减少 **/
	private TextView num_del;
	/** 门票数量 **/
	private TextView num;
	/** 已选择 **/
	private TextView already_choose;
	/** 当前日期值 **/
	private String date_choose;
	private String tourline_item_id;
	/** 合计 **/
	private TextView all_money;
	/** 确认 **/
	private TextView next_create;
	private Double manPrice;
	/**
	 * Count as last read by the +/- buttons; allPrice reads the count from the view, not from this
	 * field.
	 */
	private int manNum;
	private String image_path;
	private String ticket_id, all_ticket_id, ticket_price;
	/**
	 * Raw date from the calendar callback, sent on to the order screen; null until a day is
	 * tapped.
	 */
	private String datatime;

	@Override
	public int bindLayout() {
		return R.layout.activity_select;
	}

	@Override
	public void initView(View v) {
		TitleUtils.init(this, "选择日期与人数", "", false, true, false, false);
		TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.out_to_right);
			}
		});
		calendarView = (CommonCalendarView) v.findViewById(R.id.calendarView);
		srcollView = (ScrollView) v.findViewById(R.id.srcollView);
		// While the finger moves, the scroll view may take the gesture and scroll the page; other
		// actions stop it from intercepting, so taps reach the calendar.
		calendarView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					srcollView.requestDisallowInterceptTouchEvent(false);
				} else {
					srcollView.requestDisallowInterceptTouchEvent(true);
				}
				// Returning false lets the calendar still handle the touch itself.
				return false;
			}
		});
		// The selectable range runs from the first of the current month to the first of the same
		// month a year later, e.g. month 5 of year Y to month 5 of year Y+1.
		calendarView.setMinDate(DateUtils.stringtoDate(DateUtils.getToYear() + "-" + (DateUtils.getToMonth()) + "-" + "01", "yyyy-MM-dd"));
		calendarView.setMaxDate(DateUtils.stringtoDate((DateUtils.getToYear() + 1) + "-" + (DateUtils.getToMonth()) + "-" + "01", "yyyy-MM-dd"));
		calendarView.init(null, true);
		calendarView.setmItemOnClickListener(this);

		already_choose = (TextView) findViewById(R.id.already_choose);
		num_del = (TextView) findViewById(R.id.num_del);
		num = (TextView) findViewById(R.id.num);
		TextView num_add = (TextView) findViewById(R.id.num_add);
		all_money = (TextView) findViewById(R.id.all_money);
		next_create = (TextView) findViewById(R.id.next_create);

		num_del.setOnClickListener(this);
		num_add.setOnClickListener(this);
		next_create.setOnClickListener(this);
	}

	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void doBusiness(Context mContext) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		ticket_id = getIntent().getStringExtra("ticket_id");
		all_ticket_id = getIntent().getStringExtra("all_ticket_id");
		// 票价格
		ticket_price = getIntent().getStringExtra("ticket_price");
		image_path = getIntent().getStringExtra("image_path");
		// Until a count button is pressed, the total shows the unit price as passed in, not
		// multiplied by the count.
		all_money.setText(ticket_price);

	}

	/** 当前计算的价格 **/
	private void allPrice() {
		// The total is the unit price times the count in the view, formatted by Double string
		// conversion, e.g. "25" with 3 tickets gives "75.0".
		manPrice = Double.parseDouble(ticket_price);
		int manNum = Integer.parseInt(num.getText().toString());
		String allPrice = manPrice * manNum + "";
		all_money.setText(allPrice);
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
		/** 减少 **/
		case R.id.num_del:
			manNum = Integer.parseInt(num.getText().toString());
			// Clamps at zero: a count of 0 stays 0, while 2 becomes 1.
			if (manNum <= 0) {
				num.setText("0");
			} else {
				manNum--;
				num.setText(manNum + "");
			}
			allPrice();
			break;
		case R.id.num_add:
			manNum = Integer.parseInt(num.getText().toString());
			manNum++;
			num.setText(manNum + "");
			allPrice();
			break;
		case R.id.next_create:

			// Passes only when the count is not 0 and the calendar callback has set a date label.
			if (checkType()) {
				String Ticket_num = num.getText().toString();
				Intent intent = new Intent(this, CreateTicketOrderActivity.class);
				intent.putExtra("Ticket_num", Ticket_num);
				// Sends the raw date, not the label with the weekday.
				intent.putExtra("date", datatime);
				intent.putExtra("all_money", all_money.getText().toString());
				intent.putExtra("ticket_id", ticket_id);
				intent.putExtra("all_ticket_id", all_ticket_id);
				intent.putExtra("image_path", image_path);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}

			break;
		}
	}

	/** 判断下单条件 **/
	private boolean checkType() {
		boolean booltype = false;
		// Compares the count text with "0", which works because the buttons write plain integers.
		if (num.getText().toString().equals("0")) {
			Toast.makeText(this, "门票数量不能为0", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(already_choose.getText().toString())) {
			Toast.makeText(this, "请选择出行日期", Toast.LENGTH_SHORT).show();
		} else {
			booltype = true;
		}
		return booltype;

	}

	@Override
	public void itemOnClickListener(String data) {

		// Keeps the raw date for the order intent; the visible label adds the weekday string from
		// StringUtils, and checkType treats a non-empty label as a chosen date.
		datatime = data;
		String week = StringUtils.getWeekByDateStr(data);
		already_choose.setText(data + " " + week);

	}

}
