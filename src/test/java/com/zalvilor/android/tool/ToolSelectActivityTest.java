package com.zalvilor.android.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.tool.util.ToolFileUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jp.co.cyberagent.android.gpuimage.mask.controller.MaskFileUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolSelectActivityTest {

    private static File png(String name) throws Exception {
        File png = new File(ToolFileUtil.parentPath, "Download/" + name + ".png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return png;
    }

    private static Intent makeMaterial(String name, File image) {
        ToolSelectActivity select = Robolectric.buildActivity(ToolSelectActivity.class,
                new Intent().putExtra("activityId", "7")).setup().get();
        select.findViewById(R.id.btn_select).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(select).getNextStartedActivityForResult();
        shadowOf(select).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ((EditText) select.findViewById(R.id.et_file_value)).setText(name);
        select.findViewById(R.id.btn_done).performClick();
        return shadowOf(select).getNextStartedActivity();
    }

    private static JSONObject parts(String name) throws Exception {
        File json = new File(ToolFileUtil.parentPath + name, name + ".json");
        return new JSONObject(MaskFileUtils.readFile(json)).getJSONObject("parts");
    }

    @Test
    public void aPickedImageAndANameBecomeAMaterialFolderWithItsJsonAndZip() throws Exception {
        Intent camera = makeMaterial("cat", png("ear"));

        String dir = ToolFileUtil.parentPath + "cat";
        assertEquals(ToolCameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(dir + "/cat.json", camera.getStringExtra("json"));
        assertEquals(dir, camera.getStringExtra("path"));
        assertEquals("cat", camera.getStringExtra("dir"));
        assertEquals("7", camera.getStringExtra("activityId"));

        JSONObject ear = parts("cat").getJSONObject("ear");
        assertEquals(40, ear.getInt("width"));
        assertEquals(30, ear.getInt("height"));
        ZipFile zip = new ZipFile(ToolFileUtil.parentPath + "cat.zip");
        List<String> entries = new ArrayList<>();
        for (ZipEntry entry : Collections.list(zip.entries())) {
            entries.add(entry.getName());
        }
        zip.close();
        Collections.sort(entries);
        assertEquals("[cat/cat.json, cat/ear/ear_000.png]", entries.toString());
    }

    @Test
    public void anImageForAnExistingMaterialAddsAPartAndKeepsTheOthers() throws Exception {
        makeMaterial("owl", png("ear"));
        makeMaterial("owl", png("eye"));

        JSONObject parts = parts("owl");
        assertEquals(2, parts.length());
        assertEquals(40, parts.getJSONObject("ear").getInt("width"));
        assertEquals(40, parts.getJSONObject("eye").getInt("width"));
    }
}
