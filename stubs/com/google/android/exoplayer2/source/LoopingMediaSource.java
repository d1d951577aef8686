// Stand-in for ExoPlayer 2 (not served here).
package com.google.android.exoplayer2.source;

public class LoopingMediaSource extends MediaSource {
    public LoopingMediaSource(MediaSource childSource) {
        super(childSource.getUri());
    }
}
