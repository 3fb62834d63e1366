/*
 * Shows a paged list of recommended items that the user can scroll and refresh, fetched from a
 * remote function call with Volley and parsed with Gson. onCreate shows a loading dialog and
 * requests the first page. The XListView pull callbacks then change mPage and call getSugPro
 * again. Each response is parsed on the callback thread, and the UI update is posted to mHandler.
 * darenhome_list holds every page loaded so far and feeds the adapter. daren_list holds only the
 * most recent page.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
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
import ma.dorratro.account.adapter.DaRenSuggestAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.SugSuper;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaRenSuggestMoreActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener {

	private RelativeLayout title_back;
	private TextView title_tv_text;

	private XListView lv_action;
	private DaRenSuggestAdapter adapter;

	/**
	 * Shown in onCreate and dismissed by the response or error handlers, so it must exist before
	 * getSugPro first runs.
	 */
	DialogLoading myDialog;
	List<SugSuper> darenhome_list = new ArrayList<SugSuper>();
	List<SugSuper> daren_list = new ArrayList<SugSuper>();

	private Handler mHandler = new Handler();
	/**
	 * One-based page number: with count 10, page 3 requests offset (3 - 1) * 10 = 20.
	 */
	private int mPage = 1;
	private int count = 10;
	
	/**
	 * Set to true only in onLoadMore and never reset. Server error messages are therefore toasted
	 * only once a load-more has happened.
	 */
	private boolean isShuaXin=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daren_suggest_more);
		initTitle();
		initView();
		myDialog = new DialogLoading(this);
		// Not cancelable, so the dialog stays up until a callback dismisses it.
		myDialog.setCancelable(false);
		myDialog.show();
		getSugPro();
	}

	private void initTitle() {
	    TitleUtils.init(this, "达人推荐", "", true, true, false, false);
	    TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		lv_action = (XListView) findViewById(R.id.lv_action);
		lv_action.setPullLoadEnable(true);
		lv_action.setPullRefreshEnable(true);
		lv_action.setXListViewListener(this);
		adapter = new DaRenSuggestAdapter(this);
		lv_action.setAdapter(adapter);

		lv_action.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list index is position minus one. Taps beyond the end of darenhome_list are
				// ignored.
				if (position - 1 >= darenhome_list.size()) {
					return;
				}
				if (NetworkUtils.isAccessNetwork(DaRenSuggestMoreActivity.this)) {
					Intent intent = new Intent(DaRenSuggestMoreActivity.this,
							DetailsByTypeActivity.class);
					intent.putExtra("id", darenhome_list.get(position - 1)
							.getId());
					startActivity(intent);
				} else {
					ToolToast.showShort("请检查网络");
				}
			}
		});
	}

	private void getSugPro() {

		 // open_id is sent only when it is non-null. offset and count are derived from mPage.
		 Map<String, String> params = new HashMap<String, String>();
			params.put("appkey", GloData.getAppKey());
			if(GloData.getOpen_id()!=null){
				params.put("open_id", GloData.getOpen_id());
			}
			params.put("function", "selectDarenGoods");
		 
			params.put("offset", ""+((mPage - 1) * count));
			params.put("count", ""+count);
			HttpUtil.start("http://newapi.example/getFunction", params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							try {
								JSONObject jsonObject = new JSONObject(s);
								if (jsonObject.getString("status").equals("1")) {
									//正确返回
									if(!"null".equals(jsonObject.getString("content"))){
										// The buffer is cleared so it holds only this page before
										// being appended to darenhome_list.
										daren_list.clear();
										JSONArray jsonContent = jsonObject.getJSONArray("content");
										Gson gson = new Gson();
									    for (int i = 0; i < jsonContent.length(); i++) {
									        // Each array element is re-serialized to a string and
									        // decoded into one SugSuper.
									        TypeToken<SugSuper> type = new TypeToken<SugSuper>() {};
									        SugSuper sugSuper = gson.fromJson(jsonContent.getString(i),
									                type.getType());
									        daren_list.add(sugSuper);
									    }
									    // The parsed page is handed to mHandler so that the
									    // adapter and views are touched on the thread that created
									    // the handler.
									    mHandler.post(new Runnable() {
											@Override
											public void run() {
												// An empty later page shows a toast and disables
												// load-more. It returns early, skipping the append
												// and the dialog dismiss. An empty first page only
												// disables load-more and falls through.
												if (mPage > 1) {
													if (daren_list == null|| daren_list.size() == 0) {
														Toast.makeText(DaRenSuggestMoreActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
														closeRefresh();
														lv_action.setPullLoadEnable(false);
														return;
													}
												} else {
													if (daren_list == null|| daren_list.size() == 0) {
														closeRefresh();
														lv_action.setPullLoadEnable(false);
													}
												}

												closeRefresh();
												myDialog.dismiss();
												// Pages accumulate: the second page's items follow
												// the first page's items in the adapter.
												darenhome_list.addAll(daren_list);
												adapter.setList(darenhome_list);
												adapter.notifyDataSetChanged();
											}
										});
									}else{
										final String error = jsonObject.getString("msg");
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												closeRefresh();
												myDialog.dismiss();
												if(isShuaXin && !TextUtils.isEmpty(error)){
													Toast.makeText(DaRenSuggestMoreActivity.this, error, Toast.LENGTH_SHORT).show();
		
												}
											}
										});
									}
									
								} else {
									final String error = jsonObject.getString("msg");
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											closeRefresh();
											myDialog.dismiss();
											if(isShuaXin && !TextUtils.isEmpty(error)){
												Toast.makeText(DaRenSuggestMoreActivity.this, error, Toast.LENGTH_SHORT).show();

											}
										}
									});
								}
							}catch (JSONException e) {
								// On malformed JSON, the data is left unchanged and only the
								// indicators and dialog are closed.
								e.printStackTrace();
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										closeRefresh();
										myDialog.dismiss();
									}
								});
							}
          
         
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// The page counter is rolled back, so the next load-more asks
									// for the same offset again. Page 1 is never decremented below
									// one.
									if (mPage > 1) {
										mPage--;
									}
									closeRefresh();
								}
							});
							// The dismiss and the toast run directly in the error callback, not
							// through mHandler.
							myDialog.dismiss();
							ToolToast.showShort(error.toString());
						}
					});
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Both lists are replaced with new instances, so earlier pages are dropped. Load-more is
		// re-enabled in case an empty page had disabled it.
		mPage = 1;
		darenhome_list = new ArrayList<SugSuper>();
		daren_list = new ArrayList<SugSuper>();
		lv_action.setPullLoadEnable(true);
		if (NetworkUtils.isAccessNetwork(this)) {
			getSugPro();
		} else {
			closeRefresh();
			ToolToast.showShort("请检查网络");
		}
	}

	@Override
	public void onLoadMore() {
		if (NetworkUtils.isAccessNetwork(this)) {
			// The page is advanced before the request. The error handler undoes the increment if
			// the request fails.
			mPage = mPage + 1;
			isShuaXin=true;
			getSugPro();
		} else {
			closeRefresh();
			ToolToast.showShort("请检查网络");
		}
	}

	/**
	 * Stops both the pull-up and the pull-down indicators, whichever one is active.
	 */
	public void closeRefresh() {
		lv_action.stopLoadMore();
		lv_action.stopRefresh();
	}

	@Override
	public void onClick(View v) {
		// Only the title_back id finishes the activity. Other ids do nothing.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

}
