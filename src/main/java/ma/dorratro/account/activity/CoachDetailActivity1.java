/*
 * Shows one coach's details: initView reads the "id" extra and binds the views, then a
 * "getGolfTeacherDetail" request is sent through HttpUtil. Its response is parsed into CoachInfo
 * objects, and updateUi is posted through mhandler so that it fills the views from the first entry
 * only. Analytics sessions are reported in onResume and onPause, and on KitKat and later the
 * status bar is made translucent.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.CoachInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachDetailActivity1 extends BaseActivity implements View.OnClickListener {
	private ImageView coach_icon;
	private ImageView coach_dengji;
	private TextView coach_price;
	private TextView coach_name;
	private TextView coach_jibie;
	private TextView coach_introduce;
	private RelativeLayout golf_back;
	private String url;
	private String id;
	/**
	 * Bound to the looper of the thread that constructs the activity; the view update is posted
	 * through it so it runs on that thread.
	 */
	private Handler mhandler = new Handler();
	/**
	 * Entries are only ever appended, and updateUi reads index 0, so entries from any later
	 * response would not change what is shown.
	 */
	private List<CoachInfo> coachInfoList = new ArrayList<>();

	@Override
	public int bindLayout() {
		return R.layout.activity_coach_detail;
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
		// May be null when the extra is absent; the value goes into the request map as it is.
		id = getIntent().getStringExtra("id");
		init();
	}

	private void init() {
		coach_icon = (ImageView) findViewById(R.id.coach_icon);
		coach_dengji = (ImageView) findViewById(R.id.coach_dengji);
		coach_price = (TextView) findViewById(R.id.coach_price);
		coach_name = (TextView) findViewById(R.id.coach_name);
		coach_jibie = (TextView) findViewById(R.id.coach_jibie);
		coach_introduce = (TextView) findViewById(R.id.coach_introduce);
		golf_back = (RelativeLayout) findViewById(R.id.golf_back);
		golf_back.setOnClickListener(this);
		// Runs after every view is bound, so the posted updateUi can write to them.
		initDate();
		
	}

	@SuppressLint("InlinedApi")
	@Override
	public void doBusiness(Context mContext) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	private void initDate() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("id", id);
		map.put("function", "getGolfTeacherDetail");
		HttpUtil.start("http://api.backend.example/getFunction", map, new Response.Listener<String>() {
			private JSONArray jsonContent;

			@Override
			public void onResponse(String response) {
				try {
					JSONObject mJsonObject = new JSONObject(response);
					String status = mJsonObject.getString("status");
					// Only status "1" is handled; any other status leaves every view as the layout
					// defines it.
					if (status.equals("1")) {
						String content = mJsonObject.getString("content");
						// Empty content or the literal "null" skips parsing, but updateUi is still
						// posted, and it returns at once on the empty list.
						if (!TextUtils.isEmpty(content) && !content.equals("null")) {
							jsonContent = new JSONArray(content);
							Gson gson = new Gson();
							for (int i = 0; i < jsonContent.length(); i++) {
								// Each array element is read back as a JSON string and mapped onto
								// one CoachInfo.
								TypeToken<CoachInfo> token = new TypeToken<CoachInfo>() {
								};
								CoachInfo coachInfo = gson.fromJson(jsonContent.getString(i), token.getType());
								coachInfoList.add(coachInfo);
							}
						}
						mhandler.post(new Runnable() {
							@Override
							public void run() {
								updateUi(coachInfoList);
							}
						});

					}

				} catch (JSONException e) {
					// Malformed JSON is only logged, and no UI update is posted.
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {

			// Network errors are ignored, so the screen keeps its layout defaults.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	private void updateUi(List<CoachInfo> coachInfoList) {
		if (coachInfoList.isEmpty()) {
			return;
		}
		// A getPrice() that is not a numeric string leaves the price view as laid out. The
		// fraction is cut off, not rounded: "299.9" shows as "¥299".
		try {
			coach_price.setText(
					"¥" + ((int) Double.parseDouble(coachInfoList.get(0).getPrice())));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		coach_name.setText(coachInfoList.get(0).getName());
		coach_jibie.setText(coachInfoList.get(0).getGrade());
		coach_introduce
				.setText(Html.fromHtml(coachInfoList.get(0).getIntroduce()).toString());
		// The recommend value picks one of three badges; any other value, null included, hides the
		// badge. The constant-first equals call keeps null from throwing.
		if ("1".equals(coachInfoList.get(0).getRecommend())) {
			coach_dengji.setImageResource(R.drawable.special_sug);
		} else if ("2".equals(coachInfoList.get(0).getRecommend())) {
			coach_dengji.setImageResource(R.drawable.special_jiabin);
		} else if ("3".equals(coachInfoList.get(0).getRecommend())) {
			coach_dengji.setImageResource(R.drawable.jiabin_coach);
		} else {
			coach_dengji.setVisibility(View.GONE);
		}

		// The default avatar is shown while the image loads and again if loading fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(coach_icon,
				R.drawable.golf_coach_avator, R.drawable.golf_coach_avator);
		if (coachInfoList.get(0).getPhoto() != null) {
			// A leading dot is cut after trimming: "./a.jpg" becomes "/a.jpg", which is appended
			// to the image host.
			if ((coachInfoList.get(0).getPhoto()).startsWith(".")) {
				String photoPath = (coachInfoList.get(0).getPhoto().toString().trim()).substring(1, (coachInfoList
						.get(0).getPhoto().toString().trim()).length());
				HttpUtil.getImageLoader().get(
						"http://www.images.example" + photoPath, listener);
				// The entity keeps the full URL in place of the relative path.
				coachInfoList.get(0).setPhoto("http://www.images.example" + photoPath);
			} else {
				// Paths starting with "/Uploads" are loaded from the API host. Any other path,
				// including an empty one, is appended to the image host.
				if (!TextUtils.isEmpty(coachInfoList.get(0).getPhoto()) &&coachInfoList.get(0).getPhoto().toString().startsWith("/Uploads")) {
					url = "http://api.backend.example" + coachInfoList.get(0).getPhoto().toString();
				} else {
					url = "http://www.images.example"
							+coachInfoList.get(0).getPhoto();
				}
				HttpUtil.getImageLoader().get(url, listener);
				coachInfoList.get(0).setPhoto(url);
			}
			
		}
	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.golf_back:
			finish();
			break;

		default:
			break;
		}
	}
}
