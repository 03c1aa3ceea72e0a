/*
 * Stand-in for io.realm.RealmQuery (see Realm.java): conditions on fields named as in the Java
 * class, all of which must hold.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean holds(Object value);
    }

    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return equalTo(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, final String value, final Case casing) {
        return add(field, new Condition() {
            @Override
            public boolean holds(Object stored) {
                if (stored == null || value == null) {
                    return stored == value;
                }
                // Ignores case across all of Unicode through equalsIgnoreCase, where Realm's
                // insensitive matching covers only Latin-1 letters.
                return casing == Case.INSENSITIVE ? value.equalsIgnoreCase((String) stored) : value.equals(stored);
            }
        });
    }

    public RealmQuery<E> equalTo(String field, final Boolean value) {
        return add(field, new Condition() {
            @Override
            public boolean holds(Object stored) {
                return Objects.equals(stored, value);
            }
        });
    }

    public RealmQuery<E> contains(String field, String value) {
        return contains(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String field, final String value, final Case casing) {
        return add(field, new Condition() {
            @Override
            public boolean holds(Object stored) {
                if (stored == null || value == null) {
                    return false;
                }
                if (casing == Case.INSENSITIVE) {
                    // Same wider case folding as equalTo, unlike Realm.
                    return ((String) stored).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
                }
                return ((String) stored).contains(value);
            }
        });
    }

    public E findFirst() {
        List<E> found = run(null, null);
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null, null);
    }

    public RealmResults<E> findAllSortedAsync(String field) {
        return findAllSortedAsync(field, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSortedAsync(String field, Sort sort) {
        return new RealmResults<>(this, field, sort);
    }

    public long count() {
        return run(null, null).size();
    }

    List<E> run(final String sortField, final Sort sort) {
        List<E> found = new ArrayList<>();
        for (E object : Realm.snapshot(clazz)) {
            if (matches(object)) {
                found.add(object);
            }
        }
        if (sortField != null) {
            Collections.sort(found, new Comparator<E>() {
                @SuppressWarnings("unchecked")
                @Override
                public int compare(E a, E b) {
                    Comparable<Object> x = (Comparable<Object>) Realm.valueOf(a, sortField);
                    Object y = Realm.valueOf(b, sortField);
                    int order = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                    return sort == Sort.DESCENDING ? -order : order;
                }
            });
        }
        return found;
    }

    private boolean matches(E object) {
        for (int i = 0; i < fields.size(); i++) {
            if (!conditions.get(i).holds(Realm.valueOf(object, fields.get(i)))) {
                return false;
            }
        }
        return true;
    }

    private RealmQuery<E> add(String field, Condition condition) {
        fields.add(field);
        conditions.add(condition);
        return this;
    }
}
