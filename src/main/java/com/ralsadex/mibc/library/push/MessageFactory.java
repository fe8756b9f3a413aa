/*
 * Picks the Message class from the JSON protocolVersion: 1 builds a Message and 2 a MessageV2,
 * each filled by parse. Any other value, including a missing field read as -1, throws
 * IllegalArgumentException with the JSON text, which parseMessage logs as status 3.
 */
package com.ralsadex.mibc.library.push;

import android.content.Context;
import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFactory {

    public static @NonNull Message message(Context context, @NonNull JSONObject json) throws JSONException, IllegalArgumentException {
        Message message;
        switch (json.optInt("protocolVersion", -1)) {
            case 1:
                message = new Message();
                message.parse(context, json);
                break;
            case 2:
                message = new MessageV2();
                message.parse(context, json);
                break;
            default:
                throw new IllegalArgumentException("unsupported message version : " + json.toString());
        }
        return message;
    }
}
