/* Stand-in for SafeDK's logger (an ad-monitoring SDK, not rebuilt here): it logs through
 * android.util.Log. */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
