/*
 * Tests AdsConfig's interstitial gate. adCounter counts toward UtilsData.adsCount, and
 * ShowAdsInterstitial either shows the chosen network's ad or starts the given screen for a
 * result. The network is picked by name in UtilsData.adsSwitchInterstitial. These values and
 * ShadowIronSource.ready are all static, so tearDown restores them after each test.
 */
package com.galdera.photomaker.advertisements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.galdera.photomaker.ShadowIronSource;
import com.ironsource.mediationsdk.IronSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AdsConfigTest {

    @After
    public void tearDown() {
        // Restores the defaults: no network, adsCount 0, counter 1, IronSource not ready.
        UtilsData.adsSwitchInterstitial = null;
        UtilsData.adsCount = 0;
        AdsConfig.adCounter = 1;
        ShadowIronSource.ready = false;
    }

    static void assertStarted(Activity activity, Intent intent, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Intent does not override equals, so this requires the very object passed to
        // ShowAdsInterstitial.
        assertEquals(intent, started.intent);
        assertEquals(requestCode, started.requestCode);
    }

    @Test
    public void aDueInterstitialGoesThroughTheChosenNetworkAndTheScreenStillOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UtilsData.adsCount = 3;
        for (String network : new String[]{"max", "iron", "unity"}) {
            UtilsData.adsSwitchInterstitial = network;
            AdsConfig.LoadAds(activity, true, true, false, false);
            Intent next = new Intent(Intent.ACTION_VIEW);

            // Counter 2 is below adsCount 3, so no ad is due: the screen opens with request code 2
            // and the counter is left at 2.
            AdsConfig.adCounter = 2;
            AdsConfig.ShowAdsInterstitial(activity, next, 2);
            assertEquals(network, 2, AdsConfig.adCounter);
            assertStarted(activity, next, 2);

            // Counter 3 reaches adsCount, so the ad is due: the counter restarts at 1 and, with no
            // ad ready, the screen still opens.
            AdsConfig.adCounter = 3;
            AdsConfig.ShowAdsInterstitial(activity, next, 3);
            assertEquals(network, 1, AdsConfig.adCounter);
            assertStarted(activity, next, 3);

            AdsConfig.adCounter = 3;
            // A null intent starts nothing even when an ad is due.
            AdsConfig.ShowAdsInterstitial(activity, null, 3);
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
        }
    }

    @Test
    public void withNoNetworkTheScreenOpensAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsConfig.LoadAds(activity, true, true, true, true);
        // The ad is due but no network is named, so the screen opens at once and the counter is
        // not reset.
        AdsConfig.adCounter = UtilsData.adsCount;
        Intent next = new Intent(Intent.ACTION_VIEW);
        AdsConfig.ShowAdsInterstitial(activity, next, 7);
        assertStarted(activity, next, 7);
        assertEquals(UtilsData.adsCount, AdsConfig.adCounter);
    }

    @Test
    public void aReadyInterstitialThatFailsToShowStillOpensTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UtilsData.adsCount = 3;
        ShadowIronSource.ready = true;
        // isReady is forced to true so the MAX branch tries to show.
        AdsMax.interstitialAd = new MaxInterstitialAd("unit", activity) {
            @Override
            public boolean isReady() {
                return true;
            }
        };
        String[] networks = {"max", "iron"};
        Runnable[] failedShows = {() -> AdsMax.interstitialAd.showAd(), IronSource::showInterstitial};
        for (int i = 0; i < networks.length; i++) {
            UtilsData.adsSwitchInterstitial = networks[i];
            AdsConfig.adCounter = 3;
            Intent next = new Intent(Intent.ACTION_VIEW);
            // With a ready ad nothing is started yet, because the screen waits on the ad.
            AdsConfig.ShowAdsInterstitial(activity, next, 4);
            assertNull(networks[i], shadowOf(activity).getNextStartedActivityForResult());

            // Running the network's show call ends with the pending screen opening under request
            // code 4.
            failedShows[i].run();
            assertStarted(activity, next, 4);
        }
    }
}
