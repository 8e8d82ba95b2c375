/*
 * A BaseAdView variant that uses the view_interstitial_new layout and adds a title container as a
 * click area. The container is looked up in the initViews override, which the base constructor
 * calls, and this view becomes its click listener. onClick reports taps on it as ad clicks. When
 * AppConfig's ad action is non-zero, the media view and the title container are registered with
 * the ad alongside the download button.
 */
package org.dorronix.cloudmusic.view.ad;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.promotion.AppConfig;

public class InterstitialAdViewType0 extends BaseAdView {

    protected LinearLayout titleContainer;

    public InterstitialAdViewType0(Context context) {
        super(context);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        // findViewById works here because super.initViews has already inflated the layout into
        // this view.
        titleContainer = (LinearLayout) findViewById(R.id.mobvista_content_title);
        titleContainer.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_interstitial_new;
    }

    @Override
    protected List<View> getRegisterViews() {
        List<View> list = new ArrayList<>();
        if (AppConfig.getInstance().getAdAction() != 0) {
            list.add(mediaView);
            list.add(titleContainer);
        }
        list.add(downloadButton);
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobvista_content_title:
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
