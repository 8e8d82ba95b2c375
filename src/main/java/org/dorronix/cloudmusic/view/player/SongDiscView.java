/*
 * Image view that draws a spinning record: a faint white ring, its image cropped to a circle in
 * the middle, and the disc drawable on top. All three are rotated about the center by the rotation
 * angle, with sizes taken from the width_of_cd dimension rather than from the measured view.
 * startRotation drives the angle with a ValueAnimator whose listener redraws on each change. The
 * circular cover is built on the first draw and held weakly, so it is rebuilt once it is
 * collected, recycled or cleared by setImageBitmap.
 */
package org.dorronix.cloudmusic.view.player;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;

import org.dorronix.cloudmusic.R;
import org.dorronix.lib.utils.ScreenUtils;

public class SongDiscView extends AppCompatImageView {

    /**
     * DST_IN keeps destination pixels only where the drawn source is opaque, so painting the
     * circle mask over the cover cuts the cover to a circle.
     */
    protected static final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    protected Paint bitmapPaint;
    protected Paint borderPaint;
    protected Drawable discDrawable;
    protected WeakReference<Bitmap> cachedBitmapRef;
    protected ValueAnimator rotateAnimator;
    protected float rotation = 0.0f;
    protected int discSize = 0;
    protected int innerSize = 0;
    protected int coverSize = 0;
    protected int borderWidth = 0;
    protected int coverOffset = 0;
    protected int center = 0;
    protected Bitmap circleMask;

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float deg = Float.parseFloat(animation.getAnimatedValue().toString());
            if (deg != rotation) {
                rotation = deg;
                postInvalidate();
            }
        }
    };

    public SongDiscView(Context context) {
        super(context);
        initParams(context);
    }

    public SongDiscView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context);
    }

    /**
     * Fills a rounded rectangle with the default opaque paint on a transparent bitmap. With equal
     * sides and a radius of half a side, the result is a filled circle, and both configs keep the
     * alpha channel the mask needs.
     */
    protected Bitmap createCircleBitmap(int width, int height, int radius) {
        Bitmap mask = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }

        Canvas canvas = new Canvas(mask);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);

        return mask;
    }

    public void startRotation() {
        if (rotateAnimator == null) {
            // Folding the angle lets a restart continue from where the last one stopped: an angle
            // of 370 becomes 10, and the new animator runs from 10 to 370, one turn per 24
            // seconds, repeating forever at constant speed.
            rotation %= 360;
            rotateAnimator = ValueAnimator.ofFloat(rotation, rotation + 360);
            rotateAnimator.setDuration(24000);
            rotateAnimator.addUpdateListener(updateListener);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.start();
        }
    }

    protected void initParams(Context context) {
        discSize = context.getResources().getDimensionPixelSize(R.dimen.width_of_cd);
        borderWidth = ScreenUtils.dp2px(context, 3.0f);
        // With a 300 px disc and a density that makes 3 dp equal 9 px, the inner size is 282, the
        // center 150, the cover size (int)(282 * 0.618) = 174 and the cover offset (300 - 174) / 2
        // = 63.
        innerSize = discSize - borderWidth * 2;
        center = discSize / 2;
        coverSize = (int) (innerSize * 0.618f);
        coverOffset = (discSize - coverSize) / 2;

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setAlpha(30);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        discDrawable = context.getResources().getDrawable(R.drawable.play_disc_new);
    }

    protected void drawBorder(Canvas canvas) {
        // A stroke straddles its path, so a radius of center minus half the border keeps the ring
        // inside the disc; with the numbers above, the ring spans radii 141 to 150.
        canvas.drawCircle(center, center, center - borderWidth / 2f, borderPaint);
    }

    public void stopRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        rotateAnimator = null;
    }

    protected void drawDisc(Canvas canvas) {
        if (discDrawable != null) {
            discDrawable.setBounds(borderWidth, borderWidth,
                    borderWidth + innerSize,
                    borderWidth + innerSize);
            discDrawable.draw(canvas);
        }
    }

    protected void drawCover(Canvas canvas) {
        try {
            Bitmap bitmap = null;
            if (cachedBitmapRef != null) {
                bitmap = cachedBitmapRef.get();
            }

            if (bitmap == null || bitmap.isRecycled()) {
                int size = coverSize;

                Drawable drawable = this.getDrawable();
                if (drawable != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    } else {
                        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
                    }

                    Canvas bitmapCanvas = new Canvas(bitmap);

                    // Center-crop the drawable into a square of the cover size
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    int intrinsicHeight = drawable.getIntrinsicHeight();
                    // Scales the short side to size and centers the long side: a 400 by 300
                    // drawable at size 174 gets width 232 and bounds -29 to 203, which trims 29 px
                    // from each side.
                    if (intrinsicWidth > intrinsicHeight) {
                        int width = intrinsicWidth * size / intrinsicHeight;
                        drawable.setBounds(-(width - size) / 2, 0, (width + size) / 2, size);
                    } else {
                        int height = intrinsicHeight * size / intrinsicWidth;
                        drawable.setBounds(0, -(height - size) / 2, size, (height + size) / 2);
                    }

                    drawable.draw(bitmapCanvas);

                    if (circleMask == null || circleMask.isRecycled()) {
                        circleMask = createCircleBitmap(size, size, size / 2);
                    }

                    // Keep only the part of the cover inside the circular mask
                    bitmapPaint.reset();
                    bitmapPaint.setFilterBitmap(false);
                    bitmapPaint.setXfermode(xfermode);
                    bitmapCanvas.drawBitmap(circleMask, 0, 0, bitmapPaint);

                    cachedBitmapRef = new WeakReference<>(bitmap);
                }
            }

            if (bitmap != null) {
                bitmapPaint.setXfermode(null);
                canvas.drawBitmap(bitmap, coverOffset, coverOffset, bitmapPaint);
            }

        } catch (Throwable e) {
            // Any error while building or drawing the cover, such as a failed allocation, is
            // swallowed here, and that frame is drawn without the cover.
            System.gc();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ImageView's own drawing is not called, so the image appears only as the cropped cover.
        // Save and restore keep the rotation from affecting later drawing, and the disc drawn last
        // sits on top of the cover.
        canvas.save();
        canvas.rotate(rotation, center, center);
        drawBorder(canvas);
        drawCover(canvas);
        drawDisc(canvas);
        canvas.restore();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Dropping the cached cover makes the next draw rebuild it from the new image, and the
        // angle restarts at zero.
        if (cachedBitmapRef != null) {
            cachedBitmapRef.clear();
        }

        rotation = 0;

        super.setImageBitmap(bm);
    }
}
