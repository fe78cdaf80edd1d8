/*
 * Robolectric tests for the four customise pickers and the predefined clock list. Each test seeds
 * a stored choice, checks which row is marked, taps another row, and then checks the stored value,
 * the mark, the preview and the started intent. Rows are 0-based while stored values are 1-based.
 */
package com.quanotra.clock.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

/** The predefined list and the four pickers of the customise menu. */
public class PickersTest extends ScreenTestBase {

    /**
     * The row must already be laid out; findViewByPosition returns null for a row that is not
     * shown.
     */
    private static View mark(RecyclerView list, int row) {
        return list.getLayoutManager().findViewByPosition(row).findViewById(R.id.imgListItemPredefinedSelector);
    }

    private static Bitmap markBitmap(RecyclerView list, int row) {
        return ((BitmapDrawable) ((ImageView) mark(list, row)).getDrawable()).getBitmap();
    }

    /**
     * The preview is copied so the snapshot stays independent of the bitmap the screen later
     * replaces or recycles.
     */
    private static Bitmap preview(Activity screen, int previewId) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(previewId)).getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The stored third choice is marked; a tap on the second row stores "2", moves the mark and redraws the preview. */
    private void pick(Class<? extends Activity> picker, int listId, int previewId, String file, String key) {
        // Stored "3" is the third item, which is row 2 in the list.
        prefs(file).edit().putString(key, "3").commit();
        Activity screen = start(picker).get();
        RecyclerView list = screen.findViewById(listId);
        assertEquals(View.VISIBLE, mark(list, 2).getVisibility());
        assertEquals(View.GONE, mark(list, 1).getVisibility());
        Bitmap before = preview(screen, previewId);
        assertBanner(screen);

        // Tapping row 1 must store "2", move the mark from row 2 to row 1 and produce a different
        // preview bitmap.
        tapRow(list, 1);
        assertEquals("2", prefs(file).getString(key, null));
        assertEquals(View.VISIBLE, mark(list, 1).getVisibility());
        assertEquals(View.GONE, mark(list, 2).getVisibility());
        assertFalse(before.sameAs(preview(screen, previewId)));

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backgroundPicker() {
        pick(ChooseBackground.class, R.id.recyclerChooseBackground, R.id.imgPreviewBackground, "previewBG", "BG");
    }

    @Test
    public void ticksPicker() {
        pick(ChooseClockTicks.class, R.id.recyclerChooseTicks, R.id.imgPreviewTicks, "previewTicks", "ticks");
    }

    @Test
    public void handsPicker() {
        pick(ChooseHands.class, R.id.recyclerChooseHands, R.id.imgPreviewHands, "previewHands", "hands");
    }

    @Test
    public void widgetsPicker() {
        pick(ChooseWidgets.class, R.id.recyclerChooseWidgets, R.id.imgPreviewWidgets, "previewWidgets", "widgets");
    }

    @Test
    public void predefinedClockOpensLivePreview() {
        prefs("predefinedClock").edit().putString("pClock", "3").commit();
        PredefinedWallpapers screen = start(PredefinedWallpapers.class).get();
        RecyclerView list = screen.findViewById(R.id.recyclerPredefined);
        assertBanner(screen);
        // The predefined list marks a row by giving its selector a bitmap rather than by changing
        // visibility, so unmarked rows have a null bitmap.
        assertNotNull(markBitmap(list, 2));
        assertNull(markBitmap(list, 0));

        tapRow(list, 1);
        assertEquals("2", prefs("predefinedClock").getString("pClock", null));
        // type "1" tells the wallpaper to draw the predefined clock rather than the custom one.
        assertEquals("1", prefs("activity").getString("type", null));
        Intent preview = nextStarted();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(app, MyWallpaper.class), preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storedClockZeroMarksTheFirstClock() {
        // A stored "0" still marks row 0, the first clock, and leaves row 1 unmarked.
        prefs("predefinedClock").edit().putString("pClock", "0").commit();
        RecyclerView list = start(PredefinedWallpapers.class).get().findViewById(R.id.recyclerPredefined);
        assertNotNull(markBitmap(list, 0));
        assertNull(markBitmap(list, 1));
    }
}
