/*
 * Declares realmGet$ and realmSet$ accessors for a state record's id, name, createdAt and
 * updatedAt string fields.
 */
package io.realm;

public interface RealmStateRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
}
