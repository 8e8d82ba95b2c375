/*
 * Player background whose image view first receives the cover at the given url through
 * ImageLoadUtil, then swaps in a blurred copy once loading completes. Blurred bitmaps are shared
 * through BitmapCache under the image uri plus a "_blur" suffix, so a later load of the same cover
 * skips the blur.
 */
package org.dorronix.cloudmusic.view.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.blur.BlurUtils;
import org.dorronix.cloudmusic.util.BitmapCache;
import org.dorronix.cloudmusic.util.ImageLoadUtil;

public class PlayBgView extends RelativeLayout {

    ImageView coverView;
    ImageView gradientView;

    public PlayBgView(Context context) {
        super(context);
        initViews(context);
    }

    public PlayBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_play_bg_view, this, true);

        coverView = (ImageView) view.findViewById(R.id.play_bg_image);
        gradientView = (ImageView) view.findViewById(R.id.play_bg_gradient);
    }

    public void loadCover(String url) {
        ImageLoadUtil.displayImageWithListener(url, coverView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Checked before blurring so each cover is blurred only once while it stays in the
                // cache.
                Bitmap bitmap = BitmapCache.getInstance().get(imageUri + "_blur");
                if (bitmap != null) {
                    coverView.setImageBitmap(bitmap);
                } else {
                    // A missing loaded image and a null blur result both fall back to the grey
                    // background color; only a successful blur is cached, so a failed attempt is
                    // tried again on the next load.
                    bitmap = loadedImage == null ? null : BlurUtils.blur(loadedImage, 15);
                    if (bitmap == null) {
                        coverView.setImageResource(R.color.backgroundGrey);
                    } else {
                        BitmapCache.getInstance().put(imageUri + "_blur", bitmap);
                        coverView.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }
}
