// Stand-in for ExoPlayer 2 (not served here).
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
