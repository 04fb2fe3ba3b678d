/*
 * Helpers of the SDK: the symmetric encoding of its stored files with a key, and MD5 of files.
 */
package games.my.mrgs;

import androidx.annotation.Nullable;

import games.my.mrgs.utils.MRGSStreamUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class MRGS {
  private MRGS() {}

  /**
   * XORs the data with the key repeated over it; decode undoes it with the same key.
   */
  @Nullable
  public static byte[] encode(@Nullable byte[] data, byte[] key) {
    if (data == null || key == null || key.length == 0) {
      return data;
    }
    final byte[] result = new byte[data.length];
    for (int i = 0; i < data.length; i++) {
      result[i] = (byte) (data[i] ^ key[i % key.length]);
    }
    return result;
  }

  @Nullable
  public static byte[] decode(@Nullable byte[] data, byte[] key) {
    return encode(data, key);
  }

  /**
   * Lower-case hex MD5 of the file, or null when it cannot be read.
   */
  @Nullable
  public static String md5File(String path) {
    InputStream input = null;
    try {
      input = new FileInputStream(path);
      final MessageDigest digest = MessageDigest.getInstance("MD5");
      final byte[] buffer = new byte[8192];
      int length;
      while ((length = input.read(buffer)) != -1) {
        digest.update(buffer, 0, length);
      }
      final StringBuilder hex = new StringBuilder();
      for (byte b : digest.digest()) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (Exception e) {
      MRGSLog.d("MRGS md5File failed for " + path + ": " + e.getMessage());
      return null;
    } finally {
      MRGSStreamUtils.closeSilently(input);
    }
  }

  public static boolean isMd5Hash(@Nullable String value) {
    return value != null && value.matches("[0-9a-fA-F]{32}");
  }
}
