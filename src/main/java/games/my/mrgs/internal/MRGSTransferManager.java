/*
 * Sends requests to the MRGS server and hands the answer, or the failure, to the delegate that is
 * registered for the request's action, on the main thread. A request is a map whose "params" hold
 * the "GET" values (sent in the query) and the "POST" values (sent as a form).
 */
package games.my.mrgs.internal;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.utils.MRGSStreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MRGSTransferManager {

  public interface MRGSTransferManagerDelegate {
    /**
     * @param url - the server's answer text.
     * @param result - the request that was sent.
     */
    void uploadFinished(String url, MRGSMap result);

    void uploadFailed(MRGSMap requestInfo, String sError, MRGSMap result);
  }

  private final Map<String, MRGSTransferManagerDelegate> delegates = new ConcurrentHashMap<>();
  private final ExecutorService executor = Executors.newSingleThreadExecutor();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  void registerDelegate(@NonNull String action, @NonNull MRGSTransferManagerDelegate delegate) {
    delegates.put(action, delegate);
  }

  /**
   * Sends the request on a background thread; the delegate of the action hears of the outcome.
   */
  public void send(@NonNull String action, @NonNull MRGSMap request) {
    final MRGSTransferManagerDelegate delegate = delegates.get(action);
    if (delegate == null) {
      MRGSLog.error("MRGSTransferManager: no delegate for " + action);
      return;
    }
    final String host = MRGServiceImpl.INSTANCE.getHost().getMrgsHost();
    executor.execute(() -> {
      try {
        final String answer = post(host, request);
        mainHandler.post(() -> delegate.uploadFinished(answer, request));
      } catch (IOException e) {
        mainHandler.post(() -> delegate.uploadFailed(request, e.getMessage(), request));
      }
    });
  }

  private static String post(String host, MRGSMap request) throws IOException {
    final String query = encode(request.getFromPath("params", "GET"));
    final byte[] body = encode(request.getFromPath("params", "POST")).getBytes(StandardCharsets.UTF_8);
    final HttpURLConnection connection = (HttpURLConnection) new URL(host + "?" + query).openConnection();
    connection.setRequestMethod("POST");
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    final OutputStream output = connection.getOutputStream();
    output.write(body);
    MRGSStreamUtils.closeSilently(output);
    final int code = connection.getResponseCode();
    if (code != HttpURLConnection.HTTP_OK) {
      throw new IOException("HTTP " + code);
    }
    final InputStream input = connection.getInputStream();
    try {
      final ByteArrayOutputStream answer = new ByteArrayOutputStream();
      final byte[] buffer = new byte[4096];
      int length;
      while ((length = input.read(buffer)) != -1) {
        answer.write(buffer, 0, length);
      }
      return answer.toString("UTF-8");
    } finally {
      MRGSStreamUtils.closeSilently(input);
    }
  }

  private static String encode(Object values) throws IOException {
    final StringBuilder form = new StringBuilder();
    if (values instanceof MRGSMap) {
      for (Map.Entry<Object, Object> entry : ((MRGSMap) values).entrySet()) {
        if (form.length() > 0) {
          form.append('&');
        }
        form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
            .append('=')
            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
      }
    }
    return form.toString();
  }
}
