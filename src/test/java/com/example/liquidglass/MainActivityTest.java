/*
 * Checks what MainActivity paints on its glass view by rendering that view alone and comparing its
 * pixels. Most tests get the activity through open(), which drains the main looper so that posted
 * setup has run. They then move seek bars and call draw() again, before and after the change. Rim
 * changes are judged by assertRimChanged, which compares a pixel just inside the bottom edge with
 * one at the centre. The last test moves the bars between create and start, before any of that
 * setup has run.
 */
package com.example.liquidglass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.telegram.ui.Components.blur3.drawable.BlurredBackgroundDrawable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void openingTheAppGivesTheGlassViewTheRoundedBlurredGlass() {
        MainActivity activity = open();
        View glassView = activity.findViewById(R.id.glass_view);
        assertTrue(glassView.getBackground() instanceof BlurredBackgroundDrawable);

        Bitmap glass = draw(activity);
        // dp(40) is 80 px at xhdpi: (20, 20) lies outside that corner's arc, and would lie inside a 40 px one.
        assertEquals(0, Color.alpha(glass.getPixel(20, 20)));
        // width - 21 mirrors x = 20: both pixel centres lie 20.5 px from their own edges, so this
        // checks the opposite corner the same way.
        assertEquals(0, Color.alpha(glass.getPixel(glass.getWidth() - 21, glass.getHeight() - 21)));
        // The centre must be at least partly opaque, so the transparent corners above come from
        // the rounding and not from an empty drawing.
        assertTrue(Color.alpha(glass.getPixel(glass.getWidth() / 2, glass.getHeight() / 2)) > 0);
        // Inside the rim, along the middle row, the map image shows (its opacity ranges widely), blurred:
        // scaled about 15 times to the window, its sharp edges would step by about 16 a pixel.
        int y = glass.getHeight() / 2, min = 255, max = 0, steepest = 0;
        // The scan keeps 40 px away from both sides, which leaves out the corner arcs; because x
        // stays below width - 40, the x + 1 read stays inside the bitmap.
        for (int x = 40; x < glass.getWidth() - 40; x++) {
            int alpha = Color.alpha(glass.getPixel(x, y));
            min = Math.min(min, alpha);
            max = Math.max(max, alpha);
            steepest = Math.max(steepest, Math.abs(alpha - Color.alpha(glass.getPixel(x + 1, y))));
        }
        assertTrue(max - min > 100);
        assertTrue(steepest <= 4);
    }

    @Test
    public void theThicknessSeekBarChangesTheRim() {
        MainActivity activity = open();
        Bitmap before = draw(activity);
        // The second draw follows setProgress with no looper idle, so whatever the activity does
        // on a move must take effect at once.
        move(activity, R.id.seek_thickness, 60);
        assertRimChanged(before, draw(activity));
    }

    @Test
    public void theIntensitySeekBarChangesTheRim() {
        MainActivity activity = open();
        Bitmap before = draw(activity);
        move(activity, R.id.seek_intensity, 100);
        assertRimChanged(before, draw(activity));
    }

    @Test
    public void nothingBendsAtIntensityZeroOrThicknessZero() {
        MainActivity activity = open();
        move(activity, R.id.seek_thickness, 0);
        int[] noThickness = pixels(draw(activity));
        move(activity, R.id.seek_thickness, 60);
        move(activity, R.id.seek_intensity, 0);
        // Comparing the whole arrays checks every ARGB pixel, and the same view size as well.
        assertArrayEquals(noThickness, pixels(draw(activity)));
    }

    @Test
    public void aSeekBarMovedBeforeTheSetupHasRunIsHarmless() {
        // Only onCreate runs, and the looper is not drained. Anything the activity does later in
        // its lifecycle, or posts, has not happened when the bars are moved.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        move(controller.get(), R.id.seek_thickness, 60);
        move(controller.get(), R.id.seek_intensity, 80);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // Passing means the early moves neither threw nor kept the glass background from being set
        // later.
        assertTrue(controller.get().findViewById(R.id.glass_view).getBackground() instanceof BlurredBackgroundDrawable);
    }

    private static MainActivity open() {
        // setup() runs create, start, resume and visible in order; the idle afterwards runs
        // whatever those posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * setProgress clamps the value to the bar's own range, and it calls the bar's change listener
     * before returning.
     */
    private static void move(MainActivity activity, int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    private static Bitmap draw(MainActivity activity) {
        View glassView = activity.findViewById(R.id.glass_view);
        // The bitmap matches the glass view's own size, so a view not yet laid out, at zero size,
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(glassView.getWidth(), glassView.getHeight(), Bitmap.Config.ARGB_8888);
        // View.draw paints the background drawable and the content with the view's top left at (0,
        // 0) in the bitmap.
        glassView.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // A stride equal to the width lays out the rows one after another, so pixel (x, y) sits at
        // y * width + x.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** The rim, along the middle of the bottom edge, changed; the middle of the glass did not. */
    private static void assertRimChanged(Bitmap before, Bitmap after) {
        // Three rows up from the bottom, the pixel centre lies 2.5 px inside the edge, within any
        // rim at least 3 px wide. Taking the middle of the edge keeps the sample away from the
        // rounded corners.
        int x = before.getWidth() / 2, y = before.getHeight() - 3;
        assertNotEquals(before.getPixel(x, y), after.getPixel(x, y));
        // The centre is read at each bitmap's own height; the two bitmaps are expected to be the
        // same size, as both come from draw on the same view.
        assertEquals(before.getPixel(x, before.getHeight() / 2), after.getPixel(x, after.getHeight() / 2));
    }
}
