/*
 * Gathers many unrelated callback roles in one class: each instance stores a role number in kind
 * and its target object in value, and most instance methods cast value to the one type they need,
 * such as a menu presenter, a cascading popup, an initializer array, a profile-install receiver, a
 * browser config, a support-info cache, a Handler, a Bundle or a File. A method called on an
 * instance built for another role fails that cast, so each constructor must be paired with the
 * methods of its role. Only onConnected and onDisconnected branch on kind: kind 0 drives an
 * ImageTintHelper's run queue, and any other kind reports to a PaymentActivity. The static helpers
 * build a package-identity token and resolve a color scheme without using either field.
 */
package app.browser.launch;

import compat.DelayedPostRunnable;

import twa.BackProgressHandler;
import twa.BrowserConfig;
import twa.KnownBrowsers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.Log;

import androidx.emoji2.text.EmojiCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.melritix.CaptureCallback;
import app.melritix.EventSink;
import app.melritix.UiListener;
import app.melritix.MainPoster;
import app.melritix.MainActivity;
import app.melritix.StorageHandle;

import billing.BillingResult;

import browsersupport.BrowserSupportInfo;

import callbacks.StatusCallback;

import checks.NullChecks;

import com.android.billingclient.api.Purchase;
import com.google.androidbrowserhelper.playbilling.provider.PaymentActivity;
import com.google.androidbrowserhelper.trusted.WebViewFallbackActivity;

import emoji.EmojiState;
import emoji.EmojiViewHelper;
import emoji.NumberKeyListenerWrapper;

import task.runner.BillingHolder;

import menu.CascadingMenu;
import menu.MenuItemModel;
import menu.MenuListener;
import menu.MenuModel;
import menu.ShownMenu;
import menu.SubMenuEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.BillingLog;

import metadata.MetadataKeyTypes;

import provider.ValueSupplier;

import purchase.PurchaseCallback;

import resources.ResourceHelper;

import signing.LegacyFingerprinter;

import trusted.CustomTabsRequest;
import trusted.FingerprintToken;
import trusted.PackageFingerprinter;

import util.TypedAttributes;

import viewmodel.Initializer;
import viewmodel.InitializerRegistry;

import widget.ListenerHolder;
import widget.EmojiConfig;
import widget.MenuPresenter;
import widget.ObservableSource;
import widget.TextInput;

import org.json.JSONObject;

