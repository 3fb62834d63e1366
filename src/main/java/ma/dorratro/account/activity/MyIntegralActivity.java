/*
 * Shows the signed-in user's points screen: a list header with the avatar and current score,
 * followed by an account log fetched from the server. initView builds the list, header and
 * adapter, and doBusiness, which reads those header views, fills the header from GloData and
 * starts the request. getIntegralDetailed parses each entry of the reply's content array into
 * listInfo and posts updateUI to the handler, which hands the list to the adapter. The loading
 * dialog is shown only when the network check passes, and each reply path ends by dismissing it.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import ma.dorratro.account.adapter.IntegralAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.BalanceInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ActionBarUtils;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.RoundImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyIntegralActivity extends BaseActivity{

	private ListView lv_integral;
	private IntegralAdapter mAdapter;
	
	private RoundImageView im_img;
	private TextView tv_jifen;
	private Handler mHandler=new Handler();
	
	private DialogLoading my_dialog;
	
	/**
	 * Collects every BalanceInfo parsed from the reply; updateUI hands this same list object to
	 * the adapter.
	 */
	private List<BalanceInfo> listInfo=new ArrayList<BalanceInfo>();;
	


	@Override
	public int bindLayout() {
		return R.layout.activity_integral;
	}

	@Override
	public void initView(View view) {
		TitleUtils.init(this, "我的积分", "", false, true, false, false);
		TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyIntegralActivity.this.finish();
				overridePendingTransition(0, R.anim.out_to_right);
			}
		});
		lv_integral=(ListView) view.findViewById(R.id.lv_integral);
		View headView=getLayoutInflater().inflate(R.layout.head_integral,null);
		// The header is added before setAdapter, since older ListView versions reject
		// addHeaderView once an adapter is set.
		lv_integral.addHeaderView(headView);
		im_img=(RoundImageView) headView.findViewById(R.id.im_img);
		tv_jifen=(TextView) headView.findViewById(R.id.tv_jifen);
		//加载适配器
		mAdapter=new IntegralAdapter(this);
		lv_integral.setAdapter(mAdapter);
		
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
	public void resume() {

	}

	@Override
	public void destroy() {
	}

	@Override
	public void doBusiness(Context mContext) {
		//透明
		// 修改状态栏颜色，4.4+生效
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		ActionBarUtils.topActionBar(this);

		// Relies on initView having already looked up tv_jifen from the inflated header.
		tv_jifen.setText(GloData.getUserInfo().getScore());

		//头像加载
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(im_img,
				R.color.gray, R.color.gray);
		// A null avatar skips image loading entirely.
		if (GloData.getUserInfo().getAvatar()!=null) {
			// An avatar beginning with "." is treated as relative: the first character of the
			// trimmed value is dropped and the fixed host is prefixed, so "./up/a.jpg" becomes the
			// host followed by "/up/a.jpg". The absolute URL is stored back, so a later call takes
			// the else branch.
			if (GloData.getUserInfo().getAvatar().startsWith(".")) {
				String avatarPath=GloData.getUserInfo().getAvatar().toString().trim().substring(1,GloData.getUserInfo().getAvatar().toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.site.example"+avatarPath,listener);
				GloData.getUserInfo().setAvatar("http://www.site.example"+avatarPath);
			}
			else {
				HttpUtil.getImageLoader().get(GloData.getUserInfo().getAvatar(),listener);
			}
		}

		//加载数据
		my_dialog = new DialogLoading(this);
		my_dialog.setCancelable(false);
		// Without network the dialog is never shown and no request is made, so the list stays
		// empty.
		if (NetworkUtils.isAccessNetwork(this)) {
			my_dialog.show();
			getIntegralDetailed();
		}
		else {
			ToolToast.showShort("请检查网络");
		}

	}

	/**
	 * 积分明细
	 */
	private void getIntegralDetailed(){
		// Request parameters are the app key, the logged-in user's uid as id, type "2" and the
		// server function name, all posted to the shared getFunction endpoint.
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("id",GloData.getLoginInfo().getUser().getUid());
		map.put("type", "2");
		map.put("function", "getAcountLog");
		HttpUtil.start("http://api.service.example/getFunction",map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject obj = new JSONObject(response);
						String status = obj.getString("status");
						// Throws when "content" is absent, so such a reply falls to the catch
						// block: a network toast shows and the dialog is dismissed.
						obj.getString("content");
						// Only status "1" fills the list; any other status shows the network-error
						// toast.
						if (status.equals("1")) {
							JSONArray arr = obj.getJSONArray("content");
							Gson gson=new Gson();
							for (int i = 0; i < arr.length(); i++) {
								// Each array element is read back as a string and parsed by Gson
								// into one BalanceInfo, appended in server order.
								TypeToken<BalanceInfo> type = new TypeToken<BalanceInfo>() {};
								BalanceInfo logEntry = gson.fromJson(arr.getString(i),type.getType());
								listInfo.add(logEntry);
							}

							//更新界面
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									updateUI(listInfo);
								}
							});
						}
						else {
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(MyIntegralActivity.this, "网络异常", Toast.LENGTH_LONG).show();
								}
							});
							
						}

					} catch (Exception e) {
						e.printStackTrace();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyIntegralActivity.this, "网络异常", Toast.LENGTH_LONG).show();
							}
						});
					}finally{
						 // Runs after success, after a non-"1" status and after any parse failure,
						 // so the dialog is dismissed even when updateUI has already done so.
						 mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								 my_dialog.dismiss();
								
							}
						});
					}
				}
				else {
					// An empty reply only closes the dialog; no toast is shown.
					my_dialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				 //网络异常
                mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						my_dialog.dismiss();
						Toast.makeText(MyIntegralActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					}
				});
                
			}
		});
	}

	/**
	 * 更新界面的方法
	 */
	private void updateUI(List<BalanceInfo> mlist){
		// The adapter receives the list reference, and notifyDataSetChanged redraws the rows below
		// the header.
		mAdapter.setList(mlist);
		mAdapter.notifyDataSetChanged();
		my_dialog.dismiss();
	}
	
	
}
