/* Stand-in for the UMP module's listener (see MRGSUmp): its setup and consent events. */
package games.my.mrgs.ump;

import androidx.annotation.Nullable;

import games.my.mrgs.MRGSError;

public interface MRGSUmpListener {
  void onReady();

  void onError(MRGSError error);

  void onInitializationSkipped(MRGSUmpSkipReason reason);

  /** The player's choice, or null while none is made. */
  void onConsentStatusReceived(@Nullable Boolean accepted);
}
