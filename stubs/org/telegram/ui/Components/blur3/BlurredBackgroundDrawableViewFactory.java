/*
 * Stand-in for outside code: the drawable factory of another maker's blurred-background library,
 * which no registry serves. Only the members that MainActivity uses.
 */
package org.telegram.ui.Components.blur3;

import android.view.View;

import org.telegram.ui.Components.blur3.drawable.BlurredBackgroundDrawable;
import org.telegram.ui.Components.blur3.source.BlurredBackgroundSourceBitmap;

public class BlurredBackgroundDrawableViewFactory {

    private final BlurredBackgroundSourceBitmap source;
    private boolean liquidGlassEffectAllowed;

    public BlurredBackgroundDrawableViewFactory(BlurredBackgroundSourceBitmap source) {
        this.source = source;
    }

    /** Turns the liquid-glass rim on or off for the drawables created after. */
    public void setLiquidGlassEffectAllowed(boolean allowed) {
        this.liquidGlassEffectAllowed = allowed;
    }

    public BlurredBackgroundDrawable create(View view) {
        return new BlurredBackgroundDrawable(view, source, liquidGlassEffectAllowed);
    }
}
