/*
 * Asks the user for any runtime permissions in needPermissions that are not yet granted, each time
 * the activity returns to the foreground, until the user has answered one request. onResume calls
 * checkPermissions while isNeedCheck is true. checkPermissions asks only for what
 * findDeniedPermissions reports as missing. onRequestPermissionsResult then clears the flag so
 * later resumes stay quiet.
 */
package ma.dorratro.account.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查：每次回到前台时，向用户申请还没有授予的运行时权限（定位、存储、电话、相机）。
 * 用户对这次申请作答后就不再申请。
 */
public class CheckPermissionsActivity extends FragmentActivity {

    /** 应用要用到的危险权限 */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    };

    /**
     * Only a result carrying this code with a non-empty permissions array clears isNeedCheck.
     */
    private static final int PERMISSON_REQUESTCODE = 0;

    /** 用户已对申请作答后为 false，之后不再弹出申请 */
    private boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        // The permission dialog pauses the activity, so onResume runs again when it closes; this
        // flag is what stops a second request at that point.
        if (isNeedCheck) {
            checkPermissions(needPermissions);
        }
    }

    private void checkPermissions(String... permissions) {
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        // When everything is already granted, no request is made and isNeedCheck stays true, so
        // the cheap check simply repeats on the next resume.
        if (!needRequestPermissonList.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        }
    }

    /**
     * 获取权限集中还没有授予的权限
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            // Each permission is tested on its own. For example, if only CAMERA is missing, the
            // list holds just CAMERA and only that is requested.
            if (ActivityCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 另一个申请正在进行时，系统会立即回一个空结果；这种情况下下次回到前台再申请
        if (requestCode == PERMISSON_REQUESTCODE && permissions.length > 0) {
            // This is set even when the user denies some permissions, so a denial is not asked
            // about again for the life of this instance.
            isNeedCheck = false;
        }
    }
}
