/* Stand-in for the Didomi module's listener (see MRGSDidomi). */
package games.my.mrgs.didomi;

import androidx.annotation.Nullable;

public interface MRGSDidomiListener {
  /** The player's choice, or null while none is made. */
  void onReceiveConsentStatus(@Nullable Boolean accepted);

  void onInitializationSkipped();
}
