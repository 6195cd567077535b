/*
 * Decodes a content Uri in two passes. The first pass reads only the picture's size. From that
 * size and the screen size it picks a power-of-two sample size. The second pass then decodes at
 * that reduced size. A single shared instance holds the context that both passes use to open the
 * Uri.
 */
package com.galdera.photomaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picked picture, decoded no larger than it needs to be to fill the screen.
 */
public class ImageUtils {
    /**
     * Keeps the context from the first call; contexts passed later are ignored.
     */
    private static ImageUtils instance;
    private final Context context;

    private ImageUtils(Context context) {
        this.context = context;
    }

    public static ImageUtils getInstant(Context context) {
        if (instance == null) {
            instance = new ImageUtils(context);
        }
        return instance;
    }

    /**
     * The sample size is the largest power of two that keeps both sides at least the screen's.
     * For example, a 4000x3000 picture on a 1080x1920 screen is read at 2000x1500.
     */
    public Bitmap getScaledAndCompressedBitmap(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        decode(uri, options);
        // BitmapFactory leaves the sizes non-positive when the data is not a readable picture.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not a picture: " + uri);
        }
        options.inSampleSize = 1;
        // Doubling stops as soon as either side would drop below the screen. For 1400x2000 on a
        // 320x470 screen: 2 gives 700x1000, 4 gives 350x500, and 8 would give 175 wide, so 4 is
        // kept.
        while (options.outWidth / (options.inSampleSize * 2) >= Const.getScreenWidth()
                && options.outHeight / (options.inSampleSize * 2) >= Const.getScreenHeight()) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // decode opens a new stream, because the bounds pass used up the first one.
        Bitmap bitmap = decode(uri, options);
        if (bitmap == null) {
            throw new IOException("Not a picture: " + uri);
        }
        return bitmap;
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null when the provider has nothing to give.
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
