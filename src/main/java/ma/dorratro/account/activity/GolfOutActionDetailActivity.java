/*
 * Shows one golf event, whose id comes from the launching intent, and fires two independent
 * requests to the same endpoint, distinguished by the "function" parameter. The first request
 * fills the name, time, address, description and background image from the first returned record.
 * The second fills a list of past events, or hides the tv_jincai heading when there are none.
 * Replies arrive off the UI path, so each one posts its view changes through mhandler. Once the
 * background image is measured, scrolling fades the title bar from a transparent look to solid
 * white over the first 250 pixels.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import ma.dorratro.account.adapter.GolfOutActionAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TrainingInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ListViewUtils;
import ma.dorratro.account.view.MyGolfScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GolfOutActionDetailActivity extends BaseActivity implements View.OnClickListener ,MyGolfScrollView.ScrollViewListener{
	private ListView ll_out_action;
	private TextView action_detail;
	private TextView action_address;
	private TextView action_time;
	private TextView action_name;
	private TextView tv_jincai;
	private Handler mhandler=new Handler();
	/**
	 * Holds the detail records; only index 0 is ever shown. Appended to, never cleared.
	 */
	private List<TrainingInfo> trainingInfo=new ArrayList<TrainingInfo>();
	/**
	 * Past-event records are appended here by the second request and then handed to the adapter as
	 * the same list.
	 */
	private List<TrainingInfo> oldActionInfos=new ArrayList<TrainingInfo>();
	private String id;
	private boolean isOutAction;
	private String url;
	private TextView title_tv_text;
	private ImageView iv_back;
	private ImageView iv_action_bg;

	private RelativeLayout golf_back;
	private RelativeLayout rl_title;
	/**
	 * The background image's measured height. It is the divisor for the title fade and is set just
	 * before the scroll listener is attached.
	 */
	private int height;
	private MyGolfScrollView scrollView_s;
	@Override
	public int bindLayout() {
		return R.layout.activity_golf_out_action_detail;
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
		// The same id is sent as "id" for the detail request and as "product_id" for the
		// past-event request.
		id = getIntent().getStringExtra("id");
		isOutAction = getIntent().getBooleanExtra("isOutAction", false);
		init();
	}
	private void init() {
		title_tv_text = (TextView) findViewById(R.id.title_tv_text);
		tv_jincai = (TextView) findViewById(R.id.tv_jincai);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		scrollView_s = (MyGolfScrollView) findViewById(R.id.scrollView_s);
		// Starts the page at the top.
		scrollView_s.smoothScrollTo(0, 0);

		iv_action_bg = (ImageView) findViewById(R.id.iv_action_bg);
		action_name = (TextView) findViewById(R.id.action_name);
		action_time = (TextView) findViewById(R.id.action_time);
		action_address = (TextView) findViewById(R.id.action_address);
		action_detail = (TextView) findViewById(R.id.action_detail);
		ll_out_action = (ListView) findViewById(R.id.ll_out_action);
		// Both requests are asynchronous, so their replies may arrive in either order. Each
		// touches different views, so the order does not matter.
		initDate();
		initOutActionImages();
		initListener();

	}
	/**
	 * Loads past events. Any outcome other than a usable, non-empty list ends with the tv_jincai
	 * heading hidden.
	 */
	private void initOutActionImages() {
		Map<String,String> map=new HashMap<String,String>();
		map.put("appkey", GloData.getAppKey());
		map.put("product_id",id);
		map.put("function","getGolfOldActive");
		HttpUtil.start("http://api.backend.example/getFunction", map, new Response.Listener<String>() {



			@Override
			public void onResponse(String response) {
				JSONArray jsonContent;
				try {
					JSONObject object=new JSONObject(response);
					// Only a status string of exactly "1" counts as success. Any other status
					// returns silently and leaves the heading visible.
					boolean status = object.getString("status").equals("1");
					if(status){
						String content = object.getString("content");
						// An empty content string, or the literal text "null", means there are no
						// past events.
						if(TextUtils.isEmpty(content)||content.equals("null")){
							mhandler.post(new Runnable() {
								@Override
								public void run() {
										tv_jincai.setVisibility(View.GONE);
								}
							});
						}else{
							jsonContent = new JSONArray(content);
							for (int i = 0; i < jsonContent.length(); i++) {
								Gson gson=new Gson();
								TypeToken<TrainingInfo> token=new TypeToken<TrainingInfo>(){};
								// Each array element is turned back into JSON text and parsed by
								// Gson into its own TrainingInfo.
								TrainingInfo info = gson.fromJson(jsonContent.getString(i), token.getType());
								oldActionInfos.add(info);
							}
							mhandler.post(new Runnable() {
								@Override
								public void run() {
									for(int k=0;k<oldActionInfos.size();k++){
										// A comma-separated path is treated as several images. For
										// example, "a.jpg,b.jpg" becomes two photos with
										// singlePhoto set to false. A path without a comma is a
										// single photo.
										if(oldActionInfos.get(k).getPath().contains(",")){
											oldActionInfos.get(k).setSinglePhoto(false);
											oldActionInfos.get(k).setImgPhotos(oldActionInfos.get(k).getPath().split(","));
										}else{
											oldActionInfos.get(k).setSinglePhoto(true);
										}
									}
									if(oldActionInfos.size()>0) {
										ll_out_action.setAdapter(new GolfOutActionAdapter(GolfOutActionDetailActivity.this,oldActionInfos));
										// Resizes the list from its rows after the adapter is set,
										// because the rows only exist once the adapter is
										// attached.
										ListViewUtils.setListViewHeightBasedOnChildren(ll_out_action);
									}else{
										tv_jincai.setVisibility(View.GONE);
									}
								}
							});
						}

					}
				} catch (JSONException e) {
					// Malformed JSON is handled like an empty result, so the heading is hidden.
					e.printStackTrace();
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							tv_jincai.setVisibility(View.GONE);
						}
					});
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mhandler.post(new Runnable() {
					@Override
					public void run() {
						tv_jincai.setVisibility(View.GONE);
					}
				});
			}
		});
	}


	public void initListener() {

		ViewTreeObserver vto = iv_action_bg.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Unregisters itself so the measurement and listener setup run only once.
				title_tv_text.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				height = iv_action_bg.getHeight();
				// The scroll listener is attached only here, after height is known, so the fade
				// never divides by the unmeasured zero.
				scrollView_s.setScrollViewListener(GolfOutActionDetailActivity.this);
			}});

		iv_action_bg.setOnClickListener(this);

		iv_back.setOnClickListener(this);


	}

	@SuppressLint("InlinedApi")
	@Override
	public void doBusiness(Context mContext) {
		// From KitKat on, the status bar is made translucent so the header image can extend
		// beneath it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			// Translucent status bar
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					);
		}
	}
	@Override
	public void resume() {

	}
	@Override
	public void destroy() {

	}
	/**
	 * Loads the event detail. Unlike the past-event request, a network error here is reported with
	 * a toast.
	 */
	private void initDate() {
		Map<String,String> map=new HashMap<String,String>();
		map.put("appkey", GloData.getAppKey());
		map.put("id",id);
		map.put("function","getGolfActiveDetail");

		HttpUtil.start("http://api.backend.example/getFunction", map, new Response.Listener<String>() {



			@Override
			public void onResponse(String response) {
				JSONArray jsonContent;
				try {
					JSONObject object=new JSONObject(response);
					boolean status = object.getString("status").equals("1");
					if(status){
						String content = object.getString("content");
						// Empty content adds nothing. updataUi is still posted, and it returns at
						// once on the empty list.
						if(TextUtils.isEmpty(content)||content.equals("null")){

						}else{
							jsonContent = new JSONArray(content);
							for (int i = 0; i < jsonContent.length(); i++) {
								Gson gson=new Gson();
								TypeToken<TrainingInfo> token=new TypeToken<TrainingInfo>(){};
								TrainingInfo info = gson.fromJson(jsonContent.getString(i), token.getType());
								trainingInfo.add(info);
							}
						}

						mhandler.post(new Runnable() {
							@Override
							public void run() {
								updataUi(trainingInfo);
							}
						});
					}
				} catch (JSONException e) {
					// A parse failure shows no message, and the fields stay blank.
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mhandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GolfOutActionDetailActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * Fills the header from the first record and resolves its image path to a full URL, which is
	 * then written back into that record.
	 */
	private void updataUi(List<TrainingInfo> trainingInfo) {
		if (trainingInfo.isEmpty()) {
			return;
		}

		action_detail.setText(trainingInfo.get(0).getIntroduce());
		action_address.setText(trainingInfo.get(0).getAddress());
		action_time.setText(trainingInfo.get(0).getTime());
		action_name.setText(trainingInfo.get(0).getName());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_action_bg, R.drawable.pic_jidi_bg,
				R.drawable.pic_jidi_bg);
		if(trainingInfo.get(0).getPath()!=null){
			// A path starting with "." loses that first character and is prefixed with the
			// main-site host. For example, "./img/a.jpg" becomes the main-site host followed by
			// "/img/a.jpg".
			if(trainingInfo.get(0).getPath().startsWith(".")){
				url = "http://www.main-site.example"+trainingInfo.get(0).getPath().toString().trim().substring(1, trainingInfo.get(0).getPath().toString().trim().length());
				HttpUtil.getImageLoader().get(url, listener);
				trainingInfo.get(0).setPath(url);
			}else{
				// Paths under "/Uploads" are served from the backend host. Every other path is
				// appended to the main-site host.
				if(!TextUtils.isEmpty(trainingInfo.get(0).getPath())&&trainingInfo.get(0).getPath().toString().startsWith("/Uploads")){
					url = "http://api.backend.example"+trainingInfo.get(0).getPath().toString();
				}else{
					url = "http://www.main-site.example"+trainingInfo.get(0).getPath();
				}
				HttpUtil.getImageLoader().get(url, listener);
				trainingInfo.get(0).setPath(url);
			}
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;



		}
	}

	@Override
	public void onScrollChanged(MyGolfScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// At the very top the title bar uses the image background, with white text and the light
		// back icon.
		if (y <= 0) {
			rl_title.setBackgroundResource(R.drawable.img_bcg);
			title_tv_text.setTextColor(getResources().getColor(android.R.color.white));
			iv_back.setImageResource(R.drawable.write_back);
		} else if (y > 0 && y <= 250) {
			// Alpha grows with the scroll offset as a fraction of the image height. With height
			// 500 and y 125, the scale is 0.25 and the alpha is 63. Text and icon keep whatever
			// was last set on entering this band.
			float scale = (float) y / height;
			float alpha = (255 * scale);
			rl_title.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
		} else {
			// Past 250 the bar is opaque white, so the text and back icon switch to dark versions
			// to stay visible.
			rl_title.setBackgroundColor(Color.argb(255, 255, 255, 255));

			iv_back.setImageResource(R.drawable.bottom_back);
			title_tv_text.setTextColor(getResources().getColor(R.color.color_FF212121));
		}
	}
}
