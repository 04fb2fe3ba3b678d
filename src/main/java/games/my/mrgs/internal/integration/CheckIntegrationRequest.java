/*
 * The integration check request: the values it posts to the server.
 */
package games.my.mrgs.internal.integration;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;

public final class CheckIntegrationRequest {
  private final MRGSMap postParams = new MRGSMap();

  public void addPostParam(@NonNull String key, @NonNull Object value) {
    postParams.put(key, value);
  }

  @NonNull
  public MRGSMap getPostParams() {
    return postParams;
  }
}
