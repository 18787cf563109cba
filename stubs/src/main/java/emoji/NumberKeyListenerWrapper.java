// Stand-in for the AndroidX emoji2 view helpers.
package emoji;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

/** A key listener that hands every call to the one it wraps. */
public class NumberKeyListenerWrapper implements KeyListener {
    public final KeyListener wrapped;

    public NumberKeyListenerWrapper(KeyListener wrapped) {
        this.wrapped = wrapped;
    }

    public int getInputType() {
        return wrapped.getInputType();
    }

    public boolean onKeyDown(View v, Editable t, int k, KeyEvent e) {
        return wrapped.onKeyDown(v, t, k, e);
    }

    public boolean onKeyUp(View v, Editable t, int k, KeyEvent e) {
        return wrapped.onKeyUp(v, t, k, e);
    }

    public boolean onKeyOther(View v, Editable t, KeyEvent e) {
        return wrapped.onKeyOther(v, t, e);
    }

    public void clearMetaKeyState(View v, Editable t, int s) {
        wrapped.clearMetaKeyState(v, t, s);
    }
}
