/*
 * Files of the SDK under the app's files folder.
 */
package games.my.mrgs.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public final class MRGSFileManager {
  private MRGSFileManager() {}

  /**
   * The folder the SDK writes to, ending with a separator.
   */
  @NonNull
  public static String getWritableAppPath(@NonNull Context context) {
    final File dir = new File(context.getFilesDir(), "mrgs");
    dir.mkdirs();
    return dir.getAbsolutePath() + File.separator;
  }

  /**
   * The file's bytes, or null when it is missing or cannot be read.
   */
  @Nullable
  public static byte[] readFile(String path) {
    final File file = new File(path);
    if (!file.isFile()) {
      return null;
    }
    try {
      return Files.readAllBytes(file.toPath());
    } catch (IOException e) {
      MRGSLog.error("MRGSFileManager couldn't read " + path, e);
      return null;
    }
  }

  public static void writeFile(byte[] data, String path) throws IOException {
    final FileOutputStream output = new FileOutputStream(path);
    try {
      output.write(data);
    } finally {
      MRGSStreamUtils.closeSilently(output);
    }
  }

  public static boolean existFile(String path) {
    return new File(path).exists();
  }

  public static void deleteFileSilently(@Nullable File file) {
    if (file != null && file.exists() && !file.delete()) {
      MRGSLog.d("MRGSFileManager couldn't delete " + file);
    }
  }
}
