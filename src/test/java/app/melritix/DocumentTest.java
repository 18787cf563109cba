/*
 * Drives the document lifecycle through the page bridge and checks what the page and the control
 * bar show in response. Each test builds a fresh Reader, opens a document with sessionStarted, and
 * runs the main looper so posted work lands. It then reads the last "state" event and the bar's
 * status and buttons. The marks test also reads the marks file from the app's files directory and
 * checks that a second Reader reports the same marks back.
 */
package app.melritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentTest {
    @Test
    public void openRenameAndEndADocument() {
        Reader r = new Reader();
        // The start chunk is zero-based, so chunk 2 of 10 shows as "part 3 of 10".
        r.open("doc", "Moby", 10, 2);
        JSONObject state = r.last("state");
        assertEquals("doc", state.optString("docId"));
        assertEquals(2, state.optInt("chunk"));
        assertEquals("Moby · part 3 of 10", r.status());
        assertTrue(r.button("▶ Play").isEnabled());

        r.bridge.setTitle("Moby Dick");
        // setTitle reaches the bar only after the main looper runs, so the status is read after
        // idle.
        Reader.idle();
        assertEquals("Moby Dick · part 3 of 10", r.status());

        r.bridge.sessionEnded();
        Reader.idle();
        assertTrue(r.last("state").isNull("docId"));
        assertFalse(r.button("Save place").isEnabled());
    }

    @Test
    public void negativeStartTakesTheSavedPosition() {
        Reader r = new Reader();
        r.open("doc", "Moby", 10, 4);
        // Stopping leaves chunk 4 as this document's position; opening "other" next shows the
        // position is kept per document, not only for the last one.
        r.bridge.stop();
        Reader.idle();
        r.open("other", "Other", 3, 0);
        // A count of 0 and a start of -1 let the stored values take over: chunk 4 of 10.
        r.open("doc", "Moby", 0, -1);
        assertEquals(4, r.last("state").optInt("chunk"));
        assertEquals(10, r.last("state").optInt("chunks"));
    }

    @Test
    public void marksAreWrittenAndReadBackByANewStart() throws Exception {
        Reader r = new Reader();
        r.open("doc", "Moby", 10, 2);
        r.click("Save place");
        r.click("☆ Favorite");
        r.activity.playerCore.addTag("whales", ActionSource.BAR);
        r.activity.playerCore.addNote("a note", ActionSource.BAR);
        r.activity.playerCore.addBookmark("mark", ActionSource.BAR);
        Reader.idle();
        // Reads the file straight from disk, so this checks what was written rather than what the
        // core holds.
        File file = new File(Reader.app().getFilesDir(), "dogear-marks.json");
        JSONObject written = new JSONObject(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals(2, written.getJSONObject("saved").getJSONObject("doc").getInt("chunk"));

        // A new Reader clears the provider singleton, so these marks come back from what was
        // stored.
        Reader again = new Reader();
        JSONObject marks = new JSONObject(again.bridge.marks("doc"));
        assertEquals(2, marks.getJSONObject("saved").getInt("chunk"));
        assertTrue(marks.getBoolean("favorite"));
        assertEquals("whales", marks.getJSONArray("tags").getJSONObject(0).getString("tag"));
        assertEquals("a note", marks.getJSONArray("notes").getJSONObject(0).getString("text"));
        assertEquals("mark", marks.getJSONArray("bookmarks").getJSONObject(0).getString("label"));
        assertTrue(again.button("⏵ Continue").isEnabled());
    }
}
