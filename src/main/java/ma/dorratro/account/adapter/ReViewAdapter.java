/*
 * Binds one finished event to a row of the review list: it shows the end date and name, loads the
 * cover image, and opens the event detail screen when the row is tapped and the network is
 * reachable. BaseQuickAdapter supplies helper and mContext and calls convert for each item.
 */
package ma.dorratro.account.adapter;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.GolfOutActionDetailActivity;
import ma.dorratro.account.entity.GolfAction;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;

/**
 * 点评列表
 */
public class ReViewAdapter extends BaseQuickAdapter<GolfAction, BaseViewHolder> {

    private String url;

    public ReViewAdapter(@LayoutRes int layoutResId, @Nullable List<GolfAction> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GolfAction item) {
        TextView tv_price = helper.getView(R.id.tv_price);
        TextView tv_ren = helper.getView(R.id.tv_ren);
        ImageView iv_jinbao_first = helper.getView(R.id.iv_jinbao_first);
        LinearLayout jinbao_first = helper.getView(R.id.jinbao_first);

        // Price and count views are hidden on every bind, so recycled rows never show them in this
        // list.
        tv_price.setVisibility(View.GONE);
        tv_ren.setVisibility(View.GONE);
        helper.setText(R.id.hot_date1, "结赛日期：" + item.getStime());
        helper.setText(R.id.hot_action_content1, item.getName());
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_jinbao_first,
                R.drawable.golf_bg, R.drawable.golf_bg);
        // A path starting with "." loses its first character after trimming and is joined to the
        // app host, so "./img/x.jpg" loads from the host plus "/img/x.jpg". Other non-empty paths
        // are used as given; a null or empty path still sends a request with an empty URL and the
        // same listener.
        if (item.getImage() != null && !item.getImage().isEmpty()) {
            if (item.getImage().startsWith(".")) {
                String urls = item.getImage().toString().trim().substring(1, item.getImage().toString().trim().length());

                HttpUtil.getImageLoader().get("http://www.app-host.example" + urls, listener);
            } else {
                HttpUtil.getImageLoader().get(item.getImage(), listener);
            }
        } else {
            HttpUtil.getImageLoader().get("", listener);
        }
        jinbao_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the event id under "id" and isOutAction set to true.
                if (!NetworkUtils.isAccessNetwork(mContext)) {
                    Toast.makeText(mContext, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, GolfOutActionDetailActivity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("isOutAction", true);
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
