/*
 * A module that adds its values to the integration check request and hears its result.
 */
package games.my.mrgs.internal.integration;

import androidx.annotation.NonNull;

public interface OnIntegrationInterceptor {
  void onIntegrationResult(@NonNull CheckIntegrationResult result);

  void onInterceptRequest(@NonNull CheckIntegrationRequest request);
}
