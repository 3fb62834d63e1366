/*
 * Downloads an image on a new thread, inserts it into the media store, and reports success or
 * failure with a short toast.
 */
package ma.dorratro.account.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * 网络图片保存到相册
 */
public class StreamUtils {

    /**
     * 在子线程下载图片并存入系统相册，结果用 Toast 提示
     */
    public static void saveImageToAlbum(final Context context, final String imageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = GetImageViewIO.getImageViewInputStream(imageUrl);
                    try {
                        // The stream is closed even if decoding throws; a failed decode leaves
                        // bitmap null, which leads to the failure message.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String saved = null;
                if (bitmap != null) {
                    // insertImage returns null when the insert fails; the title comes from the
                    // current time in milliseconds.
                    saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                            "img_" + System.currentTimeMillis(), null);
                }
                ToastUtil.showshort(context, saved != null ? "图片已保存到相册" : "图片保存失败");
            }
        }).start();
    }
}
