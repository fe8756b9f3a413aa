package jp.co.cyberagent.android.gpuimage.mask.controller;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MaskJsonTest {

    private static final String FLAT_MASK = "{\"masklist\":[{\"name\":\"ear\",\"location\":\"head\",\"type\":\"Flat\","
            + "\"isAnimation\":true,\"frames\":2,\"alpha\":100,\"upleft\":\"1 -50 60 0\",\"upright\":\"1 50 60 0\","
            + "\"downleft\":\"1 -50 20 0\",\"downright\":\"1 50 20 0\"}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A downloaded mask: root/mask_new/100115/data.json. */
    private File maskJson(String json) throws Exception {
        File file = new File(folder.newFolder("mask_new", "100115"), "data.json");
        FileOutputStream out = new FileOutputStream(file);
        out.write(json.getBytes("UTF-8"));
        out.close();
        return file;
    }

    @Test
    public void aMaskFolderJsonParsesIntoItsTypeFramesAndCorners() throws Exception {
        File json = maskJson(FLAT_MASK);
        assertTrue(MaskFileUtils.isMaskDownloaded(folder.getRoot().getPath(), 100115));

        MaskInfo[] masks = MaskJson.fromJson(MaskFileUtils.readFile(json));

        assertEquals(1, masks.length);
        MaskInfo mask = masks[0];
        assertEquals(MaskType.Flat, mask.type);
        assertEquals("head", mask.location);
        assertEquals(2, mask.frames);
        assertEquals(-50f, mask.upLeft.values[1][0], 0f);
        assertEquals(60f, mask.upRight.values[2][0], 0f);
        assertEquals(20f, mask.downLeft.values[2][0], 0f);
        assertEquals(50f, mask.downRight.values[1][0], 0f);
    }

    @Test
    public void aCoverMaskReadsItsFaceMeshPoints() throws Exception {
        String cover = FLAT_MASK.replace("\"Flat\"", "\"Cover\"").replace("\"alpha\"", "\"uvdata\":\"0.25,0.5,0.75\",\"alpha\"");

        MaskInfo mask = MaskJson.fromJson(cover)[0];
        assertEquals(MaskType.Cover, mask.type);
        assertEquals(0.75f, mask.vertices[2], 0f);
        assertEquals(0.5f, com.zalvilor.android.tool.util.ToolMaskParser.jsonToMask(cover)[0].vertices[1], 0f);
    }

    @Test
    public void aMissingOrBadJsonGivesNoMasks() throws Exception {
        assertFalse(MaskFileUtils.isMaskDownloaded(folder.getRoot().getPath(), 100116));
        assertNull(MaskJson.fromJson(MaskFileUtils.readFile(new File(folder.getRoot(), "data.json"))));
        assertNull(MaskJson.fromJson(MaskFileUtils.readFile(maskJson("{\"masklist\": ["))));
    }
}
