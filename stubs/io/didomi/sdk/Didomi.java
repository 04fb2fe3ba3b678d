/* Stand-in for the Didomi consent SDK (see games.my.mrgs.didomi.MRGSDidomi): ready once set up with an API key. */
package io.didomi.sdk;

public final class Didomi {
  private static final Didomi INSTANCE = new Didomi();

  private volatile boolean ready;

  public static Didomi getInstance() {
    return INSTANCE;
  }

  public void initialize(String apiKey) {
    ready = apiKey != null && !apiKey.isEmpty();
  }

  public boolean isReady() {
    return ready;
  }
}
