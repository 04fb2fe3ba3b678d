/*
 * Stream helpers of the SDK.
 */
package games.my.mrgs.utils;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

public final class MRGSStreamUtils {
  private MRGSStreamUtils() {}

  public static void closeSilently(@Nullable Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException ignored) {
        // nothing to do: the stream is done with
      }
    }
  }
}
