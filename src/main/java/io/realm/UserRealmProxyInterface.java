package io.realm;

public interface UserRealmProxyInterface {
    public Integer realmGet$_id();
    public String realmGet$code();
    public String realmGet$email();
    public String realmGet$fullname();
    public long realmGet$maxSpace();
    public long realmGet$usedSpace();


    public void realmSet$_id(Integer _id);
    public void realmSet$code(String code);
    public void realmSet$email(String email);
    public void realmSet$fullname(String fullname);
    public void realmSet$maxSpace(long maxSpace);
    public void realmSet$usedSpace(long usedSpace);

}
