/* Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: only what the app calls.
 * No ad ever loads, so none is ever ready; banner and native views stay empty. */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
