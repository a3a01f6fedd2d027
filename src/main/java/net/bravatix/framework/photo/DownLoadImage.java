/*
 * Loads bitmaps from URLs and caches them in memory, keyed by imageId rather than by URL.
 * loadDrawable first checks the cache under its lock. On a miss it starts a new thread for that
 * call, which downloads and decodes the image, caches a successful result and posts the callback
 * to the main looper. Because entries are SoftReferences, the garbage collector may clear them and
 * the image is then downloaded again.
 */
package net.bravatix.framework.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 网络图片下载：后台线程下载，主线程回调；下载过的图片按 imageId 缓存在内存
 */
public class DownLoadImage {

    /**
     * The caller's thread and the download threads both use this map, so every access synchronizes
     * on it.
     */
    private static final HashMap<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();

    public interface ImageCallback {
        /**
         * 下载结束时在主线程回调，失败时 bitmap 为 null
         */
        void getDrawable(Bitmap bitmap, String imageId);
    }

    /**
     * 有缓存时直接返回缓存的图片（不回调）；否则返回 null，下载完成后回调 callback
     */
    public static Bitmap loadDrawable(final String imageUrl, final String imageId, final ImageCallback callback) {
        synchronized (mCache) {
            SoftReference<Bitmap> ref = mCache.get(imageId);
            // A reference whose bitmap has been collected counts as a miss and triggers a new
            // download.
            if (ref != null && ref.get() != null) {
                return ref.get();
            }
        }
        // The Handler is bound to the main looper, so the callback runs on the main thread
        // whichever thread called loadDrawable.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    synchronized (mCache) {
                        mCache.put(imageId, new SoftReference<Bitmap>(bitmap));
                    }
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.getDrawable(result, imageId);
                    }
                });
            }
        }.start();
        return null;
    }
}
