/*
 * Stand-in for AndroidX ActivityResultContract (not served as a jar here): starts the request for
 * a result and reads the result back.
 */
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Intent;

public abstract class ActivityResultContract<I, O> {
    public abstract void start(Activity activity, int requestCode, I input) throws Exception;

    public abstract O parseResult(int resultCode, Intent intent);
}
