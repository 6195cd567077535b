/*
 * Drives MainActivity, CropActivity and SaveActivity under Robolectric. Each test opens the editor
 * on a one-colour picture and works its buttons. It then checks the shown bitmap, the mUndoPaths
 * stack of committed files, the undo and redo icons, and the results the editor starts or
 * receives. Background work is waited for through TestSupport.settle. The assertions on pixel
 * sizes rely on Robolectric's default 320x470 screen at density 1.
 */
package com.galdera.photomaker.activity;

import static com.galdera.photomaker.TestSupport.picture;
import static com.galdera.photomaker.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galdera.example.R;
import com.galdera.photomaker.utils.CDialog;
import com.galdera.photomaker.utils.Const;
import com.galdera.photomaker.utils.ImageUtils;
import com.galdera.photomaker.utils.ManHairApplication;
import com.galdera.photomaker.utils.Preference;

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
import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Const.selection = 0;
        CDialog.hideLoading();
    }

    /**
     * The "picture" extra gives the editor its picture without the pick request; settle lets the
     * background load finish.
     */
    MainActivity open(String picture) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("picture", picture);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * The pictures are one colour, so any pixel identifies which one is shown.
     */
    static int shownColor(MainActivity activity) {
        return ((BitmapDrawable) activity.mainImageView.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /**
     * Robolectric records the resource a drawable was made from. In these tests undo_u and redo_u
     * appear when there is nothing to walk back to, and undo and redo appear when there is.
     */
    static int drawableId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Waits for the top undo entry's PNG, written in the background.
     */
    static void awaitTopEntry(MainActivity activity) {
        // decodeFile returns null until the background write of the top entry's file has finished.
        settle(() -> BitmapFactory.decodeFile(activity.mUndoPaths.peek()) != null);
        settle();
    }

    void pickFilter(MainActivity activity, int position) {
        // The strip must already be laid out, or no view holder exists for the position.
        activity.filterRecyclerView.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.recycleImage).performClick();
        // Waits until the selection is recorded and a picture is shown again.
        settle(() -> Const.selection == position && activity.mainImageView.getDrawable() != null);
        settle();
    }

    @Test
    public void startsFromTheLauncherWithThePicture() throws IOException {
        assertTrue(app instanceof ManHairApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher is MainActivity, so the picture extra goes to the
        // editor.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                launch.putExtra("picture", picture(200, 100, Color.RED))).setup().get();

        assertEquals(Color.RED, shownColor(activity));
        // 200 wide means the picture is shown at its own size, since it is smaller than the
        // screen.
        assertEquals(200, ((BitmapDrawable) activity.mainImageView.getDrawable()).getBitmap().getWidth());
        assertEquals(R.drawable.undo_u, drawableId(activity.undoImage));
        assertEquals(R.drawable.redo_u, drawableId(activity.redoImage));
    }

    @Test
    public void withoutAPictureItAsksForOneAndTakesThePick() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opened without a picture, the editor asks for one with request code 1.
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // With no picture yet, the bar's buttons have nothing to open, filter or save.
        for (int button : new int[]{R.id.rel_btn_filter, R.id.rel_crop, R.id.rel_btn_hair, R.id.rel_btn_addon, R.id.rel_save}) {
            activity.findViewById(button).performClick();
        }
        // None of the bar's buttons started anything.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.bottomMenuLayout.getVisibility());

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(picture(200, 100, Color.BLUE)))));
        awaitTopEntry(activity);

        assertEquals(Color.BLUE, shownColor(activity));
        // The picked picture becomes the first and only entry.
        assertEquals(1, activity.mUndoPaths.size());
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(activity.mUndoPaths.peek()).getPixel(0, 0));

        // A result with no data Uri is refused with a toast and adds no entry.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals(app.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.mUndoPaths.size());
    }

    @Test
    public void picturesAreReadAtTheSmallestSizeThatFillsTheScreen() throws IOException {
        // The screen is 320x470: 1400x2000 halves twice to 350x500; once more would be too small.
        Bitmap read = ImageUtils.getInstant(app).getScaledAndCompressedBitmap(
                Uri.fromFile(new File(picture(1400, 2000, Color.GREEN))));
        assertEquals(350, read.getWidth());
        assertEquals(500, read.getHeight());

        // A text file fails the bounds check, and a missing file makes openInputStream throw
        // FileNotFoundException, an IOException; both must surface as IOException.
        File notAPicture = new File(app.getCacheDir(), "notes.txt");
        java.nio.file.Files.write(notAPicture.toPath(), "text".getBytes());
        for (File file : new File[]{notAPicture, new File(app.getCacheDir(), "missing.png")}) {
            try {
                ImageUtils.getInstant(app).getScaledAndCompressedBitmap(Uri.fromFile(file));
                fail("read " + file);
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void aFilterIsPreviewedThenKeptByDoneOrDroppedByClose() throws IOException {
        // 201 wide so the one-column narrowing to an even width can be seen.
        MainActivity activity = open(picture(201, 100, Color.RED));
        activity.findViewById(R.id.rel_btn_filter).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.bottomMenuLayout.getVisibility());
        assertEquals(View.GONE, activity.bottomLayout.getVisibility());
        assertEquals(18, activity.filterRecyclerView.getAdapter().getItemCount());

        pickFilter(activity, 2);
        assertTrue(activity.filterApplied);
        // Picking one filter moves the ad counter from 0 to 1.
        assertEquals(1, (int) new Preference(activity).getInteger("adFilterCnt"));
        // The filtered picture is made one column narrower, to an even width.
        assertEquals(200, ((BitmapDrawable) activity.mainImageView.getDrawable()).getBitmap().getWidth());
        // Previewing does not commit: the stack still holds only the original.
        assertEquals(1, activity.mUndoPaths.size());

        activity.findViewById(R.id.filterDone).performClick();
        // Done commits the preview as a second entry, clears the strip and puts the selection back
        // to Original.
        awaitTopEntry(activity);
        assertEquals(2, activity.mUndoPaths.size());
        assertEquals(200, BitmapFactory.decodeFile(activity.mUndoPaths.peek()).getWidth());
        assertEquals(View.GONE, activity.bottomMenuLayout.getVisibility());
        assertEquals(0, Const.selection);
        assertEquals(R.drawable.undo, drawableId(activity.undoImage));

        activity.findViewById(R.id.rel_btn_filter).performClick();
        settle();
        pickFilter(activity, 1);
        // Closing drops the preview: still two entries and Original selected.
        activity.findViewById(R.id.filterClose).performClick();
        settle();
        assertEquals(2, activity.mUndoPaths.size());
        assertEquals(0, Const.selection);
        assertEquals(View.GONE, activity.bottomMenuLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.bottomLayout.getVisibility());
    }

    @Test
    public void theFilterCounterWrapsAfterItsLimit() throws IOException {
        MainActivity activity = open(picture(20, 20, Color.RED));
        Preference preference = new Preference(activity);
        for (int i = 1; i <= Const.AdFilterCnt; i++) {
            // The counter steps 1, 2, 3 up to AdFilterCnt and then wraps to 0 on the next call.
            activity.showFilterAd();
            assertEquals(i, (int) preference.getInteger("adFilterCnt"));
        }
        activity.showFilterAd();
        assertEquals(0, (int) preference.getInteger("adFilterCnt"));
    }

    @Test
    public void undoAndRedoWalkTheCommittedPictures() throws IOException {
        MainActivity activity = open(picture(200, 100, Color.RED));
        String second = picture(200, 100, Color.BLUE);
        // Calls the result handler directly with the crop's request code, so the stack holds the
        // red picture then the blue one.
        activity.onActivityResult(1111, Activity.RESULT_OK, new Intent().putExtra("myResult", second));

        // Undo shows the entry below the top one and enables redo.
        activity.findViewById(R.id.unDo).performClick();
        assertEquals(Color.RED, shownColor(activity));
        assertEquals(R.drawable.undo_u, drawableId(activity.undoImage));
        assertEquals(R.drawable.redo, drawableId(activity.redoImage));
        // The first picture is never undone.
        activity.findViewById(R.id.unDo).performClick();
        // A second undo with one entry left changes nothing.
        assertEquals(1, activity.mUndoPaths.size());

        // Redo puts the undone path back on top.
        activity.findViewById(R.id.reDo).performClick();
        assertEquals(Color.BLUE, shownColor(activity));
        assertEquals(second, activity.mUndoPaths.peek());
        assertEquals(R.drawable.undo, drawableId(activity.undoImage));
        assertEquals(R.drawable.redo_u, drawableId(activity.redoImage));
        // Redo with nothing undone adds nothing.
        activity.findViewById(R.id.reDo).performClick();
        assertEquals(2, activity.mUndoPaths.size());
    }

    @Test
    public void theFrameFitsThePictureIntoTheScreen() throws IOException {
        // 320x470 at density 1: at most 300 wide and 350 high.
        MainActivity tall = open(picture(100, 200, Color.RED));
        assertEquals(175, tall.backgroundlayout.getLayoutParams().width);
        assertEquals(350, tall.backgroundlayout.getLayoutParams().height);

        // 600x200 is limited by width: 300 wide gives 300*200/600 = 100 high.
        MainActivity wide = open(picture(600, 200, Color.RED));
        assertEquals(300, wide.backgroundlayout.getLayoutParams().width);
        assertEquals(100, wide.backgroundlayout.getLayoutParams().height);
    }

    @Test
    public void cropReturnsTheFramedPartAsANewEntry() throws IOException {
        MainActivity activity = open(picture(200, 100, Color.RED));
        activity.findViewById(R.id.rel_crop).performClick();
        // Crop is started for a result with request code 1111.
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1111, request.requestCode);
        assertEquals(CropActivity.class.getName(), request.intent.getComponent().getClassName());

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request.intent).setup().get();
        settle();
        crop.findViewById(R.id.done).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        Bitmap cropped = BitmapFactory.decodeFile(activity.mUndoPaths.peek());
        // The frame starts a tenth inside each side, so 200x100 crops to 160x80; the tolerance
        // allows for rounding when mapping back.
        assertEquals(160, cropped.getWidth(), 1);
        assertEquals(80, cropped.getHeight(), 1);
        assertEquals(2, activity.mUndoPaths.size());
        assertEquals(cropped.getWidth(), ((BitmapDrawable) activity.mainImageView.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void theCropFrameMovesAndSizesInsideThePicture() throws IOException {
        Intent intent = new Intent(app, CropActivity.class).putExtra("imagePath", picture(200, 100, Color.RED));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        settle();
        CropActivity.CropView view = crop.cropView;
        // Picture pixels per view pixel, used to turn frame sizes into picture sizes.
        float scale = 200 / view.image.width();

        // The bottom-right corner dragged far out stops at the picture's edge.
        drag(view, view.frame.right, view.frame.bottom, 1000, 1000);
        Bitmap sized = view.getCroppedBitmap();
        assertEquals(180, sized.getWidth(), 1);
        assertEquals(90, sized.getHeight(), 1);

        // The frame dragged from inside moves whole and stops at the top-left corner.
        drag(view, view.frame.centerX(), view.frame.centerY(), -1000, -1000);
        assertEquals(view.image.left, view.frame.left, 0.01);
        assertEquals(view.image.top, view.frame.top, 0.01);
        // Moving does not change the size.
        assertEquals(180, view.frame.width() * scale, 1);

        // The top-left corner dragged past the bottom-right keeps the smallest frame.
        drag(view, view.frame.left, view.frame.top, 1000, 1000);
        // The left edge stops at the right edge minus 32dp, which is 32 pixels at density 1.
        assertEquals(32, view.frame.width(), 0.01);

        crop.findViewById(R.id.exit).performClick();
        assertTrue(crop.isFinishing());
        // Exit sets no result, so the caller sees RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    /**
     * One move carries the whole delta, so each drag is a single clamped step; the times are event
     * times in milliseconds.
     */
    static void drag(View view, float x, float y, float dx, float dy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void theStickerScreensOpenWithTheirTypeAndReturnANewEntry() throws IOException {
        MainActivity activity = open(picture(200, 100, Color.RED));
        // Each row gives the button, the sticker type it must send and the request code it must
        // use.
        int[][] buttons = {{R.id.rel_btn_hair, Const.STICKER_TYPE_HAIR, 2020}, {R.id.rel_btn_addon, Const.STICKER_TYPE_ADDON, 2222}};
        for (int[] button : buttons) {
            activity.findViewById(button[0]).performClick();
            IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(button[2], request.requestCode);
            assertEquals(StickerOperationActivity.class.getName(), request.intent.getComponent().getClassName());
            assertEquals(button[1], request.intent.getIntExtra("stickerType", 0));
            // The sticker screen is given the top entry's file.
            assertEquals(activity.mUndoPaths.peek(), request.intent.getStringExtra("imagePath"));

            String result = picture(200, 100, Color.GREEN);
            // The sticker screen returns its file under "myResult22", which becomes the new top
            // entry.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("myResult22", result));
            assertEquals(result, activity.mUndoPaths.peek());
            assertEquals(Color.GREEN, shownColor(activity));
        }
        // The original plus one entry per sticker screen.
        assertEquals(3, activity.mUndoPaths.size());
    }

    @Test
    public void saveWritesAJpegUnderPicturesAndShowsIt() throws IOException {
        MainActivity activity = open(picture(200, 100, Color.RED));
        // A write that fails, here on a file where the folder should be, is not shown as saved.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.app_name));
        folder.getParentFile().mkdirs();
        // A plain file in the folder's place makes the save fail.
        assertTrue(folder.createNewFile());
        activity.findViewById(R.id.rel_save).performClick();
        // Neither the saved screen nor the toast appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(folder.delete());

        activity.findViewById(R.id.rel_save).performClick();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), shown.getComponent().getClassName());
        File file = new File(shown.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.app_name)), file.getParentFile());
        try (FileInputStream in = new FileInputStream(file)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the file is a JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertEquals(app.getString(R.string.save_msg), ShadowToast.getTextOfLatestToast());

        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, shown).setup().get();
        ImageView image = save.findViewById(R.id.savedImage);
        // SaveActivity decodes the same file at its full 200-pixel width.
        assertEquals(200, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void backClosesTheFilterStripThenAsksBeforeLeaving() throws IOException {
        MainActivity activity = open(picture(200, 100, Color.RED));
        activity.findViewById(R.id.rel_btn_filter).performClick();
        // The first back only closes the open filter strip, with no dialog.
        activity.onBackPressed();
        settle();
        assertEquals(View.GONE, activity.bottomMenuLayout.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.discard_msg), shadowOf(dialog).getMessage());
        // The negative button keeps the editor open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(activity.isFinishing());

        // The exit button asks the same question, and the positive button finishes the editor.
        activity.findViewById(R.id.exit).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }
}
