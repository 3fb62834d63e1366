/*
 * Drives the list of a user's match orders. getView shows each order's time, price, title, type
 * and logo, then sets labels, colours, visible buttons and click handlers from the order status.
 * Tapping an order opens MatchOrderDetailsActivity, with isPay false for an unpaid order and true
 * otherwise, and a completed order's second button opens SeeMatchAchievementActivity. Cancelling
 * an unpaid order runs showMyDialog and then cancelOrder, which calls the remote cancel function
 * and, on success, removes the item and redraws. The two refresh listeners are static, so one
 * registration serves every instance, and cancelOrder calls each only when the matching flag in
 * MyMatchQueryActivity is set.
 */
package ma.dorratro.account.adapter;

import android.app.Dialog;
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
import ma.dorratro.account.activity.MatchOrderDetailsActivity;
import ma.dorratro.account.activity.MyMatchQueryActivity;
import ma.dorratro.account.activity.SeeMatchAchievementActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.MyMatchInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.CustomerDialog;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONException;
import org.json.JSONObject;

public class AllMatchAdapter extends BaseAdapter {

    /**
     * Created on the thread that builds the adapter. List edits, toasts and dialog dismissal from
     * the network callbacks are posted through it to that thread's looper.
     */
    private Handler mHandler = new Handler();
    private Context mContext;
    private final LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 until setList supplies data.
     */
    private List<MyMatchInfo> lists = new ArrayList<MyMatchInfo>();
    /**
     * Static, so the last listener set through setPullAllData or setPullData is shared by all
     * adapters and outlives them.
     */
    private static  PullAllData pullAllDataListener;
    private static  PullData pullDataListener;
    public AllMatchAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_all_match, null);
            holder = new ViewHolder();
            holder.iv_match_logo = (ImageView) convertView.findViewById(R.id.iv_match_logo);
            holder.tv_match_time = (TextView) convertView.findViewById(R.id.tv_match_time);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_match_title = (TextView) convertView.findViewById(R.id.tv_match_title);
            holder.tv_match_project = (TextView) convertView.findViewById(R.id.tv_match_project);
            holder.tv_allprice = (TextView) convertView.findViewById(R.id.tv_allprice);
            holder.tv_goto_cancel = (TextView) convertView.findViewById(R.id.tv_goto_cancel);
            holder.tv_canel_evaluate = (TextView) convertView.findViewById(R.id.tv_canel_evaluate);
            holder.ll_cancel_pay = (LinearLayout) convertView.findViewById(R.id.ll_cancel_pay);
            holder.ll_my_match = (LinearLayout) convertView.findViewById(R.id.ll_my_match);
            holder.ll_goto_pay = (LinearLayout) convertView.findViewById(R.id.ll_goto_pay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Kept in a final local because the click handlers capture it, so each handler acts on the
        // order bound at that moment.
        final MyMatchInfo myMatchInfo = lists.get(position);
        if (myMatchInfo.getMatch_time() != null) {
            // The stored value is parsed as a long and 28800 is added before formatting. A
            // non-numeric value throws NumberFormatException, and a null time leaves a reused
            // row's old text.
            long matchTime = Long.parseLong(myMatchInfo.getMatch_time()) + 28800;
            holder.tv_match_time.setText(TimeUtils.getStrTime("" + matchTime));
        }
        holder.tv_allprice.setText(myMatchInfo.getOrder_price());
        holder.tv_match_title.setText(myMatchInfo.getMatch_name());
        holder.tv_match_project.setText(myMatchInfo.getMarathon_type());
        // The tag is image plus position. It is set just before the check below, so that branch
        // depends only on the image being non-null.
        holder.iv_match_logo.setTag(myMatchInfo.getImage() + position);
        final ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_match_logo, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        if (myMatchInfo.getImage() != null && holder.iv_match_logo.getTag().equals(myMatchInfo.getImage() + position)) {
            // A leading "." marks a relative path: the trimmed value loses its first character and
            // gets the fixed site host in front. The full address is written back to the item, so
            // the next bind of this item takes the else branch.
            if (myMatchInfo.getImage().startsWith(".")) {
                String url = myMatchInfo.getImage().toString().trim().substring(1, myMatchInfo.getImage().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.site.example" + url, listener);
                myMatchInfo.setImage("http://www.site.example" + url);
            } else {
                HttpUtil.getImageLoader().get(myMatchInfo.getImage(), listener);
            }
        } else {
            // A null image still calls the loader, with an empty address, using the moren_bgicon
            // listener.
            HttpUtil.getImageLoader().get("", listener);
        }
        //订单状态：1 待审核，2 待付款，3 已支付，4 已完成
        if (myMatchInfo.getOrder_status().equals("2")) {
            // Unpaid: both button rows are shown, the left styled with follow_item_bcg and
            // labelled for cancelling, the right labelled for paying. The later setTextColor call
            // decides tv_state's final colour.
            holder.tv_state.setText("待付款");
            holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_FF4081));
            holder.ll_cancel_pay.setVisibility(View.VISIBLE);
            holder.ll_goto_pay.setVisibility(View.VISIBLE);
            holder.ll_cancel_pay.setBackgroundResource(R.drawable.follow_item_bcg);
            holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_FFFF4081));
            holder.tv_goto_cancel.setTextColor(mContext.getResources().getColor(R.color.color_707070));
            holder.tv_canel_evaluate.setText("付款");
            holder.tv_goto_cancel.setText("取消订单");
        } else if (myMatchInfo.getOrder_status().equals("3")) {
            holder.tv_state.setText("已支付");
            holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_5677FC));
            holder.ll_cancel_pay.setVisibility(View.GONE);
            holder.ll_goto_pay.setVisibility(View.VISIBLE);
            holder.tv_canel_evaluate.setText("查看");
        } else if (myMatchInfo.getOrder_status().equals("4")) {
            holder.tv_state.setText("已完成");
            holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_5677FC));
            holder.ll_cancel_pay.setVisibility(View.VISIBLE);
            holder.ll_goto_pay.setVisibility(View.VISIBLE);
            holder.ll_cancel_pay.setBackgroundResource(R.drawable.item_match_bg);
            holder.tv_goto_cancel.setTextColor(mContext.getResources().getColor(R.color.color_5677FC));
            holder.tv_goto_cancel.setText("查看成绩");
            holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_5677FC));
            holder.tv_canel_evaluate.setText("查看");
        } else if (myMatchInfo.getOrder_status().equals("1")) {
            holder.tv_state.setText("待审核");
            holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_FF4081));
            holder.ll_cancel_pay.setVisibility(View.GONE);
            holder.ll_goto_pay.setVisibility(View.GONE);
        }
        // ll_cancel_pay gets a handler here for status "2" and again below for "4". For "1" and
        // "3" it is hidden, so a handler left on a reused row cannot be tapped.
        if (myMatchInfo.getOrder_status().equals("2")) {
            //取消订单
            holder.ll_cancel_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMyDialog("您确定要取消订单吗?", myMatchInfo);
                }
            });
            //立即支付
            holder.ll_my_match.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both order-tap handlers check the network first and differ only in the isPay
                    // extra, which is false here for an unpaid order.
                    if (!NetworkUtils.isAccessNetwork(mContext)) {
                        ToolToast.showShort("网络异常！请检查网络");
                    } else {
                        Intent intent = new Intent(mContext, MatchOrderDetailsActivity.class);
                        intent.putExtra("myMatchInfo", myMatchInfo);
                        intent.putExtra("isPay", false);
                        mContext.startActivity(intent);
                    }

                }
            });
        }
        //查看
        if (myMatchInfo.getOrder_status().equals("3") || myMatchInfo.getOrder_status().equals("4") || myMatchInfo.getOrder_status().equals("1")) {
            // Statuses "1", "3" and "4" share one handler that opens the details with isPay true.
            holder.ll_my_match.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isAccessNetwork(mContext)) {
                        ToolToast.showShort("网络异常！请检查网络");
                    } else {
                        Intent intent = new Intent(mContext, MatchOrderDetailsActivity.class);
                        intent.putExtra("myMatchInfo", myMatchInfo);
                        intent.putExtra("isPay", true);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        //查看成绩
        if (myMatchInfo.getOrder_status().equals("4")) {
            holder.ll_cancel_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the results screen with the match type as its title and the order's
                    // people_id; this handler does not check the network.
                    Intent intent = new Intent(mContext, SeeMatchAchievementActivity.class);
                    intent.putExtra("match_title", myMatchInfo.getMarathon_type());
                    intent.putExtra("people_id", myMatchInfo.getPeople_id());
                    mContext.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        ImageView iv_match_logo;
        TextView tv_match_time;
        TextView tv_state;
        TextView tv_match_title;
        TextView tv_match_project;
        TextView tv_allprice;
        TextView tv_goto_cancel;
        TextView tv_canel_evaluate;
        LinearLayout ll_cancel_pay, ll_my_match, ll_goto_pay;
    }

    /**
     * 取消订单
     *
     * @param msg
     */
    private void showMyDialog(String msg, final MyMatchInfo myMatchInfo) {
        // Builds a confirm dialog in the MyDialog style; the first listener confirms and the
        // second only closes it.
        final Dialog loadDialog = new Dialog(mContext, R.style.MyDialog);
        CustomerDialog.showTwoSubmitDialog(mContext, loadDialog, "", msg, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network a toast is shown and the confirm dialog stays open. Otherwise
                // the request starts and the confirm dialog closes at once, leaving the
                // non-cancelable loading dialog for cancelOrder's callbacks to close.
                if (!NetworkUtils.isAccessNetwork(mContext)) {
                    ToolToast.showShort("网络异常");
                } else {
                    final DialogLoading dialogLoading = new DialogLoading(mContext);
                    dialogLoading.setCancelable(false);
                    cancelOrder(myMatchInfo, dialogLoading);
                    loadDialog.dismiss();
                }

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDialog.dismiss();
            }
        });
    }

    /**
     * 取消订单 刷新数据
     */
    private void cancelOrder(final MyMatchInfo myMatchInfo, final DialogLoading dialogLoading) {
        // appkey and uid come from GloData, function names the remote cancel operation, and id
        // identifies the order.
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "cancelMarathonOrder");
        map.put("uid", GloData.getUser_uid());
        map.put("id", myMatchInfo.getId());
        HttpUtil.start("http://newapi.service.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // Only status "1" counts as success. Any other status removes nothing and
                    // shows nothing; only the loading dialog closes.
                    if (json.getString("status").equals("1")) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Removes this order object and redraws, then asks the registered
                                // lists to reload when their refresh flags are set.
                                lists.remove(myMatchInfo);
                                notifyDataSetChanged();
                                Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
                                if(MyMatchQueryActivity.isRefresh_all&&pullAllDataListener!=null){
                                    pullAllDataListener.pullAllData();
                                }
                                if(MyMatchQueryActivity.isRefresh_pending&&pullDataListener!=null){
                                            pullDataListener.pullData();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or has no status field lands here, and the finally
                    // block still closes the loading dialog.
                    e.printStackTrace();
                } finally {
                    // Posted in finally so the loading dialog closes alike on success, failure
                    // status and parse errors.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialogLoading.dismiss();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server errors show a toast and close the loading dialog.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showShort("网络异常");
                        dialogLoading.dismiss();
                    }
                });
            }
        });
    }


    /**
     * Replaces the list without notifying, so rows redraw only after notifyDataSetChanged is
     * called.
     */
    public void setList(List<MyMatchInfo> more_lists) {
        this.lists = more_lists;
    }

    /**
     * Callback for reloading the full order list after a cancel, registered statically through
     * setPullAllData.
     */
    public  interface PullAllData {
        public void pullAllData();
    }
    public static PullAllData getPullAlldata() {
        return pullAllDataListener;
    }

    public static void setPullAllData(PullAllData pulldata) {
        AllMatchAdapter.pullAllDataListener = pulldata;
    }

    /**
     * Callback for reloading the pending order list after a cancel, registered statically through
     * setPullData.
     */
    public  interface PullData{
        public void pullData();
    }
    public static PullData getPulldata() {
        return pullDataListener;
    }

    public static void setPullData(PullData pulldata) {
        AllMatchAdapter.pullDataListener = pulldata;
    }

}
