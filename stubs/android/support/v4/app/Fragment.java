package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment, which is not served (only its androidx successor is). Glide 3.7's
 * API names it (Glide.with overloads, RequestManagerRetriever's type checks), so it must exist for a call of
 * Glide.with to compile and run; no class of the app is one.
 */
public class Fragment {
}
