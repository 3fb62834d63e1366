/*
 * Plays view animations on an ImageView: a 500 ms horizontal slide of 123 dp and a like effect
 * loaded from a resource.
 */
package ma.dorratro.account.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import ma.dorratro.account.R;

public class AnimationUtil {

	/**
	 * Shared static; each call replaces it with a new animation.
	 */
	static TranslateAnimation animation;
	public static void shareSuperAnimation(ImageView iv,int val)
	{
		// 0 slides from the origin to 123 dp right; any other value slides back from 123 dp to the
		// origin.
		if(val==0)
		  animation=new TranslateAnimation(0, ToolUnit.dipTopx(123), 0, 0);
		else
		  animation=new TranslateAnimation(ToolUnit.dipTopx(123), 0, 0, 0);

		animation.setDuration(500);//设置动画持续时间
		// Keeps the view at the end position after the slide.
		animation.setFillAfter(true);

		iv.startAnimation(animation);
	}

	public static void dianZanAnimation(Context context,ImageView iv)
	{
		Animation shake = AnimationUtils.loadAnimation(context, R.anim.dianzan_anim);//加载动画资源文件 
		iv.startAnimation(shake);//给组件播放动画效果 
		// Marks the view selected so a selector drawable can show the liked state.
		iv.setSelected(true);
	}
}
