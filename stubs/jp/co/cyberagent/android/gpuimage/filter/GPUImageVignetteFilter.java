/* Stand-in for GPUImageVignetteFilter, a GPU shader filter that cannot run here (see GPUImage). */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {
    /**
     * All four arguments are ignored, unlike the real filter.
     */
    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
    }
}
