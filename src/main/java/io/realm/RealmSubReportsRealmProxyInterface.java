/*
 * Declares realmGet$ and realmSet$ accessors for a sub-report record: the sR, srt, sId and dId
 * strings and the int dOrder. Their names match keys in Constants.
 */
package io.realm;

public interface RealmSubReportsRealmProxyInterface {
    public String realmGet$sR();
    public void realmSet$sR(String value);
    public String realmGet$srt();
    public void realmSet$srt(String value);
    public String realmGet$sId();
    public void realmSet$sId(String value);
    public String realmGet$dId();
    public void realmSet$dId(String value);
    public int realmGet$dOrder();
    public void realmSet$dOrder(int value);
}
