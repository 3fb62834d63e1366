/*
 * Shows the user's account balance in a header above a list of balance log entries, with two
 * header buttons that open the recharge and withdrawal screens. initView builds the list, its
 * header and its adapter; doBusiness fills in the stored balance and creates the loading dialog.
 * onResume reloads the log every time the screen comes to the front, so doBusiness must already
 * have run or balance_dialog is null. The reload posts a form request, turns the content array
 * into BalanceInfo objects with Gson in listInfo, and hands them to the adapter on the main thread
 * through mHandler.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.BalanceAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.BalanceInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ActionBarUtils;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账户余额
 * 
 */
public class MyBalanceActivity extends BaseActivity implements OnClickListener {
	private Intent intent;
	private ListView lv_balance;
	private TextView tv_chongzhi;
	private TextView tv_tixian;
	private TextView tv_user_money;// 用户余额

	public static boolean isPay = true;
	private String user_id;
	/**
	 * Built while the activity is constructed, so its runnables run on the main thread, which the
	 * response callbacks use for every view and dialog change.
	 */
	private Handler mHandler = new Handler();
	private DialogLoading balance_dialog;
	private BalanceAdapter mAdapter;
	/**
	 * Reused on every reload: it is emptied at the start of each request and filled by the
	 * response callback.
	 */
	private List<BalanceInfo> listInfo = new ArrayList<BalanceInfo>();

	@Override
	public int bindLayout() {
		return R.layout.activity_balance;
	}

	@Override
	public void initView(View view) {
		TitleUtils.init(this, "账户余额", "", false, true, false, false);
		TitleUtils.getBack().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.out_to_right);
			}
		});

		lv_balance = (ListView) view.findViewById(R.id.lv_balance);
		// Inflated with no parent so the ListView supplies its layout params once it is added as a
		// header.
		View headView = getLayoutInflater().inflate(R.layout.head_balance, null);
		tv_user_money = (TextView)headView. findViewById(R.id.tv_user_money);
		tv_chongzhi = (TextView)headView. findViewById(R.id.tv_chongzhi);
		tv_tixian = (TextView)headView. findViewById(R.id.tv_tixian);

		// Older Android versions require headers to be added before setAdapter; the header also
		// takes list position 0, ahead of the adapter rows.
		lv_balance.addHeaderView(headView);
		mAdapter = new BalanceAdapter(this);
		lv_balance.setAdapter(mAdapter);

		tv_chongzhi.setOnClickListener(this);
		tv_tixian.setOnClickListener(this);
	}

	@Override
	public void doBusiness(Context mContext) {
		// FLAG_TRANSLUCENT_STATUS only exists from API 19, so older devices keep an opaque status
		// bar.
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT ){
			Window window=getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		ActionBarUtils.topActionBar(this);
		// The balance is set only when both the user info and its money are non-null; otherwise
		// the header keeps its layout text.
		if (GloData.getUserInfo() != null) {
			if (null != GloData.getUserInfo().getMoney()) {
				tv_user_money.setText(GloData.getUserInfo().getMoney());
			}
		}
		balance_dialog = new DialogLoading(this);
		// Not cancelable, so only the dismiss calls in the request callbacks or updateUI close it.
		balance_dialog.setCancelable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the log again when returning from the recharge or withdrawal
		// screens; with no network only a toast is shown.
		if (NetworkUtils.isAccessNetwork(MyBalanceActivity.this)) {
			balance_dialog.show();
			getBalanceDetailed();
		} else {
			ToolToast.showShort("请检查网络");
		}
	}

	// 获取账户明细
	private void getBalanceDetailed() {
		// Clearing first means a reload replaces the entries instead of adding a second copy of
		// them.
		if (listInfo != null && listInfo.size() > 0)
			listInfo.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("id", GloData.getUser_uid());
		map.put("type", "1");
		// The server call is named by the function field; type is always sent as 1.
		map.put("function", "getAcountLog");
		HttpUtil.start("http://api.example/getFunction", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String retString) {
						if (!TextUtils.isEmpty(retString)) {
							try {
								JSONObject json = new JSONObject(retString);
								String state = json.getString("status");
								// Only status "1" fills the list; any other status shows the
								// network error toast.
								if (state.equals("1")) {
									JSONArray content_json = json.getJSONArray("content");
									Gson gson = new Gson();
									for (int i = 0; i < content_json.length(); i++) {
										TypeToken<BalanceInfo> typeToken = new TypeToken<BalanceInfo>() {};
										// Each array element is taken back out as a JSON string
										// and mapped onto BalanceInfo by Gson.
										BalanceInfo info = gson.fromJson(content_json.getString(i),typeToken.getType());
										listInfo.add(info);
									}
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											updateUI(listInfo);
										}
									});
								} else {
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(
													MyBalanceActivity.this,
													"网络异常",
													Toast.LENGTH_LONG).show();
										}
									});
								}

							} catch (Exception e) {
								e.printStackTrace();
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(MyBalanceActivity.this, "网络异常",
												Toast.LENGTH_LONG).show();
									}
								});
							} finally {
								// Runs after the success, failure and parse-error paths alike, so
								// a non-empty response always closes the dialog.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										balance_dialog.dismiss();
									}
								});
							}
						} else {
							// An empty body parses nothing and only closes the dialog.
							balance_dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								balance_dialog.dismiss();
								Toast.makeText(MyBalanceActivity.this, "网络异常",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				});
	}

	/**
	 * The adapter receives the listInfo instance itself.
	 */
	private void updateUI(List<BalanceInfo> listInfo) {
		mAdapter.setList(listInfo);
		mAdapter.notifyDataSetChanged();
		balance_dialog.dismiss();
	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked header view; both buttons slide the new screen in
		// from the right.
		switch (v.getId()) {
		case R.id.tv_chongzhi:
			intent = new Intent(MyBalanceActivity.this, MyRechargeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;

		case R.id.tv_tixian:
			intent = new Intent(MyBalanceActivity.this,
					WithdrawalsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;

		default:
			break;
		}
	}

}
