/*
 * What the game starts the SDK with: the billing substitution, the parameters of each module and
 * the SDK config sections by name.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class MRGServiceParams {
  private final String billingSubstitution;
  /**
   * The key is each params object's runtime class, so there is at most one entry per class, and a
   * later add of the same class replaces the earlier one.
   */
  private final Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams = new HashMap<>();
  private final Map<String, JSONObject> sdkConfigs = new HashMap<>();

  public MRGServiceParams(@Nullable String billingSubstitution) {
    this.billingSubstitution = billingSubstitution;
  }

  @Nullable
  public String getBillingSubstitution() {
    return billingSubstitution;
  }

  public MRGServiceParams addModuleParams(@NonNull MRGSModuleParams params) {
    // Stores the result of params.copy(), not params itself, under the concrete class rather than
    // the MRGSModuleParams interface.
    moduleParams.put(params.getClass(), params.copy());
    // Returns this so that several adds can be chained.
    return this;
  }

  public MRGServiceParams addSdkConfig(@NonNull String section, @NonNull JSONObject config) {
    // The config is kept as passed, and a repeated section name replaces the earlier config.
    sdkConfigs.put(section, config);
    return this;
  }

  @NonNull
  public Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> getModuleParams() {
    // Returns the live map, so entries added later by addModuleParams show up in it.
    return moduleParams;
  }

  @NonNull
  public Map<String, JSONObject> getSdkConfigs() {
    // Returns the live map as well, keyed by section name.
    return sdkConfigs;
  }
}
