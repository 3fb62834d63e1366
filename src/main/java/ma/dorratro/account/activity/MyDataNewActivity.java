/*
 * Shows a user profile page: a header with avatar, nickname, level, signature, follow counts and a
 * follow button, above a paged list of the events the user joined or the events the user
 * published. Startup decides whether the page is the signed-in user's own (isVisable false) or
 * someone else's. ShowInfo then fetches the profile, and its UI callback picks the tab and calls
 * initMethod, which starts showJoin or showFabu_Action. Both list requests share list_Even for the
 * page just parsed, more_list_Even for the rows shown, mPage_Dynamic for the page number, and a
 * one-shot flag (isRefreshAdd or isRefreshRelease) that lets one reply append. Pull-to-refresh,
 * load-more, tab clicks, onResume and a "send" broadcast all lead back into these requests, and
 * their exit paths call closeRefresh and dismiss the loading dialog.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.JoinActionAdapter;
import ma.dorratro.account.constants.CustomConstants;
import ma.dorratro.account.entity.EventInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.UserInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.MyDialog;
import ma.dorratro.account.view.RoundImageView;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own list listener for pull refresh and load more, as the click listener for the
 * header and title bar, and as the scroll listener; both scroll callbacks are empty.
 */
public class MyDataNewActivity extends Activity implements XListView.IXListViewListener,
		View.OnClickListener, AbsListView.OnScrollListener {
	private XListView lv_data;
	private LinearLayout tv_back;
	private RelativeLayout back_center;
	private RelativeLayout rl_layout;
	private RelativeLayout rl_photo;
	private ImageView tv_redact;
	private TextView tv_name;
	private TextView tv_num_fans;
	private TextView tv_num_attention;
	private RoundImageView iv_photo;
	private TextView tv_nickName;
	private TextView tv_grade;
	private TextView tv_signa;
	private ImageView iv_attention;
	private LinearLayout ll_attention, ll_fans, ll_fabu_action, ll_canyu_action,
			ll_dynamic;
	private TextView tv_dynamic, tv_fabu_action, tv_canyu_action;

	private View view_attention, view_fans, view_dynamic;
	private ImageView iv_nodata;
	private TextView tv_nodata;
	private LinearLayout ll_nodata;

	private JoinActionAdapter attentionAdapter;

	private UserInfo userInfo;
	/**
	 * Static, so one value is shared by every instance of this screen; true means the profile is
	 * not the signed-in user's (or nobody is signed in, or no uid was given), which shows the
	 * follow button and hides the edit icon.
	 */
	public static boolean isVisable = false;
	private Handler mHandler = new Handler();
	private String uid = null;
	/**
	 * Per-instance copy of isVisable, written back into the static field in onResume so another
	 * instance of this screen cannot leave its own value behind.
	 */
	private boolean mIsVisable = false;
	private View view_line;
	/**
	 * Holds only the rows parsed from the latest list reply; it is cleared at the start of each
	 * successful parse.
	 */
	private List<EventInfo> list_Even = new ArrayList<EventInfo>();
	/**
	 * Rows accumulated across pages and handed to the adapter; replaced by a new empty list on
	 * refresh or tab switch so that page 1 starts from nothing.
	 */
	private List<EventInfo> more_list_Even = new ArrayList<EventInfo>();
	/**
	 * Page number sent by both list requests; reset to 1 by refresh and tab clicks, incremented by
	 * onLoadMore.
	 */
	private int mPage_Dynamic = 1;
	private int choosePager = 0; // 0---动态，1---参与的活动，2---发布的活动
	/**
	 * Broadcast action this screen registers for; receiving it reloads the profile.
	 */
	private final String ATTENTION = "send";
	/**
	 * Despite the name, true means the current list has rows and item clicks may open details; it
	 * is set false when page 1 comes back empty.
	 */
	private boolean isNodata = true;
	private DialogLoading dialog;

	/**
	 * True until the user taps a tab; while true, the profile reply picks the default tab from
	 * is_leader.
	 */
	private boolean isFrist = true;
	private LinearLayout ll_layout;
	/**
	 * One-shot flags for the joined list (isRefreshAdd) and the published list (isRefreshRelease):
	 * a reply appends its rows only while its flag is set, then clears it. Both start true so the
	 * first reply is shown.
	 */
	private boolean isRefresh, isRefreshAdd = true, isRefreshRelease = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_data_new);

		registerBoradcastReceiver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		isVisable = getIntent().getBooleanExtra("isInvisable", false);
		choosePager = getIntent().getIntExtra("type", 0);
		uid = getIntent().getStringExtra("uid");

		// Not logged in, or no uid passed in, counts as someone else's profile; a uid equal to the
		// signed-in user's uid is the own profile.
		if (GloData.getOpen_id() == null || TextUtils.isEmpty(uid)) {
			isVisable = true;
		} else if (GloData.getUserInfo().getUid().equals(uid)) {
			isVisable = false;
		} else {
			isVisable = true;
		}

		mIsVisable = isVisable;

		// initView must run first: it creates the loading dialog and the header views that
		// addAction shows and wires up.
		initView();

		// addAction also creates attentionAdapter, which initMethod needs once the profile reply
		// arrives.
		addAction();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the shared static flag for this instance, then reloads. Together with the
		// request started in addAction, a fresh start can send the profile request twice; the
		// one-shot flags keep the second list reply from adding page 1 again.
		isVisable = mIsVisable;
		onRefresh();
	}

	/**
	 * Highlights the tab matching choosePager; for 1 (joined) or 2 (published) it also attaches
	 * the shared adapter and requests the current page, while 0 only restyles the header and sends
	 * nothing.
	 */
	private void initMethod() {

		if (choosePager == 0) {
			tv_dynamic.setTextColor(Color.rgb(255, 69, 16));

			view_attention.setVisibility(View.GONE);
			view_dynamic.setVisibility(View.VISIBLE);
			view_fans.setVisibility(View.GONE);

		} else if (choosePager == 1) {
			tv_dynamic.setTextColor(Color.rgb(119, 119, 119));

			view_attention.setVisibility(View.GONE);
			view_dynamic.setVisibility(View.GONE);
			view_fans.setVisibility(View.VISIBLE);

			lv_data.setAdapter(attentionAdapter);
			showJoin(uid);

		} else if (choosePager == 2) {
			tv_dynamic.setTextColor(Color.rgb(119, 119, 119));

			view_attention.setVisibility(View.VISIBLE);
			view_dynamic.setVisibility(View.GONE);
			view_fans.setVisibility(View.GONE);

			lv_data.setAdapter(attentionAdapter);
			showFabu_Action(uid);

		}

	}

	/**
	 * Creates the list adapter, wires the tab, title-bar and item clicks, then sets up the header
	 * for an own or other profile and starts the first profile request.
	 */
	private void addAction() {
		attentionAdapter = new JoinActionAdapter(this);

		ll_dynamic.setOnClickListener(this);
		ll_fabu_action.setOnClickListener(this);
		ll_canyu_action.setOnClickListener(this);

		tv_back.setOnClickListener(this);
		tv_redact.setOnClickListener(this);

		lv_data.setOnScrollListener(this);

		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Item clicks open event details only on the two event tabs and only while the
				// list holds rows.
				if (choosePager != 0) {
					if (isNodata) {
						// Position 1 is the mHead header added in initView, and the offset of 2
						// assumes one more row ahead of it; so position 2 maps to adapter item 0
						// and position 5 to item 3.
						if (position != 1) {
							EventInfo even = (EventInfo) attentionAdapter
									.getItem(position - 2);
							Intent intent = new Intent(MyDataNewActivity.this,
									ActionDetailActivity.class);
							intent.putExtra("event_id", even.event_id);
							startActivity(intent);
						}
					}

				}

			}
		});

		// 是否是别人的主页
		if (isVisable) {

			// Someone else's profile: hide the edit icon and show the follow button and its
			// divider line.
			tv_redact.setVisibility(View.GONE);
			iv_attention.setVisibility(View.VISIBLE);
			view_line.setVisibility(View.VISIBLE);

			// If the uid passed in is in fact the signed-in user's own uid, the follow button is
			// hidden again.
			if (GloData.getUserInfo() != null && !TextUtils.isEmpty(uid))
				if (GloData.getUserInfo().getUid().equals(uid)) {
					iv_attention.setVisibility(View.GONE);
				}

			dialog.show();
			if (NetworkUtils.isAccessNetwork(MyDataNewActivity.this)) {
				ShowInfo(uid);
			} else {
				ToolToast.showShort("请检查网络");
			}

		} else {

			dialog.show();
			view_line.setVisibility(View.GONE);
			iv_attention.setVisibility(View.GONE);
			// Own profile: the request uses the signed-in user's uid, and the follow button and
			// divider stay hidden.
			ShowInfo(GloData.getUserInfo().getUid());
		}
	}

	/**
	 * Finds every view; the profile block comes from the data_head layout, which is inflated
	 * without a parent and added as a list header so it scrolls with the rows.
	 */
	private void initView() {

		dialog = new DialogLoading(this);
		// Not cancelable, so the spinner goes away only through the dismiss calls in the request
		// callbacks and refresh paths.
		dialog.setCancelable(false);

		lv_data = (XListView) findViewById(R.id.lv_data);
		lv_data.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);

		View mHead = getLayoutInflater().inflate(R.layout.data_head, null);

		rl_photo = ((RelativeLayout) mHead.findViewById(R.id.rl_photo));

		ll_layout = ((LinearLayout) mHead.findViewById(R.id.head_layout));

		ll_dynamic = ((LinearLayout) mHead.findViewById(R.id.ll_dynamic));
		ll_fabu_action = ((LinearLayout) mHead
				.findViewById(R.id.ll_fabu_action));
		ll_canyu_action = ((LinearLayout) mHead
				.findViewById(R.id.ll_canyu_action));
		tv_num_attention = ((TextView) mHead.findViewById(R.id.tv_attention_num));
		tv_num_fans = ((TextView) mHead.findViewById(R.id.tv_fans_num));
		iv_photo = ((RoundImageView) mHead.findViewById(R.id.im_data_img));
		tv_nickName = ((TextView) mHead.findViewById(R.id.tv_data_nickname));
		tv_grade = ((TextView) mHead.findViewById(R.id.tv_grade));
		tv_signa = ((TextView) mHead.findViewById(R.id.tv_data_signa));
		view_attention = ((View) mHead.findViewById(R.id.view_attention));
		view_fans = ((View) mHead.findViewById(R.id.view_fans));
		view_dynamic = ((View) mHead.findViewById(R.id.view_dynamic));

		tv_fabu_action = ((TextView) mHead.findViewById(R.id.tv_fabu_action));
		tv_fabu_action.setTypeface(CustomConstants.yyFace);
		tv_dynamic = ((TextView) mHead.findViewById(R.id.tv_dynamic));
		tv_canyu_action = ((TextView) mHead.findViewById(R.id.tv_canyu_action));
		tv_canyu_action.setTypeface(CustomConstants.yyFace);
		view_line = ((View) mHead.findViewById(R.id.view_line));

		ll_attention = ((LinearLayout) mHead.findViewById(R.id.ll_attention));
		ll_fans = ((LinearLayout) mHead.findViewById(R.id.ll_fans));

		iv_attention = ((ImageView) mHead.findViewById(R.id.iv_attention));
		lv_data.addHeaderView(mHead);

		tv_back = ((LinearLayout) findViewById(R.id.tv_mydata_back));
		tv_redact = ((ImageView) findViewById(R.id.tv_mydata_redact));
		back_center = (RelativeLayout) findViewById(R.id.rl_2);

		tv_name = ((TextView) findViewById(R.id.tv_name));
		tv_name.setTypeface(CustomConstants.fzFace);

		rl_layout = ((RelativeLayout) findViewById(R.id.rl_layout));

		iv_nodata = ((ImageView) findViewById(R.id.iv_nodata));
		ll_nodata = ((LinearLayout) findViewById(R.id.ll_nodata));
		tv_nodata = ((TextView) findViewById(R.id.tv_nodata));

		ll_nodata.setVisibility(View.GONE);

		ll_fans.setOnClickListener(this);
		iv_attention.setOnClickListener(this);
		ll_attention.setOnClickListener(this);
		rl_photo.setOnClickListener(this);

		// Both gestures start enabled; the list replies switch them off when a page comes back
		// empty.
		lv_data.setPullLoadEnable(true);
		lv_data.setPullRefreshEnable(true);
		lv_data.setXListViewListener(this);
	}

	/**
	 * 用户信息详情
	 */
	private void ShowInfo(final String uid) {

		// Request parameters: appkey always, open_id only when logged in, and uid from the
		// argument or, if that is null, from the signed-in user; with both missing no uid is sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("appkey", GloData.getAppKey());

		if (GloData.getOpen_id() != null) {
			params.put("open_id", GloData.getOpen_id());
		}

		if (uid != null) {
			params.put("uid", uid);
		} else {
			if (GloData.getUserInfo() != null) {
				params.put("uid", GloData.getUserInfo().getUid());
			}
		}
		HttpUtil.start("https://www.host.example/user_info", params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							String status = object.getString("status");
							// Status "1" means success; the whole reply body, not just a content
							// field, is parsed into UserInfo with Gson.
							if (status.equals("1")) {
								Gson gson = new Gson();
								TypeToken<UserInfo> taken = new TypeToken<UserInfo>() {
								};

								userInfo = gson.fromJson(response,
										taken.getType());
								// View updates are posted to mHandler, which was created with the
								// activity on the main thread, so they run on the UI thread.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										dialog.dismiss();

										// is_leader "0" hides the published tab; on first load
										// only, it also picks the default tab, 1 (joined) for "0"
										// and 2 (published) for any other value.
										if (userInfo.getIs_leader().equals("0")) {
											ll_fabu_action
													.setVisibility(View.GONE);
											if (isFrist) {
												choosePager = 1;
											}
										} else {
											if (isFrist) {
												choosePager = 2;
											}
											ll_fabu_action
													.setVisibility(View.VISIBLE);
										}

										// initMethod starts the list request for the chosen tab,
										// so every profile reload also reloads the current list
										// page.
										initMethod();

										if (userInfo.getSignature() != null
												&& !"".equals(userInfo
														.getSignature())) {
											tv_signa.setText(userInfo
													.getSignature());
										} else {
											tv_signa.setText("这个人很懒、没有留下什么");
										}

										// The 256 avatar is loaded through the Volley ImageLoader,
										// with gray shown while loading and on error.
										if (userInfo.getAvtar() != null) {
											ImageLoader.ImageListener listener = ImageLoader
													.getImageListener(
															iv_photo,
															R.color.gray,
															R.color.gray);
											HttpUtil.getImageLoader().get(
													userInfo.getAvtar()
															.getAvatar256(),
													listener);
										}

										if (userInfo.getNickname() != null) {
											tv_nickName.setText(userInfo
													.getNickname());
											tv_name.setText(userInfo
													.getNickname());
										}

										// Follow state is drawn only for other users: "addFoucs"
										// (not yet followed) shows attention3x, while "foucsed"
										// and "eachFocus" share attention_3x; any other value
										// leaves the image as it was.
										if (isVisable) {

											if (userInfo.getFollow_status()
													.equals("addFoucs")) {
												iv_attention
														.setImageResource(R.drawable.attention3x);
											} else if (userInfo
													.getFollow_status().equals(
															"foucsed")) {
												iv_attention
														.setImageResource(R.drawable.attention_3x);
											} else if (userInfo
													.getFollow_status().equals(
															"eachFocus")) {
												iv_attention
														.setImageResource(R.drawable.attention_3x);
											}
										}

										tv_grade.setText(userInfo.getLevel().current);
										tv_num_attention.setText(userInfo
												.getIs_following_count());
										tv_num_fans.setText(userInfo
												.getIs_followed_count());

										closeRefresh();
									}
								});

							} else {
								// On failure the server's error text is shown only when it is
								// non-empty.
								final String error = object.getString("error");
								if (!TextUtils.isEmpty(error)) {
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(
													MyDataNewActivity.this,
													error, 500).show();
											closeRefresh();
											dialog.dismiss();
										}
									});

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// The finally block runs on every reply, parse errors included, so the
							// spinner and refresh indicators come down whatever the outcome; the
							// posted runnables repeat these calls later on the UI thread.
							dialog.dismiss();
							closeRefresh();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(
										MyDataNewActivity.this, "网络异常", 600).show();
								dialog.dismiss();
								closeRefresh();
							}
						});
					}
				});
	}

	/**
	 * 发布的活动
	 */
	public void showFabu_Action(String uid) {
		// Requests one page of the events the user published; uid falls back to the signed-in
		// user's uid when null.
		Map<String, String> params = new HashMap<String, String>();
		if (GloData.getOpen_id() != null) {
			params.put("open_id", GloData.getOpen_id());
		}
		params.put("appkey", GloData.getAppKey());
		if (uid != null) {
			params.put("uid", uid);
		} else {
			params.put("uid", GloData.getUserInfo().getUid());
		}

		params.put("page", mPage_Dynamic + "");
		HttpUtil.start("https://www.host.example/index.php?s=api/Event/getUserEvents",
				params, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println("s" + response);
						try {
							JSONObject object = new JSONObject(response);
							String status = object.getString("status");

							if (status.equals("1")) {
								// list_Even is cleared on the reply, so it holds only the page
								// just received, while more_list_Even keeps what is already on
								// screen.
								list_Even.clear();

								// 拿到content里面的东西
								JSONArray arr = object.getJSONArray("content");
								Gson gson = new Gson();

								for (int i = 0; i < arr.length(); i++) {
									TypeToken<EventInfo> taken = new TypeToken<EventInfo>() {
									};
									EventInfo oneEvnet = gson.fromJson(
											arr.getString(i), taken.getType());
									list_Even.add(oneEvnet);
								}

								mHandler.post(new Runnable() {

									@Override
									public void run() {
										// Load-more (page above 1) with no rows: show a short
										// no-more toast, cancel it after 500 ms with a one-shot
										// Timer, stop load-more and return before anything is
										// appended.
										if (mPage_Dynamic > 1) {
											if (list_Even == null
													|| list_Even.size() == 0) {
												final Toast toast = Toast
														.makeText(
																MyDataNewActivity.this,
																"没有更多数据了!",
																Toast.LENGTH_SHORT);
												toast.show();
												final Timer timer = new Timer();
												timer.schedule(new TimerTask() {

													@Override
													public void run() {
														toast.cancel();
														timer.cancel();
													}
												}, 500);
												closeRefresh();
												lv_data.setPullLoadEnable(false);
												dialog.dismiss();
												return;
											}
										} else {
											// Page 1 with no rows: disable pull refresh and switch
											// the adapter to its empty state; with rows, re-enable
											// both gestures and the normal state.
											if (list_Even == null
													|| list_Even.size() == 0) {
												lv_data.setPullRefreshEnable(false);
												attentionAdapter
														.setNodata(true);
												attentionAdapter
														.setSelect(true);
												isNodata = false;
											} else {
												isNodata = true;
												attentionAdapter
														.setNodata(false);
												lv_data.setPullLoadEnable(true);
												lv_data.setPullRefreshEnable(true);
											}
											closeRefresh();
										}

										// Only the reply that finds the flag set appends; clearing
										// it stops a second reply from the same round, such as one
										// from the addAction request plus one from onResume, from
										// adding page 1 twice. Example: page 1 brings 10 rows and
										// page 2 brings 10 more, giving 20 rows in more_list_Even.
										if (isRefreshRelease) {
											more_list_Even.addAll(list_Even);
											attentionAdapter
													.setList_Even(more_list_Even);
											attentionAdapter
													.notifyDataSetChanged();
											dialog.dismiss();
											closeRefresh();
											isRefreshRelease = false;
										}

									}
								});

							} else {
								// Any status other than "1" only closes the spinner and the
								// indicators.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										dialog.dismiss();
										closeRefresh();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							closeRefresh();
							dialog.dismiss();

						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								closeRefresh();
								ToolToast.showShort("网络异常");
								dialog.dismiss();
							}
						});

					}
				});

	}

	/**
	 * 查询参加的活动
	 */
	private void showJoin(String uid) {
		// Same flow as showFabu_Action, for the events the user joined and with isRefreshAdd as
		// its flag; its empty state passes false to setSelect where the published list passes
		// true.
		Map<String, String> params = new HashMap<String, String>();
		params.put("appkey", GloData.getAppKey());
		if (uid != null) {
			params.put("uid", uid);
		} else {
			params.put("uid", GloData.getUserInfo().getUid());
		}
		if (GloData.getOpen_id() != null) {
			params.put("open_id", GloData.getOpen_id());
		}

		params.put("page", mPage_Dynamic + "");

		HttpUtil.start(
				"https://www.host.example/index.php?s=api/event/getUserAttendEvent",
				params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							String status = object.getString("status");

							if (status.equals("1")) {

								// 拿到content里面的东西
								JSONArray arr = object.getJSONArray("content");

								Gson gson = new Gson();

								list_Even.clear();

								for (int i = 0; i < arr.length(); i++) {
									TypeToken<EventInfo> taken = new TypeToken<EventInfo>() {
									};
									EventInfo oneEvnet = gson.fromJson(
											arr.getString(i), taken.getType());
									list_Even.add(oneEvnet);
								}

								mHandler.post(new Runnable() {

									@Override
									public void run() {
										if (mPage_Dynamic > 1) {
											if (list_Even == null
													|| list_Even.size() == 0) {
												final Toast toast = Toast
														.makeText(
																MyDataNewActivity.this,
																"没有更多数据了!",
																Toast.LENGTH_SHORT);
												toast.show();
												final Timer timer = new Timer();
												timer.schedule(new TimerTask() {

													@Override
													public void run() {
														toast.cancel();
														timer.cancel();
													}
												}, 500);
												closeRefresh();
												lv_data.setPullLoadEnable(false);
												dialog.dismiss();
												return;
											}
										} else {
											if (list_Even == null
													|| list_Even.size() == 0) {
												lv_data.setPullRefreshEnable(false);
												attentionAdapter
														.setNodata(true);
												attentionAdapter
														.setSelect(false);
												isNodata = false;
											} else {
												isNodata = true;
												attentionAdapter
														.setNodata(false);
												lv_data.setPullLoadEnable(true);
												lv_data.setPullRefreshEnable(true);
											}
											closeRefresh();
										}

										if (isRefreshAdd) {
											more_list_Even.addAll(list_Even);
											attentionAdapter
													.setList_Even(more_list_Even);
											attentionAdapter
													.notifyDataSetChanged();
											closeRefresh();
											dialog.dismiss();
											isRefreshAdd = false;
										}
									}
								});
							} else {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										dialog.dismiss();
										closeRefresh();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							closeRefresh();
							dialog.dismiss();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								closeRefresh();
								ToolToast.showShort("网络异常");
								dialog.dismiss();
							}
						});
					}
				});

	}

	/**
	 * Ends both the load-more and pull-refresh states of the list; every request outcome calls it
	 * so neither gesture is left in its loading state.
	 */
	public void closeRefresh() {
		lv_data.stopLoadMore();
		lv_data.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh: restart at page 1 with an empty accumulator and a set flag, then reload
		// the profile, whose reply calls initMethod to fetch page 1 of the current tab. Tab 0 and
		// a missing network only close the indicators.
		mPage_Dynamic = 1;
		dialog.show();

		if (NetworkUtils.isAccessNetwork(MyDataNewActivity.this)) {
			if (choosePager == 1) {
				more_list_Even = new ArrayList<EventInfo>();
				isRefreshAdd = true;
				// Other users' profiles load by the uid passed in, the own profile by the
				// signed-in user's uid.
				if (isVisable) {
					ShowInfo(uid);
				} else {
					ShowInfo(GloData.getUserInfo().getUid());
				}
			} else if (choosePager == 2) {
				more_list_Even = new ArrayList<EventInfo>();
				isRefreshRelease = true;
				if (isVisable) {
					ShowInfo(uid);
				} else {
					ShowInfo(GloData.getUserInfo().getUid());
				}
			} else {
				closeRefresh();
				dialog.dismiss();
			}
		} else {
			closeRefresh();
			dialog.dismiss();
			ToolToast.showShort("请检查网络");
		}
	}

	@Override
	public void onLoadMore() {
		// Advances the page and requests it directly, without reloading the profile. Example:
		// after page 1, the first load-more asks for page 2 and appends its rows to those already
		// shown.
		mPage_Dynamic++;
		dialog.show();

		if (NetworkUtils.isAccessNetwork(MyDataNewActivity.this)) {
			if (choosePager == 1) {
				showJoin(uid);
				// The flag is set just after the request is started; the reply reads it only when
				// its listener runs, so the new page is appended.
				isRefreshAdd = true;
			} else if (choosePager == 2) {
				showFabu_Action(uid);
				isRefreshRelease = true;
			} else {
				closeRefresh();
				dialog.dismiss();
			}
		} else {
			closeRefresh();
			dialog.dismiss();
			ToolToast.showShort("请检查网络");
		}
	}

	@Override
	public void onClick(View v) {
		// Handles clicks from the title bar, the profile header and the tab row.
		switch (v.getId()) {
		case R.id.tv_mydata_back:
			finish();
			overridePendingTransition(0, R.anim.out_to_right);
			break;
		case R.id.tv_mydata_redact: // 编辑个人资料
			Intent intent = new Intent(this, MyRedactActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// 查看大图
		case R.id.rl_photo:
			// Nothing happens until a profile with an avatar has loaded.
			if (userInfo == null || userInfo.getAvtar() == null) {
				break;
			}
			List<String> list = new ArrayList<String>();
			list.add(userInfo.getAvtar().getAvatar512());

			Intent intentpicture = new Intent(this,
					ShowBigPictureActivity.class);
			// The picture screen receives only the 256 avatar URL, under "imageuri", and only when
			// it is non-empty.
			if (!TextUtils.isEmpty(userInfo.getAvtar().getAvatar256())) {
				intentpicture.putExtra("imageuri", userInfo.getAvtar()
						.getAvatar256());
			}
			startActivity(intentpicture);

			break;
		// 跳转到关注
		case R.id.ll_attention:
			// Following and fans share AttentioActivity; the boolean "type" extra picks which one
			// (false here, true for fans), and uid is the value passed in to this screen.
			Intent intentA = new Intent(this, AttentioActivity.class);
			intentA.putExtra("type", false);
			intentA.putExtra("uid", uid);
			startActivity(intentA);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// 跳转到粉丝
		case R.id.ll_fans:
			Intent intentF = new Intent(this, AttentioActivity.class);
			intentF.putExtra("type", true);
			intentF.putExtra("uid", uid);
			startActivity(intentF);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// 关注
		case R.id.iv_attention:
			// Logged-out users go to the login screen with flag "1"; logged-in users follow
			// directly when the state is "addFoucs" and otherwise confirm an unfollow first. A tap
			// before the profile loads is ignored.
			if (GloData.getOpen_id() != null) {
				if (userInfo == null) {
					break;
				}
				if (userInfo.getFollow_status().equals("addFoucs")) {
					if (NetworkUtils.isAccessNetwork(MyDataNewActivity.this)) {
						AddAttention(uid);
					} else {
						ToolToast.showShort("请检查网络");
					}
				} else {
					if (NetworkUtils.isAccessNetwork(MyDataNewActivity.this)) {
						ShowDialog(uid);
					} else {
						ToolToast.showShort("请检查网络");
					}
				}
			} else {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				loginIntent.putExtra("flag", "1");
				startActivity(loginIntent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}

			break;

		case R.id.ll_fabu_action:
			// Switching to the published tab resets paging and the accumulator, clears isFrist so
			// later profile reloads keep this tab, and requests page 1.
			mPage_Dynamic = 1;
			choosePager = 2;
			isFrist = false;

			ll_nodata.setVisibility(View.GONE);

			tv_dynamic.setTextColor(Color.rgb(119, 119, 119));

			view_attention.setVisibility(View.VISIBLE);
			view_dynamic.setVisibility(View.GONE);
			view_fans.setVisibility(View.GONE);

			lv_data.setAdapter(attentionAdapter);
			lv_data.setPullLoadEnable(true);

			dialog.show();

			isRefreshRelease = true;
			more_list_Even = new ArrayList<EventInfo>();

			if (list_Even != null && list_Even.size() > 0) {
				list_Even.clear();
			}

			if (isVisable) {
				showFabu_Action(uid);
			} else {
				showFabu_Action(GloData.getUserInfo().getUid());
			}

			break;

		case R.id.ll_dynamic:
			// The dynamic tab sends no list request: onRefresh with choosePager 0 only closes the
			// indicators and the dialog.
			choosePager = 0;
			mPage_Dynamic = 1;
			isFrist = false;

			ll_nodata.setVisibility(View.GONE);
			tv_dynamic.setTextColor(Color.rgb(255, 69, 16));

			view_attention.setVisibility(View.GONE);
			view_dynamic.setVisibility(View.VISIBLE);
			view_fans.setVisibility(View.GONE);

			lv_data.setPullLoadEnable(true);
			dialog.show();

			onRefresh();

			break;

		case R.id.ll_canyu_action:
			// Mirror of the published-tab case for joined events, using isRefreshAdd.
			mPage_Dynamic = 1;
			choosePager = 1;
			isFrist = false;

			ll_nodata.setVisibility(View.GONE);

			tv_dynamic.setTextColor(Color.rgb(119, 119, 119));

			view_attention.setVisibility(View.GONE);
			view_dynamic.setVisibility(View.GONE);
			view_fans.setVisibility(View.VISIBLE);

			lv_data.setAdapter(attentionAdapter);
			lv_data.setPullLoadEnable(true);

			dialog.show();

			isRefreshAdd = true;
			more_list_Even = new ArrayList<EventInfo>();

			if (list_Even != null && list_Even.size() > 0) {
				list_Even.clear();
			}

			if (isVisable) {
				showJoin(uid);
			} else {
				showJoin(GloData.getUserInfo().getUid());
			}

			break;
		}
	}

	/**
	 * 对话框
	 */
	private void ShowDialog(final String uid) {
		// Confirms an unfollow; inside this method the local MyDialog named dialog hides the
		// loading-dialog field. The left button runs CancelAttention after a network check, and
		// the right one only closes.
		MyDialog dialog = new MyDialog(MyDataNewActivity.this,
				R.style.MyDialog, "确定取消关注吗?", "确定", "取消", "", false,
				new MyDialog.DialogClickListener() {

					@Override
					public void onRightBtnClick(Dialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onLeftBtnClick(Dialog dialog, EditText et_orderNo) {
						if (NetworkUtils
								.isAccessNetwork(MyDataNewActivity.this)) {
							dialog.dismiss();
							CancelAttention(uid);
						} else {
							dialog.dismiss();
							ToolToast.showShort("请检查网络");
						}
					}
				});
		dialog.show();
	}

	/**
	 * 取消关注
	 */
	private void CancelAttention(final String uid) {

		// Reached only from the confirm dialog, after onClick checked that open_id is set; the
		// target goes out as "mid".
		dialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appkey", GloData.getAppKey());
		params.put("open_id", GloData.getOpen_id());
		params.put("mid", uid);
		HttpUtil.start("https://www.host.example/index.php?s=api/unfollow", params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							String status = object.getString("status");
							if (status.equals("1")) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										// Resetting the cached state to "addFoucs" makes the next
										// tap follow again instead of opening the unfollow dialog.
										userInfo.setFollow_status("addFoucs");
										dialog.dismiss();
										iv_attention
												.setImageResource(R.drawable.attention3x);
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Dismissing here also covers replies whose status is not "1" and
							// replies that fail to parse.
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
							}
						});
					}
				});
	}

	/**
	 * 关注
	 */
	private void AddAttention(String uid) {

		// Sends the follow with the target as "uid"; this method does not show the loading dialog
		// itself.
		Map<String, String> params = new HashMap<String, String>();
		params.put("appkey", GloData.getAppKey());
		params.put("open_id", GloData.getOpen_id());
		params.put("uid", uid);
		HttpUtil.start("https://www.host.example/index.php?s=api/forum/follow",
				params, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							String status = object.getString("status");
							if (status.equals("1")) {
								// The reply must carry a content object: if it is missing, the
								// JSONException skips the state and image update below.
								object.getJSONObject("content");

								mHandler.post(new Runnable() {

									@Override
									public void run() {
										// Setting the cached state to "foucsed" makes the next tap
										// open the unfollow dialog.
										userInfo.setFollow_status("foucsed");
										iv_attention
												.setImageResource(R.drawable.attention_3x);
										final Toast toast = Toast.makeText(
												MyDataNewActivity.this, "关注成功",
												Toast.LENGTH_SHORT);
										toast.show();
										final Timer timer = new Timer();
										timer.schedule(new TimerTask() {

											@Override
											public void run() {
												toast.cancel();
												timer.cancel();
											}
										}, 500);
									}
								});

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
							}
						});

					}
				});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private int getScrollY() {
		View c = lv_data.getChildAt(1);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = lv_data.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}

	/**
	 * Called from onCreate and paired with the unregister in onDestroy; mBroadcastReceiver is
	 * assigned by its field initializer, so it already exists when onCreate runs.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ATTENTION);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * On the "send" action it reloads the profile, which also reruns initMethod; the resulting
	 * list reply appends only if its flag is still set.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(ATTENTION)) {
				if (isVisable) {
					ShowInfo(uid);
				} else {
					ShowInfo(GloData.getUserInfo().getUid());
				}
			}

		}
	};

	@Override
	public void onDestroy() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}
}
