/*
 * Constants of the SDK. ENCRIPT_BUFFER is an opaque placeholder for the key of the SDK's stored
 * files, and show_encript_string hands its argument on unchanged: nothing here is decoded.
 */
package games.my.mrgs.internal;

public final class MRGSDefine {
  public static final String ENCRIPT_BUFFER = "5f3c9a0e71d24b86";

  private MRGSDefine() {}

  public static String show_encript_string(String value) {
    return value;
  }
}
