package org.dorronix.cloudmusic.view.typed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import org.dorronix.cloudmusic.promotion.FontLoader;

/**
 * A EditText in the app's regular face (FontLoader). A missing font asset leaves the default face.
 */
public class TypedEditText extends EditText {

    public TypedEditText(Context context) {
        super(context);
        setTypeface(FontLoader.getRegular(context));
    }

    public TypedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontLoader.getRegular(context));
    }
}
