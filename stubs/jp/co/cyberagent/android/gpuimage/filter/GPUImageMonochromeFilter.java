/* Stand-in for GPUImageMonochromeFilter, a GPU shader filter that cannot run here (see GPUImage). */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageMonochromeFilter extends GPUImageFilter {
    /**
     * Intensity and colour are ignored, unlike the real filter.
     */
    public GPUImageMonochromeFilter(float intensity, float[] color) {
    }
}
