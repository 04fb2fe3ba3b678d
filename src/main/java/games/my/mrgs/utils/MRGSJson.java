/*
 * Turns JSON text into the SDK's maps.
 */
package games.my.mrgs.utils;

import androidx.annotation.Nullable;

import games.my.mrgs.MRGSMap;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class MRGSJson {
  private MRGSJson() {}

  /**
   * The object's keys and values, nested objects as maps; null when the text is not a JSON object.
   */
  @Nullable
  public static MRGSMap mapWithString(@Nullable String text) {
    if (text == null) {
      return null;
    }
    try {
      return toMap(new JSONObject(text));
    } catch (JSONException e) {
      return null;
    }
  }

  private static MRGSMap toMap(JSONObject json) throws JSONException {
    final MRGSMap map = new MRGSMap();
    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
      final String key = keys.next();
      final Object value = json.get(key);
      map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
    }
    return map;
  }
}
