/* Stand-in for GPUImageSharpenFilter, a GPU shader filter that cannot run here (see GPUImage). */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSharpenFilter extends GPUImageFilter {
    /**
     * Ignored; the real filter sets its shader's sharpness.
     */
    public void setSharpness(float sharpness) {
    }
}
