/*
 * Displays one image whose address comes from the imageuri argument, fetched through HttpUtil's
 * shared Volley ImageLoader with gray as placeholder and error colour; tapping the image finishes
 * the hosting activity.
 */
package ma.dorratro.account.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;

import ma.dorratro.account.R;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.RoundImageView;

@SuppressLint("ValidFragment")
public class PictrueFragment extends Fragment {
	private  String imageuri ;
	private RoundImageView iv_photo;
	public PictrueFragment() {
	}
	@SuppressLint("ValidFragment")
	public PictrueFragment (String imageuri) {
		// The address goes into the arguments bundle rather than a field, so it is still there
		// when the fragment is recreated through the no-argument constructor.
		Bundle args = new Bundle();
		args.putString("imageuri", imageuri);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.scale_pic_item, null);
		initView(view);
		return view;
	}
	//初始化
	private void initView(View view) {
		iv_photo = (RoundImageView) view.findViewById(R.id.scale_pic_item);
		imageuri = getArguments().getString("imageuri");
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_photo, R.color.gray, R.color.gray);
		// An empty or missing address skips the request, leaving the view as inflated.
		if (!TextUtils.isEmpty(imageuri)) {
			ImageLoader imageLoader = HttpUtil.getImageLoader();
			imageLoader.get(imageuri, listener);// 网络图片加载
		}
		iv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
				
			}
		});
	}
	
}
