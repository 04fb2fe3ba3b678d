/*
 * The SDK's key-value map; nested maps are read with getFromPath.
 */
package games.my.mrgs;

import java.util.HashMap;

public class MRGSMap extends HashMap<Object, Object> {

  public Object valueForKey(Object key) {
    return get(key);
  }

  /**
   * Follows the keys through nested maps; null when a level is missing or is not a map.
   */
  public Object getFromPath(Object... keys) {
    Object value = this;
    for (Object key : keys) {
      if (!(value instanceof MRGSMap)) {
        return null;
      }
      value = ((MRGSMap) value).valueForKey(key);
    }
    return value;
  }
}
