/*
 * A compact banner for a com.facebook.ads native ad, inflated from view_ad_banner_fb_native. The
 * constructor only looks up the child views. setAd then fills the icon, title and call-to-action,
 * swaps in a fresh AdChoices badge and registers the banner with the ad. Unlike BaseAdView, it has
 * no close button or action listener and sets no click listeners of its own.
 */
package org.dorronix.cloudmusic.view.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.promotion.AppConfig;
import org.dorronix.cloudmusic.view.typed.TypedButton;
import org.dorronix.cloudmusic.view.typed.TypedTextView;

public class NativeAdBannerView extends RelativeLayout {

    protected ImageView iconView;
    protected TypedTextView titleView;
    protected LinearLayout contentView;
    protected TypedButton downloadButton;
    protected RelativeLayout adChoicesContainer;

    protected com.facebook.ads.AdChoicesView adChoicesView;

    public NativeAdBannerView(Context context) {
        this(context, null);
    }

    public NativeAdBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing true attaches the inflated views to this layout, so the findViewById calls below
        // find them as children.
        LayoutInflater.from(context).inflate(R.layout.view_ad_banner_fb_native, this, true);
        iconView = (ImageView) findViewById(R.id.mobvista_icon);
        titleView = (TypedTextView) findViewById(R.id.mobvista_name);
        contentView = (LinearLayout) findViewById(R.id.mobvista_content);
        downloadButton = (TypedButton) findViewById(R.id.mobvista_button_download);
        adChoicesContainer = (RelativeLayout) findViewById(R.id.mobvista_ad_choice);
    }

    public void setAd(NativeAd ad) {
        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), iconView);
        titleView.setText(ad.getAdTitle());
        downloadButton.setText(ad.getAdCallToAction());
        // Removing the previous badge keeps a single badge when setAd is called again on the same
        // banner.
        if (adChoicesView != null) {
            adChoicesContainer.removeView(adChoicesView);
        }
        adChoicesView = new com.facebook.ads.AdChoicesView(getContext(), ad, true);
        adChoicesContainer.addView(adChoicesView);
        // The badge is centred vertically at the container's left edge, unlike the bottom-left
        // placement in BaseAdView.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL, TRUE);
        layoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);
        adChoicesView.setLayoutParams(layoutParams);

        // When AppConfig's ad action is 0, only the download button is registered. Any other value
        // also registers the content area, so the text block responds to the ad too.
        List<View> registerViews = new ArrayList<>();
        if (AppConfig.getInstance().getAdAction() != 0) {
            registerViews.add(contentView);
        }
        registerViews.add(downloadButton);
        ad.registerViewForInteraction(this, registerViews);
    }
}
