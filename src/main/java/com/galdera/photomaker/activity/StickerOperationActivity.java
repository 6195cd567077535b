/*
 * Lets the user place hair or add-on stickers from the app's assets over a photo, adjust them and
 * save the combined result. onCreate decodes the photo named by the "imagePath" extra, sizes
 * canvasLayout to fit the screen, and fills a category strip and a sticker grid from asset folders
 * chosen by stickerType. Picking a sticker in the grid calls tap. tap either adds one sticker or
 * runs face detection and places a sized copy over each face, caching the faces in the static
 * Const.facesArray. The bottom bar then swaps, recolours, flips or fades currentSticker. The done
 * button captures canvasLayout to a PNG whose path is returned to the caller.
 */
package com.galdera.photomaker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.galdera.example.R;
import com.galdera.photomaker.utils.CDialog;
import com.galdera.photomaker.utils.Const;
import com.galdera.photomaker.utils.ImageSticker;
import com.galdera.photomaker.utils.ManHairApplication;
import com.galdera.photomaker.utils.Preference;
import com.galdera.photomaker.utils.Stickeradapter;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as its own click listener for the toolbar buttons and as the Stickeradapter.Click receiver,
 * so both the bottom bar and the sticker grid call back into this class. Most state lives in
 * package-private fields that the inner adapters read and write directly, above all
 * currentSticker, selectedPath, selectedColor and currentPath.
 */
public class StickerOperationActivity extends AppCompatActivity implements View.OnClickListener, Stickeradapter.Click {

    /**
     * Set by setCurrentEdit each time a sticker is added to the canvas. The editing code in this
     * class works on currentSticker instead.
     */
    public ImageSticker mCurrentView;
    public ImageView mainImageView;
    public String imagePath;
    public Bitmap bitmap;
    Bundle extras;

    RelativeLayout stickerLayout, canvasLayout, doneLayout, exitLayout, bottomLayout;
    ImageView colorButton, hairButton, opacityButton, previewImage, doneButton, flipHorizontalButton, flipVerticalButton;
    ImageView addButton;
    LinearLayoutManager categoryLayoutManager;
    Animation zoomInAnimation;
    MyCustomLayoutManager colorLayoutManager, stickerLayoutManager;
    int stickerType;
    RecyclerView colorRecycler, optionRecycler, stickerRecycler, categoryRecycler;
    LinearLayout opacityLayout;
    ColorAdapter colorAdapter;
    String[] categories;

    /**
     * Returns a new bitmap rotated by angle degrees. createBitmap sizes the result to the rotated
     * bounds, so a 400x300 source turned by 90 gives 300x400. Filtering is on, which smooths
     * angles that are not multiples of 90.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * currentPath is the asset path the add button uses for a new sticker. selectedPath and
     * selectedColor decide which strip item and swatch are highlighted and where those strips
     * scroll. defaultPath is the first sticker of the folder last bound by SingleLineAdapter.
     * Paths are top folder, category folder and file joined by slashes, so split("/")[1] is the
     * category.
     */
    String currentPath, selectedPath, selectedColor, defaultPath;
    /**
     * Index into folderNames of the category whose stickers the grid shows. It starts at 0 and
     * changes only when a category item is clicked. tap reads it to list the same folder for the
     * single-line strip.
     */
    int selectedCategory = 0;
    Stickercategoryadaper categoryAdapter;
    RelativeLayout mainLayout, actionLayout;
    SingleLineAdapter hairAdapter;
    /**
     * True when tap finds that the photo's width or height differs from the pair stored in
     * Preference. This forces a fresh face detection instead of reusing Const.facesArray.
     */
    boolean imageSizeChanged;

