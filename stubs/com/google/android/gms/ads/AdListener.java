// Stand-in for the ads SDK's AdListener (ad services are not rebuilt here).
package com.google.android.gms.ads;

public class AdListener {

    // an ad has loaded
    public void a() {
    }

    // a shown ad was closed
    public void c() {
    }
}
