/*
 * Handles the confirm button of the bar's mark dialogs. It reads the input text at click time and
 * passes it to the core as a bookmark (mode 0), a tag (mode 1) or, for any other mode, a note,
 * each marked as a bar action.
 */
package app.melritix;

import android.content.DialogInterface;
import android.widget.EditText;

public final class MarkDialogConfirmListener implements DialogInterface.OnClickListener {
        public final int mode; public final NativeControlBar bar; public final EditText input;
        public MarkDialogConfirmListener(NativeControlBar b, EditText i, int m) { mode = m; bar = b; input = i; }
        @Override public void onClick(DialogInterface dlg, int which) {
            switch (mode) {
                case 0: bar.core.addBookmark(input.getText().toString(), ActionSource.BAR); break;
                case 1: bar.core.addTag(input.getText().toString(), ActionSource.BAR); break;
                default: bar.core.addNote(input.getText().toString(), ActionSource.BAR);
            }
        }
    }
