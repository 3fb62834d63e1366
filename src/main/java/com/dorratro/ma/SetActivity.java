/*
 * Settings screen that shows the app version and the disk image-cache size, and offers four
 * actions: clear the cache, open the about screen, show a rating dialog, and log out. Every
 * clickable row and the title-bar back button share the single onClick switch, which routes by
 * view id. Clearing the cache deletes the cache directory's files, resets the disk cache's size,
 * evicts the in-memory bitmap cache, then refreshes the size label. Logging out goes through a
 * bottom dialog that drops the global login info held in GloData and closes the screen.
 */
package com.dorratro.ma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorratro.ma.entity.GloData;
import ma.dorratro.account.cache.BitmapLRUCache;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.utils.DataCleanManager;
import com.dorratro.ma.utils.TitleBarControl;
import com.dorratro.ma.view.CustomDialog;
import ma.dorratro.account.view.MyDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;

import ma.dorratro.account.R;

public class SetActivity extends Activity implements
		android.view.View.OnClickListener {
	/**
	 * The three rows are the click targets handled in onClick; tv_size shows the formatted cache
	 * size and tv_version shows the version name.
	 */
	private RelativeLayout rl_about, rl_pingfen, rl_img;
	private TextView tv_size, tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		// The back view returned here is registered with this activity as listener, so the
		// R.id.back case in onClick handles it.
		TitleBarControl.init(SetActivity.this, "设置", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(this);
		tv_size = (TextView) findViewById(R.id.tv_size);
		tv_version = (TextView) findViewById(R.id.tv_version);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_pingfen = (RelativeLayout) findViewById(R.id.rl_pingfen);
		rl_img = (RelativeLayout) findViewById(R.id.rl_img);
		rl_img.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_pingfen.setOnClickListener(this);
		tv_version.setText("v" + getVersionName());

		// If reading the disk cache size throws, the exception is only printed and tv_size keeps
		// its layout text.
		try {
			String size = FormetFileSize(BitmapLRUCache.getmDiskLruCache()
					.size());
			tv_size.setText(size + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 转换文件大小
	 */
	public String FormetFileSize(long fileS) {
		// Units step by powers of 1024 and always keep two decimals, for example 1536 gives
		// 1536/1024 = 1.5, shown as "1.50K", and 500 gives "500.00B".
		DecimalFormat df = new DecimalFormat("0.00");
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
	 * 递归
	 */
	public long countFiles(File f) {
		// Counts files under f recursively: it starts from the number of direct entries and, for
		// each subdirectory, adds that subdirectory's count and subtracts one so the directory
		// itself is not counted. For example, 2 files plus a folder holding 3 files gives 3 + 3 -
		// 1 = 5.
		long size = 0;
		File flist[] = f.listFiles();
		size = flist.length;
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + countFiles(flist[i]);
				size--;
			}
		}
		return size;
	}

	@Override
	protected void onResume() {
		// The analytics session is opened here and closed in onPause, so the two calls must stay
		// paired.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 获取版本名称
	 */
	private String getVersionName() {
		// Stays empty if the package lookup fails, so the label then reads just "v".
		String versionName = "";
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_img:
			// The left button runs the clearing and the right button only cancels the dialog.
			MyDialog clearCacheDialog = new MyDialog(this, R.style.MyDialog,
					"您确定要清除缓存吗?", "确定", "取消", "", false,
					new MyDialog.DialogClickListener() {

						@Override
						public void onRightBtnClick(Dialog dialog) {
							dialog.cancel();

						}

						@SuppressLint("NewApi")
						@Override
						public void onLeftBtnClick(Dialog dialog,
								EditText et_orderNo) {
							try {
								// Files are deleted first; then the disk cache's size is set to 0
								// and the memory cache is evicted, so the label recomputed below
								// is read after the reset.
								DataCleanManager
										.deleteFilesByDirectory(BitmapLRUCache
												.getmDiskLruCache()
												.getDirectory());
								HttpUtil.getBitmapLRUCache();
								BitmapLRUCache.getmDiskLruCache().setSize(0);
								HttpUtil.getBitmapLRUCache().getmCache()
										.evictAll();
								String size = FormetFileSize(BitmapLRUCache
										.getmDiskLruCache().size());
								dialog.dismiss();
								tv_size.setText(size + "");
								Toast.makeText(SetActivity.this, "清除完成",
										Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								e.printStackTrace();
								dialog.dismiss();
								Toast.makeText(SetActivity.this, "清除缓存失败",
										Toast.LENGTH_LONG).show();
							}

						}
					});
			clearCacheDialog.show();
			break;

		case R.id.rl_about:
			Intent intent = new Intent(SetActivity.this, AboutActivity.class);
			startActivity(intent);
			break;

		case R.id.rl_pingfen:
			// The rating row only shows a dialog built from the customdialog layout.
			CustomDialog cusDialog = new CustomDialog(SetActivity.this,
					R.style.mystyle, R.layout.customdialog);
			cusDialog.show();
			break;

		case R.id.back:
			finish();

			break;

		default:
			break;
		}
	}

	/**
	 * 退出登录
	 */
	public void exit(View view) {
		// Public and taking a View, which is the signature Android's android:onClick layout
		// attribute requires.
		showDialog();
	}

	/**
	 * 弹出退出登录的对话框
	 */
	private void showDialog() {
		View dialogView = getLayoutInflater().inflate(R.layout.exit_dialog,
				null);
		Button btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
		// 进行对话框的属性的配置
		final Dialog dialog = new Dialog(SetActivity.this,
				R.style.transparentFrameWindowStyle);
		// 设置对话框的内容
		dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 获取显示的窗口
		Window window = dialog.getWindow();
		// 设置窗口弹出动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// 获取当前窗口的布局参数
		WindowManager.LayoutParams wl = window.getAttributes();
		// 设置显示位置
		wl.x = 0;
		// An offset equal to the full display height pushes the window toward the bottom edge of
		// the screen, with full width and content height.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置宽度
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// 设置高度
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 将属性设置给窗口
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		// The buttons' listeners are attached right after show; clicks are only delivered on the
		// UI thread once this method has returned.
		dialog.show();

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The token is cleared on the shared login object before the global reference is
				// dropped, so any other holder of that object also sees no token. getLoginInfo()
				// must be non-null here.
				GloData.getLoginInfo().setToken(null);
				GloData.setLoginInfo(null);
				Toast.makeText(SetActivity.this, "您已退出登录",
						Toast.LENGTH_LONG).show();
				finish();
				// dismiss still runs after finish() because finish only schedules the activity's
				// teardown.
				dialog.dismiss();
			}
		});
	}
}
