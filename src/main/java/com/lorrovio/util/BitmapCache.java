package com.lorrovio.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * The memory cache of Volley's image loader: the pictures last shown, up to a few megabytes.
 */
public class BitmapCache implements ImageCache {
    private final LruCache<String, Bitmap> mCache;

    public BitmapCache() {
        // The limit counts bytes through sizeOf, not entries: 8 × 1024 × 1024 = 8388608.
        int maxSize = 8 * 1024 * 1024;
        mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Bytes of pixel data, e.g. a 100 × 100 ARGB_8888 bitmap has 400 row bytes × 100
                // rows = 40000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
