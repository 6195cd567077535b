/* Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: only what the app calls.
 * No ad ever loads, so none is ever ready; banner and native views stay empty. */
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

/** An interstitial that never loads: isReady() is always false. */
public class MaxInterstitialAd {
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Context context) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Empty; the real SDK fetches an ad, then calls onAdLoaded or onAdLoadFailed.
     */
    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    /** Nothing is ready, so a show reports its failure to the listener, if one is set. */
    public void showAd() {
        if (listener != null) {
            listener.onAdDisplayFailed(null, null);
        }
    }
}
