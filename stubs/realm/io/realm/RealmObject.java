/*
 * Stand-in for io.realm.RealmObject (see Realm.java): the base of the stored model classes.
 */
package io.realm;

import java.util.Collections;

public abstract class RealmObject {

    public final void deleteFromRealm() {
        Realm.remove(Collections.singletonList(this));
    }
}
