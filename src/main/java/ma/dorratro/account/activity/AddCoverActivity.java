/*
 * Lets the user create or edit one footprint entry (a date, text, an image and a place) and send
 * it to the server. onCreate sets up the map and starts an AMap location client, whose
 * mLocationListener fills the located latitude, longitude, place name and city. If a route_id
 * extra is present, initDate loads the stored entry and the delete button is shown. Choosing a
 * photo sets imagePath, and choosing a place in MapActivity fills the picked fields through
 * geocoding. On commit, the image is uploaded as Base64 when needed and the returned path goes to
 * save (new entry) or upload (edit); success sets is_update, calls the static PullZuJiData
 * callback and finishes.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.AMapUtil;
import ma.dorratro.account.utils.DateUtils;
import ma.dorratro.account.utils.DensityUtil;
import ma.dorratro.account.utils.DoubleDatePickerDialog;
import ma.dorratro.account.utils.ImageUtils;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToastUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.ActionSheetDialog;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for most buttons and its own geocode listener. The
 * coordinates used by the form come from the separate mLocationListener field.
 */
public class AddCoverActivity extends Activity implements View.OnClickListener,AMapLocationListener, LocationSource.OnLocationChangedListener, PoiSearch.OnPoiSearchListener, GeocodeSearch.OnGeocodeSearchListener
{
	 public static final int IMAGE_COMPLETE = 2;// 结束
	 public static final int  CROPREQCODE=3;
	/**
	 * Used as the request code for both the camera and the gallery. onActivityResult tells them
	 * apart by whether the returned Intent carries a data Uri.
	 */
	public static final int SELECT_IMAGE_RESULT_CODE = 200;
	public static final int SELECT_IMAGE_RESULT_CODE_TWO = 201;
	private static final int PICK_PHOTO = 1;

	private PoiSearch query;
	/**
	 * Set to "1" after a successful add, update or delete. Because it is static it outlives this
	 * activity instance, and this class never sets it back to "0".
	 */
	public static String is_update="0";//是否更新足迹标志位
	/**
	 * Built while the activity is constructed on the main thread, so the Runnables posted from
	 * network callbacks run there and may touch views.
	 */
	private Handler mhandler=new Handler();

	private ImageView open_time;
	private TextView show_time;
	private ImageView choose_image;
	private EditText edittext_neirong;
	private TextView commit;
	private TextView dissmiss;
	private LinearLayout delete,add_address;
	private MapView show_map;
	private DialogLoading jingDianDialog;
	/**
	 * Static, so one callback is shared by every instance and stays referenced until
	 * setPullZuJiData replaces it.
	 */
	private static PullZuJiData pulldata;
	private String guide_id;
	private String route_id;

	/**
	 * Latitude and longitude as decimal strings from the location listener. They stay null until
	 * the first successful fix and are used only when no picked coordinate exists.
	 */
	private String weidu;
	private String jingdu;
	private String cityupload;
	private  String areaName;
	private String imageUrl;
	private String poiName,city;
	private String neirong;
	/**
	 * Filled from MapActivity plus geocoding, or from a loaded entry. When non-empty they take
	 * precedence over the located values in save and upload.
	 */
	private String pickedAreaName,pickedLat,pickedLon,pickedCity;
	private String showTime;
	private String routeId,routeTime,imageupload,editcontent;
	private String latDu,lonDu;
	private String path;
	private String uri;
	private String mFilePath;
	private Uri photoUri;
	private String photoPath;
	private Bitmap photo,head;
	public static final int PHOTOZOOM = 0; // 缩放 
	 public static final int PHOTOTAKE = 1; // 拍摄 
	 public static final int PHOTO_CROP = 4;//调用系统裁切图片的Activity
	 public String photo_SaveName;
	 private String photo_SavePath;
	 private File dir;
	 
