/*
 * Stand-in for Realm's Android library (io.realm.RealmObject): the base class of the app's
 * model classes. Objects live in the in-memory store kept by the Realm stand-in.
 */
package io.realm;

/**
 * Base class of stored model objects. An instance is stored once it was made by
 * {@link Realm#createObject(Class)}; it leaves the store through {@link #deleteFromRealm()} or
 * {@link Realm#deleteAll()}.
 */
public abstract class RealmObject {

    /**
     * Removes this object from the store.
     *
     * @throws IllegalStateException when no transaction is open, or when this object is not
     *     (or no longer) in the store
     */
    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
