/*
 * Fills one match-order row from a MyMatchInfo: convert looks up the row's views through the
 * holder, loads the logo from its URL when one is given, turns the stored match time into display
 * text, and writes the price, match name and marathon type as they come.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ma.dorratro.account.R;
import ma.dorratro.account.base.CommonAdapter;
import ma.dorratro.account.base.MyViewHolder;
import ma.dorratro.account.entity.MyMatchInfo;
import ma.dorratro.account.utils.TimeUtils;

public class AlreadyFinishAdapter extends CommonAdapter<MyMatchInfo> {
    public AlreadyFinishAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }
    @Override
    public void convert(MyViewHolder holder, MyMatchInfo myMatchInfo) {

        LinearLayout ll_my_match = holder.getView(R.id.ll_my_match);
        TextView tv_match_time = holder.getView(R.id.tv_match_time);
        TextView tv_state = holder.getView(R.id.tv_state);
        TextView tv_match_title = holder.getView(R.id.tv_match_title);
        TextView tv_match_project = holder.getView(R.id.tv_match_project);
        TextView tv_allprice = holder.getView(R.id.tv_allprice);
        ImageView iv_match_logo = holder.getView(R.id.iv_match_logo);
        LinearLayout ll_cancel_pay = holder.getView(R.id.ll_cancel_pay);
        LinearLayout ll_goto_pay = holder.getView(R.id.ll_goto_pay);
        // With a null image no load is started, so the logo keeps whatever the holder last showed.
        if (myMatchInfo.getImage() != null){
            holder.setImageUrl(R.id.iv_match_logo,myMatchInfo.getImage());
        }
        if (myMatchInfo.getMatch_time() != null){
            // The time must be a numeric string or parseLong throws. 28800 is added before
            // formatting, so "1500000000" reaches TimeUtils.getStrTime as "1500028800".
            long matchTime = Long.parseLong(myMatchInfo.getMatch_time()) + 28800 ;
            tv_match_time.setText(TimeUtils.getStrTime(matchTime + ""));
        }
        tv_allprice.setText(myMatchInfo.getOrder_price());
        tv_match_title.setText(myMatchInfo.getMatch_name());
        tv_match_project.setText(myMatchInfo.getMarathon_type());

    }
}
