/*
 * Holds one drive entry, file or folder, as a Realm object whose columns are the public fields
 * below. Every getX/setX pair forwards to a matching realmGet$/realmSet$ method. This class
 * implements those methods itself by reading and writing its own fields, which is all an object
 * outside a Realm uses. For an object read from a Realm, the proxy subclass that Realm generates
 * overrides the realmGet$/realmSet$ methods, so going through them reaches stored data rather than
 * the plain fields. The list adapter reads values through these accessors, such as realmGet$id for
 * the text key used when opening, syncing or sharing an entry.
 */
package re.usto.udrive.files.model;

import io.realm.FileRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Modèle de fichier pour Realm
 */

public class File extends RealmObject implements Serializable, FileRealmProxyInterface {

    /**
     * Integer primary key of the Realm table, kept apart from the text id field; Realm keeps at
     * most one row per _id value, so two objects saved with the same _id end up as one row.
     */
    @PrimaryKey
    public int _id;

    /**
     * Text columns; size is held as text next to formattedSize, and the adapter shows
     * formattedSize exactly as stored. For folders, content is what the adapter passes on as the
     * path to move into.
     */
    public String id, path, localPath, localUri, content, contentShort,
            displayName, md5, size, formattedSize, owner, publicCode;

    /**
     * Integer columns; the code here stores and returns them unchanged and applies no unit or
     * range check.
     */
    public int ownerId, lastModification, lastUpdate;

    /**
     * Flags; folder chooses the folder row layout and click behaviour in the adapter, while trash
     * and fileCanBeSharedByUsers are only stored and returned here.
     */
    public boolean trash, folder, fileCanBeSharedByUsers;

    /**
     * Public no-argument constructor that Realm needs to create instances; every field keeps its
     * Java default (0, false or null) until set.
     */
    public File() { }

    /**
     * Fills every field directly rather than through realmSet$, which suits an object not yet in a
     * Realm; once an object is managed by a Realm, changes have to go through the setters to reach
     * stored data.
     */
    public File(int _id,
                String id, String path, String localPath, String localUri,
                String content, String contentShort, String displayName, String md5,
                String size, String formattedSize, String owner, String publicCode,
                int ownerId, int lastModification, int lastUpdate,
                boolean trash, boolean folder, boolean fileCanBeSharedByUsers) {
        this._id = _id;
        this.id = id;
        this.path = path;
        this.localPath = localPath;
        this.localUri = localUri;
        this.content = content;
        this.contentShort = contentShort;
        this.displayName = displayName;
        this.md5 = md5;
        this.size = size;
        this.formattedSize = formattedSize;
        this.owner = owner;
        this.publicCode = publicCode;
        this.ownerId = ownerId;
        this.lastModification = lastModification;
        this.lastUpdate = lastUpdate;
        this.trash = trash;
        this.folder = folder;
        this.fileCanBeSharedByUsers = fileCanBeSharedByUsers;
    }

    /**
     * Each getter and setter from here on forwards to its realmGet$/realmSet$ twin, so a Realm
     * proxy that overrides the twin decides where the value is read from or written to.
     */
    public int get_id() {
        return realmGet$_id();
    }

    public void set_id(int _id) {
        realmSet$_id(_id);
    }

    public String getPath() {
        return realmGet$path();
    }

    public void setPath(String path) {
        realmSet$path(path);
    }

    public String getLocalPath() {
        return realmGet$localPath();
    }

