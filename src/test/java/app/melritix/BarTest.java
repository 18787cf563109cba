/*
 * Robolectric tests of the native control bar, driven through a Reader harness. They cover button
 * labels and enabled state as playback changes, the events each click sends, saved places and
 * Continue, and the mark dialogs with their toasts. Chunks are zero-based in events and marks but
 * shown one-based, so chunk 2 reads as part 3.
 */
package app.melritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BarTest {
    /** Plays chunk 2 of the open document as the speech engine reports it. */
    private static void playing(Reader r) {
        // This is the call UtteranceListener makes on a start, so the core moves to playing as it
        // would for real speech.
        r.activity.playerCore.utteranceSpoke(2, 0);
        Reader.idle();
    }

    @Test
    public void playPauseFollowsPlayback() throws Exception {
        Reader r = new Reader();
        // Play stays disabled until a document session exists.
        assertFalse(r.button("▶ Play").isEnabled());

        r.open("doc", "Moby", 10, 2);
        r.click("▶ Play");
        assertEquals("play", r.last("control").optString("action"));
        playing(r);
        r.click("⏸ Pause");
        assertEquals("pause", r.last("control").optString("action"));
        assertEquals("paused", r.last("state").optString("playback"));
        r.click("▶ Resume");
        assertEquals("resume", r.last("control").optString("action"));
        // After resume the status shows the title and the one-based part, so chunk 2 of 10 reads
        // as part 3 of 10.
        assertEquals("Moby — reading aloud · part 3 of 10", r.status());

        r.bridge.sessionEnded();
        Reader.idle();
        r.click("▶ Play");
        JSONObject cont = r.last("continue");
        assertEquals("doc", cont.optString("docId"));
        // With the session ended, Play sends a continue event for the same document at chunk 2
        // instead of a play control.
        assertEquals(2, cont.optInt("chunk"));
    }

    @Test
    public void stopSavesThePlaceAndIsLiveOnlyWhilePlaying() throws Exception {
        Reader r = new Reader();
        r.open("doc", "Moby", 10, 2);
        // Stop is disabled before playback starts and again after stopping.
        assertFalse(r.button("⏹ Stop").isEnabled());
        playing(r);
        r.click("⏹ Stop");
        assertEquals("stop", r.last("control").optString("action"));
        assertEquals("stopped", r.last("state").optString("playback"));
        assertFalse(r.button("⏹ Stop").isEnabled());
        // Stopping stores chunk 2 as the document's position mark.
        assertEquals(2, new JSONObject(r.bridge.marks("doc")).optJSONObject("position").optInt("chunk"));
    }

    @Test
    public void continuePrefersTheOpenDocumentsSavedPlace() throws Exception {
        Reader r = new Reader();
        r.activity.playerCore.continueSaved(ActionSource.BAR);
        Reader.idle();
        // With nothing saved, Continue only shows a toast.
        assertEquals("Nothing saved to continue yet.", Reader.toast());
        r.open("a", "A", 10, 5);
        r.click("Save place");
        r.open("b", "B", 10, 1);
        playing(r);
        r.open("a", "A", 10, 0);
        r.click("⏵ Continue");
        JSONObject cont = r.last("continue");
        assertEquals("a", cont.optString("docId"));
        assertEquals(5, cont.optInt("chunk"));
        // b was played last, yet Continue with a open uses a's saved chunk 5 and sets pinned.
        assertTrue(cont.optBoolean("pinned"));
    }

    @Test
    public void savePlaceNeedsADocument() throws Exception {
        Reader r = new Reader();
        r.activity.playerCore.savePlace(ActionSource.BAR);
        Reader.idle();
        assertEquals("Open a document first.", Reader.toast());
        r.open("doc", "Moby", 10, 2);
        r.click("Save place");
        assertEquals("Place saved — part 3 of 10.", Reader.toast());
        // The save lands under saved, apart from the position mark.
        assertEquals(2, new JSONObject(r.bridge.marks("doc")).optJSONObject("saved").optInt("chunk"));
    }

    /**
     * Clicks a bar button, types the text into the dialog's edit field and presses the positive
     * button.
     */
    private static void confirm(Reader r, String button, String text) {
        r.click(button);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Reader.idle();
    }

    @Test
    public void bookmarkTagAndNoteDialogsAddMarks() throws Exception {
        Reader r = new Reader();
        r.open("doc", "Moby", 10, 2);
        confirm(r, "Bookmark", "");
        assertEquals("Bookmark saved at part 3.", Reader.toast());
        // The bookmark sends a marks event just before the newest event.
        assertEquals("marks", r.events.get(r.events.size() - 2).optString("t"));
        confirm(r, "Tag", "  Whales ");
        assertEquals("Tagged “Whales”.", Reader.toast());
        // A duplicate differing only in case and a blank tag add nothing, and tags are trimmed
        // before saving.
        confirm(r, "Tag", "whales");
        confirm(r, "Tag", "   ");
        confirm(r, "Note", " Call me ");
        assertEquals("Note saved at part 3.", Reader.toast());
        // A blank note is dropped as well, and notes are trimmed.
        confirm(r, "Note", " ");
        JSONObject marks = new JSONObject(r.bridge.marks("doc"));
        // An empty bookmark text falls back to the one-based part name as its label.
        assertEquals("Part 3", marks.getJSONArray("bookmarks").getJSONObject(0).getString("label"));
        assertEquals(1, marks.getJSONArray("tags").length());
        assertEquals("Whales", marks.getJSONArray("tags").getJSONObject(0).getString("tag"));
        assertEquals(1, marks.getJSONArray("notes").length());
        assertEquals("Call me", marks.getJSONArray("notes").getJSONObject(0).getString("text"));
    }

    @Test
    public void favoriteToggles() throws Exception {
        Reader r = new Reader();
        r.open("doc", "Moby", 10, 2);
        r.click("☆ Favorite");
        assertEquals("Added to favorites.", Reader.toast());
        assertEquals("doc", r.last("marks").optString("docId"));
        r.click("★ Favorite");
        assertEquals("Removed from favorites.", Reader.toast());
        // After removal the button reads ☆ again and stays enabled.
        assertTrue(r.button("☆ Favorite").isEnabled());
    }
}
