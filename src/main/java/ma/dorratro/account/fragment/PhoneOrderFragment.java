/*
 * Shows a screen with a back control that finishes the host activity and a button that offers to
 * call a fixed service number. Tapping the button opens a one-item action sheet; choosing the item
 * runs callPhone, which on API 23 and above dials only if CALL_PHONE is already held and otherwise
 * requests it.
 */
package ma.dorratro.account.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ma.dorratro.account.R;
import ma.dorratro.account.utils.ToolPhone;
import ma.dorratro.account.view.ActionSheetDialog;

public class PhoneOrderFragment extends Fragment {

    /**
     * Cached across view recreation; onCreateView detaches it from any old parent before returning
     * it, since a view can have only one parent.
     */
    private View myView = null;
    private ImageView golf_yuyue;
    private RelativeLayout golf_back;
    /**
     * Sent with the permission request; no shown code here reads it back, so after a grant the
     * number is dialled on a later tap, when the check passes.
     */
    private final int REQUEST_CODE = 0x1001;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取xml布局文件的方法
        if (myView == null) {
            // 打开fragment_golf_phone.xml文件，将其变成View对象
            myView = inflater.inflate(R.layout.fragment_golf_phone, container, false);
        } else {
            // 如果myView已经实例化，就无需重新加载fragment_golf_phone.xml文件
            // 如果一个控件已经有父控件，那么会抛异常
            // 为了防止onCreateView方法被重新执行时，myView被第二次设置给容器
            // 就需要把myView从原来的父控件移除掉
            ViewParent parent = myView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(myView);
            }
        }

        // Runs on every onCreateView, rebinding both fields and listeners to the cached view.
        initview(myView);

        return myView;
    }

    private void initview(View v) {
        golf_yuyue = (ImageView) v.findViewById(R.id.golf_yuyue);
        golf_back = (RelativeLayout) v.findViewById(R.id.golf_back);

        golf_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        golf_yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelable with the back key but not by an outside touch; the sheet's only item
                // calls callPhone.
                new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(false)
                        .setTitle("拨打小游客服热线")
                        .addSheetItem("400-0000-000", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                callPhone();
                            }
                        }).show();
            }
        });
    }

    private void callPhone() {

        // 判断运行版本号是否大于等于23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCallPhonePermission = PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
            //如果不等于PackageManager.PERMISSION_GRANTED则没有权限
            if (hasCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                //尝试获取权限
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CODE);
            } else {
                ToolPhone.callPhone(getActivity(), "400-0000-000".toString());
            }
        } else {
            // Below API 23 the permission comes with installation, so the number is dialled
            // directly.
            ToolPhone.callPhone(getActivity(), "400-0000-000".toString());
        }
    }

}
