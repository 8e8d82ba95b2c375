/*
 * Flat progress bar that fills a rectangle from the left edge in proportion to progress over max,
 * drawn in the theme color unless setProgressColor changes it. Max starts at 100 and progress at
 * 0. Each setter calls postInvalidate, which may be used off the UI thread, so the bar redraws
 * after any change.
 */
package org.dorronix.cloudmusic.view.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.dorronix.cloudmusic.R;

public class PlayControlProgressView extends View {

    private int max;
    private int progress;
    private Paint progressPaint;

    public PlayControlProgressView(Context context) {
        super(context);
        init(context);
    }

    public PlayControlProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayControlProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        max = 100;
        progress = 0;

        progressPaint = new Paint();
        progressPaint.setColor(context.getResources().getColor(R.color.colorTheme));
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // Integer division: width 300, progress 45 and max 180 give a 75 px fill. A max of zero or
        // less draws nothing, which also avoids dividing by zero.
        if (max > 0) {
            canvas.drawRect(0, 0, width * progress / max, height, progressPaint);
        }
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        postInvalidate();
    }
}
