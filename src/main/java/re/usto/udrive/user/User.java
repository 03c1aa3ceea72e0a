/*
 * Realm model for a user, keyed by _id, holding name, email, an auth code, and used and maximum
 * storage. The public getters and setters go through the realmGet$ and realmSet$ methods, which
 * here read and write the plain fields. getCode is the exception: it ignores this object and
 * returns the code of the first User stored in the default Realm.
 */
package re.usto.udrive.user;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.UserRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class User extends RealmObject implements Serializable, UserRealmProxyInterface {

    /**
     * copyToRealmOrUpdate uses this key, so saving a User with an existing _id replaces the stored
     * one.
     */
    @PrimaryKey
    public Integer _id;
    public String fullname;
    public String email;
    public long usedSpace;
    public long maxSpace;
    public String code;

    public User() {
    }

    /**
     * The argument order puts code before the two space values.
     */
    public User(Integer _id, String fullname, String email, String code, long maxSpace, long usedSpace) {
        this._id = _id;
        this.fullname = fullname;
        this.email = email;
        this.code = code;
        this.maxSpace = maxSpace;
        this.usedSpace = usedSpace;
    }

    public Integer get_id() {
        return realmGet$_id();
    }

    public void set_id(Integer id) {
        realmSet$_id(id);
    }

    public String getFullname() {
        return realmGet$fullname();
    }

    public void setFullname(String fullname) {
        realmSet$fullname(fullname);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public long getMaxSpace() {
        return realmGet$maxSpace();
    }

    public void setMaxSpace(long maxSpace) {
        realmSet$maxSpace(maxSpace);
    }

    public void setUsedSpace(long usedSpace) {
        realmSet$usedSpace(usedSpace);
    }

    public String getCode(){

        // Opens and closes its own Realm, so the caller needs no open instance. At least one User
        // must be stored, because findFirst returns null when there is none and the read would
        // then throw.
        Realm realm = Realm.getDefaultInstance();

        User user = realm.where(User.class).findFirst();
        // The value is copied into a local before close, because a managed object cannot be read
        // after its Realm is closed.
        String code = user.realmGet$code();
        realm.close();
        return code;
    }

    public void setCode(String code) {
        realmSet$code(code);
    }

    public long getUsedSpace() {
        return realmGet$usedSpace();
    }

    @Override
    public Integer realmGet$_id() {
        return _id;
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$fullname() {
        return fullname;
    }

    @Override
    public long realmGet$maxSpace() {
        return maxSpace;
    }

    @Override
    public long realmGet$usedSpace() {
        return usedSpace;
    }

    @Override
    public void realmSet$_id(Integer _id) {
        this._id = _id;
    }

    @Override
    public void realmSet$code(String code) {
        this.code = code;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$fullname(String fullname) {
        this.fullname = fullname;
    }

    @Override
    public void realmSet$maxSpace(long maxSpace) {
        this.maxSpace = maxSpace;
    }

    @Override
    public void realmSet$usedSpace(long usedSpace) {
        this.usedSpace = usedSpace;
    }
}
