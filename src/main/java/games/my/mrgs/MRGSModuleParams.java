/*
 * Parameters that the game hands to one module of the SDK.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

public interface MRGSModuleParams {
  @NonNull
  MRGSModuleParams copy();
}
