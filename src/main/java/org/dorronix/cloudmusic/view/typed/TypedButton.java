package org.dorronix.cloudmusic.view.typed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import org.dorronix.cloudmusic.promotion.FontLoader;

/**
 * A Button in the app's regular face (FontLoader). A missing font asset leaves the default face.
 */
public class TypedButton extends Button {

    public TypedButton(Context context) {
        super(context);
        setTypeface(FontLoader.getRegular(context));
    }

    public TypedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontLoader.getRegular(context));
    }
}
