/*
 * Binds a list of maps into grid tiles, where each map supplies a "text" label and an "image"
 * background resource id. Tapping a tile opens FollowPlayActivity with a playType extra chosen
 * from that label. Each inflated tile keeps its looked-up views in a ViewHolder stored in its tag,
 * so recycled tiles skip findViewById.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.FollowPlayActivity;

/**
 * 圈子页面的gv的item
 */
public class GVQuanZiItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> pictures;
    private Context context;

    public GVQuanZiItemAdapter(List<Map<String, Object>> pictures, Context context) {
        this.pictures = pictures;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With a null list the count is zero, so the grid never asks getItem or getView for a
        // position and their direct indexing is not reached.
        return pictures != null ? pictures.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent, so the tile's root layout params are not resolved against
            // the grid.
            convertView = inflater.inflate(R.layout.item_gv_quanzi,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.ll_gv_item_bc = (LinearLayout) convertView.findViewById(R.id.ll_gv_item_bc);
            viewHolder.title = (TextView) convertView.findViewById(R.id.gv_quanzi_text);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.gv_quanzi_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The "text" key must be present in every map, because toString on a missing value throws
        // NullPointerException.
        String title = pictures.get(position).get("text").toString();
        viewHolder.title.setText(title);
        int backgroundRes = Integer.parseInt(pictures.get(position).get("image").toString());//注意：这里是背景资源转化成的INT型，加Integer.parseInt()方法才能正确解析
        viewHolder.ll_gv_item_bc.setBackgroundResource(backgroundRes);
        // A new listener is set on every bind, so a recycled tile acts on the position it
        // currently shows rather than the one it was first inflated for.
        viewHolder.ll_gv_item_bc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, FollowPlayActivity.class);
                // Only these two exact labels map to playType values "follow" and "free". Any
                // other label starts the activity with no playType extra at all.
                if(pictures.get(position).get("text").toString().equals("跟团游")){
                    intent.putExtra("playType","follow");
                }else if(pictures.get(position).get("text").toString().equals("自由行")){
                    intent.putExtra("playType","free");
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the views found once per inflated tile so that later binds of a recycled tile reuse
     * them.
     */
    class ViewHolder {
        // 名称
        public TextView title;
        // 小图标
        public ImageView image;
        public LinearLayout ll_gv_item_bc;
    }
}
