/*
 * Stand-in for io.realm.OrderedRealmCollection (see Realm.java).
 */
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
