/*
 * Static helpers that decode an image file downscaled by a power of two, and write a Bitmap to a
 * file as PNG.
 */
package ma.dorratro.account.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读取与保存
 */
public class ImageTools {

    /**
     * 读取图片，按不超过 w x h 的大小缩小采样；读取失败返回 null
     */
    public static Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles until both sides fit, e.g. 4000x3000 into 300x300: sample 8 gives
        // 500x375, still too wide, so 16 gives 250x187.
        while (options.outWidth / sample > w || options.outHeight / sample > h) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 把图片以 PNG 保存到 path，缺少的目录会先建好
     */
    public static void savePhotoToSDCard(Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect; errors are only printed, and
            // the caller is not told.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