	private static final int REQUEST_CODE = 100;
	private static final int TAKE_PHOTO = 0;
	/**
	 * Holds a local file path after an image is picked, or a server path or URL after loading or a
	 * successful image upload. The commit logic chooses its route based on which kind of value
	 * this is.
	 */
	String imagePath = "";
	private GeocodeSearch geocoderSearch;
	AMap aMap = null;
	private MyLocationStyle myLocationStyle;
	private LocationSource.OnLocationChangedListener mListener;
	private LatLng mLocalLatlng;
	private AMapLocationClient mlocationClient;
	/**
	 * 初始化定位
	 */
	public AMapLocationClientOption mLocationOption = null;
	public AMapLocationClient mLocationClient = null;
	/**
	 * Only a result with LOCATION_SUCCESS updates the fields. Failed fixes leave the previous
	 * values in place, which means null before any success.
	 */
	public AMapLocationListener mLocationListener = new AMapLocationListener()
	{
		@Override
		public void onLocationChanged(AMapLocation amapLocation)
		{
			if (null != amapLocation && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS)
			{
				weidu = amapLocation.getLatitude()+"";
				jingdu = amapLocation.getLongitude()+"";
				poiName = amapLocation.getPoiName();
				city = amapLocation.getCity();
			}
		}
	};
	/**
	 * Used only to test whether a returned content Uri can be queried.
	 */
	String[] proj = {MediaStore.Images.Media.DATA};
	boolean isEdit= false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_add_cover);

		show_map = (MapView) findViewById(R.id.show_map);
		// MapView needs the lifecycle calls forwarded to it, starting with this one, which
		// receives the saved state.
		show_map.onCreate(savedInstanceState);// 此方法必须重写

		// aMap starts as null, so the map is fetched and configured exactly once per instance.
		if (aMap == null)
		{
			aMap = show_map.getMap();
			setUpMap();
		}
		/**
		 * 启动定位小蓝点
		 */
		aMap.setMyLocationEnabled(true);

		mLocationClient = new AMapLocationClient(getApplicationContext());
		mLocationOption = new AMapLocationClientOption();

		mLocationClient.setLocationListener(mLocationListener);
		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// The mode set last before setLocationOption is the one the client receives, which here is
		// Battery_Saving.
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		//设置是否返回地址信息
		mLocationOption.setNeedAddress(true);
		//设置定位请求超时时间
		mLocationOption.setHttpTimeOut(20000);
		//关闭缓存机制
		mLocationOption.setLocationCacheEnable(false);
		// The options must be attached before startLocation so that the address data and the
		// 20-second timeout apply to the first request.
		mLocationClient.setLocationOption(mLocationOption);
		//启动定位
		mLocationClient.startLocation();

		// The loading dialog is shown for 1500 ms at startup and dismissed by a one-shot Timer.
		// The same dialog instance is reused later as the progress indicator for uploads.
		jingDianDialog=new DialogLoading(this);
		jingDianDialog.setCancelable(false);//弹出框不可取消
		jingDianDialog.show();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				jingDianDialog.dismiss();
				timer.cancel();
			}
		}, 1500);

		// Runs after map setup. It reads the intent extras that decide between new-entry mode and
		// edit mode.
		initView();
	}

	public void initView()
	{
		photo_SaveName="head.png";
		// guide_id is sent only by save. route_id, when non-empty, switches the screen into edit
		// mode.
		guide_id = getIntent().getStringExtra("guide_id");
		route_id = getIntent().getStringExtra("route_id");

		show_time = (TextView) findViewById(R.id.show_time);
		show_time.setText(DateUtils.getMyCurrentDate());//显示当前的时间

		open_time = (ImageView) findViewById(R.id.open_time);
		open_time.setOnClickListener(this);

		choose_image = (ImageView) findViewById(R.id.choose_image);
		choose_image.setOnClickListener(this);

		edittext_neirong = (EditText) findViewById(R.id.edittext_neirong);

		commit = (TextView) findViewById(R.id.commit);
		commit.setOnClickListener(this);

		dissmiss = (TextView) findViewById(R.id.dissmiss);
		dissmiss.setOnClickListener(this);

		delete = (LinearLayout) findViewById(R.id.delete);
		delete.setOnClickListener(this);

		add_address = (LinearLayout)findViewById(R.id.add_address);
		// Requires network access. The current located coordinates, possibly null, are passed to
		// MapActivity, and its result comes back under REQUEST_CODE.
		add_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!NetworkUtils.isAccessNetwork(AddCoverActivity.this)){
					ToolToast.showShort("网络异常！请连接网络");
					return;
				}
				Intent in = new Intent(AddCoverActivity.this,MapActivity.class);
				in.putExtra("weidu",weidu);
				in.putExtra("jingdu",jingdu);
				startActivityForResult(in, REQUEST_CODE);
			}
		});

		// Edit mode: load the stored entry and allow deletion.
		if (!TextUtils.isEmpty(route_id))
		{
			initDate();  //加载已有足迹的数据
			delete.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 设置一些amap（地图）的属性
	 */
	private void setUpMap() {
		// Turns on the location layer and button and gives it a custom icon with a translucent
		// blue accuracy circle.
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为True表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

		//初始化定位蓝点样式类
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei));
		myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(myLocationStyle);
		// getLatlon depends on this geocoder, so setUpMap must run before any place can be picked.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		show_map.onDestroy();
		if (null != mLocationClient)
		{
			// The client is stopped and then released so that no further fixes arrive after the
			// activity is gone.
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		show_map.onResume();

	}
	@Override
	protected void onPause()
	{
		super.onPause();
		show_map.onPause();

	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		show_map.onSaveInstanceState(outState);
	}


	/**
	 * Requests a single entry by route_id. On status "1", the first element of the content array
	 * is copied into the fields, including the picked place values, so a later update resends the
	 * stored place unless the user picks a new one.
	 */
	private void initDate()
	{
		Map<String, String> map = new HashMap<>();
		map.put("appkey", GloData.getAppKey());
		map.put("route_id", route_id);
		map.put("function", "selectRouteOne");
		HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>()
				{
					@Override
					public void onResponse(String s)
					{
						try
						{
							JSONObject object = new JSONObject(s);
							String status = object.getString("status");
							String content = object.getString("content");
							// content is parsed as an array before status is checked. A non-array
							// content, or an empty array at get(0), throws a JSONException that is
							// only logged.
							JSONArray jsonArray=new JSONArray(content);
							if (status.equals("1"))
							{
								JSONObject jsonObject=(JSONObject)jsonArray.get(0);
								routeId= jsonObject.getString("route_id");
								routeTime= jsonObject.getString("route_time");
								editcontent=jsonObject.getString("content");
								imageupload=jsonObject.getString("image");
								pickedAreaName=jsonObject.getString("area_name");
								pickedLon=jsonObject.getString("lon_du");
								pickedLat=jsonObject.getString("lat_du");
								pickedCity=jsonObject.getString("city");
							}
							else
							{
								return;
							}
							mhandler.post(new Runnable()
							{
								private String urls;

								@Override
								public void run()
								{

									show_time.setText(routeTime);

									// A relative path gets the media host prefix. For example,
									// "./upload/a.jpg" is trimmed, its first character is dropped
									// to give "/upload/a.jpg", and the host is prepended. Any
									// other value is used unchanged.
									if (!TextUtils.isEmpty(imageupload) && imageupload.startsWith(".")) {
										String url = imageupload.trim().substring(1, imageupload.trim().length());
										urls = "http://media.example" + url;
									} else {
										urls = imageupload;
									}
									ImageLoader.ImageListener listener = ImageLoader.getImageListener(choose_image,
											R.drawable.moren_bgicon, R.drawable.moren_bgicon);
									HttpUtil.getImageLoader().get(urls, listener);
									// Storing the URL lets the commit handler send an unchanged
									// edited entry straight to upload() without uploading the
									// image again.
									imagePath = urls;

									edittext_neirong.setText(editcontent);
								}
							});
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
				, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError arg0)
					{
						mhandler.post(new Runnable() {

							@Override
							public void run() {
							}
						});
					}
				});
	}

	/**
	 * Sends a new entry for guide_id. For each of area name, city, longitude and latitude, the
	 * picked value is used when it is non-empty, otherwise the located one.
	 */
	private void save()
	{
		Map<String, String> map = new HashMap<>();
		map.put("appkey",GloData.getAppKey());
		map.put("guide_id", guide_id);
		map.put("route_time", showTime);
		if(!TextUtils.isEmpty(pickedAreaName)){
			map.put("area_name", pickedAreaName);
		}else{
			map.put("area_name", poiName);
		}
		map.put("content", neirong);
		map.put("image", imagePath);
		if(!TextUtils.isEmpty(pickedCity)){
			map.put("city", pickedCity);
		}else{
			map.put("city",city);
		}
		if(!TextUtils.isEmpty(pickedLon)){
			map.put("lon_du",pickedLon);
		}else{
			map.put("lon_du",jingdu);
		}
		if(!TextUtils.isEmpty(pickedLat)){
			map.put("lat_du",pickedLat);
		}else{
			map.put("lat_du",weidu);
		}
		HttpUtil.start("http://api.example/addGallery", map, new Response.Listener<String>() {
			private String gallery_id;

			@Override
			public void onResponse(String s) {
				try
				{
					JSONObject object = new JSONObject(s);
					String status = object.getString("status");
					String content = object.getString("content");
					// Only status "1" counts as success. Its content is a JSON object that holds
					// the new gallery_id.
					if (status.equals("1"))
					{
						JSONObject obj = new JSONObject(content);
						gallery_id = obj.getString("gallery_id");
					}
					else
					{
						mhandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if(jingDianDialog!=null&&jingDianDialog.isShowing()){
									jingDianDialog.dismiss();
								}
								Toast.makeText(AddCoverActivity.this,"添加足迹失败",Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					if(jingDianDialog!=null&&jingDianDialog.isShowing()){
						jingDianDialog.dismiss();
					}
					mhandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if(jingDianDialog!=null&&jingDianDialog.isShowing()){
								jingDianDialog.dismiss();
							}
							// Signals the change through the static flag and the callback before
							// the screen closes.
							is_update="1";
							Toast.makeText(AddCoverActivity.this,"添加足迹成功",Toast.LENGTH_SHORT).show();
							if (pulldata!=null) {
								pulldata.pullZuJiData();
							}
							finish();
						}
					});
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					if(jingDianDialog!=null&&jingDianDialog.isShowing()){
						jingDianDialog.dismiss();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				mhandler.post(new Runnable() {

					@Override
					public void run() {
						if(jingDianDialog!=null&&jingDianDialog.isShowing()){
							jingDianDialog.dismiss();
						}
					}
				});
			}
		});
	}

	/**
	 * Repeats the date and text checks because it is also reached from the uploadImage callback,
	 * not just from the commit button. It sends an update keyed by route_id, using the same
	 * picked-over-located rule as save.
	 */
	private void upload() {
		showTime = show_time.getText().toString();
		if (TextUtils.isEmpty(showTime)) {
			Toast.makeText(AddCoverActivity.this, "请选择行程日期", Toast.LENGTH_SHORT).show();
			return;
		}
		neirong = edittext_neirong.getText().toString();
		if (TextUtils.isEmpty(neirong)) {
			Toast.makeText(AddCoverActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}

			Map<String, String> map = new HashMap<>();
			map.put("appkey", GloData.getAppKey());
			map.put("route_id", route_id);
			map.put("route_time", showTime);
			if(!TextUtils.isEmpty(pickedAreaName)){
				map.put("area_name", pickedAreaName);
			}else{
				map.put("area_name", poiName);
			}
			map.put("content", neirong);
			map.put("image", imagePath);
			if(!TextUtils.isEmpty(pickedCity)){
				map.put("city", pickedCity);
			}else{
				map.put("city",city);
			}
			if(!TextUtils.isEmpty(pickedLon)){
				map.put("lon_du",pickedLon);
			}else{
				map.put("lon_du",jingdu);
			}
			if(!TextUtils.isEmpty(pickedLat)){
				map.put("lat_du",pickedLat);
			}else{
				map.put("lat_du",weidu);
			}
			HttpUtil.start("http://api.example/updateGallery", map, new Response.Listener<String>() {
				private String gallery_id;
				private  String  msg;

				@Override
				public void onResponse(String s) {

					try
					{
						JSONObject object = new JSONObject(s);
						// status is read but does not change the outcome. Any parseable response
						// shows the server's msg, triggers the callback and finishes.
						object.getString("status");
						msg = object.getString("msg");
						mhandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if(jingDianDialog!=null&&jingDianDialog.isShowing()){
									jingDianDialog.dismiss();
								}
								is_update="1";
								Toast.makeText(AddCoverActivity.this, msg, Toast.LENGTH_SHORT).show();
								if (pulldata!=null) {
									pulldata.pullZuJiData();
								}
								finish();
							}
						});
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						if(jingDianDialog!=null&&jingDianDialog.isShowing()){
							jingDianDialog.dismiss();
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					mhandler.post(new Runnable() {

						@Override
						public void run() {
							if(jingDianDialog!=null&&jingDianDialog.isShowing()){
								jingDianDialog.dismiss();
							}
						}
					});
				}
			});
	}

	/**
	 * Deletes the entry by route_id. Status "1" shows the server's msg and finishes; any other
	 * status shows a failure toast and keeps the screen open.
	 */
	private void deleteZuji() {
		Map<String, String> map = new HashMap<>();
		map.put("appkey",GloData.getAppKey());
		map.put("route_id", route_id);
		HttpUtil.start("http://api.example/delRoute", map, new Response.Listener<String>() {
			private String gallery_id;
			private String msg;

			@Override
			public void onResponse(String s) {
				try
				{
					JSONObject object = new JSONObject(s);
					String status = object.getString("status");
					if (status.equals("1"))
					{
						msg = object.getString("msg");
					}
					else
					{
						mhandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(AddCoverActivity.this,"删除足迹失败",Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					mhandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							is_update="1";
							Toast.makeText(AddCoverActivity.this,msg,Toast.LENGTH_SHORT).show();
							if (pulldata!=null) {
								pulldata.pullZuJiData();
							}
							finish();
						}
					});
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				mhandler.post(new Runnable() {

					@Override
					public void run() {
					}
				});
			}
		});
	}
	private void getAddress(){

	}

	/**
	 * Implemented by whoever registers through setPullZuJiData. It is invoked on the main thread
	 * after a successful add, update or delete.
	 */
	public interface PullZuJiData
	{
		void pullZuJiData();
	}

	/**
	 * Encodes the local image as Base64 and posts it. On status "1", the returned content replaces
	 * imagePath, and the chain continues to upload() in edit mode or save() otherwise.
	 */
	private  void uploadImage()
	{
		jingDianDialog.show();
		// imagePath must be a readable local file here. If reading fails, fileToString returns
		// null and the upload is abandoned with a toast.
		File file = new File(imagePath);
		String imageBase64= fileToString(file);
		if (imageBase64 == null)
		{
			jingDianDialog.dismiss();
			Toast.makeText(AddCoverActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
			return;
		}

		Map<String, String> map=new HashMap<>();
		map.put("appkey",GloData.getAppKey());
		map.put("data",imageBase64);

		HttpUtil.start("http://media.example/index.php?ctl=index&act=guideImg", map, new Response.Listener<String>()
				{
					@Override
					public void onResponse(String s)
					{
						try
						{
							JSONObject object = new JSONObject(s);
							String status= object.getString("status");
							if (status.equals("1"))
							{
								imagePath = object.getString("content");
								if(!TextUtils.isEmpty(imagePath)){
									if(!TextUtils.isEmpty(route_id)){
										upload();
									}else{
										save();
									}
								}
							}
							else
							{
								mhandler.post(new Runnable()
								{
									@Override
									public void run()
									{
										Toast.makeText(AddCoverActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
										if(jingDianDialog!=null&&jingDianDialog.isShowing()){
											jingDianDialog.dismiss();
										}
									}
								});
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}finally {
							// The dismiss is posted in every case, including right after save or
							// upload has been started.
							mhandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									if(jingDianDialog!=null&&jingDianDialog.isShowing()){
										jingDianDialog.dismiss();
									}
								}
							});
						}
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError arg0)
					{
						mhandler.post(new Runnable() {

							@Override
							public void run() {
								if(jingDianDialog!=null&&jingDianDialog.isShowing()){
									jingDianDialog.dismiss();
								}
							}
						});
					}
				});
	}
	/**
	 * Reads the whole file into memory and returns it Base64-encoded with Base64.DEFAULT, which
	 * inserts line breaks. Any exception yields null, while an empty file yields an empty string
	 * rather than null.
	 */
	public  String fileToString(File file)
	{
		InputStream inStream = null;
		String result = null;//声明返回结果
		try
		{
			inStream = new FileInputStream(file);//创建一个字节输入流对象
			byte[] buffer = new byte[1024];//声明一次输入流转换的字节量
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();//声明字节输出流
			int len = -1;//输入流转换的字节量
			while ((len = inStream.read(buffer)) != -1)//循环读取文件数据，如果文件未读完，那么继续
			{
				outStream.write(buffer, 0, len);//把输入流转换的字节数据写入到输出流里面
			}
			byte[] data = outStream.toByteArray();//把输出流里面的数据全部转为字节数组。
			result = new String (Base64.encode(data,Base64.DEFAULT));//把数据按Base64编码成字符串
			outStream.close();//关闭流
			inStream.close();//关闭流
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (inStream != null)
			{
				try
				{
					inStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;//返回结果
	}
	/**
	 * The picker reports a start date and an end date, but the format has only three placeholders,
	 * so only the start date is shown. The month is zero-based and gets +1, and nothing is
	 * zero-padded, so month index 0 and day 5 give "-1-5".
	 */
	private  void showTime()
	{
		Calendar c = Calendar.getInstance();

		new DoubleDatePickerDialog(this, 0, new DoubleDatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear,
								  int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
				String textString = String.format("%d-%d-%d" ,
						startYear, startMonthOfYear + 1, startDayOfMonth
						, endYear, endMonthOfYear + 1, endDayOfMonth);
				show_time.setText(textString);
			}

		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true).show();
	}
	/**
	 * Uses the public external root when storage is mounted and the app's pictures directory
	 * otherwise. The name has one-second resolution, so two calls within the same second reuse the
	 * name and the older file is deleted first. photoPath records the result.
	 */
	private File createImgFile() {
		File file = null;
		String imageFileName = "img_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
		File storageDir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			storageDir = Environment.getExternalStorageDirectory();
		}
		else
		{
			storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		}
		file = new File(storageDir, imageFileName);
		try
		{
			if (file.exists())
			{
				file.delete();
			}
			file.createNewFile();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		photoPath = file.getAbsolutePath();
		return file;
	}
	private void galleryAddPic() {
		// Asks the media scanner to index the file at photoUri so it appears in galleries.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(photoUri);
		this.sendBroadcast(mediaScanIntent);
	}
	private void setImageBitmap()
	{
		// Get the dimensions of the View
		int targetWidth = choose_image.getWidth();
		// Relies on choose_image already being laid out, since its measured size is the decode
		// target.
		int targetHeight = choose_image.getHeight();

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(photoPath, bmOptions);

		int photoWidth = bmOptions.outWidth;
		int photoHeight = bmOptions.outHeight;

		// Determine how much to scale down the image
		int sampleSize = 1;
		if (photoWidth > targetWidth || photoHeight > targetHeight)
		{
			int widthRatio = Math.round((float) photoWidth / (float) targetWidth);
			int heightRatio = Math.round((float) photoHeight / (float) targetHeight);
			// The smaller ratio keeps both dimensions at or above the target. For example, a
			// 4000x3000 photo and a 1000x500 view give ratios 4 and 6, so the sample size is 4 and
			// the decoded image is 1000x750.
			sampleSize = Math.min(widthRatio, heightRatio);
		}
		bmOptions.inSampleSize = sampleSize;
		bmOptions.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(photoPath, bmOptions);

		choose_image.setImageBitmap(bitmap);
	}

	/**
	 * Offers a camera option and a gallery option, both returning under SELECT_IMAGE_RESULT_CODE.
	 */
	private void showImage(){
		new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
							     {
							         //文件保存在应用的外部图片目录下
							         String imageFilePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
									    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
									    String timestamp = "/"+formatter.format(new Date()) + ".jpg";
									     //获得文件
									     File imageFile = new File(imageFilePath,timestamp);//给新照的照片文件命名
									     // The camera writes to the file named in EXTRA_OUTPUT,
									     // and onActivityResult falls back to this path when no
									     // data Uri comes back.
									     mImagePath = imageFile.getAbsolutePath();
									    Uri imageFileUri = Uri.fromFile(imageFile);//获得文件的Uri
							         Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							         intent.putExtra(MediaStore.EXTRA_OUTPUT,imageFileUri);
							         startActivityForResult(intent,SELECT_IMAGE_RESULT_CODE);
							     }else{
							         Toast.makeText(AddCoverActivity.this, "内存卡不存在!" , Toast.LENGTH_LONG).show();
							     }
							}
						})
				.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// ACTION_PICK returns a content Uri, which onActivityResult
								// resolves to a file path.
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setType("image/*");
								startActivityForResult(intent, SELECT_IMAGE_RESULT_CODE);
							}
						}).show();
	}
	/**
	 * Clears every overlay, then centres at zoom 18 with one marker whose anchor is its midpoint.
	 * The strings must parse as doubles, and LatLng takes latitude first.
	 */
	private void mapAddress(String longitude,String latitude){
			aMap.clear();
			LatLng latlng = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng,18f));
			aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.position(latlng)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.dingwei)));
	}


	/**
	 * Set only by the camera option and read when the result carries no data Uri.
	 */
	public String mImagePath;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SELECT_IMAGE_RESULT_CODE && resultCode == Activity.RESULT_OK) {
			Uri uri;
			if (data != null && data.getData() != null) {
				uri = data.getData();
				// The query only checks whether the Uri resolves. If it returns a null cursor,
				// ImageUtils derives a Uri from the Intent instead.
				Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
				if (cursor == null) {
					// 无法查询时改由ImageUtils获取Uri
					uri = ImageUtils.getUri(this, data);
				} else {
					cursor.close();
				}
				imagePath = ImageUtils.getFilePathByFileUri(this, uri);
			} else {
				imagePath = mImagePath;
			}
			// The thumbnail is sized to the screen width minus 48dp and a height of 196dp.
			Bitmap bitmap = ImageUtils.getImageThumbnail(imagePath, ImageUtils.getWidth(this) - DensityUtil.dip2px(this, 48), DensityUtil.dip2px(this, 196));
			choose_image.setImageBitmap(bitmap);
			
		}
		if(requestCode == REQUEST_CODE &&resultCode == Activity.RESULT_OK){
			// The area name and city are stored immediately, but the coordinates change only when
			// geocoding succeeds. If it fails, save falls back to the located coordinates together
			// with the picked name.
			pickedAreaName = data.getStringExtra("title");
			pickedCity = data.getStringExtra("cityName");
			getLatlon(pickedAreaName,pickedCity);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

 /**
  * 输入地址获取经纬度
  * @param addName 地址名
  * @param cityName 城市名
  */
 public void getLatlon(String addName, String cityName){
		// Asynchronous; the result arrives in onGeocodeSearched.
		GeocodeQuery query = new GeocodeQuery(addName, cityName);
		geocoderSearch.getFromLocationNameAsyn(query);
	}
 /**
  * 逆地理编码返回地址
  */
 @Override
 public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
 }
 /**
  * 经纬度地址解析回调
  */
 @Override
 public void onGeocodeSearched(GeocodeResult result, int rCode) {
 	if (rCode == AMapException.CODE_AMAP_SUCCESS) {
 		if (result != null && result.getGeocodeAddressList() != null
 				&& result.getGeocodeAddressList().size() > 0) {
 			// Only the first match is used. Its coordinates become decimal strings, and mapAddress
 			// then clears the map and re-centres it at zoom 18 after the zoom-15 animation has
 			// started.
 			GeocodeAddress address = result.getGeocodeAddressList().get(0);
 			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
 					AMapUtil.convertToLatLng(address.getLatLonPoint()), 15));
 			pickedLon = address.getLatLonPoint().getLongitude()+"";
 			pickedLat = address.getLatLonPoint().getLatitude()+"";
 			mapAddress(pickedLon,pickedLat);
 		}else {
 			Toast.makeText(this, "对不起，没有搜索到相关数据", Toast.LENGTH_SHORT).show();
 		}
 	}else {
 		ToastUtil.showerror(this, rCode);
 	}
 }

	@Override
	public void onClick(View view)
	{
		// Commit requires a date, text, and either a located or a picked latitude. In edit mode,
		// an imagePath that already contains the media host goes directly to upload(), and
		// anything else is uploaded first. A new entry requires an image.
		switch (view.getId()){
			case R.id.dissmiss:
				onBackPressed();
				break;
			case R.id.commit:
				showTime = show_time.getText().toString();
				if (TextUtils.isEmpty(showTime)) {
					Toast.makeText(AddCoverActivity.this, "请选择行程日期", Toast.LENGTH_SHORT).show();
					return;
				}
				neirong = edittext_neirong.getText().toString();
				if (TextUtils.isEmpty(neirong)) {
					Toast.makeText(AddCoverActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
					return;
				}
				if(TextUtils.isEmpty(weidu)&&TextUtils.isEmpty(pickedLat)){
					Toast.makeText(AddCoverActivity.this, "地理位置获取失败，请打开定位服务", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!TextUtils.isEmpty(route_id)) {
					if(imagePath.contains("http://media.example")){
						upload();
					}else{
						uploadImage();
					}
				}else{
					if(TextUtils.isEmpty(imagePath)){
						Toast.makeText(AddCoverActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
					}else{
						uploadImage();
					}
				}
				
				break;
			case R.id.open_time:
				showTime();
				break;
			case R.id.choose_image:
				showImage();
				break;
			case R.id.add_address:
				getAddress();
				break;
			case R.id.delete:
				if (!TextUtils.isEmpty(route_id)) {
					deleteZuji();
				}
				break;
		}

	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
			//定位成功回调信息，设置相关消息
			amapLocation.getLocationType();//获取当前定位结果来源
			amapLocation.getLatitude();//获取纬度
			amapLocation.getLongitude();//获取经度
			amapLocation.getAccuracy();//获取精度信息
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date(amapLocation.getTime());
			df.format(date);//定位时间
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Does nothing while mListener is null. Otherwise it forwards the fix to draw the location
		// dot, re-centres at zoom 18 and switches the dot to the rotating style.
		if (mListener != null && location != null) {
			if (location != null) {
				mListener.onLocationChanged(location);// 显示系统小蓝点
				mLocalLatlng = new LatLng(location.getLatitude(), location.getLongitude());
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLocalLatlng, 18f));
				aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE));
				
			} else {
				Toast.makeText(AddCoverActivity.this, "地理位置获取失败，请打开定位服务！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int i) {

	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int i) {

	}

	public static PullZuJiData getPullZuJidata() {
		return pulldata;
	}

	/**
	 * Should be called before this activity finishes an operation, or the refresh callback is
	 * skipped. The reference persists across instances because the field is static.
	 */
	public static void setPullZuJiData(PullZuJiData pulldata) {
		AddCoverActivity.pulldata = pulldata;
	}

}
