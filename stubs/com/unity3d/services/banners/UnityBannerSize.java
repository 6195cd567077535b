/* Stand-in for the Unity Ads SDK, an ad service not rebuilt here: only what the app calls.
 * Loads fail, a show reports its failure to the listener, the banner stays an empty view. */
package com.unity3d.services.banners;

public class UnityBannerSize {
    /**
     * Width and height are dropped; the real class keeps them.
     */
    public UnityBannerSize(int width, int height) {
    }
}
