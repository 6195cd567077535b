/*
 * Application class that keeps itself in a static field for app-wide Context access, loads a
 * native library and installs multidex when attached, and passes low-memory signals to Glide's
 * memory cache.
 */
package com.galdera.photomaker.utils;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class ManHairApplication extends Application {
    public static Context app;

    public static Context getContext() {
        return app.getApplicationContext();
    }

    public static void runSuperOnCreate(ManHairApplication application) {
        application.superOnCreate();
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Set here, before onCreate, so getContext works from this point on; called any earlier it
        // throws on the null field.
        app = this;
        // Loaded before MultiDex.install; if the library is missing, UnsatisfiedLinkError is
        // thrown and the app fails to start.
        System.loadLibrary("bfr-protected");
        MultiDex.install(this);
    }

    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(getContext()).clearMemory();
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Glide frees more of its cache as the trim level rises.
        Glide.get(getContext()).trimMemory(level);
    }

    @Override
    public void onCreate() {

        Logger.d("SafeDK|SafeDK: App> Lcom/galdera/photomaker/utils/ManHairApplication;->onCreate()V");
        // The hook runs before super.onCreate, which is reached through runSuperOnCreate and then
        // superOnCreate.
        DexBridge.appClassOnCreateBefore(this);
        runSuperOnCreate(this);

    }

    private void superOnCreate() {
        super.onCreate();
    }
}
