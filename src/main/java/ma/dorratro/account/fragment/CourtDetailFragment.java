/*
 * Shows the details of one golf hole: initView reads the number, name and place_id arguments and
 * binds the views, then initData sends a getGolfLaneDetail request through HttpUtil and fills five
 * tee distances, hole number, par, difficulty, a note and an image from the parsed CourDetails.
 * initData relies on the dialog and views that initView assigns, so initView has to run first. The
 * success listener parses the JSON and then posts all view updates through mhandler. Every path
 * that reaches the end of a response, whether it has data, is empty, fails to parse or fails on
 * the network, dismisses the loading dialog.
 */
package ma.dorratro.account.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseFragment;
import ma.dorratro.account.base.BasePresenter;
import ma.dorratro.account.entity.CourDetails;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 球场详情界面的碎片
 */
public class CourtDetailFragment extends BaseFragment {
    //显示的各种数据
    private TextView grade_one,grade_two,grade_three,grade_four,grade_five,details_hole,details_par,details_hdcp,show_details;
    private ImageView details_image;//展示图片
    private String number,place_id,name;//球洞号，球场id号
    private DialogLoading jingDianDialog;//加载动画
    private CourDetails details;//数据实体类
    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * Runnables posted from the response callbacks run on that thread.
     */
    private Handler mhandler=new Handler();

