/* Stand-in for GPUImageGammaFilter, a GPU shader filter that cannot run here (see GPUImage). */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageGammaFilter extends GPUImageFilter {
    /**
     * The value is ignored; the real filter uses it as the gamma.
     */
    public GPUImageGammaFilter(float value) {
    }
}
