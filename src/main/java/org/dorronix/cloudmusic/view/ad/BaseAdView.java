/*
 * Shared base for native-ad cards built on the com.facebook.ads NativeAd. The constructor inflates
 * the layout named by the subclass's getLayoutResourceId and looks up a fixed set of child ids.
 * Every subclass layout must contain all of them except the rating view, which setAd checks for
 * null. setAd fills the icon, media, title, body and call-to-action from the ad, replaces the
 * AdChoices badge and registers the views the subclass chooses with the ad. Close and download
 * taps go to the AdActionListener given to setListener.
 */
package org.dorronix.cloudmusic.view.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.List;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.view.CircleImageView;
import org.dorronix.cloudmusic.view.RatingView;
import org.dorronix.lib.utils.ScreenUtils;

public abstract class BaseAdView extends RelativeLayout implements View.OnClickListener {

    protected Context context;
    protected MediaView mediaView;
    protected CircleImageView iconView;
    protected TextView titleView;
    protected TextView descView;
    protected Button downloadButton;
    protected ImageView closeButton;
    protected RelativeLayout adChoicesContainer;
    protected RatingView ratingView;

    protected com.facebook.ads.AdChoicesView adChoicesView;
    protected AdActionListener listener;
    protected NativeAd ad;

    protected Drawable placeholder;//图片未加载之前显示的图片

    /**
     * Called from the superclass constructor, before any subclass field initialisers run, so
     * implementations must not depend on subclass fields.
     */
    protected abstract int getLayoutResourceId();

    /**
     * Returns the views to register with the ad; returning null skips registration in setAd.
     */
    protected abstract List<View> getRegisterViews();

    public BaseAdView(Context context) {
        this(context, null);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs here, so a subclass override of it also runs before that subclass's own
     * constructor body and field initialisers.
     */
    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    protected void initViews(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(getLayoutResourceId(), this);
        mediaView = (MediaView) view.findViewById(R.id.mobvista_image);
        iconView = (CircleImageView) view.findViewById(R.id.mobvista_icon);
        iconView.setRadius(ScreenUtils.dp2px(context, 8.0F));
        titleView = (TextView) view.findViewById(R.id.mobvista_name);
        descView = (TextView) view.findViewById(R.id.mobvista_desc);
        downloadButton = (Button) view.findViewById(R.id.mobvista_button_download);
        closeButton = (ImageView) view.findViewById(R.id.mobvista_close);
        adChoicesContainer = (RelativeLayout) view.findViewById(R.id.mobvista_ad_choice);
        ratingView = (RatingView) view.findViewById(R.id.mobvista_rate);

        downloadButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The placeholder drawable is created once per view and reused by every setAd call.
        placeholder = context.getResources().getDrawable(R.drawable.ic_image_loading_bg);
        placeholder.setBounds(0, 0, ScreenUtils.dp2px(context, 64.0F), ScreenUtils.dp2px(context, 64.0F));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobvista_close:
                if (listener != null) {
                    listener.onAdClose();
                }
                break;
            case R.id.mobvista_button_download:
                if (listener != null) {
                    listener.onAdClick();
                }
                break;
            default:
                break;
        }
    }

    public void setAd(NativeAd ad) {
        this.ad = ad;
        //设置图片
        iconView.setImageDrawable(placeholder);
        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), iconView);
        mediaView.setNativeAd(ad);
        titleView.setText(ad.getAdTitle());
        descView.setText(ad.getAdBody());
        downloadButton.setText(ad.getAdCallToAction());

        // Removing the previous AdChoices badge means repeated setAd calls on the same view keep
        // only one badge.
        if (adChoicesView != null) {
            adChoicesContainer.removeView(adChoicesView);
        }
        adChoicesView = new com.facebook.ads.AdChoicesView(getContext(), ad, true);
        adChoicesContainer.addView(adChoicesView);
        // These layout params are set after addView and place the badge at the container's
        // bottom-left corner.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        layoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);
        adChoicesView.setLayoutParams(layoutParams);

        if (ratingView != null) {
            // mobvista_rate may be absent from a subclass layout, so ratingView is checked before
            // use.
            ratingView.setRating(ad.getAdTitle());
        }

        // Registration comes last, after every view has been filled. Which views respond to the ad
        // depends on the list the subclass returns.
        List<View> registerViews = getRegisterViews();
        if (registerViews != null) {
            ad.registerViewForInteraction(this, registerViews);
        }
    }

    public void setListener(AdActionListener listener) {
        this.listener = listener;
    }
}
