/*
 * Holds the version-check reply; data carries the version number as text.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.frame.version;

import androidx.annotation.Keep;

@Keep
public class FrameVersion {

   public String msg;
   public String code;
   public String data;
}
