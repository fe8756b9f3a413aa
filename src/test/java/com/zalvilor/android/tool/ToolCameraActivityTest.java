package com.zalvilor.android.tool;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.sense.display.CameraDisplay;
import com.zalvilor.android.tool.bean.StickerItem;
import com.zalvilor.android.tool.util.ToolFileUtil;
import com.zalvilor.android.tool.view.MaskViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.mask.controller.MaskFileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolCameraActivityTest {

    private static ToolCameraActivity open(String name) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return build(name);
    }

    private static ToolCameraActivity build(String name) throws Exception {
        String dir = ToolFileUtil.parentPath + name;
        new File(dir, "ear").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "ear/ear_000.png"));
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        StickerItem item = new StickerItem();
        item.addNewPark("ear", 30, 40);
        String json = ToolFileUtil.writeToJsonFile(item, dir, dir + "/" + name + ".json");
        return Robolectric.buildActivity(ToolCameraActivity.class, new Intent()
                .putExtra("json", json).putExtra("path", dir).putExtra("dir", name)).setup().get();
    }

    @Test
    public void theMaterialIsLoadedAndAMovedPartsPositionIsStored() throws Exception {
        ToolCameraActivity camera = open("dog");
        String json = ToolFileUtil.parentPath + "dog/dog.json";
        MaskViewPager parts = (MaskViewPager) camera.findViewById(R.id.view_pager);
        assertEquals("ear", parts.getCircleImageViewList().get(0).getIdentifier());
        camera.findViewById(R.id.iv_adjust).performClick();
        camera.findViewById(R.id.iv_up).performClick();
        camera.findViewById(R.id.iv_left).performClick();

        JSONObject position = new JSONObject(MaskFileUtils.readFile(new File(json))).getJSONObject("parts")
                .getJSONObject("ear").getJSONObject("position").getJSONArray("positionX").getJSONObject(0);
        assertEquals(203.0, position.getDouble("y"), 0);
        assertEquals(203.0, position.getDouble("x"), 0);
        assertEquals(true, new File(ToolFileUtil.parentPath + "dog.zip").exists());
    }

    @Test
    public void withoutTheCameraPermissionTheCameraStaysClosed() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ToolCameraActivity camera = build("fox");
        assertNull(((CameraDisplay) ReflectionHelpers.getField(camera, "mCameraDisplay")).cameraHolder.getCamera());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShutterSavesTheCameraFrameForTheUploadForm() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ToolCameraActivity camera = open("cat");
        Camera device = ((CameraDisplay) ReflectionHelpers.getField(camera, "mCameraDisplay")).cameraHolder.getCamera();
        Camera.Size size = device.getParameters().getPreviewSize();
        // a red preview frame (NV21): its luma, then V and U
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 76);
        for (int i = size.width * size.height; i < frame.length; i += 2) {
            frame[i] = (byte) 255;
            frame[i + 1] = 85;
        }
        shadowOf(device).invokePreviewCallback(frame);
        camera.findViewById(R.id.iv_take_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent upload = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(ToolUploadActivity.class.getName(), upload.getComponent().getClassName());
        Bitmap jpeg = BitmapFactory.decodeFile(upload.getStringExtra("path_preview"));
        // the JPEG keeps each channel near its value
        assertEquals(0xffc00000, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2) & 0xffc0c0c0);
    }
}
