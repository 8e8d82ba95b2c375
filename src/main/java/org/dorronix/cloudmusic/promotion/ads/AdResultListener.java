/*
 * Receives the single ad an AdAgent managed to load.
 */
package org.dorronix.cloudmusic.promotion.ads;

public interface AdResultListener {
    void onAdResult(AdResult result);
}
