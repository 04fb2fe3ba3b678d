/*
 * A list read from a file that holds a JSON array, as the SDK's older versions kept their lists.
 */
package games.my.mrgs;

import androidx.annotation.Nullable;

import games.my.mrgs.utils.MRGSFileManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;

public class MRGSList extends ArrayList<Object> {

  /**
   * The file's items, or null when the file is missing or is not a JSON array.
   */
  @Nullable
  public static MRGSList open(String path) {
    final byte[] data = MRGSFileManager.readFile(path);
    if (data == null) {
      return null;
    }
    try {
      final JSONArray array = new JSONArray(new String(data, StandardCharsets.UTF_8));
      final MRGSList list = new MRGSList();
      for (int i = 0; i < array.length(); i++) {
        list.add(array.get(i));
      }
      return list;
    } catch (Exception e) {
      MRGSLog.error("MRGSList couldn't open " + path, e);
      return null;
    }
  }
}