// Multi-purpose adapter; `kind` selects which role an instance plays.
public class TaggedHolder
        implements BackProgressHandler, ViewModelProvider.Factory, StatusCallback,
                UiListener, EventSink, CaptureCallback, MainPoster, StorageHandle,
                ValueSupplier, ObservableSource, MenuListener, ListenerHolder {
    /**
     * Role number; inside this class only onConnected and onDisconnected read it, choosing between
     * the billing-queue role (0) and the payment role (any other value).
     */
    public final int kind;
    public Object value;

    public TaggedHolder(int kind) {
        this.kind = kind;
    }

    /**
     * Fingerprints the package's signatures, with PackageFingerprinter from Android P on and
     * LegacyFingerprinter before, and wraps the resulting token in a kind 29 holder. Returns null
     * when the package is not found, when no signatures come back, or when token creation throws
     * IOException; each failure is logged.
     */
    public static TaggedHolder fromPackageFingerprint(
            PackageManager packageManager, String packageName) {
        ArrayList signatures;
        try {
            signatures = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? new PackageFingerprinter()
                    : new LegacyFingerprinter(13)).fingerprint(packageManager, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageIdentity", "Could not get fingerprint for package.", e);
            signatures = null;
        }
        if (signatures == null) {
            return null;
        }
        try {
            return new TaggedHolder(29, FingerprintToken.create(packageName, signatures));
        } catch (IOException e2) {
            Log.e("Token", "Exception when creating token.", e2);
            return null;
        }
    }

    // Requested color scheme of the intent, or the one of the current UI mode.
    public static int getColorScheme(Activity activity, CustomTabsRequest req) {
        BaseBundle extras = req.session.getIntentData().intent.getExtras();
        Integer colorScheme;
        if (extras == null) {
            colorScheme = null;
        } else {
            colorScheme = (Integer) extras.get("androidx.browser.customtabs.extra.COLOR_SCHEME");
        }
        // An explicit non-zero scheme from the intent extras wins; a missing extra or 0 falls
        // through to the device UI mode.
        if (colorScheme != null && colorScheme.intValue() != 0) {
            return colorScheme;
        }
        // A night-mode UI gives 2 (dark); anything else gives 1 (light).
        if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {
        // Closing a submenu closes its whole root menu first; then the presenter's callback, if
        // there is one, is told about the original menu.
        if (menu instanceof SubMenuEntry) {
            ((SubMenuEntry) menu).parentMenu.getRootMenu().close(false);
        }
        MenuListener listener = ((MenuPresenter) value).callback;
        if (listener != null) {
            listener.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuModel menu) {
        MenuPresenter presenter = (MenuPresenter) value;
        // The presenter's own menu is never forwarded, so only other menus reach the callback.
        if (menu == presenter.menu) {
            return false;
        }
        MenuListener listener = presenter.callback;
        if (listener != null) {
            return listener.onOpenSubMenu(menu);
        }
        return false;
    }

    @Override
    public void onStateChanged(int state) {}

    @Override
    public void onItemHoverEnter(MenuModel menu, MenuItemModel item) {
        CascadingMenu popup = (CascadingMenu) value;
        // Clears every pending hover callback, whatever its token, before a new one is scheduled.
        popup.handler.removeCallbacksAndMessages(null);
        ArrayList entries = popup.shownMenus;
        int size = entries.size();
        int position = -1;
        // Finds the shown menu that owns the hovered item; a menu that is not shown schedules
        // nothing.
        for (int i = 0; i < size; i++) {
            if (menu == ((ShownMenu) entries.get(i)).menu) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            return;
        }
        position++;
        // The next entry is the menu shown after the hovered one, or null when the hovered menu is
        // the last. For entries [A, B], hovering in A gives B and hovering in B gives null.
        ShownMenu next = position < entries.size() ? (ShownMenu) entries.get(position) : null;
        // Posted 200 ms ahead with the menu as its token, so onItemHoverExit can cancel only this
        // menu's callback with removeCallbacksAndMessages(menu).
        popup.handler.postAtTime(new DelayedPostRunnable(this, next, item, menu), menu, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public ViewModel create(Class cls, InitializerRegistry registry) {
        // Builds a plain ViewModel when any initializer's modelClass equals cls; a duplicate match
        // just builds it again. With initializers for A and B, create(C) throws
        // IllegalArgumentException naming C.
        Initializer[] initializers = (Initializer[]) value;
        ViewModel model = null;
        for (Initializer next : initializers) {
            if (next.modelClass.equals(cls)) {
                model = new ViewModel();
            }
        }
        if (model == null) {
            throw new IllegalArgumentException(
                    "No initializer set for given class ".concat(cls.getName()));
        }
        return model;
    }

    @Override
    public void onItemHoverExit(MenuModel menu, MenuItemModel item) {
        ((CascadingMenu) value).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public void onResultReceived(int code, Serializable data) {
        String s;
        // Maps the profile installer code to its name; 9 and any unknown code log an empty string.
        switch (code) {
            case 1:
                s = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                s = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                s = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                s = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                s = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                s = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                s = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                s = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                s = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                s = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                s = "";
                break;
        }
        // Codes 6, 7 and 8 are logged as errors with data cast to Throwable, so for those codes
        // data must be a Throwable or null. Every code is then passed on to the receiver.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", s);
        } else {
            Log.e("ProfileInstaller", s, (Throwable) data);
        }
        ((ProfileInstallReceiver) value).setResultCode(code);
    }

    @Override
    public Object get() {
        return value;
    }

    @Override
    public void onProgress(int position, float offset) {}

    @Override
    public void onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void launchBrowser(Context context, CustomTabsRequest req, String sourcePackage,
                              Runnable onLaunched) {
        BrowserConfig config = (BrowserConfig) value;
        // A configured unavailable browser ends the launch early: it logs a warning and runs
        // onLaunched, and no activity is started.
        String browserPackage = config.unavailableBrowser;
        if (browserPackage != null) {
            Log.w("ShortcutTrampoline", "Launching browser " + browserPackage + " is not available.");
            onLaunched.run();
            return;
        }
        // Any strategy other than "webview", ignoring case and including null, takes the Custom
        // Tabs path.
        boolean launchAsTrustedWebActivity = !"webview".equalsIgnoreCase(config.fallbackStrategy);
        Uri uri = req.uri;
        if (launchAsTrustedWebActivity) {
            if (sourcePackage == null) {
                // If no default package is found either, the intent stays unrestricted and any
                // matching browser may handle it.
                sourcePackage = TypedAttributes.getDefaultPackage(context);
            }
            Intent intent = req.session.getIntentData().intent;
            // A new task is needed because context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (sourcePackage != null) {
                intent.setPackage(sourcePackage);
            }
            // Devices reporting the org.chromium.arc feature get an explicit extra asking for a
            // Trusted Web Activity launch.
            if (context.getPackageManager().hasSystemFeature("org.chromium.arc")) {
                intent.putExtra("android.support.customtabs.extra.LAUNCH_AS_TRUSTED_WEB_ACTIVITY", true);
            }
            intent.setData(uri);
            // Resolving first means a missing handler is only logged, and startActivity is never
            // called without one.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Log.e("ShortcutTrampoline", "No browser installed to handle Custom Tabs/Browser fallback.");
            }
        } else {
            Intent fallbackIntent = WebViewFallbackActivity.createLaunchIntent(context, uri, config);
            fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(fallbackIntent);
            } catch (ActivityNotFoundException e) {
                Log.e("ShortcutTrampoline", "Failed to launch webview fallback: ", e);
            }
        }
        // Runs on every path: after a launch, after a failed resolution, or after a caught
        // ActivityNotFoundException.
        onLaunched.run();
    }

    @Override
    public void onSelected(int position) {}

    /**
     * NumberKeyListener instances and existing wrappers come back unchanged, null stays null, and
     * any other listener is wrapped once.
     */
    public KeyListener wrapKeyListener(KeyListener listener) {
        if (!(listener instanceof NumberKeyListener)) {
            if (listener instanceof NumberKeyListenerWrapper) {
                return listener;
            }
            if (listener == null) {
                return null;
            }
            if (listener instanceof NumberKeyListener) {
                return listener;
            }
            return new NumberKeyListenerWrapper(listener);
        }
        return listener;
    }

    public BrowserSupportInfo getCustomTabsSupport(Context context, String packageName) {
        @SuppressWarnings("unchecked")
        HashMap<String, BrowserSupportInfo> cache = (HashMap<String, BrowserSupportInfo>) value;
        // Results are cached per package name in value, including negative ones, so each package
        // is queried at most once per holder.
        BrowserSupportInfo cached = cache.get(packageName);
        if (cached != null) {
            return cached;
        }
        PackageManager packageManager = context.getPackageManager();
        // Listed browsers at or above the given version code get both features without a service
        // query.
        if (KnownBrowsers.packages.contains(packageName)
                && KnownBrowsers.hasMinimumVersion(packageManager, packageName, 380900000)) {
            BrowserSupportInfo info = new BrowserSupportInfo(true, true);
            cache.put(packageName, info);
            return info;
        }
        // Without GET_RESOLVED_FILTER the filter would be null and both features would read false.
        ResolveInfo resolveService = packageManager.resolveService(new Intent().setAction("android.support.customtabs.action.CustomTabsService").setPackage(packageName), PackageManager.GET_RESOLVED_FILTER);
        // The first flag comes from the nav-bar category and the second from the color-scheme
        // category; a missing service or filter makes both false.
        boolean hasCategory = resolveService != null && resolveService.filter != null && resolveService.filter.hasCategory("androidx.browser.customtabs.category.NavBarColorCustomization");
        BrowserSupportInfo info = new BrowserSupportInfo(hasCategory, resolveService != null && resolveService.filter != null && resolveService.filter.hasCategory("androidx.browser.customtabs.category.ColorSchemeCustomization"));
        cache.put(packageName, info);
        return info;
    }

    public void onDisconnected() {
        switch (kind) {
            case 0:
                {
                    // Resetting mode to 0 makes the helper's next enqueue start a new connection.
                    Log.d("TwaBilling.DG", "Disconnected from Play Billing library.");
                    ((ImageTintHelper) value).mode = 0;
                    return;
                }
            default:
                ((PaymentActivity) value).b("BillingClient disconnected.");
                return;
        }
    }

    @SuppressWarnings("unchecked")
    public void onConnected(BillingResult billingResult) {
        switch (kind) {
            case 0:
                {
                    Log.d("TwaBilling.DG", "Connected to Play Billing library.");
                    ImageTintHelper helper = (ImageTintHelper) value;
                    // mode is set to 2 before draining, so a runnable that calls enqueue runs its
                    // work at once instead of adding to the list being iterated; the list is
                    // cleared afterwards.
                    helper.mode = 2;
                    ArrayList pending = (ArrayList) helper.pending;
                    for (Runnable runnable : (ArrayList<Runnable>) pending) {
                        runnable.run();
                    }
                    pending.clear();
                    return;
                }
            default:
                {
                    PaymentActivity paymentActivity = (PaymentActivity) value;
                    WindowInsetsListener listener = new WindowInsetsListener(new DialogConfirmListener(4, paymentActivity));
                    // The same one-element list and the same WindowInsetsListener are shared by
                    // the "inapp" and "subs" calls.
                    List singletonList = Collections.singletonList((String) paymentActivity.c.b);
                    paymentActivity.b.h("inapp", singletonList, new DialogOpenListener(listener, 0));
                    paymentActivity.b.h("subs", singletonList, new DialogOpenListener(listener, 1));
                    return;
                }
        }
    }

    /**
     * Reports only the first purchase's token, read from its JSON under "token" or else
     * "purchaseToken", so {"purchaseToken":"x"} gives "x". A null or empty list reports an empty
     * string.
     */
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        BillingLog.logResult(billingResult, "Purchases updated:");
        if (purchases == null) {
            Log.d("TwaBilling.P", "No items updated.");
        } else {
            Log.d("TwaBilling.P", purchases.size() + " item(s) updated.");
        }
        BillingHolder holder = (BillingHolder) value;
        if (purchases != null && purchases.size() != 0) {
            PurchaseCallback callback = (PurchaseCallback) holder.delegate;
            JSONObject json = ((Purchase) purchases.get(0)).c;
            callback.onResult(billingResult, json.optString("token", json.optString("purchaseToken")));
            return;
        }
        ((PurchaseCallback) holder.delegate).onResult(billingResult, "");
    }

    @Override
    public void onSpeechEvent(String json) {
        ((MainActivity) value).onSpeechEvent(json);
    }

    /**
     * value must be a Handler; the runnable runs on that handler's thread.
     */
    public void post(Runnable runnable) {
        ((Handler) value).post(runnable);
    }

    public void putString(String key, String val) {
        MetadataKeyTypes types = MediaMetadataCompat.METADATA_KEYS_TYPE;
        // Keys listed with a type other than 1 are rejected; unknown keys are accepted and stored
        // as a CharSequence in the Bundle held in value.
        if (types.containsKey(key)
                && types.get(key) != 1) {
            throw new IllegalArgumentException(
                "The " + key + " key cannot be used to put a String");
        }
        ((Bundle) value).putCharSequence(key, val);
    }

    public void setEmojiEnabled(boolean enabled) {
        // value must be a holder whose own value is a BillingHolder, the shape the kind 26
        // constructor builds; that holder's helper is read as the EmojiState.
        EmojiState emojiState = (EmojiState) ((BillingHolder) ((TaggedHolder) this.value).value).helper;
        // Nothing happens when the state already matches.
        if (emojiState.enabled != enabled) {
            if (emojiState.initCallback != null) {
                EmojiCompat instance = EmojiCompat.get();
                ResourceHelper.checkNotNull(emojiState.initCallback, "initCallback cannot be null");
                instance.initLock.writeLock().lock();
                try {
                    instance.initCallbacks.remove(emojiState.initCallback);
                } finally {
                    instance.initLock.writeLock().unlock();
                }
            }
            emojiState.enabled = enabled;
            if (enabled) {
                // Enabling pushes the current EmojiCompat load state to the target right away.
                EmojiState.update(emojiState.target, EmojiCompat.get().getLoadState());
            }
        }
    }

    public void saveTo(String content) {
        File file = (File) value;
        // Any exception ends the save without being reported to the caller.
        try {
            // Write to a temporary file first, then move it into place.
            File tmpFile = new File(file.getParentFile(), file.getName() + ".tmp");
            // Each stream is closed even when its write throws.
            try (FileOutputStream out = new FileOutputStream(tmpFile)) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            // If the rename fails, the content is written straight into the target file instead.
            if (!tmpFile.renameTo(file)) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(content.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
        }
    }

    public TaggedHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Kind 2 starts with an empty CopyOnWriteArrayList, which can be iterated while it is being
     * changed.
     */
    public TaggedHolder(Runnable runnable) {
        this.kind = 2;
        this.value = new CopyOnWriteArrayList<>();
    }

    public TaggedHolder(Initializer[] initializers) {
        this.kind = 13;
        // Rejects a null array up front, so create never sees one.
        NullChecks.checkParameter(initializers, "initializers");
        this.value = initializers;
    }

    public TaggedHolder(EmojiConfig config) {
        this.kind = 11;
        this.value = new EmojiViewHelper(config);
    }

    public TaggedHolder(TextInput input, int kind) {
        this.kind = kind;
        // Kind 26 nests a kind 10 holder around a BillingHolder for the input, the shape
        // setEmojiEnabled expects; any other kind wraps the BillingHolder directly.
        switch (kind) {
            case 26:
                this.value = new TaggedHolder(input, 10);
                return;
            default:
                this.value = new BillingHolder(input);
                return;
        }
    }

    public TaggedHolder() {
        this.kind = 15;
        // Kind 15 starts with an empty Bundle for putString to fill.
        this.value = new Bundle();
    }
}
