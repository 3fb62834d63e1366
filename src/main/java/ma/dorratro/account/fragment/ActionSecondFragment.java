/*
 * Shows three tabs for one event: an HTML detail page, an HTML recommendations page, and a paged
 * list of user comments with an input bar for posting. onCreateView inflates the layout once and
 * reuses it afterwards; views, listeners and the first comments fetch are set up only on that
 * first inflation. The two page URLs arrive later through loadData, which loads whichever page the
 * selected tab shows, and tab selection switches visibility between the web views, the comment
 * list and the empty-state view. Comments build up in one shared LinkedList: ShowComment appends
 * fetched pages, publishComment prepends the user's new comment, and both hand that list to the
 * adapter. Links inside either page that carry event_id are routed to ActionDetailActivity to load
 * another event.
 */
package ma.dorratro.account.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.ActionDetailActivity;
import ma.dorratro.account.adapter.RaiderConmentAdapter;
import ma.dorratro.account.constants.CustomConstants;
import ma.dorratro.account.entity.CommentInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.UserCommentInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.CommentListView;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionSecondFragment extends Fragment{
	public TabLayout tabLayout;
	/**
	 * tablayout的标题栏
	 */
	private String[] tab_title = { "活动详情", "相关推荐", "用户评论"};

	/**
	 * Kept across onCreateView calls so the inflated hierarchy, its listeners and loaded content
	 * survive when the fragment's view is recreated.
	 */
	private View myView = null;
	private WebView wv_data;
	/**
	 * Set only by loadData and read again whenever tab 0 or tab 1 is selected.
	 */
	String h5_detail_url;
	String recomment_url;
	Handler mHandler=new Handler();
	/**
	 * Every comment shown so far; fetched pages are appended, newly posted comments are put first,
	 * and the adapter is always given this same list.
	 */
	private LinkedList<CommentInfo> list = new LinkedList<>();
	CommentListView lv_conment;
	RaiderConmentAdapter conment_Adapter;
	RelativeLayout rl_foot;
	LinearLayout ll_nodata;
	String event_id;
	/**
	 * One-based page number for the comments request; the footer click raises it and a failed
	 * request beyond page 1 lowers it again.
	 */
	int pageIndex =1;
	private DialogLoading dialog;
	public EditText edittext;
	Button btn_send_comment;
	LinearLayout ll_conment;
	InputMethodManager imm;
	private WebView wv_reconment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Captured before inflating so setup and the first fetch run only for a freshly inflated
		// view, not when the cached view is reattached.
		boolean isNewView = myView == null;
		if (myView == null) {
			myView = inflater.inflate(R.layout.fragment_action_second, container, false);
		} else {
				// The cached view may still be attached to its previous container, and adding a
				// view that already has a parent throws, so it is detached first.
				ViewParent parent = myView.getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(myView);
				}				
		}
	    
		//加载对话框
		dialog=new DialogLoading(getActivity());
	    // A new dialog is made on every call, so the tab listeners and page callbacks dismiss the
	    // one bound to the current activity.
	    dialog.setCancelable(false);
		// 得到InputMethodManager的实例
		imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Re-read on every call; the footer and send listeners read this field, so they use the
		// latest value.
		event_id=getArguments().getString("event_id");
		//初始化控件
		if (isNewView) {
			initView(myView);
			addAction();
			//加载数据
			ShowComment(event_id);
		}
		
		return myView;
	}
	private void addAction(){
		conment_Adapter=new RaiderConmentAdapter(getActivity());
		 lv_conment.setAdapter(conment_Adapter);
		// Loads the next page; ShowComment appends its results, and a network error rolls
		// pageIndex back.
		rl_foot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pageIndex ++ ;
			   ShowComment(event_id);	
		
			}
		});
		//输入框的改变事件
		edittext.addTextChangedListener(new TextWatcher() {
			
			

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			

			@Override
			public void afterTextChanged(Editable s) {
				
				// Send is enabled with the active drawable only for non-empty text; clearing the
				// box after a post disables it again.
				if (s.length()>0) {
					btn_send_comment.setEnabled(true);
					btn_send_comment.setBackgroundResource(R.drawable.send);
				}else {
					btn_send_comment.setEnabled(false);
					btn_send_comment.setBackgroundResource(R.drawable.sendprg);
				}
				
			}
		});
		//添加事件的点击
		btn_send_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled before the request so repeated taps cannot post twice; publishComment's
				// callbacks re-enable it from whatever text is then in the box.
				btn_send_comment.setEnabled(false);
				//点击事件
				publishComment(edittext.getText().toString(), event_id);
			}
		});
	}
	private void initView(final View view) {
		tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
		wv_data = (WebView) view.findViewById(R.id.wv_data);
		lv_conment = (CommentListView) view.findViewById(R.id.lv_conment);
		ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		ll_conment = (LinearLayout) view.findViewById(R.id.ll_conment);
		///添加评论中的脚部
		View footer = getActivity().getLayoutInflater().inflate(R.layout.xlistview_footer_home, null);
		 rl_foot=(RelativeLayout) footer.findViewById(R.id.rl_foot);
		 
		 edittext = (EditText) view.findViewById(R.id.edittext);
		 btn_send_comment = (Button) view.findViewById(R.id.btn_send_comment);
		 wv_reconment = (WebView) view.findViewById(R.id.wv_reconment);
		 wv_reconment.getSettings().setJavaScriptEnabled(true);
		 wv_reconment.getSettings().setDomStorageEnabled(true);
		 //自适应屏幕大小
		 wv_reconment.getSettings().setUseWideViewPort(true);  
		 wv_reconment.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		 //是否显示缩放按钮
		 wv_reconment.getSettings().setDisplayZoomControls(false); 
		 //允许缓存
		 wv_reconment.getSettings().setAppCacheEnabled(true);
		 wv_reconment.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					// Only links followed while the recommendations tab is selected and whose URL
					// contains event_id switch events; returning true below stops the WebView from
					// loading any link itself.
					if (tabLayout.getSelectedTabPosition()==1 && url.contains("event_id")) {
						ActionDetailActivity.actionActivity.draglayout.animTopOrBottom(ActionDetailActivity.actionActivity.draglayout.frameView2, 111);
						ActionDetailActivity.actionActivity.first_Fragment.sv_first.smoothScrollTo(0, 0);
						ActionDetailActivity.actionActivity.first_Fragment.sv_first.needConsumeTouch=true;
						ActionDetailActivity.actionActivity.first_Fragment.sv_first.allowDragBottom=true;
						//加载新页面并显示
						String event_id =url.substring(url.lastIndexOf("=")+1, url.length());
						ActionDetailActivity.actionActivity.getDetailDate(event_id);
						// Selecting tab 0 fires onTabSelected, which reloads the detail page from
						// h5_detail_url.
						tabLayout.getTabAt(0).select();//切换到第一个tab页
					}

					return true;
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					// Closes the loading dialog that onTabSelected showed before starting the
					// load.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							dialog.dismiss();
						}
					});
					super.onPageFinished(view, url);
				}
			});
		 
		lv_conment.addFooterView(footer);
		//加载活动界面
		wv_data.getSettings().setJavaScriptEnabled(true);
		wv_data.getSettings().setDomStorageEnabled(true);
		 //自适应屏幕大小
		wv_data.getSettings().setUseWideViewPort(true);  
		wv_data.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		//是否显示缩放按钮
		wv_data.getSettings().setDisplayZoomControls(false); 
	    //允许缓存
		wv_data.getSettings().setAppCacheEnabled(true);
		wv_data.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Same routing as the recommendations page, but only while the detail tab is
				// selected, and the current tab is kept.
				if (tabLayout.getSelectedTabPosition()==0 && url.contains("event_id")) {
					ActionDetailActivity.actionActivity.draglayout.animTopOrBottom(ActionDetailActivity.actionActivity.draglayout.frameView2, 111);
					String event_id =url.substring(url.lastIndexOf("=")+1, url.length());
					//加载新页面并显示
					ActionDetailActivity.actionActivity.getDetailDate(event_id);
				}

				return true;
			}
			
			

			@Override
			public void onPageFinished(WebView view, String url) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							dialog.dismiss();
						}
					});
				
				super.onPageFinished(view, url);
			}
		});

		// 添加tab
		for (int i = 0; i < tab_title.length; i++) {
			TabLayout.Tab tab = tabLayout.newTab();

			final TextView tabView = new TextView(getActivity());
			//设置字体加粗
			TextPaint tp =tabView.getPaint(); 
			tp.setFakeBoldText(true); 
			tabView.setGravity(Gravity.CENTER);
			tabView.setTypeface(CustomConstants.yyFace);
			tabView.setTextColor(Color.BLACK);//设置黑色
			tabView.setText(tab_title[i]);
			tab = tab.setCustomView(tabView);
			
			tabLayout.addTab(tab);
			
		}
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabUnselected(TabLayout.Tab arg0) {
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				switch (tab.getPosition()) {
				case 0:// 详情
					// Shown here and dismissed by the WebView's onPageFinished.
					dialog.show();
					hindSoft(tabLayout.getRootView());//隐藏键盘
					wv_data.setVisibility(View.VISIBLE);
					wv_reconment.setVisibility(View.GONE);
					lv_conment.setVisibility(View.GONE);
					ll_nodata.setVisibility(View.GONE);
					ll_conment.setVisibility(View.GONE);//发表评论
					wv_data.loadUrl(h5_detail_url);
					break;
				case 1:// 推荐
					dialog.show();
					hindSoft(tabLayout.getRootView());//隐藏键盘
					wv_reconment.setVisibility(View.VISIBLE);
					wv_data.setVisibility(View.GONE);
					lv_conment.setVisibility(View.GONE);
					ll_nodata.setVisibility(View.GONE);
					ll_conment.setVisibility(View.GONE);//发表评论
					wv_reconment.loadUrl(recomment_url);
					break;
				// No request is made here; the list or the empty view is shown from what list
				// already holds, and the input bar only when the user has an open_id.
				case 2:// 评论
					
					wv_data.setVisibility(View.GONE);
					wv_reconment.setVisibility(View.GONE);
					if (list.size()==0) {
						lv_conment.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.VISIBLE);
					}else {
						lv_conment.setVisibility(View.VISIBLE);
						ll_nodata.setVisibility(View.GONE);
					}
					//登录后才显示发表评论
					if (GloData.getOpen_id() != null) {
						ll_conment.setVisibility(View.VISIBLE);//发表评论
					}else {
						ll_conment.setVisibility(View.GONE);//发表评论
					}
					
					break;
				default:
					break;
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab arg0) {
			}
		});
	}
	/**
	 * Stores the URLs for later tab switches and loads only the page for the tab selected now; on
	 * the comments tab it just refreshes the input bar's visibility.
	 */
	public void loadData(String h5_detail_url, String recomment_url) {
		this.h5_detail_url= h5_detail_url;
		this.recomment_url= recomment_url;
		
			switch (tabLayout.getSelectedTabPosition()) {
			case 0://活动详情
				wv_data.loadUrl(h5_detail_url);
				break;
			case 1://相关推荐
				wv_reconment.loadUrl(recomment_url);
				break;
			case 2://用户评论
				//登录后才显示发表评论
				if (GloData.getOpen_id() != null) {
					ll_conment.setVisibility(View.VISIBLE);//发表评论
				}else {
					ll_conment.setVisibility(View.GONE);//发表评论
				}
				break;

			default:
				break;
			}
		
		
	}
	
	/**
	 * 评论显示
	 */
	private void ShowComment(String event_id) {
		// Asks for up to 10 comments on page pageIndex for this event.
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("module", "Event");
		map.put("model", "event");
		map.put("row_id", event_id);
		map.put("count", "10");
		map.put("page", pageIndex +"");
		HttpUtil.start("https://www.app-service.example/getComments", map,new Response.Listener<String>() {

			@Override
			public void onResponse(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// A status other than "1" leaves the list and footer untouched.
					if (jsonObject.getString("status").equals("1")) {
						String data_comment = jsonObject.getString("comments");
						Gson gson = new Gson();

						TypeToken<List<CommentInfo>> typeToken = new TypeToken<List<CommentInfo>>() {
						};
						final List<CommentInfo> commentInfos = gson.fromJson(
								data_comment, typeToken.getType());
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (commentInfos != null
										&& commentInfos.size() != 0) {
									// A full page of 10 means more may exist, so the load-more
									// footer stays; a shorter page hides it.
									if (commentInfos.size() >= 10) {
										rl_foot.setVisibility(View.VISIBLE);
									}else {
										rl_foot.setVisibility(View.GONE);
									}
									// Appending keeps earlier pages in place above the new ones.
									list.addAll(commentInfos);
									conment_Adapter.setList(list);


								} else {
									// An empty first page just hides the footer; only later pages
									// report that there are no more comments.
									if (pageIndex!= 1) {
								     ToolToast.showShort("暂无更多评论");
									}
									rl_foot.setVisibility(View.GONE);
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Undoes the footer's increment so the next tap asks for the same page
						// again; page 1 has nothing to undo.
						if (pageIndex > 1) {
							pageIndex--;
							ToolToast.showShort("网络异常");
						}
					}
				});
			}

		});
	}

	/**
	 * 发布评论
	 */
	public void  publishComment(final String content, String event_id){
		 // Posts the text under the user's open_id; the comment list is updated locally rather
		 // than fetched again.
		 Map<String,String> map=new HashMap<String,String>();
		 map.put("appkey", GloData.getAppKey());
		 map.put("module", "Event");
		 map.put("model", "event");
		 map.put("open_id", GloData.getOpen_id());
		 map.put("row_id", event_id);
		 map.put("content", content);
		  HttpUtil.start("https://www.app-service.example/addComment", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String dataStr) {
				try {
					JSONObject jsonObject= new JSONObject(dataStr);
					if (jsonObject.getString("status").equals("1")) {
						jsonObject.getString("msg");
						mHandler.post(new Runnable() {
							@SuppressLint("SimpleDateFormat")
							@Override
							public void run() {
								edittext.setText("");
								// Also clears the activity's own input field.
								ActionDetailActivity. actionActivity.edittext.setText("");
								// The new comment is built from GloData's user info with a
								// relative time label and placed first, matching what a refetch
								// would show at the top.
								CommentInfo commentInfo = new CommentInfo();
								UserCommentInfo user= new UserCommentInfo(GloData.getUserInfo().getUid(), GloData.getUserInfo().getAvtar().getAvatar256(), GloData.getUserInfo().getNickname());
								commentInfo.setContent(content);
								commentInfo.setComment_time("刚刚");
								commentInfo.setUser(user);
								list.addFirst(commentInfo);
								conment_Adapter.setList(list);
								ToolToast.showShort("评论成功");
								// Clears the box and hides the keyboard, since the input bar is
								// visible on the comments tab.
								hindSoft(tabLayout.getRootView());
								//刷新评论
								if (list.size()>0) {
									lv_conment.setVisibility(View.VISIBLE);
									ll_nodata.setVisibility(View.GONE);
								}else {
									lv_conment.setVisibility(View.GONE);
									ll_nodata.setVisibility(View.VISIBLE);
								}
							}
						});					
					} else {
						final String error= jsonObject.getString("error");
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs after either JSON outcome; after a success the posted step clears the
					// text, and the TextWatcher then disables send again.
					if (edittext.getText().length()>0) {
						btn_send_comment.setEnabled(true);
					}else {
						btn_send_comment.setEnabled(false);
					}
					
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
					// Restores the send button from the current text and keeps the typed text so
					// the user can retry.
					mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (edittext.getText().length()>0) {
							btn_send_comment.setEnabled(true);
						}else {
							btn_send_comment.setEnabled(false);
						}
						ToolToast.showShort("网络异常");
					}
				});
				
			}
		});
	}
	/**
	 * Called when switching to tab 0 or 1 and after posting; with the input bar hidden it does
	 * nothing and leaves any typed text in place.
	 */
	public void hindSoft(View v) {
		//评论输入栏显示时清空输入并隐藏软键盘
		if (imm != null && ll_conment.getVisibility()==View.VISIBLE) {
			edittext.setText("");
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
