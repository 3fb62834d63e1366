/*
 * Lists circles in a ListView from QuanZiInfo items, one item_quanzi row each. getView caches the
 * row's views in a ViewHolder and fills in the member count, topic count, name and memo. It then
 * requests the logo through the shared Volley ImageLoader from HttpUtil, turns dot-relative image
 * paths into main-site URLs and stores the result back into the item.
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

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.QuanZiInfo;
import ma.dorratro.account.http.HttpUtil;

public class CircleHeadAdapter extends BaseAdapter {

    private List<QuanZiInfo> lists = new ArrayList<>();
    private Context mContent;

    /**
     * The given list is assigned directly, not copied, so the caller's later changes show up after
     * the next notifyDataSetChanged.
     */
    public CircleHeadAdapter(Context context, List<QuanZiInfo> listsd){
        this.mContent = context;
        this.lists = listsd;
        inflater = LayoutInflater.from(context);
    }
    private final LayoutInflater inflater;

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_quanzi,null);
            holder.tv_people = (TextView) convertView.findViewById(R.id.tv_people);
            holder.tv_dongtai = (TextView) convertView.findViewById(R.id.tv_dongtai);
            holder.tv_quanzi_name = (TextView) convertView.findViewById(R.id.tv_quanzi_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // A null member count falls back to a zero label instead of showing null.
        if (lists.get(position).getUser_count() != null){
            holder.tv_people.setText("成员 " + lists.get(position).getUser_count());

        }else{
            holder.tv_people.setText("成员 0");

        }
        holder.tv_dongtai.setText("动态 " + lists.get(position).getTopic_count());
        holder.tv_quanzi_name.setText(lists.get(position).getName());
        holder.tv_content.setText( lists.get(position).getMemo());
        // A recycled holder may still have a pending request for its previous row. Cancelling it
        // stops that late image from landing on this row.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
        }
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_logo,
                R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        // Relative paths starting with "." are resolved against the main site
        if (lists.get(position).getImage().startsWith(".")){
            String url = (lists.get(position).getImage().toString().trim()).substring(1,(lists.get(position).getImage().toString().trim()).length());
            holder.imageContainer = HttpUtil.getImageLoader().get("http://www.main-site.example" + url, listener);
            lists.get(position).setImage("http://www.main-site.example" + url);
        }else{
            holder.imageContainer = HttpUtil.getImageLoader().get(lists.get(position).getImage(), listener);
        }

        return convertView;
    }

    /**
     * Like the constructor, this swaps the list reference without refreshing, so call
     * notifyDataSetChanged afterwards.
     */
    public void setList(List<QuanZiInfo> more_tuijianLists) {
        lists = more_tuijianLists;
    }

    class ViewHolder{
        ImageLoader.ImageContainer imageContainer;
        ImageView iv_logo;
        TextView tv_tuijan;
        TextView tv_content;
        TextView tv_quanzi_name;
        TextView tv_dongtai;
        TextView tv_people;
    }
}
