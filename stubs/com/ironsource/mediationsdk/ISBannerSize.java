/* Stand-in for the IronSource mediation SDK, an ad service not rebuilt here: only what the app
 * calls. No interstitial is ever ready; the banner stays an empty view. */
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();
}
