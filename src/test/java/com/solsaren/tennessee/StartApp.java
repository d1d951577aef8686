package com.solsaren.tennessee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solsaren.tennessee.Services.RadiophonyService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The start: runs the app under Robolectric, its host here, the way a user starts it.
 * <pre>mvn -q test -Dtest=StartApp -Dstreamurl=URL [-Dfanpageurl=URL] [-Dfacebookid=ID] [-Dseconds=60]</pre>
 * It writes the "check" settings from those values, launches MainActivity, plays the system's
 * part for the given seconds and prints what the screen and the notification show as it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The system's part: creates, starts and destroys the services that the app starts and stops. */
    static class Host {
        /**
         * Keyed by class name: one controller per running service, as the system keeps one
         * instance of each.
         */
        final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        /**
         * Rises across all services, so each startCommand gets a new id.
         */
        private int startId;

        @SuppressWarnings("unchecked")
        void run() throws Exception {
            // Runs work the app posted first, so services it started there are in the queue below.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            // Starts are drained before stops: a service started and stopped in one step is
            // created, started, then destroyed.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                // A later start of a running service reaches the same instance without another
                // create, as on a device.
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
                }
                services.get(name).withIntent(intent).startCommand(0, ++startId);
                // A service that called stopSelf is destroyed at once.
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                    services.remove(name).destroy();
                }
            }
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
                ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
                // Stopping a service that is not running does nothing.
                if (service != null) {
                    service.destroy();
                }
            }
            // Runs what create, start and destroy posted.
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** Plays the system's part until the condition holds, for at most the given milliseconds. */
        boolean until(BooleanSupplier condition, long millis) throws Exception {
            long end = System.currentTimeMillis() + millis;
            do {
                // The condition is checked only after a step, and true comes back only if it held
                // before the time ran out.
                run();
                if (condition.getAsBoolean()) {
                    return true;
                }
                // Real time has to pass for work on other threads to end.
                Thread.sleep(20);
            } while (System.currentTimeMillis() < end);
            return false;
        }

        /** Lets the searches, downloads and titles that a test started end before the next test. */
        void settle() throws Exception {
            // A condition that never holds, so the host runs for the whole second.
            until(() -> false, 1000);
        }
    }

    private static Process station;

    /** Starts stubs/StationServer.java in place of the one before, proxies http to it, gives its stream. */
    static String station(int seconds, String... titles) throws Exception {
        Path file = Files.createTempFile("titles", ".txt");
        Files.write(file, Arrays.asList(titles));
        // One station at a time: the one before is stopped.
        if (station != null) {
            station.destroy();
        }
        // Port 0 lets the server take any free port.
        station = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StationServer.java",
                "0", file.toString(), String.valueOf(seconds)).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // The child process is stopped when this JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(station::destroy));
        // Blocks until the server prints its first line, "Station at URL", and keeps only the URL.
        String url = new BufferedReader(new InputStreamReader(station.getInputStream())).readLine().substring("Station at ".length());
        // Plain http requests from the app, such as to itunes.apple.com, go to the station's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(URI.create(url).getPort()));
        return url;
    }

    /** Writes the settings a device holds, clears what an earlier run left, and launches the app. */
    static MainActivity launch(String streamUrl, String fanPageUrl, String facebookId) {
        // commit, not apply, so the values are written before the activity reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("check", Context.MODE_PRIVATE).edit()
                .putString("streamurl", streamUrl)
                .putString("fanpageurl", fanPageUrl)
                .putString("facebookid", facebookId)
                .commit();
        // The player is static and outlives an activity, so one left from an earlier launch is
        // stopped and dropped.
        if (RadiophonyService.exoPlayer != null) {
            RadiophonyService.exoPlayer.stop();
            RadiophonyService.exoPlayer = null;
        }
        // Statics kept from an earlier launch in this process are reset.
        Constant.volumeup = "yes";
        Constant.IMAGE_URL = null;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Null until the app posts a notification with id 1.
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void run() throws Exception {
        // A missing property gives an empty string.
        MainActivity activity = launch(System.getProperty("streamurl", ""),
                System.getProperty("fanpageurl", ""), System.getProperty("facebookid", ""));
        Host host = new Host();
        // Seconds defaults to 60; -Dseconds=5 runs 5000 ms.
        long end = System.currentTimeMillis() + 1000 * Long.getLong("seconds", 60);
        String shown = null;
        while (System.currentTimeMillis() < end) {
            host.run();
            Notification notification = notification();
            String now = "song: " + activity.Song_Name.getText() + " | artist: " + activity.Artist_Name.getText()
                    + " | playing: " + Constant.IS_PLAYING
                    + (RadiophonyService.exoPlayer == null ? "" : ", player state " + RadiophonyService.exoPlayer.getPlaybackState())
                    + " | notification: " + (notification == null ? "none"
                    : notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            // Only changes are printed, so a steady state gives one line.
            if (!now.equals(shown)) {
                System.out.println(shown = now);
            }
            Thread.sleep(100);
        }
    }
}
