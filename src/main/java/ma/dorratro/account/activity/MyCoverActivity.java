/*
 * Shows the signed-in user's travel notes as a paged pull-to-refresh list and opens the note
 * editor from the title bar's right text. doBusiness triggers the first initDate fetch, and
 * onRefresh and onLoadMore adjust pagecount and appendPending before calling initDate again. Each
 * response is parsed into listMyCover and handed to updateUI on the handler. updateUI picks the
 * list or the no-data view and appends the page to shownCovers, which the adapter shows.
 * Unsuccessful or failed loads step a load-more page back, so the next pull asks for the same page
 * again.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.MyCoverAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.MyCover;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCoverActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private TextView tv_version, tv_content, tv_tellPhone;
	private DialogLoading jingDianDialog;
	/**
	 * pagecount is 1-based and count is the page size; together they give the request offset.
	 */
	private int pagecount = 1, count = 10;
	/**
	 * Created with the activity, so posted runnables run on the thread that constructed it, the
	 * main thread for an activity; view updates from the response callbacks go through it.
	 */
	private Handler mhandler = new Handler();
	private MyCoverAdapter mycoveradapter;
	private XListView listview_like;
	private LinearLayout ll_nodata;
	private List<MyCover> listMyCover = new ArrayList<MyCover>();
	/**
	 * listMyCover holds only the page just fetched, while shownCovers collects every page shown
	 * so far and is what the adapter displays.
	 */
	private List<MyCover> shownCovers = new ArrayList<MyCover>();
	/**
	 * Keeps the array parsed from the latest non-empty response.
	 */
	private JSONArray jsonContent;
	/**
	 * Set true before each fetch and flipped after the append in updateUI, so one fetch adds its
	 * rows to shownCovers at most once.
	 */
	private boolean appendPending = true;
	private String title, tour_range, tour_type, guide_id;

	@Override
	public int bindLayout() {
		return R.layout.activity_cover;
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
	public void initView(View view) {
		TitleUtils.init(MyCoverActivity.this, "我的游记", "发布游记", false, true, true, false);
		TitleUtils.getRightText().setTextColor(getResources().getColor(R.color.color_5677FC));
		TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyCoverActivity.this.finish();
				MyCoverActivity.this.overridePendingTransition(0, R.anim.out_to_right);
			}
		});
		// The right title text asks the service for pending note fields first and does not open
		// the editor directly.
		TitleUtils.getRightText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initType();
			}
		});

		init();

	}

	private void init() {
		ll_nodata = (LinearLayout) MyCoverActivity.this.findViewById(R.id.ll_nodata);
		listview_like = (XListView) MyCoverActivity.this.findViewById(R.id.listview_like);
		// Both pull directions start enabled; updateUI turns load-more off once an empty page
		// arrives.
		listview_like.setPullLoadEnable(true);
		listview_like.setPullRefreshEnable(true);
		listview_like.setXListViewListener(this);

		mycoveradapter = new MyCoverAdapter(MyCoverActivity.this);
		listview_like.setAdapter(mycoveradapter);

	}

	@SuppressLint("InlinedApi")
	@Override
	public void doBusiness(Context mContext) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		StatusBarUtil.StatusBarLightMode(MyCoverActivity.this);
		jingDianDialog = new DialogLoading(MyCoverActivity.this);
		jingDianDialog.setCancelable(false);

		// Loads page 1, since pagecount starts at 1.
		initDate();
	}

	private void initDate() {
		// Clears the previous page so that listMyCover only holds rows from this request.
		if (listMyCover != null && listMyCover.size() > 0) {
			listMyCover.clear();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getUserGuide");
		map.put("user_id", GloData.getUser_uid());
		// Rows to skip: for pagecount 3 and count 10 this is (3-1)*10 = 20.
		map.put("offset", "" + (pagecount - 1) * count);
		map.put("count", "" + count);

		HttpUtil.start("http://service.example/getFunction", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// When status is not "1", nothing is parsed, a load-more page counter steps back,
					// and the dialog and refresh teardown posted below runs.
					if (obj.getString("status").equals("1")) {
						String content = obj.getString("content");
						// Empty or literal "null" content means the page has no rows, so
						// listMyCover stays empty and updateUI below still runs with it.
						if (TextUtils.isEmpty(content) || content.equals("null")) {
							mhandler.post(new Runnable() {

								@Override
								public void run() {
									closeRefresh();
									if (jingDianDialog != null && jingDianDialog.isShowing()) {
										jingDianDialog.dismiss();
									}
									Toast.makeText(MyCoverActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							jsonContent = new JSONArray(content);
							for (int j = 0; j < jsonContent.length(); j++) {
								Gson gson = new Gson();
								Type type = new TypeToken<MyCover>() {
								}.getType();
								MyCover info = gson.fromJson(jsonContent.getString(j), type);
								listMyCover.add(info);
							}

						}
						// Runs for both an empty and a filled page, so updateUI decides between
						// the no-data view, the end-of-list message and appending.
						mhandler.post(new Runnable() {

							@Override
							public void run() {
								updateUI(listMyCover);

							}
						});

						if (jingDianDialog != null && jingDianDialog.isShowing()) {
							jingDianDialog.dismiss();
						}
						closeRefresh();
					} else if (pagecount > 1) {
						pagecount--;
					}

					// Posted after every parsed response, so the dialog and pull indicators close
					// whatever the status.
					mhandler.post(new Runnable() {

						@Override
						public void run() {
							if (jingDianDialog != null && jingDianDialog.isShowing()) {
								jingDianDialog.dismiss();
							}
							closeRefresh();

						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure steps a load-more page back like an unsuccessful status
					// does, so the next pull repeats that page.
					if (pagecount > 1) {
						pagecount--;
					}
					if (jingDianDialog != null && jingDianDialog.isShowing()) {
						jingDianDialog.dismiss();
					}
					closeRefresh();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(final VolleyError error) {
				mhandler.post(new Runnable() {
					@Override
					public void run() {
						if (jingDianDialog != null && jingDianDialog.isShowing()) {
							jingDianDialog.dismiss();
							System.out.println("-------------" + error.toString());
						}
						// A network error also rolls back a load-more page; page 1 is never taken
						// below 1.
						if (pagecount > 1) {
							pagecount--;
						}
						closeRefresh();
					}
				});
			}
		});

	}

	/**
	 * Asks the service for the user's pending note fields and opens WriteCoverActivity with them;
	 * an unsuccessful status or a parse error opens nothing.
	 */
	private void initType() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "isTempGuide");
		map.put("user_id", GloData.getUser_uid());

		HttpUtil.start("http://service.example/getFunction", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.getString("status").equals("1")) {
						String content = obj.getString("content");
						// With no pending note, the id and title are empty and range and type
						// default to "1".
						if (TextUtils.isEmpty(content) || content.equals("null")) {
							guide_id = "";
							title = "";
							tour_range = "1";
							tour_type = "1";
						} else {
							// The fields are read from the first array element.
							JSONArray jsonarr = new JSONArray(content);
							for (int i = 0; i < jsonarr.length(); i++) {
								JSONObject jsonobj = (JSONObject) jsonarr.get(0);
								guide_id = jsonobj.getString("id");
								title = jsonobj.getString("title");
								tour_range = jsonobj.getString("tour_range");
								tour_type = jsonobj.getString("tour_type");
							}

						}
						// Started through the handler after the fields have been set in this
						// callback.
						mhandler.post(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(MyCoverActivity.this, WriteCoverActivity.class);
								intent.putExtra("guide_id", guide_id);
								intent.putExtra("title", title);
								intent.putExtra("tour_range", tour_range);
								intent.putExtra("tour_type", tour_type);
								startActivity(intent);

							}
						});

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			// Network errors show a message and the editor is not opened.
			@Override
			public void onErrorResponse(final VolleyError error) {
				mhandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyCoverActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

	}

	/**
	 * Applies one fetched page: decides which view and load-more state to show, then appends the
	 * page to shownCovers.
	 */
	private void updateUI(List<MyCover> list) {

		// Page numbers above 1 are load-more results: an empty one ends paging, disables load-more
		// and returns before the append, so appendPending stays true.
		if (pagecount > 1) {
			if (list == null || list.size() == 0) {
				Toast.makeText(MyCoverActivity.this, "没有更多评论了!", Toast.LENGTH_SHORT).show();
				closeRefresh();
				if (jingDianDialog != null && jingDianDialog.isShowing()) {
					jingDianDialog.dismiss();
				}
				listview_like.setPullLoadEnable(false);
				return;
			}
		} else {
			// For the first page, an empty result swaps the list for the no-data view, and a
			// non-empty one restores the list and re-enables load-more.
			if (list == null || list.size() == 0) {
				listview_like.setPullLoadEnable(false);
				closeRefresh();
				ll_nodata.setVisibility(View.VISIBLE);
				listview_like.setVisibility(View.GONE);
			} else {
				listview_like.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.GONE);
				listview_like.setPullLoadEnable(true);
			}
		}
		// For example, with 10 rows already shown, onLoadMore arms the flag and a page of 10
		// arrives: shownCovers grows to 20 and the flag turns false.
		if (appendPending) {
			if (list != null) {
				shownCovers.addAll(list);
			}

			// The adapter is given the accumulated list, not the single page held in listMyCover.
			mycoveradapter.setList(shownCovers);
			mycoveradapter.notifyDataSetChanged();

			if (jingDianDialog != null && jingDianDialog.isShowing()) {
				jingDianDialog.dismiss();
			}
			appendPending = !appendPending;
			closeRefresh();
		}

	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}

	/**
	 * Stops both indicators whichever pull started the load, so any response path can call it.
	 */
	public void closeRefresh() {
		listview_like.stopLoadMore();
		listview_like.stopRefresh();
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}

	@Override
	public void onRefresh() {
		// A refresh starts over at page 1 with a fresh shownCovers list, so earlier pages are
		// dropped.
		pagecount = 1;
		shownCovers = new ArrayList<MyCover>();
		appendPending = true;
		initDate();

	}

	@Override
	public void onLoadMore() {
		// Advances one page; updateUI appends the result to shownCovers.
		pagecount++;
		// Re-arms the append, since updateUI turned it off after the previous page.
		appendPending = true;
		initDate();
	}



}
