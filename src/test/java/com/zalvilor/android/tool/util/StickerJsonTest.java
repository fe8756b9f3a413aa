package com.zalvilor.android.tool.util;

import android.app.Application;
import android.graphics.Bitmap;

import com.zalvilor.android.tool.bean.StickerItem;
import com.zalvilor.android.tool.bean.StickerPark;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.mask.controller.MaskFileUtils;
import jp.co.cyberagent.android.gpuimage.mask.controller.MaskInfo;
import jp.co.cyberagent.android.gpuimage.mask.controller.MaskJson;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerJsonTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static JSONObject part(StickerItem item, String key) throws Exception {
        return new JSONObject(item.toJson().toString()).getJSONObject("parts").getJSONObject(key);
    }

    @Test
    public void aNewPartIsWrittenWithItsSizeAndDefaultPointsAndReadsBack() throws Exception {
        File dir = folder.newFolder("cat");
        StickerItem item = new StickerItem();
        item.addNewPark("ear", 30, 40);
        String json = ToolFileUtil.writeToJsonFile(item, dir.getPath(), dir + "/cat.json");

        JSONObject written = new JSONObject(jp.co.cyberagent.android.gpuimage.mask.controller.MaskFileUtils.readFile(new File(json)));
        assertEquals("1.1", written.getString("version"));
        assertEquals(false, written.getJSONObject("backgroundEdge").getBoolean("enable"));
        JSONObject ear = written.getJSONObject("parts").getJSONObject("ear");
        assertEquals(40, ear.getInt("width"));
        assertEquals(30, ear.getInt("height"));
        assertEquals("{\"index\":46,\"x\":200,\"y\":200}", ear.getJSONObject("position").getJSONArray("positionX").getJSONObject(0).toString());
        assertEquals(74, ear.getJSONObject("scale").getJSONObject("scaleX").getJSONArray("pointA").getJSONObject(0).getInt("index"));
        assertEquals(77, ear.getJSONObject("scale").getJSONObject("scaleX").getJSONArray("pointB").getJSONObject(0).getInt("index"));

        // the part's image sits in a folder of its name; reading the sticker back gives the same part
        new File(dir, "ear").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "ear/ear_000.png"));
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        StickerItem read = ToolFileUtil.getStickerItem(new File(json), dir.getPath());
        assertEquals("[ear]", read.keys.toString());
        StickerPark park = read.parkMps.get("ear");
        assertEquals(40, park.width);
        assertEquals(46, park.position.positionX.get(0).index);
        assertEquals(200.0F, park.position.positionX.get(0).y, 0);
    }

    @Test
    public void aMaskIsWrittenToItsJsonFile() throws Exception {
        MaskInfo mask = MaskJson.fromJson("{\"masklist\":[{\"name\":\"ear\",\"location\":\"head\",\"type\":\"Flat\","
                + "\"isAnimation\":false,\"frames\":1,\"alpha\":100,\"upleft\":\"1 -50 60 0\",\"upright\":\"1 50 60 0\","
                + "\"downleft\":\"1 -50 20 0\",\"downright\":\"1 50 20 0\"}]}")[0];
        File dir = folder.newFolder("ear");
        String json = ToolFileUtil.writeToJsonFile(mask, dir.getPath(), dir + "/data.json");

        MaskInfo[] read = MaskJson.fromJson(MaskFileUtils.readFile(new File(json)));
        assertEquals(1, read.length);
        assertEquals("ear", read[0].name);
        assertEquals(60f, read[0].upRight.values[2][0], 0f);
    }

    @Test
    public void movesShiftThePartsPositionAndScalingDividesItsPoints() throws Exception {
        StickerItem item = new StickerItem();
        item.addNewPark("ear", 30, 40);
        item.addNewPark("nose", 30, 40);
        item.keys.add("ear");

        GLUtil.vertical(item, "ear", 3);
        GLUtil.horizontal(item, "ear", -6);
        JSONObject position = part(item, "ear").getJSONObject("position").getJSONArray("positionX").getJSONObject(0);
        assertEquals(194.0, position.getDouble("x"), 0);
        assertEquals(203.0, position.getDouble("y"), 0);
        assertEquals(200.0, part(item, "nose").getJSONObject("position").getJSONArray("positionX").getJSONObject(0).getDouble("x"), 0);

        // enlarging by 0.1 (offset -0.1) divides every point of the part by 1.1
        GLUtil.scaleY(item, "ear", -0.1f);
        JSONObject ear = part(item, "ear");
        assertEquals(194.0 / 1.1, ear.getJSONObject("position").getJSONArray("positionX").getJSONObject(0).getDouble("x"), 0.01);
        assertEquals(200.0 / 1.1, ear.getJSONArray("rotateCenter").getJSONObject(0).getDouble("y"), 0.01);
        assertEquals(302.0 / 1.1, ear.getJSONObject("scale").getJSONObject("scaleX").getJSONArray("pointB").getJSONObject(0).getDouble("x"), 0.01);
    }
}
