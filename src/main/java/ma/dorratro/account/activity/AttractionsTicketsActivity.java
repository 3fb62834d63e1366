/*
 * Builds the attraction tickets home screen: a carousel banner and a horizontal theme strip sit in
 * a header above a paged ticket list that supports pull-to-refresh and load-more. When the network
 * is reachable, doBusiness shows a blocking loading dialog and fires three requests, for the
 * carousel, the themes and the first ticket page. Each response is parsed into a field list in the
 * network callback, and the UI update is posted through mHandler. Paging depends on mPage,
 * appendPending and more_lists, which onRefresh and onLoadMore set before calling getTicketHome.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import ma.dorratro.account.adapter.HeadAdapter;
import ma.dorratro.account.adapter.RecyclerAdapter;
import ma.dorratro.account.adapter.TicketsAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.ADInfo;
import ma.dorratro.account.entity.CarouselInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.ThemeInfo;
import ma.dorratro.account.entity.TicketHomeInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.ImageCycleView;
import ma.dorratro.account.view.MyLinearLayoutManger;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back button and banner view, and as the refresh and
 * load-more listener of the ticket list.
 */
public class AttractionsTicketsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{

	private EditText et_search;

	private XListView lv_ticket;
	private ImageCycleView iv_head;
	private ImageView iv_back;
	private TicketsAdapter mAdapter;
	private ArrayList<ADInfo> infoList;//轮播图信息存放组合数组集合
	/**
	 * Created along with the activity, so every runnable posted to it from the network callbacks
	 * runs on the activity's thread, where views may be touched.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Filled by getTicketData, and read by position when a theme in the header strip is tapped.
	 */
	private List<ThemeInfo> themeInfos = new ArrayList<ThemeInfo>();
	private List<CarouselInfo> listCarouselInfo = new ArrayList<CarouselInfo>();//存放服务器轮播图json解析列表
	private List<TicketHomeInfo> listTicketHomeInfo = new ArrayList<TicketHomeInfo>();//景点首页
	/**
	 * Accumulates every page shown so far and is handed to the tickets adapter; onRefresh replaces
	 * it with a new empty list.
	 */
	private List<TicketHomeInfo> more_lists = new ArrayList<TicketHomeInfo>();
	private HeadAdapter hListViewAdapter;
	private LinearLayout ll_nodata;
	private RecyclerView recyclerView;
	private RecyclerAdapter rcyclerAdapter;
	
	/**
	 * One-based page number; it is decremented back after a failed load-more so the next attempt
	 * asks for the same page again.
	 */
	private int mPage = 1;
	private int count = 10;
	private DialogLoading ticket_dialog;
	/**
	 * True while a request's result still has to be appended to more_lists; UpdateTicketHome
	 * clears it after one append, and onRefresh and onLoadMore set it again.
	 */
	private boolean appendPending = true;
	/**
	 * Stops repeated touch events on the search box from opening the search screen more than once;
	 * onResume clears it.
	 */
	private boolean isOnclick = false;
	private String citysName;
	private boolean isLocation = true;
	public String service_id;

	@Override
	public int bindLayout() {
		return R.layout.activity_ticket;
	}

