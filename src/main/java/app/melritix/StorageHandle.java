package app.melritix;

/** Where {@link MarksStore} keeps its document; {@link MarksStore#fileStorage} makes one. */
public interface StorageHandle {
}
