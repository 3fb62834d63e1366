/*
 * Shows a bottom share sheet with four targets and shares the stored image, text and link through
 * the share library's ShareAction. All state is static: showDialog stores the share data, builds
 * the sheet view through initShareData when none exists, makes the Dialog once, then sizes,
 * positions and shows it. A grid tap dismisses the sheet and shares to the chosen platform with a
 * fixed title and whatever data was stored last. Lifecycle callbacks drop the view and dialog when
 * the activity that built them is destroyed.
 */
package ma.dorratro.account.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.PopAdapter;
import ma.dorratro.account.citychoice.model.ShareModel;

public class ShareUtils {


    private static Dialog shareDialog;
    private static View shareView;
    /**
     * These are read when a grid item is tapped, not when the listener is made, so each showDialog
     * call changes what an already built sheet shares.
     */
    private static UMImage image ;
    private static String content;
    private static String share_url;

    public static void initShareData(final Activity context) {
        // Clears any dialog so the next showDialog makes one for the new view. The view is rebuilt
        // even if one exists, and the tap listener shares from this activity.
        if (shareDialog != null) {
            shareDialog = null;
        }
        shareView = context.getLayoutInflater().inflate(
                R.layout.pop_share, null);
        GridView gv = (GridView) shareView.findViewById(R.id.gv);
        List<ShareModel> sharList = new ArrayList<ShareModel>();
        // List indexes must match the switch cases below (0 WEIXIN, 1 WEIXIN_CIRCLE, 2 QQ, 3
        // QZONE); reordering one without the other sends taps to the wrong platform.
        sharList.add(0, new ShareModel("微信好友", R.drawable.wxhy));
        sharList.add(1, new ShareModel("朋友圈", R.drawable.pyq));
        sharList.add(2, new ShareModel("QQ", R.drawable.qqhy));
        sharList.add(3, new ShareModel("QQ空间", R.drawable.qqkj));
        PopAdapter adapter = new PopAdapter(sharList, context);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                shareDialog.dismiss();
                switch (position) {
                    case 0:
                        new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN)
                                .withMedia(image)
                                .withTitle("去玩吗")
                                .withText(content)
                                .withTargetUrl(share_url)
                                .share();
                        break;
                    case 1:
                        new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withMedia(image)
                                .withTitle("去玩吗")
                                .withText(content)
                                .withTargetUrl(share_url)
                                .share();
                        break;
                    case 2:
                        new ShareAction(context).setPlatform(SHARE_MEDIA.QQ)
                                .withMedia(image)
                                .withTitle("去玩吗")
                                .withText(content)
                                .withTargetUrl(share_url)
                                .share();
                        break;
                    case 3:
                        new ShareAction(context).setPlatform(SHARE_MEDIA.QZONE)
                                .withMedia(image)
                                .withTitle("去玩吗")
                                .withText(content)
                                .withTargetUrl(share_url)
                                .share();
                        break;
                    default:
                        break;
                }
            }
        });
        // Each call registers one more callback, and each removes itself when its own activity is
        // destroyed.
        releaseOnDestroy(context);
    }

    private static void releaseOnDestroy(final Activity context) {
        // Snapshot of the view this call built: the callback clears the static fields only if they
        // still belong to it, so a newer screen's sheet survives an older screen's destruction.
        final View view = shareView;
        context.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            public void onActivityDestroyed(Activity activity) {
                // Callbacks fire for every activity in the application, so all others are ignored.
                if (activity != context) {
                    return;
                }
                // Unregistering first means this callback acts at most once.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                if (shareView == view) {
                    shareView = null;
                    shareDialog = null;
                }
            }
        });
    }

    /**
     * initShareData must have run once before the first call, or shareView is null and
     * findViewById throws. The steps run in this order: store the share data, build the dialog if
     * needed, then show it. The dialog is kept for later calls from the same screen; the next
     * screen's initShareData builds a fresh one.
     */
    public static void showDialog(final Activity context , UMImage image1, String content1 ,String share_url1) {
        image = image1;
        content = content1;
        share_url = share_url1;

        // Platform keys are set again on every call, before the sheet is built or shown.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        if (shareView == null) {
            initShareData(context);
        }
        if (shareDialog == null) {
            shareDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
            shareDialog.setContentView(shareView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The cancel tap only dismisses, leaving the view and dialog in place for the next call.
        TextView tv_cancle = (TextView) shareView.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        //设置对话框窗口大小
        Window window = shareDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Full width, content height, and a y offset equal to the display height in pixels, e.g.
        // 1920 on a 1080x1920 screen, pushing the window down toward the bottom edge.
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shareDialog.onWindowAttributesChanged(wl);
        // A tap outside the sheet closes it, just as cancel does.
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }
}
