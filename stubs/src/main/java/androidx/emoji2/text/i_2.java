// Stand-in for the AndroidX emoji2 library.
package androidx.emoji2.text;

/** The shared emoji engine: its subscribers under a lock, and its load state. */
public class i_2 {
    private static final i_2 INSTANCE = new i_2();
    public java.util.concurrent.locks.ReentrantReadWriteLock a = new java.util.concurrent.locks.ReentrantReadWriteLock();
    public java.util.Set b = new java.util.HashSet();
    /** 0 loading, 1 loaded, 2 failed; no emoji font ships here, so loading has failed. */
    private int loadState = 2;

    public static i_2 a() {
        return INSTANCE;
    }

    public int b() {
        a.readLock().lock();
        try {
            return loadState;
        } finally {
            a.readLock().unlock();
        }
    }
}
