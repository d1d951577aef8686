/*
 * Robolectric tests of the foreground notification and of MainActivity's Info and Facebook
 * buttons. Each test launches MainActivity on a local stream created once for the class and waits
 * on a Host. It then fires the notification's PendingIntents or service intents directly. The
 * checks cover Constant, the play button, and which services and receivers remain. settle runs
 * after each test.
 */
package com.solsaren.tennessee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solsaren.tennessee.Services.Notification_Service;

import java.security.Permission;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private static String stream;
    private final StartApp.Host host = new StartApp.Host();

    @BeforeClass
    public static void startStation() throws Exception {
        stream = StartApp.station(10, "Artist - Song");
    }

    @After
    public void settle() throws Exception {
        host.settle();
    }

    @Test
    public void showsWhatPlaysWithItsArtworkAndTogglesPlayback() throws Exception {
        StartApp.launch(stream, "", "");
        // The large icon is set only after the artwork download ends, so this wait covers both the
        // title and the download. "Artist - Song" is split at the dash with its spaces kept,
        // giving the title " Song" and the text "Artist ".
        assertTrue(host.until(() -> StartApp.notification() != null && StartApp.notification().getLargeIcon() != null, 15000));
        Notification notification = StartApp.notification();
        assertEquals(" Song", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Artist ", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Pausa", MainActivityTest.playPauseAction());

        // actions[0] is play/pause. Sending its PendingIntent broadcasts to MainActivity, which
        // pauses playback.
        notification.actions[0].actionIntent.send();
        host.run();
        assertFalse(Constant.IS_PLAYING);
        assertEquals(R.drawable.play_icon, MainActivityTest.icon(MainActivity.Play_Pause));
        assertEquals("Reproducir", MainActivityTest.playPauseAction());
    }

    @Test
    public void itsCloseActionStopsEverything() throws Exception {
        StartApp.launch(stream, "", "");
        host.until(() -> StartApp.notification() != null, 10000);

        // The close action is expected to end the process with status 1. This SecurityManager
        // turns that exit into a SecurityException carrying the status, and checkPermission allows
        // everything else. The finally block restores the previous manager.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            StartApp.notification().actions[1].actionIntent.send();
            host.run();
            // This line is reached only if no exit was attempted.
            fail("the process should end");
        } catch (SecurityException e) {
            assertEquals("exit 1", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // A further run lets the work queued before the exit finish. After that, no service,
        // notification or registered receiver should be left.
        host.run();
        assertTrue(host.services.isEmpty());
        assertNull(StartApp.notification());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void disableStickingDropsIt() throws Exception {
        MainActivity activity = StartApp.launch(stream, "", "");
        host.run();
        assertNotNull(StartApp.notification());

        // ACTION_DISABLE_STICKING removes the notification, and the service stops itself.
        activity.startService(new Intent(activity, Notification_Service.class).setAction(Constant.ACTION_DISABLE_STICKING));
        host.run();
        assertNull(StartApp.notification());
        assertFalse(host.services.containsKey(Notification_Service.class.getName()));
    }

    @Test
    public void infoOpensTheStationsInformation() {
        MainActivity activity = StartApp.launch(stream, "", "");
        activity.Info.performClick();
        // The started intent builds InformationActivity, whose title comes from the "Name" extra.
        Activity info = Robolectric.buildActivity(InformationActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Información", info.getTitle());
        assertEquals(info.getString(R.string.information), ((TextView) content(info)).getText().toString());
    }

    /**
     * The first child of the content frame is the view passed to setContentView.
     */
    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void facebookOpensThePageInTheWebViewOrTheApp() {
        // The second and third arguments are the page URL and page id that the Facebook button
        // uses.
        MainActivity activity = StartApp.launch(stream, "https://m.facebook.com/tennessee", "1234");
        activity.Facebook.performClick();
        Activity web = Robolectric.buildActivity(WebActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Facebook", web.getTitle());
        assertEquals("https://m.facebook.com/tennessee", shadowOf((WebView) content(web)).getLastLoadedUrl());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        activity.Facebook.performClick();
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("fb://page/1234", app.getDataString());
    }
}
