/*
 * Loads the logged-in user's saved addresses from the "getAddress" function each time the fragment
 * starts, and shows them in a ListView or a no-data text instead. onCreateView inflates the layout
 * once and reuses it, and init binds the views, a non-cancelable loading dialog and the adapter.
 * onStart shows the dialog and calls showAddress. The response fills list, and a Runnable posted
 * to mHandler switches which view is visible, sets the static isContent flag and refreshes the
 * adapter.
 */
package ma.dorratro.account.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.AddSaveInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UseAddressFragment extends Fragment {

	private ListView lv_address;
	private MyAdapter adapter;
	private List<AddSaveInfo> list = new ArrayList<AddSaveInfo>();
	private DialogLoading dialog;
	private View view;
	private TextView tv_nodata;
    private Handler mHandler = new Handler();
	/**
	 * Static, so every instance shares it; it is true when the last successful response was not
	 * the no-data message.
	 */
	public static boolean isContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is cached; when it is reused, it is first removed from its previous
		// parent, because a view can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_use, container, false);
		} else {
			ViewParent parent = view.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}
		}
		// init runs on every onCreateView, so the dialog and adapter are created again and set on
		// the list each time.
		init(view);

		return view;
	}

	@Override
	public void onStart() {
		// The dialog is created in init, so onStart relies on onCreateView having run; the
		// response and error paths dismiss it.
		dialog.show();
		showAddress();
		super.onStart();
	}

	private void showAddress() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		// Sends the logged-in user's uid as id.
		map.put("id", GloData.getLoginInfo().getUser().getUid());
		map.put("function", "getAddress");

		HttpUtil.start("http://api.example/getFunction", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						System.out.println("==================s----" + s);

						try {
							JSONObject jsonObject = new JSONObject(s);
							String status = jsonObject.getString("status");

							String msg = jsonObject.getString("msg");
							String content = jsonObject.getString("content");

							if (status.equals("1")) {
								// When content reads "null", list is not cleared and keeps the
								// entries from the previous load.
								if (!"null".equals(content)) {
									// Cleared only when new content arrives, so old and new
									// addresses are never mixed.
									list.clear();
									JSONArray jsonArray = jsonObject
											.getJSONArray("content");
									AddSaveInfo addressInfo = null;
									Gson gson = new Gson();
									for (int i = 0; i < jsonArray.length(); i++) {
										TypeToken<AddSaveInfo> typeToken = new TypeToken<AddSaveInfo>() {
										};
										addressInfo = gson.fromJson(
												jsonArray.getString(i),
												typeToken.getType());
										list.add(addressInfo);
									}
								}
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// The empty state is chosen by comparing msg with a fixed
										// message text, not by the size of list; on a match the
										// text is shown and the list is hidden.
										if ("暂无数据！".trim().equals(msg)) {
											tv_nodata.setText("请添加常用地址");
											tv_nodata
													.setVisibility(View.VISIBLE);
											lv_address
													.setVisibility(View.GONE);
											isContent = false;
										} else {
											tv_nodata.setVisibility(View.GONE);
											lv_address
													.setVisibility(View.VISIBLE);
											isContent = true;
										}
										// The same list object is passed each time, and
										// notifyDataSetChanged makes the adapter redraw.
										adapter.setList(list);
										adapter.notifyDataSetChanged();
										dialog.dismiss();

									}
								});
							} else {
								// When status is not "1", only the dialog is dismissed; the views
								// keep their previous state.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										dialog.dismiss();
									}
								});

							}

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors show a long toast and dismiss the dialog.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ToolToast.showLong("网络异常");
								dialog.dismiss();
							}
						});
					}
				});

	}

	private void init(View view) {
		tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
		dialog = new DialogLoading(getActivity());
		dialog.setCancelable(false);
		lv_address = (ListView) view.findViewById(R.id.use_listview);
		adapter = new MyAdapter(getActivity());
		lv_address.setAdapter(adapter);
	}

}
