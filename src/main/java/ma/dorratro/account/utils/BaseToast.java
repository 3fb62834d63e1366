/*
 * Shows short toasts with the base_toast layout near the top of the screen, from a resource id or
 * a string. The overloads without a Context use the application context from MyApplication.
 */
package ma.dorratro.account.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ma.dorratro.account.MyApplication;
import ma.dorratro.account.R;

/**
 * 自定义的Toast，替换系统Toast
 * 
 */
public class BaseToast {
    /**
     * 短时间显示Toast
     * 
     * @param infoId
     */
    public static void howShort( int infoId) {
        showShort(MyApplication.getContext(), infoId);
    }
    public static void showShort( String info) {
        showShort(MyApplication.getContext(), info);
    }
    
    /**
     * 短时间显示Toast
     * 
     * @param context
     * @param infoId
     */
    public static void showShort(Context context, int infoId) {
        // Resolves the id through the application context, not through the context passed in.
        showShort(context,getString(infoId));
    }
    

    
    /**
     * 短时间显示Toast
     * 
     * @param context
     * @param info
     */
    public static void showShort(Context context, String info) {
    	// Inflated with no parent, so the layout's root layout params are not applied.
    	View v = LayoutInflater.from(context).inflate(R.layout.base_toast, null);
        Toast toast = new Toast(context);
        // The vertical offset is a quarter of the screen height; on a 1920 px tall screen the
        // toast sits 480 px below the top.
        toast.setGravity(Gravity.TOP, 0, context.getResources().getDisplayMetrics().heightPixels / 4);
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView textView = (TextView) v.findViewById(R.id.base_toast_text);
        textView.setText(info);
        toast.show();
    }
    
 public static String getString(int id)
 {
	 return MyApplication.getContext().getString(id);
	 
 }
    
    
}
