package org.dorronix.cloudmusic.blur;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stack blur: a fast approximation of a Gaussian blur. Each pass runs a triangle-weighted window
 * of 2 * radius + 1 pixels along every row, then along every column, with edge pixels repeated.
 * The rows (then the columns) are split among BlurUtils.cpuCount tasks on BlurUtils.threadPool.
 * The result is an opaque copy; the source bitmap is left as it is.
 */
public class Stack {

    public Bitmap blur(Bitmap original, int radius) throws InterruptedException {
        int w = original.getWidth();
        int h = original.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        blurPass(pixels, temp, w, h, radius, true);
        blurPass(temp, pixels, w, h, radius, false);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Blurs every row (horizontal) or every column of src into dst.
     */
    private void blurPass(final int[] src, final int[] dst, final int w, final int h,
                          final int radius, final boolean horizontal) throws InterruptedException {
        final int lines = horizontal ? h : w;
        int cores = BlurUtils.cpuCount;
        List<Callable<Void>> tasks = new ArrayList<Callable<Void>>(cores);
        for (int core = 0; core < cores; core++) {
            final int from = lines * core / cores;
            final int to = lines * (core + 1) / cores;
            tasks.add(new Callable<Void>() {
                @Override
                public Void call() {
                    for (int line = from; line < to; line++) {
                        if (horizontal) {
                            blurLine(src, dst, line * w, 1, w, radius);
                        } else {
                            blurLine(src, dst, line, w, h, radius);
                        }
                    }
                    return null;
                }
            });
        }
        BlurUtils.threadPool.invokeAll(tasks);
    }

    /**
     * Blurs the n pixels at start, start + step, ... of src into the same places of dst. The
     * window's weights rise from 1 at its ends to radius + 1 at its centre; the stack keeps the
     * window's pixels, and the in/out sums those of its leading and trailing halves, so each step
     * costs the same whatever the radius.
     */
    private static void blurLine(int[] src, int[] dst, int start, int step, int n, int radius) {
        int div = radius * 2 + 1;
        int mul = (radius + 1) * (radius + 1);
        int last = n - 1;
        int[] stack = new int[div];
        int sumR = 0, sumG = 0, sumB = 0;
        int inR = 0, inG = 0, inB = 0;
        int outR = 0, outG = 0, outB = 0;
        for (int i = -radius; i <= radius; i++) {
            int p = src[start + step * Math.min(last, Math.max(i, 0))];
            stack[i + radius] = p;
            int weight = radius + 1 - Math.abs(i);
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            sumR += r * weight;
            sumG += g * weight;
            sumB += b * weight;
            if (i > 0) {
                inR += r;
                inG += g;
                inB += b;
            } else {
                outR += r;
                outG += g;
                outB += b;
            }
        }
        int pointer = radius;
        for (int x = 0; x < n; x++) {
            dst[start + step * x] = 0xff000000 | ((sumR / mul) << 16) | ((sumG / mul) << 8) | (sumB / mul);

            sumR -= outR;
            sumG -= outG;
            sumB -= outB;

            // The oldest pixel leaves the window and the next one enters in its slot.
            int oldest = (pointer + radius + 1) % div;
            int p = stack[oldest];
            outR -= (p >> 16) & 0xff;
            outG -= (p >> 8) & 0xff;
            outB -= p & 0xff;

            p = src[start + step * Math.min(x + radius + 1, last)];
            stack[oldest] = p;
            inR += (p >> 16) & 0xff;
            inG += (p >> 8) & 0xff;
            inB += p & 0xff;

            sumR += inR;
            sumG += inG;
            sumB += inB;

            // The pixel that becomes the centre moves from the leading half to the trailing one.
            pointer = (pointer + 1) % div;
            p = stack[pointer];
            outR += (p >> 16) & 0xff;
            outG += (p >> 8) & 0xff;
            outB += p & 0xff;
            inR -= (p >> 16) & 0xff;
            inG -= (p >> 8) & 0xff;
            inB -= p & 0xff;
        }
    }
}
