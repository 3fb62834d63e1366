/*
 * Settings screen with rows for changing the password, clearing the image cache, the about page,
 * rating the app in the market, and logging out, all dispatched by view id in onClick. Logging out
 * first asks for confirmation and opens the login screen. With a network it calls the logout
 * endpoint, and without one it clears the session fields locally. A successful server logout
 * clears the global login data and the "login" preferences, then calls the PullQuanZiData callback
 * that is held statically and set through setPullQuanZiData.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.cache.BitmapLRUCache;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ActionBarUtils;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.CustomerDialog;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONObject;

public class SetActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_alter;
	private LinearLayout ll_cache;
	private LinearLayout ll_news;
	private LinearLayout ll_about;
	private LinearLayout ll_exitLogin;
	private LinearLayout ll_comment;
	/**
	 * Static, so every instance shares it. It is invoked only after a successful server logout and
	 * may be null.
	 */
	private static PullQuanZiData pulldataQuanZi;
	/**
	 * Created on the main thread so the network callbacks can post UI and state changes to it.
	 */
	private Handler mHandler = new  Handler();
	@Override
	public int bindLayout() {
		return R.layout.activity_set;
	}
	protected void onResume() {
		MobclickAgent.onResume(this); 
		super.onResume();
	}
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	public void initView(View view) {
		TitleUtils.init(this,"设置","",false,true,false,false);
		TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.out_to_right); 
			}
		});
		init();
	}
	private void init() {
		ll_alter = (LinearLayout) findViewById(R.id.ll_set_alterpassd);
		ll_cache = (LinearLayout) findViewById(R.id.ll_set_cache);
		ll_news = (LinearLayout) findViewById(R.id.ll_set_news);
		ll_about = (LinearLayout) findViewById(R.id.ll_set_about);
		ll_exitLogin = (LinearLayout) findViewById(R.id.ll_set_exitlogin);
		ll_comment =(LinearLayout) findViewById(R.id.ll_set_mark);
		ll_comment.setOnClickListener(this);
		ll_alter.setOnClickListener(this);
		ll_news.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ll_exitLogin.setOnClickListener(this);
		ll_cache.setOnClickListener(this);
	}
	@SuppressLint("InlinedApi")
	@Override
	public void doBusiness(Context mContext) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();     
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		ActionBarUtils.topActionBar(this);
	}
	@Override
	public void resume() {
	} 

	@Override
	public void destroy() {
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_set_alterpassd://修改密码
			intent = new Intent(this,AlterPassWActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left); 
			break;
		case R.id.ll_set_cache://清理缓存
			ShowCanheDialog();
			break;
		case R.id.ll_set_about://关于我们
			intent = new Intent(this,AboutActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left); 
			break;
		case R.id.ll_set_mark://打分
			// A market URI built from this package name opens the app's store page. NEW_TASK is
			// added to the intent.
			Uri uri = Uri.parse("market://details?id="+getPackageName());
			Intent marketIntent= new Intent(Intent.ACTION_VIEW,uri);
			marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(marketIntent);
			break;
		case R.id.ll_set_exitlogin://退出登录
			ShowDialog();
			break;
		default:
			break;
		} 
	}

	@SuppressLint("NewApi")
	private void ShowCanheDialog() { 
		final Dialog dialog = new Dialog(this,R.style.MyDialog); 
		CustomerDialog.showTwoSubmitDialog(this, dialog, "清理缓存", "根据缓存文件的大小，清理时间从几秒到几分钟不等，请耐心等待", "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				final DialogLoading dialogLogding = new DialogLoading(SetActivity.this);
				dialogLogding.setCancelable(false);
				dialogLogding.show();
				// Files are deleted before the size is reset to 0, so the recorded size matches
				// the emptied directory.
				deleteFileByDirectory(BitmapLRUCache.getmDiskLruCache().getDirectory()); 
				HttpUtil.getBitmapLRUCache();
				BitmapLRUCache.getmDiskLruCache().setSize(0L);
				HttpUtil.getBitmapLRUCache().getmCache().evictAll();
				dialogLogding.dismiss();
				final Toast toast = Toast.makeText(SetActivity.this, "缓存清理成功", Toast.LENGTH_LONG);
				toast.show();
				// The Timer cancels the long toast after 500 ms and then cancels itself so its
				// thread ends.
				final Timer time = new Timer();
				time.schedule(new TimerTask() {
					@Override
					public void run() {
						toast.cancel();
						time.cancel();
					}
				},500);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
	/**
	 * Thresholds are 1024, 1024² and 1024³ bytes, with two decimals. For example, 1536 becomes
	 * 1536/1024 = 1.5, giving "1.50K", and 1023 gives "1023.00B".
	 */
	public String FormetFileSize(long fileS) {// 转换文件大小
		DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {    
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * Only direct children are deleted. File.delete leaves a non-empty subdirectory in place, and
	 * the results are not checked.
	 */
	private void deleteFileByDirectory(File file){
		if(file!=null&&file.exists()&&file.isDirectory()){
			for(File item:file.listFiles()){
				item.delete();//删除文件
			}   
		}
	}
	private void ShowDialog(){
		final Dialog loadDialog = new Dialog(this,R.style.MyDialog);
		CustomerDialog.showTwoSubmitDialog(this,loadDialog,"","确定退出吗？","确定",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login screen is opened with flag "1" before either logout path runs.
				Intent intent = new Intent(SetActivity.this,LoginActivity.class);
				intent.putExtra("flag", "1");
				startActivity(intent);
				loadDialog.dismiss();
				// The offline branch clears only the login info, open id and session id, then
				// closes this screen.
				if(NetworkUtils.isAccessNetwork(SetActivity.this)){
					LoginOut(loadDialog);
				}else{
					GloData.setLoginInfo(null);			
					GloData.setOpen_id(null);
					GloData.setSessionid(null);
					finish();
					Toast.makeText(SetActivity.this, "您已退出登录", Toast.LENGTH_LONG).show();
				}
			}
		},new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loadDialog.dismiss();
			}
		});
	}
	/**
	 * Sends the app key and open id, and checks the network again before sending. An empty
	 * response body is ignored.
	 */
	private void LoginOut(final Dialog loadDialog){
		Map<String,String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("open_id", GloData.getOpen_id());
		if(NetworkUtils.isAccessNetwork(this)){
			HttpUtil.start("http://api.travelapp.example/loginout",map,new Response.Listener<String>() {
				@Override
				public void onResponse(String s) { 
					if(TextUtils.isEmpty(s))return;
					try {
						JSONObject obj = new JSONObject(s);
						String status = obj.getString("status");
						// Status "1" clears every global login field, closes the screen and wipes
						// the "login" preferences. Any other status closes the screen with an
						// error toast, and parse errors are only logged.
						if(status.equals("1")){
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									GloData.setLoginInfo(null);//用户信息为空
									GloData.setOpen_id(null);
									GloData.setLoginInfo(null);
									GloData.setMoney(null);
									GloData.setUser_uid(null);
									GloData.setSessionid(null);
									finish();
									Toast.makeText(SetActivity.this, "您已退出登录", Toast.LENGTH_LONG).show();

									SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
									SharedPreferences.Editor edit = sp.edit();
									edit.clear();
									// commit writes the cleared preferences synchronously before
									// the callback runs.
									edit.commit();
									if(pulldataQuanZi != null){
										pulldataQuanZi.pullQuanziData();
									}
								}
							});
						}else{
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									finish();
									Toast.makeText(SetActivity.this, "退出异常", Toast.LENGTH_LONG).show();
								}
							});
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			},new Response.ErrorListener() {
				// A network error only shows a toast. The screen stays open and the local login
				// data is left unchanged.
				@Override
				public void onErrorResponse(VolleyError arg0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SetActivity.this, "网络异常", Toast.LENGTH_LONG).show();
						}
					});
				}
			});
		}else{
			ToolToast.showShort( "请检查网络");
		}
	}
	public static PullQuanZiData getPullQuanZiData(){
		return pulldataQuanZi;
	}
	public static void setPullQuanZiData(PullQuanZiData PullData){
		pulldataQuanZi = PullData;
	}
	/**
	 * Callback run after a successful logout so a registered screen can reload its data.
	 */
	public interface PullQuanZiData{
		public void pullQuanziData();
	}
}
