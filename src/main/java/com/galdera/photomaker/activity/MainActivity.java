/*
 * Shows one picture for editing and keeps its history as two stacks of image file paths. The
 * bottom of mUndoPaths is the starting picture, and its top is the picture now shown. The crop and
 * sticker screens get the top path and send back a new file path, which onActivityResult pushes.
 * The filter strip previews GPUImage filters on the shared bitmap in background tasks. Done
 * snapshots the preview to private storage and pushes that path, while Close, Back and Exit reload
 * the top path to drop the preview. Save writes the shown bitmap as a JPEG to public Pictures and
 * opens the save screen.
 */
package com.galdera.photomaker.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.galdera.example.R;
import com.galdera.photomaker.advertisements.AdsConfig;
import com.galdera.photomaker.utils.CDialog;
import com.galdera.photomaker.utils.Const;
import com.galdera.photomaker.utils.ImageSticker;
import com.galdera.photomaker.utils.ImageUtils;
import com.galdera.photomaker.utils.ManHairApplication;
import com.galdera.photomaker.utils.Preference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Stack;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * One onClick handles every control that findViews registers, and the filter adapter and layout
 * manager are inner classes so they can reach the shared fields below.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout undoLayout, filterCloseLayout, filterDoneLayout, exitLayout;
    public RelativeLayout backgroundlayout;
    RelativeLayout bottomLayout, headerLayout;
    ImageView undoImage, redoImage;

    /**
     * Path given in the "picture" extra at start; it becomes the bottom entry of mUndoPaths.
     */
    public String currentPicturePath;
    RelativeLayout pictureLayout;
    /**
     * Single GPUImage instance; applyEffect replaces its filter, and the filter task reads it on a
     * background thread.
     */
    public GPUImage gpuImage;
    LinearLayout bottomLinearLayout;
    RelativeLayout hairLayout;
    Bundle intentExtras;
    HorizontalScrollView bottomScrollView;
    RelativeLayout filterButtonLayout;
    RecyclerView filterRecyclerView;
    public ImageView mainImageView;
    MyCustomLayoutManager layoutManager;
    RecyclerViewDataAdapter adapter;
    RelativeLayout cropLayout, saveLayout;
    /**
     * Pixel size of bitmap, read by adjustResultSize.
     */
    float imageHeight, imageWidth;
    /**
     * On-screen frame size that setScaledSize derives from imageHeight, imageWidth and
     * scalePercent.
     */
    float scaledHeight, scaledWidth;
    float scalePercent;
    /**
     * Display density, used to turn the dp margins in adjustResultSize into pixels.
     */
    float density;
    Preference preference;
    RelativeLayout bottomMenuLayout, redoLayout;
    /**
     * When true, adjustResultSize reserves 170 dp of height instead of 120 dp.
     */
    boolean isLargeLayout = false;
    /**
     * The working picture, written by start-up, undo, redo, results, closeIt and the filter task;
     * null until a picture is loaded.
     */
    public Bitmap bitmap = null;
    /**
     * Set by the filter task: false for position 0, true for any other filter.
     */
    public boolean filterApplied = false;
    /**
     * Order gives the adapter positions, and position 0 shows the picture unfiltered. Each name is
     * matched exactly in applyEffect and, lowercased, names the icon drawable.
     */
    public String[] filterName = {"Original", "Gamma", "Blur", "Gray", "Exposure", "Hue", "Vignette",
            "Sepia", "Red", "Green", "Blue", "Mono", "Sharpen", "Emboss", "Lookup", "Haze", "Sketch", "Invert",};
    /**
     * Scales several filters: Gamma gets 2, Hue 20, Exposure 0.5, and Vignette's centre is (0.5,
     * 0.5).
     */
    float effectStrength = 2;
    /**
     * Paths popped off mUndoPaths by undo, waiting for redo.
     */
    private Stack<String> mRedoPaths = new Stack<>();
    /**
     * Top entry is the picture now shown; undo never pops the last entry, so the starting picture
     * stays.
     */
    public Stack<String> mUndoPaths = new Stack<>();

    /**
     * Leaves the filter menu without keeping its preview: the menu is hidden, header and picture
     * slide back, and the bottom bar returns. The bitmap is then decoded again from the top undo
     * path on a background thread and shown.
     */
    private void closeIt() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                bottomMenuLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                bottomMenuLayout.setVisibility(View.GONE);
                headerLayout.animate().translationY(0);
                pictureLayout.animate().translationY(0);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                // Resetting the selection makes the next adapter highlight "Original".
                Const.selection = 0;
            }

            @Override
            public Void doInBackground(Void... voids) {
                // Reloading from disk also replaces any even-width copy the filter task made of
                // bitmap.
                bitmap = BitmapFactory.decodeFile(mUndoPaths.peek());
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mainImageView.setImageBitmap(bitmap);
            }
        }.execute();
    }

    /**
     * Writes a JPEG at quality 80 to a folder named after the app under the public Pictures
     * directory. The name comes from a random int, which may be negative, such as "Img-42". A file
     * with the same name is deleted first. A failed write is logged, its file deleted, and null
     * returned.
     */
    private File createDirectoryAndSaveFile(Bitmap capturedImage) {
        File myDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + getResources().getString(R.string.app_name));
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        Random generator = new Random();
        int n = generator.nextInt();
        String name = "Img" + n;
        File file = new File(myDir, name + Const.fileExt);
        if (file.exists()) {
            file.delete();
        }
        // try-with-resources closes the stream even when compress or flush throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            capturedImage.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            // Deleting the partial file keeps a broken image out of the folder.
            file.delete();
            return null;
        }
        return file;
    }

    /**
     * Binds every view field and creates gpuImage; it has to run after setContentView and before
     * any code that uses these fields. Ten controls get this activity as their click listener, so
     * all of them end up in onClick.
     */
    private void findViews() {
        backgroundlayout = findViewById(R.id.backgroundlayout2);
        bottomScrollView = findViewById(R.id.bottomlayout);
        mainImageView = findViewById(R.id.mainimgeviw);

        saveLayout = findViewById(R.id.rel_save);
        filterButtonLayout = findViewById(R.id.rel_btn_filter);
        filterRecyclerView = findViewById(R.id.filter_recycleview);
        cropLayout = findViewById(R.id.rel_crop);
        hairLayout = findViewById(R.id.rel_btn_hair);

        bottomMenuLayout = findViewById(R.id.bottmomlayout);
        gpuImage = new GPUImage(getApplicationContext());

        redoLayout = findViewById(R.id.reDo);
        undoLayout = findViewById(R.id.unDo);
        filterCloseLayout = findViewById(R.id.filterClose);
        filterDoneLayout = findViewById(R.id.filterDone);
        exitLayout = findViewById(R.id.exit);
        bottomLayout = findViewById(R.id.bl);
        headerLayout = findViewById(R.id.headerLayout);

        undoImage = findViewById(R.id.imageUNDO);
        redoImage = findViewById(R.id.imageREDO);
        pictureLayout = findViewById(R.id.l2m);
        bottomLinearLayout = findViewById(R.id.bottomLinear);


        saveLayout.setOnClickListener(this);
        filterButtonLayout.setOnClickListener(this);
        cropLayout.setOnClickListener(this);
        filterDoneLayout.setOnClickListener(this);
        filterCloseLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        redoLayout.setOnClickListener(this);
        undoLayout.setOnClickListener(this);
        hairLayout.setOnClickListener(this);
        findViewById(R.id.rel_btn_addon).setOnClickListener(this);

    }

    /**
     * Decodes an image from the app's assets by its path relative to the assets folder. An
     * IOException is printed and turned into null; decodeStream can also return null for data it
     * cannot decode.
     */
    public static Bitmap getbitmapfromsticker(Context mcontext, String filepath) {
        try (InputStream ims = mcontext.getAssets().open(filepath)) {
            return BitmapFactory.decodeStream(ims);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Picks greyed ("_u") or active icons from the stack sizes. Undo looks active only with two or
     * more entries, matching undo's own check, because the bottom entry is never popped. For
     * example, after opening a picture and one crop, mUndoPaths holds 2 paths and undo is active,
     * while an empty redo stack greys redo.
     */
    private void refreshUNDOREDO() {
        if (mUndoPaths.size() <= 1) {
            undoImage.setImageResource(R.drawable.undo_u);
        } else {
            undoImage.setImageResource(R.drawable.undo);
        }
        if (mRedoPaths.size() < 1) {
            redoImage.setImageResource(R.drawable.redo_u);
        } else {
            redoImage.setImageResource(R.drawable.redo);

        }
    }

    /**
     * Floors both sizes, so 719.6 by 1020.0 becomes 719 by 1020, and centres backgroundlayout in
     * its parent with them.
     */
    public void adjustFrameSize(float height, float width) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) Math.floor(width), (int) Math.floor(height));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        backgroundlayout.setLayoutParams(params);
        mainImageView.invalidate();
    }

    /**
     * Fits bitmap into the screen minus a reserved band, keeping its aspect ratio, and then
     * resizes the frame. Example: a 1080 by 1920 screen at density 3 with 120 dp reserved gives
     * maxHeight 1560 and maxWidth 1020. A 2000 by 1000 picture first gets 156 percent, or 3120 by
     * 1560. The width exceeds 1020, so the percent becomes 51 and the frame 1020 by 510. Nothing
     * happens while bitmap is null.
     */
    public void adjustResultSize() {
        if (bitmap != null) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            int extra = 0;
            if (isLargeLayout)
                extra = 170;
            else
                extra = 120;
            int maxHeight = (int) ((Const.getScreenHeight() - (extra * density)));
            int maxWidth = (int) ((Const.getScreenWidth() - (20 * density)));

            // maxHeight times 100 is an int product and is then divided as a float.
            scalePercent = ((maxHeight * 100) / imageHeight);
            setScaledSize();
            if (scaledHeight > maxHeight) {
                scalePercent = ((maxHeight * 100) / imageHeight);
                setScaledSize();
            } else if (scaledWidth > maxWidth) {
                scalePercent = (maxWidth * 100) / imageWidth;
                setScaledSize();
            }
            adjustFrameSize(scaledHeight, scaledWidth);
            refreshUNDOREDO();
        }
    }

    /**
     * Puts the filter for a name from filterName onto gpuImage. "Original", like any name not
     * listed, leaves the current filter untouched; the filter task never runs gpuImage for
     * position 0.
     */
    public void applyEffect(String effect) {
        switch (effect) {
            case "Original":
                break;
            case "Gamma":
                gpuImage.setFilter(new GPUImageGammaFilter(effectStrength));
                break;
            case "Gray":
                gpuImage.setFilter(new GPUImageGrayscaleFilter());
                break;
            case "Blur":
                gpuImage.setFilter(new GPUImageBoxBlurFilter());
                break;
            case "Hue":
                // With effectStrength 2 the hue angle is 20.
                gpuImage.setFilter(new GPUImageHueFilter(effectStrength * 10));
                break;
            case "Exposure":
                // With effectStrength 2 the exposure is 0.5.
                gpuImage.setFilter(new GPUImageExposureFilter(effectStrength / 4));
                break;
            case "Vignette":
                // With effectStrength 2 the centre is (0.5, 0.5). The colour is {0.3, 0, 0}, and
                // the fade starts at 0.1 and ends at 0.7.
                gpuImage.setFilter(new GPUImageVignetteFilter(new PointF(effectStrength / 4, effectStrength / 4),
                        new float[]{0.3f, 0.0f, 0.0f}, 0.1f, 0.7f));
                break;
            case "Sepia":
                gpuImage.setFilter(new GPUImageSepiaToneFilter());
                break;
            case "Red":
                // Scales the red channel by 1.2 and keeps the other two, and the Green and Blue
                // cases work the same way on their own channels.
                gpuImage.setFilter(new GPUImageRGBFilter(1.2f, 1, 1));
                break;
            case "Green":
                gpuImage.setFilter(new GPUImageRGBFilter(1, 1.2f, 1));
                break;
            case "Blue":
                gpuImage.setFilter(new GPUImageRGBFilter(1, 1, 1.2f));
                break;
            case "Mono":
                // Full intensity, with the tint colour given as RGBA.
                gpuImage.setFilter(new GPUImageMonochromeFilter(1f, new float[]{0.6f, 0.45f, 0.3f, 1}));
                break;
            case "Sharpen":
                GPUImageSharpenFilter sharpFilter = new GPUImageSharpenFilter();
                sharpFilter.setSharpness(2);
                gpuImage.setFilter(sharpFilter);
                break;
            case "Emboss":
                gpuImage.setFilter(new GPUImageEmbossFilter());
                break;
            case "Lookup":
                GPUImageTwoInputFilter lookupFilter = new GPUImageLookupFilter();
                // The lookup table image is decoded from resources on every call and set as the
                // filter's second input.
                lookupFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
                gpuImage.setFilter(lookupFilter);
                break;
            case "Haze":
                gpuImage.setFilter(new GPUImageHazeFilter());
                break;
            case "Sketch":
                gpuImage.setFilter(new GPUImageSketchFilter());
                break;
            case "Invert":
                gpuImage.setFilter(new GPUImageColorInvertFilter());
                break;
        }
    }

    /**
     * Deselects all stickers and shows the main bar while hiding the filter menu. Unlike closeIt,
     * the shown bitmap is not reloaded.
     */
    public void clearAll() {
        disableall();
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
        }

        if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
            bottomMenuLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
            bottomMenuLayout.setVisibility(View.GONE);
            headerLayout.animate().translationY(0);
            pictureLayout.animate().translationY(0);
        }
    }

    /**
     * Calls disableAll on each ImageSticker child of backgroundlayout and skips other children.
     */
    public void disableall() {
        for (int i = 0; i < backgroundlayout.getChildCount(); i++) {
            if (backgroundlayout.getChildAt(i) instanceof ImageSticker) {
                ImageSticker child = (ImageSticker) backgroundlayout.getChildAt(i);
                child.disableAll();
            }
        }
    }

    /**
     * Asks before leaving. Discard finishes the activity and, when a network is up, increments the
     * shared ad counter and hands it to AdsConfig for an interstitial. Cancel only closes the
     * dialog.
     */
    public void exitAct() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getString(R.string.discard_msg));
        alertDialog.setPositiveButton(getResources().getString(R.string.discard_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                if (isNetworkAvailable()) {
                    AdsConfig.adCounter++;
                    AdsConfig.ShowAdsInterstitial(MainActivity.this, null, AdsConfig.adCounter);
                }
            }
        });
        alertDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Moves the top redo path back onto the undo stack and shows it. Example: undo [A, B] with
     * redo [C] becomes undo [A, B, C] with redo empty, and C is shown. An exception after the move
     * is printed, and the path stays moved.
     */
    public void redo() {
        if (mRedoPaths.size() > 0) {
            try {
                mUndoPaths.push(mRedoPaths.pop());
                bitmap = BitmapFactory.decodeFile(mUndoPaths.peek());
                Log.d("undoooooooooo", "redo" + mUndoPaths.peek());
                mainImageView.setImageBitmap(bitmap);
                adjustResultSize();
                refreshUNDOREDO();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return;
        }
    }

    /**
     * Needs more than one entry, so the starting picture is never popped. Example: undo [A, B, C]
     * becomes [A, B] with C pushed onto redo, and B is decoded and shown.
     */
    public void undo() {
        if (mUndoPaths.size() > 1) {
            try {
                mRedoPaths.push(mUndoPaths.pop());
                bitmap = BitmapFactory.decodeFile(mUndoPaths.peek());
                Log.d("undoooooooooo", "Undo" + mUndoPaths.peek());

                mainImageView.setImageBitmap(bitmap);
                adjustResultSize();
                refreshUNDOREDO();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && resultCode == RESULT_OK && intent != null) {
            Uri selectedImageUri = intent.getData();
            if (null != selectedImageUri) {
                try {
                    // Picked pictures get no file path of their own, so a snapshot is written to
                    // private storage and its path is pushed. The path comes back at once while
                    // the write continues in the background.
                    bitmap = ImageUtils.getInstant(getApplicationContext()).getScaledAndCompressedBitmap(selectedImageUri);
                    mainImageView.setImageBitmap(bitmap);
                    Const.selection = 0;
                    mUndoPaths.push(saveImageToInternalStorage(getApplicationContext(), bitmap));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1010 && resultCode == RESULT_OK && intent != null) {
            String result = intent.getStringExtra("myResult");
            Log.d("checkandtest", result);
            try {
                bitmap = BitmapFactory.decodeFile(result);
                Log.d("checkandtest1111", "" + bitmap);
                mainImageView.setImageBitmap(bitmap);
                mUndoPaths.push(result);
                Log.d("undoooooooooo", "1010" + mUndoPaths.size() + "\n" + result);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("checkandtest1111", "" + e);
            }
        } else if (requestCode == 1111 && resultCode == RESULT_OK && intent != null) {
            // The crop screen returns its file path under "myResult".
            String result = intent.getStringExtra("myResult");
            bitmap = BitmapFactory.decodeFile(result);
            mUndoPaths.push(result);
            Log.d("undoooooooooo", "1111" + mUndoPaths.size() + "\n" + result);
            mainImageView.setImageBitmap(bitmap);
            bottomScrollView.setVisibility(View.VISIBLE);
            // Shows the bottom scroll view again and pops any fragment left on the back stack.
            getSupportFragmentManager().popBackStack();
        } else if (requestCode == 2222 && resultCode == RESULT_OK && intent != null) {
            // Both sticker screens return under "myResult22"; the 2020 branch below does the same
            // and logs with the same tag.
            String result = intent.getStringExtra("myResult22");
            bitmap = BitmapFactory.decodeFile(result);
            mUndoPaths.push(result);
            Log.d("undoooooooooo", "2222" + mUndoPaths.size() + "\n" + result);
            mainImageView.setImageBitmap(bitmap);
            bottomScrollView.setVisibility(View.VISIBLE);
            getSupportFragmentManager().popBackStack();
        } else if (requestCode == 2020 && resultCode == RESULT_OK && intent != null) {
            String result = intent.getStringExtra("myResult22");
            bitmap = BitmapFactory.decodeFile(result);
            mUndoPaths.push(result);
            Log.d("undoooooooooo", "2222" + mUndoPaths.size() + "\n" + result);
            mainImageView.setImageBitmap(bitmap);
            bottomScrollView.setVisibility(View.VISIBLE);
            getSupportFragmentManager().popBackStack();
        }

        // Runs for every result, including cancelled ones; adjustResultSize does nothing while
        // bitmap is null.
        adjustResultSize();
        refreshUNDOREDO();
    }

    @Override
    public void onBackPressed() {
        if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
            closeIt();
        } else {
            exitAct();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reDo:
                redo();
                break;
            case R.id.unDo:
                undo();
                break;

            case R.id.rel_btn_filter:
                // With no picture there is nothing to filter, and nothing to go back to.
                if (mUndoPaths.empty()) {
                    break;
                }
                // Header and picture both move up by the header's height while the filter menu
                // replaces the bottom bar.
                headerLayout.animate().translationY(-headerLayout.getHeight());
                bottomMenuLayout.setVisibility(View.VISIBLE);
                bottomMenuLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                bottomLayout.setVisibility(View.GONE);
                // A new adapter each time makes the highlight follow Const.selection, which Close,
                // Done and Exit reset to 0.
                adapter = new RecyclerViewDataAdapter();
                filterRecyclerView.setAdapter(adapter);
                pictureLayout.animate().translationY(-headerLayout.getHeight());
                break;
            case R.id.rel_crop:
                // Only the menu is hidden here, and the path sent comes from a stack, so an
                // unconfirmed filter preview never reaches the crop screen.
                if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
                    bottomMenuLayout.setVisibility(View.GONE);
                    headerLayout.animate().translationY(0);
                    pictureLayout.animate().translationY(0);
                }
                Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                // When mUndoPaths is empty, the top of the redo stack is sent instead. The extra
                // always names a file path on disk; with no picture at all nothing opens.
                if (mUndoPaths.empty() == false) {
                    intent.putExtra("imagePath", mUndoPaths.peek());
                } else if (mRedoPaths.empty() == false) {
                    intent.putExtra("imagePath", mRedoPaths.peek());
                } else {
                    break;
                }
                // The cropped picture returns through onActivityResult with code 1111.
                startActivityForResult(intent, 1111);
                overridePendingTransition(R.anim.slide_in, R.anim.hold_act);
                break;
            case R.id.rel_btn_hair:
            case R.id.rel_btn_addon:
                if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
                    bottomMenuLayout.setVisibility(View.GONE);
                    headerLayout.animate().translationY(0);
                    pictureLayout.animate().translationY(0);
                }

                Intent intent1 = new Intent(getApplicationContext(), StickerOperationActivity.class);

                if (mUndoPaths.empty() == false) {
                    intent1.putExtra("imagePath", mUndoPaths.peek());
                } else if (mRedoPaths.empty() == false) {
                    intent1.putExtra("imagePath", mRedoPaths.peek());
                } else {
                    break;
                }

                // The button decides both the sticker type sent and the request code, 2020 for
                // hair and 2222 for add-ons.
                intent1.putExtra("stickerType", view.getId() == R.id.rel_btn_hair ? Const.STICKER_TYPE_HAIR : Const.STICKER_TYPE_ADDON);
                startActivityForResult(intent1, view.getId() == R.id.rel_btn_hair ? 2020 : 2222);
                overridePendingTransition(R.anim.slide_in, R.anim.hold_act);
                break;
            case R.id.filterClose:
                closeIt();
                break;
            case R.id.filterDone:
                // Keeps whatever the image view shows, a filter preview or the plain picture, as a
                // new undo step.
                bottomMenuLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                bottomMenuLayout.setVisibility(View.GONE);
                headerLayout.animate().translationY(0);
                pictureLayout.animate().translationY(0);
                // Assumes the image view holds a BitmapDrawable, as setImageBitmap gives.
                bitmap = ((BitmapDrawable) mainImageView.getDrawable()).getBitmap();
                // The path is pushed before its file exists; saveImageToInternalStorage removes it
                // again if the write fails.
                mUndoPaths.push(saveImageToInternalStorage(getApplicationContext(), bitmap));
                mainImageView.setImageBitmap(bitmap);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                Const.selection = 0;
                refreshUNDOREDO();
                break;
            case R.id.rel_save:
                // While the filter menu is open, the first press only closes the menu and drops its
                // preview, as Close does. Saving needs another press once the bottom bar is shown.
                if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
                    closeIt();
                } else if (mainImageView.getDrawable() != null) {
                    // Stickers are deselected first. The file is written from the image view's own
                    // bitmap, so nothing drawn by other children of backgroundlayout goes into it.
                    disableall();
                    backgroundlayout.invalidate();
                    File file = createDirectoryAndSaveFile(((BitmapDrawable) mainImageView.getDrawable()).getBitmap());
                    // A failed write already printed its error, so the press ends without a
                    // message.
                    if (file == null) {
                        break;
                    }

                    // The file is handed to the media scanner, and on KitKat and later a scan
                    // broadcast for it is sent as well. Older versions instead get a media-mounted
                    // broadcast for the whole external storage.
                    MediaScannerConnection.scanFile(MainActivity.this, new String[]{file.getAbsolutePath()}, null, null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(file);
                        mediaScanIntent.setData(contentUri);
                        MainActivity.this.sendBroadcast(mediaScanIntent);

                    } else {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));

                    }

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_msg), Toast.LENGTH_SHORT).show();
                    // SaveActivity receives the absolute path of the JPEG under "path".
                    Intent intent2 = new Intent(MainActivity.this, SaveActivity.class);
                    intent2.putExtra("path", file.getAbsolutePath());
                    startActivity(intent2);
                    if (isNetworkAvailable()) {
                        AdsConfig.adCounter++;
                        AdsConfig.ShowAdsInterstitial(MainActivity.this, null, AdsConfig.adCounter);
                    }
                    overridePendingTransition(R.anim.slide_in, R.anim.hold_act);
                }
                break;
            case R.id.exit:
                // With the menu open, Exit drops the preview by decoding the top undo path on the
                // main thread. Unlike closeIt, the bottom bar is shown without animation.
                if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
                    bottomMenuLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                    bottomMenuLayout.setVisibility(View.GONE);
                    headerLayout.animate().translationY(0);
                    pictureLayout.animate().translationY(0);
                    Const.selection = 0;
                    bottomLayout.setVisibility(View.VISIBLE);
                    bitmap = BitmapFactory.decodeFile(mUndoPaths.peek());
                    mainImageView.setImageBitmap(bitmap);
                    adjustResultSize();
                } else {
                    exitAct();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The application object's app field is set to this activity before anything else runs.
        ManHairApplication.app = MainActivity.this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (isNetworkAvailable()) {
            AdsConfig.LoadAds(MainActivity.this, true, true, false, false);
        }
        // Density and the preference store must exist before adjustResultSize and the filter
        // clicks use them.
        density = getResources().getDisplayMetrics().density;
        preference = new Preference(this);
        intentExtras = getIntent().getExtras();
        findViews();

        // The starting picture comes from the "picture" extra and becomes the bottom of the undo
        // stack. Without extras, as from the launcher, a picture is asked for with request code 1.
        if (intentExtras != null) {
            currentPicturePath = intentExtras.getString("picture");
            bitmap = BitmapFactory.decodeFile(currentPicturePath);
            mUndoPaths.push(currentPicturePath);
            mainImageView.setImageBitmap(bitmap);
            adjustResultSize();
        } else {
            // The picker's answer arrives in onActivityResult with request code 1.
            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 1);
        }
        // The layout manager is set here because the adapter is only attached when the filter menu
        // opens.
        layoutManager = new MyCustomLayoutManager(getApplicationContext());
        filterRecyclerView.setLayoutManager(layoutManager);

        refreshUNDOREDO();
        setBottomItemSize(bottomLinearLayout);
    }

    /**
     * Builds a unique file path in the app-private "Images" directory from a millisecond timestamp
     * and returns it before the PNG is written. The write runs on a background thread behind a
     * loading dialog, so image must not be recycled or changed meanwhile. Callers push the
     * returned path at once.
     */
    public String saveImageToInternalStorage(Context context, final Bitmap image) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("Images", Context.MODE_PRIVATE);
        File file = new File(directory, "snap_snap11" + System.currentTimeMillis() + Const.fileExt);
        new AsyncTask<Void, Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                CDialog.showLoading(MainActivity.this);
            }

            @Override
            public Void doInBackground(Void... voids) {
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    Log.d("V1_Original : ", " : " + file.getAbsolutePath());
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removing a partial file lets onPostExecute see the failure through exists().
                    file.delete();
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                CDialog.hideLoading();
                // A snapshot that could not be written leaves the undo stack again.
                if (!file.exists()) {
                    // Stack.remove drops only the first entry equal to this path.
                    mUndoPaths.remove(file.getAbsolutePath());
                    refreshUNDOREDO();
                }
            }
        }.execute();

        return file.getAbsolutePath();
    }


    /**
     * Gives each RelativeLayout child an equal share of the screen width, but never less than 75
     * dp. Example: a 1080 px screen with 5 items gives 216 px. At density 3 the minimum is 225 px,
     * so each item is 225 px wide and the row overflows the screen. Children of other types keep
     * their layout.
     */
    public void setBottomItemSize(ViewGroup vg) {
        int w = Const.getScreenWidth() / Const.mainMenuCnt;
        int min = Const.dpToPx(75);
        w = (w <= min ? min : w);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof RelativeLayout) {
                LinearLayout.LayoutParams lpr = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
                child.setLayoutParams(lpr);
            }
        }
    }

    /**
     * Both sides use the same percent, which keeps the aspect ratio: 51 percent of 2000 by 1000
     * gives 1020 by 510.
     */
    public void setScaledSize() {
        scaledHeight = (imageHeight * scalePercent) / 100;
        scaledWidth = (imageWidth * scalePercent) / 100;
    }

    /**
     * Advances the stored "adFilterCnt" counter and wraps it to 0 once it equals
     * Const.AdFilterCnt. If that limit were 3, successive calls from 0 would store 1, 2, 3, 0.
     * Nothing else happens here.
     */
    public void showFilterAd() {
        if (preference.getInteger("adFilterCnt").intValue() == Const.AdFilterCnt) {
            preference.setInteger("adFilterCnt", 0);
        } else {
            preference.setInteger("adFilterCnt", preference.getInteger("adFilterCnt") + 1);
        }
    }

    /**
     * One row per entry of filterName, with the row at Const.selection highlighted. Tapping a row
     * runs that filter on bitmap in the background and shows the result as a preview only.
     */
    public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {
        int padding = 0;

        public RecyclerViewDataAdapter() {
            // 3 dp in pixels, used as the highlighted card's padding.
            padding = (int) (3 * getResources().getDisplayMetrics().density);
        }

        @Override
        public int getItemCount() {
            return filterName.length;
        }

        @Override
        public void onBindViewHolder(ItemRowHolder itemRowHolder, final int i) {

            // Rows are recycled, so the plain style is restored before the selected row is styled
            // again.
            itemRowHolder.cardView.setCardBackgroundColor(Color.TRANSPARENT);
            itemRowHolder.cardView.setContentPadding(0, 0, 0, 0);
            if (i == Const.selection) {
                itemRowHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                itemRowHolder.cardView.setContentPadding(padding, padding, padding, padding);

            }

            Resources resources = getResources();
            // getIdentifier returns 0 when no drawable has the lowercased name. Most names then
            // get a fixed resource below, while "Original" depends on this lookup alone.
            final int id = resources.getIdentifier(filterName[i].toLowerCase(), "drawable", getPackageName());
            itemRowHolder.imageView.setImageResource(id);
            Log.e("nanme", "" + filterName[i].toLowerCase());
            String name = filterName[i].toLowerCase();

            if (name.equals("gamma")) {
                itemRowHolder.imageView.setImageResource(R.drawable.gamma);
            }
            if (name.equals("blur")) {
                itemRowHolder.imageView.setImageResource(R.drawable.blur);
            }
            if (name.equals("gray")) {
                itemRowHolder.imageView.setImageResource(R.drawable.gray);
            }
            if (name.equals("exposure")) {
                itemRowHolder.imageView.setImageResource(R.drawable.exposure);
            }
            if (name.equals("hue")) {
                itemRowHolder.imageView.setImageResource(R.drawable.hue);
            }
            if (name.equals("vignette")) {
                itemRowHolder.imageView.setImageResource(R.drawable.vignette);
            }
            if (name.equals("sepia")) {
                itemRowHolder.imageView.setImageResource(R.drawable.sepia);
            }
            if (name.equals("Red")) {
                itemRowHolder.imageView.setImageResource(R.drawable.red);
            }
            if (name.equals("green")) {
                itemRowHolder.imageView.setImageResource(R.drawable.green);
            }
            if (name.equals("blue")) {
                itemRowHolder.imageView.setImageResource(R.drawable.blue);
            }
            if (name.equals("mono")) {
                itemRowHolder.imageView.setImageResource(R.drawable.mono);
            }
            if (name.equals("sharpen")) {
                itemRowHolder.imageView.setImageResource(R.drawable.sharpen);
            }
            if (name.equals("emboss")) {
                itemRowHolder.imageView.setImageResource(R.drawable.emboss);
            }
            if (name.equals("lookup")) {
                itemRowHolder.imageView.setImageResource(R.drawable.lookup);
            }
            if (name.equals("haze")) {
                itemRowHolder.imageView.setImageResource(R.drawable.haze);
            }
            if (name.equals("sketch")) {
                itemRowHolder.imageView.setImageResource(R.drawable.sketch);
            }
            if (name.equals("invert")) {
                itemRowHolder.imageView.setImageResource(R.drawable.invert);
            }

            itemRowHolder.titleText.setText(filterName[i]);
            itemRowHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row already selected does nothing.
                    if (i != Const.selection) {
                        showFilterAd();
                        int first = layoutManager.findFirstVisibleItemPosition();
                        int last = layoutManager.findLastVisibleItemPosition();
                        // Scrolls so a neighbour of the tapped row stays in view. With rows 3 to 7
                        // visible, tapping 4 scrolls to 3 and tapping 6 scrolls to 7. Position 0
                        // has nothing before it. The ++first and --last change the locals only.
                        if (i == first || i == ++first) {
                            if (i != 0) {
                                filterRecyclerView.smoothScrollToPosition(i - 1);
                            }
                        } else if (i == last || i == --last) {
                            filterRecyclerView.smoothScrollToPosition(i + 1);

                        }
                        // Set before the task, so the rebind in onPostExecute highlights the new
                        // row.
                        Const.selection = i;
                        new AsyncTask<Void, Void, Void>() {
                            Bitmap filteredBitmap;

                            @Override
                            public void onPreExecute() {
                                super.onPreExecute();
                                CDialog.showLoading(MainActivity.this);
                            }

                            @Override
                            public Void doInBackground(Void... voids) {
                                // Runs for position 0 too, where it leaves gpuImage's filter as it
                                // was.
                                applyEffect(filterName[i]);

                                if (i == 0) {
                                    if (bitmap == null) {
                                        return null;
                                    }
                                    filterApplied = false;
                                    filteredBitmap = bitmap;

                                } else {
                                    if (bitmap == null)
                                        return null;
                                    filterApplied = true;
                                    // An odd width is scaled down one pixel, so 1081 by 720
                                    // becomes 1080 by 720. This replaces the shared bitmap, so
                                    // later filters and Done start from the narrower copy.
                                    int evenWidth = bitmap.getWidth();
                                    if (evenWidth % 2 != 0) {
                                        evenWidth = evenWidth - 1;
                                    }
                                    bitmap = Bitmap.createScaledBitmap(bitmap, evenWidth, bitmap.getHeight(), true);
                                    // The result goes only to filteredBitmap. bitmap stays
                                    // unfiltered, so choosing another filter starts again from the
                                    // plain picture instead of stacking effects.
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(bitmap);

                                }
                                return null;
                            }

                            @Override
                            public void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                // When bitmap was null, filteredBitmap stays null and the image
                                // view is cleared.
                                mainImageView.setImageBitmap(filteredBitmap);
                                // Rebinding every row moves the highlight to the new selection.
                                RecyclerViewDataAdapter.this.notifyDataSetChanged();
                                CDialog.hideLoading();
                            }
                        }.execute();
                    }
                }
            });


        }

        @Override
        public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_effect_img, viewGroup, false);
            return new ItemRowHolder(v);
        }

        /**
         * Holds the icon, title and card of one filter row, found once when the row is inflated.
         */
        public class ItemRowHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView titleText;
            CardView cardView;

            ItemRowHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.recycleImage);
                titleText = itemView.findViewById(R.id.txt_effect);
                cardView = itemView.findViewById(R.id.filter_rel);
            }
        }
    }

    /**
     * Keeps the filter strip horizontal and makes smooth scrolls to a position run at a fixed
     * speed.
     */
    public class MyCustomLayoutManager extends LinearLayoutManager {
        private Context mContext;
        /**
         * Milliseconds a smooth scroll takes per inch of distance.
         */
        private static final float MILLISECONDS_PER_INCH = 350f;

        public MyCustomLayoutManager(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public void setOrientation(int orientation) {
            // Whatever orientation is requested, HORIZONTAL is used.
            super.setOrientation(HORIZONTAL);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           final int position) {

            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(mContext) {
                /*
                 This controls the direction in which smoothScroll looks
                 for your view
                 */
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return MyCustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                /**
                 * When scrolling towards a snap position this controls the
                 * calculation of the speed of the scroll.
                 */
                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Converts per inch to per pixel: at 480 dpi a pixel takes 350 / 480, about
                    // 0.73 ms.
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                }

            };
            // The scroller needs its target before startSmoothScroll runs it.
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }

    }
}
