/* Stand-in for GPUImageHueFilter, a GPU shader filter that cannot run here (see GPUImage). */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageHueFilter extends GPUImageFilter {
    /**
     * The value is ignored; the real filter uses it as the hue.
     */
    public GPUImageHueFilter(float value) {
    }
}
