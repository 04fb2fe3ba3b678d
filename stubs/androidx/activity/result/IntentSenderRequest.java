/* Stand-in for AndroidX IntentSenderRequest (not served as a jar here). */
package androidx.activity.result;

import android.content.IntentSender;

/**
 * Holds just the IntentSender, without AndroidX's fill-in intent and flags.
 */
public final class IntentSenderRequest {
    private final IntentSender intentSender;

    private IntentSenderRequest(IntentSender intentSender) {
        this.intentSender = intentSender;
    }

    public IntentSender getIntentSender() {
        return intentSender;
    }

    public static final class Builder {
        private final IntentSender intentSender;

        public Builder(IntentSender intentSender) {
            this.intentSender = intentSender;
        }

        public IntentSenderRequest build() {
            return new IntentSenderRequest(intentSender);
        }
    }
}
