/*
 * Adds a mark at the current part of the open document: code 0 adds a bookmark, 1 a tag, 2 a note,
 * and any other code sets the title instead. Each mark is stored with the current time, after
 * which the page is told that marks changed and a snapshot is sent. With no document open, only a
 * toast is shown.
 */
package app.melritix;

public final class MarkAddTask implements Runnable {
        public final int action; public final PlayerCore core; public final String text;
        public MarkAddTask(PlayerCore c, String t, int a) { action = a; core = c; text = t; }
        @Override public void run() {
            switch (action) {
                case 0:
                    if (core.docId == null) { core.toast("Open a document first."); }
                    else {
                        // A chunk of -1 (no position yet) is stored at index 0.
                        core.store.addBookmark(core.docId, Math.max(core.chunk, 0),
                            (text == null || text.trim().isEmpty()) ? ("Part " + (core.chunk + 1)) : text,
                            System.currentTimeMillis());
                        core.toast("Bookmark saved at part " + (core.chunk + 1) + ".");
                        core.emitMarksChanged(); core.emitSnapshot();
                    }
                    break;
                case 1:
                    if (core.docId == null) { core.toast("Open a document first."); }
                    else if (text == null || text.trim().isEmpty()) { /* blank text: nothing to add */ }
                    else { core.store.addTag(core.docId, Math.max(core.chunk, 0), text, System.currentTimeMillis());
                        // The toast shows the trimmed text, but the store receives the text
                        // exactly as typed.
                        core.toast("Tagged “" + text.trim() + "”.");
                        core.emitMarksChanged(); core.emitSnapshot(); }
                    break;
                case 2:
                    if (core.docId == null) { core.toast("Open a document first."); }
                    else if (text == null || text.trim().isEmpty()) { /* blank text: nothing to add */ }
                    else { core.store.addNote(core.docId, Math.max(core.chunk, 0), text, System.currentTimeMillis());
                        core.toast("Note saved at part " + (core.chunk + 1) + ".");
                        core.emitMarksChanged(); core.emitSnapshot(); }
                    break;
                // Non-empty text replaces the title; a snapshot is sent either way.
                default: if (text != null && !text.isEmpty()) core.title = text; core.emitSnapshot();
            }
        }
    }
