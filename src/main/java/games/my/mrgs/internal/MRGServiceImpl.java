/*
 * The running service: it creates the modules that MRGSModules lists, initialises each, hands
 * them the activity, sends the integration check, and owns the transfer manager that talks to the
 * MRGS server. The server's address is the setting mrgs.host (default: this machine).
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.integration.CheckIntegrationResult;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.internal.integration.OnIntegrationInterceptor;

import java.lang.reflect.Constructor;

public final class MRGServiceImpl extends MRGService {
  public static final MRGServiceImpl INSTANCE = new MRGServiceImpl();
  /**
   * One string serves as both the delegate key and the "action" GET value, so the server's answer
   * reaches the delegate registered in the constructor.
   */
  private static final String INTEGRATION_CHECK_ACTION = "CheckIntegration";

  private final MRGSTransferManager transferManager = new MRGSTransferManager();
  /**
   * Only start sets it, so getContext returns null before start.
   */
  private Context context;

  private MRGServiceImpl() {
    // The delegate is registered in the constructor so that it exists before sendIntegrationCheck
    // runs. send drops any request whose action has no delegate.
    transferManager.registerDelegate(INTEGRATION_CHECK_ACTION, new MRGSTransferManager.MRGSTransferManagerDelegate() {
      @Override
      public void uploadFinished(String url, MRGSMap result) {
        // The answer text is not read: every HTTP 200 answer reports a fresh
        // CheckIntegrationResult.
        MRGSIntegrationCheck.onResult(new CheckIntegrationResult());
      }

      @Override
      public void uploadFailed(MRGSMap requestInfo, String sError, MRGSMap result) {
        MRGSLog.error("MRGService: integration check failed: " + sError);
      }
    });
  }

  public void start(@NonNull Activity activity, @NonNull MRGServiceParams params) {
    // The application context is kept rather than the activity that was passed in.
    context = activity.getApplicationContext();
    for (MRGSModules moduleInfo : MRGSModules.values()) {
      try {
        // The module class needs a constructor with no arguments, and setAccessible lets a private
        // one be used.
        final Constructor<?> constructor = Class.forName(moduleInfo.className).getDeclaredConstructor();
        constructor.setAccessible(true);
        final MRGSLifecycleModule module = (MRGSLifecycleModule) constructor.newInstance();
        if (module instanceof OnIntegrationInterceptor) {
          // The interceptor is added before init, so it is in place when the integration check
          // goes out at the end of start.
          MRGSIntegrationCheck.addInterceptor((OnIntegrationInterceptor) module);
        }
        final boolean ready = module.init(this, params, params.getModuleParams(), params.getSdkConfigs());
        MRGSLog.d("MRGService: module " + module.getName() + " " + module.getVersionString() + " init " + ready);
        // The result of init is only logged, and onStart runs whether init returned true or false.
        module.onStart(activity);
      } catch (ReflectiveOperationException e) {
        MRGSLog.error("MRGService: module " + moduleInfo.moduleName + " is not available", e);
      }
    }
    sendIntegrationCheck();
  }

  private void sendIntegrationCheck() {
    final MRGSMap get = new MRGSMap();
    get.put("action", INTEGRATION_CHECK_ACTION);
    final MRGSMap params = new MRGSMap();
    params.put("GET", get);
    // The action travels in GET and the check's values in POST. MRGSTransferManager puts "GET"
    // into the query string and "POST" into the form body.
    params.put("POST", MRGSIntegrationCheck.newRequest().getPostParams());
    final MRGSMap request = new MRGSMap();
    request.put("params", params);
    transferManager.send(INTEGRATION_CHECK_ACTION, request);
  }

  @Override
  public Context getContext() {
    return context;
  }

  @NonNull
  public Host getHost() {
    return new Host(System.getProperty("mrgs.host", "http://127.0.0.1:8080/"));
  }

  @NonNull
  public MRGSTransferManager getTransferManager() {
    return transferManager;
  }

  public void registerTransferManagerDelegate(@NonNull String action,
      @NonNull MRGSTransferManager.MRGSTransferManagerDelegate delegate) {
    transferManager.registerDelegate(action, delegate);
  }

  /**
   * The address of the MRGS server that relative links and requests go to.
   */
  public static final class Host {
    private final String mrgsHost;

    Host(String mrgsHost) {
      this.mrgsHost = mrgsHost;
    }

    public String getMrgsHost() {
      return mrgsHost;
    }
  }
}
