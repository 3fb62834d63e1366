/*
 * Lists circles, showing each one's icon, name, memo, member count and activity count. An icon
 * path starting with "." is prefixed with a fixed host, and the resulting url is also written back
 * into the item's avatar. Other icons load as given, and a null icon shows a fallback picture.
 * Both counts arrive as strings and are parsed here. Member counts use thousands grouping, and
 * activity counts of 10000 or more are shown in units of ten thousand with a "w".
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.QuanZiInfo;
import ma.dorratro.account.http.HttpUtil;

/**
 * 创建球圈适配器
 */
public class CreateQuanZiAdapter extends BaseAdapter{
    private Context mContext;
    private List<QuanZiInfo> list = new ArrayList<QuanZiInfo>();
    private LayoutInflater mInflater;
    private boolean isShow = false;
    public CreateQuanZiAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public List<QuanZiInfo> getList() {
        return list;
    }

    public void setList(List<QuanZiInfo> list) {
        this.list = list;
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

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_create_qz, null);
            holder.iv_pic = (ImageView)convertView.findViewById(R.id.iv_pic);
            holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
            holder.tv_dynic = (TextView)convertView.findViewById(R.id.tv_dynic);
            holder.qz_content = (TextView)convertView.findViewById(R.id.qz_content);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        QuanZiInfo quanZi = list.get(position);
        // Shows home_youji_fail while the icon loads and if the request fails.
        ImageLoader.ImageListener listeners = ImageLoader.getImageListener(holder.iv_pic, R.drawable.home_youji_fail,
                R.drawable.home_youji_fail);
        if(quanZi.getIcon() != null){
        	if (quanZi.getIcon().startsWith(".")) {
        		 String url=quanZi.getIcon().toString().trim().substring(1,quanZi.getIcon().toString().trim().length());
        		 HttpUtil.getImageLoader().get(  "http://www.app-host.example"+url, listeners);
				 // Changes the list item itself, so the resolved url stays on the shared object
				 // after every bind.
				 quanZi.setAvatar("http://www.app-host.example"+url);
			}else {
				HttpUtil.getImageLoader().get(quanZi.getIcon(), listeners);
			}
        }else{
        	holder.iv_pic.setImageResource(R.drawable.home_youji_fail);
        }
        holder.tv_title.setText(quanZi.getName());
        holder.qz_content.setText(quanZi.getMemo());
        // user_count must parse as an int, or a NumberFormatException is thrown. For example,
        // "12345" gives "成员  12,345".
        holder.tv_content.setText("成员  "+ qianweifenge(Integer.parseInt(quanZi.getUser_count())));
        // Parsed as a double only to pick the format; counts below 10000 are parsed again as an
        // int and grouped.
        double dynic_num = Double.parseDouble(quanZi.getTopic_count());
        if (dynic_num < 10000) {
			holder.tv_dynic.setText("动态  " + qianweifenge(Integer.parseInt(quanZi.getTopic_count())));
		}else {
			// For example, 123456 divided by 10000 is 12.3456. The "#.0" pattern rounds this to
			// "12.3", giving "动态  12.3w".
			DecimalFormat df = new DecimalFormat("#.0");
			String dynic = df.format(dynic_num/10000);
			holder.tv_dynic.setText("动态  " +dynic+"w");
		}
        return convertView;
    }

    /**
     * The "#,##0" pattern groups digits in threes using the default locale's separator and always
     * keeps at least one digit. For example, 1234567 becomes "1,234,567" and 0 becomes "0".
     */
    public static String qianweifenge(int num) {

        DecimalFormat df = new DecimalFormat("#,##0");
        return df.format(num);
    }

    class ViewHolder {
        ImageView iv_pic;
        TextView tv_title;
        TextView tv_content;
        TextView tv_dynic;
        TextView qz_content;
    }
}
