/*
 * Declares a getter and a setter, prefixed realmGet$ and realmSet$, for each stored field of a
 * file record, one pair per field with matching types. The controllers read records through these:
 * FileViewController takes _id, displayName and size from a record it has looked up by id.
 */
package io.realm;

/**
 * Numeric and boolean fields use primitive types, so only the String fields can come back null.
 */
public interface FileRealmProxyInterface {
    public int realmGet$_id();
    public boolean realmGet$folder();
    public String realmGet$id();
    public int realmGet$ownerId();
    public String realmGet$owner();
    public int realmGet$lastModification();
    public int realmGet$lastUpdate();
    public String realmGet$md5();
    /**
     * Size is stored as text. FileViewController parses it as a long, so a non-numeric value
     * throws NumberFormatException.
     */
    public String realmGet$size();
    public String realmGet$formattedSize();
    public String realmGet$content();
    public String realmGet$path();
    public String realmGet$displayName();
    public boolean realmGet$trash();
    public String realmGet$publicCode();
    public boolean realmGet$fileCanBeSharedByUsers();
    public String realmGet$localPath();
    public String realmGet$localUri();
    public String realmGet$contentShort();


    public void realmSet$_id(int _id);
    public void realmSet$folder(boolean folder);
    public void realmSet$id(String id);
    public void realmSet$ownerId(int ownerId);
    public void realmSet$owner(String owner);
    public void realmSet$lastModification(int lastModification);
    public void realmSet$lastUpdate(int lastUpdate);
    public void realmSet$md5(String md5);
    /**
     * Takes text, but any value later read for a download or sync progress bar must parse as a
     * long.
     */
    public void realmSet$size(String size);
    public void realmSet$formattedSize(String formattedSize);
    public void realmSet$content(String content);
    public void realmSet$path(String path);
    public void realmSet$displayName(String displayName);
    public void realmSet$trash(boolean trash);
    public void realmSet$publicCode(String publicCode);
    public void realmSet$fileCanBeSharedByUsers(boolean fileCanBeSharedByUsers);
    public void realmSet$localPath(String localPath);
    public void realmSet$localUri(String localUri);
    public void realmSet$contentShort(String contentShort);

}
