/*
 * Builds the activity intent for version-2 push messages from a JSON payload. When an "activity"
 * object is present, its action, target package, optional class name, categories and extras are
 * copied into a fresh intent. Otherwise the inherited createLaunchIntent result is used. Both
 * paths end with the same single-top and new-task flags, which let the intent be started from a
 * receiver context.
 */
package com.ralsadex.mibc.library.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.Keep;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class MessageV2 extends Message {

    /**
     * Format version number for this subclass; it is package-private, so only classes in this
     * package can read it.
     */
    static final int MESSAGE_VERSION = 2;

    @Override
    public String toString() {
        return "MessageV2{} " + super.toString();
    }

    @Override
    protected Intent resolveStartActivityIntent(Context context, JSONObject json) {
        Intent intent = new Intent();
        JSONObject activityInfo = json.optJSONObject("activity");
        if (activityInfo != null) {
            String action = activityInfo.optString("action");
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }

            // An empty or missing targetPackageName falls back to the host app's own package, so
            // the intent is restricted to a single package. The same name also becomes the package
            // half of the explicit component below.
            String targetPackageName = activityInfo.optString("targetPackageName", "");
            if (TextUtils.isEmpty(targetPackageName)) {
                targetPackageName = context.getPackageName();
            }
            intent.setPackage(targetPackageName);

            String className = activityInfo.optString("className", "");
            if (!TextUtils.isEmpty(className)) {
                // Setting a component makes the intent explicit, so the component, not the action
                // and categories, decides which activity is started.
                intent.setComponent(new ComponentName(targetPackageName, className));
            }

            // add category
            JSONArray categoryList = activityInfo.optJSONArray("categories");
            if (categoryList != null) {
                String category;
                for (int i = 0; i < categoryList.length(); i++) {
                    category = categoryList.optString(i);
                    if (!TextUtils.isEmpty(category)) {
                        intent.addCategory(category);
                    }
                }
            }

            // add extra
            JSONObject extraInfo = activityInfo.optJSONObject("extras");
            if (extraInfo != null) {
                String key;
                Iterator<String> iterator = extraInfo.keys();
                while (iterator.hasNext()) {
                    key = iterator.next();
                    // Every extra is read as a string, so numbers or booleans in the JSON arrive
                    // in string form: {"n":3} gives the extra "n" = "3".
                    intent.putExtra(key, extraInfo.optString(key, ""));
                }
            }

        } else {
            // createLaunchIntent
            intent = createLaunchIntent(context);
        }

        // setFlags replaces all existing flags, including any that createLaunchIntent may have set
        // on the fallback intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
