/*
 * The SDK's log: debug, warning and error lines under one tag, and function() for the name of the
 * calling method.
 */
package games.my.mrgs;

import android.util.Log;

public final class MRGSLog {
  private static final String TAG = "MRGService";

  private MRGSLog() {}

  public static void d(String message) {
    Log.d(TAG, String.valueOf(message));
  }

  public static void warning(String message) {
    Log.w(TAG, String.valueOf(message));
  }

  public static void error(String message) {
    Log.e(TAG, String.valueOf(message));
  }

  public static void error(String message, Throwable throwable) {
    Log.e(TAG, String.valueOf(message), throwable);
  }

  /**
   * Logs the name of the method that called it.
   */
  public static void function() {
    final StackTraceElement[] trace = new Throwable().getStackTrace();
    if (trace.length > 1) {
      d(trace[1].getClassName() + "." + trace[1].getMethodName());
    }
  }
}
