/*
 * Declares realmGet$ and realmSet$ accessors for a district record. Its fields are id, name, its
 * parent stateId, the District text, createdAt and updatedAt strings, and the boolean ADStatus.
 */
package io.realm;

public interface RealmDistrictRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$stateId();
    public void realmSet$stateId(String value);
    /**
     * The only boolean field; Constants.AD_STATUS holds its name.
     */
    public boolean realmGet$ADStatus();
    public void realmSet$ADStatus(boolean value);
    public String realmGet$District();
    public void realmSet$District(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
}
