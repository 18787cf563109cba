/*
 * Forwards each MediaSession transport command to the core the speech service returns, with
 * ActionSource.MEDIA as the source. Nothing is kept here; the core is looked up again on every
 * call.
 */
package app.melritix;

import android.media.session.MediaSession;

/** Media-session transport, routed to the core as media actions. */
public final class MediaSessionCallback extends MediaSession.Callback {
    public final SpeechService service;
    public MediaSessionCallback(SpeechService s) { service = s; }
    @Override public void onPlay() { service.core().play(ActionSource.MEDIA); }
    @Override public void onPause() { service.core().pause(ActionSource.MEDIA); }
    @Override public void onSkipToNext() { service.core().next(ActionSource.MEDIA); }
    @Override public void onSkipToPrevious() { service.core().prev(ActionSource.MEDIA); }
    @Override public void onStop() { service.core().stop(ActionSource.MEDIA); }
}
