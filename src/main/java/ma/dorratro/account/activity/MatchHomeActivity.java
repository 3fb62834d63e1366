/*
 * Builds the events home screen: a list whose header holds an ad carousel, a featured event card
 * and four shortcut tiles, with event news rows below it. When the network is reachable,
 * doBusiness fires three independent requests to one endpoint, told apart only by the "function"
 * parameter, and each response is parsed with org.json and Gson. UI changes are posted through the
 * shared Handler. The featured event fetched by one request is read again when its card is tapped.
 * The loading dialog shown before the requests is dismissed only by the news request's callbacks.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.MatchArictleAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.ADInfo;
import ma.dorratro.account.entity.CarouselInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.MatchArticleInfo;
import ma.dorratro.account.entity.MatchIndexInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.ImageCycleView;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赛事首页
 **/

public class MatchHomeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * IDs of the four shortcut tiles in the header; index i here matches index i in rllViews.
	 */
	private int viewsId[] = { R.id.rll_one, R.id.rll_two, R.id.rll_three,
			R.id.rll_four }; // 四个副布局
	/**
	 * Sized from viewsId so the two arrays stay parallel; filled in initView by looking up each ID
	 * in the header view.
	 */
	private RelativeLayout rllViews[] = new RelativeLayout[viewsId.length];
	/**
	 * Carousel entries parsed from the server; appended by getMarathonCarousel and handed to
	 * UpdateCarousel, whose click handler indexes into it by position.
	 */
	private List<CarouselInfo> listCarouselInfo = new ArrayList<CarouselInfo>();

	private TextView tv_more_match, tv_count, tv_match_content, tv_place,
			tv_time, tv_project, tv_more_matcharticle; // 更多赛事,赛事倒计时,赛事内容,赛事地点,赛事时间,赛事项目,更多赛讯
	private ImageView iv_logo; // 图片logo
	/**
	 * Created as a field when the activity is built, so each Runnable posted from a response
	 * callback runs on that thread's message queue.
	 */
	private Handler mHandler = new Handler();
	private XListView lv_match; // 赛讯列表
	private MatchArictleAdapter mAdapter;
	private List<MatchArticleInfo> matchArticleInfos = new ArrayList<MatchArticleInfo>();
	private ImageCycleView mAdView; // 广告控件
	private ArrayList<ADInfo> infoList;
	private DialogLoading matchDialog;
	/**
	 * Set by the getIndexMarathon callback and read later by UpdateMatch and by the featured-card
	 * click in onClick.
	 */
	private MatchIndexInfo info; // 赛事对象
	private RelativeLayout rll;
	private LinearLayout ll_match;
	private View view_line;

	@Override
	public int bindLayout() {
		return R.layout.activity_match_home;
	}

	@Override
	public void initView(View view) {
		// Sets the title bar text to the events heading; the back button is wired just below to
		// close with a slide-out animation.
		TitleUtils.init(this, "赛事", "", false, true, false, false);
		TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.out_to_right);
			}
		});

		// Created here and shown in doBusiness, so doBusiness depends on this method having run
		// first; it cannot be cancelled by the user and closes only via the news request
		// callbacks.
		matchDialog = new DialogLoading(this);
		matchDialog.setCancelable(false);

		lv_match = (XListView) view.findViewById(R.id.lv_match);
		// The header is inflated separately and all its child views are found on it, not on the
		// activity layout, before it is attached to the list.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.activity_match_header, null);
		tv_more_match = (TextView) headView.findViewById(R.id.tv_more_match);
		tv_count = (TextView) headView.findViewById(R.id.tv_count);
		iv_logo = (ImageView) headView.findViewById(R.id.iv_logo);
		tv_match_content = (TextView) headView
				.findViewById(R.id.tv_match_content);
		tv_place = (TextView) headView.findViewById(R.id.tv_place);
		tv_time = (TextView) headView.findViewById(R.id.tv_time);
		tv_project = (TextView) headView.findViewById(R.id.tv_project);
		tv_more_matcharticle = (TextView) headView
				.findViewById(R.id.tv_more_matcharticle);
		ll_match = (LinearLayout) headView.findViewById(R.id.ll_match);
		rll = (RelativeLayout) headView.findViewById(R.id.rll);
		view_line = (View) headView.findViewById(R.id.view_line);

		mAdView = (ImageCycleView) headView.findViewById(R.id.mAdView); // 广告

		// Added before setAdapter so the header scrolls as the first row of the list.
		lv_match.addHeaderView(headView);
		mAdapter = new MatchArictleAdapter(this, R.layout.item_two_match);
		lv_match.setAdapter(mAdapter);
		// Pull-to-refresh and load-more are both off, so the list shows only what the single news
		// request returns.
		lv_match.setPullRefreshEnable(false);
		lv_match.setPullLoadEnable(false);

		tv_more_match.setOnClickListener(this);
		tv_more_matcharticle.setOnClickListener(this);
		ll_match.setOnClickListener(this);
		// Every tile routes to the shared onClick, which tells them apart by view ID.
		for (int i = 0; i < viewsId.length; i++) {
			rllViews[i] = (RelativeLayout) headView.findViewById(viewsId[i]);
			rllViews[i].setOnClickListener(this);
		}

	}

	@Override
	public void doBusiness(Context mContext) {
		// 使状态栏透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// With no network none of the three requests is made and the dialog is never shown,
		// leaving the header and list empty.
		if (NetworkUtils.isAccessNetwork(this)) {
		matchDialog.show();
		getIndexMarathonArticle(); // 得到赛事首页赛讯
		getMarathonCarousel(); // 得到赛事首页轮播列表
		getIndexMarathon(); // 得到赛事首页赛事
		} else {
			ToolToast.showShort("请检查网络");
		}

	}

	/**
	 * 赛事首页轮播
	 */
	private void getMarathonCarousel() {
		// Each request sends the app key plus a "function" name that picks which server call is
		// made.
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getMarathonCarousel");
		HttpUtil.start("https://api.sports.example/getFunction", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String dataStr) {
						try {
							JSONObject jsonObject = new JSONObject(dataStr);
							// Only status "1" is treated as success; any other status or an error
							// response leaves the carousel untouched.
							if (jsonObject.getString("status").equals("1")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("content");
								CarouselInfo carouselInfo = null;
								Gson gson = new Gson();
								for (int i = 0; i < jsonArray.length(); i++) {
									// Each element of "content" is parsed separately into a
									// CarouselInfo.
									Type dataType = new TypeToken<CarouselInfo>() {
									}.getType();
									carouselInfo = gson.fromJson(
											jsonArray.getString(i), dataType);
									// A cover path starting with "." is treated as relative: for
									// "./upload/a.jpg" the trimmed text minus its first character
									// gives "/upload/a.jpg", which is then prefixed with the
									// site's base address.
									if (carouselInfo.getCover_path() != null
											&& carouselInfo.getCover_path()
													.startsWith(".")) {
										String url = carouselInfo
												.getCover_path()
												.toString()
												.trim()
												.substring(
														1,
														carouselInfo
																.getCover_path()
																.toString()
																.trim()
																.length());
										carouselInfo.setCover_path("http://www.sports.example" + url);
									}
									listCarouselInfo.add(carouselInfo);
								}
								// The carousel is rebuilt only after every element has been
								// parsed.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										UpdateCarousel(listCarouselInfo); // 刷新轮播图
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
					}
				});
	}

	/**
	 * 是否有赛事接口
	 */
	private void getIndexMarathon() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getIndexMarathon");
		HttpUtil.start("https://api.sports.example/getFunction", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String dataStr) {
						try {
							JSONObject jsonObject = new JSONObject(dataStr);
							if (jsonObject.getString("status").equals("1")) {
								// "content" may come back as the text "null" or an empty array
								// "[]"; both mean there is no featured event.
								String content = jsonObject.getString("content");
								if (content == null || content.equals("null")
										|| content.equals("[]")) {
									// No event: the card and its container are hidden and the
									// divider line takes their place.
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											rll.setVisibility(View.GONE);
											ll_match.setVisibility(View.GONE);
											view_line.setVisibility(View.VISIBLE);
										}
									});
								} else {
									JSONArray jsonArray = jsonObject
											.getJSONArray("content");
									Gson gson = new Gson();
									for (int i = 0; i < jsonArray.length(); i++) {
										Type dataType = new TypeToken<MatchIndexInfo>() {
										}.getType();
										info = gson.fromJson(
												jsonArray.getString(0), dataType);
									}
									// An event exists: the card is shown, the divider is hidden,
									// and UpdateMatch fills in the fields.
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											rll.setVisibility(View.VISIBLE);
											ll_match.setVisibility(View.VISIBLE);
											view_line.setVisibility(View.GONE);
											UpdateMatch(info); // 刷新某个赛事
										}
									});
								}

							} else {
								// A non-success status is handled the same way as an empty result.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										rll.setVisibility(View.GONE);
										ll_match.setVisibility(View.GONE);
										view_line.setVisibility(View.VISIBLE);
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
					}
				});
	}

	/**
	 * 赛事首页的赛讯
	 */
	private void getIndexMarathonArticle() {
		// Emptied before the request so a repeated call does not append duplicate rows.
		if (matchArticleInfos != null && matchArticleInfos.size() > 0) {
			matchArticleInfos.clear();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getIndexMarathonArticle");
		HttpUtil.start("https://api.sports.example/getFunction", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String dataStr) {
						try {
							JSONObject jsonObject = new JSONObject(dataStr);
							if (jsonObject.getString("status").equals("1")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("content");
								MatchArticleInfo infos = null;
								Gson gson = new Gson();
								for (int i = 0; i < jsonArray.length(); i++) {
									Type dataType = new TypeToken<MatchArticleInfo>() {
									}.getType();
									infos = gson.fromJson(
											jsonArray.getString(i), dataType);
									matchArticleInfos.add(infos);
								}
								// The adapter is refreshed once, after all rows have been parsed.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										UpdateMatchArticle(matchArticleInfos); // 刷新赛讯列表
									}
								});

							} else {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(MatchHomeActivity.this,
												"网络异常", Toast.LENGTH_SHORT)
												.show();
										matchDialog.dismiss();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs on every successful parse and on a JSON parse failure, so the
							// dialog closes whatever this response contained.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									matchDialog.dismiss();
								}
							});
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On a network or server error the user sees a toast and the dialog is
						// closed here.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MatchHomeActivity.this, "网络异常",
										Toast.LENGTH_SHORT).show();
								matchDialog.dismiss();
							}
						});
					}
				});
	}

	/**
	 * 刷新赛讯列表
	 * 
	 * @param matchArticleInfos
	 */
	private void UpdateMatchArticle(List<MatchArticleInfo> matchArticleInfos) {
		// An empty or null result leaves the adapter with whatever list it already had.
		if (matchArticleInfos != null && matchArticleInfos.size() > 0) {
			mAdapter.setList(matchArticleInfos);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 赛事
	 */
	private void UpdateMatch(final MatchIndexInfo info) {
		// Each value is reset below and falls back to "" when the server field is null.
		String match_city, match_address, match_all_name, match_half_name, match_ten_name, match_five_name;

		// 赛事
		if (info.getMatch_name() != null) {
			tv_match_content.setText(info.getMatch_name());
		}
		// 赛事地点
		match_city = "";
		match_address = "";
		if (info.getMatch_city() != null) {
			// The city gets a trailing space only when present, so a missing city yields just the
			// address.
			match_city = info.getMatch_city() + " ";
		}
		if (info.getMatch_address() != null) {
			match_address = info.getMatch_address();
		}
		tv_place.setText(match_city + match_address);

		// 赛事时间
		if (info.getMatch_time_status() != null) {
			tv_time.setText(info.getMatch_time_status());
		}

		// 赛事项目
		match_all_name = "";
		match_half_name = "";
		match_ten_name = "";
		match_five_name = "";
		String match_project = "";
		// The first three names each get a trailing "、" separator and the fifth gets none. For
		// "全程", "半程", an empty ten name and a null five name, the joined text is "全程、半程、", and the
		// check below trims the trailing mark to "全程、半程".
		if (info.getMatch_all_name() != null) {
			if (info.getMatch_all_name().isEmpty()) {
				match_all_name = "";
			} else {
				match_all_name = info.getMatch_all_name() + "、";
			}
		}
		if (info.getMatch_half_name() != null) {
			if (info.getMatch_half_name().isEmpty()) {
				match_half_name = "";
			} else {
				match_half_name = info.getMatch_half_name() + "、";
			}
		}
		if (info.getMatch_ten_name() != null) {
			if (info.getMatch_ten_name().isEmpty()) {
				match_ten_name = "";
			} else {
				match_ten_name = info.getMatch_ten_name() + "、";
			}
		}
		if (info.getMatch_five_name() != null) {
			if (info.getMatch_five_name().isEmpty()) {
				match_five_name = "";
			} else {
				match_five_name = info.getMatch_five_name();
			}
		}
		match_project = match_all_name + match_half_name + match_ten_name
				+ match_five_name;
		if (match_project.endsWith("、")) {
			tv_project.setText(match_project.substring(0,
					match_project.length() - 1));
		} else {
			tv_project.setText(match_project);
		}

		// 赛事倒计时：比赛与现在都是秒级时间戳，相减后按天计算
		String nowMillis = "" + System.currentTimeMillis();
		String subtime = nowMillis.substring(0, 10);
		long currentTime = Long.parseLong(subtime);
		if (info.getMatch_time() != null && !info.getMatch_time().isEmpty()) {
			long timeStamp = Long.parseLong(info.getMatch_time());
			// Integer division gives whole days left. With a match time of 1000864000 and now at
			// 1000000000, 864000 / 86400 = 10. Anything under a full day, or a past date, gives 0.
			Long time = (timeStamp - currentTime) / 86400;
			if (time <= 0) {
				tv_count.setText("0");
			} else {
				tv_count.setText(time + "");
			}
		} else {
			tv_count.setText("0");
		}

		// 赛事logo——首页

		ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_logo,
				R.drawable.moren_bgicon, R.drawable.moren_bgicon);
		if (info.getImage_path() != null) {
			// Same relative-path rule as the carousel: the leading "." is dropped and the site
			// base address is prepended; any other path is requested as it stands.
			if (info.getImage_path().startsWith(".")) {
				String urls = info
						.getImage_path()
						.trim()
						.substring(1,
								info.getImage_path().trim()
										.length());
				HttpUtil.getImageLoader().get("http://www.sports.example" + urls,listener);
			} else {
				HttpUtil.getImageLoader().get(info.getImage_path(), listener);
			}
		}
	}

	/**
	 * 更新赛事首页轮播
	 */
	private void UpdateCarousel(final List<CarouselInfo> listCarouselInfo) {
		// The list is reused and cleared on each call so the ad view receives only the latest
		// entries.
		if (infoList == null) {
			infoList = new ArrayList<ADInfo>();
		} else {
			infoList.clear();
		}
		ADInfo adInfo = null;
		// Each ADInfo takes the cover image path and the page to open on tap, at the same index as
		// its CarouselInfo.
		for (CarouselInfo carousel : listCarouselInfo) {
			adInfo = new ADInfo();
			adInfo.setUrl(carousel.getCover_path()); // 当前图片的地址
			adInfo.setJump_url(carousel.getContent_url()); // 跳转的URL
			infoList.add(adInfo);
		}
		mAdView.setImageResources(infoList, new ImageCycleView.ImageCycleViewListener() {
			@Override
			public void onImageClick(ADInfo info, int postion, View imageView) {
				// The position is used to index infoList; the new page opens only when the jump
				// URL is non-empty.
				String url = infoList.get(postion).getJump_url();
				String name = listCarouselInfo.get(postion).getName();
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent(MatchHomeActivity.this,
							H5JumpActivity.class);
					// The same URL is passed under both extra keys that H5JumpActivity may read.
					intent.putExtra("active_jump_image", url);
					intent.putExtra("active_lunbo_image", url);
					startActivity(intent);
				}
			}

			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				// Each carousel image gets a failure placeholder for both loading and error
				// states.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(
						imageView, R.drawable.canour_fail,
						R.drawable.canour_fail);
				if (imageURL != null) {
					// Paths starting with "." are resolved against the site base address the same
					// way as cover paths.
					if (imageURL.startsWith(".")) {
						String url = imageURL.toString().trim()
								.substring(1, imageURL.toString().trim().length());
						HttpUtil.getImageLoader().get("http://www.sports.example" + url, listener);
					} else {
						HttpUtil.getImageLoader().get(imageURL, listener);
					}
				}
			}
		});
	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {
	}

	@Override
	public void onClick(View v) {
		// Every tap is blocked with a toast when the network is unreachable.
		if (!NetworkUtils.isAccessNetwork(this)) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			// Each case below only picks the target screen; the shared startActivity call after
			// the switch launches it.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_more_match:// 更多赛事
				intent.setClass(MatchHomeActivity.this, AllMatchActivity.class);
				break;

			case R.id.ll_match:// 赛事
				intent.setClass(MatchHomeActivity.this,
						MatchDetailsActivity.class);
				// Relies on info having been loaded by getIndexMarathon; the card is visible only
				// in that case.
				intent.putExtra("match_id", info.getId());
				intent.putExtra("imageUrl", info.getImage_path());
				break;

			case R.id.rll_one:// 赛事福利
				intent.setClass(MatchHomeActivity.this,
						SportFuLiActivity.class);
				break;

			case R.id.rll_two:// 赛事巡回
				intent.setClass(MatchHomeActivity.this,
						MatchTourActivty.class);
				break;

			case R.id.rll_three:// 线下活动
				intent.setClass(MatchHomeActivity.this,
						OfflineActiveActivity.class);
				break;

			// This tile shows a "coming soon" toast and returns, skipping the launch and animation
			// below.
			case R.id.rll_four:// 预留
				Toast.makeText(MatchHomeActivity.this, "敬请期待！",
						Toast.LENGTH_SHORT).show();
				return;

			case R.id.tv_more_matcharticle:// 更多赛事列表
				intent.setClass(MatchHomeActivity.this,
						MatchAriticleActivity.class);
				break;

			default:
				break;
			}
			startActivity(intent);
			// Slide-in-from-right animation, matching the slide-out used by the back button.
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

}
