// Stand-in for Google Mobile Ads' InterstitialAd, which no registry here serves. Ads are a service
// that is not rebuilt: no ad is ever filled, so isLoaded() stays false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
