/*
 * Opens one of the bar's entry dialogs for a tap: 0 opens the bookmark dialog, 1 the tag dialog,
 * and any other code the note dialog.
 */
package app.melritix;

import android.view.View;

public final class DialogOpenClickListener implements View.OnClickListener {
        public final int action; public final NativeControlBar bar;
        public DialogOpenClickListener(NativeControlBar b, int a) { action = a; bar = b; }
        @Override public void onClick(View v) {
            switch (action) { case 0: bar.bookmarkDialog(); break; case 1: bar.tagDialog(); break; default: bar.noteDialog(); }
        }
    }
