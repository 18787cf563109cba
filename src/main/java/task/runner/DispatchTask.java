/*
 * Packs a small action into a Runnable. An int kind picks a branch in run, and two untyped
 * objects, first and second, are cast to whatever that branch needs. Branches cover typeface
 * delivery, listener removal under a lock, billing timeout reports, cancelling a slow future,
 * speech events pushed into a web view, toasts, a toolbar overflow popup, and finishing a client
 * connection attempt. Each kind must be paired with arguments of the types its branch casts to, or
 * run throws ClassCastException. The constructors all fill the same three fields: one fixes kind
 * at 6, and another takes first and second in swapped order.
 */
package task.runner;

import billing.BillingConnection;
import billing.BillingOutcome;
import billing.BillingResults;
import billing.ConnectionAttempt;
import billing.RequestParams;
import billing.ResponseListener;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import app.melritix.MainActivity;
import app.melritix.SpeechService;
import app.melritix.VoiceCapture;
import app.melritix.CaptureCallback;

import com.google.android.gms.internal.play_billing.r_2;
import com.google.android.gms.internal.play_billing.t_2;
import com.google.android.gms.internal.play_billing.x_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import widget.MenuState;
import widget.OverflowPopup;
import widget.ToolbarMenuCallback;
import widget.TypefaceReceiver;

import menu.MenuContainer;
import menu.MenuPopup;

import org.json.JSONObject;

import app.browser.launch.QueryListener;
import app.browser.launch.ResultCallback;
import app.browser.launch.TaggedHolder;

import common.AccountAccessor;
import connect.ApiClient;
import manager.ClientKey;
import manager.ClientManager;
import manager.ManagedClient;
import registry.ListenerKey;
import registry.ListenerRegistration;
import status.ConnectResult;
import util.ValueHolder;

// Runs one of several small actions, chosen by kind, on the two stored arguments.
public final class DispatchTask implements Runnable {
    /**
     * Kinds 0 to 13 have their own cases; any other value, including a negative one, falls to the
     * default connection-attempt branch.
     */
    public final int kind;
    /**
     * Cast per kind inside run; kind 2 never reads it.
     */
    public final Object first;
    /**
     * Cast per kind inside run; for kind 5 it may be null, in which case no fallback runs.
     */
    public final Object second;

