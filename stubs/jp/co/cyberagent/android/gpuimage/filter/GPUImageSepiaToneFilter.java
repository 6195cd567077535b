/* Stand-in for GPUImageSepiaToneFilter, a GPU shader filter that cannot run here (see GPUImage). */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSepiaToneFilter extends GPUImageFilter {
}
