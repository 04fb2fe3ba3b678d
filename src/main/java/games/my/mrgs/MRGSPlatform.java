/*
 * The store platform the app runs on.
 */
package games.my.mrgs;

public enum MRGSPlatform {
  GOOGLE,
  SAMSUNG
}
