/* Stand-in for GPUImage, an OpenGL ES 2 image filter library that cannot run here (no GPU, no
 * EGL). It keeps the chosen filter and hands back an unfiltered copy of the picture. */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    /**
     * The filter is kept but never read, so it has no effect.
     */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** No shader can run here: returns a new bitmap of the same picture. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
