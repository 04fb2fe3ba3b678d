/*
 * What the game hands to the billing: a purchase request and a products request, and the
 * transaction it gets back.
 */
package games.my.mrgs.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public final class MRGSBillingEntities {
  private MRGSBillingEntities() {}

  public static final class MRGSBankPurchaseRequest {
    private final String productId;
    private final String developerPayload;

    public MRGSBankPurchaseRequest(@NonNull final String productId,
        @Nullable final String developerPayload) {
      this.productId = productId;
      this.developerPayload = developerPayload;
    }

    @NonNull
    public String getProductId() {
      return productId;
    }

    @Nullable
    public String getDeveloperPayload() {
      return developerPayload;
    }
  }

  public static final class MRGSBankProductsRequest {
    private final List<String> productIds;

    public MRGSBankProductsRequest(@NonNull final List<String> productIds) {
      this.productIds = productIds;
    }

    @NonNull
    public List<String> getProductIds() {
      return productIds;
    }
  }

  public interface MRGSBankTransaction {
    String getTransactionId();

    /**
     * The store's or server's answer for the purchase, as it came.
     */
    String getRawPurchaseResult();
  }
}