	@Override
	public void initView(View view) {
		SharedPreferences prefs = getSharedPreferences("locationCity", MODE_PRIVATE);
		citysName = prefs.getString("citys", "");
		lv_ticket = (XListView) view.findViewById(R.id.lv_ticket);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		et_search = (EditText) view.findViewById(R.id.et_ticket);
		ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		// The header holds the carousel and the theme strip, so they scroll together with the
		// ticket list.
		View hView = LayoutInflater.from(this).inflate(R.layout.activity_ticket_header, null);
		iv_head = (ImageCycleView)hView.findViewById(R.id.iv_head);
		recyclerView = (RecyclerView) hView.findViewById(R.id.recyclerView);
		MyLinearLayoutManger linearLayoutManager = new MyLinearLayoutManger(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		rcyclerAdapter = new RecyclerAdapter(this);
		recyclerView.setAdapter(rcyclerAdapter);
		lv_ticket.addHeaderView(hView);
		mAdapter = new TicketsAdapter(this);
		lv_ticket.setAdapter(mAdapter);
		lv_ticket.setPullRefreshEnable(true);
		lv_ticket.setPullLoadEnable(true);
		lv_ticket.setXListViewListener(this);
		iv_head.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		
		ticket_dialog = new DialogLoading(this);
		ticket_dialog.setCancelable(false);
		rcyclerAdapter.setOnItemClickListener(new RecyclerAdapter.OnMyItemClickListener() {
			
			@Override
			public void onclick(View v, int position) {
				// Checks connectivity before navigating, so a tap while offline only shows a
				// toast.
				boolean isAccess = NetworkUtils.isAccessNetwork(AttractionsTicketsActivity.this);
				if(!isAccess){
					ToolToast.showShort("网络异常！请检查网络");
				}else{
					// With no themes loaded, the tap does nothing rather than index into an empty
					// list.
					if(themeInfos==null||themeInfos.size()<=0){
						
					}else{
						ThemeInfo themeInfo = themeInfos.get(position);
						String themeName = themeInfo.getName();
						Intent intent = new Intent(AttractionsTicketsActivity.this,TicketActivity.class);
						intent.putExtra("themeName", themeName);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				}
			}
		});
		
		et_search.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isOnclick==false){
					Intent intent = new Intent(AttractionsTicketsActivity.this,SearchActionActivity.class);
					startActivity(intent);
					isOnclick = true;
				}
				// Returning false lets the EditText go on handling the touch normally.
				return false;
			}
		});
		
	}
	/*
	 *  友盟统计
	 */
	@Override
	protected void onResume() {
		// Re-arms the search box so that returning from the search screen lets it open again.
		isOnclick = false;
		//友盟统计
		MobclickAgent.onResume(AttractionsTicketsActivity.this);
		super.onResume();
	}
	/**
     * 友盟统计
     */
	@Override
	protected void onPause() {
		 //友盟统计
		MobclickAgent.onPause(AttractionsTicketsActivity.this);
		super.onPause();
	}
	
	@Override
	public void doBusiness(Context mContext) {
		// A translucent status bar is requested only on API 19 (KitKat) and above, where this flag
		// exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		boolean isAccessNetwork = NetworkUtils.isAccessNetwork(this);
		if (isAccessNetwork) {
			// The dialog is not cancelable, so it stays up until getTicketHome's response or error
			// handler dismisses it.
			ticket_dialog.show();
			getCarouselData();
			getTicketData();
			getTicketHome();
		} else {
			ToolToast.showShort("请检查网络");
		}
	}

	/**
	 * Requests one page of ticket entries, parses them into listTicketHomeInfo and posts
	 * UpdateTicketHome; both the success and failure paths end by dismissing the dialog and
	 * stopping the list's refresh indicators.
	 */
	private void getTicketHome() {
		
		// Empties the per-request buffer so it holds only this page's items; everything shown so
		// far lives in more_lists.
		if(listTicketHomeInfo != null && listTicketHomeInfo.size()>0){
			listTicketHomeInfo.clear();
		};
		Map<String,String> map = new HashMap<String,String>();
		map.put("appkey",GloData.getAppKey());
		map.put("function", "getSpotHome");
		// Offset is derived from the page, e.g. mPage 3 with count 10 sends offset 20 and count
		// 10.
		map.put("offset", (mPage-1)*count+"");
		map.put("count", count+"");
		HttpUtil.start("http://api.tickets.example/getFunction", map, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String status = json.getString("status");
					final String msg = json.getString("msg");
					String content = json.getString("content");
					// Status "1" is the success case; any other status shows a network error toast
					// and rolls back a load-more page.
					if(status.equals("1")){
						// org.json returns the text "null" for a JSON null value, so in that case
						// parsing is skipped and the buffer stays empty.
						if(!"null".equals(content)){
							JSONArray contentArray = json.getJSONArray("content");
							Gson gson = new Gson();
							for (int i = 0; i < contentArray.length(); i++) {
								TypeToken<TicketHomeInfo> typeToken = new TypeToken<TicketHomeInfo>() {
								};
								TicketHomeInfo fromJson = gson.fromJson(contentArray.getString(i),typeToken.getType());
								listTicketHomeInfo.add(fromJson);
							}
						}
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// On later pages, the server's no-data message ends paging with a
								// toast and disables load-more.
								if(mPage > 1){
									if("暂无数据！".trim().equals(msg)){
										Toast.makeText(AttractionsTicketsActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
										closeRefresh();
										lv_ticket.setPullLoadEnable(false);
									}
								}
								// On the first page, the no-data message disables load-more;
								// otherwise the list is shown, the empty view hidden, and
								// load-more enabled.
								if(mPage == 1 && "暂无数据！".trim().equals(msg.trim())){
									lv_ticket.setPullLoadEnable(false);
									closeRefresh();
								}else{
									lv_ticket.setVisibility(View.VISIBLE);
									ll_nodata.setVisibility(View.GONE);
									lv_ticket.setPullLoadEnable(true);
								}
								UpdateTicketHome(listTicketHomeInfo);
								
							}
						});
					}else{
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(AttractionsTicketsActivity.this, "网路异常", Toast.LENGTH_SHORT).show();
								if(mPage > 1){
									mPage--;
								}
								ticket_dialog.dismiss();
							}
						});
					} 
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response also undoes the page increment made by onLoadMore.
					if(mPage > 1){
						mPage--;
					}
				}finally{
					// Runs on every successful HTTP response, whatever its content, so the dialog
					// and the pull indicators are always stopped.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(ticket_dialog.isShowing()){
								ticket_dialog.dismiss();
							}
							closeRefresh();
						}
					});
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A transport failure rolls back the page as well, e.g. a failed load of page 2
				// leaves mPage at 1.
				if(mPage > 1){
					mPage--;
				}
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if(ticket_dialog.isShowing()){
							ticket_dialog.dismiss();
						}
						ToolToast.showShort("网络异常");
						closeRefresh();
					}
				});
				
			}
		});
	}

	/**
	 * Loads the banner entries into listCarouselInfo and posts UpdateCarousel; a failed request
	 * leaves the banner unchanged.
	 */
	private void getCarouselData() {
		Map<String,String> map = new HashMap<String,String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getSpotCcarousel");
		HttpUtil.start("http://api.tickets.example/getFunction", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json;

					json = new JSONObject(response);
					String status = json.getString("status");
					if (status.equals("1")) {
						JSONArray contentArray = json.getJSONArray("content");
						Gson gson = new Gson();
						for (int i = 0; i < contentArray.length(); i++) {
							TypeToken<CarouselInfo> typeToken = new TypeToken<CarouselInfo>() {
							};
							CarouselInfo carousel = gson.fromJson(contentArray.getString(i), typeToken.getType());
							// A relative cover path starting with "." has that dot removed and the
							// image host prepended, e.g. "./a.jpg" becomes the host followed by
							// "/a.jpg".
							if(carousel.getCover_path()!=null&& carousel.getCover_path().startsWith(".")){
								String image_url = carousel.getCover_path().toString().trim();
								image_url = image_url.substring(1, carousel.getCover_path().toString().trim().length());
								carousel.setCover_path("http://images.tickets.example" + image_url);
							}
							listCarouselInfo.add(carousel);
						}
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								UpdateCarousel(listCarouselInfo);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	 
	
	
	/**
	 * Loads the ticket themes into themeInfos and posts UpdateTheme to refill the horizontal strip
	 * in the header.
	 */
	private void getTicketData() {
		Map<String,String> map = new HashMap<String,String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getSpotCate");
		HttpUtil.start("http://api.tickets.example/getFunction", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json;

					json = new JSONObject(response);
					String status = json.getString("status");
					if (status.equals("1")) {
						JSONArray contentArray = json.getJSONArray("content");
						Gson gson = new Gson();
						for (int i = 0; i < contentArray.length(); i++) {
							TypeToken<ThemeInfo> typeToken = new TypeToken<ThemeInfo>() {
							};
							ThemeInfo fromJson = gson.fromJson(contentArray.getString(i),typeToken.getType());
							themeInfos.add(fromJson);
						}
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								UpdateTheme(themeInfos);

							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * Applies a parsed page to the list: an empty later page disables load-more and returns
	 * without appending, and an empty first page disables load-more; otherwise the page is
	 * appended to more_lists once and the adapter is refreshed.
	 */
	private void UpdateTicketHome(List<TicketHomeInfo> listTicketHomeInfo) {
		if(mPage>1){
			if(listTicketHomeInfo == null ||listTicketHomeInfo.size() == 0){
				closeRefresh();
				ticket_dialog.dismiss();
				lv_ticket.setPullLoadEnable(false);
				// Returning here skips the append, so appendPending stays true.
				return;
			}
		}else{
			if(listTicketHomeInfo == null ||listTicketHomeInfo.size() == 0){
				lv_ticket.setPullLoadEnable(false);
				closeRefresh();
			}else{
				lv_ticket.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.GONE);
				lv_ticket.setPullLoadEnable(true);
			}
		}
		// Appending only while appendPending is set keeps each page from being added to more_lists
		// twice.
		if(appendPending){
			if(listTicketHomeInfo != null){
				more_lists.addAll(listTicketHomeInfo);
			}
			mAdapter.setList(more_lists);
			mAdapter.notifyDataSetChanged();
			ticket_dialog.dismiss();
			appendPending = false;
			closeRefresh();
		}
		
	}

	private void UpdateTheme(List<ThemeInfo> themeInfos) {
		rcyclerAdapter.setLists(themeInfos);
		rcyclerAdapter.notifyDataSetChanged();
	}

	/**
	 * Converts carousel entries into ADInfo items holding the image and jump URLs, then hands them
	 * to the banner view together with its click and image-loading callbacks.
	 */
	private void UpdateCarousel(final List<CarouselInfo> listCarouselInfo) {
		// infoList is reused across calls and cleared, so the banner shows only the latest
		// entries.
		if (null == infoList) {
			infoList = new ArrayList<ADInfo>();
		}else{
			infoList.clear();
		}
		// With no entries, the banner is left without new images and no listener is set.
		if (listCarouselInfo.isEmpty()) {
			return;
		}
		listCarouselInfo.get(0).getCover_path();
		for (CarouselInfo t : listCarouselInfo) {
			ADInfo info = new ADInfo();
			info.setUrl(t.getCover_path());
			info.setJump_url(t.getContent_url());
			infoList.add(info);
		}
		// 加入监听
		iv_head.setImageResources(infoList, new ImageCycleView.ImageCycleViewListener() {
			@Override
			public void onImageClick(ADInfo info, int postion, View imageView) {
				
				// The clicked position indexes infoList, which was built in the same order as
				// listCarouselInfo.
				String active_lunbo_url = infoList.get(postion).getJump_url();//获取广告连接
				listCarouselInfo.get(postion).getName();
				// Only entries with a non-empty jump URL open the web page screen; the same URL is
				// passed under both extras.
				if(!TextUtils.isEmpty(active_lunbo_url)){
					Intent intent = new Intent(AttractionsTicketsActivity.this, H5JumpActivity.class);
					intent.putExtra("active_jump_image", active_lunbo_url);
					intent.putExtra("active_lunbo_image", active_lunbo_url);
					startActivity(intent);
				}
				
			}

			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				
				// The same drawable is used for both the loading image and the error image.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,R.drawable.canour_fail, R.drawable.canour_fail);
				if(imageURL!=null){
					// Relative paths get the same leading-dot rewrite as in getCarouselData; a
					// null URL loads nothing.
					if(imageURL.startsWith(".")){
						imageURL = imageURL.toString().trim();
						imageURL = imageURL.substring(1, imageURL.toString().trim().length());
						HttpUtil.getImageLoader().get("http://images.tickets.example" + imageURL, listener);
					}else{
						HttpUtil.getImageLoader().get(imageURL, listener);
					}
				}
			}
		});
	}

	
	/**
	 * Gives each item the same space on the left, right and bottom, and only the item at position
	 * 0 gets top space, so spacing is not doubled between stacked items.
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	    private int space;
	 
	    public SpaceItemDecoration(int space) {
	        this.space = space;
	    }
	 
	    @Override
	    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
	        outRect.left = space;
	        outRect.right = space;
	        outRect.bottom = space;
	         
	        // 只有第一项留出上边距
	        if (parent.getChildLayoutPosition(view) == 0) {
	            outRect.top = space;
	        } else {
	            outRect.top = 0;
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
		// Only the back button is handled; it finishes the screen with a slide-out animation, and
		// other ids, including the banner, fall through to do nothing.
		switch (v.getId()) {

		case R.id.iv_back:
			finish();
			overridePendingTransition(0, R.anim.out_to_right);
			break;
		default:
			break;
		}
	}
	/*************下拉刷新开始********************************/
	public void closeRefresh(){
		// Stops both the load-more footer and the pull-refresh header, since either may be the one
		// running.
		lv_ticket.stopLoadMore();
		lv_ticket.stopRefresh();
	}
	@Override
	public void onRefresh() {
		// Returning to page 1 sends offset 0.
		mPage = 1;//执行网络请求从第一条到第count条数据
		// A new list means the refreshed first page replaces what was shown before instead of
		// being added after it.
		more_lists= new ArrayList<>();//初始化要显示的数据列表 
		appendPending = true;//控制更新更新适配器
		getTicketHome();
			
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and the error paths in getTicketHome undo the
		// increment.
		appendPending = true;
		mPage++;
		getTicketHome();
	}
	/*************下拉刷新结束********************************/
}
