// Small stand-in for Google Mobile Ads (ads are a service not rebuilt): an interstitial that never loads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Full-screen ad; isLoaded() is always false, so show() has nothing to show.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
