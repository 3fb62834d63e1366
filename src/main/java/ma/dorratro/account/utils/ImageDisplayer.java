/*
 * Shows local gallery images in ImageViews, using the thumbnail file when it exists and the source
 * file otherwise. A cache miss is decoded on a two-thread pool at about 100dp square, stored in a
 * memory LRU cache keyed by path, then posted back to the main thread. Each ImageView's tag holds
 * the path it last asked for, so a late result for a reused row is dropped instead of overwriting
 * a newer image.
 */
package ma.dorratro.account.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 显示本地图片（相册选出的图）：有缩略图用缩略图，否则把原图缩小读取；
 * 在子线程读取，读好后放进内存缓存并在主线程显示。
 */
public class ImageDisplayer {

    private static ImageDisplayer instance;

    /** 显示尺寸（px），原图按这个大小缩小采样 */
    private final int thumbSize;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final LruCache<String, Bitmap> cache;

    private ImageDisplayer(Context context) {
        thumbSize = DensityUtil.dip2px(context, 100);
        // The cache budget is one eighth of the heap limit in KB, e.g. a 256 MB limit gives 32768
        // KB; sizeOf must return KB as well, or the limit means nothing.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageDisplayer getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton does not keep an Activity
            // alive.
            instance = new ImageDisplayer(context.getApplicationContext());
        }
        return instance;
    }

    public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath) {
        // The thumbnail is used only if its file exists on disk; otherwise the source path is
        // used, and an empty result shows nothing.
        final String path = !TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists() ? thumbPath : sourcePath;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap cached = cache.get(path);
        if (cached != null) {
            iv.setTag(path);
            iv.setImageBitmap(cached);
            return;
        }
        // 行被复用时，只显示最后一次要求的图片
        iv.setTag(path);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ImageTools.convertToBitmap(path, thumbSize, thumbSize);
                if (bitmap == null) {
                    return;
                }
                cache.put(path, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been reused for another path while decoding ran, so
                        // the bitmap is set only if the tag still matches; the bitmap stays cached
                        // either way.
                        if (path.equals(iv.getTag())) {
                            iv.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
