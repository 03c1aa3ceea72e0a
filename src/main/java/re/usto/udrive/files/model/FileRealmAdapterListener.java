package re.usto.udrive.files.model;

/**
 * Interface listener du adapter de fichiers Realm DB
 */

public interface FileRealmAdapterListener {
    /**
     * The adapter's host activity must implement this, because the adapter constructor casts to
     * it.
     */
    void didPressDelete(File file);
    void didMoveToPath(String path);
    void didOpenFile(File file);
    void didLongPressedFile(File file);
}
