/*
 * Lists the user's unpaid activities. onCreateView inflates the layout once and reuses the cached
 * view. When an app key exists, init shows a non-cancelable loading dialog and calls ShowData.
 * ShowData sends appkey, page, count, status "2" and open_id through HttpUtil.start. On status "1"
 * it parses each data element into a UserActionInfo, marks it unpaid and posts an adapter swap
 * through mHandler. Errno 10010 or 10004 clears open_id and offers a login dialog; other errors
 * and network failures show a toast, and parse failures show the empty text.
 */
package ma.dorratro.account.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.adapter.MyActionAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.UserActionInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.CustomerDialog;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.MyActionListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 我的活动---未支付
 */
@SuppressLint("NewApi")
public class ActionNoPayFragment extends Fragment {

	private View myView;
	private MyActionListView actionListView;
	private TextView tvEmpty;
	private MyActionAdapter actionAdapter;
	/**
	 * Replaced by a fresh list on every ShowData call, so results never accumulate across calls.
	 */
	private List<UserActionInfo> list = new ArrayList<UserActionInfo>();

	/**
	 * page starts at 1 and count at 10; both are sent as strings.
	 */
	private int page = 1;
	private int count = 10;
	/**
	 * Bound to the looper of the thread that creates the fragment; every UI change from the
	 * callbacks is posted through it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Stays 2 in this class, so an empty data result takes the empty-view branch; 1 would toast
	 * instead.
	 */
	private int loadMethd = 2;// 用来标识是加载更多还是刷新

	private DialogLoading dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// On re-creation the cached view is detached from its old parent first, since a view can
		// have only one parent; init still runs and fetches again.
		if (myView != null) {
			ViewParent p = myView.getParent();
			if (p instanceof ViewGroup) {
				((ViewGroup) p).removeView(myView);
			}
		} else {
			myView = inflater.inflate(R.layout.fragment_mynopayaction,
					container, false);
		}
		init(myView);
		return myView;
	}

	private void init(View myView) {

		actionListView = (MyActionListView) myView
				.findViewById(R.id.list_myaction_nopay);
		tvEmpty = (TextView) myView.findViewById(R.id.tv_myaction_text);

		dialog = new DialogLoading(getActivity());
		// Without an app key nothing is requested and the dialog is never shown.
		if (GloData.getAppKey() != null) {
			dialog.setCancelable(false);
			dialog.show();
			tvEmpty.setVisibility(View.GONE);
			ShowData();
		}

	}

	/**
	 * @Description: 加载数据
	 */
	private void ShowData() {
		list = new ArrayList<UserActionInfo>();

		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("page", String.valueOf(page));
		map.put("count", String.valueOf(count));
		map.put("status", "2");
		map.put("open_id", GloData.getOpen_id());
		HttpUtil.start("https://www.app.example/getAttendEvent", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// An empty body ends the callback before the try block is reached.
						if (TextUtils.isEmpty(response))
							return;
						try {
							System.out.println("---未支付-----" + response);

							JSONObject json = new JSONObject(response);
							// getString throws on a missing key, which the catch turns into the
							// empty state.
							if (json.getString("status").equals("1")) {
								String dataStr = json.getString("data");
								System.out
										.println(dataStr
												+ "=================");
								// A JSON null for data reads back as the string "null", which this
								// branch catches; an empty array falls through and yields an empty
								// list.
								if (dataStr.equals("null")
										|| dataStr == null) {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											if (loadMethd == 1) {
												ToolToast.showShort("没有更多数据");
											} else {
												tvEmpty
														.setVisibility(View.VISIBLE);
												actionListView
														.setVisibility(View.GONE);
											}
										}
									});
									return;
								}
								// Re-reads data as an array; a non-array value throws into the
								// catch.
								JSONArray jsonArray = json.getJSONArray("data");
								System.out.println("----jsonArray未支付----"
										+ jsonArray);
								Gson gson = new Gson();
								for (int i = 0; i < jsonArray.length(); i++) {
									TypeToken<UserActionInfo> typeToken = new TypeToken<UserActionInfo>() {
									};
									String requestJsonStr = jsonArray
											.getString(i);
									System.out.println("data:-未支付---"
											+ requestJsonStr);
									UserActionInfo info = gson.fromJson(
											requestJsonStr,
											typeToken.getType());
									// Each entry parsed here is marked unpaid, so every row from
									// this fragment has isPay false.
									info.isPay = false;
									list.add(info);
								}
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										// A null activity means the fragment is detached, so the
										// update is dropped.
										if (getActivity() == null)
											return;

										actionAdapter = new MyActionAdapter(
												getActivity(), list,
												getActivity());
										actionListView
												.setAdapter(actionAdapter);
										System.out.println("---------------"
												+ list.size());
										actionAdapter.notifyDataSetChanged();
									}
								});

							} else {
								// Both keys are read before any post; if either is missing,
								// getString throws and the catch shows the empty state.
								final String error = json.getString("error");
								final String errno = json.getString("errno");
								// An empty error text skips both branches; only the finally block
								// runs and dismisses the dialog.
								if (!TextUtils.isEmpty(error)) {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											// These two errno values clear open_id, so
											// ActionFirstFragment's open_id check then treats the
											// user as logged out.
											if (errno.equals("10010")
													|| errno.equals("10004")) {
												GloData.setOpen_id(null);
												dialog.dismiss();
												// The nested post shows the choice dialog one more
												// queue turn after the loading dialog is dismissed.
												mHandler.post(new Runnable() {
													@Override
													public void run() {
														final Dialog loadDialog = new Dialog(
																getActivity(),
																R.style.MyDialog);
														// The title argument is empty, the message is the
														// server's error text, and the confirm button opens
														// LoginActivity with flag "1".
														CustomerDialog
																.showTwoSubmitDialog(
																		getActivity(),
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
																						getActivity(),
																						LoginActivity.class);
																				intent.putExtra(
																						"flag",
																						"1");
																				startActivity(intent);

																			}
																		},
																		new View.OnClickListener() {
																			// The second button only closes the dialog; open_id
																			// stays cleared.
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
												// Other errors dismiss the loading dialog and show
												// the server text as a long toast while the fragment
												// is attached.
												dialog.dismiss();
												if (getActivity() == null)
													return;
												Toast.makeText(getActivity(),
														error,
														Toast.LENGTH_LONG)
														.show();
											}
										}
									});
									// This return still passes through finally, which dismisses
									// the dialog before the posted Runnable runs.
									return;
								}

							}
						} catch (Exception e) {
							// Parse failures are printed and the empty-state text is shown; the
							// finally block still dismisses the loading dialog.
							e.printStackTrace();
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									tvEmpty.setVisibility(View.VISIBLE);
									actionListView.setVisibility(View.GONE);
								}
							});
						} finally {
							// Runs on every path through the try, including both returns and parse
							// failures.
							dialog.dismiss();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network errors dismiss the dialog and show a toast inside a post; the
						// list keeps whatever it showed before.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								if (getActivity() == null)
									return;
								Toast.makeText(getActivity(), "网络异常",
										Toast.LENGTH_LONG).show();
							}
						});

					}
				});
	}
}
