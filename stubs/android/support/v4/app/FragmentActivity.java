package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity, which is not served (only its androidx successor is). Glide
 * 3.7's API names it (Glide.with overloads, RequestManagerRetriever's instanceof checks), so it must exist for a call
 * of Glide.with to compile and run; no screen of the app is one.
 */
public class FragmentActivity extends Activity {
}
