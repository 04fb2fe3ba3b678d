/*
 * The start of the app for a user: does Unity's part and no more. It launches HustleCastleActivity
 * under Robolectric, calls the public static entry point named by -Dcall with the comma-separated
 * -Dargs (an Activity or Context parameter gets the activity), runs the main looper, and prints
 * each UnitySendMessage, the log and what else the call produced. An MRGServiceParams parameter
 * takes the billing substitution ("none" for no substitution).
 */
package com.my.hustlecastle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import games.my.mrgs.MRGServiceParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        // The default is the vibrator initialisation, a call that takes no arguments, so a run
        // works without any -D settings.
        String call = System.getProperty("call", "com.calnetia.common.HapticEngine.initializeVibratorService");
        String args = System.getProperty("args", "");
        // Sets how long, in milliseconds, the main looper keeps being idled after the call; 2000
        // gives 21 rounds of 100 ms, because the loop runs while waited is at most the limit.
        long waitMillis = Long.parseLong(System.getProperty("wait", "2000"));
        Activity activity = Robolectric.buildActivity(HustleCastleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UnityPlayer.messages.clear();
        // Set after launch, so only logs made from here on are streamed to standard output.
        ShadowLog.stream = System.out;

        // The class name is everything before the last dot and the method name everything after
        // it.
        int dot = call.lastIndexOf('.');
        // split with limit -1 keeps trailing empty fields, so a,b, gives three arguments, the last
        // one empty.
        String[] given = args.isEmpty() ? new String[0] : args.split(",", -1);
        Method method = null;
        // A candidate matches when its name fits and its count of non-Context parameters equals
        // the number of given arguments; Context parameters are filled in, not counted. If several
        // methods match, the last one in getMethods order wins.
        for (Method candidate : Class.forName(call.substring(0, dot)).getMethods()) {
            long plain = 0;
            for (Class<?> type : candidate.getParameterTypes()) {
                if (!Context.class.isAssignableFrom(type)) plain++;
            }
            if (candidate.getName().equals(call.substring(dot + 1)) && plain == given.length) method = candidate;
        }
        if (method == null) throw new NoSuchMethodException(call + " with " + given.length + " arguments");

        List<Object> values = new ArrayList<>();
        int next = 0;
        for (Class<?> type : method.getParameterTypes()) {
            // Context-typed parameters, an Activity included, take the launched activity; the
            // others consume the given strings left to right through convert.
            values.add(Context.class.isAssignableFrom(type) ? activity : convert(type, given[next++]));
        }
        System.out.println("call " + method + " " + values);
        // The null receiver means the named method must be static.
        Object result = method.invoke(null, values.toArray());

        for (long waited = 0; waited <= waitMillis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (method.getReturnType() != void.class) System.out.println("returned " + result);
        for (String[] message : UnityPlayer.messages) {
            System.out.println("UnitySendMessage(" + message[0] + ", " + message[1] + ", " + message[2] + ")");
        }
        // Drains the started-intent queue, printing each intent until getNextStartedActivity
        // returns null.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started " + started + " extras " + started.getExtras());
        }
        // Only the most recent dialog is reported.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) System.out.println("dialog showing: " + dialog.isShowing());
    }

    /**
     * Primitive and boxed boolean and number types are parsed from the string, so a bad number
     * throws NumberFormatException and any text other than true, in any case, gives false.
     * MRGServiceParams takes the string as the billing substitution, with none meaning null. Any
     * other type gets the raw string.
     */
    private static Object convert(Class<?> type, String value) {
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(value);
        if (type == int.class || type == Integer.class) return Integer.parseInt(value);
        if (type == long.class || type == Long.class) return Long.parseLong(value);
        if (type == float.class || type == Float.class) return Float.parseFloat(value);
        if (type == double.class || type == Double.class) return Double.parseDouble(value);
        if (type == MRGServiceParams.class) return new MRGServiceParams(value.equals("none") ? null : value);
        return value;
    }
}
