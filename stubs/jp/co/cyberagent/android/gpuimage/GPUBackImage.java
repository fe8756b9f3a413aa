// Stand-in for GPUBackImage, an off-screen GPUImage that GPUImage 2.1.0 does not hold and no registry here serves:
// a GPUImage as the library makes it (the code only creates one).
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUBackImage extends GPUImage {

    public GPUBackImage(Context context) {
        super(context);
    }
}
