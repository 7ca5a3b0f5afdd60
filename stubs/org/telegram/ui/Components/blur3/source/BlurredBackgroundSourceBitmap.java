/*
 * Stand-in for outside code: the bitmap source of another maker's blurred-background library,
 * which no registry serves. It holds an image that covers the parent (the window) and draws it.
 */
package org.telegram.ui.Components.blur3.source;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BlurredBackgroundSourceBitmap {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private int parentWidth, parentHeight, offsetY;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The size of the parent that the image covers, scaled to fill it and centred, and how far
     * the image is moved down in it (as by a scroll), all in pixels.
     */
    public void setParentSize(int width, int height, int offsetY) {
        this.parentWidth = width;
        this.parentHeight = height;
        this.offsetY = offsetY;
    }

    /** Draws the image in the parent's coordinates. */
    public void draw(Canvas canvas) {
        if (bitmap == null || parentWidth <= 0 || parentHeight <= 0) {
            return;
        }
        float scale = Math.max(parentWidth / (float) bitmap.getWidth(), parentHeight / (float) bitmap.getHeight());
        canvas.save();
        canvas.translate((parentWidth - bitmap.getWidth() * scale) / 2, (parentHeight - bitmap.getHeight() * scale) / 2 + offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
    }
}
