/* Stand-in for AndroidX ActivityResultCallback (not served as a jar here). */
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
