/*
 * A material category shown as one tab: its id and its display name.
 */
package com.zalvilor.android.swapface.material;

import androidx.annotation.Keep;

@Keep
public class FaceMaterialType {


    public int id;

    public String name;

    public FaceMaterialType() {

    }


}
