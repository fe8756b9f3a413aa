/*
 * Callback interface notified with a Material whenever that material is updated.
 */
package com.zalvilor.android.hicamera.camera.mask;

import com.zalvilor.android.hicamera.camera.mask.data.model.Material;

public interface MaterialCallback {


    void onMaterialUpdate(Material material);
}
