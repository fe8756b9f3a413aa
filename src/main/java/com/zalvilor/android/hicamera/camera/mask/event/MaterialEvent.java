/*
 * Plain data holder for a material event: an action and a category, optionally a type, a type id,
 * an attached download event and a mode, with any field a constructor does not take left at 0 or
 * null.
 */
package com.zalvilor.android.hicamera.camera.mask.event;

import androidx.annotation.Keep;

import com.zalvilor.android.download.support.WinkEvent;

/**
 * Keeps the class and its public fields from being removed or renamed by code shrinking.
 */
@Keep
public class MaterialEvent {

    //消息事件
    public int action;
    //分类
    public int category;
    //类型
    public int type;
    public int typeId;
    public WinkEvent winkEvent;

    public int mode;

    public MaterialEvent() {
    }

    public MaterialEvent(int action, int category) {
        this.action = action;
        this.category = category;
    }

    public MaterialEvent(int action, int category, int type) {
        this.action = action;
        this.category = category;
        this.type = type;
    }

    public MaterialEvent(int action, int category, int type, WinkEvent winkEvent) {
        this.action = action;
        this.category = category;
        this.type = type;
        this.winkEvent = winkEvent;
    }
}
