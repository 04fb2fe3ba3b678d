/*
 * A module of the SDK: it is initialised once with the service's params and then hears of the
 * activity's start.
 */
package games.my.mrgs.internal;

import android.app.Activity;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;

import java.util.Map;

import org.json.JSONObject;

public abstract class MRGSLifecycleModule {
  public abstract String getBuild();

  public abstract String getName();

  public abstract String getVersion();

  public abstract String getVersionString();

  public abstract boolean init(
      @NonNull MRGService service,
      @NonNull MRGServiceParams serviceParams,
      @NonNull Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams,
      @NonNull Map<String, JSONObject> sdkConfigs);

  public void onStart(@NonNull Activity activity) {}
}
