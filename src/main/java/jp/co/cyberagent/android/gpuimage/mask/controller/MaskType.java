package jp.co.cyberagent.android.gpuimage.mask.controller;

/**
 * How a mask sits on the face: Cover follows the face mesh (uvdata), Flat is a
 * plain quad between its four corners.
 */
public enum MaskType {
	Cover, Flat
}
