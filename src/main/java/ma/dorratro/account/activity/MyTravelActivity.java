/*
 * Lists the user's saved travel contacts, fetched from a server, and lets the user tick entries
 * with a checkbox on each row. Each tick or untick adjusts the counter num. Save works only when
 * num equals CreateOrderActivity.people_num; it then collects the ticked entries into mList,
 * passes them to CreateOrderActivity.updata and closes. doBusiness uses views bound in initView,
 * shows a loading dialog and starts showPeople, whose callbacks fill listPeoples, hand it to the
 * adapter and dismiss the dialog. Coming back to the screen through onRestart clears the list,
 * resets num and reloads.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TravelPeopleInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTravelActivity extends BaseActivity implements View.OnClickListener {
    private Handler mHandler = new Handler();
    /**
     * The request offset is (mPage - 1) * count. Because mPage stays 1 here, each request asks for
     * offset 0 and 20 entries.
     */
    private int mPage = 1;
    private int count = 20;
    /**
     * After the first load, setList gives the adapter this same list object, so clearing it also
     * empties the adapter's data.
     */
    private List<TravelPeopleInfo> listPeoples = new ArrayList<>();
    private MyAdapter adapter;
    private ListView lv_people;
    private TextView tv_nodata;
    private TextView title_editor;
    private DialogLoading dialog;
    private TextView add_people;


    @Override
    public int bindLayout() {
        return R.layout.activity_my_travel;
    }

    @Override
    public void initView(View view) {
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        title_editor = (TextView) view.findViewById(R.id.title_editor);
        dialog = new DialogLoading(MyTravelActivity.this);
        // Not cancelable, so the user cannot close it while loading; the request callbacks dismiss
        // it.
        dialog.setCancelable(false);
        lv_people = (ListView) view.findViewById(R.id.use_listview);
        adapter = new MyAdapter(this);
        lv_people.setAdapter(adapter);
        add_people = (TextView) findViewById(R.id.add_people);
        add_people.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        TitleUtils.init(this, "选择出行人", "", false, true, true, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        title_editor.setText("保存");
        title_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Example: if people_num is 2 and two boxes are ticked, num is 2 and saving goes
                // ahead; one or three ticks show the mismatch toast instead.
                if (num == CreateOrderActivity.people_num) {
                    List<TravelPeopleInfo> list = adapter.getList();
                    // Walks the adapter's current list in order and keeps only the entries whose
                    // isCheck is set.
                    for (int i = 0; i < list.size(); i++) {
                        TravelPeopleInfo info = list.get(i);
                        if (info.isCheck) {
                            mList.add(info);
                        }
                    }
                    // Hands the chosen entries to the order screen through a static method before
                    // this screen closes.
                    CreateOrderActivity.updata(mList);
                    finish();
                } else {
                    Toast.makeText(MyTravelActivity.this, "选择的联系人数量不匹配", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Shown before the request; the success, failure, parse-error and network-error paths all
        // dismiss it.
        dialog.show();
        //获取联系人
        showPeople();
    }


    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // Runs when the user comes back to this screen, for example after adding a contact.
        // Clearing and notifying removes the old rows before the reload fills them again.
        if(listPeoples!=null && listPeoples.size()>0){
            listPeoples.clear();
            adapter.notifyDataSetChanged();
        }
        // reloaded entries start unchecked
        num = 0;
        showPeople();
        super.onRestart();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private void showPeople() {

        // Emptied before each request, so the response appends to an empty list instead of adding
        // to earlier entries.
        if(listPeoples!=null && listPeoples.size()>0){
            listPeoples.clear();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        // Needs a logged-in user; a null login info or user here throws a NullPointerException
        // before any request is sent.
        map.put("user_id", GloData.getLoginInfo().getUser().getUid());
        map.put("offset", "" + ((mPage - 1) * count));
        map.put("count", "" + count);
        map.put("function", "getContact");
        HttpUtil.start("http://newapi.travel.example/getFunction", map, new Response.Listener
                <String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    // Content is read first as a string so that a JSON null, which reads as
                    // "null", can be skipped before getJSONArray is called. In that case the list
                    // stays empty.
                    String content = jsonObject.getString("content");
                    if (status.equals("1")) {
                        if (!"null".equals(content)) {
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken<TravelPeopleInfo> typeToken = new TypeToken<TravelPeopleInfo>() {
                                };
                                // Each array element is re-read as a JSON string and parsed by
                                // Gson into one TravelPeopleInfo.
                                TravelPeopleInfo travelPeopleInfo = gson.fromJson(jsonArray.getString(i), typeToken
                                        .getType());
                                listPeoples.add(travelPeopleInfo);
                            }
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The server's message text decides between the placeholder and
                                // the list: a matching message shows the hint and hides the list;
                                // any other message shows the list.
                                if ("暂无数据！".trim().equals(msg)) {
                                    tv_nodata.setText("请添加常用出行人");
                                    tv_nodata.setVisibility(View.VISIBLE);
                                    lv_people.setVisibility(View.GONE);
                                } else {
                                    tv_nodata.setVisibility(View.GONE);
                                    lv_people.setVisibility(View.VISIBLE);
                                }
                                // Gives the adapter the shared list object, then redraws the rows.
                                adapter.setList(listPeoples);
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // A status other than "1" only closes the dialog; the list shown stays as
                        // it was.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                } finally {
                    dialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure a long toast is shown and the dialog closed; the list is
                // left unchanged.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showLong("网络异常");
                        dialog.dismiss();
                    }
                });


            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_people:
                // Opens the add screen; coming back triggers onRestart, which reloads the
                // contacts.
                Intent intent = new Intent(this, AddNewTravelActivity.class);
                startActivity(intent);
                break;
        }
    }

    class MyAdapter extends BaseAdapter {

        /**
         * Replaced by setList; getList returns whatever list is current, and Save reads that list.
         */
        public List<TravelPeopleInfo> list = new ArrayList<>();
        private Context mContext;
        private LayoutInflater mInflater;

        public MyAdapter(Context mContext) {
            this.mContext = mContext;
            mInflater = LayoutInflater.from(mContext);
        }

        public List<TravelPeopleInfo> getList() {
            return list;
        }

        public void setList(List<TravelPeopleInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the row position as the item id.
            return i;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a row only when none is recycled, and caches its child views in a holder
            // stored as the view's tag.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_use_people, null);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_moblie = (TextView) view.findViewById(R.id.tv_mobile);
                holder.tv_id = (TextView) view.findViewById(R.id.tv_id);
                holder.tv_text = (TextView) view.findViewById(R.id.tv_text);
                holder.ll_id = (LinearLayout) view.findViewById(R.id.ll_id);
                holder.iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
                holder.ll_select = (LinearLayout) view.findViewById(R.id.ll_select);
                holder.rl_edit = (RelativeLayout) view.findViewById(R.id.rl_edit);
                holder.rll_seclect = (RelativeLayout) view.findViewById(R.id.rll_seclect);
                holder.cb_selsect = (CheckBox) view.findViewById(R.id.cb_selsect);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final TravelPeopleInfo info = list.get(i);
            if (info.name != null) {
                holder.tv_name.setText(info.name);
            }
            if (info.mobile != null) {
                holder.tv_moblie.setText(info.mobile);
            }
            // paper_type picks the label shown before paper_sn: "6" hides the ID row, and "1" to
            // "5" show it with their own label. paper_type must not be null here, or equals
            // throws.
            if (info.paper_type.equals("6")) {
                holder.ll_id.setVisibility(View.GONE);
            } else if (info.paper_type.equals("1")) {
                holder.ll_id.setVisibility(View.VISIBLE);
                holder.tv_text.setText("身份证: ");
                holder.tv_id.setText(info.paper_sn);
            } else if (info.paper_type.equals("2")) {
                holder.ll_id.setVisibility(View.VISIBLE);
                holder.tv_text.setText("护照: ");
                holder.tv_id.setText(info.paper_sn);
            } else if (info.paper_type.equals("3")) {
                holder.ll_id.setVisibility(View.VISIBLE);
                holder.tv_text.setText("军官证: ");
                holder.tv_id.setText(info.paper_sn);
            } else if (info.paper_type.equals("4")) {
                holder.ll_id.setVisibility(View.VISIBLE);
                holder.tv_text.setText("港澳通行证: ");
                holder.tv_id.setText(info.paper_sn);
            } else if (info.paper_type.equals("5")) {
                holder.ll_id.setVisibility(View.VISIBLE);
                holder.tv_text.setText("台胞证: ");
                holder.tv_id.setText(info.paper_sn);
            }
            // The select area is always shown in this screen.
            holder.rll_seclect.setVisibility(View.VISIBLE);
            // recycled rows must show this entry's state
            holder.cb_selsect.setChecked(info.isCheck);
            holder.cb_selsect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the entry's flag and moves num by one in the same direction, so num
                    // tracks how many entries are ticked. Example: ticking two rows gives 2;
                    // unticking one gives 1.
                    if (info.isCheck) {
                        info.isCheck = false;
                        num--;
                    } else {
                        info.isCheck = true;
                        num++;
                    }
                    // Redraws the rows so each checkbox shows its entry's isCheck value.
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        /**
         * Holds one row's child views so recycled rows avoid repeated findViewById lookups.
         */
        class ViewHolder {
            public TextView tv_name, tv_moblie, tv_id, tv_text;
            public LinearLayout ll_id, ll_select;
            public ImageView iv_edit;
            private RelativeLayout rl_edit;
            private CheckBox cb_selsect;
            private RelativeLayout rll_seclect;

        }

    }


    /**
     * Changed only by checkbox clicks and set back to 0 in onRestart; Save compares it with the
     * required number of travellers.
     */
    private int num = 0;
    /**
     * Collects the ticked entries when Save succeeds and is then passed to
     * CreateOrderActivity.updata.
     */
    private List<TravelPeopleInfo> mList = new ArrayList<TravelPeopleInfo>();
}
