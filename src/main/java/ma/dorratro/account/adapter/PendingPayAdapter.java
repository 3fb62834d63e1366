/*
 * Binds one order awaiting payment to a list row. The base class supplies the view holder and
 * calls convert for each item. convert fills the logo, match time, price, title and type, then
 * makes the row open the order details screen for that match, but only when the network is
 * reachable.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.MatchOrderDetailsActivity;
import ma.dorratro.account.base.CommonAdapter;
import ma.dorratro.account.base.MyViewHolder;
import ma.dorratro.account.entity.MyMatchInfo;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.utils.ToolToast;

public class PendingPayAdapter extends CommonAdapter<MyMatchInfo> {

    public PendingPayAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }


    @Override
    public void convert(MyViewHolder holder,  final MyMatchInfo myMatchInfo) {
        LinearLayout ll_my_match = holder.getView(R.id.ll_my_match);
        TextView tv_match_time = holder.getView(R.id.tv_match_time);
        TextView tv_state = holder.getView(R.id.tv_state);
        TextView tv_match_title = holder.getView(R.id.tv_match_title);
        TextView tv_match_project = holder.getView(R.id.tv_match_project);
        TextView tv_allprice = holder.getView(R.id.tv_allprice);
        ImageView iv_match_logo = holder.getView(R.id.iv_match_logo);
        LinearLayout ll_cancel_pay = holder.getView(R.id.ll_cancel_pay);
        LinearLayout ll_goto_pay = holder.getView(R.id.ll_goto_pay);

        // The logo is requested only when the item has an image value; a null image skips the
        // call.
        if (myMatchInfo.getImage() != null) {
            holder.setImageUrl(R.id.iv_match_logo, myMatchInfo.getImage());
        }
        // match_time must be a decimal count of seconds, since Long.parseLong throws
        // NumberFormatException otherwise; the shifted value is turned back into a string before
        // TimeUtils.getStrTime formats it.
        if (myMatchInfo.getMatch_time() != null) {
            // shift the timestamp by 8 hours (28800 s)
            long matchTime = Long.parseLong(myMatchInfo.getMatch_time()) + 28800;
            tv_match_time.setText(TimeUtils.getStrTime("" + matchTime));
        }

        tv_allprice.setText(myMatchInfo.getOrder_price());
        tv_match_title.setText(myMatchInfo.getMatch_name());
        tv_match_project.setText(myMatchInfo.getMarathon_type());
        ll_my_match.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without network access only a short toast is shown and no screen opens;
                // otherwise the details screen receives the item id under the key "match_id".
                if (!NetworkUtils.isAccessNetwork(mContext)) {
                    ToolToast.showShort("网络异常！请检查网络");
                } else {
                    Intent intent = new Intent(mContext, MatchOrderDetailsActivity.class);
                    intent.putExtra("match_id", myMatchInfo.getId());
                    mContext.startActivity(intent);
                }
            }
        });
    }

}
