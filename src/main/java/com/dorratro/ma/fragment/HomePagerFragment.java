/*
 * Shows the home screen: a paged goods list for the current city code, a banner carousel above it,
 * and dropdowns for categories and sort order. Goods pages come from showGoods (unsorted) or
 * showGoodsSort (sorted). Their responses are parsed off the request callback and applied to the
 * adapter through runnables posted to mHandler. Page state lives in page, code, position, isPaiXu
 * and the per-option toggle flags, which onLoadMore reads to repeat the last query for the next
 * page. Scrolling moves the header up until it pins, and a city change arrives as an EventBus
 * event that reloads page 1.
 */
package com.dorratro.ma.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorratro.ma.ChooseAdrActivity;
import com.dorratro.ma.RidingActivity;
import com.dorratro.ma.SearchActivity;
import com.dorratro.ma.ShopDeatilActivity;
import com.dorratro.ma.TypeActivity;
import com.dorratro.ma.WebViewActivity;
import com.dorratro.ma.adapter.HomePagerAdapter;
import ma.dorratro.account.entity.ADInfo;
import com.dorratro.ma.entity.FragmentStatus;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.entity.GoodList;
import com.dorratro.ma.entity.GoodType;
import com.dorratro.ma.entity.ImageBiner;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.view.AbstractSpinerAdapter;
import com.dorratro.ma.view.CustemObject;
import com.dorratro.ma.view.CustemSpinerAdapter;
import com.dorratro.ma.view.CustomProgressDialogs;
import ma.dorratro.account.view.ImageCycleView;
import com.dorratro.ma.view.SpinerPopWindow;
import ma.dorratro.account.view.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePagerFragment extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener, AbstractSpinerAdapter.SortListener {

	/**
	 * Assigned nowhere in this class; the scrolling list is lv_shop.
	 */
	private ListView mListView;
	private View mHeader;
	private View mPlaceHolderView;
	private ImageView mHeaderPicture;
	private ImageView mHeaderLogo;
	private AccelerateDecelerateInterpolator mSmoothInterpolator;
	/**
	 * Full header height in pixels, read from the header_height dimension in init.
	 */
	private int mHeaderHeight;
	/**
	 * Cached action bar height; 0 means it has not been resolved yet.
	 */
	private int mActionBarHeight;
	/**
	 * Lowest (most negative) header translation, so the header never scrolls up further than this.
	 */
	private int mMinHeaderTranslation;
	private ImageCycleView mAdView;
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	private Handler mHandler = new Handler();
	private static final String TAG = "HomePagerFragment";
	/**
	 * Static, so it refers to the list of the most recently initialized instance.
	 */
	public static XListView lv_shop;
	private View title;
	private int mActionBarTitleColor;
	private SpannableString mSpannableString;
	/**
	 * Rows of the latest response only; replaced on each successful parse and then appended to
	 * loadList.
	 */
	private List<GoodList> list = new ArrayList<GoodList>();
	private HomePagerAdapter homePagerAdapter;
	/**
	 * One-based page number of the last requested page; onLoadMore raises it before sending, and
	 * failures on load more lower it again.
	 */
	private int page = 1;
	private int count = 10;
	/**
	 * All rows shown so far; the adapter is handed this list.
	 */
	private List<GoodList> loadList = new ArrayList<GoodList>();
	private LinearLayout ll_qixing;
	private LinearLayout ll_luying;
	private LinearLayout ll_tubu;
	private LinearLayout ll_shaokao;
	private LinearLayout ll_feilei;
	private LinearLayout ll_huodong;
	private LinearLayout ll_paixu;
	private TextView tv_feilei;
	private TextView tv_huodong;
	private TextView tv_paixu;
	/**
	 * Static like lv_shop, so the current instance's city label can be updated from onResume and
	 * the event handler.
	 */
	public static TextView tv_city;
	private TextView et_search;
	private ImageView iv_top;
	/**
	 * City code sent with every goods request; set in init and by the city change event.
	 */
	private String code = "";
	/**
	 * True while a sort is active, so onLoadMore asks for the next page through showGoodsSort with
	 * the order picked by position.
	 */
	private boolean isPaiXu = false;
	/**
	 * Toggle flags, one per sort option; each tap of an option flips its flag and alternates
	 * between two positions.
	 */
	private boolean isZongHe = false;
	private boolean isDistance = false;
	private boolean isSales = false;
	private boolean isPrice = false;
	/**
	 * Active sort position 0 to 7, set by setSort and read by onLoadMore.
	 */
	private int position;
	private CustemSpinerAdapter adapter;
	private SpinerPopWindow mSpinerPopWindow;
	/**
	 * Sort options for the dropdown, rebuilt on each tap of ll_paixu.
	 */
	private List<CustemObject> nameList = new ArrayList<CustemObject>();
	/**
	 * Category entries from the last successful goods response, shown by the ll_feilei dropdown.
	 */
	private List<CustemObject> typeList = new ArrayList<CustemObject>();
	private LinearLayout ll_seach;
	private LinearLayout ll_search;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field but not read elsewhere in this class.
		mSmoothInterpolator = new AccelerateDecelerateInterpolator();

		// Inflated with a null parent, so the root's layout params are not applied against the
		// container.
		View view = inflater.inflate(R.layout.fragment_homepager, null);
		// init wires all views and starts the first goods and banner requests before the view is
		// returned.
		init(view);
		return view;
	}

	/**
	 * Resolves the theme's actionBarSize once and caches it in pixels; e.g. 56dp at a density of
	 * 2.0 yields 112.
	 */
	public int getActionBarHeight() {
		if (mActionBarHeight != 0) {
			return mActionBarHeight;
		}
		// Fills the shared mTypedValue; complexToDimensionPixelSize then converts its packed data
		// into pixels.
		getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize,
				mTypedValue, true);
		mActionBarHeight = TypedValue.complexToDimensionPixelSize(
				mTypedValue.data, getResources().getDisplayMetrics());
		Log.i(TAG, "action bar hight: " + mActionBarHeight);
		return mActionBarHeight;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Registered before super.onCreate so onEventMainThread receives events for the fragment's
		// whole life; onDestroy unregisters.
		EventBus.getDefault().register(this);

		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		// Shows the address picked elsewhere, e.g. after returning from ChooseAdrActivity.
		if (GloData.getSelectAdr() != null) {
			tv_city.setText(GloData.getSelectAdr());
		}
		super.onResume();
		// Carousel runs only while the fragment is resumed; onPause and onDestroy call
		// pushImageCycle as the counterpart.
		mAdView.startImageCycle();

	}

	@Override
	public void onPause() {
		super.onPause();
		mAdView.pushImageCycle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mAdView.pushImageCycle();
	}

	/**
	 * EventBus calls methods named onEventMainThread on the main thread, so views can be touched
	 * directly here.
	 */
	public void onEventMainThread(FragmentStatus status) {
		// Only events named "code" are handled; any other name is ignored.
		if (status.name.equals("code")) {
			tv_city.setText(status.city);
			code = status.content;
			page = 1;
			count = 10;
			// Reloads page 1 with reset, which clears loadList and also leaves sorted mode through
			// isPaiXu.
			showGoods(status.content, 1, 10, true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Requests one unsorted page for city code content. When reset is true, the rows replace the
	 * list; when false, they are appended.
	 */
	private void showGoods(String content, int pageNo, int pageSize,
			final boolean reset) {
		// Leaving sorted mode here makes later load-more calls use this unsorted request too.
		isPaiXu = false;
		// Starts the progress dialog only if none is showing; the finally block below stops it.
		if (CustomProgressDialogs.customProgressDialogs == null) {
			CustomProgressDialogs.startDialogs(getActivity(), null);
		}
		// When true, the accumulated rows are dropped, as on the first load, refresh or a city
		// change. When false, the new page is appended, as on load more.
		if (reset) {
			loadList.clear();
		}
		// list and typeList are rebuilt from the response, so stale entries are dropped before the
		// request.
		list.clear();
		typeList.clear();

		// Page and size go in the query string; the POST body is null.
		String urlService = "http://api.example/"
				+ "index.php?r=index/index/goodsList&return=json&code="
				+ content + "&page=" + pageNo + "&count=" + pageSize;

		HttpUtil.addJsonPostRequest(urlService, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject jsonObject) {
						try {
							System.out.println(jsonObject.toString() + "================");
							String retcode = jsonObject.getString("retcode");
							if (retcode.equals("0")) {
								String goodStr = jsonObject
										.getString("goodsList");
								String iosTypeList = jsonObject
										.getString("iosTypeList");
								Gson gson = new Gson();
								// Replaces the list field, so the posted runnable appends exactly
								// this response's rows.
								list = gson.fromJson(
										goodStr,
										new TypeToken<List<GoodList>>() {
										}.getType());

								List<GoodType> subTypeList = gson.fromJson(
										iosTypeList,
										new TypeToken<List<GoodType>>() {
										}.getType());
								// Builds dropdown entries labelled with name and count, e.g.
								// "Tents(12)"; entries whose typeId is "99" are left out, and a
								// null typeId is kept.
								for (GoodType goodType : subTypeList) {
									System.out.println(iosTypeList+":"+goodType.typeId+"===========" + goodType.names + "==============" + goodType.typeId);
									if (goodType.typeId==null) {
										CustemObject custem = new CustemObject(
												goodType.names+ "("
														+ goodType.goodsNums + ")",
												goodType.names, goodType.typeId,true,false);
										typeList.add(custem);
									} else if (!goodType.typeId.equals("99")) {
										CustemObject custem = new CustemObject(
												goodType.names + "("
														+ goodType.goodsNums + ")",
												goodType.names, goodType.typeId,true,false);
										typeList.add(custem);
									}

								}
								// View changes run through mHandler, on the thread whose Looper
								// created the fragment's Handler.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										loadList.addAll(list);
										homePagerAdapter.setList(loadList);
										homePagerAdapter.notifyDataSetChanged();
										onLoad();
										// A short page on load more means the end was reached.
										// E.g. 7 rows: the toast shows, pull-to-load is turned off
										// and the list jumps to the last row. Otherwise loading
										// stays enabled.
										if (list.size() < 10 && !reset) {
											Toast.makeText(getActivity(),
													"没有更多数据了", Toast.LENGTH_LONG)
													.show();
											lv_shop.setPullLoadEnable(false);
											lv_shop.setSelection(loadList
													.size() - 1);
										} else {
											lv_shop.setPullLoadEnable(true);
										}
									}
								});
								// The finally block still runs after this return and posts the
								// dialog stop and indicator reset.
								return;

							}
							// A non-zero retcode on load more undoes the increment from
							// onLoadMore; a JSONException skips this and leaves page as is.
							if (!reset) {
								page = page - 1;
							}
							return;
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Queued after the success runnable, so the dialog closes only after
							// the rows are applied.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									CustomProgressDialogs.stopDialogs();
									onLoad();
								}
							});
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// Network failure on load more rolls page back so the next pull
								// asks for the same page.
								if (!reset) {
									page = page - 1;
								}
								CustomProgressDialogs.stopDialogs();
								Toast.makeText(getActivity(), "网络异常",
										Toast.LENGTH_LONG).show();
								onLoad();
							}
						});
					}
				});
	}

	@SuppressLint("NewApi")
	private void setupActionBarIcon() {
		// getActionBar needs API 11, hence the NewApi suppression.
		getActivity()
				.getActionBar()
				.setIcon(R.drawable.ic_transparent);
	}

	/**
	 * Reused by getActionBarHeight to receive the resolved attribute.
	 */
	private TypedValue mTypedValue = new TypedValue();
	private RectF mRect1 = new RectF();
	private RectF mRect2 = new RectF();

	/**
	 * Sets up views, listeners and the first requests; it runs from onCreateView.
	 */
	@SuppressLint("NewApi")
	public void init(View view) {
		// With no stored code, a default code and city name are written to GloData so other
		// screens read the same values.
		if (GloData.getCurrentCode() != null) {
			code = GloData.getCurrentCode();
		} else {
			code = "wtw3sjq6n92j";
			GloData.setCurrentCode(code);
			GloData.setSelectAdr("上海");
		}

		mHeader = view.findViewById(R.id.head);
		mHeaderHeight = getResources().getDimensionPixelSize(
				R.dimen.header_height);
		int PaixuHeight = getResources().getDimensionPixelSize(
				R.dimen.paixu_height);
		Log.i("HomePagerFragment", "mHeaderHeight:" + mHeaderHeight);
		// The header may rise by its height minus two sort bar heights; e.g. header 300 and bar 50
		// give -200.
		mMinHeaderTranslation = -mHeaderHeight + PaixuHeight * 2;
		System.out.println(mMinHeaderTranslation+"==============");
		ll_seach = (LinearLayout) view.findViewById(R.id.ll_seach);
		ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
		// Sent before lv_shop and the adapter are assigned below; its results reach them only
		// through runnables posted to mHandler, which run after init returns.
		showGoods(code, 1, 10, true);

		lv_shop = (XListView) view.findViewById(R.id.lv_shop);
		title = getActivity().getLayoutInflater().inflate(
				R.layout.view_header_placeholder, lv_shop, false);
		// Placeholder header reserves room under the floating header; its height enters
		// getHeaderScrollY.
		lv_shop.addHeaderView(title);
		homePagerAdapter = new HomePagerAdapter(getActivity());

		lv_shop.setAdapter(homePagerAdapter);
		lv_shop.setPullLoadEnable(true);
		lv_shop.setPullRefreshEnable(true);
		lv_shop.setXListViewListener(this);
		mAdView = (ImageCycleView) view.findViewById(R.id.ad_view);

		ll_feilei = (LinearLayout) view.findViewById(R.id.ll_feilei);
		ll_huodong = (LinearLayout) view.findViewById(R.id.ll_huodong);
		ll_paixu = (LinearLayout) view.findViewById(R.id.ll_paixu);
		ll_qixing = (LinearLayout) view.findViewById(R.id.ll_qixing);
		ll_luying = (LinearLayout) view.findViewById(R.id.ll_luying);
		ll_tubu = (LinearLayout) view.findViewById(R.id.ll_tubu);
		ll_shaokao = (LinearLayout) view.findViewById(R.id.ll_shaokao);

		tv_feilei = (TextView) view.findViewById(R.id.tv_feilei);
		tv_huodong = (TextView) view.findViewById(R.id.tv_huodong);
		tv_paixu = (TextView) view.findViewById(R.id.tv_paixu);
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		et_search = (TextView) view.findViewById(R.id.et_search);
		iv_top = (ImageView) view.findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
		et_search.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		ll_shaokao.setOnClickListener(this);
		ll_qixing.setOnClickListener(this);
		ll_luying.setOnClickListener(this);
		ll_tubu.setOnClickListener(this);
		if (GloData.getLocationStr() != null) {
			tv_city.setText(GloData.getLocationStr());
		}
		showBiner();
		ll_feilei.setOnClickListener(this);
		ll_huodong.setOnClickListener(this);
		ll_paixu.setOnClickListener(this);
		adapter = new CustemSpinerAdapter(getActivity(), this);
		mSpinerPopWindow = new SpinerPopWindow(getActivity());
		mSpinerPopWindow.setAdatper(adapter);
		mSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					@Override
					public void onItemClick(int pos) {
						// Items with isShow open TypeActivity for that category; the others are
						// sort choices passed to setSort.
						CustemObject item = (CustemObject) adapter.getItem(pos);
						if (item.isShow) {
							System.out.println(item.code + "=============");
							Intent intent = new Intent(getActivity(),
									TypeActivity.class);
							intent.putExtra("type", item.code);
							intent.putExtra("name", item.name);
							intent.putExtra("title", "");
							startActivity(intent);
						} else {
							setSort(item);
						}
					}
				});
		lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// the first two rows are list headers
				if (position > 1) {

					GoodList goodList = (GoodList) homePagerAdapter
							.getItem(position - 2);
					Intent intent = new Intent(getActivity(),
							ShopDeatilActivity.class);
					intent.putExtra("goodsId", goodList.goodsId);
					intent.putExtra("name", goodList.goodsName);
					intent.putExtra("storeId", goodList.storeId);
					intent.putExtra("money", goodList.rental);
					intent.putExtra("yajin", goodList.deposit);
					startActivity(intent);
				}
			}
		});

		lv_shop.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@SuppressLint("NewApi")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Translation is reset before the new value is computed, so every branch below
				// sets it fresh.
				mHeader.setTranslationY(0);
				int scrollY = getHeaderScrollY();
				// Until the scroll passes the pin point, the header follows the list; e.g. with a
				// minimum of -200, scrollY 120 moves it to -120 and the bar stays transparent with
				// white city text.
				if (scrollY < -mMinHeaderTranslation || scrollY == 0) {
					mHeader.setTranslationY(Math.max(-scrollY,
							mMinHeaderTranslation));
					ll_search.setBackgroundResource(R.drawable.seach_shape);
					tv_city.setTextColor(getResources().getColor(
							R.color.white));
					ll_seach.setBackgroundColor(getResources().getColor(
							R.color.trans));
					iv_top.setVisibility(View.GONE);

				} else {

					// Past that point the header is pinned at the minimum, the bar turns white,
					// the text black, and the back-to-top button appears.
					mHeader.setTranslationY(mMinHeaderTranslation);
					ll_seach.setBackgroundColor(getResources().getColor(
							R.color.white));
					tv_city.setTextColor(getResources().getColor(
							R.color.black));
					ll_search.setBackgroundResource(R.drawable.seach_shape_trans);
					iv_top.setVisibility(View.VISIBLE);

				}

				// Fraction of the way to the pinned position, e.g. -100 / -200 gives 0.5; it is
				// only logged.
				float ratio = clamp(mHeader.getTranslationY()
						/ mMinHeaderTranslation, 0.0f, 1.0f);

				Log.i(TAG, "HeaderY:" + mHeader.getTranslationY() + ",Ratio:"
						+ ratio + ",lv_shop:" + scrollY);

			}
		});
	}

	/**
	 * Limits value to the range [min, max]; e.g. clamp(1.4, 0, 1) returns 1.
	 */
	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(value, max));
	}

	/**
	 * Estimates how far the list has scrolled from the third visible child, which is treated as
	 * having the same height as every row above it.
	 */
	public int getHeaderScrollY() {
		View c = lv_shop.getChildAt(2);
		// Before that child exists, the scroll counts as 0, which onScroll treats as the
		// unscrolled state.
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = lv_shop.getFirstVisiblePosition();
		int top = c.getTop();
		// E.g. top 50, first visible position 1, row height 100 and title 250 give -50 + 100 + 250
		// = 300.
		return -top + (firstVisiblePosition * c.getHeight()) + title.getHeight();
	}

	/**
	 * Fetches the banner list from the config endpoint, with obj naming the entry to read, and
	 * loads it into the carousel.
	 */
	private void showBiner() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("obj", "goods.iosBannar");
		HttpUtil.start("http://api.example/"
				+ "index.php?r=api/basis/getConfig&return=json", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(final String dataStr) {
						try {
							System.out.println(dataStr);
							JSONObject jsonObject = new JSONObject(dataStr);
							String retcode = jsonObject.getString("retcode");
							if (retcode.equals("0")) {
								String listStr = jsonObject.getString("list");
								Gson gson = new Gson();
								List<ImageBiner> list = gson.fromJson(listStr,
										new TypeToken<List<ImageBiner>>() {
										}.getType());
								// infos is cleared first, so a repeated call replaces the banners
								// instead of adding to them.
								infos.clear();
								for (int i = 0; i < list.size(); i++) {
									ADInfo info = new ADInfo();
									System.out.println("http://api.example/"
											+ list.get(i).img
											+ "===============");
									// Image paths are relative and get the host prefixed; the
									// optional link goes into content for onImageClick.
									info.setUrl("http://api.example/" + list.get(i).img);
									if (list.get(i).url != null) {
										info.setContent(list.get(i).url + "");
									}
									infos.add(info);
								}
								// Shows the banners through mHandler after they are built; request
								// errors and JSON errors leave the carousel unchanged.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										mAdView.setImageResources(infos,
												mAdCycleViewListener, true);
									}
								});
								return;
							}
							return;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});

	}

	/**
	 * Supplies the carousel's click handling and image loading.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			System.out.println(info.getContent() + "=================");
			// Banners without a link do nothing when tapped; the others open the link in
			// WebViewActivity.
			if (info.getContent() != null && !info.getContent().equals("")) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", info.getContent());
				intent.putExtra("huodong", 1);
				getActivity().startActivity(intent);
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// The cached bitmap for this URL is removed first, so the image is requested again
			// each time it is displayed.
			HttpUtil.getBitmapLRUCache().getmCache().remove(imageURL);
			// The same drawable serves as placeholder while loading and as the image on error.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
					R.drawable.home_firstvew_background2x,
					R.drawable.home_firstvew_background2x);

			HttpUtil.getImageLoader().get(imageURL, listener);

		}

	};

	/**
	 * Routes taps on the city label, search box, back-to-top button, category tiles and dropdown
	 * bars.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city:
			Intent intent = new Intent(getActivity(), ChooseAdrActivity.class);
			startActivity(intent);
			break;
		case R.id.et_search:
			Intent intentsearch = new Intent(getActivity(),
					SearchActivity.class);
			startActivity(intentsearch);
			break;
		case R.id.iv_top:
			// Selecting row 0 jumps back to the top; onScroll then resets the header.
			lv_shop.setSelection(0);
			break;
		// Each activity tile opens RidingActivity with its own title and type string.
		case R.id.ll_qixing:
			Intent intentqixing = new Intent(getActivity(),
					RidingActivity.class);
			intentqixing.putExtra("title", "骑行搜索");
			intentqixing.putExtra("type", "1");
			startActivity(intentqixing);
			break;
		case R.id.ll_luying:
			Intent intentluying = new Intent(getActivity(),
					RidingActivity.class);
			intentluying.putExtra("title", "露营搜索");
			intentluying.putExtra("type", "3");
			startActivity(intentluying);
			break;
		case R.id.ll_tubu:
			Intent intenttubu = new Intent(getActivity(), RidingActivity.class);
			intenttubu.putExtra("title", "水上运动搜索");
			intenttubu.putExtra("type", "4");
			startActivity(intenttubu);
			break;
		case R.id.ll_shaokao:
			Intent intentshaokao = new Intent(getActivity(),
					RidingActivity.class);
			intentshaokao.putExtra("title", "烧烤搜索");
			intentshaokao.putExtra("type", "2");
			startActivity(intentshaokao);
			break;
		case R.id.ll_feilei:
			System.out.println(typeList.size()+"=============="+mHeaderHeight);
			// typeList holds the categories from the last goods response and is empty while a
			// request is in flight.
			showSpinWindow(tv_feilei,typeList);
			break;
		case R.id.ll_paixu:
			// Rebuilt on every tap, so the four options never pile up.
			nameList.clear();
			nameList.add(new CustemObject("综合排序", "", "",false,true));
			nameList.add(new CustemObject("距离最近", "", "",false,true));
			nameList.add(new CustemObject("销量最高", "", "",false,true));
			nameList.add(new CustemObject("价格排序", "", "",false,true));
			showSpinWindow(tv_paixu,nameList);
			break;
		case R.id.ll_huodong:
			nameList.clear();
			Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Loads list into the shared adapter and shows the dropdown below textView; every dropdown
	 * takes ll_feilei's width.
	 */
	private void showSpinWindow(TextView textView, List<CustemObject> list) {
		Log.e("", "showSpinWindow");
		adapter.refreshData(list, 0);
		mSpinerPopWindow.setWidth(ll_feilei.getWidth());
		mSpinerPopWindow.showAsDropDown(textView);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		page = 1;
		showGoods(code, page, 10, true);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request is sent. A failed request steps it back.
		page = page + 1;

		if (!isPaiXu) {
			showGoods(code, page, 10, false);
		} else {
			// The position encodes the active sort. 0/1 is sort, 2/3 is distance, 4/5 is sales and
			// 6/7 is rental. Each position asks for the same order as setSort sent for page 1:
			// distance is always nearest first (""), sales always highest first ("desc").
			switch (position) {
			case 0:
				showGoodsSort(code, page, 10, false, "sort", "");
				// Repeats the flag value setSort left for this position, so the next tap of the
				// same option still flips direction.
				isZongHe = true;
				break;
			case 1:
				showGoodsSort(code, page, 10, false, "sort", "desc");
				isZongHe = false;
				break;
			case 2:
				showGoodsSort(code, page, 10, false, "distance", "");
				isDistance = true;
				break;
			case 3:
				showGoodsSort(code, page, 10, false, "distance", "");
				isDistance = false;
				break;
			case 4:
				showGoodsSort(code, page, 10, false, "sales", "desc");
				isSales = true;
				break;
			case 5:
				showGoodsSort(code, page, 10, false, "sales", "desc");
				isSales = false;
				break;
			case 6:
				showGoodsSort(code, page, 10, false, "rental", "");
				isPrice = true;
				break;
			case 7:
				showGoodsSort(code, page, 10, false, "rental", "desc");
				isPrice = false;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Ends both pull indicators, whichever was active, and sets the refresh time label.
	 */
	private void onLoad() {
		lv_shop.stopRefresh();
		lv_shop.stopLoadMore();
		lv_shop.setRefreshTime("刚刚");
	}

	@Override
	public void setSort(CustemObject custemObject) {
		// Put into sorted mode first, so the next load more repeats this order.
		isPaiXu = true;
		if (custemObject.data.equals("综合排序")) {
			if (!isZongHe) {
				page = 1;
				position = 0;
				showGoodsSort(code, page, 10, true, "sort", "");
				isZongHe = true;
			} else {
				page = 1;
				position = 1;
				showGoodsSort(code, page, 10, true, "sort", "desc");
				isZongHe = false;
			}
		} else if (custemObject.data.equals("距离最近")) {
			if (!isDistance) {
				page = 1;
				position = 2;
				showGoodsSort(code, page, 10, true, "distance", "");
				isDistance = true;
			} else {
				page = 1;
				position = 3;
				showGoodsSort(code, page, 10, true, "distance", "");
				isDistance = false;
			}
		} else if (custemObject.data.equals("销量最高")) {
			if (!isSales) {
				page = 1;
				position = 4;
				showGoodsSort(code, page, 10, true, "sales", "desc");
				isSales = true;
			} else {
				page = 1;
				position = 5;
				showGoodsSort(code, page, 10, true, "sales", "desc");
				isSales = false;
			}
		} else if (custemObject.data.equals("价格排序")) {
			if (!isPrice) {
				page = 1;
				position = 6;
				showGoodsSort(code, page, 10, true, "rental", "");
				isPrice = true;
			} else {
				page = 1;
				position = 7;
				showGoodsSort(code, page, 10, true, "rental", "desc");
				isPrice = false;
			}
		}

	}

	/**
	 * Like showGoods, but adds sort and order to the query and accepts goodsList as an array or an
	 * object. It does not touch isPaiXu or the pull-to-load state.
	 */
	private void showGoodsSort(String content, int pageNo, int pageSize,
			final boolean reset, String sort, String order) {
		if (CustomProgressDialogs.customProgressDialogs == null) {
			CustomProgressDialogs.startDialogs(getActivity(), null);
		}
		if (reset) {
			loadList.clear();
		}
		list.clear();
		typeList.clear();

		String urlService = "http://api.example/"
				+ "index.php?r=index/index/goodsList&return=json&code="
				+ content + "&page=" + pageNo + "&count=" + pageSize + "&sort="
				+ sort + "&order=" + order;
		HttpUtil.addJsonPostRequest(urlService, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject jsonObject) {
						try {
							System.out.println("++"+jsonObject.toString());
							String retcode = jsonObject.getString("retcode");
							if (retcode.equals("0")) {
								String goodStr = jsonObject
										.getString("goodsList");
								// Short bodies such as "[]", "{}" or "null" (fewer than 4
								// characters) count as no results. The adapter is refreshed, the
								// indicators stop, and the finally block still hides the dialog.
								if (goodStr.length() > 3) {
									// The category list is read only when goods are present, so an
									// empty page leaves typeList empty.
									String iosTypeList = jsonObject
											.getString("iosTypeList");
									Gson gson = new Gson();
									// goodsList comes either as an array or as an object keyed by id
									if (goodStr.substring(0, 1).equals("[")) {
										list = gson
												.fromJson(goodStr,
														new TypeToken<List<GoodList>>() {
														}.getType());
									} else {
										// The object form is read again as a JSONObject, and each
										// value is parsed into one GoodList added to list.
										JSONObject postJsonObject = jsonObject
												.getJSONObject("goodsList");
										Iterator<String> it = postJsonObject
												.keys();
										while (it.hasNext()) {
											String key = it.next();
											String goods = postJsonObject
													.getString(key);
											GoodList goodList = gson.fromJson(
													goods,
													new TypeToken<GoodList>() {
													}.getType());
											list.add(goodList);
										}

									}

									List<GoodType> subTypeList = gson
											.fromJson(
													iosTypeList,
													new TypeToken<List<GoodType>>() {
													}.getType());
									for (GoodType goodType : subTypeList) {
										// Categories with this one name are left out of the
										// dropdown; every other name is kept.
										if (!goodType.names.equals("户外")) {
											CustemObject custem = new CustemObject(
													goodType.names + "("
															+ goodType.goodsNums
															+ ")", goodType.names,
													goodType.typeId,true,false);
											typeList.add(custem);
										}

									}
									// Unlike showGoods, a short page here does not turn off
									// pull-to-load.
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											loadList.addAll(list);
											homePagerAdapter.setList(loadList);
											homePagerAdapter
													.notifyDataSetChanged();
											onLoad();

										}
									});
									return;
								} else {
									// An empty page re-applies the current rows and shows the
									// no-more-data toast only on load more; page keeps its
									// increment.
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											homePagerAdapter.setList(loadList);
											homePagerAdapter
													.notifyDataSetChanged();
											onLoad();
											if (!reset) {
												Toast.makeText(getActivity(),
														"没有更多数据了", Toast.LENGTH_LONG)
														.show();
											}
										}
									});
								}
							} else {
								// On load more, a non-zero retcode undoes the page increment made
								// by onLoadMore, so the next load asks for the same page again.
								if (!reset) {
									page = page - 1;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									CustomProgressDialogs.stopDialogs();
									onLoad();
								}
							});
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// A network failure on load more also rolls the page back. This
								// runs on the handler so it happens on the main thread.
								if (!reset) {
									page = page - 1;
								}
								CustomProgressDialogs.stopDialogs();
								onLoad();
								Toast.makeText(getActivity(), "网络异常",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				});
	}

}
