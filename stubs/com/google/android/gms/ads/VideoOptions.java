// Stand-in for the Google Mobile Ads SDK's VideoOptions and its Builder.
package com.google.android.gms.ads;

public class VideoOptions {

    public static final class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
