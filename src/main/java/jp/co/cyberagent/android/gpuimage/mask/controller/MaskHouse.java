package jp.co.cyberagent.android.gpuimage.mask.controller;

/**
 * The place a mask state belongs to; {@link MaskState} only carries it.
 */
public class MaskHouse {
}
