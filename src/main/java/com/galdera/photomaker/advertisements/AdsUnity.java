/*
 * Wraps Unity Ads. It initializes with the game id, places a 320 by 50 banner in layoutBanner,
 * loads the interstitial placement, and shows it on counter turns. When AdsConfig.adCounter equals
 * UtilsData.adsCount, ShowUnityInterstitial resets the counter to 1, asks the SDK to show, and
 * starts the caller's intent for a result once the show completes or fails. Other turns start the
 * intent at once. Nothing here reloads after a show, so LoadUnityInterstitial has to be called
 * again before later shows.
 */
package com.galdera.photomaker.advertisements;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.galdera.example.R;
import com.safedk.android.utils.Logger;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class AdsUnity {


    public static void InitializedUnity(Activity activity){

        UnityAds.initialize(activity,UtilsData.adsUnityGame);

    }

    public static void LoadUnityBanner(Activity activity){
        FrameLayout layoutBanner = activity.findViewById(R.id.layoutBanner);

        // The placement id comes from UtilsData and the size is fixed at 320 by 50; the banner is
        // loaded before it is added to the frame.
        BannerView bannerView = new BannerView(activity,UtilsData.adsUnityBanner,new UnityBannerSize(320,50));

        bannerView.load();

        layoutBanner.addView(bannerView);

    }


    public static void LoadUnityInterstitial(){

        // Both callbacks are empty, so a failed load is neither retried nor reported.
        UnityAds.load(UtilsData.adsUnityInterstitial, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {

            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {

            }
        });

    }

    public static void ShowUnityInterstitial(final Activity activity, final Intent intent, final  int TAG){

        if (AdsConfig.adCounter == UtilsData.adsCount) {

            // Reset before the show call, so the count restarts whether the show succeeds or
            // fails.
            AdsConfig.adCounter = 1;

            UnityAds.show(activity, UtilsData.adsUnityInterstitial,new UnityAdsShowOptions(),new IUnityAdsShowListener(){


                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {

                    if (AdsConfig.adCounter == UtilsData.adsCount){
                        AdsConfig.adCounter = 1;
                    }
                    // A failed show still navigates, so the user is not left on the current
                    // screen.
                    startIntentForResult(activity,intent,TAG);
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {

                }

                @Override
                public void onUnityAdsShowClick(String placementId) {

                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {

                    // Runs for any completion state, skipped or watched to the end.
                    startIntentForResult(activity,intent,TAG);

                }
            });

        }

        else{

            // Turns that do not show navigate at once without changing the counter or loading an
            // ad.
            startIntentForResult(activity,intent,TAG);
        }

    }


    /**
     * Drops a null intent so callers can show an ad without navigating.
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
