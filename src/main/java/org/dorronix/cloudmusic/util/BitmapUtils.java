/*
 * Decodes an image from a content Uri at a reduced size. A first pass reads only the bounds, and
 * calculateInSampleSize turns those bounds and the requested size into a power-free sampling
 * ratio. A second stream then decodes the pixels at that ratio.
 */
package org.dorronix.cloudmusic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

import org.dorronix.lib.utils.LoggerFactory;

/**
 * 压缩/采样图片。
 */
public class BitmapUtils {

    /**
     * 计算采样图片的取样比率，根据提供的需要的大小
     * @param options 采样图
     * @param reqWidth 需要图片的宽
     * @param reqHeight 需要图片的高
     * @return 取样比率(至少为1)
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Example: for a 4000x3000 image and a 1000x1000 request, heightRatio is 3 and widthRatio
        // is 4, and the smaller ratio, 3, is kept.
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int inSampleSize = 1;
        if (imageHeight > reqHeight || imageWidth > reqWidth) {
            final int heightRatio = Math.round((float) imageHeight / (float) reqHeight);
            final int widthRatio = Math.round((float) imageWidth / (float) reqWidth);
            inSampleSize = heightRatio <= widthRatio ? heightRatio : widthRatio;
        }
        // A ratio can round to 0 when one side is far below the request: 1200x100 against
        // 1000x1000 gives 0 and 1, so the minimum 0 is clamped to 1.
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(Context context, Uri imageUri, int reqWidth, int reqHeight, boolean matchOrientation) {
        // A null Uri returns null at once, without opening any stream.
        if (imageUri == null) {
            return null;
        }

        Bitmap bitmap = null;
        InputStream is = null;
        InputStream boundsStream = null;
        try {
            // First decode with inJustDecodeBounds = true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Sampling happens only when both sizes are positive; otherwise the image is decoded
            // at full size.
            if (reqWidth > 0 && reqHeight > 0) {
                options.inJustDecodeBounds = true;
                // A separate stream is opened for the bounds pass because that decode reads
                // through it.
                boundsStream = context.getContentResolver().openInputStream(imageUri);
                BitmapFactory.decodeStream(boundsStream, null, options);
                // Calculate inSampleSize
                // 请求尺寸与图片方向不一致时，交换宽高再计算
                if (matchOrientation) {
                    // Example: a 400x800 portrait request against a 3000x2000 landscape image
                    // makes the XOR true, so the image is measured against 800x400.
                    if ((reqWidth > reqHeight) ^ (options.outWidth > options.outHeight)) {
                        options.inSampleSize = calculateInSampleSize(options, reqHeight, reqWidth);
                    } else {
                        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                    }
                } else {
                    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                }
            } else {
                options.inSampleSize = 1;
            }

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            is = context.getContentResolver().openInputStream(imageUri);
            // Returns null if the stream cannot be decoded.
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (Throwable e) {
            // any failure leaves the bitmap as null
        } finally {
            // Both streams are closed on every path, including when decoding throws.
            LoggerFactory.closeQuietly(boundsStream);
            LoggerFactory.closeQuietly(is);
        }

        return bitmap;
    }
}
