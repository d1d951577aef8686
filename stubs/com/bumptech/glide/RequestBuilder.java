// Stand-in for Glide (its served build needs androidx, not served here): a small loader.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Decodes a resource, or downloads a URL off the main thread, transforms it and shows it. */
public class RequestBuilder {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final BitmapPool pool = Bitmap::createBitmap;
    private final Context context;
    private Integer resourceId;
    private String url;
    private BitmapTransformation transformation;

    RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder load(Integer resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public RequestBuilder load(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        transformation = options.transformation;
        return this;
    }

    /** The last request into a view wins: an earlier one that ends later is dropped. */
    public void into(ImageView view) {
        view.setTag(this);
        if (resourceId != null) {
            // Decoded at once on the calling thread, where Glide loads asynchronously.
            show(view, transform(BitmapFactory.decodeResource(context.getResources(), resourceId)));
            return;
        }
        new Thread(() -> {
            // No cache: each call downloads again, unlike Glide's memory and disk caches.
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = transform(BitmapFactory.decodeStream(in));
                main.post(() -> show(view, bitmap));
            } catch (IOException e) {
                Log.e("Glide", "Could not load " + url, e);
            }
        }).start();
    }

    private Bitmap transform(Bitmap bitmap) {
        return bitmap == null || transformation == null ? bitmap : transformation.transform(pool, bitmap);
    }

    private void show(ImageView view, Bitmap bitmap) {
        if (view.getTag() == this && bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
