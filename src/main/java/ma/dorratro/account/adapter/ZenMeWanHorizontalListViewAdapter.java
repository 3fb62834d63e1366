/*
 * Shows a fixed list of WhereWan entries, each as a title with an icon loaded through the shared
 * Volley ImageLoader. The list is set only in the constructor, and rows are reused through a
 * ViewHolder kept in the view's tag.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.WhereWan;
import ma.dorratro.account.http.HttpUtil;

public class ZenMeWanHorizontalListViewAdapter extends BaseAdapter {
	private List<WhereWan> listWanWhat;
	private LayoutInflater mInflater;

	public ZenMeWanHorizontalListViewAdapter(Context con, List<WhereWan> listWanWhat) {
		this.mInflater = LayoutInflater.from(con);
		this.listWanWhat = listWanWhat;
	}

	@Override
	public int getCount() {
		return listWanWhat.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as a boxed Integer, not the WhereWan entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_qunaerwan, null);
			vh = new ViewHolder();
			vh.im = (ImageView) convertView.findViewById(R.id.bg_zenmewan_item);
			vh.title = (TextView) convertView.findViewById(R.id.text_zenmewan_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.title.setText(listWanWhat.get(position).getName());
		// No tag check guards this listener, so the image is set on whichever row holds vh.im when
		// the response arrives.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(vh.im, R.drawable.moren_bgicon,R.drawable.moren_bgicon);
		if (listWanWhat.get(position).getIcon() != null) {
			if(listWanWhat.get(position).getIcon().startsWith(".")){
                    String url=listWanWhat.get(position).getIcon().toString().trim()
                            .substring(1,listWanWhat.get(position).getIcon().toString().trim().length());
                    HttpUtil.getImageLoader().get("http://www.tripsite.example"+url, listener);
                // The absolute URL is written back, so the next bind of this entry loads it
                // directly.
                listWanWhat.get(position).setIcon("http://www.tripsite.example"+url);
			}else{
                HttpUtil.getImageLoader().get(listWanWhat.get(position).getIcon(), listener);
			}
		} else {
			vh.im.setImageResource(R.drawable.moren_bgicon);
		}
		return convertView;
	}

	private static class ViewHolder {
		private ImageView im;
		private TextView title;
	}

}
