/*
 * Robolectric tests for the launcher screen. They cover the timing of its loading overlay, the
 * targets of its menu buttons, how often the start ad is requested, and the double-tap setting in
 * the settings dialog.
 */
package com.quanotra.clock.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.CheckBox;

import com.quanotra.clock.template.Manager.WebelinxAdManager;
import com.quanotra.clock.template.helper.DialogSettings;
import com.quanotra.clock.template.promotion.PromoWall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends ScreenTestBase {

    /**
     * Resolves the launcher activity from the package's manifest and checks it is MainScreen
     * before building it with that intent.
     */
    private MainScreen launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo;
        assertEquals(MainScreen.class.getName(), info.name);
        return Robolectric.buildActivity(MainScreen.class, launch.setClassName(app, info.name)).setup().get();
    }

    @Test
    public void menuIsUsableOnceLoadingEnds() {
        MainScreen screen = launch();
        assertBanner(screen);
        View overlay = screen.findViewById(R.id.loading_holder);
        WallpaperHost.idle(2500);
        // The overlay is still shown at 2.5 s and gone by 4 s, which bounds how long loading
        // lasts.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        WallpaperHost.idle(1500);
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(prefs("MY_PREF").getInt("SCREEN_WIDTH", 0) > 0);
        assertTrue(prefs("MY_PREF").getInt("SCREEN_HEIGHT", 0) > 0);

        tap(screen.findViewById(R.id.imgPredefined));
        assertEquals(PredefinedWallpapers.class.getName(), nextStarted().getComponent().getClassName());
        tap(screen.findViewById(R.id.imgCustomize));
        assertEquals(CustomiseWallpaper.class.getName(), nextStarted().getComponent().getClassName());
        tap(screen.findViewById(R.id.imgMoreApps));
        assertEquals(PromoWall.class.getName(), nextStarted().getComponent().getClassName());
        tap(screen.findViewById(R.id.imgSettings));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSettings);

        // Back on the main screen finishes it directly, with no confirmation dialog.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void returningDuringLoadingEndsItAfterOneSecond() {
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        View overlay = controller.get().findViewById(R.id.loading_holder);
        WallpaperHost.idle(500);
        // A pause and resume 0.5 s into loading restarts the wait: the overlay is still visible
        // 0.9 s after resuming and gone 1.1 s after.
        controller.pause().resume();
        WallpaperHost.idle(900);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        WallpaperHost.idle(200);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void closedStartAdIsNotAskedForAgainOnReturn() {
        // A one-element array lets the anonymous subclass count calls while still capturing an
        // effectively final variable.
        final int[] asked = {0};
        // The process's ad manager, with a start ad that is always ready and shown when asked.
        new WebelinxAdManager(app, true) {
            @Override
            public boolean showStartAd() {
                asked[0]++;
                return true;
            }
        };
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        WallpaperHost.idle(4000);
        assertEquals(1, asked[0]);
        controller.pause();
        // Closing the start ad while paused must stop the resume from asking for it again, and the
        // overlay must be gone 1.5 s after resuming.
        controller.get().onInterstitialClose(app.getString(R.string.StartAd));
        controller.resume();
        WallpaperHost.idle(1500);
        assertEquals(1, asked[0]);
        assertEquals(View.GONE, controller.get().findViewById(R.id.loading_holder).getVisibility());
    }

    @Test
    public void settingsCheckboxStoresDoubleTapChoiceAndCloses() {
        MainScreen screen = launch();
        WallpaperHost.idle(4000);
        tap(screen.findViewById(R.id.imgSettings));
        DialogSettings dialog = (DialogSettings) ShadowDialog.getLatestDialog();
        CheckBox box = dialog.findViewById(R.id.cbxSettings);
        // The double-tap box starts checked. Unchecking it stores false under "cbx" straight away,
        // and the dialog closes on its own within 500 ms.
        assertTrue(box.isChecked());
        tap(box);
        assertFalse(prefs("MY_PREF").getBoolean("cbx", true));
        assertTrue(dialog.isShowing());
        WallpaperHost.idle(500);
        assertFalse(dialog.isShowing());
    }
}
