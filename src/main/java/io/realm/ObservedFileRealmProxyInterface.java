/*
 * Getter and setter pairs for url, uid, lastModified and sync; uid and sync are boxed types, so
 * they may hold null.
 */
package io.realm;

public interface ObservedFileRealmProxyInterface {
    public String realmGet$url();
    public Integer realmGet$uid();
    public long realmGet$lastModified();
    public Boolean realmGet$sync();


    public void realmSet$url(String url);
    public void realmSet$uid(Integer uid);
    public void realmSet$lastModified(long lastModified);
    public void realmSet$sync(Boolean sync);

}
