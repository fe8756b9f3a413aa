/*
 * Plain event holder with action, category and type codes plus a WinkEvent; the constructors set
 * only action, or action and type, and leave the rest zero or null.
 */
package com.zalvilor.android.swapface.material.event;

import com.zalvilor.android.download.support.WinkEvent;

public class FaceMateriaEvent {
    public int action;
    public int category;
    public int type;
    public WinkEvent winkEvent;

    public FaceMateriaEvent() {
    }

    public FaceMateriaEvent(int action) {
        this.action = action;
    }

    public FaceMateriaEvent(int action, int type) {
        this.action = action;
        this.type = type;
    }
}
