package com.solsaren.tennessee;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs the background image. The image is first scaled down by the sampling, which makes the
 * blur cheaper and wider, then each pixel becomes the mean of the square of the given radius
 * around it: one box blur along the rows, then one down the columns.
 */
public class BlurTransformation extends BitmapTransformation {

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int sourceWidth = toTransform.getWidth();
        // Sampling must be at least 1. The max keeps a source narrower or shorter than the
        // sampling at one pixel, and the division drops the leftover columns, so 350 wide with
        // sampling 3 gives 116.
        int width = Math.max(1, sourceWidth / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);

        int[] source = new int[sourceWidth * toTransform.getHeight()];
        toTransform.getPixels(source, 0, sourceWidth, 0, 0, sourceWidth, toTransform.getHeight());
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Takes the top-left pixel of each sampling-sized block without averaging it. With
                // sampling 2, x = 3 and y = 1 read source[2 * sourceWidth + 6].
                pixels[y * width + x] = source[y * sampling * sourceWidth + x * sampling];
            }
        }

        int[] rows = new int[pixels.length];
        // The row pass writes into a second array because each window reads neighbours that a pass
        // in place would already have overwritten.
        blur(pixels, rows, width, height, 1, width);
        // Here a line is a column of height pixels, each pixel width apart, and the result lands
        // back in pixels.
        blur(rows, pixels, height, width, width, 1);

        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Blurs count lines of length pixels each. Pixels of a line lie step apart in the array, and
     * lines start lineStep apart. Near an edge the mean is taken over the pixels that exist.
     */
    private void blur(int[] in, int[] out, int length, int count, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped to the line, and n counts only the pixels summed. With
                // radius 2, i = 0 averages 3 pixels, not 5.
                for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++) {
                    int color = in[start + j * step];
                    // The unsigned shift keeps alpha in 0..255 instead of going negative for
                    // opaque colours.
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                    n++;
                }
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
