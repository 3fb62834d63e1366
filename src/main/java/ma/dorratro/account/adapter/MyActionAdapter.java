/*
 * Binds a user's event list, one row per UserActionInfo: cover, title, start and end times,
 * address, attendee count with order price, and payment status. Tapping any row opens
 * ActionDetailActivity with a slide transition. On an unpaid row, tapping the status label opens
 * EnteredPayActivity. Both intents carry event_id. Navigation uses the Activity passed in, while
 * the Context is used only to build the inflater. Listeners are reattached on each bind so a
 * reused row always acts on the entry it currently shows.
 */
package ma.dorratro.account.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.ActionDetailActivity;
import ma.dorratro.account.activity.EnteredPayActivity;
import ma.dorratro.account.entity.UserActionInfo;
import ma.dorratro.account.http.HttpUtil;

/**
 * 我的活动列表（已支付/未支付两页共用）。一行显示封面、标题、时间、地点、人数与金额、支付状态；
 * 点行进活动详情（event_id），未支付的点“去支付”进 EnteredPayActivity（event_id）。
 * 列表由调用方持有并在加载后 notifyDataSetChanged。
 */
public class MyActionAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor; null counts as an empty list.
     */
    private List<UserActionInfo> list;
    private LayoutInflater inflater;
    private Activity activity;

    public MyActionAdapter(Context context, List<UserActionInfo> list, Activity activity) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the root layout parameters declared in the XML are not
            // applied to the row.
            convertView = inflater.inflate(R.layout.item_my_action, null);
            holder = new ViewHolder();
            holder.iv_action_cover = (ImageView) convertView.findViewById(R.id.iv_action_cover);
            holder.tv_action_title = (TextView) convertView.findViewById(R.id.tv_action_title);
            holder.tv_action_time = (TextView) convertView.findViewById(R.id.tv_action_time);
            holder.tv_action_address = (TextView) convertView.findViewById(R.id.tv_action_address);
            holder.tv_action_price = (TextView) convertView.findViewById(R.id.tv_action_price);
            holder.tv_action_status = (TextView) convertView.findViewById(R.id.tv_action_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listeners below capture the entry bound to this row at this moment.
        final UserActionInfo info = list.get(position);
        holder.tv_action_title.setText(info.title);
        // Example: start "08:00" and end "18:00" show as "08:00 — 18:00".
        holder.tv_action_time.setText(info.sTime + " — " + info.eTime);
        holder.tv_action_address.setText(info.sAddress);
        // Example: 3 attendees and price 120 show as "3 人  ¥120"; values are concatenated as
        // given, with no number formatting.
        holder.tv_action_price.setText(info.attend_count + " 人  ¥" + info.order_price);
        if (!TextUtils.isEmpty(info.cover)) {
            // The loading drawable shows until the cover arrives, and the default cover is shown
            // if the request fails.
            HttpUtil.getImageLoader().get(info.cover, ImageLoader.getImageListener(holder.iv_action_cover,
                    R.drawable.action_loding, R.drawable.action_detail_moren));
        } else {
            // Set explicitly so a reused row does not keep another event's cover.
            holder.iv_action_cover.setImageResource(R.drawable.action_detail_moren);
        }
        if (info.isPay) {
            holder.tv_action_status.setText("已支付");
            // A reused row may still hold an unpaid entry's pay listener, so it is removed and the
            // label made non-clickable; taps then fall through to the row.
            holder.tv_action_status.setOnClickListener(null);
            holder.tv_action_status.setClickable(false);
        } else {
            holder.tv_action_status.setText("去支付");
            holder.tv_action_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, EnteredPayActivity.class);
                    intent.putExtra("event_id", info.event_id);
                    activity.startActivity(intent);
                }
            });
        }
        // Set on the whole row on every bind; when the status label is clickable, taps on it go to
        // the label's own listener instead.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActionDetailActivity.class);
                intent.putExtra("event_id", info.event_id);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_action_cover;
        TextView tv_action_title, tv_action_time, tv_action_address, tv_action_price, tv_action_status;
    }
}
