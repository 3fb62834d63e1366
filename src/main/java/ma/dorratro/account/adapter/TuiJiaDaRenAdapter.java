/*
 * Lists DaRenDynic users in item_tujian_daren rows with name, signature, avatar and a follow
 * button whose drawable reflects is_follow. Tapping the button opens LoginActivity when GloData
 * holds no open id, and otherwise calls toggleFollow. toggleFollow posts to addFollow and, on
 * status "1", flips is_follow and the drawable through mHandler. Tapping the row opens
 * DaRenMainActivity with the user's id. Entries are changed in place (avatar URL, follow flag), so
 * later binds of the same row see the updated values.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.DaRenMainActivity;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.entity.DaRenDynic;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToastUtil;
import ma.dorratro.account.view.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class TuiJiaDaRenAdapter extends BaseAdapter {
    private Context mContext;
    private List<DaRenDynic> datas = new ArrayList<DaRenDynic>();
    private LayoutInflater inflater;
    /**
     * Bound to the looper of the thread that constructs the adapter; the Volley callbacks post
     * their view changes and toasts through it.
     */
    private Handler mHandler = new Handler();

    public TuiJiaDaRenAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }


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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_tujian_daren, null);
            holder = new ViewHolder();
            holder.iv_logo = (RoundImageView) convertView.findViewById(R.id.iv_logo);
            holder.iv_jion = (ImageView) convertView.findViewById(R.id.iv_jion);
            holder.tv_daren_name = (TextView) convertView.findViewById(R.id.tv_daren_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ll_daren = (LinearLayout) convertView.findViewById(R.id.ll_daren);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_daren_name.setText(datas.get(position).getUser_name());
        // An empty signature still writes "" so a recycled row does not keep the previous user's
        // text.
        if (!datas.get(position).getQianming().isEmpty()) {
            holder.tv_content.setText(datas.get(position).getQianming());
        } else {
            holder.tv_content.setText("");
        }
        // Any is_follow value other than "1" shows the not-followed drawable.
        if (datas.get(position).getIs_follow().equals("1")) {
            holder.iv_jion.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.guanzhu_already));
        } else {
            holder.iv_jion.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.guanzhu));
        }
        // A recycled row may still have the follow button hidden
        holder.iv_jion.setVisibility(View.VISIBLE);
        // The button is hidden only when an open id is set and this row's id equals the current
        // user's uid; a null row id keeps it visible.
        if (GloData.getOpen_id() != null) {
            if (datas.get(position).getId() != null) {
                if (datas.get(position).getId().equals(GloData.getUser_uid())) {
                    holder.iv_jion.setVisibility(View.GONE);
                }
            }
        }
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_logo,
                R.drawable.myphoto, R.drawable.myphoto);
        // An avatar starting with "." is a relative path: the dot is dropped and the rest is
        // appended to the site host, so "./img/a.png" becomes host + "/img/a.png". The absolute
        // URL is written back into the entry, so the next bind of this entry takes the else
        // branch.
        if (datas.get(position).getAvatar().startsWith(".")) {
            String url = datas.get(position).getAvatar().toString().trim().substring(1, datas.get(position).getAvatar().toString().trim().length());
            HttpUtil.getImageLoader().get("http://www.site.example" + url, listener);
            datas.get(position).setAvatar("http://www.site.example" + url);
        } else {
            HttpUtil.getImageLoader().get(datas.get(position).getAvatar(), listener);
        }
        // The listeners are set again on every bind, so the captured position and holder always
        // match the entry the row currently shows.
        final ViewHolder finalHolder = holder;
        holder.iv_jion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, then login; only a logged-in user with network
                // access reaches toggleFollow.
                if (NetworkUtils.isAccessNetwork(mContext)) {
                    if (GloData.getOpen_id() == null) {
                        Intent intent=new Intent(mContext, LoginActivity.class);
                        intent.putExtra("flag","1");
                        mContext.startActivity(intent);
                    } else {
                        toggleFollow(datas.get(position), finalHolder.iv_jion);
                    }
                } else {
                    ToastUtil.showshort(mContext, "网络异常");
                }
            }
        });
        holder.ll_daren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isAccessNetwork(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    // A null user_name is treated as a missing user, and no activity is started.
                    if (datas.get(position).getUser_name() == null) {
                        Toast.makeText(mContext, "该用户不存在", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, DaRenMainActivity.class);
                        intent.putExtra("daren", datas.get(position).getId());
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Sends appkey, user_id and the target id to addFollow. The request is the same whether the
     * entry is followed or not. On status "1" the local flag and drawable flip; any other status
     * shows the server's msg in a toast.
     */
    private void toggleFollow(final DaRenDynic daRenDynic, final ImageView iv_jion) {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("user_id", GloData.getUser_uid());
        map.put("follow", daRenDynic.getId());
        HttpUtil.start("http://api.service.example/addFollow", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("1")) {
                        jsonObject.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only "0" becomes "1"; "1" or any other value becomes "0", and
                                // the drawable is set to match.
                                if ("0".equals(daRenDynic.getIs_follow())) {
                                    daRenDynic.setIs_follow("1");
                                    iv_jion.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.guanzhu_already));
                                } else {
                                    daRenDynic.setIs_follow("0");
                                    iv_jion.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.guanzhu));
                                }
                            }
                        });
                    } else {
                        final String error = jsonObject.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed response or a missing status or msg key leaves the flag and
                    // drawable unchanged and shows nothing to the user.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A request failure shows the generic network toast and leaves the follow state as
                // it was.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Replaces the backing list by reference; notifyDataSetChanged is needed for the view to show
     * the change.
     */
    public void setList(List<DaRenDynic> more_darenLists) {
        this.datas = more_darenLists;
    }

    class ViewHolder {
        RoundImageView iv_logo;
        ImageView iv_jion;
        TextView tv_daren_name, tv_content;
        LinearLayout ll_daren;
    }

}
