/*
 * Loading screen that waits for HiApplication.initialized and then forwards to
 * PrivacytermsActivity, passing on intent_type and any Material from its own intent. onCreate
 * starts the animations, reads the extras, and polls every 100 ms through handler. Once
 * initialization is done, the poll stops the animations, starts the next activity according to
 * intentType, and finishes this one. onDestroy stops the views and clears the handler queue.
 */
package com.zalvilor.android.hicamera.loading;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.splash.PrivacytermsActivity;
import com.zalvilor.android.ui.base.BaseActivity;

public class LoadActivity extends BaseActivity {
    private EyesView leftEye;
    private EyesView rightEye;
    private OutRing outRing;
    private static final int MSG_STOP_ANIMATIONS = 0;
    private Runnable pollRunnable;

    /**
     * Only the field that matches intentType is read: material for 0 and frameMaterial for 1.
     */
    private Material material; // 主Material
    private Material frameMaterial; // 边框

    /**
     * intentType is -1 when the extra is missing; only 0, 1 and 2 lead anywhere.
     */
    private int intentType; // 跳转类型
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // The views are stopped but not nulled, so onDestroy stops them again; a second
                // stop does nothing because each view nulls its animators.
                case MSG_STOP_ANIMATIONS:
                    if (leftEye != null) {
                        leftEye.stop();
                    }

                    if (rightEye != null) {
                        rightEye.stop();
                    }

                    if (outRing != null) {
                        outRing.stop();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);

        leftEye = (EyesView) findViewById(R.id.v_left);
        rightEye = (EyesView) findViewById(R.id.v_right);
        outRing= (OutRing) findViewById(R.id.v_outring);

        leftEye.start();
        rightEye.start();
        outRing. start();

        // The extras are read before polling starts, so intentType is already set at the first
        // tick.
        readIntentExtras();

        pollRunnable = new Runnable() {
            @Override
            public void run() {
                if (HiApplication.initialized) {
                    handler.sendEmptyMessage(MSG_STOP_ANIMATIONS);

                    // Any other intentType, such as -1, matches no case: nothing is started,
                    // nothing finishes, and the poll is not reposted.
                    switch (intentType){
                        case 0:
                            Intent maskIntent = new Intent(LoadActivity.this, PrivacytermsActivity.class);
                            Bundle bundle = new Bundle();
                            // The Material travels under the same "material" key it arrived with,
                            // merged into the intent through putExtras.
                            bundle.putParcelable("material", material);
                            maskIntent.putExtra("intent_type", 0);
                            maskIntent.putExtras(bundle);
                            startActivity(maskIntent);
                            finish();
                            break;
                        case 1:
                            Intent frameIntent = new Intent(LoadActivity.this, PrivacytermsActivity.class);
                            Bundle frameBundle = new Bundle();
                            frameBundle.putParcelable("frame_material", frameMaterial);
                            frameIntent.putExtra("intent_type", 1);
                            frameIntent.putExtras(frameBundle);
                            startActivity(frameIntent);
                            finish();
                            break;
                        case 2:
                            // Type 2 forwards only the intent type, with no Material.
                            Intent cameraIntent = new Intent(LoadActivity.this, PrivacytermsActivity.class);
                            cameraIntent.putExtra("intent_type", 2);
                            startActivity(cameraIntent);
                            finish();
                            break;
                    }
                } else {
                    // Until the static flag is set, the check repeats every 100 ms.
                    handler.postDelayed(pollRunnable, 100);
                }
            }
        };

        handler.postDelayed(pollRunnable, 100);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            intentType = intent.getIntExtra("intent_type", -1);
            if (intentType == 0) {
                material = intent.getParcelableExtra("material");
            } else if(intentType == 1) {
                frameMaterial = intent.getParcelableExtra("frame_material");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (leftEye != null) {
            leftEye.stop();
        }

        if (rightEye != null) {
            rightEye.stop();
        }

        if (outRing != null) {
            outRing.stop();
        }

        if (handler != null) {
            // This clears any queued poll and stop message once the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
