/*
 * Feeds calculateInSampleSize options that hold only an image's width and height, and checks the
 * sample size it picks for a requested size.
 */
package org.dorronix.cloudmusic.util;

import android.graphics.BitmapFactory;

import org.dorronix.cloudmusic.AppTest;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BitmapUtilsTest extends AppTest {

    private static int sample(int width, int height, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight);
    }

    @Test
    public void sampleSizeTakesTheSmallerRoundedRatioAndNeverFallsBelowOne() {
        // The width ratio is 2500/1000 = 2.5 and the height ratio is 3000/500 = 6, so the smaller
        // one, 2.5, rounds to 3.
        assertEquals(3, sample(2500, 3000, 1000, 500));
        assertEquals(1, sample(800, 600, 1000, 1000));
        assertEquals(1, sample(5000, 100, 1000, 1000));
    }
}
