// Stand-in for SenseTime STMobile's STMobileHumanActionNative, the face tracker of a native library no registry
// here serves. Plain: detection finds no face.
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STMobile106;

public class STMobileHumanActionNative {

    public int createInstance(String modelPath, int config) {
        return 0;
    }

    public STHumanAction humanActionDetect(byte[] imgData, int imageFormat, long detectConfig, int rotate,
                                           int imageWidth, int imageHeight) {
        return new STHumanAction(new STMobile106[0]);
    }

    public void destroyInstance() {
    }
}
