// Small stand-in for Google Mobile Ads (ads are a service not rebuilt): a banner size constant.
package com.google.android.gms.ads;

/**
 * Size of a banner ad.
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
