/*
 * Static helpers for images picked from the gallery: mapping a file Uri to its media store content
 * Uri, resolving a Uri to a file path, building a center-cropped thumbnail, and reading the screen
 * width. Both queries close their cursor in finally and fall back to the given Uri or to null when
 * no row matches.
 */
package ma.dorratro.account.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册选图后的路径处理和缩略图
 */
public class ImageUtils {

    /**
     * 选图返回的 Uri 无法直接查询时（部分文件管理器返回 file:// Uri），
     * 按文件路径到媒体库里找对应的 content:// Uri；找不到则原样返回。
     */
    public static Uri getUri(Context context, Intent data) {
        Uri uri = data.getData();
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return uri;
        }
        // Finds the media row whose DATA column equals the file path; only its _ID is needed to
        // build the content Uri.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{uri.getPath()}, null);
        if (cursor == null) {
            return uri;
        }
        try {
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            return uri;
        } finally {
            cursor.close();
        }
    }

    /**
     * Uri -> 文件路径：file:// 直接取路径，content:// 到媒体库查 DATA 列
     */
    public static String getFilePathByFileUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any Uri that is not a file Uri is queried for the DATA column; null comes back when the
        // provider gives no cursor or no row.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 按目标宽高缩小采样读取图片，再居中裁成 width x height 的缩略图
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int sample = 1;
        // Unlike ImageTools, doubling stops before either side would fall below the target, so the
        // decoded image is at least target size for cropping; e.g. 4000x3000 to 200x200 stops at
        // sample 8, giving 500x375.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        // Crops the center to exactly width x height; the recycle option frees the intermediate
        // decoded bitmap.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
