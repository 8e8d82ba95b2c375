// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener: adds d(ad) displayed and
// e(ad) dismissed.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void d(Ad ad);

    void e(Ad ad);
}
