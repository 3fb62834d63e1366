/*
 * Displays the current user's golf profile and routes three menu entries to the order, record and
 * friend screens. The presenter comes from createPresenter and the layout from
 * provideContentViewId; initView binds the views and menu items, and initListener wires the back
 * and name clicks. Each onResume either shows the login prompt when GloData has no open_id, or,
 * with network, asks the presenter for user info, best score and match totals. The
 * MineFragmentView methods below write those results into the views, and onGolfUser completes the
 * golf upgrade started from the friend entry.
 */
package ma.dorratro.account.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.GolfActivity;
import ma.dorratro.account.activity.GolfFriendActivity;
import ma.dorratro.account.activity.GolfOrderActivity;
import ma.dorratro.account.activity.GolfRecordActivity;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.base.BaseFragment;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.GolfUserInfo;
import ma.dorratro.account.entity.UserInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.MineFragmentView;
import ma.dorratro.account.presenter.MineFragmentPresenter;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.CustomMenuItem;
import ma.dorratro.account.view.CustomerDialog;
import ma.dorratro.account.view.RoundImageView;

public class MineFragment extends BaseFragment<MineFragmentPresenter> implements View.OnClickListener, MineFragmentView {
    private ImageView iv_back;
    private RoundImageView myImg;
    private TextView mySigna;
    private TextView tv_name;
    private TextView tv_my_chadian;
    private TextView tv_changci;
    private TextView tv_score;
    private Toast toast;
    private Dialog dialog;
    /**
     * Parallel to menuItems: entry i of menuItems is the view with id viewsId[i], and each one
     * also needs a case in onClick.
     */
    private int[] viewsId = new int[]{R.id.my_order, R.id.play_jilu, R.id.my_friend};
    /**
     * Sized from viewsId so the loop in initView fills every slot.
     */
    private CustomMenuItem[] menuItems = new CustomMenuItem[viewsId.length];

    @Override
    protected MineFragmentPresenter createPresenter() {
        return new MineFragmentPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_golf_mine;
    }

