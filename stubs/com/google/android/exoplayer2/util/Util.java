// Stand-in for ExoPlayer 2 (not served here).
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public class Util {
    /** The agent names the app, then the system it runs on. */
    public static String getUserAgent(Context context, String applicationName) {
        // ExoPlayer's agent also carries the app version and ExoPlayerLib.
        return applicationName + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }
}
