/*
 * Defines a Realm-stored record of string and int columns, keyed by the unique string id, with
 * equality indexes on sR, srt and i. Each public getter and setter passes straight to the matching
 * realmGet$ or realmSet$ method of RealmCountryIndicatorsRealmProxyInterface, and those read or
 * write the backing field. On an unmanaged instance the values live in the fields. Once the object
 * is managed, Realm's proxy subclass overrides the realmGet$/realmSet$ pair, so the same public
 * calls reach the database row. Callers should therefore go through the public accessors rather
 * than the fields. No method here checks or converts its argument.
 */
package com.talnerel.health.realm;

import io.realm.RealmCountryIndicatorsRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

/**
 * Extending RealmObject and implementing the proxy interface turns every non-static, non-transient
 * field into a column. Adding, renaming or retyping a field changes the schema, so existing
 * databases need a migration or a schema-version change before they will open.
 */
public class RealmCountryIndicators extends RealmObject implements RealmCountryIndicatorsRealmProxyInterface {

    private String cId;

    private String createdAt;

    private String dId;

    private String dS;

    private String fy;

    public int gethOrder() {
        return realmGet$hOrder();
    }

    public void sethOrder(int hOrder) {
        realmSet$hOrder(hOrder);
    }

    /**
     * hOrder, like the other int columns, is a primitive, so it can never be null and reads as 0
     * on a record that never set it. When sorting by it ascending, such records come before any
     * record with a positive value.
     */
    private int hOrder;

    public int getSsvOrder() {
        return realmGet$ssvOrder();
    }

    public void setSsvOrder(int ssvOrder) {
        realmSet$ssvOrder(ssvOrder);
    }

    private int ssvOrder;

    /**
     * As the primary key, id must be unique across records. A plain insert of a second record with
     * the same id fails, while an insert-or-update call overwrites the existing row. Realm also
     * refuses to change this value once the object is managed, so setId only takes effect on an
     * unmanaged copy.
     */
    @PrimaryKey
    private String id;

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    private String iS;

    public String getiS() {
        return realmGet$iS();
    }

    public void setiS(String iS) {
        realmSet$iS(iS);
    }

    /**
     * The index on sR speeds up equality lookups on this column, at the cost of slower writes and
     * a larger file. The same trade-off applies to srt and i below.
     */
    @Index
    private String sR;

    public String getsR() {
        return realmGet$sR();
    }

    public void setsR(String sR) {
        realmSet$sR(sR);
    }

    private int rP;
    public int getrP() {
        return realmGet$rP();
    }

    public void setrP(int rP) {
        realmSet$rP(rP);
    }

    private int dOrder;
    private String level;
    private String r;
    private String sId;
    private String sS;

    @Index
    private String srt;

    @Index
    private String i;

    /**
     * createdAt and updatedAt are stored as plain strings, so any query sort or comparison on them
     * follows text order. They only sort by time if every value uses the same fixed-width,
     * most-significant-first format.
     */
    private String updatedAt;
    private int y;

    private String tType;


    private int tTypeOrder;

    private String rt;

    private int rTypeOrder;

    public String getFy() {
        return realmGet$fy();
    }

    public void setFy(String fy) {
        realmSet$fy(fy);
    }


    public String getsId() {
        return realmGet$sId();
    }

    public void setsId(String sId) {
        realmSet$sId(sId);
    }

    public String getSrt() {
        return realmGet$srt();
    }

    public void setSrt(String srt) {
        realmSet$srt(srt);
    }

    public int getrTypeOrder() {
        return realmGet$rTypeOrder();
    }

    public void setrTypeOrder(int rTypeOrder) {
        realmSet$rTypeOrder(rTypeOrder);
    }

    public String getdId() {
        return realmGet$dId();
    }

    public void setdId(String dId) {
        realmSet$dId(dId);
    }

    public String getI() {
        return realmGet$i();
    }

    public void setI(String i) {
        realmSet$i(i);
    }

    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setUpdatedAt(String updatedAt) {
        realmSet$updatedAt(updatedAt);
    }
    public String getdS() {
        return realmGet$dS();
    }

    public void setdS(String dS) {
        realmSet$dS(dS);
    }

    public String gettType() {
        return realmGet$tType();
    }

    public void settType(String tType) {
        realmSet$tType(tType);
    }



    public int gettTypeOrder() {
        return realmGet$tTypeOrder();
    }

    public void settTypeOrder(int tTypeOrder) {
        realmSet$tTypeOrder(tTypeOrder);
    }

    public String getLevel() {
        return realmGet$level();
    }

    public void setLevel(String level) {
        realmSet$level(level);
    }

