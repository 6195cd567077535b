/* Stand-in for SafeDK's start hook (an ad-monitoring SDK, not rebuilt here): it does nothing. */
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
