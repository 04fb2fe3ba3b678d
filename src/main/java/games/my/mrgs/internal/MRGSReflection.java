/*
 * Reaches optional modules by name; every call answers null when the class or method is missing.
 */
package games.my.mrgs.internal;

import androidx.annotation.Nullable;

import games.my.mrgs.MRGSLog;

public final class MRGSReflection {
  private MRGSReflection() {}

  public static boolean isClassExists(String className) {
    try {
      // Class.forName also initialises the class, so its static initialiser runs on the first
      // check. Any Throwable, a linkage error included, reads as missing.
      Class.forName(className);
      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  @Nullable
  public static Object invokeStaticMethodWithResult(String className, String methodName) {
    try {
      // Only public static methods with no parameters are found, because no parameter types are
      // given and invoke gets a null target. A void method also yields null, just as a failure
      // does.
      return Class.forName(className).getMethod(methodName).invoke(null);
    } catch (Throwable e) {
      MRGSLog.d("MRGSReflection: " + className + "." + methodName + " unavailable: " + e);
      return null;
    }
  }

  @Nullable
  public static Object invokeDynamicMethod(Object target, String methodName) {
    // The empty type array selects the public overload that takes no parameters.
    return invokeDynamicMethod(target, methodName, new Class<?>[0]);
  }

  @Nullable
  public static Object invokeDynamicMethod(Object target, String methodName, Class<?>[] types, Object... args) {
    try {
      // getMethod finds public methods, inherited ones included. An exception thrown inside the
      // invoked method arrives as InvocationTargetException, is logged, and gives null.
      return target.getClass().getMethod(methodName, types).invoke(target, args);
    } catch (Throwable e) {
      MRGSLog.d("MRGSReflection: " + methodName + " unavailable: " + e);
      return null;
    }
  }
}
