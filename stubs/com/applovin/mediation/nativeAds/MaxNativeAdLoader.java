/* Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: only what the app calls.
 * No ad ever loads, so none is ever ready; banner and native views stay empty. */
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;

/** Loads no native ad: loadAd() does nothing, so the listener is never called. */
public class MaxNativeAdLoader {
    public MaxNativeAdLoader(String adUnitId, Context context) {
    }

    /**
     * The listener is dropped here; the real loader keeps it for its load callbacks.
     */
    public void setNativeAdListener(MaxNativeAdListener listener) {
    }

    public void loadAd() {
    }

    public void destroy(MaxAd ad) {
    }
}
