/*
 * A movable sticker view. The outer layout wraps layGroup, whose layoutParams hold the sticker's
 * size; setPosition and dragging place the outer view by margins and reuse that size. visiball and
 * disableAll switch the selection frame and delete control on and off. Colour, opacity and flips
 * act on the image only, so the frame and delete circle keep their look. Deleting removes the
 * sticker from its parent and then tells the listener.
 */
package com.galdera.photomaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One sticker on the canvas: layGroup holds the image inside a selection frame, with a delete
 * control in its corner. One finger drags it; a touch that does not move is a click.
 */
public class ImageSticker extends RelativeLayout {

    /**
     * Called after the sticker has already been removed from its parent.
     */
    public interface OperationListener {
        void onDeleteClick();
    }

    public RelativeLayout layGroup;
    /**
     * The same object as layGroup's params, so writing its width and height resizes the image
     * group.
     */
    public RelativeLayout.LayoutParams layoutParams;
    private final ImageView imageView;
    private final TextView deleteView;
    /**
     * Created once and reused each time the sticker is selected.
     */
    private final GradientDrawable frame = new GradientDrawable();
    private OperationListener operationListener;
    private String path;
    private String sColor;
    /**
     * Raw screen position of the finger at ACTION_DOWN.
     */
    private float downX, downY;
    /**
     * The view's position in its parent at ACTION_DOWN; drags are applied from here.
     */
    private int downLeft, downTop;
    /**
     * Becomes true once the finger passes the touch slop and stays true for the rest of the
     * gesture.
     */
    private boolean moved;

    /**
     * The sticker starts 100dp wide, keeping the bitmap's proportions, centred and selected.
     */
    public ImageSticker(Context context, Bitmap bitmap) {
        super(context);
        // A 1dp white outline with no fill.
        frame.setStroke(Const.dpToPx(1), Color.WHITE);
        layGroup = new RelativeLayout(context);
        imageView = new ImageView(context);
        // FIT_XY stretches the image to the group's size; proportions hold because the constructor
        // sizes the group from the bitmap.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        // Added first, so the delete circle is drawn above it.
        layGroup.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int size = Const.dpToPx(20);
        deleteView = new TextView(context);
        deleteView.setText("X");
        deleteView.setTextColor(Color.WHITE);
        deleteView.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.RED);
        deleteView.setBackground(circle);
        LayoutParams deleteParams = new LayoutParams(size, size);
        // With no vertical rule it sits at the top, giving the top-right corner.
        deleteParams.addRule(ALIGN_PARENT_RIGHT);
        layGroup.addView(deleteView, deleteParams);
        deleteView.setOnClickListener(v -> {
            ((ViewGroup) getParent()).removeView(this);
            if (operationListener != null) {
                operationListener.onDeleteClick();
            }
        });

        int width = Const.dpToPx(100);
        // Integer division; at density 1 a 200x100 bitmap gives 100 by 100*100/200 = 50.
        layoutParams = new LayoutParams(width, width * bitmap.getHeight() / bitmap.getWidth());
        addView(layGroup, layoutParams);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only until setPosition replaces these params with margins.
        params.addRule(CENTER_IN_PARENT);
        setLayoutParams(params);
        visiball();
    }

    /**
     * Removes the outline and hides the delete circle; the image is untouched.
     */
    public void disableAll() {
        layGroup.setBackground(null);
        deleteView.setVisibility(GONE);
    }

    public void visiball() {
        layGroup.setBackground(frame);
        deleteView.setVisibility(VISIBLE);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The "#RRGGBB" colour applied last, or null before any.
     */
    public String getsColor() {
        return sColor;
    }

    /**
     * Multiplies the image's colours by the given one, as the colour strip's swatches show it.
     */
    public void applyColorFilter(String color) {
        sColor = color;
        // A zero add term makes each channel the image's channel times the colour's channel over
        // 255: white leaves the image as it is, and black turns it black. Color.parseColor throws
        // IllegalArgumentException on text it cannot read.
        imageView.setColorFilter(new LightingColorFilter(Color.parseColor(color), 0));
    }

    public float getOpacity() {
        // Only the image's alpha, so the frame and delete circle stay opaque.
        return imageView.getAlpha();
    }

    public void setOpacity(float opacity) {
        imageView.setAlpha(opacity);
    }

    public void flipHorizontally() {
        // Negating toggles the flip, so a second call restores it; it turns about the view's
        // pivot, which is the centre by default.
        imageView.setScaleX(-imageView.getScaleX());
    }

    public void flipVertically() {
        imageView.setScaleY(-imageView.getScaleY());
    }

    public void changeStickerBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    /**
     * Puts the sticker's top-left corner at (left, top) of the canvas and gives its image that
     * size.
     */
    public void setPosition(int top, int left, int height, int width) {
        layoutParams.width = width;
        layoutParams.height = height;
        layGroup.setLayoutParams(layoutParams);
        // Fresh params drop CENTER_IN_PARENT, so the margins count from the parent's top-left.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates because the view moves under the finger; view-local coordinates
                // would shift with every move.
                downX = event.getRawX();
                downY = event.getRawY();
                downLeft = getLeft();
                downTop = getTop();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Once the slop is passed (for example dx 10 against a slop of 8), moved stays
                // true, so sliding back still drags and no click follows.
                moved = moved || Math.abs(dx) > slop || Math.abs(dy) > slop;
                if (moved) {
                    // Placed from the down position plus the total delta, so small steps do not
                    // add up rounding errors.
                    setPosition(downTop + dy, downLeft + dx, layoutParams.height, layoutParams.width);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
        }
        // Returning true keeps the moves and the up coming to this view.
        return true;
    }
}
