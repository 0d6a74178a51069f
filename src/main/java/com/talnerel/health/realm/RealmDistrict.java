/*
 * Holds one Realm record per unique id, with a boolean ADStatus, District and name text, a stateId
 * string and text timestamps. The public accessors pass to the realmGet$/realmSet$ methods of
 * RealmDistrictRealmProxyInterface. Those methods touch the fields directly on an unmanaged
 * object, and Realm's proxy overrides them once the object is managed. stateId is a plain string
 * rather than a link, so Realm does not check that it matches any other record.
 */
package com.talnerel.health.realm;

import io.realm.RealmDistrictRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmDistrict extends RealmObject implements RealmDistrictRealmProxyInterface {

    /**
     * ADStatus is a primitive boolean, so it cannot be null and reads false on a record that never
     * set it.
     */
    private boolean ADStatus;

    private String District;

    private String stateId;

    /**
     * id must be unique across records and cannot be changed once the object is managed, so setId
     * only takes effect on an unmanaged instance.
     */
    @PrimaryKey
    private String id;

    private String name;

    private String createdAt;

    private String updatedAt;

    public boolean isADStatus() {
        return realmGet$ADStatus();
    }

    public void setADStatus(boolean ADStatus) {
        realmSet$ADStatus(ADStatus);
    }

    public String getDistrict() {
        return realmGet$District();
    }

    public void setDistrict(String District) {
        realmSet$District(District);
    }

    public String getStateId() {
        return realmGet$stateId();
    }

    public void setStateId(String stateId) {
        realmSet$stateId(stateId);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setUpdatedAt(String updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    /**
     * These bodies read the fields directly. For managed objects Realm's proxy supplies its own
     * versions, so code added here would not run for those records.
     */
    @Override
    public boolean realmGet$ADStatus() {
        return ADStatus;
    }

    @Override
    public String realmGet$District() {
        return District;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$stateId() {
        return stateId;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$ADStatus(boolean ADStatus) {
        this.ADStatus = ADStatus;
    }

    @Override
    public void realmSet$District(String District) {
        this.District = District;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$stateId(String stateId) {
        this.stateId = stateId;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
