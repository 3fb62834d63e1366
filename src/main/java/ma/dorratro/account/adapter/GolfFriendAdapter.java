/*
 * Binds DaRenGuanZhu entries into BaseQuickAdapter rows that show an avatar, user name, signature
 * and follow icon. Tapping the icon first checks the network, then sends a user with no open id to
 * LoginActivity. Otherwise it posts to the addFollow endpoint through HttpUtil. When the reply has
 * status "1", the item's is_follow flag and its icon are flipped inside a Runnable posted to
 * mHandler. The follow state lives on the entity itself, so rebinding a row after a toggle shows
 * the updated icon.
 */
package ma.dorratro.account.adapter;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.entity.DaRenGuanZhu;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToastUtil;
import ma.dorratro.account.view.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置:高球好友
 */
public class GolfFriendAdapter extends BaseQuickAdapter<DaRenGuanZhu,BaseViewHolder> {


    /**
     * Created with the adapter, so it is bound to the thread that builds the adapter. Network
     * callbacks post their view changes through it.
     */
    private Handler mHandler=new Handler();

    public GolfFriendAdapter(@LayoutRes int layoutResId, @Nullable List<DaRenGuanZhu> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DaRenGuanZhu item) {
        RoundImageView iv_avatar=helper.getView(R.id.iv_logo);

        final ImageView iv_guanzhu=helper.getView(R.id.iv_guanzhu);

        LinearLayout ll_all=helper.getView(R.id.ll_all);

        //转化头像
        ImageLoader.ImageListener listeners = ImageLoader.getImageListener(iv_avatar,
                R.drawable.group, R.drawable.group);
        // An avatar starting with "." is a relative path: the dot is dropped and the image host is
        // prepended, so "./a.png" becomes the image host plus "/a.png". The full URL is written
        // back into the item, so later binds take the else branch and load it unchanged.
        if (item.getAvatar()!=null){
            if (item.getAvatar().startsWith(".")) {
                String url = item.getAvatar().toString().trim().substring(1, item.getAvatar().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.img-host.example" + url, listeners);
                item.setAvatar("http://www.img-host.example" + url);
            } else {
                HttpUtil.getImageLoader().get(item.getAvatar(), listeners);
            }

        }else {
            // A null avatar is still sent to the loader, as an empty URL, with the group drawable
            // as both placeholder and error image.
            HttpUtil.getImageLoader().get("", listeners);
        }


        //名字
        helper.setText(R.id.tv_golf_name,item.getUser_name());

        //内容
        if (TextUtils.isEmpty(item.getQianming())){
            helper.setText(R.id.tv_content,"这个家伙很懒，什么都没有留下");
        }else {
            helper.setText(R.id.tv_content,item.getQianming());
        }


        //是否关注
        if ("0".equals(item.getIs_follow())) {
            iv_guanzhu.setImageResource(R.drawable.add_friend);
        } else {
            iv_guanzhu.setImageResource(R.drawable.add_friended);
        }

        // The listener captures the final item and icon of this bind, so a click updates the
        // entity and view the row held when it was bound.
        iv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断网络
                if (NetworkUtils.isAccessNetwork(mContext)) {
                    // A null open id is treated as not logged in. The login screen is opened with
                    // flag "1" and no request is sent.
                    if (GloData.getOpen_id() == null) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("flag", "1");
                        mContext.startActivity(intent);
                    } else {
                        //切换关注状态
                        toggleFollow(item, iv_guanzhu);
                    }
                } else {
                    ToastUtil.showshort(mContext, "网络异常");
                }
            }
        });

    }

    /**
     * Sends appkey, the current user's id and the target's id to the same endpoint whether the
     * item is followed or not. The local flag changes only after the server replies with status
     * "1", and it is never changed optimistically.
     */
    private void toggleFollow(final DaRenGuanZhu item, final ImageView iv_guanzhu) {
        //关注
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("user_id", GloData.getUser_uid());
        map.put("follow", item.getId());

        HttpUtil.start("http://api.data-host.example/addFollow", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        jsonObject.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is read when the reply arrives, not when the click
                                // happened, so the icon switches to the opposite of whatever the
                                // entity holds at that moment.
                                if ("0".equals(item.getIs_follow())) {
                                    item.setIs_follow("1");
                                    iv_guanzhu.setImageResource(R.drawable.add_friended);
                                } else {
                                    item.setIs_follow("0");
                                    iv_guanzhu.setImageResource(R.drawable.add_friend);
                                }
                            }
                        });


                    } else {
                        // A status other than "1" shows the server's msg as a toast. If msg or
                        // status is missing, getString throws JSONException, the catch below only
                        // prints it, and nothing changes on screen.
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
            public void onErrorResponse(VolleyError volleyError) {
                // A transport failure leaves is_follow and the icon unchanged and only shows a
                // toast.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }
}
