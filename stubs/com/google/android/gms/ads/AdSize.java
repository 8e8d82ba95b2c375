// Stand-in for the Google Mobile Ads SDK's AdSize: a is the 320x50 banner, a() the height, b() the width.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize a = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int a() {
        return height;
    }

    public int b() {
        return width;
    }
}
