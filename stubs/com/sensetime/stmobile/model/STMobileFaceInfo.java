// Stand-in for SenseTime STMobile's STMobileFaceInfo, which no registry here serves: what the tracker knows of one
// face, its 106 landmarks first.
package com.sensetime.stmobile.model;

public class STMobileFaceInfo {
    public STMobile106 face106;

    public STMobileFaceInfo(STMobile106 face106) {
        this.face106 = face106;
    }

    public STMobile106 getFace() {
        return face106;
    }
}
