/*
 * Serves three page calls, matched without regard to case. "doToast" shows the "content" text from
 * the JSON data, "doMateria" opens the tool selection screen with the page's activity id, and
 * "applyMateria" opens the camera with a material built from "typeid" and "materialid". Each name
 * is checked on its own, so a call runs only its own branch, and malformed JSON makes the toast
 * and apply branches return without effect.
 */
package com.zalvilor.android.hicamera.web.webview.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvilor.android.hicamera.camera.mask.DownloadStatus;
import com.zalvilor.android.hicamera.camera.mask.WebCameraActivity;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.web.webview.HawkWebView;
import com.zalvilor.android.hicamera.web.webview.JSInterface;
import com.zalvilor.android.tool.ToolSelectActivity;
import com.ralsadex.framework.log.NLog;

import org.json.JSONObject;

public class ToolJsbridge implements JSInterface {

    @Override
    public void excute(HawkWebView web, String func, String data, int callbackId) {
        // The context is taken from web on entry, so every branch needs a non-null web.
        final Context context = web.getContext();
        if (!TextUtils.isEmpty(func)) {
            if(NLog.isDebug()) {
                NLog.v("==ToolJsbridge==", "func=" + func);
            }

            if (func.equalsIgnoreCase("doToast")) {
                final String content;
                try {
                    JSONObject entry = new JSONObject(data);
                    content = entry.getString("content");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }

                // Empty content shows nothing.
                if(!TextUtils.isEmpty(content) && web != null) {
                    // The toast is posted to the web view and shown from the view's queue.
                    web.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            if (func.equalsIgnoreCase("doMateria")) {
                Intent intent = new Intent(context, ToolSelectActivity.class);
                if (null != web) {
                    // The page's activity id is passed to the selection screen as the "activityId"
                    // extra.
                    intent.putExtra("activityId", web.getActivityId());
                }
                context.startActivity(intent);
            }

            if (func.equalsIgnoreCase("applyMateria")) {
                int typeId;
                int materialId;
                try {
                    JSONObject entry = new JSONObject(data);
                    typeId = entry.getInt("typeid");
                    materialId = entry.getInt("materialid");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }

                // Unlike downMaterial, no database lookup is made here; the material goes straight
                // to the camera screen.
                Intent intent = new Intent(context, WebCameraActivity.class);
                Bundle bundle = new Bundle();
                Material material = new Material();
                material.typeId = typeId;
                material.id = materialId;
                // The status is set to DOWNLOADED directly, and the material is sent as a
                // Parcelable under "material" together with intent_type 0.
                material.status = DownloadStatus.DOWNLOADED;
                bundle.putParcelable("material", material);
                intent.putExtra("intent_type", 0);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }
}
