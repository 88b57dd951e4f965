/*
 * Builds one shared Volley ImageLoader on first request, on a request queue made from the
 * application instance, and keeps decoded bitmaps in memory keyed by URL so repeated loads of an
 * image can skip the network.
 */
package com.fentazo.auctions.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley image loader, with a small in-memory bitmap cache.
 */
public class ImageLoaderWrapper {
    private static final int CACHE_SIZE = 20;
    private static ImageLoader sImageLoader;

    public static synchronized ImageLoader getImageLoader() {
        if (sImageLoader == null) {
            // LruCache without a sizeOf override counts each entry as one, so at most 20 bitmaps
            // are held before the least recently used is evicted.
            final LruCache<String, Bitmap> cache = new LruCache<>(CACHE_SIZE);
            sImageLoader = new ImageLoader(Volley.newRequestQueue(BaseApplication.getAppInstance()),
                    new ImageLoader.ImageCache() {
                        @Override
                        public Bitmap getBitmap(String url) {
                            return cache.get(url);
                        }

                        @Override
                        public void putBitmap(String url, Bitmap bitmap) {
                            cache.put(url, bitmap);
                        }
                    });
        }
        return sImageLoader;
    }
}
