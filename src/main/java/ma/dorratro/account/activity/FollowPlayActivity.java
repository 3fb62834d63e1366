/*
 * Shows a tour home screen: a banner carousel, a grid of at most 20 hot cities and a list of
 * tours, all filled from one HTTP request. onCreate reads the "type" and "tour_type" extras,
 * builds the views with the grid and carousel in a list header, then initDate sends the request
 * for the current page. The response handler fills the shared list fields and posts three UI
 * updates through mHandler. Banners and cities are parsed only while isFirstLoad is true; tapping
 * the change area moves to the next page, wrapping to 1 past the last, and refetches.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.GuessLikeAdapter;
import ma.dorratro.account.adapter.PlaceItemAdapter;
import ma.dorratro.account.entity.ADInfo;
import ma.dorratro.account.entity.CarouselInfo;
import ma.dorratro.account.entity.Exercise;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.HotCity;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.ImageCycleView;
import ma.dorratro.account.view.MyGridView;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowPlayActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener {
	private ImageView back;
	private ImageCycleView ad_image;
	
	private List<CarouselInfo> listCarousrInfo;
	private  ArrayList<ADInfo> infoList;
	private List<HotCity> listHotCity;
	private List<Exercise> listExercise;
	private MyGridView place_list;
	private GuessLikeAdapter like_adapter;
	/**
	 * Both handlers are created during construction on the main thread, so posted runnables run
	 * there; mHandler carries success updates and mhandler the error toast.
	 */
	private Handler mHandler = new Handler();
	private Handler mhandler=new Handler();
	private String playType;
	private XListView listview_like;
	/**
	 * One-based page number sent with each request; onClick advances it and wraps it back to 1.
	 */
	private int page = 1;
	private boolean isFirstLoad = true;
	/**
	 * Total item count as the server sent it; it stays null until the first successful response,
	 * which onClick uses to refuse paging.
	 */
	private String count;
	private final int pageCount=10;
	/**
	 * Page total derived from count in onClick, rounded up so a partial last page counts.
	 */
	private int pages;
	private LinearLayout change;
	private List<Exercise> list;
	private LinearLayout show_title,gone_title;
	private TextView select_init; 
	String tour_type ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_play);
		playType = getIntent().getStringExtra("type");
		tour_type = getIntent().getStringExtra("tour_type");
		initView();
		initDate();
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
	
	private void initView() {
		listview_like=(XListView) findViewById(R.id.listview_like);
		// Both pull gestures are off, so paging only happens through the change area in the
		// header.
		listview_like.setPullLoadEnable(false);
		listview_like.setPullRefreshEnable(false);
		listview_like.setXListViewListener(this);
		View head = getLayoutInflater().inflate(R.layout.activity_follow_play_head, null);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		select_init = (TextView) findViewById(R.id.select_init);
		select_init.setOnClickListener(this);
		
		// The grid, change area and carousel live in the inflated header, so they are looked up on
		// head rather than on the activity layout.
		place_list = (MyGridView) head.findViewById(R.id.place_list);
		
		change = (LinearLayout) head.findViewById(R.id.change);
		change.setOnClickListener(this);
		ad_image = (ImageCycleView) head.findViewById(R.id.ad_image);
		listview_like.addHeaderView(head);
	}
	private void initDate() {
		Map<String, String> map=new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("pageCount", pageCount+"");
		map.put("page", page+"");
		map.put("type", playType);
		map.put("tour_type", tour_type);
		// tour_range is always sent as "1"; the other parameters come from the page state and the
		// intent extras.
		map.put("tour_range", "1");
		HttpUtil.start("http://api.tours.example/tourHome", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object=new JSONObject(response);
					String status = object.getString("status");
					// Any status other than "1" skips parsing, so earlier lists are left as they
					// were, but the UI runnables below are still posted.
					if (status.equals("1")) {
						String content = object.getString("content");
						final JSONObject jsonContent = new JSONObject(content);
						count = jsonContent.getString("count");
						//广告栏
						if (isFirstLoad) {
							String carousel = jsonContent.getString("carousel");
							JSONArray jsonArrayCarousel=new JSONArray(carousel);
							listCarousrInfo = new ArrayList<CarouselInfo>();
							for (int i = 0; i < jsonArrayCarousel.length(); i++) {
								JSONObject carouseObj = (JSONObject) jsonArrayCarousel.get(i);
								CarouselInfo carouseinfo = new CarouselInfo();
								carouseinfo.setContent_url(carouseObj.getString("content_url"));
								// A cover path starting with "." is site-relative: the first
								// character is dropped after trimming and the site host is
								// prefixed, so "./up/a.jpg" becomes host + "/up/a.jpg".
								if(carouseObj.getString("cover_path").startsWith(".")){
									String url = carouseObj.getString("cover_path").toString().trim().substring(1,carouseObj.getString("cover_path").toString().trim().length());
									carouseinfo.setCover_path("http://www.tours.example"+url);
								}else {
									carouseinfo.setCover_path(carouseObj.getString("cover_path"));
								}
								carouseinfo.setName(carouseObj.getString("name"));
								listCarousrInfo.add(carouseinfo);
							}
							
							//热门城市，最多20个
							String hotCity = jsonContent.getString("hot_city");
							JSONArray jsonArrayHotCity=new JSONArray(hotCity);
							listHotCity = new ArrayList<HotCity>();
							for (int i = 0; i < jsonArrayHotCity.length(); i++) {
								// Only the first 20 cities are kept; later entries are skipped,
								// though the loop still runs to the end.
								if (listHotCity.size()<20) {
									JSONObject jsonHotCity = (JSONObject) jsonArrayHotCity.get(i);
									HotCity hotcity = new HotCity();
									hotcity.setPlace_name(jsonHotCity.getString("name"));
									hotcity.setPlacre_id(jsonHotCity.getString("id"));
									hotcity.setPy(jsonHotCity.getString("py"));
									listHotCity.add(hotcity);
								}
							}
						}
						//猜你喜欢
						String guessLike = jsonContent.getString("data");
						JSONArray jsonArrayGuessLike=new JSONArray(guessLike);
						// The same list object is cleared and refilled rather than replaced, so
						// the adapter built on the first response sees the new page and only needs
						// notifyDataSetChanged.
						if (listExercise != null) {
							listExercise.clear();
						} else {
							listExercise = new ArrayList<Exercise>();
						}
						for (int i = 0; i < jsonArrayGuessLike.length(); i++) {
							JSONObject jsonExercise = (JSONObject) jsonArrayGuessLike.get(i);
							Exercise exercise = new Exercise();
							if(jsonExercise.getString("image").startsWith(".")){
								String url = jsonExercise.getString("image").toString().trim().substring(1,jsonExercise.getString("image").toString().trim().length());
								exercise.setImage_url("http://www.tours.example"+url);
							}else{
								exercise.setImage_url(jsonExercise.getString("image"));
							}
							exercise.setExercise_title(jsonExercise.getString("name"));
							exercise.setExercise_day(jsonExercise.getString("tour_total_day"));
							exercise.setExercise_money(jsonExercise.getString("price"));
							exercise.setExercise_origin(jsonExercise.getString("cityname"));
							exercise.setExercise_id(jsonExercise.getString("id"));
							listExercise.add(exercise);
						}
						
					}
					// These posts run only if parsing finished; a JSONException earlier jumps to
					// the catch and no UI update happens. The null checks cover a first response
					// whose status was not "1".
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listCarousrInfo != null) {
								getData(listCarousrInfo);
							}
						}
					});
					mHandler.post(new Runnable() {
						// This field belongs to a runnable created anew on every response, so it
						// starts null each time and a fresh adapter is set on the grid whenever
						// data arrives.
						private PlaceItemAdapter place_adapter;
						@Override
						public void run() {
							if(place_adapter == null){
								place_adapter = new PlaceItemAdapter(listHotCity, FollowPlayActivity.this,tour_type);
								place_list.setAdapter(place_adapter);
							}else{
								place_adapter.notifyDataSetChanged();
							}
						}
					});
					
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listExercise == null) {
								return;
							}
							if(like_adapter == null){
								like_adapter = new GuessLikeAdapter(listExercise, FollowPlayActivity.this);
								listview_like.setAdapter(like_adapter);
							}else{
								like_adapter.notifyDataSetChanged();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Volley failures show a network toast on the main thread; the page fields are not
				// rolled back.
				mhandler.post(new Runnable() {
					@Override
					public void run() {
						ToolToast.showShort("请检查网络");
					}
				});
			}
			
			
		});
		
	}
	/**
	 * Rebuilds infoList from the carousel entries in place, cover path as image and content URL as
	 * jump target, then hands it to the carousel view.
	 */
	private void getData(final List<CarouselInfo> list) {
		if (infoList == null) {
			infoList = new ArrayList<ADInfo>();
		}else{
			infoList.clear();
		}
		
		for (final CarouselInfo carousel : list) {
			ADInfo adInfo = new ADInfo();
			adInfo.setUrl(carousel.getCover_path());
			adInfo.setJump_url(carousel.getContent_url());
			infoList.add(adInfo);
		}
		ad_image.setImageResources(infoList, new ImageCycleView.ImageCycleViewListener() {

			@Override
			public void onImageClick(ADInfo info, int postion, View imageView) {
				if (NetworkUtils.isAccessNetwork(FollowPlayActivity.this)) {
					// postion indexes both infoList and list; they line up because infoList was
					// built from list in the same order.
					String jumpUrl = infoList.get(postion).getJump_url();
					String name = list.get(postion).getName();
					// Banners without a jump URL do nothing when tapped; otherwise the URL is
					// passed under both extra keys to H5JumpActivity.
					if (!TextUtils.isEmpty(jumpUrl)) {
						Intent intent = new Intent(FollowPlayActivity.this, H5JumpActivity.class);
						intent.putExtra("active_jump_image", jumpUrl);
						intent.putExtra("active_lunbo_image", jumpUrl);
						startActivity(intent);
					}
				}else{
					ToolToast.showShort("请检查网络");
				}
				
			}
			@Override
			public void displayImage(String imageURL, ImageView imageView) {

				// canour_fail serves as both the placeholder and the error image while Volley's
				// ImageLoader fetches the banner.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.canour_fail,R.drawable.canour_fail);
				HttpUtil.getImageLoader().get(imageURL, listener);

			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			// Runs after finish so this screen leaves with the slide-out-right animation and no
			// enter animation.
			overridePendingTransition(0, R.anim.out_to_right);
			break;
		case R.id.select_init:
			Intent intent  = new Intent(FollowPlayActivity.this,SearchActionActivity.class);
			startActivity(intent);
			break;
		case R.id.change:
			//总数还未加载时不翻页
			if (TextUtils.isEmpty(count)) {
				break;
			}
			page++;
			// Ceiling division: count "25" with pageCount 10 gives 25 % 10 = 5 > 0, so pages = 3
			// and page moves 1, 2, 3 then back to 1; count "20" gives 2 pages.
			if (Integer.parseInt(count) % pageCount > 0) {
				pages = Integer.parseInt(count) / pageCount + 1;
			} else {
				pages = Integer.parseInt(count) / pageCount;
			}
			if (page > pages) {
				page = 1;
			}
			// Later requests skip banner and city parsing, but the carousel is still rebuilt from
			// the kept listCarousrInfo.
			isFirstLoad = false;
			initDate();
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		
	}

}
