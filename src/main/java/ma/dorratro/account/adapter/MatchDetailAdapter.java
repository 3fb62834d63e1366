/*
 * Feeds a RecyclerView with one image per race detail entry, using match_detail_item.
 * onBindViewHolder loads each entry's image, turning a path that starts with a dot into a full URL
 * on the site host and saving it back into the entry. Each ViewHolder records its bound position
 * so a click on it can be reported to the listener set through setOnItemClickListener.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.MatchDetailInfo;
import ma.dorratro.account.http.HttpUtil;

public class MatchDetailAdapter extends RecyclerView.Adapter<MatchDetailAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    private List<Integer> mDatas;
    /**
     * Starts empty so getItemCount is 0 until setLists swaps in the caller's list.
     */
    private List<MatchDetailInfo> list_detail = new ArrayList<>();

    public MatchDetailAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        return list_detail.size();
    }

    public void setLists(List<MatchDetailInfo> lists) {
        list_detail = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the item layout params from the
        // RecyclerView without adding it; RecyclerView adds the view itself.
        View view = mInflater.inflate(
                R.layout.match_detail_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The ImageView is looked up once here and reused on every bind of this holder.
        viewHolder.iv_detail = (ImageView) view.findViewById(R.id.iv_detail);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MatchDetailAdapter.ViewHolder viewHolder, int i) {

        MatchDetailInfo info = (list_detail.get(i));
        // Stores the bound index so a later click reports this entry; rebinding a recycled holder
        // overwrites it.
        viewHolder.setPosition(i);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.iv_detail, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        if(info.getImage_path()!=null){
            if(info.getImage_path().startsWith(".")){
                // Leading dot removed, e.g. "./pic/1.jpg" becomes "/pic/1.jpg" before the host is
                // prepended; the entry then keeps the absolute URL, so later binds load it
                // directly.
                String strurl =info.getImage_path().toString().trim().substring(1, info.getImage_path().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.travel-site.example"+strurl, listener);
                info.setImage_path("http://www.travel-site.example"+strurl);
            }else{
                HttpUtil.getImageLoader().get(info.getImage_path(), listener);
            }
        }else{
            viewHolder.iv_detail.setImageResource(R.drawable.moren_bgicon);
        }

    }


    /**
     * The whole item view is the click target, and the holder is its own listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv_detail;
        private int mPosition;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        public void setPosition(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks are ignored.
            if (mItemClickListener != null) {
                mItemClickListener.onclick(v, mPosition);
            }
        }
    }

    //点击事件
    private OnMyItemClickListener mItemClickListener;

    /**
     * Only one listener is held; a new call replaces the earlier one.
     */
    public void setOnItemClickListener(OnMyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    //定义一个接口
    public interface OnMyItemClickListener {
        public void onclick(View view, int position);
    }
}
