/*
 * Builds a status line over two rows of buttons, all sized in density-independent pixels, and
 * wires each button to a listener that receives either the core or the bar plus an integer that
 * tells its buttons apart. The Bookmark, Tag and Note buttons open dialogs whose confirm listeners
 * get the bar and the EditText. render takes a state snapshot, stores playback and voice in fields
 * and recomputes every label and enabled flag from it, so the bar keeps no state beyond the last
 * snapshot. The constructor ends with a render of core.snapshot() so the first frame matches the
 * player.
 */
package app.melritix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Docked native control bar: a status line, then Play·Stop·Talk·Continue / Save·Bookmark·Favorite·Tag·
 * Note. Every button drives {@link PlayerCore} directly. State is shown through {@link #render(JSONObject)}.
 */
public final class NativeControlBar extends LinearLayout {

    private final Activity act;
    final PlayerCore core;

    private final TextView statusLine;
    private final Button btnPlayPause, btnStop, btnTalk, btnContinue;
    private final Button btnSave, btnBookmark, btnFavorite, btnTag, btnNote;

    /** Last-rendered state, read by the Play and Talk buttons. */
    String playback = "none", voice = "idle";
    /**
     * Set only by render; true when the snapshot carries a non-null docId.
     */
    private boolean hasDoc = false;

    public NativeControlBar(Activity act, PlayerCore core) {
        super(act);
        this.act = act;
        this.core = core;
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF0B1B30);
        int pad = dp(10);
        setPadding(pad, dp(6), pad, dp(8));

        // A 1dp divider along the top edge of the bar.
        View top = new View(act);
        top.setBackgroundColor(0xFF16324F);
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        statusLine = new TextView(act);
        statusLine.setTextColor(0xFFBFD9F7);
        statusLine.setTextSize(13);
        // One line ending in an ellipsis, so long titles never grow past the fixed 24dp status
        // height.
        statusLine.setSingleLine(true);
        statusLine.setEllipsize(TextUtils.TruncateAt.END);
        statusLine.setText("DogEar — open a document to listen");
        addView(statusLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(24)));

        LinearLayout row1 = row();
        btnPlayPause = button("▶ Play");
        btnStop = button("⏹ Stop");
        btnTalk = button("🎤 Talk");
        btnContinue = button("⏵ Continue");
        btnPlayPause.setBackgroundTintList(ColorStateList.valueOf(0xFF175C4C));
        btnPlayPause.setTypeface(null, Typeface.BOLD);
        btnTalk.setTypeface(null, Typeface.BOLD);
        row1.addView(btnPlayPause);
        row1.addView(btnStop);
        row1.addView(btnTalk);
        row1.addView(btnContinue);
        addView(row1);

        LinearLayout row2 = row();
        btnSave = button("Save place");
        btnBookmark = button("Bookmark");
        btnFavorite = button("☆ Favorite");
        btnTag = button("Tag");
        btnNote = button("Note");
        row2.addView(btnSave);
        row2.addView(btnBookmark);
        row2.addView(btnFavorite);
        row2.addView(btnTag);
        row2.addView(btnNote);
        addView(row2);

        // Play and Talk share one listener class, and Stop, Continue, Save and Favorite share
        // another, told apart by the integer; the first kind also gets the bar, which lets it read
        // playback and voice.
        btnPlayPause.setOnClickListener(new PlayPauseClickListener(this, core, 0));
        btnStop.setOnClickListener(new BarActionClickListener(core, 0));
        btnTalk.setOnClickListener(new PlayPauseClickListener(this, core, 1));
        btnContinue.setOnClickListener(new BarActionClickListener(core, 1));
        btnSave.setOnClickListener(new BarActionClickListener(core, 2));
        btnBookmark.setOnClickListener(new DialogOpenClickListener(this, 0));
        btnFavorite.setOnClickListener(new BarActionClickListener(core, 3));
        btnTag.setOnClickListener(new DialogOpenClickListener(this, 1));
        btnNote.setOnClickListener(new DialogOpenClickListener(this, 2));

        // Without this first render, buttons would keep their builder labels and enabled state
        // until the next snapshot is rendered.
        render(core.snapshot());
    }

    // ---- dialogs ---------------------------------------------------------------------------------
    final void bookmarkDialog() {
        // The input goes to the confirm listener with index 0; Cancel has no listener, so it only
        // dismisses the dialog.
        EditText input = new EditText(act);
        input.setHint("Label (optional)");
        input.setTextColor(0xFF000000);
        new AlertDialog.Builder(act).setTitle("Bookmark this place").setView(input)
                .setPositiveButton("Save", new MarkDialogConfirmListener(this, input, 0))
                .setNegativeButton("Cancel", null).show();
    }

    /**
     * Same pattern as bookmarkDialog, with confirm index 1.
     */
    final void tagDialog() {
        EditText input = new EditText(act);
        input.setHint("Tag name");
        input.setTextColor(0xFF000000);
        new AlertDialog.Builder(act).setTitle("Tag this document").setView(input)
                .setPositiveButton("Add tag", new MarkDialogConfirmListener(this, input, 1))
                .setNegativeButton("Cancel", null).show();
    }

    final void noteDialog() {
        EditText input = new EditText(act);
        input.setHint("Your note, saved at this place in the reading");
        input.setTextColor(0xFF000000);
        // At least two lines, with text anchored at the top, so a longer note reads like a text
        // box; confirm index is 2.
        input.setMinLines(2);
        input.setGravity(Gravity.TOP);
        new AlertDialog.Builder(act).setTitle("Note at this place").setView(input)
                .setPositiveButton("Save note", new MarkDialogConfirmListener(this, input, 2))
                .setNegativeButton("Cancel", null).show();
    }

    // ---- builders --------------------------------------------------------------------------------
    private LinearLayout row() {
        LinearLayout r = new LinearLayout(act);
        r.setOrientation(HORIZONTAL);
        // Each row is 48dp tall with 6dp above it.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        lp.topMargin = dp(6);
        r.setLayoutParams(lp);
        return r;
    }

    private Button button(String text) {
        Button b = new Button(act);
        b.setText(text);
        b.setTextSize(13);
        // The state list is matched in order: the enabled set comes first so enabled buttons get
        // the light colour, and the empty set, which matches any state, must stay last to give
        // disabled buttons the dimmer one.
        b.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{}},
                new int[]{0xFFEAF3FE, 0xFF7E93AC}));
        b.setAllCaps(false);
        b.setBackgroundTintList(ColorStateList.valueOf(0xFF16324F));
        // Zero width with weight 1 splits the row evenly: four equal buttons in the first row,
        // five in the second.
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        lp.setMargins(dp(3), 0, dp(3), 0);
        b.setLayoutParams(lp);
        b.setPadding(dp(2), 0, dp(2), 0);
        return b;
    }

    private int dp(int v) {
        // Rounds to the nearest pixel: at density 2.75, dp(10) is 27.5 and becomes 28.
        return Math.round(v * act.getResources().getDisplayMetrics().density);
    }

    // ---- state sync ------------------------------------------------------------------------------
    public void render(JSONObject s) {
        playback = s.optString("playback", "none");
        voice = s.optString("voice", "idle");
        // isNull is true for a missing key as well as JSON null, so a snapshot without docId
        // counts as no document.
        hasDoc = !s.isNull("docId");
        String title = s.optString("title", "");
        int chunk = s.optInt("chunk", -1);
        int chunks = s.optInt("chunks", 0);
        boolean favorite = s.optBoolean("favorite", false);
        boolean canContinue = s.optBoolean("canContinue", false);

        StringBuilder st = new StringBuilder();
        if (hasDoc && !title.isEmpty()) st.append(title);
        else if (hasDoc) st.append("Your document");
        else st.append("DogEar");
        if ("playing".equals(playback)) st.append(" — reading aloud");
        else if ("paused".equals(playback)) st.append(" — paused");
        else if ("stopped".equals(playback)) st.append(" — stopped");
        // chunk is zero-based and shown one-based: title "Ch", playing, chunk 2 of 5 gives "Ch —
        // reading aloud · part 3 of 5"; the defaults -1 and 0 hide the part.
        if (hasDoc && chunks > 0 && chunk >= 0) st.append(" · part ").append(chunk + 1).append(" of ").append(chunks);
        if ("listening".equals(voice)) st.append(" · listening…");
        statusLine.setText(st.toString());

        // Play control doubles as Continue from idle, so it's live whenever there's a doc or a memory.
        if ("playing".equals(playback)) btnPlayPause.setText("⏸ Pause");
        else if ("paused".equals(playback)) btnPlayPause.setText("▶ Resume");
        else btnPlayPause.setText("▶ Play");
        btnPlayPause.setEnabled(hasDoc || canContinue);
        // Enabled only in playing or paused; stopped, none or any other value disables it.
        btnStop.setEnabled("playing".equals(playback) || "paused".equals(playback));
        // While listening, Talk stays enabled even without a doc so the user can end it; during
        // processing it is disabled and shows as busy.
        if ("listening".equals(voice)) {
            btnTalk.setText("⏹ Done");
            btnTalk.setEnabled(true);
        } else if ("processing".equals(voice)) {
            btnTalk.setText("Working…");
            btnTalk.setEnabled(false);
        } else {
            btnTalk.setText("🎤 Talk");
            btnTalk.setEnabled(hasDoc);
        }
        btnContinue.setEnabled(canContinue);
        btnSave.setEnabled(hasDoc);
        btnBookmark.setEnabled(hasDoc);
        btnFavorite.setEnabled(hasDoc);
        btnFavorite.setText(favorite ? "★ Favorite" : "☆ Favorite");
        // setTextColor with a single colour replaces the state list, so the gold is not dimmed
        // when the button is disabled, and the other branch must rebuild the same list as button()
        // to restore dimming.
        if (favorite) {
            btnFavorite.setTextColor(0xFFFFD166);
        } else {
            btnFavorite.setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{}},
                    new int[]{0xFFEAF3FE, 0xFF7E93AC}));
        }
        btnTag.setEnabled(hasDoc);
        btnNote.setEnabled(hasDoc);
    }
}
