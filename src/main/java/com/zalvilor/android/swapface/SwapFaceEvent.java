/*
 * Plain holder for a download's state, progress and cause.
 */
package com.zalvilor.android.swapface;

public class SwapFaceEvent {
    public int state;
    public int progress;
    public int cause;
}
