// Stand-in replacing Realm's RealmObject for this app.
package io.realm;

/**
 * Base class of the app's model classes. The models stay plain Java objects; the store keeps
 * them in memory and in its JSON file.
 */
public class RealmObject {
}
