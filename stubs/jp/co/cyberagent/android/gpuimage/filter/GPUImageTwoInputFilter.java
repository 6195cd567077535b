/* Stand-in for GPUImageTwoInputFilter, a GPU shader filter that cannot run here (see GPUImage). */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

/** A filter that takes a second picture. */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    /**
     * The picture is dropped; the real filter uses it as its second input.
     */
    public void setBitmap(Bitmap bitmap) {
    }
}
