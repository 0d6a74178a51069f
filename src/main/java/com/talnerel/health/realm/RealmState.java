/*
 * Realm model for a state row with a string primary key and string timestamps.
 * SyncRealmController.saveStates fills it from JSON, and rows that share an id are overwritten.
 */
package com.talnerel.health.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmState extends RealmObject {

    @PrimaryKey
    private String id;
    private String name;
    private String createdAt;
    private String updatedAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
