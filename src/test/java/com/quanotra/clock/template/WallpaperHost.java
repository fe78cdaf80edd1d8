/*
 * Builds MyWallpaper's engine through Robolectric and gives its surface holder a surface that
 * draws into one screen-sized bitmap. Each posted frame is copied into frames, so lastFrame gives
 * the latest picture. The constructor calls the engine's lifecycle methods in the order the system
 * would, then runs the main looper so the first frames get drawn. Touches go straight to the
 * engine, and idle advances the main looper's clock to run the work that was posted.
 */
package com.quanotra.clock.template;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the system's part for MyWallpaper under Robolectric, which never attaches an engine: it
 * hands the engine a screen-sized surface, makes it visible and keeps every frame it posts.
 */
class WallpaperHost {
    final WallpaperService.Engine engine;
    final List<Bitmap> frames = new ArrayList<>();

    WallpaperHost(int width, int height) {
        engine = Robolectric.setupService(MyWallpaper.class).onCreateEngine();
        // One bitmap is drawn into for every frame; the copy on post keeps older frames from being
        // overwritten.
        final Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        holder.mSurface = new Surface() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return new Canvas(screen);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                // An immutable copy of the frame as it stood at post time.
                frames.add(screen.copy(Bitmap.Config.ARGB_8888, false));
            }
        };
        holder.setSurfaceFrameSize(width, height);
        // Set by reflection, since no system connection sets this engine flag here.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        // 500 ms of looper time for the engine's first posted frames.
        idle(500);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    Bitmap lastFrame() {
        // Throws IndexOutOfBoundsException when no frame was posted.
        return frames.get(frames.size() - 1);
    }

    void doubleTap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        // Two 50 ms presses 100 ms apart, well inside the platform's double-tap window; no idle
        // follows, so the caller runs the looper.
        long[] at = {0, 50, 150, 200};
        for (int i = 0; i < actions.length; i++)
            engine.onTouchEvent(MotionEvent.obtain(t, t + at[i], actions[i], x, y, 0));
    }
}
