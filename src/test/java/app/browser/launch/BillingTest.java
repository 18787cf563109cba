/*
 * Robolectric tests for the billing glue. The first checks that work queued before a connection
 * starts a single connection and runs once connected, and that a disconnect brings a new
 * connection. The second checks that purchase updates report one token per call and that pending
 * callers and queries receive TIMEOUT.
 */
package app.browser.launch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import billing.*;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.x_2;
import java.util.*;
import java.util.concurrent.FutureTask;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import task.runner.*;
import static billing.BillingResults.TIMEOUT;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Counts connection starts and keeps the listener, so a test can call onDisconnected itself.
     */
    static class Client extends BillingHolder {
        int starts;
        TaggedHolder listener;

        Client() {
            super(null);
        }

        @Override
        public void startConnection(TaggedHolder l) {
            starts++;
            listener = l;
            super.startConnection(l);
        }
    }

    @Test
    public void queuedWorkStartsOneConnectionAndRunsOnConnect() {
        Client client = new Client();
        ImageTintHelper billing = new ImageTintHelper();
        billing.view = client;
        billing.pending = new ArrayList();
        List<String> ran = new ArrayList<>();
        billing.enqueue(() -> ran.add("a"));
        billing.fetchAndRun("sku", null);
        billing.runWithList("inapp", Arrays.asList("sku"), null);
        billing.runWithCallback("sku", null);
        // Four queued items share one connection start, and nothing runs before the looper is
        // idled.
        assertEquals(1, client.starts);
        assertEquals(4, ((List) billing.pending).size());
        assertTrue(ran.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        // After connecting only "a" is recorded, since the other three items were queued with null
        // callbacks.
        assertEquals(2, billing.mode);
        assertEquals(Arrays.asList("a"), ran);
        assertTrue(((List) billing.pending).isEmpty());
        billing.enqueue(() -> ran.add("b"));
        // Once connected, enqueue runs the work at once instead of queueing it.
        assertEquals(Arrays.asList("a", "b"), ran);

        client.listener.onDisconnected();
        billing.enqueue(() -> ran.add("c"));
        // After a disconnect, the next enqueue starts a second connection.
        assertEquals(2, client.starts);
    }

    @Test
    public void purchasesUpdatedReportsFirstTokenAndTimeoutsReachCallers() throws Exception {
        List<Object> got = new ArrayList<>();
        BillingHolder holder = new BillingHolder(null);
        holder.delegate = (purchase.PurchaseCallback) (r, token) -> got.add(token);
        TaggedHolder updates = new TaggedHolder(1, holder);
        Purchase first = new Purchase();
        first.c = new JSONObject("{\"purchaseToken\":\"p1\"}");
        Purchase second = new Purchase();
        second.c = new JSONObject("{\"token\":\"t2\",\"purchaseToken\":\"x\"}");
        BillingResult ok = new BillingResult();
        updates.onPurchasesUpdated(ok, Arrays.asList(first, second));
        updates.onPurchasesUpdated(ok, Arrays.asList(second));
        updates.onPurchasesUpdated(ok, null);
        // Only the first purchase of a list is reported, a token key wins over purchaseToken, and
        // a null list reports an empty string.
        assertEquals(Arrays.asList("p1", "t2", ""), got);

        got.clear();
        holder.delegate = (purchase.PurchaseCallback) (r, token) -> got.add(r);
        BillingConnection conn = new BillingConnection();
        conn.broadcastHolder.value = updates;
        QueryListener query = new QueryListener() {
            public void onList(BillingOutcome o, List items) { got.add(o); got.add(items); }
            public void onItems(BillingOutcome o, x_2 items) { got.add(o); got.add(items); }
        };
        new DispatchTask(conn, 3, (ResultCallback) got::add).run();
        new DispatchTask(conn, 4, TIMEOUT).run();
        new DispatchTask(conn, (ResponseListener) got::add, new RequestParams()).run();
        new DispatchTask(conn, 7, new TaggedHolder(1, query)).run();
        new DispatchTask(conn, 8, query).run();
        BillingServiceConnection service = new BillingServiceConnection();
        service.client = conn;
        conn.state = 2;
        new MiscTask(2, service).run();
        assertEquals(Arrays.asList(TIMEOUT, TIMEOUT, TIMEOUT, TIMEOUT, x_2.f, TIMEOUT, x_2.f), got);
        // The service-side timeout task records TIMEOUT as its outcome and sets the connection
        // state back from 2 to 0.
        assertSame(TIMEOUT, service.outcome);
        assertEquals(0, conn.state);

        FutureTask<Object> slow = new FutureTask<>(() -> null);
        new DispatchTask(slow, 5, (Runnable) () -> got.add("fallback")).run();
        // The task cancels the unfinished future and then runs the fallback, which is the last
        // entry recorded.
        assertTrue(slow.isCancelled());
        assertEquals("fallback", got.get(got.size() - 1));
    }
}
