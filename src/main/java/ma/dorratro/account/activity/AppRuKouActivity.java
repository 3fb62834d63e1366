/*
 * Serves as the launch screen. On first run it hands off to WelComeActivity. Later runs register
 * with MyApplication, show the layout and request a start image from the server, which replaces
 * the background when a cover URL comes back. Both buttons open MainActivity and finish this
 * screen; the right one also passes isSuperShare=true. The push SDK is told about each resume and
 * pause.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.MyApplication;
import ma.dorratro.account.R;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ActionBarUtils;
import ma.dorratro.account.utils.GetImageViewIO;
import ma.dorratro.account.utils.SharedConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRuKouActivity extends FragmentActivity implements OnClickListener {
	private ImageView iv_start_left, iv_start_right, iv_bg_image;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until the guide has been seen (WelComeActivity writes "First"=false), it shows first.
		if (new SharedConfig(this).GetConfig().getBoolean("First", true)) {
			startActivity(new Intent(this, WelComeActivity.class));
			finish();
			// Returning here skips the layout, view wiring and image request for an activity that
			// is already finishing.
			return;
		}
		MyApplication.getApplication().addActivity(AppRuKouActivity.this);
		setContentView(R.layout.activity_app_rukou);
		ActionBarUtils.topActionBar(this);
		initView();
		getBitmap();
	}

	private void getBitmap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("version", "3.4.0");
		map.put("appkey", GloData.getAppKey());
		// The request carries an app version and the app key. Its callbacks use mhandler to touch
		// views on the main thread.
		HttpUtil.start("http://newapi.backend.example/index.php?s=/api/event/startImage", map,
				new Response.Listener<String>() {
					@SuppressLint("NewApi")
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if (object.getString("status").equals("1")) {
								JSONObject content = object
										.getJSONObject("content");
								String url = content.getString("cover");
								// An empty cover leaves the layout's default background in place.
								if (!TextUtils.isEmpty(url)) {
									try {
										// The bitmap is decoded from the stream and the stream
										// closed. If an IOException is caught, the post below
										// still runs with whatever bitmap holds.
										InputStream inputStream = GetImageViewIO
												.getImageViewInputStream(url);
										bitmap = BitmapFactory
												.decodeStream(inputStream);
										if (inputStream != null) {
											inputStream.close();
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
									mhandler.post(new Runnable() {

										@Override
										public void run() {
											iv_bg_image.setImageBitmap(bitmap);
										}
									});
								}
							} else {
								// Any status other than "1" clears the stored open id and leaves
								// the image unchanged.
								GloData.setOpen_id(null);
							}
						} catch (JSONException e) {
							// Parse failures show a toast that includes the exception text.
							mhandler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(AppRuKouActivity.this,
											"获取图片失败" + e.toString(),
											Toast.LENGTH_SHORT).show();
								}
							});

							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors show a toast that includes the error text and leave the
						// default background.
						mhandler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(AppRuKouActivity.this,
										"获取图片失败" + error.toString(),
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		iv_start_left = (ImageView) findViewById(R.id.iv_start_left);
		iv_start_right = (ImageView) findViewById(R.id.iv_start_right);
		iv_bg_image = (ImageView) findViewById(R.id.iv_bg_image);
		iv_start_left.setOnClickListener(this);
		iv_start_right.setOnClickListener(this);
	}

	/**
	 * Initialised when the activity is constructed, so it exists before onCreate starts the
	 * request that posts to it.
	 */
	private Handler mhandler = new Handler();

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Left button opens MainActivity with no extras.
		case R.id.iv_start_left:
			startActivity(new Intent(this, MainActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
			break;
		// Right button opens the same MainActivity with isSuperShare set to true.
		case R.id.iv_start_right:
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("isSuperShare", true);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
			break;
		default:
			break;
		}

	}

}
