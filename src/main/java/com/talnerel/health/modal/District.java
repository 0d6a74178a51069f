/*
 * Plain holder for one district; stateId refers to the id of the state it belongs to, and nothing
 * here checks that link.
 */
package com.talnerel.health.modal;

public class District {
    private String id;
    private String name;
    private String stateId;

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

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }
}