    @Override
    public void initView(View view) {
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        myImg = (RoundImageView) view.findViewById(R.id.im_fragment_img);
        tv_my_chadian = (TextView) view.findViewById(R.id.tv_my_chadian);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        mySigna = (TextView) view.findViewById(R.id.tv_qianming);
        tv_changci = (TextView) view.findViewById(R.id.tv_changci);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        for (int i = 0; i < viewsId.length; i++) {
            menuItems[i] = (CustomMenuItem) view.findViewById(viewsId[i]);
            menuItems[i].setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        // A null open_id counts as signed out: the name field becomes the login prompt, the
        // default avatar is shown and no requests are made.
        if (GloData.getOpen_id() == null) {
            tv_name.setText("点击登录/注册");
            myImg.setImageResource(R.drawable.group);
        } else {
            // The three requests run only for a signed-in user with network; without network the
            // screen keeps its previous values.
            if (NetworkUtils.isAccessNetwork(getActivity())) {
                mPresenter.getMyInfo();
                mPresenter.getMyBestScore();
                mPresenter.getAllMatch();
            } else {
                ToolToast.showShort("网络异常！,请检查网络");
            }
        }
        super.onResume();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_name.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_name:
                // Tapping the name opens login only when signed out; when signed in it does
                // nothing.
                if (GloData.getOpen_id() == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                }
                break;
            case R.id.iv_back:
                // Closes the host through GolfActivity's static method, then applies the slide-out
                // animation.
                GolfActivity.activityFinish();
                getActivity().overridePendingTransition(0, R.anim.out_to_right);
                break;
            case R.id.my_order:
                // Each menu entry checks the network first, then sign-in, and sends signed-out
                // users to LoginActivity with the same flag as the name tap.
                if (!NetworkUtils.isAccessNetwork(getActivity())) {
                    Toast.makeText(getActivity(), "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    if (GloData.getOpen_id() == null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    } else {
                        startActivitys(GolfOrderActivity.class);
                    }
                }
                break;
            case R.id.play_jilu:
                if (!NetworkUtils.isAccessNetwork(getActivity())) {
                    Toast.makeText(getActivity(), "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    if (GloData.getOpen_id() == null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    } else {
                        startActivitys(GolfRecordActivity.class);
                    }
                }
                break;
            case R.id.my_friend:
                if (!NetworkUtils.isAccessNetwork(getActivity())) {
                    Toast.makeText(getActivity(), "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    if (GloData.getOpen_id() == null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    } else {
                        // Only is_golf "1" opens the friend list; any other non-null value offers
                        // the upgrade dialog, and a null value does nothing.
                        if (GloData.getIs_golf() != null) {
                            if (GloData.getIs_golf().equals("1")) {
                                startActivitys(GolfFriendActivity.class);
                            } else {
                                // Kept in a field because onGolfUser dismisses it as well as the
                                // cancel button.
                                dialog = new Dialog(getActivity(), R.style.MyDialog);
                                CustomerDialog.showTwoSubmitDialog(getActivity(), dialog, "非高尔夫用户", "您将升级为高尔夫用户", "确定",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mPresenter.jionGolf();
                                            }
                                        },
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the given activity with no extras; used for the signed-in menu destinations.
     */
    private void startActivitys(Class<? extends Activity> calzz) {
        Intent intent = new Intent(getActivity(), calzz);
        startActivity(intent);
    }

    @Override
    public void getMyData(UserInfo userInfo) {
        // The signature is read from GloData's user info, while the name and avatar come from the
        // passed userInfo.
        if (GloData.getUserInfo().getQianming().isEmpty()) {
            mySigna.setText("这个人很懒、没有留下什么");
        } else {
            mySigna.setText(GloData.getUserInfo().getQianming());
        }
        tv_name.setText(userInfo.getUser_name());
        // The group drawable serves as both the placeholder and the error image.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(myImg, R.drawable.group,
                R.drawable.group);
        if (userInfo.getAvatar() != null) {
            // A leading dot marks a relative path: the dot is dropped and the host is prepended,
            // so "./a/b.png" becomes the host plus "/a/b.png". The absolute URL is also stored
            // back into GloData's user info.
            if (userInfo.getAvatar().startsWith(".")) {
                String url = "http://www.example"
                        + userInfo.getAvatar().toString().trim()
                        .substring(1, userInfo.getAvatar().toString().trim().length());
                HttpUtil.getImageLoader().get(url, listener);
                GloData.getUserInfo().setAvatar(url);
            } else {
                HttpUtil.getImageLoader().get(userInfo.getAvatar(), listener);
            }

        }
    }

    @Override
    public void getMyBestScore(String score) {
        if (score != null) {
            // The literal string "null" shows as 0, while a real null leaves the field unchanged.
            if ("null".equals(score)) {
                tv_score.setText("0");
            } else {
                tv_score.setText(score);
            }
        }
    }

    @Override
    public void getAllNum(GolfUserInfo info) {
        if (info.getNet() != null) {
            String net = info.getNet();
            // A missing ("null") or empty net value counts as zero.
            double netDouble = ("null".equals(net) || net.isEmpty()) ? 0 : Double.parseDouble(net);
            // Zero or negative values are shown as 0: 0.0 prints as "0.0", and the text before the
            // last dot gives "0".
            if (netDouble <= 0) {
                netDouble = 0;
                String s = "" + netDouble;
                if (s.contains(".")) {
                    int idx = s.lastIndexOf(".");
                    String strNum = s.substring(0, idx);
                    tv_my_chadian.setText(strNum);
                }
            } else {
                // Positive values are rounded half up: 12.5 gives floor(13.0) = 13.0, shown as
                // "13", and 12.4 gives 12.
                double chadian = Math.floor(0.5 + netDouble);
                String s = "" + chadian;
                if (s.contains(".")) {
                    int idx = s.lastIndexOf(".");
                    String strNum = s.substring(0, idx);
                    tv_my_chadian.setText(strNum);
                }
            }
        }
        if (info.getCount() != null) {
            // A "null" count shows 0, the same way the score does.
            if ("null".equals(info.getCount())) {
                tv_changci.setText("0");
            } else {
                tv_changci.setText(info.getCount());
            }
        }
    }

    /**
     * Marks the user as a golf user in GloData so later friend taps open the list directly, then
     * opens it and closes the upgrade dialog.
     */
    @Override
    public void onGolfUser() {
        GloData.setIs_golf("1");
        startActivitys(GolfFriendActivity.class);
        dialog.dismiss();
    }

    @Override
    public void onFail() {
        Toast.makeText(getActivity(), "网络异常！请连接网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFail(String content) {
        Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the presenter when one exists.
        if (mPresenter != null)
            mPresenter.onDestroy();
    }
}
