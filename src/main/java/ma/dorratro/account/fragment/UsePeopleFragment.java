/*
 * Shows the user's saved travel contacts in a list that is fetched from a remote function endpoint
 * each time the fragment starts. When the static isAddTravel flag is set, the user can also tick
 * contacts. onCreateView inflates or reuses the root view, and init builds the loading dialog and
 * adapter. onStart then shows the dialog and calls showPeople, whose Volley callback fills
 * listPeoples and hands it to MyAdapter on the main thread. Ticked contacts live in the public
 * lists field and the static num counter; the checkbox handler and each reload update them
 * together, matching people by id.
 */
package ma.dorratro.account.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import ma.dorratro.account.activity.AddNewTravelActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TravelPeopleInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsePeopleFragment extends Fragment {
	private View view;
	/**
	 * Static, so the count is shared by every instance and survives recreation of this fragment.
	 * Only the checkbox handler below and the list reload in showPeople change it.
	 */
	public static int num = 0; // 选中联系人的数量
	/**
	 * Static flag read on every row bind in MyAdapter: when true each row shows its selection
	 * area, otherwise that area is hidden.
	 */
	public static boolean isAddTravel = false;
	private String action;
	private DialogLoading dialog;
	public MyAdapter adapter;
	private ListView lv_people;
	private Handler mHandler = new Handler();
	private TextView tv_nodata;
	/**
	 * Rows of the latest load; the adapter is handed this same list object, not a copy.
	 */
	private List<TravelPeopleInfo> listPeoples = new ArrayList<>();
	/**
	 * mPage and count set the paging window; mPage is never changed in this class, so every
	 * request asks for offset 0 and 20 contacts.
	 */
	private int mPage = 1;
	private int count = 20;
	/**
	 * Ticked contacts; after each load it holds objects from listPeoples, the ones the rows bind
	 * to, so the checkbox handler's remove gets the same instance it added.
	 */
	public List<TravelPeopleInfo> lists = new ArrayList<>();
	// 初始化
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across onCreateView calls; a reused view must first be detached
		// from its old parent, because adding a View that still has a parent throws
		// IllegalStateException.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_use, container, false);
		} else {
			ViewParent parent = view.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}
		}
		Bundle data = getArguments();
		if (null != data) {
			action = data.getString("addTravel");
		}
		// init runs on every call, so each view creation gets a new loading dialog and a new empty
		// adapter attached to the list.
		init(view);
		
		return view;
	}

	@Override
	public void onStart() {
		// Reloads on each start, including when the user comes back from AddNewTravelActivity; the
		// dialog stays up until a response or error callback dismisses it.
		dialog.show();
		showPeople();
		super.onStart();
	}
	// 联系人列表
	private void showPeople() {
		Map<String, String> map = new HashMap<>();
		map.put("appkey", GloData.getAppKey());
		map.put("user_id", GloData.getUser_uid());
		// offset = (mPage - 1) * count; with mPage 1 and count 20 this sends offset 0 and count
		// 20.
		map.put("offset", "" + (mPage - 1) * count);
		map.put("count", "" + count);
		map.put("function", "getContact");
		HttpUtil.start("https://api.travel-app.example/getFunction", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							final JSONObject jsonObject = new JSONObject(s);
							String status = jsonObject.getString("status");
							final String msg = jsonObject.getString("msg");
							String content = jsonObject.getString("content");

							// Only status "1" updates the list; a content of "null" (a JSON null
							// read as a string) leaves listPeoples, lists and num untouched but
							// still runs the UI update below.
							if (status.equals("1")) {
								if (!"null".equals(content)) {
								listPeoples.clear();
								// Selections are carried over by id: the ids ticked before the
								// reload are saved, their count is taken off num, and each parsed
								// person whose id was among them is ticked again and counted back.
								// Example: lists holds ids a and b with num 2; if the response has
								// only a, num ends at 2 - 2 + 1 = 1 and lists holds the new a, so
								// b's tick is dropped.
								List<String> checkedIds = new ArrayList<>();
								for (TravelPeopleInfo old : lists) {
									checkedIds.add(old.id);
								}
								num -= lists.size();
								lists.clear();
								JSONArray jsonArray = jsonObject
										.getJSONArray("content");
								Gson gson = new Gson();
								for (int i = 0; i < jsonArray.length(); i++) {
									TypeToken<TravelPeopleInfo> typeToken = new TypeToken<TravelPeopleInfo>() {
									};
									TravelPeopleInfo person = gson.fromJson(
											jsonArray.getString(i),
											typeToken.getType());
									listPeoples.add(person);
									if (checkedIds.contains(person.id)) {
										person.isCheck = true;
										lists.add(person);
										num++;
									}
								}
								}
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// The empty state is chosen by comparing the server's msg
										// with a fixed message, not by list size, so an empty
										// array that comes with another msg still shows the
										// (empty) list.
										if ("暂无数据！".trim().equals(msg)) {
											tv_nodata.setText("请添加"+"常用出行人");
											tv_nodata.setVisibility(View.VISIBLE);
											lv_people.setVisibility(View.GONE);
										}else {
											tv_nodata.setVisibility(View.GONE);
											lv_people.setVisibility(View.VISIBLE);
										}
										// setList stores the reference, so from here on the
										// adapter and listPeoples share one list.
										adapter.setList(listPeoples);
										adapter.notifyDataSetChanged();
										dialog.dismiss();
									}
								});
							} else {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										dialog.dismiss();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally {
							// Runs on every path, including after a JSON parse error, where
							// neither posted Runnable was queued.
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// A network failure keeps the previous rows and selections and only shows
						// a toast.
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
		lv_people = (ListView) view.findViewById(R.id.use_listview);
		adapter = new MyAdapter(getActivity());
		lv_people.setAdapter(adapter);
	}

	/**
	 * Binds each TravelPeopleInfo to a row and writes selection changes straight back into the
	 * item's isCheck, the outer lists and the static num.
	 */
	class MyAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		public List<TravelPeopleInfo> list = new ArrayList<>();

		public MyAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		public List<TravelPeopleInfo> getList() {
			return list;
		}

		public void setList(List<TravelPeopleInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, so an id names a slot, not a person, and can change
			// across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows inflate the layout and cache their child views in a ViewHolder tag, while
			// recycled rows reuse that holder; any field not set below keeps the value from the
			// row this view showed before.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_use_people, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_moblie = (TextView) convertView.findViewById(R.id.tv_mobile);
				holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
				holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				holder.ll_id = (LinearLayout) convertView.findViewById(R.id.ll_id);
				holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
				holder.ll_select = (LinearLayout) convertView
						.findViewById(R.id.ll_select);
				holder.rl_edit = (RelativeLayout) convertView.findViewById(R.id.rl_edit);
				holder.rll_seclect = (RelativeLayout) convertView.findViewById(R.id.rll_seclect);
				holder.cb_selsect = (CheckBox) convertView.findViewById(R.id.cb_selsect);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final TravelPeopleInfo info = list.get(position);
			
			// A null name or mobile leaves the text from the row this view last showed.
			if (null != info.name) {
				holder.tv_name.setText(info.name);
			}
			if (null != info.mobile) {
				holder.tv_moblie.setText(info.mobile);
			}

			// paper_type "6" hides the document row, while "1" to "5" show it with a label and
			// paper_sn; any other value leaves the row's visibility as it was in the recycled
			// view.
			if (info.paper_type.equals("6")) {
				holder.ll_id.setVisibility(View.GONE);
			}
			if (info.paper_type.equals("1")) {
				holder.ll_id.setVisibility(View.VISIBLE);
				holder.tv_text.setText("身份证: ");
				holder.tv_id.setText(info.paper_sn);
			} else if (info.paper_type.equals("2")) {
				holder.ll_id.setVisibility(View.VISIBLE);
				holder.tv_text.setText("护照: ");
				holder.tv_id.setText(info.paper_sn);
			} else if (info.paper_type.equals("3")) {
				holder.ll_id.setVisibility(View.VISIBLE);
				holder.tv_text.setText("军官证: ");
				holder.tv_id.setText(info.paper_sn);
			} else if (info.paper_type.equals("4")) {
				holder.ll_id.setVisibility(View.VISIBLE);
				holder.tv_text.setText("港澳通行证: ");
				holder.tv_id.setText(info.paper_sn);
			} else if (info.paper_type.equals("5")) {
				holder.ll_id.setVisibility(View.VISIBLE);
				holder.tv_text.setText("台胞证: ");
				holder.tv_id.setText(info.paper_sn);
			}
			if (isAddTravel) {
				holder.rll_seclect.setVisibility(View.VISIBLE);
			}else {
				holder.rll_seclect.setVisibility(View.GONE);
			}
			// After editing, onStart reloads the list when this fragment becomes visible again.
			holder.rl_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext,AddNewTravelActivity.class);
					intent.putExtra("travelPeopleInfo", info);
					String id = info.id;
					intent.setAction("bianji");
					startActivity(intent);

				}
			});
			// setChecked runs before the listener is set, and setChecked does not fire a click
			// listener, so binding never changes the selection.
			holder.cb_selsect.setChecked(info.isCheck);
			holder.cb_selsect.setOnClickListener(new View.OnClickListener() {
				@Override
					public void onClick(View view) {
						// Toggles from the item's isCheck, not from the CheckBox state; num and
						// lists change together by one, and notifyDataSetChanged rebinds the rows
						// so each box matches isCheck.
						if (info.isCheck) {
							info.isCheck = false;
							num--;
							lists.remove(info);
						} else {
							info.isCheck = true;
							num++;
							lists.add(info);
						}
					notifyDataSetChanged();

				}
			});
			return convertView;
		}

		/**
		 * Holds a row's child views so findViewById runs only when the row is first inflated.
		 */
		class ViewHolder {
			TextView tv_name;
			TextView tv_moblie;
			TextView tv_id;
			TextView tv_text;
			LinearLayout ll_id;
			ImageView iv_edit;
			LinearLayout ll_select;
			RelativeLayout rl_edit;
			RelativeLayout rll_seclect;
			CheckBox cb_selsect;
		}
	}

}
