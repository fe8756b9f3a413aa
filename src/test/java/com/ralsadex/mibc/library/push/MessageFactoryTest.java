package com.ralsadex.mibc.library.push;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageFactoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aProtocolOneMessageIsParsedWithItsCustomData() throws Exception {
        JSONObject json = new JSONObject("{\"protocolVersion\":1,\"id\":7,\"title\":\"Hi\",\"content\":\"New masks\","
                + "\"ring\":false,\"action\":2,\"url\":\"http://localhost/page\",\"customData\":\"{\\\"k\\\":\\\"v\\\"}\"}");

        Message message = MessageFactory.message(context, json);

        assertFalse(message instanceof MessageV2);
        assertEquals(Integer.valueOf(7), message.id);
        assertEquals("New masks", message.content);
        assertFalse(message.ring);
        assertEquals(2, message.action);
        assertEquals("v", message.customData.get("k"));
    }

    @Test
    public void aProtocolTwoMessageOpensTheActivityItNames() throws Exception {
        JSONObject json = new JSONObject("{\"protocolVersion\":2,\"id\":8,\"activity\":{\"className\":\"a.B\","
                + "\"categories\":[\"c1\"],\"extras\":{\"page\":\"store\"}}}");

        Message message = MessageFactory.message(context, json);

        assertTrue(message instanceof MessageV2);
        assertEquals(context.getPackageName(), message.startActivityIntent.getPackage());
        assertEquals("a.B", message.startActivityIntent.getComponent().getClassName());
        assertTrue(message.startActivityIntent.hasCategory("c1"));
        assertEquals("store", message.startActivityIntent.getStringExtra("page"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownProtocolIsRefused() throws Exception {
        MessageFactory.message(context, new JSONObject("{\"protocolVersion\":9}"));
    }
}
