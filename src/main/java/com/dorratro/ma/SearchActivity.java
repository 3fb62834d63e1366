/*
 * Lets the user pick a scenic area, either from the preloaded hot list or from a keyword search,
 * and applies the choice across the app. Both sources become four-string rows {name, address,
 * code, thumb} shown by SceneryAdapter, which RidingActivity also uses. chooseScenery is the one
 * exit for a selection: it writes the region into GloData, posts it on EventBus and finishes the
 * calling activity.
 */
package com.dorratro.ma;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorratro.ma.defind.URLDefind;
import com.dorratro.ma.entity.FragmentStatus;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.entity.KeyWord;
import com.dorratro.ma.entity.SearchInfo;
import com.dorratro.ma.utils.TitleBarControl;
import com.dorratro.ma.view.CustomProgressDialogs;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索景区：先列出启动页取回的热门景区（GloData.searchInfos），输入关键字后按 api/public/getMapUrlsWithScenery
 * 查询；点一个景区，首页按它的 code 重新列出商品（与选择地区相同，EventBus 发 FragmentStatus("code")）。
 */
public class SearchActivity extends Activity implements View.OnClickListener {

	private EditText et_search;
	private TextView tv_hot;
	private SceneryAdapter adapter;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_search);
		TitleBarControl.init(this, "搜索", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_hot = (TextView) findViewById(R.id.tv_hot);
		findViewById(R.id.btn_search).setOnClickListener(this);
		ListView lv_result = (ListView) findViewById(R.id.lv_result);
		adapter = new SceneryAdapter(this);
		lv_result.setAdapter(adapter);
		lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseScenery(SearchActivity.this, (String[]) adapter.getItem(position));
			}
		});
		// The hot list is read once, at creation. A null list in GloData leaves the screen empty
		// instead of failing.
		List<String[]> hot = new ArrayList<String[]>();
		if (GloData.getSearchInfos() != null) {
			for (SearchInfo info : GloData.getSearchInfos()) {
				hot.add(new String[] { info.name, info.address, info.code, info.thumb });
			}
		}
		adapter.setList(hot);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_search:
			// The trimmed keyword is both checked and sent, so leading or trailing spaces never
			// reach the server.
			String keyword = et_search.getText().toString().trim();
			if (keyword.length() == 0) {
				Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
			} else {
				search(keyword);
			}
			break;
		}
	}

	private void search(String keyword) {
		CustomProgressDialogs.startDialogs(this, null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("keyword", keyword);
		HttpUtil.start(URLDefind.KEYWORD, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String dataStr) {
				final List<String[]> rows = new ArrayList<String[]>();
				boolean ok = false;
				try {
					JSONObject jsonObject = new JSONObject(dataStr);
					if (jsonObject.getString("retcode").equals("0")) {
						List<KeyWord> list = new Gson().fromJson(jsonObject.getString("list"),
								new TypeToken<List<KeyWord>>() {
								}.getType());
						for (KeyWord keyWord : list) {
							// Search results have no thumbnail, so their rows pass null and the
							// adapter hides the image.
							rows.add(new String[] { keyWord.title, keyWord.address, keyWord.code, null });
						}
						// Set only after the whole list is converted, so a Gson or JSON failure
						// partway still counts as failed.
						ok = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// failed covers both a non-"0" retcode and any parse error; both show the network
				// error text.
				final boolean failed = !ok;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialogs.stopDialogs();
						// The heading switches to the results label after the first response and
						// is never switched back.
						tv_hot.setText("搜索结果");
						// The list is replaced even on failure, so a failed search clears the hot
						// list and shows no rows.
						adapter.setList(rows);
						if (failed) {
							Toast.makeText(SearchActivity.this, "网络异常", Toast.LENGTH_LONG).show();
						} else if (rows.isEmpty()) {
							Toast.makeText(SearchActivity.this, "没有找到相关景区", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialogs.stopDialogs();
						Toast.makeText(SearchActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/**
	 * 选中景区 {name, address, code, thumb}：记为当前地区并通知首页，然后关闭本页
	 */
	static void chooseScenery(Activity activity, String[] row) {
		// A row without a code is ignored: the page stays open and nothing is posted.
		if (row[2] == null || row[2].length() == 0) {
			return;
		}
		// GloData is updated before the event is posted, so a subscriber that reads GloData sees
		// the new values.
		GloData.setCurrentCode(row[2]);
		GloData.setSelectAdr(row[0]);
		// The event fields are the literal "code", the area code and the area name, in that order.
		EventBus.getDefault().post(new FragmentStatus("code", row[2], row[0]));
		activity.finish();
	}

	/**
	 * 景区列表：每行 {name, address, code, thumb}，RidingActivity 还在 address 后带距离
	 */
	static class SceneryAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Starts empty, so getCount is 0 until setList is called. setList keeps the caller's list
		 * object, and each caller builds a fresh list per update.
		 */
		private List<String[]> list = new ArrayList<String[]>();

		SceneryAdapter(Context context) {
			this.context = context;
		}

		void setList(List<String[]> list) {
			this.list = list;
			notifyDataSetChanged();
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
			// The position doubles as the id, so ids stay stable only until the next setList.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled, so every field below is set on each call, including thumbnail
			// visibility, to clear whatever a previous row left.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_shop_scenery, null);
			}
			String[] row = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(row[0]);
			((TextView) convertView.findViewById(R.id.tv_address)).setText(row[1] == null ? "" : row[1]);
			ImageView iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
			if (row[3] != null && row[3].length() > 0) {
				iv_thumb.setVisibility(View.VISIBLE);
				// thumb is a relative path appended directly to IMG_URL with no separator added,
				// so "a/b.jpg" goes straight after it.
				HttpUtil.loadImage(URLDefind.IMG_URL + row[3], iv_thumb);
			} else {
				iv_thumb.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
