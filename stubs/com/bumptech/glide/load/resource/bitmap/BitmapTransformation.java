// Stand-in for Glide (its served build needs androidx, not served here): a small loader.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public abstract class BitmapTransformation {
    protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

    /**
     * The output size is the input's own; Glide passes the target's size.
     */
    public final Bitmap transform(BitmapPool pool, Bitmap toTransform) {
        return transform(pool, toTransform, toTransform.getWidth(), toTransform.getHeight());
    }
}
