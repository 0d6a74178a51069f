// Stand-in replacing Realm's Sort for this app.
package io.realm;

/**
 * Sort order of RealmQuery.findAllSorted.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
