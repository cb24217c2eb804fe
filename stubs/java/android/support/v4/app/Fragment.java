package android.support.v4.app;

/**
 * Compile-time stand-in: arouter-compiler 1.5.2 looks this type up (Gradle's Jetifier would have
 * rewritten that lookup to androidx.fragment.app.Fragment). Nothing uses it at run time: arouter-api
 * itself is re-mapped to AndroidX by the build.
 */
public class Fragment {
}
