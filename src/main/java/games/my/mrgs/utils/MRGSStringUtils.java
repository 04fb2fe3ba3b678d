/*
 * String helpers of the SDK.
 */
package games.my.mrgs.utils;

import androidx.annotation.Nullable;

public final class MRGSStringUtils {
  private MRGSStringUtils() {}

  /**
   * False for null or the empty string; a string of only spaces counts as not empty.
   */
  public static boolean isNotEmpty(@Nullable String value) {
    return value != null && !value.isEmpty();
  }
}
