/*
 * Shows a pickup code as text and, when the code is present, as a QR image. qrCode builds that
 * image from ZXing's bit matrix.
 */
package com.dorratro.ma;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.dorratro.ma.utils.TitleBarControl;
import com.umeng.analytics.MobclickAgent;

import ma.dorratro.account.R;

/**
 * 提货码：把 extra "code" 画成二维码，码的文字显示在下面，取货时出示给商家。
 */
public class QRCodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_qrcode);
		TitleBarControl.init(this, "提货码", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_code = (TextView) findViewById(R.id.tv_code);
		String code = getIntent().getStringExtra("code");
		// Treats null and empty alike: placeholder text and no attempt to draw an image.
		tv_code.setText(code == null || code.length() == 0 ? "暂无提货码" : code);
		if (code != null && code.length() > 0) {
			try {
				((ImageView) findViewById(R.id.iv_code)).setImageBitmap(qrCode(code, 240));
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}

	/** The code as a black-on-white QR bitmap of size x size pixels. */
	private static Bitmap qrCode(String code, int size) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size, size);
		// The buffer is row-major, so pixel (x, y) is at y*size+x. With size 240 that gives 57600
		// entries, and (3, 2) is at index 483.
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// ARGB_8888 stores the opaque black and white exactly, and the bitmap has the same size as
		// the requested matrix.
		return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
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
}
