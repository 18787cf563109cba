/*
 * Runs a speech-service call by code on whichever thread runs it: 0 and 4 call userPause, 1 and 5
 * resumeChunk, 2 and 6 lightStop, and 3 teardown only when the service is not playing. Any other
 * code calls skipChunk.
 */
package app.melritix;

public final class SpeechServiceTask implements Runnable {
        public final int action; public final SpeechService service;
        public SpeechServiceTask(SpeechService s, int a) { action = a; service = s; }
        @Override public void run() {
            switch (action) {
                case 0: service.userPause(); break;
                case 1: service.resumeChunk(); break;
                case 2: service.lightStop(); break;
                case 3:
                    // While playing, teardown is skipped.
                    if (service.state != SpeechService.STATE_PLAYING) service.teardown();
                    break;
                case 4: service.userPause(); break;
                case 5: service.resumeChunk(); break;
                case 6: service.lightStop(); break;
                default: service.skipChunk();
            }
        }
    }
