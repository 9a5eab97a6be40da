/*
 * Convolves a bitmap with a square kernel: the caller sets the kernel, factor and offset, then
 * convolve reads every pixel's neighbourhood and writes a new ARGB_8888 bitmap, leaving src as it
 * was. Only red, green and blue are filtered; alpha is copied from the centre pixel. Neighbours
 * past the border are taken from the nearest edge pixel.
 */
package com.dalbenia.nalandamodern.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Square convolution kernel applied to a bitmap: each output channel is
 * (sum of kernel * neighbourhood) / factor + offset, clamped to 0..255.
 */
public class ConvolutionMatrix {

    public final int size;
    public double[][] matrix;
    public double factor = 1;
    public double offset = 0;

    public ConvolutionMatrix(int size) {
        this.size = size;
        this.matrix = new double[size][size];
    }

    /**
     * Copies only size x size entries, so kernel must be at least that large in both dimensions or
     * an ArrayIndexOutOfBoundsException follows.
     */
    public void setKernel(double[][] kernel) {
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                matrix[y][x] = kernel[y][x];
            }
        }
    }

    public static Bitmap convolve(Bitmap src, ConvolutionMatrix m) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        src.getPixels(in, 0, width, 0, 0, width, height);
        // Centres the kernel: size 3 gives half 1, so rows y-1..y+1 and columns x-1..x+1 are read.
        int half = m.size / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double r = 0, g = 0, b = 0;
                for (int ky = 0; ky < m.size; ky++) {
                    // Clamping repeats the edge row or column for kernel taps that fall outside
                    // the image.
                    int sy = Math.min(height - 1, Math.max(0, y + ky - half));
                    for (int kx = 0; kx < m.size; kx++) {
                        int sx = Math.min(width - 1, Math.max(0, x + kx - half));
                        int pixel = in[sy * width + sx];
                        double k = m.matrix[ky][kx];
                        r += Color.red(pixel) * k;
                        g += Color.green(pixel) * k;
                        b += Color.blue(pixel) * k;
                    }
                }
                // With a factor of 0 a positive sum becomes infinite and clamps to 255, while a
                // zero sum gives NaN, which clamp turns into 0.
                out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]),
                        clamp(r / m.factor + m.offset), clamp(g / m.factor + m.offset), clamp(b / m.factor + m.offset));
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * The cast truncates after clamping: 127.9 becomes 127, -3 becomes 0 and 300 becomes 255.
     */
    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }
}
