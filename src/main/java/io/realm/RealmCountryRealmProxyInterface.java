/*
 * Declares realmGet$ and realmSet$ accessors for a country record's id, name and type string
 * fields.
 */
package io.realm;

public interface RealmCountryRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
}
