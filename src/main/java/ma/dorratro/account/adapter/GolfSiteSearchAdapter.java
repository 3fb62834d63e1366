/*
 * Shows SearchSite results, each with an image, a name and an address. Tapping a row opens
 * CourtIntroduceActivity with the site's id as "detail_id", but only when the network is
 * reachable. The adapter starts with an empty list, and setList replaces that list as a whole.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.CourtIntroduceActivity;
import ma.dorratro.account.entity.SearchSite;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;

/**
 * 场地检索结果适配器
 */

public class GolfSiteSearchAdapter extends BaseAdapter {

    /**
     * Starts empty so that getCount returns zero before setList is first called.
     */
    private List<SearchSite> lists=new ArrayList<SearchSite>();
    private Context mContext;
    private final LayoutInflater inflater;

    public GolfSiteSearchAdapter(Context context){
        this.mContext=context;
        inflater=LayoutInflater.from(context);
    }

    /**
     * Swaps the list reference without notifying the view. A null argument would make getCount
     * throw.
     */
    public void setList(List<SearchSite> more_lists){
        this.lists=more_lists;
    }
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

    /**
     * Set only by the non-dotted branch; the dotted branch declares its own local url that shadows
     * this field.
     */
    private String url;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_golf_site,null);
            holder=new ViewHolder();
            holder.item_coach_icon=(ImageView) convertView.findViewById(R.id.item_coach_icon);
            holder.coach_name=(TextView) convertView.findViewById(R.id.coach_name);
            holder.peixun_address=(TextView) convertView.findViewById(R.id.peixun_address);
            holder.rll_all=(RelativeLayout)convertView.findViewById(R.id.rll_all);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }

        final SearchSite site=lists.get(position);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                holder.item_coach_icon, R.drawable.default_bg,
                R.drawable.default_bg);
        if (site.getImage()!=null){
            // A dotted image drops its dot and gets the image host prepended, and the full URL is
            // stored back. The next bind therefore matches the image-host prefix check and loads
            // the stored URL unchanged.
            if (site.getImage().startsWith(".")) {
                String url = site.getImage().toString().trim().substring(1, site.getImage().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.img-host.example" + url, listener);
                site.setImage("http://www.img-host.example" + url);
            } else {
                // /Uploads paths load from the data host, URLs already resolved above load as they
                // are, and all others from the image host.
                // Unlike the dotted branch, the resolved URL is not stored back.
                if (!TextUtils.isEmpty(site.getImage()) && site.getImage().toString().startsWith("/Uploads")) {
                    url = "http://api.data-host.example" + site.getImage().toString();
                } else if (site.getImage().startsWith("http://www.img-host.example")) {
                    url = site.getImage();
                } else {
                    url = "http://www.img-host.example" + site.getImage();
                }
                HttpUtil.getImageLoader().get(url, listener);
            }
        }else {
            // A null image is sent to the loader as an empty URL, with default_bg as both
            // placeholder and error image.
            HttpUtil.getImageLoader().get("", listener);
        }

        holder.coach_name.setText(site.getName());
        holder.peixun_address.setText(site.getAddress());

        holder.rll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline the tap only shows a toast and never starts the detail screen.
                if(!NetworkUtils.isAccessNetwork(mContext)){
                    Toast.makeText(mContext,"网络异常！请检查网络",Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    Intent intent=new Intent(mContext,CourtIntroduceActivity.class);
                    // Uses the final site captured at bind time, so a recycled row opens the site
                    // it currently shows.
                    intent.putExtra("detail_id",site.getId());
                    mContext.startActivity(intent);
                }

            }
        });
        return convertView;
    }

    class ViewHolder{
        ImageView item_coach_icon;
        TextView coach_name,peixun_address;
        RelativeLayout rll_all;
    }
}
