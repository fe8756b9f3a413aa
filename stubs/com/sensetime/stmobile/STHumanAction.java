// Stand-in for SenseTime STMobile's STHumanAction, which no registry here serves: the faces one detection found.
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STMobile106;

public class STHumanAction {
    private final STMobile106[] mobileFaces;

    public STHumanAction(STMobile106[] mobileFaces) {
        this.mobileFaces = mobileFaces;
    }

    public STMobile106[] getMobileFaces() {
        return mobileFaces;
    }
}
