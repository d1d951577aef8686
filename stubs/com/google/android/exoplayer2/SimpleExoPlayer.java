// Stand-in for ExoPlayer 2 (not served here). A player is a device: this one decodes nothing.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** prepare opens the source once, off the main thread: READY if it opens, else onPlayerError. */
public class SimpleExoPlayer implements Player {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile MediaSource mediaSource;
    private volatile boolean playWhenReady;
    private volatile int playbackState = STATE_IDLE;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource source) {
        mediaSource = source;
        setPlaybackState(STATE_BUFFERING);
        new Thread(() -> {
            IOException failure = null;
            try {
                new URL(source.getUri().toString()).openConnection().getInputStream().close();
            } catch (IOException e) {
                failure = e;
            }
            IOException error = failure;
            main.post(() -> {
                if (mediaSource != source || playbackState != STATE_BUFFERING) {
                    return;
                }
                setPlaybackState(error == null ? STATE_READY : STATE_IDLE);
                if (error != null) {
                    for (Player.EventListener listener : listeners) {
                        listener.onPlayerError(new ExoPlaybackException(error));
                    }
                }
            });
        }).start();
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            changed();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public long getCurrentPosition() {
        // This stub always gives 0, whereas ExoPlayer reports how far playback has got.
        return 0;
    }

    /** A live stream has no known duration. */
    public long getDuration() {
        // This stub gives -1, whereas ExoPlayer reports an unknown duration as C.TIME_UNSET.
        return -1;
    }

    public void stop() {
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        // This stub only drops the listeners; ExoPlayer's release also frees the player's
        // resources, and the player can't be used after that.
        listeners.clear();
    }

    private void setPlaybackState(int state) {
        if (playbackState != state) {
            playbackState = state;
            changed();
        }
    }

    private void changed() {
        boolean play = playWhenReady;
        int state = playbackState;
        Runnable tell = () -> {
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(play, state);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tell.run();
        } else {
            main.post(tell);
        }
    }
}
