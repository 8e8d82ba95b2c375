package org.dorronix.cloudmusic.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide memory cache for bitmaps the app makes itself (e.g. blurred covers), keyed by
 * string. It holds up to an eighth of the heap; the least recently used bitmaps go first.
 */
public class BitmapCache {

    private static BitmapCache instance = null;

    private final LruCache<String, Bitmap> cache;

    private BitmapCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        cache = new LruCache<String, Bitmap>(maxKb / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
