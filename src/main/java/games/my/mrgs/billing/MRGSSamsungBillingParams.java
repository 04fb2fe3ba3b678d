/*
 * Holds the operation mode used to create Samsung billing, and is created through init, which
 * rejects null. The mode is fixed at construction. copy returns a new holder with the same enum
 * constant, so it is equal in content to the original.
 */
package games.my.mrgs.billing;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.internal.utils.Preconditions;

/**
 * Класс для задания параметров для Samsung биллинга.
 * <p>
 * Содержит дополнительные опции, необходимые для работы этого биллинга.
 */
public final class MRGSSamsungBillingParams implements MRGSModuleParams {

  /**
   * Опции работы Samsung биллинга.
   */
  @NonNull
  private final OperationMode operationMode;

  /**
   * @param operationMode {@link #getOperationMode()}.
   */
  MRGSSamsungBillingParams(@NonNull final OperationMode operationMode) {
    // The package-private constructors do not check for null; only init enforces that the mode is
    // present.
    this.operationMode = operationMode;
  }

  /**
   * Copy constructor.
   *
   * @param params - params to copy from.
   */
  MRGSSamsungBillingParams(@NonNull final MRGSSamsungBillingParams params) {
    this.operationMode = params.operationMode;
  }

  /**
   * Создание параметров.
   *
   * @param operationMode {@link #getOperationMode()}.
   * @return параметры.
   * @throws NullPointerException if {@code operationMode} is null.
   */
  @NonNull
  public static MRGSSamsungBillingParams init(@NonNull final OperationMode operationMode) {
    // A null mode throws NullPointerException with this message before any object is built.
    Preconditions.checkNotNull(operationMode, "Samsung operationMode cannot be null");
    return new MRGSSamsungBillingParams(operationMode);
  }

  @NonNull
  @Override
  public MRGSSamsungBillingParams copy() {
    // Sharing the enum constant is enough for a full copy, since enum values are single instances.
    return new MRGSSamsungBillingParams(this);
  }

  /**
   * Опции работы Samsung биллинга.
   *
   * @return опции работы Samsung биллинга.
   */
  @NonNull
  public OperationMode getOperationMode() {
    return operationMode;
  }

  @NonNull
  @Override
  public String toString() {
    return "MRGSSamsungBillingParams{" +
        "operationMode=" + operationMode +
        '}';
  }

  /**
   * Опции работы Samsung биллинга.
   */
  public enum OperationMode {

    /**
     * Опция тестового сценария ошибки покупки.
     */
    TEST_FAILURE("testFailure"),

    /**
     * Опция релизного режима.
     */
    PRODUCTION("production"),

    /**
     * Опция тестового режима.
     */
    TEST("test");

    /**
     * String matched exactly against the config's "mode" value by the resolver, e.g. "test"
     * selects TEST; unmatched values fall back to PRODUCTION there.
     */
    public final String modeName;

    OperationMode(final String modeName) {
      this.modeName = modeName;
    }
  }
}
