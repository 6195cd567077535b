/*
 * Wraps AppLovin MAX: SDK setup, a banner in layoutBanner, a native ad in layoutAdsNative, and one
 * interstitial held in the static interstitialAd. LoadMaxInterstitial must run before
 * ShowMaxInterstitial, which reads interstitialAd with no null check. The show gate matches the
 * other wrappers: AdsConfig.adCounter must equal UtilsData.adsCount, it is reset to 1 on that
 * turn, and every path reloads the interstitial and then starts the caller's intent for a result.
 * The latest native ad is kept in nativeAd so the next native load can destroy it.
 */
package com.galdera.photomaker.advertisements;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.galdera.example.R;
import com.safedk.android.utils.Logger;

public class AdsMax {

    /**
     * Shared by the load and show methods, and replaced by a new instance on each
     * LoadMaxInterstitial call.
     */
    static MaxInterstitialAd interstitialAd;
    /**
     * The native ad now on screen. Because the field is static it outlives the activity that
     * loaded it, until the next native load replaces it.
     */
    static MaxAd nativeAd;

    public static void InitializedMax(Activity activity){
        // The provider is set to max before initializeSdk so the SDK uses MAX mediation.
        AppLovinSdk.getInstance( activity).setMediationProvider( "max" );

        AppLovinSdk.initializeSdk(activity, configuration -> {
            // Nothing to do once the SDK is ready
        } );

    }


    public static void LoadMaxBanner(Activity activity){
        FrameLayout frameLayoutBanner = activity.findViewById(R.id.layoutBanner);
        MaxAdView adView = new MaxAdView( UtilsData.adsMaxBanner, activity );
        adView.setId(ViewCompat.generateViewId());

        // Width fills the frame and height is a fixed 50 dp converted to pixels, so 150 px at
        // density 3.
        frameLayoutBanner.addView( adView, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(activity, 50) ) );

        // Load the ad
        adView.loadAd();
        // Attached after loadAd, and every callback is empty, so a failed banner load is neither
        // retried nor shown to anyone.
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdLoaded(MaxAd ad) {


            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });

    }

    public static void LoadMaxInterstitial(Activity activity){
        // Each call builds a new ad object for the unit id and loads it; the static field then
        // points at this one.
        interstitialAd = new MaxInterstitialAd( UtilsData.adsMaxInterstitial, activity );

        interstitialAd.loadAd();
    }

    public static void LoadMaxNative(Activity activity){

        // Final so the listener can reach it; the activity's layout must contain a layoutAdsNative
        // frame.
        final FrameLayout layout      = activity.findViewById(R.id.layoutAdsNative);

        final MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader( UtilsData.adsMaxNative, activity );
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd loadedAd)
            {
                // The frame becomes visible only when an ad arrives, so a failed load leaves its
                // visibility as it was.
                layout.setVisibility(View.VISIBLE);

                // Clean up any pre-existing native ad.
                if ( nativeAd != null )
                {
                    // Frees the previous native ad before the new one takes its place.
                    nativeAdLoader.destroy( nativeAd );
                }

                // Keep the loaded ad so it can be destroyed later
                nativeAd = loadedAd;
                // Clears the old ad view so the frame holds only the new one.
                layout.removeAllViews();
                layout.addView( nativeAdView );
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error)
            {
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Optional click callback
            }
        });

        nativeAdLoader.loadAd();
    }




    public static void ShowMaxInterstitial(final Activity activity,final Intent intent,final  int TAG){

        // Same gate as the other wrappers: with adsCount 3, only a counter of 3 leads to a show.
        if (AdsConfig.adCounter == UtilsData.adsCount){

            // Throws NullPointerException if LoadMaxInterstitial never ran, since interstitialAd
            // is still null then.
            if (interstitialAd.isReady()){

                AdsConfig.adCounter = 1;

                interstitialAd.showAd();

                // Set after showAd and replacing any earlier listener; its callbacks use this
                // call's activity, intent and TAG.
                interstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {

                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {

                        // Reloads for the next show turn, then navigates once the ad is gone.
                        interstitialAd.loadAd();

                        startIntentForResult(activity,intent,TAG);

                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {


                        // Retries a failed load at once, with no navigation on this path.
                        interstitialAd.loadAd();

                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                        // A failed display is never hidden, so reload and move on here.
                        interstitialAd.loadAd();

                        startIntentForResult(activity,intent,TAG);

                    }
                });

            }

            else{

                if (AdsConfig.adCounter == UtilsData.adsCount){
                    AdsConfig.adCounter = 1;
                }

                // Not ready on a show turn: the counter goes back to 1, a reload is requested, and
                // the user moves on without an ad.
                interstitialAd.loadAd();

                startIntentForResult(activity,intent,TAG);
            }

        }

        else{
            // Turns that do not show still request a load and leave the counter as it is.
            interstitialAd.loadAd();

            startIntentForResult(activity,intent,TAG);
        }
    }

    /**
     * Skips a null intent so the show method can run without any navigation.
     */
    static void startIntentForResult(Activity activity,Intent intent ,int Tag){
        if (intent != null){
            startActivityForResultLogged(activity,intent,Tag);

        }

    }

    public static void startActivityForResultLogged(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }


}
