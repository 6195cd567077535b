/* Stand-in for the Unity Ads SDK, an ad service not rebuilt here: only what the app calls.
 * Loads fail, a show reports its failure to the listener, the banner stays an empty view. */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public class UnityAds {
    public enum UnityAdsLoadError { NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { }

    public static void initialize(Context context, String gameId) {
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        // The failure reaches the listener before load returns; the real SDK reports the result
        // later.
        listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "no ad service here");
    }

    /** No ad is ever loaded: the show fails at once, so the caller goes on. */
    public static void show(Activity activity, String placementId, UnityAdsShowOptions options,
            IUnityAdsShowListener listener) {
        listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "no ad loaded");
    }
}
