// Stand-in for the AndroidX emoji2 library.
package androidx.emoji2.text;

/** The shared emoji engine: its subscribers under a lock, and its load state. */
public class EmojiCompat {
    private static final EmojiCompat INSTANCE = new EmojiCompat();
    public java.util.concurrent.locks.ReentrantReadWriteLock initLock = new java.util.concurrent.locks.ReentrantReadWriteLock();
    public java.util.Set initCallbacks = new java.util.HashSet();
    /** 0 loading, 1 loaded, 2 failed; no emoji font ships here, so loading has failed. */
    private int loadState = 2;

    public static EmojiCompat get() {
        return INSTANCE;
    }

    public int getLoadState() {
        initLock.readLock().lock();
        try {
            return loadState;
        } finally {
            initLock.readLock().unlock();
        }
    }
}
