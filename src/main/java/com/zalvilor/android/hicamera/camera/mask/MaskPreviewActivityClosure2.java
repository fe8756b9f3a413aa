package com.zalvilor.android.hicamera.camera.mask;

import android.widget.Toast;

import com.zalvilor.android.hicamera.statistics.CloudStatistics;
import com.ralsadex.framework.log.NLog;

class MaskPreviewActivityClosure2 {
    MaskPreviewActivity previewActivity;

    public void onNativeAdLoaded(Object adInfo) {
        if (NLog.isDebug()) {
            Toast.makeText(this.previewActivity.context, "广告添加成功", Toast.LENGTH_SHORT).show();
        }
        long elapsedMillis = System.currentTimeMillis() - this.previewActivity.adLoadStartTime;
        CloudStatistics.trackTimedEvent(this.previewActivity.context, "camera_ad_take_photo", "1011003", "00031", "c003", "0," + elapsedMillis, true, 0, elapsedMillis);
        this.previewActivity.adLoadStartTime = System.currentTimeMillis();
        CloudStatistics.trackPage(this.previewActivity.context, "1003,1");
    }

    public void onNativeAdFailed(int errorCode) {
        if (NLog.isDebug()) {
            Toast.makeText(this.previewActivity.context, "广告加载失败", Toast.LENGTH_SHORT).show();
        }
        long elapsedMillis = System.currentTimeMillis() - this.previewActivity.adLoadStartTime;
        CloudStatistics.trackTimedEvent(this.previewActivity.context, "camera_ad_take_photo", "1011003", "00032", "c003", "1," + elapsedMillis + "," + errorCode, false, errorCode, elapsedMillis);
        this.previewActivity.adLoadStartTime = System.currentTimeMillis();
    }

    public void onAdClick() {
        CloudStatistics.trackEvent(this.previewActivity.context, "camera_ad_take_photo", "1011003", "0005", "c003", "");
    }
}
