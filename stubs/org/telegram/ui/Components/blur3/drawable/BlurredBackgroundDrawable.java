/*
 * Stand-in for outside code: the glass drawable of another maker's blurred-background library,
 * which no registry serves. It draws in software: the part of the source behind its view,
 * blurred, tinted and clipped to a rounded rectangle, with a liquid-glass rim where allowed.
 */
package org.telegram.ui.Components.blur3.drawable;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.Components.blur3.source.BlurredBackgroundSourceBitmap;

public class BlurredBackgroundDrawable extends Drawable {

    /** The radius, in downscaled pixels, of each of the three box-blur passes. */
    private static final int BLUR_RADIUS = 2;
    /**
     * At intensity 1, how much the very edge lightens where it faces the light, from the top left,
     * and darkens where it faces away, so that the rim reads on a plain image.
     */
    private static final float HIGHLIGHT = 0.6f;

    private final View view;
    private final BlurredBackgroundSourceBitmap source;
    private final boolean liquidGlass;
    /** The blur works on an image this many times smaller than the drawable: 8 dp to its pixel. */
    private final int downscale = AndroidUtilities.dp(8);
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float radius;
    // The layout's seek bars start at these values.
    private float thickness = 20;
    private float intensity = 0.5f;
    private int tintColor;

    public BlurredBackgroundDrawable(View view, BlurredBackgroundSourceBitmap source, boolean liquidGlass) {
        this.view = view;
        this.source = source;
        this.liquidGlass = liquidGlass;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    /** The width of the liquid-glass rim, in pixels. */
    public void setThickness(float thickness) {
        this.thickness = thickness;
        invalidateSelf();
    }

    /** How strongly the rim bends the background and catches the light, from 0 to 1. */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        invalidateSelf();
    }

    /** Takes the tint from the view's day or night mode: a light glass by day, a dark one by night. */
    public void updateColors() {
        int nightMode = view.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        tintColor = nightMode == Configuration.UI_MODE_NIGHT_YES ? 0x66000000 : 0x55FFFFFF;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width(), height = bounds.height();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The part of the source behind this drawable in the window, downscaled, then blurred.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int smallWidth = width / downscale + 1, smallHeight = height / downscale + 1;
        Bitmap small = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
        Canvas smallCanvas = new Canvas(small);
        smallCanvas.scale(1f / downscale, 1f / downscale);
        smallCanvas.translate(-location[0] - bounds.left, -location[1] - bounds.top);
        source.draw(smallCanvas);
        int[] behind = new int[smallWidth * smallHeight];
        small.getPixels(behind, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        small.recycle();
        for (int i = 0; i < behind.length; i++) {
            behind[i] = premultiply(behind[i]);
        }
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(behind, smallWidth, smallHeight, true);
            boxBlur(behind, smallWidth, smallHeight, false);
        }

        float rim = liquidGlass && intensity > 0 ? thickness : 0;
        float centerX = width / 2f, centerY = height / 2f;
        float r = Math.min(radius, Math.min(centerX, centerY));
        int tint = premultiply(tintColor);
        int[] glass = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float px = x + 0.5f, py = y + 0.5f;
                float dx = px - centerX, dy = py - centerY;
                float qx = Math.abs(dx) - (centerX - r), qy = Math.abs(dy) - (centerY - r);
                // Signed distance to the rounded edge (negative inside) and the outward normal there.
                float edge, normalX, normalY;
                if (qx > 0 && qy > 0) {
                    float length = (float) Math.hypot(qx, qy);
                    edge = length - r;
                    normalX = Math.signum(dx) * qx / length;
                    normalY = Math.signum(dy) * qy / length;
                } else if (qx > qy) {
                    edge = qx - r;
                    normalX = Math.signum(dx);
                    normalY = 0;
                } else {
                    edge = qy - r;
                    normalX = 0;
                    normalY = Math.signum(dy);
                }
                float coverage = Math.min(1, 0.5f - edge);
                if (coverage <= 0) {
                    continue;
                }
                float sampleX = px, sampleY = py;
                float lens = 0;
                if (-edge < rim) {
                    // 1 at the edge, 0 at the rim's inner side: a thick lens bends most at its edge.
                    float t = 1 - Math.max(0, -edge) / rim;
                    lens = intensity * t * t;
                    sampleX -= normalX * lens * rim;
                    sampleY -= normalY * lens * rim;
                }
                int color = sample(behind, smallWidth, smallHeight, sampleX / downscale - 0.5f, sampleY / downscale - 0.5f);
                color = over(tint, color);
                float light = lens * HIGHLIGHT * (float) (-(normalX + normalY) / Math.sqrt(2));
                if (light != 0) {
                    color = over(scale(light > 0 ? 0xFFFFFFFF : 0xFF000000, Math.abs(light)), color);
                }
                glass[y * width + x] = unpremultiply(scale(color, coverage));
            }
        }
        Bitmap result = Bitmap.createBitmap(glass, width, height, Bitmap.Config.ARGB_8888);
        canvas.drawBitmap(result, bounds.left, bounds.top, paint);
    }

    /** One box-blur pass along the rows or the columns, the edges clamped. */
    private static void boxBlur(int[] pixels, int width, int height, boolean rows) {
        int lines = rows ? height : width, length = rows ? width : height;
        int step = rows ? 1 : width, lineStep = rows ? width : 1;
        int size = 2 * BLUR_RADIUS + 1;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int j = i - BLUR_RADIUS; j <= i + BLUR_RADIUS; j++) {
                    int c = line[Math.min(length - 1, Math.max(0, j))];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                pixels[start + i * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | b / size;
            }
        }
    }

    /** The colour at (x, y), between pixel centres, interpolated bilinearly; the edges clamped. */
    private static int sample(int[] pixels, int width, int height, float x, float y) {
        x = Math.min(width - 1, Math.max(0, x));
        y = Math.min(height - 1, Math.max(0, y));
        int x0 = (int) x, y0 = (int) y;
        int x1 = Math.min(width - 1, x0 + 1), y1 = Math.min(height - 1, y0 + 1);
        float fx = x - x0, fy = y - y0;
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            float top = channel(pixels[y0 * width + x0], shift) * (1 - fx) + channel(pixels[y0 * width + x1], shift) * fx;
            float bottom = channel(pixels[y1 * width + x0], shift) * (1 - fx) + channel(pixels[y1 * width + x1], shift) * fx;
            result |= Math.round(top * (1 - fy) + bottom * fy) << shift;
        }
        return result;
    }

    private static int channel(int color, int shift) {
        return (color >>> shift) & 0xFF;
    }

    /** Every channel of a premultiplied colour times f. */
    private static int scale(int color, float f) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            result |= Math.round(channel(color, shift) * f) << shift;
        }
        return result;
    }

    /** Premultiplied src painted over premultiplied dst. */
    private static int over(int src, int dst) {
        return src + scale(dst, (255 - (src >>> 24)) / 255f);
    }

    private static int premultiply(int color) {
        int a = color >>> 24;
        return a << 24 | scale(color & 0xFFFFFF, a / 255f);
    }

    private static int unpremultiply(int color) {
        int a = color >>> 24;
        return a == 0 ? 0 : a << 24 | Math.min(0xFF, channel(color, 16) * 255 / a) << 16
                | Math.min(0xFF, channel(color, 8) * 255 / a) << 8 | Math.min(0xFF, channel(color, 0) * 255 / a);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
