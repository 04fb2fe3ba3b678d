/*
 * Decides which Samsung billing params to use. Params passed explicitly to the module take
 * priority. Otherwise the "SamsungBilling" section of the SDK config is read: params are built
 * only when "enable" is true, with "mode" mapped to an OperationMode that defaults to PRODUCTION.
 * toBankTransaction separately converts a BillingProduct into a BankTransaction.
 */
package games.my.mrgs.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.utils.MRGSStringUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Обрабатывает параметры для работы Samsung Billing на основе ответа с конфигом.
 */
final class SamsungBillingParamsResolver {

  private static final String MODE_KEY = "mode";
  private static final String ENABLE_KEY = "enable";
  private static final String SAMSUNG_BILLING_SECTION = "SamsungBilling";

  private SamsungBillingParamsResolver() {}

  @Nullable
  public static MRGSBillingEntities.MRGSBankTransaction toBankTransaction(@Nullable MRGSBillingProduct uiTransaction) {
    // Only a BillingProduct carries a transaction id and raw purchase info; any other type, or
    // null, gives null.
    if (uiTransaction instanceof BillingProduct) {
      BillingProduct transaction = (BillingProduct) uiTransaction;
      BankTransaction bankTransaction = new BankTransaction();
      bankTransaction.setTransactionId(transaction.transactionId);
      bankTransaction.setRawPurchaseResult(transaction.rawPurchaseInfo);
      return bankTransaction;
    }
    return null;
  }

  @NonNull
  private static MRGSSamsungBillingParams.OperationMode parseOperationMode(@Nullable String value) {
    // Matching is exact and case-sensitive: "Test", "" or null all fall through to PRODUCTION.
    if (MRGSStringUtils.isNotEmpty(value)) {
      for (MRGSSamsungBillingParams.OperationMode mode : MRGSSamsungBillingParams.OperationMode.values()) {
        if (mode.modeName.equals(value)) {
          return mode;
        }
      }
    }
    return MRGSSamsungBillingParams.OperationMode.PRODUCTION;
  }

  /**
   * Возвращает параметры, переданные модулю. Если их нет - разбирает их из конфига SDK.
   *
   * @return - параметры модуля, если есть, иначе результат {@link #parseParams(JSONObject)}.
   */
  @Nullable
  static MRGSSamsungBillingParams resolveParams(
      @NonNull final Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams,
      @NonNull final Map<String, JSONObject> sdkConfigs) {
    // containsKey is checked rather than the value, so a key mapped to null returns null instead
    // of falling back to the config.
    final boolean containsParams = moduleParams.containsKey(MRGSSamsungBillingParams.class);
    if (containsParams) {
      return (MRGSSamsungBillingParams) moduleParams.get(MRGSSamsungBillingParams.class);
    }
    // A missing section gives null here, and parseParams then returns null.
    final JSONObject samsungBillingConfig = sdkConfigs.get(SAMSUNG_BILLING_SECTION);
    return parseParams(samsungBillingConfig);
  }

  /**
   * Парсит настройки Samsung Billing.
   *
   * @param samsungBillingSection - секция Samsung Billing в конфиге SDK.
   * @return - параметры если {@code samsungBillingSection} валидный и "enable" = true,
   * иначе null.
   */
  @Nullable
  static MRGSSamsungBillingParams parseParams(@Nullable JSONObject samsungBillingSection) {
    if (samsungBillingSection != null) {
      // When "enable" is absent, the default false applies and no params are created.
      final boolean isEnabled = samsungBillingSection.optBoolean(ENABLE_KEY, false);
      if (isEnabled) {
        // optString gives an empty string when "mode" is absent, which parseOperationMode maps to
        // PRODUCTION.
        final String modeName = samsungBillingSection.optString(MODE_KEY);
        return MRGSSamsungBillingParams.init(parseOperationMode(modeName));
      }
    }
    return null;
  }
}
