/*
 * Turns the bar's two toggle buttons into core actions, based on the state strings the bar last
 * displayed. Code 0 pauses when it reads "playing", resumes when it reads "paused", and otherwise
 * plays. Other codes stop a listening capture, or start Talk.
 */
package app.melritix;

import android.view.View;

public final class PlayPauseClickListener implements View.OnClickListener {
        public final int action; public final NativeControlBar bar; public final PlayerCore core;
        public PlayPauseClickListener(NativeControlBar b, PlayerCore c, int a) { action = a; bar = b; core = c; }
        @Override public void onClick(View v) {
            switch (action) {
                case 0:
                    if ("playing".equals(bar.playback)) core.pause(ActionSource.BAR);
                    else if ("paused".equals(bar.playback)) core.resume(ActionSource.BAR);
                    else core.play(ActionSource.BAR);
                    break;
                default:
                    if ("listening".equals(bar.voice)) core.talkStop(); else core.talkStart(ActionSource.BAR);
            }
        }
    }
