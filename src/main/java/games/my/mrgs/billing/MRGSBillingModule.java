/*
 * Sets up the billing module when the service starts and relays server answers for receipt checks
 * back into the billing. During init it registers this object to receive "BankCheckReceipt"
 * transfer results and installs a MyGamesBillingImpl behind the MRGSMyGamesBilling singleton. It
 * then picks the base of the shared BillingWrapper: my-games billing when the substitution is
 * "my-games", Samsung billing when there is no substitution and nothing is installed yet,
 * otherwise the current base. Later, uploadFinished and uploadFailed turn transfer outcomes into
 * requestSuccess or requestFail calls on that same wrapper.
 */
package games.my.mrgs.billing;

import android.app.Activity;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.billing.internal.BillingDiagnostic;
import games.my.mrgs.billing.internal.MRGSPayLog;
import games.my.mrgs.billing.internal.ValidationResultV2;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.integration.CheckIntegrationRequest;
import games.my.mrgs.internal.integration.CheckIntegrationResult;
import games.my.mrgs.internal.integration.CoreDiagnostic;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.internal.integration.OnIntegrationInterceptor;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.MRGSStringUtils;

import java.util.Map;

import org.json.JSONObject;

final class MRGSBillingModule extends MRGSLifecycleModule
    implements MRGSTransferManager.MRGSTransferManagerDelegate, OnIntegrationInterceptor {

  /**
   * Posted with the value 1 in every integration-check request intercepted by this module.
   */
  private static final String USING_MRGS_BANK_KEY = "is_using_mrgs_bank";

  @Override
  public String getBuild() {
    return "11441";
  }

  @Override
  public String getName() {
    return MRGSModules.BILLING.moduleName;
  }

  @Override
  public String getVersion() {
    return "6.38.2";
  }

  @Override
  public String getVersionString() {
    // Joins version and build with a colon, giving "6.38.2:11441".
    return getVersion() + ":" + getBuild();
  }

  @Override
  public boolean init(
      @NonNull final MRGService service,
      @NonNull final MRGServiceParams serviceParams,
      @NonNull final Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams,
      @NonNull final Map<String, JSONObject> sdkConfigs) {

    // Both diagnostics are touched before any billing is set up, and the core diagnostic is marked
    // as having billing enabled.
    MRGSIntegrationCheck.getDiagnosticInfo(BillingDiagnostic.class);
    MRGSIntegrationCheck.getDiagnosticInfo(CoreDiagnostic.class).billingEnabled();

    // The service must be an MRGServiceImpl; any other implementation makes this cast throw
    // ClassCastException.
    final MRGServiceImpl serviceImpl = (MRGServiceImpl) service;

    // получим результаты проверки чеков
    serviceImpl.registerTransferManagerDelegate("BankCheckReceipt", this);

    // Runs before the base is chosen, so the my-games singleton already forwards to a real
    // implementation if it becomes the wrapper's base below.
    setupMyGamesBilling();

    final BillingWrapper billingWrapper = (BillingWrapper) MRGSBilling.getInstance();
    final String billingSubstitution = serviceParams.getBillingSubstitution();
    // A non-empty substitution other than "my-games" matches no branch, so the wrapper keeps
    // whatever base it already had.
    if (MRGSStringUtils.isNotEmpty(billingSubstitution)) {
      //override the default behaviour of the billing module
      if (billingSubstitution.equals("my-games")) {
        MRGSLog.d("MRGSBilling: Use MRGSMyGames billing as default.");
        // выполним переопределение биллинга, заменяя ведущую реализацию нашим 'my-games' биллингом.
        billingWrapper.setBase(MRGSMyGamesBilling.getInstance());
      }
    } else if (!billingWrapper.isInitialised()) {
      MRGSLog.d("MRGSBilling: use default billing behaviour.");
      // resolveParams returns null when no module params were given and the config section is
      // missing or not enabled; that null is passed on as it is.
      billingWrapper.setBase(SamsungBillingFactory.create(serviceImpl.getContext(),
          serviceParams,
          SamsungBillingParamsResolver.resolveParams(moduleParams, sdkConfigs)));
      // Only this default branch starts a connection; the my-games branch leaves that to its own
      // code.
      billingWrapper.startConnection();
    } else {
      // Для случая, когда биллинг уже инициализирован, не используем поведение по умолчанию.
      MRGSLog.d("MRGSBilling: already have an initialized billing: " + billingWrapper.getBillingName());
    }

    // Init reports success whichever branch ran.
    return true;
  }

  @Override
  public void onIntegrationResult(@NonNull CheckIntegrationResult result) { /*NO-OP*/ }

  @Override
  public void onInterceptRequest(@NonNull CheckIntegrationRequest request) {
    request.addPostParam(USING_MRGS_BANK_KEY, 1);
  }

  /**
   * Forwards activity start to the wrapper without passing the activity.
   */
  @Override
  public void onStart(@NonNull Activity activity) {
    ((BillingWrapper) MRGSBilling.getInstance()).onStart();
  }

  @Override
  public void uploadFailed(MRGSMap requestInfo, String sError, MRGSMap result) {
    MRGSLog.error("MRGSBillingModule uploadFailed error = " + sError);

    // The action is read from requestInfo → "params" → "GET" → "action"; if any level is missing,
    // only the error log above is written and the billing is not told.
    if (requestInfo != null) {
      final MRGSMap params = (MRGSMap) requestInfo.valueForKey("params");
      if (params != null) {
        final MRGSMap get = (MRGSMap) params.valueForKey("GET");
        if (get != null) {
          final String actionType = (String) get.valueForKey("action");
          MRGSPayLog.log("uploadFailed", actionType + " - " + sError);

          // With action "check" and a null sError, the reason becomes "[NetProblem] check -
          // unknown".
          final String reason =
              sError != null ? ("[NetProblem] " + actionType + " - " + sError)
                  : ("[NetProblem] " + actionType + " - unknown");
          ((BillingWrapper) MRGSBilling.getInstance())
              .requestFail(6, reason, null, result);
        }
      }
    }
  }

  @Override
  public void uploadFinished(String url, MRGSMap result) {
    MRGSLog.d("MRGSBillingModule uploadFinished");

    // The url argument is parsed as JSON response text, both here and again below; answers without
    // an "action" key are ignored.
    final MRGSMap jsonObj = MRGSJson.mapWithString(url);
    if (jsonObj == null || jsonObj.valueForKey("action") == null) {
      return;
    }

    // Sends marked as payment-stat-only end here without any billing callback; the stored flag is
    // expected to be a Boolean.
    final Object isStatOnlyObj = result.getFromPath("SENDING_PARAMS", "PAYMENT_STAT_ONLY");
    if (isStatOnlyObj != null && (Boolean) isStatOnlyObj) {
      return;
    }

    // A missing "sq" gives an empty query string, so requestFail always gets a non-null query
    // here.
    final Object errorText = jsonObj.valueForKey("errorText");
    final Object sq = jsonObj.valueForKey("sq");
    final String sQuery = sq != null ? sq.toString() : "";
    final BillingWrapper billing = (BillingWrapper) MRGSBilling.getInstance();

    if (errorText != null) {
      billing.requestFail(5,
          "[SrvAns]" + errorText.toString(), sQuery, result);
    } else {
      // With no errorText, the whole text is parsed into a ValidationResultV2; any parse or
      // construction exception is reported as failure code 1 with its message.
      try {
        final JSONObject json = new JSONObject(url);
        final ValidationResultV2 validationResult = new ValidationResultV2(json, false);
        billing.requestSuccess(validationResult, result);
      } catch (Exception e) {
        billing.requestFail(1, e.getMessage(), sQuery,
            result);
      }
    }
  }

  /**
   * Expects the my-games singleton to be a DelegatingMyGamesBilling; each call installs a fresh
   * MyGamesBillingImpl as its base.
   */
  private void setupMyGamesBilling() {
    final DelegatingMyGamesBilling myGamesBilling =
        (DelegatingMyGamesBilling) MRGSMyGamesBilling.getInstance();
    myGamesBilling.setBase(new MyGamesBillingImpl());
  }
}
