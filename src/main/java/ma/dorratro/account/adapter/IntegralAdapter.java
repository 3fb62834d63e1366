/*
 * Feeds a points-history list of BalanceInfo rows, each showing a description, a time and a signed
 * points change. Cells are reused through a ViewHolder stored as the view's tag. The sign of the
 * score string decides both its colour and whether a plus sign is prepended.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.BalanceInfo;

/**
 * 积分明细（getAcountLog type 2）：每行说明、时间和积分变化。
 */
public class IntegralAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount works before setList; setList keeps the caller's reference, so null
     * must not be passed.
     */
    private List<BalanceInfo> lists = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public IntegralAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 保存列表引用，调用方再 notifyDataSetChanged
     */
    public void setList(List<BalanceInfo> listInfo) {
        lists = listInfo;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the root layout parameters declared in the XML are not
            // applied to the row.
            convertView = inflater.inflate(R.layout.item_integral, null);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BalanceInfo info = lists.get(position);
        viewHolder.tv_content.setText(info.log_info);
        viewHolder.tv_time.setText(info.time);
        // 增加的积分前加 "+"，扣减的保留自带的 "-"
        String score = info.score == null ? "" : info.score.trim();
        if (score.startsWith("-")) {
            viewHolder.tv_score.setTextColor(context.getResources().getColor(R.color.colorbalance));
            viewHolder.tv_score.setText(score);
        } else {
            viewHolder.tv_score.setTextColor(context.getResources().getColor(R.color.yellow_orag));
            viewHolder.tv_score.setText("+" + score);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_content;
        TextView tv_time;
        TextView tv_score;
    }
}