    public void setLocalPath(String localPath) {
        realmSet$localPath(localPath);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public String getContentShort() {
        return realmGet$contentShort();
    }

    public void setContentShort(String contentShort) {
        realmSet$contentShort(contentShort);
    }

    public String getDisplayName() {
        return realmGet$displayName();
    }

    public void setDisplayName(String displayName) {
        realmSet$displayName(displayName);
    }

    public String getMd5() {
        return realmGet$md5();
    }

    public void setMd5(String md5) {
        realmSet$md5(md5);
    }

    public String getSize() {
        return realmGet$size();
    }

    public void setSize(String size) {
        realmSet$size(size);
    }

    public String getFormattedSize() {
        return realmGet$formattedSize();
    }

    public void setFormattedSize(String formattedSize) {
        realmSet$formattedSize(formattedSize);
    }

    public String getOwner() {
        return realmGet$owner();
    }

    public void setOwner(String owner) {
        realmSet$owner(owner);
    }

    public String getPublicCode() {
        return realmGet$publicCode();
    }

    public void setPublicCode(String publicCode) {
        realmSet$publicCode(publicCode);
    }

    public int getOwnerId() {
        return realmGet$ownerId();
    }

    public void setOwnerId(int ownerId) {
        realmSet$ownerId(ownerId);
    }

    public int getLastModification() {
        return realmGet$lastModification();
    }

    public void setLastModification(int lastModification) {
        realmSet$lastModification(lastModification);
    }

    public int getLastUpdate() {
        return realmGet$lastUpdate();
    }

    public void setLastUpdate(int lastUpdate) {
        realmSet$lastUpdate(lastUpdate);
    }

    public boolean isTrash() {
        return realmGet$trash();
    }

    public void setTrash(boolean trash) {
        realmSet$trash(trash);
    }

    public boolean isFolder() {
        return realmGet$folder();
    }

    public void setFolder(boolean folder) {
        realmSet$folder(folder);
    }

    public boolean isFileCanBeSharedByUsers() {
        return realmGet$fileCanBeSharedByUsers();
    }

    public void setFileCanBeSharedByUsers(boolean fileCanBeSharedByUsers) {
        realmSet$fileCanBeSharedByUsers(fileCanBeSharedByUsers);
    }

    public String getLocalUri() {
        return realmGet$localUri();
    }

    public void setLocalUri(String localUri) {
        realmSet$localUri(localUri);
    }

    /**
     * These realmGet$ methods back the interface with plain field reads; on an object managed by a
     * Realm they are overridden and return the stored column values instead.
     */
    @Override
    public int realmGet$_id() {
        return _id;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public String realmGet$contentShort() {
        return contentShort;
    }

    @Override
    public String realmGet$displayName() {
        return displayName;
    }

    @Override
    public boolean realmGet$fileCanBeSharedByUsers() {
        return fileCanBeSharedByUsers;
    }

    @Override
    public boolean realmGet$folder() {
        return folder;
    }

    @Override
    public String realmGet$formattedSize() {
        return formattedSize;
    }

    /**
     * No getX method wraps this one, so callers such as the adapter call realmGet$id directly.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$lastModification() {
        return lastModification;
    }

    @Override
    public int realmGet$lastUpdate() {
        return lastUpdate;
    }

    @Override
    public String realmGet$localPath() {
        return localPath;
    }

    @Override
    public String realmGet$localUri() {
        return localUri;
    }

    @Override
    public String realmGet$md5() {
        return md5;
    }

    @Override
    public String realmGet$owner() {
        return owner;
    }

    @Override
    public int realmGet$ownerId() {
        return ownerId;
    }

    @Override
    public String realmGet$path() {
        return path;
    }

    @Override
    public String realmGet$publicCode() {
        return publicCode;
    }

    @Override
    public String realmGet$size() {
        return size;
    }

    @Override
    public boolean realmGet$trash() {
        return trash;
    }

    /**
     * The realmSet$ methods write the plain fields only; on an unmanaged object nothing is saved
     * until the object is copied into a Realm.
     */
    @Override
    public void realmSet$_id(int _id) {
        this._id = _id;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$contentShort(String contentShort) {
        this.contentShort = contentShort;
    }

    @Override
    public void realmSet$displayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public void realmSet$fileCanBeSharedByUsers(boolean fileCanBeSharedByUsers) {
        this.fileCanBeSharedByUsers = fileCanBeSharedByUsers;
    }

    @Override
    public void realmSet$folder(boolean folder) {
        this.folder = folder;
    }

    @Override
    public void realmSet$formattedSize(String formattedSize) {
        this.formattedSize = formattedSize;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$lastModification(int lastModification) {
        this.lastModification = lastModification;
    }

    @Override
    public void realmSet$lastUpdate(int lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    @Override
    public void realmSet$localPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public void realmSet$localUri(String localUri) {
        this.localUri = localUri;
    }

    @Override
    public void realmSet$md5(String md5) {
        this.md5 = md5;
    }

    @Override
    public void realmSet$owner(String owner) {
        this.owner = owner;
    }

    @Override
    public void realmSet$ownerId(int ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public void realmSet$path(String path) {
        this.path = path;
    }

    @Override
    public void realmSet$publicCode(String publicCode) {
        this.publicCode = publicCode;
    }

    @Override
    public void realmSet$size(String size) {
        this.size = size;
    }

    @Override
    public void realmSet$trash(boolean trash) {
        this.trash = trash;
    }
}
