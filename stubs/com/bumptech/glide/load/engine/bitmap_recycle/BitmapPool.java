// Stand-in for Glide (its served build needs androidx, not served here): a small loader.
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

/**
 * Only get, unlike Glide's pool, which also has put and clearMemory.
 */
public interface BitmapPool {
    Bitmap get(int width, int height, Bitmap.Config config);
}
