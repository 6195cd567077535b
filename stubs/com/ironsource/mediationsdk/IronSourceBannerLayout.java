/* Stand-in for the IronSource mediation SDK, an ad service not rebuilt here: only what the app
 * calls. No interstitial is ever ready; the banner stays an empty view. */
package com.ironsource.mediationsdk;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner: a plain empty view. */
public class IronSourceBannerLayout extends FrameLayout {
    IronSourceBannerLayout(Context context) {
        super(context);
    }
}
