/*
 * Stand-in for androidx.activity.ComponentActivity (AndroidX is not served as a jar here): a plain
 * Activity with the activity result API, which starts each request with its own request code and
 * hands the result back to the registered callback through onActivityResult.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.function.BiConsumer;

public class ComponentActivity extends Activity {
    private final SparseArray<BiConsumer<Integer, Intent>> resultCallbacks = new SparseArray<>();

    public <I, O> ActivityResultLauncher<I> registerForActivityResult(
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        int requestCode = 0x1000 + resultCallbacks.size();
        resultCallbacks.put(requestCode, (resultCode, data) ->
            callback.onActivityResult(contract.parseResult(resultCode, data)));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                try {
                    contract.start(ComponentActivity.this, requestCode, input);
                } catch (Exception e) {
                    Log.e("ComponentActivity", "Launch failed", e);
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> callback = resultCallbacks.get(requestCode);
        if (callback == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            callback.accept(resultCode, data);
        }
    }
}
