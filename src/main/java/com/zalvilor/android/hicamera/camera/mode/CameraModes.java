/*
 * Distinct nonzero mode ids, so CommondTabView can use 0 to mean no mode.
 */
package com.zalvilor.android.hicamera.camera.mode;

public class CameraModes {
	public final static int MODE_NONE = 0x10001;
	public final static int MODE_VIDEO = 0x10002;
	public final static int MODE_PHOTO = 0x10003;
	public final static int MODE_TRANSFACE = 0x10004;
}
