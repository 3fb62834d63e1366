/*
 * Shows a list of groups with name, member count, post count, a cover image and a join button
 * whose icon follows each item's status. getView binds a row from the list and loads the cover
 * through HttpUtil's shared ImageLoader. A tap on the join button either sends a user who is not
 * logged in to the login screen, or flips the item's status, reports the tap to the AddListener
 * set with setAddList and redraws the list. setList swaps the list reference without redrawing, so
 * showing the change needs notifyDataSetChanged.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.QuanZiAdd;
import ma.dorratro.account.http.HttpUtil;

public class QuanZiAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<QuanZiAdd> list = new ArrayList<>();
    private AddListener addListener;
    private String user_id;
    /**
     * Holds the image URL of the row being bound; each getView call overwrites it before use.
     */
    private String urls;

    private String guide_id_update;
    private ZujiAItemdapter zujiAItemdapter;

    public QuanZiAdapter(Context context, List<QuanZiAdd> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public AddListener getAddList() {
        return addListener;
    }

    public void setAddList(AddListener addListener) {
        this.addListener = addListener;
    }

    public List<QuanZiAdd> getList() {
        return this.list;
    }

    public void setList(List<QuanZiAdd> list) {
        this.list = list;
    }

    public interface AddListener {
        public void OnClick(View v, int position, String id);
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
        // Ids are row positions, so they change when the list is replaced or reordered.
        return position;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_quanzi_zhang, null);
            viewHolder.quanzi_title = (TextView) convertView.findViewById(R.id.quanzi_title);
            viewHolder.member_num = (TextView) convertView.findViewById(R.id.member_num);
            viewHolder.dynamic_num = (TextView) convertView.findViewById(R.id.dynamic_num);
            viewHolder.quanzi_img = (ImageView) convertView.findViewById(R.id.quanzi_img);
            viewHolder.quanzi_add = (LinearLayout) convertView.findViewById(R.id.quanzi_add);
            viewHolder.add_image = (ImageView) convertView.findViewById(R.id.add_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An image path starting with "." is trimmed, loses its first character and is appended to
        // the app host, so "./up/a.png" becomes the host followed by "/up/a.png". Any other value,
        // including a full URL, is used as it is, and an empty result requests no image.
        if (!TextUtils.isEmpty(list.get(position).getImage()) && list.get(position).getImage().startsWith(".")) {
            String url = list.get(position).getImage().trim().substring(1, list.get(position).getImage().trim().length());
            urls = "http://www.app-host.example" + url;
        } else {
            urls = list.get(position).getImage();
        }
        if (!TextUtils.isEmpty(urls)) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.quanzi_img,
                    R.drawable.moren_bgicon, R.drawable.moren_bgicon);
            HttpUtil.getImageLoader().get(urls, listener);
        }

        viewHolder.quanzi_title.setText(list.get(position).getName());
        viewHolder.member_num.setText(list.get(position).getPcount());
        viewHolder.dynamic_num.setText(list.get(position).getDcount());
        // getStatus must not be null here, since equals is called on it. Status "1" shows
        // jion_alreadyed; any other value shows jion_already.
        if (list.get(position).getStatus().equals("1")) {
            viewHolder.add_image.setImageDrawable(context.getResources().getDrawable(R.drawable.jion_alreadyed));
        } else {
            viewHolder.add_image.setImageDrawable(context.getResources().getDrawable(R.drawable.jion_already));
        }
        viewHolder.quanzi_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null open id counts as not logged in: the login screen opens with flag "1" and
                // the status is left unchanged.
                if (GloData.getOpen_id() == null) {

                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("flag", "1");
                    context.startActivity(intent);
                } else {
                    // The status is toggled locally before the listener runs, so addListener sees the
                    // new value. addListener must be set through setAddList, or this tap throws
                    // NullPointerException.
                    if (list.get(position).getStatus().equals("0")) {
                        list.get(position).setStatus("1");
                    } else {
                        // Any status other than "0", not only "1", is set to "0".
                        list.get(position).setStatus("0");
                    }
                    addListener.OnClick(v, position, list.get(position).getId());

                    // Redraws every row so the join icon matches the new status.
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public TextView quanzi_title;
        public TextView member_num;
        public TextView dynamic_num;
        public ImageView quanzi_img;
        public LinearLayout quanzi_add;
        public ImageView add_image;

    }
}
