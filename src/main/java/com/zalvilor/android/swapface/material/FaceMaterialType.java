package com.zalvilor.android.swapface.material;

import android.support.annotation.Keep;

@Keep
public class FaceMaterialType {


    public int id;

    public String name;

    public FaceMaterialType() {

    }


}
