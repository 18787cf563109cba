/*
 * Makes a document the open one on the core, then fills gaps from its saved position. A negative
 * chunk or a non-positive chunk count is replaced by the stored value, so opening with chunk -1
 * resumes at the saved part. A snapshot follows.
 */
package app.melritix;

import org.json.JSONObject;

public final class OpenDocumentTask implements Runnable {
        public final PlayerCore core; public final String docId, title; public final int chunks, chunk;
        public OpenDocumentTask(PlayerCore c, String d, String t, int ch, int a) { core = c; docId = d; title = t; chunks = ch; chunk = a; }
        @Override public void run() {
            core.docId = docId;
            core.title = (title == null ? "" : title);
            core.chunks = chunks;
            core.chunk = chunk;
            JSONObject saved = core.store.positionFor(core.docId);
            if (saved != null) {
                // With no stored chunk, the value stays -1.
                if (core.chunk < 0) core.chunk = saved.optInt("chunk", -1);
                if (core.chunks <= 0) core.chunks = saved.optInt("chunks", 0);
            }
            core.emitSnapshot();
        }
    }
