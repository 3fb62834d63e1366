/*
 * Collects a contact name and mobile number, shows the chosen travellers in a list, and submits a
 * registration for the event passed in through the intent. Several fields are static: the adapter,
 * the traveller list, the fee text, the divider, the event and the activity itself. This lets the
 * static methods `updata`, `setMoney` and `finishEntered` work on the screen without an instance,
 * but only after `init` and `doBusiness` have assigned those fields. A "baoming" broadcast with
 * flag 1 recalculates the fee from the adapter's list, and flag 2 empties it. Submitting posts the
 * form, then opens the pay screen on status "1" or offers a login dialog for two specific error
 * codes.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.EnteredAdapter;
import ma.dorratro.account.adapter.EnteredNewAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.ActionEnten;
import ma.dorratro.account.entity.EnteredInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TravelPeopleInfo;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.CustomerDialog;
import ma.dorratro.account.view.DialogLoading;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:  报名
 */

public class EnteredActivity extends BaseActivity implements View.OnClickListener {

	private EditText baoming_name, baoming_number;
	private ListView lv_user;
	private EnteredAdapter mAdapter;
	/**
	 * Static so that `updata` and the receiver can reach it; it is null until `doBusiness` creates
	 * it.
	 */
	private static EnteredNewAdapter adapter;
	private ImageView iv_add;
	private TextView tv_next, tv_addChild, tv_addMan;
	private Intent intent;
	private List<EnteredInfo> mList = new ArrayList<EnteredInfo>();// 存放保存信息
	public List<String> mList_real_name = new ArrayList<String>();
	public List<String> mList_mobile = new ArrayList<String>();
	public List<String> mList_id_card = new ArrayList<String>();
	public List<String> mList_sex = new ArrayList<String>();
	public List<String> mList_type = new ArrayList<String>();
	/**
	 * Static, so it outlives this activity; the back button clears it, `updata` replaces the
	 * reference, and flag 2 empties whichever list it currently holds.
	 */
	public static List<TravelPeopleInfo> lists = new ArrayList<TravelPeopleInfo>();
	public List<String> ids = new ArrayList<String>();
	private BaomingBroadCastReciver reciver;
	/**
	 * Kept so that `finishEntered` can close this screen from outside.
	 */
	public static Activity mActivity_entered;
	private Handler mHandler = new Handler();
	/**
	 * Read from the "eventInfo" extra; `prepay_cost` is parsed as a double wherever the fee is
	 * computed.
	 */
	public static ActionEnten mEventInfo;
	private static TextView tv_money;
	private static View view_line ;

	@Override
	public int bindLayout() {
		return R.layout.activity_entered;
	}

