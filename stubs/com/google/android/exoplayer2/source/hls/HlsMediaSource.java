// Stand-in for ExoPlayer 2 (not served here).
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class HlsMediaSource extends MediaSource {
    HlsMediaSource(Uri uri) {
        super(uri);
    }

    public static class Factory {
        /**
         * This stub ignores the factory, whereas ExoPlayer loads the playlist through it.
         */
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri);
        }
    }
}
