/*
 * Builds AMap marker pop-ups. getInfoWindow inflates map_info_window for each marker and fills its
 * picture from the String attached to the marker. getInfoContents returns null, since the view
 * from getInfoWindow serves as the whole window.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

import ma.dorratro.account.R;
import ma.dorratro.account.http.HttpUtil;

/*
 * 自定义高德地图弹出框
 */
public class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter{

	private Context context;
	public CustomInfoWindowAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		View view = LayoutInflater.from(context).inflate(R.layout.map_info_window, null);
		setViewContent(marker, view);
		return view;
	}

	/**
	 * 设置界面内容
	 * @param marker
	 * @param view
	 */
	private void setViewContent(Marker marker, View view) {
		// The marker's object must be a String or null, because any other type fails this cast. A
		// null value leaves the picture as the layout defines it.
		String image = (String) marker.getObject();
		ImageView ivPic = (ImageView) view.findViewById(R.id.iv_info_store_pic);
		if (image != null){
			// A leading "." marks a relative path, which is trimmed, stripped of the dot and
			// prefixed with the fixed host before loading.
			if (image.startsWith(".")) {
				 String urls=image.toString().trim().substring(1,image.toString().trim().length());
				 HttpUtil.loadImage("http://www.app-host.example"+urls, ivPic);
			}else{
				HttpUtil.loadImage(image, ivPic);
			}
			
		}
	}
}
