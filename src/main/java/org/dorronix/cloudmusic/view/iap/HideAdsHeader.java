/*
 * Paints a header background as the lower half of an oval centered on the view's top edge and
 * wider than the view. The oval is filled with a vertical gradient from the theme color to its
 * light variant, so the header's bottom edge bulges downward.
 */
package org.dorronix.cloudmusic.view.iap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import org.dorronix.cloudmusic.R;

public class HideAdsHeader extends View {

    public HideAdsHeader(Context context) {
        this(context, null);
    }

    public HideAdsHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HideAdsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();

        // With integer math, a width of 500 gives an offset of -300, so the oval spans x -300 to
        // 800 and is centered at x 250; at the view's side edges the curve sits at about 89% of
        // the height.
        int offset = -width * 3 / 5;
        RectF ovalRect = new RectF(offset, -height, width - offset, height);

        int topColor = getResources().getColor(R.color.colorTheme);
        int bottomColor = getResources().getColor(R.color.colorThemeLight);

        LinearGradient gradient = new LinearGradient(0, 0, 0, height, topColor, bottomColor, Shader.TileMode.REPEAT);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setShader(gradient);

        canvas.drawOval(ovalRect, p);
    }
}
