/*
 * Keeps one JSON tree in memory, loaded once from the file inside the storage handle, and hands
 * its sub-objects to the mark methods. Position and saved-place lookups return a freshly parsed
 * copy of the stored entry, while the favorite, bookmark, tag and note writers append to arrays
 * created on first use. Every public method is synchronized on the store, so each write and the
 * persist call that follows it run under one lock. Read or parse failures in the constructor leave
 * an empty tree rather than throwing.
 */
package app.melritix;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import app.browser.launch.TaggedHolder;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "Continue listening" memory and marks, kept as one JSON document. Shape keys: {@code positions}
 * (auto per-doc), {@code saved} (deliberate Save place), {@code favorites}, {@code bookmarks[]},
 * {@code tags{docId:[…]}}, {@code notes[]}. Every change is written back to storage right away.
 */
public final class MarksStore {

    /**
     * The whole document; sub-maps returned by map() are live children of it, so putting into them
     * changes root.
     */
    private JSONObject root;
    private final StorageHandle storage;

    public MarksStore(StorageHandle storage) {
        this.storage = storage;
        JSONObject loaded = null;
        try {
            // The handle is expected to be the holder built by fileStorage; any other type fails
            // this cast and the outer catch leaves root empty.
            File file = (File) ((TaggedHolder) storage).value;
            String json;
            try {
                if (file.exists()) {
                    FileInputStream in = new FileInputStream(file);
                    int size = (int) file.length();
                    byte[] buf = new byte[size];
                    int off;
                    int read;
                    // read may return fewer bytes than asked, so the loop advances off until the
                    // buffer is full; if the stream ends early, off holds the bytes actually read
                    // and only those are decoded.
                    for (off = 0; off < size; off += read) {
                        read = in.read(buf, off, size - off);
                        if (read == -1) break;
                    }
                    in.close();
                    json = new String(buf, 0, off, StandardCharsets.UTF_8);
                } else {
                    json = null;
                }
            } catch (Exception e) {
                json = null;
            }
            // An absent or empty file gives no JSON; text that is not a JSON object throws here
            // and also ends with an empty root.
            if (json != null && !json.isEmpty()) loaded = new JSONObject(json);
        } catch (Exception ignored) {}
        this.root = loaded != null ? loaded : new JSONObject();
    }

    public static StorageHandle fileStorage(File file) { return new TaggedHolder(19, file); }

    private JSONObject positions() { return map("positions"); }
    private JSONObject saved() { return map("saved"); }

    /**
     * Creates the sub-object on first access and attaches it to root, so callers can put into the
     * result directly; a newly created empty map is only written out with the next persist.
     */
    private JSONObject map(String key) {
        JSONObject m = root.optJSONObject(key);
        if (m == null) { m = new JSONObject(); try { root.put(key, m); } catch (Exception ignored) {} }
        return m;
    }

    /**
     * Serializes the entire tree on every call; a failed write is ignored and the change stays in
     * memory only.
     */
    private synchronized void persist() {
        try { ((TaggedHolder) storage).saveTo(root.toString()); } catch (Exception ignored) {}
    }

    // ---- auto resume positions -------------------------------------------------------------------
    public synchronized void savePosition(String docId, String title, int chunkIndex, int chunkCount,
                                          boolean savedPlace, long now) {
        // Each call replaces the doc's entry in one map: (d1, "T", 3, 10, false, 1000) stores
        // positions.d1 = {chunk:3, chunks:10, title:"T", at:1000}. The other map's entry is
        // untouched, so a doc can have both.
        if (docId == null) return;
        try {
            JSONObject p = new JSONObject();
            p.put("chunk", chunkIndex).put("chunks", chunkCount).put("title", title == null ? "" : title).put("at", now);
            (savedPlace ? saved() : positions()).put(docId, p);
            persist();
        } catch (Exception ignored) {}
    }

    public synchronized JSONObject positionFor(String docId) { return copyOf(positions(), docId); }
    public synchronized JSONObject savedFor(String docId) { return copyOf(saved(), docId); }

