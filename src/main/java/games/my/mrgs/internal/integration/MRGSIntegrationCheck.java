/*
 * The integration check: one diagnostic object of each kind, and the modules that add their
 * values to each check request.
 */
package games.my.mrgs.internal.integration;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MRGSIntegrationCheck {
  private static final Map<Class<?>, Object> diagnostics = new ConcurrentHashMap<>();
  private static final List<OnIntegrationInterceptor> interceptors = new CopyOnWriteArrayList<>();

  private MRGSIntegrationCheck() {}

  @NonNull
  public static <T> T getDiagnosticInfo(@NonNull Class<T> type) {
    return type.cast(diagnostics.computeIfAbsent(type, key -> {
      try {
        return key.getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalArgumentException("No diagnostic of type " + key, e);
      }
    }));
  }

  public static void addInterceptor(@NonNull OnIntegrationInterceptor interceptor) {
    if (!interceptors.contains(interceptor)) {
      interceptors.add(interceptor);
    }
  }

  /**
   * A new check request, with the values of every registered module added.
   */
  @NonNull
  public static CheckIntegrationRequest newRequest() {
    final CheckIntegrationRequest request = new CheckIntegrationRequest();
    for (OnIntegrationInterceptor interceptor : interceptors) {
      interceptor.onInterceptRequest(request);
    }
    return request;
  }

  /**
   * Hands the server's answer to the check to every registered module.
   */
  public static void onResult(@NonNull CheckIntegrationResult result) {
    for (OnIntegrationInterceptor interceptor : interceptors) {
      interceptor.onIntegrationResult(result);
    }
  }
}
