/*
 * Shows a centered loading dialog with an animated image and an optional message, and keeps one
 * shared instance in a static field. startDialogs dismisses the current instance before it creates
 * and shows a new one, and stopDialogs dismisses and clears it. Both are synchronized, so two
 * callers cannot interleave the check and the swap.
 */
package com.dorratro.ma.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import ma.dorratro.account.R;

public class CustomProgressDialogs extends Dialog {

	public static CustomProgressDialogs customProgressDialogs;

	public CustomProgressDialogs(Context context, String strMessage) {
		this(context, R.style.CustomProgressDialog, strMessage);
	}

	public CustomProgressDialogs(Context context, int theme, String strMessage) {
		super(context, theme);
		this.setContentView(R.layout.customprogressdialog);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		// The back key cannot close the dialog, so it stays up until it is dismissed in code.
		this.setCancelable(false);
		ImageView loding_Iv = (ImageView)this.findViewById(R.id.loding_Iv);
		TextView tvMsg = (TextView) this.findViewById(R.id.id_tv_loadingmsg);
		Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		loding_Iv.startAnimation(loadingAnimation);
		// With an empty or null message the text view is hidden, so only the image shows.
		if (tvMsg != null) {
			if (!TextUtils.isEmpty(strMessage)) {
				tvMsg.setText(strMessage);
			} else {
				tvMsg.setVisibility(View.GONE);
			}
		}
	}

	public static synchronized void startDialogs (Context con, String strMessage){
		// Dismissing first keeps an earlier dialog from staying on screen with no reference left
		// to close it.
		stopDialogs();
		customProgressDialogs = new CustomProgressDialogs(con,strMessage);
		customProgressDialogs.show();
	}

	public static synchronized void stopDialogs (){
		if (customProgressDialogs!=null){
			customProgressDialogs.dismiss();
			customProgressDialogs=null;
		}

	}


	/**
	 * Losing window focus dismisses the dialog but leaves the static reference set until
	 * stopDialogs runs.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus){
			dismiss();
		}
	}

}
