/*
 * Builds a travel home screen as one pull-to-refresh list whose header rows hold an image
 * carousel, a search box and a grid of category shortcuts, with recommendation cards below them.
 * getData posts the app key to a home endpoint and parses its carousel, group and recommend arrays
 * with Gson, then on the handler's thread fills the carousel, the horizontal group list and the
 * first page of cards. Load-more only pages through the recommend list that was already
 * downloaded, ten items at a time, while refresh resets the paging fields and downloads again.
 * Taps on cards, carousel images, groups and shortcuts open other activities, most of them only
 * after a network check.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.NewHomeYouJiHorizontalListViewAdapter;
import ma.dorratro.account.adapter.NewHotSuggestItemAdapter;
import ma.dorratro.account.entity.ADInfo;
import ma.dorratro.account.entity.CarouselInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.GroupInfo;
import ma.dorratro.account.entity.HotRecommend;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.HorizontalListView;
import ma.dorratro.account.view.ImageCycleView;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener{
	/**
	 * Created while the activity is constructed, so the no-argument Handler binds to that thread's
	 * looper, and the Runnables posted from the response callbacks run there.
	 */
	private Handler mHandler=new Handler();
	private List<CarouselInfo> listCarouselInfo=new ArrayList<CarouselInfo>();//轮播图集合
	private List<HotRecommend> listHotRecommend=new ArrayList<HotRecommend>();//热门推荐集合
	private List<HotRecommend> homelistHotRecommend=new ArrayList<HotRecommend>();//重组后的集合(homefragment的产品集合)
	private List<HotRecommend> fenyelistHotRecommend=new ArrayList<HotRecommend>();//重组后的集合(homefragment的产品分页集合)
	private List<GroupInfo> listGroupInfo=new ArrayList<GroupInfo>();//旅游类型
	private ImageCycleView carousel_image;//轮播广告条 
	private EditText et_search;
	private boolean isOnclick=false;//用来决定要不要跳过去
	private HorizontalListView youji_home_page;
	private NewHomeYouJiHorizontalListViewAdapter youji_horizontal_list_adapter;
	private NewHotSuggestItemAdapter new_hot_sug_item_adapter;
	/**
	 * Paging state read and written by hotSuggest: mPage is the 1-based page being shown, dataSize
	 * is the page length, nextPageStart is the first index of the next page, and dataSizeBiaoji is
	 * the index of the last item appended.
	 */
	private int mPage=1;
	private int nextPageStart=10;
	private int dataSize=10;
	private int dataSizeBiaoji=0;
	LinearLayout ll_floating;
	private LinearLayout ll_ziyouxing;
	private LinearLayout ll_chujingyou;
	private LinearLayout ll_gentuanyou;
	private LinearLayout ll_saishi;
	private LinearLayout ll_daren;
	private LinearLayout ll_youji;
	private LinearLayout ll_menpiao;
	private LinearLayout ll_guoneyou;
	ArrayList<ADInfo> infoList = null;//轮播图数据

	
	private Intent intent;
	private String citysName;
	XListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maint);
		ll_floating=(LinearLayout) findViewById(R.id.ll_floating);// 悬浮状态显示的头部
		// Falls back to an empty string when no city was saved; the value is only forwarded to the
		// travel-notes screen in onClick.
		citysName = this.getSharedPreferences("locationCity", MODE_PRIVATE).getString("citys", "");
		lv=(XListView) findViewById(R.id.lv);
		// Both pull gestures are turned on, and this activity is the listener, so pulling calls
		// onRefresh or onLoadMore.
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		// 添加广告轮播栏目
		View view=View.inflate(this, R.layout.listview_header, null);
		carousel_image = (ImageCycleView)view. findViewById(R.id.mAdView);//轮播图
		// The headers are stacked in the order they are added: carousel, search bar, then the
		// category grid. All three are added before setAdapter, because older platform versions
		// reject header views added after an adapter is set.
		lv.addHeaderView(view);
		// 添加搜索栏目（在头部）
		View searchHeader=View.inflate(this, R.layout.listview_floating, null);
		et_search=(EditText) searchHeader.findViewById(R.id.et_search);
		et_search.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 跳转到搜索页面
				if (isOnclick) {
					// 什么都不做
				} else {
					Intent intent = new Intent(MainTActivity.this,
							SearchActionActivity.class);
					startActivity(intent);
					isOnclick = true;
				}
				return false;
			}
		});
		// 添加卡片，精品推荐
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Card rows are mapped back to listHotRecommend at position minus 4. A position
				// outside that list, such as a header row, is ignored.
				if (position-4<0||position-4>=listHotRecommend.size()) {
					return;
				}
				if (NetworkUtils.isAccessNetwork(MainTActivity.this)) {
					String toreType=listHotRecommend.get(position-4).getTour_type();
					// Items whose tour type is the travel-note label open the cover detail screen
					// with their image; every other type opens the generic detail screen.
					if("游记".equals(toreType)){
						intent = new Intent(MainTActivity.this, CoverDetailsActivity.class);
						intent.putExtra("id", listHotRecommend.get(position-4).getId());
						intent.putExtra("imagrurl", listHotRecommend.get(position-4).getImage());
					}else{
						intent = new Intent(MainTActivity.this, DetailsByTypeActivity.class);
						intent.putExtra("id", listHotRecommend.get(position-4).getId());
					}
					startActivity(intent);
				} else {
					ToolToast.showShort("请检查网络");
				}
			}
		});
		lv.addHeaderView(searchHeader);
		// 添加出境游分类显示栏
		View viewItem= View.inflate(this, R.layout.home_page_head_third, null);
		this.youji_home_page = (HorizontalListView)  viewItem.findViewById(R.id.youji_home_page);
		youji_home_page.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				intent = new Intent(MainTActivity.this,SelectCoverActivity.class);
				// listGroupInfo is the same list object that dealGroupInfo hands to the adapter
				// (the field is never reassigned), so a tapped position matches its row.
				intent.putExtra("select_details", listGroupInfo.get(position).getName());
				startActivity(intent);
			}
		});
		 //添加旅游门票
		ll_ziyouxing = (LinearLayout) viewItem.findViewById(R.id.ll_ziyouxing);//自由行
		ll_chujingyou=(LinearLayout) viewItem.findViewById(R.id.ll_chujingyou);//出境游
		ll_gentuanyou = (LinearLayout) viewItem.findViewById(R.id.ll_gentuanyou);//跟团游
		ll_saishi = (LinearLayout) viewItem.findViewById(R.id.ll_saishi);//赛事
		ll_daren = (LinearLayout) viewItem.findViewById(R.id.ll_daren);//达人搭子
		ll_youji = (LinearLayout) viewItem.findViewById(R.id.ll_youji);//游记
		ll_guoneyou = (LinearLayout) viewItem.findViewById(R.id.ll_guoneyou);//国内游
		ll_menpiao=(LinearLayout) viewItem.findViewById(R.id.ll_menpiao);//门票
		ll_ziyouxing.setOnClickListener(this);
		ll_chujingyou.setOnClickListener(this);
		ll_gentuanyou.setOnClickListener(this);
		ll_saishi.setOnClickListener(this);
		ll_daren.setOnClickListener(this);
		ll_youji.setOnClickListener(this);
		ll_guoneyou.setOnClickListener(this);
		ll_menpiao.setOnClickListener(this);
		lv.addHeaderView(viewItem);
		// 精品推荐适配器导入
		new_hot_sug_item_adapter = new NewHotSuggestItemAdapter(this);
		lv.setAdapter(new_hot_sug_item_adapter);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			    //下面开始做搜索按钮显示效果
				if(firstVisibleItem>=2){
					ll_floating.setVisibility(View.VISIBLE);
					et_search=(EditText) findViewById(R.id.et_search);
					et_search.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// 跳转到搜索页面
							if (isOnclick) {
								// 什么都不做
							} else {
								Intent intent = new Intent(MainTActivity.this,
										SearchActionActivity.class);
								startActivity(intent);
								isOnclick = true;
							}
							return false;
						}
					});
				}else{
					ll_floating.setVisibility(View.GONE);
				}
			}
		});
		getData(); 
		
	}
	
	@Override
	public void onRefresh() {
		// Resets paging to page 1 and swaps in fresh lists, so hotSuggest's page-1 branch rebuilds
		// the card rows from scratch and hands the adapter a new list.
		mPage = 1;
		dataSizeBiaoji=0;
		nextPageStart = 10;
		listHotRecommend=new ArrayList<HotRecommend>();
		homelistHotRecommend = new ArrayList<HotRecommend>();
		fenyelistHotRecommend = new ArrayList<HotRecommend>();
		if (NetworkUtils.isAccessNetwork(this)) {
			getData();
		} else {
			// Without a network, no request is made, but the pull indicator still has to be
			// stopped.
			closeRefresh();
			ToolToast.showShort("请检查网络");
		}
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before hotSuggest reads it, and lowered again if there is no
		// network, so a failed attempt does not skip a page.
		mPage++;
		if (NetworkUtils.isAccessNetwork(this)) {
			hotSuggest(listHotRecommend);
		} else {
			mPage--;
			closeRefresh();
			ToolToast.showShort("请检查网络");
		}
	}
	/**
	 * Only status "1" counts as success. In that case the three arrays are parsed from the
	 * "content" object, and the UI work is posted to the handler. Any other status shows the
	 * server's "msg" text and stops the pull indicators.
	 */
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		HttpUtil.start("http://newapi.travelhome.example/getHome", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject=new JSONObject(response);
					String status=jsonObject.getString("status");
					if(status.equals("1")){
						// The lists are cleared, not replaced, because the carousel click handler
						// and the group click handler keep references to these same objects.
						listCarouselInfo.clear();
						listHotRecommend.clear();
						listGroupInfo.clear();
						JSONObject content=jsonObject.getJSONObject("content");
						Gson gson=new Gson();
						JSONArray jsonArray = content.getJSONArray("carousel");
						for (int i = 0; i <jsonArray.length(); i++) {
							TypeToken<CarouselInfo> token = new TypeToken<CarouselInfo>() {}; 
							// Each array element is taken back as a JSON string and parsed into
							// the entity with Gson.
							CarouselInfo carouselInfo = gson.fromJson(jsonArray.getString(i),token.getType());
							//  CarouselInfo 是返回类型，这里用来存放.
							listCarouselInfo.add(carouselInfo);
						}
						JSONArray groupArray = content.getJSONArray("group");
						for (int i = 0; i <groupArray.length(); i++) {
							TypeToken<GroupInfo> token = new TypeToken<GroupInfo>() {}; 
							GroupInfo group = gson.fromJson(groupArray.getString(i),token.getType());
							listGroupInfo.add(group);
						}
						JSONArray recommendArray = content.getJSONArray("recommend");
						for (int i = 0; i <recommendArray.length(); i++) {
							TypeToken<HotRecommend> token = new TypeToken<HotRecommend>() {}; 
							recommendArray.getString(i);
							HotRecommend recommend = gson.fromJson(recommendArray.getString(i),token.getType());
							listHotRecommend.add(recommend);
						}
						// The three views are filled in a fixed order: carousel, groups, then the
						// first page of cards through hotSuggest with mPage still at 1.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								showCarousel(listCarouselInfo);
								dealGroupInfo(listGroupInfo);
								hotSuggest(listHotRecommend);
							}
						});
					}else{
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								closeRefresh();
							}
						});
						ToolToast.showShort(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							closeRefresh();
						}
					});
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a transport error, the indicators are stopped and the error text is shown as
				// a toast.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						closeRefresh();
					}
				});
				ToolToast.showShort(error.toString());
			}
		});
	}
	private void dealGroupInfo(List<GroupInfo> listGroupInfo) {
		// A new adapter is built for each successful download instead of updating the old one.
		youji_horizontal_list_adapter = new NewHomeYouJiHorizontalListViewAdapter(this,listGroupInfo);
		youji_home_page.setAdapter(youji_horizontal_list_adapter);
	}
	
	/**
	 * Pages through the items getData already downloaded; nothing is fetched here. nextPageStart is the
	 * first index of the next page. With 25 items, page 1 takes 0..9, page 2 takes 10..19 and sets
	 * nextPageStart to 20, and page 3 takes 20..24. The parameter hides the field of the same name.
	 */
	private void hotSuggest(List<HotRecommend> listHotRecommend) {
		// dataSizeBiaoji holds the index of the last item appended, so after page 1 equality with
		// size-1 means every item is already shown. In the 25-item case the fourth load-more stops
		// here with 24 == 24.
		if(mPage!=1&&dataSizeBiaoji==(listHotRecommend.size()-1)){
			Toast.makeText(this, "暂无更多数据!", Toast.LENGTH_SHORT).show();
			closeRefresh();
			return;
		}
		// Every path that reaches this point stops both the refresh and the load-more indicators,
		// whichever one started the call.
		closeRefresh();
		if(mPage==1){
			if(listHotRecommend==null||listHotRecommend.size()==0){
				closeRefresh();
				return;
			}
			// Null entries are skipped, and a list shorter than nextPageStart just yields fewer rows.
			for (int i = 0; i <nextPageStart ; i++) {
				if(i<listHotRecommend.size()&&listHotRecommend.get(i)!=null){
					dataSizeBiaoji=i;
					homelistHotRecommend.add(listHotRecommend.get(i));
				}
			}
		}else{
			if(fenyelistHotRecommend!=null){
				fenyelistHotRecommend.clear();
			}
			for (int i = nextPageStart; i <nextPageStart+dataSize; i++) {
				if(i<listHotRecommend.size()&&listHotRecommend.get(i)!=null){
					dataSizeBiaoji=i;
					fenyelistHotRecommend.add(listHotRecommend.get(i));
				}
			}
			// Set after the loop so the loop still starts at the old nextPageStart; page 2 sets it to 20
			// for page 3.
			nextPageStart=mPage*dataSize;
			homelistHotRecommend.addAll(fenyelistHotRecommend);
		}
		// On the first load after onRefresh this is a new list object, so rows from before the
		// refresh are dropped. Later pages append to the same object.
		new_hot_sug_item_adapter.setList(homelistHotRecommend);
		new_hot_sug_item_adapter.notifyDataSetChanged();
	}
	/**
	 * Both indicators are stopped together, so callers need not track which gesture is active.
	 */
	public void closeRefresh(){
		lv.stopLoadMore();
		lv.stopRefresh();

	}
	/**
	 * One ADInfo is built per CarouselInfo, in the same order, so a click position indexes
	 * infoList and the original list alike. The infoList object is reused and cleared between
	 * loads.
	 */
	private void showCarousel(final List<CarouselInfo> list) {
		//轮播图
		if (infoList == null)
			infoList = new ArrayList<ADInfo>();
		else
			infoList.clear();
		for (CarouselInfo carousel : list) {
			ADInfo info = new ADInfo();
			info.setUrl(carousel.getCover_path());
			info.setJump_url(carousel.getContent_url());
			infoList.add(info);
		}
		carousel_image.setImageResources(infoList, new ImageCycleView.ImageCycleViewListener() {
					@Override
					public void onImageClick(ADInfo info, int postion,
							View imageView) {
						// 点击后做的操作，即超链接
						String url = infoList.get(postion).getJump_url();
						String titleName = list.get(postion).getName();
						// An image with an empty jump URL does nothing when tapped. Otherwise the
						// same URL is passed under both extras, together with the carousel item's
						// name as the title.
						if (!TextUtils.isEmpty(url)) {
							Intent intent = new Intent(MainTActivity.this,
									H5JumpActivity.class);
							intent.putExtra("active_jump_image", url);
							intent.putExtra("active_lunbo_image", url);
							intent.putExtra("biaotilan", titleName);
							startActivity(intent);
						}
					}
					@Override
					public void displayImage(String imageURL, ImageView imageView) {
						
						// The fail drawable is used both as the default image and as the error
						// image.
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(
								imageView, R.drawable.canour_fail,R.drawable.canour_fail);
						if(imageURL!=null){
							// 以"."开头的是相对路径，需拼接站点地址
							if(imageURL.startsWith(".")){
								String URL=imageURL.toString().trim().substring(1, imageURL.toString().trim().length());
								HttpUtil.getImageLoader().get("http://www.travelsite.example"+URL,listener);
							}else{
								HttpUtil.getImageLoader().get(imageURL,listener);
							}
							
						}
					}
				});
	}

	@Override
	public void onResume() {
		// Clears the search flag so that the next touch on either search box opens the search
		// screen again.
		isOnclick=false;
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Free travel and group tours open the same screen, with type and tour_type set to "2" and
		// "1" respectively.
		case R.id.ll_ziyouxing://自由行
				if (NetworkUtils.isAccessNetwork(this)) {
					Intent intentFree = new Intent(this, FollowPlayActivity.class);
					intentFree.putExtra("type", "2");
					intentFree.putExtra("tour_type", "2");
					startActivity(intentFree);
				} else {
					ToolToast.showShort("请检查网络");
				}
				break;
			case R.id.ll_menpiao://门票
				if (NetworkUtils.isAccessNetwork(this)) {		
					Intent intent = new Intent(this, AttractionsTicketsActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else {
					ToolToast.showShort("请检查网络");
				}
				break;
			case R.id.ll_gentuanyou:  //跟团游
				if (NetworkUtils.isAccessNetwork(this)) {
					Intent intentFollow = new Intent(this, FollowPlayActivity.class);
					intentFollow.putExtra("type", "1");
					intentFollow.putExtra("tour_type", "1");
					startActivity(intentFollow);
				} else {
					ToolToast.showShort("请检查网络");
				}
				break;
			case R.id.ll_saishi:  //赛事
				if (NetworkUtils.isAccessNetwork(this)) {
					intent = new Intent(MainTActivity.this,MatchHomeActivity.class);
					startActivity(intent);
				} else {
					ToolToast.showShort("请检查网络");
				}
				break;
			// Domestic and outbound tours share the line-list screen and the same tour_type; they
			// differ only in tour_range ("1" or "2") and the displayed name.
			case R.id.ll_guoneyou://国内游
				if (NetworkUtils.isAccessNetwork(this)) {
					intent = new Intent(MainTActivity.this,LineDetailsActivity.class);
					intent.putExtra("tour_type", "1");
					intent.putExtra("tour_range", "1");
					intent.putExtra("name", "国内游");
					intent.putExtra("isTrue", true);
					startActivity(intent);
				} else {
					ToolToast.showShort("请检查网络");
				}
				break;
			// The travel-notes shortcut is the only one that opens without a network check, and it
			// passes on the city read from preferences in onCreate.
			case R.id.ll_youji:
				intent = new Intent(MainTActivity.this,TravelActivity.class);
				intent.putExtra("citysName", citysName);
				startActivity(intent);
				break;
			case R.id.ll_chujingyou: //出境游
				if (NetworkUtils.isAccessNetwork(this)) {
					intent = new Intent(MainTActivity.this,LineDetailsActivity.class);
					intent.putExtra("tour_type", "1");
					intent.putExtra("tour_range", "2");
					intent.putExtra("name", "出境游");
					intent.putExtra("isTrue", true);
					startActivity(intent);
				} else {
					ToolToast.showShort("请检查网络");
				}
				break;
			case R.id.ll_daren:
				if (NetworkUtils.isAccessNetwork(MainTActivity.this)) {
					intent = new Intent(MainTActivity.this,DaRenHomeActivity.class);
					startActivity(intent);
				} else {
					ToolToast.showShort("请检查网络");
				}
				break;
		default:
			break;
		}
	}
}
