/*
 * Stand-in for the Realm database (io.realm.Realm), which can't be had here: the served Realm has
 * another API and only Android-native code. It keeps the objects of each class in memory for the
 * life of the process, keyed by their @PrimaryKey field. Writes take one lock; each commit makes
 * the live results refresh on the main thread.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.PrimaryKey;

public class Realm {

    private static final ReentrantLock writeLock = new ReentrantLock();
    private static final Map<Class<?>, List<RealmObject>> store = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Returns a new instance on each call and never reads the default configuration, whereas Realm
     * throws when no default configuration has been set.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Empty in this stub; Realm turns automatic refresh on or off.
     */
    public void setAutoRefresh(boolean autoRefresh) {
    }

    /**
     * Empty here, so the instance stays usable; Realm closes it, and later calls on it throw.
     */
    public void close() {
    }

    public void beginTransaction() {
        writeLock.lock();
    }

    public void commitTransaction() {
        checkInTransaction();
        writeLock.unlock();
        RealmResults.refreshLive();
    }

    /**
     * Commits whatever the transaction wrote even when it throws, whereas Realm cancels the
     * transaction and rethrows.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    /** Throws when the key is already stored. */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        synchronized (store) {
            List<RealmObject> objects = objectsOf(object.getClass());
            if (indexOfKey(objects, object) >= 0) {
                throw new IllegalArgumentException("Primary key value already exists: " + keyOf(object));
            }
            objects.add(object);
        }
        // Stores and returns the given object itself, where Realm returns a managed copy.
        return object;
    }

    /** Stores the object in place of the one with the same key, if any. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        synchronized (store) {
            List<RealmObject> objects = objectsOf(object.getClass());
            int self = objects.indexOf(object);
            if (self >= 0) {
                objects.remove(self);
            }
            int other = indexOfKey(objects, object);
            if (other >= 0) {
                objects.set(other, object);
            } else {
                objects.add(self >= 0 ? self : objects.size(), object);
            }
        }
        return object;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        synchronized (store) {
            store.remove(clazz);
        }
    }

    static void remove(List<? extends RealmObject> objects) {
        checkInTransaction();
        synchronized (store) {
            for (RealmObject object : objects) {
                objectsOf(object.getClass()).remove(object);
            }
        }
    }

    static <E extends RealmObject> List<E> snapshot(Class<E> clazz) {
        synchronized (store) {
            List<E> copy = new ArrayList<>();
            for (RealmObject object : objectsOf(clazz)) {
                copy.add(clazz.cast(object));
            }
            return copy;
        }
    }

    static Object valueOf(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + fieldName);
    }

    private static void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static List<RealmObject> objectsOf(Class<?> clazz) {
        List<RealmObject> objects = store.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            store.put(clazz, objects);
        }
        return objects;
    }

    private static String keyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field.getName();
                }
            }
        }
        return null;
    }

    private static Object keyOf(RealmObject object) {
        String field = keyField(object.getClass());
        return field == null ? null : valueOf(object, field);
    }

    private static int indexOfKey(List<RealmObject> objects, RealmObject object) {
        if (keyField(object.getClass()) == null) {
            return -1;
        }
        Object key = keyOf(object);
        for (int i = 0; i < objects.size(); i++) {
            if (Objects.equals(keyOf(objects.get(i)), key)) {
                return i;
            }
        }
        return -1;
    }
}
