/*
 * Draws its drawable center-cropped into a square as wide as the view, then masks it with a
 * rounded rectangle, a full circle by default. The masked result is reused through a weak
 * reference until invalidate or setRadius clears it, and onDraw rebuilds the mask after invalidate
 * recycles it.
 */
package org.dorronix.cloudmusic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;

public class CircleImageView extends AppCompatImageView {
	protected static final Xfermode dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	/**
	 * -1 means half the width, giving a full circle; any other value is the corner radius in
	 * pixels.
	 */
	protected int radius = -1;
	protected Paint paint;
	/**
	 * Opaque rounded rectangle used as a DST_IN mask; rebuilt by onDraw whenever it is null or
	 * recycled.
	 */
	protected Bitmap circleMask;
	protected WeakReference<Bitmap> cachedBitmapRef;	// 保存paint运算结果的bitmap

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CircleImageView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Fills a w by h rounded rectangle with an opaque anti-aliased paint on a transparent bitmap;
	 * with 100, 100, 50 the shape is a circle.
	 */
	protected Bitmap createCircleBitmap(int w, int h, int r) {
		Bitmap result;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} else {
			result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		return result;
	}

	protected void init(Context context) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public void invalidate() {
		// Dropping the cached result forces onDraw to repaint from the current drawable.
		cachedBitmapRef = null;
		if (circleMask != null) {
			circleMask.recycle();
		}
		super.invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		final int width = getWidth();
		// Draws into an offscreen width by width layer, composited back by restoreToCount in
		// finally.
		final int count = canvas.saveLayer(0,0,width, width, null,
				Canvas.MATRIX_SAVE_FLAG |
	   			Canvas.CLIP_SAVE_FLAG |
	   			Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
	   			Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
	   			Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		try {
			Bitmap bitmap = null;
			if (cachedBitmapRef != null) {
				bitmap = cachedBitmapRef.get();
			}
			if (bitmap == null || bitmap.isRecycled()) {
				Drawable drawable = getDrawable();
				if (drawable != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
					} else {
						bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_4444);
					}
					Canvas bitmapCanvas = new Canvas(bitmap);
					int iw = drawable.getIntrinsicWidth();
					int ih = drawable.getIntrinsicHeight();
					// Scales the short side to width and centers the long side: iw 200, ih 100,
					// width 100 give scaledWidth 200 and bounds -50 to 150, cropping 50 from each
					// side.
					if (iw > ih) {
						// 宽大于高
						int scaledWidth = iw * width / ih;
						drawable.setBounds(-(scaledWidth - width) / 2, 0, (scaledWidth + width) / 2, width);
					} else {
						// 高不小于宽
						int scaledHeight = ih * width / iw;
						drawable.setBounds(0, -(scaledHeight - width) / 2, width, (scaledHeight + width) / 2);
					}
					drawable.draw(bitmapCanvas);
					//创建圆角
					if (circleMask == null || circleMask.isRecycled()) {
						if (radius == -1) { // 如果是-1则统计其大小进行处理
							circleMask = createCircleBitmap(width, width,  width / 2);
						} else {
							circleMask = createCircleBitmap(width, width, radius);
						}
					}
					// DST_IN keeps image pixels only where the mask is opaque, so everything
					// outside the rounded shape turns transparent.
					paint.reset();
					paint.setFilterBitmap(false);
					paint.setXfermode(dstInXfermode);
					bitmapCanvas.drawBitmap(circleMask, 0, 0, paint);
					cachedBitmapRef = new WeakReference<Bitmap>(bitmap);
				}
			}
			if (bitmap != null) {
				// Clears the mask mode left on the shared paint so the result is drawn as is.
				paint.setXfermode(null);
				canvas.drawBitmap(bitmap, 0, 0, paint);
			}
		} catch (Throwable e) {
			// Any failure while building the bitmap, such as running out of memory, skips this
			// frame and requests a collection.
			System.gc();
		} finally {
			canvas.restoreToCount(count);
		}
	}

	public void setRadius(int r) {
		radius = r;
		invalidate();
	}
}
