// Stand-in for Google Mobile Ads' InterstitialAd: a request loads at once, and a shown ad is
// logged and closed at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private boolean loaded;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void show() {
        Log.i("InterstitialAd", "ad shown");
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
