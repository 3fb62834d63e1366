/*
 * Binds a follow or follower list of DaRenGuanZhu users into rows with an avatar, a name, a
 * signature and a follow button. Follow-button clicks are not handled here: each button's tag is
 * set to its row position, and the caller's MyClickListener receives that position through
 * myOnClick. The isGuanZhu flag passed to the constructor marks every row as followed.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.DaRenGuanZhu;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.RoundImageView;

public class DaRenGuanZhuAdapter extends BaseAdapter {
    /** 上下文 **/
    private Context mContext;
    /** 填充器 **/
    private LayoutInflater mInflater;
    private List<DaRenGuanZhu> list = new ArrayList<>();
    private boolean isShow = false;
    private boolean isGuanZhu;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public List<DaRenGuanZhu> getList() {
        return list;
    }

    public void setList(List<DaRenGuanZhu> list) {
        this.list = list;
    }

    /**
     * One listener instance serves every row's button, so rows are told apart only by the view
     * tag.
     */
    private DaRenGuanZhuAdapter.MyClickListener mListener;

    public DaRenGuanZhuAdapter(Context context, DaRenGuanZhuAdapter.MyClickListener listener,boolean isGuanZhu) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mListener = listener;
        this.isGuanZhu = isGuanZhu;
    }

    @Override
    public int getCount() {
        return list.size();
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
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_daren_share, null);
            holder.iv_pic = (RoundImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv_isguanzhu = (ImageView) convertView.findViewById(R.id.iv_isguanzhu);
            holder.rl_dianji_qy = (RelativeLayout) convertView.findViewById(R.id.rl_dianji_qy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
       DaRenGuanZhu user = list.get(position);
        //设置默认图片
        ImageLoader.ImageListener listeners = ImageLoader.getImageListener(holder.iv_pic,
                R.color.gray, R.color.gray);
        // A null avatar shows the myphoto drawable. A path starting with "." loses the dot and
        // gets the site host prefixed, and that absolute URL is written back into the item so
        // later binds load it directly. Any other value is used as a full URL.
        if (user.getAvatar()!= null) {
            if (user.getAvatar().startsWith(".")){
                String url = user.getAvatar().toString().trim().substring(1, user.getAvatar().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.site.example"+url, listeners);
                user.setAvatar("http://www.site.example"+url);
            }else{
                HttpUtil.getImageLoader().get(user.getAvatar(), listeners);
            }
        } else {
            holder.iv_pic.setImageResource(R.drawable.myphoto);
        }

        // 关注列表里都已关注；粉丝列表看是否回关。点按钮交给页面的 mListener（tag 为位置）
        holder.iv_isguanzhu.setImageResource(isGuanZhu || "1".equals(user.getIs_follow())
                ? R.drawable.guanzhu_yes : R.drawable.guanzhu_no);
        holder.iv_isguanzhu.setTag(position);
        holder.iv_isguanzhu.setOnClickListener(mListener);
        holder.tv_title.setText(user.getUser_name());
        // A null or empty signature shows the placeholder text "this person is lazy and left
        // nothing behind".
        if (TextUtils.isEmpty(user.getQianming())){
            holder.tv_content.setText("这个家伙很懒，什么都没有留下");
        }else{
            holder.tv_content.setText(user.getQianming());
        }
        return convertView;
    }

    /**
     * onClick casts the view tag to Integer, so it must only be attached to views whose tag holds
     * a position, as getView does for the follow button.
     */
    public static abstract class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            myOnClick((Integer) view.getTag(), view);
        }
        public abstract void myOnClick(int position, View view);
    }
    /**
     * Filled once per inflated row and stored in its tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        RoundImageView iv_pic;
        TextView tv_title;
        TextView tv_content;
        ImageView iv_isguanzhu;
        RelativeLayout rl_dianji_qy;
    }
}
