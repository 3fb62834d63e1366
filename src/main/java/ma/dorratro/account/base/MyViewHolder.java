/*
 * Holds one row of a CommonAdapter: the inflated row view, a cache of child views looked up by id,
 * and the current position. get either inflates a new row and tags it with its holder, or takes
 * the holder back from a recycled row's tag and updates its position.
 */
package ma.dorratro.account.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ma.dorratro.account.http.HttpUtil;

/**
 * CommonAdapter 一行的视图持有者：缓存按 id 找到的子控件，记下当前行的位置。
 */
public class MyViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private int mPosition;

    private MyViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Tagging the row with its holder is what lets get recover it from a recycled convertView.
        mConvertView.setTag(this);
        mPosition = position;
    }

    /** 复用 convertView 的持有者，没有时加载一行新的布局 */
    public static MyViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new MyViewHolder(context, parent, layoutId, position);
        }
        MyViewHolder holder = (MyViewHolder) convertView.getTag();
        // A recycled row may have shown another position, so the position is refreshed each time.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /** 当前行在列表中的位置 */
    public int getItemPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // The first lookup of an id searches the row, and later lookups come from the SparseArray;
        // an id the row lacks is cached as null.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /** 从网络加载图片到 id 对应的 ImageView */
    public MyViewHolder setImageUrl(int viewId, String url) {
        ImageView imageView = getView(viewId);
        // Returns this so calls can be chained on the same holder.
        HttpUtil.loadImage(url, imageView);
        return this;
    }
}
