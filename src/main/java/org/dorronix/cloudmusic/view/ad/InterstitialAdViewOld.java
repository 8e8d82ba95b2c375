/*
 * A BaseAdView variant that uses the view_interstitial_old layout. When AppConfig's ad action is
 * non-zero, the media view and the icon are registered with the ad as well as the download button;
 * otherwise only the button is. A tap reaching onClick with the icon's id is reported as an ad
 * click, and other ids go to the base handler.
 */
package org.dorronix.cloudmusic.view.ad;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.promotion.AppConfig;

public class InterstitialAdViewOld extends BaseAdView {

    public InterstitialAdViewOld(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_interstitial_old;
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

}
