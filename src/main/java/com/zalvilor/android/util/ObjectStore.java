/*
 * Process-wide singleton that passes objects between components by string token. store puts an
 * object under the smallest free non-negative integer key, and take removes and returns it, so
 * each token yields its object once. putInIntent and takeFromIntent carry only the token as an
 * Intent extra.
 */
package com.zalvilor.android.util;

import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

public class ObjectStore {
    private static ObjectStore instance = null;

    private ObjectStore() {
    }

    public static synchronized ObjectStore getInstance() {
        if (instance == null)
            instance = new ObjectStore();
        return instance;
    }

    public HashMap<String, Object> entries = new HashMap<>();

    public String store(Object obj) {
        synchronized (this) {
            int key = 0;
            // find the first unused numeric token
            while (entries.containsKey(Integer.toString(key)))
                key++;

            entries.put(Integer.toString(key), obj);
            return Integer.toString(key);
        }
    }

    public Object take(String token) {
        synchronized (this) {
            Object object = null;
            // An unknown token, or one already taken, gives null.
            if (entries.containsKey(token))
                object = entries.remove(token);
            return object;
        }
    }

    public void putInIntent(String intentKey, Object obj, Intent intent) {
        intent.putExtra(intentKey, getInstance().store(obj));
    }

    public Object takeFromIntent(String intentKey, Intent intent) {
        Object obj = null;
        // A null intent, or a missing or empty extra, gives null.
        if (intent != null) {
            String token = intent.getStringExtra(intentKey);
            if (!TextUtils.isEmpty(token))
                obj = getInstance().take(token);
        }
        return obj;
    }

}
