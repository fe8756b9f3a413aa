// Stand-in for the support library's Fragment, which no registry here serves (only its androidx successor): Glide
// 3.7.0's jar names it in Glide.with(...) and its support fragment; the app's own code uses the androidx one.
package android.support.v4.app;

public class Fragment {
}
