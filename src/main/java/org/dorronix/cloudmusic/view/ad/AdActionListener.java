/*
 * Callback pair through which the ad views report a tap on the call-to-action or on close.
 */
package org.dorronix.cloudmusic.view.ad;

/**
 * 广告View点击事件
 */
public interface AdActionListener {

    void onAdClick();

    void onAdClose();

}
