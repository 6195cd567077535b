/* Stand-in for the Unity Ads SDK, an ad service not rebuilt here: only what the app calls.
 * Loads fail, a show reports its failure to the listener, the banner stays an empty view. */
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.FrameLayout;

/** A banner: a plain empty view; loading does nothing. */
public class BannerView extends FrameLayout {
    /**
     * The placement and size are ignored, so the view has no set size.
     */
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
    }

    public void load() {
    }
}
