/*
 * Shows the cached user's profile from GloData and lets the nickname row open NameRedactActivity.
 * doBusiness loads the avatar once. resume() refills the text fields from GloData each time it
 * runs, which is how a nickname written back by the editor appears here.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.UserInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.RoundImageView;

/**
 * 编辑个人资料（从 MyDataNewActivity 的“编辑”进入，无 extras）。显示 GloData 里当前用户的资料，
 * 点昵称进入 NameRedactActivity；回到本页时重新显示（昵称已由那边写回 GloData）。
 */
public class MyRedactActivity extends BaseActivity implements View.OnClickListener {

    private RoundImageView iv_redact_avatar;
    private TextView tv_redact_name, tv_redact_sex, tv_redact_qianming, tv_redact_area;

    @Override
    public int bindLayout() {
        return R.layout.activity_my_redact;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this, "编辑资料", "", false, true, false, false);
        iv_redact_avatar = (RoundImageView) view.findViewById(R.id.iv_redact_avatar);
        tv_redact_name = (TextView) view.findViewById(R.id.tv_redact_name);
        tv_redact_sex = (TextView) view.findViewById(R.id.tv_redact_sex);
        tv_redact_qianming = (TextView) view.findViewById(R.id.tv_redact_qianming);
        tv_redact_area = (TextView) view.findViewById(R.id.tv_redact_area);
        view.findViewById(R.id.ll_redact_name).setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // When there is no user or the avatar is empty, the image view is left untouched.
        String avatar = GloData.getUserInfo() == null ? null : GloData.getUserInfo().getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            // A path starting with "." is site-relative: after trimming, the dot is dropped and
            // the site host is prefixed, so "./a.jpg" becomes host plus "/a.jpg".
            if (avatar.startsWith(".")) {
                avatar = "http://www.main-site.example" + avatar.trim().substring(1);
            }
            // Gray is shown both while loading and on error.
            HttpUtil.getImageLoader().get(avatar, ImageLoader.getImageListener(iv_redact_avatar,
                    R.color.gray, R.color.gray));
        }
    }

    @Override
    public void resume() {
        UserInfo user = GloData.getUserInfo();
        if (user == null) {
            // Without a cached user the fields keep their layout text.
            return;
        }
        tv_redact_name.setText(user.getNickname());
        // 性别 "1" 男、"2" 女
        tv_redact_sex.setText("1".equals(user.getSex()) ? "男" : "2".equals(user.getSex()) ? "女" : "");
        tv_redact_qianming.setText(user.getQianming());
        // Province and city are joined by a space, with null parts shown empty; for example a null
        // pname and a cname of "X" give " X".
        tv_redact_area.setText((user.getPname() == null ? "" : user.getPname()) + " "
                + (user.getCname() == null ? "" : user.getCname()));
    }

    @Override
    public void onClick(View v) {
        // The click is ignored while no user is cached.
        if (v.getId() == R.id.ll_redact_name && GloData.getUserInfo() != null) {
            startActivity(new Intent(this, NameRedactActivity.class));
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void destroy() {
    }
}
