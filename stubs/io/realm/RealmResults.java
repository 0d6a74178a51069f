// Stand-in replacing Realm's RealmResults for this app.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The objects a query found, in order. Unlike Realm's results it is a snapshot: it does not
 * follow later changes of the store.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    private final Class<E> clazz;

    RealmResults(Class<E> clazz, Collection<E> objects) {
        super(objects);
        this.clazz = clazz;
    }

    /**
     * Starts a query over these objects, in their current order.
     */
    public RealmQuery<E> where() {
        return new RealmQuery<>(clazz, this);
    }

    /**
     * Keeps the first object of each value of the field, in the current order.
     */
    public RealmResults<E> distinct(String fieldName) {
        Field field = RealmQuery.field(clazz, fieldName);
        Set<Object> seen = new HashSet<>();
        RealmResults<E> results = new RealmResults<>(clazz, new ArrayList<E>());
        for (E object : this) {
            if (seen.add(RealmQuery.value(field, object))) {
                results.add(object);
            }
        }
        return results;
    }
}
