/*
 * Stand-in for Realm's Android library (io.realm.RealmQuery): a query over the objects of one
 * model class in the in-memory store. Written from the app's calls only.
 */
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Query over the stored objects of one class. Conditions name Java fields of the model class
 * (declared on it or on a superclass) and are ANDed; they are checked against the store when
 * {@link #findAll()} or {@link #findFirst()} runs.
 */
public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<Field>();
    private final List<Object> values = new ArrayList<Object>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    /**
     * Keeps objects whose String field equals value (null matches null).
     *
     * @throws IllegalArgumentException when the field is missing or is not a String
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = findField(clazz, fieldName);
        if (field.getType() != String.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "' in "
                    + clazz.getName() + " is not a String field.");
        }
        fields.add(field);
        values.add(value);
        return this;
    }

    /**
     * Keeps objects whose whole-number field (int, long, short, byte or their boxes) has the
     * value of the argument. A null boxed field never matches.
     *
     * @throws IllegalArgumentException when the field is missing or is not a whole number
     */
    public RealmQuery<E> equalTo(String fieldName, int value) {
        Field field = findField(clazz, fieldName);
        if (!isWholeNumber(field.getType())) {
            throw new IllegalArgumentException("Field '" + fieldName + "' in "
                    + clazz.getName() + " is not a whole-number field.");
        }
        fields.add(field);
        values.add(Long.valueOf(value));
        return this;
    }

    /** Returns a snapshot of the matching objects, in insertion order. */
    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<E>();
        for (E object : Realm.snapshot(clazz)) {
            if (matches(object)) {
                matches.add(object);
            }
        }
        return new RealmResults<E>(clazz, matches);
    }

    /** Returns the first matching object in insertion order, or null when none matches. */
    public E findFirst() {
        for (E object : Realm.snapshot(clazz)) {
            if (matches(object)) {
                return object;
            }
        }
        return null;
    }

    private boolean matches(E object) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = readField(fields.get(i), object);
            Object expected = values.get(i);
            if (expected instanceof Long) {
                if (actual == null
                        || ((Number) actual).longValue() != ((Long) expected).longValue()) {
                    return false;
                }
            } else if (expected == null ? actual != null : !expected.equals(actual)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds the instance field with this name on the class or one of its superclasses, made
     * accessible.
     *
     * @throws IllegalArgumentException when there is none
     */
    static Field findField(Class<?> clazz, String fieldName) {
        if (fieldName == null) {
            throw new IllegalArgumentException("Non-null field name required.");
        }
        // Dotted link paths, which Realm accepts, match no field name here and throw.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                // Transient and @Ignore fields are found here too; Realm knows only persisted
                // fields and throws for these.
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in "
                + clazz.getName() + ".");
    }

    /** Reads a field found by {@link #findField(Class, String)}. */
    static Object readField(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot read field '" + field.getName() + "'.", e);
        }
    }

    private static boolean isWholeNumber(Class<?> type) {
        return type == int.class || type == Integer.class
                || type == long.class || type == Long.class
                || type == short.class || type == Short.class
                || type == byte.class || type == Byte.class;
    }
}
