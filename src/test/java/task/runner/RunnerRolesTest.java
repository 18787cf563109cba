/*
 * Robolectric tests that give fakes and shadowed Android views to TaggedHolder, DispatchTask and
 * MiscTask along with an integer kind, then check the side effects each kind is expected to have.
 * The fakes report what they receive by appending to the shared got list. Several tests assert on
 * positions in that list, so they depend on the order of their steps. JUnit creates a new instance
 * for each test method, so every test starts with a fresh activity and an empty got.
 */
package task.runner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import androidx.appcompat.widget.SearchView;
import androidx.profileinstaller.ProfileInstallReceiver;
import app.browser.launch.TaggedHolder;
import billing.ConnectionAttempt;
import client.api.NoOptions;
import common.AccountAccessor;
import connect.ApiClient;
import java.io.IOException;
import java.util.*;
import manager.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import registry.*;
import scroll.AutoScroller;
import status.ConnectResult;
import util.ValueHolder;
import viewmodel.*;
import widget.*;

@RunWith(RobolectricTestRunner.class)
public class RunnerRolesTest {
    final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * Filled in call order by the fakes' callbacks; an index such as got.get(2) only holds if
     * every earlier step added exactly what the test expects.
     */
    final List<Object> got = new ArrayList<>();

    @Test
    public void profileInstallerLogsAndSetsResultCode() {
        ProfileInstallReceiver receiver = new ProfileInstallReceiver();
        TaggedHolder profile = new TaggedHolder(3, receiver);
        // Code 1 with no payload is expected to produce the first ProfileInstaller log entry,
        // RESULT_INSTALL_SUCCESS, and to set the receiver's result code to 1.
        profile.onResultReceived(1, null);
        assertEquals(1, receiver.resultCode);
        IOException failure = new IOException();
        // Code 7 with an exception is expected to log the second entry at ERROR level, with that
        // same throwable attached.
        profile.onResultReceived(7, failure);
        assertEquals(7, receiver.resultCode);
        profile.onDiagnostic();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ProfileInstaller");
        assertEquals("RESULT_INSTALL_SUCCESS", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertSame(failure, logs.get(1).throwable);
        assertEquals("DIAGNOSTIC_PROFILE_IS_COMPRESSED", logs.get(2).msg);
    }

    @Test
    public void viewModelFactoryBuildsOnlyRegisteredClasses() {
        Initializer init = new Initializer();
        init.modelClass = String.class;
        TaggedHolder factory = new TaggedHolder(new Initializer[] {init});
        assertNotNull(factory.create(String.class, new InitializerRegistry()));
        // A class with no registered initializer is expected to fail with
        // IllegalArgumentException, even when the registry is null.
        assertThrows(IllegalArgumentException.class, () -> factory.create(Integer.class, null));
    }

    /**
     * Fake client: disconnect reasons and requested scope sets go into got, and refuse makes
     * requestService throw SecurityException so that the broker-failure path can be reached.
     */
    class Api implements ApiClient {
        boolean account;
        boolean refuse;
        public void disconnect(String reason) { got.add(reason); }
        public boolean usesAccount() { return account; }
        public void requestService(AccountAccessor a, Set scopes) {
            if (refuse) throw new SecurityException();
            got.add(scopes);
        }
        public Set defaultScopes() { return Collections.singleton("default"); }
    }

    @Test
    public void apiClientConnectResultsRequestServiceOrReportFailure() {
        ClientManager manager = new ClientManager();
        ManagedClient managed = new ManagedClient();
        ConnectionAttempt attempt = new ConnectionAttempt();
        Api api = new Api();
        attempt.manager = manager;
        attempt.key = new ClientKey();
        attempt.client = managed.client = api;
        manager.clients.put(attempt.key, managed);
        // Status 0 with usesAccount false is expected to connect and to request the default
        // scopes, which become the first entry of got.
        new DispatchTask(new ConnectResult(0, null, null), 14, attempt).run();
        assertTrue(attempt.connected);
        api.account = true;
        attempt.accessor = new AccountAccessor();
        attempt.scopes = Collections.singleton("mail");
        // With usesAccount true and an accessor set, the attempt's own scopes are requested
        // instead and become the second entry.
        new DispatchTask(new ConnectResult(0, null, null), 14, attempt).run();
        assertEquals(Arrays.asList(api.defaultScopes(), attempt.scopes), got);
        // A non-zero status is expected to store that status (4) as the managed client's failure
        // and add nothing to got.
        new DispatchTask(new ConnectResult(4, null, null), 14, attempt).run();
        assertEquals(4, managed.failure.statusCode);
        api.account = false;
        api.refuse = true;
        // requestService now throws, so the client is expected to be disconnected with the broker
        // message (the third entry) and failure status 10.
        new DispatchTask(new ConnectResult(0, null, null), 14, attempt).run();
        assertEquals("Failed to get service from broker.", got.get(2));
        assertEquals(10, managed.failure.statusCode);

        // Kind 11 is expected to refresh the managed client exactly once.
        new MiscTask(11, managed).run();
        assertEquals(1, managed.refreshes);
        ValueHolder holder = new ValueHolder();
        holder.value = managed;
        // Kind 12 reads the managed client out of the holder and is expected to disconnect it with
        // a message that starts with the fake's class name.
        new MiscTask(12, holder).run();
        assertEquals(Api.class.getName() + " disconnecting because it was signed out.", got.get(3));
        // Every NoOptions equals INSTANCE and shares its hash code, while an unrelated object does
        // not.
        assertEquals(NoOptions.INSTANCE, new NoOptions());
        assertNotEquals(NoOptions.INSTANCE, new Object());
        assertEquals(NoOptions.INSTANCE.hashCode(), new NoOptions().hashCode());
    }

    /**
     * Fake list: each scroll adds to a running total, and it reports that it can scroll only while
     * that total is below 200, which gives the auto-scroll loop an end.
     */
    class Rows extends ListView {
        int scrolled;
        Rows(Context c) { super(c); }
        @Override public boolean canScrollList(int direction) { return scrolled < 200; }
        @Override public void scrollListBy(int y) { scrolled += y; }
    }

    @Test
    public void autoScrollRepostsEachFrameUntilListEnds() {
        Rows rows = new Rows(activity);
        activity.setContentView(rows);
        AutoScroller scroller = new AutoScroller();
        scroller.running = scroller.needsReset = true;
        scroller.target = scroller.listView = rows;
        scroller.animation.velocity = 10;
        new MiscTask(1, scroller).run();
        // One run is expected to leave the scroller running, because it posts its next frame
        // instead of looping inline.
        assertTrue(scroller.running);
        // Idling the main looper runs every reposted frame; the scroller should stop once
        // canScrollList turns false, after at least 200 has been scrolled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scroller.running);
        assertTrue(rows.scrolled >= 200);
    }

    @Test
    public void remainingKindsDeliverRemoveRunShowKeyboardAndCallTheHandler() {
        ValueHolder receiver = new ValueHolder();
        receiver.value = (TypefaceReceiver) got::add;
        // Kind 0 hands the typeface to the held receiver, and kind 1 hands the argument to the
        // listener; both end up in got in that order.
        new DispatchTask(receiver, 0, Typeface.DEFAULT).run();
        new DispatchTask((CoreActionListener) got::add, 1, "arg").run();
        assertEquals(Arrays.asList(Typeface.DEFAULT, "arg"), got);
        Map<ListenerKey, Object> listeners = new HashMap<>();
        ListenerHolder table = new ListenerHolder(), owner = new ListenerHolder();
        // Chain for kind 2: the registration's owner holds the table, the table holds the map, and
        // the owner's tag is the key that is expected to be removed.
        table.payload = listeners;
        owner.payload = table;
        owner.tag = new ListenerKey();
        listeners.put((ListenerKey) owner.tag, "listener");
        ListenerRegistration registration = new ListenerRegistration();
        registration.lock = new Object();
        registration.owner = owner;
        new DispatchTask(null, 2, registration).run();
        assertTrue(listeners.isEmpty());

        androidx.fragment.app.i_2 holder = new androidx.fragment.app.i_2();
        // A state of 1 afterwards shows that the holder was advanced before the
        // NullPointerException arose.
        assertThrows(NullPointerException.class, new MiscTask(4, holder)::run);
        assertEquals(1, holder.state);
        new MiscTask(7, (Runnable) () -> got.add("ran")).run();
        // The thrown exception is expected to be caught and logged under Executor rather than
        // propagated, so only "ran" reaches got, as its third entry.
        new MiscTask(7, (Runnable) () -> { throw new IllegalStateException(); }).run();
        assertEquals("ran", got.get(2));
        assertEquals("Background execution failure.", ShadowLog.getLogsForTag("Executor").get(0).msg);
        SelectableListView list = new SelectableListView(activity);
        list.pendingRunnable = () -> {};
        // Kind 8 is expected to clear the pending runnable.
        new MiscTask(8, list).run();
        assertNull(list.pendingRunnable);
        SearchView.SearchAutoComplete search = new SearchView.SearchAutoComplete(activity);
        activity.setContentView(search);
        search.hasPendingShowSoftInputRequest = true;
        // Kind 9 is expected to consume the one-shot keyboard request and show the soft input.
        new MiscTask(9, search).run();
        assertFalse(search.hasPendingShowSoftInputRequest);
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        // This constructor is expected to call the handler's onBackInvoked, which adds "back" as
        // the fourth entry.
        new MiscTask(new ConnectionOwner(), new BackInvokedHandler() {
            @Override public void onBackInvoked() { got.add("back"); }
        }).run();
        assertEquals("back", got.get(3));
    }
}
