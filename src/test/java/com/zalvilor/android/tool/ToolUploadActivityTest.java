package com.zalvilor.android.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.tool.util.ToolFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolUploadActivityTest {

    private final MockWebServer server = new MockWebServer();
    private ToolUploadActivity upload;

    @Before
    public void openTheForm() throws Exception {
        server.start();
        AppConfig.baseUrl = server.url("/").toString();
        String dir = ToolFileUtil.parentPath + "fox";
        new File(dir, "ear").mkdirs();
        File icon = new File(dir, "ear/ear_000.png");
        File preview = new File(ToolFileUtil.parentPath, "preview.jpg");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(icon);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        out = new FileOutputStream(preview);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        upload = Robolectric.buildActivity(ToolUploadActivity.class, new Intent().putExtra("path", dir)
                .putExtra("path_preview", preview.getPath()).putExtra("path_icon", icon.getPath())
                .putExtra("activityId", "7")).setup().get();
    }

    @After
    public void stopTheServer() throws Exception {
        AppConfig.baseUrl = null;
        server.shutdown();
    }

    private void type(int id, String text) {
        ((EditText) upload.findViewById(id)).setText(text);
    }

    @Test
    public void theFormIsPostedWithTheMaterialAndTheScreenCloses() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"message\":\"ok\"}"));
        type(R.id.et_name, "Ann");
        type(R.id.et_age, "20");
        type(R.id.et_phone, "5550100");
        type(R.id.et_email, "ann@mail.example");
        upload.findViewById(R.id.btn_done).performClick();

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST /api/v1/matchMaterial/submit HTTP/1.1", request.getRequestLine());
        String form = request.getBody().readUtf8();
        String[] fields = {"name", "Ann", "age", "20", "phone", "5550100", "email", "ann@mail.example", "activityId", "7"};
        for (int i = 0; i < fields.length; i += 2) {
            assertTrue(fields[i], Pattern.compile("form-data; name=\"" + fields[i] + "\"\r\n([^\r\n]+\r\n)*\r\n"
                    + fields[i + 1] + "\r\n").matcher(form).find());
        }
        for (String file : new String[]{"zipFile\"; filename=\"zipFile.zip", "previewFile\"; filename=\"previewFile.jpg",
                "iconFile\"; filename=\"icon.png"}) {
            assertTrue(file, form.contains("form-data; name=\"" + file + "\""));
        }
        for (int i = 0; i < 50 && !upload.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        assertTrue(upload.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMissingPreviewIsReportedAsAFailureWithoutPosting() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"message\":\"ok\"}"));
        new File(ToolFileUtil.parentPath, "preview.jpg").delete();
        type(R.id.et_name, "Ann");
        type(R.id.et_phone, "5550100");
        upload.findViewById(R.id.btn_done).performClick();
        String failed = upload.getString(R.string.tools_comfirm_fail);
        for (int i = 0; i < 50 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
        assertFalse(upload.isFinishing());
    }

    @Test
    public void anEmptyNameOrPhoneIsRefusedWithoutPosting() {
        type(R.id.et_name, "");
        type(R.id.et_phone, "5550100");
        upload.findViewById(R.id.btn_done).performClick();
        assertEquals(upload.getString(R.string.tools_name_tip1), ShadowToast.getTextOfLatestToast());

        type(R.id.et_name, "Ann");
        type(R.id.et_phone, "");
        upload.findViewById(R.id.btn_done).performClick();
        assertEquals(upload.getString(R.string.tools_number_tip1), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }
}
