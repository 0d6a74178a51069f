/*
 * Realm model for a sub-report row that holds two indexed string keys, two ids and an ordering
 * number.
 */
package com.talnerel.health.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;

public class RealmSubReports extends RealmObject {
    @Index
    private String sR;
    @Index
    private String srt;
    private String sId;
    private String dId;
    private int dOrder;

    public String getsR() {
        return sR;
    }

    public void setsR(String sR) {
        this.sR = sR;
    }

    public String getSrt() {
        return srt;
    }

    public void setSrt(String srt) {
        this.srt = srt;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    public int getdOrder() {
        return dOrder;
    }

    public void setdOrder(int dOrder) {
        this.dOrder = dOrder;
    }
}
