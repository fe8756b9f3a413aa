// Stand-in for the support library's FragmentActivity, which no registry here serves (only its androidx successor):
// Glide 3.7.0's jar names it in Glide.with(...); no activity of the app is one, so Glide takes its Activity path.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
