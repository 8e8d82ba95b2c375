// Stand-in for the Google Mobile Ads SDK's AdListener: a() opened, b() loaded, c() closed,
// d() left the application, onAdFailedToLoad(code).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
