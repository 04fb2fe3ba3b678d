/*
 * The answer to a products request: the products, or the error that stopped it.
 */
package games.my.mrgs.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSError;

import java.util.Collections;
import java.util.List;

/**
 * A response holds either products with a null error, or an empty list with an error. The private
 * constructor leaves the two factories as the only ways to build one.
 */
public final class BankProductsResponse {
  private final List<MRGSBillingProduct> products;
  private final MRGSError error;

  private BankProductsResponse(final List<MRGSBillingProduct> products,
      @Nullable final MRGSError error) {
    this.products = products;
    this.error = error;
  }

  @NonNull
  static BankProductsResponse newInstance(@NonNull final List<MRGSBillingProduct> products) {
    return new BankProductsResponse(products, null);
  }

  @NonNull
  static BankProductsResponse newInstance(@NonNull final MRGSError error) {
    // On an error the list is empty rather than null, so getProducts keeps its @NonNull promise.
    return new BankProductsResponse(Collections.<MRGSBillingProduct>emptyList(), error);
  }

  @NonNull
  public List<MRGSBillingProduct> getProducts() {
    // The list handed to newInstance is returned as the field holds it.
    return products;
  }

  @Nullable
  public MRGSError getError() {
    return error;
  }
}
