/*
 * Finds the app's launcher activity through the package manager and starts it with the launch
 * intent. It then runs the main looper past the app's loading time and draws the window into a
 * bitmap. Last, it sizes a WallpaperHost from the screen size stored in MY_PREF and saves the
 * wallpaper's latest frame.
 */
package com.quanotra.clock.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not a test): plays the host's part, starting the launcher activity
 * and the live wallpaper, and saves what each shows as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Throws if the package declares no launcher activity.
        ActivityInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo;
        launch.setClassName(info.packageName, info.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch).setup().get();
        // Waits for the loading time plus one extra second, so the screen after loading is the one
        // drawn.
        WallpaperHost.idle(Long.parseLong(context.getString(R.string.loading_time_ms)) + 1000);
        View window = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, as with a window that was never laid out.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        save(screen, "start-screen.png");

        // Read after the activity has run; a missing key gives 0, and WallpaperHost then fails to
        // create its bitmap.
        int width = context.getSharedPreferences("MY_PREF", 0).getInt("SCREEN_WIDTH", 0);
        int height = context.getSharedPreferences("MY_PREF", 0).getInt("SCREEN_HEIGHT", 0);
        save(new WallpaperHost(width, height).lastFrame(), "wallpaper.png");
    }

    private static void save(Bitmap bitmap, String name) throws Exception {
        // The target folder must already exist, or FileOutputStream throws.
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
