/*
 * Shows one guide entry: author, title, like and view counts, with the body loaded into a WebView
 * from a URL built from the entry id. onCreate opens a loading dialog that the back key cannot
 * dismiss, binds the views and prepares sharing. onResume calls ShowDetail each time the screen
 * comes to the front. ShowDetail parses the "issue" object into RoutenDetailInfo, fills the views
 * on the main thread and stores the title, cover image and share URL that the share dialog later
 * uses. Liking and opening comments send the user to LoginActivity when there is no open_id, and a
 * successful like raises the shown count locally.
 */
package ma.dorratro.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.RoutenDetailInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ActionBarUtils;
import ma.dorratro.account.utils.AnimationUtil;
import ma.dorratro.account.utils.ShareUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.RoundImageView;
import ma.dorratro.account.view.WebViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RaidersDetailActivity extends AppCompatActivity implements View.OnClickListener {

    WebView        wv_detail;
    ImageView iv_zan,iv_sex;
    TextView tv_zan_num,tv_look_num,tv_title,tv_nickname;
    RoundImageView riv_photo;
    private Handler mHandler = new Handler();
    String raider_id = "0";
    TextView rightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raider_detail);
        raider_id = getIntent().getStringExtra("raider_id");
        ActionBarUtils.topActionBar(this);
        TitleUtils.init(this, "攻略详情", "", true, true, true, false);
        rightText = TitleUtils.getRightText();
        rightText.setBackgroundResource(R.drawable.share);
		// The dialog cannot be dismissed with the back key, and every outcome of ShowDetail
		// dismisses it: success, error status, parse failure, empty body or network error.
		dialog = new DialogLoading(this);
		dialog.setCancelable(false);
		dialog.show();
        initView();
        addAction();
        // Only sets up sharing here; the image, text and URL passed to the share dialog are filled
        // in later by ShowDetail.
        ShareUtils.initShareData(this);
    }

    private void addAction() {
        WebViewUtils.setWebView(this, wv_detail);
        iv_zan.setOnClickListener(this);
        // rightText carries the share background set in onCreate and is handled in onClick.
        rightText.setOnClickListener(this);
        ll_conment.setOnClickListener(this);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0,R.anim.out_to_right);
            }
        });
    }

    LinearLayout ll_conment;

    @Override
    protected void onResume() {
        // Because the fetch runs in onResume, it runs on first display and again after returning
        // from comments or login, which refreshes the like state and counts.
        ShowDetail(raider_id);
        super.onResume();
    }

    private void initView() {
        riv_photo = (RoundImageView) findViewById(R.id.riv_photo);
        riv_photo.setType(1);
        wv_detail = (WebView) findViewById(R.id.wv_detail);
        iv_sex =  (ImageView) findViewById(R.id.iv_sex);
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_look_num = (TextView) findViewById(R.id.tv_look_num);
        ll_conment = (LinearLayout) findViewById(R.id.ll_conment);

    }


    /**
     * content, image and share_url form the share payload and stay null until a detail response
     * succeeds.
     */
    String         content;
    UMImage image;
    String share_url;
     private DialogLoading dialog;

    private void ShowDetail(String id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("id", id);
        // open_id is added only when the user is logged in.
        if(GloData.getOpen_id()!=null){
        map.put("open_id", GloData.getOpen_id());
        }
        HttpUtil.start("http://www.tripguide.example/getIssue", map, new Response.Listener<String>() {
            
            @Override
            public void onResponse(String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.getString("status");
                        if (status.equals("1")) {
                            String issue = jsonObject.getString("issue");
                            Gson gson = new Gson();
                            TypeToken<RoutenDetailInfo> token = new TypeToken<RoutenDetailInfo>() {
                            };
                            final RoutenDetailInfo detailInfo = gson.fromJson(issue, token.getType());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // An is_support of "0" shows the like icon unselected, and any
                                    // other value shows it selected.
                                    if(detailInfo.is_support.equals("0")){
                                        iv_zan.setSelected(false);
                                    }else{
                                        iv_zan.setSelected(true);
                                    }
                                    tv_zan_num.setText(detailInfo.support_count);

                                    // Shows share_loding while the cover downloads and
                                    // raider_detail_moren if the download fails.
                                    ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(riv_photo, R.drawable.share_loding, R.drawable.raider_detail_moren);
                                    HttpUtil.getImageLoader().get(detailInfo.cover, imageListener);
                                    tv_title.setText(detailInfo.title);
                                    content = detailInfo.title;
                                    share_url = detailInfo.share_url;
                                    image = new UMImage(RaidersDetailActivity.this, detailInfo.cover);
                                    // A confirmsex of 1 picks the man icon and 2 the woman icon;
                                    // any other value falls back to the mixed icon.
                                    if(detailInfo.user.confirmsex==1){
                                        iv_sex.setImageResource(R.drawable.man);
                                    }else if(detailInfo.user.confirmsex==2){
                                        iv_sex.setImageResource(R.drawable.woman);
                                    }else{
                                        iv_sex.setImageResource(R.drawable.menandwomen);
                                    }

                                    tv_nickname.setText(detailInfo.user.nickname);
                                    tv_look_num.setText(detailInfo.view_count+"");
                                    // The body page URL ends with the entry id, so id 42 loads
                                    // ".../detail/id/42".
                                    String path = "http://www.tripguide.example/index.php?s=Mob/Issue/detail/id/" + detailInfo.id;
                                    wv_detail.loadUrl(path);
									dialog.dismiss();;
                                }
                            });
                        } else {
                            final String error = jsonObject.getString("error");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
									dialog.dismiss();;
                                    ToolToast.showShort(error);
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
						dialog.dismiss();;
                    }
                } else {
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
						dialog.dismiss();;
                        ToolToast.showShort("网络异常");
                    }
                });
            }
        });
    }

    /**
     * Synchronized on the activity, but this only guards building the request, not the
     * asynchronous response.
     */
    private synchronized void PointLike(String id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("id", id);
        map.put("open_id", GloData.getOpen_id());
        HttpUtil.start("http://www.tripguide.example/likeIssue", map, new Response.Listener<String>() {

				@Override
				public void onResponse(String s) {
					if (!TextUtils.isEmpty(s)) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							String status = jsonObject.getString("status");
							if (status.equals("1")) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// Raises the shown count by one instead of fetching it
										// again, so "12" becomes "13". This relies on the text
										// view holding a plain integer.
										String num =tv_zan_num.getText().toString();
										int zan_num =Integer.parseInt(num)+1;
										tv_zan_num.setText(zan_num+"");
										AnimationUtil.dianZanAnimation(RaidersDetailActivity.this,iv_zan);
									}
								});
								
							} else {
								final String error = jsonObject.getString("error");
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										ToolToast.showShort(error);
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showShort("网络异常");
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_zan:
                // A user who is not logged in is sent to LoginActivity with flag "1" instead of
                // liking.
                if(GloData.getOpen_id()==null){
                    intent=new Intent(RaidersDetailActivity.this,LoginActivity.class);
                    intent.putExtra("flag",1+"");
                    startActivity(intent);
                }else{
                    PointLike(raider_id);
                }
                break;
            case R.id.title_editor:
                ShareUtils.showDialog(this,image,content,share_url);
                break;
            case R.id.ll_conment:
                // Comments also require login. Either way the chosen intent is started below with
                // the slide-in animation.
                if(GloData.getOpen_id()==null){
                    intent=new Intent(this,LoginActivity.class);
                    intent.putExtra("flag",1+"");
                }else{
                intent = new Intent(this, RaiderConmentActivity.class);
                intent.putExtra("raider_id", raider_id);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }
}
