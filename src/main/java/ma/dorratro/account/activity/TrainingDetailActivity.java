/*
 * Shows the detail page for one training base, chosen by the "id" intent extra. Setup binds the
 * views, shows a loading dialog that cannot be cancelled, and starts two independent asynchronous
 * requests: one fills the header texts and background image through updataUi, the other fills the
 * photo list. Only the first request closes the loading dialog, and each of its outcomes does so.
 * Once the header image has a measured height, scrolling fades the title bar from its image
 * background to opaque white. The phone icon offers to dial the shown number, asking for the call
 * permission first on Android 6.0 and later.
 */
package ma.dorratro.account.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import ma.dorratro.account.adapter.TrainingDetailAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TrainingInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ListViewUtils;
import ma.dorratro.account.utils.ToolPhone;
import ma.dorratro.account.view.ActionSheetDialog;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.MyGolfScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingDetailActivity extends BaseActivity implements View.OnClickListener, MyGolfScrollView.ScrollViewListener {
	private Handler mhandler = new Handler();
	private ListView ll_training_detail;
	/**
	 * Filled by the detail request; only element 0 is ever shown.
	 */
	private List<TrainingInfo> trainingInfo = new ArrayList<TrainingInfo>();
	/**
	 * One record per image group from the photo request; a record whose path holds commas is
	 * marked as multi-photo and given the split paths.
	 */
	private List<TrainingInfo> photoInfos = new ArrayList<TrainingInfo>();
	private String url;
	private TextView jidi_introduce,jidi_address,jidi_phone,training_name;
	private ImageView iv_jidi_bg;
	private MyGolfScrollView scrollView_s;
	private RelativeLayout rl_title;
	private ImageView iv_back ,phone_icon;
	private TextView title_tv_text;
	/**
	 * Header image height in pixels, zero until the layout listener sets it; onScrollChanged
	 * divides by it, which is why the scroll listener is attached only after it is set.
	 */
	private int height;
	private String id;
	private DialogLoading dialogLoading;
	private RelativeLayout golf_back;
	/**
	 * Ties the permission request in callPhone to the check in onRequestPermissionsResult.
	 */
	private final int REQUEST_CODE=4097;//电话拨打
	@Override
	public int bindLayout() {
		return R.layout.activity_training_detail;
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
		// The same id is sent as "id" in the detail request and as "product_id" in the photo
		// request.
		id = getIntent().getStringExtra("id");
		init();
	}

	/**
	 * Views are bound before the requests start because the response handlers write to them. The
	 * dialog is shown before initDate because every initDate outcome dismisses it.
	 */
	private void init() {
		title_tv_text = (TextView) findViewById(R.id.title_tv_text);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		scrollView_s = (MyGolfScrollView) findViewById(R.id.scrollView_s);
		phone_icon = (ImageView) findViewById(R.id.phone_icon);
		iv_jidi_bg = (ImageView) findViewById(R.id.iv_jidi_bg);
		jidi_introduce = (TextView) findViewById(R.id.jidi_introduce);
		jidi_address = (TextView) findViewById(R.id.jidi_address);
		jidi_phone = (TextView) findViewById(R.id.jidi_phone);
		training_name = (TextView) findViewById(R.id.training_name);
		ll_training_detail = (ListView) findViewById(R.id.ll_training_detail);
		phone_icon.setOnClickListener(this);
		dialogLoading = new DialogLoading(this);
		dialogLoading.setCancelable(false);
		dialogLoading.show();
		initDate();
		getMultiPhotosData();
		initListener();
	}

	/**
	 * From KitKat (API 19) the status bar is translucent, so the header image draws beneath it.
	 */
	@Override
	@SuppressLint("InlinedApi")
	public void doBusiness(Context mContext) {
		//设置状态栏透明，并将内容区域扩展到状态栏的位置
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	public void initListener() {
		ViewTreeObserver vto = iv_jidi_bg.getViewTreeObserver();
		// Before the first layout the image height is zero, so the height is read only once layout
		// has run.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				title_tv_text.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);

				height = iv_jidi_bg.getHeight();
				// 设置滚动监听
				scrollView_s.setScrollViewListener(TrainingDetailActivity.this);
			}
		});
		iv_jidi_bg.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	/**
	 * Loads the base's details. Only a response whose status is "1" adds records; any other status
	 * leaves the list empty, and updataUi then just closes the dialog.
	 */
	private void initDate() {
		//请求网络数据
		Map<String, String> map = new HashMap<>();
		map.put("appkey", GloData.getAppKey());
		map.put("id", id);
		map.put("function", "getGolfBaseDetail");//培训基地
		HttpUtil.start("http://api.app.example/getFunction", map, new Response.Listener<String>() {
			private JSONArray jsonContent;
			@Override
			public void onResponse(String s) {
				try {
					JSONObject object = new JSONObject(s);
					String status = object.getString("status");
					if (status.equals("1")){
						String content = object.getString("content");
						// The server can send the literal text "null" as content, which is treated
						// the same as empty.
						if (!TextUtils.isEmpty(content) && !content.equals("null")){
							jsonContent = new JSONArray(content);
							for (int i=0;i<jsonContent.length() ;i++){
								Gson gson = new Gson();
								TypeToken<TrainingInfo> typeToken = new TypeToken<TrainingInfo>() {};
								// Each array element is parsed again from its JSON text into a
								// TrainingInfo by Gson.
								TrainingInfo info = gson.fromJson(jsonContent.getString(i),typeToken.getType());
								trainingInfo.add(info);
							}
						}
					}
					// 出错或无数据时 updataUi 只关闭加载框
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							updataUi(trainingInfo);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							dialogLoading.dismiss();
						}
					});
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mhandler.post(new Runnable() {
					@Override
					public void run() {
						dialogLoading.dismiss();
					}
				});
			}
		});
	}
	/*
	 * 获取多张图片
	 */
	private void getMultiPhotosData() {
		//请求网络数据
		Map<String, String> map = new HashMap<>();
		map.put("appkey", GloData.getAppKey());
		map.put("product_id", id);
		map.put("function", "getTypeImg");
		map.put("type", "3");
		map.put("tag", "3");
		// The photo list is filled by a separate request, independently of the detail request.
		HttpUtil.start("http://api.app.example/getFunction", map, new Response.Listener<String>() {
			private JSONArray jsonContent;
			@Override
			public void onResponse(String s) {
				try {
					JSONObject object = new JSONObject(s);
					String status = object.getString("status");
					if (status.equals("1")){
						String content = object.getString("content");
						if (!TextUtils.isEmpty(content) && !content.equals("null")){
							jsonContent = new JSONArray(content);
							for (int i=0;i<jsonContent.length() ;i++){
								Gson gson = new Gson();
								TypeToken<TrainingInfo> typeToken = new TypeToken<TrainingInfo>() {};
								TrainingInfo info = gson.fromJson(jsonContent.getString(i),typeToken.getType());
								photoInfos.add(info);
							}
							// Example: a path "a.jpg,b.jpg" gives singlePhoto false and two image
							// paths; "a.jpg" gives singlePhoto true.
							for (int i = 0; i < photoInfos.size(); i++) {
								if (photoInfos.get(i).getPath().contains(",")) {
									photoInfos.get(i).setSinglePhoto(false);
									photoInfos.get(i).setImgPhotos(photoInfos.get(i).getPath().split(","));
								} else {
									photoInfos.get(i).setSinglePhoto(true);
								}
							}
							mhandler.post(new Runnable() {
								@Override
								public void run() {
									// The adapter is built only when content is present, so an
									// empty or failed reply leaves the list with no adapter.
									ll_training_detail.setAdapter(new TrainingDetailAdapter(TrainingDetailActivity.this,photoInfos));
									// Runs after the adapter is set, so the list height is
									// computed from the rows it now holds.
									ListViewUtils.setListViewHeightBasedOnChildren(ll_training_detail);
								}
							});
						}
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
	 * Fills the header from the first record and resolves its background path into a full URL
	 * before loading it. The placeholder drawable is shown while loading and also if loading
	 * fails.
	 */
	private void updataUi(List<TrainingInfo> trainingInfo) {
		// 没有数据时只关闭加载框
		if (trainingInfo.isEmpty()) {
			dialogLoading.dismiss();
			return;
		}
		jidi_introduce.setText(trainingInfo.get(0).getIntroduce());
		jidi_address.setText(trainingInfo.get(0).getAddress());
		jidi_phone.setText(trainingInfo.get(0).getMobile());
		training_name.setText(trainingInfo.get(0).getName());
		// 加载图片，设置
		ImageLoader.ImageListener listeners = ImageLoader.getImageListener(
				iv_jidi_bg, R.drawable.pic_jidi_bg,
				R.drawable.pic_jidi_bg);
		// Three path forms: a leading "." is dropped and the site host is prefixed (for example
		// "./img/a.jpg" becomes "/img/a.jpg" on the site host); a path starting with "/Uploads"
		// goes to the API host; any other path goes to the site host as given.
		if (trainingInfo.get(0).getBack() != null) {
			if (trainingInfo.get(0).getBack().startsWith(".")) {
				String url = trainingInfo.get(0).getBack().toString().trim().substring(1,
						trainingInfo.get(0).getBack().toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.site.example" + url,
						listeners);
				// The resolved URL is written back into the record, replacing the relative path.
				trainingInfo.get(0).setBack("http://www.site.example" + url);
			} else {
				if (!TextUtils.isEmpty(trainingInfo.get(0).getBack()) && trainingInfo.get(0).getBack().toString().startsWith("/Uploads")) {
					url = "http://api.app.example" + trainingInfo.get(0).getBack().toString();
				} else {
					url = "http://www.site.example" + trainingInfo.get(0).getBack();
				}
				HttpUtil.getImageLoader().get(url,
						listeners);
				trainingInfo.get(0).setBack(url);
			}
		}
		// Reached both when there is a background path and when there is none, so the dialog
		// always closes once data has arrived.
		dialogLoading.dismiss();
	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back://返回
				finish();
				break;
			// The sheet shows the number currently displayed, so before the details load it is
			// whatever the layout holds.
			case R.id.phone_icon:
				//拨打电话
				new ActionSheetDialog(this)
						.builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(false)
						.setTitle("拨打示例客服热线")
						.addSheetItem(jidi_phone.getText().toString(), ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										callPhone();
									}
								}).show();

				break;
			default:
				break;
		}
	}
	/**
	 * From Android 6.0 the call permission must be granted at run time. Without it the request is
	 * made and the call is placed later, in onRequestPermissionsResult.
	 */
	private void callPhone() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(PermissionChecker.checkSelfPermission(this,Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},REQUEST_CODE);
			}else{
				ToolPhone.callPhone(TrainingDetailActivity.this,jidi_phone.getText().toString());
			}
		} else {
			ToolPhone.callPhone(TrainingDetailActivity.this,jidi_phone.getText().toString());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// grantResults can be empty if the permission dialog was interrupted. A denial places no
		// call.
		if (requestCode == REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			ToolPhone.callPhone(TrainingDetailActivity.this,jidi_phone.getText().toString());
		}
	}

	/**
	 * Three bands: at the top the title bar uses its image background with white text, between 1
	 * and 250 pixels only the white overlay's alpha changes, and beyond that it is opaque white
	 * with dark text and back icon. Example: with height 500 and y 125, the scale is 0.25 and the
	 * alpha 63.
	 */
	@Override
	public void onScrollChanged(MyGolfScrollView scrollView, int x, int y,
								int oldx, int oldy) {
		if (y <= 0) {
			rl_title.setBackgroundResource(R.drawable.img_bcg);
			title_tv_text.setTextColor(getResources().getColor(
					android.R.color.white));
			iv_back.setImageResource(R.drawable.write_back);
		} else if (y > 0 && y <= 250) {
			float scale = (float) y / height;
			float alpha = 255 * scale;
			rl_title.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
		} else {
			rl_title.setBackgroundColor(Color.argb(255, 255, 255, 255));
			iv_back.setImageResource(R.drawable.bottom_back);
			title_tv_text.setTextColor(getResources().getColor(
					R.color.color_FF212121));
		}
	}
}
