/*
 * Shows one view whose background is a blurred glass drawable made from a bitmap, with two seek
 * bars that tune it live. onCreate sets up the shared utility state, inflates the layout, posts
 * setupGlass to run after the view is laid out, and wires the seek bars at once. Because the
 * listeners exist before the drawable does, each one checks glassDrawable for null. setupGlass
 * builds a bitmap blur source sized to the window's decor view, runs it through a factory with the
 * liquid glass effect allowed, and installs the result as the view's background.
 */
package com.example.liquidglass;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.ui.Components.blur3.BlurredBackgroundDrawableViewFactory;
import org.telegram.ui.Components.blur3.drawable.BlurredBackgroundDrawable;
import org.telegram.ui.Components.blur3.source.BlurredBackgroundSourceBitmap;

public class MainActivity extends Activity {

    private View glassView;
    private BlurredBackgroundDrawable glassDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Init Application Context for Telegram utils
        ApplicationLoader.applicationContext = getApplicationContext();
        AndroidUtilities.checkDisplaySize(this, null);

        setContentView(R.layout.activity_main);

        glassView = findViewById(R.id.glass_view);
        
        // Wait for layout to get size for blur calculation
        glassView.post(() -> setupGlass());

        // The listeners are attached before the posted setupGlass runs, so they can fire while
        // glassDrawable is still null.
        setupControls();
    }

    private void setupGlass() {
        // Get a background bitmap
        Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_dialog_map);
        
        // Create the blur source
        BlurredBackgroundSourceBitmap source = new BlurredBackgroundSourceBitmap();
        source.setBitmap(srcBitmap);
        
        // Set parent size (full screen)
        source.setParentSize(getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight(), 0);

        // Create the drawable through the factory
        BlurredBackgroundDrawableViewFactory factory = new BlurredBackgroundDrawableViewFactory(source);
        // The flag is set before create, since create is the step that builds the drawable for
        // glassView.
        factory.setLiquidGlassEffectAllowed(true);
        
        // glassDrawable is assigned only here; until this line runs, both seek bar listeners skip
        // their updates.
        glassDrawable = factory.create(glassView);
        glassDrawable.setRadius(AndroidUtilities.dp(40)); // Round corners
        glassDrawable.updateColors(); // Init colors

        glassView.setBackground(glassDrawable);
    }

    private void setupControls() {
        SeekBar seekThickness = findViewById(R.id.seek_thickness);
        seekThickness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips updates until setupGlass has created the drawable.
                if (glassDrawable != null) {
                    // Progress goes through unscaled, so thickness spans whatever range the seek
                    // bar is given.
                    glassDrawable.setThickness(progress);
                    // Invalidating makes the view redraw with the new parameter.
                    glassView.invalidate();
                }
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        SeekBar seekIntensity = findViewById(R.id.seek_intensity);
        seekIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
             @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (glassDrawable != null) {
                    // Progress is scaled to a fraction; with a max of 100, a progress of 50
                    // becomes an intensity of 0.5f.
                    glassDrawable.setIntensity(progress / 100f);
                    glassView.invalidate();
                }
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }
}
