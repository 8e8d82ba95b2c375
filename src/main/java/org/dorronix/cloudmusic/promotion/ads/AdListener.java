/*
 * Callbacks an ad loader uses to report load outcome and user interaction.
 */
package org.dorronix.cloudmusic.promotion.ads;

public interface AdListener {

    void onAdFailed();

    void onAdLoaded(AdResult result);

    void onAdClicked();

    void onAdClosed();

    void onAdShown();
}
