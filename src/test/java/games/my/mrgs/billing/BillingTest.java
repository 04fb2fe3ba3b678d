/*
 * Tests the MRGS billing front end. BillingWrapper, from MRGSBilling.getInstance, forwards to a
 * base billing chosen when MRGService.service starts, and reports purchases and product lists to
 * an MRGSBillingDelegate that appends each result to heard. MRGServiceParams chooses the base:
 * null gives SamsungBilling and my-games gives MyGamesBilling, unless a base is already set.
 * Receipt checks go over HTTP to the host in the mrgs.host property, which serve points at a local
 * HttpServer that records each request and answers with a chosen status and body. After each test
 * the delegate, base, paid flag, host property and server are reset.
 */
package games.my.mrgs.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh activity and
     * listener lists.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The cast expects getInstance to return the wrapper, which exposes setBase to these tests.
     */
    private final BillingWrapper billing = (BillingWrapper) MRGSBilling.getInstance();
    /**
     * Holds both BankProductsResponse and BankPurchaseResult objects in arrival order; tests cast
     * each one by its index.
     */
    private final List<Object> heard = new ArrayList<>();
    private final MRGSBillingDelegate delegate = new MRGSBillingDelegate() {
        @Override public void onReceiveProductsResponse(BankProductsResponse response) { heard.add(response); }
        @Override public void onReceiveProductsError(BankProductsResponse response) { heard.add(response); }
        @Override public void onReceiveSuccessfulPurchase(BankPurchaseResult result) { heard.add(result); }
        @Override public void onReceiveFailedPurchase(BankPurchaseResult result) { heard.add(result); }
    };
    /**
     * Written by the server's handler thread and read by the test thread, hence a copy-on-write
     * list.
     */
    private final List<String> received = new java.util.concurrent.CopyOnWriteArrayList<>();
    private HttpServer server;

    @After
    public void reset() {
        billing.setDelegate(null);
        // With NoOpBilling as the base again, a later test starts without a started billing base.
        billing.setBase(new NoOpBilling());
        StandInBilling.paid = false;
        System.clearProperty("mrgs.host");
        // Only tests that called serve have a server to stop.
        if (server != null) server.stop(0);
    }

    @Test
    public void startChoosesTheBase() {
        // No substitution picks SamsungBilling, which logs that it connected.
        MRGService.service(activity, new MRGServiceParams(null));
        assertEquals("SamsungBilling", billing.getBillingName());
        assertTrue(logged("SamsungBilling: connected"));

        MRGService.service(activity, new MRGServiceParams("my-games"));
        assertEquals("MyGamesBilling", billing.getBillingName());

        // A base set before start is kept: start logs that an initialized billing already exists
        // and leaves it in place.
        billing.setBase(new StandInBilling("Installed"));
        MRGService.service(activity, new MRGServiceParams(null));
        assertEquals("Installed", billing.getBillingName());
        assertTrue(logged("MRGSBilling: already have an initialized billing: Installed"));
    }

    @Test
    public void beforeStartCallsReportNotInitialized() {
        billing.setDelegate(delegate);
        // Before start, both calls answer the delegate at once with error code 0 and the text
        // billing wasn't initialized; the purchase still carries its product id and payload.
        billing.buyItem("gem", "payload");
        billing.requestProductsInfo(new MRGSBillingEntities.MRGSBankProductsRequest(Arrays.asList("gem")));
        assertFalse(billing.isInitialised());
        assertFalse(billing.isBillingAvailable(activity));
        BankPurchaseResult purchase = (BankPurchaseResult) heard.get(0);
        assertEquals("gem", purchase.getProductId());
        assertEquals("payload", purchase.getDeveloperPayload());
        assertError(0, "billing wasn't initialized", purchase.getError());
        assertError(0, "billing wasn't initialized", ((BankProductsResponse) heard.get(1)).getError());
    }

    @Test
    public void unpaidPurchaseFailsAndProductsAreThoseRequested() {
        billing.setDelegate(delegate);
        MRGService.service(activity, new MRGServiceParams(null));
        // Products come back as requested: two ids give two products, and getProductInfo then
        // finds one by its sku.
        billing.requestProductsInfo(new MRGSBillingEntities.MRGSBankProductsRequest(Arrays.asList("gem", "gold")));
        // With paid left false, the purchase fails with no transaction and error code 0.
        billing.buyItem("gem");
        assertEquals(2, ((BankProductsResponse) heard.get(0)).getProducts().size());
        assertEquals("gold", billing.getProductInfo("gold").getSku());
        assertNull(((BankPurchaseResult) heard.get(1)).getTransaction());
        assertEquals(0, ((BankPurchaseResult) heard.get(1)).getError().getErrorCode());
    }

    @Test
    public void paidPurchaseIsDecidedByTheReceiptCheck() throws Exception {
        // With paid set, each purchase goes to the receipt check, and the server's answer decides
        // the result.
        StandInBilling.paid = true;
        billing.setDelegate(delegate);
        MRGService.service(activity, new MRGServiceParams("my-games"));

        // The %s is filled with the transaction id the request sent, so the answer names the same
        // transaction and the purchase succeeds with no error.
        serve(200, "{\"action\":\"BankCheckReceipt\",\"product_id\":\"gem\",\"transaction_id\":\"%s\"}");
        billing.buyItem("gem", "p1");
        BankPurchaseResult success = awaitResult();
        assertEquals("p1", success.getDeveloperPayload());
        assertNull(success.getError());
        // The raw purchase result contains the transaction id.
        assertTrue(success.getTransaction().getRawPurchaseResult().contains(success.getTransaction().getTransactionId()));

        // An answer with errorText refuses the purchase with code 5 and the text prefixed by
        // [SrvAns]; here the %s fills sq.
        serve(200, "{\"action\":\"BankCheckReceipt\",\"errorText\":\"bad receipt\",\"sq\":\"%s\"}");
        billing.buyItem("gem", "p2");
        BankPurchaseResult refused = awaitResult();
        assertEquals("p2", refused.getDeveloperPayload());
        assertError(5, "[SrvAns]bad receipt", refused.getError());

        // An HTTP 500 with an empty body gives code 6 and a [NetProblem] text that names the
        // action and the status.
        serve(500, "");
        billing.buyItem("gem", "p3");
        assertError(6, "[NetProblem] BankCheckReceipt - HTTP 500", awaitResult().getError());
    }

    @Test
    public void receiptAnswersThatAreNotDecisionsOrAreBroken() {
        billing.setDelegate(delegate);
        MRGService.service(activity, new MRGServiceParams(null));
        // The module's upload callbacks are called directly with hand-built answers, with no
        // network involved.
        MRGSBillingModule module = new MRGSBillingModule();
        MRGSMap request = new MRGSMap();
        MRGSMap sending = new MRGSMap();
        // With PAYMENT_STAT_ONLY set under SENDING_PARAMS, an answer carrying errorText still
        // produces no delegate call.
        sending.put("PAYMENT_STAT_ONLY", true);
        request.put("SENDING_PARAMS", sending);
        module.uploadFinished("{\"action\":\"check\",\"errorText\":\"x\"}", request);
        // An answer without action, a body that is not JSON, and a failure whose info lacks the
        // nested action all produce nothing as well, so heard stays empty.
        module.uploadFinished("{\"errorText\":\"no action\"}", new MRGSMap());
        module.uploadFinished("not json", new MRGSMap());
        module.uploadFailed(new MRGSMap(), "timeout", new MRGSMap());
        assertTrue(heard.isEmpty());

        // A check answer with a product id but neither a transaction nor errorText fails with code
        // 1.
        module.uploadFinished("{\"action\":\"check\",\"product_id\":\"gem\"}", new MRGSMap());
        assertEquals(1, ((BankPurchaseResult) heard.get(0)).getError().getErrorCode());

        // The action is read from info.params.GET.action; once it is present the failure is
        // reported, and a null reason prints as unknown.
        MRGSMap get = new MRGSMap();
        get.put("action", "check");
        MRGSMap params = new MRGSMap();
        params.put("GET", get);
        MRGSMap info = new MRGSMap();
        info.put("params", params);
        module.uploadFailed(info, null, null);
        assertError(6, "[NetProblem] check - unknown", ((BankPurchaseResult) heard.get(1)).getError());
    }

    @Test
    public void startSendsTheIntegrationCheckSayingTheBankIsUsed() throws Exception {
        serve(200, "{}");
        MRGService.service(activity, new MRGServiceParams(null));
        // Polls for up to five seconds for the server to record the request.
        for (int waited = 0; received.isEmpty() && waited < 5000; waited += 20) Thread.sleep(20);
        // The recorded line is the query string, a space, then the form body, so the action is in
        // the query and is_using_mrgs_bank=1 in the body.
        assertEquals("action=CheckIntegration is_using_mrgs_bank=1", received.get(0));
    }

    @Test
    public void samsungParamsComeFromModuleParamsElseFromAnEnabledConfig() throws Exception {
        Map<Class<? extends games.my.mrgs.MRGSModuleParams>, games.my.mrgs.MRGSModuleParams> given = new HashMap<>();
        Map<String, JSONObject> configs = new HashMap<>();
        // With no module params and no config, there are no Samsung params.
        assertNull(SamsungBillingParamsResolver.resolveParams(given, configs));
        configs.put("SamsungBilling", new JSONObject("{\"enable\":false,\"mode\":\"test\"}"));
        // A config with enable false is ignored.
        assertNull(SamsungBillingParamsResolver.resolveParams(given, configs));
        configs.put("SamsungBilling", new JSONObject("{\"enable\":true,\"mode\":\"test\"}"));
        // Mode test maps to TEST.
        assertEquals(MRGSSamsungBillingParams.OperationMode.TEST,
                SamsungBillingParamsResolver.resolveParams(given, configs).getOperationMode());
        configs.put("SamsungBilling", new JSONObject("{\"enable\":true,\"mode\":\"Test\"}"));
        // The mode match is case-sensitive: Test does not map to TEST and falls back to
        // PRODUCTION.
        assertEquals(MRGSSamsungBillingParams.OperationMode.PRODUCTION,
                SamsungBillingParamsResolver.resolveParams(given, configs).getOperationMode());
        // Params given to the module take priority over the config.
        given.put(MRGSSamsungBillingParams.class,
                MRGSSamsungBillingParams.init(MRGSSamsungBillingParams.OperationMode.TEST_FAILURE));
        assertEquals(MRGSSamsungBillingParams.OperationMode.TEST_FAILURE,
                SamsungBillingParamsResolver.resolveParams(given, configs).getOperationMode());
    }

    @Test
    public void myGamesBillingForwardsToItsBaseAndReportsErrorsWithoutOne() {
        // Without a base, each of the three region calls answers with code 0 and the text
        // MRGSMyGamesBilling wasn't initialized yet, and the billing name is unknown.
        DelegatingMyGamesBilling empty = new DelegatingMyGamesBilling();
        List<MRGSError> errors = new ArrayList<>();
        empty.isAvailableInCurrentRegion((available, error) -> errors.add(error));
        empty.requestRegionAvailability((result, error) -> errors.add(error));
        empty.requestRegionAvailability(new MRGSMyGamesBillingRequestRegionParams(), (result, error) -> errors.add(error));
        assertEquals(3, errors.size());
        for (MRGSError error : errors) assertError(0, "MRGSMyGamesBilling wasn't initialized yet", error);
        assertEquals("unknown", empty.getBillingName());

        // After start with no substitution, the shared instance reports MyGamesBilling and both
        // region queries answer true.
        MRGService.service(activity, new MRGServiceParams(null));
        MRGSMyGamesBilling myGames = MRGSMyGamesBilling.getInstance();
        assertEquals("MyGamesBilling", myGames.getBillingName());
        List<Boolean> available = new ArrayList<>();
        myGames.isAvailableInCurrentRegion((value, error) -> available.add(value));
        // A null params argument is accepted here.
        myGames.requestRegionAvailability(null, (result, error) -> available.add(result.isAvailable()));
        assertEquals(Arrays.asList(true, true), available);
    }

    /**
     * Each call replaces any running server with a new one on a loopback port chosen by the system
     * (port 0) and points mrgs.host at it.
     */
    private void serve(int status, String answer) throws Exception {
        if (server != null) server.stop(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(exchange.getRequestURI().getQuery() + " " + form);
            // Pulls the transaction_id value out of the form body; if there is no such field the
            // regex does not match, and the whole form is left unchanged.
            String transaction = form.replaceAll(".*transaction_id=([^&]*).*", "$1");
            // answer is a format string whose %s gets the decoded transaction id; when there is no
            // %s, the extra argument is ignored.
            byte[] body = String.format(answer, URLDecoder.decode(transaction, "UTF-8")).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, which the empty 500 answer needs.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("mrgs.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Waits up to five seconds for heard to grow past its size before the call, idling the main
     * looper so that posted delegate calls run.
     */
    private BankPurchaseResult awaitResult() throws InterruptedException {
        int before = heard.size();
        for (int waited = 0; heard.size() == before && waited < 5000; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If nothing arrived, get throws IndexOutOfBoundsException.
        return (BankPurchaseResult) heard.get(before);
    }

    private static boolean logged(String message) {
        // Looks for an exact message match in all captured logs, under any tag.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.equals(message));
    }

    /**
     * Compares both the code and the text of an error.
     */
    private static void assertError(int code, String text, MRGSError error) {
        assertEquals(code, error.getErrorCode());
        assertEquals(text, error.getErrorText());
    }
}
