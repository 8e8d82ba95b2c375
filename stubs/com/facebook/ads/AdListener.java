// Stand-in for the Facebook Audience Network SDK's AdListener: a(ad) loaded, onError, b(ad) clicked,
// c(ad) impression logged.
package com.facebook.ads;

public interface AdListener {

    void a(Ad ad);

    void onError(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);
}
