/*
 * Lets the user rate a finished order and leave one text comment. onCreate takes the OrderList
 * from the intent, fills the header views, lists each OrderDetail through an inline adapter, and
 * then sets the ListView's height from its rows. On submit, the single rating and comment are
 * copied once per order detail into two parallel lists and posted with the order id. The screen
 * closes once the server answers with a retcode, whether it is zero or not.
 */
package com.dorratro.ma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorratro.ma.defind.URLDefind;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.entity.OrderDetail;
import com.dorratro.ma.entity.OrderList;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.utils.DataUtil;
import com.dorratro.ma.utils.TitleBarControl;
import ma.dorratro.account.view.Utility;
import com.dorratro.ma.view.CustomProgressDialogs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价
 * 
 */
@SuppressLint("NewApi")
public class AppraiseActivity extends Activity implements View.OnClickListener {
	/** 订单对象 */
	private OrderList orderList;
	/** 订单列表 */
	private ListView lv_order;
	/** 评分星级 */
	private RatingBar room_ratingbar;
	/** 消息内容 */
	private EditText tv_advice;
	/** 商城名称 */
	private TextView tv_shop_name;
	/** 租赁时间 */
	private TextView tv_time;
	/** 合计 */
	private TextView tv_total;
	/** 状态 */
	private TextView tv_status;
	/** 提交订单 */
	private Button btn_submit;
	/** 定义handler */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appraise);
		TitleBarControl.init(AppraiseActivity.this, "发表评价", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(this);
		// The "orderList" extra must be present, since every view fill below dereferences it.
		orderList = (OrderList) getIntent().getSerializableExtra("orderList");
		lv_order = (ListView) findViewById(R.id.lv_order);
		room_ratingbar = (RatingBar) findViewById(R.id.room_ratingbar);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_advice = (EditText) findViewById(R.id.tv_advice);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_status = (TextView) findViewById(R.id.tv_status);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		tv_shop_name.setText(orderList.Store.getTitle());
		tv_status.setText(orderList.OrderStatus);
		// startDate and endDate are converted by DataUtil.secondsToDotDate and joined with the day
		// count into one line.
		String startData = DataUtil.secondsToDotDate(orderList.startDate);
		String endData = DataUtil.secondsToDotDate(orderList.endDate);
		tv_time.setText(startData + "-" + endData + "    共" + orderList.days
				+ "天");
		tv_total.setText(orderList.totalAmount + "元");
		lv_order.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup group) {
				// convertView is ignored, so each call inflates a new row view.
				View view = getLayoutInflater().inflate(R.layout.item_order_detail, null);
				final ViewGroup parent = (ViewGroup) view;
				// Blocking descendant focus stops the child views inside a row from taking focus
				// from the list row itself.
				parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_nums = (TextView) view.findViewById(R.id.tv_nums);
				TextView tv_zujing = (TextView) view.findViewById(R.id.tv_zujing);
				TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
				ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
				// Rows map by position onto getOrderDetails(), and getCount uses the size of that
				// same list.
				OrderDetail orderDetail = orderList.getOrderDetails().get(
						position);
				tv_name.setText(orderDetail.GoodsName);
				tv_nums.setText("X" + orderDetail.num);
				tv_zujing.setText(orderDetail.rental + "元");
				tv_money.setText(orderDetail.deposit + "元");
				HttpUtil.loadImage(orderDetail.GoodsImages, iv_pic);
				return view;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return orderList.getOrderDetails().size();
			}
		});
		// Runs after setAdapter because the height is measured from the rows the adapter produces.
		Utility.setListViewHeightBasedOnChildren(lv_order);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// A progress of 0 means no rating was set, so submission stops here until the user
			// picks one.
			if (room_ratingbar.getProgress() == 0) {
				Toast.makeText(AppraiseActivity.this, "请给商品打分", Toast.LENGTH_LONG).show();
				return;
			}
			// Both lists get one entry per order detail, all holding the same values. For example,
			// three items at progress 4 give ["4","4","4"] plus three copies of the comment text.
			List<String> scores = new ArrayList<String>();
			List<String> contents = new ArrayList<String>();
			for (int i = 0; i < orderList.getOrderDetails().size(); i++) {
				scores.add(room_ratingbar.getProgress() + "");
				contents.add(tv_advice.getText().toString());
			}
			System.out.println(scores.toString() + "============"+contents.toString());
			Appraise(scores, contents);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 商品评价
	 * 
	 * @param score
	 * @param content
	 */
	private void Appraise(List<String> score, List<String> content) {
		CustomProgressDialogs.startDialogs(AppraiseActivity.this, null);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams map = new RequestParams();
		// The score and content lists are sent as list parameters, together with the order id.
		map.put("score", score);
		map.put("content", content);
		map.put("orderId", orderList.orderId);
		// The token and uid are appended to the query string from the stored login info, as on the
		// other order screens.
		client.post(URLDefind.COMMENTSAVE+"&token="+GloData.getLoginInfo().getToken()+"&uid="+GloData.getLoginInfo().getUser().getUid(), map, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				System.out.println(response+"=========");
				try {
					// Retcode "0" shows a thank-you toast and any other code shows the server's
					// msg. Both paths then call finish(), so the screen does not stay open for a
					// retry.
					if(response.getString("retcode").equals("0")){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(AppraiseActivity.this, "感谢您的评价,我们会做到更好!", Toast.LENGTH_LONG).show();
								finish();
							}
						});
					}else{
						final String msg = response.getString("msg");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(AppraiseActivity.this, msg, Toast.LENGTH_LONG).show();
								finish();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally{
					// The finally block dismisses the dialog even when a JSONException skips both
					// branches; in that case the screen stays open.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							CustomProgressDialogs.stopDialogs();
						}
					});
				}
				
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// On failure the dialog is only dismissed: no toast appears and the screen stays
				// open.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialogs.stopDialogs();
					}
				});
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialogs.stopDialogs();
					}
				});
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
}
