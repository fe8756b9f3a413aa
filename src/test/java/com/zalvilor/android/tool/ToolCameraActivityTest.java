package com.zalvilor.android.tool;

import android.content.Intent;
import android.graphics.Bitmap;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.tool.bean.StickerItem;
import com.zalvilor.android.tool.util.ToolFileUtil;
import com.zalvilor.android.tool.view.MaskViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.mask.controller.MaskFileUtils;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ToolCameraActivityTest {

    @Test
    public void theMaterialIsLoadedAndAMovedPartsPositionIsStored() throws Exception {
        String dir = ToolFileUtil.parentPath + "dog";
        new File(dir, "ear").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "ear/ear_000.png"));
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        StickerItem item = new StickerItem();
        item.addNewPark("ear", 30, 40);
        String json = ToolFileUtil.writeToJsonFile(item, dir, dir + "/dog.json");

        ToolCameraActivity camera = Robolectric.buildActivity(ToolCameraActivity.class, new Intent()
                .putExtra("json", json).putExtra("path", dir).putExtra("dir", "dog")).setup().get();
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
}
