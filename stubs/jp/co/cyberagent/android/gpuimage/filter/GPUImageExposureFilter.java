/* Stand-in for GPUImageExposureFilter, a GPU shader filter that cannot run here (see GPUImage). */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageExposureFilter extends GPUImageFilter {
    /**
     * The value is ignored; the real filter uses it as the exposure.
     */
    public GPUImageExposureFilter(float value) {
    }
}
