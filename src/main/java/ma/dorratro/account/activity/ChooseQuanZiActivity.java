/*
 * Shows three grids of groups (created, joined and recommended) and returns the user's choice to
 * the calling screen. doBusiness sends three independent requests. Each successful response parses
 * its array into one list, with every entry marked "0" (unselected), and then posts updateUI.
 * updateUI marks "1" on entries whose ids appear in the comma-separated ids1, ids2 or ids3 extras,
 * then rebuilds all three adapters. In normal mode, tapping a tag toggles its mark and Save sends
 * back 1 to 6 selected groups with result code 1. In isDaRenChoose mode, tapping a tag sends back
 * that single group with code 12, and back navigation sends empty values with code 12.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.QuanZiZjc;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TitleUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseQuanZiActivity extends BaseActivity implements OnClickListener {
	/**
	 * Grids for created, joined and recommended groups; each gets a fresh adapter on every
	 * updateUI call.
	 */
	private GridView my_create, my_add, my_tuijian;
	/**
	 * createdQuanzis holds groups the user created, joinedQuanzis groups they joined, and recommendedQuanzis recommended
	 * groups. Each is only ever appended to in the response handlers.
	 */
	private List<QuanZiZjc> createdQuanzis = new ArrayList<QuanZiZjc>();
	private List<QuanZiZjc> joinedQuanzis = new ArrayList<QuanZiZjc>();
	private List<QuanZiZjc> recommendedQuanzis = new ArrayList<QuanZiZjc>();
	/**
	 * ids1, ids2 and ids3 are comma-separated preselected ids from the intent. quanziid collects
	 * every selected id on save, quanziid1 to quanziid3 collect them per section, and name
	 * collects the matching names.
	 */
	private String ids, ids1, ids2, ids3, quanziid,
			quanziid1, quanziid2, quanziid3, name;
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that builds the
	 * activity; response handlers use it for all view changes.
	 */
	private Handler mhandler = new Handler();
	/**
	 * Number of groups counted during one save attempt; onClick sets it back to 0 after every
	 * attempt.
	 */
	private int quanzinum = 0;
	/**
	 * Read from the intent in init. When true, the Save text is hidden and tapping any tag returns
	 * that one group at once.
	 */
	private boolean isDaRenChoose;
	private TextView tv_myCreate, tv_myJoin;

	@Override
	public int bindLayout() {
		return R.layout.activity_choose_quanzi;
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
		TitleUtils.init(this, "选择圈子", "保存", false, true, true, false);
		TitleUtils.getRightText().setTextColor(
				getResources().getColor(R.color.color_FFF44A4A));
		// Back in the title bar returns empty quanziName and cate_id with code 12, the same result
		// as the hardware back key in onKeyDown.
		TitleUtils.getBack().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("quanziName", "");
				intent.putExtra("cate_id", "");
				setResult(12, intent);
				finish();
				overridePendingTransition(0, R.anim.out_to_right);
			}
		});
		TitleUtils.getRightText().setOnClickListener(this);
		init();
	}

	private void init() {
		my_create = (GridView) findViewById(R.id.my_create);
		my_add = (GridView) findViewById(R.id.my_add);
		my_tuijian = (GridView) findViewById(R.id.my_tuijian);
		tv_myCreate = (TextView) findViewById(R.id.tv_myCreate);
		tv_myJoin = (TextView) findViewById(R.id.tv_myJoin);
		// Missing extra defaults to false, which means normal multi-select mode with a Save
		// button.
		isDaRenChoose = getIntent().getBooleanExtra("isDaRenChoose", false);
		if (isDaRenChoose) {
			TitleUtils.getRightText().setVisibility(View.GONE);
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void doBusiness(Context mContext) {
		// FLAG_TRANSLUCENT_STATUS needs API 19, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			// Translucent status bar
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// These extras may be absent and so null; updateUI tests them with TextUtils.isEmpty,
		// which accepts null.
		ids1 = getIntent().getStringExtra("ids1");
		ids2 = getIntent().getStringExtra("ids2");
		ids3 = getIntent().getStringExtra("ids3");
		// The three requests finish in any order. Each success calls updateUI, which redraws all
		// three grids from whatever the lists hold so far.
		MyCreateQuZi();
		MyAddQuZi();
		RecommendedQuZi();
	}

	/**
	 * 我创建的圈子
	 */
	private void MyCreateQuZi() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("user_id", GloData.getUser_uid());
		map.put("function", "getMyGroup");
		HttpUtil.start("http://newapi.example/getFunction", map,
				new Listener<String>() {
					private JSONArray jsonContent;
					private QuanZiZjc quanzi;

					@Override
					public void onResponse(String s) {
						try {
							JSONObject object = new JSONObject(s);
							String status = object.getString("status");
							String content = object.getString("content");
							// Only status "1" is handled. Any other status, a JSON error, or a
							// network error (whose listener is empty) leaves the list empty and
							// the grid unchanged.
							if (status.equals("1")) {
								// A content value reading as the text null means the user created
								// no groups, so the heading and grid are hidden instead of
								// parsing.
								if ("null".equals(content)) {

									mhandler.post(new Runnable() {

										@Override
										public void run() {
											tv_myCreate.setVisibility(View.GONE);
											my_create.setVisibility(View.GONE);
										}
									});
								} else {
									JSONArray jsonarray = new JSONArray(content);
									for (int i = 0; i < jsonarray.length(); i++) {
										Gson gson = new Gson();
										// Each array element is re-serialized with getString and
										// then mapped to QuanZiZjc by Gson.
										TypeToken<QuanZiZjc> token = new TypeToken<QuanZiZjc>() {
										};
										QuanZiZjc quanziZjc = gson.fromJson(
												jsonarray.getString(i),
												token.getType());
										// Every fetched group starts unselected; updateUI later
										// marks the preselected ones as "1".
										quanziZjc.setType("0");
										createdQuanzis.add(quanziZjc);
									}
									mhandler.post(new Runnable() {

										@Override
										public void run() {
											updateUI();
										}
									});
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * 我加入的圈子
	 */
	private void MyAddQuZi() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("user_id", GloData.getUser_uid());
		map.put("function", "selectGroupJoin");
		// Only the first page is requested, offset 0 with count 20, and no later page is ever
		// fetched.
		map.put("offset", "0");
		map.put("count", "20");
		HttpUtil.start("http://newapi.example/getFunction", map,
				new Listener<String>() {
					private JSONArray jsonContent;
					private QuanZiZjc quanzi;

					@Override
					public void onResponse(String s) {
						try {
							JSONObject object = new JSONObject(s);
							String status = object.getString("status");

							String content = object.getString("content");
							if (status.equals("1")) {
								// Same empty case as the created list: hides the "joined" heading
								// and grid.
								if ("null".equals(content)) {
									mhandler.post(new Runnable() {

										@Override
										public void run() {
											tv_myJoin.setVisibility(View.GONE);
											my_add.setVisibility(View.GONE);
										}
									});
								} else {
									JSONArray jsonarray = new JSONArray(content);
									for (int i = 0; i < jsonarray.length(); i++) {
										Gson gson = new Gson();
										TypeToken<QuanZiZjc> token = new TypeToken<QuanZiZjc>() {
										};
										QuanZiZjc quanziZjc = gson.fromJson(
												jsonarray.getString(i),
												token.getType());
										quanziZjc.setType("0");
										joinedQuanzis.add(quanziZjc);
									}
									mhandler.post(new Runnable() {

										@Override
										public void run() {
											updateUI();
										}
									});
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * 推荐圈子
	 */
	private void RecommendedQuZi() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("user_id", GloData.getUser_uid());
		map.put("function", "selectRecommendGroup");
		map.put("offset", "0");
		map.put("count", "20");
		HttpUtil.start("http://newapi.example/getFunction", map,
				new Listener<String>() {
					private JSONArray jsonContent;
					private QuanZiZjc quanzi;

					@Override
					public void onResponse(String s) {
						try {
							JSONObject object = new JSONObject(s);
							String status = object.getString("status");
							// No "null" check here: a content of null cannot parse as a JSON
							// array, so it lands in the catch and the recommended grid stays
							// empty.
							if (status.equals("1")) {
								String content = object.getString("content");
								JSONArray jsonarray = new JSONArray(content);
								for (int i = 0; i < jsonarray.length(); i++) {
									Gson gson = new Gson();
									TypeToken<QuanZiZjc> token = new TypeToken<QuanZiZjc>() {
									};
									QuanZiZjc quanziZjc = gson.fromJson(
											jsonarray.getString(i),
											token.getType());
									quanziZjc.setType("0");
									recommendedQuanzis.add(quanziZjc);
								}
								mhandler.post(new Runnable() {

									@Override
									public void run() {
										updateUI();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	private void updateUI() {
		// Example: ids1 "3,7" splits into ["3","7"], and any created group whose getId() is "3" or
		// "7" gets type "1". This step only sets marks and never clears them, and it runs again
		// after every response.
		if (!TextUtils.isEmpty(ids1)) {
			String str[] = ids1.split(",");
			for (int i = 0; i < createdQuanzis.size(); i++) {
				for (int j = 0; j < str.length; j++) {
					if (str[j].equals(createdQuanzis.get(i).getId())) {
						createdQuanzis.get(i).setType("1");
					}
				}
			}
			// Shows the heading and grid again even if the created response had hidden them as
			// empty.
			tv_myCreate.setVisibility(View.VISIBLE);
			my_create.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(ids2)) {
			String str[] = ids2.split(",");
			for (int i = 0; i < joinedQuanzis.size(); i++) {
				for (int j = 0; j < str.length; j++) {
					if (str[j].equals(joinedQuanzis.get(i).getId())) {
						joinedQuanzis.get(i).setType("1");
					}
				}
			}
			tv_myJoin.setVisibility(View.VISIBLE);
			my_add.setVisibility(View.VISIBLE);
		}

		// No visibility change for recommended, because that grid is never hidden.
		if (!TextUtils.isEmpty(ids3)) {
			String str[] = ids3.split(",");
			for (int i = 0; i < recommendedQuanzis.size(); i++) {
				for (int j = 0; j < str.length; j++) {
					if (str[j].equals(recommendedQuanzis.get(i).getId())) {
						recommendedQuanzis.get(i).setType("1");
					}
				}
			}
		}
		// The adapters hold the activity's own list objects, so taps in a grid change createdQuanzis,
		// joinedQuanzis and recommendedQuanzis directly, and onClick reads those same lists when saving.
		ChooseQuanZiAdapter adapter = new ChooseQuanZiAdapter(createdQuanzis);
		my_create.setAdapter(adapter);

		ChooseQuanZi1Adapter adapter1 = new ChooseQuanZi1Adapter(joinedQuanzis);
		my_add.setAdapter(adapter1);

		ChooseQuanZi2Adapter adapter2 = new ChooseQuanZi2Adapter(recommendedQuanzis);
		my_tuijian.setAdapter(adapter2);
	}

	/**
	 * Backs the created-groups grid. Each cell is a tag TextView styled by the entry's type: "0"
	 * gets the plain background, anything else gets the red checked style.
	 */
	class ChooseQuanZiAdapter extends BaseAdapter {

		private List<QuanZiZjc> list = new ArrayList<QuanZiZjc>();
		private LayoutInflater inflater;

		public ChooseQuanZiAdapter(List<QuanZiZjc> list) {
			this.list = list;
			inflater = LayoutInflater.from(ChooseQuanZiActivity.this);
		}

		public List<QuanZiZjc> getList() {
			return list;
		}

		public void setList(List<QuanZiZjc> list) {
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
			// Ids are just positions, so they stay valid only while the list is not reordered.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycles cells: a new view is inflated only when none is passed in, and its TextView
			// is cached in a ViewHolder via setTag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.tag_quanzi_item, null);
				viewHolder.tv_tag = (TextView) convertView
						.findViewById(R.id.tv_tag);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// getType must not be null here. Every entry added by the response handlers is set to
			// "0" before display.
			if (list.get(position).getType().equals("0")) {
				viewHolder.tv_tag.setTextColor(getResources().getColor(
						R.color.text_color));
				viewHolder.tv_tag
						.setBackgroundResource(R.drawable.edittext_bcg);
			} else {
				viewHolder.tv_tag.setTextColor(getResources().getColor(
						R.color.btn_red));
				viewHolder.tv_tag
						.setBackgroundResource(R.drawable.edittext_bcg_checked);
			}
			viewHolder.tv_tag.setText(list.get(position).getName());
			// The listener is replaced on every bind, so a recycled cell always acts on its
			// current position.
			viewHolder.tv_tag.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Normal mode flips "0" and "1" on the shared entry, then notifyDataSetChanged
					// redraws the cell in its new style.
					if (!isDaRenChoose) {
						if (list.get(position).getType().equals("0")) {
							list.get(position).setType("1");
						} else {
							list.get(position).setType("0");
						}
						notifyDataSetChanged();
					} else {
						// Pick mode returns this group's name and id under quanziName and cate_id
						// with code 12, the same keys the back paths send empty.
						Intent intent = new Intent();
						intent.putExtra("quanziName", list.get(position).getName());
						intent.putExtra("cate_id", list.get(position).getId());
						setResult(12, intent);
						finish();
					}

				}
			});
			return convertView;
		}

	}

	/**
	 * Same behaviour as ChooseQuanZiAdapter, applied to the joined-groups list.
	 */
	class ChooseQuanZi1Adapter extends BaseAdapter {

		private List<QuanZiZjc> list = new ArrayList<QuanZiZjc>();
		private List<String> strs = new ArrayList<String>();
		private LayoutInflater inflater;

		public ChooseQuanZi1Adapter(List<QuanZiZjc> list) {
			this.list = list;
			inflater = LayoutInflater.from(ChooseQuanZiActivity.this);
		}

		public List<QuanZiZjc> getList() {
			return list;
		}

		public void setList(List<QuanZiZjc> list) {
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.tag_quanzi_item, null);
				viewHolder.tv_tag = (TextView) convertView
						.findViewById(R.id.tv_tag);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (list.get(position).getType().equals("0")) {
				viewHolder.tv_tag.setTextColor(getResources().getColor(
						R.color.text_color));
				viewHolder.tv_tag
						.setBackgroundResource(R.drawable.edittext_bcg);
			} else {
				viewHolder.tv_tag.setTextColor(getResources().getColor(
						R.color.btn_red));
				viewHolder.tv_tag
						.setBackgroundResource(R.drawable.edittext_bcg_checked);
			}
			viewHolder.tv_tag.setText(list.get(position).getName());
			viewHolder.tv_tag.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isDaRenChoose) {
						if (list.get(position).getType().equals("0")) {
							list.get(position).setType("1");
						} else {
							list.get(position).setType("0");
						}
						notifyDataSetChanged();
					} else {
						Intent intent = new Intent();
						intent.putExtra("quanziName", list.get(position).getName());
						intent.putExtra("cate_id", list.get(position).getId());
						setResult(12, intent);
						finish();
					}

				}
			});
			return convertView;
		}

	}

	/**
	 * Same behaviour as ChooseQuanZiAdapter, applied to the recommended-groups list.
	 */
	class ChooseQuanZi2Adapter extends BaseAdapter {

		private List<QuanZiZjc> list = new ArrayList<QuanZiZjc>();
		private List<String> strs = new ArrayList<String>();
		private LayoutInflater inflater;

		public ChooseQuanZi2Adapter(List<QuanZiZjc> list) {
			this.list = list;
			inflater = LayoutInflater.from(ChooseQuanZiActivity.this);
		}

		public List<QuanZiZjc> getList() {
			return list;
		}

		public void setList(List<QuanZiZjc> list) {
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.tag_quanzi_item, null);
				viewHolder.tv_tag = (TextView) convertView
						.findViewById(R.id.tv_tag);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (list.get(position).getType().equals("0")) {
				viewHolder.tv_tag.setTextColor(getResources().getColor(
						R.color.text_color));
				viewHolder.tv_tag
						.setBackgroundResource(R.drawable.edittext_bcg);
			} else {
				viewHolder.tv_tag.setTextColor(getResources().getColor(
						R.color.btn_red));
				viewHolder.tv_tag
						.setBackgroundResource(R.drawable.edittext_bcg_checked);
			}
			viewHolder.tv_tag.setText(list.get(position).getName());
			viewHolder.tv_tag.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isDaRenChoose) {
						if (list.get(position).getType().equals("0")) {
							list.get(position).setType("1");
						} else {
							list.get(position).setType("0");
						}
						notifyDataSetChanged();
					} else {
						Intent intent = new Intent();
						intent.putExtra("quanziName", list.get(position).getName());
						intent.putExtra("cate_id", list.get(position).getId());
						setResult(12, intent);
						finish();
					}

				}
			});

			return convertView;
		}

	}

	/**
	 * Hardware back is consumed here, so the caller always receives code 12 with empty values
	 * instead of a plain cancel.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("quanziName", "");
			intent.putExtra("cate_id", "");
			setResult(12, intent);
			finish();
			overridePendingTransition(0, R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Required by BaseActivity; it does nothing here.
	 */
	@Override
	public void resume() {
	}

	@Override
	public void destroy() {
	}

	/**
	 * Only a view with id title_editor triggers saving. It gathers selected groups in order:
	 * created, joined, then recommended.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_editor:
			// Name is cleared so that "is name empty" means no group has been taken yet in this
			// attempt; the first taken group starts each string without a leading comma.
			name = "";
			for (int i = 0; i < createdQuanzis.size(); i++) {
				if (createdQuanzis.get(i).getType().equals("1")) {
					if (TextUtils.isEmpty(name)) {
						name = createdQuanzis.get(i).getName();
						quanziid = createdQuanzis.get(i).getId();
						// quanziid1 gets its first id only here, because the created loop runs
						// first and name is empty only at its first selected entry.
						quanziid1 = createdQuanzis.get(i).getId();
						quanzinum++;
					} else {
						name = name + ",";
						name = name + createdQuanzis.get(i).getName();
						quanziid = quanziid + ",";
						quanziid = quanziid + createdQuanzis.get(i).getId();
						quanziid1 = quanziid1 + ",";
						quanziid1 = quanziid1 + createdQuanzis.get(i).getId();
						quanzinum++;
					}
				}
			}
			for (int i = 0; i < joinedQuanzis.size(); i++) {
				if (joinedQuanzis.get(i).getType().equals("1")) {
					if (TextUtils.isEmpty(name)) {
						name = joinedQuanzis.get(i).getName();
						quanziid = joinedQuanzis.get(i).getId();
						// quanziid2 is seeded here only when no created group was selected;
						// otherwise the else branch starts it.
						quanziid2 = joinedQuanzis.get(i).getId();
						quanzinum++;
					} else {
						name = name + ",";
						name = name + joinedQuanzis.get(i).getName();
						quanziid = quanziid + ",";
						quanziid = quanziid + joinedQuanzis.get(i).getId();
						// Avoids a leading comma when this section's string is still null or
						// empty. Example: created A (id 3) and joined B (5) and C (8) selected
						// gives quanziid "3,5,8", quanziid1 "3", quanziid2 "5" then "5,8", and
						// quanzinum 3.
						quanziid2 = TextUtils.isEmpty(quanziid2) ? "" : quanziid2 + ",";
						quanziid2 = quanziid2 + joinedQuanzis.get(i).getId();
						quanzinum++;
					}
				}
			}
			for (int i = 0; i < recommendedQuanzis.size(); i++) {
				if (recommendedQuanzis.get(i).getType().equals("1")) {
					if (TextUtils.isEmpty(name)) {
						name = recommendedQuanzis.get(i).getName();
						quanziid = recommendedQuanzis.get(i).getId();
						quanziid3 = recommendedQuanzis.get(i).getId();
						quanzinum++;
					} else {
						name = name + ",";
						name = name + recommendedQuanzis.get(i).getName();
						quanziid = quanziid + ",";
						quanziid = quanziid + recommendedQuanzis.get(i).getId();
						// Same leading-comma guard for the recommended section's id string.
						quanziid3 = TextUtils.isEmpty(quanziid3) ? "" : quanziid3 + ",";
						quanziid3 = quanziid3 + recommendedQuanzis.get(i).getId();
						quanzinum++;
					}
				}
			}
			// Between 1 and 6 groups are allowed. For example, 7 selected shows the maximum toast,
			// and the screen stays open with the selections intact.
			if (quanzinum <= 0) {
				Toast.makeText(ChooseQuanZiActivity.this, "最少选择一个圈子", Toast.LENGTH_SHORT).show();
			} else if (quanzinum > 6) {
				Toast.makeText(ChooseQuanZiActivity.this, "最多选择6个圈子", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.putExtra("quanziid", quanziid);
				// The count travels as a String extra, not an int.
				intent.putExtra("quanzinum", quanzinum + "");
				intent.putExtra("quanziid1", quanziid1);
				intent.putExtra("quanziid2", quanziid2);
				intent.putExtra("quanziid3", quanziid3);
				// Code 1 marks a real save; code 12 is used for back and for single picks.
				setResult(1, intent);
				finish();
			}
			// Runs after both the toasts and success, so the next attempt counts from zero.
			// Without it, quanzinum and the id strings would keep growing across attempts.
			name = "";
			quanziid = "";
			quanzinum = 0;
			quanziid1 = "";
			quanziid2 = "";
			quanziid3 = "";
			break;
		default:
			break;
		}

	}

	/**
	 * Holds the tag TextView of one grid cell so recycled views skip findViewById.
	 */
	public static class ViewHolder {
		public TextView tv_tag;
	}

}
