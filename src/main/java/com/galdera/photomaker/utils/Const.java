/*
 * Holds static state and constants shared across screens, plus size helpers. The helpers read the
 * device's display metrics from the system resources. selection and facesArray are mutable statics
 * that any screen can change.
 */
package com.galdera.photomaker.utils;

import android.content.res.Resources;
import android.util.SparseArray;

import com.google.android.gms.vision.face.Face;

/**
 * Values shared by the screens: the selected filter, the counters' limits, the sticker types and
 * the faces found on the last photo.
 */
public class Const {
    /**
     * The selected filter's position in MainActivity.filterName; 0 is "Original".
     */
    public static int selection = 0;
    /**
     * Used for the crop screen's file names.
     */
    public static final String fileExt = ".jpg";
    /**
     * How many buttons the editor's bottom bar holds.
     */
    public static final int mainMenuCnt = 4;
    /**
     * Where the "adFilterCnt" and "adStickCnt" counters wrap back to 0.
     */
    public static final int AdFilterCnt = 3;
    public static final int AdStickcnt = 3;
    public static final int STICKER_TYPE_HAIR = 1;
    public static final int STICKER_TYPE_ADDON = 2;
    /**
     * Faces found on the last photo, reused while its size stays the one stored in preferences.
     */
    public static SparseArray<Face> facesArray;

    /**
     * Resources.getSystem gives the whole display's metrics, not those of an app window.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Rounds to the nearest pixel; for example, 24dp at density 2.75 gives 66 pixels, and at
     * density 1 the value is unchanged.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
