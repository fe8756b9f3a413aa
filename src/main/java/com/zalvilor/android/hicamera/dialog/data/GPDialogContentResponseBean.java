/*
 * Response envelope whose inherited code must equal "0" before its data is used.
 */
package com.zalvilor.android.hicamera.dialog.data;

import com.zalvilor.android.base.bean.BaseBean;

public class GPDialogContentResponseBean extends BaseBean {
    public GPDialogContentData data;

}
