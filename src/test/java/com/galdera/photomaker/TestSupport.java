/*
 * Static helpers for the Robolectric tests. picture writes one-colour PNGs for activities to read.
 * settle advances the paused main looper in small steps until a condition holds, so that work
 * posted back from other threads gets run.
 */
package com.galdera.photomaker;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Pictures made for the tests, and waiting for the app's background work.
 */
public final class TestSupport {

    /**
     * Writes a width x height PNG in one colour and returns its path.
     */
    public static String picture(int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // createTempFile gives each call its own file in the app's cache directory.
        File file = File.createTempFile("picture", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Runs the main looper, with its clock, until done holds: AsyncTask and Glide work on threads
     * of their own and post their results back.
     */
    public static void settle(BooleanSupplier done) {
        // Gives up after 300 rounds, about 3 seconds of looper time, leaving the caller's
        // assertions to report what did not finish.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // Advances the main looper's clock, so delayed posts and animations fire.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // The real sleep gives the background threads wall-clock time to finish and post
                // back.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets animations, layout and background work run for a while.
     */
    public static void settle() {
        int[] rounds = {0};
        // The condition is checked before each round and succeeds on its 41st check, so exactly 40
        // rounds run, which is 400 ms of looper time.
        settle(() -> ++rounds[0] > 40);
    }
}
