/*
 * Tests Campaign parsing from JSON and from a stored entity, the FileLoader that downloads
 * campaign creatives over HTTP and checks them by hash, and the listener that reports banner
 * positions. Loader tests run a local HttpServer on a free port and point the SDK at it through
 * the "mrgs.host" property; the handler records every request method and can send an ETag header.
 * Loader callbacks append a short text to outcomes, and await polls that list while idling the
 * main looper so callbacks posted there are delivered.
 */
package games.my.mrgs.showcase.internal.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import games.my.mrgs.MRGS;
import games.my.mrgs.showcase.internal.data.storage.CampaignEntity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowcaseDataTest {
    /**
     * Body sent to every GET on the root context: 14 bytes.
     */
    private static final byte[] BODY = "creative-bytes".getBytes(StandardCharsets.UTF_8);
    private final List<String> requests = new ArrayList<>();
    private final List<String> outcomes = new ArrayList<>();
    /**
     * Holds a blocking response in the middle of its body until counted down, either by the cancel
     * test or by the teardown.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private String etag;

    /**
     * The latch is released first so a blocked handler thread can finish, then the server stops at
     * once, and the host property is cleared so later tests don't reach a closed port.
     */
    @After
    public void stop() {
        release.countDown();
        if (server != null) server.stop(0);
        System.clearProperty("mrgs.host");
    }

    private JSONObject campaignJson() throws Exception {
        // Only the 800 and 2400 sizes are set, so the 1200 and video getters are expected to
        // return null.
        return new JSONObject().put("id", "c1").put("link", "https://example.org/c1").put("recipient_id", 3)
                .put("creative_file", "img.png").put("creative_file_hash", "h")
                .put("creative_file_800", "img800.png").put("creative_file_hash_800", "h800")
                .put("creative_file_2400", "img2400.png").put("creative_file_hash_2400", "h2400");
    }

    @Test
    public void campaignFromJsonReadsEveryField() throws Exception {
        Campaign campaign = new Campaign(campaignJson());
        assertEquals("c1", campaign.getId());
        assertEquals(3, campaign.getRecipientId());
        assertEquals("img.png", campaign.getImageUrl());
        assertEquals("h", campaign.getImageHash());
        assertEquals("img800.png", campaign.getImageUrl800());
        assertEquals("h2400", campaign.getImageFileHash2400());
        assertNull(campaign.getImageUrl1200());
        assertNull(campaign.getVideoUrl());
    }

    @Test
    public void campaignFromJsonNamesTheEmptyRequiredField() throws Exception {
        // Each row holds a required field to blank and the exact exception message expected for
        // it.
        String[][] cases = {{"id", "id cannot be null or empty"}, {"link", "link cannot be null or empty"},
                {"creative_file", "creative file cannot be null or empty"}};
        for (String[] c : cases) {
            try {
                new Campaign(campaignJson().put(c[0], ""));
                // Reached only if the constructor accepted the blank field; the field name becomes
                // the failure message.
                throw new AssertionError(c[0]);
            } catch (IllegalArgumentException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
    }

    @Test
    public void campaignFromEntityKeepsIdAndRecipient() {
        // The entity supplies only the id and recipient, so the link becomes an empty string and
        // the optional image URLs are null.
        Campaign campaign = new Campaign(new CampaignEntity("c2", 9));
        assertEquals("c2", campaign.getId());
        assertEquals(9, campaign.getRecipientId());
        assertEquals("", campaign.getLink());
        assertNull(campaign.getImageUrl800());
    }

    private void serve(int status, boolean block) throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the host property is
        // set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod());
            // When set, the ETag is sent in quotes on every response, HEAD included.
            if (etag != null) exchange.getResponseHeaders().add("ETag", "\"" + etag + "\"");
            boolean head = exchange.getRequestMethod().equals("HEAD");
            // HEAD gets -1, meaning no body; other requests get the full body length.
            exchange.sendResponseHeaders(status, head ? -1 : BODY.length);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    // In blocking mode the first 4 bytes are flushed, then the handler waits up to
                    // 5 seconds for the latch before writing the other 10, so a download can be
                    // cancelled mid-body.
                    if (block) {
                        out.write(BODY, 0, 4);
                        out.flush();
                        try { release.await(5, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
                    }
                    out.write(BODY, block ? 4 : 0, BODY.length - (block ? 4 : 0));
                }
            }
            exchange.close();
        });
        server.start();
        System.setProperty("mrgs.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private final FileLoader.OnLoadingCallback callback = new FileLoader.OnLoadingCallback() {
        public void onContentLoaded(String campaignId) { outcomes.add("loaded " + campaignId); }
        public void onContentLoadingFailed(String campaignId, FileLoader.LoadingStatus status) { outcomes.add("failed " + status); }
        public void onContentLoadingCanceled(String campaignId) { outcomes.add("canceled " + campaignId); }
    };

    private FileLoader.LoadingTask load(File file, String hash) {
        // One job for campaign "c1": the relative path is fetched from the configured host and
        // saved to the given file, checked against the hash when one is given.
        return FileLoader.loadFile("c1", new FileLoader.Job("creatives/c1.png", file, hash), callback);
    }

    /**
     * The hash is taken with the SDK's own md5 helper, so it has the same form as the ETag the
     * loader compares with.
     */
    private static String md5(byte[] body) throws Exception {
        File source = File.createTempFile("body", ".bin");
        Files.write(source.toPath(), body);
        return MRGS.md5File(source.getAbsolutePath());
    }

    private String await() throws Exception {
        // Polls up to 100 times at 50 ms, about five seconds; if nothing arrived, remove(0) throws
        // and the test fails.
        for (int i = 0; i < 100 && outcomes.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcomes.remove(0);
    }

    private File creative() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "showcase/c1.png");
    }

    @Test
    public void fileLoaderDownloadsThenKeepsFileWithUnchangedEtag() throws Exception {
        // The ETag equals the body's md5, so after the first GET the loader writes it to a side
        // file "c1.png.md5", and the second load only sends HEAD and keeps the file because the
        // ETag still matches.
        etag = md5(BODY);
        serve(200, false);
        File file = creative();

        load(file, null).execute();
        assertEquals("loaded c1", await());
        assertEquals(etag, new String(Files.readAllBytes(new File(file.getParent(), "c1.png.md5").toPath())));
        load(file, null).execute();
        assertEquals("loaded c1", await());
        assertEquals(List.of("GET", "HEAD"), requests);
        assertTrue(file.exists());
    }

    @Test
    public void fileLoaderChecksEachJobByItsOwnHashAndTakesAChunkedBody() throws Exception {
        byte[] other = "other-creative".getBytes(StandardCharsets.UTF_8);
        etag = md5(BODY);
        serve(200, false);
        // Length 0 makes this context send a chunked body; its job carries its own md5, while the
        // first job has none, and one loaded callback is expected for the campaign.
        server.createContext("/chunked", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) { out.write(other); }
        });
        File second = new File(creative().getParent(), "c2.png");
        FileLoader.loadFile("c1", List.of(new FileLoader.Job("creatives/c1.png", creative(), null),
                new FileLoader.Job("chunked", second, md5(other))), callback).execute();
        assertEquals("loaded c1", await());
        assertTrue(second.exists());
    }

    @Test
    public void fileLoaderReportsWrongHashAndHttpError() throws Exception {
        // An ETag that is not an md5 and an expected hash the body doesn't match: the test expects
        // BROKEN_FILE and the saved file to be removed.
        etag = "not-an-md5";
        serve(200, false);
        load(creative(), "00000000000000000000000000000000").execute();
        assertEquals("failed BROKEN_FILE", await());
        assertFalse(creative().exists());
        server.stop(0);

        // A 404 response is expected to be reported as INVALID_REQUEST.
        serve(404, false);
        load(creative(), null).execute();
        assertEquals("failed INVALID_REQUEST", await());
    }

    @Test
    public void fileLoaderCancelReportsCanceled() throws Exception {
        serve(200, true);
        FileLoader.LoadingTask task = load(creative(), null);
        task.execute();
        // Waits until the server has seen the request, so the cancel hits a download in progress;
        // the latch is then released so the handler can end, and no file may remain.
        for (int i = 0; i < 100 && requests.isEmpty(); i++) Thread.sleep(20);
        task.cancel(false);
        release.countDown();
        assertEquals("canceled c1", await());
        assertFalse(creative().exists());
    }

    @Test
    public void bannerListenerReportsEachNewSettledPositionOnce() {
        List<Integer> reported = new ArrayList<>();
        OnBannerPositionChangedListener listener = new OnBannerPositionChangedListener(position -> {
            reported.add(position);
            return Unit.INSTANCE;
        });
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.addOnScrollListener(listener);

        // Scrolling to the same position twice reports it once, and once disabled the listener
        // ignores the move to 4.
        list.scrollToPosition(2);
        list.scrollToPosition(2);
        listener.setEnabled(false);
        list.scrollToPosition(4);
        assertEquals(List.of(2), reported);
    }
}
