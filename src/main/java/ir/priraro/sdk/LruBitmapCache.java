package ir.priraro.sdk;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap cache keyed by URL that keeps the given number of bitmaps.
 */
final class LruBitmapCache extends LruCache<String, Bitmap> {

    /**
     * LruCache counts each entry as 1 unless sizeOf is overridden, so maxSize is a number of
     * bitmaps, not bytes.
     */
    LruBitmapCache(int maxSize) {
        super(maxSize);
    }
}
