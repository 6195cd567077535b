/*
 * Lets the user pick part of a picture and hands that part back to the caller. onCreate decodes
 * the file into CropView. onSizeChanged then fits the picture into the view as the image rectangle
 * and places the frame rectangle inside it. onTouchEvent reshapes the frame, and onDraw shades
 * everything outside it. When Done is pressed, getCroppedBitmap maps the frame back to picture
 * pixels. image and frame are both in view coordinates and are only meaningful after the first
 * onSizeChanged, so drawing, touching and cropping all depend on layout having run.
 */
package com.galdera.photomaker.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.galdera.example.R;
import com.galdera.photomaker.utils.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture named by the "imagePath" extra. Done writes the framed part as a PNG in the
 * app's private "Images" directory and returns its path as "myResult"; exit and back return no
 * result.
 */
public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept so onClick can ask it for the cropped picture.
     */
    CropView cropView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = findViewById(R.id.cropView);
        // The bitmap is handed over before the first layout, so onSizeChanged already has it when
        // it sizes the picture.
        cropView.setBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath")));
        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only Done sets a result; the exit button drops straight to finish, so the caller gets
        // RESULT_CANCELED.
        if (view.getId() == R.id.done) {
            // getDir creates the directory when it does not yet exist.
            File directory = new ContextWrapper(getApplicationContext()).getDir("Images", Context.MODE_PRIVATE);
            // The millisecond timestamp keeps each save's name distinct.
            File file = new File(directory, "crop" + System.currentTimeMillis() + Const.fileExt);
            // The stream is closed before the path is returned, so the caller reads a complete
            // file.
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropView.getCroppedBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                // Runs only after compress has returned; if writing throws, no result is set but
                // the activity still finishes.
                setResult(RESULT_OK, new Intent().putExtra("myResult", file.getAbsolutePath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // overridePendingTransition must come right after finish to apply; 0 means the screen
        // below gets no entry animation.
        finish();
        overridePendingTransition(0, R.anim.slide_out);
    }

    /**
     * Shows the picture fitted into the view with a frame over it. Dragging inside the frame moves
     * it; dragging one of its corners sizes it. The frame never leaves the picture.
     */
    public static class CropView extends View {
        /**
         * Paints the four bands around the frame.
         */
        private final Paint shade = new Paint();
        private final Paint border = new Paint();
        /**
         * The whole picture's rectangle in view coordinates, set only by onSizeChanged.
         */
        final RectF image = new RectF();
        /**
         * The crop rectangle in the same coordinates; touch handling keeps it inside image and at
         * least 32dp on a side when a corner is dragged.
         */
        final RectF frame = new RectF();
        private Bitmap bitmap;
        /**
         * Chosen on ACTION_DOWN and read by every ACTION_MOVE of the same gesture.
         */
        private int corner;
        /**
         * Position of the previous event, so each move applies only its own increment.
         */
        private float lastX, lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            shade.setColor(0x99000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(Const.dpToPx(2));
        }

        /**
         * requestLayout asks for a new layout pass for the new picture.
         */
        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            requestLayout();
        }

        /**
         * The picture is fitted and centred inside the padding; the frame starts a tenth inside
         * each of its sides.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The smaller of the two ratios makes the whole picture fit; for example, 200x100 in a
            // 300x300 content area gives min(1.5, 3) = 1.5, so it is shown at 300x150.
            float room = Math.min((w - getPaddingLeft() - getPaddingRight()) / (float) bitmap.getWidth(),
                    (h - getPaddingTop() - getPaddingBottom()) / (float) bitmap.getHeight());
            // Centred in the full view, with right and bottom mirroring left and top: the 300x150
            // above in a 300x300 view gives image (0, 75, 300, 225).
            float left = (w - bitmap.getWidth() * room) / 2;
            float top = (h - bitmap.getHeight() * room) / 2;
            image.set(left, top, w - left, h - top);
            frame.set(image);
            // In that example the frame starts at (30, 90, 270, 210).
            frame.inset(image.width() / 10, image.height() / 10);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A null source rectangle scales the whole bitmap into image.
            canvas.drawBitmap(bitmap, null, image, null);
            // The bands above and below span the picture's full width, while the side bands only
            // span the frame's height, so no area is shaded twice.
            canvas.drawRect(image.left, image.top, image.right, frame.top, shade);
            canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shade);
            canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shade);
            canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shade);
            // Drawn last so the border sits over the shade.
            canvas.drawRect(frame, border);
        }

        /**
         * corner is 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right, 0 a move of the whole
         * frame and -1 a touch outside it.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Coordinates are local to the view, the same space as image and frame.
            float x = event.getX(), y = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                float reach = Const.dpToPx(24);
                // A corner needs both a nearby vertical and a nearby horizontal edge. Top wins
                // over bottom and left over right when both are within reach, as can happen with a
                // small frame. The corner zones reach 24dp outside the frame too.
                boolean nearLeft = Math.abs(x - frame.left) < reach, nearRight = Math.abs(x - frame.right) < reach;
                boolean nearTop = Math.abs(y - frame.top) < reach, nearBottom = Math.abs(y - frame.bottom) < reach;
                if (nearTop && (nearLeft || nearRight)) corner = nearLeft ? 1 : 2;
                else if (nearBottom && (nearLeft || nearRight)) corner = nearLeft ? 3 : 4;
                else corner = frame.contains(x, y) ? 0 : -1;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // The increment is taken since the previous event, not since the down, so the
                // clamps below can cut each step.
                float dx = x - lastX, dy = y - lastY;
                float min = Const.dpToPx(32);
                if (corner == 0) {
                    // The lower bound is never positive and the upper never negative, so the frame
                    // keeps its size and stops at the edge; with frame.left 30 and image.left 0, a
                    // dx of -1000 becomes -30.
                    dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, dx));
                    dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, dy));
                    frame.offset(dx, dy);
                }
                // Each side is held between the picture's edge and the opposite side's position
                // minus min; a left edge dragged past the right edge stops at frame.right - min.
                if (corner == 1 || corner == 3) frame.left = Math.max(image.left, Math.min(frame.right - min, frame.left + dx));
                if (corner == 2 || corner == 4) frame.right = Math.min(image.right, Math.max(frame.left + min, frame.right + dx));
                if (corner == 1 || corner == 2) frame.top = Math.max(image.top, Math.min(frame.bottom - min, frame.top + dy));
                if (corner == 3 || corner == 4) frame.bottom = Math.min(image.bottom, Math.max(frame.top + min, frame.bottom + dy));
                // Redraws on every move, even for a touch that moved nothing.
                invalidate();
            }
            // Also updated on ACTION_DOWN, so the first move is measured from the touch point.
            lastX = x;
            lastY = y;
            // Claiming every event keeps the gesture's moves coming to this view.
            return true;
        }

        /**
         * The framed part of the picture, at the picture's own resolution.
         */
        Bitmap getCroppedBitmap() {
            // Picture pixels per view pixel; the picture keeps its proportions, so one factor
            // serves both axes. For example, 200 pixels shown 300 wide gives 0.667.
            float scale = bitmap.getWidth() / image.width();
            int left = Math.round((frame.left - image.left) * scale);
            int top = Math.round((frame.top - image.top) * scale);
            // Rounding can push left + width one pixel past the bitmap, which createBitmap would
            // reject; the min trims the excess, for instance at the right edge.
            int width = Math.min(bitmap.getWidth() - left, Math.round(frame.width() * scale));
            int height = Math.min(bitmap.getHeight() - top, Math.round(frame.height() * scale));
            return Bitmap.createBitmap(bitmap, left, top, width, height);
        }
    }
}
