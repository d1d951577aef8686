/*
 * Builds the radio's foreground notification from the static now-playing fields in Constant and
 * keeps it current. A play command posts it at once with whatever artwork is held, then starts a
 * download of Constant.IMAGE_URL on a background thread. The result is handed back to the main
 * thread, and the notification is posted again. A disable command drops the notification and stops
 * the service. artwork and artworkUrl are read and written only on the main thread, which is why
 * the download posts its result through a Handler.
 */
package com.solsaren.tennessee.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.solsaren.tennessee.Constant;
import com.solsaren.tennessee.MainActivity;
import com.solsaren.tennessee.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Keeps notification 1 in the foreground while the radio plays: what is playing, its artwork and
 * two actions, play/pause and close, that reach MainActivity's receivers by broadcast.
 */
public class Notification_Service extends Service {

    private static final String CHANNEL_ID = "radio";
    private Bitmap artwork;
    private String artworkUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        // Channels exist only from Android O. The channel is created before any startForeground
        // call uses CHANNEL_ID, and creating it again with the same id changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can get a null intent, and then neither branch runs.
        final String action = intent == null ? null : intent.getAction();
        if (Constant.ACTION_PLAY_STICKING.equals(action)) {
            startForeground(1, BuildNotification());
            LoadArtwork();
        } else if (Constant.ACTION_DISABLE_STICKING.equals(action)) {
            // Clearing the URL makes any download still in flight fail its url.equals(artworkUrl)
            // check. It also lets the next play fetch the artwork again.
            artworkUrl = null;
            stopForeground(true);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Downloads the artwork at Constant.IMAGE_URL off the main thread once per URL, then posts the
     * notification again with it. A download that ends after the URL changed is dropped.
     */
    private void LoadArtwork() {
        final String url = Constant.IMAGE_URL;
        // A repeated play with the same URL keeps the artwork already held and does not download
        // it again.
        if (url == null || url.equals(artworkUrl)) {
            return;
        }
        artworkUrl = url;
        // Clearing the old image means that rebuilds made before the new one arrives show no
        // artwork, rather than the previous song's.
        artwork = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: a download for URL A finishes after a play has set URL B.
                            // artworkUrl is then B, so A's image is dropped.
                            if (url.equals(artworkUrl)) {
                                artwork = bitmap;
                                startForeground(1, BuildNotification());
                            }
                        }
                    });
                } catch (IOException e) {
                    // On a failed download, the notification stays without a large icon.
                    Log.e("Notification artwork", url, e);
                }
            }
        }).start();
    }

    private Notification BuildNotification() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);

        // Recent Android versions require FLAG_IMMUTABLE on PendingIntents. FLAG_UPDATE_CURRENT
        // reuses a matching existing PendingIntent instead of making another.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), flags);
        // Each PendingIntent has its own request code. The two broadcasts carry only an action,
        // with no target component.
        PendingIntent playPause = PendingIntent.getBroadcast(this, 1, new Intent(Constant.RECEIVER_NOTI_PLAYPAUSE), flags);
        PendingIntent cross = PendingIntent.getBroadcast(this, 2, new Intent(Constant.RECEIVER_NOTI_CROSS), flags);

        builder.setSmallIcon(R.drawable.app_icon)
                .setContentTitle(Constant.ALBUM_NAME)
                .setContentText(Constant.ARTIST_NAME)
                .setContentIntent(open)
                .addAction(Constant.IS_PLAYING ? R.drawable.pause_icon : R.drawable.play_icon,
                        Constant.IS_PLAYING ? "Pausa" : "Reproducir", playPause)
                .addAction(R.drawable.exit_icon, "Cerrar", cross);
        if (artwork != null) {
            builder.setLargeIcon(artwork);
        }
        return builder.build();
    }
}
