// Stand-in for the ads SDK's InterstitialAd (ad services are not rebuilt here): an ad "loads" on a
// later turn of the main looper, and a shown ad closes at once. Nothing is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    // the shown ad closes at once
    public void show() {
        // Closes within show(), calling onAdClosed before it returns; the real ad opens full
        // screen and reports the close when the user leaves it.
        loaded = false;
        listener.onAdClosed();
    }
}
