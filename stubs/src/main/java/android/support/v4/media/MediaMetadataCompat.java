// Stand-in for the media-compat support library (session and metadata types).
package android.support.v4.media;

/** Metadata as a Bundle; {@link #metadataFwk} is the framework metadata built from it on first use. */
public class MediaMetadataCompat {
    /** The declared type (1 text) of each key the app puts. */
    public static final metadata.MetadataKeyTypes METADATA_KEYS_TYPE = new metadata.MetadataKeyTypes();
    static {
        METADATA_KEYS_TYPE.put("android.media.metadata.TITLE", 1);
        METADATA_KEYS_TYPE.put("android.media.metadata.ARTIST", 1);
    }
    public android.os.Bundle bundle;
    public android.media.MediaMetadata metadataFwk;

    public MediaMetadataCompat(android.os.Bundle bundle) {
        this.bundle = bundle;
    }
}
