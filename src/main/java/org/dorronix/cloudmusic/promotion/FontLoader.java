package org.dorronix.cloudmusic.promotion;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each Typeface from the app assets once per file name and keeps it in a static map for the
 * life of the process.
 */
public class FontLoader {

    // The font cache.
    private static HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

    public static Typeface getSemibold(Context context) {
        return loadFont("OpenSans-Semibold.ttf", context);
    }

    public static Typeface getRegular(Context context) {
        return loadFont("OpenSans-Regular.ttf", context);
    }

    /**
     * Fetch a font from the cache.
     *
     * @param context The application context.
     * @param fontName The name of the font.
     * @return The <code>Typeface</code>, or null if the font cannot be found.
     */
    public static Typeface loadFont(String fontName, Context context) {
        // A failed load is not cached, so every later call for that name tries the asset again.
        Typeface font = cache.get(fontName);
        if (font == null) {

            try {
                font = Typeface.createFromAsset(context.getAssets(), fontName);

                // Cache the loaded font for later use.
                cache.put(fontName, font);
            } catch (Exception e) {
                // Return null if the font cannot be found.
                return null;
            }

        }

        return font;
    }

}
