/*
 * Tests that host the live wallpaper engine through WallpaperHost and read the rendered frames
 * pixel by pixel. Each test fixes the screen size in MY_PREF, seeds the choice preferences, and
 * checks colours at points worked out from the face's expected position. Other tests cover the
 * engine's battery receiver and the double-tap launch.
 */
package com.quanotra.clock.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/** The live wallpaper, hosted as the system would host it. */
public class MyWallpaperTest extends ScreenTestBase {
    private static final int WIDTH = 320, HEIGHT = 470;
    /** The face is 240 px drawn at the background's scale, 320 / 360 on this screen. */
    private static final int FACE = 213;

    @Before
    public void screenSize() {
        prefs("MY_PREF").edit().putInt("SCREEN_WIDTH", WIDTH).putInt("SCREEN_HEIGHT", HEIGHT).commit();
    }

    /**
     * Scans a square of side 2 * radius + 1 around (x, y), clipped to the bitmap, for an exact
     * colour match. With a radius of 0 it checks a single pixel.
     */
    private static boolean near(Bitmap frame, String color, int x, int y, int radius) {
        int wanted = Color.parseColor(color);
        for (int i = Math.max(0, x - radius); i <= Math.min(frame.getWidth() - 1, x + radius); i++)
            for (int j = Math.max(0, y - radius); j <= Math.min(frame.getHeight() - 1, y + radius); j++)
                if (frame.getPixel(i, j) == wanted)
                    return true;
        return false;
    }

    /** Checks every part of one clock: its two background frames, its face at (x, y), hands, date window and digits. */
    private void assertClock(WallpaperHost host, String bg, String bg1, String face, String hour, String window, String digits, int x, int y) {
        // The set of corner colours over all frames must equal exactly {bg, bg1}. Both background
        // frames must appear, and no other colour may appear at the corner.
        Set<Integer> corners = new HashSet<>();
        for (Bitmap frame : host.frames)
            corners.add(frame.getPixel(2, 2));
        assertEquals(new HashSet<>(java.util.Arrays.asList(Color.parseColor(bg), Color.parseColor(bg1))), corners);

        Bitmap frame = host.lastFrame();
        // For example, a face at x 20 has its centre at 20 + 213 / 2 = 126.
        int cx = x + FACE / 2, cy = y + FACE / 2;
        // Face colour is checked 100 px left of, right of and above the centre. Hand colours are
        // checked within 50, 80 and 95 px of the centre.
        assertTrue(near(frame, face, cx - 100, cy, 0));
        assertTrue(near(frame, face, cx + 100, cy, 0));
        assertTrue(near(frame, face, cx, cy - 100, 0));
        assertTrue(near(frame, hour, cx, cy, 50));
        assertTrue(near(frame, "#212121", cx, cy, 80));
        assertTrue(near(frame, "#D50000", cx, cy, 95));
        // The date window and its digits are looked for within 12 px of a point 80 px below the
        // centre.
        assertTrue(near(frame, window, cx, cy + 80, 12));
        assertTrue(near(frame, digits, cx, cy + 80, 12));
    }

    @Test
    public void customClockTakesTheFourChoicesAndSavedPosition() {
        prefs("previewBG").edit().putString("BG", "2").commit();
        prefs("previewTicks").edit().putString("ticks", "3").commit();
        prefs("previewWidgets").edit().putString("widgets", "3").commit();
        prefs("MY_PREF").edit().putInt("X", 20).putInt("Y", 40).commit();
        assertClock(new WallpaperHost(WIDTH, HEIGHT), "#1B5E20", "#388E3C", "#E1BEE7", "#E65100", "#102027", "#FF4081", 20, 40);
    }

    @Test
    public void customClockWithoutSavedPositionIsCentred() {
        // With no saved X and Y the face is centred: (320 - 213) / 2 = 53 and (470 - 213) / 2 =
        // 128.
        assertClock(new WallpaperHost(WIDTH, HEIGHT), "#0D47A1", "#1976D2", "#BBDEFB", "#E65100", "#263238", "#FFEB3B", (WIDTH - FACE) / 2, (HEIGHT - FACE) / 2);
    }

    @Test
    public void predefinedClockTakesEveryPartFromItsNumber() {
        prefs("activity").edit().putString("type", "1").commit();
        prefs("predefinedClock").edit().putString("pClock", "2").commit();
        prefs("previewBG").edit().putString("BG", "3").commit();
        prefs("previewHands").edit().putString("hands", "3").commit();
        prefs("MY_PREF").edit().putInt("X", 20).putInt("Y", 40).commit();
        // A predefined clock ignores the saved X = 20, Y = 40 and is centred. Its colours follow
        // pClock "2", not the BG "3" and hands "3" stored beside it.
        assertClock(new WallpaperHost(WIDTH, HEIGHT), "#1B5E20", "#388E3C", "#C8E6C9", "#AD1457", "#3E2723", "#00E5FF", (WIDTH - FACE) / 2, (HEIGHT - FACE) / 2);
    }

    @Test
    public void destroyedEngineUnregistersItsBatteryReceiver() {
        WallpaperHost host = new WallpaperHost(WIDTH, HEIGHT);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Exactly one battery-changed receiver is registered while the engine is alive, and none
        // is left after onDestroy.
        assertEquals(1, shadowOf(app).getReceiversForIntent(battery).size());
        host.engine.onDestroy();
        assertEquals(0, shadowOf(app).getReceiversForIntent(battery).size());
    }

    @Test
    public void doubleTapOpensTheAppOnlyWhenSettingAllows() {
        WallpaperHost host = new WallpaperHost(WIDTH, HEIGHT);
        host.doubleTap(100, 100);
        Intent started = nextStarted();
        assertEquals(MainScreen.class.getName(), started.getComponent().getClassName());

        // With cbx false, a double tap must start no activity.
        prefs("MY_PREF").edit().putBoolean("cbx", false).commit();
        host.doubleTap(100, 100);
        assertNull(nextStarted());
    }
}
