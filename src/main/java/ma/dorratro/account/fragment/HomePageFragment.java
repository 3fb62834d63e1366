/*
 * Builds the app's home screen as a pull-to-refresh XListView with two header views. The first
 * header holds a carousel and a search box. The second holds category tiles, two horizontal lists,
 * one match card and up to three recommended-user rows. Below the headers is a paged list of
 * recommendations. getData posts to the home endpoint, parses each content array with Gson into
 * the shared list fields, then posts one runnable to mHandler that fills every section. hotSuggest
 * pages through the already-fetched recommend list ten items at a time using mPage, count and
 * dataSizeBiaoji, and onRefresh and CloseRecvier reset those three before fetching again. initview
 * must run before any click, scroll or callback, because it registers the receiver, binds every
 * view and starts the first fetch.
 */
package ma.dorratro.account.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.AttractionsTicketsActivity;
import ma.dorratro.account.activity.CirclePageActivity;
import ma.dorratro.account.activity.CoverDetailsActivity;
import ma.dorratro.account.activity.DaRenHomeActivity;
import ma.dorratro.account.activity.DaRenMainActivity;
import ma.dorratro.account.activity.DetailsByTypeActivity;
import ma.dorratro.account.activity.FollowPlayActivity;
import ma.dorratro.account.activity.GolfActivity;
import ma.dorratro.account.activity.H5JumpActivity;
import ma.dorratro.account.activity.LineDetailsActivity;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.activity.MainActivity;
import ma.dorratro.account.activity.MatchDetailsActivity;
import ma.dorratro.account.activity.MatchHomeActivity;
import ma.dorratro.account.activity.SearchHistoryActivity;
import ma.dorratro.account.activity.SelectTravelActivity;
import ma.dorratro.account.activity.TicketDetailsByTypeActivity;
import ma.dorratro.account.adapter.HotQZHorizontalListViewAdapter;
import ma.dorratro.account.adapter.NewHomeYouJiHorizontalListViewAdapter;
import ma.dorratro.account.adapter.NewHotSuggestItemAdapter;
import ma.dorratro.account.entity.ADInfo;
import ma.dorratro.account.entity.CarouselInfo;
import ma.dorratro.account.entity.DaRenRecommend;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.GroupInfo;
import ma.dorratro.account.entity.HotGroup;
import ma.dorratro.account.entity.HotRecommend;
import ma.dorratro.account.entity.HotSaiShi;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.ImageCycleView;
import ma.dorratro.account.view.RoundImageView;
import ma.dorratro.account.view.XListView;
import ma.dorratro.account.view.home.HorizontalListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends Fragment implements View.OnClickListener,XListView.IXListViewListener,DetailsByTypeActivity.PullMainOneData,TicketDetailsByTypeActivity.PullMainOneData{
	/**
	 * Inflated once and kept for the life of the fragment, so the views, listeners, receiver and
	 * first fetch in initview are set up only once per instance even if onCreateView runs again.
	 */
	private View myView=null;
	LinearLayout ll_floating ;// 浮层
	private LinearLayout ll_title;
	private TextView join_people;
	private HorizontalListView hot_qz_lv;
	/**
	 * Shared by several click handlers. Each handler overwrites it with a new Intent before
	 * calling startActivity, so no extras carry over from an earlier click.
	 */
	private Intent intent;
	private LinearLayout ll_ziyouxing,ll_chujingyou,ll_gentuanyou,ll_saishi,ll_daren,ll_youji,ll_guoneyou,ll_saishi_all;
	private ImageView saishi_image,daren_follow_first,daren_follow_sec,daren_follow_third;
	private TextView saishi_name,daren_nick_name1,daren_nick_name2,daren_nick_name3,daren_qianming1,daren_qianming2,daren_qianming3;
	private RoundImageView daren_sug_first,daren_sug_sec,daren_sug_third;
	private RelativeLayout rl_daren_first,rl_daren_sec,rl_daren_third;
	private LinearLayout ll_menpiao;
	private String citysName;
	private HorizontalListView youji_home_page;
	private View view_match,view_match2;
	XListView lv;
	private ImageCycleView carousel_image;
	private CloseRecvier recever;
	private NewHomeYouJiHorizontalListViewAdapter youji_horizontal_list_adapter;
	private NewHotSuggestItemAdapter new_hot_sug_item_adapter;
	/**
	 * Every UI change after a network response is posted through this handler, so the list fields
	 * are filled first and the views read them afterwards in one runnable.
	 */
	private Handler mHandler= new Handler();
	/**
	 * Cleared and refilled in place by getData rather than replaced, so the carousel click
	 * listener, which captures this list, still reads current data after a reload.
	 */
	private List<CarouselInfo> listCarouselInfo= new ArrayList<CarouselInfo>();
	/**
	 * Holds the whole recommend array from the latest home response. hotSuggest copies slices of
	 * it into homelistHotRecommend, which is what the adapter actually shows.
	 */
	private List<HotRecommend> listHotRecommend= new ArrayList<HotRecommend>();
	private List<HotRecommend> homelistHotRecommend= new ArrayList<HotRecommend>();;//接收适配器的数据
	private List<HotRecommend> fenyelistHotRecommend= new ArrayList<HotRecommend>();;//临时存放分页的数据
	private List<DaRenRecommend> listDaRenRecommend= new ArrayList<DaRenRecommend>();
	private List<HotGroup> listHotGroup= new ArrayList<HotGroup>();
	private List<GroupInfo> listGroupInfo= new ArrayList<GroupInfo>();
	/**
	 * Blocks a second SearchHistoryActivity launch while one is already opening, since both the
	 * title bar and the search field can fire it. onResume clears it when the user comes back.
	 */
	private boolean isOnclick=false;
	private HotSaiShi saishiInfo;
	/**
	 * The follow flag of the user whose button was tapped, read at tap time. The response handler
	 * in sendGuanZhus uses it to decide which way to flip the icon.
	 */
	private String isGuanZhu;
	/**
	 * One-based page number. onLoadMore increments it even when hotSuggest then finds no more
	 * data.
	 */
	private int mPage = 1;
	/**
	 * Index in listHotRecommend where the next page starts. After page n is shown it equals n *
	 * dataSize, e.g. 20 after page 2.
	 */
	private int count = 10;
	/**
	 * Page size used for every page after the first. The first page's size comes from the starting
	 * value of count.
	 */
	private int dataSize=10;
	/**
	 * Index of the last recommend item copied into the adapter list. hotSuggest reports no more
	 * data when this reaches the last index of listHotRecommend.
	 */
	private int dataSizeBiaoji=0;// 数据大小的标记
	//轮播图
	ArrayList<ADInfo> infoList=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The first call inflates and initialises the layout. Later calls reuse the cached view.
		if (myView == null) {
			myView = inflater.inflate(R.layout.activity_maint, container, false);
			initview(myView);
		} else {
			// A view can have only one parent, so the cached view is removed from the container it
			// was last attached to before it is returned for re-attachment.
			ViewParent parent = myView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(myView);
			}
		}
		return myView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//注销广播
		if (recever != null) {
			getActivity().unregisterReceiver(recever);
			recever = null;
		}
	}
	private void initview(View v) {
		
		//注册广播
		recever=new CloseRecvier();
		IntentFilter filter=new IntentFilter();
		filter.addAction("update_homepage_guanzhu");
		getActivity().registerReceiver(recever, filter);
		ll_floating = (LinearLayout) v.findViewById(R.id.ll_floating);
		ll_title=(LinearLayout) v.findViewById(R.id.ll_title);
		ll_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the search screen in home-page mode, then sets the guard so repeated taps
				// do nothing until onResume runs.
				if (!isOnclick) {
					Intent intent=new Intent(getActivity(),SearchHistoryActivity.class);
					intent.putExtra("isHomePageSearch", true);
					startActivity(intent);
					isOnclick=true;
				}
			}
		});
		//定位城市
		citysName=getActivity().getSharedPreferences("locationCity", Context.MODE_PRIVATE).getString("citys", "");
		lv = (XListView) v.findViewById(R.id.lv);
		// Load-more does not call the network. onLoadMore only reveals more of the
		// already-downloaded recommend list through hotSuggest.
		lv.setPullLoadEnable(true);// 允许加载更多
		lv.setPullRefreshEnable(true);// 允许刷新
		lv.setXListViewListener(this);// 接口回调
		//轮播图
		View lunBo = View.inflate(getActivity(), R.layout.listview_header, null);
		carousel_image = (ImageCycleView) lunBo.findViewById(R.id.mAdView);
		// The carousel header is added first and the category header later. Their order fixes the
		// position offset used by the item click handler below.
		lv.addHeaderView(lunBo);
		EditText et_search = (EditText) lunBo.findViewById(R.id.et_search);
		et_search.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isOnclick) {
					Intent intent=new Intent(getActivity(),SearchHistoryActivity.class);
					intent.putExtra("isHomePageSearch", true);
					startActivity(intent);
					isOnclick=true;
				}
				
				// Returning false leaves the event unconsumed, so the EditText still handles the
				// touch normally. Because a single tap produces several touch events, the
				// isOnclick guard is what keeps it to one launch.
				return false;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (NetworkUtils.isAccessNetwork(getActivity())) {
					String toreType = "";
					// The first three positions are treated as non-data rows, so position 3 maps
					// to listHotRecommend index 0. The lookup uses listHotRecommend rather than
					// the adapter's list, which is filled in order from index 0. Travel-note items
					// of the matching type open CoverDetailsActivity, and every other type opens
					// DetailsByTypeActivity with its image and name.
					if (position > 2) {
						toreType = listHotRecommend.get(position - 3).getType();
						if ("游记".equals(toreType)) {
							intent = new Intent(getActivity(),
									CoverDetailsActivity.class);
							intent.putExtra("id", listHotRecommend.get(position - 3).getProduct_id());
							intent.putExtra("imagrurl",listHotRecommend.get(position - 3).getImage());
						} else {
							intent = new Intent(getActivity(),
									DetailsByTypeActivity.class);
							intent.putExtra("id", listHotRecommend.get(position - 3).getProduct_id());
							intent.putExtra("details_image", listHotRecommend.get(position - 3).getImage());
							intent.putExtra("details_title", listHotRecommend.get(position - 3).getProduct_name());
						}

						startActivity(intent);
					}
				}else{
					// Both the ToolToast helper and a plain Toast are shown for the same offline
					// case.
					ToolToast.showShort( "请检查网络");
					Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});

		//第三部分
		View youji_type = View.inflate(getActivity(), R.layout.home_page_head_third, null);
		youji_home_page = (HorizontalListView) youji_type.findViewById(R.id.youji_home_page);
		youji_home_page.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				intent=new Intent(getActivity(),SelectTravelActivity.class);
				// Positions map directly into listGroupInfo, the same list instance given to this
				// row's adapter in dealGroupInfo.
				intent.putExtra("select_details", listGroupInfo.get(position).getName());
				startActivity(intent);
			}
		});


		hot_qz_lv=	(HorizontalListView) youji_type.findViewById(R.id.hot_qz_lv);
		hot_qz_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				intent=new Intent(getActivity(),CirclePageActivity.class);
				// Passes the tapped group's id, read from the same listHotGroup instance that
				// backs this row's adapter.
				intent.putExtra("quanzi_id", listHotGroup.get(position).getId());
				startActivity(intent);
			}
		});
		ll_ziyouxing=(LinearLayout) youji_type.findViewById(R.id.ll_ziyouxing);
		ll_chujingyou=(LinearLayout) youji_type.findViewById(R.id.ll_chujingyou);
		ll_gentuanyou=(LinearLayout) youji_type.findViewById(R.id.ll_gentuanyou);

		ll_saishi=(LinearLayout) youji_type.findViewById(R.id.ll_saishi);
		ll_daren=(LinearLayout) youji_type.findViewById(R.id.ll_daren);
		ll_youji=(LinearLayout) youji_type.findViewById(R.id.ll_youji);
		ll_guoneyou=(LinearLayout) youji_type.findViewById(R.id.ll_guoneyou);
		ll_menpiao=(LinearLayout) youji_type.findViewById(R.id.ll_menpiao);
		ll_ziyouxing.setOnClickListener(this);
		ll_chujingyou.setOnClickListener(this);
		ll_gentuanyou.setOnClickListener(this);

		ll_saishi.setOnClickListener(this);

		ll_daren.setOnClickListener(this);

		ll_youji.setOnClickListener(this);

		ll_guoneyou.setOnClickListener(this);

		ll_menpiao.setOnClickListener(this);
		//接口回调，返回按键监听
		DetailsByTypeActivity.setPullMainData(this);
		// Registers this fragment as the static callback on both details activities, so either can
		// invoke pullMainData.
		TicketDetailsByTypeActivity.setPullMainData(this);
		saishi_image=(ImageView) youji_type.findViewById(R.id.saishi_image);
		saishi_name=(TextView) youji_type.findViewById(R.id.saishi_name);
		join_people=(TextView) youji_type.findViewById(R.id.join_people);
		ll_saishi_all=(LinearLayout) youji_type.findViewById(R.id.ll_saishi_all);
		view_match=youji_type.findViewById(R.id.view_match);
		view_match2=youji_type.findViewById(R.id.view_match2);
		ll_saishi_all.setOnClickListener(this);

		daren_sug_first=(RoundImageView) youji_type.findViewById(R.id.daren_sug_first);
		daren_sug_sec=(RoundImageView) youji_type.findViewById(R.id.daren_sug_sec);
		daren_sug_third=(RoundImageView) youji_type.findViewById(R.id.daren_sug_third);
		daren_nick_name1=(TextView) youji_type.findViewById(R.id.daren_nick_name1);
		daren_nick_name2=(TextView) youji_type.findViewById(R.id.daren_nick_name2);
		daren_nick_name3=(TextView) youji_type.findViewById(R.id.daren_nick_name3);
		daren_qianming1=(TextView) youji_type.findViewById(R.id.daren_qianming1);
		daren_qianming2=(TextView) youji_type.findViewById(R.id.daren_qianming2);
		daren_qianming3=(TextView) youji_type.findViewById(R.id.daren_qianming3);
		daren_follow_first=(ImageView) youji_type.findViewById(R.id.daren_follow_first);
		daren_follow_sec=(ImageView) youji_type.findViewById(R.id.daren_follow_sec);
		daren_follow_third=(ImageView) youji_type.findViewById(R.id.daren_follow_third);
		rl_daren_first=(RelativeLayout) youji_type.findViewById(R.id.rl_daren_first);
		rl_daren_sec=(RelativeLayout) youji_type.findViewById(R.id.rl_daren_sec);
		rl_daren_third=(RelativeLayout) youji_type.findViewById(R.id.rl_daren_third);
		
		rl_daren_first.setOnClickListener(this);
		rl_daren_sec.setOnClickListener(this);
		rl_daren_third.setOnClickListener(this);

		daren_follow_first.setOnClickListener(this);
		daren_follow_sec.setOnClickListener(this);
		daren_follow_third.setOnClickListener(this);
		
		
		// The category header ends up below the carousel header inside the same list.
		lv.addHeaderView(youji_type);
		//适配器item
		new_hot_sug_item_adapter = new NewHotSuggestItemAdapter(
				getActivity());
		// The adapter starts with no items. hotSuggest supplies its list after the first
		// successful fetch.
		lv.setAdapter(new_hot_sug_item_adapter);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// The floating bar is shown only once the estimated scroll offset from getScrollY
				// reaches the fixed threshold, and it is hidden again below it.
				if (getScrollY() >= 1150) {
					ll_floating.setVisibility(View.VISIBLE);
				} else {
					ll_floating.setVisibility(View.GONE);
				}
			}
		});

		getData();//网络请求以上内容
	}
	/**
	 * Estimates how far the list has scrolled, assuming every row above the first visible one has
	 * the same height as that first visible child. If the list has no children it returns 0.
	 */
	public int getScrollY() {
		View c = lv.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = lv.getFirstVisiblePosition();
		int top = c.getTop();
		// For example, with first visible position 2, child height 500 and child top -100, the
		// result is 100 + 2 * 500 = 1100.
		return -top + firstVisiblePosition * c.getHeight();
	}
	@Override
	public void onResume() {
		// Clears the search-launch guard each time the fragment returns to the foreground, so the
		// search entry works again after coming back from SearchHistoryActivity.
		isOnclick=false;
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		// Every tile and row except the golf tile and the three user rows checks connectivity
		// first. The follow buttons instead check for a logged-in open id.
		switch (v.getId()) {
		case R.id.ll_ziyouxing:
			if (NetworkUtils.isAccessNetwork(getActivity())) {
				Intent intentFree = new Intent(getActivity(),FollowPlayActivity.class);
				intentFree.putExtra("type", "2");
				intentFree.putExtra("tour_type", "2");
				startActivity(intentFree);
			} else {
				ToolToast.showShort("请检查网络");
			}
			break;
		case R.id.ll_menpiao:// 门票
			if (NetworkUtils.isAccessNetwork(getActivity())) {
				Intent intent = new Intent(getActivity(),AttractionsTicketsActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				ToolToast.showShort("请检查网络");
			}

			break;
		case R.id.ll_gentuanyou:// 跟团游
			if (NetworkUtils.isAccessNetwork(getActivity())) {
				Intent intentFollow = new Intent(getActivity(),FollowPlayActivity.class);
				intentFollow.putExtra("type", "1");
				intentFollow.putExtra("tour_type", "1");
				startActivity(intentFollow);

			} else {
				ToolToast.showShort("请检查网络");
			}

			break;
		case R.id.ll_saishi:// 赛事
			if (NetworkUtils.isAccessNetwork(getActivity())) {
				intent=new Intent(getActivity(),MatchHomeActivity.class);
				startActivity(intent);
			} else {
				ToolToast.showShort("请检查网络");
			}

			break;
		case R.id.ll_guoneyou:// 国内游
			if (NetworkUtils.isAccessNetwork(getActivity())) {
				intent = new Intent(getActivity(),LineDetailsActivity.class);
				intent.putExtra("tour_type", "1");
				intent.putExtra("tour_range", "1");
				intent.putExtra("name", "国内游");
				intent.putExtra("isTrue", true);
				startActivity(intent);
			} else {
				ToolToast.showShort("请检查网络");
			}

			break;
		// This tile opens GolfActivity without a connectivity check.
		case R.id.ll_youji:
			intent = new Intent(getActivity(), GolfActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_chujingyou:// 出境游
			if (NetworkUtils.isAccessNetwork(getActivity())) {
				intent = new Intent(getActivity(),LineDetailsActivity.class);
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
			if (NetworkUtils.isAccessNetwork(getActivity())) {
				intent=new Intent(getActivity(),DaRenHomeActivity.class);
				startActivity(intent);
			} else {
				ToolToast.showShort("请检查网络");
			}
			break;
		case R.id.ll_saishi_all:
			if (NetworkUtils.isAccessNetwork(getActivity())) {
				// The match card is visible only after dealSaiShi has run with a non-null
				// saishiInfo, so saishiInfo is set whenever this card can be tapped.
				if (saishiInfo.getId()!=null) {
					intent=new Intent(getActivity(),MatchDetailsActivity.class);
					intent.putExtra("match_id", saishiInfo.getId());
					intent.putExtra("imageUrl", saishiInfo.getImage());
					startActivity(intent);
				}
			} else {
				Toast.makeText(getActivity(), "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_daren_first:
			intent=new Intent(getActivity(),DaRenMainActivity.class);
			// The fixed indexes 0, 1 and 2 are reachable only when darenSuggest has made the
			// matching row visible, which requires the list to have at least that many entries.
			intent.putExtra("daren", listDaRenRecommend.get(0).getId());
			intent.putExtra("isGuanZhu", listDaRenRecommend.get(0).getIs_follow());
			intent.putExtra("isHomePage",true);
			startActivity(intent);
			break;
		case R.id.daren_follow_first:
			// With no open id the user is sent to LoginActivity and no follow request is made.
			if (GloData.getOpen_id()==null) {
				Intent intent=new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("flag","1");
				startActivity(intent);
			}else{
				// The current follow flag is captured before the request so the response handler
				// knows whether this tap was a follow or an unfollow.
				isGuanZhu=listDaRenRecommend.get(0).getIs_follow();
				sendGuanZhus(listDaRenRecommend.get(0).getId(),0);
			}


			break;
		case R.id.rl_daren_sec:
			intent=new Intent(getActivity(),DaRenMainActivity.class);
			intent.putExtra("daren", listDaRenRecommend.get(1).getId());
			intent.putExtra("isGuanZhu", listDaRenRecommend.get(1).getIs_follow());
			intent.putExtra("isHomePage",true);
			startActivity(intent);
			break;
		case R.id.daren_follow_sec:
			if (GloData.getOpen_id()==null) {
				Intent intent=new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("flag","1");
				startActivity(intent);
			}else{
				isGuanZhu=listDaRenRecommend.get(1).getIs_follow();
				sendGuanZhus(listDaRenRecommend.get(1).getId(),1);
			}

			break;
		case R.id.rl_daren_third:
			intent=new Intent(getActivity(),DaRenMainActivity.class);
			intent.putExtra("daren", listDaRenRecommend.get(2).getId());
			intent.putExtra("isGuanZhu", listDaRenRecommend.get(2).getIs_follow());
			intent.putExtra("isHomePage",true);
			startActivity(intent);
			break;
		case R.id.daren_follow_third:
			if (GloData.getOpen_id()==null) {
				Intent intent=new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("flag","1");
				startActivity(intent);
			}else{
				isGuanZhu=listDaRenRecommend.get(2).getIs_follow();
				sendGuanZhus(listDaRenRecommend.get(2).getId(),2);
			}

			break;
		}
	}
	//关注达人
	private void sendGuanZhus(final String userID, final int position) {
		// Sends the same request to follow or unfollow the given user id. On success the callback
		// flips the stored is_follow value of the entry at the given position and the matching
		// icon. The position must be 0, 1 or 2 to update an icon.
		Map<String, String> map=new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("user_id", GloData.getUser_uid());
		map.put("follow", userID);
		HttpUtil.start("http://newapi.travel-app.example/addFollow", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					String status = jsonObject.getString("status");
					// Status "1" means success. Any other status shows the server's msg as a
					// toast. A missing status or msg key throws JSONException, which is only
					// printed.
					if (status.equals("1")) {
						String msg = jsonObject.getString("msg");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Uses the flag captured at tap time. "0" becomes "1" with the
								// followed icon, and any other value becomes "0" with the
								// unfollowed icon.
								if ("0".equals(isGuanZhu)) {
									listDaRenRecommend.get(position).setIs_follow("1");
									if (position==0) {
										daren_follow_first.setImageResource(R.drawable.guanzhu_home_yes);
									}else if(position==1){
										daren_follow_sec.setImageResource(R.drawable.guanzhu_home_yes);
									}else if(position==2){
										daren_follow_third.setImageResource(R.drawable.guanzhu_home_yes);
									}
								}else{
									listDaRenRecommend.get(position).setIs_follow("0");
									if (position==0) {
										daren_follow_first.setImageResource(R.drawable.guanzhu_home_no);
									}else if(position==1){
										daren_follow_sec.setImageResource(R.drawable.guanzhu_home_no);
									}else if(position==2){
										daren_follow_third.setImageResource(R.drawable.guanzhu_home_no);
									}
								}
							}
						});
					}else {
						// Declared final so the runnable posted below can read it.
						final String error = jsonObject.getString("msg");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), error,
										Toast.LENGTH_SHORT).show();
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
	//以下为刷新和加载
	@Override
	public void onRefresh() {
		// Resets paging to its first-page state, for example mPage 1, count 10 and dataSizeBiaoji
		// 0, and replaces all three recommend lists. The next hotSuggest then starts again from
		// index 0.
		mPage = 1;
		dataSizeBiaoji = 0;
		count = 10;
		// Fresh instances are used here. getData later clears and refills listHotRecommend, and
		// hotSuggest passes the new homelistHotRecommend to the adapter.
		listHotRecommend = new ArrayList<HotRecommend>();
		homelistHotRecommend = new ArrayList<HotRecommend>();
		fenyelistHotRecommend = new ArrayList<HotRecommend>();
		if (NetworkUtils.isAccessNetwork(getActivity())) {
			getData();
		} else {
			closeRefresh();
			ToolToast.showShort("请检查网络");
		}
		
	}
	@Override
	public void onLoadMore() {
		// Advances the page before hotSuggest runs. Page 2 copies indexes count to count +
		// dataSize - 1, i.e. 10 to 19.
		mPage++;
		if (NetworkUtils.isAccessNetwork(getActivity())) {
			// Without a connection the indicators are closed but mPage stays incremented.
			hotSuggest(listHotRecommend);
		} else {
			closeRefresh();
			ToolToast.showShort("请检查网络");
		}
		
	}
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		// Guests with no open id are sent with user id "0".
		if (GloData.getOpen_id() == null) {
			map.put("user_id","0");
		} else {
			map.put("user_id", GloData.getUser_uid());
		}
		HttpUtil.start("http://newapi.travel-app.example/getHome", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject=new JSONObject(s);
					String status=jsonObject.getString("status");//返回状态
					// On success all five list fields are cleared and rebuilt from the response,
					// so a reload replaces earlier data instead of appending to it.
					if (status.equals("1")) {
						listCarouselInfo.clear();
						listHotRecommend.clear();
						listGroupInfo.clear();
						listHotGroup.clear();
						listDaRenRecommend.clear();
						// Any missing array or key throws JSONException before the runnable is
						// posted. In that case none of the sections are updated, even if some
						// lists were already refilled.
						JSONObject jsonObjectContent=jsonObject.getJSONObject("content");
						Gson gson=new Gson();
						JSONArray jsonCarousel=jsonObjectContent.getJSONArray("carousel");
						CarouselInfo carouselInfo=null;
						for (int i = 0; i < jsonCarousel.length(); i++) {
							TypeToken<CarouselInfo> tokenCa = new TypeToken<CarouselInfo>() {};
							carouselInfo=gson.fromJson(jsonCarousel.getString(i), tokenCa.getType());
							listCarouselInfo.add(carouselInfo);
						}

						JSONArray jsonGroup=jsonObjectContent.getJSONArray("group");
						GroupInfo groupInfo = null;
						for (int i = 0; i < jsonGroup.length(); i++) {
							TypeToken<GroupInfo> tokenG = new TypeToken<GroupInfo>() {};
							groupInfo=gson.fromJson(jsonGroup.getString(i), tokenG.getType());
							listGroupInfo.add(groupInfo);
						}


						JSONArray jsonHotSuggest=jsonObjectContent.getJSONArray("recommend");
						HotRecommend hotRecommend=null;
						for (int i = 0; i < jsonHotSuggest.length(); i++) {
							TypeToken<HotRecommend> tokenHo = new TypeToken<HotRecommend>() {};
							hotRecommend=gson.fromJson(jsonHotSuggest.getString(i), tokenHo.getType());
							listHotRecommend.add(hotRecommend);
						}

						// The marathon value is read as a string and parsed by Gson into a single
						// HotSaiShi object, not a list.
						String marathon=jsonObjectContent.getString("marathon");
						TypeToken<HotSaiShi> tokenSS = new TypeToken<HotSaiShi>() {};
						saishiInfo=gson.fromJson(marathon, tokenSS .getType());

						JSONArray jsonDaRen=jsonObjectContent.getJSONArray("hotdaren");
						DaRenRecommend daRenRecommend=null;
						for (int i = 0; i < jsonDaRen.length(); i++) {
							TypeToken<DaRenRecommend> tokenDa = new TypeToken<DaRenRecommend>() {};
							daRenRecommend=gson.fromJson(jsonDaRen.getString(i), tokenDa.getType());
							listDaRenRecommend.add(daRenRecommend);
						}


						//热门圈子
						JSONArray jsonHotGroup=jsonObjectContent.getJSONArray("hotgroup");
						HotGroup hotGroup=null;
						for (int i = 0; i < jsonHotGroup.length(); i++) {
							TypeToken<HotGroup> tokenHG = new TypeToken<HotGroup>() {};
							hotGroup=gson.fromJson(jsonHotGroup.getString(i), tokenHG .getType());
							listHotGroup.add(hotGroup);
						}

						// All view updates happen together after parsing. hotSuggest runs with
						// whatever paging state onRefresh or CloseRecvier left.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// 轮播图
								showCarousel(listCarouselInfo);
								dealGroupInfo(listGroupInfo);
								hotSuggest(listHotRecommend);
								hotQuanZi(listHotGroup);
								darenSuggest(listDaRenRecommend);
								dealSaiShi();
							}
						});
					}else {
						// Here the error message is read, but no toast is shown and the refresh
						// indicators are not closed.
						String error=jsonObject.getString("msg");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Shows the Volley error text, then stops both pull indicators through mHandler.
				ToolToast.showShort(volleyError.toString());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						closeRefresh();
					}
				});
			}
		});
	}
	//赛事
	private void dealSaiShi() {
		// The failure drawable is used both while loading and on error.
		ImageLoader.ImageListener listener=ImageLoader.getImageListener(saishi_image, R.drawable.canour_fail, R.drawable.canour_fail);
		if (saishiInfo!=null) {
			ll_saishi_all.setVisibility(View.VISIBLE);
			view_match.setVisibility(View.VISIBLE);
			if (saishiInfo.getImage()!=null) {
				// A path starting with "." has the dot removed and the site host prefixed. For
				// example "./a.jpg" becomes "/a.jpg" before the host is added. The stored image is
				// rewritten to the stripped path without the host.
				if (saishiInfo.getImage().startsWith(".")) {
					String urls=saishiInfo.getImage().trim().substring(1,saishiInfo.getImage().trim().length());
					HttpUtil.getImageLoader().get("http://www.travel-app.example"+urls, listener);
					saishiInfo.setImage(urls);
				}else{
					HttpUtil.getImageLoader().get(saishiInfo.getImage(), listener);
				}
			}
			if (saishiInfo.getMatch_name()!=null) {
				saishi_name.setText(saishiInfo.getMatch_name());
			}
			if (saishiInfo.getCount()!=null) {
				// count must be a plain integer string, since parseInt throws
				// NumberFormatException on anything else. For example "12345" is shown as "12,345"
				// followed by the participant suffix.
				join_people.setText(qianweifenge(Integer.parseInt(saishiInfo.getCount()))+"人参与");
			}
			// A card whose name, count and image are all null is hidden even though saishiInfo
			// itself is non-null.
			if (saishiInfo.getMatch_name()==null&&saishiInfo.getCount()==null&&saishiInfo.getImage()==null) {
				ll_saishi_all.setVisibility(View.GONE);
				view_match.setVisibility(View.GONE);
			}else{
				ll_saishi_all.setVisibility(View.VISIBLE);
				view_match.setVisibility(View.VISIBLE);
			}
		}else{
			ll_saishi_all.setVisibility(View.GONE);
			view_match.setVisibility(View.GONE);
		}
	}
	public static String qianweifenge(int num){
		// Groups digits in thousands with the default locale's separator and no decimals. For
		// example 1234567 becomes "1,234,567" in an English locale.
		DecimalFormat df = new DecimalFormat("#,##0");
		return df.format(num);
	}
	//达人推荐
	private void darenSuggest(List<DaRenRecommend> darenRecommends) {
		// At most the first three entries are shown. Rows beyond the list size are set to GONE, so
		// the click handlers only see rows whose index exists.
		if (darenRecommends.size()>=3) {
			rl_daren_first.setVisibility(View.VISIBLE);
			rl_daren_sec.setVisibility(View.VISIBLE);
			rl_daren_third.setVisibility(View.VISIBLE);
			dealImage(daren_sug_first, darenRecommends.get(0).getAvatar());
			dealImage(daren_sug_sec, darenRecommends.get(1).getAvatar());
			dealImage(daren_sug_third, darenRecommends.get(2).getAvatar());
			daren_nick_name1.setText(darenRecommends.get(0).getNickname());
			daren_nick_name2.setText(darenRecommends.get(1).getNickname());
			daren_nick_name3.setText(darenRecommends.get(2).getNickname());
			
			// An empty or null signature is replaced by the placeholder sentence.
			if (!TextUtils.isEmpty(darenRecommends.get(0).getQianming())) {
				daren_qianming1.setText(darenRecommends.get(0).getQianming());
			}else{
				daren_qianming1.setText("这家伙很懒，什么都没有留下!");
			}
			if (!TextUtils.isEmpty(darenRecommends.get(1).getQianming())) {
				daren_qianming2.setText(darenRecommends.get(1).getQianming());
			}else{
				daren_qianming2.setText("这家伙很懒，什么都没有留下!");
			}
			if (!TextUtils.isEmpty(darenRecommends.get(2).getQianming())) {
				daren_qianming3.setText(darenRecommends.get(2).getQianming());
			}else{
				daren_qianming3.setText("这家伙很懒，什么都没有留下!");
			}
			
			// Only the exact string "0" shows the unfollowed icon. Any other value, including
			// null, shows the followed icon.
			if ("0".equals(darenRecommends.get(0).getIs_follow())) {
				daren_follow_first.setImageResource(R.drawable.guanzhu_home_no);
			}else{
				daren_follow_first.setImageResource(R.drawable.guanzhu_home_yes);
			}
			
			if ("0".equals(darenRecommends.get(1).getIs_follow())) {
				daren_follow_sec.setImageResource(R.drawable.guanzhu_home_no);
			}else{
				daren_follow_sec.setImageResource(R.drawable.guanzhu_home_yes);
			}
			
			if ("0".equals(darenRecommends.get(2).getIs_follow())) {
				daren_follow_third.setImageResource(R.drawable.guanzhu_home_no);
			}else{
				daren_follow_third.setImageResource(R.drawable.guanzhu_home_yes);
			}
			
		}else if (darenRecommends.size()==2) {
			// With two entries the third row is hidden, and its views keep whatever a previous
			// load put there.
			rl_daren_first.setVisibility(View.VISIBLE);
			rl_daren_sec.setVisibility(View.VISIBLE);
			rl_daren_third.setVisibility(View.GONE);
			dealImage(daren_sug_first, darenRecommends.get(0).getAvatar());
			dealImage(daren_sug_sec, darenRecommends.get(1).getAvatar());

			daren_nick_name1.setText(darenRecommends.get(0).getNickname());
			daren_nick_name2.setText(darenRecommends.get(1).getNickname());

			if (!TextUtils.isEmpty(darenRecommends.get(0).getQianming())) {
				daren_qianming1.setText(darenRecommends.get(0).getQianming());
			}else{
				daren_qianming1.setText("这家伙很懒，什么都没有留下!");
			}
			if (!TextUtils.isEmpty(darenRecommends.get(1).getQianming())) {
				daren_qianming2.setText(darenRecommends.get(1).getQianming());
			}else{
				daren_qianming2.setText("这家伙很懒，什么都没有留下!");
			}
		
			
			if ("0".equals(darenRecommends.get(0).getIs_follow())) {
				daren_follow_first.setImageResource(R.drawable.guanzhu_home_no);
			}else{
				daren_follow_first.setImageResource(R.drawable.guanzhu_home_yes);
			}
			
			if ("0".equals(darenRecommends.get(1).getIs_follow())) {
				daren_follow_sec.setImageResource(R.drawable.guanzhu_home_no);
			}else{
				daren_follow_sec.setImageResource(R.drawable.guanzhu_home_yes);
			}
		} else if (darenRecommends.size()==1) {
			rl_daren_first.setVisibility(View.VISIBLE);
			rl_daren_sec.setVisibility(View.GONE);
			rl_daren_third.setVisibility(View.GONE);
			dealImage(daren_sug_first, darenRecommends.get(0).getAvatar());
			daren_nick_name1.setText(darenRecommends.get(0).getNickname());
			if (!TextUtils.isEmpty(darenRecommends.get(0).getQianming())) {
				daren_qianming1.setText(darenRecommends.get(0).getQianming());
			}else{
				daren_qianming1.setText("这家伙很懒，什么都没有留下!");
			}

			if ("0".equals(darenRecommends.get(0).getIs_follow())) {
				daren_follow_first.setImageResource(R.drawable.guanzhu_home_no);
			}else{
				daren_follow_first.setImageResource(R.drawable.guanzhu_home_yes);
			}
		}else{
			// With an empty list all three rows are hidden.
			rl_daren_first.setVisibility(View.GONE);
			rl_daren_sec.setVisibility(View.GONE);
			rl_daren_third.setVisibility(View.GONE);
		}
	}
	private void dealImage(RoundImageView imageView, String url) {
		// Loads a round avatar with the default photo as placeholder and error image. A null url
		// leaves the view unchanged.
		ImageLoader.ImageListener listener=ImageLoader.getImageListener(imageView, R.drawable.myphoto, R.drawable.myphoto);
		if (url!=null) {
			// Same rule as the match image. A leading "." is stripped and the site host is
			// prefixed, while any other url is loaded as is.
			if (url.startsWith(".")) {
				String urls=url.trim().substring(1,url.trim().length());
				HttpUtil.getImageLoader().get("http://www.travel-app.example" + urls, listener);
			}else{
				HttpUtil.getImageLoader().get(url, listener);
			}
		}
	}
	//热门圈子
	private void hotQuanZi(List<HotGroup> listHotGroup) {
		// A new adapter is built on every load over the shared listHotGroup, which the row's click
		// handler also reads.
		HotQZHorizontalListViewAdapter hot_qz_adapter = new HotQZHorizontalListViewAdapter(getActivity(),listHotGroup);
		hot_qz_lv.setAdapter(hot_qz_adapter);
	}

	//主题旅游
	private void dealGroupInfo(List<GroupInfo> listGroupInfo) {
		// Also rebuilt per load. It wraps the same listGroupInfo instance that the click handler
		// indexes into.
		youji_horizontal_list_adapter = new NewHomeYouJiHorizontalListViewAdapter(getActivity(),listGroupInfo);
		youji_home_page.setAdapter(youji_horizontal_list_adapter);
	}
	//热门推荐分页显示
	private void hotSuggest(List<HotRecommend> listHotRecommend) {
		// Reports no more data once the last copied index equals the last index of
		// listHotRecommend. With 25 items, pages copy 0-9, 10-19 and 20-24, and the fourth
		// load-more hits this branch because dataSizeBiaoji is 24.
		if (dataSizeBiaoji == listHotRecommend.size() - 1) {
			Toast.makeText(getActivity(), "暂无更多数据!",
					Toast.LENGTH_SHORT).show();
			closeRefresh();
		} else {
			closeRefresh();
			// The first page copies indexes 0 to count - 1, i.e. 0-9. Any other page copies count
			// to count + dataSize - 1.
			if (mPage == 1) {
				if (listHotRecommend == null || listHotRecommend.size() == 0) {
					closeRefresh();
					return;
				} else {
					// Indexes past the list size are skipped, so a short list fills a partial
					// page.
					for (int i = 0; i < count; i++) {
						if (i < listHotRecommend.size()) {
							if (listHotRecommend.get(i) != null) {
								dataSizeBiaoji = i;
								homelistHotRecommend.add(listHotRecommend
										.get(i));
							}
						}
					}
				}
			} else {
				// The temporary page list is emptied each time and then appended to
				// homelistHotRecommend in one step.
				if (fenyelistHotRecommend != null)
					fenyelistHotRecommend.clear();
				for (int i = count; i < count + dataSize; i++) {
					if (i < listHotRecommend.size()) {
						if (listHotRecommend.get(i) != null) {
							dataSizeBiaoji = i;
							fenyelistHotRecommend.add(listHotRecommend.get(i));
						}
					}
				}
				// Updated after the loop, so count now points at the first index of the next page.
				// For example, after page 2 it is 2 * 10 = 20.
				count = mPage * dataSize;
				homelistHotRecommend.addAll(fenyelistHotRecommend);
			}
			// The adapter is given the accumulated list, which is either the same instance again
			// or the fresh one created by a reset.
			new_hot_sug_item_adapter.setList(homelistHotRecommend);
			new_hot_sug_item_adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Stops both the load-more and refresh indicators, since either gesture can lead here.
	 */
	public void closeRefresh() {
		lv.stopLoadMore();
		lv.stopRefresh();
	}
	//轮播图
	private void showCarousel(final List<CarouselInfo> list) {
		// The list is reused and cleared rather than recreated. The click listener reads infoList,
		// so it sees the entries of the latest call.
		if (infoList==null) {
			infoList = new ArrayList<ADInfo>();
		}else{
			infoList.clear();
		}
		for(CarouselInfo carousel : list){
			ADInfo adInfo=new ADInfo();
			adInfo.setUrl(carousel.getCover_path());
			adInfo.setJump_url(carousel.getContent_url());
			infoList.add(adInfo);
		}
		// 设置轮播图片及监听
		carousel_image.setImageResources(infoList, new ImageCycleView.ImageCycleViewListener() {
			@Override
			public void onImageClick(ADInfo info, int postion, View imageView) {
				// The jump url comes from infoList and the title from the CarouselInfo list. Both
				// are indexed by the same position because infoList is built in list order.
				String jumpUrl = infoList.get(postion).getJump_url();
				String title = list.get(postion).getName();
				if (!TextUtils.isEmpty(jumpUrl)) {
					// A jump value of "-3" opens GolfActivity. Any other non-empty value is passed
					// to H5JumpActivity under two extra keys along with the title, and empty
					// values do nothing.
					if (jumpUrl.equals("-3")) {
						intent = new Intent(getActivity(), GolfActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), H5JumpActivity.class);
						intent.putExtra("active_jump_image", jumpUrl);
						intent.putExtra("active_lunbo_image", jumpUrl);
						intent.putExtra("biaotilan", list.get(postion).getName());
						startActivity(intent);
					}
				}
			}
			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				ImageLoader.ImageListener listener=ImageLoader.getImageListener(imageView, R.drawable.canour_fail, R.drawable.canour_fail);
				if (imageURL!=null) {
					// Same leading-dot rule as the other images, with the failure drawable as
					// placeholder and error image.
					if (imageURL.startsWith(".")) {
						String url=imageURL.toString().trim().substring(1,imageURL.toString().trim().length());
						HttpUtil.getImageLoader().get("http://www.travel-app.example"+url, listener);
					}else{
						HttpUtil.getImageLoader().get(imageURL, listener);
					} 
				}
			}
		});
	}
	
	
	//收到广播后重新加载首页数据
		public class CloseRecvier extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				// Performs the same reset as onRefresh before fetching again.
				mPage = 1;
				dataSizeBiaoji = 0;
				count = 10;
				//注销广播
				context.unregisterReceiver(this);
				// Clearing the field stops onDestroy from unregistering a second time. Since
				// registration happens only in initview, this fragment reacts to at most one such
				// broadcast.
				if (recever == this) {
					recever = null;
				}
				// New list instances are created, as in onRefresh, so hotSuggest rebuilds the
				// adapter list from the first page.
				listHotRecommend= new ArrayList<HotRecommend>();
				homelistHotRecommend= new ArrayList<HotRecommend>();
				fenyelistHotRecommend= new ArrayList<HotRecommend>();
				if (NetworkUtils.isAccessNetwork(getActivity())) {
					getData();
				} else {
					closeRefresh();
					ToolToast.showShort("请检查网络");
				}
				
				
			}
			
		}
		
		@Override
		public void pullMainData() {
			// Assumes the host activity is MainActivity. Any other host throws ClassCastException
			// here.
			MainActivity mainActivity=(MainActivity)getActivity();
			mainActivity.gotoMaindFragment();
		}
}
