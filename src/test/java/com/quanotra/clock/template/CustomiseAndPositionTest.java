/*
 * Robolectric tests that drive the customise menu and the clock position screen through taps and
 * simulated drags. They check which activities are started, which preferences are written, and
 * whether each screen finishes. start, tap, nextStarted, prefs and assertBanner come from
 * ScreenTestBase.
 */
package com.quanotra.clock.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quanotra.clock.template.helper.DialogExit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The customise menu and the clock position screen it opens. */
public class CustomiseAndPositionTest extends ScreenTestBase {

    @Test
    public void customiseMenuOpensEachScreenAndLivePreview() {
        CustomiseWallpaper menu = start(CustomiseWallpaper.class).get();
        assertBanner(menu);
        // The two arrays are paired by index: tapping buttons[i] must start screens[i].
        int[] buttons = {R.id.imgSetBackground, R.id.imgSetClockBack, R.id.imgSetClockHands, R.id.imgSetClockWidgets, R.id.btnSetClockPosition};
        Class<?>[] screens = {ChooseBackground.class, ChooseClockTicks.class, ChooseHands.class, ChooseWidgets.class, ClockPosition.class};
        for (int i = 0; i < buttons.length; i++) {
            tap(menu.findViewById(buttons[i]));
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // type is preset to "1" so the test can show that the live preview button rewrites it to
        // "0" before opening the system wallpaper chooser.
        prefs("activity").edit().putString("type", "1").commit();
        tap(menu.findViewById(R.id.imgLivePreview));
        assertEquals("0", prefs("activity").getString("type", null));
        Intent preview = nextStarted();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(app, MyWallpaper.class), preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        tap(menu.findViewById(R.id.imgBackCustomise));
        assertTrue(menu.isFinishing());
    }

    /**
     * Sends down, move and up events 50 ms apart, starting 10 px inside the view's position and
     * ending dx, dy away. It then idles the host for 100 ms so any posted work runs.
     */
    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getX() + 10, y = view.getY() + 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        WallpaperHost.idle(100);
    }

    @Test
    public void dragThenBackArrowSavesPosition() {
        ClockPosition screen = start(ClockPosition.class).get();
        View clock = screen.findViewById(R.id.imgClockPreview);
        float x = clock.getX(), y = clock.getY();
        drag(clock, -20.5f, 30.5f);
        // The clock must follow the drag exactly, fractions included, since the comparison allows
        // a delta of 0.
        assertEquals(x - 20.5f, clock.getX(), 0);
        assertEquals(y + 30.5f, clock.getY(), 0);

        tap(screen.findViewById(R.id.imgBack));
        // Saved coordinates are truncated to int, so a view at x 100 dragged by -20.5 is stored as
        // 79.
        assertEquals((int) (x - 20.5f), prefs("MY_PREF").getInt("X", -1));
        assertEquals((int) (y + 30.5f), prefs("MY_PREF").getInt("Y", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unsavedMoveAsksBeforeLeaving() {
        ClockPosition screen = start(ClockPosition.class).get();
        View clock = screen.findViewById(R.id.imgClockPreview);
        drag(clock, 15, 15);

        screen.onBackPressed();
        DialogExit dialog = (DialogExit) ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.bntNo));
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        dialog = (DialogExit) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.bntYes));
        assertTrue(screen.isFinishing());
        // Confirming the exit dialog leaves without saving, so no X key is written.
        assertFalse(prefs("MY_PREF").contains("X"));

        tap(screen.findViewById(R.id.btnReset));
        // Reset centres the clock horizontally: half the screen width minus half the clock's
        // width.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels / 2 - clock.getWidth() / 2, clock.getX(), 0);
    }
}
