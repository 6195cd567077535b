/*
 * Wraps the IronSource SDK for banners and interstitials. InitializedIron must run first with the
 * key from UtilsData. LoadIronBanner attaches a banner to the activity's layoutBanner frame, and
 * LoadIronInterstitial preloads the one SDK-wide interstitial. ShowIronInterstitial shows that ad
 * only when the shared AdsConfig.adCounter equals UtilsData.adsCount, and resets the counter to 1
 * on that turn. On every path it asks for a new load and then starts the caller's intent for a
 * result, either at once or after the ad closes or fails to show.
 */
package com.galdera.photomaker.advertisements;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.galdera.example.R;
import com.safedk.android.utils.Logger;

public class AdsIron {

    public static  void  InitializedIron(Activity activity){

        IronSource.init(activity, UtilsData.adsIronKey);
        // Sets the Facebook_IS_CacheFlag metadata to IMAGE right after init, passing the value to
        // the SDK as given.
        IronSource.setMetaData("Facebook_IS_CacheFlag","IMAGE");

    }

    public static void  LoadIronBanner(Activity activity){

        // The activity's layout must hold a FrameLayout with id layoutBanner, or findViewById
        // returns null and the addView below throws.
        FrameLayout layoutBanner = activity.findViewById(R.id.layoutBanner);

        IronSourceBannerLayout ironSourceBannerLayout = IronSource.createBanner(activity, ISBannerSize.BANNER);

        // Index 0 makes the frame draw the banner first, beneath any views already there, at full
        // width and only as tall as the banner.
        layoutBanner.addView(ironSourceBannerLayout, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // Load the banner.
        IronSource.loadBanner(ironSourceBannerLayout);

    }

    public static void LoadIronInterstitial(){
        IronSource.loadInterstitial();
    }


    /**
     * TAG becomes the request code seen in onActivityResult, and a null intent means no activity
     * is started.
     */
    public static void ShowIronInterstitial(final Activity activity,final Intent intent,final  int TAG){

        // Only the turn where the counter equals adsCount may show an ad; with adsCount 3,
        // counters 1 and 2 go straight to the intent.
        if (AdsConfig.adCounter == UtilsData.adsCount){

            if (IronSource.isInterstitialReady()){

                // Reset before showing so the next ad waits until the counter reaches adsCount
                // again.
                AdsConfig.adCounter = 1;

                IronSource.showInterstitial();

                // Replaces any earlier listener, and its callbacks capture this call's activity,
                // intent and TAG.
                IronSource.setInterstitialListener(new InterstitialListener() {
                    @Override
                    public void onInterstitialAdReady() {

                    }

                    @Override
                    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

                        // Retries the load so a later show turn has an ad ready.
                        LoadIronInterstitial();

                    }

                    @Override
                    public void onInterstitialAdOpened() {

                    }

                    @Override
                    public void onInterstitialAdClosed() {

                        LoadIronInterstitial();

                        // The intent starts only once the ad closes, so the user goes from the ad
                        // into the next screen.
                        startIntentForResult(activity,intent,TAG);

                    }

                    @Override
                    public void onInterstitialAdShowSucceeded() {

                    }

                    @Override
                    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

                        // A failed show never closes, so move on to the intent here.
                        LoadIronInterstitial();

                        startIntentForResult(activity,intent,TAG);

                    }

                    @Override
                    public void onInterstitialAdClicked() {

                    }
                });

            }

            else{

                if (AdsConfig.adCounter == UtilsData.adsCount){
                    AdsConfig.adCounter = 1;
                }

                // Not ready on a show turn: the counter still returns to 1, a load is requested,
                // and navigation goes ahead without an ad.
                LoadIronInterstitial();

                startIntentForResult(activity,intent,TAG);
            }

        }

        else{
            LoadIronInterstitial();

            startIntentForResult(activity,intent,TAG);
        }
    }

    /**
     * Drops a null intent, so callers can use the show method just to count and show an ad.
     */
    static void startIntentForResult(Activity activity,Intent intent ,int Tag){
        if (intent != null){
            startActivityForResultLogged(activity,intent,Tag);

        }

    }

    /**
     * Logs the call, then starts the activity with requestCode; a null intent returns right after
     * the log.
     */
    public static void startActivityForResultLogged(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }


}
