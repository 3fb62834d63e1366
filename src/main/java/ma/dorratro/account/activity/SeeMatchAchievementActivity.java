/*
 * Shows one person's certificate image. The title is the match_title extra with a fixed suffix,
 * and people_id selects whose image to fetch. doBusiness creates the loading dialog and, when a
 * network is reachable, calls showData. showData requests the image path and passes it to
 * HttpUtil.loadImage on the main looper through mHandler. The dialog is dismissed after every
 * received reply, including unparsable and non-success ones, and after request errors.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONException;
import org.json.JSONObject;

public class SeeMatchAchievementActivity extends BaseActivity {

    private ImageView iv_zhengshu;

    private Handler mHandler = new Handler();
    private DialogLoading dialogLoading;
    private String people_id;

    @Override
    public int bindLayout() {
        return R.layout.activity_see_match_achievement;
    }

    @Override
    public void initView(View view) {
        String match_title = getIntent().getStringExtra("match_title") + "证书";
        // Kept for showData, which puts it in the request URL.
        people_id = getIntent().getStringExtra("people_id");
        TitleUtils.init(this, match_title, "", false, true, false, false);
        // Back closes the screen with the same slide-out-right exit used by the search screens.
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        iv_zhengshu = view.findViewById(R.id.iv_zhengshu);
    }

    @Override
    public void doBusiness(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Not cancelable, so it stays until showData's callbacks dismiss it.
        dialogLoading = new DialogLoading(this);
        dialogLoading.setCancelable(false);

        // Without a network the dialog is never shown and no request is made; the screen keeps an
        // empty image.
        if (NetworkUtils.isAccessNetwork(this)) {
            dialogLoading.show();
            showData();
        } else {
            ToolToast.showShort("网络异常，请检查网络！");
        }
    }

    private void showData() {
        // people_id is appended to the query string as person_id.
        HttpUtil.addStringPostRequest("http://www.site-host.example/index.php?ctl=marathon&act=getImage&person_id=" + people_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String dataStr) {
                        try {
                            JSONObject jsonObject = new JSONObject(dataStr);
                            String status = jsonObject.getString("status");
                            // Any status other than "1" shows nothing; only the finally block
                            // runs.
                            if (status.equals("1")) {
                                final String cover_path = jsonObject.getString("cover_path");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (cover_path != null) {
                                            // A path starting with "." is made absolute on the
                                            // site host: "./upload/a.jpg" is trimmed to
                                            // "/upload/a.jpg" and loaded from the host plus that
                                            // path. The check uses the untrimmed text, so "
                                            // ./a.jpg" takes the else branch.
                                            if (cover_path.startsWith(".")) {
                                                String url = cover_path.toString().trim().substring(
                                                        1, cover_path.toString().trim().length());
                                                HttpUtil.loadImage("http://www.site-host.example" + url, iv_zhengshu);
                                            } else {
                                                HttpUtil.loadImage(cover_path, iv_zhengshu);
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs for every received reply, whether or not it parsed, so the
                            // dialog is always closed.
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
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Request errors post both the toast and the dismissal, since the
                                // finally block above is not reached for them.
                                ToolToast.showShort("网络异常，请检查网络");
                                dialogLoading.dismiss();
                            }
                        });
                    }
                });
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }
}
