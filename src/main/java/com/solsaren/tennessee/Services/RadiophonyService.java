/*
 * Streams one radio station through a shared ExoPlayer inside an Android service that is
 * controlled only by start intents. The caller must run initialize with a context and station
 * string before sending the play action, because the background task reads both static fields.
 * onCreate builds the static player once. The play action starts a ProgressTask that picks HLS or
 * plain extraction by the string's suffix, prepares the player and then takes a Wi-Fi lock, while
 * the service requests audio focus. Focus changes pause or restart playback through intents, and
 * onDestroy releases the lock and player.
 */
package com.solsaren.tennessee.Services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.solsaren.tennessee.Constant;
import com.solsaren.tennessee.MainActivity;
import com.solsaren.tennessee.R;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class RadiophonyService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Holds the most recent ProgressTask; every play action replaces it with a new one.
     */
    static ProgressTask task;
    private static Context context;
    private static RadiophonyService service = null;
    /**
     * Public and static so other code and any instance share one player; created in onCreate and
     * set to null by stop().
     */
    public static SimpleExoPlayer exoPlayer;
    private static String station;
    private WifiManager.WifiLock wifiLock;
    private Uri uri;
    private AudioManager mAudioManager;

    public static void initialize(Context context1, String rStation) {

        context = context1;
        station = rStation;
    }

    /**
     * Lazily builds a plain object that the system never starts; its pause and stop still act on
     * the static player, so they reach the real playback.
     */
    public static RadiophonyService getInstance() {
        if (service == null)
            service = new RadiophonyService();
        return service;
    }

    /**
     * Cancels notification id 1, the same id that onDestroy cancels, when the app's task is swiped
     * away.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }

    /**
     * Binding is not supported, so the service is driven only through startService intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Audio focus loss codes are negative and gains are positive, so every kind of loss,
        // including transient and can-duck, pauses here instead of lowering volume.
        if (focusChange <= 0) {
            // Any loss of focus pauses playback
            if (exoPlayer != null) {
                getInstance().pause();
                MainActivity.Play_Pause.setImageResource(R.drawable.play_icon);

                Intent intent = new Intent(getApplicationContext(),
                        Notification_Service.class);
                intent.setAction(Constant.ACTION_PLAY_STICKING);
                startService(intent);
                Constant.IS_PLAYING = false;
            }
        } else if (exoPlayer != null) {
            // resume playback
            MainActivity.Play_Pause.setImageResource(R.drawable.pause_icon);

            // Resuming sends the play action to this service itself, so a fresh ProgressTask
            // prepares the stream from the start and audio focus is requested again.
            Intent intent = new Intent(getApplicationContext(),
                    RadiophonyService.class);
            intent.setAction(Constant.ACTION_PLAY_STICKING);
            startService(intent);
            Intent intent1 = new Intent(getApplicationContext(),
                    Notification_Service.class);
            intent1.setAction(Constant.ACTION_PLAY_STICKING);
            startService(intent1);
            Constant.IS_PLAYING = true;
        }
    }

    @Override
    public void onCreate() {
        try {

            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            DefaultLoadControl loadControl = new DefaultLoadControl();

            // If creation throws a NullPointerException, exoPlayer stays null; the null checks
            // elsewhere then skip playback calls, and doInBackground catches the resulting
            // exception.
            exoPlayer = ExoPlayerFactory.newSimpleInstance(
                    new DefaultRenderersFactory(this), trackSelector, loadControl);
            exoPlayer.addListener(playerListener);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    public Player.EventListener playerListener = new Player.EventListener() {

        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        public void onLoadingChanged(boolean isLoading) {

        }

        // Uses the static context from initialize for the toast, so initialize must have run
        // first.
        public void onPlayerError(ExoPlaybackException error) {
            Log.e("ExoplayerExcption", error + "");
            Toast.makeText(context, "No estamos transmitiendo ahora", Toast.LENGTH_SHORT).show();

        }



        // Only logs positions on end or ready; it never changes playback state.
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                Log.e("---state----", "get" + exoPlayer.getPlaybackState());
                Log.e("---current pos----", "get" + exoPlayer.getCurrentPosition());
                Log.e("---Duration pos----", "get" + exoPlayer.getDuration());

            } else if (playbackState == Player.STATE_READY) {
                Log.e("---Duration pos----", "" + exoPlayer.getDuration());
                Log.e("---current pos----", "" + exoPlayer.getCurrentPosition());
            }
        }

        public void onPositionDiscontinuity(int reason) {
        }

        public void onRepeatModeChanged(int repeatMode) {

        }

        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        public void onSeekProcessed() {
        }

        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which matches none of the branches below because
        // equals and equalsIgnoreCase return false for null.
        final String action = intent == null ? null : intent.getAction();
        Log.d("APP", "service action:" + action);
        if (Constant.ACTION_PLAY_STICKING.equals(action)) {

            task = new ProgressTask();
            task.execute();

            // Request audio focus for playback
            mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

            // Runs right after the task is started, so focus is requested while the stream is
            // still being prepared; this service becomes the focus listener.
            mAudioManager.requestAudioFocus(this,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);

        } else if (Constant.ACTION_DISABLE_STICKING.equals(action)) {
            // Stopping the service leads to onDestroy, which releases the Wi-Fi lock and the
            // player.
            stopForeground(true);
            stopSelf();
        } else if (Constant.ACTION_DIS_STICKING.equalsIgnoreCase(action) && exoPlayer != null) {
            // Stops playback but keeps the player allocated, so a later play action can prepare it
            // again.
            exoPlayer.stop();
        }
        // After the service is killed, it is not recreated until a new intent arrives.
        return START_NOT_STICKY;
    }

    private class ProgressTask extends AsyncTask<String, Void, Boolean> {

        // can use UI thread here
        protected void onPreExecute() {

        }

        // automatically done on worker thread (separate from UI thread)
        protected Boolean doInBackground(final String... args) {
            try {
                // Both sources are built from the same URI, but only one is prepared. A string
                // ending in ".m3u8" uses the looping HLS source; anything else, including ".M3U8"
                // because the check is case-sensitive, uses the extractor source.
                uri = Uri.parse(station);
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                DefaultDataSourceFactory dataSourceFactory =
                        new DefaultDataSourceFactory(context, Util.getUserAgent(context,
                                getString(R.string.app_name)), bandwidthMeter);
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                ExtractorMediaSource mp3mediasource = new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(extractorsFactory).createMediaSource(uri);
                // This is the MediaSource representing the media to be played.
                HlsMediaSource videoSource =
                        new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                // Loop the hls video indefinitely.
                final LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource);
                if (station.endsWith(".m3u8")) {
                    exoPlayer.prepare(loopingSource);
                } else {
                    exoPlayer.prepare(mp3mediasource);
                }
                exoPlayer.setPlayWhenReady(true);

            } catch (IllegalArgumentException | IllegalStateException | SecurityException | NullPointerException e) {
                e.printStackTrace();
                // Returning false makes onPostExecute skip the Wi-Fi lock and the second play
                // call.
                return false;
            }
            return true;
        }

        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    // One lock per service; onDestroy releases it.
                    if (wifiLock == null) {
                        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        // Full Wi-Fi mode keeps the radio active while streaming, even with the
                        // screen off.
                        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "RadiophonyLock");
                        wifiLock.acquire();
                    }
                    // Requests play-when-ready again, now on the UI thread, after the lock is
                    // held.
                    exoPlayer.setPlayWhenReady(true);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onDestroy() {
        // Released before the player check, so the lock is freed even when the player is already
        // null.
        if (wifiLock != null)
            wifiLock.release();

        // Everything below, including cancelling notification 1, is skipped when the player is
        // already null, for example after stop().
        if (exoPlayer != null) {
            // Nulls the static player, so later focus changes and pause calls do nothing.
            stop();
            stopForeground(true);
            stopSelf();
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
        }

        Log.e("Destroyed", "Called");
    }

    /**
     * Only re-asserts play-when-ready when it is already true; it never starts a paused player.
     */
    public void onStart() {
        if (exoPlayer != null) {
            if (exoPlayer.getPlayWhenReady()) {
                exoPlayer.setPlayWhenReady(true);
            }
        }


    }

    /**
     * After release, the player cannot be reused; a new one exists only when onCreate runs again.
     */
    public void stop() {
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }

    }

    /**
     * Keeps the prepared source and buffer; only the play-when-ready flag is cleared.
     */
    public void pause() {

        if (exoPlayer != null) {
            if (exoPlayer.getPlayWhenReady()) {
                exoPlayer.setPlayWhenReady(false);
            }
        }
    }


    /**
     * Returns the static station string from initialize, or null if initialize was never called.
     */
    public String getPlayingRadioStation() {
        return station;
    }
}
