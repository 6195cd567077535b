/*
 * Replaces IronSource.isInterstitialReady with a flag the test controls.
 */
package com.galdera.photomaker;

import com.ironsource.mediationsdk.IronSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets a test say that an IronSource interstitial is ready, which the stand-in never is.
 */
@Implements(IronSource.class)
public class ShadowIronSource {
    /**
     * Static, so it stays set for later tests in the same process until a test resets it.
     */
    public static boolean ready;

    @Implementation
    protected static boolean isInterstitialReady() {
        return ready;
    }
}
