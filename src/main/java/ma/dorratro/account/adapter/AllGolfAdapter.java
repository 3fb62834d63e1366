/*
 * Binds one golf order per row for a BaseQuickAdapter list. It loads the order's picture, formats
 * the creation time, picks which price and name to show, and switches between a pay button and a
 * paid label by status. Unpaid orders get a click handler that checks the network and opens
 * GolfPayActivity with the order's image address, time, person count, price, name and order
 * number. The url field is rewritten on every bind, so each row copies it into a final local
 * before its click handler captures it.
 */
package ma.dorratro.account.adapter;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.GolfPayActivity;
import ma.dorratro.account.entity.GolfOrderInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.view.RoundImageView;

public class AllGolfAdapter extends BaseQuickAdapter<GolfOrderInfo,BaseViewHolder> {
    /**
     * Holds the full image address of the row being bound. It is reset to "" on each bind so a row
     * without a picture does not inherit the previous row's address.
     */
    private String url="";

    public AllGolfAdapter(@LayoutRes int layoutResId, @Nullable List<GolfOrderInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GolfOrderInfo item) {
        RoundImageView img_item = helper.getView(R.id.img_item);
        ImageView iv_gopay=helper.getView(R.id.iv_gopay);
        final ImageView iv_biaoqian = helper.getView(R.id.iv_biaoqian);
        TextView tv_already_paid=helper.getView(R.id.tv_already_paid);
        img_item.setType(1);
        //加载项目图片
        url = "";
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(img_item, R.drawable.default_bg, R.drawable.default_bg);
        // The main image wins, and simage is used only when the image is null or empty. With
        // neither, the loader gets an empty address and itemUrl stays "".
        if (item.getImage() != null && !item.getImage().isEmpty()) {
            // A leading "." marks a relative path: the trimmed value drops its first character and
            // the fixed site host goes in front. The same address goes to the loader and into url.
            if (item.getImage().startsWith(".")) {
                String urls = item.getImage().toString().trim().substring(1, item.getImage().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.site.example" + urls, listener);
                url="http://www.site.example" + urls;
            } else {
                HttpUtil.getImageLoader().get(item.getImage(), listener);
                url=item.getImage();
            }
        }else if(item.getSimage()!=null&&!item.getSimage().isEmpty()){
            if (item.getSimage().startsWith(".")) {
                String urls = item.getSimage().toString().trim().substring(1, item.getSimage().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.site.example" + urls, listener);
                url="http://www.site.example" + urls;
            } else {
                HttpUtil.getImageLoader().get(item.getSimage(), listener);
                url=item.getSimage();
            }
        }else {
            HttpUtil.getImageLoader().get("", listener);
        }
        // Copied here because later binds overwrite the url field before this row's button can be
        // tapped.
        final String itemUrl = url;

        // Formatted once and reused for both the row's time text and the golf_time extra, so the
        // two show the same string.
        final String strTimeOne = TimeUtils.getStrTimeOne(item.getCreate_time());
        helper.setText(R.id.tv_time,strTimeOne+"");

        // Price fallback order is tprice, then aprice, then blank text; the total at tv_all_price
        // always comes from price.
        if(item.getTprice()!=null&&!item.getTprice().isEmpty()){
            helper.setText(R.id.tv_price,"¥ "+item.getTprice());
        }else if(item.getAprice()!=null&&!item.getAprice().isEmpty()){
            helper.setText(R.id.tv_price,"¥ "+item.getAprice());
        }else{
            helper.setText(R.id.tv_price,"");
        }
        helper.setText(R.id.tv_num,"x"+item.getPerson_num());
        helper.setText(R.id.tv_all_price,"¥ "+item.getPrice());
        // Status "0" is unpaid, so only the pay button shows; any other status shows only the paid
        // label.
        if(item.getStatus().equals("0")){
            iv_gopay.setVisibility(View.VISIBLE);
            tv_already_paid.setVisibility(View.GONE);
        }else{
            tv_already_paid.setVisibility(View.VISIBLE);
            iv_gopay.setVisibility(View.GONE);
        }
        // Product type "0" takes icon_golf_two and the aname name; any other type takes
        // icon_golf_one and tname. A null name leaves tv_name unchanged.
        if(item.getProduct_type().equals("0")){
            iv_biaoqian.setImageResource(R.drawable.icon_golf_two);
            if(item.getAname()!=null){
                helper.setText(R.id.tv_name,item.getAname());
            }
        }else{
            iv_biaoqian.setImageResource(R.drawable.icon_golf_one);
            if(item.getTname()!=null){
                helper.setText(R.id.tv_name,item.getTname());
            }
        }

        // Only unpaid rows get a listener; on other rows the pay button is gone, so it cannot be
        // tapped.
        if(item.getStatus().equals("0")){
            iv_gopay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isAccessNetwork(mContext)) {
                        Intent intent=new Intent(mContext,GolfPayActivity.class);
                        intent.putExtra("url",itemUrl);
                        intent.putExtra("person_num",item.getPerson_num());
                        intent.putExtra("golf_time",strTimeOne);
                        intent.putExtra("all_price",""+item.getPrice().toString());
                        intent.putExtra("isGolfOrder",true);
                        // The golf_name extra follows the same product-type rule as the row's
                        // title, and it is left out when that name is null.
                        if(item.getProduct_type().equals("0")){
                            if(item.getAname()!=null){
                                intent.putExtra("golf_name",item.getAname());
                            }
                        }else{
                            if(item.getTname()!=null){
                                intent.putExtra("golf_name",item.getTname());
                            }
                        }
                        intent.putExtra("order_sn",item.getOrder_sn());

                        mContext.startActivity(intent);
                    } else {
                        // Without a network a short toast is shown and nothing is started.
                        Toast.makeText(mContext,"网络异常！请检查网络",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

}
