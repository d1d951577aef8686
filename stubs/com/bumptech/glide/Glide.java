// Stand-in for Glide (its served build needs androidx, not served here): a small loader.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    /**
     * Gives the builder itself, where Glide gives a RequestManager.
     */
    public static RequestBuilder with(Context context) {
        return new RequestBuilder(context);
    }
}
