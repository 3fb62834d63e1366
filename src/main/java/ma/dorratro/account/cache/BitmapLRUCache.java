/*
 * Caches images for Volley's ImageLoader on two levels: an in-memory LRU limited to one eighth of
 * the heap and a file cache of PNGs in the app's cache directory capped at 50 MB. Lookups try
 * memory first and copy disk hits into memory; stores write both. The disk cache sits in a static
 * field, so each new BitmapLRUCache replaces it and static callers always see the latest one.
 */
package ma.dorratro.account.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Volley 图片缓存：内存 LRU（最多用八分之一的堆）加上应用缓存目录下的磁盘缓存。
 * 磁盘缓存是静态的，设置页用它显示和清理缓存大小。
 */
public class BitmapLRUCache implements ImageLoader.ImageCache {

    private static final String TAG = "BitmapLRUCache";
    private static final String DISK_DIR = "images";
    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes.
     */
    private static final long DISK_MAX_SIZE = 50L * 1024 * 1024;

    /**
     * Static, so it can be read through getmDiskLruCache without an instance; each constructor
     * call replaces it.
     */
    private static DiskLruCache mDiskLruCache;

    private final LruCache<String, Bitmap> mCache;

    public BitmapLRUCache(Context context) {
        // The LRU limit is in KB: a 256 MB heap gives 268,435,456 / 1024 / 8 = 32,768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counted in KB to match the limit: a 100×100 ARGB_8888 bitmap is 40,000 bytes,
                // counted as 39; one under 1 KB counts as 0.
                return bitmap.getByteCount() / 1024;
            }
        };
        File dir = new File(context.getCacheDir(), DISK_DIR);
        // A new disk cache object each time, built over the same images folder.
        mDiskLruCache = new DiskLruCache(dir, DISK_MAX_SIZE);
    }

    public LruCache<String, Bitmap> getmCache() {
        return mCache;
    }

    public static DiskLruCache getmDiskLruCache() {
        return mDiskLruCache;
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = mCache.get(url);
        if (bitmap == null) {
            // A disk hit is decoded from its file and put into memory so the next lookup skips the
            // file.
            bitmap = mDiskLruCache.get(url);
            if (bitmap != null) {
                mCache.put(url, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
        // Written to both levels; the disk write is synchronized and compresses to PNG on the
        // calling thread.
        mDiskLruCache.put(url, bitmap);
    }

    /**
     * 磁盘缓存：每张图一个 PNG 文件，文件名是键的 MD5；总大小超过上限时先删最久没写过的文件。
     */
    public static class DiskLruCache {

        private final File directory;
        private final long maxSize;
        private long size;

        DiskLruCache(File directory, long maxSize) {
            this.directory = directory;
            this.maxSize = maxSize;
            // Created if missing, then the existing files' lengths are summed so the size counts
            // files left from earlier runs.
            directory.mkdirs();
            File[] files = directory.listFiles();
            if (files != null) {
                for (File f : files) {
                    size += f.length();
                }
            }
        }

        public File getDirectory() {
            return directory;
        }

        /** 缓存文件的总字节数 */
        public synchronized long size() {
            return size;
        }

        /** 目录被外部清理后，由调用者改写记下的大小 */
        public synchronized void setSize(long size) {
            this.size = size;
        }

        synchronized Bitmap get(String key) {
            File file = fileFor(key);
            if (!file.isFile()) {
                return null;
            }
            // Touching the file on read moves it to the end of the eviction order used by trim.
            file.setLastModified(System.currentTimeMillis());
            return BitmapFactory.decodeFile(file.getPath());
        }

        synchronized void put(String key, Bitmap bitmap) {
            File file = fileFor(key);
            // An existing file's old length is subtracted, so rewriting a key changes the size by
            // the difference only.
            long old = file.isFile() ? file.length() : 0;
            directory.mkdirs();
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Log.e(TAG, "write " + file, e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.e(TAG, "close " + file, e);
                    }
                }
            }
            // Measured after the write, so a failed or partial write is counted at its actual
            // length.
            size += file.length() - old;
            trim();
        }

        private void trim() {
            if (size <= maxSize) {
                return;
            }
            File[] files = directory.listFiles();
            if (files == null) {
                return;
            }
            // Sorted oldest first by lastModified, so least recently read or written files are
            // deleted first.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (File f : files) {
                if (size <= maxSize) {
                    break;
                }
                long len = f.length();
                // Only successful deletes reduce size; a file that cannot be deleted stays counted
                // and the loop moves on.
                if (f.delete()) {
                    size -= len;
                }
            }
        }

        private File fileFor(String key) {
            return new File(directory, md5(key));
        }

        private static String md5(String key) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    // Each byte is masked to 0–255 and printed as two lowercase hex digits, giving
                    // a 32-character name; e.g. byte -1 becomes "ff".
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException | IOException e) {
                // Fallback name is the key's hashCode as a decimal string, so different keys may
                // map to the same file.
                return String.valueOf(key.hashCode());
            }
        }
    }
}
