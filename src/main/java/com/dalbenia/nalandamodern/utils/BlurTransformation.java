/*
 * Blurs a bitmap for Picasso by copying its pixels into an int array and running a sliding-window
 * box average along every row and then every column, repeated twice, before writing the result
 * into a new ARGB_8888 bitmap. The two arrays swap roles in each half pass, so after the loop the
 * latest result is back in the pixel array. Pixels beyond the border are taken as copies of the
 * nearest edge pixel. The radius is part of the cache key, so different blur strengths are cached
 * apart.
 */
package com.dalbenia.nalandamodern.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs the image with a box blur of the given radius (px),
 * run twice horizontally and vertically for a smooth, near-Gaussian result.
 */
public class BlurTransformation implements Transformation {

    private final int radius;

    public BlurTransformation(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[width * height];
        // Rows go from pixels into buffer and columns go from buffer back into pixels, so pixels
        // holds the finished image once both passes end.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        // createBitmap has just made a new bitmap, so the source is always recycled here, as
        // Picasso expects when a transformation returns a different bitmap.
        if (source != output) {
            source.recycle();
        }
        return output;
    }

    /**
     * Averages each line over a window of 2*radius+1 pixels, keeping running channel sums so each
     * pixel costs the same at any radius. With radius 2 the window is 5 and out[i] is the mean of
     * in[i-2..i+2]; at i=0 the indices -2 and -1 clamp to 0, so in[0] counts three times alongside
     * in[1] and in[2].
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sums with the window centred on position 0 of the line.
            for (int i = -radius; i <= radius; i++) {
                int pixel = in[index(line, clampIndex(i, length), width, horizontal)];
                a += Color.alpha(pixel);
                r += Color.red(pixel);
                g += Color.green(pixel);
                b += Color.blue(pixel);
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each channel mean toward zero.
                out[index(line, i, width, horizontal)] = Color.argb(a / window, r / window, g / window, b / window);
                // Slides the window one step: the pixel at i-radius leaves and the one at
                // i+radius+1 enters, so the sums are centred on i+1 for the next output.
                int leaving = in[index(line, clampIndex(i - radius, length), width, horizontal)];
                int entering = in[index(line, clampIndex(i + radius + 1, length), width, horizontal)];
                a += Color.alpha(entering) - Color.alpha(leaving);
                r += Color.red(entering) - Color.red(leaving);
                g += Color.green(entering) - Color.green(leaving);
                b += Color.blue(entering) - Color.blue(leaving);
            }
        }
    }

    private static int clampIndex(int i, int length) {
        return Math.max(0, Math.min(length - 1, i));
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    public String key() {
        return "blur(radius=" + radius + ")";
    }
}
