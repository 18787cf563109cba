// Stand-in for the media-compat support library (session and metadata types).
package android.support.v4.media;

/** Metadata as a Bundle; {@link #b} is the framework metadata built from it on first use. */
public class MediaMetadataCompat {
    /** The declared type of each known key: 0 long, 1 text, 2 bitmap, 3 rating. */
    public static metadata.MetadataKeyTypes c = new metadata.MetadataKeyTypes();
    static {
        c.put("android.media.metadata.TITLE", 1);
        c.put("android.media.metadata.ARTIST", 1);
        c.put("android.media.metadata.DURATION", 0);
        c.put("android.media.metadata.ART", 2);
        c.put("android.media.metadata.RATING", 3);
    }
    public android.os.Bundle a;
    public android.media.MediaMetadata b;

    public MediaMetadataCompat(android.os.Bundle bundle) {
        a = bundle;
    }
}
