// Small stand-in for Google Mobile Ads (ads are a service not rebuilt): a request that asks for nothing.
package com.google.android.gms.ads;

/**
 * An ad request, made by its Builder.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
