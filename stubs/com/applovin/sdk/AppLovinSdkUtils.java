/* Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: only what the app calls.
 * No ad ever loads, so none is ever ready; banner and native views stay empty. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
    /** Converts density-independent pixels to pixels at the screen's density. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
