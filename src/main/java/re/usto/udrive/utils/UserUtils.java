/*
 * Reads and writes the single stored user record in Realm and clears stored file data. The static
 * getters open their own Realm and read the first User, returning null when none exists or an
 * exception occurs. The instance methods share one Realm opened at construction. updateUser,
 * setUserAuthCode and deleteUser close that Realm, so later calls on the same object work against
 * a closed instance.
 */
package re.usto.udrive.utils;

import io.realm.Realm;
import io.realm.RealmQuery;

import re.usto.udrive.files.model.File;
import re.usto.udrive.observedFiles.ObservedFile;
import re.usto.udrive.respository.RepositoryController;
import re.usto.udrive.user.User;

public class UserUtils {
    private User user;
    private String userAuthCode;
    private RepositoryController repository;
    private Realm realm = Realm.getDefaultInstance();

    /**
     * Exceptions are printed and swallowed, so a null result can mean either no stored user or a
     * failure.
     */
    public static String getUserAuthCode() {
        String token = null;

        try{
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<User> query;

            query = realm.where(User.class);
            User user = query.findFirst();

            if(user != null) {
                token = user.getCode();
            }
            realm.close();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return token;
    }

    /**
     * Uses the same first-user lookup as getUserAuthCode but returns the email.
     */
    public static String getUserLogin() {
        String user = null;

        try{
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<User> query;

            query = realm.where(User.class);
            User unUser = query.findFirst();
            if(unUser != null) {
                user = unUser.getEmail();
            }
            realm.close();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * Returns a boxed Integer so that null can signal no user or a failure.
     */
    public static Integer getUserId() {
        Integer id = null;

        try{
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<User> query;

            query = realm.where(User.class);
            User unUser = query.findFirst();

            if(unUser != null) {
                id = unUser.get_id();
            }
            realm.close();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Overwrites every field of the first stored User in one transaction. A record must already
     * exist, because none is created here.
     */
    public void updateUser(Integer id,
                           String fullname,
                           String email,
                           long maxSpace,
                           long usedSpace,
                           String code) {
        User user = this.realm.where(User.class).findFirst();

        this.realm.beginTransaction();
        user.set_id(id);
        user.setFullname(fullname);
        user.setEmail(email);
        user.setMaxSpace(maxSpace);
        user.setUsedSpace(usedSpace);
        user.setCode(code);
        this.realm.copyToRealmOrUpdate(user);
        this.realm.commitTransaction();
        this.realm.close();
    }

    /**
     * Replaces only the auth code on the existing user record. Like updateUser, it requires a
     * stored user.
     */
    public void setUserAuthCode(String code) {
        User user = this.realm.where(User.class).findFirst();

        this.realm.beginTransaction();
        user.setCode(code);
        this.realm.copyToRealmOrUpdate(user);
        this.realm.commitTransaction();
        this.realm.close();
    }

    /**
     * Returns null when no user is stored. The getters below dereference the result directly, so
     * they need a stored user.
     */
    public User getUser() {
        User user = this.realm.where(User.class).findFirst();
        return user;
    }

    public String getUserName() {
        User user = this.getUser();
        return user.getFullname();
    }

    public long getUserMaxSpace() {
        User user = this.getUser();
        return user.getMaxSpace();
    }

    public String getUserEmail() {
        User user = this.getUser();
        return user.getEmail();
    }

    public long getUserUsedSpace() {
        User user = this.getUser();
        return user.getUsedSpace();
    }

    /**
     * Removes all File and ObservedFile records. The User record itself is not deleted here.
     */
    public void deleteUser() {
        this.realm.beginTransaction();
        this.realm.delete(File.class);
        this.realm.delete(ObservedFile.class);
        this.realm.commitTransaction();
        this.realm.close();
    }
}
