/*
 * Stand-in for Realm's Android library (io.realm.Sort): the sort order passed to
 * RealmResults.sort(String, Sort). Written from the app's calls only.
 */
package io.realm;

/** Sort order for {@link RealmResults#sort(String, Sort)}. */
public enum Sort {
    ASCENDING,
    DESCENDING
}
