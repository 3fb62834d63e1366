/*
 * Binds one golf score record to a row with its place name, formatted time and a cover image, and
 * opens that record's score card when the row is tapped with the network available.
 * BaseQuickAdapter supplies mContext and calls convert for each item.
 */
package ma.dorratro.account.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.ScoreCardActivityOne;
import ma.dorratro.account.entity.RecordInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.view.RoundImageView;

public class RecordAdapter extends BaseQuickAdapter<RecordInfo, BaseViewHolder> {

    public RecordAdapter(int layoutResId, List<RecordInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper,final RecordInfo item) {
        helper.setText(R.id.tv_name, item.getPlace_name());
        String strTime = TimeUtils.getStrTimeOne(item.getTime());
        helper.setText(R.id.tv_time, strTime);

        LinearLayout ll_record = helper.getView(R.id.ll_record);

        RoundImageView img_item = helper.getView(R.id.img_item);
        img_item.setType(1);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(img_item,
                R.drawable.golf_bg, R.drawable.golf_bg);
        // A path starting with "." is trimmed, loses its first character and is appended to the
        // app host, so "./s/1.png" loads from the host plus "/s/1.png". Other non-empty paths are
        // used as given, and a null or empty path requests an empty URL with the same listener.
        if (item.getPath() != null && !item.getPath().isEmpty()) {
            if (item.getPath().startsWith(".")) {
                String urls = item.getPath().toString().trim().substring(1, item.getPath().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.app-host.example" + urls, listener);
            } else {
                HttpUtil.getImageLoader().get(item.getPath(), listener);
            }
        }else {
            HttpUtil.getImageLoader().get("", listener);
        }

        ll_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The score card receives score_id and isMyGolf set to true; without network only
                // a short toast is shown.
                if (!NetworkUtils.isAccessNetwork(mContext)) {
                    Toast.makeText(mContext, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, ScoreCardActivityOne.class);
                    intent.putExtra("score_id", item.getScore_id());
                    intent.putExtra("isMyGolf", true);
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
