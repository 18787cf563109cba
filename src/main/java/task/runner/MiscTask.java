/*
 * Another kind-switched Runnable, this time holding a single argument that each branch casts to
 * the type it needs. Kind 1 is a self-reposting animation step that scrolls a list until its
 * ramp-down ends or the scroller says to stop. Other kinds report a billing connection timeout,
 * open the battery optimisation settings, start voice talk or request microphone permission, run a
 * wrapped task while logging its failures, and prod various views and clients. The two special
 * constructors fix kind at 13 and 0.
 */
package task.runner;

import billing.BillingConnection;
import billing.BillingOutcome;
import billing.BillingResults;
import billing.BillingServiceConnection;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.melritix.MainActivity;

import widget.MenuState;
import widget.SelectableListView;

import manager.BackInvokedHandler;
import manager.ConnectionOwner;
import manager.ManagedClient;

import app.browser.launch.TaggedHolder;

import connect.ApiClient;
import logging.AppLogger;
import scroll.AutoScroller;
import scroll.ScrollAnimation;
import util.ValueHolder;

public final class MiscTask implements Runnable {
    public final int kind;
    public final Object arg;

    public MiscTask(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Object value = ((ValueHolder) this.arg).value;
                return;
            case 1:
                AutoScroller scroller = (AutoScroller) this.arg;
                // Each step acts only while running is true; clearing it ends the chain, because
                // the repost at the end of the branch is skipped.
                if (scroller.running) {
                    ScrollAnimation animation = scroller.animation;
                    // The first step after a start resets the ramp: start and last time become
                    // now, stopTime -1 marks that no stop has been requested, and stopValue is set
                    // to 0.5.
                    if (scroller.needsReset) {
                        scroller.needsReset = false;
                        animation.startTime = AnimationUtils.currentAnimationTimeMillis();
                        animation.stopTime = -1L;
                        animation.lastTime = animation.startTime;
                        animation.stopValue = 0.5f;
                    }
                    // Stops once a requested stop (stopTime > 0) is older than the ramp-down
                    // duration, or when the scroller reports it should no longer animate; && binds
                    // tighter than ||, so the second test applies whatever stopTime is.
                    if (animation.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > animation.stopTime + animation.rampDownDuration || !scroller.shouldAnimate()) {
                        scroller.running = false;
                        break;
                    }
                    View view = scroller.target;
                    // The flag is cleared first, so the cancel event is sent at most once until
                    // something sets it again; the event is recycled after use.
                    if (scroller.needsCancel) {
                        scroller.needsCancel = false;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        // Cancel any touch gesture in progress on the target view.
                        MotionEvent motionEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                        view.onTouchEvent(motionEvent);
                        motionEvent.recycle();
                    }
                    // A lastTime of zero means the animation was never started, so there is no
                    // previous time to measure elapsed time from.
                    if (animation.lastTime == 0L) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    long now = AnimationUtils.currentAnimationTimeMillis();
                    float fraction = animation.valueAt(now);
                    long elapsed = now - animation.lastTime;
                    animation.lastTime = now;
                    // 4f - 4f² equals 4f(1-f), which is 0 at f = 0 and f = 1 and peaks at 1 when f
                    // = 0.5. For example, 16 ms elapsed at f = 0.5 with velocity 2 gives 16 * 1 *
                    // 2 = 32 pixels; the int cast truncates toward zero.
                    int dy = (int) (elapsed * (fraction * 4.0F + -4.0F * fraction * fraction) * animation.velocity);
                    scroller.listView.scrollListBy(dy);
                    // Reposting itself for the next animation frame lets one task drive the whole
                    // scroll.
                    view.postOnAnimation(this);
                }
                return;
            case 2:
                BillingServiceConnection serviceConnection = (BillingServiceConnection) this.arg;
                BillingConnection billingConnection = serviceConnection.client;
                // The connection state is reset to 0 before code 24 with TIMEOUT is logged and the
                // connection is finished with that same outcome.
                billingConnection.setConnectionState(0);
                BillingOutcome outcome = BillingResults.TIMEOUT;
                billingConnection.logConnection(24, outcome);
                serviceConnection.finish(outcome);
                return;
            case 3:
                ((androidx.fragment.app.d_2) this.arg).k.getClass();
                return;
            case 4:
                ((androidx.fragment.app.i_2) this.arg).i();
                throw null;
            case 5:
                // Any failure to launch the settings screen is swallowed, so this branch does not
                // throw.
                try {
                    ((Activity) this.arg).startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                } catch (Exception e) {
                }
                return;
            case 6:
                MainActivity activity = (MainActivity) ((TaggedHolder) this.arg).value;
                // With microphone access, talk starts.
                // Otherwise permission is requested, and if the request itself throws, the player
                // is told permission was denied.
                if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    activity.playerCore.talkStart(app.melritix.ActionSource.BAR);
                } else {
                    try {
                        // 4105 is the request code the activity's permission-result callback
                        // receives.
                        activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 4105);
                    } catch (Exception e) {
                        activity.playerCore.capturePermissionDenied();
                    }
                }
                break;
            case 7:
                // Only Exception is caught and logged; Errors still propagate.
                try {
                    ((Runnable) this.arg).run();
                } catch (Exception e) {
                    AppLogger.log("Executor", "Background execution failure.", e);
                }
                break;
            case 8:
                SelectableListView selectableListView = (SelectableListView) this.arg;
                // The pending reference is cleared before the drawable state is refreshed.
                selectableListView.pendingRunnable = null;
                selectableListView.drawableStateChanged();
                break;
            case 9:
                SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) this.arg;
                // A pending keyboard request is served once and then cleared; with no pending
                // request, nothing happens.
                if (searchAutoComplete.hasPendingShowSoftInputRequest) {
                    ((InputMethodManager) searchAutoComplete.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchAutoComplete, 0);
                    searchAutoComplete.hasPendingShowSoftInputRequest = false;
                }
                break;
            case 10:
                MenuState menuState;
                ActionMenuView actionMenuView = ((Toolbar) this.arg).menuView;
                // Menus are dismissed only when the toolbar has a menu view with a presenter;
                // otherwise the branch does nothing.
                if (actionMenuView != null && (menuState = actionMenuView.presenter) != null) {
                    menuState.dismissAll();
                }
                break;
            case 11:
                ((ManagedClient) this.arg).refresh();
                break;
            case 12:
                ApiClient apiClient = ((ManagedClient) ((ValueHolder) this.arg).value).client;
                // The disconnect message is the client's runtime class name followed by the fixed
                // sign-out text.
                apiClient.disconnect(apiClient.getClass().getName().concat(" disconnecting because it was signed out."));
                break;
            case 13:
                ((BackInvokedHandler) this.arg).onBackInvoked();
                break;
            default:
                throw null;
        }
    }

    /**
     * Builds a kind-13 task that calls the handler's onBackInvoked.
     */
    public MiscTask(ConnectionOwner connectionOwner, BackInvokedHandler handler) {
        this.kind = 13;
        this.arg = handler;
    }

    /**
     * Builds a kind-0 task around the holder.
     */
    public MiscTask(ValueHolder holder, int unused) {
        this.kind = 0;
        this.arg = holder;
    }
}
