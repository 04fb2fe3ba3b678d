/*
 * A local push notification of the game, kept as its JSON object; "id" names it.
 */
package games.my.mrgs.notifications;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class MRGSPushNotification {
  private final int id;
  private final String json;

  private MRGSPushNotification(int id, String json) {
    this.id = id;
    this.json = json;
  }

  /**
   * @throws JSONException when the text is not a JSON object with an integer "id".
   */
  @NonNull
  public static MRGSPushNotification create(@NonNull String json) throws JSONException {
    return new MRGSPushNotification(new JSONObject(json).getInt("id"), json);
  }

  public int getId() {
    return id;
  }

  @NonNull
  public String getJson() {
    return json;
  }
}
