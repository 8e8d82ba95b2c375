package org.dorronix.cloudmusic.view.typed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.dorronix.cloudmusic.promotion.FontLoader;

/**
 * A TextView in the app's regular face (FontLoader). A missing font asset leaves the default face.
 */
public class TypedTextView extends TextView {

    public TypedTextView(Context context) {
        super(context);
        setTypeface(FontLoader.getRegular(context));
    }

    public TypedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontLoader.getRegular(context));
    }
}
