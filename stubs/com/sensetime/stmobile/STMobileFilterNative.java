// Stand-in for SenseTime STMobile's STMobileFilterNative, the style filter of a native library no registry here
// serves. Plain: a filter pass copies its input to its output.
package com.sensetime.stmobile;

public class STMobileFilterNative {

    public int createInstance() {
        return 0;
    }

    public int setStyle(String styleModelPath) {
        return 0;
    }

    public int setParam(int type, float value) {
        return 0;
    }

    public int process(byte[] image, int imageFormat, int imageWidth, int imageHeight, byte[] outImage,
                       int outFormat) {
        System.arraycopy(image, 0, outImage, 0, Math.min(image.length, outImage.length));
        return 0;
    }

    public void destroyInstance() {
    }
}
