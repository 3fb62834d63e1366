/*
 * Feeds a strip of theme cells, each showing a theme name and a picture fetched by URL through the
 * shared Volley loader. Reused cells skip inflation, but their views are looked up again on each
 * bind.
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
import ma.dorratro.account.entity.ThemeInfo;
import ma.dorratro.account.http.HttpUtil;

/**
 * 门票首页头部的主题条：每项主题图（api_adv）和主题名。
 */
public class HeadAdapter extends BaseAdapter {
    private List<ThemeInfo> mList = new ArrayList<ThemeInfo>();
    private LayoutInflater inflater;

    public HeadAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<ThemeInfo> list) {
        // Only swaps the reference, so the strip is not redrawn until the caller invokes
        // notifyDataSetChanged. Null must not be passed, because getCount reads size() directly.
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_head_theme, parent, false);
        }
        ThemeInfo themeInfo = mList.get(position);
        ImageView iv_theme = (ImageView) convertView.findViewById(R.id.iv_theme);
        TextView tv_theme = (TextView) convertView.findViewById(R.id.tv_theme);
        tv_theme.setText(themeInfo.getName());
        // Only a null picture URL falls back to the default drawable here; any other value,
        // including an empty string, is handed to the loader.
        if (themeInfo.getApi_adv() != null) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_theme,
                    R.drawable.moren_bgicon, R.drawable.moren_bgicon);
            HttpUtil.getImageLoader().get(themeInfo.getApi_adv(), listener);
        } else {
            // Set explicitly so a reused cell does not keep another theme's picture.
            iv_theme.setImageResource(R.drawable.moren_bgicon);
        }
        return convertView;
    }
}