    Preference preference;
    AlertDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ManHairApplication.app = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_operation);
        // density must be set before adjustResultSize runs, because that method turns it into the
        // dp paddings around the frame.
        density = getResources().getDisplayMetrics().density;
        preference = new Preference(this);
        extras = getIntent().getExtras();
        // Without extras, imagePath stays null and stickerType keeps its default of 0.
        if (extras != null) {
            imagePath = extras.getString("imagePath");
            stickerType = extras.getInt("stickerType");

        }

        // findView must run first. It assigns mainImageView, canvasLayout, the recyclers and the
        // buttons that every later step in onCreate uses.
        findView();

        // The full-size photo is kept in the bitmap field. adjustResultSize, face detection and
        // tap's size check all read its dimensions.
        bitmap = BitmapFactory.decodeFile(imagePath);
        Log.d("loggingMyStkerPosition", "height: " + bitmap.getHeight() + " width: " + bitmap.getWidth());

        mainImageView.setImageBitmap(bitmap);
        adjustResultSize();
        stickerLayout.setVisibility(View.VISIBLE);

        // stickerType chooses the asset roots: hair stickers come from 2Stickers with icons in
        // 1StickersCategory, and add-ons come from 4Addons with icons in 3AddonsCategory.
        // folderNames gives the sticker folders and the category count, while categories names the
        // icon folder at the same index. The two listings must therefore line up entry for entry.
        if (stickerType == Const.STICKER_TYPE_HAIR) {
            try {
                folderNames = getAssets().list("2Stickers");
                categories = getAssets().list("1StickersCategory");
            } catch (IOException e) {
                e.printStackTrace();
            }
            hairButton.setImageResource(R.drawable.ic_sticker);

        }
        if (stickerType == Const.STICKER_TYPE_ADDON) {
            try {
                folderNames = getAssets().list("4Addons");
                categories = getAssets().list("3AddonsCategory");
            } catch (IOException e) {
                e.printStackTrace();
            }
            hairButton.setImageResource(R.drawable.ic_addon);
        }

        // The category strip scrolls horizontally with its own smooth scroller.
        // LinearSmoothScroller treats the returned value as milliseconds per pixel. On a 480 dpi
        // screen, 300 divided by densityDpi gives 0.625 ms per pixel, about 625 ms to travel 1000
        // pixels. Both the first-run hint in startAnimationScroll and category clicks scroll at
        // this slow pace.
        categoryLayoutManager = new LinearLayoutManager(StickerOperationActivity.this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(StickerOperationActivity.this) {
                    private static final float SPEED = 300f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        categoryAdapter = new Stickercategoryadaper(folderNames);
        categoryRecycler.setAdapter(categoryAdapter);

        // Counts the files in the selected category's folder off the main thread, then builds the
        // grid's Stickeradapter with that count on the main thread. If listing fails, count stays
        // 0 and the grid is still given an adapter with that count.
        new AsyncTask<Void, Void, Void>() {
            int count = 0;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // CDialog's loading indicator stays up while the folder is listed and is hidden in
                // onPostExecute before the grid gets its adapter.
                CDialog.showLoading(StickerOperationActivity.this);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    if (stickerType == Const.STICKER_TYPE_HAIR) {
                        count = getAssets().list("2Stickers/" + folderNames[selectedCategory]).length;
                    }
                    if (stickerType == Const.STICKER_TYPE_ADDON) {
                        count = getAssets().list("4Addons/" + folderNames[selectedCategory]).length;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                CDialog.hideLoading();
                stickerRecycler.setAdapter(new Stickeradapter(StickerOperationActivity.this, folderNames[selectedCategory], count, stickerType));

            }
        }.execute();

        // Each sticker type keeps its own first-run flag, so the category scroll hint plays once
        // for hair and once for add-ons.
        if (stickerType == Const.STICKER_TYPE_ADDON) {
            startAnimationScroll("stick_anim");
        } else {
            startAnimationScroll("hair_anim");
        }

        // The colour strip and the opacity row start hidden. The colour and opacity buttons are
        // what show them.
        colorAdapter = new ColorAdapter();
        colorRecycler.setAdapter(colorAdapter);
        colorRecycler.setVisibility(View.GONE);
        opacityLayout.setVisibility(View.GONE);

        // A press anywhere on the preview image first runs disableall on every sticker. On
        // release, the last child of canvasLayout, which is drawn on top, becomes currentSticker
        // and gets visiball called. If the layout is empty, getChildAt returns null,
        // currentSticker becomes null, and the resulting exception is caught and printed.
        previewImage.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_UP:
                        try {
                            currentSticker = (ImageSticker) canvasLayout.getChildAt(canvasLayout.getChildCount() - 1);
                            ((ImageSticker) canvasLayout.getChildAt(canvasLayout.getChildCount() - 1)).visiball();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        disableall();
                        break;
                }
                // Returning false leaves the touch unconsumed, so the view's own click handling
                // still runs. onClick has no case for this view's id, so that click changes
                // nothing.
                return false;
            }
        });

    }

    String[] folderNames;

    /**
     * Draws one colour swatch. The hair_samp drawable is decoded, copied into a mutable bitmap,
     * and drawn back onto itself through a LightingColorFilter whose multiply term is the given
     * colour, so each RGB channel of the sample is scaled by that colour's channel. The sample is
     * decoded again on every call, which means once per bound swatch.
     */
    public void changeBitmapColor(ImageView iv, int color) {
        Bitmap bitMutable = BitmapFactory.decodeResource(getResources(), R.drawable.hair_samp);
        Bitmap filledBitmap = bitMutable.copy(bitMutable.getConfig(), true);

        Paint paint = new Paint();
        LightingColorFilter colorMultiply = new LightingColorFilter(color, 1);
        paint.setColorFilter(colorMultiply);
        Canvas canvas = new Canvas(filledBitmap);

        canvas.drawBitmap(filledBitmap, 0, 0, paint);

        iv.setImageBitmap(filledBitmap);
    }

    @Override
    public void onClick(View item) {
        // Dispatches the bottom-bar and header buttons. Flip, colour, opacity and the option-strip
        // button act on currentSticker and show a toast when it is null. Add and done run without
        // that check.
        switch (item.getId()) {
            case R.id.exit:
                // While the sticker picker is still showing, no sticker has been placed, so the
                // screen closes at once. Otherwise the discard dialog in exitAct asks first.
                if (stickerLayout.getVisibility() == View.VISIBLE) {
                    finish();
                    overridePendingTransition(0, R.anim.slide_out);
                } else {
                    exitAct();
                }
                break;
            case R.id.flipHorizontal:
                if (currentSticker != null) {
                    currentSticker.flipHorizontally();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.flipVertical:
                if (currentSticker != null) {
                    currentSticker.flipVertically();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.stickHair:
                if (currentSticker != null) {
                    optionRecycler.setVisibility(View.VISIBLE);
                    resetIconTints();
                    hairButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                    opacityLayout.setVisibility(View.GONE);
                    colorRecycler.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                }
                break;
            // Adds another sticker from currentPath, the path last tapped, added, clicked or
            // swapped in. When no sticker is current, defaultPath is used instead, which is the
            // first file of the strip's folder. hairAdapter must already exist, and it does once
            // tap has run.
            case R.id.stickAdd:
                disableall();
                opacityLayout.setVisibility(View.GONE);
                if (currentSticker == null) {
                    currentPath = defaultPath;
                    optionRecycler.scrollToPosition(hairAdapter.getHairstyleAdapterPosition());
                }
                ImageSticker sticker = new ImageSticker(getApplicationContext(), MainActivity.getbitmapfromsticker(getApplicationContext(), currentPath));
                colorRecycler.setAdapter(colorAdapter);
                colorRecycler.setVisibility(View.GONE);

                resetIconTints();
                Log.d("qqqqqqqqq", "nn" + currentPath.split("/")[1]);
                sticker.setPath(currentPath);
                // The colour button is offered only when the top folder equals assets_hairstyle or
                // the category equals assets_beard or assets_mustache. A path with no slash makes
                // split("/")[1] throw, so currentPath must contain at least one.
                if (currentPath.split("/")[0].equals(getString(R.string.assets_hairstyle)) || currentPath.split("/")[1].equals(getString(R.string.assets_beard)) || currentPath.split("/")[1].equals(getString(R.string.assets_mustache))) {
                    colorButton.setVisibility(View.VISIBLE);
                } else {
                    colorButton.setVisibility(View.GONE);
                }
                optionRecycler.setVisibility(View.VISIBLE);
                hairButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));

                // The new sticker is added last, so it draws over earlier ones. canvasLayout is
                // then brought in front of its sibling views, and the sticker takes the next id
                // from nextId.
                canvasLayout.addView(sticker);
                sticker.startAnimation(zoomInAnimation);

                canvasLayout.bringToFront();
                sticker.setId(nextId++);
                setCurrentEdit(sticker);
                canvasLayout.invalidate();
                canvasLayout.requestLayout();
                canvasLayout.postInvalidate();

                // These assignments make the new sticker the editing target and sync the
                // highlights. The strip marks selectedPath, and the colour strip marks the
                // sticker's own colour from getsColor.
                currentSticker = sticker;
                stickerLayout.setVisibility(View.GONE);
                selectedPath = currentPath;
                selectedColor = sticker.getsColor();
                hairAdapter.notifyDataSetChanged();
                colorRecycler.scrollToPosition(colorAdapter.getColorAdapterPosition());
                int findFirstVisibleItemPosition = categoryLayoutManager.findFirstVisibleItemPosition();
                int findLastVisibleItemPosition = categoryLayoutManager.findLastVisibleItemPosition();
                Log.d("mypositionssss", "add:fvp , lvp, vp: " + findFirstVisibleItemPosition + "," + findLastVisibleItemPosition + "," + hairAdapter.getHairstyleAdapterPosition());
                // The option strip is scrolled to the highlighted sticker only when that index
                // lies outside the first and last visible positions read from
                // categoryLayoutManager.
                if (hairAdapter.getHairstyleAdapterPosition() > findLastVisibleItemPosition) {
                    optionRecycler.scrollToPosition(hairAdapter.getHairstyleAdapterPosition());
                } else if (hairAdapter.getHairstyleAdapterPosition() < findFirstVisibleItemPosition) {
                    optionRecycler.scrollToPosition(hairAdapter.getHairstyleAdapterPosition());
                }
                colorAdapter.notifyDataSetChanged();
                stickerOperations(sticker);
                // Clicking a placed sticker later selects it. The other stickers go through
                // disableall, this one gets visiball, and the highlights, scroll positions and
                // currentPath follow it. If the opacity row is open, it is rebuilt for this
                // sticker.
                sticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableall();
                        sticker.visiball();
                        bottomLayout.setVisibility(View.VISIBLE);
                        currentSticker = sticker;
                        selectedPath = currentSticker.getPath();
                        selectedColor = sticker.getsColor();
                        currentPath = selectedPath;
                        hairAdapter.notifyDataSetChanged();
                        colorRecycler.scrollToPosition(colorAdapter.getColorAdapterPosition());
                        optionRecycler.scrollToPosition(hairAdapter.getHairstyleAdapterPosition());
                        colorAdapter.notifyDataSetChanged();
                        if (opacityLayout.getVisibility() == View.VISIBLE) {
                            SeekOpacity(sticker);
                        }
                    }
                });
                break;
            case R.id.stickColor:
                if (currentSticker != null) {
                    colorRecycler.setAdapter(colorAdapter);
                    optionRecycler.setVisibility(View.GONE);
                    opacityLayout.setVisibility(View.GONE);
                    colorRecycler.scrollToPosition(colorAdapter.getColorAdapterPosition());
                    colorRecycler.setVisibility(View.VISIBLE);
                    resetIconTints();
                    colorButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                }
                break;

            // Rebuilds the opacity row from scratch each time. Old children are removed, then an
            // icon and a SeekBar are added in a horizontal LinearLayout inside opacityLayout.
            // SeekOpacity builds the same layout, but there the listener keeps the sticker it was
            // given. Here the listener writes to whatever currentSticker is when the bar moves.
            case R.id.stickOpacity:
                if (currentSticker != null) {
                    colorRecycler.setVisibility(View.GONE);
                    optionRecycler.setVisibility(View.GONE);
                    opacityLayout.removeAllViews();
                    opacityLayout.invalidate();
                    opacityLayout.bringToFront();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) opacityLayout.getLayoutParams();
                    params.setMargins(Const.dpToPx(15), 0, Const.dpToPx(15), 0);
                    opacityLayout.setLayoutParams(params);
                    LinearLayout ll_main = new LinearLayout(StickerOperationActivity.this);
                    ll_main.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams layParam_ll_main = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ll_main.setLayoutParams(layParam_ll_main);
                    ll_main.setGravity(Gravity.CENTER);

                    ImageView imv = new ImageView(StickerOperationActivity.this);
                    LinearLayout.LayoutParams layParams_img = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imv.setImageResource(R.drawable.st_opacity);
                    imv.setColorFilter(ContextCompat.getColor(StickerOperationActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    layParams_img.rightMargin = Const.dpToPx(20);
                    imv.setLayoutParams(layParams_img);
                    ll_main.addView(imv);
                    SeekBar sb = new SeekBar(StickerOperationActivity.this);
                    LinearLayout.LayoutParams layParams_sb = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layParam_ll_main.gravity = Gravity.CENTER;
                    sb.getProgressDrawable().setColorFilter(ContextCompat.getColor(StickerOperationActivity.this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                    sb.getThumb().setColorFilter(ContextCompat.getColor(StickerOperationActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    float op = currentSticker.getOpacity();
                    Log.d("stickerOpacity", "op: " + op);
                    sb.setLayoutParams(layParams_sb);
                    sb.setMax(255); // 100% = 255
                    // Opacity runs from 0 to 1 and the bar from 0 to 255. An opacity of 0.5
                    // therefore shows as progress 127 after truncation, and moving the bar to 200
                    // sets 200/255, about 0.78.
                    sb.setProgress((int) (op * 255));
                    sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progr, boolean fromUser) {
                            currentSticker.setOpacity((float) progr / 255);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                    ll_main.addView(sb);
                    opacityLayout.addView(ll_main);
                    opacityLayout.setVisibility(View.VISIBLE);
                    resetIconTints();
                    opacityButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                    opacityLayout.invalidate();
                } else
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                break;
            // Every sticker goes through disableAll before getScreenShot draws canvasLayout. The
            // capture therefore shows the stickers in that state rather than with one of them
            // selected.
            case R.id.stickdone:
                disableall();
                canvasLayout.invalidate();
                saveImageToInternalStorage(getApplicationContext(), getScreenShot(canvasLayout));
                break;
        }
    }

    /**
     * Binds the layout's views to fields and routes every button through onClick. It must run
     * before anything touches those fields. The sticker grid gets three columns. The colour strip
     * and the option strip each get their own MyCustomLayoutManager, so the adapters' click
     * handlers can read their visible ranges separately.
     */
    private void findView() {
        stickerLayout = findViewById(R.id.stickerlayout);

        categoryRecycler = findViewById(R.id.stickercategoryrecycleview);
        stickerRecycler = findViewById(R.id.stickerrecycleview);
        stickerRecycler.setLayoutManager(new GridLayoutManager(StickerOperationActivity.this, 3));


        LinearLayout operationLayout = findViewById(R.id.stickerOperationLayout);
        opacityLayout = findViewById(R.id.opacity_seekbar_layout);
        flipHorizontalButton = findViewById(R.id.flipHorizontal);
        flipVerticalButton = findViewById(R.id.flipVertical);
        opacityButton = findViewById(R.id.stickOpacity);
        colorButton = findViewById(R.id.stickColor);
        colorRecycler = findViewById(R.id.colorRecyclerView);
        optionRecycler = findViewById(R.id.recyclerView);
        mainImageView = findViewById(R.id.mainimgeviw);
        canvasLayout = findViewById(R.id.backgroundlayout2);
        bottomLayout = findViewById(R.id.bottomstickerlayout);
        exitLayout = findViewById(R.id.exit);
        doneLayout = findViewById(R.id.done);
        addButton = findViewById(R.id.stickAdd);
        mainLayout = findViewById(R.id.mainLay);
        actionLayout = findViewById(R.id.header);
        hairButton = findViewById(R.id.stickHair);
        doneButton = findViewById(R.id.stickdone);
        previewImage = findViewById(R.id.preViewImage);

        hairButton.setOnClickListener(this);
        flipHorizontalButton.setOnClickListener(this);
        flipVerticalButton.setOnClickListener(this);
        opacityButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        doneLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);

        colorLayoutManager = new MyCustomLayoutManager(getApplicationContext());
        stickerLayoutManager = new MyCustomLayoutManager(getApplicationContext());
        colorRecycler.setLayoutManager(colorLayoutManager);
        optionRecycler.setLayoutManager(stickerLayoutManager);
        zoomInAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.zoom_in);

        // This SpotsDialog is the progress dialog shown during face detection. The other
        // background tasks use CDialog.showLoading instead.
        loadingDialog = new SpotsDialog.Builder().setContext(StickerOperationActivity.this).build();

    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size. It draws the background
     * drawable, or plain white when there is none, and then draws the view itself on top.
     */
    private Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Calls disableAll on each ImageSticker child of canvasLayout and skips children of any other
     * type. Callers run it before they select a single sticker with visiball.
     */
    public void disableall() {
        for (int i = 0; i < canvasLayout.getChildCount(); i++) {
            if (canvasLayout.getChildAt(i) instanceof ImageSticker) {
                ImageSticker sticker = (ImageSticker) canvasLayout.getChildAt(i);
                sticker.disableAll();
            }
        }
    }

    /**
     * Detects faces in the full-size photo and then places stickers. The detector and the Frame
     * are built in onPreExecute on the main thread, and detect runs in doInBackground.
     * onPostExecute dismisses the dialog and releases the detector before it touches any views.
     * Tracking is off because each call works on one still image.
     */
    private void runFaceDetectionAsync(final String path) {
        new AsyncTask<Void, Void, SparseArray<Face>>() {
            FaceDetector detector;
            Frame frame;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                detector = new FaceDetector.Builder(getApplicationContext())
                        .setTrackingEnabled(false)
                        .build();
                frame = new Frame.Builder().setBitmap(bitmap).build();
                loadingDialog.setMessage(getString(R.string.df));
                loadingDialog.show();

            }

            @Override
            protected SparseArray<Face> doInBackground(Void... voids) {
                return detector.detect(frame);
            }

            @Override
            protected void onPostExecute(SparseArray<Face> faces) {
                super.onPostExecute(faces);
                loadingDialog.dismiss();
                detector.release();
                disableall();

                if (faces != null && faces.size() > 0) {
                    // Found faces are cloned into the static Const.facesArray, which outlives this
                    // activity instance. tap reuses them while the photo keeps the same width and
                    // height. An empty or null result stores null, so the next tap detects again.
                    // In that case the nf toast is shown and a single sticker is added through
                    // addMySticker without face-based sizing.
                    Const.facesArray = faces.clone();
                    placeStickerOnEachFace(path);
                } else {
                    Const.facesArray = null;
                    Toast.makeText(getApplicationContext(), R.string.nf, Toast.LENGTH_SHORT).show();
                    addMySticker(path);
                }


            }
        }.execute();
    }

    /**
     * Horizontal LinearLayoutManager with a fast smooth scroll, used for the colour strip and the
     * option strip. setOrientation ignores its argument and applies HORIZONTAL on every call.
     */
    public class MyCustomLayoutManager extends LinearLayoutManager {

        private static final float MILLISECONDS_PER_INCH = 10f;
        private Context mContext;

        MyCustomLayoutManager(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public void setOrientation(int orientation) {
            super.setOrientation(LinearLayoutManager.HORIZONTAL);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
                //This controls the direction in which smoothScroll looks for your view
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // The scroller asks the layout manager which way the target lies, so it can
                    // head toward items that are not laid out yet.
                    return MyCustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                //This returns the milliseconds it takes to scroll one pixel.
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel is 10 divided by densityDpi. On a 480 dpi screen that
                    // is about 0.021 ms per pixel, roughly 21 ms for 1000 pixels, far quicker than
                    // the category strip's 300.
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                }
            };

            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Shows one tinted swatch per entry of colors and applies the tapped colour to currentSticker.
     * The swatch equal to selectedColor gets the accent card colour and the others are cleared.
     * While selectedColor is null, cards keep whatever colour they had when recycled.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolderClass> {
        @Override
        public ViewHolderClass onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolderClass(LayoutInflater.from(parent.getContext()).inflate(R.layout.color_adapter_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        @Override
        public void onBindViewHolder(final ViewHolderClass holder, final int position) {
            changeBitmapColor(holder.colorImage, Color.parseColor(colors[position]));

            if (selectedColor != null) {
                if (selectedColor.equals(colors[position])) {
                    holder.colorCard.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                } else {
                    holder.colorCard.setCardBackgroundColor(Color.TRANSPARENT);
                }
            }
            holder.colorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int findFirstVisibleItemPosition = colorLayoutManager.findFirstVisibleItemPosition();
                    int findLastVisibleItemPosition = colorLayoutManager.findLastVisibleItemPosition();
                    // Tapping an item at either edge of the visible range nudges the strip. With
                    // items 3 to 8 visible, tapping 3 scrolls to 2 and tapping 8 scrolls to 9.
                    // Tapping 4 or 7 passes back the pre-incremented or pre-decremented index,
                    // which is 3 or 8, items already shown. Position 0 is not scrolled back.
                    if (position == findFirstVisibleItemPosition || position == ++findFirstVisibleItemPosition) {
                        if (position != 0) colorRecycler.smoothScrollToPosition(--findFirstVisibleItemPosition);
                    } else if (position == findLastVisibleItemPosition || position == --findLastVisibleItemPosition) {
                        colorRecycler.smoothScrollToPosition(++findLastVisibleItemPosition);
                    }
                    selectedColor = colors[position];
                    notifyDataSetChanged();
                    // currentSticker has to be non-null here. stickColor is the only place that
                    // makes the colour strip visible, and it checks for null first.
                    currentSticker.applyColorFilter(colors[position]);
                }
            });
        }


        public class ViewHolderClass extends RecyclerView.ViewHolder {

            ImageView colorImage;
            CardView colorCard;

            public ViewHolderClass(View itemView) {
                super(itemView);
                colorImage = itemView.findViewById(R.id.color_tv);
                colorCard = itemView.findViewById(R.id.card);
            }
        }

        /**
         * Returns the index of selectedColor in colors. It returns 0 when selectedColor is null or
         * matches nothing, such as the "11" left after the last sticker is deleted. The colour
         * strip uses this index to scroll to the highlighted swatch.
         */
        public int getColorAdapterPosition() {
            int position = 0;

            if (selectedColor == null) {
                return 0;
            }
            for (int i = 0; i < colors.length; i++) {
                if (selectedColor.equals(colors[i])) {
                    position = i;
                }
            }
            return position;
        }
    }


    /**
     * Display density from DisplayMetrics, set in onCreate before adjustResultSize reads it.
     */
    float density;

    /**
     * Asks before discarding the edit. The positive button closes the activity with the slide_out
     * animation. The negative button's handler is empty, so the dialog just closes and editing
     * continues.
     */
    public void exitAct() {
        AlertDialog.Builder builder = new AlertDialog.Builder(StickerOperationActivity.this);
        builder.setMessage(getString(R.string.discard_msg));

        builder.setPositiveButton(getResources().getString(R.string.discard_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();

                overridePendingTransition(0, R.anim.slide_out);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Decodes the photo again into a mutable copy only to get a Canvas of the photo's pixel size.
     * setMyStickerPosition reads only that canvas's width and height, to convert face coordinates
     * into canvasLayout pixels. One sticker is added per stored face, in SparseArray order.
     */
    public void placeStickerOnEachFace(final String path) {
        Bitmap sourceBitmap = BitmapFactory.decodeFile(imagePath);
        // A null config falls back to ARGB_8888, because copy needs a concrete config.
        Bitmap myMutableBitmap = sourceBitmap.copy(sourceBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : sourceBitmap.getConfig(), true);
        Canvas canvas = new Canvas(myMutableBitmap);
        for (int i = 0; i < Const.facesArray.size(); i++) {
            Face face = Const.facesArray.valueAt(i);
            setMyStickerPosition(face, path, canvas);
        }
    }

    /**
     * Creates a sticker from path, adds it on top of canvasLayout and makes it current. It also
     * hides the picker and tints the option button as active. It wires the click-to-select and
     * delete listeners, then returns the sticker so setMyStickerPosition can size and place it.
     */
    public ImageSticker addMySticker(String path) {
        ImageSticker sticker = new ImageSticker(getApplicationContext(), MainActivity.getbitmapfromsticker(getApplicationContext(), path));
        Log.d("qqqqqqqqq", "nn" + path.split("/")[1]);
        sticker.setPath(path);
        selectedColor = sticker.getsColor();
        // The colour button follows the same rule as in the add case. It is shown for the
        // assets_hairstyle top folder or the assets_beard and assets_mustache categories, and
        // hidden otherwise.
        if (!path.split("/")[0].equals(getString(R.string.assets_hairstyle)) && !path.split("/")[1].equals(getString(R.string.assets_beard)) && !path.split("/")[1].equals(getString(R.string.assets_mustache))) {
            colorButton.setVisibility(View.GONE);
        } else {
            colorButton.setVisibility(View.VISIBLE);
        }
        resetIconTints();
        hairButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        canvasLayout.addView(sticker);
        canvasLayout.bringToFront();
        sticker.setId(nextId++);
        setCurrentEdit(sticker);
        canvasLayout.invalidate();
        canvasLayout.requestLayout();
        canvasLayout.postInvalidate();

        currentSticker = sticker;
        stickerLayout.setVisibility(View.GONE);
        // Selecting this sticker later applies the colour-button rule to the path it was created
        // with. It then moves the highlights and strips to the sticker's current path and colour.
        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableall();
                sticker.visiball();
                bottomLayout.setVisibility(View.VISIBLE);
                selectedPath = sticker.getPath();
                currentPath = selectedPath;
                selectedColor = sticker.getsColor();
                colorRecycler.scrollToPosition(colorAdapter.getColorAdapterPosition());
                if (path.split("/")[0].equals(getString(R.string.assets_hairstyle)) || path.split("/")[1].equals(getString(R.string.assets_beard)) || path.split("/")[1].equals(getString(R.string.assets_mustache))) {
                    colorButton.setVisibility(View.VISIBLE);
                } else {
                    colorButton.setVisibility(View.GONE);
                }
                currentSticker = sticker;
                optionRecycler.scrollToPosition(hairAdapter.getHairstyleAdapterPosition());
                hairAdapter.notifyDataSetChanged();
                colorAdapter.notifyDataSetChanged();
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    SeekOpacity(sticker);
                }
            }
        });
        stickerOperations(sticker);
        return sticker;
    }

    /**
     * Builds the opacity row for one given sticker. The listener stays bound to that sticker even
     * if currentSticker changes later. Click and delete handlers call this to rebuild an open row
     * when another sticker becomes the target.
     */
    public void SeekOpacity(final ImageSticker sticker) {
        opacityLayout.removeAllViews();
        opacityLayout.invalidate();
        opacityLayout.bringToFront();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) opacityLayout.getLayoutParams();
        params.setMargins(Const.dpToPx(15), 0, Const.dpToPx(15), 0);
        opacityLayout.setLayoutParams(params);
        LinearLayout ll_main = new LinearLayout(StickerOperationActivity.this);
        ll_main.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layParam_ll_main = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll_main.setLayoutParams(layParam_ll_main);
        ll_main.setGravity(Gravity.CENTER);

        ImageView imv = new ImageView(StickerOperationActivity.this);
        LinearLayout.LayoutParams layParams_img = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imv.setImageResource(R.drawable.st_opacity);
        imv.setColorFilter(ContextCompat.getColor(StickerOperationActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        layParams_img.rightMargin = Const.dpToPx(20);
        imv.setLayoutParams(layParams_img);
        ll_main.addView(imv);
        SeekBar sb = new SeekBar(StickerOperationActivity.this);
        LinearLayout.LayoutParams layParams_sb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layParam_ll_main.gravity = Gravity.CENTER;
        sb.getProgressDrawable().setColorFilter(ContextCompat.getColor(StickerOperationActivity.this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        sb.getThumb().setColorFilter(ContextCompat.getColor(StickerOperationActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        float op = sticker.getOpacity();
        Log.d("stickerOpacity", "op: " + op);
        sb.setLayoutParams(layParams_sb);
        sb.setMax(255); // 100% = 255
        // Progress is opacity times 255, truncated: 1.0 gives 255 and 0.3 gives 76.
        sb.setProgress((int) (op * 255));
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progr, boolean fromUser) {
                sticker.setOpacity((float) progr / 255);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ll_main.addView(sb);
        opacityLayout.addView(ll_main);
        opacityLayout.setVisibility(View.VISIBLE);
        resetIconTints();
        opacityButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        opacityLayout.invalidate();
    }

    /**
     * Resets the colour, opacity and option buttons to colorPrimary. Callers then tint the active
     * one with colorAccent.
     */
    public void resetIconTints() {
        hairButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        opacityButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        colorButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
    }

    /**
     * Sizes and places one new sticker over one face. Face boxes are in photo pixels, so each size
     * is first set on layoutParams in photo pixels. It is then scaled to canvasLayout by that
     * layout's width or height over the canvas's. setPosition gets a value derived from the face's
     * y, then one from its x, then the scaled height and width. x1 and y1 are half the face width
     * and half the face height.
     */
    private void setMyStickerPosition(Face face, String path, Canvas canvas) {
        disableall();
        ImageSticker sticker = addMySticker(path);
        Bitmap stickerBitmap = MainActivity.getbitmapfromsticker(getApplicationContext(), path);
        float x1 = face.getWidth() / 2;
        float y1 = face.getHeight() / 2;
        float x = face.getPosition().x;
        float y = face.getPosition().y;
        // Hats, and every sticker when the type is hair, span the full face width and keep the
        // sticker's aspect ratio. They rise a third of the half-height above the face top.
        // Example: a 1000x1500 photo shown at 500x750, a 400x400 face at (200, 300), and an
        // 800x400 sticker. Width is 400 and height 200, scaled to 200 wide by 100 high. The first
        // argument is (300 - 66.7) * 0.5 = 116 and the second is 200 * 0.5 = 100.
        if (stickerType == Const.STICKER_TYPE_HAIR || path.split("/")[1].equals(getString(R.string.assets_hats))) {
            sticker.layoutParams.width = (int) face.getWidth();
            sticker.layoutParams.height = (int) (stickerBitmap.getHeight() * face.getWidth() / stickerBitmap.getWidth());
            sticker.layGroup.setLayoutParams(sticker.layoutParams);
            int ht = (canvasLayout.getHeight() * sticker.layoutParams.height) / canvas.getHeight();
            int wd = (canvasLayout.getWidth() * sticker.layoutParams.width) / canvas.getWidth();
            sticker.changeStickerBitmap(stickerBitmap);
            sticker.setPosition((int) ((y - (y1 / 3)) * canvasLayout.getHeight() / canvas.getHeight()), (int) (canvasLayout.getWidth() * (x) / canvas.getWidth()), ht, wd);
        } else if (stickerType == Const.STICKER_TYPE_ADDON) {
            // Beards are two thirds of the face width, keep their aspect ratio, and shift right by
            // a sixth of the face width and down by nine eighths of the half-height. With the
            // example face, width is 266, the first argument is (300 + 225) * 0.5 = 262 and the
            // second is (200 + 66.7) * 0.5 = 133. Add-on categories other than beard, mustache,
            // goggles and tie keep the size addMySticker gave them.
            if (path.split("/")[1].equals(getString(R.string.assets_beard))) {
                sticker.layoutParams.width = (int) (2 * face.getWidth() / 3);
                sticker.layoutParams.height = (int) (face.getWidth() / 3 * 2 * stickerBitmap.getHeight()) / stickerBitmap.getWidth();
                sticker.layGroup.setLayoutParams(sticker.layoutParams);
                sticker.changeStickerBitmap(stickerBitmap);
                sticker.setPosition((int) ((y + (y1 * 9 / 8)) * canvasLayout.getHeight() / canvas.getHeight()), (int) (canvasLayout.getWidth() * (x + (x1 / 3)) / canvas.getWidth()), (canvasLayout.getHeight() * sticker.layoutParams.height) / canvas.getHeight(), (canvasLayout.getWidth() * sticker.layoutParams.width) / canvas.getWidth());

            } else if (path.split("/")[1].equals(getString(R.string.assets_mustache))) {
                // Mustaches are a third of the face width. The int cast comes before the division,
                // so a width of 400 gives 133. They sit five quarters of the half-height down and
                // two thirds of the half-width right. For the example face the first argument is
                // (300 + 250) * 0.5 = 275 and the second is (200 + 133.3) * 0.5 = 166.
                sticker.layoutParams.width = ((int) (face.getWidth()) / 3);
                sticker.layoutParams.height = (int) (face.getWidth() / 3 * stickerBitmap.getHeight()) / stickerBitmap.getWidth();
                sticker.layGroup.setLayoutParams(sticker.layoutParams);
                sticker.changeStickerBitmap(stickerBitmap);
                sticker.setPosition((int) ((y + (y1 * 5 / 4)) * canvasLayout.getHeight() / canvas.getHeight()), (int) (canvasLayout.getWidth() * (x + (x1 / 1.5f)) / canvas.getWidth()), (canvasLayout.getHeight() * sticker.layoutParams.height) / canvas.getHeight(), (canvasLayout.getWidth() * sticker.layoutParams.width) / canvas.getWidth());
            } else if (path.split("/")[1].equals(getString(R.string.assets_goggles))) {
                // Goggles share the beard's width and horizontal shift but sit only half the
                // half-height below the face top. For the example face that is (300 + 100) * 0.5 =
                // 200.
                sticker.layoutParams.width = (int) (2 * face.getWidth() / 3);
                sticker.layoutParams.height = (int) (face.getWidth() / 3 * 2 * stickerBitmap.getHeight()) / stickerBitmap.getWidth();
                sticker.layGroup.setLayoutParams(sticker.layoutParams);

                sticker.changeStickerBitmap(stickerBitmap);
                sticker.setPosition((int) ((y + (y1 / 2)) * canvasLayout.getHeight() / canvas.getHeight()), (int) (canvasLayout.getWidth() * (x + (x1 / 3)) / canvas.getWidth()), (canvasLayout.getHeight() * sticker.layoutParams.height) / canvas.getHeight(), (canvasLayout.getWidth() * sticker.layoutParams.width) / canvas.getWidth());
            }else if (path.split("/")[1].equals(getString(R.string.assets_tie))) {
                // A tie uses the same width and horizontal centring as the beard. Its top sits a
                // sixth of the face height below the chin.
                sticker.layoutParams.width = (int) (2 * face.getWidth() / 3);
                sticker.layoutParams.height = (int) (face.getWidth() / 3 * 2 * stickerBitmap.getHeight()) / stickerBitmap.getWidth();
                sticker.layGroup.setLayoutParams(sticker.layoutParams);

                sticker.changeStickerBitmap(stickerBitmap);
                // For the example face the tie's first argument is (300 + 400 + 66.7) * 0.5 = 383,
                // and its second is 133, the same as the beard's.
                sticker.setPosition((int) ((y + face.getHeight() + (y1 / 3)) * canvasLayout.getHeight() / canvas.getHeight()), (int) (canvasLayout.getWidth() * (x + (x1 / 3)) / canvas.getWidth()), (canvasLayout.getHeight() * sticker.layoutParams.height) / canvas.getHeight(), (canvasLayout.getWidth() * sticker.layoutParams.width) / canvas.getWidth());
            }

        }
    }

    /**
     * Writes the image as PNG in the background into the app-private "Images" directory;
     * Context.getDir names it with an "app_" prefix. The millisecond timestamp keeps names
     * distinct. The returned path is ready before the file is written; the write finishes before
     * the result is set and the activity ends. A failed write sets no result.
     */
    public String saveImageToInternalStorage(Context context, final Bitmap image) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("Images", Context.MODE_PRIVATE);
        final File mypath = new File(directory, "snap_sop" + System.currentTimeMillis() + Const.fileExt);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                CDialog.showLoading(StickerOperationActivity.this);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // try-with-resources closes the stream on both paths. The delete in the catch
                // removes a partial file, so the exists() checks after it fail.
                try (FileOutputStream fos = new FileOutputStream(mypath)) {
                    // PNG is lossless, so compress ignores the quality value 100.
                    image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    Log.d("V1_Original : ", " : " + mypath.getAbsolutePath());
                    fos.flush();

                } catch (IOException e) {
                    e.printStackTrace();
                    mypath.delete();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                CDialog.hideLoading();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("myResult22", mypath.getAbsolutePath());
                // Both sticker types return the written file's path under "myResult22" with
                // RESULT_OK. Any other stickerType, or a failed write, finishes without a result.
                if (stickerType == Const.STICKER_TYPE_HAIR && mypath.exists()) {
                    setResult(Activity.RESULT_OK, returnIntent);
                }
                if (stickerType == Const.STICKER_TYPE_ADDON && mypath.exists()) {
                    setResult(Activity.RESULT_OK, returnIntent);
                }

                Log.d("V1_Original : ", " : " + mypath.getAbsolutePath());
                // finish only schedules the end of the activity, so showStickAd and the exit
                // animation still run after it.
                finish();
                showStickAd();
                overridePendingTransition(0, R.anim.slide_out);
            }
        }.execute();
        return mypath.getAbsolutePath();
    }

    /**
     * Swatch colours as hex strings for Color.parseColor. The strings themselves are what
     * selectedColor, getsColor and applyColorFilter carry, so lookups compare text, not colour
     * values.
     */
    String[] colors = new String[]{
            "#FFFFFF", "#FF8000", "#F0E68C", "#00EEEE", "#FF83FA", "#E6CEA8", "#A56B46", "#B55239", "#FFAEB9", "#8D4A43", "#EEE9E9", "#91553D", "#EEE0E5", "#FF4040", "#D02090",
            "#8E8E38", "#71635A", "#D8BFD8", "#71C671", "#977961", "#7D9EC0", "#AB82FF", "#FFB90F", "#FFF5E1", "#4876FF", "#FFA07A", "#BCD2EE", "#7171C6", "#C1FFC1", "#B7A69E",
            "#BCEE68", "#404040"};

    /**
     * Only records the sticker in mCurrentView; no view changes here.
     */
    public void setCurrentEdit(ImageSticker currentEdit) {
        mCurrentView = currentEdit;
    }

    /**
     * Installs the delete handler for a sticker. It clears currentSticker and sets selectedPath
     * and selectedColor to "aa" and "11", which match no path or colour, so both strips lose their
     * highlight and their positions fall to 0. It then tries to select the last child of
     * canvasLayout. With no child left, the exception is caught and the option strip returns to
     * its start.
     */
    public void stickerOperations(final ImageSticker sticker) {
        sticker.setOperationListener(new ImageSticker.OperationListener() {
            public void onDeleteClick() {
                opacityLayout.setVisibility(View.GONE);
                colorRecycler.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                optionRecycler.setVisibility(View.VISIBLE);
                currentSticker = null;
                selectedPath = "aa";
                selectedColor = "11";
                hairAdapter.notifyDataSetChanged();
                colorAdapter.notifyDataSetChanged();
                resetIconTints();
                hairButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));

                try {
                    currentSticker = ((ImageSticker) canvasLayout.getChildAt(canvasLayout.getChildCount() - 1));
                    ((ImageSticker) canvasLayout.getChildAt(canvasLayout.getChildCount() - 1)).visiball();
                    selectedPath = currentSticker.getPath();
                    selectedColor = currentSticker.getsColor();
                    currentPath = selectedPath;
                    hairAdapter.notifyDataSetChanged();
                    colorRecycler.scrollToPosition(colorAdapter.getColorAdapterPosition());
                    optionRecycler.scrollToPosition(hairAdapter.getHairstyleAdapterPosition());
                    colorAdapter.notifyDataSetChanged();
                    if (opacityLayout.getVisibility() == View.VISIBLE) {
                        SeekOpacity(currentSticker);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    optionRecycler.scrollToPosition(0);
                }
            }
        });
    }

    /**
     * Draws canvasLayout into an ARGB_8888 bitmap of its measured size after making its background
     * transparent. Only what the layout's children draw lands in the image, and uncovered areas
     * stay transparent in the PNG. Any failure is logged and null is returned.
     */
    public Bitmap getScreenShot(RelativeLayout view) {
        Bitmap bitmap = null;
        try {
            view.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            view.draw(c);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Back behaves like the exit button. It closes at once while the picker shows and opens the
     * discard dialog otherwise.
     */
    @Override
    public void onBackPressed() {
        if (stickerLayout.getVisibility() == View.VISIBLE) {
            finish();
            overridePendingTransition(0, R.anim.slide_out);
        } else {
            exitAct();
        }

    }

    /**
     * Called by Stickeradapter with the asset path of the tapped sticker. It decides whether
     * cached faces can be reused and builds the single-line strip for the current category. It
     * then places the sticker either once or on every face.
     */
    @Override
    public void tap(String value) {

        // The cache check compares only the width and height stored under myImageHeight and
        // myImageWidth with the photo's. A stored 1000x1500 against a 1080x1920 photo marks the
        // size as changed and stores the new pair. A different photo of the same size counts as
        // unchanged.
        if (preference.getInteger("myImageHeight") == bitmap.getHeight() && preference.getInteger("myImageWidth") == bitmap.getWidth()) {
            imageSizeChanged = false;
        } else {
            imageSizeChanged = true;
            preference.setInteger("myImageHeight", bitmap.getHeight());
            preference.setInteger("myImageWidth", bitmap.getWidth());
        }
        currentPath = value;
        // hairStyles starts empty, so a failed listing still gives the strip an adapter, one with
        // no items.
        String[] hairStyles = new String[0];
        try {
            if (stickerType == Const.STICKER_TYPE_ADDON) {
                hairStyles = getAssets().list("4Addons/" + folderNames[selectedCategory]);
            }
            if (stickerType == Const.STICKER_TYPE_HAIR) {
                hairStyles = getAssets().list("2Stickers/" + folderNames[selectedCategory]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hairAdapter = new SingleLineAdapter(folderNames[selectedCategory], hairStyles);
        optionRecycler.setAdapter(hairAdapter);
        optionRecycler.setVisibility(View.VISIBLE);
        // Tattoo, abs, chest and arms categories are added once through addMySticker without face
        // detection, and addMySticker hides the picker. Every other category hides the picker here
        // and goes through the faces.
        if (value.split("/")[1].equals(getString(R.string.assets_tattoo)) || value.split("/")[1].equals(getString(R.string.assets_abs)) || value.split("/")[1].equals(getString(R.string.assets_chest))|| value.split("/")[1].equals(getString(R.string.assets_arms))) {
            addMySticker(value);
        } else {
            stickerLayout.setVisibility(View.GONE);
            // Detection reruns when the size changed or nothing is cached; otherwise the faces in
            // Const.facesArray are reused. A photo with no faces caches null, so it is detected
            // again on each tap.
            if (imageSizeChanged || Const.facesArray == null) {
                runFaceDetectionAsync(value);
            } else {
                addStickersDirectly(value);
            }
        }
        // The highlight and scroll use the tapped path. When detection runs, these lines execute
        // before any sticker exists, because the stickers are added later in onPostExecute.
        selectedPath = value;
        optionRecycler.scrollToPosition(hairAdapter.getHairstyleAdapterPosition());
        hairAdapter.notifyDataSetChanged();
    }

    /**
     * Places stickers from faces found by an earlier detection. If none are stored, it shows the
     * nf toast and adds a single sticker.
     */
    private void addStickersDirectly(final String path) {
        if (Const.facesArray != null && Const.facesArray.size() > 0) {
            placeStickerOnEachFace(path);
        } else {
            Toast.makeText(getApplicationContext(), R.string.nf, Toast.LENGTH_SHORT).show();
            addMySticker(path);
        }
    }

    /**
     * Ids for placed stickers count up from 1000 and are not reused after a delete.
     */
    int nextId = 1000;
    /**
     * The sticker the bottom bar acts on. It is null before the first add and after the last
     * sticker is deleted.
     */
    ImageSticker currentSticker;

    /**
     * Adapter for the category strip. Each item shows unselected.png from the category's icon
     * folder, and a click switches the grid to that folder's stickers and highlights the item.
     */
    public class Stickercategoryadaper extends RecyclerView.Adapter<Stickercategoryadaper.MyViewHolder> {
        String[] folderNames;
        int itemWidth;

        public Stickercategoryadaper(String[] folderNames) {
            this.folderNames = folderNames;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stickercategory, parent, false));
        }

        @Override
        public int getItemCount() {
            return folderNames.length;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // itemWidth is computed in MyViewHolder's constructor, which runs before the first
            // bind, so every item gets that width.
            holder.categoryContainer.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            InputStream in = null;
            if (stickerType == Const.STICKER_TYPE_HAIR) {
                try {
                    in = getAssets().open("1StickersCategory/" + categories[position] + "/unselected.png");
                } catch (IOException e) {
                    e.printStackTrace();
                    holder.categoryImage.setImageBitmap(BitmapFactory.decodeStream(in));
                    holder.categoryCard.setCardBackgroundColor(ContextCompat.getColor(StickerOperationActivity.this, R.color.white));
                    holder.categoryContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (stickerType == Const.STICKER_TYPE_HAIR) {
                                try {
                                    stickerRecycler.setAdapter(new Stickeradapter(StickerOperationActivity.this, folderNames[position], getAssets().list("2Stickers/" + folderNames[position]).length, stickerType));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                try {
                                    stickerRecycler.setAdapter(new Stickeradapter(StickerOperationActivity.this, folderNames[position], getAssets().list("4Addons/" + folderNames[position]).length, stickerType));

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            int findFirstVisibleItemPosition = categoryLayoutManager.findFirstVisibleItemPosition();
                            int findLastVisibleItemPosition = categoryLayoutManager.findLastVisibleItemPosition();
                            if (position == findFirstVisibleItemPosition || position == ++findFirstVisibleItemPosition) {
                                if (position != 0) categoryRecycler.smoothScrollToPosition(position - 1);
                            } else if (position == findLastVisibleItemPosition || position == --findLastVisibleItemPosition) {
                                categoryRecycler.smoothScrollToPosition(position + 1);
                            }

                            selectedCategory = position;
                            notifyDataSetChanged();
                        }
                    });

                }
            } else {
                try {
                    in = getAssets().open("3AddonsCategory/" + categories[position] + "/unselected.png");
                } catch (IOException e) {
                    e.printStackTrace();
                    holder.categoryImage.setImageBitmap(BitmapFactory.decodeStream(in));
                    holder.categoryCard.setCardBackgroundColor(ContextCompat.getColor(StickerOperationActivity.this, R.color.white));
                    holder.categoryContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (stickerType == Const.STICKER_TYPE_HAIR) {
                                try {
                                    stickerRecycler.setAdapter(new Stickeradapter(StickerOperationActivity.this, folderNames[position], getAssets().list("2Stickers/" + folderNames[position]).length, stickerType));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                try {
                                    stickerRecycler.setAdapter(new Stickeradapter(StickerOperationActivity.this, folderNames[position], getAssets().list("4Addons/" + folderNames[position]).length, stickerType));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            int findFirstVisibleItemPosition = categoryLayoutManager.findFirstVisibleItemPosition();
                            int findLastVisibleItemPosition = categoryLayoutManager.findLastVisibleItemPosition();
                            if (position == findFirstVisibleItemPosition || position == ++findFirstVisibleItemPosition) {
                                if (position != 0) categoryRecycler.smoothScrollToPosition(position - 1);
                            } else if (position == findLastVisibleItemPosition || position == --findLastVisibleItemPosition) {
                                categoryRecycler.smoothScrollToPosition(position + 1);
                            }

                            selectedCategory = position;
                            notifyDataSetChanged();
                        }
                    });

                }
            }
            // The icon stream is decoded and closed here. in is still null if opening failed, and
            // then the close is skipped.
            holder.categoryImage.setImageBitmap(BitmapFactory.decodeStream(in));
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            holder.categoryCard.setCardBackgroundColor(ContextCompat.getColor(StickerOperationActivity.this, R.color.white));
            // The selected category's card takes the ddddd colour. Every card is first reset to
            // white, which matters because holders are recycled.
            if (position == selectedCategory) {
                holder.categoryCard.setCardBackgroundColor(ContextCompat.getColor(StickerOperationActivity.this, R.color.ddddd));
                hairButton.setColorFilter(ContextCompat.getColor(StickerOperationActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            }
            // A category click lists that folder under 2Stickers or 4Addons to get the count and
            // gives the grid a new Stickeradapter. It then records selectedCategory and rebinds
            // every item to move the highlight. A listing failure is printed and the grid keeps
            // its old adapter.
            holder.categoryContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stickerType == Const.STICKER_TYPE_HAIR) {
                        try {
                            stickerRecycler.setAdapter(new Stickeradapter(StickerOperationActivity.this, folderNames[position], getAssets().list("2Stickers/" + folderNames[position]).length, stickerType));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            stickerRecycler.setAdapter(new Stickeradapter(StickerOperationActivity.this, folderNames[position], getAssets().list("4Addons/" + folderNames[position]).length, stickerType));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    int findFirstVisibleItemPosition = categoryLayoutManager.findFirstVisibleItemPosition();
                    int findLastVisibleItemPosition = categoryLayoutManager.findLastVisibleItemPosition();
                    // Unlike the colour and option strips, this uses the tapped position directly.
                    // With items 3 to 8 visible, tapping 3 scrolls to 2, 4 to 3, 8 to 9 and 7 to
                    // 8. Only the outer two items bring a new neighbour into view.
                    if (position == findFirstVisibleItemPosition || position == ++findFirstVisibleItemPosition) {
                        if (position != 0) categoryRecycler.smoothScrollToPosition(position - 1);
                    } else if (position == findLastVisibleItemPosition || position == --findLastVisibleItemPosition) {
                        categoryRecycler.smoothScrollToPosition(position + 1);
                    }

                    selectedCategory = position;
                    notifyDataSetChanged();
                }
            });
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView categoryImage;
            RelativeLayout categoryContainer;
            CardView categoryCard;

            public MyViewHolder(View itemView) {
                super(itemView);
                categoryImage = itemView.findViewById(R.id.categoryimg);
                categoryContainer = itemView.findViewById(R.id.mainLyt);
                // Each item takes an equal share of Const.getScreenWidth() but no less than
                // Const.dpToPx(60). A width of 1080 with 6 categories gives 180; with 20
                // categories it gives 54, which is raised to Const.dpToPx(60) when that is larger.
                int w = Const.getScreenWidth() / folderNames.length;
                itemWidth = w <= Const.dpToPx(60) ? Const.dpToPx(60) : w;
                categoryCard = itemView.findViewById(R.id.card);
            }
        }
    }

    /**
     * Horizontal strip of every sticker in one category folder, built anew by tap. Tapping an item
     * swaps the image of currentSticker when there is one, or adds a new sticker when there is
     * none.
     */
    public class SingleLineAdapter extends RecyclerView.Adapter<SingleLineAdapter.ViewHolderClass> {
        String[] stickerNames;
        String folder;

        SingleLineAdapter(String category, String[] names) {
            this.stickerNames = names;
            this.folder = category;
        }

        @Override
        public ViewHolderClass onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolderClass(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_line_adapter_item, parent, false));

        }

        @Override
        public int getItemCount() {
            return stickerNames.length;
        }

        @Override
        public void onBindViewHolder(final ViewHolderClass holder, final int position) {
            String path = "";
            if (stickerType == Const.STICKER_TYPE_HAIR) {
                path = "2Stickers/" + folder + "/" + stickerNames[position];
            } else {
                path = "4Addons/" + folder + "/" + stickerNames[position];
            }

            Log.d("rrrrrrrrrr", "" + stickerNames[position]);
            Glide.with(getApplicationContext())
                    .load(Uri.parse("file:///android_asset/" + path))
                    .into(holder.stickerImage);

            if (stickerType == Const.STICKER_TYPE_HAIR) {
                // defaultPath is rewritten on every bind, always to the folder's first file, and
                // the add button falls back to it when no sticker is current. An empty folder
                // binds no item, so defaultPath keeps its earlier value.
                defaultPath = "2Stickers/" + folder + "/" + stickerNames[0];
            } else {
                defaultPath = "4Addons/" + folder + "/" + stickerNames[0];
            }


            // While selectedPath is null, cards keep their recycled colour. Otherwise only the
            // card whose full path matches gets the accent colour.
            if (selectedPath != null) {
                if (selectedPath.equals(path)) {
                    holder.stickerCard.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                } else {
                    holder.stickerCard.setCardBackgroundColor(Color.TRANSPARENT);
                }
            }


            final String finalPath = path;
            holder.stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int findFirstVisibleItemPosition = stickerLayoutManager.findFirstVisibleItemPosition();
                    int findLastVisibleItemPosition = stickerLayoutManager.findLastVisibleItemPosition();
                    Log.d("smoothScrolllllll", "index : " + findFirstVisibleItemPosition + ",last: " + findLastVisibleItemPosition);
                    // The same edge nudge as the colour strip, read from stickerLayoutManager.
                    if (position == findFirstVisibleItemPosition || position == ++findFirstVisibleItemPosition) {
                        if (position != 0)
                            optionRecycler.smoothScrollToPosition(--findFirstVisibleItemPosition);
                    } else if (position == findLastVisibleItemPosition || position == --findLastVisibleItemPosition) {
                        optionRecycler.smoothScrollToPosition(++findLastVisibleItemPosition);
                    }
                    notifyDataSetChanged();


                    // When a sticker is current, only its path and bitmap are replaced through
                    // setPath and changeStickerBitmap, and the handler returns without creating a
                    // sticker.
                    if (currentSticker != null) {
                        Bitmap stickerBitmap = MainActivity.getbitmapfromsticker(getApplicationContext(), finalPath);
                        Log.d("aaaaaabbbbbbcccc", "bitmap: " + stickerBitmap);
                        currentSticker.setPath(finalPath);
                        currentSticker.changeStickerBitmap(stickerBitmap);
                        currentSticker.invalidate();
                        selectedPath = finalPath;
                        currentPath = selectedPath;
                        selectedColor = currentSticker.getsColor();
                        notifyDataSetChanged();
                        return;
                    }

                    // With no current sticker a new one is added. Unlike addMySticker, it is not
                    // animated, the picker is not hidden and canvasLayout is not brought to front.
                    // Its click listener moves only the highlights and does not rebuild the
                    // opacity row.
                    ImageSticker sticker = new ImageSticker(getApplicationContext(), MainActivity.getbitmapfromsticker(getApplicationContext(), finalPath));
                    colorRecycler.setAdapter(colorAdapter);
                    Log.d("qqqqqqqqq", "nn" + finalPath.split("/")[1]);
                    sticker.setPath(finalPath);

                    selectedPath = finalPath;
                    selectedColor = sticker.getsColor();
                    colorAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                    currentPath = finalPath;
                    canvasLayout.addView(sticker);
                    sticker.setId(nextId++);
                    setCurrentEdit(sticker);
                    currentSticker = sticker;
                    stickerOperations(sticker);
                    sticker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            disableall();
                            sticker.visiball();
                            bottomLayout.setVisibility(View.VISIBLE);
                            selectedPath = sticker.getPath();
                            selectedColor = sticker.getsColor();
                            colorAdapter.notifyDataSetChanged();
                            currentPath = selectedPath;
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }

        public class ViewHolderClass extends RecyclerView.ViewHolder {

            ImageView stickerImage;
            CardView stickerCard;

            public ViewHolderClass(View itemView) {
                super(itemView);
                stickerImage = itemView.findViewById(R.id.hair_styleImage);
                stickerCard = itemView.findViewById(R.id.card);
            }
        }

        /**
         * Returns the index of selectedPath in this folder, comparing against paths rebuilt from
         * the type's root and the folder. It returns 0 when selectedPath is null or belongs to
         * another folder.
         */
        public int getHairstyleAdapterPosition() {
            int position = 0;
            if (selectedPath == null) {
                return 0;
            }
            for (int i = 0; i < stickerNames.length; i++) {
                if (stickerType == Const.STICKER_TYPE_ADDON) {
                    if (selectedPath.equals("4Addons/" + folder + "/" + stickerNames[i])) {
                        position = i;
                    }
                } else {
                    if (selectedPath.equals("2Stickers/" + folder + "/" + stickerNames[i])) {
                        position = i;
                    }
                }
            }
            return position;
        }


    }

    /**
     * First-run hint for the category strip. When the flag under key is unset, it waits for the
     * first layout, smoothly scrolls to the last category and sets the flag. Once the last item is
     * visible, it drops the scroll listeners and jumps back to the first item after 500 ms.
     */
    private void startAnimationScroll(final String key) {
        if (!preference.getBoolean(key)) {
            ViewTreeObserver vto = categoryRecycler.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (!preference.getBoolean(key)) {
                        categoryRecycler.smoothScrollToPosition(folderNames.length - 1);
                        preference.setBoolean(key, true);
                    }
                    // The layout listener removes itself after its first pass, so the hint starts
                    // only once even as layouts repeat.
                    categoryRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            });

            categoryRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (categoryLayoutManager.findLastVisibleItemPosition() == categoryLayoutManager.getItemCount() - 1) {
                        // clearOnScrollListeners removes every scroll listener on
                        // categoryRecycler, not only this one, so the 500 ms jump is scheduled at
                        // most once.
                        categoryRecycler.clearOnScrollListeners();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                categoryRecycler.scrollToPosition(0);
                            }
                        }, 500);
                    }
                }
            });
        }
    }

    /**
     * scale is a whole percentage applied to the photo size. frameHeight and frameWidth are the
     * resulting canvasLayout size, and imageHeight and imageWidth are the photo's pixel size.
     */
    int scale;
    int frameHeight, frameWidth, imageHeight, imageWidth;

    /**
     * The arguments come height first, while RelativeLayout.LayoutParams takes width first, so
     * they are swapped here. The frame is centred in its parent.
     */
    public void adjustFrameSize(int nHeight, int nWidth) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(nWidth, nHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        canvasLayout.setLayoutParams(layoutParams);

    }

    /**
     * Fits the photo into Const.getScreenHeight() minus 128 dp and Const.getScreenWidth() minus 20
     * dp. It starts from a height fit and switches to a width fit when the frame would be too
     * wide. Example at density 2 with a 1080 by 2000 screen and a 1000x1500 photo: viewHeight is
     * 1744 and viewWidth 1040. Scale 116 gives 1160 by 1740, which is too wide, so scale 104 gives
     * 1040 by 1560.
     */
    public void adjustResultSize() {
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();

        float padding = density * 128;
        float padding2 = density * 20;
        int viewHeight = (int) (Const.getScreenHeight() - padding);
        int viewWidth = (int) (Const.getScreenWidth() - padding2);

        // Integer division truncates the percentage, so the frame never exceeds the space it was
        // fitted to. Both sides share one percentage, which keeps the aspect ratio to within
        // rounding.
        scale = viewHeight * 100 / imageHeight;
        setScaledSize();
        if (frameHeight > viewHeight) {
            scale = viewHeight * 100 / imageHeight;
            setScaledSize();
        } else if (frameWidth > viewWidth) {
            scale = viewWidth * 100 / imageWidth;
            setScaledSize();
        }
        Log.d("framesize2", frameWidth + "-" + frameHeight);

        adjustFrameSize(frameHeight, frameWidth);
    }

    /**
     * Both sides use the same percentage, so a height of 1500 and a width of 1000 at scale 104
     * become 1560 and 1040.
     */
    public void setScaledSize() {
        frameHeight = ((imageHeight * scale) / 100);
        frameWidth = ((imageWidth * scale) / 100);
    }

    /**
     * Counts saves in adStickCnt and wraps to 0 when the count reaches Const.AdStickcnt; with a
     * limit of 3 it goes 0, 1, 2, 3, 0. In this class it only updates that counter.
     */
    public void showStickAd() {
        if (preference.getInteger("adStickCnt") == Const.AdStickcnt) {
            preference.setInteger("adStickCnt", 0);
        } else {
            preference.setInteger("adStickCnt", preference.getInteger("adStickCnt") + 1);
        }
    }
}
