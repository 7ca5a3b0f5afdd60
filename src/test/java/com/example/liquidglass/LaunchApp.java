/*
 * Renders MainActivity under Robolectric into a PNG. The steps run in a fixed order: set up the
 * activity, drain the main looper, move the bars, drain again, then draw the whole decor view and
 * save it. Draining before the moves lets any setup the activity posts run first. Draining after
 * lets the effects of the moves settle before drawing.
 */
package com.example.liquidglass;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: opens MainActivity under Robolectric as a phone would, moves the seek bars
 * to -Dthickness and -Dintensity where given, and writes the window, drawn, to a PNG (-Dout).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs any work the activity posted to the main looper during setup, so the seek bars
        // below are moved only after it.
        shadowOf(Looper.getMainLooper()).idle();
        move(activity, R.id.seek_thickness, System.getProperty("thickness"));
        move(activity, R.id.seek_intensity, System.getProperty("intensity"));
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // By now the decor view must have been laid out; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The default path is relative, so it is made absolute; the printed path is then full, and
        // getParentFile is not null for mkdirs.
        File out = new File(System.getProperty("out", "target/liquid-glass.png")).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Wrote " + out);
    }

    private static void move(MainActivity activity, int id, String progress) {
        // A missing property leaves the bar where the layout put it; a value that is not an
        // integer makes parseInt throw NumberFormatException.
        if (progress != null) {
            ((SeekBar) activity.findViewById(id)).setProgress(Integer.parseInt(progress));
        }
    }
}
