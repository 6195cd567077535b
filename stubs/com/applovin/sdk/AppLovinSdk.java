/* Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: only what the app calls.
 * No ad ever loads, so none is ever ready; banner and native views stay empty. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    /** What initialisation hands to its listener. */
    public static class Configuration {
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(Configuration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * The provider is ignored here; the real SDK records it as the mediation provider.
     */
    public void setMediationProvider(String provider) {
    }

    /** There is no ad service to reach: the SDK never comes up and the listener is not called. */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
    }
}
