// Stand-in for the Facebook Audience Network SDK's AdSize: BANNER_HEIGHT_50 is the 50dp-high banner.
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
