// Stand-in replacing Realm's Case for this app.
package io.realm;

/**
 * Whether RealmQuery.contains compares letters with or without case.
 */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
