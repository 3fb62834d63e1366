/*
 * Backs a list of saved delivery addresses: each row shows the name, the mobile number and pname,
 * cname and address, and its edit area opens AddNewAddressActivity for that entry. Deleting goes
 * through showMyDialog, which asks for confirmation, then deleteAddress, which calls the delete
 * endpoint. When the removed address was the default, deleteAddress marks another row as default
 * and calls selectChecked to set it on the server. Both requests post their list changes, dialogs
 * and toasts through mHandler. Any retcode other than "0" shows the server's msg in a MyDialog,
 * and retcode "8" opens LoginActivity when the user confirms.
 */
package ma.dorratro.account.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.AddNewAddressActivity;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.entity.AddSaveInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.CustomerDialog;
import ma.dorratro.account.view.MyDialog;

import org.json.JSONException;
import org.json.JSONObject;

class MyAdapter extends BaseAdapter {
    /**
     * The rows; deleteAddress removes entries from this same object, so a list handed to setList
     * is changed in place.
     */
    private List<AddSaveInfo> list = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * HTTP callbacks post their UI work through this handler, on the looper of the thread that
     * built the adapter.
     */
    private Handler mHandler = new Handler();

    public MyAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public List<AddSaveInfo> getList() {
        return list;
    }

    /**
     * Replaces only the reference; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setList(List<AddSaveInfo> list) {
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

    /**
     * The id is the position itself, so ids shift when a row is deleted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Reuses the ViewHolder of a recycled convertView and inflates item_use_address otherwise; the
     * edit listener is set again on every bind so a recycled row opens the entry now at this
     * position, not the one it first showed.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so layout params from the root of item_use_address are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_use_address, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.rl_edit = (RelativeLayout) convertView.findViewById(R.id.rl_edit);
            holder.cb_selsect = (CheckBox)convertView.findViewById(R.id.cb_selsect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // info and position are final so the click listener captures this row's values.
        final AddSaveInfo info = list.get(position);
        System.out.println("---------------11111111"+info.id);
        holder.rl_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddNewAddressActivity.class);
                intent.putExtra("addSaveInfo", info);
                intent.setAction("editaddress");
                intent.putExtra("position",position);
                mContext.startActivity(intent);
            }
        });

            holder.tv_name.setText(info.delivery_name);
            holder.tv_mobile.setText(info.delivery_mobile);
            // Fields are joined by single spaces; a null field prints as the text null.
            holder.tv_address.setText(info.pname + " " + info.cname +" " + info.address);

        return convertView;
    }

    /**
     * Shows a two-button confirm dialog with the given content; confirming runs deleteAddress and
     * then dismisses, and the other button only dismisses.
     */
    private void showMyDialog(String content, final AddSaveInfo info, final int position) {
        final Dialog loadDialog = new Dialog(mContext, R.style.MyDialog);
        CustomerDialog.showTwoSubmitDialog(mContext, loadDialog,
                "", content, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAddress(info,position);
                        loadDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDialog.dismiss();
                    }
                });
    }

    private void deleteAddress(final AddSaveInfo info,final int position) {
        // Picks which row becomes default if the deleted address was the default: the first row,
        // or the second when the first row itself is deleted; e.g. deleting position 0 gives pos
        // 1, and deleting position 4 gives pos 0.
        int i = 0;
        if(position == 0){
            i = position+1;
        }
        final int pos = i;
        Map<String,String> map = new HashMap<String,String>();
        // Without an addrId the request is sent with an empty map.
        if(info.addrId != null && !TextUtils.isEmpty(info.addrId)){
            map.put("addrId",info.addrId);
        }
        HttpUtil.start("http://shop.example/index.php?r=api/public/delAddress", map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            final String retcode = jsonObject.getString("retcode");
                            // Only retcode "0" counts as success; the local list is then changed
                            // through mHandler.
                            if(retcode.equals("0")){
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The new default is set before the deleted entry is
                                        // removed, so pos indexes the list with that entry still
                                        // in it; with a single row there is nothing to mark as
                                        // default.
                                        if(info.isDef.equals("1")){
                                            if(list.size() != 1){
                                                list.get(pos).setIsDef("1");
                                                selectChecked(list.get(pos));
                                            }
                                            list.remove(info);

                                        }else{
                                            list.remove(info);
                                        }

                                        notifyDataSetChanged();
                                    }
                                });
                            }else{
                                // Any other retcode shows the server's msg in a dialog with one
                                // confirm button.
                                final String msg = jsonObject.getString("msg");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyDialog myDialog = new MyDialog(mContext, R.style.MyDialog, msg, "确定","", "", false, new MyDialog.DialogClickListener() {
                                            @Override
                                            public void onRightBtnClick(Dialog dialog) {

                                            }

                                            @Override
                                            public void onLeftBtnClick(Dialog dialog,EditText et_orderNo) {
                                                // Only retcode "8" opens LoginActivity with flag "1"
                                                // when the user confirms; other codes just close the
                                                // dialog.
                                                if (retcode.equals("8")) {
                                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                                    intent.putExtra("flag", "1");
                                                    mContext.startActivity(intent);
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                                        myDialog.show();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A Timer cancels this long toast after 500 ms, so it is visible
                                // for about half a second.
                                final Toast toast = Toast.makeText(mContext, "网络异常,请检查网络", Toast.LENGTH_LONG);
                                toast.show();
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    public void run() {
                                        toast.cancel();
                                    }
                                }, 500);
                            }
                        });
                    }
                });
    }

    /**
     * Sends addrId and uid to the default-address endpoint; on retcode "0" it shows a short
     * success toast, marks info as default and redraws, and otherwise it shows the same msg dialog
     * and login redirect as deleteAddress.
     */
    private void selectChecked(final AddSaveInfo info) {
        Map<String,String> map = new HashMap<String,String>();
        map.put("addrId",info.addrId);
        map.put("uid",info.uid);
        HttpUtil.start("http://shop.example/index.php?r=api/public/setDefAddress",map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    final String retcode = jsonObject.getString("retcode");
                    if(retcode.equals("0")){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                final Toast toast = Toast.makeText(mContext, "操作成功", Toast.LENGTH_LONG);
                                toast.show();
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    public void run() {
                                        toast.cancel();
                                    }
                                }, 500);
                                // deleteAddress has already marked this same entry as default;
                                // this sets it again and redraws the rows.
                                info.setIsDef("1");
                                notifyDataSetChanged();
                            }
                        });
                    }else{
                        final String msg = jsonObject.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyDialog myDialog = new MyDialog(mContext, R.style.MyDialog, msg, "确定","", "", false, new MyDialog.DialogClickListener() {

                                    @Override
                                    public void onRightBtnClick(Dialog dialog) {

                                    }

                                    @Override
                                    public void onLeftBtnClick(Dialog dialog, EditText et_orderNo) {
                                        if (retcode.equals("8")) {
                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                            intent.putExtra("flag", "1");
                                            mContext.startActivity(intent);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                myDialog.show();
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
                // Network failures only show the same brief toast as in deleteAddress; the entry
                // keeps the default mark set locally.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final Toast toast = Toast.makeText(mContext, "网络异常,请检查网络", Toast.LENGTH_LONG);
                        toast.show();
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                toast.cancel();
                            }
                        }, 500);
                    }
                });
            }
        });
    }

    /**
     * Caches the views found once per inflated row so recycled rows skip findViewById; getView
     * fills tv_name, tv_mobile, tv_address, rl_edit and cb_selsect.
     */
    class ViewHolder {
        TextView tv_name, tv_mobile, tv_address, tv_default;
        Button btn_edit, btn_delete;
        RelativeLayout rl_edit;
        CheckBox cb_selsect;
    }

    protected static final int REQUEST_CODE_BIANJI = 10;
}
