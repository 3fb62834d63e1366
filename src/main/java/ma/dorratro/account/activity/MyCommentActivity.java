/*
 * Shows the user's own reviews as a paged list with pull-to-refresh and load-more, and also sets
 * up the global image loader. doBusiness shows the loading dialog and fetches page 1.
 * getMyCommentData requests one page through offset and count, parses each item into a
 * CommentsInfo by hand, and posts updataUI to the main thread. updataUI appends the page to
 * more_List and gives that list to the adapter. appendPending gates this: onRefresh and onLoadMore
 * set it, and updataUI clears it. onRefresh also resets the page number to 1 and starts a new
 * accumulated list, while onLoadMore advances the page. An empty page switches off load-more and,
 * on page 1, shows the no-data view in place of the list.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.MyCommentAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.CommentsInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的点评
 * 
 */
public class MyCommentActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Computed once when the class loads, as the external storage root followed by the quwanma and
	 * Images folders, ending in a separator.
	 */
	public static final String DEFAULT_SAVE_IMAGE_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "quwanma"
			+ File.separator + "Images" + File.separator;
	private XListView xlv_comment;

	private LinearLayout ll_nodata;
	private MyCommentAdapter mAdapter;
	private Handler mHandler = new Handler();
	/**
	 * One-based page number; with count it sets the request offset.
	 */
	private int mPage = 1;
	/**
	 * Page size sent to the server and used to compute the offset.
	 */
	private int count = 10;
	/**
	 * Holds only the page from the latest response; it is cleared before every request.
	 */
	private List<CommentsInfo> commentsList = new ArrayList<CommentsInfo>();
	/**
	 * All pages loaded since the last refresh; this is the list given to the adapter.
	 */
	private List<CommentsInfo> more_List = new ArrayList<CommentsInfo>();
	private DialogLoading my_dialog;
	/**
	 * True lets the next successful page be appended once; it starts true so the first load is
	 * shown.
	 */
	private boolean appendPending = true;

	@Override
	public int bindLayout() {
		return R.layout.activity_my_comment;
	}

	@Override
	public void initView(View view) {
		xlv_comment = (XListView) view.findViewById(R.id.xlv_comment);
		ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		mAdapter = new MyCommentAdapter(this);
		xlv_comment.setAdapter(mAdapter);

		xlv_comment.setPullRefreshEnable(true);
		xlv_comment.setPullLoadEnable(true);
		xlv_comment.setXListViewListener(this);
		// Configures the shared ImageLoader instance every time this screen's views are built.
		initImageLoader(this);
	}

	@Override
	protected void onResume() {
		// Starts the analytics session for this screen; onPause ends it.
		MobclickAgent.onResume(MyCommentActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(MyCommentActivity.this);
		super.onPause();
	}

	@Override
	public void doBusiness(Context mContext) {
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT ){
			Window window=getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		StatusBarUtil.StatusBarLightMode(this);
		TitleUtils.init(this, "我的点评", "", false, true, false, false);
		TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.out_to_right);
			}
		});
		my_dialog = new DialogLoading(this);
		my_dialog.setCancelable(false);
		// Shown before the first fetch; every response and error callback dismisses it.
		my_dialog.show();
		getMyCommentData();
	}

	// 获取我的点评
	private void getMyCommentData() {
		if (commentsList != null && commentsList.size() > 0) {
			commentsList.clear();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		// Assumes a logged-in user, since the uid is read from the stored login info without a
		// null check.
		map.put("uid", GloData.getLoginInfo().getUser().getUid());
		// For example, mPage 3 with count 10 sends offset 20, which asks for rows 21 to 30.
		map.put("offset", (mPage - 1) * count + "");
		map.put("count", count + "");
		HttpUtil.start("http://api.example/myReview", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String returnData) {
				if (!TextUtils.isEmpty(returnData)) {
					try {
						JSONObject json = new JSONObject(returnData);
						String status = json.getString("status");
						// The message is not used, but a missing msg field still throws and lands
						// in the catch block.
						json.getString("msg");
						String content = json.getString("content");
						CommentsInfo info;
						JSONArray array;
						if (status.equals("1")) {
							// A JSON null content comes back from getString as the text "null",
							// and this means the page has no rows.
							if (!"null".equals(content)) {
								array = new JSONArray(content);
								for (int i = 0; i < array.length(); i++) {
									info = new CommentsInfo();
									JSONObject obj = (JSONObject) array.get(i);
									info.setId(obj.getString("id"));
									info.setUser_name(obj.getString("user_name"));
									// The user id comes from the login info, not from the
									// response.
									info.setUser_id(GloData.getLoginInfo().getUser().getUid());
									info.setTname(obj.getString("tname"));
									info.setReview_type(obj.getString("review_type"));
									info.setReview_reply(obj.getString("review_reply"));
									info.setAvatar(obj.getString("avatar"));
									info.setPoint(obj.getString("point"));
									info.setReview_content(obj.getString("review_content"));
									info.setReview_rel_id(obj.getString("review_rel_id"));
									info.setTime(obj.getString("time"));
									
									String images = obj.getString("image_list");
									String[] image;
									// image_list is comma-separated; an entry starting with "." is
									// trimmed, loses the dot and gets the site host in front, so
									// "./up/a.jpg" becomes the host followed by "/up/a.jpg". Other
									// entries are kept as they are, and an empty string leaves the
									// image list unset.
									if(!TextUtils.isEmpty(images)){// 图片集合
										image = images.split("\\,");
										List<String>imageList = new ArrayList<String>();
										for (int j = 0; j < image.length; j++) {
											if (image[j].startsWith(".")) {
												String url = image[j].toString().trim().substring(1,image[j].toString().trim().length());
												imageList.add("http://www.site.example"+ url);
											} else {
												imageList.add(image[j]);
											}
										}
										info.setImage_list(imageList);
									}
									commentsList.add(info);
								}
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										updataUI(commentsList);

									}
								});
							}else {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										// An empty page after page 1 means the end was reached, so
										// load-more is switched off; an empty first page instead
										// hides the list and shows the no-data layout.
										if (mPage > 1) {
											Toast.makeText(
													MyCommentActivity.this,
													"没有更多评论了",
													Toast.LENGTH_SHORT).show();
											closeRefresh();
											xlv_comment.setPullLoadEnable(false);
										}
										if (mPage == 1) {
											xlv_comment.setPullLoadEnable(false);
											closeRefresh();
											ll_nodata
													.setVisibility(View.VISIBLE);
											xlv_comment
													.setVisibility(View.GONE);
										} else {
											xlv_comment
													.setVisibility(View.VISIBLE);
											ll_nodata
													.setVisibility(View.GONE);
											xlv_comment.setPullLoadEnable(false);
										}
									}
								});
							}
						} else {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MyCommentActivity.this,
											"网路异常", Toast.LENGTH_LONG).show();
								}
							});
						}

					} catch (Exception e) {
						// Parse errors only print a stack trace and show no toast; the finally
						// block still closes the dialog and the refresh headers.
						e.printStackTrace();
					} finally {
						// Runs for every non-empty response, so the pull headers always stop even
						// when updataUI is skipped.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								my_dialog.dismiss();
								closeRefresh();
							}
						});
					}
				} else {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							my_dialog.dismiss();
							closeRefresh();
						}
					});
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						my_dialog.dismiss();
						closeRefresh();
						System.out.println("-------------" + error.toString());
						Toast.makeText(MyCommentActivity.this, "网络异常",
								Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/**
	 * Runs only while appendPending is true, so each request can add its page once; any later call
	 * shows the list but adds nothing.
	 */
	private void updataUI(List<CommentsInfo> commentsList) {
		xlv_comment.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		if (appendPending) {
			if (commentsList != null) {
				more_List.addAll(commentsList);
			}
			mAdapter.setList(more_List);
			mAdapter.notifyDataSetChanged();
			my_dialog.dismiss();
			appendPending = false;
			closeRefresh();
		}
	}

	@Override
	public void resume() {
	}

	@Override
	public void destroy() {
	}

	/**
	 * Stops both the pull-down header and the load-more footer, whichever gesture started the
	 * request.
	 */
	public void closeRefresh() {
		xlv_comment.stopLoadMore();
		xlv_comment.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 with a new accumulation list means the first page returned becomes
		// the only content.
		mPage = 1;
		more_List = new ArrayList<CommentsInfo>();
		appendPending = true;
		getMyCommentData();
	}

	@Override
	public void onLoadMore() {
		appendPending = true;
		// The page is advanced before the fetch; it stays advanced even if that page comes back
		// empty.
		mPage++;
		getMyCommentData();
	}

	public static void initImageLoader(Context context) {
		// Cache directory under the app's own package folder, resolved by StorageUtils.
		String path = "Android/data/" + context.getPackageName() + "/cache/";
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, path);
		Log.d("cacheDir", cacheDir.getPath());
		// Five loader threads at below-normal priority, a 2 MB weak-reference memory cache,
		// MD5-named files in an unlimited disk cache, and LIFO order so the most recently
		// requested images load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(cacheDir)) // 自定义缓存路径
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout
																				// (5s),
																				// readTimeout
																				// (30s)超时时间
				.writeDebugLogs()
				.build();
		// Applies the configuration to the process-wide ImageLoader singleton, which every other
		// use of ImageLoader.getInstance() shares.
		ImageLoader.getInstance().init(config);
	}

}
