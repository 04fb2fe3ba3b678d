/*
 * Traces the network path to a host by running the system ping command once per TTL, from 1 up to
 * MAX_TTL, and reports each hop to Unity. trace checks connectivity and starts
 * ExecutePingAsyncTask. In the background, the task pings the target with the current TTL, parses
 * the replying hop's address, resolves its host name and pings that hop again to read a round-trip
 * time. All lines go into one StringBuffer, shared with the timeout, that is delivered to Unity's
 * SetTracerouteResult when the trace finishes, fails or times out.
 */
package com.my.hustlecastle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;

public class Traceroute {

    /**
     * Per-hop limit in milliseconds; the timeout is re-armed before each hop, so a whole trace can
     * take longer than this.
     */
    private static final int TIMEOUT = 30000;
    private static final int MAX_TTL = 30;

    private static final String PING = "PING";
    private static final String FROM_PING = "From";
    private static final String SMALL_FROM_PING = "from";
    private static final String EXCEED_PING = "exceed";
    private static final String PARENTHESE_OPEN_PING = "(";
    private static final String PARENTHESE_CLOSE_PING = ")";
    private static final String TIME_PING = "time=";
    private static final String UNREACHABLE_PING = "100%";

    private static String parseIpFromPing(String pingData) {
        if (pingData.contains(FROM_PING)) {
            pingData = pingData.substring(pingData.indexOf(FROM_PING) + 5);

            if (pingData.contains(PARENTHESE_OPEN_PING)) {
                int startIndex = pingData.indexOf(PARENTHESE_OPEN_PING) + 1;
                int endIndex = pingData.indexOf(PARENTHESE_CLOSE_PING);

                return pingData.substring(startIndex, endIndex);
            } else {
                // A newline is always present because launchPing ends every line with one; a line
                // with no colon ends the address at its first space.
                String address = pingData.substring(0, pingData.indexOf("\n"));
                int endIndex = address.indexOf(":");

                if (!address.contains(":")) {
                    endIndex = address.indexOf(" ");
                }

                return address.substring(0, endIndex);
            }
        } else {
            // contains is case-sensitive, so output whose reply line uses lowercase from lands
            // here and the first parenthesised text, the address in the PING header, is returned;
            // with no parentheses, indexOf gives -1 and substring throws, which doInBackground
            // catches.
            int startIndex = pingData.indexOf(PARENTHESE_OPEN_PING) + 1;
            int endIndex = pingData.indexOf(PARENTHESE_CLOSE_PING);
            return pingData.substring(startIndex, endIndex);
        }
    }

    private static String parseIpToPingFromPing(String pingData) {
        if (!pingData.contains(PING)) {
            return "";
        }

        int startIndex = pingData.indexOf(PARENTHESE_OPEN_PING) + 1;
        int endIndex = pingData.indexOf(PARENTHESE_CLOSE_PING);
        return pingData.substring(startIndex, endIndex);
    }

    private static String parseTimeFromPing(String pingData) {
        if (!pingData.contains(TIME_PING)) {
            return "";
        }
        // The 5 skips time=, so "time=12.3 ms" yields 12.3; an empty return makes Float.parseFloat
        // throw, reported as failed to get time.
        pingData = pingData.substring(pingData.indexOf(TIME_PING) + 5);

        return pingData.substring(0, pingData.indexOf(" "));
    }

    public static void trace(String remoteIp) {
        Context contextUnity = UnityPlayer.currentActivity.getApplicationContext();

        ConnectivityManager cm = (ConnectivityManager) contextUnity.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            tracerouteCompleted("ConnectivityManager is null");
            return;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        if (!isConnected) {
            tracerouteCompleted("Network not available");
            return;
        }

        // The no-argument Handler binds to the calling thread's Looper, so trace must run on a
        // thread that has one, and the timeout runnable fires there.
        Handler handler = new Handler();

        new ExecutePingAsyncTask(remoteIp, MAX_TTL, handler).execute();
    }

    private static void tracerouteCompleted(String result) {
        UnityPlayer.UnitySendMessage("MainObject", "SetTracerouteResult", result);
    }

    private static class ExecutePingAsyncTask extends AsyncTask<Void, Void, StringBuffer> {

        private int maxTtl;
        private String url;

        private Handler handlerTimeout;
        private StringBuffer result;

        ExecutePingAsyncTask(String url, int maxTtl, Handler handlerTimeout) {
            this.maxTtl = maxTtl;
            this.url = url;
            this.handlerTimeout = handlerTimeout;
            this.result = new StringBuffer();
        }

