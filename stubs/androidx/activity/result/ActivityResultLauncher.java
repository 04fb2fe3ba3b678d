/* Stand-in for AndroidX ActivityResultLauncher (not served as a jar here). */
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}
