/*
 * Robolectric tests for small widget helpers reached through TaggedHolder roles and task classes.
 * They cover image tinting, menu close and open forwarding, cascading-menu hover timing, showing
 * and dismissing the overflow popup, and emoji toggling with key-listener wrapping. Each test
 * builds plain model objects, sets their fields directly and checks the visible effect.
 */
package app.browser.launch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.*;
import android.os.Looper;
import android.text.method.*;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.widget.*;
import androidx.emoji2.text.EmojiCompat;
import emoji.*;
import java.time.Duration;
import java.util.*;
import menu.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import task.runner.*;
import widget.*;

@RunWith(RobolectricTestRunner.class)
public class WidgetRolesTest {
    final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void tintLoadsStyleDrawableAndAppliesTint() {
        // The Material theme supplies the overflow button style, whose drawable loadTintAttributes
        // puts on the image.
        ImageView image = new ImageView(new ContextThemeWrapper(activity, android.R.style.Theme_Material));
        ImageTintHelper tint = new ImageTintHelper(image);
        tint.loadTintAttributes(android.R.attr.actionOverflowButtonStyle);
        assertNotNull(image.getDrawable());
        TintInfo info = new TintInfo();
        info.tintList = ColorStateList.valueOf(Color.RED);
        tint.pending = info;
        tint.applyTint();
        // applyTint turns the pending red tint list into an SRC_IN color filter on the drawable.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), image.getDrawable().getColorFilter());
    }

    @Test
    public void menusForwardCloseOpenAndHoverAndShowOverflow() {
        List<MenuModel> heard = new ArrayList<>();
        MenuPresenter presenter = new MenuPresenter();
        presenter.menu = new MenuModel();
        presenter.callback = new MenuListener() {
            public void onCloseMenu(MenuModel m, boolean all) { heard.add(m); }
            public boolean onOpenSubMenu(MenuModel m) { return heard.add(m); }
        };
        TaggedHolder menus = new TaggedHolder(8, presenter);
        MenuModel root = new MenuModel();
        SubMenuEntry sub = new SubMenuEntry();
        sub.parentMenu = root;
        menus.onCloseMenu(sub, true);
        // Closing a submenu with all set to true closes its parent root menu.
        assertTrue(root.closed);
        // The presenter's own menu is not opened as a submenu and never reaches the callback;
        // heard holds only the sub, once from close and once from open.
        assertFalse(menus.onOpenSubMenu(presenter.menu));
        assertTrue(menus.onOpenSubMenu(sub));
        assertEquals(Arrays.asList(sub, sub), heard);

        CascadingMenu popup = new CascadingMenu();
        ShownMenu first = new ShownMenu(), next = new ShownMenu();
        first.menu = root;
        next.menu = new MenuModel();
        popup.shownMenus.addAll(Arrays.asList(first, next));
        TaggedHolder hover = new TaggedHolder(9, popup);
        hover.onItemHoverEnter(root, null);
        // Hovering root posts a message keyed by root instead of acting at once.
        assertTrue(popup.handler.hasMessages(0, root));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertFalse(next.menu.closed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // The menus after the hovered one close at 200 ms, not at 199.
        assertTrue(next.menu.closed);
        hover.onItemHoverEnter(root, null);
        hover.onItemHoverExit(root, null);
        // Exiting before the delay removes the pending message.
        assertFalse(popup.handler.hasMessages(0, root));

        View anchor = new View(activity);
        activity.setContentView(anchor);
        MenuState state = new MenuState();
        state.menu = new MenuContainer();
        state.anchorView = anchor;
        state.pendingOpen = "open";
        OverflowPopup overflow = new OverflowPopup();
        overflow.anchor = anchor;
        new DispatchTask(overflow, 13, state).run();
        // The task shows the popup at the anchor, records it on the menu state and clears the
        // pending open request.
        assertTrue(overflow.isShowing());
        assertSame(overflow, state.overflowPopup);
        assertNull(state.pendingOpen);
        Toolbar toolbar = new Toolbar();
        toolbar.menuView = new ActionMenuView();
        toolbar.menuView.presenter = state;
        new MiscTask(10, toolbar).run();
        // MiscTask on the toolbar reaches the popup through its menu view's presenter and
        // dismisses it.
        assertFalse(overflow.isShowing());
    }

    @Test
    public void emojiToggleDropsInitCallbackAndKeyListenersWrapOnce() {
        TaggedHolder emoji = new TaggedHolder(new TextInput(activity), 26);
        EmojiState state = (EmojiState) ((BillingHolder) ((TaggedHolder) emoji.value).value).helper;
        state.initCallback = new InitCallback();
        EmojiCompat.get().initCallbacks.add(state.initCallback);
        emoji.setEmojiEnabled(false);
        assertFalse(state.enabled);
        // Disabling emoji unregisters the state's init callback from EmojiCompat.
        assertFalse(EmojiCompat.get().initCallbacks.contains(state.initCallback));
        emoji.setEmojiEnabled(true);
        assertTrue(state.enabled);

        assertNull(emoji.wrapKeyListener(null));
        KeyListener digits = DigitsKeyListener.getInstance("01");
        // A null listener stays null, and a digits listener is returned unwrapped.
        assertSame(digits, emoji.wrapKeyListener(digits));
        KeyListener text = TextKeyListener.getInstance();
        KeyListener wrapped = emoji.wrapKeyListener(text);
        assertSame(text, ((NumberKeyListenerWrapper) wrapped).wrapped);
        // Other listeners are wrapped once; passing the wrapper back returns it unchanged instead
        // of wrapping it again.
        assertSame(wrapped, emoji.wrapKeyListener(wrapped));
    }
}
