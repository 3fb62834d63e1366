/*
 * Lets the user write or edit a travel guide's cover: a title, a tour range, a tour type, circle
 * choices, a visibility setting and the footprint (Zuji) list it shows under a header. A guide id
 * either comes from the launching intent or is created by the addGuideStart request, and it must
 * exist before AddCoverActivity is opened to add footprints. When AddCoverActivity calls
 * pullZuJiData, initZuji reloads the footprints from selectGuideRoute. It turns server day offsets
 * into 1-based day labels and blanks repeated days for display. The popup menu then publishes the
 * guide through addGuideEnd, deletes it through delGuide, or changes is_open. Network replies hand
 * UI work to mhandler, and one shared DialogLoading is shown and dismissed around each request.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.CoverAddressAdapter;
import ma.dorratro.account.adapter.ZhengHaoAdapter;
import ma.dorratro.account.adapter.ZujiAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.Zuji;
import ma.dorratro.account.fragment.FragmentDongTai;
import ma.dorratro.account.fragment.FragmentLine;
import ma.dorratro.account.fragment.FragmentTicket;
import ma.dorratro.account.fragment.FragmentYouJi;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.DensityUtil;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.PopWinShare;
import ma.dorratro.account.view.ZhengHaoDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen acts as AddCoverActivity's PullZuJiData callback. Its footprint list, guide_id and
 * circle ids live in fields shared by the load, create, publish and delete requests.
 */
public class WriteCoverActivity extends BaseActivity implements View.OnClickListener,AddCoverActivity.PullZuJiData{
    private ImageView  come_back;
    private EditText edittext_title;
    private LinearLayout add_cover;
    private ImageView title_editor;
    private LinearLayout cover_address;//要去的地方
    private LinearLayout cover_type;//出游方式
    private ZujiAdapter adapter;
    private ListView zuji_list;
    private View view;
    /**
     * Holds the last footprint parsed by initZuji. It is overwritten on each loop pass.
     */
    private Zuji zuji;
    private Zuji zujiItem;
    private boolean isAddress=false;
    private  CoverAddressAdapter coveraddress;
    protected PopWinShare mPopWinShare;
    protected PopWinShare mPopWinShareOne;
    protected PopWinShare mPopWinShareTwo;
    private int sign=1;
    private int type=1;
    private  Handler mhandler = new Handler();
    private TextView text_address;
    private ListView listview_address;
    private LinearLayout ll_adress;
    private boolean isCommitJudge=true;
    /**
     * The footprint list. initZuji fills it and hands it to the adapter, and completeCover reads
     * it for spot names and day counts. After loading, only the first entry of each day keeps a
     * non-empty d.
     */
    private List<Zuji> list=new ArrayList<>();
    private JSONArray jsonContent;
    private JSONObject josnobg;
    private int days=0;
    private int nums=0;
    private RelativeLayout rll_set;
    private PopupWindow popupWindow;
    private LinearLayout rule_open;
    private LinearLayout rule_self;
    private ImageView iv_set;
    /**
     * Sent as is_open by completeCover. setCover switches it between "1" and "0", and it starts at
     * "1".
     */
    private String is_open="1";
    private  DialogLoading jingDianDialog;
    private TextView text_type;
    private int textviewWidth;
    private String address;
    private String typeTravel;
    private ListView listview_type;
    private List<String> listType;
    private List<String> lists;
    /**
     * Order matters: the label at index i is sent as code i+1 for tour_range (and tourTypeTitles
     * for tour_type) in getGuideId and completeCover.
     */
    private String[] tourRangeTitles={"国内游","出境游","周边游"};
    private String[] tourTypeTitles={"跟团游","自助游","自驾游"};
    private ZhengHaoAdapter choiceAdapter;
    /**
     * Last label picked in either choice dialog. It starts as the first tourRangeTitles entry.
     */
    private String zhenghaoType="国内游";
    private String types;
    /**
     * Taken from the intent or filled by getGuideId. When it is empty, doBusiness skips loading,
     * commitJudge creates a guide first, and deleteCover refuses.
     */
    private String guide_id;
    private String guide_id_update;
    private String title;
    private String spotList;
    private TextView quanzi_name;
    private LinearLayout show_quanzi;
    /**
     * Circle ids returned by ChooseQuanZiActivity. quanziid must be non-empty for completeCover to
     * publish, and it is sent as group_id.
     */
    private String quanziid;
    private String quanziid1,quanziid2,quanziid3;
    private TextView quanzi_num;
    /**
     * Static holder of a PullQuanZiOneData. In the code shown, only the static getter and setter
     * touch it, and it keeps its reference beyond any single activity instance.
     */
    private static PullQuanZiOneData pulldataQuanZi;

