/*
 * Shows a three-page welcome pager and, once the user taps the start image on the last page,
 * records that the first launch is over and opens MainActivity. onCreate fills mImages with the
 * page backgrounds. initView then builds one RelativeLayout page and one indicator dot per image,
 * so pager pages and mIndicators share the same indices. onPageSelected uses that shared index to
 * swap the dot row for the start button on the last page and to highlight the current dot.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import ma.dorratro.account.MyApplication;
import ma.dorratro.account.R;
import ma.dorratro.account.adapter.WelComePagerAdapter;
import ma.dorratro.account.utils.ActionBarUtils;
import ma.dorratro.account.utils.SharedConfig;

public class WelComeActivity extends Activity implements ViewPager.OnPageChangeListener ,View.OnClickListener{

	private Context mContext;
	private int[] mImages;
	private ViewPager mViewPager;
	private PagerAdapter mAdapter;
	private LinearLayout mIndicatorLayout;
	private ImageView[] mIndicators = null;
	private LinearLayout ll_indicators,ll_iv_start;
	private ImageView iv_start_left;
	private ArrayList<View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getApplication().addActivity(this);
		setContentView(R.layout.activity_welcome);
		ActionBarUtils.topActionBar(this);

		mContext = this;
		// initView sizes mIndicators and the pager from this array, so it must be filled before
		// initView runs; adding an image here adds both a page and a dot.
		mImages = new int[] {R.drawable.welcome_01,
				R.drawable.welcome_02,
				R.drawable.welcome_03};

		initView();

	}

	@Override
	protected void onResume() {
		// The push and analytics SDKs get matching resume and pause calls, so their session
		// tracking follows the activity's visibility.
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initView(){
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Every dot shares these params, which give each dot a 30-pixel left gap.
		para.setMargins(30, 0, 0, 0);

		mViewPager = (ViewPager) findViewById(R.id.viewpage);
		mIndicatorLayout = (LinearLayout)findViewById(R.id.indicator);
		ll_indicators = (LinearLayout) findViewById(R.id.ll_indicators) ;
		ll_iv_start = (LinearLayout) findViewById(R.id.ll_iv_start) ;
		iv_start_left = (ImageView) findViewById(R.id.iv_start_left) ;
		// The start button stays hidden until onPageSelected reports the last page; the pager
		// opens on page 0 with the dot row showing.
		ll_iv_start.setVisibility(View.INVISIBLE);
		views = new ArrayList<View>();
		mIndicators = new ImageView[mImages.length];
		for(int i=0; i<mImages.length; i++){
			RelativeLayout page = new RelativeLayout(mContext);
			page.setBackgroundResource(mImages[i]);
			if(i == (mImages.length-1)){
				iv_start_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferences shared = new SharedConfig(WelComeActivity.this).GetConfig();
						SharedPreferences.Editor editor = shared.edit();
						editor.putBoolean("First", false);
						editor.commit();
						startActivity(new Intent(WelComeActivity.this, MainActivity.class));
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						finish();
					}
				}) ;
			}
			views.add(page);
			mIndicators[i] = new ImageView(mContext);
			mIndicators[i].setBackgroundResource(R.drawable.icon_point);
			// Page 0 starts highlighted to match the page the pager opens on.
			if(i==0){
				mIndicators[i].setBackgroundResource(R.drawable.new_icon_vp);
			}
			mIndicators[i].setLayoutParams(para);
			mIndicatorLayout.addView(mIndicators[i]);
		}

		mAdapter = new WelComePagerAdapter(views);
		mViewPager.setOnClickListener(WelComeActivity.this);
		// The activity's own onClick handles the start image, marking the first launch done before
		// leaving.
		iv_start_left.setOnClickListener(WelComeActivity.this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageSelected(int index) {
		// With three images the last index is 2: selecting page 2 hides the dot row and shows the
		// start button, and any other page reverses that.
		if(index == mIndicators.length-1){
			ll_indicators.setVisibility(View.GONE);
			ll_iv_start.setVisibility(View.VISIBLE);
		}else{
			ll_indicators.setVisibility(View.VISIBLE);
			ll_iv_start.setVisibility(View.GONE);
		}
		// Highlights the selected dot and resets every other dot to the plain point drawable.
		for(int i=0; i<mIndicators.length; i++){
			mIndicators[index].setBackgroundResource(R.drawable.new_icon_vp);
			if(index != i){
				mIndicators[i].setBackgroundResource(R.drawable.icon_point);
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) { }
	@Override
	public void onPageScrollStateChanged(int arg0) { }

	@Override
	public void onClick(View v) {
		// Only the start image is handled; a tap on the pager itself matches no case and does
		// nothing.
		switch (v.getId()){
			case R.id.iv_start_left:
				markFirstLaunchDone();
				startActivity(new Intent(WelComeActivity.this, MainActivity.class));
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				finish();
				break;
		}
	}

	/**
	 * Writes First=false to the SharedConfig preferences; commit() writes synchronously, so the
	 * flag is stored before MainActivity starts.
	 */
	public void markFirstLaunchDone() {
		SharedPreferences shared = new SharedConfig(this).GetConfig();
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("First", false);
		editor.commit();
	}
}
