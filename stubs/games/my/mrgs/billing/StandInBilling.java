/*
 * Stand-in for the stores behind MRGS billing (Samsung in-app purchases and the maker's web bank),
 * which are not in this build. It answers unpaid: a purchase or a promo code ends in a failed
 * purchase for the delegate, and the products are the ones requested, with no price. Only a test
 * sets paid; then a purchase is sent to the MRGS server for its receipt check, as a paid store
 * purchase is, and the server's answer decides it.
 */
package games.my.mrgs.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.MRGServiceImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class StandInBilling extends MRGSBilling {
  static final String RECEIPT_ACTION = "BankCheckReceipt";
  static boolean paid;

  private final String name;
  private final Map<String, MRGSBillingProduct> products = new LinkedHashMap<>();
  @Nullable
  private MRGSBillingDelegate delegate;

  StandInBilling(final String name) {
    this.name = name;
  }

  private void buy(final String productId, final String payload) {
    if (!paid) {
      fail(productId, payload, "purchase was not paid");
      return;
    }
    final MRGSMap get = new MRGSMap();
    get.put("action", RECEIPT_ACTION);
    final MRGSMap post = new MRGSMap();
    post.put("store", name);
    post.put("product_id", productId);
    post.put("transaction_id", UUID.randomUUID().toString());
    final MRGSMap params = new MRGSMap();
    params.put("GET", get);
    params.put("POST", post);
    final MRGSMap sending = new MRGSMap();
    sending.put("PRODUCT_ID", productId);
    sending.put("DEVELOPER_PAYLOAD", payload);
    final MRGSMap request = new MRGSMap();
    request.put("params", params);
    request.put("SENDING_PARAMS", sending);
    MRGServiceImpl.INSTANCE.getTransferManager().send(RECEIPT_ACTION, request);
  }

  private void fail(final String productId, final String payload, final String reason) {
    if (delegate != null) {
      delegate.onReceiveFailedPurchase(new BankPurchaseResult(productId, null,
          MRGSBillingError.MRGSBillingError(0, name + ": " + reason), payload));
    }
  }

  @Override
  void startConnection() {
    MRGSLog.d(name + ": connected");
  }

  @Override
  public void autoRestoreTransactions(final boolean autoRestore) {
    MRGSLog.d(name + ": no purchases to restore");
  }

  @Override
  public void buyItem(final MRGSBillingEntities.MRGSBankPurchaseRequest request) {
    buy(request.getProductId(), request.getDeveloperPayload());
  }

  @Override
  public void buyItem(final String productId) {
    buy(productId, "");
  }

  @Override
  public void buyItem(final String productId, final String developerPayload) {
    buy(productId, developerPayload);
  }

  @Override
  public String getBillingName() {
    return name;
  }

  @NonNull
  @Override
  public List<MRGSBillingProduct> getLoadedProducts() {
    return new ArrayList<>(products.values());
  }

  @Nullable
  @Override
  public MRGSBillingProduct getProductInfo(final String productId) {
    return products.get(productId);
  }

  @Override
  public void isBillingAvailable(@NonNull final Context context,
      @Nullable final MRGSBillingAvailableCallback callback) {
    if (callback != null) {
      callback.onAvailable(true);
    }
  }

  @Override
  public boolean isBillingAvailable(final Context context) {
    return true;
  }

  @Override
  public void openSubscriptionManager(@NonNull final Activity activity) {
    MRGSLog.d(name + ": no subscriptions");
  }

  @Override
  public void redeemPromoCode(final String promoCode) {
    fail(promoCode, "", "promo code not accepted");
  }

  @Override
  public void requestProductsInfo(final MRGSBillingEntities.MRGSBankProductsRequest request) {
    final List<MRGSBillingProduct> answer = new ArrayList<>();
    for (String productId : request.getProductIds()) {
      final BillingProduct product = new BillingProduct(productId);
      products.put(productId, product);
      answer.add(product);
    }
    if (delegate != null) {
      delegate.onReceiveProductsResponse(BankProductsResponse.newInstance(answer));
    }
  }

  @Override
  public void restoreTransaction() {
    MRGSLog.d(name + ": no purchases to restore");
  }

  @Override
  public void setDelegate(@Nullable final MRGSBillingDelegate delegate) {
    this.delegate = delegate;
  }
}
