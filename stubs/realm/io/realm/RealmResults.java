/*
 * Stand-in for io.realm.RealmResults (see Realm.java): the objects that a query found. Results
 * that an adapter listens to are live: after each commit they run their query again on the main
 * thread and tell their listeners.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private static final List<WeakReference<RealmResults<?>>> live = new ArrayList<>();

    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sort;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private volatile List<E> objects;

    RealmResults(RealmQuery<E> query, String sortField, Sort sort) {
        this.query = query;
        this.sortField = sortField;
        this.sort = sort;
        this.objects = query.run(sortField, sort);
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    public boolean deleteAllFromRealm() {
        Realm.remove(objects);
        boolean deleted = !objects.isEmpty();
        objects = Collections.emptyList();
        return deleted;
    }

    void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
        synchronized (live) {
            live.add(new WeakReference<RealmResults<?>>(this));
        }
    }

    static void refreshLive() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<RealmResults<?>> results = new ArrayList<>();
                synchronized (live) {
                    for (Iterator<WeakReference<RealmResults<?>>> it = live.iterator(); it.hasNext(); ) {
                        RealmResults<?> result = it.next().get();
                        if (result == null) {
                            it.remove();
                        } else {
                            results.add(result);
                        }
                    }
                }
                for (RealmResults<?> result : results) {
                    result.refresh();
                }
            }
        });
    }

    private void refresh() {
        objects = query.run(sortField, sort);
        for (RealmChangeListener<RealmResults<E>> listener : listeners) {
            listener.onChange(this);
        }
    }
}
