package com.ralsadex.mibc.library.push;

import android.content.Intent;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Keeps a {@link Message}'s intent in its JSON form (the message waiting for its show time) as the intent's URI,
 * which holds its action, component, categories, flags and extras.
 */
public class IntentUriAdapter extends TypeAdapter<Intent> {

    @Override
    public void write(JsonWriter out, Intent intent) throws IOException {
        out.value(intent.toUri(0));
    }

    @Override
    public Intent read(JsonReader in) throws IOException {
        try {
            return Intent.parseUri(in.nextString(), 0);
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
