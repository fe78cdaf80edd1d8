/*
 * Shared base of the screen tests, run by Robolectric with native graphics so views really draw.
 * Screens are started through the full activity setup, taps are followed by 100 ms of main-looper
 * time so that posted work completes, and started intents are read from the application's shadow.
 * After every test, the process-wide ad manager and image loader are reset.
 */
package com.quanotra.clock.template;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotra.clock.template.Manager.WebelinxAdManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Shared steps of the screen tests: start a screen, tap its views, read what it stored or started. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ScreenTestBase {
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetProcessSingletons() {
        // The app keeps these for the life of its process; each test stands for a fresh start.
        WebelinxAdManager.instance = null;
        // Only an initialised loader is destroyed, so tests that never loaded an image skip this
        // step.
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
    }

    static <T extends Activity> ActivityController<T> start(Class<T> screen) {
        // setup() takes the activity through create, start and resume before the looper runs.
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        WallpaperHost.idle(100);
        return controller;
    }

    /** The screen's banner holder holds the ad manager's banner view. */
    static void assertBanner(Activity screen) {
        assertTrue(((ViewGroup) screen.findViewById(R.id.BannerHolder)).getChildAt(0) instanceof AdView);
    }

    static void tap(View view) {
        view.performClick();
        WallpaperHost.idle(100);
    }

    static void tapRow(RecyclerView list, int row) {
        // findViewByPosition gives null for a row that is not laid out, and then the next line
        // throws.
        View child = list.getLayoutManager().findViewByPosition(row);
        // getX and getY are relative to the list, which is the frame dispatchTouchEvent on the
        // list expects.
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Real down and up events reach touch-based row listeners, which performClick would
        // bypass.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, short enough to count as a tap and not a long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        WallpaperHost.idle(100);
    }

    Intent nextStarted() {
        // Removes the intent from the queue; gives null if nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE.
        return app.getSharedPreferences(name, 0);
    }
}
