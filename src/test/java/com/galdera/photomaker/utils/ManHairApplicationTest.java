/*
 * Checks that ManHairApplication passes onLowMemory and onTrimMemory on to Glide's memory cache.
 * Glide.init swaps in a cache that records calls instead of acting on them. tearDown resets
 * Glide's singleton so later tests get a fresh one.
 */
package com.galdera.photomaker.utils;

import static org.junit.Assert.assertEquals;

import android.content.ComponentCallbacks2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManHairApplicationTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void memoryCallbacksReachGlidesCache() {
        // The cast holds only because Robolectric creates the manifest's application class.
        ManHairApplication app = (ManHairApplication) RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        // The 1024-byte size never matters, since both overrides only record the call.
        Glide.init(app, new GlideBuilder().setMemoryCache(new LruResourceCache(1024) {
            @Override
            public void clearMemory() {
                calls.add("clear");
            }

            @Override
            public void trimMemory(int level) {
                calls.add("trim " + level);
            }
        }));

        app.onLowMemory();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        // Once through Glide's own registration with the application, once through its own call.
        String trim = "trim " + ComponentCallbacks2.TRIM_MEMORY_BACKGROUND;
        assertEquals(List.of("clear", "clear", trim, trim), calls);
    }
}
