/*
 * Realm model for one downloaded indicator row, filled straight from the server's JSON by
 * createOrUpdateAllFromJson in SyncIndicatorService and SyncRealmController. Realm matches JSON
 * keys against these field names, so renaming a field changes which key it reads and also changes
 * the stored schema. Every member is a plain field with a getter and a setter, and nothing here
 * validates or derives a value.
 */
package com.talnerel.health.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class RealmIndicators extends RealmObject {

    public boolean isADStatus() {
        return ADStatus;
    }

    public void setADStatus(boolean ADStatus) {
        this.ADStatus = ADStatus;
    }

    /**
     * The id is the primary key, so storing a JSON object whose id already exists replaces that
     * row instead of adding a second one. Because of this, a page that is fetched twice during a
     * resumed sync leaves the table unchanged.
     */
    @PrimaryKey
    private String id;
    private String iS;
    /**
     * The indexed fields sR, srt and i make equality queries on them faster, at some cost on every
     * insert.
     */
    @Index
    private String sR;
    private int rP;
    private String fy;
    private String sId;
    @Index
    private String srt;
    private int rTypeOrder;
    private String dId;
    @Index
    private String i;
    private String updatedAt;
    private String dS;
    private int tTypeOrder;
    private String level;
    private String r;
    private String createdAt;
    private String sS;
    private String rt;
    private int dOrder;
    private int y;
    private String tType;
    private int hOrder;
    private int ssvOrder;
    private boolean ADStatus;


    /**
     * Realm needs a public no-argument constructor to build managed instances of this class.
     */
    public RealmIndicators() {
    }


    public int gethOrder() {
        return hOrder;
    }

    public void sethOrder(int hOrder) {
        this.hOrder = hOrder;
    }

    public int getSsvOrder() {
        return ssvOrder;
    }

    public void setSsvOrder(int ssvOrder) {
        this.ssvOrder = ssvOrder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getiS() {
        return iS;
    }

    public void setiS(String iS) {
        this.iS = iS;
    }

    public String getsR() {
        return sR;
    }

    public void setsR(String sR) {
        this.sR = sR;
    }

    public int getrP() {
        return rP;
    }

    public void setrP(int rP) {
        this.rP = rP;
    }

    public String getFy() {
        return fy;
    }

    public void setFy(String fy) {
        this.fy = fy;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getSrt() {
        return srt;
    }

    public void setSrt(String srt) {
        this.srt = srt;
    }

    public int getrTypeOrder() {
        return rTypeOrder;
    }

    public void setrTypeOrder(int rTypeOrder) {
        this.rTypeOrder = rTypeOrder;
    }

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getdS() {
        return dS;
    }

    public void setdS(String dS) {
        this.dS = dS;
    }

    public int gettTypeOrder() {
        return tTypeOrder;
    }

    public void settTypeOrder(int tTypeOrder) {
        this.tTypeOrder = tTypeOrder;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getsS() {
        return sS;
    }

    public void setsS(String sS) {
        this.sS = sS;
    }

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public int getdOrder() {
        return dOrder;
    }

    public void setdOrder(int dOrder) {
        this.dOrder = dOrder;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String gettType() {
        return tType;
    }

    public void settType(String tType) {
        this.tType = tType;
    }
}
