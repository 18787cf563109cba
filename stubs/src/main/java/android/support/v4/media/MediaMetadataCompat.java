// Stand-in for the media-compat support library (session and metadata types).
package android.support.v4.media;

/** Metadata as a Bundle; {@link #b} is the framework metadata built from it on first use. */
public class MediaMetadataCompat {
    /** The declared type (1 text) of each key the app puts. */
    public static metadata.MetadataKeyTypes c = new metadata.MetadataKeyTypes();
    static {
        c.put("android.media.metadata.TITLE", 1);
        c.put("android.media.metadata.ARTIST", 1);
    }
    public android.os.Bundle a;
    public android.media.MediaMetadata b;

    public MediaMetadataCompat(android.os.Bundle bundle) {
        a = bundle;
    }
}