    /**
     * No presenter is used; the request is made directly in initData.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_court_datail;
    }

    @Override
    public void initView(View contentView) {
        // getArguments() must not be null here; a missing key leaves the field null, and that null
        // goes into the request map as the parameter value.
        number=getArguments().getString("number");
        name=getArguments().getString("name");
        place_id=getArguments().getString("place_id");
        // Making the dialog non-cancelable stops the user from closing it mid-request; only the
        // response and error paths below dismiss it.
        jingDianDialog = new DialogLoading(getActivity());
        jingDianDialog.setCancelable(false);
        grade_one= (TextView) contentView.findViewById(R.id.grade_one);//红梯
        grade_two= (TextView) contentView.findViewById(R.id.grade_two);//白梯
        grade_three= (TextView) contentView.findViewById(R.id.grade_three);//蓝梯
        grade_four= (TextView) contentView.findViewById(R.id.grade_four);//金梯
        grade_five= (TextView) contentView.findViewById(R.id.grade_five);//黑梯
        details_hole= (TextView) contentView.findViewById(R.id.details_hole);//洞号
        details_par= (TextView) contentView.findViewById(R.id.details_par);//par
        details_hdcp= (TextView) contentView.findViewById(R.id.details_hdcp);//难度
        show_details= (TextView) contentView.findViewById(R.id.show_details);//水源障碍描述
        details_image= (ImageView) contentView.findViewById(R.id.details_image);//展示球场号示意图
    }

    @Override
    public void initData() {
        //初始化数据
        jingDianDialog.show();
        // Request parameters: appkey and function select the server operation, and place_id, name
        // and number identify the hole.
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGolfLaneDetail");
        map.put("place_id", place_id);
        map.put("name", name);
        map.put("number", number);
        HttpUtil.start("http://newapi.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject myobject = new JSONObject(s);
                    // The status value is not compared, but if the key is missing getString throws
                    // a JSONException, which jumps to the catch block.
                    myobject.getString("status");
                    String content = myobject.getString("content");
                    // A blank content or the literal text "null" is treated as no data and goes to
                    // the branch that clears the views.
                    if (!TextUtils.isEmpty(content)&&!content.equals("null")) {
                        // content is itself a string that holds a JSON array, so it is parsed a
                        // second time here.
                        JSONArray myCourtArr = new JSONArray(content);
                        for (int a = 0; a < myCourtArr.length(); a++) {
                            Gson mGson = new Gson();
                            TypeToken<CourDetails> myCourtDetails = new TypeToken<CourDetails>() {
                            };
                            details = mGson.fromJson(myCourtArr.getString(0), myCourtDetails.getType());
                        }
                        // The view updates run inside a Runnable posted to mhandler, so they
                        // happen on the handler's thread and not inside the parsing code.
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String urls;
                                // Each tee distance gets a "y" suffix, so "350" is shown as
                                // "350y"; an empty or null value clears the text.
                                if (!TextUtils.isEmpty(details.getRed_t())){
                                    grade_one.setText(details.getRed_t()+"y");//洞号级别
                                }else {
                                    grade_one.setText("");
                                }
                                if (!TextUtils.isEmpty(details.getWhite_t())){
                                    grade_two.setText(details.getWhite_t()+"y");
                                }else {
                                    grade_two.setText("");
                                }
                                if (!TextUtils.isEmpty(details.getBlue_t())){
                                    grade_three.setText(details.getBlue_t()+"y");
                                }else {
                                    grade_three.setText("");
                                }
                                if (!TextUtils.isEmpty(details.getGold_t())){
                                    grade_four.setText(details.getGold_t()+"y");
                                }else {
                                    grade_four.setText("");
                                }
                                if (!TextUtils.isEmpty(details.getBlack_t())){
                                    grade_five.setText(details.getBlack_t()+"y");
                                }else {
                                    grade_five.setText("");
                                }
                                // A null image or the literal "null" skips the image load, and the
                                // ImageView keeps whatever it showed before.
                                if(details.getImage()!=null&&!details.getImage().equals("null")){
                                    // A path that starts with "." is relative: "./img/a.jpg" has
                                    // its first character dropped to give "/img/a.jpg", which is
                                    // then appended to the site host; any other value is used as a
                                    // full URL.
                                    if(details.getImage().startsWith(".")){
                                        String url=details.getImage().trim().substring(1,details.getImage().trim().length());
                                        urls="http://www.travel.example"+url;
                                    }else {
                                        urls=details.getImage();
                                    }
                                    // The same placeholder drawable is used both while the image
                                    // loads and if it fails to load.
                                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(details_image, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
                                    HttpUtil.getImageLoader().get(urls, listener);
                                }
                                if (!TextUtils.isEmpty(details.getLane_number())){
                                    details_hole.setText(details.getLane_number());//洞号
                                }else {
                                    details_hole.setText("");
                                }
                                if (!TextUtils.isEmpty(details.getPar())){
                                    details_par.setText(details.getPar());//par
                                }else {
                                    details_par.setText("");
                                }
                                if (!TextUtils.isEmpty(details.getHdcp())){
                                    String hdcp=details.getHdcp();
                                    // Trailing zeros are stripped only when a dot appears after
                                    // the first character: "12.500" becomes "12.5", and "3.0"
                                    // becomes "3." and then "3". A value without a dot, such as
                                    // "100", keeps its zeros.
                                    if(hdcp.indexOf(".") > 0){
                                        //正则表达
                                        hdcp=hdcp.replaceAll("0+?$", "");//去掉多余的0
                                        hdcp=hdcp.replaceAll("[.]$", "");//去掉多余的.
                                    }
                                    details_hdcp.setText(hdcp);//难度
                                }else {
                                    details_hdcp.setText("");
                                }
                                if (!TextUtils.isEmpty(details.getNote())){
                                    show_details.setText(details.getNote());//描述
                                }else {
                                    show_details.setText("");
                                }
                                // The dialog is dismissed only after every view has been filled.
                                if (jingDianDialog != null) {
                                    if (jingDianDialog.isShowing()) {
                                        jingDianDialog.dismiss();
                                    }
                                }
                            }
                        });
                    }else {
                        // When there is no data, all text views are cleared and a short toast is
                        // shown; the image view is left unchanged.
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                grade_one.setText("");//洞号级别
                                grade_two.setText("");
                                grade_three.setText("");
                                grade_four.setText("");
                                grade_five.setText("");
                                details_hole.setText("");//洞号
                                details_par.setText("");//par
                                details_hdcp.setText("");//难度
                                show_details.setText("");//描述
                                Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_SHORT).show();
                                if (jingDianDialog != null) {
                                    if (jingDianDialog.isShowing()) {
                                        jingDianDialog.dismiss();
                                    }
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A parse failure only logs the error and dismisses the dialog, directly on
                    // the callback, with no toast; the views keep their earlier content.
                    e.printStackTrace();
                    if (jingDianDialog != null && jingDianDialog.isShowing()) {
                        jingDianDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Only the toast is posted to the handler; the dialog is dismissed directly in the
                // listener.
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
                    }
                });
                if (jingDianDialog != null) {
                    if (jingDianDialog.isShowing()) {
                        jingDianDialog.dismiss();
                    }
                }
            }
        });
    }

}
