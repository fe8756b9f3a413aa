/*
 * Groups the basic popup configuration with three event-specific variants, any of which may be
 * null.
 */
package com.zalvilor.android.hicamera.dialog.data;

import java.io.Serializable;

public class GPDialogContents implements Serializable{
    public GPDialogContent basic;
    public GPDialogContent eventOne;
    public GPDialogContent eventTwo;
    public GPDialogContent eventThree;
}
