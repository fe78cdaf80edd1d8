/*
 * Tests the promo wall screen and its feed parser against a local HTTP server on port 8089 that
 * serves a folder of feed files. The first test checks the two list rows, their loaded images and
 * the featured app, then taps through to the store intents and the back button. The second runs
 * with no server and expects the empty-list text. The third checks that the parser leaves out this
 * app's own package and throws when only that app is in the feed. Each test that serves must do so
 * before the screen or parser starts, and the server is stopped after every test.
 */
package com.quanotra.clock.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotra.clock.template.promotion.PromoWall;
import com.quanotra.clock.template.promotion.PromoWallParser;
import com.sun.net.httpserver.HttpServer;

import feedserver.PromoFeedServer;

import org.junit.After;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** More apps against the stand-in feed server in stubs/. */
public class PromoWallTest extends ScreenTestBase {
    /**
     * Stays null in tests that never call serve, which is why stop checks for null.
     */
    private HttpServer server;

    @After
    public void stop() {
        // A delay of 0 frees port 8089 at once, so the next test can bind it again.
        if (server != null)
            server.stop(0);
    }

    private void serve(Path folder) throws Exception {
        server = PromoFeedServer.start(8089, folder);
    }

    /** Waits, as a user would, until the background work has reached the screen. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms real sleep plus 50 ms of main-looper time, about 5 s in all;
        // the sleep lets the network threads run, and the idle runs whatever they posted back to
        // the main thread.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            WallpaperHost.idle(50);
        }
        // Fails the test if the condition never came true within the rounds.
        assertTrue(done.getAsBoolean());
    }

    /**
     * False while the view holds no bitmap, such as before the image loader delivers it; getPixel
     * throws if the bitmap is smaller than 25 pixels on either side.
     */
    private static boolean shows(ImageView view, String color) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                && ((BitmapDrawable) drawable).getBitmap().getPixel(24, 24) == Color.parseColor(color);
    }

    @Test
    public void listsOtherAppsAndOpensTheirStoreLinks() throws Exception {
        // Served before the screen starts, because the screen requests the feed while it starts.
        serve(Paths.get("stubs/promo-feed"));
        PromoWall wall = start(PromoWall.class).get();
        final RecyclerView list = wall.findViewById(R.id.promo_recycler);
        // Counts laid-out child views, so both rows must be bound and on screen.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("Star Puzzle", ((TextView) list.getChildAt(0).findViewById(R.id.latestAppTitle)).getText().toString());
        assertEquals("Rain Sounds", ((TextView) list.getChildAt(1).findViewById(R.id.latestAppTitle)).getText().toString());
        final ImageView icon = list.getChildAt(1).findViewById(R.id.latestAppIcon);
        final ImageView feature = wall.findViewById(R.id.one_app_promo_feature);
        // The expected colours must match the pixel at (24, 24) of the images in stubs/promo-feed.
        waitFor(() -> shows(icon, "#03A9F4") && shows(feature, "#311B92"));
        assertEquals(View.VISIBLE, wall.findViewById(R.id.promo_app).getVisibility());
        assertEquals("Night Sky", ((TextView) wall.findViewById(R.id.one_app_title)).getText().toString());

        list.getChildAt(1).performClick();
        // nextStarted takes the oldest started intent off the queue, so each tap must be read
        // before the next one.
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.rainsounds", store.getDataString());
        wall.findViewById(R.id.one_app_button).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.nightsky", nextStarted().getDataString());

        wall.findViewById(R.id.promo_back_button).performClick();
        assertTrue(wall.isFinishing());
    }

    @Test
    public void noServerShowsEmptyListText() throws Exception {
        // Nothing listens on 8089 here, so the feed load fails.
        final PromoWall wall = start(PromoWall.class).get();
        // The loading view going away marks the end of the failed load.
        waitFor(() -> wall.findViewById(R.id.loadingPromo).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, wall.findViewById(R.id.emptyListText).getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.promo_recycler).getVisibility());
    }

    @Test
    public void parserSkipsOwnPackageAndFailsWhenNoAppIsLeft() throws Exception {
        serve(Paths.get("stubs/promo-feed"));
        PromoWallParser parser = new PromoWallParser(app);
        parser.parseXML();
        // With two other apps in the served feed, the count is 2; oneAppExists is 1 when the
        // featured app is present.
        assertEquals(2, parser.sizeOfLists);
        assertEquals(1, parser.oneAppExists);
        assertTrue(!parser.appMarketLinks.toString().contains(app.getPackageName()));
        // Stopped so the second server can bind the same port.
        server.stop(0);

        Path folder = Files.createTempDirectory("feed");
        Files.createDirectories(folder.resolve("promo"));
        // The parser requests promo/apps.xml, so this feed holds only this app's own entry.
        Files.write(folder.resolve("promo/apps.xml"), ("<apps><app title=\"This app\" googlePlayLink=\"market://details?id="
                + app.getPackageName() + "\"/></apps>").getBytes("UTF-8"));
        serve(folder);
        try {
            new PromoWallParser(app).parseXML();
            // AssertionError is an Error, not an Exception, so the catch below lets it through and
            // the test fails.
            throw new AssertionError("a feed with no other app must fail");
        } catch (Exception expected) {
        }
    }
}