        private static class PingResult {
            String data;
            int code;

            PingResult(String data, int code) {
                this.data = data;
                this.code = code;
            }
        }

        private PingResult launchPing(String ip, int ttl) throws Exception {
            // -c 1 sends a single probe and -t sets its TTL, so the router that many hops away
            // answers with a time-exceeded reply.
            Process process = Runtime.getRuntime().exec(new String[] {"ping", "-c", "1", "-t", String.valueOf(ttl), ip});
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            // Reads all output before waitFor so ping cannot block on a full pipe; code is ping's
            // exit status, 0 when a reply came back. destroy also closes the pipes when either
            // throws.
            try {
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                int returnVal = process.waitFor();
                return new PingResult(stringBuilder.toString(), returnVal);
            } finally {
                process.destroy();
            }
        }


        protected StringBuffer doInBackground(Void... voids) {
            // Fires on the Handler's thread if one hop exceeds TIMEOUT: it appends a timeout line,
            // hands the partial result to Unity directly and cancels the task.
            Runnable timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    result.append("Timeout " + TIMEOUT).append('\n');
                    ExecutePingAsyncTask.this.onPostExecute(result);
                    cancel(true);
                }
            };

            String ipToPing = null;
            // set when the trace stops before reaching max ttl
            boolean finished = false;

            try {
                int currentTtl = 1;
                do {
                    // Removing before posting keeps a single pending timeout and restarts the
                    // 30-second window for this hop.
                    handlerTimeout.removeCallbacks(timeoutRunnable);
                    handlerTimeout.postDelayed(timeoutRunnable, TIMEOUT);

                    PingResult seedPingResult = launchPing(url, currentTtl);
                    if (seedPingResult.data.equals("")) {
                        result.append("Empty ping result, code ");
                        result.append(seedPingResult.code);
                        finished = true;
                        break;
                    }

                    // Only the first run records the destination address; later hops are compared
                    // against it.
                    if (currentTtl == 1) {
                        ipToPing = parseIpToPingFromPing(seedPingResult.data);
                    }

                    // No From line and no reply: this hop stayed silent, so it is listed as * and
                    // the next pass probes one hop farther.
                    if (!seedPingResult.data.contains(FROM_PING) && seedPingResult.data.contains(UNREACHABLE_PING)) {
                        result.append("Ip: *\n");
                        currentTtl++;
                        continue;
                    }

                    String currentIp = parseIpFromPing(seedPingResult.data);
                    // For an IP literal getByName does no lookup, and getHostName returns the IP
                    // text itself when a reverse lookup finds no name, so the host part appears
                    // only when a name exists.
                    InetAddress inetAddress = InetAddress.getByName(currentIp);
                    String currentHostName = inetAddress.getHostName();

                    result.append("Ip: ").append(currentIp);
                    if (!currentIp.equals(currentHostName)) {
                        result.append(" host: ").append(currentHostName);
                    }

                    // A hop equal to the destination is pinged with one more TTL than the current
                    // one; any other hop is pinged with the current TTL.
                    PingResult pingResult = launchPing(currentIp, currentIp.equals(ipToPing) ? currentTtl + 1 : currentTtl);
                    if (pingResult.code == 0) { // All ok
                        try {
                            String timeForPing = parseTimeFromPing(pingResult.data);
                            float timeForPingFloat = Float.parseFloat(timeForPing);
                            result.append(" t: ").append(timeForPingFloat);
                        } catch (NumberFormatException exception) {
                            result.append(" failed to get time");
                        }
                    } else {
                        result.append(" failed to get time totally");
                    }

                    result.append('\n');

                    // Reaching the destination ends the loop; otherwise the next pass probes one
                    // hop farther.
                    if (currentIp.equals(ipToPing)) {
                        finished = true;
                        break;
                    }
                    currentTtl++;
                } while (currentTtl <= maxTtl);

                if (!finished) {
                    result.append("Reached max ttl");
                }
            } catch (Exception e) {
                // Lookup or parse failures end the trace here, with the exception's message
                // appended after the hops already found.
                result.append("Exception during ping ").append(e.getMessage());
            }

            // Removes the pending timeout so it cannot deliver a second result after a normal
            // finish.
            handlerTimeout.removeCallbacks(timeoutRunnable);
            return result;
        }

        /**
         * Runs on the main thread after doInBackground returns, and is also called directly by the
         * timeout runnable.
         */
        protected void onPostExecute(StringBuffer result) {
            tracerouteCompleted(result.toString());
        }
    }
}
