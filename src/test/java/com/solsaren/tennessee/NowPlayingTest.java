/*
 * Robolectric tests of the now-playing labels, the artwork lookup and BlurTransformation. Each
 * test starts its own local station with the titles given. It then waits for the labels,
 * Constant's fields, and the widths of the album image and its blurred background. A width of 350
 * means the looked-up artwork, and 64 means the app icon.
 */
package com.solsaren.tennessee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.volley.NetworkDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    private final StartApp.Host host = new StartApp.Host();

    /**
     * Returns 0 when the view holds no bitmap, so a wait keeps polling until a bitmap arrives.
     */
    private static int width(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    /**
     * Counts live Volley NetworkDispatcher threads, to check that lookups leave no extra request
     * queues running.
     */
    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @After
    public void settle() throws Exception {
        host.settle();
    }

    @Test
    public void aTitleFillsTheLabelsAndFindsItsArtwork() throws Exception {
        MainActivity activity = StartApp.launch(StartApp.station(10, "Artist - Song"), "", "");

        // The background is the artwork blurred, scaled down by 3.
        assertTrue(host.until(() -> width(activity.BackGround) == 350 / 3, 15000));
        assertEquals(350, width(activity.Album_Image));
        assertEquals("http://itunes.apple.com/art/0/350x350bb.png", Constant.IMAGE_URL);
        assertEquals(" Song", activity.Song_Name.getText().toString());
        assertEquals("Artist ", activity.Artist_Name.getText().toString());
        assertEquals(" Song/Artist ", Constant.ALBUM_NAME + "/" + Constant.ARTIST_NAME);
        // The logged search URL ends with the title, with its spaces removed.
        assertTrue(ShadowLog.getLogsForTag("apiUrl").get(0).msg.endsWith("&term=Artist-Song"));
    }

    @Test
    public void aTitleWithoutDashShowsPlaceholdersAndNoResultShowsTheAppIcon() throws Exception {
        MainActivity activity = StartApp.launch(StartApp.station(1, "Artist - Song", "Tennessee Radio en vivo"), "", "");

        assertTrue(host.until(() -> width(activity.Album_Image) == 350, 15000));
        // The count is taken after the first artwork and compared again after the placeholders, so
        // the second title must start no new dispatchers.
        long threads = dispatchers();
        assertTrue(host.until(() -> width(activity.Album_Image) == 64
                && activity.Song_Name.getText().toString().equals("Radio En Vivo"), 15000));
        assertEquals("Gracias por escucharnos", activity.Artist_Name.getText().toString());
        assertEquals("Radio En Vivo/Gracias por escucharnos", Constant.ALBUM_NAME + "/" + Constant.ARTIST_NAME);
        assertEquals(threads, dispatchers());
    }

    @Test
    public void newHeadersShowTheAppIconAndAFailedSearchChangesNothing() throws Exception {
        MainActivity activity = StartApp.launch(StartApp.station(10, "Artist - Song"), "", "");
        // This is set before the title arrives, and the search is expected to fail. The album
        // image then stays the 64-wide icon, its background is 64 / 3 = 21 wide, and IMAGE_URL
        // stays null.
        System.setProperty("http.proxyPort", "1");

        assertTrue(host.until(() -> activity.Artist_Name.getText().toString().equals("Artist "), 10000));
        // A condition that never holds makes until simply wait one second.
        host.until(() -> false, 1000);
        assertEquals(64, width(activity.Album_Image));
        assertEquals(64 / 3, width(activity.BackGround));
        assertNull(Constant.IMAGE_URL);
    }

    @Test
    public void aLinkInTheTitleIsDropped() throws Exception {
        MainActivity activity = StartApp.launch(StartApp.station(10, "Artist - Song http://example.com/now"), "", "");

        // The link is cut out, but the space before it stays, so the song reads " Song ".
        assertTrue(host.until(() -> activity.Song_Name.getText().toString().equals(" Song "), 10000));
        assertEquals("Artist ", activity.Artist_Name.getText().toString());
    }

    @Test
    public void blurSoftensAnEdgeAndFollowsTheSampling() {
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 20; x++) {
                image.setPixel(x, y, Color.BLACK);
            }
        }

        // Worked example: the left 20 columns are black and the right 20 are white. Sampling 2
        // gives a 20 by 10 image, where column x takes source column 2x. Column 10 averages
        // sampled columns 8 to 12, which are source columns 16 to 24: two black and three white,
        // so red is 3 * 255 / 5 = 153. Columns 0 and 19 average only black or only white pixels.
        // All rows are alike, so the vertical pass changes nothing.
        Bitmap blurred = new BlurTransformation(2, 2).transform(Bitmap::createBitmap, image, 40, 20);
        assertEquals(20, blurred.getWidth());
        assertEquals(10, blurred.getHeight());
        assertEquals(Color.BLACK, blurred.getPixel(0, 5));
        assertEquals(Color.WHITE, blurred.getPixel(19, 5));
        int edge = Color.red(blurred.getPixel(10, 5));
        assertTrue(edge > 0 && edge < 255);
    }
}
