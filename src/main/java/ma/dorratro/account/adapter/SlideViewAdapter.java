/*
 * Lists followed users or circle members (QuanZiInfo) with name, signature text and a round
 * avatar, and exposes per-row actions. Tapping the delete text reports the row position to a
 * registered OnRemoveListener. Tapping the avatar opens DaRenMainActivity for that user, but only
 * if the row has a user name and the network is reachable; otherwise a toast is shown. Avatar
 * paths starting with "." are turned into full site URLs and written back into the data before
 * loading through Volley.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.DaRenMainActivity;
import ma.dorratro.account.entity.QuanZiInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToastUtil;
import ma.dorratro.account.view.RoundImageView;

/**
 * 关注与圈子适配器
 */
public class SlideViewAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * May be null, in which case a delete tap is simply ignored.
     */
    private OnRemoveListener mRemoveListener;
    private LayoutInflater layoutInflr;
    private int itemtype = 1;
    
    public int getItemtype() {
		return itemtype;
	}

	public void setItemtype(int itemtype) {
		this.itemtype = itemtype;
	}

	public SlideViewAdapter(Context context) {
        this.mContext = context;
        this.layoutInflr = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置删除按钮事件
     * @param removeListener
     */
    public void setRemoveListener(OnRemoveListener removeListener) {
        this.mRemoveListener = removeListener;
    }


    /**
     * Starts empty and is replaced wholesale by setList; positions passed to callbacks index into
     * whatever list is current.
     */
    private List<QuanZiInfo> datas = new ArrayList<QuanZiInfo>();

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // The row is inflated once and its views are cached in the tag; recycled rows are rebound
        // below.
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = layoutInflr.inflate(R.layout.item_quanzi_into, null);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tvDelete);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_qiamming = (TextView) convertView.findViewById(R.id.tv_qiamming);
            holder.iv_logo = (RoundImageView) convertView.findViewById(R.id.iv_logo);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
		}
        holder.tv_name.setText(datas.get(position).getUser_name());
        holder.tv_qiamming.setText(datas.get(position).getQianming());
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_logo,  
                R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        if(datas.get(position).getAvatar() != null){
        	// A relative avatar like "./u/1.png" loses its leading character and gets the host
        	// prefixed; the result is stored back so later binds load it directly.
        	if(datas.get(position).getAvatar().startsWith(".")){
        		String url = datas.get(position).getAvatar().toString().trim().substring(1, datas.get(position).getAvatar().toString().trim().length());
        			HttpUtil.getImageLoader().get("http://www.travelapp.example"+url, listener);
        			datas.get(position).setAvatar("http://www.travelapp.example"+url);
				
				}else{
				HttpUtil.getImageLoader().get(datas.get(position).getAvatar(), listener);
			}
        } else {
        	holder.iv_logo.setImageResource(R.drawable.moren_bgicon);
        }
        // Listeners are reattached on every bind so that a recycled view reports the position it
        // now shows, not the one it was created for.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRemoveListener != null) {
                    mRemoveListener.onRemoveItem(position);
                }
            }
        });
        holder.iv_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null user name is treated as a missing user. Otherwise the row id is passed
				// under the "daren" extra, and only after NetworkUtils reports access.
				if(datas.get(position).getUser_name()==null){
					ToastUtil.showshort(mContext, "该用户不存在");
				}else{
					if(NetworkUtils.isAccessNetwork(mContext)){
						Intent intent = new Intent(mContext,DaRenMainActivity.class);
						datas.get(position).getId();
						intent.putExtra("daren", datas.get(position).getId());
						mContext.startActivity(intent);
					}else{
						ToastUtil.showshort(mContext, "网络异常");
					}
				}
			}
		});

        return convertView;
    }
    
    /**
     * Replaces the backing list reference without copying it.
     */
    public void setList(List<QuanZiInfo> lists){
    	this.datas = lists;
    }

    class ViewHolder{
    	TextView tvDelete;
        TextView tv_name;
        TextView tv_qiamming;
        RoundImageView iv_logo;
    }
    
    /**
     * Receives the position of the row whose delete text was tapped; removing the item and
     * refreshing the list is left to the implementer.
     */
    public interface OnRemoveListener {
        /**
         * 删除某一项的回调
         * @param position 项目的序号
         */
    	public void onRemoveItem(int position);
        
    }
}
