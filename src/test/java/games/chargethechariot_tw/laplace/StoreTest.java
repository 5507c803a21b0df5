/*
 * Covers the payment bridge with the app marked as installed from Google Play, after SetUp calls
 * TestStore.Clear. Tests put paid purchases in with TestStore.AddPaid; InitPayment answers the
 * prices and then hands the unconsumed purchases to the game as ListenOrderFinish, or sends them
 * to a CallBackUrl. CallbackOrderFinish with SUCCESS consumes the purchase and writes revenue to
 * the GameAnalytics, Singular and Firebase logs, while FAIL leaves it to be delivered again. Most
 * steps are followed by Idle, because the store answers on the main thread.
 */
package games.chargethechariot_tw.laplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.billingclient.api.TestStore;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gameanalytics.sdk.GameAnalytics;
import com.ixvivia.laya.NativeMarket;
import com.singular.sdk.Singular;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class StoreTest extends AppTest {
    /**
     * It is 64 characters long; a 49-character signature is turned down in
     * OnlyPlausiblePurchasesAreReported, so this length passes the app's check.
     */
    private static final String SIGNATURE = "s".repeat(64);
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void SetUp() {
        TestStore.Clear();
        Start(true);
    }

    private static void InitPayment(String productIds) {
        NativeMarket.InitPayment("{\"ProductIds\":\"" + productIds + "\"}");
        Idle();
    }

    private static JSONObject Reply(String name) throws Exception {
        // Skips the name plus ": ", for example 11 + 2 = 13 characters for "InitPayment: ", which
        // leaves the JSON payload.
        return new JSONObject(LastReply().substring(name.length() + 2));
    }

    @Test
    public void InitPaymentAnswersThePrices() throws Exception {
        InitPayment("gems_small,gems_large,unknown");
        JSONObject prices = Reply("InitPayment");
        assertEquals("$0.99", prices.getString("gems_small"));
        assertEquals("$4.99", prices.getString("gems_large"));
        // A product missing from the catalogue is left out of the reply rather than given an empty
        // price.
        assertFalse(prices.has("unknown"));
    }

    @Test
    public void PayEndsUnpaid() {
        String pay = "{\"Platform\":\"gems_small\",\"GameSrvOrderId\":\"o1\"}";
        NativeMarket.Pay(pay);
        assertEquals(List.of("Pay: null"), Replies());
        InitPayment("gems_small");
        NativeMarket.Pay(pay);
        Idle();
        List<String> replies = Replies();
        // Before InitPayment, Pay answers null at once; afterwards it answers {} first and then
        // null when Idle delivers the cancelled flow, and an id that is not loaded answers null
        // with no Idle.
        assertEquals(List.of("Pay: {}", "Pay: null"), replies.subList(replies.size() - 2, replies.size()));
        NativeMarket.Pay("{\"Platform\":\"unknown\",\"GameSrvOrderId\":\"o2\"}");
        assertEquals("Pay: null", LastReply());
    }

    @Test
    public void OrderFinishConsumesAndReports() throws Exception {
        TestStore.AddPaid("GPA.1", "gems_small", "order-7", System.currentTimeMillis() - DAY, SIGNATURE);
        InitPayment("gems_small");
        JSONObject order = Reply("ListenOrderFinish");
        assertEquals("order-7", order.getString("ChannelOrderId"));
        // PurchaseJson is the purchase JSON URL-encoded and then Base64-encoded, so it is decoded
        // in the opposite order.
        String purchaseJson = URLDecoder.decode(new String(Base64.decode(order.getString("PurchaseJson"), Base64.DEFAULT)), "UTF-8");
        assertEquals("GPA.1", new JSONObject(purchaseJson).getString("orderId"));

        // Not confirmed: the purchase stays in the store and is notified again.
        NativeMarket.CallbackOrderFinish("FAIL");
        Idle();
        assertEquals(1, TestStore.Unconsumed());
        InitPayment("gems_small");
        assertTrue(LastReply().startsWith("ListenOrderFinish: "));

        NativeMarket.CallbackOrderFinish("SUCCESS");
        Idle();
        assertEquals("CallbackOrderFinish: {}", LastReply());
        assertEquals(0, TestStore.Unconsumed());
        // Both sums match $0.99 × 0.8: 0.792 dollars for Singular and 79 whole cents for
        // GameAnalytics, with 60 Gems as the product's title.
        assertEquals(List.of("addBusinessEvent [USD, 79, 60 Gems, gems_small, , google_play]"),
                Logs(GameAnalytics.TAG).stream().filter(m -> m.startsWith("addBusinessEvent")).collect(Collectors.toList()));
        assertTrue(Logs(Singular.TAG).contains("revenue USD 0.792"));
        assertTrue(Logs(FirebaseAnalytics.TAG).stream().anyMatch(m -> m.startsWith("purchase ") && m.contains("transaction_id=GPA.1")));
    }

    @Test
    public void OnlyPlausiblePurchasesAreReported() throws Exception {
        long now = System.currentTimeMillis();
        // Only the first purchase is plausible; the others are 31 days old, dated a day ahead,
        // have an order id without the GPA. form, have a 49-character signature, or have no
        // channel order id.
        TestStore.AddPaid("GPA.good", "gems_small", "o1", now - DAY, SIGNATURE);
        TestStore.AddPaid("GPA.old", "gems_small", "o2", now - 31 * DAY, SIGNATURE);
        TestStore.AddPaid("GPA.future", "gems_small", "o3", now + DAY, SIGNATURE);
        TestStore.AddPaid("12345", "gems_small", "o4", now - DAY, SIGNATURE);
        TestStore.AddPaid("GPA.short", "gems_small", "o5", now - DAY, "s".repeat(49));
        TestStore.AddPaid("GPA.noorder", "gems_small", null, now - DAY, SIGNATURE);
        InitPayment("gems_small");
        for (int i = 0; i < 5; i++) {
            NativeMarket.CallbackOrderFinish("SUCCESS");
            Idle();
        }
        // Five SUCCESS answers leave one of the six purchases unconsumed, yet the Firebase log
        // holds exactly one purchase event, and that event is for GPA.good.
        assertEquals(1, TestStore.Unconsumed());
        List<String> purchases = Logs(FirebaseAnalytics.TAG).stream().filter(m -> m.startsWith("purchase ")).collect(Collectors.toList());
        assertEquals(1, purchases.size());
        assertTrue(purchases.get(0).contains("transaction_id=GPA.good"));
    }

    @Test
    public void OrderNoticeGoesToTheCallBackUrl() throws Exception {
        BlockingQueue<String> queries = new ArrayBlockingQueue<>(4);
        // Port 0 lets the system choose a free port, which is read back later through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/finish", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            // 7 is the byte length of the body "SUCCESS".
            exchange.sendResponseHeaders(200, 7);
            exchange.getResponseBody().write("SUCCESS".getBytes());
            exchange.close();
        });
        server.start();
        try {
            TestStore.AddPaid("GPA.2", "gems_large", "order-8", System.currentTimeMillis() - DAY, SIGNATURE);
            NativeMarket.InitPayment("{\"ProductIds\":\"gems_large\",\"CallBackUrl\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/finish\"}");
            Idle();
            // The request may come after Idle returns, so the test waits up to 20 seconds for the
            // query instead of reading it at once.
            String query = queries.poll(20, TimeUnit.SECONDS);
            assertTrue(query, query.startsWith("ChannelOrderId=order-8&PurchaseJson="));
            assertTrue(query.contains("&sign="));
            // When a CallBackUrl is given, the purchase does not also go to the game as
            // ListenOrderFinish.
            assertFalse(Replies().stream().anyMatch(m -> m.startsWith("ListenOrderFinish")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void TryReviewAnswers() {
        NativeMarket.TryReview("true");
        Idle();
        assertEquals("TryReview: {}", LastReply());
        NativeMarket.TryReview("false");
        Idle();
        assertEquals("TryReview: null", LastReply());
    }
}
