/*
 * A value that may be absent.
 */
package games.my.mrgs.utils.optional;

import java.util.NoSuchElementException;

public final class Optional<T> {
  /**
   * One shared empty instance; empty() casts it to any type, which holds because it never yields a
   * value.
   */
  private static final Optional<?> EMPTY = new Optional<>(null);
  private final T value;

  private Optional(T value) {
    this.value = value;
  }

  @SuppressWarnings("unchecked")
  public static <T> Optional<T> empty() {
    return (Optional<T>) EMPTY;
  }

  /**
   * A null value gives the shared empty instance, so isPresent is false and get throws.
   */
  public static <T> Optional<T> ofNullable(T value) {
    return value == null ? empty() : new Optional<>(value);
  }

  public boolean isPresent() {
    return value != null;
  }

  public T get() {
    if (value == null) {
      throw new NoSuchElementException("No value present");
    }
    return value;
  }
}