    /**
     * Builds a kind-6 task: when run, it logs a timeout on the billing connection and then passes
     * that TIMEOUT outcome to the listener.
     */
    public DispatchTask(BillingConnection billingConnection, ResponseListener listener, RequestParams params) {
        this.kind = 6;
        this.first = billingConnection;
        this.second = listener;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The receiver is read from the holder when the task runs, not when it is built,
                // so a later change to the holder is what counts; a null receiver means the
                // typeface is dropped.
                TypefaceReceiver typefaceReceiver = (TypefaceReceiver) ((ValueHolder) this.first).value;
                if (typefaceReceiver != null) {
                    typefaceReceiver.onTypeface((Typeface) this.second);
                }
                return;
            case 1:
                ((CoreActionListener) this.first).handle(this.second);
                return;
            case 2:
                // Synchronizing on the registration's lock keeps the map removal from interleaving
                // with other code that holds the same lock.
                synchronized (((ListenerRegistration) this.second).lock) {
                    ListenerHolder owner = ((ListenerRegistration) this.second).owner;
                    ((Map) ((ListenerHolder) owner.payload).payload).remove((ListenerKey) owner.tag);
                    return;
                }
            // Kinds 3, 6, 7 and 8 share one pattern: log TIMEOUT with code 24 and a per-kind
            // second code (3, 4, 7 and 9), then hand TIMEOUT to the callback held in second.
            case 3:
                Object obj6 = this.first;
                BillingOutcome obj7 = BillingResults.TIMEOUT;
                ((BillingConnection) obj6).logResponse(24, 3, obj7);
                Object obj8 = this.second;
                ((ResultCallback) obj8).onResult(obj7);
                return;
            case 4:
                Object obj9 = this.first;
                Object obj10 = this.second;
                // The listener is re-read from the broadcast holder for the call below; when it is
                // absent, only a log message is written and no callback fires.
                if ((TaggedHolder) ((BillingConnection) obj9).broadcastHolder.value != null) {
                    ((TaggedHolder) ((BillingConnection) obj9).broadcastHolder.value).onPurchasesUpdated((BillingOutcome) obj10, null);
                } else {
                    com.google.android.gms.internal.play_billing.v_2.h("BillingClient", "No valid listener is set in BroadcastManager");
                }
                return;
            case 5:
                Object obj11 = this.first;
                // Only a future that is still pending is cancelled, with interruption; the
                // fallback in second runs just in that case and only when non-null, so a task that
                // already finished gets no fallback.
                if (!((Future) obj11).isDone() && !((Future) obj11).isCancelled()) {
                    ((Future) obj11).cancel(true);
                    Object obj12 = this.second;
                    com.google.android.gms.internal.play_billing.v_2.h("BillingClient", "Async task is taking too long, cancel it!");
                    if (obj12 != null) {
                        ((Runnable) obj12).run();
                    }
                }
                return;
            case 6:
                Object obj13 = this.first;
                BillingOutcome obj14 = BillingResults.TIMEOUT;
                ((BillingConnection) obj13).logResponse(24, 4, obj14);
                Object obj15 = this.second;
                ((ResponseListener) obj15).onResponse(obj14);
                return;
            case 7:
                Object obj16 = this.first;
                BillingOutcome obj17 = BillingResults.TIMEOUT;
                ((BillingConnection) obj16).logResponse(24, 7, obj17);
                r_2 defaults = t_2.c;
                List items = x_2.f;
                Object obj18 = this.second;
                // A null list from the static field is replaced with a fresh empty one, so onList
                // never receives null.
                if (items == null) {
                    items = new ArrayList();
                }
                ((QueryListener) ((TaggedHolder) obj18).value).onList(obj17, items);
                return;
            case 8:
                Object obj19 = this.first;
                BillingOutcome obj20 = BillingResults.TIMEOUT;
                ((BillingConnection) obj19).logResponse(24, 9, obj20);
                r_2 defaults2 = t_2.c;
                x_2 items2 = x_2.f;
                ((QueryListener) this.second).onItems(obj20, items2);
                return;
            case 9:
                MainActivity mainActivity = (MainActivity) this.second;
                // With no web view yet, the speech event is simply dropped.
                if (mainActivity.webView != null) {
                    // JSONObject.quote turns the text into an escaped JavaScript string literal,
                    // so quotes or newlines in it cannot break the script; the && guard makes the
                    // call a no-op if the page has not defined the handler.
                    mainActivity.webView.evaluateJavascript("window.__dogearSpeechEvent&&window.__dogearSpeechEvent(" + JSONObject.quote((String) this.first) + ")", null);
                }
                return;
            case 10:
                // The activity is taken from the holder when the task runs and serves as the
                // Context the toast needs.
                Toast.makeText((MainActivity) ((TaggedHolder) this.second).value, (String) this.first, Toast.LENGTH_SHORT).show();
                return;
            case 11:
                ((SpeechService) this.second).applyTitle((String) this.first);
                return;
            case 12:
                ((VoiceCapture) this.second).runCapture((CaptureCallback) this.first);
                return;
            case 13:
                // Kind 13 first walks from the menu through its callback holder to the owning
                // toolbar, stopping quietly at any null link along the way.
                MenuState state = (MenuState) this.second;
                MenuContainer menuContainer = state.menu;
                if (menuContainer != null) {
                    TaggedHolder callbackHolder = menuContainer.callbackHolder;
                    if (callbackHolder != null) {
                        ToolbarMenuCallback menuCallback = ((ActionMenuView) callbackHolder.value).menuBuilderCallback;
                        if (menuCallback != null) {
                            Toolbar toolbar = menuCallback.toolbar;
                            MenuState presenter = toolbar.menuView.presenter;
                            MenuPopup popup;
                            if (presenter == null || (popup = presenter.overflowPopup) == null || !popup.isShowing()) {
                                Iterator iterator = ((CopyOnWriteArrayList) toolbar.menuHostHelper.menuProviders).iterator();
                                if (iterator.hasNext()) {
                                    ((androidx.core.view.MenuProvider) iterator.next()).getClass();
                                    throw null;
                                }
                            }
                        }
                    }
                }
                // The popup is handled only when the anchor view is attached to a window (non-null
                // token). A popup that is already showing is just recorded, and one with no anchor
                // is neither shown nor recorded.
                View anchorView = state.anchorView;
                if (anchorView != null && anchorView.getWindowToken() != null) {
                    OverflowPopup overflow = (OverflowPopup) this.first;
                    if (!overflow.isShowing()) {
                        if (overflow.anchor != null) {
                            overflow.show(0, 0, false, false);
                            state.overflowPopup = overflow;
                        }
                    } else {
                        state.overflowPopup = overflow;
                    }
                }
                // The pending-open marker is cleared on every path that reaches here, whether or
                // not the popup opened.
                state.pendingOpen = null;
                return;
            default:
                // If the manager no longer tracks a client for the attempt's key, the result is
                // ignored.
                ConnectionAttempt attempt = (ConnectionAttempt) this.second;
                ManagedClient managedClient = (ManagedClient) ((ClientManager) attempt.manager).clients.get((ClientKey) attempt.key);
                if (managedClient != null) {
                    ConnectResult result = (ConnectResult) this.first;
                    // A nonzero status code means failure and is passed to the client unchanged.
                    if (result.statusCode != 0) {
                        managedClient.onFailed(result, null);
                    } else {
                        // For clients that use an account, the service is requested with the
                        // attempt's scopes only when an account accessor is present; otherwise
                        // nothing more happens.
                        attempt.connected = true;
                        ApiClient client = (ApiClient) attempt.client;
                        if (client.usesAccount()) {
                            if (attempt.connected) {
                                AccountAccessor accessor = (AccountAccessor) attempt.accessor;
                                if (accessor != null) {
                                    client.requestService(accessor, (Set) attempt.scopes);
                                }
                            }
                        } else {
                            // Clients without an account request the service with their own
                            // default scopes.
                            try {
                                client.requestService(null, client.defaultScopes());
                            } catch (SecurityException e) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                                client.disconnect("Failed to get service from broker.");
                                // A SecurityException disconnects the client and reports a failure
                                // with status code 10 in place of the original result.
                                managedClient.onFailed(new ConnectResult(10, null, null), null);
                            }
                        }
                    }
                }
                return;
        }
    }

    /**
     * General constructor; the argument order is first, kind, second.
     */
    public DispatchTask(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * The order is swapped compared with the three-argument constructor: second comes first. flag
     * is never read.
     */
    public DispatchTask(Object second, Object first, int kind, boolean flag) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }
}