	@Override
	public void initView(View view) {
		// The translucent status bar flag exists only from API 19 (KitKat), hence the version
		// check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// Registered here and unregistered in `onDestroy`, so broadcasts reach this screen only
		// while it is alive.
		reciver = new BaomingBroadCastReciver();
		IntentFilter filter = new IntentFilter("baoming");
		registerReceiver(reciver, filter);
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		// The analytics session calls are paired across `onResume` and `onPause`.
		MobclickAgent.onResume(this);
		super.onResume();

	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void init() {
		TitleUtils.init(this, "报名人信息", "", true, true, true, false);
		TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clearing the static list keeps earlier travellers from reappearing in a later
				// instance of this screen.
				lists.clear();
				finish();
				overridePendingTransition(0, R.anim.out_to_right);
			}
		});

		baoming_name = (EditText) findViewById(R.id.baoming_name);
		baoming_number = (EditText) findViewById(R.id.baoming_number);
		lv_user = (ListView) findViewById(R.id.lv_user);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_money = (TextView) findViewById(R.id.tv_money);
		view_line = findViewById(R.id.view);
		iv_add.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		// Prefills the contact mobile from the stored user when one is known.
		if (GloData.getUserInfo().getMobile() != null) {

			baoming_number.setText(GloData.getUserInfo().getMobile());
		}

	}

	@Override
	public void doBusiness(Context mContext) {
		mActivity_entered = EnteredActivity.this;
		// May be null if the extra is absent; the fee and submit code check it before reading its
		// fields.
		mEventInfo = (ActionEnten) getIntent().getSerializableExtra("eventInfo");
		adapter = new EnteredNewAdapter(this);
		lv_user.setAdapter(adapter);

	}

	/**
	 * Ignores a null or empty list, so it can never clear the screen; clearing goes through the
	 * flag 2 broadcast. It needs `doBusiness` to have created the adapter first.
	 */
	public static void updata(List<TravelPeopleInfo> list) {
		if (list != null && list.size() > 0) {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			lists = list;

			if (list.size() > 0) {
				view_line.setVisibility(View.VISIBLE);
			} else {
				view_line.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void resume() {
		// Shows prepay cost times the number of travellers as a double. For example, "50" with 3
		// travellers shows "150.0". Nothing changes when the adapter has no list, or there is no
		// event or cost. A non-numeric cost makes `parseDouble` throw.
		if (adapter.getList() == null) {

		} else {
			if (mEventInfo != null) {
				if (mEventInfo.prepay_cost != null) {
					List<TravelPeopleInfo> list = adapter.getList();

					double money = Double
							.parseDouble(mEventInfo.prepay_cost) * list.size();

					tv_money.setText(String.valueOf(money));
				}

			}
		}
	}

	@Override
	public void destroy() {

	}

	/**
	 * Depends on `mActivity_entered` having been set in `doBusiness`.
	 */
	public static void finishEntered() {
		mActivity_entered.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add:

			intent = new Intent(EnteredActivity.this, AddTravelActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;

		case R.id.tv_next:
			// The checks run in order: name, then mobile, then at least one traveller. The first
			// failure shows a toast and nothing is sent.
			if (TextUtils.isEmpty(baoming_name.getText().toString().trim())) {
				ToolToast.showShort("名字不能为空");
			} else if (TextUtils.isEmpty(baoming_number.getText().toString()
					.trim())) {

				ToolToast.showShort("手机号码不能为空");
			} else if (adapter.getList() == null
					|| adapter.getList().size() == 0) {
				ToolToast.showShort("出行人信息不能为空");

			} else {

				Entered();
			}
			break;
		}
	}

	/**
	 * Multiplies the cost by one less than the list size and truncates to int, so "50" with 4
	 * entries shows "150". `mEventInfo` is read without a null check.
	 */
	public static void setMoney(List<EnteredInfo> list) {
		if (mEventInfo.prepay_cost != null) {

			double money = Double.parseDouble(mEventInfo.prepay_cost)
					* (list.size() - 1);

			tv_money.setText(String.valueOf((int) money));
		}

	}

	public class BaomingBroadCastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A missing flag defaults to -1, which matches neither branch.
				int flag = intent.getIntExtra("flag", -1);
				if (flag == 1) {

					if (adapter.getList() == null) {

					} else {
						if (mEventInfo != null) {
							if (mEventInfo.prepay_cost != null) {
								List<TravelPeopleInfo> list = adapter.getList();

								// This is the same fee computation as `resume`; it also shows the
								// divider when travellers exist.
								double money = Double
										.parseDouble(mEventInfo.prepay_cost)
										* list.size();

								tv_money.setText(String
										.valueOf(money));

								if (list.size() > 0) {
									view_line.setVisibility(View.VISIBLE);
								} else {
									view_line.setVisibility(View.GONE);
								}
							}

						}
					}

				}

				// 数据清空了
				if (flag == 2) {
					// Empties the shared static list in place and hands that same list back to the
					// adapter, then resets the fee to "0".
					List<TravelPeopleInfo> list = EnteredActivity.lists;
					list.clear();
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					tv_money.setText("0");
					view_line.setVisibility(View.GONE);
				}
			}

		}
	}

	@Override
	public void onDestroy() {
		if (reciver != null) {
			unregisterReceiver(reciver);
		}
		super.onDestroy();
	}

	/**
	 * Builds the registration form from the adapter's travellers and the two text fields, then
	 * posts it asynchronously with a loading dialog.
	 */
	private void Entered() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams map = new RequestParams();

		List<TravelPeopleInfo> list = adapter.getList();

		// Cleared before refilling so that repeated taps do not accumulate ids; one `Cid` is added
		// per traveller, in adapter order.
		ids.clear();
		for (int i = 0; i < list.size(); i++) {
			ids.add(list.get(i).Cid);
		}
		map.put("ids", ids);

		map.put("appkey", GloData.getAppKey());
		// Sent only when present; it is reset to null when the server returns one of the login
		// error codes below.
		if (GloData.getOpen_id() != null) {
			map.put("open_id", GloData.getOpen_id());
		}

		// 报名手机
		map.put("mobile", baoming_number.getText().toString().trim());
		// 报名名字
		map.put("real_name", baoming_name.getText().toString().trim());
		// 证件号吗
		map.put("id_card", "000000000000000000");
		map.put("credentialtype", "2");

		// `event_id` is sent only when both the event and its id exist.
		if (mEventInfo != null) {
			if (mEventInfo.event_id != null) {
				map.put("event_id", mEventInfo.event_id);
			}
		}

		// Dismissed in the `finally` block, in `onFailure`, and earlier on the login-error branch.
		final DialogLoading dialog = new DialogLoading(this);
		dialog.show();
		client.post("https://www.app-host.example/index.php?s=api/event/doAttentEvent", map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						// 返回数据

						try {
							// Status "1" means success: the server message is toasted and the pay
							// screen opens with this event's id. `mHandler` was created with the
							// activity on the main thread, so the posted code touches the UI
							// safely.
							if (response.getString("status").equals("1")) {
								final String msg = response.getString("msg");

								mHandler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(EnteredActivity.this,
												msg, 600).show();
										intent = new Intent(
												EnteredActivity.this,
												EnteredPayActivity.class);
										intent.putExtra("event_id",
												mEventInfo.event_id);
										startActivity(intent);
										overridePendingTransition(
												R.anim.in_from_right,
												R.anim.out_to_left);
									}
								});

							} else {
								final String error = response
										.getString("error");
								final String errno = response
										.getString("errno");
								// For these two errno values the stored `open_id` is dropped and a
								// two-button dialog shows the server's error. Confirm opens
								// `LoginActivity` with flag "1"; the other button only closes the
								// dialog.
								if (errno.equals("10010")
										|| errno.equals("10004")) {
									GloData.setOpen_id(null);
									dialog.dismiss();
									mHandler.post(new Runnable() {

										@Override
										public void run() {

											final Dialog loadDialog = new Dialog(
													EnteredActivity.this,
													R.style.MyDialog);
											CustomerDialog
													.showTwoSubmitDialog(
															EnteredActivity.this,
															loadDialog,
															"",
															error,
															"确定",
															new View.OnClickListener() {

																@Override
																public void onClick(
																		View v) {

																	loadDialog
																			.dismiss();
																	Intent intent = new Intent(
																			EnteredActivity.this,
																			LoginActivity.class);
																	intent.putExtra(
																			"flag",
																			"1");
																	startActivity(intent);

																}
															},
															new View.OnClickListener() {

																@Override
																public void onClick(
																		View v) {

																	loadDialog
																			.dismiss();
																}
															});

										}
									});
								} else {
									// Any other error code only toasts the server's error text.
									mHandler.post(new Runnable() {

										@Override
										public void run() {

											Toast.makeText(EnteredActivity.this,
													error, Toast.LENGTH_LONG).show();
										}
									});
								}

							}
						} catch (JSONException e) {
							// A missing key such as "msg" or "errno" lands here; the dialog is
							// still dismissed by the `finally` block.
							e.printStackTrace();
						} finally {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									dialog.dismiss();
								}
							});
						}

						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A network or HTTP failure only dismisses the dialog and shows no
						// message.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
							}
						});
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});

	}

}
