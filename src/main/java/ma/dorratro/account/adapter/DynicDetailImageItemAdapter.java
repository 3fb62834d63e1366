/*
 * Binds DaRenDynicImage entries to rows of R.layout.item_dynic_detail_image, each showing one
 * image. getView resets the row to a default drawable and cancels any load still pending for the
 * recycled row. It then resolves the entry's path to a full URL on one of two hosts and starts a
 * new load. The load's ImageContainer is kept on the ViewHolder so the next bind of that row can
 * cancel it.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.DaRenDynicImage;
import ma.dorratro.account.http.HttpUtil;

public class DynicDetailImageItemAdapter extends BaseAdapter{
	private List<DaRenDynicImage> listitem;	
	private LayoutInflater inflater;
	private Context context;
	
	

	public DynicDetailImageItemAdapter(List<DaRenDynicImage> dataList,Context context){
		this.listitem = dataList;
		this.inflater = LayoutInflater.from(context);
		this.context= context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return listitem!=null ?listitem.size():0;
	}

	@Override
	public Object getItem(int position) {
		return listitem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_dynic_detail_image, null);
			viewHolder = new ViewHolder();
			viewHolder.dynic_detail_image = (ImageView) convertView.findViewById(R.id.dynic_detail_image);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Cancelling the previous request keeps a slow load for an earlier position from landing
		// in this reused row.
		if(viewHolder.imageContainer != null){
			viewHolder.imageContainer.cancelRequest();
			viewHolder.imageContainer = null;
		}
		viewHolder.dynic_detail_image.setImageResource(R.drawable.moren_bgicon);
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				viewHolder.dynic_detail_image, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
		
		// "/Uploads" 路径的图片来自接口服务器，其余来自主站
		if(listitem.get(position).getO_path() != null){
			String url;
			if(listitem.get(position).getO_path().startsWith("."))
			{
				url =  listitem.get(position).getO_path().toString().trim()
						.substring( 1,listitem.get(position).getO_path().toString().trim().length());
				if (url.startsWith("/Uploads"))
					url  = "http://api.travel.example" + url;
				else
					url = "http://www.travel.example" + url;
			}else{
				// Paths without the leading dot are used whole, with the host chosen by the same
				// "/Uploads" prefix test.
				if(listitem.get(position).getO_path().startsWith("/Uploads")){
					url= "http://api.travel.example"+listitem.get(position).getO_path().toString();
				}else{
					url= "http://www.travel.example"+listitem.get(position).getO_path().toString();
				}
			}

			// The container is kept so a later getView on this row can cancel the request. A null
			// path skips this, leaving the default drawable set above.
			viewHolder.imageContainer = HttpUtil.getImageLoader().get(url, listener);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView dynic_detail_image;
		public ImageLoader.ImageContainer imageContainer;

	}
}
