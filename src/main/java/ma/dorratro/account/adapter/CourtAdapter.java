/*
 * Shows court listings in a ListView, one item_court row each, with views cached in a holder.
 * getView fills in the title, address, price and a remaining-days count derived from the item's
 * end time, and loads the image through the shared Volley ImageLoader. It also wires the row to
 * open CourtIntroduceActivity, but only when NetworkUtils reports network access.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.CourtIntroduceActivity;
import ma.dorratro.account.entity.CourtListInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.view.RoundImageView;

public class CourtAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourtListInfo> mLists = new ArrayList<>();
    private final LayoutInflater mInflater;
    /**
     * The list is kept by reference. setList swaps it and notifies, so the rows redraw at once.
     */
    public CourtAdapter(Context context, List<CourtListInfo> mLists) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mLists = mLists;
    }

    public void setList(List<CourtListInfo> lists) {
        this.mLists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_court, null);
            holder = new ViewHolder();
            holder.iv_logo = (RoundImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both settings are reapplied on every bind, so a recycled row always gets type 1 and a
        // fake-bold title.
        holder.iv_logo.setType(1);
        TextPaint paint = holder.tv_title.getPaint();
        paint.setFakeBoldText(true);

        holder.tv_title.setText(mLists.get(position).getName());
        holder.tv_address.setText(mLists.get(position).getAddress());
        if (mLists.get(position).getEnd_time() != null){
            // end_time is read as seconds and must be numeric, or parseDouble throws. When it is
            // null, the day text is cleared.
            double end_time = Double.parseDouble(mLists.get(position).getEnd_time());
            // Current time in seconds, taken from the first 10 digits of the millisecond value
            String time_one = System.currentTimeMillis() + "";
            String subtime = time_one.substring(0,10);
          double  currentTime = Double.parseDouble(subtime);
            // Dividing by 86400 turns the remaining seconds into days. Example: 90000 seconds left
            // gives about 1.04, which rounds up to 2, while exactly 86400 gives 1. A past end time
            // gives zero or less and shows 0 with the same suffix.
            double dayCount = (end_time - currentTime) / (24 * 60 * 60);
            if (dayCount <= 0) {
                holder.tv_day.setText(0 + "日");
            } else {
                int day = (int) Math.ceil(dayCount);
                holder.tv_day.setText(day + "日");
            }
        } else {
            holder.tv_day.setText("");
        }

        // A null price shows "¥0" rather than appending null.
        if (mLists.get(position).getPrice() != null){
            holder.tv_money.setText("¥" + mLists.get(position).getPrice());
        }else{
            holder.tv_money.setText("¥" + 0);
        }
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_logo,
                R.drawable.default_bg, R.drawable.default_bg);
        // Null or empty image paths still issue a request, with an empty URL. Dot-relative paths
        // such as "./a.jpg" become main site plus "/a.jpg", and other paths are used as given.
        // Unlike CircleHeadAdapter, this leaves the item's stored path unchanged.
        if (mLists.get(position).getImage() != null &&
                !mLists.get(position).getImage().isEmpty() ){
            if (mLists.get(position).getImage().startsWith(".")){
                String urls = (mLists.get(position).getImage().toString().trim()).substring(1,(mLists.get(position).getImage().toString().trim()).length());
                HttpUtil.getImageLoader().get("http://www.main-site.example" + urls, listener);
            }else{
                HttpUtil.getImageLoader().get(mLists.get(position).getImage(), listener);
            }
        }else{
            HttpUtil.getImageLoader().get("", listener);
        }

        // position is captured, but mLists is read when the click happens, so after a setList the
        // click uses the new list at that index.
        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network access the row only shows a toast. Otherwise the court's id is
                // passed to CourtIntroduceActivity as "detail_id".
                if (!NetworkUtils.isAccessNetwork(mContext)){
                    Toast.makeText(mContext,"网络异常！请检查网络",Toast.LENGTH_SHORT).show();

                }else{
                    Intent intent = new Intent(mContext,CourtIntroduceActivity.class);
                    intent.putExtra("detail_id",mLists.get(position).getId());
                    mContext.startActivity(intent);
                }

            }
        });
        return convertView;
    }

    /**
     * Caches the six views found once per inflated row.
     */
    class ViewHolder {
        RoundImageView iv_logo;
        TextView tv_title;
        TextView tv_address;
        TextView tv_day;
        TextView tv_money;
        LinearLayout ll_all;
    }
}
