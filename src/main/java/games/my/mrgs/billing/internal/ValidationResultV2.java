/*
 * The MRGS server's answer to a receipt check that found the purchase valid: the product and the
 * transaction it confirmed, and the answer's text.
 */
package games.my.mrgs.billing.internal;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class ValidationResultV2 {
  private final String productId;
  private final String transactionId;
  private final String rawResult;

  /**
   * @param restore - whether the check was for a restored purchase; the answer reads the same.
   * @throws JSONException when the answer names no product or transaction.
   */
  public ValidationResultV2(@NonNull final JSONObject json, final boolean restore)
      throws JSONException {
    productId = json.getString("product_id");
    transactionId = json.getString("transaction_id");
    rawResult = json.toString();
  }

  public String getProductId() {
    return productId;
  }

  public String getTransactionId() {
    return transactionId;
  }

  public String getRawResult() {
    return rawResult;
  }
}
