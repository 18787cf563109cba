/*
 * Maps a native-bar tap to a core action by fixed code: 0 stops, 1 continues the saved place, 2
 * saves the place, and any other code toggles the favorite. Each action is marked as coming from
 * the bar.
 */
package app.melritix;

import android.view.View;

public final class BarActionClickListener implements View.OnClickListener {
        public final int action; public final PlayerCore core;
        public BarActionClickListener(PlayerCore c, int a) { action = a; core = c; }
        @Override public void onClick(View v) {
            switch (action) {
                case 0: core.stop(ActionSource.BAR); break;
                case 1: core.continueSaved(ActionSource.BAR); break;
                case 2: core.savePlace(ActionSource.BAR); break;
                default: core.toggleFavorite(ActionSource.BAR);
            }
        }
    }
