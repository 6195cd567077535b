/*
 * Robolectric tests of the sticker screen, run the way the app reaches it. open() starts
 * MainActivity on a 200x342 picture and clicks the hair or add-on button, then builds
 * StickerOperationActivity from the very intent MainActivity started for result. Tests drive the
 * category, sticker, option and colour lists through their view holders. They check the outcome on
 * the canvas's ImageSticker children, the Preference store, toasts and the result intent. Static
 * state, the cached faces in Const.facesArray and the loading dialog in CDialog, is cleared before
 * each test so one test's faces cannot steer another's placement.
 */
package com.galdera.photomaker.activity;

import static com.galdera.photomaker.TestSupport.picture;
import static com.galdera.photomaker.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.galdera.example.R;
import com.galdera.photomaker.utils.CDialog;
import com.galdera.photomaker.utils.Const;
import com.galdera.photomaker.utils.ImageSticker;
import com.galdera.photomaker.utils.Preference;
import com.google.android.gms.vision.face.Contour;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerOperationActivityTest {
    /**
     * Opaque ARGB colour filling the test photo; the saved result must still show it away from the
     * sticker.
     */
    static final int PHOTO = 0xFF808080;
    /**
     * Colour expected at the centre of the saved picture once the first hair sticker is drawn
     * there with no face found.
     */
    static final int HAIR = 0xFF5D4037;
    /**
     * Set by open() and kept so a test can hand the sticker screen's result back to the editor
     * that asked for it.
     */
    MainActivity main;
    IntentForResult request;

    @Before
    public void setUp() {
        // Const.facesArray is static, so faces cached by one test would make later taps place a
        // sticker per face instead of running detection; null means nothing is cached.
        Const.facesArray = null;
        // CDialog is reached statically, so any loading dialog an earlier test left up is hidden
        // first.
        CDialog.hideLoading();
    }

    /**
     * Opens the sticker screen from the editor's button, on a 200x342 photo: its frame is then the
     * photo's own size.
     */
    StickerOperationActivity open(int button) throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("picture", picture(200, 342, PHOTO));
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The click makes MainActivity start the sticker screen for a result;
        // getNextStartedActivityForResult then removes that request from the shadow's queue, so
        // each open() sees only its own.
        main.findViewById(button).performClick();
        request = shadowOf(main).getNextStartedActivityForResult();
        // Building from request.intent rather than a fresh intent gives the screen exactly the
        // extras the editor put in.
        StickerOperationActivity activity = Robolectric.buildActivity(StickerOperationActivity.class, request.intent).setup().get();
        // Lets the screen's pending loading run before the caller looks at its lists.
        settle();
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
     * throws for such a cell; tests only use cells 0 to 2, which the first test shows are all
     * bound.
     */
    static View item(androidx.recyclerview.widget.RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Collects the canvas's ImageSticker children in child order and skips any other child, so
     * index 0 is the earliest-added sticker still present.
     */
    static List<ImageSticker> stickers(StickerOperationActivity activity) {
        List<ImageSticker> stickers = new ArrayList<>();
        for (int i = 0; i < activity.canvasLayout.getChildCount(); i++) {
            if (activity.canvasLayout.getChildAt(i) instanceof ImageSticker) {
                stickers.add((ImageSticker) activity.canvasLayout.getChildAt(i));
            }
        }
        return stickers;
    }

    /**
     * Taps a grid cell and waits for its sticker.
     */
    static void tapSticker(StickerOperationActivity activity, int position) {
        // The count before the tap is the baseline: waiting for it to grow covers both a sticker
        // added at once and one added after face detection.
        int before = stickers(activity).size();
        item(activity.stickerRecycler, position).findViewById(R.id.parentLyt).performClick();
        settle(() -> stickers(activity).size() > before);
        // A second settle lets what follows the new sticker, such as toasts and hiding the picker,
        // finish before the caller checks it.
        settle();
    }

    @Test
    public void theScreenOpensWithTheCategoriesAndStickersOfItsType() throws IOException {
        // Each row holds the editor button, how many categories its screen lists, and the
        // Preference flag that opening that screen sets to true.
        Object[][] types = {{R.id.rel_btn_hair, 2, "hair_anim"}, {R.id.rel_btn_addon, 5, "stick_anim"}};
        for (Object[] type : types) {
            StickerOperationActivity activity = open((int) type[0]);
            assertEquals(type[1], activity.categoryRecycler.getAdapter().getItemCount());
            assertEquals(3, activity.stickerRecycler.getAdapter().getItemCount());
            // A child count of 3 shows every cell is bound, which item() relies on.
            assertEquals(3, activity.stickerRecycler.getChildCount());
            assertTrue(new Preference(activity).getBoolean((String) type[2]));
            assertEquals(View.VISIBLE, activity.stickerLayout.getVisibility());
            assertEquals(200, activity.canvasLayout.getWidth());
            assertEquals(342, activity.canvasLayout.getHeight());
        }
    }

    @Test
    public void aCategoryTapFillsTheGridWithItsFolder() throws IOException {
        StickerOperationActivity activity = open(R.id.rel_btn_addon);
        // Category 1 of the add-on screen is the goggles folder, so cell 2 then yields
        // "4Addons/goggles/2.png".
        item(activity.categoryRecycler, 1).findViewById(R.id.mainLyt).performClick();
        settle();
        assertEquals(1, activity.selectedCategory);
        tapSticker(activity, 2);
        assertEquals("4Addons/goggles/2.png", stickers(activity).get(0).getPath());
        // This add-on category has no colour tool, unlike hair, where
        // theToolsActOnTheSelectedSticker finds it visible.
        assertEquals(View.GONE, activity.colorButton.getVisibility());
    }

    @Test
    public void withNoFaceOnePlainStickerGoesOnAndTattoosGoOnAtOnce() throws IOException {
        StickerOperationActivity activity = open(R.id.rel_btn_hair);
        // Hair category 0 with no cached faces on the plain photo: detection finds nothing and the
        // nf toast appears, yet one sticker is still added and the picker hides.
        tapSticker(activity, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nf), ShadowToast.getTextOfLatestToast());
        assertEquals(1, stickers(activity).size());
        assertEquals(View.GONE, activity.stickerLayout.getVisibility());
        // A detection that finds no face leaves the cache null rather than storing an empty set.
        assertNull(Const.facesArray);

        activity = open(R.id.rel_btn_hair);
        item(activity.categoryRecycler, 1).findViewById(R.id.mainLyt).performClick();
        settle();
        // Cleared so the check below sees only toasts from the tattoo tap.
        ShadowToast.reset();
        // A tattoo goes on at once, with no face detection.
        item(activity.stickerRecycler, 0).findViewById(R.id.parentLyt).performClick();
        // Checked before any settle: currentSticker and the canvas child exist as soon as the
        // click returns.
        assertEquals("2Stickers/tattoo/0.png", activity.currentSticker.getPath());
        assertEquals(1, stickers(activity).size());
        settle();
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.nf)));
    }

    /**
     * A face whose top-left corner is (x, y): the constructor takes its centre.
     */
    static Face face(float x, float y, float width, float height) {
        // For example, face(40, 60, 100, 120) becomes centre (90, 120) with width 100 and height
        // 120; landmarks and contours are empty and the other values zero.
        return new Face(0, new PointF(x + width / 2, y + height / 2), width, height, 0, 0, 0, new Landmark[0], new Contour[0], 0, 0, 0, 0);
    }

    @Test
    public void cachedFacesGetOneStickerEachPlacedByItsRule() throws IOException {
        // Photo and frame are both 200x342; hair is 120x60, beard 90x60, mustache 60x20.
        Object[][] cases = {
                {R.id.rel_btn_hair, 0, 100, 50, 40, 40},
                {R.id.rel_btn_addon, 0, 66, 44, 127, 56},
                {R.id.rel_btn_addon, 3, 33, 11, 135, 73},
                {R.id.rel_btn_addon, 4, 66, 177, 200, 56}};
        for (Object[] c : cases) {
            StickerOperationActivity activity = open((int) c[0]);
            // Faces are cached after open() and before the tap, so the tap takes them from the
            // cache, and two faces give two stickers.
            Const.facesArray = new SparseArray<>();
            Const.facesArray.put(0, face(40, 60, 100, 120));
            Const.facesArray.put(1, face(120, 200, 60, 72));
            Preference preference = new Preference(activity);
            // The image size in Preference is set to the photo's own 200x342, the same as the
            // frame.
            preference.setInteger("myImageHeight", 342);
            preference.setInteger("myImageWidth", 200);
            item(activity.categoryRecycler, (int) c[1]).findViewById(R.id.mainLyt).performClick();
            settle();
            tapSticker(activity, 0);

            List<ImageSticker> stickers = stickers(activity);
            assertEquals(2, stickers.size());
            // Only the sticker for face 0, at (40, 60) and sized 100x120, is checked.
            ImageSticker first = stickers.get(0);
            assertEquals(c[2], first.layoutParams.width);
            assertEquals(c[3], first.layoutParams.height);
            assertEquals(c[4], ((ViewGroup.MarginLayoutParams) first.getLayoutParams()).topMargin);
            assertEquals(c[5], ((ViewGroup.MarginLayoutParams) first.getLayoutParams()).leftMargin);
        }
    }

    @Test
    public void theOptionStripSwapsTheSelectedStickerOrAddsOne() throws IOException {
        StickerOperationActivity activity = open(R.id.rel_btn_hair);
        tapSticker(activity, 0);
        // A tap on the option strip while a sticker is selected changes that sticker's image in
        // place: same object, still one sticker.
        ImageSticker sticker = activity.currentSticker;
        item(activity.optionRecycler, 1).findViewById(R.id.hair_styleImage).performClick();
        assertEquals("2Stickers/hair/1.png", sticker.getPath());
        assertEquals(1, stickers(activity).size());

        // Child 1 of layGroup is the sticker's delete control; deleting the selected sticker
        // leaves nothing selected.
        sticker.layGroup.getChildAt(1).performClick();
        assertNull(activity.currentSticker);
        settle();
        // With nothing selected the same strip adds a new sticker and selects it; the count of 1
        // shows the deleted one is gone.
        item(activity.optionRecycler, 2).findViewById(R.id.hair_styleImage).performClick();
        assertEquals(1, stickers(activity).size());
        ImageSticker added = stickers(activity).get(0);
        assertSame(added, activity.currentSticker);
        assertEquals("2Stickers/hair/2.png", added.getPath());

        // stickAdd adds another sticker with the selected one's image and selects the new one.
        activity.findViewById(R.id.stickAdd).performClick();
        assertEquals(2, stickers(activity).size());
        assertEquals("2Stickers/hair/2.png", activity.currentSticker.getPath());
    }

    @Test
    public void theToolsActOnTheSelectedSticker() throws IOException {
        StickerOperationActivity activity = open(R.id.rel_btn_hair);
        // Each tool, stickHair included, refuses with the same toast while no sticker is selected;
        // resetting the toast shadow first makes the check see only this click's toast.
        for (int tool : new int[]{R.id.flipHorizontal, R.id.flipVertical, R.id.stickColor, R.id.stickOpacity, R.id.stickHair}) {
            ShadowToast.reset();
            activity.findViewById(tool).performClick();
            assertEquals("Please Add Sticker.", ShadowToast.getTextOfLatestToast());
        }

        tapSticker(activity, 0);
        ImageSticker sticker = activity.currentSticker;
        // Flips act on the image view, child 0 of layGroup, by setting its scale on that axis to
        // -1.
        View image = sticker.layGroup.getChildAt(0);
        activity.findViewById(R.id.flipHorizontal).performClick();
        activity.findViewById(R.id.flipVertical).performClick();
        assertEquals(-1, image.getScaleX(), 0);
        assertEquals(-1, image.getScaleY(), 0);

        assertEquals(View.VISIBLE, activity.colorButton.getVisibility());
        activity.findViewById(R.id.stickColor).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.colorRecycler.getVisibility());
        // Colour cell 1 stores "#FF8000" on the sticker as a string.
        item(activity.colorRecycler, 1).findViewById(R.id.color_tv).performClick();
        assertEquals("#FF8000", sticker.getsColor());

        activity.findViewById(R.id.stickOpacity).performClick();
        // The seek bar is child 1 of the first row in opacityLayout.
        SeekBar seekBar = (SeekBar) ((LinearLayout) activity.opacityLayout.getChildAt(0)).getChildAt(1);
        // Progress 51 gives opacity 0.2, which is 51 / 255, consistent with a 0 to 255 bar scaled
        // to 0 to 1.
        seekBar.setProgress(51);
        assertEquals(0.2f, sticker.getOpacity(), 0.001);

        activity.findViewById(R.id.stickAdd).performClick();
        ImageSticker added = activity.currentSticker;
        assertNotSame(sticker, added);
        assertEquals(2, stickers(activity).size());

        // Deleting the newer sticker selects the one before it again and shows its delete control.
        added.layGroup.getChildAt(1).performClick();
        assertEquals(1, stickers(activity).size());
        assertSame(sticker, activity.currentSticker);
        assertEquals(View.VISIBLE, sticker.layGroup.getChildAt(1).getVisibility());
    }

    /**
     * MotionEvent.obtain(downTime, eventTime, action, x, y, metaState) builds a one-pointer event
     * with x and y in the view's own coordinates; the events are not recycled.
     */
    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void oneFingerDragsAStickerAndATouchThatStaysSelectsIt() throws IOException {
        StickerOperationActivity activity = open(R.id.rel_btn_hair);
        tapSticker(activity, 0);
        ImageSticker sticker = activity.currentSticker;
        View delete = sticker.layGroup.getChildAt(1);
        // disableall deselects the sticker, which hides its delete control.
        activity.disableall();
        assertEquals(View.GONE, delete.getVisibility());

        // A down and an up at the same point select the sticker again.
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(View.VISIBLE, delete.getVisibility());

        // Dragging from (10, 10) to (40, 30) moves the finger by (30, 20), and the sticker's
        // margins must grow by the same amounts from where it stood.
        int left = sticker.getLeft(), top = sticker.getTop();
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker, MotionEvent.ACTION_MOVE, 40, 30);
        touch(sticker, MotionEvent.ACTION_UP, 40, 30);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) sticker.getLayoutParams();
        assertEquals(left + 30, params.leftMargin);
        assertEquals(top + 20, params.topMargin);
    }

    @Test
    public void doneReturnsThePhotoWithItsStickers() throws IOException {
        StickerOperationActivity activity = open(R.id.rel_btn_hair);
        tapSticker(activity, 0);
        activity.findViewById(R.id.stickdone).performClick();
        // Waits until the activity is finishing before reading its result.
        settle(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result extra "myResult22" holds the path of the written picture.
        String path = shadowOf(activity).getResultIntent().getStringExtra("myResult22");
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The output keeps the photo's 200x342 size. Corner (5, 5) still shows the photo, and
        // centre (100, 171) shows the hair, drawn there because no face was found.
        assertEquals(200, saved.getWidth());
        assertEquals(342, saved.getHeight());
        assertEquals(PHOTO, saved.getPixel(5, 5));
        assertEquals(HAIR, saved.getPixel(100, 171));
        // Finishing with a sticker adds one to adStickCnt, the counter that
        // theStickerCounterWrapsAfterItsLimit checks.
        assertEquals(1, (int) new Preference(activity).getInteger("adStickCnt"));

        // Handing the result to the editor puts the new path on top of its undo stack.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals(path, main.mUndoPaths.peek());
    }

    @Test
    public void doneReturnsNoPictureWhenItCannotBeWritten() throws IOException {
        StickerOperationActivity activity = open(R.id.rel_btn_hair);
        tapSticker(activity, 0);
        // A file where the private picture folder should be makes the write fail.
        assertTrue(new File(activity.getDataDir(), "app_Images").createNewFile());
        activity.findViewById(R.id.stickdone).performClick();
        settle(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // With the write failing the screen still finishes, but as cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void exitLeavesAtOnceFromThePickerElseAsks() throws IOException {
        // With no sticker added, exit leaves at once.
        StickerOperationActivity activity = open(R.id.rel_btn_addon);
        activity.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());

        activity = open(R.id.rel_btn_hair);
        tapSticker(activity, 0);
        // Once a sticker exists, back asks first with the discard message, and only the positive
        // button finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.discard_msg), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStickerCounterWrapsAfterItsLimit() throws IOException {
        StickerOperationActivity activity = open(R.id.rel_btn_hair);
        Preference preference = new Preference(activity);
        // Each showStickAd call raises adStickCnt by one from the fresh test value of 0, up to
        // Const.AdStickcnt.
        for (int i = 1; i <= Const.AdStickcnt; i++) {
            activity.showStickAd();
        }
        assertEquals(Const.AdStickcnt, (int) preference.getInteger("adStickCnt"));
        // The call after the limit resets the counter to 0 rather than going past it.
        activity.showStickAd();
        assertEquals(0, (int) preference.getInteger("adStickCnt"));
    }
}
