package com.zalvilor.android.hicamera.setting.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.hicamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        AppConfig.baseUrl = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String part(String form, String name) {
        int start = form.indexOf("\r\n\r\n", form.indexOf("name=\"" + name + "\"")) + 4;
        return form.substring(start, form.indexOf("\r\n--", start));
    }

    @Test
    public void submitSendsTheChosenIssueTextEmailAndZippedPictures() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\"}"));
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        activity.findViewById(R.id.feedback_question_tv).performClick();
        Dialog issues = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) issues.findViewById(R.id.recycler_view)).getChildAt(2).performClick();
        assertEquals(activity.getString(R.string.feedback_effect_tackpic),
                ((TextView) activity.findViewById(R.id.feedback_question_tv)).getText().toString());
        type(activity, R.id.feedback_add_question_et, "Blurry photos");
        type(activity, R.id.feedback_email_et, "me@example.com");

        activity.findViewById(R.id.feedback_add_picture_iv).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        File picture = temp.newFile("shot.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        activity.findViewById(R.id.feedback_submit_bt).performClick();
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/api/v1/feedback/save", request.getPath());
        byte[] body = request.getBody().readByteArray();
        String form = new String(body, "ISO-8859-1");
        assertEquals("17", part(form, "app"));
        assertEquals("118", part(form, "fbItems"));
        assertEquals("Blurry photos", part(form, "content"));
        assertEquals("Email", part(form, "contactWay"));
        assertEquals("me@example.com", part(form, "contact"));
        assertEquals("2.9.4", part(form, "appVersion"));
        assertTrue(form.contains("name=\"zip\"; filename=\"feedback.zip\""));
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body, form.indexOf("PK\u0003\u0004"), body.length));
        List<String> entries = new ArrayList<String>();
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            entries.add(entry.getName());
        }
        assertEquals("[picture/picture0.jpg]", entries.toString());

        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(activity.getString(R.string.main_feedback_submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingTextOrAMalformedEmailIsRefused() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        activity.findViewById(R.id.feedback_submit_bt).performClick();
        assertEquals(activity.getString(R.string.main_feedback_need_add_question_tip), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.feedback_add_question_et, "Crash");
        type(activity, R.id.feedback_email_et, "not-an-address");
        activity.findViewById(R.id.feedback_submit_bt).performClick();
        assertEquals(activity.getString(R.string.main_feedback_email_format_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void theDraftIsKeptWhenTheScreenCloses() {
        ActivityController<FeedbackActivity> first = Robolectric.buildActivity(FeedbackActivity.class).setup();
        type(first.get(), R.id.feedback_add_question_et, "Half written");
        type(first.get(), R.id.feedback_email_et, "me@example.com");
        first.pause().stop().destroy();

        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("Half written", ((EditText) again.findViewById(R.id.feedback_add_question_et)).getText().toString());
        assertEquals("me@example.com", ((EditText) again.findViewById(R.id.feedback_email_et)).getText().toString());
    }
}
