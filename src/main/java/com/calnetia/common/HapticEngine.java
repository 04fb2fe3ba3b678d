/*
 * Gives Unity two haptic paths: perform asks the activity's decor view to play a haptic feedback
 * constant, while vibrate plays one of four predefined VibrationEffects through the device
 * Vibrator. On API 29 and later, initializeVibratorService must run before vibrate, since it fills
 * the static vibrator and effects fields, which start null.
 */
package com.calnetia.common;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public final class HapticEngine {
    private static final String TAG = HapticEngine.class.getName();

    private static HashMap<Integer, VibrationEffect> effects = null;
    private static Vibrator vibrator = null;

    public static void initializeVibratorService() {
        // Predefined effects need API 29; below it neither field is set and vibrate does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (vibrator == null) {
                // From API 31 the vibrator comes from VibratorManager; on API 29 and 30 the older
                // VIBRATOR_SERVICE is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    VibratorManager manager = (VibratorManager)UnityPlayer
                            .currentActivity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                    vibrator = manager.getDefaultVibrator();
                } else {
                    vibrator = (Vibrator)UnityPlayer
                            .currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
                }
            }

            if (effects == null) {
                effects = new HashMap<>();

                // keyed by the predefined effect id
                effects.put(VibrationEffect.EFFECT_CLICK, VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
                effects.put(VibrationEffect.EFFECT_DOUBLE_CLICK, VibrationEffect.createPredefined(VibrationEffect.EFFECT_DOUBLE_CLICK));
                effects.put(VibrationEffect.EFFECT_TICK, VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
                effects.put(VibrationEffect.EFFECT_HEAVY_CLICK, VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK));
            }
        }
    }

    /**
     * A SecurityException is logged as a warning instead of reaching Unity.
     */
    public static void perform(int effect) {
        try {
            UnityPlayer.currentActivity.getWindow().getDecorView().performHapticFeedback(effect);
        } catch (SecurityException exception) {
            Log.w(TAG, exception.getMessage(), exception);
        }
    }


    public static void vibrate(int effect) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // effect must be one of the four ids cached in initializeVibratorService.
            vibrator.vibrate(effects.get(effect));
        }
    }
}
