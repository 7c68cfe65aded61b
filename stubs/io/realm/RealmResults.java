/*
 * Stand-in for Realm's Android library (io.realm.RealmResults): the list a query returns. Here
 * it is a snapshot taken when the query ran; later writes don't change it.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Read-only snapshot of query results, in insertion order unless sorted. */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Class<E> clazz;
    private final List<E> items;

    RealmResults(Class<E> clazz, List<E> items) {
        this.clazz = clazz;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Returns the first object.
     *
     * @throws IndexOutOfBoundsException when the results are empty
     */
    public E first() {
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return items.get(0);
    }

    /**
     * Returns new results sorted by the named field. The sort is stable; null values come first
     * in ascending order and last in descending order.
     *
     * @throws IllegalArgumentException when the field is missing or its type is not Comparable
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        if (sortOrder == null) {
            throw new IllegalArgumentException("Non-null sort order required.");
        }
        final Field field = RealmQuery.findField(clazz, fieldName);
        Class<?> type = field.getType();
        if (!type.isPrimitive() && !Comparable.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Field '" + fieldName + "' in "
                    + clazz.getName() + " can't be sorted.");
        }
        Comparator<E> ascending = new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E left, E right) {
                Object a = RealmQuery.readField(field, left);
                Object b = RealmQuery.readField(field, right);
                if (a == null || b == null) {
                    return a == null ? (b == null ? 0 : -1) : 1;
                }
                return ((Comparable<Object>) a).compareTo(b);
            }
        };
        List<E> sorted = new ArrayList<E>(items);
        Collections.sort(sorted, sortOrder == Sort.ASCENDING
                ? ascending : Collections.reverseOrder(ascending));
        return new RealmResults<E>(clazz, sorted);
    }
}
