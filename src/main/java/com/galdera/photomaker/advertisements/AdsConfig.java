/*
 * Routes every ad call to the network named for that ad kind in UtilsData.adsSwitchInterstitial,
 * adsSwitchBanner or adsSwitchNative. LoadAds sets up networks and requests ads, and
 * ShowAdsInterstitial shows one before starting a screen. adCounter is shared state that the
 * network helpers read and reset.
 */
package com.galdera.photomaker.advertisements;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

/**
 * Hands each ad request on to the network that UtilsData.adsSwitch* names: "max", "iron" or
 * "unity". With no network named nothing is loaded, and a show starts its intent at once.
 */
public class AdsConfig {
    /**
     * These values must match what UtilsData's switches hold, since each switch compares against
     * them.
     */
    static final String MAX = "max";
    static final String IRON = "iron";
    static final String UNITY = "unity";

    /**
     * Counts the screens passed since the last interstitial; one is due when it equals
     * UtilsData.adsCount, and the helpers then set it back to 1.
     */
    public static int adCounter = 1;

    public static void LoadAds(Activity activity, boolean initialize, boolean interstitial, boolean banner, boolean nativeAd) {
        if (initialize) {
            // A network is set up when any of the three slots names it, and only once per call
            // even when several slots do.
            List<String> networks = Arrays.asList(UtilsData.adsSwitchInterstitial, UtilsData.adsSwitchBanner, UtilsData.adsSwitchNative);
            if (networks.contains(MAX)) AdsMax.InitializedMax(activity);
            if (networks.contains(IRON)) AdsIron.InitializedIron(activity);
            if (networks.contains(UNITY)) AdsUnity.InitializedUnity(activity);
        }
        if (interstitial) {
            // String.valueOf turns a null slot into "null", which matches no case, so an unset
            // slot loads nothing instead of throwing in the switch.
            switch (String.valueOf(UtilsData.adsSwitchInterstitial)) {
                case MAX: AdsMax.LoadMaxInterstitial(activity); break;
                case IRON: AdsIron.LoadIronInterstitial(); break;
                case UNITY: AdsUnity.LoadUnityInterstitial(); break;
            }
        }
        if (banner) {
            switch (String.valueOf(UtilsData.adsSwitchBanner)) {
                case MAX: AdsMax.LoadMaxBanner(activity); break;
                case IRON: AdsIron.LoadIronBanner(activity); break;
                case UNITY: AdsUnity.LoadUnityBanner(activity); break;
            }
        }
        // Only MAX serves native ads.
        if (nativeAd && MAX.equals(UtilsData.adsSwitchNative)) {
            AdsMax.LoadMaxNative(activity);
        }
    }

    public static void ShowAdsInterstitial(Activity activity, Intent intent, int TAG) {
        switch (String.valueOf(UtilsData.adsSwitchInterstitial)) {
            case MAX: AdsMax.ShowMaxInterstitial(activity, intent, TAG); break;
            case IRON: AdsIron.ShowIronInterstitial(activity, intent, TAG); break;
            case UNITY: AdsUnity.ShowUnityInterstitial(activity, intent, TAG); break;
            // Any other value, including null, lands here, so the caller's screen still opens,
            // with TAG passed along as given.
            default: AdsMax.startActivityForResultLogged(activity, intent, TAG);
        }
    }
}