    /**
     * Set from the intent. After a successful publish, these two flags decide which static flags
     * of other screens are raised.
     */
    private boolean isQuanZiJump=false;

    private boolean isQuanZiShouLuJump=false;

    private String initialTitle;

    private String tourRange;

    private String tourType;

    private String tour_range;

    private boolean isEdit;

    private String tag;

    /**
     * Callback type stored in pulldataQuanZi and reached through the static accessors.
     */
    public interface PullQuanZiOneData {
        public void pullQuanziOneData();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_write_cover;
    }

    @Override
    public void initView(View view) {
        // Reads the launch extras; tour_range and tour_type are stored but not applied to the
        // views here.
        guide_id=getIntent().getStringExtra("guide_id");
        initialTitle=getIntent().getStringExtra("title");
        tourRange=getIntent().getStringExtra("tour_range");
        tourType=getIntent().getStringExtra("tour_type");
        isQuanZiJump=getIntent().getBooleanExtra("isQuanZiJump",false);
        isQuanZiShouLuJump=getIntent().getBooleanExtra("isQuanZiShouLuJump",false);
        // The header holds the title, address, type and circle controls. It is inflated without a
        // parent so it can be added to the ListView as a header, and it scrolls with the
        // footprints.
        View head=getLayoutInflater().inflate(R.layout.write_cover_head,null);
        come_back=(ImageView)view.findViewById(R.id.come_back);
        rll_set=(RelativeLayout)view.findViewById(R.id.rll_set);
        ll_adress=(LinearLayout)view.findViewById(R.id.ll_adress);
        come_back.setOnClickListener(this);
        rll_set.setOnClickListener(this);
        edittext_title=(EditText)head.findViewById(R.id.edittext_title);
        if (!TextUtils.isEmpty(initialTitle)){
            edittext_title.setText(initialTitle);
        }
        text_address=(TextView)head.findViewById(R.id.text_address);
        text_address.setOnClickListener(this);
        text_type=(TextView)head.findViewById(R.id.text_type);
        text_type.setOnClickListener(this);
        add_cover=(LinearLayout)view.findViewById(R.id.add_cover);
        add_cover.setOnClickListener(this);
        title_editor=(ImageView)view.findViewById(R.id.title_editor);
        cover_address=(LinearLayout)head.findViewById(R.id.cover_address);
        cover_address.setOnClickListener(this);
        cover_type=(LinearLayout)head.findViewById(R.id.cover_type);
        cover_type.setOnClickListener(this);
        show_quanzi=(LinearLayout)head.findViewById(R.id.show_quanzi);
        show_quanzi.setOnClickListener(this);
        quanzi_name=(TextView)head.findViewById(R.id.quanzi_name);
        quanzi_num=(TextView)head.findViewById(R.id.quanzi_num);
        // Registers this activity so AddCoverActivity can call pullZuJiData and make this screen
        // reload its footprints.
        AddCoverActivity.setPullZuJiData(this);
        // Looked up on the activity's own content rather than the passed view.
        zuji_list=(ListView)findViewById(R.id.zuji_list);
        // The header is added before setAdapter, which older ListView versions require for headers
        // to appear.
        zuji_list.addHeaderView(head);
        adapter=new ZujiAdapter(this,guide_id);
        zuji_list.setAdapter(adapter);
       
    }

