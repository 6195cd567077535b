/* Stand-in for GPUImage's base filter class, a GPU shader that cannot run here (see GPUImage). */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFilter {
}
