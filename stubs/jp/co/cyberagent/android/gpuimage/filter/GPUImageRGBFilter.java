/* Stand-in for GPUImageRGBFilter, a GPU shader filter that cannot run here (see GPUImage). */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageRGBFilter extends GPUImageFilter {
    /**
     * The three channel factors are ignored, unlike the real filter.
     */
    public GPUImageRGBFilter(float red, float green, float blue) {
    }
}
