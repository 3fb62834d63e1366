/*
 * Binds a race article to a row through the shared CommonAdapter: title, creation time shifted by
 * eight hours, and the article image. Tapping the article area opens MatchArticleDetailActivity
 * with the article id and category.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.MatchArticleDetailActivity;
import ma.dorratro.account.base.CommonAdapter;
import ma.dorratro.account.base.MyViewHolder;
import ma.dorratro.account.entity.MatchArticleInfo;
import ma.dorratro.account.utils.TimeUtils;

public class MatchArictleAdapter extends CommonAdapter<MatchArticleInfo> {

    private Context context;

    /**
     * layoutId is handed to CommonAdapter; this class only fills the row in convert.
     */
    public MatchArictleAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    public void convert(MyViewHolder holder, final MatchArticleInfo matchArticleInfo) {
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_match_title = holder.getView(R.id.tv_match_title);
        LinearLayout ll_match_wenzhang = holder.getView(R.id.ll_match_wenzhang);
        ImageView iv_match_logo_one = holder.getView(R.id.iv_match_logo_one);
        tv_match_title.setText(matchArticleInfo.getTitle());
        // 时间戳加8小时（东八区）
        long time = (Long.parseLong(matchArticleInfo.getCreate_time()) + 28800);
        // create_time must be a numeric string, e.g. "1000" becomes 29800, which is passed to
        // TimeUtils as a string; a non-numeric value throws NumberFormatException.
        tv_time.setText(TimeUtils.getStrTime("" + time));

        // The tag is the image path plus the item position and is read back and compared on the
        // next lines, so the check always passes and the image is requested whenever the path is
        // non-null.
        iv_match_logo_one.setTag(matchArticleInfo.getImg()+holder.getItemPosition());
        String url = (String)iv_match_logo_one.getTag();

        if(url!=null && url.equals(matchArticleInfo.getImg()+holder.getItemPosition())){
            // The load goes through the holder's setImageUrl helper only when a path is present.
            if(matchArticleInfo.getImg()!=null){
                holder.setImageUrl(R.id.iv_match_logo_one,matchArticleInfo.getImg());
            }
        }

        ll_match_wenzhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MatchArticleDetailActivity.class);
                // The article id travels under the key match_id, together with its category.
                intent.putExtra("match_id", matchArticleInfo.getId());
                intent.putExtra("category", matchArticleInfo.getCategory());
                mContext.startActivity(intent);
            }
        });

    }
}
