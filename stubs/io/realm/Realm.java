/*
 * Stand-in for Realm's Android library (io.realm.Realm): an object store kept in memory for the
 * life of the process. Only the calls the app makes are here, written from those calls.
 */
package io.realm;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory object store. All state is static and every access holds the class lock, so the
 * one shared default instance sees the same objects and the same transaction from any thread.
 * Objects of a class are kept in insertion order. Writes (createObject, deleteFromRealm,
 * deleteAll) are allowed only inside a transaction; cancelTransaction undoes the objects created
 * and deleted since beginTransaction, but not field changes.
 */
public class Realm {

    /** Work run by {@link #executeTransaction(Transaction)} inside a transaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Object LOCK = Realm.class;

    /** Stored objects per model class, each list in insertion order. */
    private static final Map<Class<?>, List<RealmObject>> STORE =
            new LinkedHashMap<Class<?>, List<RealmObject>>();

    private static boolean initialized;
    private static Realm defaultInstance;
    /** getDefaultInstance calls not yet given back by close(). */
    private static int openCount;

    private boolean closed;

    /** Copy of the store taken by beginTransaction; null when no transaction is open. */
    private static Map<Class<?>, List<RealmObject>> transactionBackup;

    private Realm() {
    }

    /**
     * Sets the store up. May be called any number of times; the stored objects are kept.
     *
     * @throws IllegalArgumentException when context is null
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        synchronized (LOCK) {
            initialized = true;
        }
    }

    /**
     * Returns the one shared default instance, a new one after the last was closed.
     *
     * @throws IllegalStateException when {@link #init(Context)} was never called
     */
    public static Realm getDefaultInstance() {
        synchronized (LOCK) {
            if (!initialized) {
                throw new IllegalStateException(
                        "Call `Realm.init(Context)` before calling this method.");
            }
            if (defaultInstance == null) {
                defaultInstance = new Realm();
            }
            openCount++;
            return defaultInstance;
        }
    }

    /**
     * Gives back one getDefaultInstance; the last one closes this instance. The stored objects
     * are kept for the next instance.
     */
    public void close() {
        synchronized (LOCK) {
            if (!closed && --openCount == 0) {
                closed = true;
                defaultInstance = null;
            }
        }
    }

    /**
     * Starts a query over the stored objects of exactly the given class.
     *
     * @throws IllegalStateException when this instance is closed
     */
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        // Unlike Realm, this does not refuse a call from a thread other than the one that opened
        // the instance.
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
        if (clazz == null) {
            throw new IllegalArgumentException("Non-null class required.");
        }
        return new RealmQuery<E>(clazz);
    }

    /**
     * Opens a transaction.
     *
     * @throws IllegalStateException when a transaction is already open
     */
    public void beginTransaction() {
        synchronized (LOCK) {
            // The backup is static, so a transaction open on another thread also makes this throw;
            // Realm would instead block until that one ends.
            if (transactionBackup != null) {
                throw new IllegalStateException(
                        "The Realm is already in a write transaction.");
            }
            Map<Class<?>, List<RealmObject>> backup =
                    new LinkedHashMap<Class<?>, List<RealmObject>>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : STORE.entrySet()) {
                backup.put(entry.getKey(), new ArrayList<RealmObject>(entry.getValue()));
            }
            transactionBackup = backup;
        }
    }

    /**
     * Closes the open transaction, keeping its changes.
     *
     * @throws IllegalStateException when no transaction is open
     */
    public void commitTransaction() {
        synchronized (LOCK) {
            requireTransaction("commit");
            transactionBackup = null;
        }
    }

    /**
     * Closes the open transaction, undoing the objects created and deleted since it began.
     *
     * @throws IllegalStateException when no transaction is open
     */
    public void cancelTransaction() {
        synchronized (LOCK) {
            requireTransaction("cancel");
            STORE.clear();
            STORE.putAll(transactionBackup);
            transactionBackup = null;
        }
    }

    /**
     * Begins a transaction, runs the work and commits. When the work throws, the transaction is
     * cancelled and the exception is rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable t) {
            cancelIfOpen();
            throw t;
        }
        commitTransaction();
    }

    /**
     * Makes a new object through the class's no-arg constructor and stores it.
     *
     * @throws IllegalStateException when no transaction is open
     * @throws IllegalArgumentException when the class can't be instantiated
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        synchronized (LOCK) {
            requireTransaction("createObject");
            E object;
            try {
                // Any RealmObject subclass with a no-arg constructor is accepted; Realm throws for
                // a class outside its schema.
                Constructor<E> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                object = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(
                        "Could not create an instance of " + clazz.getName(), e);
            }
            List<RealmObject> objects = STORE.get(clazz);
            if (objects == null) {
                objects = new ArrayList<RealmObject>();
                STORE.put(clazz, objects);
            }
            objects.add(object);
            return object;
        }
    }

    /**
     * Removes every stored object of every class.
     *
     * @throws IllegalStateException when no transaction is open
     */
    public void deleteAll() {
        synchronized (LOCK) {
            requireTransaction("deleteAll");
            STORE.clear();
        }
    }

    /** Removes one object; used by {@link RealmObject#deleteFromRealm()}. */
    static void delete(RealmObject object) {
        synchronized (LOCK) {
            requireTransaction("deleteFromRealm");
            List<RealmObject> objects = STORE.get(object.getClass());
            if (objects == null || !removeSame(objects, object)) {
                throw new IllegalStateException(
                        "Object is not stored in Realm (never created or already deleted).");
            }
        }
    }

    /** Returns a copy, in insertion order, of the stored objects of exactly the given class. */
    static <E extends RealmObject> List<E> snapshot(Class<E> clazz) {
        synchronized (LOCK) {
            List<E> copy = new ArrayList<E>();
            List<RealmObject> objects = STORE.get(clazz);
            if (objects != null) {
                for (RealmObject object : objects) {
                    copy.add(clazz.cast(object));
                }
            }
            return copy;
        }
    }

    /** Removes the element that is the very same object (not merely equal). */
    private static boolean removeSame(List<RealmObject> objects, RealmObject object) {
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) == object) {
                objects.remove(i);
                return true;
            }
        }
        return false;
    }

    private static void requireTransaction(String operation) {
        if (transactionBackup == null) {
            throw new IllegalStateException(
                    "Cannot " + operation + " outside of a write transaction.");
        }
    }

    private void cancelIfOpen() {
        synchronized (LOCK) {
            if (transactionBackup != null) {
                cancelTransaction();
            }
        }
    }
}
