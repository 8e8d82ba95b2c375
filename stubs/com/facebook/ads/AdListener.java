// Stand-in for the Facebook Audience Network SDK's AdListener: loaded, error, clicked and
// impression logged.
package com.facebook.ads;

public interface AdListener {

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
