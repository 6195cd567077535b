/*
 * Holds app-wide settings as mutable static fields: the ad gate count, ad unit ids for each
 * network, and the three adsSwitch strings. Only UrlDefault has a value here. The others stay null
 * or 0 until other code assigns them, which must happen before the ad wrappers read them.
 */
package com.galdera.photomaker.advertisements;

public class UtilsData {

    public static String activeApp;
    public static String UrlDefault = "https://config.example/appsettings" ;
    /**
     * Read by the ad wrappers as the counter value on which an interstitial may be shown.
     */
    public static int    adsCount;

    public static String adsAdmobBanner;
    public static String adsAdmobInterstitial;
    public static String adsAdmobNative;

    public static String adsFanBanner;
    public static String adsFanInterstitial;
    public static String adsFanNative;

    public static String adsUnityGame;
    public static String adsUnityBanner;
    public static String adsUnityInterstitial;


    public static String adsMaxBanner;
    public static String adsMaxInterstitial;
    public static String adsMaxNative;
    public static String adsIronKey;

    public static String adsSwitchBanner;
    public static String adsSwitchInterstitial;
    public static String adsSwitchNative;


}
