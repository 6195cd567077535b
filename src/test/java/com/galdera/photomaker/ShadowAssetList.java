/*
 * Replaces the asset manager's native listing in Robolectric tests. It cuts each name at its first
 * slash and keeps each resulting entry once.
 */
package com.galdera.photomaker;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.Arrays;

/**
 * Robolectric lists an asset folder with every file below it ("hair/0.png"), where Android lists
 * its entries ("hair"). This gives the entries, as the sticker screen expects of a phone.
 */
@Implements(AssetManager.class)
public class ShadowAssetList extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
        // For example, "hair/0.png" and "hair/1.png" both become "hair", and distinct keeps one
        // copy in first-seen order; null passes through as null.
        return names == null ? null : Arrays.stream(names).map(name -> name.split("/")[0]).distinct().toArray(String[]::new);
    }
}
