/*
 * Drives an in-app update. A notice dialog offers the new version, and confirming it opens a
 * progress dialog while the system DownloadManager fetches the APK into the app's external
 * Downloads folder. checkProgress then polls the download on the main thread every 500 ms and
 * updates the bar. Polling stops when the status is successful, which launches the installer, or
 * failed, which shows a toast. In the forced variant the notice has no negative button, and
 * neither the notice nor the progress dialog can be cancelled.
 */
package ma.dorratro.account.utils;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * 版本更新：MainActivity 查到新版本后弹出提示框；用户确认后用系统下载服务下载安装包，
 * 下载时显示进度，下载完成后打开安装界面。
 * showNoticeDialog 可以"以后再说"，showForcedNoticeDialog 为强制更新（不能取消）。
 */
public class UpdateManager {

    /**
     * The file name is fixed, so every download targets the same path inside the app's external
     * Downloads folder.
     */
    private static final String APK_NAME = "update.apk";

    private Context mContext;
    /**
     * Uses the main Looper, so the polling runnable may touch the progress bar and dialogs
     * directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Both fields are replaced on each showDownloadDialog call, and checkProgress reads whichever
     * pair is current.
     */
    private AlertDialog mDownloadDialog;
    private ProgressBar mProgress;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * 普通更新提示
     */
    public void showNoticeDialog(final String apkUrl, String content) {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage(content)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDownloadDialog(apkUrl, false);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 强制更新提示：不能取消
     */
    public void showForcedNoticeDialog(final String apkUrl, String content) {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDownloadDialog(apkUrl, true);
                    }
                })
                .show();
    }

    /**
     * Shows the dialog before enqueueing, so it is on screen when the first poll runs. It can be
     * cancelled only for a non-forced update, and dismissing it stops neither the download nor the
     * polling.
     */
    private void showDownloadDialog(String apkUrl, boolean forced) {
        mProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(100);
        int padding = DensityUtil.dip2px(mContext, 20);
        mProgress.setPadding(padding, padding, padding, padding);
        mDownloadDialog = new AlertDialog.Builder(mContext)
                .setTitle("正在下载")
                .setView(mProgress)
                .setCancelable(!forced)
                .create();
        mDownloadDialog.show();

        DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        // installApk uses the same APK MIME type, so the installer recognizes the file.
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        // Keeps the system notification visible during and after the download, independent of the
        // dialog.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        long downloadId = dm.enqueue(request);
        checkProgress(dm, downloadId);
    }

    /**
     * 每半秒查询一次下载进度，成功后安装，失败则提示
     */
    private void checkProgress(final DownloadManager dm, final long downloadId) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Cursor c = dm.query(new DownloadManager.Query().setFilterById(downloadId));
                // Defaulting to failed covers a null cursor or a missing row for this id, such as
                // a download removed from the queue, and stops the polling.
                int status = DownloadManager.STATUS_FAILED;
                if (c != null) {
                    if (c.moveToFirst()) {
                        status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        long done = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // The total size stays negative until the server's length is known, so
                        // progress is set only once it is positive; for example, 5 MB of 20 MB
                        // gives 25.
                        if (total > 0) {
                            mProgress.setProgress((int) (done * 100 / total));
                        }
                    }
                    c.close();
                }
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    mDownloadDialog.dismiss();
                    installApk(dm.getUriForDownloadedFile(downloadId));
                } else if (status == DownloadManager.STATUS_FAILED) {
                    mDownloadDialog.dismiss();
                    Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    // Any other status schedules one more check 500 ms later, so only one poll is
                    // outstanding at a time.
                    checkProgress(dm, downloadId);
                }
            }
        }, 500);
    }

    private void installApk(Uri apkUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK is needed when mContext is not an Activity, and the read grant lets the
        // installer open the content URI that DownloadManager returned.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
