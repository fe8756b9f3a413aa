/*
 * Contract that pairs a draw and a clear operation, each given the Material to render or remove.
 */
package com.zalvilor.android.hicamera.camera.mask;

import com.zalvilor.android.hicamera.camera.mask.data.model.Material;

/**
 * 绘制遮罩
 *
 */

public interface MaterialRenderer {

    void draw(Material material);

    void clear(Material material);
}
