/*
 * Holds the popup set found under the response's data field.
 */
package com.zalvilor.android.hicamera.dialog.data;

import java.io.Serializable;

public class GPDialogContentData implements Serializable {
    public GPDialogContents gpPopupWindow;
}