    public String getR() {
        return realmGet$r();
    }

    public void setR(String r) {
        realmSet$r(r);
    }

    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public String getsS() {
        return realmGet$sS();
    }

    public void setsS(String sS) {
        realmSet$sS(sS);
    }

    public String getRt() {
        return realmGet$rt();
    }

    public void setRt(String rt) {
        realmSet$rt(rt);
    }

    public int getdOrder() {
        return realmGet$dOrder();
    }

    public void setdOrder(int dOrder) {
        realmSet$dOrder(dOrder);
    }

    public int getY() {
        return realmGet$y();
    }

    public void setY(int y) {
        realmSet$y(y);
    }

    public String getcId() {
        return realmGet$cId();
    }

    public void setcId(String cId) {
        realmSet$cId(cId);
    }



    /**
     * The realmGet$ methods below return the raw field. On a managed object the proxy replaces
     * these bodies with database reads, so logic placed inside them would be skipped for managed
     * records.
     */
    @Override
    public String realmGet$cId() {
        return cId;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$dId() {
        return dId;
    }

    @Override
    public int realmGet$dOrder() {
        return dOrder;
    }

    @Override
    public String realmGet$dS() {
        return dS;
    }

    @Override
    public String realmGet$fy() {
        return fy;
    }

    @Override
    public int realmGet$hOrder() {
        return hOrder;
    }

    @Override
    public String realmGet$i() {
        return i;
    }

    @Override
    public String realmGet$iS() {
        return iS;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$level() {
        return level;
    }

    @Override
    public String realmGet$r() {
        return r;
    }

    @Override
    public int realmGet$rP() {
        return rP;
    }

    @Override
    public int realmGet$rTypeOrder() {
        return rTypeOrder;
    }

    @Override
    public String realmGet$rt() {
        return rt;
    }

    @Override
    public String realmGet$sId() {
        return sId;
    }

    @Override
    public String realmGet$sR() {
        return sR;
    }

    @Override
    public String realmGet$sS() {
        return sS;
    }

    @Override
    public String realmGet$srt() {
        return srt;
    }

    @Override
    public int realmGet$ssvOrder() {
        return ssvOrder;
    }

    @Override
    public String realmGet$tType() {
        return tType;
    }

    @Override
    public int realmGet$tTypeOrder() {
        return tTypeOrder;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public int realmGet$y() {
        return y;
    }

    /**
     * Each realmSet$ method only assigns the field. On a managed object the proxy version writes
     * to the database instead, which Realm only permits inside a write transaction, so a setter
     * called outside one throws.
     */
    @Override
    public void realmSet$cId(String cId) {
        this.cId = cId;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$dId(String dId) {
        this.dId = dId;
    }

    @Override
    public void realmSet$dOrder(int dOrder) {
        this.dOrder = dOrder;
    }

    @Override
    public void realmSet$dS(String dS) {
        this.dS = dS;
    }

    @Override
    public void realmSet$fy(String fy) {
        this.fy = fy;
    }

    @Override
    public void realmSet$hOrder(int hOrder) {
        this.hOrder = hOrder;
    }

    @Override
    public void realmSet$i(String i) {
        this.i = i;
    }

    @Override
    public void realmSet$iS(String iS) {
        this.iS = iS;
    }

    /**
     * setId reaches the field through this method. On a managed object the proxy version rejects
     * the change because id is the primary key.
     */
    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$level(String level) {
        this.level = level;
    }

    @Override
    public void realmSet$r(String r) {
        this.r = r;
    }

    @Override
    public void realmSet$rP(int rP) {
        this.rP = rP;
    }

    @Override
    public void realmSet$rTypeOrder(int rTypeOrder) {
        this.rTypeOrder = rTypeOrder;
    }

    @Override
    public void realmSet$rt(String rt) {
        this.rt = rt;
    }

    @Override
    public void realmSet$sId(String sId) {
        this.sId = sId;
    }

    @Override
    public void realmSet$sR(String sR) {
        this.sR = sR;
    }

    @Override
    public void realmSet$sS(String sS) {
        this.sS = sS;
    }

    @Override
    public void realmSet$srt(String srt) {
        this.srt = srt;
    }

    @Override
    public void realmSet$ssvOrder(int ssvOrder) {
        this.ssvOrder = ssvOrder;
    }

    @Override
    public void realmSet$tType(String tType) {
        this.tType = tType;
    }

    @Override
    public void realmSet$tTypeOrder(int tTypeOrder) {
        this.tTypeOrder = tTypeOrder;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public void realmSet$y(int y) {
        this.y = y;
    }
}
