/*
 * Robolectric tests that drive MainActivity through its buttons, keys, dialogs, audio focus and
 * broadcasts. They check the player, the two services, the notification and the system shadows.
 * One local station stream is created for the whole class; each test launches the activity with it
 * and waits on a Host, whose until calls give the player's background work time to take effect.
 * The tests share static state, namely Constant's fields and RadiophonyService.exoPlayer, and
 * settle runs after each one.
 */
package com.solsaren.tennessee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.solsaren.tennessee.Services.RadiophonyService;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static String stream;
    /**
     * JUnit makes a new instance for each test method, so each test gets its own Host.
     */
    private final StartApp.Host host = new StartApp.Host();

    @BeforeClass
    public static void startStation() throws Exception {
        stream = StartApp.station(10, "Artist - Song");
    }

    /**
     * Returns the resource id the view's drawable was created from, so icons can be compared with
     * R.drawable values.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the title of the notification's first action, the play/pause one. NotificationTest
     * uses it too.
     */
    static String playPauseAction() {
        return StartApp.notification().actions[0].title.toString();
    }

    private static MediaSource prepared() {
        return RadiophonyService.exoPlayer.getMediaSource();
    }

    @After
    public void settle() throws Exception {
        host.settle();
    }

    @Test
    public void launchStartsBothServicesAndPlaysTheStream() throws Exception {
        StartApp.launch(stream, "", "");
        // The result of until is asserted, so a timeout fails the test instead of letting later
        // checks run on a player that is not ready.
        assertTrue(host.until(() -> RadiophonyService.exoPlayer.getPlaybackState() == Player.STATE_READY, 10000));
        // host.services is keyed by class name and should hold both RadiophonyService and
        // Notification_Service.
        assertEquals(2, host.services.size());
        assertTrue(prepared() instanceof ExtractorMediaSource);
        assertEquals(stream, prepared().getUri().toString());
        assertTrue(RadiophonyService.exoPlayer.getPlayWhenReady());
        assertEquals(R.drawable.pause_icon, icon(MainActivity.Play_Pause));

        // A URL ending in .m3u8 is expected to be prepared as a LoopingMediaSource, while a plain
        // URL becomes an ExtractorMediaSource.
        StartApp.launch(stream + ".m3u8", "", "");
        new StartApp.Host().until(() -> prepared() != null, 10000);
        assertTrue(prepared() instanceof LoopingMediaSource);
        assertEquals(stream + ".m3u8", prepared().getUri().toString());
    }

    @Test
    public void playPauseByTheButtonAndByTheNotificationBroadcast() throws Exception {
        MainActivity activity = StartApp.launch(stream, "", "");
        host.until(() -> RadiophonyService.exoPlayer.getPlayWhenReady(), 10000);

        // host.run lets the click reach the player and the notification before the checks.
        MainActivity.Play_Pause.performClick();
        host.run();
        assertFalse(Constant.IS_PLAYING);
        assertFalse(RadiophonyService.exoPlayer.getPlayWhenReady());
        assertEquals(R.drawable.play_icon, icon(MainActivity.Play_Pause));
        assertEquals("Reproducir", playPauseAction());

        // This is the same action that the notification's play/pause PendingIntent sends, so it
        // resumes playback without going through the notification.
        activity.sendBroadcast(new Intent(Constant.RECEIVER_NOTI_PLAYPAUSE));
        assertTrue(host.until(() -> RadiophonyService.exoPlayer.getPlayWhenReady(), 10000));
        assertTrue(Constant.IS_PLAYING);
        assertEquals(R.drawable.pause_icon, icon(MainActivity.Play_Pause));
        assertEquals("Pausa", playPauseAction());
    }

    @Test
    public void volumeBarMuteAndVolumeKeys() {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        MainActivity activity = StartApp.launch(stream, "", "");

        // Nothing saved yet: unmuting gives level 10.
        activity.Mute.performClick();
        activity.Mute.performClick();
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Worked example: from level 5, mute gives 0 with the mute icon, and unmute restores 5
        // with the high-volume icon. Volume up then gives 6.
        activity.volume_seek.setProgress(5);
        activity.Mute.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.mute_icon, icon(activity.Mute));
        activity.Mute.performClick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.highvolume_icon, icon(activity.Mute));

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // From level 1, one volume-down step reaches 0, which shows the mute icon.
        activity.volume_seek.setProgress(1);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        assertEquals(R.drawable.mute_icon, icon(activity.Mute));
    }

    @Test
    public void shareOffersTheTextAndTheStoreLink() {
        MainActivity activity = StartApp.launch(stream, "", "");
        activity.Share.performClick();

        // The click starts a chooser, and the share intent is its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(" Estoy escuchando Tennessee Radio. Descargue la app en: "
                + "https://play.google.com/store/apps/details?id=com.solsaren.tennessee", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitDialogNoKeepsPlayingAndYesTearsAllDown() throws Exception {
        MainActivity activity = StartApp.launch(stream, "", "");
        ShadowWifiManager wifi = shadowOf(activity.getSystemService(WifiManager.class));
        // A Wi-Fi lock is held while playing, and the exit path must release it.
        assertTrue(host.until(() -> wifi.getActiveLockCount() == 1, 10000));
        // Two clicks pause and then resume, so the exit dialog is tested while playing.
        MainActivity.Play_Pause.performClick();
        MainActivity.Play_Pause.performClick();
        host.settle();

        activity.Exit.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // tv_no closes the dialog and leaves both services running.
        dialog.findViewById(R.id.tv_no).performClick();
        host.run();
        assertFalse(dialog.isShowing());
        assertEquals(2, host.services.size());

        activity.Exit.performClick();
        // tv_yes stops both services, removes the notification, releases the lock and kills the
        // process. ShadowProcess records the kill instead of ending the test JVM.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        host.run();
        assertTrue(host.services.isEmpty());
        assertNull(StartApp.notification());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(0, wifi.getActiveLockCount());
    }

    @Test
    public void backOnceWarnsAndTwiceWithinTwoSecondsGoesHome() {
        MainActivity activity = StartApp.launch(stream, "", "");

        activity.onBackPressed();
        assertEquals("Haga clic de nuevo para salir", ShadowToast.getTextOfLatestToast());
        // Two idle seconds expire the first press, so the next press only warns again and starts
        // nothing. A third press right after it goes home.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void serviceFollowsAudioFocusAndStops() throws Exception {
        MainActivity activity = StartApp.launch(stream, "", "");
        host.until(() -> RadiophonyService.exoPlayer.getPlayWhenReady(), 10000);
        // The listener of the last audio-focus request is the activity's, and the test calls it
        // here as the system would.
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(activity.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;

        // A transient loss pauses playback and updates both the button and the notification. A
        // later gain resumes playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        host.run();
        assertFalse(Constant.IS_PLAYING);
        assertFalse(RadiophonyService.exoPlayer.getPlayWhenReady());
        assertEquals(R.drawable.play_icon, icon(MainActivity.Play_Pause));
        assertEquals("Reproducir", playPauseAction());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(host.until(() -> RadiophonyService.exoPlayer.getPlayWhenReady(), 10000));
        assertTrue(Constant.IS_PLAYING);
        assertEquals(R.drawable.pause_icon, icon(MainActivity.Play_Pause));

        // ACTION_DIS_STICKING leaves the player idle. The service is then stopped and sent the
        // action again, which must not throw.
        Intent disable = new Intent(activity, RadiophonyService.class).setAction(Constant.ACTION_DIS_STICKING);
        activity.startService(disable);
        host.run();
        assertEquals(Player.STATE_IDLE, RadiophonyService.exoPlayer.getPlaybackState());
        RadiophonyService.getInstance().stop();
        activity.startService(disable);
        host.run();

        // Removing the task also takes the notification down.
        host.services.get(RadiophonyService.class.getName()).get().onTaskRemoved(null);
        assertNull(StartApp.notification());
    }

    @Test
    public void aStreamThatCannotBeOpenedIsReported() throws Exception {
        // Nothing listens on port 1, so opening the stream fails and the error toast is shown.
        StartApp.launch("http://127.0.0.1:1/stream", "", "");
        assertTrue(host.until(() -> "No estamos transmitiendo ahora".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
