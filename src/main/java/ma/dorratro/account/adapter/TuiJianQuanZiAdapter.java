/*
 * Lists QuanZiInfo circles in item_quanzi_daren rows with name, memo, member and topic counts, a
 * cover image and a join button whose drawable follows is_add. Tapping the button sends a user
 * with no open id to LoginActivity. Otherwise it calls quitQuanzi when is_add is "1" and
 * joinQuanZi for any other value. Both methods post to the shared getFunction endpoint with a
 * different function name, and on status "1" set is_add and the drawable through mHandler. Tapping
 * the row opens CirclePageActivity with the circle id when the network is reachable.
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
import ma.dorratro.account.activity.CirclePageActivity;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.QuanZiInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TuiJianQuanZiAdapter extends BaseAdapter {
    private Context mContext;
    private List<QuanZiInfo> datas = new ArrayList<QuanZiInfo>();
    private LayoutInflater inflater;
    /**
     * Bound to the looper of the thread that builds the adapter; join and quit responses post
     * their UI updates through it.
     */
    private Handler mHandler = new Handler();

    public TuiJianQuanZiAdapter(Context mContext) {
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
            convertView = inflater.inflate(R.layout.item_quanzi_daren, null);
            holder = new ViewHolder();
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.iv_jion = (ImageView) convertView.findViewById(R.id.iv_jion);
            holder.tv_quanzi_name = (TextView) convertView.findViewById(R.id.tv_quanzi_name);
            holder.tv_member = (TextView) convertView.findViewById(R.id.tv_member);
            holder.tv_dongtai = (TextView) convertView.findViewById(R.id.tv_dongtai);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ll_quanzi = (LinearLayout) convertView.findViewById(R.id.ll_quanzi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // jion_alreadyed marks a joined circle ("1"); every other is_add value shows jion_already,
        // the same drawable quitQuanzi restores.
        if (datas.get(position).getIs_add().equals("1")) {
            holder.iv_jion.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.jion_alreadyed));
        } else {
            holder.iv_jion.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.jion_already));
        }

        // A recycled row may still have the join button hidden
        holder.iv_jion.setVisibility(View.VISIBLE);
        // Hidden only for a logged-in user whose uid equals the circle's user_id; a null user_id
        // keeps the button visible.
        if (GloData.getOpen_id() != null) {
            if (datas.get(position).getUser_id() != null) {
                if (datas.get(position).getUser_id().equals(GloData.getUser_uid())) {
                    holder.iv_jion.setVisibility(View.GONE);
                }
            }
        }
        // The counts are shown after fixed label text, so a count of 12 reads as the member label
        // followed by "12".
        holder.tv_member.setText("成员 " + datas.get(position).getUser_count());
        holder.tv_dongtai.setText("动态 " + datas.get(position).getTopic_count());
        holder.tv_quanzi_name.setText(datas.get(position).getName());
        holder.tv_content.setText(datas.get(position).getMemo());
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_logo,
                R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        // A relative image path starting with "." is made absolute by dropping the dot and
        // prefixing the site host; for example, "./up/x.jpg" becomes host + "/up/x.jpg". The
        // result is stored back so the next bind loads it directly. moren_bgicon is the
        // placeholder shown while loading and on error.
        if (datas.get(position).getImage().startsWith(".")) {
            String url = datas.get(position).getImage().toString().trim().substring(1, datas.get(position).getImage().toString().trim().length());
            HttpUtil.getImageLoader().get("http://www.site.example" + url, listener);
            datas.get(position).setImage("http://www.site.example" + url);
        } else {
            HttpUtil.getImageLoader().get(datas.get(position).getImage(), listener);
        }
        final ViewHolder finalHolder = holder;
        // The action is chosen from the entry's is_add at click time, and the success callbacks
        // update it. After each success, the next tap therefore runs the opposite call.
        holder.iv_jion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GloData.getOpen_id() == null) {
                    Intent intent=new Intent(mContext, LoginActivity.class);
                    intent.putExtra("flag","1");
                    mContext.startActivity(intent);
                } else {
                    if (datas.get(position).getIs_add().equals("1")) {
                        quitQuanzi(datas.get(position), finalHolder.iv_jion);
                    } else {
                        joinQuanZi(datas.get(position), finalHolder.iv_jion);
                    }
                }
            }
        });
        holder.ll_quanzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isAccessNetwork(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, CirclePageActivity.class);
                    intent.putExtra("quanzi_id", datas.get(position).getId());
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * 加入圈子
     */
    private void joinQuanZi(final QuanZiInfo quanZiInfo, final ImageView iv_jion) {
        // create_time is in whole seconds: the first ten digits of the millisecond clock, which
        // equals dividing by 1000 while the clock has 13 digits, minus 28800. For example,
        // 1700000000123 gives "1700000000", then 1699971200.
        String subtime = System.currentTimeMillis() + "";
        subtime = subtime.substring(0, 10);
        long create_time = Long.parseLong(subtime) - 28800;
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        // The function name selects the insert action on the shared endpoint; type is always sent
        // as "0".
        map.put("function", "insertUserGroup");
        map.put("user_id", GloData.getUser_uid());
        map.put("group_id", quanZiInfo.getId());
        map.put("type", "0");
        map.put("create_time", create_time + "");
        HttpUtil.start("http://api.service.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Marking the entry joined before redrawing makes a later click route to
                    // quitQuanzi.
                    if (jsonObject.getString("status").equals("1")) {
                        jsonObject.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                quanZiInfo.setIs_add("1");
                                iv_jion.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.jion_alreadyed));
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
                    // A malformed response or a missing status or msg key leaves is_add and the
                    // drawable unchanged and shows no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A request failure shows the generic network toast and keeps the current join
                // state.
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
     * 退出圈子
     */
    private void quitQuanzi(final QuanZiInfo quanZiInfo, final ImageView iv_jion) {
        // Same endpoint and callback shape as joinQuanZi, but with deleteJoinGroup and without
        // type or create_time.
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "deleteJoinGroup");
        map.put("user_id", GloData.getUser_uid());
        map.put("group_id", quanZiInfo.getId());
        HttpUtil.start("http://api.service.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("1")) {
                        jsonObject.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Resetting is_add to "0" makes the next click route to joinQuanZi
                                // again.
                                quanZiInfo.setIs_add("0");
                                iv_jion.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.jion_already));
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
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
     * Replaces the backing list by reference; notifyDataSetChanged is needed before the view
     * reflects it.
     */
    public void setList(List<QuanZiInfo> more_tuijianLists) {
        this.datas = more_tuijianLists;
    }

    /**
     * Holds a row's views so they are looked up once per inflated row.
     */
    class ViewHolder {
        ImageView iv_logo, iv_jion;
        TextView tv_quanzi_name, tv_content, tv_member, tv_dongtai;
        LinearLayout ll_quanzi;
    }

}
