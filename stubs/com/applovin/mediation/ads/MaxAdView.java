/* Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: only what the app calls.
 * No ad ever loads, so none is ever ready; banner and native views stay empty. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;

/** A banner: a plain empty view; loading does nothing. */
public class MaxAdView extends FrameLayout {
    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    /**
     * Drops the listener, which the MAX SDK keeps for callbacks.
     */
    public void setListener(MaxAdViewAdListener listener) {
    }

    public void loadAd() {
    }
}
