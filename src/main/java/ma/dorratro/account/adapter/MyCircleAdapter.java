/*
 * Binds QuanZiInfo items into a RecyclerView. Each row shows member and topic counts with fixed
 * labels, a name, a memo and a logo image. onBindViewHolder records the bound position in the
 * ViewHolder, whose click handler forwards the view and that position to the listener set through
 * setOnItemClickListener. Each holder keeps the Volley ImageContainer of its last request so a
 * rebind can cancel it first. The public datas field and setList both expose the backing list, and
 * nothing here notifies the adapter of changes.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.QuanZiInfo;
import ma.dorratro.account.http.HttpUtil;

public class MyCircleAdapter extends RecyclerView.Adapter<MyCircleAdapter.ViewHolder>{
    private Context context;
    public List<QuanZiInfo> datas = new ArrayList<QuanZiInfo>();

    private OnMyItemClickListener mItemClickListener;

    public MyCircleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyCircleAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_quanzi_two,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyCircleAdapter.ViewHolder holder, int i) {
        // The saved position is the one at bind time and changes only when this holder is bound
        // again.
        holder.setPosition(i);
        holder.tv_people.setText("成员 " + datas.get(i).getUser_count());
        holder.tv_dongtai.setText("动态 " + datas.get(i).getTopic_count());
        holder.tv_quanzi_name.setText(datas.get(i).getName());
        holder.tv_content.setText(datas.get(i).getMemo());

        // Cancelling the previous request keeps a slow image for an earlier item from landing on a
        // recycled holder.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
        }
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_logo,R.drawable.moren_bgicon, R.drawable.moren_bgicon);

        // getImage is called without a null check, so every item needs a non-null image path. A
        // leading dot is replaced by the fixed host, e.g. "./a.png" becomes the host plus
        // "/a.png", and the full URL is stored back on the item.
        if (datas.get(i).getImage().startsWith(".")) {
            String url = datas.get(i).getImage().toString().trim().substring(1, datas.get(i).getImage().toString().trim().length());
            holder.imageContainer = HttpUtil.getImageLoader().get("http://www.imghost.example" + url, listener);
            datas.get(i).setImage("http://www.imghost.example" + url);
        } else {
            holder.imageContainer = HttpUtil.getImageLoader().get(datas.get(i).getImage(), listener);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setList(List<QuanZiInfo> more_lists) {
        datas = more_lists;
    }

    /**
     * A non-static inner class, so onClick reads the adapter's current mItemClickListener at click
     * time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int mPosition;
        public TextView tv_people;
        public TextView tv_dongtai;
        public TextView tv_quanzi_name;
        public TextView tv_content;
        public ImageView iv_logo;
        public ImageLoader.ImageContainer imageContainer;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            tv_people=(TextView) view.findViewById(R.id.tv_people);
            tv_dongtai=(TextView) view.findViewById(R.id.tv_dongtai);
            tv_quanzi_name=(TextView) view.findViewById(R.id.tv_quanzi_name);
            tv_content=(TextView) view.findViewById(R.id.tv_content);
            iv_logo=(ImageView) view.findViewById(R.id.iv_logo);
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored before setOnItemClickListener is called, or after it is set to
            // null.
            if (mItemClickListener!=null) {
                mItemClickListener.onclick(v, mPosition);
            }
        }
    }
    public void setOnItemClickListener(OnMyItemClickListener listener) {
        mItemClickListener=listener;
    }
    public  interface  OnMyItemClickListener{
        void onclick(View view,int position);
    }
}
