/*
 * Plain holder that pairs a state's name and id with a district's name and id. Each of the four
 * values is set on its own. Nothing ties a name to its id, or the district to the state.
 */
package com.talnerel.health.modal;

/**
 * A row of the state and district table.
 */
public class StateDistrictModel {
    private String stateName;
    private String stateId;
    private String districtName;
    private String districtId;

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }
}
