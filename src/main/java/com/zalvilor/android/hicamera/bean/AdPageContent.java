/*
 * Wraps one AdvertiseData in the advertise field, reachable directly or through its getter and
 * setter.
 */
package com.zalvilor.android.hicamera.bean;

import java.io.Serializable;

public class AdPageContent implements Serializable {
    public AdvertiseData advertise;

    public AdvertiseData getAdvertise() {
        return advertise;
    }

    public void setAdvertise(AdvertiseData advertise) {
        this.advertise = advertise;
    }
}