    /**
     * Returns a copy made by reparsing the entry's text, so callers such as continueTarget can add
     * docId and pinned without altering the stored entry; a null docId or a missing entry gives
     * null.
     */
    private JSONObject copyOf(JSONObject src, String docId) {
        if (docId == null) return null;
        JSONObject stored = src.optJSONObject(docId);
        if (stored == null) return null;
        try { return new JSONObject(stored.toString()); } catch (Exception e) { return null; }
    }

    /**
     * Continue listening target: prefer the doc in play; else the most-recently-saved document
     * across auto positions and saved places. Result carries {@code docId},
     * {@code pinned} (true = saved place), {@code chunk}, {@code chunks}, {@code title}, {@code at}.
     */
    public synchronized JSONObject continueTarget(String currentDocId) {
        // A current doc with neither a saved place nor a position falls through to the global scan
        // below.
        if (currentDocId != null) {
            JSONObject sp = savedFor(currentDocId);
            JSONObject target = sp != null ? sp : positionFor(currentDocId);
            if (target != null) {
                try { target.put("docId", currentDocId).put("pinned", sp != null); } catch (Exception ignored) {}
                return target;
            }
        }
        String bestDoc = null;
        // Starting below zero lets an entry with a missing or zero "at" still win when nothing
        // newer exists; the strict greater-than keeps the first one seen on ties, and positions
        // are scanned before saved places.
        long bestAt = -1;
        Iterator<String> it = positions().keys();
        while (it.hasNext()) {
            String d = it.next();
            JSONObject p = positions().optJSONObject(d);
            if (p != null && p.optLong("at", 0) > bestAt) { bestAt = p.optLong("at", 0); bestDoc = d; }
        }
        it = saved().keys();
        while (it.hasNext()) {
            String d = it.next();
            JSONObject p = saved().optJSONObject(d);
            if (p != null && p.optLong("at", 0) > bestAt) { bestAt = p.optLong("at", 0); bestDoc = d; }
        }
        if (bestDoc == null) return null;
        // Once a doc is chosen, its saved place is returned even if the newest timestamp came from
        // its auto position: positions d1 at 500 and saved d1 at 200 yield the saved entry with at
        // 200 and pinned true.
        JSONObject sp = savedFor(bestDoc);
        JSONObject target = sp != null ? sp : positionFor(bestDoc);
        if (target != null) {
            try { target.put("docId", bestDoc).put("pinned", sp != null); } catch (Exception ignored) {}
        }
        return target;
    }

    /**
     * Calling positions() and saved() here adds empty maps to root if they are absent.
     */
    public synchronized boolean hasAnyPosition() { return positions().length() > 0 || saved().length() > 0; }

    // ---- favorites / bookmarks / tags / notes ----------------------------------------------------
    public synchronized boolean isFavorite(String docId) {
        if (docId == null) return false;
        JSONArray arr = root.optJSONArray("favorites");
        if (arr == null) return false;
        // Linear scan; entries that are not strings read as null and never match.
        for (int i = 0; i < arr.length(); i++) if (docId.equals(arr.optString(i, null))) return true;
        return false;
    }

    /** Toggles a favorite; returns the new state. */
    public synchronized boolean toggleFavorite(String docId) {
        if (docId == null) return false;
        try {
            JSONArray arr = root.optJSONArray("favorites");
            if (arr == null) { arr = new JSONArray(); root.put("favorites", arr); }
            // Removes the first match and reports false; since a doc is only appended when absent,
            // this method alone never creates duplicates.
            for (int i = 0; i < arr.length(); i++) {
                if (docId.equals(arr.optString(i, null))) {
                    arr.remove(i);
                    persist();
                    return false;
                }
            }
            arr.put(docId);
            persist();
            return true;
        } catch (Exception e) {
            // After a failure, reports whatever the array holds at that point.
            return isFavorite(docId);
        }
    }

