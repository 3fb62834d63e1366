/*
 * Binds MatchArticleInfo items into list rows that show a title, a formatted creation time and an
 * image. Tapping a row opens MatchArticleDetailActivity with the item's id and category, provided
 * the network is reachable. Rows are recycled through a ViewHolder kept in each view's tag, and
 * images load through the shared Volley ImageLoader with moren_bgicon as both placeholder and
 * error image. setList only swaps the list reference, so refreshing the view is left to the
 * caller.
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

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.MatchArticleDetailActivity;
import ma.dorratro.account.entity.MatchArticleInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.utils.ToolToast;

public class MatchTwoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private List<MatchArticleInfo> datas = new ArrayList<MatchArticleInfo>();

    public MatchTwoAdapter(Context context) {
        mContext=context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and cached only when no recycled row is offered; otherwise the
        // holder stored in the tag is reused.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_two_match,null);
            holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_match_title=(TextView) convertView.findViewById(R.id.tv_match_title);
            holder.iv_match_logo_one=(ImageView) convertView.findViewById(R.id.iv_match_logo_one);
            holder.ll_match_wenzhang=(LinearLayout) convertView.findViewById(R.id.ll_match_wenzhang);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        holder.tv_match_title.setText(datas.get(position).getTitle());
        // shift the timestamp by eight hours
        long time=Long.parseLong(datas.get(position).getCreate_time())+(60*60*8);
        holder.tv_time.setText(TimeUtils.getStrTime(time+""));

        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_match_logo_one,R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        datas.get(position).getImg();
        // An empty image string also falls through to the placeholder branch, not only a null one.
        if (datas.get(position).getImg() != null && !datas.get(position).getImg().isEmpty()) {
            if (datas.get(position).getImg().startsWith(".")) {
                // A dot-prefixed path loses its dot and gets the fixed host in front. The full URL
                // is written back so the next bind of this item loads it directly.
                String urls = datas.get(position).getImg().trim().substring(1, datas.get(position).getImg().trim().length());
                HttpUtil.getImageLoader().get("http://www.imghost.example" + urls, listener);
                datas.get(position).setImg("http://www.imghost.example" + urls);
            } else {
                HttpUtil.getImageLoader().get(datas.get(position).getImg(), listener);
            }
        }else{
            // Requesting an empty URL still runs the listener, which resets a recycled row's image
            // to the placeholder.
            HttpUtil.getImageLoader().get("", listener);
        }

        // The handler calls datas.get(position) when tapped, not when bound. After setList swaps
        // the list, it opens whatever item now sits at that position.
        holder.ll_match_wenzhang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isAccessNetwork(mContext)) {
                    ToolToast.showShort("网络异常！请检查网络");
                } else {
                    Intent it=new Intent(mContext,MatchArticleDetailActivity.class);
                    it.putExtra("match_id",datas.get(position).getId());
                    it.putExtra("category",datas.get(position).getCategory());
                    mContext.startActivity(it);
                }
            }
        });
        return convertView;
    }

    /**
     * Stores the given list as it is; a null list would make getCount throw.
     */
    public void setList(List<MatchArticleInfo> matchArticleInfos) {
        datas=matchArticleInfos;
    }

    class ViewHolder{
        TextView tv_time;
        TextView tv_match_title;
        ImageView iv_match_logo_one;
        LinearLayout ll_match_wenzhang;
    }
}
