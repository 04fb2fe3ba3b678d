/*
 * An error of the SDK: a domain, a code and a text.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MRGSError {
  private final String domain;
  private final int errorCode;
  private final String errorText;

  public MRGSError(int errorCode, @Nullable String errorText) {
    // Errors made without a domain get "MRGService", so this path always gives getDomain a
    // non-null value.
    this("MRGService", errorCode, errorText);
  }

  public MRGSError(@NonNull String domain, int errorCode, @Nullable String errorText) {
    // The domain is stored as given, with no null check.
    this.domain = domain;
    this.errorCode = errorCode;
    this.errorText = errorText;
  }

  @NonNull
  public String getDomain() {
    return domain;
  }

  public int getErrorCode() {
    return errorCode;
  }

  @Nullable
  public String getErrorText() {
    return errorText;
  }

  @NonNull
  @Override
  public String toString() {
    // For example, new MRGSError(5, "timeout") prints MRGSError{MRGService:5, timeout}, and a null
    // text prints as "null".
    return "MRGSError{" + domain + ":" + errorCode + ", " + errorText + "}";
  }
}
