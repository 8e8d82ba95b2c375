/*
 * A BaseAdView variant that adds a blurred copy of the ad's cover image as its background. After
 * the base setAd fills the card, the cover image is preloaded asynchronously; once it loads, it is
 * blurred and shown in the mobvista_bg view. Blurred bitmaps are cached under the image URL with a
 * _blur suffix, so a later load of the same URL reuses the cached blur instead of blurring again.
 * Registered views and click handling match the other interstitial variants.
 */
package org.dorronix.cloudmusic.view.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;
import java.util.List;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.blur.BlurUtils;
import org.dorronix.cloudmusic.promotion.AppConfig;
import org.dorronix.cloudmusic.util.BitmapCache;
import org.dorronix.cloudmusic.util.ImageLoadUtil;

public class InterstitialAdViewType3 extends BaseAdView {

    private ImageView backgroundView;

    public InterstitialAdViewType3(Context context) {
        this(context, null);
    }

    public InterstitialAdViewType3(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Looked up after the superclass constructor has inflated the layout. If the layout lacks
        // mobvista_bg, the field is null and the blur step does nothing.
        backgroundView = (ImageView) findViewById(R.id.mobvista_bg);

        // ratingView is used here without a null check, so this layout must include mobvista_rate.
        ratingView.setStyle(2);
    }

    /**
     * A cached blur for the URL is used before anything else, so the supplied bitmap is blurred
     * only on a cache miss. A null bitmap or a failed blur leaves the background unchanged.
     */
    private void loadBlurBackground(String imageUrl, Bitmap imageBitmap) {
        if (backgroundView != null) {
            Bitmap bitmap = BitmapCache.getInstance().get(imageUrl + "_blur");
            if (bitmap != null) {
                backgroundView.setImageBitmap(bitmap);

            } else {
                if (imageBitmap != null) {
                    bitmap = BlurUtils.blur(imageBitmap, 20);

                    if (bitmap != null) {
                        BitmapCache.getInstance().put(imageUrl + "_blur", bitmap);
                        backgroundView.setImageBitmap(bitmap);
                    }
                }
            }

        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_interstitial_new_3;
    }

    @Override
    protected List<View> getRegisterViews() {
        List<View> list = new ArrayList<>();
        if (AppConfig.getInstance().getAdAction() != 0) {
            list.add(mediaView);
            list.add(iconView);
        }
        list.add(downloadButton);
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobvista_icon:
                if (listener != null) {
                    listener.onAdClick();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void setAd(final NativeAd ad) {
        super.setAd(ad);

        //异步加载背景图
        final String imageUrl = ad.getAdCoverImage().getUrl();
        ImageLoadUtil.preloadImage(context, imageUrl, new com.nostra13.universalimageloader.core.assist.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only a load that delivers a bitmap reaches the blur step. The failure and
                // cancellation callbacks leave the background as it was.
                if (loadedImage != null) {
                    loadBlurBackground(imageUrl, loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

}