    public synchronized void addBookmark(String docId, int chunkIndex, String label, long now) {
        if (docId == null) return;
        try {
            JSONArray arr = root.optJSONArray("bookmarks");
            if (arr == null) { arr = new JSONArray(); root.put("bookmarks", arr); }
            JSONObject m = new JSONObject();
            // The id joins the timestamp with the array length before the append: now 1700 with
            // two bookmarks already stored gives "b1700-2". Bookmarks are not deduplicated.
            m.put("id", "b" + now + "-" + arr.length()).put("docId", docId).put("chunk", chunkIndex)
                    .put("label", label == null ? "" : label).put("at", now);
            arr.put(m);
            persist();
        } catch (Exception ignored) {}
    }

    public synchronized void addTag(String docId, int chunkIndex, String tag, long now) {
        if (docId == null || tag == null || tag.trim().isEmpty()) return;
        try {
            JSONObject tags = root.optJSONObject("tags");
            if (tags == null) { tags = new JSONObject(); root.put("tags", tags); }
            JSONArray arr = tags.optJSONArray(docId);
            if (arr == null) { arr = new JSONArray(); tags.put(docId, arr); }
            // Tags are stored trimmed and compared case-insensitively per document, so after "
            // Jazz " a later "jazz" is dropped and the first tag's chunk is kept.
            String t = tag.trim();
            for (int i = 0; i < arr.length(); i++) {
                if (t.equalsIgnoreCase(arr.optJSONObject(i) != null ? arr.optJSONObject(i).optString("tag", "") : "")) return;
            }
            arr.put(new JSONObject().put("tag", t).put("chunk", chunkIndex).put("at", now));
            persist();
        } catch (Exception ignored) {}
    }

    public synchronized void addNote(String docId, int chunkIndex, String text, long now) {
        if (docId == null || text == null || text.trim().isEmpty()) return;
        try {
            JSONArray arr = root.optJSONArray("notes");
            if (arr == null) { arr = new JSONArray(); root.put("notes", arr); }
            // Ids follow the bookmark scheme with an "n" prefix; the text is stored trimmed.
            arr.put(new JSONObject().put("id", "n" + now + "-" + arr.length()).put("docId", docId)
                    .put("chunk", chunkIndex).put("text", text.trim()).put("at", now));
            persist();
        } catch (Exception ignored) {}
    }

    /** All marks stored for one document: favorite flag, position, saved place, bookmarks, tags and notes. */
    public synchronized JSONObject marksFor(String docId) {
        JSONObject out = new JSONObject();
        try {
            out.put("docId", docId).put("favorite", isFavorite(docId));
            // Position and saved place are copies, but the bookmark, tag and note objects added
            // below are the stored ones, so changing the result changes root.
            JSONObject pos = positionFor(docId);
            out.put("position", pos != null ? pos : JSONObject.NULL);
            JSONObject sp = savedFor(docId);
            out.put("saved", sp != null ? sp : JSONObject.NULL);
            JSONArray bm = new JSONArray();
            JSONArray all = root.optJSONArray("bookmarks");
            if (all != null) for (int i = 0; i < all.length(); i++) {
                JSONObject b = all.optJSONObject(i);
                // Filters the shared bookmark list by docId, keeping insertion order; notes are
                // filtered the same way below.
                if (b != null && docId.equals(b.optString("docId", null))) bm.put(b);
            }
            out.put("bookmarks", bm);
            JSONObject tags = root.optJSONObject("tags");
            JSONArray t = tags != null ? tags.optJSONArray(docId) : null;
            out.put("tags", t != null ? t : new JSONArray());
            JSONArray nz = new JSONArray();
            JSONArray notes = root.optJSONArray("notes");
            if (notes != null) for (int i = 0; i < notes.length(); i++) {
                JSONObject n = notes.optJSONObject(i);
                if (n != null && docId.equals(n.optString("docId", null))) nz.put(n);
            }
            out.put("notes", nz);
        } catch (Exception ignored) {}
        return out;
    }
}
