/*
 * Builder that turns a width and height into an AdMob AdSize; an unset builder gives 0 by 0.
 */
package org.dorronix.cloudmusic.promotion.ads;

import com.google.android.gms.ads.AdSize;

public class AdSizeConfig {
    public AdSize adSize;

    public AdSizeConfig(Builder builder) {
        // InterstitialManager builds this with 290 by 320 for native express ads.
        adSize = new AdSize(builder.width, builder.height);
    }

    public static final class Builder {
        private int width;
        private int height;

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public AdSizeConfig build() {
            return new AdSizeConfig(this);
        }
    }

}
