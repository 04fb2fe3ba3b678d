/* Stand-in for AndroidX ActivityResultContracts (not served as a jar here). */
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;

public final class ActivityResultContracts {
    public static final class StartIntentSenderForResult extends ActivityResultContract<IntentSenderRequest, ActivityResult> {
        @Override
        public void start(Activity activity, int requestCode, IntentSenderRequest input) throws Exception {
            // Starts the sender on the activity itself; AndroidX instead builds an Intent for it.
            activity.startIntentSenderForResult(input.getIntentSender(), requestCode, null, 0, 0, 0);
        }

        @Override
        public ActivityResult parseResult(int resultCode, Intent intent) {
            return new ActivityResult(resultCode, intent);
        }
    }
}
