/*
 * Feeds a picture-picker grid from a list of ShowImageItem held by reference. Each cell passes the
 * item's thumbnail and source paths to ImageDisplayer and shows a tick drawable chosen from the
 * item's isSelected flag. Selection is changed on the items themselves outside this class and
 * shows up after notifyDataSetChanged.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.ShowImageItem;
import ma.dorratro.account.utils.ImageDisplayer;

/**
 * 选图页的图片格子：显示一个文件夹里的图片，选中的格子打勾（选中状态在 ShowImageItem.isSelected 里）。
 */
public class ImageGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The initial empty list is replaced by the constructor argument, which may be null; getCount
     * then reports zero cells.
     */
    private List<ShowImageItem> mDataList = new ArrayList<ShowImageItem>();

    public ImageGridAdapter(Context context, List<ShowImageItem> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_grid_pro, parent, false);
            holder = new ViewHolder();
            holder.imageIv = (ImageView) convertView.findViewById(R.id.image);
            holder.selectedIv = (ImageView) convertView.findViewById(R.id.selected_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShowImageItem item = mDataList.get(position);
        // Reset to the default before display so a reused cell does not keep the previous picture
        // while the new one loads.
        holder.imageIv.setImageResource(R.drawable.moren_bgicon);
        ImageDisplayer.getInstance(mContext).displayBmp(holder.imageIv, item.thumbnailPath, item.sourcePath);
        // Set from the item's flag on every bind, so toggling isSelected and redrawing is enough
        // to update the tick.
        holder.selectedIv.setImageResource(item.isSelected ? R.drawable.list_btn_selected : R.drawable.list_btn_not_selected);
        return convertView;
    }

    static class ViewHolder {
        ImageView imageIv;
        ImageView selectedIv;
    }
}
