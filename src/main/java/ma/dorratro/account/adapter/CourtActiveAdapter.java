/*
 * Binds activity items in a BaseQuickAdapter: convert sets the name, price and start date and
 * resolves the item's path into an image URL for the shared Volley ImageLoader. It also makes the
 * row open GolfActionDetailActivity with the item's id.
 */
package ma.dorratro.account.adapter;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.GolfActionDetailActivity;
import ma.dorratro.account.entity.CourtActiveInfo;
import ma.dorratro.account.http.HttpUtil;

public class CourtActiveAdapter extends BaseQuickAdapter<CourtActiveInfo,BaseViewHolder> {
    /**
     * Overwritten on every convert. Each branch below assigns it before the load, so no value
     * carries over between items.
     */
    private String url;

    public CourtActiveAdapter(@LayoutRes int layoutResId, @Nullable List<CourtActiveInfo> data) {
        super(layoutResId,data);
    }
    @Override
    protected void convert(BaseViewHolder helper, final CourtActiveInfo item) {
        helper.setText(R.id.hot_action,item.getName());
        helper.setText(R.id.tv_price,"¥ "+item.getPrice());
        helper.setText(R.id.tv_match_time,"开赛日期："+item.getTime());
        ImageView img_item=helper.getView(R.id.iv_active_logo);
        LinearLayout ll_all = helper.getView(R.id.ll_all);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(img_item,
                R.drawable.moren_bgicon, R.drawable.moren_bgicon);

        // Uploaded files live on the upload server, other relative paths on the main site
        if (!TextUtils.isEmpty(item.getPath())&&item.getPath().startsWith(".")){
            url = (item.getPath().toString().trim()).substring(1,(item.getPath().toString().trim()).length());
            item.setPath((item.getPath().toString().trim()).substring(1,(item.getPath().toString().trim()).length()));
            if(url.startsWith("/Uploads")){
                url="http://newapi.upload-server.example"+url;
            }else{
                url = "http://www.main-site.example" + url;
            }
        } else if (!TextUtils.isEmpty(item.getPath())&&item.getPath().toString().startsWith("/Uploads")) {
            url="http://newapi.upload-server.example"+item.getPath().toString();
        }else if(!TextUtils.isEmpty(item.getPath())&&(item.getPath().toString().startsWith("http://")||item.getPath().toString().startsWith("https://"))){
            url=item.getPath();
        } else {
            url = "http://www.main-site.example" + item.getPath();
        }
        HttpUtil.getImageLoader().get(url, listener);
        // The item is captured as final, so a click opens details for the item bound in this pass.
        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GolfActionDetailActivity.class);
                intent.putExtra("id",item.getId());
                mContext.startActivity(intent);
            }
        });

    }
}
