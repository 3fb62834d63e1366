/*
 * Collects the booking details for a tour order and forwards them as extras to ShowPayActivity.
 * These details are the contact name, phone and email, the chosen travellers, an optional invoice
 * and optional payment from the account balance. onCreate reads head counts, date, price and tour
 * identifiers from the launching intent, builds the views and requests the invoice shipping fee,
 * and onResume refetches the account balance on every return to the screen. Travellers picked in
 * MyTravelActivity arrive through the static updata method, which fills the shared static adapter
 * and the static personIds string. Pressing pay runs isToPay, checks the balance when balance
 * payment is on, and then calls toPay.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.ShowLinkPeopleAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TravelPeopleInfo;
import ma.dorratro.account.entity.UserInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.MyListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写订单页面
 */
public class CreateOrderActivity extends Activity implements View.OnClickListener
{
	/**
	 * Static so that the static updata method can reach the list adapter; each onCreate replaces
	 * it, and onDestroy clears it only while this screen's list still uses it.
	 */
	public static ShowLinkPeopleAdapter linkPeopleAdapter;
	private RelativeLayout title_back;
	private LinearLayout click_type,click_details,insurance_plan,cheap_plan,add_people;
	private TextView start_day,man,child,all_money,type_stick,details_stick,account_money,show_icon,to_pay;
	private EditText linkman_name,linkman_card,add_content,linkman_tell,address_stick,stick_name;
	private LinearLayout show_type_stick;
	private ToggleButton toggle_btn1,account_close;
	private RadioGroup type_stick1,details_type;
	private UserInfo userInfo;
	private String linkmanName;
	/**
	 * Comma-separated traveller ids built by updata; reset in onCreate so each order starts with
	 * no travellers, and isToPay rejects the order while it is empty.
	 */
	private static String personIds="";
	private static String personId;
	private String linkmanTell;
	private String linkmanCard;
	private static List<TravelPeopleInfo> travelList=new ArrayList<TravelPeopleInfo>();
	/**
	 * "1" while the invoice toggle is on; isToPay then also requires an invoice title and address,
	 * and toPay sends the value as is_invoices.
	 */
	private String is_show_invoice="0";
	/**
	 * "1" while the balance toggle is on; onClick forces it back to "0" and unchecks the toggle
	 * when the balance is below the price.
	 */
	private String is_show_money="0";
	public static List<TravelPeopleInfo> lists_people;
	private int requestCode=0;
	private int requestCode1=1;
	private boolean is_click=true;
	private LinearLayout show_money;
	public static int people_num;
	private String mannum;
	private String childnum;
	private String date;
	private String allPrice;
	private String details_id;
	private String details_image;
	private String details_title;
	/**
	 * Invoice type code sent as invoices_type: "1" by default, changed by the type radio group.
	 */
	private String typeSticket="1";
	/**
	 * Invoice detail code sent as invoices_detail: "2" by default, changed by the details radio
	 * group.
	 */
	private String detailsSticket="2";
	/**
	 * Accepts 11 digits starting with 1 and then 3 to 9, e.g. "13812345678" matches while
	 * "12812345678" and "1381234567" do not.
	 */
	String telRegex = "[1][3-9]\\d{9}";
	/**
	 * Email pattern used by isToPay; the domain may also be a bracketed numeric address.
	 */
	String stremail = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
	private MyListView show_list_people;
	private String tourline_item_id;
	private String ids;
	private String end_time;
	private TextView ticket_num;
	private String voucher_id;
	/**
	 * Both handlers are created with the activity and post view updates from the network listeners
	 * into the activity thread's queue.
	 */
	private Handler mhandler=new Handler();
	private Handler mHandler=new Handler();
	/**
	 * Shipping fee text taken from the getShippingFee response; it stays null until that response
	 * arrives, and until then the invoice toggle adds nothing to the total.
	 */
	private String money_sale;
	private TextView show_sale_money;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order);
		personIds = ""; // 每张订单重新选出行人
		mannum=getIntent().getStringExtra("mannum");
		childnum=getIntent().getStringExtra("childnum");
		// parseInt throws NumberFormatException unless both extras are whole-number strings, so
		// the launching screen must pass them, e.g. "2" adults and "1" child give 3.
		people_num=Integer.parseInt(mannum)+Integer.parseInt(childnum);
		date=getIntent().getStringExtra("date");
		allPrice=getIntent().getStringExtra("allPrice");
		details_id=getIntent().getStringExtra("details_id");
		tourline_item_id=getIntent().getStringExtra("tourline_item_id");
		details_image=getIntent().getStringExtra("details_image");
		details_title=getIntent().getStringExtra("details_title");
		initTitle();
		initView();
		// Sent after initView so that show_sale_money already exists when the response is posted.
		initGetShippingFee();
	}

	// 顶部
	private void initTitle()
	{
		TitleUtils.init(this, "填写订单", "",
				false,
				true,
				false,
				false);
		TitleUtils.getBack().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(0, R.anim.out_to_right);
			}
		});
	}
	//获取快递费
	private void initGetShippingFee()
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getShippingFee");
		HttpUtil.start("http://newapi.travel.example/getFunction",map, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response) {
				try{
					JSONObject res = new JSONObject(response);
					String status = res.getString("status");
					if(status.equals("1")){
						String content = res.getString("content");
						JSONArray arr = new JSONArray(content);
						// Every pass reads element 0, so money_sale ends up as the first entry's
						// value; an empty array leaves it null.
						for (int i=0;i<arr.length();i++){
							JSONObject fee = (JSONObject) arr.get(0);
							money_sale = fee.getString("value");
						}
						mhandler.post(new Runnable()
						{
							@Override
							public void run() {
								// E.g. a fee of "10" shows the invoice postage notice with 10
								// yuan.
								show_sale_money.setText("需要发票加邮寄费"+money_sale+"元");
							}
						});
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				mhandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						ToolToast.showShort("网络异常,请检查网络");
					}
				});
			}
		});
	}

	// 获取账户余额
	@Override
	protected void onResume()
	{
		// Runs on every return to this screen, so the displayed balance is refreshed after other
		// screens change it.
		MobclickAgent.onResume(this);
		ShowYuE();
		super.onResume();
	}
	/**
	 * 网络请求:显示余额
	 */
	private void ShowYuE()
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "getUserInfo");
		map.put("uid", GloData.getUser_uid());
		map.put("user_id", GloData.getUser_uid());
		map.put("appkey", GloData.getAppKey());
		HttpUtil.start("http://newapi.travel.example/getFunction",map, new Response.Listener<String>()
		{
			@Override
			@SuppressLint("NewApi")
			public void onResponse(String response)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equals("1"))
					{
						JSONArray jsonArray = jsonObject.getJSONArray("content");
						// Each pass parses element 0, so userInfo becomes the first entry; an
						// empty array keeps the previous value, which is still stored in GloData
						// below.
						for (int i = 0; i < jsonArray.length(); i++)
						{
							Gson gson = new Gson();
							TypeToken<UserInfo> token = new TypeToken<UserInfo>()
							{};
							userInfo = gson.fromJson(jsonArray.getString(0), token.getType());
						}
						GloData.setUserInfo(userInfo);
						mHandler.post(new Runnable() {
							@SuppressLint("NewApi")
							@Override
							public void run() {
								// The balance text changes only when the server sent a non-empty
								// money string; otherwise the previous text stays.
								if (!TextUtils.isEmpty(userInfo.getMoney()))
								{
									account_money.setText(userInfo.getMoney()+"");
								}
							}
						});
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ToolToast.showShort("网络异常,请检查网络");
					}
				});
			}
		});
	}
	@Override
	protected void onPause()
	{
		MobclickAgent.onPause(this);
		super.onPause();
	}
	private void initView()
	{
		start_day=(TextView)findViewById(R.id.start_day);
		if (!TextUtils.isEmpty(date))
		{
			start_day.setText(date);
		}

		man=(TextView)findViewById(R.id.man);
		if (!TextUtils.isEmpty(mannum))
		{
			man.setText(mannum);
		}

		child=(TextView)findViewById(R.id.child);
		if (!TextUtils.isEmpty(childnum))
		{
			child.setText(childnum);
		}
		linkman_name=(EditText)findViewById(R.id.linkman_name);
		linkman_tell=(EditText)findViewById(R.id.linkman_tell);
		linkman_card=(EditText)findViewById(R.id.linkman_card);
		add_content=(EditText)findViewById(R.id.add_content);
		all_money=(TextView)findViewById(R.id.all_money);
		if (!TextUtils.isEmpty(allPrice))
		{
			all_money.setText(allPrice);
		}


		show_type_stick=(LinearLayout)findViewById(R.id.show_type_stick);
		toggle_btn1=(ToggleButton)findViewById(R.id.toggle_btn1);
		toggle_btn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					is_show_invoice="1";
					show_type_stick.setVisibility(View.VISIBLE);
					// Adds the fee to the intent price, e.g. "100" plus "10" shows "110.0"; a
					// price of "0.00" or a fee that has not arrived leaves the shown total
					// unchanged.
					if(!TextUtils.isEmpty(allPrice+"")&&!allPrice.equals("0.00")&&!TextUtils.isEmpty(money_sale)){
						all_money.setText(""+(Double.parseDouble(allPrice)+Double.parseDouble(money_sale)));
					}
				} else
				{
					is_show_invoice="0";
					show_type_stick.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(allPrice+"")&&!allPrice.equals("0.00"))
					{
						// Turning the invoice off shows the intent price again as a double, e.g.
						// "100" becomes "100.0".
						all_money.setText(""+Double.parseDouble(allPrice));
					}
				}
			}
		});


		type_stick1=(RadioGroup)findViewById(R.id.type_stick);
		type_stick1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				RadioButton rb = (RadioButton) findViewById(checkedId);

				// The code comes from the button's label text, so relabelling the layout changes
				// the code sent; a label other than these two keeps the previous code.
				if (rb.getText().toString().equals("个人"))
				{
					typeSticket="1";
				} else if (rb.getText().toString().equals("公司"))
				{
					typeSticket="2";
				}

			}

		});
		details_type=(RadioGroup)findViewById(R.id.details_type);
		details_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				RadioButton rb = (RadioButton) findViewById(checkedId);

				// In this group "个人" gives "2" and "旅游服务费" gives "1"; any other label keeps the
				// current code.
				if (rb.getText().toString().equals("个人"))
				{
					detailsSticket="2";
				} else
				{
					if (rb.getText().toString().equals("旅游服务费"))
					{
						detailsSticket="1";
					}
				}
			}
		});
		click_type=(LinearLayout)findViewById(R.id.click_type);
		click_type.setOnClickListener(this);
		click_details=(LinearLayout)findViewById(R.id.click_details);
		click_details.setOnClickListener(this);
		stick_name=(EditText)findViewById(R.id.stick_name);
		address_stick=(EditText)findViewById(R.id.address_stick);

		insurance_plan=(LinearLayout)findViewById(R.id.insurance_plan);
		insurance_plan.setOnClickListener(this);
		cheap_plan=(LinearLayout)findViewById(R.id.cheap_plan);
		cheap_plan.setOnClickListener(this);


		account_money=(TextView)findViewById(R.id.account_money);
		show_icon=(TextView)findViewById(R.id.show_icon);
		show_money=(LinearLayout)findViewById(R.id.show_money);

		account_close=(ToggleButton)findViewById(R.id.account_close);
		account_close.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					is_show_money="1";
				} else
				{
					is_show_money="0";
				}
			}
		});

		to_pay=(TextView)findViewById(R.id.to_pay);
		to_pay.setOnClickListener(this);

		add_people=(LinearLayout)findViewById(R.id.add_people);
		add_people.setOnClickListener(this);

		show_list_people=(MyListView)findViewById(R.id.show_list_people);
		// Starts empty; updata fills it after travellers are chosen in MyTravelActivity.
		linkPeopleAdapter=new ShowLinkPeopleAdapter(this);
		show_list_people.setAdapter(linkPeopleAdapter);

		show_sale_money=(TextView)findViewById(R.id.show_sale_money);
	}


	/**
	 * Checks in a fixed order and stops at the first failure with a toast: name, phone pattern,
	 * email pattern, travellers, then invoice title and address only when the invoice is on. As a
	 * side effect it stores the name, phone and email that toPay sends.
	 */
	private boolean isToPay()
	{
		linkmanName=linkman_name.getText().toString();
		if (TextUtils.isEmpty(linkmanName))
		{
			Toast.makeText(this, "请填写联系人姓名", Toast.LENGTH_SHORT).show();
			return false;
		}
		linkmanTell=linkman_tell.getText().toString();
		if(linkmanTell.matches(telRegex)){
			if (TextUtils.isEmpty(linkmanTell))
			{
				Toast.makeText(this, "请填写联系人电话", Toast.LENGTH_SHORT).show();
				return false;
			}}else{
			Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
			return false;
		}

		linkmanCard=linkman_card.getText().toString();
		if(linkmanCard.matches(stremail)){
			if (TextUtils.isEmpty(linkmanCard))
			{
				Toast.makeText(this, "请填写邮箱", Toast.LENGTH_SHORT).show();
				return false;
			}
		}else{
			Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
			return false;
		}


		if (TextUtils.isEmpty(personIds))
		{
			Toast.makeText(this, "请选择出行人", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (is_show_invoice.equals("1"))
		{
			if (TextUtils.isEmpty(stick_name.getText().toString()))
			{
				Toast.makeText(this, "请填写发票抬头", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (TextUtils.isEmpty(address_stick.getText().toString()))
			{
				Toast.makeText(this, "请填写收件地址", Toast.LENGTH_SHORT).show();
				return false;
			}

		}
		// is_click is initialised to true and never reassigned here, so passing every check
		// returns true.
		return is_click;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		default:
			return;
		}
	}
	//去支付
	private void toPay()
	{
		Intent intent = new Intent(this, ShowPayActivity.class);
		intent.putExtra("details_id", details_id);
		intent.putExtra("tourline_item_id", tourline_item_id);
		intent.putExtra("mannum", man.getText().toString());
		intent.putExtra("childnum", child.getText().toString());
		intent.putExtra("linkname", linkmanName);
		intent.putExtra("linktell", linkmanTell);
		intent.putExtra("linkcard", linkmanCard);
		intent.putExtra("person_ids", personIds);
		intent.putExtra("tourline_item_start_time", start_day.getText().toString());
		intent.putExtra("details_image", details_image);
		intent.putExtra("details_title", details_title);
		intent.putExtra("is_invoices", is_show_invoice);
		intent.putExtra("invoices_type", typeSticket);
		intent.putExtra("invoices_detail", detailsSticket);
		intent.putExtra("invoices_title", stick_name.getText().toString());
		intent.putExtra("invoices_address", address_stick.getText().toString());
		intent.putExtra("order_memo", add_content.getText().toString());

		// Without balance payment both balance extras are "0"; with it, the displayed balance text
		// is sent as the amount.
		if (is_show_money.equals("0"))
		{
			intent.putExtra("account_pay_type", "0");
			intent.putExtra("account_pay", "0");
		}else if (is_show_money.equals("1"))
		{
			intent.putExtra("account_pay_type", "1");
			intent.putExtra("account_pay", account_money.getText().toString());
		}

		// The intent price goes out without the shipping fee, which is sent separately as
		// money_sale.
		intent.putExtra("allPrice", allPrice);
		intent.putExtra("money_sale", money_sale);
		startActivity(intent);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.to_pay:
			if (isToPay())
			{
				if (is_show_money.equals("1"))
				{
					// Both texts must parse as numbers. E.g. a balance of 150.00 against a price
					// of 120 goes on to toPay, while 80.00 turns balance payment off and asks for
					// another method.
					if (!account_money.equals("0.00")&&Double.parseDouble(account_money.getText().toString()) >= Double.parseDouble(allPrice))
					{
						is_show_money="1";
						toPay();
					}else
					{
						is_show_money="0";
						account_close.setChecked(false);
						Toast.makeText(this, "余额不足，请选择其他支付方式", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					toPay();
				}
			}
			break;
		case R.id.add_people:
			// Traveller selection opens only after a contact name has been typed; whitespace alone
			// counts as empty.
			if(linkman_name.getText().toString().trim().isEmpty()){
				ToolToast.showShort("请先添加联系人");
			}else{
				Intent intentAddPeople = new Intent(this, MyTravelActivity.class);
				intentAddPeople.putExtra("action","addTravel");
				startActivity(intentAddPeople);
			}
			break;
		}
	}
	/**
	 *添加人，更新界面 
	 */
	public static void updata(List<TravelPeopleInfo> listTravel)
	{
		// A null or empty list changes nothing: the adapter and personIds keep their previous
		// contents.
		if (listTravel != null&&listTravel.size()>0&&linkPeopleAdapter != null) {
			linkPeopleAdapter.setList(listTravel);
			linkPeopleAdapter.notifyDataSetChanged();
		}

		if (listTravel != null&&listTravel.size()>0) {
			// 每次选定的出行人整体替换上一次的
			personIds = "";
			// Joins the ids with commas and no trailing comma, e.g. ids 3, 7 and 9 give "3,7,9".
			for (int i = 0; i < listTravel.size(); i++)
			{
				personId=listTravel.get(i).id;
					if (i==listTravel.size()-1)
					{
						personIds+=personId;
					}else
					{
						personIds+=personId+",";
					}

			} 
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// travelList is static, so it is emptied here and the next order does not start with this
		// one's entries.
		if (travelList!=null&&travelList.size()>0) {
			travelList.clear();
		}
		// If a newer instance has already put its own adapter in the static field, that adapter is
		// kept, because only this screen's own adapter is cleared.
		if (show_list_people.getAdapter()==linkPeopleAdapter) {
			linkPeopleAdapter=null;
		}
	}
}
