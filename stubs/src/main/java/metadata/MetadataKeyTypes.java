// Stand-in for the media-compat metadata key table.
package metadata;

/** Metadata key to its declared type. */
public class MetadataKeyTypes extends java.util.HashMap<String, Integer> {
}