    @Override
    public void doBusiness(Context mContext) {
        // Loads existing footprints only when editing a guide that already has an id. The loader
        // cannot be cancelled, so only a response or an error closes it.
        if (!TextUtils.isEmpty(guide_id)){
            jingDianDialog=new DialogLoading(this);
            jingDianDialog.setCancelable(false);
            jingDianDialog.show();
            initZuji();
        }
    }

    /**
     * Fetches the guide's route with function selectGuideRoute. It rebuilds list from the JSON
     * array in content, then posts the list to the adapter. It needs jingDianDialog to be
     * non-null, and doBusiness and pullZuJiData create it first.
     */
    private void initZuji() {
        jingDianDialog.show();
        // Clears old entries so a reload does not append duplicates to the shared list.
        if (list!=null&&list.size()>0){
            list.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());

        map.put("guide_id",guide_id);
        map.put("function", "selectGuideRoute");

        HttpUtil.start("http://newapi.travel.example/getFunction", map,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject object=new JSONObject(s);
                    String status = object.getString("status");
                    // Only status "1" updates the list. Other statuses just close the loader, and
                    // the adapter keeps its last data.
                    if (status.equals("1")) {
                        String content =object.getString("content");
                        // The server can send the literal text "null" for no content; it is
                        // treated like an empty string.
                        if (!TextUtils.isEmpty(content)&&!content.equals("null")){
                            JSONArray jsonarray=new JSONArray(content);
                            for (int i=0;i<jsonarray.length();i++){
                                Gson gson = new Gson();
                                // Each array element is parsed separately from its JSON string
                                // into a Zuji through Gson.
                                TypeToken<Zuji> typeToken = new TypeToken<Zuji>() {};
                                zujiItem =gson.fromJson(jsonarray.getString(i), typeToken.getType());
                                // d must contain a dot; the integer part is the 0-based day and
                                // becomes a 1-based label. For example, "2.0" gives "2", then 2,
                                // then the label "3".
                                String dayText = zujiItem.getD().substring(0, zujiItem.getD().indexOf("."));
                                int dayIndex =Integer.parseInt(dayText);
                                int d = dayIndex+1;
                                zujiItem.setD(d+"");
                                list.add(zujiItem);
                            }

                            // Only the first entry of each day keeps its day number
                            if (list != null && list.size() > 0) {
                                // tag tracks the day of the last entry that kept its label. Each
                                // later entry is compared with tag, not with its neighbour, whose
                                // label may already be blank.
                                tag = list.get(0).getD();
                                // For days [1,1,2,2,2] the loop gives [1,"",2,"",""]. Entries with
                                // a non-empty d mark where a new day starts.
                                for(int i=0;i<list.size();i++){
                                    if (i<list.size()-1) {
                                        if (tag.equals(list.get(i+1).getD())) {
                                            list.get(i+1).setD("");
                                        } else {
                                            tag = list.get(i+1).getD();
                                        }
                                    }
                                }
                            }
                            // The loader is also dismissed inside the posted Runnable; the
                            // isShowing check makes the second dismiss do nothing.
                            if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                                jingDianDialog.dismiss();
                            }
                        }else{
                            if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                                jingDianDialog.dismiss();
                            }
                        }
                        // Posted even when content was empty, so a status-1 reply with no route
                        // shows an empty list after the clear.
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                                    jingDianDialog.dismiss();
                                }
                                adapter.setList(list);
                                adapter.notifyDataSetChanged();
                            }
                        });

                    }else{
                        if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                            jingDianDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply only closes the loader and logs; list may be left partly
                    // filled.
                    if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                        jingDianDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure closes the loader and prints the error; the list is not changed.
                if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                    jingDianDialog.dismiss();
                }
                System.out.println("-----------"+error.toString());
            }
        });

    }

    /**
     * Gate for the add-footprint button, which needs a title. With a guide id it opens
     * AddCoverActivity at once; without one, getGuideId creates the guide first.
     */
    private void commitJudge() {
        title=edittext_title.getText().toString();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
        } else{
            // Stored in fields because getGuideId reads address and typeTravel to build its
            // request.
            address=text_address.getText().toString();
            typeTravel=text_type.getText().toString();
            if (!TextUtils.isEmpty(guide_id)){
                Intent intent=new Intent(this, AddCoverActivity.class);
                intent.putExtra("guide_id",guide_id);
                startActivity(intent);
            }else{
                getGuideId();
            }
        }
    }

    /**
     * Creates a guide through addGuideStart with the user, nickname, title and coded range and
     * type. The returned guide_id is kept in the field and then passed to AddCoverActivity.
     */
    private void getGuideId() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("user_id", GloData.getUser_uid());
        map.put("nickname",GloData.getLoginInfo().getUser().getUser_name());
        map.put("title",title);
        // A label outside tourRangeTitles, such as empty text, leaves tour_range out of the
        // request. The tour_type mapping below works the same way.
        if (address.equals("国内游")){
            map.put("tour_range","1");
        }else if(address.equals("出境游")){
            map.put("tour_range","2");
        }else if(address.equals("周边游")){
            map.put("tour_range","3");
        }
        if (typeTravel.equals("跟团游")){
            map.put("tour_type","1");
        }else if (typeTravel.equals("自助游")){
            map.put("tour_type","2");
        }else if (typeTravel.equals("自驾游")){
            map.put("tour_type","3");
        }


        HttpUtil.start("http://newapi.travel.example/addGuideStart", map, new Response.Listener<String>() {
            private JSONArray jsonContent;

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String statuss = object.getString("status");
                    if (statuss.equals("1")) {
                        String content = object.getString("content");
                        if (!TextUtils.isEmpty(content)&&!content.equals("null")) {
                            JSONObject josnObg = new JSONObject(content);
                            // Overwrites the field, so later commitJudge calls open
                            // AddCoverActivity directly instead of creating another guide.
                            guide_id=josnObg.getString("guide_id");
                        }
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the reply held no guide_id, nothing opens and no message is
                                // shown.
                                if (!TextUtils.isEmpty(guide_id)){
                                    Intent intent=new Intent(WriteCoverActivity.this, AddCoverActivity.class);
                                    intent.putExtra("guide_id",guide_id);
                                    startActivity(intent);
                                }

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
                // Failure shows a retry toast, posted to mhandler so it runs on the activity's
                // looper.
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WriteCoverActivity.this,"网络异常，请稍后重试",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


    }

    /**
     * Publishes the guide in three checks, each of which stops with a toast and closes the loader:
     * a non-empty title, at least one footprint name, and a chosen circle. Then it sends
     * addGuideEnd and, on status "1", finishes the activity.
     */
    private void  completeCover(){
        // Needs jingDianDialog to be non-null; the popup handler creates a new loader just before
        // calling this.
        jingDianDialog.show();
        title=edittext_title.getText().toString();
        if (TextUtils.isEmpty(title)){
            Toast.makeText(this,"请输入标题",Toast.LENGTH_SHORT).show();
            if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                jingDianDialog.dismiss();
            }
        }else {
            address=text_address.getText().toString();
            typeTravel=text_type.getText().toString();
            if (list!=null&&list.size()>0){
                // Joins the area names with commas. Footprints named A, B and C give "A,B,C".
                for (int i=0;i<list.size();i++){
                    if (i==0){
                        spotList=list.get(i).getArea_name();
                    }else{
                        spotList=spotList+",";
                        spotList=spotList+list.get(i).getArea_name();
                    }
                }
            }
            if (TextUtils.isEmpty(spotList)){
                Toast.makeText(this,"请添加足迹",Toast.LENGTH_SHORT).show();
                if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                    jingDianDialog.dismiss();
                }
            }else{
                if (TextUtils.isEmpty(quanziid)){
                    Toast.makeText(this,"请至少选择一个圈子",Toast.LENGTH_SHORT).show();
                    if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                        jingDianDialog.dismiss();
                    }
                }else{
                    // Counts entries that start a day. For [1,"",2,"",""] it adds 2 to days, which
                    // keeps its value between calls.
                    for (int i=0;i<=list.size()-1;i++){
                        String d = list.get(i).getD();
                        if (!TextUtils.isEmpty(d)){
                            days =days+1;
                        }
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("appkey", GloData.getAppKey());
                    map.put("user_id", GloData.getUser_uid());
                    map.put("nickname",GloData.getLoginInfo().getUser().getUser_name());
                    map.put("title",title);
                    if (address.equals("国内游")){
                        map.put("tour_range","1");
                    }else if(address.equals("出境游")){
                        map.put("tour_range","2");
                    }else if(address.equals("周边游")){
                        map.put("tour_range","3");
                    }
                    if (typeTravel.equals("跟团游")){
                        map.put("tour_type","1");
                    }else if (typeTravel.equals("自助游")){
                        map.put("tour_type","2");
                    }else if (typeTravel.equals("自驾游")){
                        map.put("tour_type","3");
                    }
                    map.put("guide_id",guide_id);
                    // The comma-joined spot names from above.
                    map.put("area_match_row",spotList);
                    // 同一天只有第一条足迹带天数，所以取最后一个带天数的
                    String tourDays="";
                    for (Zuji z : list){
                        if (!TextUtils.isEmpty(z.getD())){
                            tourDays=z.getD();
                        }
                    }
                    // For d values [1,"",2,"",""] the last non-empty label is "2", which is sent
                    // as tour_days.
                    map.put("tour_days",tourDays);
                    map.put("is_open",is_open);
                    map.put("group_id",quanziid);
                    // Besides the fields set above, the request carries is_open from setCover and
                    // quanziid as group_id.
                    HttpUtil.start("http://newapi.travel.example/addGuideEnd", map, new Response.Listener<String>() {
                        private JSONArray jsonContent;

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                String statuss = object.getString("status");
                                if (statuss.equals("1")) {
                                    String content = object.getString("content");
                                    if (!TextUtils.isEmpty(content)&&!content.equals("null")) {
                                        JSONObject josnObg = new JSONObject(content);
                                    }
                                    mhandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Raises static flags that other screens read.
                                            // FragmentYouJi's flag is set to true and the other
                                            // three fragment flags are cleared.
                                            if (isQuanZiJump){
                                                FragmentDongTai.isquanzi_dongtai = false;
                                                FragmentTicket.isquanz_ticket = false;
                                                FragmentLine.isquanz_line = false;
                                                FragmentYouJi.isquanz_youji = true;
                                            }
                                            if (isQuanZiShouLuJump){
                                                IncludedYouJiActivity.isShouLuYouJi = true;
                                            }
                                            // Finishing happens before the dismiss; both run in
                                            // the same posted Runnable.
                                            WriteCoverActivity.this.finish();
                                            if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                                                jingDianDialog.dismiss();
                                            }
                                        }
                                    });

                                }
                                // Posted for every reply that parses, so the loader also closes
                                // when the status is not "1" and the screen stays open.
                                mhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                                            jingDianDialog.dismiss();
                                        }
                                    }
                                });

                            } catch (JSONException e) {
                                // A parse failure closes the loader from the posted Runnable and
                                // logs the exception.
                                mhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                                            jingDianDialog.dismiss();
                                        }
                                    }
                                });
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                                        jingDianDialog.dismiss();
                                    }
                                }
                            });
                        }
                    });
                }


            }
        }
    }

    /**
     * Deletes the current guide through delGuide. On status "1" it shows a toast and finishes the
     * activity; otherwise it shows a failure toast.
     */
    private void deleteCover(){
        jingDianDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        // With no guide_id no request is sent; a toast explains this and the loader, just shown,
        // is closed.
        if (!TextUtils.isEmpty(guide_id)){
            map.put("guide_id", guide_id);
            HttpUtil.start("http://newapi.travel.example/delGuide", map, new Response.Listener<String>() {
                private JSONArray jsonContent;

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String statuss = object.getString("status");
                        if (statuss.equals("1")) {
                            String content = object.getString("content");
                            if (!TextUtils.isEmpty(content)&&!content.equals("null")) {
                                JSONObject josnObg = new JSONObject(content);

                            }
                            // Dismissed directly and again in the posted Runnable; the isShowing
                            // check keeps the second call harmless.
                            if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                                jingDianDialog.dismiss();
                            }
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(WriteCoverActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                                    WriteCoverActivity.this.finish();
                                    if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                                        jingDianDialog.dismiss();
                                    }
                                }
                            });

                        }else{
                            // A non-"1" status keeps the activity open.
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                                        jingDianDialog.dismiss();
                                    }
                                    Toast.makeText(WriteCoverActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                            jingDianDialog.dismiss();
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                        jingDianDialog.dismiss();
                    }
                }
            });
        }else {
            // Reached when this screen never got a guide id from the intent or from getGuideId.
            Toast.makeText(this,"没有游记可以删除",Toast.LENGTH_SHORT).show();
            if (jingDianDialog!=null&&jingDianDialog.isShowing()){
                jingDianDialog.dismiss();
            }
        }
    }

    /**
     * Shows a centred popup with two choices that set is_open to "1" or "0". The value is used
     * only on the next completeCover.
     */
    private void setCover() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.rule_open, null, false);

        rule_open=(LinearLayout)popupWindow_view.findViewById(R.id.rule_open);
        rule_self=(LinearLayout)popupWindow_view.findViewById(R.id.rule_self);
        rule_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice dismisses the popup and drops the reference, so the next setCover
                // builds a new one.
                is_open="1";
                if (popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                    popupWindow=null;
                }
            }
        });
        rule_self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_open="0";
                if (popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                    popupWindow=null;
                }
            }
        });
        // Focusable true lets the popup take touches and be dismissed like a dialog.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.showAtLocation(title_editor, Gravity.CENTER, 0, 0);
    }

    @Override
    public void resume() {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the activity views and the list header; the popup menu's items go to
        // OnClickLintener instead.
        switch (v.getId()){
            case R.id.come_back:
                onBackPressed();
                break;
            case R.id.rll_set:
                showPopupWindow();
                break;
            case  R.id.add_cover:
                commitJudge();
                break;
            case R.id.text_address:
                showTourRangeDialog(text_address,true);
                break;
            case R.id.text_type:
                showTourTypeDialog(text_type,false);
                break;
            case R.id.show_quanzi:
                // Passes the current circle ids, when set, to the chooser so it receives the
                // earlier selection.
                Intent intent=new Intent(this, ChooseQuanZiActivity.class);
                if (!TextUtils.isEmpty(quanziid)){
                    intent.putExtra("ids",quanziid);
                }
                if (!TextUtils.isEmpty(quanziid1)){
                    intent.putExtra("ids1",quanziid1);
                }
                if (!TextUtils.isEmpty(quanziid2)){
                    intent.putExtra("ids2",quanziid2);
                }
                if (!TextUtils.isEmpty(quanziid3)){
                    intent.putExtra("ids3",quanziid3);
                }
                // Request code 1; the result is handled in onActivityResult.
                startActivityForResult(intent,1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 is accepted; then data must be non-null and carry a name extra.
        if (resultCode==1&&requestCode==requestCode){
            String name = data.getStringExtra("name");
            String quanzinum = data.getStringExtra("quanzinum");
            quanziid = data.getStringExtra("quanziid");
            quanziid1 = data.getStringExtra("quanziid1");
            quanziid2 = data.getStringExtra("quanziid2");
            quanziid3 = data.getStringExtra("quanziid3");
            // name is comma-separated. "A,B" shows "A" plus the suffix, and a name without commas
            // shows whole.
            String[] split=name.split(",");
            quanzi_name.setText(split[0]+"等");
            quanzi_num.setText(quanzinum);


        }
    }

    /**
     * Builds the menu popup once and reuses it. It closes itself when its content loses focus.
     */
    private void showPopupWindow() {
        if (null == mPopWinShare) {
            OnClickLintener paramOnClickListener = new OnClickLintener();
            mPopWinShare = new PopWinShare(this, paramOnClickListener,
                    DensityUtil.dip2px(this, 130), DensityUtil.dip2px(this, 180));
            //弹出PopupWindow使其有失去焦点功能
            mPopWinShare.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        mPopWinShare.dismiss();
                    }
                }
            });
        }
        // Re-enabled on every show. The offsets place the drop-down to the left of and above
        // title_editor, in pixels.
        mPopWinShare.setFocusable(true);
        mPopWinShare.showAsDropDown(title_editor,-80, -20);
        mPopWinShare.update();
    }

    /**
     * Called from AddCoverActivity. It swaps in a new list and a new non-cancellable loader before
     * initZuji shows the loader and reloads.
     */
    @Override
    public void pullZuJiData() {
        list = new ArrayList<>();
        jingDianDialog=new DialogLoading(this);
        jingDianDialog.setCancelable(false);
        initZuji();
    }

    /**
     * Handles the menu items: publish, delete and visibility. Each closes the menu after starting
     * its action.
     */
    class OnClickLintener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_finish_youji:
                    // A new loader is created because completeCover calls show on jingDianDialog
                    // at once.
                    jingDianDialog=new DialogLoading(WriteCoverActivity.this);
                    jingDianDialog.setCancelable(false);
                    completeCover();
                    mPopWinShare.dismiss();
                    break;
                case R.id.tv_cancel_youji:
                    // deleteCover also calls show on the loader first, so one is created here.
                    jingDianDialog=new DialogLoading(WriteCoverActivity.this);
                    jingDianDialog.setCancelable(false);
                    deleteCover();
                    mPopWinShare.dismiss();
                    break;
                case R.id.tv_quanxian:
                    setCover();
                    mPopWinShare.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the tour-range choices in a dialog as wide as the screen. The current label is marked,
     * and a pick writes both text_address and the address field.
     */
    public void showTourRangeDialog(View parent, boolean isChuGuo) {
        ZhengHaoDialog dialog=new ZhengHaoDialog(WriteCoverActivity.this,"出游范围");
        dialog.show();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p =  dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Width is set after show, so the new attributes apply to the window already on screen.
        p.width = d.getWidth();    //宽度设置为屏幕
        dialog.getWindow().setAttributes(p);     //设置生效
        choiceAdapter=new ZhengHaoAdapter(WriteCoverActivity.this,tourRangeTitles);
        dialog.setAdapter(choiceAdapter);
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Hands the current label to the adapter so it can show it as chosen. Blank text skips
        // this.
        if (!TextUtils.isEmpty(text_address.getText().toString().trim())){
            types=text_address.getText().toString();
            choiceAdapter.setString(types);
            choiceAdapter.notifyDataSetChanged();
        }
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked label goes to text_address and to address, which getGuideId and
                // completeCover later map to a tour_range code.
                zhenghaoType=(String) choiceAdapter.getItem(position);
                text_address.setText(zhenghaoType);
                address=zhenghaoType;
                dialog.dismiss();
            }
        });



    }
    /**
     * Same flow as showTourRangeDialog, for tourTypeTitles. A pick writes text_type and
     * typeTravel, which later map to a tour_type code.
     */
    public void showTourTypeDialog(View parent, boolean isChuGuo) {
        final ZhengHaoDialog dialog=new ZhengHaoDialog(WriteCoverActivity.this,"出行方式");
        dialog.show();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p =  dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为屏幕
        dialog.getWindow().setAttributes(p);     //设置生效
        choiceAdapter=new ZhengHaoAdapter(WriteCoverActivity.this,tourTypeTitles);
        dialog.setAdapter(choiceAdapter);
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!TextUtils.isEmpty(text_type.getText().toString().trim())){
            types=text_type.getText().toString();
            choiceAdapter.setString(types);
            choiceAdapter.notifyDataSetChanged();
        }
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shares zhenghaoType and choiceAdapter with the range dialog; each dialog creates
                // its own adapter when it opens.
                zhenghaoType=(String) choiceAdapter.getItem(position);
                text_type.setText(zhenghaoType);
                typeTravel=zhenghaoType;
                dialog.dismiss();
            }
        });

    }

    /**
     * Returns whatever setPullQuanZiData stored last, or null if nothing was set.
     */
    public static PullQuanZiOneData getPullQuanZiData() {
        return pulldataQuanZi;
    }

    /**
     * Replaces the static callback for every user of this class.
     */
    public static void setPullQuanZiData(PullQuanZiOneData pulldata) {
        pulldataQuanZi = pulldata;
    }
}
