/*
 * Shows collected items as rows with a picture, title, city and a price stored in fen. setList
 * stores the list without notifying. getView reuses rows through a tagged holder, converts the
 * price to yuan using ShouCangLineAdapter.qianweifenge, and loads the picture through HttpUtil's
 * image loader, rewriting dot-prefixed image paths into full URLs on the item itself.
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
import ma.dorratro.account.entity.ShouCangLine;
import ma.dorratro.account.http.HttpUtil;

/**
 * 收藏的门票（getCollectSpot）：图片、名称、所在城市和价格（分）。
 */
public class ShouCangMenPiaoAdapter extends BaseAdapter {

    /**
     * Empty by default so getCount is 0 before setList.
     */
    private List<ShouCangLine> lists = new ArrayList<>();
    private LayoutInflater inflater;

    public ShouCangMenPiaoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * 保存列表引用，调用方再 notifyDataSetChanged
     */
    public void setList(List<ShouCangLine> more_lists) {
        this.lists = more_lists;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shoucang_menpiao, null);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShouCangLine info = lists.get(position);
        holder.tv_title.setText(info.getName());
        // A null city shows as blank so a recycled row keeps no old city.
        holder.tv_city.setText(info.getCity() == null ? "" : info.getCity());
        if (info.getPrice() != null) {
            // The price string is parsed and divided by 100: "12345" becomes 123.45 before
            // formatting; a non-numeric string throws NumberFormatException here.
            holder.tv_price.setText("¥" + ShouCangLineAdapter.qianweifenge(Double.parseDouble(info.getPrice()) / 100) + "起");
        } else {
            holder.tv_price.setText("");
        }
        // The same default drawable is shown while loading and on error.
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.iv_pic,
                R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        if (info.getImage() != null) {
            // "." 开头的相对路径补上站点前缀并写回，之后直接加载
            if (info.getImage().trim().startsWith(".")) {
                // The prefixed URL is written back into the item, so on later getView calls the
                // dot test fails and the stored URL is loaded directly.
                info.setImage("http://www.travel-site.example" + info.getImage().trim().substring(1));
            }
            HttpUtil.getImageLoader().get(info.getImage(), imageListener);
        } else {
            // No image: show the default, replacing any picture left on a recycled row.
            holder.iv_pic.setImageResource(R.drawable.moren_bgicon);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_pic;
        TextView tv_title;
        TextView tv_city;
        TextView tv_price;
    }
}
