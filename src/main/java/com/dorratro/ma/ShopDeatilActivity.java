/*
 * Shows one rentable item and lets the user mark it as a favourite or go on to rent it. onCreate
 * reads the item id from the launching intent and calls showDetail, whose response fills the
 * price, deposit, favourite state, comments, description and image carousel, and then calls
 * showOtherShop to show up to four items from the same store. Network callbacks parse the JSON and
 * hand every view change to mHandler. The favourite flag in `collection` flips as soon as it is
 * clicked. addCollection and deleteCollection put it back when the server returns a non-zero
 * retcode or the request fails, and a "Collection" EventBus event can overwrite it while the
 * activity is registered between onCreate and onDestroy.
 */
package com.dorratro.ma;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorratro.ma.adapter.CommentAdapter;
import com.dorratro.ma.adapter.OtherShopAdapter;
import com.dorratro.ma.defind.URLDefind;
import ma.dorratro.account.entity.ADInfo;
import com.dorratro.ma.entity.FragmentStatus;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.entity.Goods;
import com.dorratro.ma.entity.GoodsComment;
import com.dorratro.ma.entity.GoodsImage;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.utils.TitleBarControl;
import ma.dorratro.account.view.Utility;
import com.dorratro.ma.view.CustomProgressDialogs;
import ma.dorratro.account.view.ImageCycleView;
import ma.dorratro.account.view.MyDialog;
import ma.dorratro.account.view.MyGridView;
import ma.dorratro.account.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class ShopDeatilActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Icon and label pair that always shows the current value of `collection`.
	 */
	private ImageView iv_sc;
	private LinearLayout ll_collection;
	private Button btn_add;
	private TextView tv_money, tv_yajin, tv_text_sc;

	private ImageCycleView mAdView;
	private MyGridView gv_shop;
	private TextView tv_detail;
	private TextView tv_more_one;
	private TextView tv_comment;
	private TextView tv_othergoods;
	private TextView tv_guize;
	private TextView tv_more_two;
	private String storeId;
	private ScrollView scrollview;
	private MyListView lv_comment;

	private String token;
	private String uid;
	private OtherShopAdapter adapter;
	private CommentAdapter commentAdapter;

	private Goods goods;
	private String goodsId;// 商品id
	/**
	 * Holds "0" or "1" once the detail has loaded; the initial empty value counts as not
	 * favourited, so a click before loading triggers addCollection.
	 */
	private String collection = "";// 是否收藏

	/**
	 * Stays true unless goodsId is found in GloData.getAcitivityGoods(); false sends the add
	 * button through a confirmation dialog instead of straight to date selection.
	 */
	private boolean isAdd = true;
	private boolean isActivity=false;

	/**
	 * Carousel entries: the thumbnail first, then each GoodsImages entry; showDetail only appends
	 * to this list.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();

	/**
	 * Created with the activity, so posted runnables run on the activity's thread after the
	 * current callback returns, which keeps all view updates off the network callbacks.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Tracks whether tv_guize is expanded to 100 lines or collapsed to 3.
	 */
	private boolean rulesExpanded = false;

	/**
	 * storeGoods receives every item in the store response; shownGoods gets at most its first four
	 * and is what the grid adapter displays.
	 */
	private List<Goods> storeGoods = new ArrayList<Goods>();
	private List<Goods> shownGoods = new ArrayList<Goods>();
	/**
	 * Comments parsed from the detail response; cleared at the start of showDetail so a repeated
	 * call does not duplicate entries.
	 */
	private List<GoodsComment> list = new ArrayList<GoodsComment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_deatil);
		// Needed for onEventMainThread to receive FragmentStatus events; paired with unregister in
		// onDestroy.
		EventBus.getDefault().register(this);

		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_yajin = (TextView) findViewById(R.id.tv_yajin);
		tv_text_sc = (TextView) findViewById(R.id.tv_text_sc);
		iv_sc = (ImageView) findViewById(R.id.iv_sc);
		ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		ll_collection.setOnClickListener(this);

		Intent intent = getIntent();
		goodsId = intent.getStringExtra("goodsId");
		// Only queues the request; the view fields its callbacks touch are assigned later in this
		// method, and the posted runnables run only after onCreate has returned.
		showDetail(goodsId);
		TitleBarControl.init(this, "商品详情", "", true, true, false);

		TitleBarControl.getBack().setOnClickListener(this);

		// A null activity list leaves isAdd true; a match on any entry turns it false and ends the
		// scan.
		if (GloData.getAcitivityGoods()!=null) {
			for (int i = 0; i < GloData.getAcitivityGoods().size(); i++) {
				if (goodsId.equals(GloData.getAcitivityGoods().get(i))) {
					isAdd = false;
					break;
				}
			}
		}else{
			isActivity=true;
		}
		
		storeId = intent.getStringExtra("storeId");
		mAdView = (ImageCycleView) findViewById(R.id.ad_view);
		gv_shop = (MyGridView) findViewById(R.id.gv_shop);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_more_one = (TextView) findViewById(R.id.tv_more_one);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_othergoods = (TextView) findViewById(R.id.tv_othergoods);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		scrollview.smoothScrollTo(0, 20);
		tv_guize = (TextView) findViewById(R.id.tv_guize);
		tv_more_two = (TextView) findViewById(R.id.tv_more_two);
		gv_shop = (MyGridView) findViewById(R.id.gv_shop);
		lv_comment = (MyListView) findViewById(R.id.lv_comment);

		tv_more_two.setOnClickListener(this);
		tv_othergoods.setOnClickListener(this);

		adapter = new OtherShopAdapter(this);
		commentAdapter = new CommentAdapter(this);
		lv_comment.setAdapter(commentAdapter);
		gv_shop.setAdapter(adapter);

		// Opens a new instance of this screen for the tapped store item; of the extras passed,
		// onCreate reads only goodsId and storeId.
		gv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Goods goods = (Goods) adapter.getItem(position);
				Intent intent = new Intent(ShopDeatilActivity.this, ShopDeatilActivity.class);
				intent.putExtra("goodsId", goods.goodsId);
				intent.putExtra("name", goods.goodsName);
				intent.putExtra("storeId", goods.storeId);
				intent.putExtra("money", goods.rental);
				intent.putExtra("yajin", goods.deposit);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		// 友盟统计
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 友盟统计
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Fetches the item detail and distributes it to the views. Without login info, token and uid
	 * stay null and are concatenated into the query as the text "null". On a non-zero retcode
	 * nothing is shown, and a JSONException stops processing at the failing key. A network error
	 * only shows a toast.
	 */
	private void showDetail(String goodsId) {
		if (GloData.getLoginInfo() != null) {
			token = GloData.getLoginInfo().getToken();
			uid = GloData.getLoginInfo().getUser().getUid();
		}

		list.clear();
		HttpUtil.addJsonPostRequest("https://rental.example/index.php?r=index/goods/detail&return=json&goodsId=" + goodsId + "&token=" + token + "&uid=" + uid, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {

				try {
					String retcode = jsonObject.getString("retcode");
					if (retcode.equals("0")) {
						// The goods value is read twice: as a string, for Gson and the length
						// checks, and as an object, to reach the nested GoodsComment and
						// GoodsImages entries.
						String goodStr = jsonObject.getString("goods");
						JSONObject goodsJson = jsonObject.getJSONObject("goods");
						String goodsCommentStr = goodsJson.getString("GoodsComment");

						Gson gson = new Gson();

						// A value of three characters or fewer, such as "{}" or "[]", is treated
						// as empty and skipped.
						if (goodStr.length() > 3) {
							TypeToken<Goods> token = new TypeToken<Goods>() {
							};
							final Goods goods = gson.fromJson(goodStr, token.getType());
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									TitleBarControl.getTitle().setText(goods.goodsName);
									ShopDeatilActivity.this.goods = goods;
									tv_money.setText(goods.rental);
									tv_yajin.setText(goods.deposit);

									// Only "0" means not favourited; any other value, for example
									// "2", shows the favourited state.
									if (goods.IsCollection.equals("0")) {
										collection = "0";
										iv_sc.setImageResource(R.drawable.mysc_no);
										tv_text_sc.setText("未收藏");
									} else {
										collection = "1";
										iv_sc.setImageResource(R.drawable.mysc);
										tv_text_sc.setText("已收藏");
									}
									// The store listing is requested only here, after the item
									// parsed, using the item's own storeId rather than the intent
									// extra.
									showOtherShop(goods.storeId);
								}
							});

						}
						// GoodsComment is an object whose values are individual comments; each is
						// parsed in key-iteration order. If the raw value is too short, neither
						// branch runs and both views keep their layout visibility.
						if (goodsCommentStr.length() > 3) {
							JSONObject goodCommentJson = goodsJson.getJSONObject("GoodsComment");
							if (goodCommentJson.toString().length() > 3) {
								Iterator<String> keys = goodCommentJson.keys();
								while (keys.hasNext()) {
									String key = keys.next();

									String goodComment = goodCommentJson.getString(key);
									GoodsComment goodsComment = (GoodsComment) gson.fromJson(goodComment, new TypeToken<GoodsComment>() {
									}.getType());
									list.add(goodsComment);
								}
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										lv_comment.setVisibility(View.VISIBLE);
										tv_comment.setVisibility(View.GONE);
										commentAdapter.setList(list);
										commentAdapter.notifyDataSetChanged();
										Utility.setListViewHeightBasedOnChildren(lv_comment);
									}
								});
							} else {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										lv_comment.setVisibility(View.GONE);
										tv_comment.setVisibility(View.VISIBLE);
									}
								});
							}
						}

						// Parsed again so the description runnable and the thumbnail URL below use
						// this copy; null or empty intro shows placeholder text, and tv_more_one
						// is hidden either way.
						final Goods goods = gson.fromJson(goodStr, new TypeToken<Goods>() {
						}.getType());
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (goods.intro == null || goods.intro.equals("")) {
									tv_detail.setText("暂无商品详情");
									tv_more_one.setVisibility(View.GONE);
								} else {
									tv_detail.setText(goods.intro + "");
									tv_more_one.setVisibility(View.GONE);
								}

							}
						});

						ADInfo info = new ADInfo();
						// Relative paths are joined to the site root; this local copy's thumb
						// always becomes the first carousel image.
						info.setUrl("http://rental.example/" + goods.thumb);
						infos.add(info);

						// Each entry's url is appended after the thumbnail, so a thumbnail plus
						// two images gives three carousel entries.
						if (goodsJson.getString("GoodsImages").length() > 3) {
							JSONObject imageJson = goodsJson.getJSONObject("GoodsImages");
							if (imageJson.toString().length() > 3) {

								Iterator<String> keys = imageJson.keys();
								while (keys.hasNext()) {
									String key = keys.next();

									String imgData = imageJson.getString(key);
									GoodsImage goodsImage = gson.fromJson(imgData, new TypeToken<GoodsImage>() {
									}.getType());

									ADInfo imageInfo = new ADInfo();
									System.out.println("http://rental.example/" + goodsImage.url + "===========");
									imageInfo.setUrl("http://rental.example/" + goodsImage.url);
									infos.add(imageInfo);
								}
							}
						}
						// Runs after all images are collected so the carousel is set once with the
						// full list.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mAdView.setImageResources(infos, mAdCycleViewListener, true);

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
				// A failed detail request leaves every view as laid out, and `goods` stays null,
				// so the other-goods link keeps doing nothing.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(ShopDeatilActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/**
	 * Loads the store's items for the grid. A progress dialog opens first and is closed on every
	 * path: the finally block covers success, non-zero retcode and JSONException, and the error
	 * listener closes it on network failure.
	 */
	private void showOtherShop(String storeId) {
		CustomProgressDialogs.startDialogs(this, null);
		HttpUtil.addJsonPostRequest("http://rental.example/index.php?r=index/store/index&return=json&storeId=" + storeId, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				System.out.println(jsonObject.toString() + "==========");
				try {
					String retcode = jsonObject.getString("retcode");
					if (retcode.equals("0")) {
						// storeGoods is an object whose values are items; each is parsed with Gson
						// and appended in iteration order.
						JSONObject storeGoodsJson = jsonObject.getJSONObject("storeGoods");

						Iterator<String> keys = storeGoodsJson.keys();
						Gson gson = new Gson();
						while (keys.hasNext()) {
							String key = keys.next();

							String data = storeGoodsJson.getString(key);

							TypeToken<Goods> token = new TypeToken<Goods>() {
							};
							Goods goods = gson.fromJson(data, token.getType());

							storeGoods.add(goods);
						}

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// Zero items hides the grid; six items shows the first four; two
								// items shows both.
								if (storeGoods.size() == 0) {
									gv_shop.setVisibility(View.GONE);
								}
								if (storeGoods.size() >= 4) {
									for (int i = 0; i < 4; i++) {
										shownGoods.add(storeGoods.get(i));
									}
								} else {

									shownGoods.addAll(storeGoods);
								}

								adapter.setList(shownGoods);
								adapter.notifyDataSetChanged();
							}
						});

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Posted so the dialog closes on the activity's thread after the list runnable
					// above, if any, has been queued.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							CustomProgressDialogs.stopDialogs();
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
						Toast.makeText(ShopDeatilActivity.this, "网络异常", Toast.LENGTH_LONG).show();
						CustomProgressDialogs.stopDialogs();
					}
				});
			}
		});
	}

	/**
	 * 广告条
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {

		}

		// Loads each carousel URL through the shared Volley ImageLoader, with the same drawable
		// used while loading and on error.
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.home_firstvew_background2x, R.drawable.home_firstvew_background2x);
			HttpUtil.getImageLoader().get(imageURL, listener);
		}
	};

	/**
	 * EventBus calls this on the main thread for each posted FragmentStatus; only events named
	 * "Collection" are handled, with content "0" clearing the favourite and any other value
	 * setting it.
	 */
	public void onEventMainThread(FragmentStatus status) {
		if (status.name.equals("Collection")) {
			if (status.content.equals("0")) {
				collection = "0";
				iv_sc.setImageResource(R.drawable.mysc_no);
				tv_text_sc.setText("未收藏");
			} else {
				collection = "1";
				iv_sc.setImageResource(R.drawable.mysc);
				tv_text_sc.setText("已收藏");
			}
		}
	}

	@Override
	protected void onDestroy() {

		// Unregistering here keeps EventBus from delivering events to a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Dispatches by view id: back, favourite, add, rules toggle and other-goods link.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:

			finish();

			break;
		case R.id.ll_collection:

			// The icon and label change before the request completes; addCollection and
			// deleteCollection revert them on failure. Without login the user is sent to
			// LoginActivity and the state is left unchanged.
			if (GloData.getLoginInfo() != null) {

				if (!collection.equals("1")) {
					addCollection();
					collection = "1";
					iv_sc.setImageResource(R.drawable.mysc);
					tv_text_sc.setText("已收藏");
				} else {
					deleteCollection();
					collection = "0";
					iv_sc.setImageResource(R.drawable.mysc_no);
					tv_text_sc.setText("未收藏");

				}

			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_add:

			if (GloData.getLoginInfo() != null) {
				// 选择时间
				if (isAdd) {
					Intent intent = new Intent(this, ChooseDateActivity.class);
					intent.putExtra("goodsId", goodsId);
					intent.putExtra("isCar", true);
					startActivity(intent);
				} else {
					new MyDialog(this, R.style.MyDialog, "该商品属于活动商品,不能加入购物车,只能立即结算", "确定", "取消", "", false, new MyDialog.DialogClickListener() {

						@Override
						public void onRightBtnClick(Dialog dialog) {
							dialog.cancel();

						}

						@Override
						public void onLeftBtnClick(Dialog dialog, EditText et_orderNo) {

							Intent intent = new Intent(ShopDeatilActivity.this, ChooseDateActivity.class);
							intent.putExtra("goodsId", goodsId);
							startActivity(intent);
							dialog.dismiss();

						}
						
					}).show();
				}

			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.tv_more_two:

			// Each tap toggles between 100 visible lines and 3, and the link text between collapse
			// and expand.
			if (!rulesExpanded) {
				tv_guize.setMaxLines(100);
				rulesExpanded = true;
				tv_more_two.setText("收起");
			} else {
				tv_guize.setMaxLines(3);
				rulesExpanded = false;
				tv_more_two.setText("展开");
			}
			break;
		case R.id.tv_othergoods:
			// goods is set only after the detail response arrives, so taps before then are
			// ignored.
			if (goods == null) {
				break;
			}
			Intent intent = new Intent(this, OtherGoodsActivity.class);
			intent.putExtra("title", goods.goodsName);
			intent.putExtra("storeId", goods.storeId);
			startActivity(intent);

			break;
		}
	}

	private void addCart() {

		CustomProgressDialogs.startDialogs(this, null);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");// 设置日期格式
		Calendar calendar = Calendar.getInstance();
		calendar.roll(Calendar.DAY_OF_YEAR, -1);// 把天数往前减少一天
		System.out.println("昨天： " + df.format(calendar.getTime()));
		calendar.roll(Calendar.DAY_OF_YEAR, 1);// 把天数往后加一天
		System.out.println("明天： " + df.format(calendar.getTime()));

		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsId", goodsId);
		map.put("num", "1");

		calendar = Calendar.getInstance();
		System.out.println("今天： " + df.format(calendar.getTime()));
		map.put("startDate", df.format(calendar.getTime()));
		calendar.roll(Calendar.DAY_OF_YEAR, 1);// 把天数往后加一天
		System.out.println("明天： " + df.format(calendar.getTime()));
		map.put("endDate", df.format(calendar.getTime()));

		HttpUtil.start(URLDefind.ADD_CAR + "&token=" + GloData.getLoginInfo().getToken() + "&uid=" + GloData.getLoginInfo().getUser().getUid(), map, new Response.Listener<String>() {

			@Override
			public void onResponse(String dataStr) {
				System.out.println(dataStr + "===============");
				try {

					JSONObject jsonObject = new JSONObject(dataStr);
					String retcode = jsonObject.getString("retcode");
					if (retcode.equals("0")) {

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(ShopDeatilActivity.this, "加入成功", Toast.LENGTH_LONG).show();
							}
						});
					} else {
						final String msg = jsonObject.getString("msg");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								new MyDialog(ShopDeatilActivity.this, R.style.MyDialog, msg, "确定", "取消", "", false, new MyDialog.DialogClickListener() {

									@Override
									public void onRightBtnClick(Dialog dialog) {
										dialog.cancel();

									}

									@Override
									public void onLeftBtnClick(Dialog dialog, EditText et_orderNo) {

										Intent intent = new Intent(ShopDeatilActivity.this, ChooseDateActivity.class);
										intent.putExtra("goodsId", goodsId);
										startActivity(intent);
										dialog.dismiss();

									}

								}).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							CustomProgressDialogs.stopDialogs();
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
						CustomProgressDialogs.stopDialogs();
					}
				});

			}
		});
	}

	/**
	 * Sends goodsId to DELETE_COLLECTION with the login token and uid; the caller checks login
	 * first because the login info is dereferenced here. Success keeps the state already shown. A
	 * non-zero retcode or a network error shows a toast and restores the favourited state. A
	 * JSONException is only printed and leaves the state unchanged.
	 */
	private void deleteCollection() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsId", goodsId);
		HttpUtil.start(URLDefind.DELETE_COLLECTION + "&token=" + GloData.getLoginInfo().getToken() + "&uid=" + GloData.getLoginInfo().getUser().getUid(), map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String dataStr) {

						try {
							System.out.println(dataStr + "==================");
							JSONObject jsonObject = new JSONObject(dataStr);
							String retcode = jsonObject.getString("retcode");
							if (!retcode.equals("0")) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(ShopDeatilActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
										collection = "1";
										iv_sc.setImageResource(R.drawable.mysc);
										tv_text_sc.setText("已收藏");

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
								Toast.makeText(ShopDeatilActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
								collection = "1";
								iv_sc.setImageResource(R.drawable.mysc);
								tv_text_sc.setText("已收藏");

							}
						});
					}
				});
	}

	/**
	 * Mirror of deleteCollection: a non-zero retcode or a network error shows a toast and restores
	 * the not-favourited state, and success keeps the state set by the click.
	 */
	private void addCollection() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsId", goodsId);
		HttpUtil.start(URLDefind.COLLECTION + "&token=" + GloData.getLoginInfo().getToken() + "&uid=" + GloData.getLoginInfo().getUser().getUid(), map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String dataStr) {

						try {
							System.out.println(dataStr + "==================");
							JSONObject jsonObject = new JSONObject(dataStr);
							String retcode = jsonObject.getString("retcode");
							if (!retcode.equals("0")) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(ShopDeatilActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
										collection = "0";
										iv_sc.setImageResource(R.drawable.mysc_no);
										tv_text_sc.setText("未收藏");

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
								Toast.makeText(ShopDeatilActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
								collection = "0";
								iv_sc.setImageResource(R.drawable.mysc_no);
								tv_text_sc.setText("未收藏");

							}
						});

					}
				});
	}
}
